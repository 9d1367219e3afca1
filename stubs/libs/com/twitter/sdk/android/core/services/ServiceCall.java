// Stand-in for the pending-request type of Twitter Kit's services (Twitter Kit is not served by
// any registry).
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;

/**
 * A Twitter request waiting to be sent. There is no Twitter service behind this stand-in, so
 * every call ends in a failure with the reason it was made with.
 */
public class ServiceCall<T> {

    private final String failureReason;

    ServiceCall(String failureReason) {
        this.failureReason = failureReason;
    }

    /**
     * Sends the request; the callback gets the outcome later on the main thread.
     */
    public void enqueue(final Callback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException(failureReason));
            }
        });
    }
}
