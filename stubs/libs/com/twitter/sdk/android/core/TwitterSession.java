// Stand-in for Twitter Kit's TwitterSession (not served by any registry).
package com.twitter.sdk.android.core;

/**
 * A signed-in user's session.
 */
public class TwitterSession {

    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
