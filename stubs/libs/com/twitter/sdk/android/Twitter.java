// Stand-in for com.twitter.sdk.android.Twitter, the Twitter Kit (not served by any registry).
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * The Twitter kit the app starts with Fabric. Its core gives the API client; sign-in never
 * succeeds in this stand-in, so no user is ever signed in.
 */
public class Twitter extends Kit {

    public final TwitterCore core;

    public Twitter(TwitterAuthConfig authConfig) {
        core = new TwitterCore(authConfig);
    }

    /**
     * The kit registered with Fabric.with.
     */
    public static Twitter getInstance() {
        return Fabric.getKit(Twitter.class);
    }

    /**
     * Signs the user out: drops the active session.
     */
    public static void logOut() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }
}
