/*
 * Holds one squad as Gson reads it from JSON: identity fields (id, code, name, creator), active
 * flag, colour, member list, text rank, numeric rank_number and total points. Getters pass fields
 * through, except getTotal_points, which adds a "pts" suffix for display.
 */
package com.calnetia.pitchinvadersapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calnetia.pitchinvadersapp.Models.SubPojos.SquadMember;

import java.util.List;

public class Squad {

    @SerializedName(value = "active")
    @Expose
    private Boolean active;

    @SerializedName(value = "code")
    @Expose
    private String code;

    @SerializedName(value = "color")
    @Expose
    private String color;

    @SerializedName(value = "created_by")
    @Expose
    private String created_by;

    @SerializedName(value = "id")
    @Expose
    private String id;

    /**
     * Each member is parsed into a SquadMember. The list is null when the JSON has no members key,
     * so check it before iterating or handing it to an adapter.
     */
    @SerializedName(value = "members")
    @Expose
    private List<SquadMember> members;

    @SerializedName(value = "name")
    @Expose
    private String name;

    /**
     * rank is kept as a string, while rank_number holds a separate boxed integer.
     */
    @SerializedName(value = "rank")
    @Expose
    private String rank;

    @SerializedName(value = "rank_number")
    @Expose
    private Integer rank_number;

    @SerializedName(value = "total_points")
    @Expose
    private String total_points;

    public Boolean getActive() {
        return active;
    }

    public String getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getId() {
        return id;
    }

    public List<SquadMember> getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public Integer getRank_number() {
        return rank_number;
    }

    /**
     * Appends the suffix to the raw value, for example "1200" becomes "1200pts". String
     * concatenation turns a null field into "nullpts" rather than throwing.
     */
    public String getTotal_points() {
        return total_points + "pts";
    }


    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMembers(List<SquadMember> members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRank_number(Integer rank_number) {
        this.rank_number = rank_number;
    }

    /**
     * Stores the value as given. Passing back what getTotal_points returned doubles the suffix:
     * "1200" read as "1200pts", set again, then reads as "1200ptspts".
     */
    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }
}
