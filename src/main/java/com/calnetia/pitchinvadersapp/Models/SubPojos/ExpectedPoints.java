/*
 * Carries four Integer values that Gson fills from the JSON keys "1" to "4". Those keys are not
 * valid Java identifiers, so @SerializedName maps them onto type_1 to type_4. Getters and setters
 * pass values through unchanged, so missing keys stay null.
 */
package com.calnetia.pitchinvadersapp.Models.SubPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExpectedPoints {
    @Expose
    @SerializedName("1")
    public Integer type_1;
    @Expose
    @SerializedName("2")
    public Integer type_2;
    @Expose
    @SerializedName("3")
    public Integer type_3;
    @Expose
    @SerializedName("4")
    public Integer type_4;

    /**
     * Returns the Integer itself rather than text, unlike the matching getter in PredictionCounts.
     */
    public Integer getType_1() {
        return type_1;
    }

    public Integer getType_2() {
        return type_2;
    }

    public Integer getType_3() {
        return type_3;
    }

    public Integer getType_4() {
        return type_4;
    }

    public void setType_1(Integer type_1) {
        this.type_1 = type_1;
    }

    public void setType_2(Integer type_2) {
        this.type_2 = type_2;
    }

    public void setType_3(Integer type_3) {
        this.type_3 = type_3;
    }

    public void setType_4(Integer type_4) {
        this.type_4 = type_4;
    }
}
