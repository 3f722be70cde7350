/*
 * Requests a password reset by email. onCreate shows a hint snackbar, then wires the reset button
 * so that a non-blank email is trimmed and sent through requestReset, with the keyboard hidden
 * first. The request runs on an I/O thread. Success shows a confirmation snackbar on the same
 * wrapper view and leaves the screen open. On error, HTTP 401 shows the server's "errors" text and
 * anything else shows a generic toast. onDestroy disposes outstanding requests.
 */
package com.calnetia.pitchinvadersapp;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.CompositeDisposable;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.SnackbarHelper;
import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;
import com.calnetia.pitchinvadersapp.Network.ResetPasswordDataService;

import retrofit2.HttpException;
import retrofit2.Retrofit;

import org.json.JSONObject;

public class ResetActivity extends AppCompatActivity {
    PreferencesManager session;
    private String baseUrl = new ApiConfig().getBaseUrl();

    /**
     * Created in onCreate before any click can reach requestReset.
     */
    CompositeDisposable disposables;

    /**
     * The email arrives already trimmed and non-blank from the click handler.
     */
    public void requestReset(String email) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ResetPasswordDataService dataService = retrofit.create(ResetPasswordDataService.class);


        disposables.add(
                dataService.reset(email)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<SimpleAPIResponse>() {
                            @Override
                            public void onNext(SimpleAPIResponse response) {
                                // Uses the reset_wrapper view, the same parent as the hint
                                // snackbar in onCreate; the screen stays open after success.
                                SnackbarHelper snackbar = new SnackbarHelper(
                                        findViewById(R.id.reset_wrapper),
                                        "Reset complete, please check your email",
                                        2);

                                snackbar.show();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // detect http authentication errors
                                if (throwable instanceof HttpException) {
                                    // Only a 401 has its body parsed for the "errors" field; other
                                    // codes and non-HTTP errors fall through to the generic
                                    // message.
                                    if (((HttpException) throwable).code() == 401) {
                                        try {
                                            // Reads the error body as a string and parses it as
                                            // JSON; a missing body, bad JSON or an absent key
                                            // throws into the catch, which shows the generic
                                            // message.
                                            JSONObject errGroup = new JSONObject(((HttpException) throwable).response().errorBody().string());
                                            Toast.makeText(getApplicationContext(), errGroup.getString("errors"), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    else {
                                        Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                                }
                            }

                            // Retrofit's observable completes after its single onNext, and nothing
                            // remains to do at that point.
                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);

        // set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.session = new PreferencesManager(this);
        this.disposables = new CompositeDisposable();

        // Shown on every creation, before any input, as a hint about how the new password arrives.
        SnackbarHelper snackbar = new SnackbarHelper(
                findViewById(R.id.reset_wrapper),
                "You will get your new password via email",
                2);

        snackbar.show();

        Button reset = findViewById(R.id.reset_button);
        // Declared final so that the anonymous click listener can read it.
        final EditText emailField = findViewById(R.id.reset_email);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while the field is empty or holds only spaces. The value is
                // sent trimmed.
                if (!emailField.getText().toString().trim().equals("")) {
                    // hide soft keyboard
                    InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow needs the token of the window the keyboard is
                    // attached to, and the tapped button's token supplies it.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    requestReset(emailField.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending reset request so its callbacks cannot touch the views of a destroyed
        // activity.
        disposables.dispose();
        finish();
    }
}
