/*
 * Stands in for the token signing of the sign-in servers (the api service and Google's device
 * flow): HS256 JSON Web Tokens with an expiry, checked again when a request brings them back.
 */
package com.zenleria.standins;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Jwt {

    private static final byte[] KEY = "stand-in signing key (not a secret)".getBytes(StandardCharsets.UTF_8);

    private Jwt() {
    }

    /** Signs the claims, adding iat and exp (now + lifetimeSeconds). */
    public static String issue(Map<String, Object> claims, long lifetimeSeconds) {
        Map<String, Object> body = new LinkedHashMap<>(claims);
        long now = System.currentTimeMillis() / 1000;
        body.put("iat", now);
        body.put("exp", now + lifetimeSeconds);
        String header = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encode(Http.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + "." + encode(sign(header + "." + payload));
    }

    /** The claims of a token this stand-in signed that has not expired, else null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> verify(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        byte[] expected = sign(parts[0] + "." + parts[1]);
        byte[] given;
        try {
            given = Base64.getUrlDecoder().decode(parts[2]);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!MessageDigest.isEqual(expected, given)) {
            return null;
        }
        Map<String, Object> claims = Http.GSON.fromJson(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), Map.class);
        Object exp = claims.get("exp");
        if (!(exp instanceof Number) || ((Number) exp).longValue() * 1000 < System.currentTimeMillis()) {
            return null;
        }
        return claims;
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
