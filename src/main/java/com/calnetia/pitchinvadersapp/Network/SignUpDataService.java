/*
 * Registers an account by posting username, email and password as form fields to auth/register,
 * with no Authorization header, and emits the new Token.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Token;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SignUpDataService {

    @POST("auth/register")
    @FormUrlEncoded
    Observable<Token> register(
            @Field("username") String username,
            @Field("email") String email,
            @Field("password") String password
    );

}
