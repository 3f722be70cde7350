/*
 * Holds one squad entry of a ranking payload read with Gson. The getters format points and ranking
 * as display text, while the setters store the raw values.
 */
package com.calnetia.pitchinvadersapp.Models.Ranks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Squads {
    @Expose
    @SerializedName("color")
    private String color;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("points")
    private String points;

    @Expose
    @SerializedName("ranking")
    private Integer ranking;

    @Expose
    @SerializedName("squad_id")
    private String squad_id;

//    Getters
    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends the unit, so "85" becomes "85pts"; an unset value becomes "nullpts" through string
     * concatenation.
     */
    public String getPoints() {
        return points+"pts";
    }

    /**
     * Turns the Integer into text, so 3 becomes "3"; ranking must be set because toString is
     * called on it.
     */
    public String getRanking() {
        return ranking.toString();
    }

    public String getSquad_id() {
        return squad_id;
    }

//    Setters
    public void setColor(String color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public void setSquad_id(String squad_id) {
        this.squad_id = squad_id;
    }
}
