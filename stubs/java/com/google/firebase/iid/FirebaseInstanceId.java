/*
 * Stand-in for Firebase's FirebaseInstanceId (push services are not rebuilt here): hands out a
 * random token made once for this install and kept in its own preferences file.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        store = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new FirebaseInstanceId(context.getApplicationContext());
        }
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).apply();
        }
        return token;
    }
}
