// Stand-in for Twitter Kit's TwitterException (not served by any registry).
package com.twitter.sdk.android.core;

/**
 * Why a Twitter request or sign-in failed.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
