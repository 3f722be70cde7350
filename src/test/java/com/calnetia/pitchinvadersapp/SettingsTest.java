/*
 * Walks the settings screen and each screen it opens, checking profile texts, server-side effects
 * and stored preferences. settingsScreen signs in u1 with squad s1 and starts the screen. Changes
 * are confirmed by opening the profile again through profileOf, by logging in anew or by reading
 * preferences. Codes the server mails for email verification and deletion are read back from its
 * log by mailedCode. List choices go through chooseRow, which taps a row and confirms through the
 * snackbar's action.
 */
package com.calnetia.pitchinvadersapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings and each screen it opens: email, password, username, social link, country, club, coins, delete. */
public class SettingsTest extends AppTest {

    /** The code the server mailed last for that address, read from its log. */
    private String mailedCode(String email) {
        // Expects whole log lines of the form "MAIL to <address>: ... <six digits>"; the address
        // is quoted so its dots match literally, and matches() needs the full line to fit.
        Pattern mail = Pattern.compile("MAIL to " + Pattern.quote(email) + ": .* (\\d{6})");
        String code = null;
        // Each match overwrites the last, so the latest mail wins; the result is null when no line
        // matches.
        for (String line : server.log()) {
            Matcher m = mail.matcher(line);
            if (m.matches()) {
                code = m.group(1);
            }
        }
        return code;
    }

    private <T extends Activity> T settingsScreen(Class<T> screen) {
        signIn("u1", "s1", true);
        return start(screen);
    }

    private static void chooseRow(Activity activity, int listId, int position) {
        // Waits for more rows than the position before tapping, then looks up the snackbar action
        // in the window's decor view and clicks it to confirm the choice.
        waitFor("rows", () -> rows(activity, listId) > position);
        tapRow(activity.findViewById(listId), position);
        waitFor("the snackbar", () -> activity.getWindow().getDecorView().findViewById(R.id.snackbar_action) != null);
        click(activity, R.id.snackbar_action);
    }

