/*
 * Holds one match as Gson reads it from JSON: the away and home teams as nested Team objects, a
 * date_time string, a human_time string, the match id, an integer outcome and a status string.
 * Getters and setters pass the fields through unchanged.
 */
package com.calnetia.pitchinvadersapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calnetia.pitchinvadersapp.Models.SubPojos.Team;

public class Fixture {
    @SerializedName(value = "awayteam")
    @Expose
    private Team awayTeam;

    @SerializedName(value = "date_time")
    @Expose
    private String date_time;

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
     * A boxed Integer, so a missing or null outcome stays null instead of becoming 0. Check it
     * before unboxing.
     */
    @SerializedName(value = "outcome")
    @Expose
    private Integer outcome;

    @SerializedName(value = "status")
    @Expose
    private String status;

    public Team getAwayTeam() {
        return awayTeam;
    }

    public String getDate_time() {
        return date_time;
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

    public String getStatus() {
        return status;
    }

    /**
     * Setters let code build or adjust a Fixture by hand. Gson writes the fields directly by
     * reflection and does not call them.
     */
    public void setAwayTeam(Team awayTeam) {
        this.awayTeam = awayTeam;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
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

    public void setStatus(String status) {
        this.status = status;
    }
}
