/*
 * Holds one club entry of a ranking payload read with Gson. Each field is filled from the JSON key
 * named in its @SerializedName, and the plain getters and setters pass values through unchanged,
 * so a missing key comes back as null.
 */
package com.calnetia.pitchinvadersapp.Models.Ranks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Clubs {

    @Expose
    @SerializedName("ranking")
    private Integer ranking;

    @Expose
    @SerializedName("avg")
    private Float avg;

    @Expose
    @SerializedName("count")
    private Integer count;

    @Expose
    @SerializedName("logo")
    private String logo;

    /**
     * The JSON key "club" lands in a field called name, so getName and setName read and write what
     * the payload sends as "club".
     */
    @Expose
    @SerializedName("club")
    private String name;

    public Float getAvg() {
        return avg;
    }

    public void setAvg(Float avg) {
        this.avg = avg;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }
}
