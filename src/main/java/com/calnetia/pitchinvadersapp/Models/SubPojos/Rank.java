/*
 * Holds three rank strings from "primary", "secondary" and "this_month", plus an Integer from
 * "primary_number", all mapped by Gson through @SerializedName.
 */
package com.calnetia.pitchinvadersapp.Models.SubPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rank {
    @Expose
    @SerializedName("primary")
    public String primary;

    @Expose
    @SerializedName("secondary")
    public String secondary;

    @Expose
    @SerializedName("this_month")
    public String this_month;

    /**
     * The fields are already Strings, so toString returns the same text; calling it on a field
     * that is null throws NullPointerException rather than returning null.
     */
    public String getPrimary() {
        return primary.toString();
    }

    public String getSecondary() {
        return secondary.toString();
    }

    public String getThis_month() {
        return this_month.toString();
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public void setThis_month(String this_month) {
        this.this_month = this_month;
    }

    @Expose
    @SerializedName("primary_number")
    public Integer primary_number;

    /**
     * Unlike the string getters, this returns the Integer as stored, so a missing key yields null.
     */
    public Integer getPrimary_number() {
        return primary_number;
    }

    public void setPrimary_number(Integer primary_number) {
        this.primary_number = primary_number;
    }
}
