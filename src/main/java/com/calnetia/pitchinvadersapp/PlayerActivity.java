/*
 * Hosts a player's info and history pages as swipeable tabs. The pager adapter gets this activity
 * and its support fragment manager, and the tab strip takes its tabs from the pager.
 */
package com.calnetia.pitchinvadersapp;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.calnetia.pitchinvadersapp.pager.InfoHistoryPagerAdapter;

/**
 * A player's profile: info and history tabs. Both pages read the player from this screen's "id"
 * extra.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; unlike the other screens, no title is set here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager pager = findViewById(R.id.player_pager);
        pager.setAdapter(new InfoHistoryPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.player_tabs);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab taps and
        // swipes in step.
        tabs.setupWithViewPager(pager);
    }
}
