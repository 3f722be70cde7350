/*
 * Shows the logged-in user's coin balance and invite code, and redeems a friend's code for coins.
 * loadUser runs from onCreate and again after each successful redeem. Its answer goes to showUser,
 * which fills both labels and saves the coin count in PreferencesManager. session and the two
 * labels must be set in onCreate before the first loadUser. Every request joins one
 * CompositeDisposable that onDestroy disposes.
 */
package com.calnetia.pitchinvadersapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiCalls;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.User;
import com.calnetia.pitchinvadersapp.Network.GetUserDataService;
import com.calnetia.pitchinvadersapp.Network.RedeemInviteeCodeDataService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The coin balance and the user's own invite code; redeems a friend's code for coins.
 */
public class CoinsActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created in onCreate, and read for the token on every request.
     */
    private PreferencesManager session;
    private TextView balance;
    private TextView inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coins);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Coins");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new PreferencesManager(this);
        balance = findViewById(R.id.coins_balance);
        inviteCode = findViewById(R.id.invite_code);
        final EditText friendCode = findViewById(R.id.invitee_code);

        // The friend's code is trimmed before it is sent. On success the user is fetched again
        // instead of adjusting the balance here, so the screen shows the server's count. Errors go
        // through ApiCalls.errorMessage, which shows the server's text only for a 401.
        findViewById(R.id.redeem_button).setOnClickListener(v -> disposables.add(
                ApiCalls.create(RedeemInviteeCodeDataService.class)
                        .redeem("Authorization: Bearer " + session.getToken(), friendCode.getText().toString().trim())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(response -> loadUser(),
                                error -> Toast.makeText(this, ApiCalls.errorMessage(error), Toast.LENGTH_LONG).show())));
        // The first fetch fills both the balance and the invite code.
        loadUser();
    }

    private void loadUser() {
        disposables.add(ApiCalls.create(GetUserDataService.class)
                .getLoggedInUser("Authorization: Bearer " + session.getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::showUser,
                        error -> Toast.makeText(this, ApiCalls.errorMessage(error), Toast.LENGTH_LONG).show()));
    }

    private void showUser(User user) {
        // Keeps the stored coin count in step with the count the server just reported.
        session.setCoins(user.getCoinsInt());
        // A user with 25 coins reads "25 coins".
        balance.setText(user.getCoins() + " coins");
        inviteCode.setText("Your invite code: " + user.getCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
