package com.calnetia.pitchinvadersapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a club in the favourite-club list; id is what me/club takes.
 */
public class Club {

    @SerializedName(value = "id")
    @Expose
    private Integer id;

    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "logo")
    @Expose
    private String logo;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
