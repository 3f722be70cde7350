package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.Ranks.Squads;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetBriefSquadsRankDataService {

    /**
     * Brief variant of rank/squads; both return the same Squads element type.
     */
    @GET("rank/squads-brief")
    e_2<List<Squads>> getRank(
        @Header("Authorization") String token
    );

}
