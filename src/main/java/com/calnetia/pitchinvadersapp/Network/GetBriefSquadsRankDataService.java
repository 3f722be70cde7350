/*
 * Requests the brief squads ranking from rank/squads-brief with the Authorization header and emits
 * it as a list of Squads entries.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Ranks.Squads;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetBriefSquadsRankDataService {

    @GET("rank/squads-brief")
    Observable<List<Squads>> getRank(
        @Header("Authorization") String token
    );

}
