// Stand-in for com.crashlytics.android.Crashlytics (not served by any registry).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit. Reports go nowhere: an uncaught exception reaches the platform's own
 * handler as it would without the kit.
 */
public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
