// Stand-in for Twitter Kit's API client (Twitter Kit is not served by any registry).
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

/**
 * Gives the Twitter REST services the app calls.
 */
public class TwitterApiClient {

    public AccountService getAccountService() {
        return new AccountService();
    }
}
