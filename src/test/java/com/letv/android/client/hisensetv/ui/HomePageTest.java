/*
 * Tests the home page: banner dots follow the gallery, column buttons swap the grid, grid and
 * gallery clicks open the detail, a back broadcast returns, and a load failure offers a retry.
 * waitForDetail and waitForPicture are also used by other page tests.
 */
package com.letv.android.client.hisensetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.model.HomeData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import host.StartApp;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Idles so the tab switch runs, asserts that the detail tab is current, then polls until its
     * title shows the given text.
     */
    static void waitForDetail(Main main, String title) {
        Host.idle();
        assertEquals(Main.MENU_INDEX_DETAIL, main.getTabHost().getCurrentTab());
        TextView shown = (TextView) MainTest.page(main, Main.ID_DETAIL).findViewById(R.id.video_detail_title);
        Host.waitFor("the detail of " + title, () -> title.equals(shown.getText().toString()));
    }

    /** Waits until the view shows the picture loaded from the address. */
    static void waitForPicture(View view, String url) {
        Host.waitFor("the picture " + url, () -> StartApp.shows(view, url));
    }

    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void bannerDotsColumnsAndClicksToTheDetail() throws Exception {
        Main main = StartApp.launch();
        HomePage home = (HomePage) MainTest.page(main, Main.ID_HOME);
        Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.switcherbtn_container);
        // There is one dot for each of the five banner items.
        assertEquals(5, dots.getChildCount());
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        List<HomeData> banner = ReflectionHelpers.getField(home, "galleryList");
        waitForPicture(gallery.getSelectedView(), banner.get(gallery.getSelectedItemPosition() % banner.size()).icon);
        waitForPicture(grid.getChildAt(0).findViewById(R.id.ItemImage), ((HomeData) grid.getAdapter().getItem(0)).icon);
        // 5 * 20 + 2 = 102, which wraps to banner item 2, so dot 2 becomes selected and dot 0 is
        // deselected.
        gallery.setSelection(5 * 20 + 2);
        Host.idle();
        assertEquals(R.drawable.image_switcher_btn_selected, background(dots.getChildAt(2)));
        assertEquals(R.drawable.image_switcher_btn, background(dots.getChildAt(0)));

        LinearLayout columns = (LinearLayout) home.findViewById(R.id.linearone);
        Button first = (Button) columns.getChildAt(0);
        Button third = (Button) columns.getChildAt(4);
        assertEquals("热门电影", first.getText().toString());
        assertEquals(R.drawable.default_navhotbg, background(first));
        assertEquals(6, grid.getAdapter().getCount());
        // A click moves the highlight from the first button to this one and swaps the grid's
        // items, here from 6 to 4.
        third.performClick();
        assertEquals(R.drawable.default_navhotbg, background(third));
        assertEquals(R.drawable.default_navbg, background(first));
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("星际小勇士", ((HomeData) grid.getAdapter().getItem(0)).title);

        // A null view is enough here; position 1 is the grid's second item.
        grid.performItemClick(null, 1, 1);
        waitForDetail(main, "熊猫乐园");
        // A "com.letv.SET" broadcast with ACTION_BACK takes Main back to the home tab.
        main.sendBroadcast(new Intent("com.letv.SET").putExtra("action", Main.ACTION_BACK));
        Host.idle();
        assertEquals(Main.MENU_INDEX_HOME, main.getTabHost().getCurrentTab());
        // 101 wraps to banner item 1.
        gallery.performItemClick(null, 5 * 20 + 1, 0);
        waitForDetail(main, "大宋风云");
    }

    @Test
    public void failedLoadOffersARetryThatLoadsAgain() throws Exception {
        StubServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Main is built directly with no active network, so the home load fails and the retry
        // dialog appears.
        shadowOf(cm).setActiveNetworkInfo(null);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        HomePage home = (HomePage) MainTest.page(main, Main.ID_HOME);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取数据失败!", shadowOf(retry).getMessage().toString());
        // The welcome layout is hidden even though the load failed.
        assertEquals(View.GONE, main.findViewById(R.id.welcomeLayout).getVisibility());

        // The network is restored before the retry so that the second load can succeed.
        shadowOf(cm).setActiveNetworkInfo(network);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        Host.waitFor("the home page", () -> grid.getAdapter() != null);
        assertNotNull(grid.getAdapter().getItem(0));
        // The progress bar is hidden once the data has loaded.
        assertEquals(View.GONE, home.findViewById(R.id.loadingProgressBar).getVisibility());
    }
}
