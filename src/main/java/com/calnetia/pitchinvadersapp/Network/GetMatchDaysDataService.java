package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.MatchDay;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetMatchDaysDataService {

    /**
     * No user id is sent; the me/ route is given only the token.
     */
    @GET("me/match-days")
    e_2<List<MatchDay>> get(
            @Header("Authorization") String token
    );

}
