/*
 * Posts a code as a form field to me/confirm-email with the Authorization header and emits the
 * server's SimpleAPIResponse.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface VerifyEmailDataService {

    @POST("me/confirm-email")
    @FormUrlEncoded
    Observable<SimpleAPIResponse> verify(
            @Header("Authorization") String token,
            @Field("code") String code
    );

}
