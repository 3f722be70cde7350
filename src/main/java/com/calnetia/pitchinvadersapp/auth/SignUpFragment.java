/*
 * Sign-up page. One button sends the trimmed username, email and password to the register route.
 * It hands that token request to the host AuthenticationActivity.signIn, which stores the token or
 * shows the error. The host must be that activity.
 */
package com.calnetia.pitchinvadersapp.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calnetia.pitchinvadersapp.AuthenticationActivity;
import com.calnetia.pitchinvadersapp.Misc.ApiCalls;
import com.calnetia.pitchinvadersapp.Network.SignUpDataService;
import com.calnetia.pitchinvadersapp.R;

/**
 * Sign-up page: a new account from username, email and password; the host stores its token.
 */
public class SignUpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        final EditText username = view.findViewById(R.id.signup_username);
        final EditText email = view.findViewById(R.id.signup_email);
        final EditText password = view.findViewById(R.id.signup_password);
        // Values are read when the button is tapped, not when the view is built. Trimming also
        // applies to the password.
        view.findViewById(R.id.signup_button).setOnClickListener(v -> ((AuthenticationActivity) getActivity()).signIn(
                ApiCalls.create(SignUpDataService.class)
                        .register(username.getText().toString().trim(), email.getText().toString().trim(), password.getText().toString().trim())));
        return view;
    }
}
