package com.calnetia.pitchinvadersapp.Misc;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What the sign-in, profile and account screens share: a service client built per call against
 * ApiConfig's base URL, and the text shown for a failed request.
 */
public final class ApiCalls {

    public static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(new ApiConfig().getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /**
     * A 401 answer shows the server's own "errors" text; anything else, or a 401 whose body has
     * none, the generic retry message.
     */
    public static String errorMessage(Throwable error) {
        if (error instanceof HttpException && ((HttpException) error).code() == 401) {
            try {
                return new JSONObject(((HttpException) error).response().errorBody().string()).getString("errors");
            } catch (Exception ignored) {
                // fall back to the generic message below
            }
        }
        return "Something went wrong, please try again";
    }
}
