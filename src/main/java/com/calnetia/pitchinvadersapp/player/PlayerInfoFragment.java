package com.calnetia.pitchinvadersapp.player;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.User;
import com.calnetia.pitchinvadersapp.Network.GetAnyUserDataService;
import com.calnetia.pitchinvadersapp.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

/**
 * This fragment shows the profile, rank and prediction tallies of the player whose id is in the
 * activity's "id" extra.
 */
public class PlayerInfoFragment extends Fragment {

    // The base url of the backend server
    private String baseUrl = new ApiConfig().getBaseUrl();

    // The RxJava manager of the subscriptions to network calls
    private CompositeDisposable disposables;

    // The session store of the app
    PreferencesManager sessionStore;

    // The views of the fragment
    ImageView accoladeImage;
    TextView rankText;
    TextView pointsText;
    TextView countryText;
    TextView clubText;
    TextView playerNameText;
    TextView socialConnectText;
    TextView maxScoreText;
    TextView averageScoreText;
    TextView hitsText;
    TextView missesText;
    TextView hitsPercentageText;
    TextView pendingPredictionsText;
    TextView totalPredictionsText;
    TextView thisMonthRankText;
    ConstraintLayout dataWrapper;

    String playerId;

    // Holds the pending retry, so onDestroy can drop it
    private Handler retryHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionStore = new PreferencesManager(getActivity());
        disposables = new CompositeDisposable();
        playerId = getActivity().getIntent().getExtras().getString("id");
        // The id is put by SquadFragment when a member row is clicked. Without it there is no user
        // to show, so the hosting activity is closed.
        if (playerId == null) {
            Toast.makeText(getActivity(), R.string.user_not_found, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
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

        rankText = getView().findViewById(R.id.user_rank);
        pointsText = getView().findViewById(R.id.points);
        thisMonthRankText = getView().findViewById(R.id.this_month_rank);
        totalPredictionsText = getView().findViewById(R.id.total_predictions);
        pendingPredictionsText = getView().findViewById(R.id.pending_predictions);
        hitsText = getView().findViewById(R.id.hits);
        missesText = getView().findViewById(R.id.misses);
        hitsPercentageText = getView().findViewById(R.id.hits_percentage);
        maxScoreText = getView().findViewById(R.id.max_score);
        averageScoreText = getView().findViewById(R.id.average_score);
        playerNameText = getView().findViewById(R.id.player_name);
        socialConnectText = getView().findViewById(R.id.social_connect);
        countryText = getView().findViewById(R.id.country);
        clubText = getView().findViewById(R.id.club);
        accoladeImage = getView().findViewById(R.id.accolade_ind);
        dataWrapper = getView().findViewById(R.id.player_data_wrapper);

        // The data stays hidden until bindUser has filled every field, so partly bound or
        // placeholder values are never shown.
        dataWrapper.setVisibility(View.INVISIBLE);

        loadUser();
    }

    /**
     * Load the data of a particular user
     */
    public void loadUser() {
        // Create a retrofit instance for network call
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Get a useful instance of the service and add necessary parameters
        GetAnyUserDataService service = retrofit.create(GetAnyUserDataService.class);

        // No OkHttpClient is passed to this Retrofit builder, so OkHttp's default client and
        // timeouts apply, not the 30 second ones used by the other loaders.
        disposables.add(service.getUser("Authorization: Bearer " + sessionStore.getToken(), playerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(user -> onUserLoaded(user),
                        error -> retryLoadUser(error)));

    }

    /**
     * Handles the result of the network call of {@link #loadUser()}
     *
     * @param loadedUser The loaded user
     */
    private void onUserLoaded(User loadedUser) {

        bindUser(loadedUser);

    }

    /**
     * Binds the data of a user to the appropriate view
     *
     * @param user The user data model
     */
    private void bindUser(User user) {

        // Bind user's username
        playerNameText.setText(user.getUsername());

        // Bind user's primary rank
        rankText.setText(user.getRank().getPrimary());

        // Bind user's points
        pointsText.setText(user.getPoints().getBoosted());

        // Bind this month's rank
        thisMonthRankText.setText(user.getRank().getThis_month());

        //Bind user's total predictions
        totalPredictionsText.setText(user.getTallies().getTotal_predictions());

        // Bind user's pending predictions
        pendingPredictionsText.setText(user.getTallies().getPending_predictions());

        // Bind max score
        maxScoreText.setText(user.getTallies().getMax_score());

        // Bind average score
        averageScoreText.setText(user.getTallies().getAverage_score());

        // Bind hits
        hitsText.setText(user.getTallies().getHits());

        // Bind misses
        missesText.setText(user.getTallies().getMisses());

        // Bind hits percentage
        hitsPercentageText.setText(user.getTallies().getHits_percentage());

        // Bind user's country
        countryText.setText(user.getCountry());

        // Bind user's club
        clubText.setTextColor(getResources().getColor(R.color.grey));
        // A user without a club shows "None" in grey instead of throwing on getClub().getName().
        clubText.setText(user.getClub() == null ? "None" : user.getClub().getName());

        // Bind social connect info
        socialConnectText.setText(user.getSocial_connect());

        // Display trophies for first three ranks
        if (user.getRank().getPrimary().equals("1st")) {

            // getPrimary() must be non-null here and in the setText above. The "1st"–"3rd" strings
            // pick the trophies, while getPrimary_number() picks the stars below.
            accoladeImage.setImageDrawable(
                    new IconicsDrawable(getActivity())
                            .icon(FontAwesome.Icon.faw_trophy)
                            .color(getResources().getColor(R.color.gold))
                            .sizeDp(15)
            );

        } else if (user.getRank().getPrimary().equals("2nd")) {

            accoladeImage.setImageDrawable(
                    new IconicsDrawable(getActivity())
                            .icon(FontAwesome.Icon.faw_trophy)
                            .color(getResources().getColor(R.color.silver))
                            .sizeDp(15)
            );

        } else if (user.getRank().getPrimary().equals("3rd")) {

            accoladeImage.setImageDrawable(
                    new IconicsDrawable(getActivity())
                            .icon(FontAwesome.Icon.faw_trophy)
                            .color(getResources().getColor(R.color.bronze))
                            .sizeDp(15)
            );

        }

        // Display stars for top 100 ranks
        if (user.getRank().getPrimary_number() >= 4 && user.getRank().getPrimary_number() <= 10) {

            // The bands are disjoint, so at most one star is drawn: 4–10 green, 11–50 yellow,
            // 51–100 blue. Outside 1–100 the image is left unchanged.
            accoladeImage.setImageDrawable(
                    new IconicsDrawable(getActivity())
                            .icon(FontAwesome.Icon.faw_star2)
                            .color(getResources().getColor(R.color.scheme_green))
                            .sizeDp(15)
            );

        }

        // This is the 11–50 band. It expects getPrimary_number() to agree with the rank string
        // checked above.
        if (user.getRank().getPrimary_number() >= 11 && user.getRank().getPrimary_number() <= 50) {

            accoladeImage.setImageDrawable(
                    new IconicsDrawable(getActivity())
                            .icon(FontAwesome.Icon.faw_star2)
                            .color(getResources().getColor(R.color.scheme_yellow))
                            .sizeDp(15)
            );

        }

        // This is the 51–100 band, the last one with an accolade.
        if (user.getRank().getPrimary_number() >= 51 && user.getRank().getPrimary_number() <= 100) {

            accoladeImage.setImageDrawable(
                    new IconicsDrawable(getActivity())
                            .icon(FontAwesome.Icon.faw_star2)
                            .color(getResources().getColor(R.color.scheme_cn_blue))
                            .sizeDp(15)
            );

        }


        // The wrapper is revealed only after the accolade is chosen, so the whole profile appears
        // at once.
        dataWrapper.setVisibility(View.VISIBLE);

    }

    /**
     * Retry loading user when there is an error in {@link #loadUser()}
     *
     * @param error The error that occured while loading user
     */
    private void retryLoadUser(Throwable error) {

        // On failure the load is retried every 3 seconds, with no attempt limit, until the user
        // loads or the fragment is destroyed.
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUser();
            }
        }, 3000);

    }
}
