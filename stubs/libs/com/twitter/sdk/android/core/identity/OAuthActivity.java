// Stand-in for Twitter Kit's sign-in screen (Twitter Kit is not served by any registry).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Twitter sign-in screen. Sign-in is not available with this stand-in: the screen closes at
 * once and answers RESULT_CANCELED, as when the user backs out of the kit's screen.
 */
public class OAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
