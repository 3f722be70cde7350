package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.Token;
import com.calnetia.pitchinvadersapp.pager.AuthPagerAdapter;

/**
 * Sign-in screen: the login and sign-up pages in tabs.
 */
public class AuthenticationActivity extends AppCompatActivity {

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
     * Stores the token and restarts at SplashActivity in a cleared task; Splash loads the user and
     * opens home.
     */
    public void onSignedIn(Token token) {
        new PreferencesManager(this).setToken(token.getToken());
        Intent splash = new Intent(this, SplashActivity.class);
        splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(splash);
    }
}
