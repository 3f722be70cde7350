/*
 * Shows clubs ranked by their fans' average points, from one request made in onCreate. The stored
 * token goes in the Authorization header. The answer comes back on the main thread, where the list
 * gets its adapter. onDestroy disposes the request so a late answer is dropped.
 */
package com.calnetia.pitchinvadersapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiCalls;
import com.calnetia.pitchinvadersapp.Misc.ClubRankingsAdapter;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Network.GetClubsRankDataService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Clubs ranked by their fans' average points.
 */
public class ClubsRankingActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clubs_ranking);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Clubs ranking");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout manager is set now, but the adapter only arrives with the answer, so until
        // then the list has no adapter at all.
        RecyclerView clubsList = findViewById(R.id.clubs_rv);
        clubsList.setLayoutManager(new LinearLayoutManager(this));
        // subscribeOn takes effect wherever it sits, so the request runs on an io thread while
        // observeOn hands the clubs or the error to the main thread. A failure shows a fixed toast
        // here, not ApiCalls.errorMessage.
        disposables.add(ApiCalls.create(GetClubsRankDataService.class)
                .getRank("Authorization: Bearer " + new PreferencesManager(this).getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(clubs -> clubsList.setAdapter(new ClubRankingsAdapter(clubs)),
                        error -> Toast.makeText(this, "Failed to retrieve rankings", Toast.LENGTH_LONG).show()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels a request still in flight, so its callback cannot set an adapter on a
        // destroyed screen.
        disposables.dispose();
    }
}
