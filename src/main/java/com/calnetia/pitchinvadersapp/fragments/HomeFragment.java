/*
 * Builds the home screen's brief rankings of top players and top squads, fetched together.
 * loadRankings creates one Retrofit client and two requests, then zips them so the screen updates
 * only once both lists have arrived. The lists are kept in players and squads, which row taps read
 * by position to open PlayerActivity or SquadActivity with an id. Loads start in onCreate and on
 * each onResume, a failure retries after five seconds through retryHandler, and onDestroy cancels
 * retries and disposes the subscriptions. The two cards open the top-100 screens.
 */
package com.calnetia.pitchinvadersapp.fragments;

import io.reactivex.functions.BiFunction;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.CompositeDisposable;
import com.facebook.FacebookSdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.support.v4.widget.NestedScrollView;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.OnItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.PlayersAdapter;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.RecyclerItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.SpeedyLinearLayoutManager;
import com.calnetia.pitchinvadersapp.Misc.TopSquadsAdapter;
import com.calnetia.pitchinvadersapp.Models.Ranks.Players;
import com.calnetia.pitchinvadersapp.Models.Ranks.Squads;
import com.calnetia.pitchinvadersapp.Network.GetBriefPlayersRankDataService;
import com.calnetia.pitchinvadersapp.Network.GetBriefSquadsRankDataService;
import com.calnetia.pitchinvadersapp.PlayerActivity;
import com.calnetia.pitchinvadersapp.R;
import com.calnetia.pitchinvadersapp.SquadActivity;
import com.calnetia.pitchinvadersapp.Top100SquadsActivity;
import com.calnetia.pitchinvadersapp.Top100playersActivity;

