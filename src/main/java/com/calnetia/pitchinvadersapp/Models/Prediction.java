/*
 * Holds one user's prediction for a match as Gson reads it from JSON: the predicted home and away
 * scores, booster and immunity settings, end score, awarded score, a summary, the match and user
 * ids and a prediction type. Most getters pass fields through. getEnd_score converts to text and
 * getPrediction_type parses a string into an Integer, so those two can throw on missing or
 * malformed data.
 */
package com.calnetia.pitchinvadersapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Prediction {

    @SerializedName(value = "awayteam_score")
    @Expose
    private Integer awayTeam_score;

    /**
     * Boxed Integer, so it is null when the JSON omits booster.
     */
    @SerializedName(value = "booster")
    @Expose
    private Integer booster;

    @SerializedName(value = "end_score")
    @Expose
    private Integer end_score;

    @SerializedName(value = "hometeam_score")
    @Expose
    private Integer homeTeam_score;

    /**
     * Boxed Boolean. A missing immunity stays null, and unboxing it in a condition throws
     * NullPointerException.
     */
    @SerializedName(value = "immunity")
    @Expose
    private Boolean immunity;

    @SerializedName(value = "match_id")
    @Expose
    private String match_id;

    @SerializedName(value = "prediction_type")
    @Expose
    private String prediction_type;

    @SerializedName(value = "score")
    @Expose
    private Integer score;

    @SerializedName(value = "summary")
    @Expose
    private String summary;

    @SerializedName(value = "user_id")
    @Expose
    private String user_id;


    public Integer getAwayTeam_score() {
        return awayTeam_score;
    }

    public Integer getBooster() {
        return booster;
    }

    /**
     * Returns the end score as text, for example 3 becomes "3". toString on a null end_score
     * throws NullPointerException.
     */
    public String getEnd_score() {
        return end_score.toString();
    }

    public Integer getHomeTeam_score() {
        return homeTeam_score;
    }

    public Boolean getImmunity() {
        return immunity;
    }

    public String getMatch_id() {
        return match_id;
    }

    /**
     * prediction_type arrives from JSON as a string but is handed out as an Integer. For example
     * "2" gives 2. Integer.valueOf throws NumberFormatException for non-numeric text such as "two"
     * and for a null field.
     */
    public Integer getPrediction_type() {
        return Integer.valueOf(prediction_type);
    }

    public Integer getScore() {
        return score;
    }

    public String getSummary() {
        return summary;
    }

    public String getUser_id() {
        return user_id;
    }


    public void setAwayTeam_score(Integer awayTeam_score) {
        this.awayTeam_score = awayTeam_score;
    }

    public void setBooster(Integer booster) {
        this.booster = booster;
    }

    public void setEnd_score(Integer end_score) {
        this.end_score = end_score;
    }

    public void setHomeTeam_score(Integer homeTeam_score) {
        this.homeTeam_score = homeTeam_score;
    }

    public void setImmunity(Boolean immunity) {
        this.immunity = immunity;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    /**
     * Takes the raw string form, not the Integer the getter returns, so a value read back must be
     * converted with String.valueOf before it is set again.
     */
    public void setPrediction_type(String prediction_type) {
        this.prediction_type = prediction_type;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
