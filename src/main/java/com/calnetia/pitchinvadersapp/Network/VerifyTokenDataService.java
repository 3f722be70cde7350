/*
 * Sends the Authorization header to welcome as a plain Call with no body; callers run it with
 * execute or enqueue and judge the response status.
 */
package com.calnetia.pitchinvadersapp.Network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface VerifyTokenDataService {

    @GET("welcome")
    Call<Void> confirm(
            @Header("Authorization") String token
        );

}
