package com.calnetia.pitchinvadersapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a country in the location list; code is what me/location takes.
 */
public class Country {

    @SerializedName(value = "code")
    @Expose
    private String code;

    @SerializedName(value = "name")
    @Expose
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
