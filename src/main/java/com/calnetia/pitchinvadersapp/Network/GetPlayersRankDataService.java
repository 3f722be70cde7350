package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.Ranks.Players;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetPlayersRankDataService {

    /**
     * Full players ranking; GetBriefPlayersRankDataService calls the brief route with the same
     * type.
     */
    @GET("rank/players")
    e_2<List<Players>> getRank(
            @Header("Authorization") String token
    );

}
