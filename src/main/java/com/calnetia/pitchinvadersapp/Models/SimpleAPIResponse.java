package com.calnetia.pitchinvadersapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an answer that carries only a message.
 */
public class SimpleAPIResponse {

    @SerializedName(value = "message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
