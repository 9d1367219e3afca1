// Stand-in for Twitter Kit's TwitterCore (not served by any registry).
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * The core Twitter kit: the app's sessions and the API client.
 */
public class TwitterCore extends Kit {

    /**
     * Sessions belong to the app, not to one kit object, so every TwitterCore shares them.
     */
    private static final SessionManager<TwitterSession> SESSIONS = new SessionManager<TwitterSession>();

    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /**
     * The kit registered with Fabric.with.
     */
    public static TwitterCore getInstance() {
        return Fabric.getKit(TwitterCore.class);
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return SESSIONS;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient();
    }
}
