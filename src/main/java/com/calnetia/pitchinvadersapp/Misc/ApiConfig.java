package com.calnetia.pitchinvadersapp.Misc;

public class ApiConfig {

    /**
     * Ends with "/" so relative endpoint paths resolve beneath it. The system property
     * api.base.url overrides it, so runs and tests can point the app at another server.
     */
    String baseUrl = System.getProperty("api.base.url", "https://api.matchpredict.example/");

    public String getBaseUrl(){
        return this.baseUrl;
    }

}
