/*
 * Posts newPassword and oldPassword as form fields to me/password with the Authorization header;
 * the first argument fills newPassword and the second oldPassword.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UpdatePasswordDataService {

    @POST("me/password")
    @FormUrlEncoded
    Observable<SimpleAPIResponse> update(
            @Header("Authorization") String token,
            @Field("newPassword") String newText,
            @Field("oldPassword") String oldText
    );

}
