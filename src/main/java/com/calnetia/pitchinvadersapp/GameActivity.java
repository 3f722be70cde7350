/*
 * Shows one match fetched from the backend by the id in the launching intent, and lets the user
 * enter one prediction for it. onCreate binds the views, hides every panel and calls loadGameData,
 * which fetches the game on an io thread and delivers it on the main thread to onGameLoaded.
 * onGameLoaded stores the game and calls showGame, which picks one of three panels: the entry
 * form, the community counts, or the user's saved prediction. While the form is shown,
 * toggleCheckBoxes, onRadioButtonClicked and the immunity switch fill selectedPredictionTag,
 * booster and immunity. submitPrediction sends those values with the parsed scores and reloads the
 * game on success, and every request is held in a CompositeDisposable that onDestroy disposes.
 */
package com.calnetia.pitchinvadersapp;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.HttpException;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.SnackbarHelper;
import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.ToastHelper;
import com.calnetia.pitchinvadersapp.Models.Game;
import com.calnetia.pitchinvadersapp.Models.Prediction;
import com.calnetia.pitchinvadersapp.Network.GetGameDataService;
import com.calnetia.pitchinvadersapp.Network.SendPredictionDataService;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.squareup.picasso.Picasso;

import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class GameActivity extends AppCompatActivity {

    /**
     * Holds every network subscription; it is created in onCreate before the first request and
     * disposed in onDestroy, so no callback reaches views after the activity is destroyed.
     */
    private CompositeDisposable subscriptions;
    /**
     * Taken from the intent extra "id" and passed with each game request.
     */
    private String gameId;
    /**
     * Stays null until the first load succeeds; the share menu checks for that, while
     * showPrediction and submitPrediction read it without checking.
     */
    private Game game;
    /**
     * Prediction type 1 to 4, parsed from the tag of the checked checkbox; null until a box is
     * first checked, and unchecking keeps the last value but disables the submit button instead.
     */
    private Integer selectedPredictionTag;
    /**
     * Stays null until a booster radio button is checked, and is sent as is.
     */
    private Integer booster;
    private String baseUrl = new ApiConfig().getBaseUrl();
    /**
     * Mirror of the immunity switch as 0 or 1, sent to the server with the prediction.
     */
    private Integer immunity = 0;

    PreferencesManager session;
    EditText awayScoreInput;
    EditText homeScoreInput;
    TextView homeTeamName;
    TextView awayTeamName;
    TextView homeTeamScore;
    TextView awayTeamScore;
    TextView dateTime;
    TextView status;
    TextView type3Label;
    TextView type4Label;
    TextView homeTeamInputLabel;
    TextView awayTeamInputLabel;
    TextView predictedType;
    TextView homeTeamPredScore;
    TextView awayTeamPredScore;
    TextView type1CountTag;
    TextView type2CountTag;
    TextView type3CountTag;
    TextView type4CountTag;
    TextView totalPredictionsTag;
    TextView type1Count;
    TextView type2Count;
    TextView type3Count;
    TextView type4Count;
    TextView totalPredictions;
    TextView type3Help;
    TextView type1HelpLabel;
    TextView type4Help;
    TextView type2HelpLabel;
    TextView expectedPointsText;
    ImageView awayTeamLogo;
    ImageView homeTeamLogo;
    SwitchCompat immunitySwitch;
    ProgressBar predictionLoadingBar;
    Button submitPredictionButton;
    RadioGroup boosterRadioGroup;
    CardView predictedCard;
    LinearLayout gameWrapper;
    LinearLayout makePredictionsWrapper;
    LinearLayout enteredPredictionWrapper;
    ConstraintLayout predictionCountsWrapper;

    /**
     * Breadth-first walk over the view tree, using the list as a queue: each child is queued for
     * its own children and collected if it is a CheckBox. The root itself is never tested, and
     * results come level by level, so a checkbox directly in the wrapper precedes one nested a
     * level deeper.
     */
    private List<CheckBox> findCheckBoxes(View v) {
        List<View> queue = new ArrayList<>();
        List<CheckBox> checkBoxes = new ArrayList<>();
        queue.add(v);

        while (!queue.isEmpty()) {
            View curr_view = queue.remove(0);
            if (curr_view instanceof ViewGroup) {
                ViewGroup layout = (ViewGroup) curr_view;
                int totalChild = layout.getChildCount();
                for (int i = 0; i < totalChild; i++) {
                    queue.add(layout .getChildAt(i));
                    if (layout.getChildAt(i) instanceof CheckBox) {
                        checkBoxes.add((CheckBox) layout.getChildAt(i));
                    }
                }
            }
        }
        return checkBoxes;
    }


    /**
     * The error is not inspected; every failure gets the same long toast.
     */
    private void showLoadError(Throwable error) {
        Toast.makeText(this, "Failed to retrieve game data", Toast.LENGTH_LONG).show();
    }

    private void onGameLoaded(Game game) {
        // Stored before showGame so that showPrediction, the share menu and submitPrediction can
        // read this.game.
        this.game = game;
        showGame(game);

    }

    /**
     * Shows a loading snackbar anchored on the game wrapper, builds a client with 40 s connect and
     * read timeouts and a 30 s write timeout, and requests the game with the session token. Called
     * from onCreate and again after a prediction is accepted, so the screen is redrawn from the
     * server's latest game.
     */
    public void loadGameData() {
        SnackbarHelper loading = new SnackbarHelper(findViewById(R.id.game_wrapper), "Loading...", 1);
        loading.show();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final GetGameDataService service = retrofit.create(GetGameDataService.class);

        // Work runs on the io scheduler and results return on the main thread, where it is safe to
        // touch views; adding it to subscriptions lets onDestroy cancel it.
        subscriptions.add(
                service.get("Authorization: Bearer " + session.getToken(), this.gameId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(game -> onGameLoaded(game),
                                error -> showLoadError(error)
                        )
        );
    }

    /**
     * Fills the header, then chooses a panel: no prediction and time_diff of at least 20 shows the
     * form, no prediction and time_diff under 20 shows only the counts, and a saved prediction
     * shows that prediction. For example, a time_diff of 25 with no prediction opens the form,
     * while 19 shows the counts.
     */
    public void showGame(Game game) {
        gameWrapper.setVisibility(View.VISIBLE);
        this.homeTeamName.setText(game.getHomeTeam().getName());
        this.awayTeamName.setText(game.getAwayTeam().getName());
        this.awayTeamScore.setText(game.getAwayTeam().getName());
        this.homeTeamScore.setText(game.getHomeTeam().getScore());
        this.awayTeamScore.setText(game.getAwayTeam().getScore());
        this.dateTime.setText(game.getDate_time());
        this.status.setText(game.getStatus());
        // Picasso loads both logos asynchronously, so the text appears before the images.
        Picasso.get().load(game.getHomeTeam().getLogo()).into(this.homeTeamLogo);
        Picasso.get().load(game.getAwayTeam().getLogo()).into(this.awayTeamLogo);

        if (game.getPrediction() == null && game.getTime_diff() >= 20) {
            showPredictionForm(game);
        } else if (game.getPrediction() == null && game.getTime_diff() < 20) {
            showPredictionCounts(game);
        } else if (game.getPrediction() != null) {
            showPrediction(game.getPrediction());
        }
    }

    /**
     * Maps the type code to a label and card colour (1 correct score, 2 stalemate, 3 home win, 4
     * away win), then sets the summary, the immunity icon, the outcome icon, the per-team scores
     * and the counts. Team names and scores come from this.game rather than the parameter, so
     * onGameLoaded must have stored the game first.
     */
    public void showPrediction(Prediction prediction) {
        this.makePredictionsWrapper.setVisibility(View.GONE);
        String type = "";

        switch (prediction.getPrediction_type()) {
            case 1:
                type = "Correct score";
                predictedCard.setCardBackgroundColor(Color.parseColor("#373f51"));
                break;
            case 2:
                type = "Stalemate";
                predictedCard.setCardBackgroundColor(Color.parseColor("#092327"));
                break;
            case 3:
                type = game.getHomeTeam().getName() + " win";
                predictedCard.setCardBackgroundColor(Color.parseColor("#3c273c"));
                break;
            case 4:
                type = game.getAwayTeam().getName() + " win";
                predictedCard.setCardBackgroundColor(Color.parseColor("#204073"));
                break;
            default:
                type = "Invalid prediction";
                break;
        }

        this.predictedType.setText(type);
        this.expectedPointsText.setText(prediction.getSummary());

        // INVISIBLE, not GONE, keeps the icon's space so the card layout does not shift.
        IconicsImageView imm_ind = findViewById(R.id.imm_ind);
        if (prediction.getImmunity()) {
            imm_ind.setVisibility(View.VISIBLE);
        } else {
            imm_ind.setVisibility(View.INVISIBLE);
        }

        IconicsDrawable icon;
        ImageView pred_status_ind = findViewById(R.id.pred_status_ind);
        // Outcome codes 1, 2 and 3 choose a clock, a crossed circle or a checked circle; any other
        // value shows a plain circle, all in the same colour and size.
        switch (game.getOutcome()) {
            case 1:
                icon = new IconicsDrawable(this)
                        .icon(FontAwesome.Icon.faw_clock2)
                        .color(this.getResources().getColor(R.color.pal_light))
                        .sizeDp(19);
                pred_status_ind.setImageDrawable(icon);
                break;
            case 2:
                icon = new IconicsDrawable(this)
                        .icon(FontAwesome.Icon.faw_times_circle2)
                        .color(this.getResources().getColor(R.color.pal_light))
                        .sizeDp(19);
                pred_status_ind.setImageDrawable(icon);
                break;
            case 3:
                icon = new IconicsDrawable(this)
                        .icon(FontAwesome.Icon.faw_check_circle)
                        .color(this.getResources().getColor(R.color.pal_light))
                        .sizeDp(19);
                pred_status_ind.setImageDrawable(icon);
                break;
            default:
                icon = new IconicsDrawable(this)
                        .icon(FontAwesome.Icon.faw_circle)
                        .color(this.getResources().getColor(R.color.pal_light))
                        .sizeDp(19);
                pred_status_ind.setImageDrawable(icon);
                break;
        }

        // Only the correct-score type carries a score per team; other types hide both score lines.
        if (prediction.getPrediction_type() == 1) {
            String homeTeamPredictedScore = game.getHomeTeam().getName() + " - " + game.getPrediction().getHomeTeam_score();
            String awayTeamPredictedScore = game.getAwayTeam().getName() + " - " + game.getPrediction().getAwayTeam_score();
            this.homeTeamPredScore.setText(homeTeamPredictedScore);
            this.awayTeamPredScore.setText(awayTeamPredictedScore);
            this.homeTeamPredScore.setVisibility(View.VISIBLE);
            this.awayTeamPredScore.setVisibility(View.VISIBLE);
        } else {
            this.homeTeamPredScore.setVisibility(View.GONE);
            this.awayTeamPredScore.setVisibility(View.GONE);
        }

        // The count rows repeat what showPredictionCounts sets, so counts are visible beside a
        // saved prediction too.
        this.type3CountTag.setText(game.getHomeTeam().getName().toUpperCase() + " win");
        this.type3Count.setText(game.getPredictionCounts().getType_3());

        this.type4CountTag.setText(game.getAwayTeam().getName().toUpperCase() + " win");
        this.type4Count.setText(game.getPredictionCounts().getType_4());

        this.type2Count.setText(game.getPredictionCounts().getType_2());
        this.type1Count.setText(game.getPredictionCounts().getType_1());
        this.totalPredictions.setText(game.getPredictionCounts().getTotal());
        enteredPredictionWrapper.setVisibility(View.VISIBLE);
        predictionCountsWrapper.setVisibility(View.VISIBLE);
    }


    /**
     * Returns null for empty or non-numeric text, for example "" or "2a", and the number for "3";
     * null is passed on as is, which is what a non-score prediction sends.
     */
    public Integer parseHomeScore() {
        String scoreText = this.homeScoreInput.getText().toString();

        try {
            return Integer.parseInt(scoreText);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Shows the entry form and labels each choice with the team names and the points the server
     * expects for that type, for example "Score 5 points for this prediction" when type 1 is worth
     * 5.
     */
    public void showPredictionForm(Game game) {
        this.makePredictionsWrapper.setVisibility(View.VISIBLE);
        this.type3Label.setText(game.getHomeTeam().getName() + " win");
        this.type3Help.setText("Score " + game.getExpectedPoints().getType_3() + " points for this prediction");
        this.type4Label.setText(game.getAwayTeam().getName() + " win");
        this.type4Help.setText("Score " + game.getExpectedPoints().getType_4() + " points for this prediction");
        this.type2HelpLabel.setText("Score " + game.getExpectedPoints().getType_2() + " points for this prediction");
        this.type1HelpLabel.setText("Score " + game.getExpectedPoints().getType_1() + " points for this prediction");
        this.homeTeamInputLabel.setText(game.getHomeTeam().getName());
        this.awayTeamInputLabel.setText(game.getAwayTeam().getName());
    }

    /**
     * Same parsing as parseHomeScore, applied to the away score field.
     */
    public Integer parseAwayScore() {
        String scoreText = this.awayScoreInput.getText().toString();

        try {
            return Integer.parseInt(scoreText);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Used when no prediction exists and time_diff is under 20; it hides the saved-prediction
     * panel and shows the totals for each type.
     */
    public void showPredictionCounts(Game game) {
        this.enteredPredictionWrapper.setVisibility(View.GONE);
        this.type3CountTag.setText(game.getHomeTeam().getName().toUpperCase() + " win");
        this.type3Count.setText(game.getPredictionCounts().getType_3());

        this.type4CountTag.setText(game.getAwayTeam().getName().toUpperCase() + " win");
        this.type4Count.setText(game.getPredictionCounts().getType_4());

        this.type2Count.setText(game.getPredictionCounts().getType_2());
        this.type1Count.setText(game.getPredictionCounts().getType_1());
        this.totalPredictions.setText(game.getPredictionCounts().getTotal());
        this.predictionCountsWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * The button is made unclickable and the spinner shown before the request, so repeated taps do
     * not send a second prediction while one is pending. This Retrofit has no custom client, so
     * OkHttp's default timeouts apply here rather than those set in loadGameData.
     */
    public void submitPrediction() {
        this.submitPredictionButton.setClickable(false);
        this.predictionLoadingBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final SendPredictionDataService service = retrofit.create(SendPredictionDataService.class);

        // Sends the match id, the chosen type, both parsed scores (null when a field is blank or
        // not a number), the booster and the immunity flag.
        subscriptions.add(
                service.sendPrediction(
                        "Authorization: Bearer " + session.getToken(),
                        this.game.getMatch_id(),
                        this.selectedPredictionTag,
                        this.parseHomeScore(),
                        this.parseAwayScore(),
                        this.booster,
                        this.immunity)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Prediction>() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNext(Prediction prediction) {
                                onPredictionSent(prediction);
                            }

                            // A 401 shows the "errors" string from the JSON error body; if that
                            // body cannot be read or parsed, a hint about email verification
                            // appears instead. Other status codes and non-HTTP failures get a
                            // generic message, and in every case the spinner is hidden and the
                            // button is made clickable again for a retry.
                            @Override
                            public void onError(Throwable error) {
                                String err_msg;
                                if (error instanceof HttpException) {
                                    if (((HttpException) error).code() == 401) {
                                        try {
                                            JSONObject content = new JSONObject(((HttpException) error).response().errorBody().string());
                                            err_msg = content.getString("errors");
                                            Toast.makeText(getApplicationContext(), err_msg, Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), "Something went wrong\nConfirm you have verified your email address", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                }
                                predictionLoadingBar.setVisibility(View.INVISIBLE);
                                submitPredictionButton.setClickable(true);
                            }

                            // On success the button stays unclickable, and reloading lets showGame
                            // pick the panel from the server's updated game.
                            public void onPredictionSent(Prediction prediction) {
                                loadGameData();
                                predictionLoadingBar.setVisibility(View.INVISIBLE);
                            }
                        })
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * The session and subscriptions must exist before loadGameData runs, since the request reads
     * the token and is added to subscriptions. A missing id ends the activity before any view is
     * bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.session = new PreferencesManager(this);
        this.subscriptions = new CompositeDisposable();
        this.gameId = getIntent().getExtras().getString("id");
        if (this.gameId == null) {
            Toast.makeText(this, R.string.game_not_found, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        this.homeTeamName = findViewById(R.id.hometeam);
        this.homeTeamLogo = findViewById(R.id.hometeam_logo);
        this.awayTeamName = findViewById(R.id.awayteam);
        this.awayTeamLogo = findViewById(R.id.awayteam_logo);
        this.homeTeamScore = findViewById(R.id.hometeam_score);
        this.awayTeamScore = findViewById(R.id.awayteam_score);
        this.dateTime = findViewById(R.id.date_time);
        this.status = findViewById(R.id.status);
        this.predictedType = findViewById(R.id.predicted_type);
        this.homeTeamPredScore = findViewById(R.id.hometeam_pred_score);
        this.awayTeamPredScore = findViewById(R.id.awayteam_pred_score);
        this.type3Label = findViewById(R.id.type_3_lbl);
        this.type4Label = findViewById(R.id.type_4_lbl);
        this.totalPredictionsTag = findViewById(R.id.total_predictions_tag);
        this.totalPredictions = findViewById(R.id.total_predictions);
        this.type3CountTag = findViewById(R.id.type_3_count_tag);
        this.type3Count = findViewById(R.id.type_3_count);
        this.type4CountTag = findViewById(R.id.type_4_count_tag);
        this.type4Count = findViewById(R.id.type_4_count);
        this.type2CountTag = findViewById(R.id.type_2_count_tag);
        this.type2Count = findViewById(R.id.type_2_count);
        this.type1CountTag = findViewById(R.id.type_1_count_tag);
        this.type1Count = findViewById(R.id.type_1_count);
        this.homeScoreInput = findViewById(R.id.homescore_in);
        this.awayScoreInput = findViewById(R.id.awayscore_in);
        this.awayTeamInputLabel = findViewById(R.id.awayteam_in_lbl);
        this.homeTeamInputLabel = findViewById(R.id.hometeam_in_lbl);
        this.type3Help = findViewById(R.id.type_3_help);
        this.type1HelpLabel = findViewById(R.id.type_1_help);
        this.type4Help = findViewById(R.id.type_4_help);
        this.type2HelpLabel = findViewById(R.id.type_2_help);
        this.expectedPointsText = findViewById(R.id.expected_points);
        this.immunitySwitch = findViewById(R.id.immunity_switch);

        // Keeps immunity in step with the switch, so the value sent is whatever the switch shows
        // at submit time.
        this.immunitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                immunity = (b)?1:0;
            }
        });

        this.predictionLoadingBar = findViewById(R.id.pred_loading_bar);
        this.submitPredictionButton = findViewById(R.id.submit_pred_btn);
        // Submit stays disabled until toggleCheckBoxes sees a checked prediction type.
        this.submitPredictionButton.setEnabled(false);
        this.submitPredictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPrediction();
            }
        });
        this.boosterRadioGroup = findViewById(R.id.booster_radio_group);
        this.makePredictionsWrapper = findViewById(R.id.make_predictions_controls_wrapper);
        this.gameWrapper = findViewById(R.id.game_wrapper);
        this.predictionCountsWrapper = findViewById(R.id.predictions_counts_wrapper);
        // Every panel starts hidden until showGame decides which to show; the game wrapper is
        // INVISIBLE rather than GONE, so it still has a size for the loading snackbar anchored to
        // it.
        this.predictionCountsWrapper.setVisibility(View.GONE);
        this.enteredPredictionWrapper = findViewById(R.id.display_entered_prediction_wrapper);
        this.gameWrapper.setVisibility(View.INVISIBLE);
        this.makePredictionsWrapper.setVisibility(View.GONE);
        this.enteredPredictionWrapper.setVisibility(View.GONE);

        this.predictedCard = findViewById(R.id.predicted_card);
        // Called last, once every view field is bound, because its callbacks write to those views.
        this.loadGameData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_menu, menu);
        return true;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Disposing cancels any pending request, so no callback runs against this destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.subscriptions.dispose();
        this.finish();
    }

    /**
     * Up finishes the screen, coins shows the balance stored in the session, help opens
     * GameHelpActivity, and share builds a text from the saved prediction's type and opens the
     * system share sheet. Share shows a loading toast while the game is still null, and asks for a
     * prediction first when none exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.coins_info:
                String msg = "You have " + session.getCoins() + " coins. Invite players with your code to earn more";
                ToastHelper coins = new ToastHelper(msg, 2, this);
                coins.show();
                return true;
            case R.id.help:
                startActivity(new Intent(this, GameHelpActivity.class));
                return true;
            case R.id.share:
                if (this.game == null) {
                    ToastHelper loading_game = new ToastHelper("Loading...", Toast.LENGTH_LONG, this);
                    loading_game.show();
                    return true;
                }

                if (this.game.getPrediction() != null) {
                    String message = "";

                    // Type 1 shares the exact score, for example "Home 2-1 Away"; types 2 to 4
                    // share a draw or a win, and any other type falls back to a plain "home vs
                    // away" line.
                    if (this.game.getPrediction().getPrediction_type() == 1) {
                        message = this.game.getHomeTeam().getName() + " " + this.game.getPrediction().getHomeTeam_score() + "-" + this.game.getPrediction().getAwayTeam_score() + " " + this.game.getAwayTeam().getName() + ". Predicted via Pitch Invaders App. #PremierLeague";
                    } else if (this.game.getPrediction().getPrediction_type() == 2) {
                        message = "I predicted a draw between " + this.game.getHomeTeam().getName() + " and " + this.game.getAwayTeam().getName() + " via Pitch Invaders App. #PremierLeague #PL";
                    } else if (this.game.getPrediction().getPrediction_type() == 3) {
                        message = "I predicted a win to " + this.game.getHomeTeam().getName() + " against " + this.game.getAwayTeam().getName() + " via Pitch Invaders App. #PremierLeague #PL";
                    } else if (this.game.getPrediction().getPrediction_type() == 4) {
                        message = "I predicted a win to " + this.game.getAwayTeam().getName() + " against " + this.game.getHomeTeam().getName() + " via Pitch Invaders App. #PremierLeague #PL";
                    } else {
                        message = "I predicted " + this.game.getHomeTeam().getName() + " vs " + this.game.getAwayTeam().getName() + " via Pitch Invaders App. #PremierLeague #PL";
                    }
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, message);
                    share.setType("text/plain");
                    startActivity(share);
                    return true;
                }
                ToastHelper make_prediction = new ToastHelper("Please make a prediction first", Toast.LENGTH_LONG, this);
                make_prediction.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * booster_2 sets booster to 1 and booster_3 sets it to 2; any other id, or an uncheck event,
     * leaves booster unchanged.
     */
    public void onRadioButtonClicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.booster_2:
                if (checked) {
                    this.booster = 1;
                }
                break;
            case R.id.booster_3:
                if (checked) {
                    this.booster = 2;
                }
                break;

        }
    }

    /**
     * Checking one box disables every other checkbox in the form, so only one type can be chosen;
     * its tag, for example "3", becomes selectedPredictionTag and submit is enabled. Unchecking
     * re-enables all boxes and disables submit again.
     */
    public void toggleCheckBoxes(View view) {
        CheckBox checkBox = (CheckBox) view;
        if (checkBox.isChecked()) {
            List<CheckBox> checkBoxes = findCheckBoxes(this.makePredictionsWrapper);
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (view != checkBoxes.get(i)) {
                    checkBoxes.get(i).setEnabled(false);
                    checkBoxes.get(i).setClickable(false);
                }
            }
            this.selectedPredictionTag = Integer.valueOf(view.getTag().toString());
            this.submitPredictionButton.setEnabled(true);
        } else {
            List<CheckBox> checkBoxes = findCheckBoxes(this.makePredictionsWrapper);
            for (int i = 0; i < checkBoxes.size(); i++) {
                checkBoxes.get(i).setEnabled(true);
                checkBoxes.get(i).setClickable(true);
            }
            this.submitPredictionButton.setEnabled(false);
        }
    }
}
