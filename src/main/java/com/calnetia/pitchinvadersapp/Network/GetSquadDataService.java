package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.Squad;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface GetSquadDataService {

    /**
     * No id is passed here, only the token header.
     */
    @GET("squad")
    e_2<Squad> getSquad(
            @Header("Authorization") String token
    );

}
