/*
 * Shows the user's email and whether it is verified, lets the user change the address and sends a
 * confirmation code. Every request goes through call(), which delivers success on the main thread,
 * shows ApiCalls.errorMessage on failure and keeps the subscription for onDestroy. A successful
 * update reloads the user. A successful send opens VerifyEmailDialog, which reports back through
 * onDone.
 */
package com.calnetia.pitchinvadersapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Dialogs.VerifyEmailDialog;
import com.calnetia.pitchinvadersapp.Misc.ApiCalls;
import com.calnetia.pitchinvadersapp.Misc.OnDoneListener;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.User;
import com.calnetia.pitchinvadersapp.Network.GetUserDataService;
import com.calnetia.pitchinvadersapp.Network.SendEmailConfirmCodeDataService;
import com.calnetia.pitchinvadersapp.Network.UpdateEmailDataService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's email and whether it is verified: changes the address, sends a confirmation code and
 * takes it in VerifyEmailDialog.
 */
public class EmailActivity extends AppCompatActivity implements OnDoneListener {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PreferencesManager session;
    private TextView emailAddress;
    private TextView emailStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Email");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new PreferencesManager(this);
        emailAddress = findViewById(R.id.email_address);
        emailStatus = findViewById(R.id.email_status);
        final EditText newEmail = findViewById(R.id.new_email);

        // The new address is trimmed. After the server accepts it, the user is fetched again, so
        // the address and status shown come from the server.
        findViewById(R.id.update_email_button).setOnClickListener(v -> call(
                ApiCalls.create(UpdateEmailDataService.class).update(authorization(), newEmail.getText().toString().trim()),
                response -> loadUser()));
        // The dialog opens only after the server has accepted the send request; "verify_email" is
        // its fragment tag.
        findViewById(R.id.send_code_button).setOnClickListener(v -> call(
                ApiCalls.create(SendEmailConfirmCodeDataService.class).send(authorization()),
                response -> new VerifyEmailDialog().show(getSupportFragmentManager(), "verify_email")));
        loadUser();
    }

    /**
     * Reads the token on each call instead of caching it in onCreate.
     */
    private String authorization() {
        return "Authorization: Bearer " + session.getToken();
    }

    /**
     * Runs from onCreate and after a successful address update.
     */
    private void loadUser() {
        call(ApiCalls.create(GetUserDataService.class).getLoggedInUser(authorization()), this::showUser);
    }

    /**
     * Saves the verified flag in the session. A null email shows the setup_email string instead of
     * an empty label.
     */
    private void showUser(User user) {
        session.setVerified(user.getIs_verified());
        emailAddress.setText(user.getEmail() == null ? getString(R.string.setup_email) : user.getEmail());
        emailStatus.setText(user.getIs_verified() ? "Verified" : "Not verified");
    }

    /**
     * Shared by all three requests: onSuccess runs on the main thread, and any failure becomes a
     * long toast. The subscription joins disposables so onDestroy can cancel it.
     */
    private <T> void call(Observable<T> request, Consumer<T> onSuccess) {
        disposables.add(request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onSuccess, error -> Toast.makeText(this, ApiCalls.errorMessage(error), Toast.LENGTH_LONG).show()));
    }

    /**
     * VerifyEmailDialog accepted the code.
     */
    @Override
    public void onDone() {
        // Sets only the label. The user is not fetched again, so the address shown stays as last
        // loaded.
        emailStatus.setText("Verified");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks cannot reach views that are gone.
        disposables.dispose();
    }
}
