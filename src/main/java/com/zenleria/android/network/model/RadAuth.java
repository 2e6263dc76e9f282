/*
 * Holds an auth result: an id, a JWT and an expiration fixed at construction, plus a code that can
 * be set later.
 */
package com.zenleria.android.network.model;

public class RadAuth {

    public static final String TAG = "RadAuth";

    /**
     * Code is null until setCode is called.
     */
    private String code;
    private String id;
    private String jwt;
    /**
     * The 0 default is always overwritten by the only constructor.
     */
    private long expiration = 0l;

    public RadAuth(String id, String jwt, long expiration) {
        this.id = id;
        this.jwt = jwt;
        this.expiration = expiration;
    }

    public void setCode(String code) {
        this.code = code;
    }
    public String getCode() {
        return code;
    }
    public String getId() {
        return id;
    }
    public String getJwt() {
        return jwt;
    }
    public long getExpiration() {
        return expiration;
    }
}
