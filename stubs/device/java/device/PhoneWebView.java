/*
 * Part of the device stand-in: the phone's WebView where Robolectric's (the host's) differs from
 * it. A phone's WebView takes restoreState(null), as a fragment's first onViewStateRestored hands
 * it, and restores nothing; the host's throws. Installed for every run by
 * src/test/resources/robolectric.properties.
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
