/*
 * Checks the home screen's bottom navigation and pager, the home tab rankings and their full
 * lists, player and squad screens, the me tab, match days, the clubs ranking and the rank
 * accolade. Most tests sign in a seeded user and start a screen against the shared server. Tests
 * that need other data build a JSON seed, either by splicing rows into the default seed or by
 * generating a whole one. They restart the server on that seed before any screen starts, because
 * restartServer sets api.base.url to the new server's URL.
 */
package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.calnetia.pitchinvadersapp.fragments.MeFragment;
import com.calnetia.pitchinvadersapp.fragments.NoSquadFragment;
import com.calnetia.pitchinvadersapp.fragments.SquadFragment;
import com.calnetia.pitchinvadersapp.pager.FragmentListPagerAdapter;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home navigation, rankings, players, squads, the me tab, match days and the clubs ranking. */
public class HomeTest extends AppTest {

    /**
     * Sets the bottom navigation's item after start, so the pager moves as a user's tab choice
     * would move it; in these tests page 3 holds the me fragment and page 2 the squad fragment.
     */
    private HomeActivity home(String userId, String squadId, int page) {
        signIn(userId, squadId, true);
        HomeActivity home = start(HomeActivity.class);
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(page);
        return home;
    }

    /**
     * Returns the fragment the pager's adapter holds at a position, so tests check a page's type
     * without showing it.
     */
    private static Object page(HomeActivity home, int position) {
        return ((FragmentListPagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter()).getItem(position);
    }

    @Test
    public void bottomNavigationSwitchesPagesAndTheSquadPageFollowsTheStoredSquad() {
        HomeActivity home = home("u1", "s1", 3);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(page(home, 3) instanceof MeFragment);
        assertTrue(page(home, 2) instanceof SquadFragment);
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());

        // Without a stored squad id the same slot holds a NoSquadFragment, so the squad page
        // follows the squad id given at sign-in.
        assertTrue(page(home("u5", null, 0), 2) instanceof NoSquadFragment);
    }

