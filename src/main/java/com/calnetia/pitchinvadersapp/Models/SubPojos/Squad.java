package com.calnetia.pitchinvadersapp.Models.SubPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's squad as the profile carries it; null when the user is in none.
 */
public class Squad {

    @Expose
    @SerializedName("id")
    public String id;

    public String getId() {
        return id;
    }
}
