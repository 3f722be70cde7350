/*
 * Stand-in for Twitter Kit's TwitterCore (sign-in services are not rebuilt here). A run or test
 * signs in by handing a session to getSessionManager().setActiveSession.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
