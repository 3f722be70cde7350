package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.Ranks.Clubs;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetClubsRankDataService {

    /**
     * Returns the clubs ranking; the path is relative to the client's base URL.
     */
    @GET("rank/clubs")
    e_2<List<Clubs>> getRank(
        @Header("Authorization") String token
    );

}
