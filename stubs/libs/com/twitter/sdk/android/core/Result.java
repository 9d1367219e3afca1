// Stand-in for Twitter Kit's Result (not served by any registry).
package com.twitter.sdk.android.core;

/**
 * A successful outcome and the data it carries.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
