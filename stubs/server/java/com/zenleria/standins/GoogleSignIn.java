/*
 * Stands in for Google's OAuth device flow at oauth2.googleapis.com (LsGoogleOAuth):
 * POST /device/code hands out a device code, a user code and a verification URL; the viewer
 * approves the user code at that URL with the email and password of a stand-in account
 * (GET or POST /device?user_code=..&email=..&password=..); POST /token answers
 * authorization_pending (428) until then, and afterwards an id_token JWT with the account's
 * email, given_name and family_name. grant_type=refresh_token answers a new id_token.
 */
package com.zenleria.standins;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class GoogleSignIn implements StandIns.Handler {

    public static final String VERIFICATION_URL = "https://oauth2.googleapis.com/device";
    private static final int EXPIRES_IN = 1800;
    private static final int INTERVAL = 5;
    private static final String LETTERS = "BCDFGHJKLMNPQRSTVWXZ";

    private static final class Pending {
        String deviceCode;
        String userCode;
        String clientId;
        long expiresAt;
        String email;
    }

    private final Data mData;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Pending> mByDeviceCode = new ConcurrentHashMap<>();
    private final Map<String, Pending> mByUserCode = new ConcurrentHashMap<>();
    private final Map<String, String> mRefreshTokens = new ConcurrentHashMap<>();

    GoogleSignIn(Data data) {
        mData = data;
    }

    @Override
    public MockResponse handle(RecordedRequest request, String host) {
        String path = Http.pathOnly(request);
        Map<String, String> params = Http.params(request);
        if (path.equals("/device/code") && "POST".equals(request.getMethod())) {
            return deviceCode(params);
        }
        if (path.equals("/token") && "POST".equals(request.getMethod())) {
            return token(params);
        }
        if (path.equals("/device")) {
            return approve(params);
        }
        return Http.json(404, error("not_found"));
    }

    private MockResponse deviceCode(Map<String, String> params) {
        if (params.get("client_id") == null || params.get("client_id").isEmpty()) {
            return Http.json(400, error("invalid_client"));
        }
        Pending pending = new Pending();
        pending.deviceCode = "dc-" + Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        pending.userCode = code(4) + "-" + code(4);
        pending.clientId = params.get("client_id");
        pending.expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000L;
        mByDeviceCode.put(pending.deviceCode, pending);
        mByUserCode.put(pending.userCode, pending);

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("device_code", pending.deviceCode);
        answer.put("user_code", pending.userCode);
        answer.put("verification_url", VERIFICATION_URL);
        answer.put("expires_in", EXPIRES_IN);
        answer.put("interval", INTERVAL);
        return Http.json(200, answer);
    }

    /** The viewer's request at the verification URL. */
    private MockResponse approve(Map<String, String> params) {
        // Approval takes the account's email and password as query parameters and offers no way to
        // decline, so access_denied is never answered, unlike Google's consent page.
        String userCode = params.get("user_code");
        if (userCode == null) {
            return Http.text(200, "Enter the code shown on your TV: user_code, email and password.");
        }
        Pending pending = mByUserCode.get(userCode.trim().toUpperCase());
        if (pending == null || pending.expiresAt < System.currentTimeMillis()) {
            return Http.text(404, "Unknown or expired code");
        }
        Map<String, Object> account = mData.account(params.get("email"));
        if (account == null || !String.valueOf(account.get("password")).equals(params.get("password"))) {
            return Http.text(401, "Wrong email or password");
        }
        pending.email = String.valueOf(account.get("email"));
        return Http.text(200, "Signed in; return to your TV.");
    }

    private MockResponse token(Map<String, String> params) {
        String grant = params.get("grant_type");
        // A refresh token is looked up by itself alone, so it works with any client_id, unlike
        // Google, which ties a refresh token to the client it was issued to.
        if ("refresh_token".equals(grant)) {
            String email = mRefreshTokens.get(String.valueOf(params.get("refresh_token")));
            if (email == null) {
                return Http.json(400, error("invalid_grant"));
            }
            return Http.json(200, tokens(params.get("client_id"), email, null));
        }
        // The app sends the old grant type and the device code as "code"; the current flow's
        // names are accepted as well.
        String deviceCode = params.containsKey("code") ? params.get("code") : params.get("device_code");
        Pending pending = deviceCode == null ? null : mByDeviceCode.get(deviceCode);
        if (pending == null) {
            return Http.json(400, error("invalid_grant"));
        }
        if (pending.expiresAt < System.currentTimeMillis()) {
            mByDeviceCode.remove(deviceCode);
            return Http.json(400, error("expired_token"));
        }
        if (pending.email == null) {
            return Http.json(428, error("authorization_pending"));
        }
        mByDeviceCode.remove(deviceCode);
        mByUserCode.remove(pending.userCode);
        String refresh = "rt-" + Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        mRefreshTokens.put(refresh, pending.email);
        return Http.json(200, tokens(pending.clientId, pending.email, refresh));
    }

    private Map<String, Object> tokens(String clientId, String email, String refreshToken) {
        Map<String, Object> account = mData.account(email);
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("iss", "https://accounts.google.com");
        claims.put("aud", clientId);
        claims.put("sub", "google-" + account.get("id"));
        claims.put("email", account.get("email"));
        claims.put("email_verified", true);
        claims.put("given_name", account.get("first_name"));
        claims.put("family_name", account.get("last_name"));
        claims.put("name", account.get("first_name") + " " + account.get("last_name"));

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", "at-" + Long.toHexString(mRandom.nextLong()));
        answer.put("expires_in", 3600);
        answer.put("id_token", Jwt.issue(claims, 3600));
        if (refreshToken != null) {
            answer.put("refresh_token", refreshToken);
        }
        answer.put("token_type", "Bearer");
        return answer;
    }

    private String code(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(LETTERS.charAt(mRandom.nextInt(LETTERS.length())));
        }
        return builder.toString();
    }

    private static Map<String, Object> error(String code) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error", code);
        return map;
    }
}
