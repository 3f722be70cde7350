package com.calnetia.pitchinvadersapp.Misc;

public class ApiConfig {

    /**
     * Ends with "/" so relative endpoint paths resolve beneath it.
     */
    String baseUrl = "https://api.matchpredict.example/";

    public String getBaseUrl(){
        return this.baseUrl;
    }

}
