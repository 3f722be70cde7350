/*
 * Holds one player entry of a ranking payload read with Gson through the keys in each
 * @SerializedName. Setters store raw values, while several getters turn the stored values into
 * display strings by adding a unit or calling toString.
 */
package com.calnetia.pitchinvadersapp.Models.Ranks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Players {
    @Expose
    @SerializedName("fav_club_logo")
    private String fav_club_logo;
    @Expose
    @SerializedName("hits_percentage")
    private Integer hits_percentage;
    @Expose
    @SerializedName("points")
    private String points;
    /**
     * JSON "ranking" is stored in rank and "user_id" in user, so these accessor names differ from
     * the payload keys.
     */
    @Expose
    @SerializedName("ranking")
    private Integer rank;
    @Expose
    @SerializedName("user_id")
    private String user;
    @Expose
    @SerializedName("username")
    private String username;

//    Getters
    public String getFav_club_logo() {
        return fav_club_logo;
    }

    /**
     * Calls toString on the Integer, so hits_percentage must be set before this runs; a value of
     * 42 comes back as "42%".
     */
    public String getHits_percentage() {
        return hits_percentage.toString()+"%";
    }

    /**
     * String concatenation renders a null points as "null", so an unset field yields "nullpts",
     * while "120" yields "120pts".
     */
    public String getPoints() {
        return points+"pts";
    }

    public String getRank() {
        return rank.toString();
    }

    public String getUser() {
        return user;
    }

    public String getUsername() {
        return username;
    }

//    Setters
    public void setFav_club_logo(String fav_club_logo) {
        this.fav_club_logo = fav_club_logo;
    }

    public void setHits_percentage(Integer hits_percentage) {
        this.hits_percentage = hits_percentage;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