import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment {

    /**
     * Replaced with the latest response on each success; row taps index these by position.
     */
    List<Players> players;
    List<Squads> squads;
    PreferencesManager tokenStore;
    private String baseUrl;
    RecyclerView topPlayersList;
    RecyclerView topSquadsList;
    NestedScrollView contentWrapper;
    CardView topPlayersCard;
    CardView topSquadsCard;
    CardView topPlayersNoData;
    CardView topSquadsNoData;
    PlayersAdapter playersAdapter;
    TopSquadsAdapter squadsAdapter;
    ProgressBar progressBar;
    private CompositeDisposable subscriptions;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment; it holds the
     * single pending retry.
     */
    private Handler retryHandler = new Handler();

    /**
     * The base URL is fixed per instance, and both lists start empty until the first response
     * replaces them.
     */
    public HomeFragment() {
        baseUrl = new ApiConfig().getBaseUrl();
        this.players = new ArrayList<>();
        this.squads = new ArrayList<>();
    }

    private void loadRankings() {
        // retryOnConnectionFailure(true) lets OkHttp retry some connection failures on its own
        // before an error reaches onError.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // A single Retrofit instance creates both ranking services.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // Each request runs on the io scheduler and delivers on the main thread, so the observer
        // below can update views.
        Observable<List<Players>> playersObservable = retrofit.create(GetBriefPlayersRankDataService.class).getRank("Authorization: Bearer " + tokenStore.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Observable<List<Squads>> squadsObservable = retrofit.create(GetBriefSquadsRankDataService.class).getRank("Authorization: Bearer " + tokenStore.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // zip emits once both requests have answered, pairing their results; if either request
        // fails, the zipped stream fails and onError runs.
        subscriptions.add(Observable.zip(playersObservable, squadsObservable, new BiFunction<List<Players>, List<Squads>, RankingsData>() {
            @Override
            public RankingsData apply(List<Players> players, List<Squads> squads) {
                // Bundles both lists so onNext receives them together.
                return new RankingsData(players, squads);
            }
        }).subscribeWith(new DisposableObserver<RankingsData>() {
            @Override
            public void onNext(RankingsData response) {
                // The lists are stored before the adapters are built, so tap positions match what
                // is displayed.
                squads = response.squads;
                players = response.players;
                // GONE removes the spinner from the layout once data has arrived.
                progressBar.setVisibility(View.GONE);

                // For an empty list, the no-data card is shown in place of that list, and a list
                // with rows brings the list back. The other list is unaffected.
                if (squads.size() == 0) {
                    topSquadsNoData.setVisibility(View.VISIBLE);
                    topSquadsList.setVisibility(View.GONE);
                } else {
                    topSquadsNoData.setVisibility(View.GONE);
                    topSquadsList.setVisibility(View.VISIBLE);
                }

                if (players.size() == 0) {
                    topPlayersNoData.setVisibility(View.VISIBLE);
                    topPlayersList.setVisibility(View.GONE);
                } else {
                    topPlayersNoData.setVisibility(View.GONE);
                    topPlayersList.setVisibility(View.VISIBLE);
                }

                // The wrapper becomes visible only after the first success and is never hidden
                // again.
                contentWrapper.setVisibility(View.VISIBLE);
                // Builds the adapters from the same lists stored above.
                showRankings(response.players, response.squads);
            }

            @Override
            public void onError(Throwable e) {
                // Each failure schedules another load after 5000 ms, so retries repeat for as long
                // as failures continue. A newer failure replaces a retry still pending, so the
                // loads from onCreate and each onResume make one chain, which onDestroy drops.
                // The progress bar stays visible meanwhile.
                retryHandler.removeCallbacksAndMessages(null);
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRankings();
                    }
                }, 5000);
            }

            // Nothing to do on completion; all updates happen in onNext.
            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Builds a new layout manager and adapter for each list on every call, using the application
     * context from FacebookSdk.
     */
    private void showRankings(List<Players> players, List<Squads> squads) {

        SpeedyLinearLayoutManager linearLayoutManager = new SpeedyLinearLayoutManager(FacebookSdk.getApplicationContext());
        playersAdapter = new PlayersAdapter(players);
        topPlayersList.setLayoutManager(linearLayoutManager);
        topPlayersList.setItemAnimator(new DefaultItemAnimator());
        topPlayersList.setAdapter(playersAdapter);

        SpeedyLinearLayoutManager squadsLinearLayoutManager = new SpeedyLinearLayoutManager(FacebookSdk.getApplicationContext());
        squadsAdapter = new TopSquadsAdapter(squads);
        topSquadsList.setLayoutManager(squadsLinearLayoutManager);
        topSquadsList.setItemAnimator(new DefaultItemAnimator());
        topSquadsList.setAdapter(squadsAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before loadRankings, which reads the token from it.
        tokenStore = new PreferencesManager(getActivity());
        subscriptions = new CompositeDisposable();

        // The first load starts here, before the view exists; its result is shown through views
        // looked up in onViewCreated.
        loadRankings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so a fresh load follows the one started in
        // onCreate.
        loadRankings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued retry so none fires after destruction; disposing the composite
        // cancels requests still running.
        retryHandler.removeCallbacksAndMessages(null);
        subscriptions.dispose();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentWrapper = getView().findViewById(R.id.wrapper);
        // Hidden until onNext shows it after the first successful load.
        contentWrapper.setVisibility(View.INVISIBLE);

        topPlayersList = getView().findViewById(R.id.top_players_brief_list);
        topPlayersList
                .addOnItemTouchListener(new RecyclerItemClickListener(FacebookSdk.getApplicationContext(), topPlayersList, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent i = new Intent(getActivity(), PlayerActivity.class);
                        Bundle b = new Bundle();
                        // The tapped player's getUser value is passed to PlayerActivity under the
                        // key "id".
                        b.putString("id", players.get(position).getUser());
                        i.putExtras(b);
                        startActivity(i);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

        topSquadsList = getView().findViewById(R.id.top_squads_brief_list);
        topSquadsList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), topSquadsList, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent i = new Intent(getActivity(), SquadActivity.class);
                        Bundle b = new Bundle();
                        // The tapped squad's id is passed to SquadActivity under the key "id".
                        b.putString("id", squads.get(position).getSquad_id());
                        i.putExtras(b);
                        startActivity(i);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

        progressBar = getView().findViewById(R.id.progress_bar);
        topPlayersCard = getView().findViewById(R.id.top_players_card);
        // Tapping the players card opens the top-100 players screen.
        topPlayersCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Top100playersActivity.class);
                startActivity(intent);
            }
        });

        topSquadsCard = getView().findViewById(R.id.top_squads_card);
        // Tapping the squads card opens the top-100 squads screen.
        topSquadsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Top100SquadsActivity.class);
                startActivity(intent);
            }
        });

        // These no-data cards are switched with the lists in onNext when a list is empty.
        topSquadsNoData = getView().findViewById(R.id.top_squads_no_data);
        topPlayersNoData = getView().findViewById(R.id.top_players_no_data);
    }

    
}
