package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * Android host: Robolectric's own TabActivity shadow fakes the tab host. This one has no methods,
 * so the framework's TabActivity runs and LocalActivityManager starts each tab's page.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends RealFocusActivity {
}