    /** On a 640dp-high screen, five squads are more than fit below the players. */
    @Test
    @Config(qualifiers = "h640dp")
    public void homeTabRankingsOpenPlayersSquadsAndFullLists() throws Exception {
        // Builds four squads, s2 to s5, each followed by a comma and a space, to go right after
        // the opening of the seed's squads array; with the seed's own squad that makes five.
        String squads = "";
        for (int i = 2; i <= 5; i++) {
            squads += "{\"id\": \"s" + i + "\", \"name\": \"Squad " + i + "\", \"color\": \"#e6545a\"}, ";
        }
        // The replace needs the seed to spell the key exactly as "squads": [ with one space;
        // otherwise the seed is left unchanged and the wait below times out.
        restartServer(defaultSeed().replace("\"squads\": [", "\"squads\": [" + squads));
        HomeActivity home = home("u1", "s1", 1);
        waitFor("rankings", () -> rows(home, R.id.top_players_brief_list) == 5 && rows(home, R.id.top_squads_brief_list) == 5);
        assertTrue(visibleText(home).contains("Early Birds"));
        // Row 1 of the players list is u2, the second-ranked player, and row 4 of the squads list
        // is the added s5.
        tapRow(home.findViewById(R.id.top_players_brief_list), 1);
        Intent player = nextScreen(home);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("u2", player.getStringExtra("id"));
        tapRow(home.findViewById(R.id.top_squads_brief_list), 4);
        assertEquals("s5", nextScreen(home).getStringExtra("id"));
        // Each card opens its full list screen.
        click(home, R.id.top_players_card);
        assertEquals(Top100playersActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        click(home, R.id.top_squads_card);
        assertEquals(Top100SquadsActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void topPlayersListOpensAPlayer() {
        signIn("u1", "s1", true);
        Top100playersActivity top = start(Top100playersActivity.class);
        // The seed's five players fill the list, and the top row is u1 with 21 points.
        waitFor("players", () -> rows(top, R.id.top_players_rv) == 5);
        assertTrue(visibleText(top).contains("21pts"));
        tapRow(top.findViewById(R.id.top_players_rv), 0);
        assertEquals("u1", nextScreen(top).getStringExtra("id"));
    }

    @Test
    public void topSquadsListShowsTheSquads() {
        signIn("u1", "s1", true);
        Top100SquadsActivity top = start(Top100SquadsActivity.class);
        waitFor("squads", () -> rows(top, R.id.top_squads_rv) == 1);
        assertTrue(visibleText(top).contains("Early Birds"));
    }

    @Test
    public void playerProfileShowsInfoAndHistory() {
        signIn("u1", "s1", true);
        PlayerActivity player = start(PlayerActivity.class, new Intent().putExtra("id", "u2"));
        // The profile of u2 shows rank 2nd, and page 1 of the player pager holds a history of two
        // rows.
        waitForText(player, "ben");
        assertEquals("2nd", text(player, R.id.user_rank));
        ((ViewPager) player.findViewById(R.id.player_pager)).setCurrentItem(1);
        waitFor("history", () -> rows(player, R.id.fixtures_rv) == 2);
    }

    /** Twelve members are more than fit: rows recycled on the way down keep no captain or king mark. */
    @Test
    public void squadScreenShowsTheSquadById() throws Exception {
        // Adds nine users, u6 to u14, and appends their ids to the member array that ends in "u3";
        // with its three seeded members the squad has twelve.
        String users = "", members = "";
        for (int i = 6; i <= 14; i++) {
            users += "{\"id\": \"u" + i + "\", \"username\": \"fan" + i + "\"}, ";
            members += ", \"u" + i + "\"";
        }
        // String.replace changes every occurrence of "u3"], so any array ending that way gets the
        // nine ids.
        restartServer(defaultSeed().replace("\"users\": [", "\"users\": [" + users).replace("\"u3\"]", "\"u3\"" + members + "]"));
        // u4 is unverified and has no squad; the squad screen is opened by its "id" extra alone.
        signIn("u4", null, false);
        SquadActivity squad = start(SquadActivity.class, new Intent().putExtra("id", "s1"));
        waitForText(squad, "Early Birds");
        assertEquals("BIRDS1", text(squad, R.id.squad_code));
        assertEquals("24pts", text(squad, R.id.total_points));
        waitFor("members", () -> rows(squad, R.id.member_list) == 12);
        RecyclerView list = squad.findViewById(R.id.member_list);
        // Scrolls as a finger's swipes do, so the rows that leave the top are reused below.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 100);
        }
        // Position 11, the last of twelve, must be laid out, which proves the loop reached the
        // bottom.
        assertNotNull(list.getLayoutManager().findViewByPosition(11));
        // Only attached children are checked: rows reused while scrolling plus those still
        // showing, each of which must mark captain and king only when it is bound to position 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Row 0 is ada's: the top scorer and the squad's creator.
            int expected = list.getChildAdapterPosition(row) == 0 ? View.VISIBLE : View.GONE;
            assertEquals(expected, row.findViewById(R.id.captain_icon).getVisibility());
            assertEquals(expected, row.findViewById(R.id.king_icon).getVisibility());
        }
    }

    @Test
    public void meTabShowsTheProfileAndItsMenuAndClubLineOpenScreens() {
        // The user code is stored in preferences before the screen starts.
        prefs().edit().putString("user_code", "ADA111").commit();
        HomeActivity home = home("u1", "s1", 3);
        waitForText(home, "ada");
        // Ranks print as ordinals: 1st here, 2nd in the player test, and 11th, 51st and 101st in
        // the accolade bands.
        assertEquals("1st", text(home, R.id.user_rank));
        assertEquals("21pts", text(home, R.id.points));
        assertEquals("100%", text(home, R.id.hits_percentage));
        assertEquals("Kenya", text(home, R.id.country));
        menu(home, R.id.share);
        Intent share = nextScreen(home);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The me tab's share item starts ShareActivity with type 0.
        assertEquals(0, share.getIntExtra("type", -1));
        menu(home, R.id.settings);
        assertEquals(SettingsActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        menu(home, R.id.match_days);
        assertEquals(MatchDaysActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        click(home, R.id.club);
        assertEquals(ClubsRankingActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void matchDaysSumEachPlayedDay() {
        signIn("u1", "s1", true);
        MatchDaysActivity days = start(MatchDaysActivity.class);
        waitFor("match days", () -> rows(days, R.id.match_days_rv) == 2);
        // The expected text puts the day's label, the word Points and the day's sum, 11, on
        // consecutive lines.
        assertTrue(visibleText(days).contains("Match day 1\nPoints\n11"));
    }

    @Test
    public void clubsRankingShowsFansAndAveragePoints() {
        signIn("u1", "s1", true);
        ClubsRankingActivity clubs = start(ClubsRankingActivity.class);
        waitFor("clubs", () -> rows(clubs, R.id.clubs_rv) == 3);
        assertTrue(visibleText(clubs).contains("Arsenal"));
    }

    /** Trophies for the top three, then green, yellow and blue stars by rank band; none past 100. */
    @Test
    public void accoladeFollowsTheRankBands() throws Exception {
        // Each row holds a rank, its ordinal label, the expected icon and the colour resource.
        // Rank 101 expects no drawable, so its 0 colour is never read.
        Object[][] bands = {{1, "1st", FontAwesome.Icon.faw_trophy, R.color.gold}, {3, "3rd", FontAwesome.Icon.faw_trophy, R.color.bronze},
                {4, "4th", FontAwesome.Icon.faw_star2, R.color.scheme_green}, {11, "11th", FontAwesome.Icon.faw_star2, R.color.scheme_yellow},
                {51, "51st", FontAwesome.Icon.faw_star2, R.color.scheme_cn_blue}, {101, "101st", null, 0}};
        for (Object[] band : bands) {
            // Each band restarts the server on its own seed, so ranks from one band never reach
            // the next.
            restartServer(seedRankingPlayerAt((Integer) band[0]));
            // p0 signs in without a squad and lands on page 3, the me tab.
            HomeActivity home = home("p0", null, 3);
            waitFor("rank " + band[1], () -> text(home, R.id.user_rank).equals(band[1]));
            IconicsDrawable accolade = (IconicsDrawable) ((ImageView) home.findViewById(R.id.accolade_ind)).getDrawable();
            if (band[2] == null) {
                assertNull(accolade);
            } else {
                assertEquals(band[2], accolade.getIcon());
                // Colours are compared as resolved ints, because the drawable reports a colour
                // value and not a resource id.
                assertEquals(home.getResources().getColor((Integer) band[3]), accolade.getColor());
            }
        }
    }

    /** Restarts the API stand-in on the given seed and points the app at it. */
    private void restartServer(String seed) throws Exception {
        // Stops the old server first, then builds one on port 0 with the seed as a UTF-8 stream
        // and sets api.base.url to the URL it reports.
        server.stop();
        server = new ApiServer(0, new ByteArrayInputStream(seed.getBytes(StandardCharsets.UTF_8))).start();
        System.setProperty("api.base.url", server.baseUrl());
    }

    private static String defaultSeed() throws Exception {
        // Reads seed.json from the classpath next to ApiServer as UTF-8.
        return new String(ApiServer.class.getResourceAsStream("/stubserver/seed.json").readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A seed in which player p0 has no points and rank - 1 others scored, so p0 ranks rank. */
    private static String seedRankingPlayerAt(int rank) {
        // p0 is verified and has no predictions, while each of p1 to p(rank-1) predicts type 3 on
        // m1 and scores. For rank 4 that puts p1, p2 and p3 above p0, so p0 ranks 4th.
        StringBuilder users = new StringBuilder("{\"id\": \"p0\", \"username\": \"zed\", \"verified\": true}");
        StringBuilder predictions = new StringBuilder();
        for (int i = 1; i < rank; i++) {
            users.append(", {\"id\": \"p").append(i).append("\", \"username\": \"p").append(i).append("\"}");
            // The separator goes before every entry after the first; for rank 1 the loop never
            // runs, which leaves p0 alone and the predictions array empty.
            predictions.append(i > 1 ? ", " : "").append("{\"user\": \"p").append(i).append("\", \"match\": \"m1\", \"type\": 3}");
        }
        // Two teams, no countries and one match, m1, with a final score of 2-1 are all the seed
        // holds besides users and predictions.
        return "{\"teams\": [{\"id\": 1, \"name\": \"Arsenal\", \"color\": \"#ef0107\"}, {\"id\": 2, \"name\": \"Chelsea\", \"color\": \"#034694\"}],"
                + " \"countries\": [], \"matches\": [{\"id\": \"m1\", \"home\": 1, \"away\": 2, \"match_day\": 1, \"kickoff_minutes\": -100, \"home_score\": 2, \"away_score\": 1}],"
                + " \"users\": [" + users + "], \"predictions\": [" + predictions + "]}";
    }
}
