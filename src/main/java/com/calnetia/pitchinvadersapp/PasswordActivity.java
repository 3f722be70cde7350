/*
 * Changes the account password. onCreate wires the update button to updatePassword, which sends
 * the trimmed new and old passwords along with the stored token. Success closes the screen with a
 * toast. On failure, HTTP 401 shows the server's "errors" text and everything else shows a generic
 * toast. Requests are held in a CompositeDisposable that onDestroy disposes.
 */
package com.calnetia.pitchinvadersapp;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.CompositeDisposable;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;
import com.calnetia.pitchinvadersapp.Network.UpdatePasswordDataService;

import retrofit2.HttpException;
import retrofit2.Retrofit;

import org.json.JSONObject;

public class PasswordActivity extends AppCompatActivity {
    PreferencesManager session;
    private String baseUrl = new ApiConfig().getBaseUrl();

    EditText newPasswordField, oldPasswordField;
    Button updateButton;

    private CompositeDisposable disposables;

    /**
     * Each click builds a new Retrofit instance and starts a separate request.
     */
    public void updatePassword() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UpdatePasswordDataService dataService = retrofit.create(UpdatePasswordDataService.class);


        // The new password is passed before the old one; both are trimmed, so surrounding spaces
        // are never sent, and empty fields go as empty strings.
        disposables.add(
                dataService.update("Authorization: Bearer " + session.getToken(),
                        newPasswordField.getText().toString().trim(),
                        oldPasswordField.getText().toString().trim()
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<SimpleAPIResponse>() {
                            @Override
                            public void onNext(SimpleAPIResponse response) {
                                // finish() only schedules the close, so the toast after it still
                                // shows; it uses the application context, which outlives the
                                // activity.
                                finish();
                                Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // detect http authentication errors
                                if (throwable instanceof HttpException) {
                                    // Only a 401 body is parsed: a body such as {"errors":"Wrong
                                    // password"} toasts "Wrong password", and every other HTTP
                                    // code gets the generic message.
                                    if (((HttpException) throwable).code() == 401) {
                                        try {
                                            // A missing body, a read error, bad JSON or an absent
                                            // "errors" key throws here and lands in the catch
                                            // below.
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
        setContentView(R.layout.activity_password);

        // set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.session = new PreferencesManager(this);
        this.disposables = new CompositeDisposable();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        newPasswordField = findViewById(R.id.new_password);
        oldPasswordField = findViewById(R.id.old_password);
        updateButton = findViewById(R.id.update_password_button);

        // updatePassword uses session and disposables, which are set above before any click can
        // happen.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        finish();
    }
}
