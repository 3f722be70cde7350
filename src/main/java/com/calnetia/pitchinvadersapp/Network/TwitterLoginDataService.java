/*
 * Exchanges a Twitter token and secret, both placed in the auth/twitter/login URL path, for an app
 * Token; Retrofit rejects a null path value.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Token;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TwitterLoginDataService {

    @GET("auth/twitter/login/{token}/{secret}")
    Observable<Token> login(
            @Path("token") String token,
            @Path("secret") String secret
    );

}
