/*
 * Runs the sign-in side of the app under Robolectric against the server that AppTest provides.
 * Each test seeds preferences or a sign-in SDK account, starts an activity and acts on its views.
 * It then checks the screen that activity launches, what was stored in preferences and the
 * server's request log. SplashActivity is the hub, routing to the intro, the sign-in screen or
 * Home, and each successful sign-in here ends by starting it. assertSignedInAs then relaunches
 * Splash with the intro off, to show that the stored token reaches HomeActivity.
 */
package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start routing, the intro and the ways in: email, sign-up, Facebook, Twitter, password reset. */
public class SignInTest extends AppTest {

    /** The one screen a launch of Splash opens. */
    private String startedBySplash() {
        SplashActivity splash = start(SplashActivity.class);
        String started = nextScreen(splash).getComponent().getShortClassName();
        // Once nextScreen has returned the first launched intent, nothing more may be queued, so a
        // Splash that started two screens fails here.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return started;
    }

    @Test
    public void splashRoutesByIntroTokenAndUser() {
        // Fresh preferences hold no intro_show value, and Splash then picks the intro; only an
        // explicit false moves it on.
        assertEquals(".IntroActivity", startedBySplash());

        prefs().edit().putBoolean("intro_show", false).commit();
        assertEquals(".AuthenticationActivity", startedBySplash());

        // A token the server does not accept still leaves the user on the sign-in screen.
        prefs().edit().putString("token", "not-a-token").commit();
        assertEquals(".AuthenticationActivity", startedBySplash());

        // With a token the server issued for seeded user u1, Splash reaches Home and stores u1's
        // profile checked below: squad s1, name ada, code ADA111, 30 coins, verified.
        prefs().edit().putString("token", server.tokenFor("u1")).commit();
        assertEquals(".HomeActivity", startedBySplash());
        assertEquals("u1", prefs().getString("user_id", null));
        assertEquals("s1", prefs().getString("squad_id", null));
        assertEquals("ada", prefs().getString("username", null));
        assertEquals("ADA111", prefs().getString("user_code", null));
        assertEquals(30, prefs().getInt("coins", 0));
        assertTrue(prefs().getBoolean("verified", false));
    }

    @Test
    public void introDoneMarksItSeenAndRestartsAtSplash() {
        IntroActivity intro = start(IntroActivity.class);
        Button done = findButton(intro.getWindow().getDecorView(), "NEXT");
        // Each click before the last slide advances the pager; on the last slide the same button
        // reads DONE, and the next click reaches onDonePressed.
        for (int i = 0; i < 5; i++) {
            done.performClick();
        }
        assertEquals("DONE", done.getText().toString());
        done.performClick();
        assertFalse(prefs().getBoolean("intro_show", true));
        Intent splash = nextScreen(intro);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The clear-task flag drops the intro from the back stack, so Back cannot return to it.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void emailLoginStoresTokenAndWrongPasswordShowsServerError() {
        AuthenticationActivity auth = start(AuthenticationActivity.class);
        type(auth, R.id.login_email, "ada@example.com");
        type(auth, R.id.login_password, "wrong");
        click(auth, R.id.login_button);
        waitForToast("Wrong email or password");

        // Login must still succeed with a trailing space after the correct password.
        type(auth, R.id.login_password, "pass-ada ");
        click(auth, R.id.login_button);
        assertEquals(SplashActivity.class.getName(), nextScreen(auth).getComponent().getClassName());
        assertSignedInAs("ada");
    }

    @Test
    public void signUpMakesAnAccount() {
        AuthenticationActivity auth = start(AuthenticationActivity.class);
        ((ViewPager) auth.findViewById(R.id.auth_pager)).setCurrentItem(1);
        // Idling the main looper lets the pager finish moving to page 1, so the sign-up fields
        // exist before typing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(auth, R.id.signup_username, "newbie");
        type(auth, R.id.signup_email, "newbie@example.com");
        type(auth, R.id.signup_password, "pw");
        click(auth, R.id.signup_button);
        assertEquals(SplashActivity.class.getName(), nextScreen(auth).getComponent().getClassName());
        assertSignedInAs("newbie");
    }

    @Test
    public void facebookLoginWithTheAccountHandedToTheSdk() {
        // Clears any account left by another test, so the first click takes the cancel branch.
        AccessToken.setCurrentAccessToken(null);
        AuthenticationActivity auth = start(AuthenticationActivity.class);
        click(auth, R.id.facebook_login_button);
        waitForToast("Facebook login cancelled");

        AccessToken.setCurrentAccessToken(new AccessToken("fb-123", "app", "fb-user", null, null, null,
                AccessTokenSource.TEST_USER, null, null, null));
        click(auth, R.id.facebook_login_button);
        assertEquals(SplashActivity.class.getName(), nextScreen(auth).getComponent().getClassName());
        assertNotNull(prefs().getString("token", null));
        // The log line shows that the app passes the Facebook token in the login path.
        assertTrue(server.log().contains("GET /auth/fb/login/fb-123 -> 200"));
    }

    @Test
    public void twitterLoginWithTheSessionHandedToTheKit() {
        TwitterCore.getInstance().getSessionManager().setActiveSession(
                new TwitterSession(new TwitterAuthToken("tw-token", "tw-secret"), 7L, "tweeter"));
        AuthenticationActivity auth = start(AuthenticationActivity.class);
        click(auth, R.id.twitter_login_button);
        assertEquals(SplashActivity.class.getName(), nextScreen(auth).getComponent().getClassName());
        assertTrue(server.log().contains("GET /auth/twitter/login/tw-token/tw-secret -> 200"));
        // The session manager is a process-wide singleton, so the session is cleared to keep it
        // out of later tests.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    @Test
    public void resetMailsANewPasswordAndSendsNothingForAnEmptyField() {
        AuthenticationActivity auth = start(AuthenticationActivity.class);
        click(auth, R.id.forgot_password);
        ResetActivity reset = next(auth, ResetActivity.class);
        // This first click has an empty email; the count of exactly one reset POST below proves it
        // sent no request.
        click(reset, R.id.reset_button);
        type(reset, R.id.reset_email, "ada@example.com");
        click(reset, R.id.reset_button);
        // The test polls for the mail entry rather than checking once, because the reset completes
        // after the click returns.
        waitFor("the mail", () -> server.log().stream().anyMatch(l -> l.startsWith("MAIL to ada@example.com: your new password is ")));
        assertEquals(1, server.log().stream().filter(l -> l.startsWith("POST /auth/reset")).count());
        waitForText(reset, "Reset complete, please check your email");
    }

    /**
     * Relaunching Splash with the intro off shows that the stored token gets the user to Home and
     * that the username was filled in.
     */
    private void assertSignedInAs(String username) {
        prefs().edit().putBoolean("intro_show", false).commit();
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertEquals(username, prefs().getString("username", null));
    }

    /**
     * Collects views whose text contains the label, ignoring case, and takes the first; no match
     * throws IndexOutOfBoundsException, and a match that is not a Button throws
     * ClassCastException.
     */
    private static Button findButton(android.view.View view, String label) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        view.findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }
}
