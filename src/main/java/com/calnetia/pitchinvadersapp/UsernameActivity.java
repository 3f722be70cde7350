/*
 * Screen where the user types a new username and sends it to the API. onCreate sets up the
 * toolbar, preferences, the disposable container and the button, whose click calls submitUsername.
 * That method builds a Retrofit service, sends the saved token and the trimmed input, closes the
 * screen with a "Done" toast on a response, and shows an error toast on failure. Pending requests
 * are disposed in onDestroy.
 */
package com.calnetia.pitchinvadersapp;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.HttpException;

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
import com.calnetia.pitchinvadersapp.Network.UpdateUsernameDataService;

import retrofit2.Retrofit;

import org.json.JSONObject;

public class UsernameActivity extends AppCompatActivity {
    EditText usernameInput;
    Button updateButton;
    private String baseUrl;
    private CompositeDisposable disposables;
    PreferencesManager preferences;

    public UsernameActivity() {
        // The base URL is fixed when the activity object is constructed, before onCreate.
        this.baseUrl = new ApiConfig().getBaseUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = new PreferencesManager(this);

        disposables = new CompositeDisposable();

        usernameInput = findViewById(R.id.new_username);
        updateButton = findViewById(R.id.update_username_button);
        // Every click sends a new request, so repeated taps before a response arrives send several
        // updates.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUsername();
            }
        });
    }

    public void submitUsername() {
        // Retrofit is rebuilt on each submission, with RxJava2 call adapters and Gson parsing.
        UpdateUsernameDataService service = new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UpdateUsernameDataService.class);
        disposables.add(
                service.update("Authorization: Bearer " + preferences.getToken(), usernameInput.getText().toString().trim())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<SimpleAPIResponse>() {
                            @Override
                            public void onComplete() {
                                //do nothing..
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only a HttpException error whose code() is 401 shows the server's own
                                // "errors" text. Every other error, and a 401 whose body has no
                                // readable "errors" string, gets the generic toast.
                                if (e instanceof HttpException) {
                                    if (((HttpException) e).code() == 401) {
                                        try {
                                            // errorBody can be read only once; a JSON parse
                                            // failure or a missing "errors" key throws and lands
                                            // in the catch.
                                            JSONObject jsonObject = new JSONObject(((HttpException) e).response().errorBody().string());
                                            Toast.makeText(getApplicationContext(), jsonObject.getString("errors"), Toast.LENGTH_LONG).show();
                                            return;
                                        } catch (Exception ex) {
                                            // fall back to the generic message below
                                        }
                                    }
                                }

                                Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNext(SimpleAPIResponse simpleAPIResponse) {
                                // The activity is finished before the toast; the toast uses the
                                // application context, so it still appears after the screen
                                // closes.
                                finish();
                                Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
                            }
                        })
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight so its callbacks do not run after the activity is
        // gone.
        disposables.dispose();
        finish();
    }
}
