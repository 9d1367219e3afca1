// Stand-in for Twitter Kit's TwitterAuthClient (not served by any registry).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs a user in with Twitter. As with the kit, authorize starts the sign-in screen for a result
 * and the outcome comes back through the activity's onActivityResult, which the app hands to
 * {@link #onActivityResult}. Sign-in is not available with this stand-in: the screen always
 * answers with a cancel, the callback gets a failure, and the user stays signed out.
 */
public class TwitterAuthClient {

    /**
     * The request code the sign-in screen is started with.
     */
    static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> pending;

    public TwitterAuthClient() {
    }

    /**
     * Starts sign-in; the callback gets the outcome when the sign-in screen's result is handed
     * to {@link #onActivityResult}.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        if (activity.isFinishing()) {
            return;
        }
        pending = callback;
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), REQUEST_CODE);
    }

    /**
     * Hands over a result from the sign-in screen; other results are not for this client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }
}
