/*
 * Lists match days. onCreate binds the RecyclerView and creates the session and disposables, then
 * loadMatchDays fetches the list on an I/O thread. showMatchDays receives it on the main thread.
 * An empty list reveals a no-data card and still gets an adapter, while a failure only shows a
 * toast. onDestroy disposes the pending request.
 */
package com.calnetia.pitchinvadersapp;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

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

import retrofit2.Retrofit;

import java.util.List;

public class MatchDaysActivity extends AppCompatActivity {
    private String baseUrl = new ApiConfig().getBaseUrl();

    PreferencesManager session;
    RecyclerView matchDaysList;

    MatchDayAdapter matchDaysAdapter;

    private CompositeDisposable disposables;

    /**
     * Any throwable, network or parsing, gives the same toast, and the list is left without an
     * adapter.
     */
    private void showLoadError(Throwable throwable) {
        Toast.makeText(this, "Failed to load data", Toast.LENGTH_LONG).show();
    }

    private void showMatchDays(List<MatchDay> matchDays) {
        // A response of [] makes the card visible; nothing in this class hides it again.
        if (matchDays.size() == 0) {
            CardView noDataCard = findViewById(R.id.matchdays_no_data);
            noDataCard.setVisibility(View.VISIBLE);
        }
        // Runs for empty lists too, so the RecyclerView gets an adapter in both cases.
        this.displayMatchDays(matchDays);
    }

    /**
     * Needs session and disposables from onCreate, and builds a new Retrofit instance per call.
     */
    public void loadMatchDays() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetMatchDaysDataService dataService = retrofit.create(GetMatchDaysDataService.class);

        // subscribeOn puts the HTTP call on the I/O scheduler; observeOn brings the list back to
        // the main thread before showMatchDays touches views.
        disposables.add(
                dataService.get("Authorization: Bearer " + session.getToken())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(matchDays -> showMatchDays(matchDays), throwable -> showLoadError(throwable))
        );

    }

    /**
     * A RecyclerView lays out no items until it has a layout manager, so one is set here along
     * with the adapter.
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        matchDaysList = findViewById(R.id.match_days_rv);

        // Both must exist before loadMatchDays, which reads the token and adds to disposables.
        this.session = new PreferencesManager(this);
        this.disposables = new CompositeDisposable();

        loadMatchDays();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request if it is still running, so showMatchDays never runs on a destroyed
        // activity.
        disposables.dispose();
        finish();
    }
}
