/*
 * Loads the list of countries from the countries endpoint with the Authorization header and emits
 * it as a list of Country.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Country;

import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

public interface GetCountriesListDataService {

    @GET("countries")
    Observable<List<Country>> get(@Header("Authorization") String token);

}
