package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface LeaveSquadDataService {

    /**
     * Leaving takes no squad id; the request carries only the Authorization header.
     */
    @GET("squad/leave")
    e_2<SimpleAPIResponse> leave(
            @Header("Authorization") String token
    );

}
