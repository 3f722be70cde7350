package com.calnetia.pitchinvadersapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.calnetia.pitchinvadersapp.Notifications.MyFirebaseInstanceIDService;
import com.calnetia.pitchinvadersapp.Notifications.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and Splash's retries. */
public class RulesTest extends AppTest {

    @Test
    public void pushMessagePostsANotificationThatOpensHome() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Kick-off soon").putExtra("message", "Predict now");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Kick-off soon", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Predict now", notification.extras.getString(Notification.EXTRA_TEXT));
        ShadowPendingIntent opens = shadowOf(notification.contentIntent);
        assertEquals(HomeActivity.class.getName(), opens.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refreshedPushTokenIsStored() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("FIREBASE_TOKEN", null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored);
        assertTrue(stored.length() > 0);
    }

    @Test
    public void splashRetriesAServerErrorAfterFiveSeconds() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            System.setProperty("api.base.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
            prefs().edit().putBoolean("intro_show", false).putString("token", "t").commit();
            SplashActivity splash = start(SplashActivity.class);
            waitFor("the first answers", () -> requests.get() == 1);
            // The server counts a request before it answers: wait until Splash has had the answer.
            waitFor("the retry to be scheduled", () -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 5000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor("the retries", () -> requests.get() == 2);
            assertNull(shadowOf(splash).peekNextStartedActivity());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void splashRetriesANetworkFailureUntilTheServerAnswers() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        System.setProperty("api.base.url", "http://127.0.0.1:" + port + "/");
        server.stop();
        server = ApiServer.withDefaultSeed(port);
        prefs().edit().putBoolean("intro_show", false).putString("token", server.tokenFor("u1")).commit();
        SplashActivity splash = start(SplashActivity.class);
        long failed = System.currentTimeMillis() + 1000;
        waitFor("the failed attempts", () -> System.currentTimeMillis() > failed);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        server.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HomeActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }
}
