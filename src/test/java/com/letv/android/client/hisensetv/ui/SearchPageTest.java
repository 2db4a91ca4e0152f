/*
 * Walks SearchPage through one session, opened from Main's search button. It checks that the
 * hot-word rows fit their width, that a hot word searches and fills the category tabs with counts,
 * and that a category narrows the results. It then checks the end-of-range dialogs, opening a
 * result and coming back, a typed query, a blank query that changes nothing, and the back button
 * to home.
 */
package com.letv.android.client.hisensetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    /**
     * Returns -1 while the grid has no adapter, so waits that start before the first result
     * arrives just see a wrong count.
     */
    private static int count(GridView results) {
        return results.getAdapter() == null ? -1 : results.getAdapter().getCount();
    }

    /**
     * The button is focused before the click, as remote navigation would leave it.
     */
    private static void press(View button) {
        button.requestFocus();
        button.performClick();
        Host.idle();
    }

    @Test
    public void hotWordsTabsTypedSearchPagingDetailAndBack() throws Exception {
        Main main = StartApp.launch();
        main.findViewById(R.id.letvsearch).performClick();
        Host.idle();
        SearchPage page = (SearchPage) MainTest.page(main, Main.ID_SEARCH);
        LinearLayout row1 = (LinearLayout) page.findViewById(R.id.hotword1_search);
        LinearLayout row2 = (LinearLayout) page.findViewById(R.id.hotword2_search);
        Host.waitFor("the hot words", () -> row1.getChildCount() > 0 && row2.getChildCount() > 0);
        // The layout widths of row 1's buttons add up to at most 1280. Row 2 must not begin with
        // the word that ends row 1, so no word is repeated where the rows split.
        int width = 0;
        for (int i = 0; i < row1.getChildCount(); i++) {
            width += row1.getChildAt(i).getLayoutParams().width;
        }
        assertTrue(width <= 1280);
        assertEquals("星", ((Button) row1.getChildAt(0)).getText().toString());
        assertTrue(!((Button) row2.getChildAt(0)).getText().equals(((Button) row1.getChildAt(row1.getChildCount() - 1)).getText()));

        GridView results = (GridView) page.findViewById(R.id.listViewSearch);
        LinearLayout tabs = (LinearLayout) page.findViewById(R.id.pageController);
        TextView pages = (TextView) page.findViewById(R.id.textPageCode);
        // The query "星" returns 10 results on a single page, across six tabs labelled as name, two
        // spaces and the count in parentheses; 4 of the results are movies.
        press(row1.getChildAt(0));
        Host.waitFor("the results for 星", () -> count(results) == 10);
        assertEquals(6, tabs.getChildCount());
        assertEquals("全部  (10)", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("电影  (4)", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("1/1", pages.getText().toString());

        // The movie tab keeps only results with cid "4", and tab 5 keeps 3 results.
        tabs.getChildAt(1).performClick();
        Host.waitFor("the movies among the results", () -> count(results) == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals("4", ((Video) results.getAdapter().getItem(i)).video_cid);
        }
        tabs.getChildAt(5).performClick();
        Host.waitFor("the entertainment results", () -> count(results) == 3);

        // The results fit on one page, so both previous and next raise the end dialogs.
        press(page.findViewById(R.id.btnPre));
        MoviePageTest.closeDialog("已经到第一页！");
        press(page.findViewById(R.id.btnNext));
        MoviePageTest.closeDialog("已经到最后一页！");

        Video yule = (Video) results.getAdapter().getItem(0);
        results.performItemClick(null, 0, 0);
        HomePageTest.waitForDetail(main, yule.video_title);
        MainTest.broadcast(main, Main.ACTION_BACK);
        assertEquals(Main.MENU_INDEX_SEARCH, main.getTabHost().getCurrentTab());

        EditText input = (EditText) page.findViewById(R.id.txtSearch);
        input.setText("林青");
        press(page.findViewById(R.id.btnSearch));
        Host.waitFor("the results for 林青", () -> count(results) == 17);
        assertEquals("全部  (17)", ((TextView) tabs.getChildAt(0)).getText().toString());

        // A query of spaces only starts no search: 500 ms later the 17 earlier results remain and
        // the loading view is still hidden.
        input.setText("   ");
        press(page.findViewById(R.id.btnSearch));
        Host.advance(500);
        assertEquals(17, count(results));
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());

        // back_player leaves search for tab 0.
        press(page.findViewById(R.id.back_player));
        assertEquals(0, main.getTabHost().getCurrentTab());
    }
}
