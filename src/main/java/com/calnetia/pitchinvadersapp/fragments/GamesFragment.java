/*
 * Shows a list of fixtures that switches between upcoming games and the user's historic games,
 * with mode recording which one is current (0 for upcoming, 1 for historic). Each load shows the
 * progress bar and hides the list, then requests the data on the io scheduler and passes the
 * result to a loaded or error handler on the main thread. The loaded handlers store the response
 * in fixtures, and a tap on a row reads fixtures by position to open GameActivity with that
 * fixture's match id. onResume and pull-to-refresh repeat the current list, the options menu
 * toggle switches lists, failures retry after five seconds, and onDestroy cancels pending retries
 * and disposes every request.
 */
package com.calnetia.pitchinvadersapp.fragments;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.calnetia.pitchinvadersapp.GameActivity;
import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.FixtureAdapter;
import com.calnetia.pitchinvadersapp.Misc.OnItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.RecyclerItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.SnackbarHelper;
import com.calnetia.pitchinvadersapp.Models.Fixture;
import com.calnetia.pitchinvadersapp.Network.GetHistoricGamesDataService;
import com.calnetia.pitchinvadersapp.Network.GetUpcomingGamesDataService;
import com.calnetia.pitchinvadersapp.R;

import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * A simple {@link Fragment} subclass.
 */
public class GamesFragment extends Fragment {

    /**
     * Last list received; row taps index into it by position, and showFixtures fills the adapter
     * from the same response, so positions line up.
     */
    List<Fixture> fixtures;
    /**
     * Set at the start of each load rather than when it finishes, so a toggle or refresh during a
     * load already follows the newly chosen list.
     */
    Integer mode;
    /**
     * Created in onCreate and disposed in onDestroy; each load adds one subscription and none are
     * removed before then.
     */
    CompositeDisposable subscriptions;
    PreferencesManager tokenStore;
    FixtureAdapter fixtureAdapter;
    RecyclerView fixturesList;
    ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private String baseUrl;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment; retries are
     * posted and cleared through it.
     */
    private Handler retryHandler = new Handler();

    /**
     * The base URL is read once per instance, and mode starting at 0 means the first reloadCurrent
     * loads upcoming games.
     */
    public GamesFragment() {
        // Required empty public constructor
        baseUrl = new ApiConfig().getBaseUrl();
        fixtures = new ArrayList<>();
        mode = 0;
    }

    /**
     * Reads mode before the load changes it, so with historic games shown (mode 1) it loads
     * upcoming, and otherwise historic; the snackbar names the list now loading. It needs the view
     * to exist, since it looks up games_container.
     */
    private void toggleMode() {
        SnackbarHelper snackbar;

        if (mode == 1) {
            loadUpcoming();

            snackbar = new SnackbarHelper(getView().findViewById(R.id.games_container), "Loading upcoming games", 1);
        } else {
            loadHistoric();

            snackbar = new SnackbarHelper(getView().findViewById(R.id.games_container), "Loading your historical games", 1);
        }

        snackbar.show();
    }

