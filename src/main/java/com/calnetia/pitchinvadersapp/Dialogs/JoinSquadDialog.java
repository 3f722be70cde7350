package com.calnetia.pitchinvadersapp.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.OnDoneListener;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.Squad;
import com.calnetia.pitchinvadersapp.Network.JoinSquadDataService;
import com.calnetia.pitchinvadersapp.R;

import d.n;

import org.json.JSONObject;

/**
 * Asks for a squad code and joins that squad on the server. The host activity must implement
 * OnDoneListener, which is told once the join succeeds.
 */
public class JoinSquadDialog extends DialogFragment {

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
        final View dialogView = inflater.inflate(R.layout.dialog_join_squad, null);
        builder.b(dialogView)
                .a(R.string.join, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The code is trimmed; an empty code is still sent.
                        String squadCode = ((EditText) getDialog().findViewById(R.id.squad_code))
                                .getText().toString().trim();
                        joinSquad(squadCode);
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

    public void joinSquad(String squadCode) {
        // Builds a new service from the configured base URL on every call.
        JoinSquadDataService service = new n.a_2()
                .a(baseUrl)
                .a(d.a.a.h.a())
                .a(d.b.a.a_2.a())
                .a()
                .a(JoinSquadDataService.class);

        // The subscription is added to disposables, which onCreateDialog creates, so this must not
        // run before the dialog is built.
        disposables.a(
                service.joinSquad("Authorization: Bearer " + userPrefs.getToken(), squadCode)
                        .a(b.b.a.b.a_2.a())
                        .b(b.b.h.a_2.a())
                        .c(new b.b.f.a_2() {
                            @Override
                            public void j_() {
                            }

                            // Saves the joined squad id before notifying the listener, so the host
                            // already sees it.
                            public void onSquadJoined(Squad squad) {
                                userPrefs.setSquadId(squad.getId());
                                Toast.makeText(activity, "You are now a part of " + squad.getName(), Toast.LENGTH_LONG).show();
                                listener.onDone();
                            }

                            @Override
                            public void a(Throwable error) {
                                // Only a 401 whose body is JSON with an "errors" string shows the
                                // server's text and returns. A parse failure, another status or
                                // another error type ends in the generic message.
                                if (error instanceof d.h) {
                                    if (((d.h) error).a() == 401) {
                                        try {
                                            JSONObject jObjError = new JSONObject(((d.h) error).c().f().f());
                                            Toast.makeText(activity, jObjError.getString("errors"), Toast.LENGTH_LONG).show();
                                            return;
                                        } catch (Exception e) {
                                            Log.wtf("FAILED TO JOIN SQUAD => ", e.getMessage());
                                        }
                                    } else {
                                        Log.wtf("FAILED TO JOIN SQUAD => ", ((d.h) error).b());
                                    }
                                }
                                Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                            }

                            // Hands each emitted item to the typed handler
                            @Override
                            public void a_(Object item) {
                                onSquadJoined((Squad) item);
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
