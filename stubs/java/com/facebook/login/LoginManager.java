/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in services are not rebuilt here). A login
 * succeeds only with the account a run or test handed to AccessToken.setCurrentAccessToken;
 * without one it reports a cancel.
 */
package com.facebook.login;

import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(token));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
