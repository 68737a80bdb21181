// Stand-in for Twitter Kit core (com.twitter.sdk.android.core): keeps the active session; none is ever active here.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T activeSession;

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
