/*
 * Holds one match as Gson reads it from JSON, including the user's side of it. It has the same
 * team, time, id, outcome and status fields as Fixture. It adds nested ExpectedPoints, Prediction
 * and PredictionCounts objects and an integer time_diff. Each getter and setter passes its field
 * through unchanged, so any absent JSON key leaves its field null.
 */
package com.calnetia.pitchinvadersapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calnetia.pitchinvadersapp.Models.SubPojos.ExpectedPoints;
import com.calnetia.pitchinvadersapp.Models.SubPojos.PredictionCounts;
import com.calnetia.pitchinvadersapp.Models.SubPojos.Team;

public class Game {
    @SerializedName(value = "awayteam")
    @Expose
    private Team awayTeam;

    @SerializedName(value = "date_time")
    @Expose
    private String date_time;

    /**
     * Parsed as a nested ExpectedPoints object. It is null when the JSON has no expected_points
     * key.
     */
    @SerializedName(value = "expected_points")
    @Expose
    private ExpectedPoints expectedPoints;

    @SerializedName(value = "hometeam")
    @Expose
    private Team homeTeam;

    @SerializedName(value = "human_time")
    @Expose
    private String human_time;

    @SerializedName(value = "match_id")
    @Expose
    private String match_id;

    /**
     * Boxed, so a missing outcome reads back as null rather than 0.
     */
    @SerializedName(value = "outcome")
    @Expose
    private Integer outcome;

    /**
     * Parsed into the Prediction model. It stays null when the JSON carries no prediction, so
     * check it before reading its fields.
     */
    @SerializedName(value = "prediction")
    @Expose
    private Prediction prediction;

    @SerializedName(value = "status")
    @Expose
    private String status;

    /**
     * The JSON key is counts, not the field name. Changing this annotation without changing the
     * server key leaves the field null.
     */
    @SerializedName(value = "counts")
    @Expose
    private PredictionCounts predictionCounts;

    /**
     * Boxed Integer, so an absent time_diff is null and unboxing it throws NullPointerException.
     */
    @SerializedName(value = "time_diff")
    @Expose
    private Integer time_diff;

    public Team getAwayTeam() {
        return awayTeam;
    }

    public String getDate_time() {
        return date_time;
    }

    public ExpectedPoints getExpectedPoints() {
        return expectedPoints;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public String getHuman_time() {
        return human_time;
    }

    public String getMatch_id() {
        return match_id;
    }

    public Integer getOutcome() {
        return outcome;
    }

    public Prediction getPrediction() {
        return prediction;
    }

    public PredictionCounts getPredictionCounts() {
        return predictionCounts;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTime_diff() {
        return time_diff;
    }

    /**
     * Setters are for building a Game in code. Gson fills the fields by reflection without them.
     */
    public void setAwayTeam(Team awayTeam) {
        this.awayTeam = awayTeam;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public void setExpectedPoints(ExpectedPoints expectedPoints) {
        this.expectedPoints = expectedPoints;
    }

    public void setHomeTeam(Team homeTeam) {
        this.homeTeam = homeTeam;
    }

    public void setHuman_time(String human_time) {
        this.human_time = human_time;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public void setOutcome(Integer outcome) {
        this.outcome = outcome;
    }

    public void setPrediction(Prediction prediction) {
        this.prediction = prediction;
    }

    public void setPredictionCounts(PredictionCounts predictionCounts) {
        this.predictionCounts = predictionCounts;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime_diff(Integer time_diff) {
        this.time_diff = time_diff;
    }
}
