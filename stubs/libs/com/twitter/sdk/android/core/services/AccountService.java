// Stand-in for Twitter Kit's account service (Twitter Kit is not served by any registry).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.User;

/**
 * The account endpoints of the Twitter API.
 */
public class AccountService {

    /**
     * Asks for the signed-in user's profile. No user is ever signed in with this stand-in, so
     * the call answers with a failure.
     */
    public ServiceCall<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus) {
        return new ServiceCall<User>("No Twitter user is signed in");
    }
}
