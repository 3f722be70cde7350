/*
 * Sends a GET to me/delete/confirm with the Authorization header and emits the SimpleAPIResponse;
 * no body or parameters are sent.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface SendDeleteConfirmCodeDataService {

    @GET("me/delete/confirm")
    Observable<SimpleAPIResponse> send(
            @Header("Authorization") String token
    );

}
