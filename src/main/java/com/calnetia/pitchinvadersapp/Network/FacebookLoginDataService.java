package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.Token;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface FacebookLoginDataService {

    /**
     * The token becomes a URL path segment; Retrofit encodes it and rejects null.
     */
    @GET("auth/fb/login/{token}")
    e_2<Token> login(
        @Path("token") String token
    );

}
