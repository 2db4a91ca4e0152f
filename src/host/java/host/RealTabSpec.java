package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Android host: the framework's TabHost.TabSpec runs unshadowed (see RealTabActivity). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
