/*
 * Shows a dialog that asks for a squad name and, when the positive button is pressed, asks the
 * server to create a squad for the signed-in user. onAttach has to run first: it keeps the host
 * activity and casts it to OnDoneListener, and onCreateDialog then builds the preferences wrapper
 * and the disposable container from that activity. createSquad sends the request on the io
 * scheduler using the stored token and handles the reply on the main thread. On success it saves
 * the new squad id and notifies the host; on failure it shows a toast.
 */
package com.calnetia.pitchinvadersapp.Dialogs;

import io.reactivex.observers.DisposableObserver;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.HttpException;
import android.support.v7.app.AlertDialog;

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
import com.calnetia.pitchinvadersapp.Network.CreateSquadDataService;
import com.calnetia.pitchinvadersapp.R;

import retrofit2.Retrofit;

import org.json.JSONObject;

public class CreateSquadDialog extends DialogFragment {

    /**
     * Holds the subscription from each createSquad call. It is only created in onCreateDialog, so
     * createSquad depends on the dialog having been built first.
     */
    private CompositeDisposable disposables;
    /**
     * The host activity seen as a listener, set in onAttach and called once the server has
     * returned the new squad.
     */
    private OnDoneListener listener;
    /**
     * Read from ApiConfig once, when this fragment object is constructed.
     */
    private String baseUrl = new ApiConfig().getBaseUrl();
    Activity activity;
    PreferencesManager userPrefs;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // activity is already set here because the fragment lifecycle runs onAttach before
        // onCreateDialog.
        userPrefs = new PreferencesManager(activity);
        disposables = new CompositeDisposable();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies its own container once setView
        // is called.
        final View dialogView = inflater.inflate(R.layout.dialog_create_squad, null);
        builder.setView(dialogView)
                .setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The field is looked up through getDialog() at click time and trimmed, so
                        // surrounding spaces are dropped; an empty name is still sent to the
                        // server.
                        String squadName = ((EditText) getDialog().findViewById(R.id.squad_name))
                                .getText().toString().trim();
                        createSquad(squadName);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only dismisses the dialog, with no request sent and no
                        // preferences changed.
                        getDialog().cancel();
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void createSquad(String squadName) {
        // A new Retrofit client is built on every call. The RxJava2 adapter lets the service
        // return an observable stream, and Gson turns the response body into a Squad.
        CreateSquadDataService service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CreateSquadDataService.class);

        // subscribeOn(io) keeps the network call off the main thread whatever its position in the
        // chain. observeOn(mainThread) delivers the callbacks on the UI thread, where toasts and
        // the listener can be used.
        disposables.add(
                service.createSquad("Authorization: Bearer " + userPrefs.getToken(), squadName)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Squad>() {
                            // Left empty because all the work happens per item in onNext.
                            @Override
                            public void onComplete() {
                            }

                            // The squad id is saved before onDone runs, so the host already finds
                            // the new id in preferences when it is notified.
                            public void onSquadCreated(Squad squad) {
                                userPrefs.setSquadId(squad.getId());
                                Toast.makeText(activity, "Your new squad has been created\nInvite your friends to join", Toast.LENGTH_LONG).show();
                                listener.onDone();
                            }

                            @Override
                            public void onError(Throwable error) {
                                // Only a 401 shows the server's own text: the error body is parsed
                                // as JSON, its "errors" string is toasted, and return skips the
                                // generic toast. If the body can't be read or has no "errors" key,
                                // the exception is logged and control falls through. Other HTTP
                                // codes log the status message. Errors that are not HTTP errors,
                                // such as a network failure, go straight to the generic toast.
                                if (error instanceof HttpException) {
                                    if (((HttpException) error).code() == 401) {
                                        try {
                                            JSONObject jObjError = new JSONObject(((HttpException) error).response().errorBody().string());
                                            Toast.makeText(activity, jObjError.getString("errors"), Toast.LENGTH_LONG).show();
                                            return;
                                        } catch (Exception e) {
                                            Log.wtf("FAILED TO CREATE SQUAD => ", e.getMessage());
                                        }
                                    } else {
                                        Log.wtf("FAILED TO CREATE SQUAD => ", ((HttpException) error).message());
                                    }
                                }
                                Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                            }

                            // Hands each emitted item to its handler
                            @Override
                            public void onNext(Squad item) {
                                // onSquadCreated is not an observer callback itself, so this is
                                // the only path that runs it.
                                onSquadCreated(item);
                            }
                        })
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for preferences, inflation and toasts.
        this.activity = activity;
        try {
            // A host activity that does not implement OnDoneListener fails here at attach time,
            // with a message naming the activity, rather than later after the squad has been
            // created.
            listener = (OnDoneListener) activity;
        } catch (ClassCastException error) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnDoneListener");
        }
    }
}
