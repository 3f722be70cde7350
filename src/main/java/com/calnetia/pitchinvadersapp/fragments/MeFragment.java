/*
 * Shows the signed-in user's profile: a request for the user runs on an IO thread, and on the main
 * thread the result saves the coin count to preferences and fills the text views and a rank icon.
 * The session and the disposable container are created in onCreate and the views are looked up in
 * onViewCreated, so a load must not start before both have run. Loads start from onViewCreated and
 * from every onResume, and a failed load reschedules itself through the handler. onDestroy cancels
 * the pending retry and disposes requests in flight. The options menu opens the share, settings
 * and match-day screens.
 */
package com.calnetia.pitchinvadersapp.fragments;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.ClubsRankingActivity;
import com.calnetia.pitchinvadersapp.MatchDaysActivity;
import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.User;
import com.calnetia.pitchinvadersapp.Network.GetUserDataService;
import com.calnetia.pitchinvadersapp.R;
import com.calnetia.pitchinvadersapp.SettingsActivity;
import com.calnetia.pitchinvadersapp.ShareActivity;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MeFragment extends Fragment {
    /**
     * Holds each user request started by loadUserData, so onDestroy can dispose all of them at
     * once.
     */
    private CompositeDisposable subscriptions;
    private String baseUrl = new ApiConfig().getBaseUrl();
    /**
     * Used only to delay retries; both scheduleRetry and onDestroy clear its pending callbacks.
     */
    private Handler retryHandler = new Handler();
    /**
     * Created in onCreate; it supplies the token for requests, stores the coin count and gates the
     * share item.
     */
    PreferencesManager session;

    /**
     * These view fields stay null until onViewCreated looks them up, and bindUser writes to every
     * one of them.
     */
    TextView userRank;
    TextView points;
    TextView thisMonthRank;

    TextView totalPredictions;
    TextView pendingPredictions;
    TextView hits;
    TextView misses;
    TextView hitsPercentage;

    TextView maxScore;
    TextView averageScore;

    TextView playerName;
    TextView socialConnect;

    TextView country;
    TextView club;

    ImageView accoladeIcon;

    /**
     * Runs on the main thread because of observeOn in loadUserData, so it may touch views; coins
     * are saved before the views are filled.
     */
    private void onUserLoaded(User user) {
        session.setCoins(user.getCoinsInt());

        bindUser(user);
    }

    // On failure, try loading the profile again after five seconds
    private void scheduleRetry(Throwable error) {
        // This calls loadUserData again, which can schedule another retry if it also fails.
        // Attempts therefore repeat every five seconds for as long as requests keep failing. A
        // newer failure replaces a retry still pending, so the loads from onViewCreated and each
        // onResume make one chain, which onDestroy drops. The error itself is not inspected.
        retryHandler.removeCallbacksAndMessages(null);
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUserData();
            }
        }, 5000);
    }

    /**
     * Each load overwrites every field, so values from an earlier load never remain; rank and
     * tallies are dereferenced without null checks, and the club is the only part handled as
     * absent.
     */
    private void bindUser(final User user) {
        playerName.setText(user.getUsername());

        userRank.setText(user.getRank().getPrimary());
        points.setText(user.getPoints().getBoosted());
        thisMonthRank.setText(user.getRank().getThis_month());

        totalPredictions.setText(user.getTallies().getTotal_predictions());
        pendingPredictions.setText(user.getTallies().getPending_predictions());
        maxScore.setText(user.getTallies().getMax_score());
        averageScore.setText(user.getTallies().getAverage_score());
        hits.setText(user.getTallies().getHits());
        misses.setText(user.getTallies().getMisses());
        hitsPercentage.setText(user.getTallies().getHits_percentage());

        country.setText(user.getCountry());
        // With no club the field shows a prompt, and either way a tap opens the club rankings.
        if (user.getClub() == null) {
            club.setText("Choose a club");
        } else {
            club.setText(user.getClub().getName());
        }

        // A view keeps a single click listener, so setting it on every load replaces the old one
        // rather than stacking listeners.
        club.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ClubsRankingActivity.class);
                startActivity(intent);
            }
        });

        socialConnect.setText(user.getSocial_connect());

        // Clearing first stops an icon from an earlier load staying when the new rank earns none.
        accoladeIcon.setImageDrawable(null);
        // The medal choice compares the display string, so a rank of "2nd" gets a silver trophy
        // and any other text falls through to the numeric checks below.
        if (user.getRank().getPrimary().equals("1st")) {
            accoladeIcon.setImageDrawable(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_trophy).color(getResources().getColor(R.color.gold)).sizeDp(15));
        } else if (user.getRank().getPrimary().equals("2nd")) {
            accoladeIcon.setImageDrawable(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_trophy).color(getResources().getColor(R.color.silver)).sizeDp(15));
        } else if (user.getRank().getPrimary().equals("3rd")) {
            accoladeIcon.setImageDrawable(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_trophy).color(getResources().getColor(R.color.bronze)).sizeDp(15));
        }

        // Ranks 4 to 10 get a green star, 11 to 50 a yellow one and 51 to 100 a blue one. Ranks
        // above 100 get no icon, as the view was cleared above.
        if (user.getRank().getPrimary_number() >= 4 && user.getRank().getPrimary_number() <= 10) {
            accoladeIcon.setImageDrawable(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_star2).color(getResources().getColor(R.color.scheme_green)).sizeDp(15));
        }

        if (user.getRank().getPrimary_number() >= 11 && user.getRank().getPrimary_number() <= 50) {
            accoladeIcon.setImageDrawable(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_star2).color(getResources().getColor(R.color.scheme_yellow)).sizeDp(15));
        }

        if (user.getRank().getPrimary_number() >= 51 && user.getRank().getPrimary_number() <= 100) {
            accoladeIcon.setImageDrawable(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_star2).color(getResources().getColor(R.color.scheme_cn_blue)).sizeDp(15));
        }
    }

    /**
     * A new OkHttp client and Retrofit instance are built on every call, including each retry,
     * with 30-second connect, write and read timeouts.
     */
    public void loadUserData() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();

        Retrofit mRetrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        GetUserDataService getUserDataService = mRetrofit.create(GetUserDataService.class);

        // subscribeOn moves the network call onto an IO thread and observeOn brings the result
        // back to the main thread. Success goes to onUserLoaded and any error goes to
        // scheduleRetry.
        subscriptions.add(
                getUserDataService.getLoggedInUser("Authorization: Bearer " + session.getToken())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(user -> onUserLoaded(user), error -> scheduleRetry(error))
        );
    }

    public void openShareScreen() {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        Bundle bundle = new Bundle();
        // The share screen reads its mode from the "type" extra; this entry point always sends 0.
        bundle.putInt("type", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be called.
        setHasOptionsMenu(true);
        // Both are set up here because onViewCreated and onResume start loads that use them.
        session = new PreferencesManager(getActivity());
        subscriptions = new CompositeDisposable();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.me_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a retry that is still waiting and disposes requests in flight, so no callback runs
        // after the fragment is destroyed.
        retryHandler.removeCallbacksAndMessages(null);
        subscriptions.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        switch (id){
            case R.id.share:
                // The share screen opens only once a user code is stored; otherwise the tap is
                // still consumed and nothing happens.
                if(session.getUserCode() != null) {
                    openShareScreen();
                }
                break;
            case R.id.settings:
                intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.match_days:
                intent = new Intent(getActivity(), MatchDaysActivity.class);
                startActivity(intent);
                break;
            default:
                // Ids not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the profile after the user comes back from settings,
        // club rankings or any other screen.
        loadUserData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the same view passed in as a parameter, since onCreateView has already
        // returned it.
        userRank = getView().findViewById(R.id.user_rank);
        points = getView().findViewById(R.id.points);
        thisMonthRank = getView().findViewById(R.id.this_month_rank);

        totalPredictions = getView().findViewById(R.id.total_predictions);
        pendingPredictions = getView().findViewById(R.id.pending_predictions);
        hits = getView().findViewById(R.id.hits);
        misses = getView().findViewById(R.id.misses);
        hitsPercentage = getView().findViewById(R.id.hits_percentage);

        maxScore = getView().findViewById(R.id.max_score);
        averageScore = getView().findViewById(R.id.average_score);

        playerName = getView().findViewById(R.id.player_name);
        socialConnect = getView().findViewById(R.id.social_connect);

        country = getView().findViewById(R.id.country);
        club = getView().findViewById(R.id.club);

        accoladeIcon = getView().findViewById(R.id.accolade_ind);

        // onResume runs after this on the first display as well, so two requests start then and
        // both fill the same views.
        loadUserData();
    }
}
