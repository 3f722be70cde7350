package com.calnetia.pitchinvadersapp.Network;

import b.b.e_2;

import com.calnetia.pitchinvadersapp.Models.Token;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SignUpDataService {

    /**
     * No Authorization header; all three values go in the form body, and any null one is omitted.
     */
    @POST("auth/register")
    @FormUrlEncoded
    e_2<Token> register(
            @Field("username") String username,
            @Field("email") String email,
            @Field("password") String password
    );

}
