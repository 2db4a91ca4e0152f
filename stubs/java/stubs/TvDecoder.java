// Stand-in (not a device): the TV's video decoder, for the Robolectric host.
package stubs;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Android host: stands in for the TV's video decoder (a device, not rebuilt). Every stream that
 * the player is given opens as a two-minute video that is ready half a second after prepareAsync.
 */
@Implements(MediaPlayer.class)
public class TvDecoder extends ShadowMediaPlayer {
    public static final int DURATION_MS = 120000;
    public static final int PREPARE_MS = 500;

    @Override
    public void doSetDataSource(DataSource dataSource) {
        setMediaInfoProvider(source -> new MediaInfo(DURATION_MS, PREPARE_MS));
        super.doSetDataSource(dataSource);
    }
}
