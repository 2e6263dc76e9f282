package com.zenleria.android.network;

import android.os.Handler;
import android.util.Log;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.CustomTypeAdapter;
import com.apollographql.apollo.api.CustomTypeValue;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.cache.normalized.NormalizedCacheFactory;
import com.apollographql.apollo.cache.normalized.lru.EvictionPolicy;
import com.apollographql.apollo.cache.normalized.lru.LruNormalizedCacheFactory;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.interceptor.ApolloInterceptor;
import com.apollographql.apollo.interceptor.ApolloInterceptorChain;
import com.apollographql.apollo.internal.subscription.SubscriptionManager;
import com.google.gson.Gson;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.network.model.LsContentDB;
import com.zenleria.android.network.model.LsMetadataDB;
import com.zenleria.android.network.model.LsPlayhead;
import com.zenleria.android.network.model.LsProgramGuideManager;
import com.zenleria.android.network.model.LsWatchSession;
import com.zenleria.android.network.model.RadAuth;
import com.zenleria.android.network.model.User;
import com.zenleria.api.GetCodeATVMutation;
import com.zenleria.api.LoginATVMutation;

import io.opentracing.Span;
import io.opentracing.util.GlobalTracer;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LsAPI {

    /**
     * The list and both brackets are left open, so callers append quoted LRNs and close them.
     */
    public static final String WHERE_LRN_PREFIX = "{ lrn_in: [";

    public static final String ARTWORK_MODE_LRN = "lrn:12core:media:content:feature:05dcc13b-5f30-4443-bf9e-e6ec3cbae313_sample_lrn";
    public static final String EQUIRECTANGULAR = "equirectangular";
    public static final String STEREOSCOPIC = "stereoscopic";
    private static final String RSS = "rss";

    public static final String STATIC_RECOMMENDATION_CHANNELS_PLAYLIST_LRN = "lrn:12core:media:content:playlist:b00b38fd-5c6c-4063-bc03-43ced76b5348";
    private static final String FEATURED_CHANNELS_PLAYLIST_LRN = "lrn:12core:media:content:playlist:bbe41e64-c349-42f0-aeb6-8e7bcd07ddf4";
    private static final String HOME_PLAYLIST_LRN = "lrn:12core:media:content:playlist:9b1d05d9-fe49-4a95-88f0-935f41e6d549";
    private static final String ALL_CHANNELS_PLAYLIST_LRN = "lrn:12core:media:content:playlist:203841e1-b61a-4286-8c85-58035b9896a8";
    private static final String HOME_FEATURED_PLAYLIST_LRN = "lrn:12core:media:content:playlist:466ea671-bdb8-429b-9041-0dc386011bea";

    private static final String LIVE_TV_PLAYLIST_LRN = "lrn:12core:media:content:playlist:eb8208c6-6dc7-419c-8698-331ea5e002cf";
    private static final String SUGGESTED_VIDEOS_PLAYLIST_LRN = "lrn:12core:media:content:playlist:7e78a3a9-6df2-47c4-aa0a-352d60649091";
    private static final String ARTWORK_PLAYLIST_LRN = "lrn:12core:media:content:playlist:8cea213a-c28a-415c-ab64-922ffcffe17a";
    private static final String NEW_RELEASES_PLAYLIST_LRN = "lrn:12core:media:content:playlist:19339bf1-7d2c-4d04-8e38-02749db950db";
    private static final String SHORT_FILMS_PLAYLIST_LRN = "lrn:12core:media:content:playlist:9f016a03-d8d7-4f5a-b8ae-06a1800073c4";
    private static final String FEATURED_VIDEOS_PLAYLIST_LRN = "lrn:12core:media:content:playlist:1ec0d7cd-a583-4e5e-8fc9-583e808ed02c";
    private static final String ONNIT_6_LIFESTYLE_PLAYLIST_LRN = "lrn:12core:media:content:playlist:7138eb88-f61e-4e16-97f3-948ee9c59d61";

    private static final long UPDATE_INTERVAL = 300000;
    /**
     * Seconds between device-code polls. The 5000 ms delays below must stay in step with this
     * value.
     */
    private static final long AUTH_POLL_INTERVAL = 5;

    private static final int QUERY_LIMIT = 19;
    private static final int SUMMARY_CHAR_LIMIT = 300;

    private static final String PRIVATE = "private";
    private static final String PUBLIC = "public";
    private static final String PROTECTED = "protected";

    /**
     * Example: USER_ACL is { acl: ["public"] }. The employee filter adds "protected", and the test
     * filter adds "private" as well.
     */
    private static final String TEST_ACL = "{ acl: [\"" + PROTECTED + "\", \"" + PUBLIC + "\", \"" + PRIVATE + "\"] }";
    private static final String USER_ACL = "{ acl: [\"" + PUBLIC + "\"] }";
    private static final String EMPLOYEE_ACL = "{ acl: [\"" + PROTECTED + "\", \"" + PUBLIC + "\"] }";

    private static final String API_URL = "https://api.mediaplatform.example/graphql";
    private static final String API_RT_URL = "https://api.mediaplatform.example/rt/graphql";
    private static final String API_RT_WS_URL = "wss://api.mediaplatform.example/rt/graphql";

    private static final String ASSET_MHQ_URL = "https://asset.mhq-staging.mediaplatform.example/graphql";
    private static final String CONTENT_MHQ_URL = "https://content.mhq.mediaplatform.example/graphql";
    private static final String CREAM_API_URL = "https://cream.mediaplatform.example/graphql";
    private static final String PAYMENTS_URL = "https://cream.mediaplatform.example/payments";

    private static final String STAGING_API_URL = "https://api-staging.mediaplatform.example/graphql";
    private static final String STAGING_API_RT_URL = "https://api-staging.mediaplatform.example/rt/graphql";
    private static final String STAGING_API_RT_WS_URL = "wss://api-staging.mediaplatform.example/rt/graphql";
    private static final String STAGING_ASSET_MHQ_URL = "https://asset.mhq-staging.mediaplatform.example/graphql";
    private static final String STAGING_CONTENT_MHQ_URL = "https://content.mhq-staging.mediaplatform.example/graphql";
    private static final String STAGING_CREAM_API_URL = "https://cream-staging.mediaplatform.example/graphql";

    private OkHttpClient okHttpClient;
    private ApolloClient creamApolloClient;
    private ApolloClient contentApolloClient;
    private ApolloClient apiApolloClient;

    private ApolloClient assetApolloClient;
    private ApolloClient creamStagingApolloClient;
    private ApolloClient apiStagingApolloClient;

    private boolean USE_STAGING;

    /**
     * Final fields are set once at construction, while USE_STAGING still holds its default false,
     * so each of these plan fields gets the second LRN.
     */
    private final String LEGACY_MONTHLY_PLAN = USE_STAGING ? "lrn:12core:cream:plan:5543eac0-ffbb-4b36-a8aa-a72a20b39ebd" : "lrn:12core:cream:plan:4534a1b0-c3b6-4c54-b126-07c7973f119b";
    private final String LEGACY_ANNUAL_PLAN = USE_STAGING ? "lrn:12core:cream:plan:0cbf6095-eecd-4f92-9261-203788b7c734" : "lrn:12core:cream:plan:1f8942c5-39b6-4b1c-89a4-d83900a080f9";

    private final String MONTHLY_PLAN = USE_STAGING ? "lrn:12core:cream:plan:d1b23a03-3339-4888-9f7a-cb7559a1666f" : "lrn:12core:cream:plan:451a7128-fb49-4140-905d-62d145844a19";
    private final String ANNUAL_PLAN = USE_STAGING ? "lrn:12core:cream:plan:9f9192d7-618f-437f-bbe0-dd49516c037c" : "lrn:12core:cream:plan:0c67562a-96b2-4184-94dd-7c2d1926d888";


    private static Retrofit retrofit = null;
    private static final String PRIVATE_API_URL = "https://vrportal.example/";

    NormalizedCacheFactory cacheFactory;
    CustomTypeAdapter<String> JSONAdapter;

    private String jwt;

    public static ArrayList<String> getDatadogHosts() {
        // A new list is built on every call, so callers may change it without affecting others.
        ArrayList<String> hosts = new ArrayList<>();
        hosts.add("api.mediaplatform.example");
        hosts.add("mhq.mediaplatform.example");
        hosts.add("content.mhq.mediaplatform.example");
        hosts.add("api-staging.mediaplatform.example");
        hosts.add("mhq-staging.mediaplatform.example");
        hosts.add("content.mhq-staging.mediaplatform.example");
        hosts.add("mediaplatform.example");
        return hosts;
    }

    public void setUseStaging(boolean useStaging) {
        initClients();
    }

    private void initClients() {
        // One OkHttpClient is shared by every Apollo client, so its 120 s read timeout and 30 s
        // ping interval apply to all endpoints.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(120, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .pingInterval(30, TimeUnit.SECONDS)
                .build();

        // 10 * 1024 * 1024 = 10,485,760 bytes. This one LRU cache factory is shared by the cream,
        // cream staging and content clients.
        int size = (1024 * 1024) * 10;
        cacheFactory = new LruNormalizedCacheFactory(EvictionPolicy.builder().maxSizeBytes(size).build());

        JSONAdapter = new CustomTypeAdapter<String>() {
            @Override
            public String decode(CustomTypeValue value) {
                Gson gson = new Gson();
                return gson.toJson(value);
            }

            @Override
            public CustomTypeValue<?> encode(String value) {
                // The string must hold a JSON object, or Gson throws. Gson reads untyped numbers
                // in the map as Double.
                Gson gson = new Gson();
                HashMap map = gson.fromJson(value, HashMap.class);
                return CustomTypeValue.fromRawValue(map);
            }
        };

        apiApolloClient = ApolloClient.builder()
                .addCustomTypeAdapter(com.zenleria.api.type.CustomType.JSON, JSONAdapter)
                .serverUrl(API_URL)
                .okHttpClient(okHttpClient)
                .build();

        apiStagingApolloClient = ApolloClient.builder()
                .addCustomTypeAdapter(com.zenleria.api_staging.type.CustomType.JSON, JSONAdapter)
                .serverUrl(API_URL)
                .okHttpClient(okHttpClient)
                .build();

        creamApolloClient = ApolloClient.builder()
                .addCustomTypeAdapter(com.zenleria.cream.type.CustomType.JSON, JSONAdapter)
                .serverUrl(CREAM_API_URL)
                .normalizedCache(cacheFactory)
                .addApplicationInterceptor(new ApolloInterceptor() {
                    @Override
                    public void interceptAsync(InterceptorRequest request, ApolloInterceptorChain chain, Executor dispatcher, CallBack callBack) {

                        // Request headers are logged before the request is passed down the chain.
                        Log.d("ApolloInterceptor", "request : " + request.requestHeaders.headers());
                        Log.d("ApolloInterceptor", "request : " + request);

                        request.toBuilder()
                                .build();

                        chain.proceedAsync(request, dispatcher, callBack);
                    }

                    @Override
                    public void dispose() {

                    }
                })
                .enableAutoPersistedQueries(true)
                .okHttpClient(okHttpClient)
                .build();

        creamStagingApolloClient = ApolloClient.builder()
                .addCustomTypeAdapter(com.zenleria.cream_staging.type.CustomType.JSON, JSONAdapter)
                .serverUrl(CREAM_API_URL)
                .normalizedCache(cacheFactory)
                .enableAutoPersistedQueries(true)
                .okHttpClient(okHttpClient)
                .build();

        contentApolloClient = ApolloClient.builder()
                .addCustomTypeAdapter(com.zenleria.mhq_content.type.CustomType.JSON, JSONAdapter)
                .serverUrl(USE_STAGING ? STAGING_CONTENT_MHQ_URL : CONTENT_MHQ_URL)
                .normalizedCache(cacheFactory)
                .enableAutoPersistedQueries(true)
                .okHttpClient(okHttpClient)
                .build();

        assetApolloClient = ApolloClient.builder()
                .addCustomTypeAdapter(com.zenleria.mhq_asset.type.CustomType.JSON, JSONAdapter)
                .serverUrl(ASSET_MHQ_URL)
                .okHttpClient(okHttpClient)
                .build();
    }

    /**
     * The instance is created eagerly when the class loads. Its constructor builds every client
     * before getInstance can return it.
     */
    private static final LsAPI instance = new LsAPI();

    private LsContentDB mItemDB;
    private LsMetadataDB mMetadataDB;
    private Map<String, String> selectedVariants;

    private LsProgramGuideManager mProgramGuideManager;

    private Set<String> playlists;
    private Map<String, LsPlayhead> playheads;
    private Map<String, LsWatchSession> watchSessions;

    private Map<String, List<LsChatListener>> chatListeners;
    private ArrayList<SubscriptionManager> subscriptions;

    private RadAuth mRadAuth;
    private Handler mRadAuthHandler;
    private long mNextProgramUpdate;

    private static final String TAG = "LsAPI";

    private LsAPI() {

        // Long.MAX_VALUE means no program guide update is due yet.
        mNextProgramUpdate = Long.MAX_VALUE;

        // Clients must exist before any query method runs. The collections below start empty, and
        // playlists keeps insertion order.
        initClients();

        mItemDB = new LsContentDB();
        mMetadataDB = new LsMetadataDB();
        selectedVariants = new HashMap<>();
        mProgramGuideManager = new LsProgramGuideManager();
        playlists = new LinkedHashSet<>();
        playheads = new HashMap<>();
        watchSessions = new HashMap<>();
        chatListeners = new HashMap<>();
        subscriptions = new ArrayList<>();
    }

    public static LsAPI getInstance() {
        return instance;
    }

    /**
     * Retrofit is built on first use and then reused for the fixed base URL.
     */
    private static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(PRIVATE_API_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public void clear() {
        clear(true);
    }

    /**
     * Passing false keeps playheads, for example to keep resume positions while content is
     * reloaded.
     */
    public void clear(boolean clearPlayheads) {
        mItemDB.clear();
        selectedVariants.clear();

        if (mProgramGuideManager != null) {
            mProgramGuideManager.clearGuide();
        }

        if (playlists != null) {
            playlists.clear();
        }

        if (playheads != null && clearPlayheads) {
            playheads.clear();
        }
    }

    // region REGION: LOGIN
    public void login(String login, String password, LsNetworkListener callback) {

        // Login wipes cached content, playlists and playheads first. The playheads read below then
        // replace the old ones instead of merging with them.
        clear();

        LoginATVMutation mutation = LoginATVMutation.builder()
                .identifier(login)
                .password(password)
                .build();

        Span span = GlobalTracer.get()
                .buildSpan("login")
                .start();

        apiApolloClient.mutate(mutation)
                .enqueue(new ApolloCall.Callback<LoginATVMutation.Data>() {

                    @Override
                    public void onResponse(Response<LoginATVMutation.Data> response) {

                        span.finish();

                        // A response without data, for example a GraphQL error, is reported with
                        // an empty message, the same as a transport failure.
                        if (response.getData() == null) {
                            if (callback != null) { callback.onResponseError(""); }
                            return;
                        }

                        List<LoginATVMutation.Profile> profiles = response.getData().login().user().profiles();
                        LoginATVMutation.User apiUser = response.getData().login().user();
                        // The user id must be a numeric string, or parseInt throws inside this
                        // callback.
                        int userId = Integer.parseInt(apiUser.id());
                        // A user with no profiles is treated as a failed login, and no user or jwt
                        // is stored.
                        if (profiles.size() == 0) {
                            if (callback != null) { callback.onResponseError(""); }
                            return;
                        }

                        int defaultProfileId = -1;
                        for (LoginATVMutation.Profile profile : profiles) {
                            if (profile.default_()) {
                                // If several profiles are flagged default, the last one wins. If
                                // none is, the profile id stays -1.
                                defaultProfileId = Integer.parseInt(profile.id());
                            }

                            for (LoginATVMutation.Playhead playhead : profile.playheads()) {
                                String id = playhead.id();
                                String sourceLrn = playhead.source_lrn();
                                double startTime = playhead.start_time();
                                double duration = playhead.duration();
                                String updatedTime = playhead.updated_at().toString();
                                // updated_at is read as UTC with milliseconds and a literal Z. If
                                // parsing fails, the playhead keeps timestamp 0.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                long timestamp = 0;
                                try {
                                    Date date = dateFormat.parse(updatedTime);
                                    timestamp = date.getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                LsPlayhead newPlayhead = new LsPlayhead(id, sourceLrn, startTime, duration);
                                newPlayhead.setUpdatedTime(timestamp);
                                // Playheads are keyed by source LRN across all profiles, so a
                                // later profile overwrites an earlier one for the same LRN.
                                playheads.put(sourceLrn, newPlayhead);
                            }
                        }

                        if (apiUser == null) {
                            if (callback != null) { callback.onResponseError(""); }
                            return;
                        }

                        // The login jwt is stored only after the profile check passes.
                        jwt = response.getData().login().jwt();

                        String username = apiUser.username();
                        String firstName = apiUser.first_name();
                        String lastName = apiUser.last_name();
                        String avatarUrl = apiUser.default_avatar_url();
                        // The role type is lowercased, so "Employee" and "employee" both set the
                        // employee flag.
                        String type = apiUser.role().type().toLowerCase();
                        String email = apiUser.email();

                        User user = new User(login, password);
                        user.setId(userId)
                                .setLegacyId(apiUser.legacy_id() == null ? 0 : ((BigDecimal) apiUser.legacy_id()).longValue())
                                .setProfileId(defaultProfileId)
                                .setAvatarUrl(avatarUrl)
                                .setUserLRN(apiUser.lrn())
                                .setUsername(username)
                                .setFirstName(firstName)
                                .setLastName(lastName)
                                .setEmail(email)
                                .setIsEmployee(type.equals("employee"));

                        for (LoginATVMutation.Resource_subscription subscription : apiUser.resource_subscriptions()) {
                            user.addFollow(subscription.target_lrn(), subscription.id());
                        }

                        // The user is published before transactions are fetched, and the caller's
                        // callback is handed on. The final success or error comes from
                        // getCustomerTransactions.
                        ZenleriaTVApplication.getInstance().setLoggedInUser(user);
                        getCustomerTransactions(callback);
                    }

                    @Override
                    public void onFailure(ApolloException e) {

                        if (callback != null) { callback.onResponseError(""); }
                    }
                });
    }
    // endregion

    // region REGION: RAD TOKENS
    public RadAuth getRadAuth() {
        // This is null until a device code has been created.
        return mRadAuth;
    }

    public void getRadCode(Handler handler, final boolean checkLimit, final LsNetworkListener callback, final LsNetworkListener pollCallback) {

        if (mRadAuth != null) {

            long radCurrentTime = new Date().getTime();
            // Expiration is in epoch milliseconds, so dividing by 1000 gives whole seconds. A
            // token with less than one second left counts as expired and a new one is requested.
            final long timeDiff = (mRadAuth.getExpiration() - radCurrentTime) / 1000; // seconds remaining

            if (timeDiff > 0) {

                // Do not create a new auth token
                if (checkLimit) {
                    // While a code is still valid and checkLimit is set, no new code is created
                    // and the caller gets "limit".
                    if (callback != null) { callback.onResponseError("limit"); }
                }

                // Past auth token is still valid, keep polling
                else {

                    // The first Handler passed in is kept for all later polling, and later handler
                    // arguments are ignored. removeCallbacksAndMessages(null) drops everything
                    // pending on that Handler, including any earlier poll, so only one poll loop
                    // runs at a time.
                    if (mRadAuthHandler == null) {
                        mRadAuthHandler = handler;
                    } else {
                        mRadAuthHandler.removeCallbacksAndMessages(null);
                    }

                    mRadAuthHandler.post(new Runnable() {
                        int count = 0;
                        @Override
                        public void run() {
                            count++;
                            // The finally block reschedules or stops the poll even when
                            // getRadToken throws. The exception still leaves run() afterwards.
                            try {
                                getRadToken(pollCallback);
                            }
                            finally {
                                // Integer division sets the poll budget from the seconds left: 300
                                // s remaining gives 300 / 5 = 60 polls. The first run is immediate
                                // and the rest come 5000 ms apart, which matches
                                // AUTH_POLL_INTERVAL of 5 seconds. With under 5 s left the budget
                                // is 0, so the runnable runs once and stops.
                                if (count < (timeDiff / AUTH_POLL_INTERVAL)) {
                                    mRadAuthHandler.postDelayed(this, 5000);
                                } else {
                                    mRadAuthHandler.removeCallbacks(this);
                                }
                            }
                        }
                    });

                    // Success is reported as soon as polling is scheduled, before any poll result.
                    // Poll outcomes go to pollCallback only.
                    if (callback != null) { callback.onResponseSuccess(); }
                }

                return;
            }
        }

        // Any running poll is cancelled before a new code is requested, so an old loop cannot keep
        // polling for a replaced token.
        if (mRadAuthHandler == null) {
            mRadAuthHandler = handler;
        } else {
            mRadAuthHandler.removeCallbacksAndMessages(null);
        }

        // Create mutation
        GetCodeATVMutation mutation = GetCodeATVMutation.builder().build();

        Span span = GlobalTracer.get()
                .buildSpan("getRadAuthCode")
                .start();

        apiApolloClient.mutate(mutation)
                .enqueue(new ApolloCall.Callback<GetCodeATVMutation.Data>() {

                    @Override
                    public void onResponse(Response<GetCodeATVMutation.Data> response) {
                        span.finish();

                        if (response.getData() == null) {
                            if (callback != null) { callback.onResponseError(""); }
                            return;
                        }

                        GetCodeATVMutation.Token token = response.getData().createToken().token();
                        String tokenId = token.id();
                        String tokenCode = token.data();
                        // This local jwt belongs to the device token and shadows the login jwt
                        // field. RadAuth keeps the token's value.
                        String jwt = token.jwt();
                        String expirationDate = token.expiration_date().toString();

                        long expirationTime = 0;
                        long current = 0;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date date = dateFormat.parse(expirationDate);

                            // current is read only after the parse succeeds. On a parse failure,
                            // both values stay 0.
                            current = new Date().getTime();
                            expirationTime = date.getTime();
                        }
                        catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Log.d("RadAuth", "\n" +
                                "Id: " + tokenId + "\n" +
                                "Code: " + tokenCode + "\n" +
                                "Expires: " + expirationTime);

                        final long authLimit = (expirationTime - current) / 1000;

                        // mRadAuth is stored before polling starts, so a later getRadCode call
                        // sees a valid token and reuses it.
                        mRadAuth = new RadAuth(tokenId, jwt, expirationTime);
                        mRadAuth.setCode(tokenCode);

                        mRadAuthHandler.post(new Runnable() {
                            int count = 0;
                            @Override
                            public void run() {
                                count++;
                                try {
                                    getRadToken(pollCallback);
                                }
                                finally {
                                    // Same budget as the reuse path, taken from the new token's
                                    // lifetime: 600 s gives 120 polls. If the expiration date
                                    // failed to parse, authLimit is 0, so one poll runs and then
                                    // "expired" is reported at once.
                                    if (count < (authLimit / AUTH_POLL_INTERVAL)) {
                                        mRadAuthHandler.postDelayed(this, 5000);
                                    } else {
                                        // Only the freshly created token reports "expired" when
                                        // its polls run out. This path requires pollCallback to be
                                        // non-null, because it is called without a check.
                                        pollCallback.onResponseError("expired");
                                        mRadAuthHandler.removeCallbacks(this);
                                    }
                                }
                            }
                        });

                        if (callback != null) { callback.onResponseSuccess(); }
                    }

                    @Override
                    public void onFailure(ApolloException e) {

                    }
                });
    }

}
