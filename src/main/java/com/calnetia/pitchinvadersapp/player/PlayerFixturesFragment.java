package com.calnetia.pitchinvadersapp.player;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.FixtureAdapter;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.Fixture;
import com.calnetia.pitchinvadersapp.Network.GetHistoricGamesDataService;
import com.calnetia.pitchinvadersapp.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * This fragment shows the historic fixtures of the player whose id arrives in the activity's "id"
 * extra.
 */
public class PlayerFixturesFragment extends Fragment {

    // The base url of the backend
    private String baseUrl = new ApiConfig().getBaseUrl();

    // The RxJava manager of the subscriptions to network calls
    CompositeDisposable disposables;

    // The fixtures/historic games of the user
    List<Fixture> fixtures = new ArrayList<>();

    // The adapter for the fixtures RecyclerView
    FixtureAdapter fixturesAdapter;

    // The session store of the app
    PreferencesManager sessionStore;

    // The views of the fragment
    RecyclerView fixturesList;
    TextView helpText;

    // The internal id of the user whose data to show
    String playerId;

    // Holds the pending retry, so onDestroy can drop it
    private Handler retryHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposables = new CompositeDisposable();
        // The hosting intent must carry extras, or getExtras() returns null and this line throws.
        // A missing id is passed to the request unchanged.
        playerId = getActivity().getIntent().getExtras().getString("id");
        sessionStore = new PreferencesManager(getActivity());
        fixturesAdapter = new FixtureAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        retryHandler.removeCallbacksAndMessages(null);
        disposables.dispose();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        helpText = getView().findViewById(R.id.help_text);
        helpText.setVisibility(View.GONE);
        fixturesList = getView().findViewById(R.id.fixtures_rv);

        // Fixtures load once per view creation. Unlike SquadFragment, nothing reloads them on
        // resume.
        loadFixtures();
    }

    /**
     * Load historic fixtures / games / matches /predictions
     */
    public void loadFixtures() {

        // Initialise client for network call
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Initialise retrofit to make network call
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetHistoricGamesDataService service = retrofit.create(GetHistoricGamesDataService.class);

        disposables.add(service.get("Authorization: Bearer " + sessionStore.getToken(), playerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(fixtures -> onFixturesLoaded(fixtures),
                        error -> retryLoadFixtures(error)));

    }

    /**
     * Handle call back to load fixtures
     *
     * @param fixtures The loaded fixture data
     */
    private void onFixturesLoaded(List<Fixture> fixtures) {

        this.fixtures = fixtures;

        showFixtures(fixtures);
    }

    /**
     * Show the fixtures in the recycler view list
     *
     * @param fixtures The fixtures to be shown
     */
    private void showFixtures(List<Fixture> fixtures) {
        // The adapter outlives the view, so a load for a recreated view replaces its rows.
        fixturesAdapter.clearFixtures();
        fixturesAdapter.addFixtures(fixtures);

        // The layout manager and adapter are attached only after data arrives, so the list is
        // empty until the first successful load.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        fixturesList.setLayoutManager(layoutManager);
        fixturesList.setItemAnimator(new DefaultItemAnimator());
        fixturesList.setAdapter(fixturesAdapter);

        // An empty result hides the list. The help text is shown whether or not any fixtures came
        // back.
        if (fixturesAdapter.getItemCount() == 0) {
            fixturesList.setVisibility(View.GONE);
        }

        helpText.setVisibility(View.VISIBLE);
    }

    /**
     * Retry loading fixture when there is an error the first time.
     *
     * @param error The error that occured the first time
     */
    private void retryLoadFixtures(Throwable error) {
        // On failure the load is retried every 3 seconds, with no attempt limit, until the
        // fragment is destroyed.
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFixtures();
            }
        }, 3000);
    }
}
