// Stand-in for Twitter Kit's session store (Twitter Kit is not served by any registry).
package com.twitter.sdk.android.core;

/**
 * Holds the signed-in user's session. Sign-in never succeeds in this stand-in, so there is never
 * an active session.
 */
public class SessionManager<T> {

    private T activeSession;

    /**
     * The active session, or null when no user is signed in.
     */
    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
