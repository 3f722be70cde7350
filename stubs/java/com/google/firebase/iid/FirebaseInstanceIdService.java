/*
 * Stand-in for Firebase's FirebaseInstanceIdService (push services are not rebuilt here): a start
 * of the service tells the app that the install's token is (re)issued.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.init(this);
    }

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
