/*
 * Holds one squad member's data, which Gson reads from the JSON key in each @SerializedName. Most
 * getters return their fields unchanged, so missing keys come back as null. getPoints and
 * getContribution instead build display strings with a unit suffix.
 */
package com.calnetia.pitchinvadersapp.Models.SubPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SquadMember {

    @Expose
    @SerializedName("color")
    private String color;

    @Expose
    @SerializedName("points")
    private String points;

    /**
     * Unlike the Players model, rank is kept as a String here and returned exactly as stored.
     */
    @Expose
    @SerializedName("rank")
    private String rank;

    @Expose
    @SerializedName("total_predictions")
    private Integer total_predictions;

    @Expose
    @SerializedName("user")
    private String user;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("contribution")
    private Integer contribution;

    @Expose
    @SerializedName("level")
    private Integer level;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * "340" becomes "340pts"; an unset points field gives "nullpts" because concatenation renders
     * null as "null".
     */
    public String getPoints() {
        return points+"pts";
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public Integer getTotal_predictions() {
        return total_predictions;
    }

    public void setTotal_predictions(Integer total_predictions) {
        this.total_predictions = total_predictions;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Calls toString on the Integer, so contribution must be set first; 25 comes back as "25%".
     */
    public String getContribution() {
        return contribution.toString()+"%";
    }

    public void setContribution(Integer contribution) {
        this.contribution = contribution;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * These are boxed Booleans, so a payload without "field" or "captain" leaves them null rather
     * than false, and unboxing the getter results then throws NullPointerException.
     */
    @Expose
    @SerializedName("field")
    private Boolean field;

    @Expose
    @SerializedName("captain")
    private Boolean captain;

    public Boolean getField() {
        return field;
    }

    public void setField(Boolean field) {
        this.field = field;
    }

    public Boolean getCaptain() {
        return captain;
    }

    public void setCaptain(Boolean captain) {
        this.captain = captain;
    }
}
