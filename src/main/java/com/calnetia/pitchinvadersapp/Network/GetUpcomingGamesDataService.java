/*
 * Loads upcoming fixtures from matches/upcoming with the Authorization header and emits them as a
 * list of Fixture.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Fixture;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetUpcomingGamesDataService {

    @GET("matches/upcoming")
    Observable<List<Fixture>> get(
            @Header("Authorization") String token
    );

}
