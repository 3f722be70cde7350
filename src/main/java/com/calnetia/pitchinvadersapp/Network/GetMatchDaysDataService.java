/*
 * Loads match days from me/match-days as a list of MatchDay; no id is sent, so the Authorization
 * header alone selects whose data is returned.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.MatchDay;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetMatchDaysDataService {

    @GET("me/match-days")
    Observable<List<MatchDay>> get(
            @Header("Authorization") String token
    );

}
