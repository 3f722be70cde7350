/*
 * Loads the clubs ranking from rank/clubs with the Authorization header and emits it as a list of
 * Clubs entries.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Ranks.Clubs;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetClubsRankDataService {

    @GET("rank/clubs")
    Observable<List<Clubs>> getRank(
        @Header("Authorization") String token
    );

}
