// Stand-in for Twitter Kit's User model (not served by any registry).
package com.twitter.sdk.android.core.models;

/**
 * A Twitter user's profile.
 */
public class User {

    public final long id;

    public final String name;

    public final String email;

    public final String profileImageUrl;

    public User(long id, String name, String email, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }
}
