/*
 * Lists the top-ranked squads and opens a squad's detail screen when a row is tapped. onCreate
 * creates the disposables and calls loadRankings once, which fetches the list on an io thread with
 * the stored token. On the main thread, onRankingsLoaded shows a no-data view for an empty list
 * and hands the list to showRankings, which binds the adapter and the click listener. A failed
 * fetch shows a toast with no retry.
 */
package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.OnItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.RecyclerItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.TopSquadsAdapter;
import com.calnetia.pitchinvadersapp.Models.Ranks.Squads;
import com.calnetia.pitchinvadersapp.Network.GetSquadsRankDataService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;

public class Top100SquadsActivity extends AppCompatActivity {

    RecyclerView rankingsList;
    TopSquadsAdapter squadsAdapter;
    PreferencesManager sessionManager;
    private CompositeDisposable disposables;
    private String baseUrl = new ApiConfig().getBaseUrl();

    private void onRankingsError(Throwable error) {

        Toast.makeText(this, "Failed to retrieve rankings", Toast.LENGTH_LONG).show();
    }

    private void onRankingsLoaded(List<Squads> rankings) {

        // An empty list still goes to showRankings, so the adapter binds with zero rows under the
        // no-data view; nothing here hides that view again.
        if (rankings.size() == 0) {
            (findViewById(R.id.top_squads_no_data)).setVisibility(View.VISIBLE);
        }

        showRankings(rankings);
    }

    public void loadRankings() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetSquadsRankDataService getSquadsRankDataService = retrofit.create(GetSquadsRankDataService.class);
        // subscribeOn runs the call on the io scheduler and observeOn brings both callbacks back
        // to the main thread, where they touch views.
        disposables.add(getSquadsRankDataService.getRank("Authorization: Bearer " + sessionManager.getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(rankings -> onRankingsLoaded(rankings), error -> onRankingsError(error)));
    }

    /**
     * Runs once per successful load, and loadRankings runs only from onCreate, so one touch
     * listener is attached.
     */
    public void showRankings(List<Squads> rankings) {
        // setup rankings recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        squadsAdapter = new TopSquadsAdapter(rankings);
        rankingsList.setLayoutManager(linearLayoutManager);
        rankingsList.setItemAnimator(new DefaultItemAnimator());
        rankingsList.setAdapter(squadsAdapter);

        rankingsList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), rankingsList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), SquadActivity.class);
                Bundle extras = new Bundle();
                // The click reads the same list the adapter shows, so a tapped position maps to
                // that squad; its squad_id goes under "id", the key SquadActivity reads.
                extras.putString("id", rankings.get(position).getSquad_id());
                intent.putExtras(extras);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top100_squads);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.top_squads);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rankingsList = findViewById(R.id.top_squads_rv);

        sessionManager = new PreferencesManager(this);

        // Must exist before loadRankings, which adds its subscription straight away.
        disposables = new CompositeDisposable();


        loadRankings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops delivery of a result that arrives after the screen closes, so no
        // callback touches destroyed views.
        disposables.dispose();
        finish();
    }
}
