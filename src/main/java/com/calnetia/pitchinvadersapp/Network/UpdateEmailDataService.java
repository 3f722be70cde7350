/*
 * Posts a new address as the email form field to me/email with the Authorization header and emits
 * the SimpleAPIResponse.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UpdateEmailDataService {

    @POST("me/email")
    @FormUrlEncoded
    Observable<SimpleAPIResponse> update(
            @Header("Authorization") String token,
            @Field("email") String text
    );

}
