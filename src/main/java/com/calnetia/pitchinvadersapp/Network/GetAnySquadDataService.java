/*
 * Fetches one squad by id, which is substituted into the squad/{id} path, sending the caller's
 * Authorization header and emitting the parsed Squad.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Squad;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetAnySquadDataService {

    @GET("squad/{id}")
    Observable<Squad> getSquad(
            @Header("Authorization") String token,
            @Path("id") String id
    );

}
