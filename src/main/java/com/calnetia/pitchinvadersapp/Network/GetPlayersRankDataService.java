/*
 * Requests the full players ranking from rank/players with the Authorization header and emits it
 * as a list of Players entries.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Ranks.Players;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetPlayersRankDataService {

    @GET("rank/players")
    Observable<List<Players>> getRank(
            @Header("Authorization") String token
    );

}
