// Stand-in for Twitter Kit's session token (Twitter Kit is not served by any registry).
package com.twitter.sdk.android.core;

/**
 * The OAuth 1.0a token of a session. Such tokens carry no expiry date; they last until the user
 * revokes them.
 */
public class TwitterAuthToken {

    public boolean isExpired() {
        return false;
    }
}
