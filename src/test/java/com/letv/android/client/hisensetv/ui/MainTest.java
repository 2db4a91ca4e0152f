/*
 * Drives the tab activity Main under Robolectric. Each test starts it with StartApp.launch, acts
 * through tab clicks, buttons, key events or broadcasts, and then checks the hosted page
 * activities and the tab bar. The static helpers page, broadcast and press are also used by the
 * other page tests in this package. Each action is followed by Host.idle before its effects are
 * asserted. Host.waitFor, given a label and a condition, is used where a page fills in from data
 * that arrives later.
 */
package com.letv.android.client.hisensetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Returns the child activity that Main's LocalActivityManager keeps under a tab id, so callers
     * search that page's own views rather than Main's.
     */
    static Activity page(Main main, String id) {
        return main.getLocalActivityManager().getActivity(id);
    }

    /**
     * The command travels in the action extra; ACTION_BACK, for instance, steps back to the tab
     * shown before, as tabsButtonsBackStackAndExit checks.
     */
    static void broadcast(Main main, String action) {
        main.sendBroadcast(new Intent("com.letv.SET").putExtra("action", action));
        Host.idle();
    }

    /** Presses a key of the remote on the activity's window, as the TV delivers it. */
    static void press(Activity activity, int key) {
        // Keys go through the window's ViewRootImpl rather than a view's dispatchKeyEvent, so
        // focus moves and key handling take the window's own route. The window is told it has
        // focus first, and a full press is a DOWN then an UP.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.windowFocusChanged(true);
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        Host.idle();
    }

    /**
     * Robolectric's drawable shadow keeps the resource id a drawable was created from, so
     * backgrounds and icons are compared by id rather than by instance.
     */
    private static int resId(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * The three arrays are parallel and follow the tab order: tab i must host the page id ids[i],
     * be an instance of pages[i] and contain every view in views[i]. Four tabs share MoviePage
     * (movies, TV, cartoon and TV programmes), and the views expected on them differ per channel.
     */
    @Test
    public void eachOfTheNineTabsOpensItsPageWithItsViews() throws Exception {
        Main main = StartApp.launch();
        String[] ids = {Main.ID_HOME, Main.ID_MOVIES, Main.ID_TV, Main.ID_CARTOON, Main.ID_ENTERTAINMERNT,
                Main.ID_TVPROGRAMS, Main.ID_SEARCH, Main.ID_SETTING, Main.ID_DETAIL};
        Class<?>[] pages = {HomePage.class, MoviePage.class, MoviePage.class, MoviePage.class, FunnyPage.class,
                MoviePage.class, SearchPage.class, SettingPage.class, VideoDetailPage.class};
        int[][] views = {{R.id.gallery, R.id.gridview, R.id.linearone}, {R.id.moviepage_grid, R.id.lineartype, R.id.newest},
                {R.id.moviepage_grid, R.id.linearage}, {R.id.moviepage_grid, R.id.lineararea}, {R.id.gridview, R.id.linearyule, R.id.playmost},
                {R.id.moviepage_grid, R.id.topcode}, {R.id.txtSearch, R.id.btnSearch, R.id.listViewSearch},
                {R.id.LinearLeftUserCenter, R.id.ListViewStore, R.id.commit}, {R.id.video_detail_linearLayout, R.id.video_detail_choise_grid}};
        for (int i = 0; i < ids.length; i++) {
            main.getTabHost().setCurrentTab(i);
            Host.idle();
            Activity page = page(main, ids[i]);
            assertEquals(pages[i], page.getClass());
            for (int id : views[i]) {
                // The message names the tab id and the view id, so a failure points at the missing
                // view.
                assertNotNull(ids[i] + " " + id, page.findViewById(id));
            }
        }
        assertTrue(page(main, Main.ID_HOME).findViewById(R.id.gallery) instanceof Gallery);
        assertTrue(page(main, Main.ID_SEARCH).findViewById(R.id.txtSearch) instanceof EditText);
    }

    /**
     * The widget holds nine tab views. Only the first six are visible, each with its title at
     * child 1 and its icon at child 0; the last three stay GONE and are reached through buttons
     * and broadcasts instead.
     */
    @Test
    public void tabsButtonsBackStackAndExit() throws Exception {
        Main main = StartApp.launch();
        TabWidget tabs = main.getTabHost().getTabWidget();
        String[] titles = {"首页", "电影", "电视剧", "动漫", "娱乐", "综艺"};
        for (int i = 0; i < 9; i++) {
            RelativeLayout tab = (RelativeLayout) tabs.getChildTabViewAt(i);
            assertEquals(i < 6 ? View.VISIBLE : View.GONE, tab.getVisibility());
            if (i < 6) {
                assertEquals(titles[i], ((TextView) tab.getChildAt(1)).getText().toString());
            }
        }

        // Selecting index 1 copies its title into txt_pageinfo and restyles both tabs: the movies
        // tab gets navbgfocus, white text and icon_movie_hot, while home falls back to voidp, gray
        // text and home_a.
        tabs.getChildTabViewAt(1).performClick();
        Host.idle();
        assertEquals(1, main.getTabHost().getCurrentTab());
        assertEquals("电影", ((TextView) main.findViewById(R.id.txt_pageinfo)).getText().toString());
        RelativeLayout movies = (RelativeLayout) tabs.getChildTabViewAt(1);
        RelativeLayout home = (RelativeLayout) tabs.getChildTabViewAt(0);
        assertEquals(R.drawable.navbgfocus, resId(movies.getBackground()));
        assertEquals(Color.WHITE, ((TextView) movies.getChildAt(1)).getCurrentTextColor());
        assertEquals(R.drawable.icon_movie_hot, resId(((ImageView) movies.getChildAt(0)).getDrawable()));
        assertEquals(R.drawable.voidp, resId(home.getBackground()));
        assertEquals(Color.GRAY, ((TextView) home.getChildAt(1)).getCurrentTextColor());
        assertEquals(R.drawable.home_a, resId(((ImageView) home.getChildAt(0)).getDrawable()));

        // The search and setting buttons switch tabs and hide the tab bar tablelayout_main. Each
        // ACTION_BACK then goes back one step, setting to search to movies, and the bar is visible
        // again on movies.
        main.findViewById(R.id.letvsearch).performClick();
        Host.idle();
        assertEquals(Main.MENU_INDEX_SEARCH, main.getTabHost().getCurrentTab());
        assertEquals(View.GONE, main.findViewById(R.id.tablelayout_main).getVisibility());
        main.findViewById(R.id.letvset).performClick();
        Host.idle();
        assertEquals(Main.MENU_INDEX_SETTING, main.getTabHost().getCurrentTab());
        broadcast(main, Main.ACTION_BACK);
        assertEquals(Main.MENU_INDEX_SEARCH, main.getTabHost().getCurrentTab());
        broadcast(main, Main.ACTION_BACK);
        assertEquals(Main.MENU_INDEX_MOVIES, main.getTabHost().getCurrentTab());
        assertEquals(View.VISIBLE, ((LinearLayout) main.findViewById(R.id.tablelayout_main)).getVisibility());

        // Back on Main asks before exiting, with the exitletv_VideoList message. The negative
        // button keeps Main running and the positive one finishes it. The second dialog is taken
        // as the latest without a reset, because it was shown after the first one.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exitletv_VideoList), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(!main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(main.isFinishing());
    }

    /**
     * A detail broadcast carries the id, type and cid extras and switches to the detail tab, whose
     * title appears only once its data has loaded. A setting broadcast with code 4 opens the
     * setting tab with the login panel shown.
     */
    @Test
    public void detailAndSettingBroadcastsOpenTheirPages() throws Exception {
        Main main = StartApp.launch();
        main.sendBroadcast(new Intent("com.letv.SET").putExtra("action", Main.ACTION_DETAIL)
                .putExtra("id", "20002").putExtra("type", "1").putExtra("cid", "5"));
        Host.idle();
        assertEquals(Main.MENU_INDEX_DETAIL, main.getTabHost().getCurrentTab());
        Activity detail = page(main, Main.ID_DETAIL);
        TextView title = (TextView) detail.findViewById(R.id.video_detail_title);
        Host.waitFor("the detail", () -> "都市星光".equals(title.getText().toString()));

        main.sendBroadcast(new Intent("com.letv.SET").putExtra("action", Main.ACTION_SETTING).putExtra("code", 4));
        Host.idle();
        assertEquals(Main.MENU_INDEX_SETTING, main.getTabHost().getCurrentTab());
        Host.waitFor("the login panel", () -> page(main, Main.ID_SETTING).findViewById(R.id.contentLogin).getVisibility() == View.VISIBLE);
    }
}
