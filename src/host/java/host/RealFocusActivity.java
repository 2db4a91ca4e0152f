package host;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Android host: Robolectric's Activity shadow answers getCurrentFocus from a field of its own.
 * Here, as on the device, it is the view that has the focus in the activity's window.
 */
@Implements(Activity.class)
public class RealFocusActivity extends ShadowActivity {

    @Implementation
    @Override
    protected View getCurrentFocus() {
        return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
    }
}
