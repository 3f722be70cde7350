package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiCalls;

import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.Token;
import com.calnetia.pitchinvadersapp.pager.AuthPagerAdapter;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Sign-in screen: the login and sign-up pages in tabs.
 */
public class AuthenticationActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The login page's Twitter sign-in; the kit delivers its result to this screen. */
    public final TwitterAuthClient twitterAuthClient = new TwitterAuthClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        ViewPager pager = findViewById(R.id.auth_pager);
        pager.setAdapter(new AuthPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.auth_tabs);
        tabs.setupWithViewPager(pager);
    }

    /**
     * Runs a login or sign-up request of either page; a failure shows the server's error.
     */
    public void signIn(Observable<Token> request) {
        disposables.add(request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onSignedIn,
                        error -> Toast.makeText(this, ApiCalls.errorMessage(error), Toast.LENGTH_LONG).show()));
    }

    /**
     * Stores the token and restarts at SplashActivity in a cleared task; Splash loads the user and
     * opens home.
     */
    private void onSignedIn(Token token) {
        new PreferencesManager(this).setToken(token.getToken());
        Intent splash = new Intent(this, SplashActivity.class);
        splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(splash);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
