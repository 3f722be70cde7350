package com.calnetia.pitchinvadersapp.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.AuthenticationActivity;
import com.calnetia.pitchinvadersapp.Misc.ApiCalls;
import com.calnetia.pitchinvadersapp.Network.SignUpDataService;
import com.calnetia.pitchinvadersapp.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Sign-up page: a new account from username, email and password; the host stores its token.
 */
public class SignUpFragment extends Fragment {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        final EditText username = view.findViewById(R.id.signup_username);
        final EditText email = view.findViewById(R.id.signup_email);
        final EditText password = view.findViewById(R.id.signup_password);
        view.findViewById(R.id.signup_button).setOnClickListener(v -> disposables.add(
                ApiCalls.create(SignUpDataService.class)
                        .register(username.getText().toString().trim(), email.getText().toString().trim(), password.getText().toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(token -> ((AuthenticationActivity) getActivity()).onSignedIn(token),
                                error -> Toast.makeText(getActivity(), ApiCalls.errorMessage(error), Toast.LENGTH_LONG).show())));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
