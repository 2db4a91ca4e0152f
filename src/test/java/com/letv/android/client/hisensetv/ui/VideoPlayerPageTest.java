package com.letv.android.client.hisensetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.util.ScreenMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPageTest {

    private static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static VideoPlayerPage play() throws Exception {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerPage.class)
                .putExtra("title", "大宋风云").putExtra("url", "http://" + StubServer.PORTAL + "/hisense/play/20001/free/3");
        VideoPlayerPage player = Robolectric.buildActivity(VideoPlayerPage.class, intent).setup().get();
        assertEquals("大宋风云", ((TextView) player.findViewById(R.id.videoplay_loadtext)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoloading).getVisibility());
        Host.waitFor("the video to play", () -> {
            Host.advance(100);
            return player.isPlaying();
        });
        return player;
    }

    @Test
    public void playsTheResolvedAddressWithItsControls() throws Exception {
        VideoPlayerPage player = play();
        MediaPlayer mp = ReflectionHelpers.getField(player, "mMediaPlayer");
        assertEquals(DataSource.toDataSource("http://" + StubServer.PORTAL + "/media/20001/free/3.mp4"), shadowOf(mp).getDataSource());
        View controller = player.findViewById(R.id.videoControllerLayout);
        assertEquals(View.GONE, player.findViewById(R.id.videoloading).getVisibility());
        assertEquals(View.VISIBLE, controller.getVisibility());
        assertEquals(R.drawable.pause, icon(player.findViewById(R.id.ctl_play_pause)));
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

        player.findViewById(R.id.ctl_fullscreen).performClick();
        Host.idle();
        assertEquals("1", SystemProperties.get(ScreenMode.PROPERTY));
        assertEquals(R.drawable.not_full_screen, icon(player.findViewById(R.id.ctl_fullscreen)));
        player.findViewById(R.id.ctl_fullscreen).performClick();
        Host.idle();
        assertEquals("0", SystemProperties.get(ScreenMode.PROPERTY));

        SeekBar bar = (SeekBar) player.findViewById(R.id.ctl_seekBar);
        TextView end = (TextView) player.findViewById(R.id.time);
        Host.waitFor("the times", () -> "02:00".equals(end.getText().toString()) && bar.getMax() == 120000);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(60000);
        drag.onProgressChanged(bar, 60000, true);
        drag.onStopTrackingTouch(bar);
        assertEquals("01:00", ((TextView) player.findViewById(R.id.time_current)).getText().toString());
        Host.waitFor("the seek", () -> {
            Host.advance(100);
            return player.getCurrentPosition() >= 60000;
        });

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
    public void backClosesThePlayer() throws Exception {
        VideoPlayerPage player = play();
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        assertFalse(player.isPlaying());
    }
}
