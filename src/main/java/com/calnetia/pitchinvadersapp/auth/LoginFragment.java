/*
 * Login page with three ways in: email and password, Facebook, or Twitter. Each way builds an
 * Observable<Token> and passes it to the host AuthenticationActivity.signIn, which runs it, stores
 * the token or shows the error. The Facebook result returns through this fragment's
 * onActivityResult into callbackManager, which calls the callback registered in onCreateView. The
 * Twitter result goes to the host's twitterAuthClient, because authorize is given the activity.
 * The host must be AuthenticationActivity, or the casts throw.
 */
package com.calnetia.pitchinvadersapp.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.AuthenticationActivity;
import com.calnetia.pitchinvadersapp.Misc.ApiCalls;
import com.calnetia.pitchinvadersapp.Models.Token;
import com.calnetia.pitchinvadersapp.Network.FacebookLoginDataService;
import com.calnetia.pitchinvadersapp.Network.LoginDataService;
import com.calnetia.pitchinvadersapp.Network.TwitterLoginDataService;
import com.calnetia.pitchinvadersapp.R;
import com.calnetia.pitchinvadersapp.ResetActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Collections;

import io.reactivex.Observable;

/**
 * Login page: email and password, Facebook or Twitter. Each way ends with a token from the
 * server, which the host screen stores.
 */
public class LoginFragment extends Fragment {
    /**
     * One per fragment; it links the LoginManager callback to the results forwarded in
     * onActivityResult.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        final EditText email = view.findViewById(R.id.login_email);
        final EditText password = view.findViewById(R.id.login_password);

        // Both fields are trimmed, the password too, so " pw " is sent as "pw".
        view.findViewById(R.id.login_button).setOnClickListener(v -> signIn(
                ApiCalls.create(LoginDataService.class).login(email.getText().toString().trim(), password.getText().toString().trim())));
        view.findViewById(R.id.forgot_password).setOnClickListener(v -> startActivity(new Intent(getActivity(), ResetActivity.class)));

        // Registered each time the view is created, against this fragment's callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Exchanges the Facebook access token for the app's own token.
                signIn(ApiCalls.create(FacebookLoginDataService.class).login(loginResult.getAccessToken().getToken()));
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), "Facebook login cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getActivity(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        });
        // Passing the fragment sends the Facebook result to this fragment's onActivityResult; only
        // the email permission is requested.
        view.findViewById(R.id.facebook_login_button).setOnClickListener(v ->
                LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email")));

        // The host's client is used because authorize is given the activity, so the result arrives
        // in AuthenticationActivity.onActivityResult, which forwards it to this client.
        view.findViewById(R.id.twitter_login_button).setOnClickListener(v ->
                ((AuthenticationActivity) getActivity()).twitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        TwitterAuthToken authToken = result.data.getAuthToken();
                        // Both the Twitter token and its secret go to the server.
                        signIn(ApiCalls.create(TwitterLoginDataService.class).login(authToken.token, authToken.secret));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Toast.makeText(getActivity(), "Twitter login failed", Toast.LENGTH_LONG).show();
                    }
                }));
        return view;
    }

    /**
     * Casts the host; a host of any other type throws ClassCastException.
     */
    private void signIn(Observable<Token> request) {
        ((AuthenticationActivity) getActivity()).signIn(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callback registered above would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
