/*
 * Exercises MoviePage, the channel page shared by the movies, TV, cartoon and TV-programme tabs:
 * filter rows, sort buttons, paging, the list/poster toggle, empty and failing loads, and whether
 * each channel keeps its own state. open, waitForPage and label locate and wait on the page.
 * closeDialog checks and dismisses end-of-range dialogs and is reused by SearchPageTest. holdLoad
 * reaches into LetvApiAccessor's JSON cache to pause a load, so two loads can finish in reverse
 * order.
 */
package com.letv.android.client.hisensetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.api.BaseHttpClient;
import com.letv.android.client.hisensetv.api.LetvApiAccessor;
import com.letv.android.client.hisensetv.model.Video;
import com.letv.android.client.hisensetv.util.MyAnimation;

import java.lang.ref.SoftReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MoviePageTest {

    /**
     * The tab's page is ready once its type filter row lineartype has children, which only happens
     * after its filter data has loaded.
     */
    static MoviePage open(Main main, int index, String id) {
        main.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
        Host.idle();
        MoviePage page = (MoviePage) MainTest.page(main, id);
        LinearLayout types = (LinearLayout) page.findViewById(R.id.lineartype);
        Host.waitFor("the filters", () -> types.getChildCount() > 0);
        return page;
    }

    /**
     * The counter reads current page over total, e.g. "1/2". Requiring the loading view to be GONE
     * as well keeps the wait from ending while a load that yields the same counter is still in
     * progress.
     */
    static void waitForPage(MoviePage page, String counter) {
        TextView shown = (TextView) page.findViewById(R.id.moviepage_currenpage);
        Host.waitFor("page " + counter, () -> counter.equals(shown.getText().toString())
                && page.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    /**
     * Filter rows hold one TextView per choice, and index 0 is the "全部" choice.
     */
    static TextView label(MoviePage page, int row, int index) {
        return (TextView) ((LinearLayout) page.findViewById(row)).getChildAt(index);
    }

    /**
     * The shadow is reset after the dialog closes, so a later getLatestAlertDialog, or a wait for
     * a non-null dialog, only sees dialogs shown afterwards.
     */
    static void closeDialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        ShadowAlertDialog.reset();
    }

    /** Starts a load of the portal's path and holds it inside the app until the returned latch opens. */
    static CountDownLatch holdLoad(String path, Runnable start) throws Exception {
        String url = "http://phone.videoportal.example/hisense/" + path;
        CountDownLatch begun = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        LetvApiAccessor.jsonCache.put(url, new SoftReference<String>(BaseHttpClient.doRequest(url)) {
            @Override
            public String get() {
                begun.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.get();
            }
        });
        start.run();
        assertTrue(begun.await(Host.TIMEOUT_MS, TimeUnit.MILLISECONDS));
        return release;
    }

    /**
     * The grid adapter's items are Video objects.
     */
    private static Video item(GridView grid, int i) {
        return (Video) grid.getAdapter().getItem(i);
    }

    /**
     * The unfiltered movie list shows 30 of two pages. Clicking a type moves the red highlight
     * from the old choice to the new one and narrows the list to 9 items with rising video_id.
     * topcode must reorder them by score, highest first, with different scores at the two ends.
     * latestshow over the full list must put a 2012 title first and a 2009 title at index 29, the
     * last of the 30.
     */
    @Test
    public void moviesFilterSortToggleAndOpenTheDetail() throws Exception {
        Main main = StartApp.launch();
        MoviePage page = open(main, Main.MENU_INDEX_MOVIES, Main.ID_MOVIES);
        waitForPage(page, "1/2");
        GridView grid = (GridView) page.findViewById(R.id.moviepage_grid);
        assertEquals(30, grid.getAdapter().getCount());
        assertEquals(5, ((LinearLayout) page.findViewById(R.id.lineartype)).getChildCount());
        assertEquals(5, ((LinearLayout) page.findViewById(R.id.lineararea)).getChildCount());
        assertEquals(5, ((LinearLayout) page.findViewById(R.id.linearage)).getChildCount());
        assertEquals("全部", label(page, R.id.lineartype, 0).getText().toString());
        assertEquals(Color.RED, label(page, R.id.lineartype, 0).getCurrentTextColor());

        TextView action = label(page, R.id.lineartype, 1);
        action.performClick();
        waitForPage(page, "1/1");
        assertEquals(Color.RED, action.getCurrentTextColor());
        assertEquals(Color.WHITE, label(page, R.id.lineartype, 0).getCurrentTextColor());
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 1; i < 9; i++) {
            assertTrue(item(grid, i - 1).video_id.compareTo(item(grid, i).video_id) < 0);
        }

        page.findViewById(R.id.topcode).performClick();
        waitForPage(page, "1/1");
        Host.waitFor("the rating order", () -> Float.parseFloat(item(grid, 0).video_score) >= Float.parseFloat(item(grid, 8).video_score)
                && !item(grid, 0).video_score.equals(item(grid, 8).video_score));
        label(page, R.id.lineartype, 0).performClick();
        waitForPage(page, "1/2");
        page.findViewById(R.id.latestshow).performClick();
        Host.waitFor("the release order", () -> "2012".equals(item(grid, 0).video_year) && "2009".equals(item(grid, 29).video_year));

        // The toggle swaps the poster grid for the list view, which is animated with MyAnimation,
        // and switches its own icon to default_posterbutton. Row 0 of the list shows grid item 0,
        // because both views present the same data.
        ImageView toggle = (ImageView) page.findViewById(R.id.imageViewListAndPoster);
        toggle.performClick();
        GridView list = (GridView) page.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertTrue(list.getAnimation() instanceof MyAnimation);
        assertEquals(R.drawable.default_posterbutton, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(item(grid, 0).video_title, ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.video_director)).getText().toString().startsWith("导演："));

        // Clicking a list row opens the detail page for that same video.
        Video first = item(grid, 0);
        list.performItemClick(row, 0, 0);
        HomePageTest.waitForDetail(main, first.video_title);
    }

    /**
     * The path held is the one the year choice at index 2 requests. The click at index 0 replaces
     * it and completes first. Releasing the held load and sleeping 300 ms lets the stale response
     * finish. Afterwards the counter must still read "1/2", and pageData's first record must match
     * what the grid shows.
     */
    @Test
    public void pagingStopsAtBothEndsAndAFilterWithNoResultSaysSo() throws Exception {
        Main main = StartApp.launch();
        MoviePage page = open(main, Main.MENU_INDEX_MOVIES, Main.ID_MOVIES);
        waitForPage(page, "1/2");
        // A load that a later click replaced, ending last, changes neither the page nor what a click opens.
        CountDownLatch older = holdLoad("channel/4/type/-1000/area/-1000/year/2011/sort/ctime/start/0/num/30",
                () -> label(page, R.id.linearage, 2).performClick());
        label(page, R.id.linearage, 0).performClick();
        waitForPage(page, "1/2");
        older.countDown();
        Thread.sleep(300);
        waitForPage(page, "1/2");
        GridView grid = (GridView) page.findViewById(R.id.moviepage_grid);
        assertEquals(item(grid, 0).video_id, ((Video) page.pageData.getRecordList().get(0)).video_id);

        TextView prev = (TextView) page.findViewById(R.id.moviepage_prepage);
        TextView next = (TextView) page.findViewById(R.id.moviepage_nextpage);
        // A click on previous from page 1 shows the first-page dialog, and a back key press (DOWN
        // and UP) dismisses it. A second click is closed with the negative button instead. Page 2
        // holds the remaining 6 items.
        prev.performClick();
        Host.idle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已经到第一页！", shadowOf(first).getMessage().toString());
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
        assertTrue(!first.isShowing());
        ShadowAlertDialog.reset();
        prev.performClick();
        Host.idle();
        closeDialog("已经到第一页！");
        next.performClick();
        waitForPage(page, "2/2");
        assertEquals(6, grid.getAdapter().getCount());
        next.performClick();
        Host.idle();
        closeDialog("已经到最后一页！");
        prev.performClick();
        waitForPage(page, "1/2");

        // Area choice 4 leaves one page, and adding age choice 4 leaves none, so the counter reads
        // "0/0". The no-data ListView is the last child of datashowwraper, and its only item is
        // the message.
        label(page, R.id.lineararea, 4).performClick();
        waitForPage(page, "1/1");
        label(page, R.id.linearage, 4).performClick();
        waitForPage(page, "0/0");
        FrameLayout wrapper = (FrameLayout) page.findViewById(R.id.datashowwraper);
        ListView noData = (ListView) wrapper.getChildAt(wrapper.getChildCount() - 1);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("没有找到相关的影片", noData.getAdapter().getItem(0));

        // A failed load offers a retry, and a retry that fails again says so again.
        LetvApiAccessor.setCacheJson("http://phone.videoportal.example/hisense/channel/4/type/-1000/area/4/year/2010/sort/ctime/start/0/num/30", "{");
        label(page, R.id.linearage, 3).performClick();
        Host.waitFor("the failure", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接异常,获取数据失败!", shadowOf(failed).getMessage().toString());
        ShadowAlertDialog.reset();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the failure again", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        closeDialog("网络连接异常,获取数据失败!");
    }

    /**
     * The TV tab is clicked without idling before the cartoon tab opens. Both pages must still
     * fill their own filters and grids: TV items carry cid "5", cartoon items cid "6", and each
     * page's type row has its own labels.
     */
    @Test
    public void eachChannelKeepsItsOwnFiltersAndListRows() throws Exception {
        Main main = StartApp.launch();
        // The TV page's data arrives after the cartoon page has resumed.
        main.getTabHost().getTabWidget().getChildTabViewAt(Main.MENU_INDEX_TV).performClick();
        MoviePage cartoon = open(main, Main.MENU_INDEX_CARTOON, Main.ID_CARTOON);
        MoviePage tv = (MoviePage) MainTest.page(main, Main.ID_TV);
        Host.waitFor("the TV filters", () -> ((LinearLayout) tv.findViewById(R.id.lineartype)).getChildCount() > 0);
        waitForPage(cartoon, "1/1");
        waitForPage(tv, "1/1");
        assertEquals("热血", label(cartoon, R.id.lineartype, 1).getText().toString());
        assertEquals("古装", label(tv, R.id.lineartype, 1).getText().toString());
        assertEquals("5", item((GridView) tv.findViewById(R.id.moviepage_grid), 0).video_cid);
        label(cartoon, R.id.lineartype, 1).performClick();
        waitForPage(cartoon, "1/1");
        assertEquals("6", item((GridView) cartoon.findViewById(R.id.moviepage_grid), 0).video_cid);

        // The list row layout depends on the channel. For cartoons, video_director holds the
        // characters line and the main-actor field is hidden. For TV programmes, video_showyear
        // holds the host, and director and time are hidden.
        cartoon.findViewById(R.id.imageViewListAndPoster).performClick();
        GridView list = (GridView) cartoon.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("登场角色：吴桐,郑岩", ((TextView) row.findViewById(R.id.video_director)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.video_mainactor).getVisibility());

        MoviePage shows = open(main, Main.MENU_INDEX_TVPROGRAMS, Main.ID_TVPROGRAMS);
        waitForPage(shows, "1/1");
        shows.findViewById(R.id.imageViewListAndPoster).performClick();
        list = (GridView) shows.findViewById(R.id.list);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("主持人：林青", ((TextView) row.findViewById(R.id.video_showyear)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.video_director).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.video_time).getVisibility());
    }
}
