/*
 * Holds two Integer scores read from the JSON keys "boosted" and "natural", returned by the
 * getters as strings for display.
 */
package com.calnetia.pitchinvadersapp.Models.SubPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Points {
    @Expose
    @SerializedName("boosted")
    public Integer boosted;
    @Expose
    @SerializedName("natural")
    public Integer natural;

    /**
     * Only the boosted value gets a unit, so 15 becomes "15pts", while getNatural turns 15 into
     * plain "15"; both fields must be set before their getters run.
     */
    public String getBoosted() {
        return boosted.toString()+ "pts";
    }

    public String getNatural() {
        return natural.toString();
    }

    public void setBoosted(Integer boosted) {
        this.boosted = boosted;
    }

    public void setNatural(Integer natural) {
        this.natural = natural;
    }
}
