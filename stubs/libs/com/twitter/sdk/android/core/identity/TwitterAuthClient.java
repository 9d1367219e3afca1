// Stand-in for Twitter Kit's TwitterAuthClient (not served by any registry).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs a user in with Twitter. Sign-in is not available with this stand-in: every attempt ends
 * in a failure, and the user stays signed out.
 */
public class TwitterAuthClient {

    public TwitterAuthClient() {
    }

    /**
     * Starts sign-in; the callback gets the outcome later on the main thread.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException("Twitter sign-in is not available"));
            }
        });
    }

    /**
     * Hands over a result from the sign-in screen. authorize opens no screen, so no result here
     * belongs to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
