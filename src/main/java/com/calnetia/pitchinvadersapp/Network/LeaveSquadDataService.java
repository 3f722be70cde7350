/*
 * Sends a GET to squad/leave with the Authorization header and emits the SimpleAPIResponse; the
 * request carries no squad id.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface LeaveSquadDataService {

    @GET("squad/leave")
    Observable<SimpleAPIResponse> leave(
            @Header("Authorization") String token
    );

}
