package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Android host: the framework's TabHost runs unshadowed (see RealTabActivity). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
