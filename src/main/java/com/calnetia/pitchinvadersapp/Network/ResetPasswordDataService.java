/*
 * Posts an email as a form field to auth/reset, without any Authorization header, and emits the
 * server's SimpleAPIResponse.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ResetPasswordDataService {

    @POST("auth/reset")
    @FormUrlEncoded
    Observable<SimpleAPIResponse> reset(
            @Field("email") String email
    );

}
