/*
 * Posts the club as an Integer form field to me/club with the Authorization header; a null value
 * drops the field from the body.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UpdateClubDataService {

    @POST("me/club")
    @FormUrlEncoded
    Observable<SimpleAPIResponse> send(
            @Header("Authorization") String token,
            @Field("club") Integer value
    );

}
