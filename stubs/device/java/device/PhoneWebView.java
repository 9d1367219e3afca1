/*
 * Part of the phone (the device stand-in): its WebView where the host's (Robolectric's) fails on
 * a call that a phone takes. A phone's WebView restores nothing from no saved state (restoreState
 * of null returns null, as a fragment's first onViewStateRestored passes it); the host's throws.
 * Registered for every run in src/test/resources/robolectric.properties.
 */
package device;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}
