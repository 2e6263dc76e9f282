/*
 * Stands in for the main API server (api.mediaplatform.example/graphql, which also answers the
 * api_staging operations) and its device activation page (tvapp.example/activate): login checks
 * email (or username) and password and issues a JWT with an expiry; refreshJWT renews it;
 * createToken issues a device code with a device JWT, which the viewer claims at
 * /activate?code=..&email=..&password=.. from another device, after which token(id) answers
 * claimed with the user and a user JWT; me answers for a valid bearer token (an api JWT or a
 * Google id_token of a stand-in account); follows, playheads, watch sessions and messages are
 * stored, and each new message is pushed to the api_rt subscribers of its context.
 */
package com.zenleria.standins;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import graphql.GraphqlErrorException;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.idl.RuntimeWiring;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class ApiService implements GraphQLService.Wiring {

    static final long USER_JWT_SECONDS = 7 * 24 * 3600;
    static final long DEVICE_CODE_SECONDS = 15 * 60;
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Data mData;
    private final SecureRandom mRandom = new SecureRandom();
    private RealtimeService mRealtime;

    ApiService(Data data) {
        mData = data;
        synchronized (mData) {
            List<Map<String, Object>> users = mData.list("accounts", "users");
            mData.file("api").put("User", users);
            List<Map<String, Object>> profiles = mData.list("api", "Profile");
            for (Map<String, Object> user : users) {
                for (Map<String, Object> profile : list(user, "profiles")) {
                    profile.put("user", user.get("id"));
                    profiles.add(profile);
                }
            }
        }
    }

    void setRealtime(RealtimeService realtime) {
        mRealtime = realtime;
    }

    @Override
    public void wire(RuntimeWiring.Builder builder, GraphQLService api) {
        builder.type("Query", t -> t
                .dataFetcher("me", env -> user(env))
                .dataFetcher("token", env -> token(env))
                .dataFetcher("resourceSubscriptions", env -> mine(env, api, "ResourceSubscription", "user"))
                .dataFetcher("playheads", env -> myPlayheads(env, api))
                .dataFetcher("messages", listOf(api, "Message"))
                .dataFetcher("watchSessions", listOf(api, "WatchSession")));
        builder.type("User", t -> t
                .dataFetcher("resource_subscriptions", env -> owned(api, "ResourceSubscription", "user", ((Map<?, ?>) env.getSource()).get("id")))
                .dataFetcher("profiles", env -> list((Map<String, Object>) env.getSource(), "profiles")));
        builder.type("Profile", t -> t
                .dataFetcher("playheads", env -> owned(api, "Playhead", "profile", ((Map<?, ?>) env.getSource()).get("id"))));
        builder.type("Mutation", t -> t
                .dataFetcher("login", env -> login(env))
                .dataFetcher("refreshJWT", env -> refresh(env))
                .dataFetcher("createToken", env -> createToken())
                .dataFetcher("createResourceSubscription", env -> follow(env))
                .dataFetcher("deleteResourceSubscription", env -> unfollow(env, api))
                .dataFetcher("createPlayhead", env -> savePlayhead(env, api, null))
                .dataFetcher("updatePlayhead", env -> savePlayhead(env, api, id(input(env, "where"))))
                .dataFetcher("createMessage", env -> createMessage(env))
                .dataFetcher("createWatchSession", env -> saveWatchSession(env, api, null))
                .dataFetcher("updateWatchSession", env -> saveWatchSession(env, api, id(input(env, "where")))));
    }

    // ------------------------------------------------------------------ users and tokens

    /** The stand-in account that the request's bearer token names, or null. */
    Map<String, Object> user(DataFetchingEnvironment env) {
        return userOf(GraphQLService.claims(env));
    }

    Map<String, Object> userOf(Map<String, Object> claims) {
        if (claims == null) {
            return null;
        }
        if ("user".equals(claims.get("typ"))) {
            return mData.find("accounts", "users", "id", claims.get("id"));
        }
        if ("https://accounts.google.com".equals(claims.get("iss"))) {
            return mData.account((String) claims.get("email"));
        }
        return null;
    }

    private Map<String, Object> requireUser(DataFetchingEnvironment env) {
        Map<String, Object> user = user(env);
        if (user == null) {
            throw error("Forbidden");
        }
        return user;
    }

    static String userJwt(Map<String, Object> user) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("typ", "user");
        claims.put("id", user.get("id"));
        claims.put("lrn", user.get("lrn"));
        claims.put("email", user.get("email"));
        return Jwt.issue(claims, USER_JWT_SECONDS);
    }

    private Map<String, Object> login(DataFetchingEnvironment env) {
        Map<String, Object> input = env.getArgument("input");
        String identifier = String.valueOf(input.get("identifier"));
        Map<String, Object> user = mData.account(identifier);
        if (user == null) {
            user = mData.find("accounts", "users", "username", identifier);
        }
        if (user == null || !String.valueOf(user.get("password")).equals(input.get("password"))) {
            throw error("Identifier or password invalid.");
        }
        return payload(user);
    }

    private Map<String, Object> refresh(DataFetchingEnvironment env) {
        return payload(requireUser(env));
    }

    private static Map<String, Object> payload(Map<String, Object> user) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("jwt", userJwt(user));
        payload.put("user", user);
        return payload;
    }

    private Map<String, Object> createToken() {
        String id = String.valueOf(mData.nextId());
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(CODE_LETTERS.charAt(mRandom.nextInt(CODE_LETTERS.length())));
        }
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("typ", "device");
        claims.put("token", id);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("id", id);
        token.put("data", code.toString());
        token.put("jwt", Jwt.issue(claims, DEVICE_CODE_SECONDS));
        token.put("expiration_date", Payments.now(DEVICE_CODE_SECONDS * 1000));
        token.put("expires_at_ms", System.currentTimeMillis() + DEVICE_CODE_SECONDS * 1000);
        token.put("claimed", false);
        token.put("for_user", null);
        synchronized (mData) {
            mData.list("api", "Token").add(token);
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("token", token);
        return payload;
    }

    /** Only the device holding the token's own JWT may poll it; an expired token is gone. */
    private Map<String, Object> token(DataFetchingEnvironment env) {
        Map<String, Object> claims = GraphQLService.claims(env);
        String id = GraphQLService.str(env.getArgument("id"));
        if (claims == null || !"device".equals(claims.get("typ")) || !id.equals(claims.get("token"))) {
            throw error("Forbidden");
        }
        Map<String, Object> token = mData.find("api", "Token", "id", id);
        if (token == null || ((Number) token.get("expires_at_ms")).longValue() < System.currentTimeMillis()) {
            return null;
        }
        return token;
    }

    /** The activation page a viewer opens on another device: it claims the code for an account. */
    MockResponse activate(RecordedRequest request) {
        Map<String, String> params = Http.params(request);
        String code = params.get("code");
        if (code == null) {
            return Http.text(200, "Enter the code shown on your TV with your email and password (code, email, password).");
        }
        Map<String, Object> token = mData.find("api", "Token", "data", code.trim().toUpperCase());
        if (token == null || ((Number) token.get("expires_at_ms")).longValue() < System.currentTimeMillis()
                || Boolean.TRUE.equals(token.get("claimed"))) {
            return Http.text(404, "Unknown or expired code");
        }
        Map<String, Object> user = mData.account(params.get("email"));
        if (user == null || !String.valueOf(user.get("password")).equals(params.get("password"))) {
            return Http.text(401, "Wrong email or password");
        }
        synchronized (mData) {
            token.put("for_user", user);
            token.put("jwt", userJwt(user));
            token.put("claimed", true);
        }
        return Http.text(200, "Your TV is now signed in as " + user.get("email") + ".");
    }

    // ------------------------------------------------------------------ follows and playheads

    private List<Map<String, Object>> mine(DataFetchingEnvironment env, GraphQLService api, String type, String ownerField) {
        Map<String, Object> user = requireUser(env);
        return api.select(type, owned(api, type, ownerField, user.get("id")), env.getArgument("where"),
                env.getArgument("sort"), env.getArgument("start"), env.getArgument("limit"));
    }

    private List<Map<String, Object>> myPlayheads(DataFetchingEnvironment env, GraphQLService api) {
        Map<String, Object> user = requireUser(env);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> profile : list(user, "profiles")) {
            rows.addAll(owned(api, "Playhead", "profile", profile.get("id")));
        }
        return api.select("Playhead", rows, env.getArgument("where"), env.getArgument("sort"),
                env.getArgument("start"), env.getArgument("limit"));
    }

    private DataFetcher<Object> listOf(GraphQLService api, String type) {
        return env -> {
            requireUser(env);
            return api.select(type, api.collection(type), env.getArgument("where"), env.getArgument("sort"),
                    env.getArgument("start"), env.getArgument("limit"));
        };
    }

    private List<Map<String, Object>> owned(GraphQLService api, String type, String ownerField, Object owner) {
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (mData) {
            for (Map<String, Object> row : api.collection(type)) {
                if (owner != null && GraphQLService.str(owner).equals(GraphQLService.str(row.get(ownerField)))) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private Map<String, Object> follow(DataFetchingEnvironment env) {
        Map<String, Object> user = requireUser(env);
        Map<String, Object> data = input(env, "data");
        if (data == null || data.get("target_lrn") == null) {
            throw error("target_lrn is required");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(mData.nextId()));
        row.put("lrn", "lrn:12core:api:resource-subscription:" + UUID.randomUUID());
        row.put("target_lrn", data.get("target_lrn"));
        row.put("user", user.get("id"));
        synchronized (mData) {
            mData.list("api", "ResourceSubscription").add(row);
        }
        return wrap("resourceSubscription", row);
    }

    private Map<String, Object> unfollow(DataFetchingEnvironment env, GraphQLService api) {
        Map<String, Object> user = requireUser(env);
        String id = id(input(env, "where"));
        synchronized (mData) {
            Map<String, Object> row = api.lookup("ResourceSubscription", id);
            if (row == null || !GraphQLService.str(user.get("id")).equals(GraphQLService.str(row.get("user")))) {
                throw error("Not found");
            }
            api.collection("ResourceSubscription").remove(row);
            return wrap("resourceSubscription", row);
        }
    }

    private Map<String, Object> savePlayhead(DataFetchingEnvironment env, GraphQLService api, String id) {
        Map<String, Object> user = requireUser(env);
        Map<String, Object> data = input(env, "data");
        synchronized (mData) {
            Map<String, Object> row;
            if (id == null) {
                row = new LinkedHashMap<>();
                row.put("id", String.valueOf(mData.nextId()));
                row.put("source_lrn", null);
                row.put("start_time", 0.0);
                row.put("duration", 0.0);
                row.put("profile", null);
            } else {
                row = api.lookup("Playhead", id);
                if (row == null || !ownsProfile(user, row.get("profile"))) {
                    throw error("Not found");
                }
            }
            for (String key : new String[]{"source_lrn", "start_time", "duration", "profile"}) {
                if (data != null && data.get(key) != null) {
                    row.put(key, data.get(key));
                }
            }
            if (!ownsProfile(user, row.get("profile"))) {
                throw error("profile must be one of the user's profiles");
            }
            row.put("updated_at", Payments.now(0));
            if (id == null) {
                api.collection("Playhead").add(row);
            }
            return wrap("playhead", row);
        }
    }

    private static boolean ownsProfile(Map<String, Object> user, Object profileId) {
        for (Map<String, Object> profile : list(user, "profiles")) {
            if (profileId != null && GraphQLService.str(profile.get("id")).equals(GraphQLService.str(profileId))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ watch sessions and messages

    private Map<String, Object> saveWatchSession(DataFetchingEnvironment env, GraphQLService api, String id) {
        Map<String, Object> user = requireUser(env);
        Map<String, Object> data = input(env, "data");
        synchronized (mData) {
            Map<String, Object> row;
            if (id == null) {
                row = new LinkedHashMap<>();
                row.put("id", String.valueOf(mData.nextId()));
                row.put("created_at", Payments.now(0));
                row.put("lrn", "lrn:12core:api:watch-session:" + UUID.randomUUID());
                row.put("content_lrn", null);
                row.put("state", "initial");
                row.put("leader", user.get("id"));
                row.put("followers", new ArrayList<>());
                row.put("playhead", null);
            } else {
                row = api.lookup("WatchSession", id);
                if (row == null) {
                    throw error("Not found");
                }
            }
            for (String key : new String[]{"content_lrn", "state", "playhead"}) {
                if (data != null && data.get(key) != null) {
                    row.put(key, data.get(key));
                }
            }
            if (id == null) {
                api.collection("WatchSession").add(row);
            }
            return wrap("watchSession", row);
        }
    }

    private Map<String, Object> createMessage(DataFetchingEnvironment env) {
        Map<String, Object> user = requireUser(env);
        Map<String, Object> data = input(env, "data");
        if (data == null || data.get("context_lrn") == null || data.get("body") == null) {
            throw error("context_lrn and body are required");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(mData.nextId()));
        row.put("lrn", "lrn:12core:api:message:" + UUID.randomUUID());
        row.put("context_lrn", data.get("context_lrn"));
        row.put("body", data.get("body"));
        row.put("created_at", Payments.now(0));
        row.put("from", user.get("id"));
        synchronized (mData) {
            mData.list("api", "Message").add(row);
        }
        if (mRealtime != null) {
            mRealtime.publish(row);
        }
        return wrap("message", row);
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private static Map<String, Object> input(DataFetchingEnvironment env, String key) {
        Map<String, Object> input = env.getArgument("input");
        return input == null ? null : (Map<String, Object>) input.get(key);
    }

    private static String id(Map<String, Object> where) {
        if (where == null || where.get("id") == null) {
            throw error("where.id is required");
        }
        return GraphQLService.str(where.get("id"));
    }

    private static GraphqlErrorException error(String message) {
        return GraphqlErrorException.newErrorException().message(message).build();
    }

    private static Map<String, Object> wrap(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> row, String key) {
        Object list = row.get(key);
        if (!(list instanceof List)) {
            list = new ArrayList<Map<String, Object>>();
            row.put(key, list);
        }
        return (List<Map<String, Object>>) list;
    }
}
