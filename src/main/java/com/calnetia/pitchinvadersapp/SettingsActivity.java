/*
 * Shows the signed-in user's account details and links each settings card to the screen that edits
 * it. onCreate binds the views and card listeners, then loadUserData fetches the user on an io
 * thread and delivers it on the main thread to onUserLoaded. onUserLoaded stores the coin count in
 * PreferencesManager, then showUser fills the text views. onResume loads again, so values edited
 * on another screen show on return. Failed loads go to handleError's five-second retry, and
 * onDestroy cancels that retry and disposes every request held in the shared CompositeDisposable.
 */
package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.User;
import com.calnetia.pitchinvadersapp.Network.GetUserDataService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SettingsActivity extends AppCompatActivity {

    TextView emailText;
    TextView locationText;
    TextView favClubText;
    TextView coinsText;
    PreferencesManager sessionManager;
    CardView emailStatusCard;
    CardView favClubCard;
    CardView passwordCard;
    CardView locationCard;
    CardView logoutCard;
    CardView usernameCard;
    CardView socialCard;
    CardView deleteCard;
    CardView coinsCard;
    /**
     * Holds each request subscription from loadUserData so onDestroy can cancel them all at once;
     * created in onCreate, so loadUserData must not run before it.
     */
    private CompositeDisposable disposables;
    private String baseUrl = new ApiConfig().getBaseUrl();
    /**
     * Created when the activity is built on the main thread, so retries posted here run
     * loadUserData on that thread, where views may be touched.
     */
    private Handler retryHandler = new Handler();

    /**
     * Any failure of the user request, HTTP or network, sends the same request again five seconds
     * later. A newer failure replaces a retry still pending, so the loads from onCreate and each
     * onResume make one chain. It repeats until one succeeds or onDestroy drops it.
     */
    private void handleError(Throwable error) {
        retryHandler.removeCallbacksAndMessages(null);
        retryHandler.postDelayed(() -> loadUserData(), 5000);
    }

    /**
     * The coin count is saved before the views update, so the stored count and the shown text come
     * from the same response.
     */
    private void onUserLoaded(User user) {
        sessionManager.setCoins(user.getCoinsInt());
        showUser(user);
    }

    public void loadUserData() {

        // A new Retrofit client and service are built on every call, retries included, and the
        // token is read from PreferencesManager each time, so a token changed elsewhere is used on
        // the next load.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetUserDataService getUserDataService = retrofit.create(GetUserDataService.class);
        // subscribeOn puts the network call on the io scheduler and observeOn brings both
        // callbacks back to the main thread, so they may update views; adding to disposables lets
        // onDestroy stop them.
        disposables.add(getUserDataService.getLoggedInUser("Authorization: Bearer " + sessionManager.getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(user -> onUserLoaded(user), error -> handleError(error))
        );
    }

    /**
     * Email, country and club each fall back to a setup prompt resource when null, so an unset
     * field reads as a prompt instead of blank.
     */
    public void showUser(User user) {

        if (user.getEmail() == null) {
            emailText.setText(R.string.setup_email);
        } else {

            emailText.setText(user.getEmail());
        }

        if (user.getCountry() == null) {
            locationText.setText(R.string.setup_coountry);
        } else {

            locationText.setText(user.getCountry());
        }

        if (user.getClub() == null) {
            favClubText.setText(R.string.setup_club);
        } else {

            favClubText.setText(user.getClub().getName());
        }

        // The unit is appended as text, e.g. a coin value of 25 shows as "25 coins".
        String coins = user.getCoins() + " coins";
        coinsText.setText(coins);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sessionManager = new PreferencesManager(this);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created before loadUserData runs at the end of onCreate, since that call adds to it
        // straight away.
        disposables = new CompositeDisposable();

        locationText = findViewById(R.id.location);
        favClubText = findViewById(R.id.fav_club_text);
        emailText = findViewById(R.id.email);
        coinsText = findViewById(R.id.coins);

        favClubCard = findViewById(R.id.change_fav_club_card);
        passwordCard = findViewById(R.id.change_password_card);
        emailStatusCard = findViewById(R.id.email_status_card);
        emailStatusCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), EmailActivity.class));
            }
        });
        passwordCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PasswordActivity.class));
            }
        });
        locationCard = findViewById(R.id.location_card);
        locationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LocationActivity.class));
            }
        });
        logoutCard = findViewById(R.id.logout_card);
        logoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout user
                LoginManager.getInstance().logOut();
                // Prefs are cleared after the Facebook session ends, so the stored session data
                // goes along with the Facebook login.
                sessionManager.clear();
                Intent intent = new Intent(getApplicationContext(), AuthenticationActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the task, this one included,
                // so Back from the login screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        favClubCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), FavClubActivity.class));
            }
        });
        usernameCard = findViewById(R.id.change_username_card);
        usernameCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), UsernameActivity.class));
            }
        });

        socialCard = findViewById(R.id.change_social_card);
        socialCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SocialActivity.class));
            }
        });

        deleteCard = findViewById(R.id.delete_card);
        deleteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DeleteActivity.class));
            }
        });

        coinsCard = findViewById(R.id.coins_card);
        coinsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CoinsActivity.class));
            }
        });


        // Because onResume always follows onCreate, a fresh start sends two user requests; each
        // result is handled the same way.
        loadUserData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending retry is removed before disposing, so no new request starts once the
        // activity is gone; disposing then drops callbacks from requests still in flight.
        retryHandler.removeCallbacksAndMessages(null);
        disposables.dispose();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the front, e.g. after EmailActivity or
        // FavClubActivity closes, so edits made there show here.
        loadUserData();
    }
}
