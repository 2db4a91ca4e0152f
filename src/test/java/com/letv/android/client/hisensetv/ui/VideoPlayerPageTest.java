/*
 * Robolectric tests for the video player activity, built straight from an intent that carries a
 * title and a stub-server play url for one episode of video 20001. The helpers open the page and
 * check its loading overlay. They wait for playback by advancing the Host clock in 100 ms steps
 * and imitate a user drag on the seek bar. The tests cover the resolved media source and every
 * control, a stream that fails to open, a seek made while paused, and closing with back.
 */
package com.letv.android.client.hisensetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.util.ScreenMode;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPageTest {

    /**
     * Returns the resource id the ImageView's drawable was created from, so a control's icon can
     * be compared with R.drawable values.
     */
    private static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /**
     * Starts the stub server before building the intent, because the url points at
     * StubServer.PORTAL; the overlay must show the title while the episode loads.
     */
    private static ActivityController<VideoPlayerPage> open(String episode) throws Exception {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerPage.class)
                .putExtra("title", "大宋风云").putExtra("url", "http://" + StubServer.PORTAL + "/hisense/play/20001/free/" + episode);
        ActivityController<VideoPlayerPage> controller = Robolectric.buildActivity(VideoPlayerPage.class, intent).setup();
        assertEquals("大宋风云", ((TextView) controller.get().findViewById(R.id.videoplay_loadtext)).getText().toString());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.videoloading).getVisibility());
        return controller;
    }

    private static VideoPlayerPage playing(VideoPlayerPage player) {
        // Each poll advances the clock by 100 ms so that the shadow media player can move through
        // preparing into playing.
        Host.waitFor("the video to play", () -> {
            Host.advance(100);
            return player.isPlaying();
        });
        return player;
    }

    private static VideoPlayerPage play() throws Exception {
        return playing(open("3").get());
    }

    /**
     * Calls the listener in the order a real drag would, start then progress with fromUser true
     * then stop, because setProgress alone does not report a user change.
     */
    private static void drag(SeekBar bar, int to) {
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(to);
        drag.onProgressChanged(bar, to, true);
        drag.onStopTrackingTouch(bar);
    }

    @Test
    public void playsTheResolvedAddressWithItsControls() throws Exception {
        VideoPlayerPage player = play();
        // The player field is read by reflection; the play url for episode 3 has been resolved to
        // /media/20001/free/3.mp4.
        MediaPlayer mp = ReflectionHelpers.getField(player, "mMediaPlayer");
        assertEquals(DataSource.toDataSource("http://" + StubServer.PORTAL + "/media/20001/free/3.mp4"), shadowOf(mp).getDataSource());
        View controller = player.findViewById(R.id.videoControllerLayout);
        assertEquals(View.GONE, player.findViewById(R.id.videoloading).getVisibility());
        assertEquals(View.VISIBLE, controller.getVisibility());
        assertEquals(R.drawable.pause, icon(player.findViewById(R.id.ctl_play_pause)));
        player.findViewById(R.id.ctl_play_pause).requestFocus();
        MainTest.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.ctl_seekBar, player.getCurrentFocus().getId());
        // After 5000 ms without input the controller hides, and a click on the surface shows it
        // again.
        Host.advance(5000);
        assertEquals(View.GONE, controller.getVisibility());
        player.findViewById(R.id.surfaceView).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, controller.getVisibility());

        player.findViewById(R.id.ctl_play_pause).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, icon(player.findViewById(R.id.ctl_play_pause)));
        player.findViewById(R.id.ctl_play_pause).performClick();
        assertTrue(player.isPlaying());

        // Full screen writes "1" to the ScreenMode property and swaps the icon; a second click
        // writes "0".
        player.findViewById(R.id.ctl_fullscreen).performClick();
        Host.idle();
        assertEquals("1", SystemProperties.get(ScreenMode.PROPERTY));
        assertEquals(R.drawable.not_full_screen, icon(player.findViewById(R.id.ctl_fullscreen)));
        player.findViewById(R.id.ctl_fullscreen).performClick();
        Host.idle();
        assertEquals("0", SystemProperties.get(ScreenMode.PROPERTY));

        SeekBar bar = (SeekBar) player.findViewById(R.id.ctl_seekBar);
        TextView end = (TextView) player.findViewById(R.id.time);
        // A duration of 120000 ms shows "02:00" and becomes the bar's maximum, so a drag to 60000
        // reads "01:00" and playback reaches that position.
        Host.waitFor("the times", () -> "02:00".equals(end.getText().toString()) && bar.getMax() == 120000);
        drag(bar, 60000);
        assertEquals("01:00", ((TextView) player.findViewById(R.id.time_current)).getText().toString());
        Host.waitFor("the seek", () -> {
            Host.advance(100);
            return player.getCurrentPosition() >= 60000;
        });

        // Starting from 5, volume up gives 6 and volume down gives 5 again on the music stream.
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int volume = 5;
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        player.findViewById(R.id.ctl_exit).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aStreamThatDoesNotOpenSaysSoAndTheOkClosesThePlayer() throws Exception {
        // An IOException registered for the episode-4 source makes opening fail, so the page shows
        // "获取数据失败" and its OK button finishes the activity.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://" + StubServer.PORTAL + "/media/20001/free/4.mp4"), new IOException("unreachable"));
        VideoPlayerPage player = open("4").get();
        Host.waitFor("the failure notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取数据失败", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aSeekWhilePausedLeavesNoRefreshRunningAndADragWhileLoadingAgainIsIgnored() throws Exception {
        // Pause, seek to 30000, play and pause again; after that no refresh may stay scheduled on
        // the main looper.
        ActivityController<VideoPlayerPage> controller = open("5");
        VideoPlayerPage player = playing(controller.get());
        SeekBar bar = (SeekBar) player.findViewById(R.id.ctl_seekBar);
        View playPause = player.findViewById(R.id.ctl_play_pause);
        playPause.performClick();
        drag(bar, 30000);
        Host.advance(100);
        playPause.performClick();
        assertTrue(player.isPlaying());
        playPause.performClick();
        // A short real sleep and an idle flush out work already posted before the idle check.
        Thread.sleep(100);
        Host.idle();
        // A refresh started by the seek would begin 5 s later and then run every second.
        Thread.sleep(6500);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        // Pausing and resuming reloads playback, and a drag made during that load is ignored: no
        // buffering bar appears and the position stays under 60000.
        controller.pause().resume();
        drag(bar, 60000);
        assertEquals(View.GONE, player.findViewById(R.id.bufferProgressBar).getVisibility());
        playing(player);
        assertTrue(player.getCurrentPosition() < 60000);
    }

    @Test
    public void backClosesThePlayer() throws Exception {
        VideoPlayerPage player = play();
        // Back both finishes the activity and stops playback.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        assertFalse(player.isPlaying());
    }
}
