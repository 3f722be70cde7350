/*
 * Holds three Integer counts that Gson reads from "boosters", "immunity" and "magic". Setters take
 * Integers, while each getter returns its value as a string through toString, so a field must be
 * set before its getter is called.
 */
package com.calnetia.pitchinvadersapp.Models.SubPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PowerUps {
    @Expose
    @SerializedName("boosters")
    public Integer boosters;
    @Expose
    @SerializedName("immunity")
    public Integer immunity;
    @Expose
    @SerializedName("magic")
    public Integer magic;

    public String getBoosters() {
        return boosters.toString();
    }

    public String getImmunity() {
        return immunity.toString();
    }

    public String getMagic() {
        return magic.toString();
    }

    public void setBoosters(Integer boosters) {
        this.boosters = boosters;
    }

    public void setImmunity(Integer immunity) {
        this.immunity = immunity;
    }

    public void setMagic(Integer magic) {
        this.magic = magic;
    }
}
