/*
 * Runs the introduction slide show built on AppIntro. onCreate adds six slides in order, each with
 * a title, description, drawable, two asset fonts and a background color, and then hides the skip
 * button. When Done is pressed, the intro is marked disabled in preferences and the splash screen
 * starts on a cleared task.
 */
package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;

/**
 * AppIntro Activity
 * <p>
 * Displays the app's introduction slides.
 */
public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the action bar so the slides fill the screen; the call expects the theme to supply
        // an action bar, since getSupportActionBar() otherwise returns null.
        getSupportActionBar().hide();


        // Create new slide
        SliderPage welcomeSlide = new SliderPage();

        welcomeSlide.setTitle("Pitch Invaders");
        // The "\n" splits the description over two lines.
        welcomeSlide.setDescription("Welcome to the App\nLets go through some basic features.");
        welcomeSlide.setImageDrawable(R.drawable.icon521_black_bars);
        // Typeface paths are relative to the assets folder; every slide uses this same title and
        // description pair.
        welcomeSlide.setTitleTypeface("fonts/MavenPro-Bold.ttf");
        welcomeSlide.setDescTypeface("fonts/Quicksand-Medium.ttf");
        // Only the first slide uses this darker pink; the other five share colorPrimaryDark.
        welcomeSlide.setBgColor(getResources().getColor(R.color.scheme_pink_darker));

        // Slides appear in the order addSlide is called, so this welcome slide comes first.
        addSlide(AppIntroFragment.newInstance(welcomeSlide));


        // Create new slide
        SliderPage gamesSlide = new SliderPage();

        gamesSlide.setTitle("Games");
        gamesSlide.setDescription("Predict Premier League fixtures every weekend to score points.");
        gamesSlide.setImageDrawable(R.drawable.whistle_intro);
        gamesSlide.setTitleTypeface("fonts/MavenPro-Bold.ttf");
        gamesSlide.setDescTypeface("fonts/Quicksand-Medium.ttf");
        gamesSlide.setBgColor(getResources().getColor(R.color.colorPrimaryDark));

        addSlide(AppIntroFragment.newInstance(gamesSlide));


        // Create new slide
        SliderPage squadSlide = new SliderPage();

        squadSlide.setTitle("Squad");
        squadSlide.setDescription("Create or join a squad and let your points count together.");
        squadSlide.setImageDrawable(R.drawable.squad_intro);
        squadSlide.setTitleTypeface("fonts/MavenPro-Bold.ttf");
        squadSlide.setDescTypeface("fonts/Quicksand-Medium.ttf");
        squadSlide.setBgColor(getResources().getColor(R.color.colorPrimaryDark));

        addSlide(AppIntroFragment.newInstance(squadSlide));


        // Create new slide
        SliderPage leaderboardSlide = new SliderPage();

        leaderboardSlide.setTitle("Leaderboard");
        leaderboardSlide.setDescription("See what you and your squad rank globally.");
        leaderboardSlide.setImageDrawable(R.drawable.trophy_intro);
        leaderboardSlide.setTitleTypeface("fonts/MavenPro-Bold.ttf");
        leaderboardSlide.setDescTypeface("fonts/Quicksand-Medium.ttf");
        leaderboardSlide.setBgColor(getResources().getColor(R.color.colorPrimaryDark));

        addSlide(AppIntroFragment.newInstance(leaderboardSlide));


        // Create new slide
        SliderPage favTeamSlide = new SliderPage();

        favTeamSlide.setTitle("Favourite Club");
        favTeamSlide.setDescription("Choose your favourite EPL club and let your points count for its fan base.");
        favTeamSlide.setImageDrawable(R.drawable.fav_club_intro);
        favTeamSlide.setTitleTypeface("fonts/MavenPro-Bold.ttf");
        favTeamSlide.setDescTypeface("fonts/Quicksand-Medium.ttf");
        favTeamSlide.setBgColor(getResources().getColor(R.color.colorPrimaryDark));

        addSlide(AppIntroFragment.newInstance(favTeamSlide));


        // Create new slide
        SliderPage readySlide = new SliderPage();

        readySlide.setTitle("Find more inside");
        readySlide.setDescription("You are ready to go\nLets begin by getting you an account.");
        readySlide.setImageDrawable(R.drawable.checked_intro);
        readySlide.setTitleTypeface("fonts/MavenPro-Bold.ttf");
        readySlide.setDescTypeface("fonts/Quicksand-Medium.ttf");
        readySlide.setBgColor(getResources().getColor(R.color.colorPrimaryDark));

        addSlide(AppIntroFragment.newInstance(readySlide));


        // Disable skip button
        showSkipButton(false);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // The superclass handler runs first; the lines after it save the flag and then navigate.
        super.onDonePressed(currentFragment);

        // Disable introduction for the next session
        PreferencesManager session = new PreferencesManager(this);
        session.disableIntro();

        // Built from the application context, so NEW_TASK is set, and CLEAR_TASK also removes the
        // intro from the back stack.
        Intent index = new Intent(getApplicationContext(), SplashActivity.class);
        index.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(index);
    }
}
