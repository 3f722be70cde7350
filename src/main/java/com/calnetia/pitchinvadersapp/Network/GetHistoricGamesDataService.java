/*
 * Loads past fixtures from matches/history with the Authorization header, passing the user id as
 * the user query parameter, which Retrofit omits when it is null.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Fixture;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import java.util.List;

public interface GetHistoricGamesDataService {

    @GET("matches/history")
    Observable<List<Fixture>> get(
            @Header("Authorization") String token,
            @Query("user") String id
    );

}
