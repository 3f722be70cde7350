/*
 * Holds one match day's summary as Gson reads it from JSON: its label plus average, highest,
 * lowest and total scores and the number of predictions. Numbers are stored as Integer, but the
 * getters hand them out as text ready for display.
 */
package com.calnetia.pitchinvadersapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchDay {

    @SerializedName(value = "average")
    @Expose
    private Integer average;

    /**
     * The only field stored and returned as a String unchanged.
     */
    @SerializedName(value = "match_day")
    @Expose
    private String match_day;

    @SerializedName(value = "max_score")
    @Expose
    private Integer max_score;

    @SerializedName(value = "min_score")
    @Expose
    private Integer min_score;

    @SerializedName(value = "total_predictions")
    @Expose
    private Integer total_predictions;

    @SerializedName(value = "total_score")
    @Expose
    private Integer total_score;

    /**
     * Each numeric getter calls toString on its boxed field, for example 42 becomes "42". A value
     * missing from the JSON leaves the field null, and the getter then throws
     * NullPointerException.
     */
    public String getAverage() {
        return average.toString();
    }

    public String getMatch_day() {
        return match_day;
    }

    public String getMax_score() {
        return max_score.toString();
    }

    public String getMin_score() {
        return min_score.toString();
    }

    public String getTotal_predictions() {
        return total_predictions.toString();
    }

    public String getTotal_score() {
        return total_score.toString();
    }

    /**
     * Setters take Integer even though the matching getters return String, so a value read back
     * must be parsed before it is set again.
     */
    public void setAverage(Integer average) {
        this.average = average;
    }

    public void setMatch_day(String match_day) {
        this.match_day = match_day;
    }

    public void setMax_score(Integer max_score) {
        this.max_score = max_score;
    }

    public void setMin_score(Integer min_score) {
        this.min_score = min_score;
    }

    public void setTotal_predictions(Integer total_predictions) {
        this.total_predictions = total_predictions;
    }

    public void setTotal_score(Integer total_score) {
        this.total_score = total_score;
    }
}
