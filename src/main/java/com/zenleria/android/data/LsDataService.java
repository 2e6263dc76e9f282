/*
 * Retrofit interface for the log service: a single POST to the base URL itself that sends a
 * payload as JSON with fixed app and access token headers and returns the raw response body.
 */
package com.zenleria.android.data;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LsDataService {


    @Headers({
            "X-AppToken: YOUR_APP_TOKEN",
            "X-AccessToken: YOUR_ACCESS_TOKEN",
            "Content-Type: application/json;charset=utf-8"
    })
    @POST("./")
    Call<ResponseBody> Log(@Body LsPayload payload);
}
