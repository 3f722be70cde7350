/*
 * Posts a code as a form field to me/redeem with the caller's Authorization header and emits the
 * server's SimpleAPIResponse once subscribed.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RedeemInviteeCodeDataService {

    @POST("me/redeem")
    @FormUrlEncoded
    Observable<SimpleAPIResponse> redeem(
            @Header("Authorization") String token,
            @Field("code") String code
    );

}
