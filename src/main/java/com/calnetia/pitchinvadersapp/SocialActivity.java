/*
 * Sends a new social link for the signed-in user and closes the screen on success. The update
 * button calls updateSocial, which sends the trimmed input text with the stored token on an io
 * thread and handles the reply on the main thread. A 401 reply shows the server's "errors" text
 * from its JSON body. Every other failure shows a generic message and leaves the screen open for
 * another try.
 */
package com.calnetia.pitchinvadersapp;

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
import com.calnetia.pitchinvadersapp.Network.UpdateSocialDataService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONObject;

public class SocialActivity extends AppCompatActivity {

    Button updateButton;
    EditText linkInput;
    PreferencesManager sessionManager;
    /**
     * Collects each update request so onDestroy can cancel it; onCreate creates it before wiring
     * the button, so it exists before any tap.
     */
    private CompositeDisposable disposables;
    private String baseUrl = new ApiConfig().getBaseUrl();

    public void updateSocial() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UpdateSocialDataService updateSocialDataService = retrofit.create(UpdateSocialDataService.class);
        // The input is trimmed before sending, so "  link " goes out as "link". Each tap builds a
        // new client and starts its own request.
        disposables.add(updateSocialDataService.update("Authorization: Bearer " + sessionManager.getToken(), linkInput.getText().toString().trim())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribeWith(new DisposableObserver<SimpleAPIResponse>() {
                    @Override
                    public void onNext(SimpleAPIResponse response) {
                        // The toast uses the application context, so it still shows after finish
                        // closes this activity.
                        finish();
                        Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {

                        if (error instanceof HttpException) {
                            // Only 401 bodies are parsed: if the body is JSON with a text "errors"
                            // field, that text shows in a long toast and the method returns before
                            // the generic message.
                            if (((HttpException) error).code() == 401) {

                                // A missing body, a body that is not JSON, or a missing "errors"
                                // key all land in the catch and fall through to the generic toast.
                                try {
                                    JSONObject errorResponse = new JSONObject(((HttpException) error).response().errorBody().string());
                                    Toast.makeText(getApplicationContext(), errorResponse.getString("errors"), Toast.LENGTH_LONG).show();
                                    return;
                                } catch (Exception e) {
                                    // unreadable error body, fall back to the generic message
                                }

                            }
                        }

                        // Reached for non-HTTP failures, for any HTTP code other than 401, and for
                        // a 401 whose body could not be read.
                        Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();

                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new PreferencesManager(this);

        disposables = new CompositeDisposable();

        linkInput = findViewById(R.id.new_link);

        updateButton = findViewById(R.id.update_social_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateSocial();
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
