/*
 * Joins a squad by posting a code as a form field to squad/member with the Authorization header,
 * emitting the Squad the server returns.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Squad;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface JoinSquadDataService {

    @POST("squad/member")
    @FormUrlEncoded
    Observable<Squad> joinSquad(
        @Header("Authorization") String token,
        @Field("code") String code
    );

}
