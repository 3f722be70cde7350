/*
 * Covers the push message and token services and the timed retries of failed loads on the splash,
 * list screens, home tabs and player screen. Before each test the RxJava io scheduler is replaced
 * by one that counts every task it starts and every one still running, using a cached thread pool.
 * settle waits for the running count to reach zero, and advance moves the main looper's clock and
 * then settles, so a test can step time and see which requests went out. failEveryRequest starts a
 * local HTTP server that records each path and answers 500. assertNothingStartsOnceClosed destroys
 * a screen and checks that no io task starts within one retry period.
 */
package com.calnetia.pitchinvadersapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calnetia.pitchinvadersapp.Notifications.MyFirebaseInstanceIDService;
import com.calnetia.pitchinvadersapp.Notifications.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and the retries of failed loads. */
public class RulesTest extends AppTest {
    /**
     * Paths that reached the failing server, in arrival order; the list is synchronized because
     * the HTTP server's threads add to it while the test thread reads and clears it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer failing;
    /** Requests started on the io scheduler, and those whose answer has not yet been handed on. */
    private final AtomicInteger started = new AtomicInteger();
    private final AtomicInteger inFlight = new AtomicInteger();
    /**
     * Runs the counted io tasks and is shut down after each test.
     */
    private final ExecutorService io = Executors.newCachedThreadPool();

    @Before
    public void countRequestsInFlight() {
        // Both counters rise before the task is handed to the pool, so a settle called straight
        // after scheduling already sees it in flight.
        Scheduler counted = Schedulers.from(task -> {
            started.incrementAndGet();
            inFlight.incrementAndGet();
            io.execute(() -> {
                try {
                    task.run();
                } finally {
                    // Decremented in finally, so a task that throws still leaves the count;
                    // otherwise settle would keep waiting on it.
                    inFlight.decrementAndGet();
                }
            });
        });
        // While the hook is set, Schedulers.io() returns the counted scheduler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> counted);
    }

    @After
    public void stopFailing() {
        // Reset before the pool shuts down, so no later test gets a scheduler backed by a dead
        // pool.
        RxJavaPlugins.reset();
        io.shutdownNow();
        if (failing != null) {
            failing.stop(0);
        }
    }

    @Test
    public void pushMessagePostsANotificationThatOpensHome() {
        // The title and message extras become the notification's title and text, and its content
        // intent opens the home screen.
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
        // The token stored under FIREBASE_TOKEN must equal the one FirebaseInstanceId reports and
        // must not be empty.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored);
        assertTrue(stored.length() > 0);
    }

    @Test
    public void splashRetriesAServerErrorAfterFiveSecondsWhileShown() throws Exception {
        failEveryRequest();
        // With the intro off and a token set, the splash routes through a request; the first one
        // fails, one retry goes out after 5000 ms and no screen starts.
        prefs().edit().putBoolean("intro_show", false).putString("token", "t").commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        assertEquals(1, requests.size());
        advance(5000);
        assertEquals(2, requests.size());
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        // Leaving the screen drops the pending retry; coming back routes again.
        splash.pause();
        // No request is sent while the screen is paused; on resume the third goes out without a
        // five-second wait.
        advance(5000);
        assertEquals(2, requests.size());
        splash.resume();
        settle();
        assertEquals(3, requests.size());
    }

    @Test
    public void listScreensRetryAFailedLoadAfterFiveSecondsUntilClosed() throws Exception {
        failEveryRequest();
        prefs().edit().putString("token", "t").commit();
        for (Class<? extends Activity> screen : Arrays.asList(FavClubActivity.class, LocationActivity.class, SettingsActivity.class)) {
            // Each screen loads on creation. Right after the failure none is retrying yet, the
            // next 5000 ms bring exactly one request, and after closing no io task starts.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            settle();
            assertEquals(screen.getSimpleName() + " waits before it retries", 0, inFlight.get());
            // Cleared after the first failure so only the retry is counted.
            requests.clear();
            advance(5000);
            assertEquals(screen.getSimpleName(), 1, requests.size());
            assertNothingStartsOnceClosed(controller, 5000);
        }
    }

    @Test
    public void tabsRetryInOneChainEachUntilTheirScreenCloses() throws Exception {
        failEveryRequest();
        signIn("u1", "s1", true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Pausing and resuming once must not start a second retry chain; after one period each of
        // the three tab paths appears exactly once.
        home.pause().resume();
        settle();
        requests.clear();
        advance(5000);
        for (String path : Arrays.asList("/matches/upcoming", "/squad", "/user")) {
            assertEquals(path, 1, Collections.frequency(requests, path));
        }
        // With three paths counted once each, at most two requests are left for the rankings load,
        // whose paths aren't listed.
        assertTrue("one rankings load: " + requests, requests.size() <= 5);
        assertNothingStartsOnceClosed(home, 5000);

        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("id", "u2")).setup();
        settle();
        requests.clear();
        // The player screen retries after 3000 ms and sends two requests each time.
        advance(3000);
        assertEquals(2, requests.size());
        assertNothingStartsOnceClosed(player, 3000);
    }

    @Test
    public void splashRetriesANetworkFailureUntilTheServerAnswers() throws Exception {
        int port;
        // A free port is found by opening and closing a loopback socket; the app points there
        // before anything listens, so its first attempts fail at the network level.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        System.setProperty("api.base.url", "http://127.0.0.1:" + port + "/");
        server.stop();
        server = ApiServer.withDefaultSeed(port);
        prefs().edit().putBoolean("intro_show", false).putString("token", server.tokenFor("u1")).commit();
        SplashActivity splash = start(SplashActivity.class);
        // Lets about a second of real time pass while those attempts fail.
        long failed = System.currentTimeMillis() + 1000;
        waitFor("the failed attempts", () -> System.currentTimeMillis() > failed);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        server.start();
        // Starting the server on that port and idling five seconds of looper time lets the next
        // retry reach it and route to home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HomeActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    private void assertNothingStartsOnceClosed(ActivityController<? extends Activity> screen, long retryMillis) {
        screen.pause().stop().destroy();
        // The count of started tasks is read after destroy, so only tasks begun during the retry
        // period count against the screen.
        int before = started.get();
        advance(retryMillis);
        assertEquals(screen.get().getClass().getSimpleName() + " closed", before, started.get());
    }

    /** Points the app at a server that answers every request with a 500 and notes its path. */
    private void failEveryRequest() throws IOException {
        // Binds loopback port 0 to get a free port; a response length of -1 sends the 500 with no
        // body.
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    /** Waits until every request sent has been answered and the answer has reached its screen. */
    private void settle() {
        waitFor("the answers", () -> inFlight.get() == 0);
    }

    /** Moves the clock on, so that retries due by then go out, and settles their answers. */
    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }
}
