/*
 * Fetches the list of clubs from the API, shows it in a RecyclerView, and lets the user pick one
 * to send back as their club. Requests go out through Retrofit with RxJava, carrying the token
 * from the session. onCreate must set the session, the CompositeDisposable and the RecyclerView
 * before calling loadClubs, because the request and its callbacks use all three. A tap on a row
 * opens a snackbar; only its action calls updateClub. A successful update finishes the screen,
 * while a failed load retries itself until the list arrives or the activity is destroyed.
 */
package com.calnetia.pitchinvadersapp;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.ClubAdapter;
import com.calnetia.pitchinvadersapp.Misc.OnItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.RecyclerItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.SnackbarHelper;
import com.calnetia.pitchinvadersapp.Models.Club;
import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;
import com.calnetia.pitchinvadersapp.Network.GetClubsListDataService;
import com.calnetia.pitchinvadersapp.Network.UpdateClubDataService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;

public class FavClubActivity extends AppCompatActivity {

    /**
     * Holds every request subscription so onDestroy can dispose of them all at once. It stays null
     * until onCreate, so neither request method may run before that.
     */
    private CompositeDisposable disposables;
    RecyclerView clubsRecyclerView;
    ClubAdapter adapter;
    PreferencesManager session;

    /**
     * Read once, when the activity is constructed, and shared by the clients built for both the
     * list and the update requests.
     */
    private String baseUrl = new ApiConfig().getBaseUrl();

    // Holds the pending retry, so onDestroy can drop it
    private Handler retryHandler = new Handler();

    /**
     * Finishing returns the user to the previous screen once the server has accepted the choice.
     */
    private void onUpdateSucceeded(SimpleAPIResponse response) {
        Toast.makeText(this, "Done", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The screen stays open after a failure, so the user can tap the same club or another and try
     * again.
     */
    private void onUpdateFailed(Throwable error) {
        Log.wtf("FAILED TO UPDATE CLUB => ", error);
        Toast.makeText(this, "Failed to update club\nPlease confirm that your email is verified", Toast.LENGTH_LONG).show();
    }

    private void onClubsReceived(List<Club> clubs) {
        showClubs(clubs);
    }

    // retries loading the list five seconds after a request fails
    private void onLoadFailed(Throwable error) {
        // No attempt limit applies: each failure schedules one more load 5000 ms later. The loop
        // ends only when a load succeeds or onDestroy clears the handler.
        retryHandler.postDelayed(() -> loadClubs(), 5000);
    }

    /**
     * Builds a new Retrofit client on every call, including each retry, and reads the token from
     * the session at request time.
     */
    public void loadClubs() {
        GetClubsListDataService retrofitInterface = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GetClubsListDataService.class);

        // subscribeOn moves the network call onto the io scheduler. observeOn delivers the result
        // and error callbacks on the main thread, where they can touch views and show toasts.
        this.disposables.add(
                retrofitInterface.get("Authorization: Bearer "+session.getToken())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                clubs -> onClubsReceived(clubs),
                                error -> onLoadFailed(error)
                        )
        );
    }

    /**
     * Sends the chosen club's id along with the session token; the outcome goes to
     * onUpdateSucceeded or onUpdateFailed.
     */
    public void updateClub(Integer id) {
        UpdateClubDataService retrofitInterface = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UpdateClubDataService.class);

        this.disposables.add(
                retrofitInterface.send("Authorization: Bearer "+session.getToken(), id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            response -> onUpdateSucceeded(response),
                            error -> onUpdateFailed(error)
                    )
        );
    }

    /**
     * Runs on the main thread with the received list and installs a new ClubAdapter built from it.
     */
    public void showClubs(final List<Club> clubs) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        adapter = new ClubAdapter(clubs);

        //set layout
        clubsRecyclerView.setLayoutManager(linearLayoutManager);
        //set animator
        clubsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //set divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        clubsRecyclerView.addItemDecoration(dividerItemDecoration);
        //set adapter
        clubsRecyclerView.setAdapter(adapter);


        // The listener captures the same clubs list given to the adapter, so a tap position
        // indexes straight into it. For example, position 2 is the third club shown.
        RecyclerItemClickListener itemClickListener = new RecyclerItemClickListener(getApplicationContext(), clubsRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A tap only shows the club name; nothing is sent until the snackbar action is
                // pressed.
                new SnackbarHelper(findViewById(R.id.club_parent),
                        clubs.get(position).getName(), 2)
                        .buildSnackbar()
                        .setAction("CH0OSE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Looks up the club's id only when the action is pressed, using
                                // the position of the tap that opened this snackbar.
                                updateClub(clubs.get(position).getId());
                            }
                        }).show();

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        clubsRecyclerView.addOnItemTouchListener(itemClickListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_club);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new PreferencesManager(this);
        disposables = new CompositeDisposable();
        // Must be assigned before loadClubs, because showClubs configures this view when the
        // response arrives.
        clubsRecyclerView = findViewById(R.id.countries_rv);

        loadClubs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any retry that is still pending, so loadClubs does not fire after the disposables
        // are disposed on the next line.
        retryHandler.removeCallbacksAndMessages(null);
        disposables.dispose();
        finish();
    }
}
