/*
 * Creates a squad by posting its name as a form field to squad with the Authorization header, and
 * emits the Squad the server returns.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Squad;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CreateSquadDataService {

    @POST("squad")
    @FormUrlEncoded
    Observable<Squad> createSquad(
            @Header("Authorization") String token,
            @Field("name") String name
    );

}
