/*
 * Stand-in for Twitter Kit's TwitterAuthClient (sign-in services are not rebuilt here). It
 * authorizes only the session a run or test handed to TwitterCore's session manager, and fails
 * otherwise.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else {
            callback.success(new Result<>(session));
        }
    }

    /** authorize() above answers at once, so no result is ever pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