    /**
     * Each failure schedules another load of the list that mode names after 5000 ms, so retries
     * repeat for as long as failures continue, and a toggle meanwhile is kept. A newer failure
     * replaces a retry still pending, and onDestroy drops it. The progress bar stays visible
     * because only showFixtures hides it.
     */
    private void onUpcomingError(Throwable e) {
        // Clearing every pending callback first keeps at most one retry queued at a time.
        retryHandler.removeCallbacksAndMessages(null);
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadCurrent();
            }
        }, 5000);
        // Stops the pull-to-refresh spinner so the gesture can start another load.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Stores the response before showing it so row taps read the same list the adapter displays.
     */
    private void onUpcomingLoaded(List<Fixture> response) {
        swipeRefresh.setRefreshing(false);
        this.fixtures = response;
        showFixtures(response);
    }

    /**
     * Repeats whichever list mode names. Used by onResume, pull-to-refresh and the retries.
     */
    private void reloadCurrent() {
        // Mode 1 repeats the historic list; any other value loads upcoming games.
        if (mode == 1) {
            loadHistoric();
        } else {
            loadUpcoming();
        }
    }

    /**
     * Same retry pattern as onUpcomingError, after a failed historic load.
     */
    private void onHistoricError(Throwable e) {
        retryHandler.removeCallbacksAndMessages(null);
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadCurrent();
            }
        }, 5000);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Hides the progress bar and shows the list, then clears the adapter before adding, so only
     * this response is displayed. A new layout manager, animator and adapter binding are set on
     * every call.
     */
    private void showFixtures(List<Fixture> response) {
        progressBar.setVisibility(View.INVISIBLE);
        swipeRefresh.setVisibility(View.VISIBLE);
        fixtureAdapter.clearFixtures();
        fixtureAdapter.addFixtures(response);
        fixtureAdapter.refresh();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        fixturesList.setLayoutManager(linearLayoutManager);
        fixturesList.setItemAnimator(new DefaultItemAnimator());
        fixturesList.setAdapter(fixtureAdapter);
    }

    private void showHintDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        alert.setTitle(getString(R.string.hint));
        alert.setMessage(getString(R.string.hg_message));
        // The empty listener means the OK button only closes the dialog.
        alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    private void onHistoricLoaded(List<Fixture> response) {
        swipeRefresh.setRefreshing(false);
        this.fixtures = response;
        // An empty historic list also shows a hint dialog; the empty list is still passed on to
        // showFixtures.
        if (response.size() == 0) {
            showHintDialog();
        }
        showFixtures(response);
    }

    public void loadUpcoming() {
        // The list stays hidden until showFixtures runs; on failure it stays hidden and the
        // progress bar keeps showing while retries run.
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.INVISIBLE);
        mode = 0;

        // A new client is built for each load, with 30-second limits for connecting, writing and
        // reading.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        GetUpcomingGamesDataService apiService = new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(GetUpcomingGamesDataService.class);

        // subscribeOn runs the request off the main thread, and observeOn delivers the result on
        // the main thread, where the handlers update views.
        subscriptions.add(apiService.get(
                "Authorization: Bearer " + tokenStore.getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> onUpcomingLoaded(response), error -> onUpcomingError(error)));
    }

    /**
     * Mirrors loadUpcoming but sets mode to 1. The user id passed to get is always null here.
     */
    public void loadHistoric() {
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.INVISIBLE);
        mode = 1;

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        GetHistoricGamesDataService apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GetHistoricGamesDataService.class);

        // The second argument to get is passed as null; the result goes to onHistoricLoaded or
        // onHistoricError.
        subscriptions.add(apiService.get(
                "Authorization: Bearer " + tokenStore.getToken(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> onHistoricLoaded(response), error -> onHistoricError(error)));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated starts the first load, because every load adds to it.
        subscriptions = new CompositeDisposable();
        tokenStore = new PreferencesManager(getActivity());
        fixtureAdapter = new FixtureAdapter();

        // Lets games_menu be inflated so its toggle item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.games_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_games, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any queued retry so none fires after destruction; disposing the composite also
        // cancels requests still running.
        retryHandler.removeCallbacksAndMessages(null);
        subscriptions.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toggle item is handled here; other items go to the default handling.
        if (item.getItemId() == R.id.toggle) {
            toggleMode();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats whichever list is current each time the fragment resumes.
        reloadCurrent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here; every load and handler uses them, so loads must not start
        // before this point.
        progressBar = getView().findViewById(R.id.gamesProgressBar);
        fixturesList = getView().findViewById(R.id.fixtures_rv);

        fixturesList
                .addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), fixturesList, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), GameActivity.class);
                        Bundle bundle = new Bundle();

                        // The match id of the tapped fixture is passed to GameActivity under the
                        // key "id".
                        bundle.putString("id", fixtures.get(position).getMatch_id());
                        intent.putExtras(bundle);

                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

        swipeRefresh = getView().findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down repeats the current list rather than switching it.
                reloadCurrent();
            }
        });
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(R.color.scheme_pink_darker,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Hidden until the first response arrives; loadUpcoming hides it again anyway.
        swipeRefresh.setVisibility(View.INVISIBLE);

        // The first load after the view is created always asks for upcoming games.
        loadUpcoming();
    }
}
