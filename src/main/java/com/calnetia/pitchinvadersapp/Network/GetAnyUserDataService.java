/*
 * Fetches any user by id through the user/{id} path with the caller's Authorization header, and
 * emits the parsed User.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.User;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetAnyUserDataService {

    @GET("user/{id}")
    Observable<User> getUser(
            @Header("Authorization") String token,
            @Path("id") String id
        );

}
