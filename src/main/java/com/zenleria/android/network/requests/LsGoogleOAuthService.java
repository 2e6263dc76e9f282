package com.zenleria.android.network.requests;

import com.zenleria.android.network.model.OAuthToken;
import com.zenleria.android.network.model.OAuthUserCode;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Google's OAuth device flow. The bodies are form-encoded Strings, sent as they are by the
 * scalars converter.
 */
public interface LsGoogleOAuthService {

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("device/code")
    Call<OAuthUserCode> GetUserCode(@Body String body);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("token")
    Call<OAuthToken> GetToken(@Body String body);
}
