/*
 * Drives the entertainment tab through category selection, the newest and most-played order, a
 * superseded load that must not overwrite the grid, the list and poster switch, both end-of-paging
 * dialogs and opening the detail. It borrows helpers from MainTest, MoviePageTest and
 * HomePageTest.
 */
package com.letv.android.client.hisensetv.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.model.Video;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FunnyPageTest {

    private static String first(GridView grid) {
        // Gives "" while there is no adapter or no item, so the waits below can poll before
        // anything has loaded.
        return grid.getAdapter() == null || grid.getAdapter().getCount() == 0 ? "" : ((Video) grid.getAdapter().getItem(0)).video_title;
    }

    @Test
    public void categoriesOrderToggleEndsOfPagingAndTheDetail() throws Exception {
        Main main = StartApp.launch();
        // The tab is clicked and then idled, so the tab switch and the start of the page run on
        // the main thread.
        main.getTabHost().getTabWidget().getChildTabViewAt(Main.MENU_INDEX_ENTERTAINMERNT).performClick();
        Host.idle();
        FunnyPage page = (FunnyPage) MainTest.page(main, Main.ID_ENTERTAINMERNT);
        LinearLayout categories = (LinearLayout) page.findViewById(R.id.linearyule);
        GridView grid = (GridView) page.findViewById(R.id.gridview);
        // Waits for three categories and the expected first video.
        Host.waitFor("the categories and videos", () -> categories.getChildCount() == 3 && "明星专访".equals(first(grid)));
        assertEquals(Color.RED, ((TextView) categories.getChildAt(0)).getCurrentTextColor());
        assertEquals(3, grid.getAdapter().getCount());
        // "1/1" shows all three videos fit on one page.
        assertEquals("1/1", ((TextView) page.findViewById(R.id.moviepage_currenpage)).getText().toString());

        TextView news = (TextView) categories.getChildAt(1);
        news.performClick();
        // The colour changes at once on click; only the video load runs later.
        assertEquals(Color.RED, news.getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) categories.getChildAt(0)).getCurrentTextColor());
        Host.waitFor("the newest of the category", () -> "幕后故事".equals(first(grid)));
        page.findViewById(R.id.playmost).performClick();
        Host.waitFor("the most played", () -> "新片发布会".equals(first(grid)));
        // A load that a later click replaced, ending last, shows nothing.
        CountDownLatch older = MoviePageTest.holdLoad("channel/86/xid/112/order/playcount/start/0/num/30",
                () -> categories.getChildAt(2).performClick());
        // Clicking this category again after the held load began leaves that load behind; the
        // hidden loading view shows the newer load has finished.
        news.performClick();
        Host.waitFor("the category again", () -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The older load is released only after the newer one has finished. The sleep gives its
        // worker time to post, idle runs the posted result, and the grid must still show the newer
        // result.
        older.countDown();
        Thread.sleep(300);
        Host.idle();
        assertEquals("新片发布会", first(grid));

        // Switches from poster to list view.
        page.findViewById(R.id.imageViewListAndPoster).performClick();
        GridView list = (GridView) page.findViewById(R.id.gridviewlist);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        // A null convertView makes the adapter build a fresh row for item 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新片发布会", ((TextView) row.findViewById(R.id.yuleitem_title)).getText().toString());
        // The row's content is the mm:ss length in brackets, four spaces, then the intro.
        assertEquals("[02:45]    新片发布会：娱乐资讯短片。", ((TextView) row.findViewById(R.id.yuleitem_content)).getText().toString());

        // With a single page, previous and next both end at a dialog, which closeDialog checks by
        // its message.
        page.findViewById(R.id.moviepage_prepage).performClick();
        MoviePageTest.closeDialog("已经到第一页！");
        page.findViewById(R.id.moviepage_nextpage).performClick();
        MoviePageTest.closeDialog("已经到最后一页！");

        // Clicking row 0 of the list opens the detail tab.
        list.performItemClick(row, 0, 0);
        HomePageTest.waitForDetail(main, "新片发布会");
    }
}
