/*
 * Screen that loads the player rankings from the API as soon as it is created and lists them
 * through PlayersAdapter. onCreate sets up the toolbar, the list view, preferences and the
 * disposable container, then calls fetchRankings. That method builds a Retrofit service, sends the
 * saved token and delivers the result to onPlayersLoaded or onLoadError. onPlayersLoaded shows a
 * no-data card for an empty list and then displayPlayers attaches the adapter and a tap listener
 * that opens PlayerActivity for the tapped player. Subscriptions are disposed in onDestroy.
 */
package com.calnetia.pitchinvadersapp;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import android.content.Intent;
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
import com.calnetia.pitchinvadersapp.Misc.OnItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.PlayersAdapter;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.RecyclerItemClickListener;
import com.calnetia.pitchinvadersapp.Models.Ranks.Players;
import com.calnetia.pitchinvadersapp.Network.GetPlayersRankDataService;

import retrofit2.Retrofit;

import java.util.List;

public class Top100playersActivity extends AppCompatActivity {
    PreferencesManager preferences;
    private String baseUrl;
    private CompositeDisposable disposables;
    RecyclerView playersRecyclerView;
    PlayersAdapter adapter;

    public Top100playersActivity() {
        // The base URL is read once, when the activity object is constructed, before onCreate
        // runs.
        this.baseUrl = new ApiConfig().getBaseUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top100players);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.top_players);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        playersRecyclerView = findViewById(R.id.top_players_rv);

        preferences = new PreferencesManager(this);

        // Must exist before fetchRankings runs, since that method adds the request's subscription
        // to it.
        disposables = new CompositeDisposable();

        fetchRankings();
    }

    public void fetchRankings() {
        // A new Retrofit client and service are built every time this method is called, using
        // RxJava2 call adapters and Gson parsing.
        GetPlayersRankDataService service = new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GetPlayersRankDataService.class);
        disposables.add(
                service.getRank("Authorization: Bearer " + preferences.getToken())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(players -> onPlayersLoaded(players), error -> onLoadError(error))
        );
    }

    private void onLoadError(Throwable error) {
        // The error itself is dropped; the user sees only this fixed message and the list stays
        // empty.
        Toast.makeText(this, "Failed to retrieve rankings", Toast.LENGTH_LONG).show();
    }

    public void displayPlayers(final List<Players> players) {

        // Called from onPlayersLoaded once a load succeeds; it builds a fresh adapter over the
        // list that was returned.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        adapter = new PlayersAdapter(players);

        playersRecyclerView.setLayoutManager(layoutManager);
        playersRecyclerView.setItemAnimator(new DefaultItemAnimator());
        playersRecyclerView.setAdapter(adapter);

        // The click listener captures the same players list the adapter shows, so a position maps
        // directly to an entry in it.
        playersRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), playersRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                Bundle bundle = new Bundle();
                // The tapped player's user value is passed to PlayerActivity under the "id" key.
                bundle.putString("id", players.get(position).getUser());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                //do nothing
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels an in-flight request so its callbacks do not run against a destroyed
        // activity.
        disposables.dispose();
        finish();
    }

    private void onPlayersLoaded(List<Players> players) {

        // An empty result reveals the no-data card, but the list is still attached below with zero
        // rows; nothing here hides the card again.
        if (players.size() == 0) {
            CardView noDataCard = findViewById(R.id.top_players_no_data);

            noDataCard.setVisibility(View.VISIBLE);
        }

        this.displayPlayers(players);
    }
}
