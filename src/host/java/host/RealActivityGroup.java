package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Android host: the framework's ActivityGroup runs unshadowed (see RealTabActivity). */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends RealFocusActivity {
}
