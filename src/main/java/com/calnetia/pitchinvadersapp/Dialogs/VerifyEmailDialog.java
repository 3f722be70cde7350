/*
 * Shows a dialog where the user types the code sent to their email, then asks the server to verify
 * it using the stored token. onAttach keeps the host activity as Context and OnDoneListener, and
 * onCreateDialog uses it to set up preferences and the disposable container. verifyEmail runs the
 * request on the io scheduler and handles the reply on the main thread. A success marks the user
 * as verified in preferences and notifies the host without showing a toast.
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

import retrofit2.Retrofit;

import org.json.JSONObject;

public class VerifyEmailDialog extends DialogFragment {
    /**
     * Holds the verification subscription. It is created in onCreateDialog, which has to run
     * before verifyEmail.
     */
    private CompositeDisposable disposables;
    /**
     * The host activity, notified only after the verified flag has been saved.
     */
    private OnDoneListener listener;
    private String baseUrl = new ApiConfig().getBaseUrl();
    Activity activity;
    PreferencesManager userPrefs;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        userPrefs = new PreferencesManager(activity);
        disposables = new CompositeDisposable();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_verify_email, null);
        builder.setView(dialogView)
                .setPositiveButton(R.string.verify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The code is trimmed before sending; an empty code is still sent.
                        String verifyCode = ((EditText) getDialog().findViewById(R.id.email_verify_code))
                                .getText().toString().trim();
                        verifyEmail(verifyCode);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog without verifying anything.
                        getDialog().cancel();
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void verifyEmail(String verifyCode) {
        // A new client per call, with the RxJava2 adapter for observable results and Gson for
        // decoding the SimpleAPIResponse body.
        VerifyEmailDataService service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(VerifyEmailDataService.class);

        // The network work is done on an io thread, while the callbacks run on the main thread so
        // that toasts and the listener can be used.
        disposables.add(
                service.verify("Authorization: Bearer " + userPrefs.getToken(), verifyCode)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<SimpleAPIResponse>() {
                            @Override
                            public void onComplete() { }

                            // Any successful reply counts as verified: the response body is not
                            // inspected before the flag is set.
                            public void onVerified(SimpleAPIResponse note) {
                                userPrefs.setVerified(true);
                                listener.onDone();
                            }

                            @Override
                            public void onError(Throwable error) {
                                // Unlike the squad dialogs, a 401 reads the "message" key from the
                                // JSON error body. If the body can't be parsed, the failure is
                                // swallowed without logging. Every other error, HTTP or not, ends
                                // at the generic toast with nothing logged.
                                if (error instanceof HttpException) {
                                    if (((HttpException) error).code() == 401) {
                                        try {
                                            JSONObject jObjError = new JSONObject(((HttpException) error).response().errorBody().string());
                                            Toast.makeText(activity, jObjError.getString("message"), Toast.LENGTH_LONG).show();
                                            return;
                                        } catch (Exception ignored) {}
                                    }
                                }
                                Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                            }

                            // Hands each emitted item to its handler
                            @Override
                            public void onNext(SimpleAPIResponse item) {
                                // Only route to onVerified, which is not an observer callback
                                // itself.
                                onVerified(item);
                            }
                        })
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            // Attaching to an activity that does not implement OnDoneListener throws straight
            // away, naming that activity.
            listener = (OnDoneListener) activity;
        } catch (ClassCastException error) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnDoneListener");
        }
    }
}
