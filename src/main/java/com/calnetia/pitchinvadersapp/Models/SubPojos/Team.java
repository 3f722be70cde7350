package com.calnetia.pitchinvadersapp.Models.SubPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one side of a match: the club's name, logo address and goals (text, null before kick-off).
 */
public class Team {

    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "logo")
    @Expose
    private String logo;

    @SerializedName(value = "score")
    @Expose
    private String score;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getScore() {
        return score;
    }
}
