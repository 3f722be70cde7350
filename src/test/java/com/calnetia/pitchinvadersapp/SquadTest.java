/*
 * Tests the squad screens under Robolectric. Each test signs in a seeded user through AppTest,
 * opens HomeActivity on its squad tab and works its buttons, menu items, dialogs and snackbars. It
 * then checks the screen launched, the request log and preferences. Seeded data used here: squad
 * s1 has code BIRDS1 and three members, with u1 as its creator and u2 as a plain member; u5 is
 * verified with no squad, and u4 is unverified. A successful create, join or leave restarts the
 * app at SplashActivity.
 */
package com.calnetia.pitchinvadersapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The no-squad page's create and join dialogs, the squad page, and the share-code screen. */
public class SquadTest extends AppTest {

    /**
     * Bottom-navigation index 2 is the squad tab, which shows the no-squad page when squadId is
     * null.
     */
    private HomeActivity squadPage(String userId, String squadId, boolean verified) {
        signIn(userId, squadId, verified);
        HomeActivity home = start(HomeActivity.class);
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        return home;
    }

    private static void fillDialog(int fieldId, String value) {
        // The dialog opens after the click or menu action, so the test waits until the latest
        // dialog is a showing AlertDialog before filling it.
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(fieldId)).setText(value);
        // The positive button submits the typed value to the app's handler.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String snackbar(Activity activity) {
        // Polls until a snackbar's text view is attached to the window, since it may not be there
        // right after the click.
        waitFor("a snackbar", () -> activity.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        return ((TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void createASquadFromTheNoSquadPage() {
        HomeActivity home = squadPage("u5", null, true);
        click(home, R.id.create_squad_btn);
        fillDialog(R.id.squad_name, "Night Owls");
        assertEquals(SplashActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        assertTrue(server.log().contains("POST /squad -> 200"));
        // Relaunching Splash with the intro off makes it reload the profile, so a non-null
        // squad_id shows the new squad is linked to u5.
        prefs().edit().putBoolean("intro_show", false).commit();
        nextScreen(start(SplashActivity.class));
        assertTrue(prefs().getString("squad_id", null) != null);
    }

    @Test
    public void joinASquadByItsCode() {
        HomeActivity home = squadPage("u5", null, true);
        menu(home, R.id.join_squad);
        fillDialog(R.id.squad_code, "BIRDS1");
        assertEquals(SplashActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        // Squad s1 had three members, so four rows confirm that u5 was added.
        SquadActivity squad = start(SquadActivity.class, new Intent().putExtra("id", "s1"));
        waitFor("four members", () -> rows(squad, R.id.member_list) == 4);
    }

    @Test
    public void unverifiedUsersAreSentToSettings() {
        HomeActivity home = squadPage("u4", null, false);
        click(home, R.id.join_squad_btn);
        assertEquals("Please verify your email first", snackbar(home));
        click(home, R.id.snackbar_action);
        assertEquals(SettingsActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void mySquadListsMembersSharesTheCodeAndLeaves() {
        HomeActivity creator = squadPage("u1", "s1", true);
        waitFor("members", () -> rows(creator, R.id.member_list) == 3);
        assertEquals("BIRDS1", text(creator, R.id.squad_code));
        menu(creator, R.id.share);
        Intent share = nextScreen(creator);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Type 1 asks ShareActivity for the squad code; type 0, as the last test shows, gives the
        // user code.
        assertEquals(1, share.getIntExtra("type", -1));
        menu(creator, R.id.leave);
        assertEquals("Are you sure?", snackbar(creator));
        click(creator, R.id.snackbar_action);
        // The creator may not leave; the refusal arrives as a toast instead of a move to Splash.
        waitFor("the refusal", () -> toast() != null && toast().startsWith("Because you created this squad"));

        HomeActivity member = squadPage("u2", "s1", true);
        waitFor("members", () -> rows(member, R.id.member_list) == 3);
        menu(member, R.id.leave);
        // Called only to wait for the confirmation snackbar before pressing its action.
        snackbar(member);
        click(member, R.id.snackbar_action);
        assertEquals(SplashActivity.class.getName(), nextScreen(member).getComponent().getClassName());
        assertTrue(server.log().contains("GET /squad/leave -> 200"));
    }

    @Test
    public void shareScreenShowsTheUserOrSquadCodeAndTurnsAwayTheUnverified() {
        // ShareActivity reads the codes and the verified flag from preferences, so no sign-in is
        // needed.
        prefs().edit().putBoolean("verified", true).putString("user_code", "ADA111").putString("squad_code", "BIRDS1").commit();
        ShareActivity user = start(ShareActivity.class, new Intent().putExtra("type", 0));
        assertEquals("ADA111", text(user, R.id.codeTv));
        ShareActivity squad = start(ShareActivity.class, new Intent().putExtra("type", 1));
        assertEquals("BIRDS1", text(squad, R.id.codeTv));

        prefs().edit().putBoolean("verified", false).commit();
        ShareActivity refused = start(ShareActivity.class, new Intent().putExtra("type", 0));
        // An unverified user is turned away: the activity finishes at once and explains with a
        // toast.
        assertTrue(refused.isFinishing());
        assertEquals("Please verify email first to see that screen", toast());
    }
}
