/*
 * Logs in by posting email and password as form fields to auth/login, with no Authorization
 * header, and emits the issued Token.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Token;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginDataService {

    @POST("auth/login")
    @FormUrlEncoded
    Observable<Token> login(
            @Field("email") String email,
            @Field("password") String password
    );

}
