/*
 * Starts StubServer and runs the app under Robolectric from WelcomePage through to Main, as a TV
 * does, then prints what the home screen shows. launch is shared with the tests. It builds
 * WelcomePage, takes the Intent that page starts through nextStarted, and builds Main from that
 * Intent. It then polls the main looper until the welcome layout is gone and the home grid has an
 * adapter. main runs Screen through JUnitCore so that RobolectricTestRunner supplies the Android
 * environment; the exit status is 0 only when that test passes. shows decides whether a picture
 * has loaded by comparing the ImageView's bitmap with InflateImageTask's cache by identity.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.misc.InflateImageTask;
import com.letv.android.client.hisensetv.model.HomeData;
import com.letv.android.client.hisensetv.ui.HomePage;
import com.letv.android.client.hisensetv.ui.Main;
import com.letv.android.client.hisensetv.ui.WelcomePage;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/**
 * The start command: starts the stand-in server and the app from WelcomePage under Robolectric,
 * as a TV starts it, waits for the home page and prints what the screen shows.
 */
public class StartApp {

    /**
     * Starts the stand-in server and the app from WelcomePage, follows its start of Main and waits
     * until the home page has loaded. Runs inside the Robolectric host.
     */
    public static Main launch() throws Exception {
        // The server is started before any activity is built, so it is already up when their setup
        // runs.
        StubServer.start();
        // A TV is driven by its remote: no touch mode, so buttons take the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // setup() drives the activity through create, start and resume on the main thread before
        // get() returns it.
        WelcomePage welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
        // Main is built from the exact Intent that WelcomePage started, so anything that Intent
        // carries reaches Main.
        Main main = Robolectric.buildActivity(Main.class, nextStarted(welcome)).setup().get();
        // The tab page can be fetched as a real activity because the framework's TabActivity and
        // LocalActivityManager run unshadowed in this host.
        HomePage home = (HomePage) main.getLocalActivityManager().getActivity(Main.ID_HOME);
        // Both conditions must hold at once. Each round of Host.waitFor idles the main looper, so
        // results posted by worker threads are applied before the check; the wait fails after
        // Host.TIMEOUT_MS.
        Host.waitFor("the home page", () -> main.findViewById(R.id.welcomeLayout).getVisibility() == View.GONE
                && ((GridView) home.findViewById(R.id.gridview)).getAdapter() != null);
        return main;
    }

    /** Waits until the activity starts its next page (the welcome page does so off the main thread). */
    public static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it saw. getNextStartedActivity
        // removes the intent it returns, so it is saved on the round it first comes back non-null
        // rather than being asked for again.
        Intent[] next = new Intent[1];
        Host.waitFor("the next page", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Whether the image view shows the picture loaded from the address. */
    public static boolean shows(View view, String url) {
        Drawable shown = ((ImageView) view).getDrawable();
        // Compares object identity: the result is true only when the cache holds a bitmap for url
        // and the view's BitmapDrawable wraps that same object. With no cache entry yet the result
        // is false, so a picture that has not loaded never counts; a view that is not an ImageView
        // throws ClassCastException.
        return InflateImageTask.getCacheImage(url) != null && shown instanceof BitmapDrawable
                && ((BitmapDrawable) shown).getBitmap() == InflateImageTask.getCacheImage(url);
    }

    public static void main(String[] args) {
        // Failures are printed with their full stack trace, one block for each failure.
        Result result = new JUnitCore().run(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("START FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void start() throws Exception {
            Main main = launch();
            HomePage home = (HomePage) main.getLocalActivityManager().getActivity(Main.ID_HOME);

            System.out.println("== " + main.getString(R.string.app_name) + " ==");
            TabWidget tabs = main.getTabHost().getTabWidget();
            StringBuilder line = new StringBuilder("Tabs:");
            // Each tab child is a RelativeLayout whose child 1 is the title TextView. Hidden tabs
            // are skipped and the current tab is bracketed, e.g. "Tabs: A [B] C" when tab 1 is
            // current.
            for (int i = 0; i < tabs.getChildCount(); i++) {
                RelativeLayout tab = (RelativeLayout) tabs.getChildAt(i);
                if (tab.getVisibility() == View.VISIBLE) {
                    String title = ((TextView) tab.getChildAt(1)).getText().toString();
                    line.append(' ').append(i == main.getTabHost().getCurrentTab() ? "[" + title + "]" : title);
                }
            }
            System.out.println(line);
            // galleryList is a private field of HomePage, so it is read by reflection.
            List<HomeData> banner = ReflectionHelpers.getField(home, "galleryList");
            line = new StringBuilder("Banner:");
            for (HomeData item : banner) {
                line.append(' ').append(item.title);
            }
            System.out.println(line);
            System.out.println("Banner dots: " + ((LinearLayout) home.findViewById(R.id.switcherbtn_container)).getChildCount());
            LinearLayout columns = (LinearLayout) home.findViewById(R.id.linearone);
            line = new StringBuilder("Columns:");
            for (int i = 0; i < columns.getChildCount(); i++) {
                // Only Button children are listed; any other child of the row is passed over.
                if (columns.getChildAt(i) instanceof Button) {
                    line.append(' ').append(((Button) columns.getChildAt(i)).getText());
                }
            }
            System.out.println(line);
            GridView grid = (GridView) home.findViewById(R.id.gridview);
            line = new StringBuilder("Grid:");
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                line.append(' ').append(((HomeData) grid.getAdapter().getItem(i)).title);
            }
            System.out.println(line);
            // Waits until every laid-out grid cell and the gallery's selected view show their own
            // pictures; a check that is still false keeps the loop polling.
            Host.waitFor("the pictures", () -> {
                // Grid child i is matched with adapter item i, which holds while the grid shows
                // from its first item.
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (!shows(grid.getChildAt(i).findViewById(R.id.ItemImage), ((HomeData) grid.getAdapter().getItem(i)).icon)) {
                        return false;
                    }
                }
                Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
                // Gallery positions run past the banner's length and wrap over it, e.g. position
                // 102 with 5 banner items is item 2.
                return shows(gallery.getSelectedView(), banner.get(gallery.getSelectedItemPosition() % banner.size()).icon);
            });
            System.out.println("Pictures: the banner and " + grid.getChildCount() + " grid cells show theirs");
        }
    }
}
