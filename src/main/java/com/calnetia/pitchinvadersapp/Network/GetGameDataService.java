/*
 * Fetches one match by id through the matches/{id} path with the Authorization header and emits
 * the parsed Game.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Game;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetGameDataService {

    @GET("matches/{id}")
    Observable<Game> get(
            @Header("Authorization") String token,
            @Path("id") String id
    );

}
