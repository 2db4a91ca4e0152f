/*
 * Robolectric tests that drive the video detail page inside the app launched by StartApp. Each
 * detail is opened by a "com.letv.SET" broadcast with ACTION_DETAIL and an id, type and cid, and
 * the test waits until that request has loaded. Assertions then read the page's labels, visibility
 * and enabled states, the started intents, the DBManager rows and the alert dialogs. The first
 * test follows a many-episode video through grid paging, play recording, favourites and
 * related-video switching, where the layout changes with the kind of video. The second covers paid
 * play, a load failure and an answer lacking its related list.
 */
package com.letv.android.client.hisensetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.api.BaseHttpClient;
import com.letv.android.client.hisensetv.api.LetvApiAccessor;
import com.letv.android.client.hisensetv.model.SimpleVideo;
import com.letv.android.client.hisensetv.util.DBManager;
import com.letv.android.client.hisensetv.util.SysUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailPageTest {

    /**
     * Opening takes three waits in order: the broadcast is sent, then HomePageTest.waitForDetail
     * waits for the title, then the page is taken from Main by ID_DETAIL and waitForLoaded waits
     * until that page has finished loading.
     */
    static VideoDetailPage openDetail(Main main, String id, String type, String cid, String title) {
        main.sendBroadcast(new Intent("com.letv.SET").putExtra("action", Main.ACTION_DETAIL)
                .putExtra("id", id).putExtra("type", type).putExtra("cid", cid));
        HomePageTest.waitForDetail(main, title);
        VideoDetailPage page = (VideoDetailPage) MainTest.page(main, Main.ID_DETAIL);
        // The page may still show the same video from before: wait for this request's own load.
        waitForLoaded(page, title);
        return page;
    }

    private static String text(VideoDetailPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent the application started and removes it from the queue, so each call
     * returns a later one, and it returns null when nothing is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void infoEpisodesRelatedFavouriteAndFreePlay() throws Exception {
        Main main = StartApp.launch();
        VideoDetailPage page = openDetail(main, "20001", "1", "5", "大宋风云");
        // A many-episode video shows the episode count and the episode grid, and hides both the
        // running time and the single play button; the single video checked later shows the
        // reverse.
        assertEquals("集数：40", text(page, R.id.video_detail_size));
        assertEquals("导演：王嘉", text(page, R.id.video_detail_director));
        assertEquals("主演：林青,孙毅", text(page, R.id.video_detail_actor));
        assertEquals(View.GONE, page.findViewById(R.id.video_detail_timeLength).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_grid_wrap).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.detail_playbutton1).getVisibility());

        GridView episodes = (GridView) page.findViewById(R.id.video_detail_choise_grid);
        // The 40 episodes are paged as 27 on the first page and 13 on the second, giving "共2页", so
        // the first cell on page two reads "28".
        assertEquals(27, episodes.getAdapter().getCount());
        assertEquals("共2页", text(page, R.id.detail_pagedevide));
        // For this video only the free quality button is enabled, and the previous-page button is
        // off on page one.
        assertTrue(page.findViewById(R.id.detail_free).isEnabled());
        assertFalse(page.findViewById(R.id.detail_standar).isEnabled());
        assertFalse(page.findViewById(R.id.detail_720p).isEnabled());
        assertFalse(page.findViewById(R.id.detai_prepage).isEnabled());
        page.findViewById(R.id.detai_nextpage).performClick();
        assertEquals(13, episodes.getAdapter().getCount());
        assertEquals("28", ((TextView) episodes.getAdapter().getView(0, null, episodes)).getText().toString());
        assertFalse(page.findViewById(R.id.detai_nextpage).isEnabled());
        page.findViewById(R.id.detai_prepage).performClick();
        assertEquals(27, episodes.getAdapter().getCount());

        // The DBManager over the page's context is used to read back the rows that the play and
        // favourite actions write.
        DBManager db = new DBManager(page);
        // Grid position 2 plays episode 3: the player intent's url ends in /free/3, and one row
        // for id 20001 is written under key "1".
        episodes.getAdapter().getView(2, null, episodes).performClick();
        Intent player = nextStarted();
        assertEquals(VideoPlayerPage.class.getName(), player.getComponent().getClassName());
        assertEquals("大宋风云", player.getStringExtra("title"));
        assertTrue(player.getStringExtra("url").endsWith("/hisense/play/20001/free/3"));
        assertEquals(1, db.video_getCount("20001", "1"));
        long first = db.video_allFind("1").get(0).video_timestamp;
        // Both the real clock and the Host clock move forward so that the second play's timestamp
        // is strictly larger; the assertions then show that a replay restamps the existing row,
        // keeping the count at 1 and the cid at "5", rather than adding a row.
        Thread.sleep(5);
        Host.advance(5);
        episodes.getAdapter().getView(0, null, episodes).performClick();
        assertEquals(1, db.video_getCount("20001", "1"));
        assertTrue(db.video_allFind("1").get(0).video_timestamp > first);
        assertEquals("5", db.video_allFind("1").get(0).cid);

        // The first favourite click saves and says "收藏成功", and a second click only reports
        // "收藏夹中已存在", leaving one row under key "2".
        page.findViewById(R.id.detail_video_store).performClick();
        assertEquals("收藏成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        page.findViewById(R.id.detail_video_store).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("收藏夹中已存在", shadowOf(again).getMessage().toString());
        assertEquals(1, db.video_getCount("20001", "2"));
        // The dialog's negative button takes the user to the settings tab with its favourites
        // layout visible.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals(Main.MENU_INDEX_SETTING, main.getTabHost().getCurrentTab());
        Host.waitFor("the favourites", () -> MainTest.page(main, Main.ID_SETTING).findViewById(R.id.LinearLayoutStore).getVisibility() == View.VISIBLE);

        // When the same video is opened again, the related grid starts with one item and grows
        // when director_stuff is clicked.
        VideoDetailPage again2 = openDetail(main, "20001", "1", "5", "大宋风云");
        GridView related = (GridView) again2.findViewById(R.id.video_detail_gridview);
        assertEquals(View.VISIBLE, again2.findViewById(R.id.director_stuff).getVisibility());
        assertEquals(1, related.getAdapter().getCount());
        again2.findViewById(R.id.director_stuff).performClick();
        assertTrue(related.getAdapter().getCount() > 1);
        // The layout check runs after the grid has grown, so it measures the expanded row.
        assertRelatedRowShowsWholeItemsSideBySide(again2, related);
        // Related item 0 is "长风密码", a single video, so the page switches to the single play button
        // and shows the running time.
        related.performItemClick(null, 0, 0);
        waitForLoaded(again2, "长风密码");
        assertEquals("导演：王嘉", text(again2, R.id.video_detail_director));
        assertEquals(View.VISIBLE, again2.findViewById(R.id.detail_playbutton1).getVisibility());
        assertEquals(View.GONE, again2.findViewById(R.id.play_grid_wrap).getVisibility());
        assertEquals(View.VISIBLE, again2.findViewById(R.id.video_detail_timeLength).getVisibility());
        // Free play of the related video makes it the newest row under key "1", with id "10002"
        // and cid "4".
        again2.findViewById(R.id.detail_play_free).performClick();
        assertEquals("10002", db.video_allFind("1").get(0).id);
        assertEquals("4", db.video_allFind("1").get(0).cid);

        again2.findViewById(R.id.director_stuff).performClick();
        // The first video is found by its title, because the loop does not rely on a fixed
        // position for it in the related list.
        for (int i = 0; i < related.getAdapter().getCount(); i++) {
            if ("大宋风云".equals(((SimpleVideo) related.getAdapter().getItem(i)).title)) {
                related.performItemClick(null, i, i);
            }
        }
        // Returning to the many-episode video restores the episode grid and hides the single-video
        // views.
        waitForLoaded(again2, "大宋风云");
        assertEquals(View.VISIBLE, again2.findViewById(R.id.play_grid_wrap).getVisibility());
        assertEquals(View.GONE, again2.findViewById(R.id.detail_playbutton1).getVisibility());
        assertEquals(View.GONE, again2.findViewById(R.id.video_detail_timeLength).getVisibility());
    }

    /** The first related item lies whole inside the visible row, and the second stands beside it. */
    private static void assertRelatedRowShowsWholeItemsSideBySide(VideoDetailPage page, GridView related) {
        // Positions are read only after layout has settled and children exist, because before
        // layout every bound is zero and the checks below would pass or fail for no reason.
        Host.waitFor("the related row laid out", () -> !related.isLayoutRequested() && related.getChildCount() > 0);
        assertTrue(related.getChildCount() > 1);
        View row = page.findViewById(R.id.video_detail_scrollview);
        View first = related.getChildAt(0);
        View second = related.getChildAt(1);
        // getLocationInWindow fills {x, y}, so index 1 compares vertical extents in window
        // coordinates across the scroll view and the grid child.
        int[] rowAt = new int[2];
        int[] firstAt = new int[2];
        row.getLocationInWindow(rowAt);
        first.getLocationInWindow(firstAt);
        assertTrue(first.getWidth() >= first.findViewById(R.id.ItemImage).getWidth());
        // The bottom of the first item must not pass the bottom of the visible row, so the item is
        // not cut off.
        assertTrue(firstAt[1] + first.getHeight() <= rowAt[1] + row.getHeight());
        assertTrue(related.getBottom() >= first.getBottom());
        // Equal tops and a left edge at or past the first item's right edge mean the second item
        // sits beside the first in the same row, not below it.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
    }

    /**
     * Both conditions are needed: the title alone can already match a video shown earlier, and the
     * content layout becomes visible only after the load.
     */
    private static void waitForLoaded(VideoDetailPage page, String title) {
        Host.waitFor("the loaded detail of " + title, () -> title.equals(text(page, R.id.video_detail_title))
                && page.findViewById(R.id.video_detail_linearLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void paidPlayGoesToTheUserCentreAndAFailedLoadOffersBack() throws Exception {
        Main main = StartApp.launch();
        // "星海行动" is a single paid video, so the single play button shows and the episode count is
        // hidden.
        VideoDetailPage page = openDetail(main, "10001", "1", "4", "星海行动");
        assertEquals(View.VISIBLE, page.findViewById(R.id.detail_playbutton1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.video_detail_size).getVisibility());
        assertTrue(page.findViewById(R.id.detail_play_standard).isEnabled());
        // Focus starts on back_player, and one DPAD_DOWN must land on the free play button.
        page.findViewById(R.id.back_player).requestFocus();
        MainTest.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.detail_play_free, page.getCurrentFocus().getId());

        // Without a stored user, standard play opens the login panel on the settings tab and
        // starts no player.
        page.findViewById(R.id.detail_play_standard).performClick();
        Host.waitFor("the login panel", () -> main.getTabHost().getCurrentTab() == Main.MENU_INDEX_SETTING
                && MainTest.page(main, Main.ID_SETTING).findViewById(R.id.contentLogin).getVisibility() == View.VISIBLE);
        assertNull(nextStarted());

        // With a uid stored, high-quality play opens the account panel instead, and again no
        // player starts.
        SysUtil.setLocaleUserInfo(page, "uid", "tvuser");
        page = openDetail(main, "10001", "1", "4", "星海行动");
        page.findViewById(R.id.detail_play_high).performClick();
        Host.waitFor("the card activation panel", () -> main.getTabHost().getCurrentTab() == Main.MENU_INDEX_SETTING
                && MainTest.page(main, Main.ID_SETTING).findViewById(R.id.contentAccount).getVisibility() == View.VISIBLE);
        assertNull(nextStarted());

        // The movies tab is selected first, so the later check can show that backing out of the
        // failure returns to that tab.
        main.getTabHost().setCurrentTab(Main.MENU_INDEX_MOVIES);
        Host.idle();
        // Id 99999 fails to load and brings up the "获取数据失败!" dialog.
        main.sendBroadcast(new Intent("com.letv.SET").putExtra("action", Main.ACTION_DETAIL)
                .putExtra("id", "99999").putExtra("type", "1").putExtra("cid", "4"));
        Host.idle();
        Host.waitFor("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "获取数据失败!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        Host.idle();
        assertEquals(Main.MENU_INDEX_MOVIES, main.getTabHost().getCurrentTab());

        // A detail answer without the related list shows an empty related row.
        String url = "http://phone.videoportal.example/hisense/videodetail/ysk/10003";
        // The real answer is fetched, stripped of "l_list" and cached under the same url, so the
        // detail opened next is built from the trimmed answer.
        JSONObject answer = new JSONObject(BaseHttpClient.doRequest(url));
        answer.remove("l_list");
        LetvApiAccessor.setCacheJson(url, answer.toString());
        page = openDetail(main, "10003", "1", "4", "孤城之歌");
        assertEquals(0, ((GridView) page.findViewById(R.id.video_detail_gridview)).getAdapter().getCount());
    }
}
