/*
 * Shows one game, identified by the "id" intent extra and fetched from the game service over HTTP.
 * onCreate reads the extra and finishes with a toast when it is absent. Otherwise it binds the
 * progress bar and wrapper and calls loadGame, which also needs the session and disposables that
 * onCreate sets first. loadGame runs the request on an I/O thread and hands the result to showGame
 * or showError on the main thread. showGame swaps the spinner for the content, loads both team
 * logos and picks an outcome icon, and onDestroy disposes the one CompositeDisposable that holds
 * every subscription.
 */
package com.calnetia.pitchinvadersapp;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.Game;
import com.calnetia.pitchinvadersapp.Network.GetGameDataService;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GameShareActivity extends AppCompatActivity {
    RelativeLayout gameShareScreen;
    ProgressBar progressBar;
    PreferencesManager session;
    ConstraintLayout wrapper;
    /**
     * Resolved once per instance, when the activity is constructed and before onCreate runs.
     */
    private String baseUrl = new ApiConfig().getBaseUrl();
    /**
     * Created in onCreate; loadGame and onDestroy both expect it to be non-null.
     */
    private CompositeDisposable disposables;

    /**
     * Runs on the main thread with the fetched game and touches views, so it must only run after
     * setContentView.
     */
    private void showGame(Game game) {

        // preset UI
        progressBar.setVisibility(View.INVISIBLE);
        wrapper.setVisibility(View.VISIBLE);

        // fill views
        ImageView homeTeamLogo = findViewById(R.id.hometeam_logo);
        // Picasso loads the logo URL asynchronously and sets it on the view when it arrives;
        // getHomeTeam() must return a non-null team.
        Picasso.get().load(game.getHomeTeam().getLogo()).into(homeTeamLogo);

        ImageView awayTeamLogo = findViewById(R.id.awayteam_logo);
        Picasso.get().load(game.getAwayTeam().getLogo()).into(awayTeamLogo);

        gameShareScreen = findViewById(R.id.game_share_screen);

        // show game outcome according to result
        ImageView outcomeIcon = findViewById(R.id.outcome_indicator);

        Drawable outcomeDrawable;
        // Only outcomes 2 and 3 set an icon; any other value, for example 0, matches no case and
        // leaves the indicator as the layout defines it.
        switch (game.getOutcome()) {
            case 2:
                // outcome 2: cross icon
                outcomeDrawable = new IconicsDrawable(this).icon(FontAwesome.Icon.faw_times).color(getResources().getColor(R.color.scheme_pink_darkest)).sizeDp(35);
                outcomeIcon.setImageDrawable(outcomeDrawable);
                break;

            case 3:
                // outcome 3: check icon
                outcomeDrawable = new IconicsDrawable(this).icon(FontAwesome.Icon.faw_check).color(getResources().getColor(R.color.scheme_green)).sizeDp(35);
                outcomeIcon.setImageDrawable(outcomeDrawable);
                break;

        }
    }

    /**
     * The throwable is not examined, so every failure, network or parsing, gives the same toast;
     * showGame never runs, so the spinner stays visible.
     */
    private void showError(Throwable throwable) {
        Toast.makeText(this, "Failed to retrieve game data", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call, starts the request
     * asynchronously and returns at once.
     */
    public void loadGame(String gameToken) {

        // Allows 40 s to connect, 30 s per write and 40 s per read; the other screens build
        // Retrofit without a custom client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Retrofit generates the implementation of the service interface at run time.
        GetGameDataService dataService = retrofit.create(GetGameDataService.class);

        // subscribeOn runs the HTTP call on the I/O scheduler wherever it sits in the chain, and
        // observeOn moves both callbacks to the main thread, where views may be touched.
        disposables.add(
                dataService.get("Authorization: Bearer " + session.getToken(), gameToken)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(game -> showGame(game), throwable -> showError(throwable))
        );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_share);

        // Both must exist before loadGame, because the request reads the stored token and is added
        // to the composite.
        this.session = new PreferencesManager(this);
        this.disposables = new CompositeDisposable();

        Bundle bundle = getIntent().getExtras();

        // The game token travels under the key "id"; a missing key gives null, which the check
        // below handles.
        String gameToken = bundle.getString("id");

        if (gameToken == null) {
            Toast.makeText(this, R.string.game_not_found,
                    Toast.LENGTH_SHORT).show();

            finish();
            return;
        }

        // Bound only after the token check, because showGame cannot run unless loadGame has been
        // called.
        this.progressBar = findViewById(R.id.progress_bar);
        this.wrapper = findViewById(R.id.wrapper);

        this.loadGame(gameToken);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every pending request so that showGame or showError cannot run against a
        // destroyed activity.
        disposables.dispose();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the immersive fullscreen flags each time the window regains focus, because
        // the system can clear them while focus is elsewhere; STICKY lets bars that were swiped in
        // hide again on their own.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
}
