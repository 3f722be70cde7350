package com.calnetia.pitchinvadersapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the auth routes' answer: the token sent back in the Authorization header.
 */
public class Token {

    @SerializedName(value = "token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }
}
