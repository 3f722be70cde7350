/*
 * Loads the list of clubs from the teams endpoint, sending the Authorization header, and emits it
 * as a list of Club.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Club;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetClubsListDataService {

    @GET("teams")
    Observable<List<Club>> get(
            @Header("Authorization") String token
    );

}
