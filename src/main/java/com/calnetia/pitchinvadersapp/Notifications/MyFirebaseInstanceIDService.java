/*
 * Stores the Firebase instance token in the default shared preferences under FIREBASE_TOKEN
 * whenever Firebase reports a refresh, where it can be read later.
 */
package com.calnetia.pitchinvadersapp.Notifications;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh(){
        String freshFirebaseToken = FirebaseInstanceId.getInstance().getToken();

        SharedPreferences appDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // apply writes asynchronously and replaces any earlier token kept under the same key.
        appDefaultPreferences.edit().putString("FIREBASE_TOKEN", freshFirebaseToken).apply();
    }
}
