package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.Club;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetClubsListDataService {

    /**
     * Authorization is the only parameter; Retrofit skips the header when token is null.
     */
    @GET("teams")
    e_2<List<Club>> get(
            @Header("Authorization") String token
    );

}
