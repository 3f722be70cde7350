package com.calnetia.pitchinvadersapp.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.OnDoneListener;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;
import com.calnetia.pitchinvadersapp.Network.VerifyEmailDataService;
import com.calnetia.pitchinvadersapp.R;

import d.n;

import org.json.JSONObject;

/**
 * Asks for the email verification code and sends it to the server. The host activity must
 * implement OnDoneListener, which is told once verification succeeds.
 */
public class VerifyEmailDialog extends DialogFragment {
    private b.b.b.a_2 disposables;
    private OnDoneListener listener;
    private String baseUrl = new ApiConfig().getBaseUrl();
    Activity activity;
    PreferencesManager userPrefs;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the activity stored in onAttach, so this only works after attach.
        userPrefs = new PreferencesManager(activity);
        disposables = new b.b.b.a_2();
        android.support.v7.app.c_2.a_2 builder = new android.support.v7.app.c_2.a_2(activity, R.style.MyDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_verify_email, null);
        builder.b(dialogView)
                .a(R.string.verify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The code is trimmed; an empty code is still sent.
                        String verifyCode = ((EditText) getDialog().findViewById(R.id.email_verify_code))
                                .getText().toString().trim();
                        verifyEmail(verifyCode);
                    }
                })
                .b(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });

        // Create the AlertDialog object and return it
        return builder.b();
    }

    public void verifyEmail(String verifyCode) {
        VerifyEmailDataService service = new n.a_2()
                .a(baseUrl)
                .a(d.a.a.h.a())
                .a(d.b.a.a_2.a())
                .a()
                .a(VerifyEmailDataService.class);

        // The subscription is added to disposables, which onCreateDialog creates, so this must not
        // run before the dialog is built.
        disposables.a(
                service.verify("Authorization: Bearer " + userPrefs.getToken(), verifyCode)
                        .a(b.b.a.b.a_2.a())
                        .b(b.b.h.a_2.a())
                        .c(new b.b.f.a_2() {
                            @Override
                            public void j_() { }

                            public void onVerified(SimpleAPIResponse note) {
                                // The flag is set before the listener runs, so the host already
                                // sees the user as verified.
                                userPrefs.setVerified(true);
                                listener.onDone();
                            }

                            @Override
                            public void a(Throwable error) {
                                // Unlike the squad dialogs, the 401 body is read for a "message"
                                // key. Parse failures are dropped silently, and nothing is logged
                                // for other errors; all of them end in the generic message.
                                if (error instanceof d.h) {
                                    if (((d.h) error).a() == 401) {
                                        try {
                                            JSONObject jObjError = new JSONObject(((d.h) error).c().f().f());
                                            Toast.makeText(activity, jObjError.getString("message"), Toast.LENGTH_LONG).show();
                                            return;
                                        } catch (Exception ignored) {}
                                    }
                                }
                                Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                            }

                            // Hands each emitted item to the typed handler
                            @Override
                            public void a_(Object item) {
                                onVerified((SimpleAPIResponse) item);
                            }
                        })
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            listener = (OnDoneListener) activity;
        } catch (ClassCastException error) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnCompleteListener");
        }
    }
}
