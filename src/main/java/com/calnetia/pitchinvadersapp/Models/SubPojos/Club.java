package com.calnetia.pitchinvadersapp.Models.SubPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's favourite club as the profile carries it.
 */
public class Club {

    @Expose
    @SerializedName("name")
    public String name;

    public String getName() {
        return name;
    }
}
