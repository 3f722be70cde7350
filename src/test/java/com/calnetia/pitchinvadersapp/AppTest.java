/*
 * Base for screen tests under Robolectric. Each test starts a new ApiServer, publishes its base
 * URL as the api.base.url system property and stops it afterwards. The helpers seed preferences
 * for a signed-in user, build activities through full setup, drive views, and read toasts and
 * visible text. Replies arrive over real HTTP on other threads, so assertions wait in waitFor,
 * which idles the main looper until a condition holds or 15 seconds pass.
 */
package com.calnetia.pitchinvadersapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the API stand-in on 127.0.0.1, as the app is
 * joined: real views, real HTTP, answers delivered on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for every test, started before its base URL is read below.
        server = ApiServer.withDefaultSeed(0).start();
        // Set before any screen is built in the test.
        System.setProperty("api.base.url", server.baseUrl());
        // Registers these providers in the test application, so Picasso and the Facebook SDK they
        // set up are ready before screens use them.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("521SP", Context.MODE_PRIVATE);
    }

    /** What Splash leaves behind for a signed-in user who has seen the intro. */
    protected void signIn(String userId, String squadId, boolean verified) {
        // Writes the preferences directly. commit() is synchronous, so the values are in place
        // before the next start(). The token is one the running server issued for userId.
        prefs().edit().putBoolean("intro_show", false).putString("token", server.tokenFor(userId))
                .putString("user_id", userId).putString("squad_id", squadId).putBoolean("verified", verified).commit();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // requests made in onCreate are already sent when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs main-thread work the click posted; network answers may still come later,
        // which waitFor covers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a list row the way a finger does, through the list's item-touch listener. */
    protected static void tapRow(RecyclerView list, int position) {
        // The row must be laid out first, or findViewByPosition returns null.
        waitFor("row " + position, () -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // A row at left 0 with width 1080 gives x = 540, its centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN, then an UP 10 ms later at the same point, forms the tap that the item-touch
        // listener sees.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // -1 means no adapter has been set yet, which differs from an empty list's 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Selects a menu item through the activity, as a tap in the options menu does. */
    protected static void menu(Activity activity, int itemId) {
        // The shadow selects the item without opening the menu; the idle then runs what the
        // selection posted.
        shadowOf(activity).clickMenuItem(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T next(Activity activity, Class<T> screen) {
        Intent intent = nextScreen(activity);
        // Fails the test if another screen was started. The same intent is reused, so its extras
        // reach the new screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        // 15 000 ms deadline measured from the first check.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Idling on each pass lets answers posted from io threads run, so the condition can
            // turn true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of ending the loop early.
                throw new AssertionError(e);
            }
        }
        // A last idle runs anything posted at the moment the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity starts, once it has started one. */
    protected static Intent nextScreen(Activity activity) {
        // peek does not remove the intent. getNextStartedActivity does, so a later call sees the
        // activity started after this one.
        waitFor("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" on screen", () -> visibleText(activity).contains(text));
    }

    /** Text of the latest toast, plain or laid out with mytoast. */
    protected static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        // ShadowToast gives null text for a toast with a custom view, so the text is read from
        // that view's txtMessage.
        if (text == null && ShadowToast.getLatestToast().getView() != null) {
            text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtMessage)).getText().toString();
        }
        return text;
    }

    protected static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> text.equals(toast()));
    }

    protected static String visibleText(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectText(activity.getWindow().getDecorView(), texts);
        // Texts are in depth-first view order, one per line.
        return String.join("\n", texts);
    }

    private static void collectText(View view, List<String> texts) {
        // A hidden view skips its whole subtree, children included.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so blank labels add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