    @Test
    public void settingsShowTheProfileOpenEachScreenAndLogOut() {
        SettingsActivity settings = settingsScreen(SettingsActivity.class);
        waitForText(settings, "30 coins");
        assertEquals("ada@example.com", text(settings, R.id.email));
        assertEquals("Kenya", text(settings, R.id.location));
        assertEquals("Arsenal", text(settings, R.id.fav_club_text));
        // The two arrays are parallel: the card at index i must open the screen at index i, so
        // they change together.
        int[] cards = {R.id.email_status_card, R.id.change_password_card, R.id.location_card, R.id.change_fav_club_card,
                R.id.change_username_card, R.id.change_social_card, R.id.delete_card, R.id.coins_card};
        Class<?>[] screens = {EmailActivity.class, PasswordActivity.class, LocationActivity.class, FavClubActivity.class,
                UsernameActivity.class, SocialActivity.class, DeleteActivity.class, CoinsActivity.class};
        for (int i = 0; i < cards.length; i++) {
            click(settings, cards[i]);
            assertEquals(screens[i].getName(), nextScreen(settings).getComponent().getClassName());
        }
        click(settings, R.id.logout_card);
        assertEquals(AuthenticationActivity.class.getName(), nextScreen(settings).getComponent().getClassName());
        // Logging out opens authentication and removes the token from preferences.
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void emailIsUpdatedThenVerifiedWithTheMailedCode() {
        EmailActivity email = settingsScreen(EmailActivity.class);
        // The signed-in address starts out Verified; after an update it reads Not verified until
        // the mailed code is entered.
        waitForText(email, "Verified");
        type(email, R.id.new_email, "ada@new.example.com");
        click(email, R.id.update_email_button);
        waitForText(email, "Not verified");
        assertEquals("ada@new.example.com", text(email, R.id.email_address));

        click(email, R.id.send_code_button);
        waitFor("the code dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.email_verify_code)).setText(mailedCode("ada@new.example.com"));
        // The code comes from the server log for the new address and is set in the dialog before
        // its positive button is clicked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("verified", () -> "Verified".equals(text(email, R.id.email_status)));
        assertTrue(prefs().getBoolean("verified", false));
    }

    @Test
    public void passwordChangesOnlyWithTheOldOne() {
        PasswordActivity password = settingsScreen(PasswordActivity.class);
        // A wrong old password is refused with a toast, and only the old password is typed again
        // before the second try.
        type(password, R.id.old_password, "nope");
        type(password, R.id.new_password, "pass-new");
        click(password, R.id.update_password_button);
        waitForToast("Your old password is wrong");
        type(password, R.id.old_password, "pass-ada");
        click(password, R.id.update_password_button);
        waitFor("done", password::isFinishing);

        // Logging in with the new password leads on to the splash screen.
        AuthenticationActivity auth = start(AuthenticationActivity.class);
        type(auth, R.id.login_email, "ada@example.com");
        type(auth, R.id.login_password, "pass-new");
        click(auth, R.id.login_button);
        assertEquals(SplashActivity.class.getName(), nextScreen(auth).getComponent().getClassName());
    }

    @Test
    public void usernameChangesAndATakenOneIsRefused() {
        UsernameActivity username = settingsScreen(UsernameActivity.class);
        // A username held by another seeded user is refused; a free one closes the screen and
        // shows on the profile.
        type(username, R.id.new_username, "ben");
        click(username, R.id.update_username_button);
        waitForToast("That username is taken");
        type(username, R.id.new_username, "ada2");
        click(username, R.id.update_username_button);
        waitFor("done", username::isFinishing);
        assertEquals("ada2", ((TextView) profileOf("u1").findViewById(R.id.player_name)).getText().toString());
    }

    @Test
    public void socialLinkIsSaved() {
        SocialActivity social = settingsScreen(SocialActivity.class);
        type(social, R.id.new_link, "https://example.com/ada-new");
        click(social, R.id.update_social_button);
        waitFor("done", social::isFinishing);
        assertEquals("https://example.com/ada-new", ((TextView) profileOf("u1").findViewById(R.id.social_connect)).getText().toString());
    }

    @Test
    public void countryIsChosenFromTheList() {
        LocationActivity location = settingsScreen(LocationActivity.class);
        // Row 0 of the country list is expected to be Ghana; the club screen uses the same
        // countries_rv id for its list.
        chooseRow(location, R.id.countries_rv, 0);
        waitFor("done", location::isFinishing);
        assertEquals("Ghana", ((TextView) profileOf("u1").findViewById(R.id.country)).getText().toString());
    }

    @Test
    public void favouriteClubIsChosenFromTheList() {
        FavClubActivity club = settingsScreen(FavClubActivity.class);
        chooseRow(club, R.id.countries_rv, 3);
        waitFor("done", club::isFinishing);
        assertEquals("Liverpool", ((TextView) profileOf("u1").findViewById(R.id.club)).getText().toString());
    }

    @Test
    public void coinsRedeemAFriendsCodeButNotOnesOwn() {
        CoinsActivity coins = settingsScreen(CoinsActivity.class);
        waitForText(coins, "30 coins");
        assertEquals("Your invite code: ADA111", text(coins, R.id.invite_code));
        // Redeeming the account's own code is refused; another player's code raises the coins from
        // 30 to 40, on screen and in preferences.
        type(coins, R.id.invitee_code, "ADA111");
        click(coins, R.id.redeem_button);
        waitForToast("You can't redeem your own code");
        type(coins, R.id.invitee_code, "BEN222");
        click(coins, R.id.redeem_button);
        waitForText(coins, "40 coins");
        assertEquals(40, prefs().getInt("coins", 0));
    }

    @Test
    public void deleteTakesTheMailedCodeAndClearsTheSession() {
        DeleteActivity delete = settingsScreen(DeleteActivity.class);
        click(delete, R.id.send_delete_code_button);
        // Polls the log until a mail for the address appears, then reads the same code again to
        // type it.
        waitFor("the mail", () -> mailedCode("ada@example.com") != null);
        type(delete, R.id.delete_code, mailedCode("ada@example.com"));
        click(delete, R.id.delete_button);
        assertEquals(SplashActivity.class.getName(), nextScreen(delete).getComponent().getClassName());
        // The token is removed entirely, not left empty, and the server log records the delete
        // request with status 200.
        assertFalse(prefs().contains("token"));
        assertTrue(server.log().contains("POST /me/delete -> 200"));
    }

    /** The player's profile screen, loaded from the server. */
    private static PlayerActivity profileOf(String userId) {
        // Opens a new profile screen and waits for a non-empty name before the caller reads its
        // fields.
        PlayerActivity player = start(PlayerActivity.class, new android.content.Intent().putExtra("id", userId));
        waitFor("the profile", () -> text(player, R.id.player_name).length() > 0);
        return player;
    }
}
