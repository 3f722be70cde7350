/*
 * Fetches the User behind the given Authorization header from the user endpoint; no id is passed
 * in the request.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.User;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface GetUserDataService {

    @GET("user")
    Observable<User> getLoggedInUser(
            @Header("Authorization") String token
    );

}
