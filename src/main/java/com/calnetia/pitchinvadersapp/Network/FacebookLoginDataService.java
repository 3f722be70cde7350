/*
 * Exchanges a Facebook token, placed in the auth/fb/login URL path, for an app Token without any
 * Authorization header.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Token;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface FacebookLoginDataService {

    @GET("auth/fb/login/{token}")
    Observable<Token> login(
        @Path("token") String token
    );

}
