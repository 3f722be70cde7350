/*
 * Decides where the app goes on launch and refreshes the stored profile on the way. Each onResume
 * calls routeNext. If isIntroShown returns true, IntroActivity opens; with no stored token, the
 * login screen opens; otherwise fetchUser loads the user, copies its fields into
 * PreferencesManager and opens HomeActivity. HTTP errors other than 500 send the user to log in,
 * while a 500 or any non-HTTP failure schedules routeNext again after five seconds on
 * retryHandler, which onPause clears.
 */
package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.User;
import com.calnetia.pitchinvadersapp.Network.GetUserDataService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {

    PreferencesManager sessionManager;
    ProgressBar progressBar;
    private CompositeDisposable disposables;
    private String baseUrl = new ApiConfig().getBaseUrl();

    // Holds the pending retry, so onPause can drop it; onResume routes again.
    private Handler retryHandler = new Handler();

    /**
     * IntroActivity starts without finish, so this activity stays underneath; coming back to it
     * resumes it and routes again.
     */
    private void routeNext() {

        if (sessionManager.isIntroShown()) {

            startActivity(new Intent(this, IntroActivity.class));
        } else if (sessionManager.getToken() == null) {
            startActivity(new Intent(this, AuthenticationActivity.class));
            finish();
        } else {

            fetchUser();
        }
    }

    public void fetchUser() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetUserDataService getUserDataService = retrofit.create(GetUserDataService.class);
        disposables.add(getUserDataService.getLoggedInUser("Authorization: Bearer " + sessionManager.getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<User>() {
                    @Override
                    public void onNext(User user) {

                        // All fields are stored before HomeActivity starts, so they are already in
                        // PreferencesManager when it opens.
                        sessionManager.setUserId(user.getId());
                        // if user is not in a squad, clear the stored squad id
                        sessionManager.setSquadId(user.getSquad() != null ? user.getSquad().getId() : null);
                        sessionManager.setUsername(user.getUsername());
                        sessionManager.setVerified(user.getIs_verified());
                        sessionManager.setUserCode(user.getCode());
                        sessionManager.setCoins(user.getCoinsInt());
                        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        // on complete

                    }

                    @Override
                    public void onError(Throwable error) {

                        if (error instanceof HttpException) {

                            // Only an exact 500 retries; e.g. a 401 and a 503 both lead to the
                            // login screen.
                            if (((HttpException) error).code() != 500) {

                                startActivity(new Intent(getApplicationContext(), AuthenticationActivity.class));
                                finish();
                            } else {

                                // server error, try again after a short delay
                                retryHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        routeNext();
                                    }
                                }, 5000);
                            }
                        } else {

                            // network error, try again after a short delay
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    routeNext();
                                }
                            }, 5000);
                        }

                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.splash_loading_bar);

        sessionManager = new PreferencesManager(this);

        // Created here but first used from onResume, where routing starts.
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing drops the callbacks of any request still in flight, so none of them starts
        // another activity after this one is destroyed.
        disposables.dispose();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a retry still waiting to fire, so nothing routes while the activity is not in
        // front; onResume routes again.
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, so routing happens on each resume, not only at
        // launch.
        routeNext();
    }
}
