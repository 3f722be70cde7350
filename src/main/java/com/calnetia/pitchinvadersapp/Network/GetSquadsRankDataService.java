package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.Ranks.Squads;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetSquadsRankDataService {

    /**
     * Full squads ranking, sharing the Squads element type with the brief endpoint.
     */
    @GET("rank/squads")
    e_2<List<Squads>> getRank(
        @Header("Authorization") String token
    );

}
