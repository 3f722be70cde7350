/*
 * Deletes the account in two steps. One button asks the server to email a confirmation code, and
 * the other sends the trimmed code together with the token. When the delete succeeds, the stored
 * session is cleared and SplashActivity starts in a new, cleared task. Both requests reuse one
 * Authorization value built in onCreate, and onDestroy disposes any request still pending.
 */
package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiCalls;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Network.ConfirmDeleteDataService;
import com.calnetia.pitchinvadersapp.Network.SendDeleteConfirmCodeDataService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Deletes the account with a code the server emails: on success the stored session is cleared and
 * the app starts again at SplashActivity.
 */
public class DeleteActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Delete account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final PreferencesManager session = new PreferencesManager(this);
        // Built once from the token stored when the screen opened; both buttons send this same
        // value.
        final String authorization = "Authorization: Bearer " + session.getToken();
        final EditText code = findViewById(R.id.delete_code);

        // Success here only shows a toast. The delete button below sends its request on its own,
        // whatever this one did.
        findViewById(R.id.send_delete_code_button).setOnClickListener(v -> disposables.add(
                ApiCalls.create(SendDeleteConfirmCodeDataService.class).send(authorization)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(response -> Toast.makeText(this, "A confirmation code is on its way to your email", Toast.LENGTH_LONG).show(),
                                error -> Toast.makeText(this, ApiCalls.errorMessage(error), Toast.LENGTH_LONG).show())));
        findViewById(R.id.delete_button).setOnClickListener(v -> disposables.add(
                ApiCalls.create(ConfirmDeleteDataService.class).delete(authorization, code.getText().toString().trim())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(response -> {
                            // Clearing comes before startActivity, so the restarted app reads the
                            // cleared preferences.
                            session.clear();
                            Intent splash = new Intent(this, SplashActivity.class);
                            // CLEAR_TASK together with NEW_TASK removes every activity in the
                            // task, so Back from Splash cannot return to this or any earlier
                            // signed-in screen.
                            splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(splash);
                        }, error -> Toast.makeText(this, ApiCalls.errorMessage(error), Toast.LENGTH_LONG).show())));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the answers of pending requests so they cannot touch a destroyed screen or start
        // Splash after it.
        disposables.dispose();
    }
}
