package com.zenleria.android.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The device-code reply: the code the viewer types at verification_url, and how long and how
 * often (both in seconds) the app may poll for the token.
 */
public class OAuthUserCode {

    @SerializedName("device_code")
    private String deviceCode;
    @SerializedName("user_code")
    private String userCode;
    @SerializedName("verification_url")
    private String verificationUrl;
    @SerializedName("expires_in")
    private int expiresIn;
    private int interval;

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public int getInterval() {
        return interval;
    }
}
