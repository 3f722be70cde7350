/*
 * Holds per-type counts under the JSON keys "1" to "4" plus a "total". Gson reads each into an
 * Integer field, and each getter returns it as a string.
 */
package com.calnetia.pitchinvadersapp.Models.SubPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PredictionCounts {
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
     * Nothing here derives total from type_1 to type_4; the field holds whatever the payload sends
     * under "total".
     */
    @Expose
    @SerializedName("total")
    public Integer total;

    /**
     * Each getter calls toString on its Integer, so 7 gives "7", and the field must have been set
     * first.
     */
    public String getTotal() {
        return total.toString();
    }

    public String getType_1() {
        return type_1.toString();
    }

    public String getType_2() {
        return type_2.toString();
    }

    public String getType_3() {
        return type_3.toString();
    }

    public String getType_4() {
        return type_4.toString();
    }

    public void setTotal(Integer total) {
        this.total = total;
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
