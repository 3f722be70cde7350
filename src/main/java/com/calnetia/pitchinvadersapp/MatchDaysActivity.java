package com.calnetia.pitchinvadersapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.MatchDayAdapter;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.MatchDay;
import com.calnetia.pitchinvadersapp.Network.GetMatchDaysDataService;

import d.n;

import java.util.List;

/**
 * Lists the match days fetched for the signed-in user.
 */
public class MatchDaysActivity extends AppCompatActivity {
    private String baseUrl = new ApiConfig().getBaseUrl();

    PreferencesManager session;
    RecyclerView matchDaysList;

    MatchDayAdapter matchDaysAdapter;

    private b.b.b.a_2 disposables;

    /**
     * On failure the no-data card stays hidden, and only this toast reports the problem.
     */
    private void showLoadError(Throwable throwable) {
        Toast.makeText(this, "Failed to load data", Toast.LENGTH_LONG).show();
    }

    private void showMatchDays(List<MatchDay> matchDays) {
        // An empty list shows the no-data card and is still passed on, so the RecyclerView gets an
        // adapter with zero items.
        if (matchDays.size() == 0) {
            CardView gameSetCard = findViewById(R.id.matchdays_no_data);
            gameSetCard.setVisibility(View.VISIBLE);
        }
        this.displayMatchDays(matchDays);
    }

    public void loadMatchDays() {
        n retrofit = new n.a_2()
                .a(baseUrl)
                .a(d.a.a.h.a())
                .a(d.b.a.a_2.a())
                .a();

        GetMatchDaysDataService dataService = retrofit.a(GetMatchDaysDataService.class);

        disposables.a(
                dataService.get("Authorization: Bearer " + session.getToken())
                        .a(b.b.a.b.a_2.a())
                        .b(b.b.h.a_2.a())
                        .a(matchDays -> showMatchDays(matchDays), throwable -> showLoadError(throwable))
        );

    }

    /**
     * Each call builds a new layout manager and a new adapter for the given list.
     */
    public void displayMatchDays(List<MatchDay> matchDays) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        matchDaysAdapter = new MatchDayAdapter(matchDays);
        matchDaysList.setLayoutManager(layoutManager);

        // set item animator
        matchDaysList.setItemAnimator(new DefaultItemAnimator());

        // init adapter
        matchDaysList.setAdapter(matchDaysAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_days);

        // set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().a(true);

        matchDaysList = findViewById(R.id.match_days_rv);

        // Both must be set before loadMatchDays, which reads the token and adds its subscription
        // to disposables.
        this.session = new PreferencesManager(this);
        this.disposables = new b.b.b.a_2();

        loadMatchDays();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.c();
        finish();
    }
}
