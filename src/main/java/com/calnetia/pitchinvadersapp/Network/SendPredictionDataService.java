/*
 * Posts a prediction for one match as form fields to the prediction endpoint with the
 * Authorization header, and emits the Prediction the server returns.
 */
package com.calnetia.pitchinvadersapp.Network;

import io.reactivex.Observable;

import com.calnetia.pitchinvadersapp.Models.Prediction;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SendPredictionDataService {

    /**
     * Retrofit drops any Integer field passed as null from the form body rather than sending it
     * empty.
     */
    @POST("prediction")
    @FormUrlEncoded
    Observable<Prediction> sendPrediction(
            @Header("Authorization") String token,
            @Field("match_id") String matchId,
            @Field("prediction_type") Integer predictionType,
            @Field("hometeam_score") Integer hometeamScore,
            @Field("awayteam_score") Integer awayteamScore,
            @Field("booster") Integer booster,
            @Field("immunity") Integer immunity
    );

}
