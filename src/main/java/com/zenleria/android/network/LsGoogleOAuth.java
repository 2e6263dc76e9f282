/*
 * Runs an OAuth device-code sign-in against Google's OAuth endpoint through one shared, lazily
 * built Retrofit client. getUserCode requests a user code with the client id and scope, stores it
 * in the singleton, and starts a repeating Handler task that calls getToken once per interval
 * until the code's lifetime is used up. getToken exchanges the stored device code for a token and
 * hands it with the poll listener to LsAPI.setJWT. refreshToken posts a refresh-token grant to the
 * same endpoint and hands its token on the same way. getToken reads the stored code, so a
 * successful getUserCode must come first.
 */
package com.zenleria.android.network;

import android.os.Handler;
import android.util.Log;

import com.zenleria.android.network.model.OAuthToken;
import com.zenleria.android.network.model.OAuthUserCode;
import com.zenleria.android.network.requests.LsGoogleOAuthService;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LsGoogleOAuth {

  private static final String TAG = "LsGoogleOAuth";
  /**
   * Retrofit requires a base URL that ends in "/", so the service paths resolve beneath this one.
   */
  private static final String GOOGLE_OAUTH = "https://oauth2.googleapis.com/";
  /**
   * These form-encoded key=value fragments are joined with "&" by the body builders below; the
   * scope already carries its space encoded as %20.
   */
  private static final String CLIENT_ID_BODY = "client_id=YOUR_GOOGLE_CLIENT_ID";
  private static final String CLIENT_SECRET = "client_secret=YOUR_GOOGLE_CLIENT_SECRET";
  private static final String SCOPE_BODY = "scope=email%20profile";
  private static final String GRANT_TYPE = "grant_type=http://oauth.net/grant_type/device/1.0";
  private static final String GRANT_TYPE_REFRESH = "grant_type=refresh_token";

  /**
   * Built once by getRetrofitInstance and shared by every call on the singleton.
   */
  private static Retrofit retrofit = null;

  /**
   * Has no initializer, so the value that the constructor sets while instance is created during
   * class loading is not overwritten afterwards.
   */
  private static OkHttpClient okHttpClient;
  /**
   * Null until a getUserCode response arrives; getTokenRequestBody reads its device code for every
   * poll.
   */
  private OAuthUserCode userCode;
  private static LsGoogleOAuth instance = new LsGoogleOAuth();

  public static LsGoogleOAuth getInstance() {
    return instance;
  }

  private LsGoogleOAuth() {
    // The client is limited to HTTP/1.1 alone, so OkHttp never negotiates HTTP/2 with this host.
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    List<Protocol> httpVersions = Collections.singletonList(Protocol.HTTP_1_1);
    builder.protocols(httpVersions);
    okHttpClient = builder.build();
  }

  /**
   * ScalarsConverterFactory is added first, so String request bodies go out as plain text, while
   * Gson parses the JSON replies into OAuthUserCode and OAuthToken.
   */
  private static Retrofit getRetrofitInstance() {

    if (retrofit == null) {
      retrofit = new retrofit2.Retrofit.Builder()
          .baseUrl(GOOGLE_OAUTH)
          .addConverterFactory(ScalarsConverterFactory.create())
          .addConverterFactory(GsonConverterFactory.create())
          .client(okHttpClient)
          .build();
    }

    return retrofit;
  }

  /**
   * Builds "client_id=...&client_secret=...&code=<device code>&grant_type=..."; userCode must
   * already be set, or the getDeviceCode call throws.
   */
  private String getTokenRequestBody() {
    final StringBuilder builder = new StringBuilder();
    builder.append(CLIENT_ID_BODY);
    builder.append("&");
    builder.append(CLIENT_SECRET);
    builder.append("&code=");
    builder.append(userCode.getDeviceCode());
    builder.append("&");
    builder.append(GRANT_TYPE);

    return builder.toString();
  }

  /**
   * Builds the same credentials followed by "&refresh_token=<value>&grant_type=refresh_token",
   * with the value appended as given.
   */
  private String getRefreshTokenRequestBody(final String refreshTokenValue) {
    final StringBuilder builder = new StringBuilder();
    builder.append(CLIENT_ID_BODY);
    builder.append("&");
    builder.append(CLIENT_SECRET);
    builder.append("&refresh_token=");
    builder.append(refreshTokenValue);
    builder.append("&");
    builder.append(GRANT_TYPE_REFRESH);

    return builder.toString();
  }

  /**
   * Returns null until the first successful getUserCode response has been stored.
   */
  public OAuthUserCode getUserCode() {
    return userCode;
  }

  /**
   * On success, stores the code, starts polling with pollListener and then notifies listener. A
   * null body reports an empty error string to listener.
   */
  public void getUserCode(final LsNetworkListener listener, final LsNetworkListener pollListener) {
    LsGoogleOAuthService googleOAuthService = getRetrofitInstance().create(LsGoogleOAuthService.class);

    Call<OAuthUserCode> call = googleOAuthService.GetUserCode(getUserCodeRequestBody());

    call.enqueue(new Callback<OAuthUserCode>() {
      @Override
      public void onResponse(Call<OAuthUserCode> call, Response<OAuthUserCode> response) {
        if (response.body() == null) {
          if (listener != null) {
            listener.onResponseError("");
          }
          return;
        }

        final OAuthUserCode userCode = response.body();
        Log.d(TAG, userCode.toString());
        // Stored on the singleton so each scheduled getToken call can build its body from this
        // code.
        LsGoogleOAuth.this.userCode = userCode;

        // Poll for the token every interval until the user code expires
        final Handler handler = new Handler();
        handler.post(new Runnable() {
          // Counts the polls made for this user code; each response creates its own Runnable and
          // its own count.
          int count = 0;

          @Override
          public void run() {
            count++;
            try {
              getToken(pollListener);
            } finally {
              if (count < userCode.getExpiresIn() / userCode.getInterval()) {
                handler.postDelayed(this, userCode.getInterval() * 1000);
              } else {
                handler.removeCallbacks(this);
              }
            }
          }
        });

        // Success here means the code was received and polling has started, not that a token
        // exists yet.
        if (listener != null) {
          listener.onResponseSuccess();
        }
      }

      @Override
      public void onFailure(Call<OAuthUserCode> call, Throwable t) {
        Log.d(TAG, "on failure " + t.getMessage());
        if (listener != null) {
          listener.onResponseError("");
        }
      }
    });
  }

  public void getToken(final LsNetworkListener listener) {
    LsGoogleOAuthService googleOAuthService = getRetrofitInstance().create(LsGoogleOAuthService.class);

    Call<OAuthToken> call = googleOAuthService.GetToken(getTokenRequestBody());

    call.enqueue(new Callback<OAuthToken>() {
      @Override
      public void onResponse(Call<OAuthToken> call, Response<OAuthToken> response) {
        // A non-success reply has a null body and is dropped without calling listener, so the
        // repeated polls stay silent until one of them returns a token; only a transport failure
        // reports an error.
        if (response.body() == null) {
          return;
        }

        OAuthToken token = response.body();
        Log.d(TAG, "Token received");
        // The listener is passed on to setJWT instead of being called here.
        LsAPI.getInstance().setJWT(token, listener);
      }

      @Override
      public void onFailure(Call<OAuthToken> call, Throwable t) {
        if (listener != null) {
          listener.onResponseError("");
        }
      }
    });
  }

  /**
   * A refused refresh (null body) or a failure reports an empty error string.
   */
  public void refreshToken(final String refreshTokenValue, final LsNetworkListener listener) {
    LsGoogleOAuthService googleOAuthService = getRetrofitInstance().create(LsGoogleOAuthService.class);

    // Uses the same GetToken endpoint as polling; only the request body differs.
    Call<OAuthToken> call = googleOAuthService.GetToken(getRefreshTokenRequestBody(refreshTokenValue));

    call.enqueue(new Callback<OAuthToken>() {
      @Override
      public void onResponse(Call<OAuthToken> call, Response<OAuthToken> response) {
        if (response.body() == null) {
          if (listener != null) {
            listener.onResponseError("");
          }
          return;
        }

        OAuthToken token = response.body();
        Log.d(TAG, "Refresh token received");
        LsAPI.getInstance().setJWT(token, listener);
      }

      @Override
      public void onFailure(Call<OAuthToken> call, Throwable t) {
        if (listener != null) {
          listener.onResponseError("");
        }
      }
    });
  }

  /**
   * Builds "client_id=...&scope=email%20profile" for the device-code request.
   */
  private String getUserCodeRequestBody() {
    final StringBuilder builder = new StringBuilder();
    builder.append(CLIENT_ID_BODY);
    builder.append("&");
    builder.append(SCOPE_BODY);

    return builder.toString();
  }
}
