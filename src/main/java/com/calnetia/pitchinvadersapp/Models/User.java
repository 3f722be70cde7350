/*
 * Holds the signed-in user's profile as Gson reads it from JSON: account fields such as id, email,
 * username, country and login type, a coin count, and nested Club, Points, PowerUps, Rank, Tallies
 * and squad objects. Getters pass fields through, except that coins is offered both as text and as
 * an Integer. Each nested object stays null when its JSON key is absent.
 */
package com.calnetia.pitchinvadersapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calnetia.pitchinvadersapp.Models.SubPojos.Club;
import com.calnetia.pitchinvadersapp.Models.SubPojos.Points;
import com.calnetia.pitchinvadersapp.Models.SubPojos.PowerUps;
import com.calnetia.pitchinvadersapp.Models.SubPojos.Rank;
import com.calnetia.pitchinvadersapp.Models.SubPojos.Tallies;

public class User {

    @SerializedName(value = "club")
    @Expose
    private Club club;

    @SerializedName(value = "code")
    @Expose
    private String code;

    @SerializedName(value = "coins")
    @Expose
    private Integer coins;

    @SerializedName(value = "country")
    @Expose
    private String country;

    @SerializedName(value = "email")
    @Expose
    private String email;

    @SerializedName(value = "id")
    @Expose
    private String id;

    /**
     * Boxed Boolean, so an absent is_verified is null and unboxing it in a condition throws
     * NullPointerException.
     */
    @SerializedName(value = "is_verified")
    @Expose
    private Boolean is_verified;

    @SerializedName(value = "login_type")
    @Expose
    private String login_type;

    @SerializedName(value = "points")
    @Expose
    private Points points;

    @SerializedName(value = "power_ups")
    @Expose
    private PowerUps powerUps;

    @SerializedName(value = "rank")
    @Expose
    private Rank rank;

    @SerializedName(value = "social_connect")
    @Expose
    private String social_connect;

    /**
     * Fully qualified because this package has its own Squad class, which the simple name would
     * resolve to. This field is the smaller SubPojos.Squad shape nested inside a user.
     */
    @SerializedName(value = "squad")
    @Expose
    private com.calnetia.pitchinvadersapp.Models.SubPojos.Squad squad;

    @SerializedName(value = "tallies")
    @Expose
    private Tallies tallies;

    @SerializedName(value = "username")
    @Expose
    private String username;

    public Club getClub() {
        return club;
    }

    public String getCode() {
        return code;
    }

    /**
     * Text form for display, for example 50 becomes "50". toString on a null coins field throws
     * NullPointerException. Use getCoinsInt for arithmetic or null checks.
     */
    public String getCoins() {
        return coins.toString();
    }

    /**
     * Returns the boxed count unchanged, so it may be null when the JSON omitted coins.
     */
    public Integer getCoinsInt() {
        return coins;
    }


    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public Boolean getIs_verified() {
        return is_verified;
    }

    public String getLogin_type() {
        return login_type;
    }

    public Points getPoints() {
        return points;
    }

    public PowerUps getPowerUps() {
        return powerUps;
    }

    public Rank getRank() {
        return rank;
    }

    public String getSocial_connect() {
        return social_connect;
    }

    /**
     * Returns the nested SubPojos.Squad, not the full Models.Squad, so fields such as the member
     * list are only on the latter.
     */
    public com.calnetia.pitchinvadersapp.Models.SubPojos.Squad getSquad() {
        return squad;
    }

    public Tallies getTallies() {
        return tallies;
    }

    public String getUsername() {
        return username;
    }


    public void setClub(Club club) {
        this.club = club;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Takes the Integer form. getCoins output must be parsed before it can be set back here.
     */
    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_verified(Boolean is_verified) {
        this.is_verified = is_verified;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public void setPoints(Points points) {
        this.points = points;
    }

    public void setPowerUps(PowerUps powerUps) {
        this.powerUps = powerUps;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public void setSocial_connect(String social_connect) {
        this.social_connect = social_connect;
    }

    public void setSquad(com.calnetia.pitchinvadersapp.Models.SubPojos.Squad squad) {
        this.squad = squad;
    }

    public void setTallies(Tallies tallies) {
        this.tallies = tallies;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
