package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.Game;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetGameShareDataService {

    /**
     * Same route and signature as GetGameDataService; a change to one does not reach the other.
     */
    @GET("matches/{id}")
    e_2<Game> get(
            @Header("Authorization") String token,
            @Path("id") String id
    );

}
