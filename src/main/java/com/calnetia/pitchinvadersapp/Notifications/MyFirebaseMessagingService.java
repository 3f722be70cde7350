/*
 * Turns each incoming Firebase message into a system notification that opens HomeActivity when
 * tapped. onMessageReceived first fetches the notification manager into a field, then creates the
 * channel on Android O and later, and createNotificationChannel depends on that field having been
 * set. The title and text come from the message's data entries, not from its notification payload.
 */
package com.calnetia.pitchinvadersapp.Notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calnetia.pitchinvadersapp.HomeActivity;
import com.calnetia.pitchinvadersapp.R;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Assigned in onMessageReceived just before createNotificationChannel reads it; stays null
     * until the first message arrives.
     */
    private NotificationManager notificationManager;

    private void createNotificationChannel(){
        String channelName = getString(R.string.notifications_admin_channel_name);
        String channelDescription = getString(R.string.notifications_admin_channel_description);

        // The id "pia_channel" must match the one given to the NotificationCompat builder below.
        // Creating a channel that already exists does not add a second one, so this runs for every
        // message.
        NotificationChannel adminChannel = new NotificationChannel("pia_channel", channelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(channelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(getResources().getColor(R.color.scheme_pink_darker));
        adminChannel.enableVibration(true);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Intent notificationIntent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP closes activities above an existing HomeActivity instead of stacking another
        // copy on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is used for every message, and FLAG_ONE_SHOT lets the intent be sent only
        // once.
        PendingIntent resultIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Random random = new Random();
        // The id is drawn from 0 to 59999, so separate messages usually get separate
        // notifications. If two messages draw the same number, the later one replaces the earlier.
        int notificationId = random.nextInt(60000);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels only exist from API 26; on older versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "pia_channel")
                        .setSmallIcon(R.drawable.pitch_invaders_app_notifications_icon)
                        .setContentText(remoteMessage.getData().get("message"))
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(resultIntent);
        // Posted under the random id, so each message normally appears as its own notification.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

}
