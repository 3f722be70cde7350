/*
 * Requests the brief players ranking from rank/players-brief with the Authorization header and
 * emits it as a list of Players entries.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Ranks.Players;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetBriefPlayersRankDataService {

    @GET("rank/players-brief")
    Observable<List<Players>> getRank(
            @Header("Authorization") String token
    );

}
