/*
 * Robolectric tests for the welcome activity's start against the stub server, whose versionCode
 * decides whether an update is offered. With no newer version the activity starts Main and
 * finishes. A newer one brings a dialog whose negative choice starts Main and whose positive
 * choice downloads first. With no active network a dialog either continues to Main or closes.
 * setUp keeps the server's version and tearDown puts it back, because two tests raise it by one.
 */
package com.letv.android.client.hisensetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.util.AppVersionName;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import host.StartApp;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {
    /**
     * Returned by StubServer.start and changed by the update tests through its public versionCode.
     */
    private StubServer server;
    /**
     * The version found at setUp, used both as the base for "+1" and as the value restored at
     * teardown.
     */
    private int serverVersion;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        serverVersion = server.versionCode;
    }

    @After
    public void tearDown() {
        server.versionCode = serverVersion;
    }

    /**
     * Null-safe check, so a missing start fails the assertion instead of throwing.
     */
    private static boolean startsMain(Intent intent) {
        return intent != null && Main.class.getName().equals(intent.getComponent().getClassName());
    }

    /**
     * The offer appears only after the version check has run, so the helper waits for the dialog
     * instead of reading it at once.
     */
    private static AlertDialog updateOffer() {
        Host.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startGoesToMainWhoseWelcomeLayerHidesOnceHomeHasLoaded() throws Exception {
        WelcomePage welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
        Intent next = StartApp.nextStarted(welcome);
        assertTrue(startsMain(next));
        assertTrue(welcome.isFinishing());

        // Main is built from the intent the welcome page sent, and its welcome layer hides only
        // after home has loaded, leaving tab 0 current.
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        Host.waitFor("the welcome layer to hide", () -> main.findViewById(R.id.welcomeLayout).getVisibility() == View.GONE);
        assertEquals(0, main.getTabHost().getCurrentTab());
    }

    @Test
    public void newerVersionOffersTheUpdateAndLaterStartsTheApp() {
        // One version above the current one triggers the offer, whose text includes "新增综艺频道", and
        // nothing starts until a button is pressed.
        server.versionCode = serverVersion + 1;
        WelcomePage welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
        AlertDialog dialog = updateOffer();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("新增综艺频道"));
        assertNull(shadowOf(welcome).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(startsMain(shadowOf(welcome).getNextStartedActivity()));
    }

    @Test
    public void updateDownloadsTheFileDeletesItAsItIsNotSignedLikeTheAppAndStartsTheApp() {
        // The positive button shows the progress bar while downloading; once Main starts, the bar
        // is hidden and no file named after the new version remains in the files directory.
        server.versionCode = serverVersion + 1;
        WelcomePage welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
        updateOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        View progress = welcome.findViewById(R.id.loadingProgressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());

        assertTrue(startsMain(StartApp.nextStarted(welcome)));
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(new File(welcome.getFilesDir(), AppVersionName.getVersionName(server.versionCode)).exists());
    }

    @Test
    public void withoutNetworkTheDialogContinuesToMainOrCloses() {
        // A null active network makes the welcome page show the close_WelcomePage dialog instead
        // of checking versions.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        WelcomePage first = Robolectric.buildActivity(WelcomePage.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString(R.string.close_WelcomePage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(startsMain(shadowOf(first).getNextStartedActivity()));

        // A second welcome page shows the same dialog, where the negative button finishes the
        // activity without starting anything.
        WelcomePage second = Robolectric.buildActivity(WelcomePage.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(second.isFinishing());
    }
}
