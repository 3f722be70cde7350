/*
 * Drives the games tab, the game screen, the game menu and the share card through the UI against
 * the seeded server, and asserts on what the views show. Each test signs in a seeded user, starts
 * a screen and waits for its content. It then clicks, types or opens menus and checks which
 * wrappers are visible, the texts, enabled states and toasts, and the intents for the next screen.
 * The game helper joins sign-in, starting the game screen with a match id and waiting for
 * game_wrapper, so later assertions run on a loaded screen. Whether the form, the counts or the
 * prediction card appears depends on the user and the match id passed in.
 */
package com.calnetia.pitchinvadersapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The games tab, the game screen, predictions, the game menu and the share card. */
public class GamesTest extends AppTest {

    /**
     * Signs in first so the screen loads as that user, and passes the match id in the "id" extra.
     * Waiting for game_wrapper to turn visible lets callers read views directly.
     */
    private GameActivity game(String userId, boolean verified, String matchId) {
        signIn(userId, null, verified);
        GameActivity game = start(GameActivity.class, new Intent().putExtra("id", matchId));
        waitFor("the game", () -> game.findViewById(R.id.game_wrapper).getVisibility() == View.VISIBLE);
        return game;
    }

    private static boolean shown(GameActivity game, int id) {
        return game.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Collects the four prediction check boxes by their tags "1" to "4" inside
     * make_predictions_controls_wrapper, in that order, so index 0 holds tag "1" and index 3 holds
     * tag "4". A tag that isn't found adds null to the list.
     */
    private static List<CheckBox> checkBoxes(GameActivity game) {
        List<CheckBox> boxes = new ArrayList<>();
        for (int type = 1; type <= 4; type++) {
            boxes.add((CheckBox) game.findViewById(R.id.make_predictions_controls_wrapper).findViewWithTag(String.valueOf(type)));
        }
        return boxes;
    }

    /**
     * Reads the home team of the row at adapter position 0 through the layout manager, which gives
     * null while that row isn't laid out, so callers wait for rows first.
     */
    private static String firstHomeTeam(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.fixtures_rv);
        return ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.hometeam)).getText().toString();
    }

    @Test
    public void gamesTabListsUpcomingTogglesHistoryAndOpensAGame() {
        signIn("u1", "s1", true);
        HomeActivity home = start(HomeActivity.class);
        // The first row's home team tells which list is showing, because both lists hold three
        // rows.
        waitFor("upcoming games", () -> rows(home, R.id.fixtures_rv) == 3);
        assertEquals("Wolves", firstHomeTeam(home));

        menu(home, R.id.toggle);
        // The wait is on the first home team changing, since the row count stays at three and
        // can't show that the toggle worked.
        waitFor("history", () -> "Tottenham".equals(firstHomeTeam(home)));
        assertEquals(3, rows(home, R.id.fixtures_rv));

        // Tapping the first history row opens the game screen for match m3, which arrives in the
        // "id" extra.
        tapRow(home.findViewById(R.id.fixtures_rv), 0);
        Intent game = nextScreen(home);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("m3", game.getStringExtra("id"));
    }

    @Test
    public void anEmptyHistoryShowsTheHint() {
        // User u5 signs in without a squad id; toggling to history for this user should bring up a
        // dialog with the hg_message text.
        signIn("u5", null, true);
        HomeActivity home = start(HomeActivity.class);
        waitFor("upcoming games", () -> rows(home, R.id.fixtures_rv) == 3);
        menu(home, R.id.toggle);
        // Polls for the latest dialog to be showing, since it appears only after the history load
        // answers.
        waitFor("the hint", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.hg_message), ((TextView) hint.findViewById(android.R.id.message)).getText().toString());
        // The list is cleared to zero rows, so the hint stands in place of the upcoming games
        // rather than over them.
        assertEquals(0, rows(home, R.id.fixtures_rv));
    }

    @Test
    public void gameScreenShowsFormCountsOrPrediction() {
        // Three matches in three states: m5 is open for predictions, m6 shows the counts of
        // predictions, and m4 already holds u1's prediction.
        GameActivity open = game("u1", true, "m5");
        assertTrue(shown(open, R.id.make_predictions_controls_wrapper));
        assertFalse(shown(open, R.id.predictions_counts_wrapper));
        assertEquals("Liverpool win", text(open, R.id.type_3_lbl));
        assertEquals("Score 10 points for this prediction", text(open, R.id.type_1_help));

        GameActivity closing = game("u1", true, "m6");
        assertFalse(shown(closing, R.id.make_predictions_controls_wrapper));
        assertTrue(shown(closing, R.id.predictions_counts_wrapper));
        assertEquals("1", text(closing, R.id.type_3_count));
        // The counts tag writes the team in capitals, unlike the form label type_3_lbl.
        assertEquals("WOLVES win", text(closing, R.id.type_3_count_tag));

        GameActivity predicted = game("u1", true, "m4");
        assertTrue(shown(predicted, R.id.display_entered_prediction_wrapper));
        assertEquals("Correct score", text(predicted, R.id.predicted_type));
        assertEquals("Chelsea - 2", text(predicted, R.id.hometeam_pred_score));
        // imm_ind is visible because the stored prediction on m4 used immunity.
        assertTrue(shown(predicted, R.id.imm_ind));
    }

    @Test
    public void predictionCardNamesEachTypeAndShowsItsOutcome() {
        // The card names each prediction type; a stalemate has no score line, so
        // hometeam_pred_score is hidden.
        GameActivity stalemate = game("u1", true, "m2");
        assertEquals("Stalemate", text(stalemate, R.id.predicted_type));
        assertFalse(shown(stalemate, R.id.hometeam_pred_score));
        GameActivity homeWin = game("u1", true, "m1");
        assertEquals("Arsenal win", text(homeWin, R.id.predicted_type));
        // m1 is decided, so the status icon is a check circle for u1's right prediction and a
        // times circle for u2's wrong one, both read from the IconicsDrawable.
        Drawable status = ((ImageView) homeWin.findViewById(R.id.pred_status_ind)).getDrawable();
        assertEquals(FontAwesome.Icon.faw_check_circle, ((IconicsDrawable) status).getIcon());
        GameActivity awayWin = game("u2", true, "m1");
        assertEquals("Chelsea win", text(awayWin, R.id.predicted_type));
        status = ((ImageView) awayWin.findViewById(R.id.pred_status_ind)).getDrawable();
        assertEquals(FontAwesome.Icon.faw_times_circle2, ((IconicsDrawable) status).getIcon());
    }

    @Test
    public void predictionCheckBoxesExcludeEachOther() {
        GameActivity game = game("u1", true, "m5");
        List<CheckBox> boxes = checkBoxes(game);
        // Checking index 1 (tag "2") enables submit and disables boxes 0 and 3 while it stays
        // enabled. Unchecking it re-enables all four and disables submit.
        boxes.get(1).performClick();
        assertTrue(game.findViewById(R.id.submit_pred_btn).isEnabled());
        assertFalse(boxes.get(0).isEnabled());
        assertFalse(boxes.get(3).isEnabled());
        assertTrue(boxes.get(1).isEnabled());
        boxes.get(1).performClick();
        assertFalse(game.findViewById(R.id.submit_pred_btn).isEnabled());
        for (CheckBox box : boxes) {
            assertTrue(box.isEnabled());
        }
    }

    @Test
    public void makingAPredictionStoresItAndReloadsToTheCard() {
        GameActivity game = game("u1", true, "m5");
        // Index 0 is the correct-score type, which takes both score fields.
        checkBoxes(game).get(0).performClick();
        type(game, R.id.homescore_in, "2");
        type(game, R.id.awayscore_in, "1");
        // With booster_2 the card later reads 20 points, where type 1's help line on this screen
        // names 10.
        game.findViewById(R.id.booster_2).performClick();
        game.findViewById(R.id.immunity_switch).performClick();
        click(game, R.id.submit_pred_btn);
        // After submit the form hides and the card shows the typed scores, so the wait is on the
        // card's wrapper.
        waitFor("the prediction card", () -> shown(game, R.id.display_entered_prediction_wrapper));
        assertFalse(shown(game, R.id.make_predictions_controls_wrapper));
        assertEquals("Liverpool - 2", text(game, R.id.hometeam_pred_score));
        assertEquals("Arsenal - 1", text(game, R.id.awayteam_pred_score));
        assertEquals("Score 20 points if you are right", text(game, R.id.expected_points));
        assertTrue(shown(game, R.id.imm_ind));
    }

    @Test
    public void aCorrectScoreWithoutBothScoresIsRefused() {
        GameActivity game = game("u1", true, "m5");
        checkBoxes(game).get(0).performClick();
        type(game, R.id.homescore_in, "2");
        // An away score of "x" is not a number, so submit is refused with a toast and the button
        // stays clickable for another try.
        type(game, R.id.awayscore_in, "x");
        click(game, R.id.submit_pred_btn);
        waitForToast("Please enter both scores");
        assertTrue(game.findViewById(R.id.submit_pred_btn).isClickable());
    }

    @Test
    public void anUnverifiedAccountSeesTheServersError() {
        // u4 signs in unverified; the toast carries the server's refusal, and the form stays
        // visible because nothing was stored.
        GameActivity game = game("u4", false, "m5");
        checkBoxes(game).get(2).performClick();
        click(game, R.id.submit_pred_btn);
        waitForToast("Please verify your email address first");
        assertTrue(shown(game, R.id.make_predictions_controls_wrapper));
    }

    @Test
    public void gameMenuShowsCoinsHelpAndSharesThePrediction() {
        // Coins are written to preferences before the screen starts, and the coins toast repeats
        // that value, 30.
        prefs().edit().putInt("coins", 30).commit();
        GameActivity game = game("u1", true, "m4");
        menu(game, R.id.coins_info);
        assertEquals("You have 30 coins. Invite players with your code to earn more", toast());
        menu(game, R.id.help);
        GameHelpActivity help = next(game, GameHelpActivity.class);
        assertEquals(help.getString(R.string.game_tips_points), text(help, R.id.help_tips));
        // Sharing m4, which u1 predicted, sends ACTION_SEND with the predicted score line. Only
        // the start and end of the text are checked, which leaves the app name between them open.
        menu(game, R.id.share);
        Intent share = nextScreen(game);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Chelsea 2-0 Everton. Predicted via "));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" App. #PremierLeague"));

        // m5 has no prediction, so share shows a toast and starts no intent.
        GameActivity unpredicted = game("u1", true, "m5");
        menu(unpredicted, R.id.share);
        assertEquals("Please make a prediction first", toast());
    }

    @Test
    public void gameShareCardShowsTheOutcome() {
        signIn("u1", "s1", true);
        // The share card loads m1 by its "id" extra; for u1 the outcome icon is a check, matching
        // the right prediction seen on the game screen.
        GameShareActivity share = start(GameShareActivity.class, new Intent().putExtra("id", "m1"));
        waitFor("the card", () -> share.findViewById(R.id.wrapper).getVisibility() == View.VISIBLE);
        Drawable outcome = ((ImageView) share.findViewById(R.id.outcome_indicator)).getDrawable();
        assertEquals(FontAwesome.Icon.faw_check, ((IconicsDrawable) outcome).getIcon());
    }
}
