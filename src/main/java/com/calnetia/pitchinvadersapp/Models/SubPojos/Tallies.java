/*
 * Holds prediction statistics that Gson reads from a JSON payload: one Float average and six
 * Integer counters. Setters store the raw numbers, while every getter calls toString to return
 * display text. Each field must therefore be set before its getter runs.
 */
package com.calnetia.pitchinvadersapp.Models.SubPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tallies {
    @Expose
    @SerializedName("average_score")
    public Float average_score;

    @Expose
    @SerializedName("hits")
    public Integer hits;

    @Expose
    @SerializedName("hits_percentage")
    public Integer hits_percentage;

    @Expose
    @SerializedName("max_score")
    public Integer max_score;

    @Expose
    @SerializedName("misses")
    public Integer misses;

    /**
     * Nothing here checks that hits, misses and pending_predictions add up to total_predictions;
     * each field holds the payload's value as sent.
     */
    @Expose
    @SerializedName("pending_predictions")
    public Integer pending_predictions;

    @Expose
    @SerializedName("total_predictions")
    public Integer total_predictions;

    /**
     * Float.toString keeps a decimal part, so 2.5 gives "2.5" and 3 gives "3.0".
     */
    public String getAverage_score() {
        return average_score.toString();
    }

    public String getHits() {
        return hits.toString();
    }

    /**
     * This is the only getter here that adds a unit, so 60 becomes "60%".
     */
    public String getHits_percentage() {
        return hits_percentage.toString() + "%";
    }

    public String getMax_score() {
        return max_score.toString();
    }

    public String getMisses() {
        return misses.toString();
    }

    public String getPending_predictions() {
        return pending_predictions.toString();
    }

    public String getTotal_predictions() {
        return total_predictions.toString();
    }

    public void setAverage_score(Float average_score) {
        this.average_score = average_score;
    }

    public void setHits(Integer hits) {
        this.hits = hits;
    }

    public void setHits_percentage(Integer hits_percentage) {
        this.hits_percentage = hits_percentage;
    }

    public void setMax_score(Integer max_score) {
        this.max_score = max_score;
    }

    public void setMisses(Integer misses) {
        this.misses = misses;
    }

    public void setPending_predictions(Integer pending_predictions) {
        this.pending_predictions = pending_predictions;
    }

    public void setTotal_predictions(Integer total_predictions) {
        this.total_predictions = total_predictions;
    }
}
