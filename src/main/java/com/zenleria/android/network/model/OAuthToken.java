/*
 * Gson fills the three fields from the reply's snake_case keys through @SerializedName. Each
 * setter returns this, so a token can also be built in one chain.
 */
package com.zenleria.android.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Google's token reply, read by Gson. expires_in is in seconds.
 */
public class OAuthToken {

    @SerializedName("id_token")
    private String idToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * A reply without expires_in leaves this at 0, the long default.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    public OAuthToken() {
    }

    public String getIdToken() {
        return idToken;
    }

    /**
     * Example: new OAuthToken().setIdToken(a).setRefreshToken(b) sets both fields in one
     * expression.
     */
    public OAuthToken setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public OAuthToken setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public OAuthToken setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
        return this;
    }
}
