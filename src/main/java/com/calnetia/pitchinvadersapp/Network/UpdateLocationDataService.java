/*
 * Posts the given value as the country form field to me/location with the Authorization header and
 * emits the server's SimpleAPIResponse.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UpdateLocationDataService {

    @POST("me/location")
    @FormUrlEncoded
    Observable<SimpleAPIResponse> send(
            @Header("Authorization") String token,
            @Field("country") String value
    );

}
