/*
 * Fetches a Squad from the squad endpoint using only the Authorization header, since no id is
 * passed.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Squad;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface GetSquadDataService {

    @GET("squad")
    Observable<Squad> getSquad(
            @Header("Authorization") String token
    );

}
