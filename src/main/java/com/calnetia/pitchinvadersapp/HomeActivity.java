/*
 * Main screen after sign-in: a toolbar, a bottom navigation bar and a pager with swiping turned
 * off, whose pages are added in the same order as the tabs, so tab position n shows page n.
 * onCreate checks the stored auth token, loads the title typeface that setupNavigation needs,
 * builds the navigation, then fills the pager. The third page depends on whether a squad id is
 * stored. onDone, the OnDoneListener callback, restarts the app at the splash screen on a cleared
 * task.
 */
package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.calnetia.pitchinvadersapp.Misc.NoSwipePager;
import com.calnetia.pitchinvadersapp.Misc.OnDoneListener;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.fragments.GamesFragment;
import com.calnetia.pitchinvadersapp.fragments.HomeFragment;
import com.calnetia.pitchinvadersapp.fragments.MeFragment;
import com.calnetia.pitchinvadersapp.fragments.NoSquadFragment;
import com.calnetia.pitchinvadersapp.fragments.SquadFragment;
import com.calnetia.pitchinvadersapp.pager.FragmentListPagerAdapter;

import java.util.Locale;

/**
 * Home Activity
 * <p>
 * Hosts the bottom navigation and the pager with the
 * games, home, squad and me tabs.
 */
public class HomeActivity extends AppCompatActivity implements OnDoneListener {

    Toolbar toolbar;
    PreferencesManager session;
    Typeface typeface;
    AssetManager assets;
    NoSwipePager pager;
    FragmentListPagerAdapter pagerAdapter;

    @Override
    public void onDone() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task before the
        // splash screen starts, so Back cannot return here.
        Intent done = new Intent(HomeActivity.this, SplashActivity.class);
        done.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(done);
    }

    /**
     * Needs the typeface field set before it runs and the pager field set before any tab is
     * tapped; onCreate sets typeface first and pager right after this call.
     */
    public void setupNavigation() {

        final AHBottomNavigation navigation = findViewById(R.id.bottom_navigation);

        // Insertion order is the tab position: games 0, home 1, squad 2, me 3, matching the order
        // in which onCreate adds fragments to the adapter.
        AHBottomNavigationItem firstItem = new AHBottomNavigationItem(R.string.games, R.drawable.ic_games, R.color.white);
        AHBottomNavigationItem secondItem = new AHBottomNavigationItem(R.string.home, R.drawable.ic_show_glass, R.color.white);
        AHBottomNavigationItem thirdItem = new AHBottomNavigationItem(R.string.squad, R.drawable.ic_squad, R.color.white);
        AHBottomNavigationItem fourthItem = new AHBottomNavigationItem(R.string.me, R.drawable.ic_me, R.color.white);

        // Add items
        navigation.addItem(firstItem);
        navigation.addItem(secondItem);
        navigation.addItem(thirdItem);
        navigation.addItem(fourthItem);

        // Change colors
        navigation.setDefaultBackgroundColor(Color.parseColor("#0b1719"));
        navigation.setAccentColor(Color.parseColor("#fd5c63"));
        navigation.setInactiveColor(Color.parseColor("#747474"));

        // customize title typeface
        navigation.setTitleTypeface(typeface);

        // Manage titles
        navigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        // Set default selected tab
        navigation.setCurrentItem(0);

        // disable behavior translation
        navigation.setBehaviorTranslationEnabled(false);

        // Set listener to perform action on tab change
        navigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // wasSelected is true when the tapped tab is already current, and then the pager
                // is left alone; returning true tells the library to mark the tab as selected.
                if (!wasSelected) {
                    pager.setCurrentItem(position);
                }
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() returns this bar only because setSupportActionBar ran just before.
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setTitle(R.string.app_name);

        this.session = new PreferencesManager(this);

        // at this point, if for some reason auth token is null
        // or not found, send user back to splash screen
        if (this.session.getToken() == null) {
            Intent indexIntent = new Intent(HomeActivity.this, SplashActivity.class);
            indexIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(indexIntent);
        }

        // prepare assets
        this.assets = getApplicationContext().getAssets();
        // With Locale.US, String.format always yields "fonts/Quicksand-Medium.ttf" whatever the
        // device locale; createFromAsset throws if the file is not in assets.
        this.typeface = Typeface.createFromAsset(assets, String.format(Locale.US, "fonts/%s", "Quicksand-Medium.ttf"));

        // setup navigation
        this.setupNavigation();

        // Assigned after setupNavigation, which is safe because the tab listener only reads pager
        // when a tab is tapped.
        this.pager = findViewById(R.id.viewpager);
        // Pages then change only through the bottom navigation, never by swiping.
        this.pager.setPagingEnabled(false);
        // Keeps up to three pages on each side of the current one alive; with four pages every
        // fragment stays created, so switching tabs never rebuilds one.
        this.pager.setOffscreenPageLimit(3);

        this.pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());

        // add fragments to pager
        this.pagerAdapter.addFragment(new GamesFragment());
        this.pagerAdapter.addFragment(new HomeFragment());
        // A stored squad id of null puts NoSquadFragment at position 2, and any non-null id puts
        // SquadFragment there; the choice is made once, when the activity is created.
        if (session.getSquadId() == null) {
            this.pagerAdapter.addFragment(new NoSquadFragment());
        } else {
            this.pagerAdapter.addFragment(new SquadFragment());
        }
        this.pagerAdapter.addFragment(new MeFragment());

        // add adapter to view pager
        this.pager.setAdapter(this.pagerAdapter);
    }
}
