package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.User;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface GetUserDataService {

    /**
     * No id is passed, only the token header.
     */
    @GET("user")
    e_2<User> getLoggedInUser(
            @Header("Authorization") String token
    );

}
