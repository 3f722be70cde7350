/*
 * Sends the code as a form-encoded field to me/delete under the caller's Authorization header and
 * emits the server's SimpleAPIResponse once the Observable is subscribed.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ConfirmDeleteDataService {

    @POST("me/delete")
    @FormUrlEncoded
    Observable<SimpleAPIResponse> delete(
            @Header("Authorization") String token,
            @Field("code") String code
    );

}
