/*
 * Stand-in for Firebase's FirebaseMessagingService (push services are not rebuilt here): each
 * intent delivered to the service is handed on as a RemoteMessage built from its extras.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
