/*
 * Serves as the app's single gateway to its GraphQL backends and one plain HTTP payment call, and
 * keeps in memory what comes back. Sign-in runs through login, rad code polling, refreshJWT or
 * setJWT. Each one sets jwt, merges playheads and stores a User, then chains into
 * getCustomerTransactions and getProducts to add plans, purchases and owned items. Content queries
 * run auth, send jwt as a Bearer header, and pass fragments to the construct methods and
 * handleAssets, which store items in mItemDB by LRN. Batched loads count pending calls with
 * AtomicInteger listeners so the caller hears back once. lockAccess and checkACLLevel decide what
 * is shown and what stays locked.
 */
package com.zenleria.android.network;

import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.ApolloSubscriptionCall;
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
import com.apollographql.apollo.request.RequestHeaders;
import com.apollographql.apollo.subscription.SubscriptionConnectionParams;
import com.apollographql.apollo.subscription.WebSocketSubscriptionTransport;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.network.model.LsBsvMetadata;
import com.zenleria.android.network.model.LsCategory;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsContentDB;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsEthMetadata;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsFeed;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsMessage;
import com.zenleria.android.network.model.LsMetadataDB;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsPlayable;
import com.zenleria.android.network.model.LsPlayhead;
import com.zenleria.android.network.model.LsPlaylist;
import com.zenleria.android.network.model.LsProgramGuide;
import com.zenleria.android.network.model.LsProgramGuideManager;
import com.zenleria.android.network.model.LsRssFeed;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.android.network.model.LsSeries;
import com.zenleria.android.network.model.LsStream;
import com.zenleria.android.network.model.LsWatchSession;
import com.zenleria.android.network.model.OAuthToken;
import com.zenleria.android.network.model.PaymentResponse;
import com.zenleria.android.network.model.RadAuth;
import com.zenleria.android.network.model.User;
import com.zenleria.android.utils.RSSParser;
import com.zenleria.api.ATVDefaultAuthMutation;
import com.zenleria.api.CreateMessageATVMutation;
import com.zenleria.api.CreatePlayheadATVMutation;
import com.zenleria.api.CreateSubscriptionATVMutation;
import com.zenleria.api.DeleteSubscriptionATVMutation;
import com.zenleria.api.FollowingsATVQuery;
import com.zenleria.api.GetCodeATVMutation;
import com.zenleria.api.GetTokenATVQuery;
import com.zenleria.api.LoginATVMutation;
import com.zenleria.api.MeATVQuery;
import com.zenleria.api.PlayheadsATVQuery;
import com.zenleria.api.RefreshTokenATVMutation;
import com.zenleria.api.UpdatePlayheadATVMutation;
import com.zenleria.api_rt.MessagesATVSubscription;
import com.zenleria.api_staging.CreateWatchSessionMutation;
import com.zenleria.api_staging.GetWatchSessionQuery;
import com.zenleria.api_staging.type.ENUM_WATCHSESSION_STATE;
import com.zenleria.cream.CustomersATVQuery;
import com.zenleria.cream.ProductsATVQuery;
import com.zenleria.cream.fragment.Customer;
import com.zenleria.cream.fragment.Product;
import com.zenleria.cream.fragment.Purchase;
import com.zenleria.cream.fragment.Subscription;
import com.zenleria.cream.fragment.Transaction;
import com.zenleria.mhq_asset.AssetsQuery;
import com.zenleria.mhq_asset.WebUserFeedsQuery;
import com.zenleria.mhq_asset.fragment.Document;
import com.zenleria.mhq_content.BSVMetadataATVQuery;
import com.zenleria.mhq_content.CategoriesATVQuery;
import com.zenleria.mhq_content.CategoryATVQuery;
import com.zenleria.mhq_content.ChannelsATVQuery;
import com.zenleria.mhq_content.EpisodeATVQuery;
import com.zenleria.mhq_content.EpisodesATVQuery;
import com.zenleria.mhq_content.EthMetadataATVQuery;
import com.zenleria.mhq_content.FeatureATVQuery;
import com.zenleria.mhq_content.FeaturesATVQuery;
import com.zenleria.mhq_content.MiniserieATVQuery;
import com.zenleria.mhq_content.MiniseriesATVQuery;
import com.zenleria.mhq_content.PlaylistsATVQuery;
import com.zenleria.mhq_content.SeasonATVQuery;
import com.zenleria.mhq_content.SeasonsATVQuery;
import com.zenleria.mhq_content.SerieATVQuery;
import com.zenleria.mhq_content.SeriesATVQuery;
import com.zenleria.mhq_content.ShallowChannelsATVQuery;
import com.zenleria.mhq_content.SinglePlaylistATVQuery;
import com.zenleria.mhq_content.StreamATVQuery;
import com.zenleria.mhq_content.StreamsATVQuery;
import com.zenleria.mhq_content.VariantCollectionsATVQuery;
import com.zenleria.mhq_content.fragment.ComponentPlaylist;
import com.zenleria.mhq_content.fragment.DeepBSVMetadata;
import com.zenleria.mhq_content.fragment.DeepChannel;
import com.zenleria.mhq_content.fragment.DeepEpisode;
import com.zenleria.mhq_content.fragment.DeepEthMetadata;
import com.zenleria.mhq_content.fragment.DeepFeature;
import com.zenleria.mhq_content.fragment.DeepMiniSeries;
import com.zenleria.mhq_content.fragment.DeepPlaylist;
import com.zenleria.mhq_content.fragment.DeepSeason;
import com.zenleria.mhq_content.fragment.DeepSeries;
import com.zenleria.mhq_content.fragment.DeepStream;
import com.zenleria.mhq_content.fragment.DeepVariantCollection;
import com.zenleria.mhq_content.fragment.ItemDetails;
import com.zenleria.mhq_content.fragment.ProgramGuide;
import com.zenleria.mhq_content.fragment.ShallowChannel;
import com.zenleria.mhq_content.fragment.ShallowEpisode;
import com.zenleria.mhq_content.fragment.ShallowFeature;
import com.zenleria.mhq_content.fragment.ShallowMiniSeries;
import com.zenleria.mhq_content.fragment.ShallowSeason;
import com.zenleria.mhq_content.fragment.ShallowSeries;
import com.zenleria.mhq_content.fragment.ShallowStream;
import com.zenleria.mhq_content.fragment.VariantDetails;

import io.opentracing.Span;
import io.opentracing.util.GlobalTracer;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Wraps two Apollo clients and keeps the current jwt, the rad auth state and playheads keyed by
 * source lrn.
 *
 * Wraps the GraphQL clients for the auth, content, asset and commerce endpoints. Results are
 * loaded into the in-memory content and metadata stores and onto the logged-in user. Every request
 * is asynchronous and reports through a listener.
 *
 * Loads content through the Apollo content client and stores the items that pass checkACLLevel in
 * mItemDB, keyed by LRN.
 *
 * Runs GraphQL queries through two Apollo clients and merges the results into mItemDB, keyed by
 * LRN. Followings come from apiApolloClient; channels, series and other content come from
 * contentApolloClient. Every query first goes through auth and sends jwt as a Bearer token.
 *
 * This class issues authenticated GraphQL content queries, stores the results through the
 * construct methods, and reports completion through LsNetworkListener. Every query first runs
 * auth, then sends jwt as a Bearer token. Many-item queries take a where filter string, while
 * single-item queries take an lrn.
 *
 * Client for the app's GraphQL backends: apiApolloClient serves watch sessions and messages,
 * contentApolloClient serves content metadata, and a separate client is built per chat
 * subscription. Results land in the in-memory maps below and completion is signalled through
 * LsNetworkListener callbacks.
 *
 * Client for content lookups, access checks and playheads. Fetched items are cached in the content
 * and metadata databases keyed by lrn.
 *
 * Converts query fragments into Ls items. Items go into the content DB keyed by their LRN,
 * metadata goes into the metadata DB keyed by metadata LRN, and stream guides go to the program
 * guide manager. A repeated LRN replaces the earlier entry.
 */
public class LsAPI {

    /**
     * Content kinds an LRN can map to through convertLrnToType. queryPlaylistItems batches only
     * SERIES, MINISERIES, SEASON, FEATURE, STREAM, EPISODE and VARIANT; other kinds are left out
     * of its queries.
     * convertLrnToType never returns RSS_FEED or PROGRAM_GUIDE.
     * Kinds an LRN can be classified as. The asset handlers switch on this, and kinds they do not
     * list are ignored.
     */
    public enum CONTENT_TYPE {
        CHANNEL,
        PLAYLIST,
        RSS_FEED,
        SERIES,
        MINISERIES,
        FEATURE,
        STREAM,
        SEASON,
        EPISODE,
        CATEGORY,
        /**
         * METADATA is what convertLrnToType returns for an LRN that contains "metadata" but
         * neither "eth-metadata" nor "bsv-metadata". handleAssets treats it the same as
         * ETH_METADATA: an image with either owner sets the background of the matching mMetadataDB
         * entry, whatever its hint. checkTypeAndQuery has no case for METADATA, so asking it for
         * such an LRN gives "unsupported type".
         */
        METADATA,
        ETH_METADATA,
        BSV_METADATA,
        VARIANT,
        PROGRAM_GUIDE
    }

    /**
     * Constant names must equal the GraphQL __typename values, because queryPlaylists maps them
     * with valueOf.
     * Constant names must equal GraphQL __typename values, since queryManyVariants maps them with
     * valueOf; renaming a constant breaks that lookup.
     */
    private enum DynamicType {
        ComponentPlaylistChannel,
        ComponentPlaylistFeature,
        ComponentPlaylistEpisode,
        ComponentPlaylistStream,
        ComponentPlaylistSeries,
        ComponentPlaylistMiniseries,
        ComponentPlaylistSeason,
        ComponentPlaylistVariantCollection,
        ComponentPlaylistPlaylist,
        /**
         * ComponentPlaylistCategory has no case in queryPlaylists' switch, so a category item
         * inside a playlist adds nothing to that playlist. In queryManyVariants its case is empty,
         * as are the cases for channel, episode, series, miniseries, season, variant collection
         * and playlist. Only the feature and stream constants lead to work in that method.
         */
        ComponentPlaylistCategory,
    }

    /**
     * This prefix is eleven characters long. That is why every builder in the class tests length >
     * 11 to mean at least one quoted LRN has been appended, and == 11 to mean none. The methods
     * write the same prefix inline as a literal instead of reading this constant, so the two
     * spellings must stay identical or all those length tests break.
     */
    public static final String WHERE_LRN_PREFIX = "{ lrn_in: [";

    /**
     * This is the key of the synthetic sample feature that queryPlaylists puts at the head of a
     * playlist titled artwork. queryPlaylists repeats this exact string as a literal, both in its
     * containsKey check and in setLRN. Both copies must match, or the check never finds the stored
     * sample and a new one is inserted on every pass.
     */
    public static final String ARTWORK_MODE_LRN = "lrn:12core:media:content:feature:05dcc13b-5f30-4443-bf9e-e6ec3cbae313_sample_lrn";
    public static final String EQUIRECTANGULAR = "equirectangular";
    public static final String STEREOSCOPIC = "stereoscopic";
    private static final String RSS = "rss";

    /**
     * These are fixed playlist LRNs. The public static getters at the end of the class return the
     * same strings as literals, and allContentQueries and queryArtwork also spell several of them
     * out inline. A change to any value here must be repeated in those places, or different parts
     * of the app will ask for different playlists.
     */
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

    /**
     * Five minutes in milliseconds (5 × 60 × 1000). isDirty treats a last update older than this
     * as stale, so the caller reloads content.
     */
    private static final long UPDATE_INTERVAL = 300000;
    /**
     * This is the poll period in seconds. It is used only as the divisor that turns a token's
     * remaining lifetime into a number of polls. The 5000 ms delay passed to postDelayed in
     * getRadCode is written separately and must agree with it. Example: 600 seconds left gives 600
     * / 5 = 120 polls, one every five seconds.
     */
    private static final long AUTH_POLL_INTERVAL = 5;

    /**
     * This is the most LRNs whereHelper puts into one lrn_in filter. The 19th item closes a batch,
     * and the next item starts a new one. Example: 40 series LRNs become batches of 19, 19 and 2,
     * so queryPlaylistItems sends three series queries and counts three completions for that kind.
     */
    private static final int QUERY_LIMIT = 19;
    /**
     * A summary longer than this many characters is replaced by the short summary when one exists.
     * A summary of exactly 300 characters is kept as it is. constructFeature does not apply this
     * limit; it stores both texts.
     */
    private static final int SUMMARY_CHAR_LIMIT = 300;

    private static final String PRIVATE = "private";
    private static final String PUBLIC = "public";
    private static final String PROTECTED = "protected";

    /**
     * These are GraphQL filter literals that list ACL values. TEST_ACL allows protected, public
     * and private. EMPLOYEE_ACL drops private. USER_ACL keeps public only. Each is built by
     * joining the three ACL constants in quotes.
     */
    private static final String TEST_ACL = "{ acl: [\"" + PROTECTED + "\", \"" + PUBLIC + "\", \"" + PRIVATE + "\"] }";
    private static final String USER_ACL = "{ acl: [\"" + PUBLIC + "\"] }";
    private static final String EMPLOYEE_ACL = "{ acl: [\"" + PROTECTED + "\", \"" + PUBLIC + "\"] }";

    /**
     * These are the endpoints. initClients chooses between CONTENT_MHQ_URL and its staging twin by
     * USE_STAGING. The API, commerce and asset clients get their URLs whatever the flag says, so
     * only the content client changes when setUseStaging runs.
     */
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

    /**
     * One OkHttp client is shared by every Apollo client built in initClients, by each chat client
     * made in subscribeToChat, and by makePaymentRequest. Reads may wait up to 120 seconds, failed
     * connections are retried, and web sockets are pinged every 30 seconds. initClients replaces
     * this field, so a chat client built earlier keeps the instance it was given.
     */
    private OkHttpClient okHttpClient;
    /**
     * The commerce client, with automatic persisted queries and the shared normalized cache. It
     * serves getCustomerTransactions, getProducts and getProductDetails.
     */
    private ApolloClient creamApolloClient;
    /**
     * The content client behind every content query: playlists, categories, channels, series,
     * seasons, episodes, features, streams, variants and both metadata kinds. It is the only
     * client whose endpoint follows USE_STAGING.
     */
    private ApolloClient contentApolloClient;
    /**
     * The client for login, rad codes and tokens, JWT refresh, the default auth mutation,
     * followings, playheads, watch sessions and chat messages. It has no normalized cache.
     */
    private ApolloClient apiApolloClient;

    /**
     * The asset client, used by acquireUserAvatar to find the user's images and by getRssFeeds to
     * list the user's feed documents.
     */
    private ApolloClient assetApolloClient;
    private ApolloClient creamStagingApolloClient;
    private ApolloClient apiStagingApolloClient;

    /**
     * Picks the staging or production content endpoint in initClients and chat endpoints in
     * subscribeToChat.
     */
    private boolean USE_STAGING;

    /**
     * Final fields are set once at construction, while USE_STAGING still holds its default false,
     * so each of these plan fields gets the second LRN.
     * These are the plan LRNs that count as a subscription when customer data is read.
     */
    private final String LEGACY_MONTHLY_PLAN = USE_STAGING ? "lrn:12core:cream:plan:5543eac0-ffbb-4b36-a8aa-a72a20b39ebd" : "lrn:12core:cream:plan:4534a1b0-c3b6-4c54-b126-07c7973f119b";
    private final String LEGACY_ANNUAL_PLAN = USE_STAGING ? "lrn:12core:cream:plan:0cbf6095-eecd-4f92-9261-203788b7c734" : "lrn:12core:cream:plan:1f8942c5-39b6-4b1c-89a4-d83900a080f9";

    private final String MONTHLY_PLAN = USE_STAGING ? "lrn:12core:cream:plan:d1b23a03-3339-4888-9f7a-cb7559a1666f" : "lrn:12core:cream:plan:451a7128-fb49-4140-905d-62d145844a19";
    private final String ANNUAL_PLAN = USE_STAGING ? "lrn:12core:cream:plan:9f9192d7-618f-437f-bbe0-dd49516c037c" : "lrn:12core:cream:plan:0c67562a-96b2-4184-94dd-7c2d1926d888";


    /**
     * Built lazily by getRetrofitInstance. Because it is static, every caller shares one instance,
     * which keeps the private base URL and the Gson converter.
     */
    private static Retrofit retrofit = null;
    private static final String PRIVATE_API_URL = "https://vrportal.example/";

    /**
     * A shared LRU cache factory capped at 10 MiB, handed to the commerce and content clients.
     * initClients builds a new factory each time, so rebuilding the clients starts from an empty
     * cache.
     */
    NormalizedCacheFactory cacheFactory;
    /**
     * The adapter for the JSON custom scalar of every schema in initClients and subscribeToChat.
     * Through it, JSON fields such as assets reach the code as JSON text, which the content
     * methods parse again with JsonParser before calling handleAssets.
     */
    CustomTypeAdapter<String> JSONAdapter;

    //JWT related members
    /**
     * This is the bearer token sent on each request. Once it is set and non-empty, authFallback
     * keeps reusing it.
     * The token read into the Bearer header each time a query is built after auth.
     */
    private String jwt;

    /**
     * Returns a new list of seven fixed host names on each call, so callers may add to it or sort
     * it without affecting later calls.
     */
    public static ArrayList<String> getDatadogHosts() {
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

    /**
     * Stores the flag and rebuilds every client and the cache at once. It must run before any
     * query that should reach the chosen content endpoint. allContentQueries calls it with the
     * application's stored flag, and logout calls it with false.
     */
    public void setUseStaging(boolean useStaging) {
        USE_STAGING = useStaging;
        initClients();
    }

    /**
     * Builds the shared OkHttp client, the 10 MiB normalized cache, the JSON scalar adapter and
     * six Apollo clients. The constructor calls it, and so does every setUseStaging. Each call
     * throws away the previous clients and cache, so cached responses do not survive a switch.
     */
    private void initClients() {
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(120, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .pingInterval(30, TimeUnit.SECONDS)
                .build();

        // 10 × 1024 × 1024 = 10,485,760 bytes; past that the LRU policy evicts the oldest records.
        int size = (1024 * 1024) * 10;
        cacheFactory = new LruNormalizedCacheFactory(EvictionPolicy.builder().maxSizeBytes(size).build());

        JSONAdapter = new CustomTypeAdapter<String>() {
            @Override
            public String decode(CustomTypeValue value) {
                // decode serializes the CustomTypeValue object itself with Gson. Its payload sits
                // in the object's value field, so the JSON text has the form {"value": ...}. That
                // is why handleAssets and extractChannelLogo read the "value" member before
                // finding the videos, images and documents arrays.
                Gson gson = new Gson();
                return gson.toJson(value);
            }

            @Override
            public CustomTypeValue<?> encode(String value) {
                Gson gson = new Gson();
                // encode expects JSON object text. Gson reads it into a raw HashMap, where nested
                // objects become maps and numbers become doubles, and fromRawValue wraps that map
                // for the request. Text that is not a JSON object makes Gson throw.
                HashMap map = gson.fromJson(value, HashMap.class);
                return CustomTypeValue.fromRawValue(map);
            }
        };

        // The account client. It is built without a normalized cache, so its results are not
        // stored by Apollo between calls.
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

        // The commerce client logs each request's headers and the request itself through an
        // application interceptor, then passes the original request down the chain. It uses
        // automatic persisted queries and shares the normalized cache with the content client.
        creamApolloClient = ApolloClient.builder()
                .addCustomTypeAdapter(com.zenleria.cream.type.CustomType.JSON, JSONAdapter)
                .serverUrl(CREAM_API_URL)
                .normalizedCache(cacheFactory)
                .addApplicationInterceptor(new ApolloInterceptor() {
                    @Override
                    public void interceptAsync(InterceptorRequest request, ApolloInterceptorChain chain, Executor dispatcher, CallBack callBack) {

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

        // The only client whose server URL depends on USE_STAGING. Because initClients runs in the
        // constructor while the flag is false, the content endpoint starts out as production until
        // setUseStaging is called.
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
     * Created eagerly when the class loads. The private constructor builds the clients and empty
     * stores, so getInstance never returns null, and every part of the app shares these caches.
     */
    private static final LsAPI instance = new LsAPI();

    /* LsContentDB holds metadata keyed by lrn */
    private LsContentDB mItemDB;
    /**
     * Marketing metadata keyed by metadata LRN, filled by the construct methods. Items keep only
     * the metadata LRN; getMetadata reads the record from here. clear does not empty this store,
     * so metadata from an earlier session stays available.
     */
    private LsMetadataDB mMetadataDB;
    /* variant collection lrn -> lrn of the item chosen from it */
    /**
     * Keyed by variant collection LRN; a present key keeps that collection out of fetched
     * playlists.
     * Maps a variant-collection lrn to the lrn of the variant to show for it.
     */
    private Map<String, String> selectedVariants;

    /**
     * Program guides keyed by linear stream LRN, filled by constructStream. clear empties it
     * through clearGuide.
     */
    private LsProgramGuideManager mProgramGuideManager;

    /**
     * LRNs of playlists queryPlaylists has already requested, in insertion order. An LRN is added
     * before its response arrives, so later calls skip it until clear empties the set. isDirty
     * also treats an empty set as stale.
     */
    private Set<String> playlists;
    //playheads
    /**
     * Playheads keyed by their own lrn; setPlayhead replaces any earlier entry.
     * Keyed by source lrn, not by playhead id.
     */
    private Map<String, LsPlayhead> playheads;
    /**
     * Watch sessions keyed by content LRN, filled by getWatchSession and createWatchSession.
     * createMessage and subscribeToChat do nothing for content without an entry here, so one of
     * those two must have succeeded first.
     */
    private Map<String, LsWatchSession> watchSessions;

    /**
     * Chat listeners per content LRN. subscribeToChat notifies every listener under a content LRN
     * for each new message.
     */
    private Map<String, List<LsChatListener>> chatListeners;
    /**
     * The subscription manager of every chat client built by subscribeToChat, kept so
     * unsubscribeFromChat can stop them all together.
     */
    private ArrayList<SubscriptionManager> subscriptions;

    //rad related members
    private RadAuth mRadAuth;
    /**
     * The first Handler passed to getRadCode is kept and reused for every later poll. Handlers
     * passed in later calls are ignored; their only effect is that pending polls on the kept
     * handler are cleared. getRadToken also clears it once a code is claimed.
     */
    private Handler mRadAuthHandler;
    private long mNextProgramUpdate;

    private static final String TAG = "LsAPI";

    /**
     * Builds every client first, then empty stores and maps. Nothing is fetched here: a sign-in or
     * query method must run before any content, user or playhead data exists.
     */
    private LsAPI() {

        mNextProgramUpdate = Long.MAX_VALUE;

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
     * Builds the Retrofit instance on the first call and returns the same one afterwards. It has
     * the private base URL and Gson for JSON bodies.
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

    /**
     * Clears cached content and also drops every playhead.
     */
    public void clear() {
        clear(true);
    }

    /**
     * Resets the content store, variant choices, program guides and the requested-playlist set, so
     * the next queryPlaylists fetches everything again. mMetadataDB, watch sessions, chat
     * listeners and jwt are left as they are. Pass false to keep playheads. The sign-in paths call
     * clear() and then fill playheads again from the server.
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

        // Cached content and playheads are dropped before the request is sent, so even a failed
        // login leaves the stores empty.
        clear();

        LoginATVMutation mutation = LoginATVMutation.builder()
                .identifier(login)
                .password(password)
                .build();

        // A tracing span for the login call, finished as soon as onResponse runs.
        Span span = GlobalTracer.get()
                .buildSpan("login")
                .start();

        apiApolloClient.mutate(mutation)
                .enqueue(new ApolloCall.Callback<LoginATVMutation.Data>() {

                    @Override
                    public void onResponse(Response<LoginATVMutation.Data> response) {

                        span.finish();

                        // A missing login or user ends with an error and no other change. jwt
                        // keeps its previous value, and no User is stored.
                        if (response.getData() == null || response.getData().login() == null || response.getData().login().user() == null) {
                            if (callback != null) { callback.onResponseError(""); }
                            return;
                        }

                        List<LoginATVMutation.Profile> profiles = response.getData().login().user().profiles();
                        LoginATVMutation.User apiUser = response.getData().login().user();
                        // User and profile ids arrive as strings and are parsed to int. A
                        // non-numeric id throws NumberFormatException inside the callback.
                        int userId = Integer.parseInt(apiUser.id());
                        if (profiles.size() == 0) {
                            if (callback != null) { callback.onResponseError(""); }
                            return;
                        }

                        // -1 stands for no default profile. If several profiles are flagged
                        // default, the last one in the list wins. Playheads from every profile are
                        // merged, not only those of the default profile.
                        int defaultProfileId = -1;
                        for (LoginATVMutation.Profile profile : profiles) {
                            if (profile.default_()) {
                                defaultProfileId = Integer.parseInt(profile.id());
                            }

                            for (LoginATVMutation.Playhead playhead : profile.playheads()) {
                                String id = playhead.id();
                                String sourceLrn = playhead.source_lrn();
                                double startTime = playhead.start_time();
                                double duration = playhead.duration();
                                // updated_at must match the UTC pattern with milliseconds and a
                                // literal Z. Otherwise the ParseException is printed and the
                                // playhead keeps an updated time of 0.
                                String updatedTime = playhead.updated_at().toString();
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
                                // Playheads are keyed by source LRN. If two profiles hold a
                                // playhead for the same content, only the one read last stays in
                                // the map.
                                playheads.put(sourceLrn, newPlayhead);
                            }
                        }

                        if (apiUser == null) {
                            if (callback != null) { callback.onResponseError(""); }
                            return;
                        }

                        // jwt is stored only after the profile checks pass. From then on auth sees
                        // a non-empty token and uses this user token instead of fetching the
                        // default one.
                        jwt = response.getData().login().jwt();

                        String username = apiUser.username();
                        String firstName = apiUser.first_name();
                        String lastName = apiUser.last_name();
                        String avatarUrl = apiUser.default_avatar_url();
                        // The role type is lowercased and compared with "employee". The result
                        // drives employeeAccess, which widens checkACLLevel and changes how
                        // lockAccess decides.
                        String type = apiUser.role().type().toLowerCase();
                        String email = apiUser.email();

                        // This User keeps the login and password passed in. The token-based
                        // sign-in paths build it from a jwt or an OAuth token instead.
                        User user = new User(login, password);
                        // legacy_id arrives as a custom scalar and is cast to BigDecimal. null
                        // becomes 0, which getCustomerTransactions reads as having no legacy id.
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

                        // Each followed resource maps its target LRN to the subscription id that
                        // unfollowResource later deletes.
                        for (LoginATVMutation.Resource_subscription subscription : apiUser.resource_subscriptions()) {
                            user.addFollow(subscription.target_lrn(), subscription.id());
                        }

                        ZenleriaTVApplication.getInstance().setLoggedInUser(user);
                        // The caller's callback is passed on. It fires only after the customer's
                        // plans and purchases are loaded, and, when there are transactions, after
                        // owned products are loaded too.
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
        return mRadAuth;
    }

    /**
     * Starts or resumes the rad code flow. With a stored code that has not expired, checkLimit
     * true reports "limit" and does nothing else, while false restarts polling for the remaining
     * lifetime and reports success. Otherwise a new code is requested and stored in mRadAuth, and
     * getRadToken is polled every five seconds through pollCallback until the code is claimed or
     * its lifetime runs out.
     */
    public void getRadCode(Handler handler, final boolean checkLimit, final LsNetworkListener callback, final LsNetworkListener pollCallback) {

        if (mRadAuth != null) {

            long radCurrentTime = new Date().getTime();
            // Whole seconds left before the stored code expires; zero or less means a new code is
            // needed. Example: an expiry 90,500 ms ahead gives 90.
            final long timeDiff = (mRadAuth.getExpiration() - radCurrentTime) / 1000; // seconds remaining

            if (timeDiff > 0) {

                // Do not create a new auth token
                if (checkLimit) {
                    // The "limit" message tells the caller that a valid code already exists and no
                    // new one was made.
                    if (callback != null) { callback.onResponseError("limit"); }
                }

                // Past auth token is still valid, keep polling
                else {

                    if (mRadAuthHandler == null) {
                        mRadAuthHandler = handler;
                    } else {
                        // Pending polls from an earlier run are removed, so two polling loops
                        // never run on the handler at the same time.
                        mRadAuthHandler.removeCallbacksAndMessages(null);
                    }

                    // The first poll runs as soon as the handler gets to it. Each later poll runs
                    // 5000 ms after the previous one.
                    mRadAuthHandler.post(new Runnable() {
                        int count = 0;
                        @Override
                        public void run() {
                            count++;
                            try {
                                getRadToken(pollCallback);
                            }
                            finally {
                                // The poll count is the remaining seconds divided by 5, using
                                // integer division. Example: 62 seconds left gives 12, so the 12th
                                // call is the last, about 55 seconds after the first. The finally
                                // block schedules the next poll even when getRadToken throws.
                                if (count < (timeDiff / AUTH_POLL_INTERVAL)) {
                                    mRadAuthHandler.postDelayed(this, 5000);
                                } else {
                                    mRadAuthHandler.removeCallbacks(this);
                                }
                            }
                        }
                    });

                    // Success here means polling has resumed, not that anyone is signed in.
                    // Sign-in is reported later through pollCallback, by way of getRadToken.
                    if (callback != null) { callback.onResponseSuccess(); }
                }

                return;
            }
        }

        // Reached when there is no stored code or it has expired. The handler is taken or cleared
        // the same way as on the resume path.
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

        // The code mutation is sent without a Bearer header.
        apiApolloClient.mutate(mutation)
                .enqueue(new ApolloCall.Callback<GetCodeATVMutation.Data>() {

                    @Override
                    public void onResponse(Response<GetCodeATVMutation.Data> response) {
                        span.finish();

                        if (response.getData() == null) {
                            if (callback != null) { callback.onResponseError(""); }
                            return;
                        }

                        // The new code's id, its display code, its own jwt and its expiry.
                        // getRadToken polls with this jwt, not with the session jwt.
                        GetCodeATVMutation.Token token = response.getData().createToken().token();
                        String tokenId = token.id();
                        String tokenCode = token.data();
                        String jwt = token.jwt();
                        String expirationDate = token.expiration_date().toString();

                        // Both values stay 0 if the expiry does not parse. authLimit then becomes
                        // 0, so polling ends after its first call with an "expired" report.
                        long expirationTime = 0;
                        long current = 0;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date date = dateFormat.parse(expirationDate);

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

                        // Remaining lifetime in seconds, measured from when the response was
                        // parsed. Example: 300,000 ms gives 300, allowing up to 60 polls.
                        final long authLimit = (expirationTime - current) / 1000;

                        // Stored before polling starts, because getRadToken reads the id and jwt
                        // from mRadAuth on every poll.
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
                                    if (count < (authLimit / AUTH_POLL_INTERVAL)) {
                                        mRadAuthHandler.postDelayed(this, 5000);
                                    } else {
                                        // Unlike the resume path, running out of lifetime here is
                                        // reported to pollCallback as "expired", so pollCallback
                                        // must not be null.
                                        pollCallback.onResponseError("expired");
                                        mRadAuthHandler.removeCallbacks(this);
                                    }
                                }
                            }
                        });

                        // callback only confirms that mRadAuth now holds a code the user can
                        // enter. Completion arrives later through pollCallback.
                        if (callback != null) { callback.onResponseSuccess(); }
                    }

                    @Override
                    public void onFailure(ApolloException e) {

                    }
                });
    }

    /**
     * Polls whether the rad code has been claimed, so mRadAuth must be set, since its id and jwt
     * build the request. An unclaimed token returns quietly and the caller's schedule decides
     * whether to poll again. A null token reports "expired". A claimed token signs the user in,
     * the same way login does.
     */
    private void getRadToken(final LsNetworkListener listener) {
        GetTokenATVQuery query = GetTokenATVQuery.builder()
                .id(mRadAuth.getId())
                .build();

        HashMap<String, String> headers = new HashMap<>();
        // Polls use the rad code's own jwt, not the session jwt.
        headers.put("Authorization", "Bearer " + mRadAuth.getJwt());

        final Span span = GlobalTracer.get().buildSpan("getRadToken").start();
        apiApolloClient.query(query).toBuilder()
                .requestHeaders(RequestHeaders.builder()
                        .addHeaders(headers)
                        .build())
                .build().enqueue(new ApolloCall.Callback<GetTokenATVQuery.Data>() {
            @Override
            public void onResponse(Response<GetTokenATVQuery.Data> response) {
                span.finish();
                if (response.getData() == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                GetTokenATVQuery.Token token = response.getData().token();
                if (token == null) {
                    if (listener != null) {
                        listener.onResponseError("expired");
                    }
                    return;
                }

                if (!token.claimed()) {
                    return;
                }

                //rad auth is done, cancel pending callbacks
                mRadAuth = null;
                if (mRadAuthHandler != null) {
                    mRadAuthHandler.removeCallbacksAndMessages(null);
                }

                // Content and playheads cached for the previous identity are dropped before the
                // claimed user's data is stored.
                clear();

                // The claimed token's jwt becomes the session token that every later auth call
                // keeps using.
                jwt = token.jwt();
                Log.d("RadAuth", "Authenticated with token");

                GetTokenATVQuery.For_user for_user = token.for_user();

                int userId = Integer.parseInt(for_user.id());

                // As in login, playheads from all profiles are merged by source LRN, and the last
                // profile flagged default wins.
                List<GetTokenATVQuery.Profile> profiles = for_user.profiles();
                int profileId = -1;
                for (GetTokenATVQuery.Profile profile : profiles) {
                    if (profile.default_()) {
                        profileId = Integer.parseInt(profile.id());
                    }

                    List<GetTokenATVQuery.Playhead> playheads = profile.playheads();
                    for (GetTokenATVQuery.Playhead playhead : playheads) {
                        String id = playhead.id();
                        String lrn = playhead.source_lrn();
                        double start_time = playhead.start_time();
                        double duration = playhead.duration();
                        String updated_at_str = playhead.updated_at().toString();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long updated_at = 0;
                        try {
                            updated_at = simpleDateFormat.parse(updated_at_str).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        LsPlayhead lsPlayhead = new LsPlayhead(id, lrn, start_time, duration);
                        lsPlayhead.setUpdatedTime(updated_at);
                        LsAPI.this.playheads.put(lrn, lsPlayhead);
                    }
                }

                if (for_user == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                String username = for_user.username();
                String firstName = for_user.first_name();
                String lastName = for_user.last_name();
                String avatarUrl = for_user.default_avatar_url();
                String role = for_user.role().type().toLowerCase();
                String email = for_user.email();
                boolean isEmployee = role.equals("employee");
                // Here the User is built from the jwt; login instead keeps the credentials it was
                // given.
                User user = new User(jwt);

                user.setId(userId)
                        .setLegacyId(for_user.legacy_id() == null ? 0 : ((BigDecimal) for_user.legacy_id()).longValue())
                        .setProfileId(profileId)
                        .setUserLRN(for_user.lrn())
                        .setUsername(username)
                        .setAvatarUrl(avatarUrl)
                        .setFirstName(firstName)
                        .setLastName(lastName)
                        .setEmail(email)
                        .setIsEmployee(isEmployee);

                List<GetTokenATVQuery.Resource_subscription> followings = for_user.resource_subscriptions();
                for (GetTokenATVQuery.Resource_subscription following : followings) {
                    String target_lrn = following.target_lrn();
                    String subscription_id = following.id();
                    user.addFollow(target_lrn, subscription_id);
                }

                ZenleriaTVApplication.getInstance().setLoggedInUser(user);

                // As in login, listener fires only after the customer data chain completes.
                getCustomerTransactions(listener);
            }

            @Override
            public void onFailure(ApolloException e) {

            }
        });
    }

    /**
     * Looks up images owned by the logged-in user in the asset service and uses the first one's
     * URL as the avatar. A logged-in user is required. Missing data and an empty image list still
     * report success and leave the avatar unchanged.
     */
    public void acquireUserAvatar(LsNetworkListener listener) {

        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + jwt);

                final User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
                AssetsQuery query = AssetsQuery.builder()
                        .where("{ owner_lrn_in: [\"" + user.getUserLRN() + "\"] }")
                        .build();

                assetApolloClient.query(query)
                        .requestHeaders(RequestHeaders.builder()
                                .addHeaders(headers)
                                .build())
                        .enqueue(new ApolloCall.Callback<AssetsQuery.Data>() {
                            @Override
                            public void onResponse(Response<AssetsQuery.Data> response) {
                                if(response.getData() == null) {
                                    if (listener != null) {
                                        listener.onResponseSuccess();
                                    }
                                    return;
                                }

                                List<AssetsQuery.ImageEntry> imageEntries = response.data().imageEntries();
                                if(imageEntries == null) {
                                    imageEntries = Collections.emptyList();
                                }
                                if(imageEntries.isEmpty()) {
                                    if (listener != null) {
                                        listener.onResponseSuccess();
                                    }
                                    return;
                                }
                                AssetsQuery.ImageEntry image = imageEntries.get(0);
                                user.setAvatarUrl(image.fragments().image().url());
                                // The same User object is stored again so the application picks up
                                // the new avatar.
                                ZenleriaTVApplication.getInstance().setLoggedInUser(user);
                                if (listener != null) {
                                    listener.onResponseSuccess();
                                }
                            }

                            @Override
                            public void onFailure(ApolloException e) {

                            }
                        });
            }

            @Override
            public void onResponseError(String message) {
            }
        });
    }

    /**
     * Turns staging off, then runs the application-level logout, watch-next clearing and default
     * channel setup, which reads the live TV playlist, before local state is cleared.
     */
    public void logout() {
        setUseStaging(false);
        ZenleriaTVApplication.getInstance().logout();
        ZenleriaTVApplication.getInstance().clearWatchNext();
        ZenleriaTVApplication.getInstance().setupDefaultChannel();
        // Cached content and playheads are cleared last. jwt is not reset here, so auth keeps
        // using it until a sign-in replaces it.
        clear();
    }

    /**
     * Trades oldToken for a new jwt and user, replaces cached content, playheads and the logged-in
     * user, then loads customer data. oldToken goes straight into the Bearer header; auth is not
     * run first.
     */
    public void refreshJWT(String oldToken, LsNetworkListener listener) {
        RefreshTokenATVMutation mutation = RefreshTokenATVMutation.builder()
                .build();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + oldToken);

        final Span span = GlobalTracer.get().buildSpan("refreshJWT").start();
        apiApolloClient.mutate(mutation).toBuilder()
                .requestHeaders(RequestHeaders.builder()
                        .addHeaders(headers)
                        .build())
                .build().enqueue(new ApolloCall.Callback<RefreshTokenATVMutation.Data>() {
            @Override
            public void onResponse(Response<RefreshTokenATVMutation.Data> response) {
                span.finish();
                if (response.getData() == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                // Stores are cleared only after a response with data arrives, so a refresh with no
                // data keeps the old session's content.
                clear();

                jwt = response.getData().refreshJWT().jwt();
                Log.d("RadAuth", "Authenticated with token");

                RefreshTokenATVMutation.User user = response.getData().refreshJWT().user();

                int userId = Integer.parseInt(user.id());

                List<RefreshTokenATVMutation.Profile> profiles = user.profiles();
                int profileId = -1;
                for (RefreshTokenATVMutation.Profile profile : profiles) {
                    if (profile.default_()) {
                        profileId = Integer.parseInt(profile.id());
                    }

                    List<RefreshTokenATVMutation.Playhead> playheads = profile.playheads();
                    for (RefreshTokenATVMutation.Playhead playhead : playheads) {
                        String id = playhead.id();
                        String lrn = playhead.source_lrn();
                        double start_time = playhead.start_time();
                        double duration = playhead.duration();
                        String updated_at_str = playhead.updated_at().toString();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long updated_at = 0;
                        try {
                            updated_at = simpleDateFormat.parse(updated_at_str).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        LsPlayhead lsPlayhead = new LsPlayhead(id, lrn, start_time, duration);
                        lsPlayhead.setUpdatedTime(updated_at);
                        LsAPI.this.playheads.put(lrn, lsPlayhead);
                    }
                }

                if (user == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                String username = user.username();
                String firstName = user.first_name();
                String avatarUrl = user.default_avatar_url();
                String lastName = user.last_name();
                String role = user.role().type().toLowerCase();
                String email = user.email();
                boolean isEmployee = role.equals("employee");
                User localUser = new User(jwt);

                localUser.setId(userId)
                        .setLegacyId(user.legacy_id() == null ? 0 : ((BigDecimal) user.legacy_id()).longValue())
                        .setProfileId(profileId)
                        .setUserLRN(user.lrn())
                        .setUsername(username)
                        .setAvatarUrl(avatarUrl)
                        .setFirstName(firstName)
                        .setLastName(lastName)
                        .setEmail(email)
                        .setIsEmployee(isEmployee);

                List<RefreshTokenATVMutation.Resource_subscription> followings = user.resource_subscriptions();
                for (RefreshTokenATVMutation.Resource_subscription following : followings) {
                    String target_lrn = following.target_lrn();
                    String subscription_id = following.id();
                    localUser.addFollow(target_lrn, subscription_id);
                }

                ZenleriaTVApplication.getInstance().setLoggedInUser(localUser);

                getCustomerTransactions(listener);
            }

            @Override
            public void onFailure(ApolloException e) {

            }
        });
    }

    /**
     * Signs in with an OAuth token: its id token becomes jwt, then the me query fills playheads
     * and the user. Only id, legacy id, profile, LRN, username, email and employee flag are set on
     * this User; names and avatar are not set on this path.
     */
    public void setJWT(OAuthToken oAuthToken, LsNetworkListener listener) {
        // State is cleared and jwt replaced before the request is sent, so a failed me query
        // leaves the new token in place with empty stores.
        clear();
        jwt = oAuthToken.getIdToken();

        MeATVQuery query = MeATVQuery.builder().build();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + jwt);


        final Span span = GlobalTracer.get().buildSpan("meQuery").start();
        apiApolloClient.query(query).toBuilder()
                .requestHeaders(RequestHeaders.builder()
                        .addHeaders(headers)
                        .build())
                .build().enqueue(new ApolloCall.Callback<MeATVQuery.Data>() {

            @Override
            public void onResponse(Response<MeATVQuery.Data> response) {
                span.finish();
                if (response.getData() == null || response.getData().me() == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                List<MeATVQuery.Profile> profiles = response.getData().me().profiles();
                MeATVQuery.Me user = response.getData().me();
                // An account without profiles is treated as an error, as in login.
                if (user == null || profiles == null || profiles.size() == 0) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                int userId = Integer.parseInt(user.id());

                int profileId = -1;
                for (MeATVQuery.Profile profile : profiles) {
                    if (profile.default_()) {
                        profileId = Integer.parseInt(profile.id());
                    }

                    List<MeATVQuery.Playhead> playheads = profile.playheads();
                    for (MeATVQuery.Playhead playhead : playheads) {
                        String id = playhead.id();
                        String lrn = playhead.source_lrn();
                        double start_time = playhead.start_time();
                        double duration = playhead.duration();
                        String updated_at_str = playhead.updated_at().toString();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long updated_at = 0;
                        try {
                            updated_at = simpleDateFormat.parse(updated_at_str).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        LsPlayhead lsPlayhead = new LsPlayhead(id, lrn, start_time, duration);
                        lsPlayhead.setUpdatedTime(updated_at);
                        LsAPI.this.playheads.put(lrn, lsPlayhead);
                    }
                }

                if (user == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                String username = user.username();
                String role = user.role().type().toLowerCase();
                String email = user.email();
                boolean isEmployee = role.equals("employee");
                // This User keeps the whole OAuth token rather than just the jwt string.
                User userObj = new User(oAuthToken);

                userObj.setId(userId)
                        .setLegacyId(user.legacy_id() == null ? 0 : ((BigDecimal) user.legacy_id()).longValue())
                        .setProfileId(profileId)
                        .setUserLRN(user.lrn())
                        .setUsername(username)
                        .setEmail(email)
                        .setIsEmployee(isEmployee);

                for (MeATVQuery.Resource_subscription resourceSubscription : user.resource_subscriptions()) {
                    String targetLrn = resourceSubscription.target_lrn();
                    String subscriptionId = resourceSubscription.id();
                    userObj.addFollow(targetLrn, subscriptionId);
                }

                ZenleriaTVApplication.getInstance().setLoggedInUser(userObj);

                getCustomerTransactions(listener);
            }

            @Override
            public void onFailure(ApolloException e) {
                if (listener != null) {
                    listener.onResponseError("");
                }
            }
        });
    }

    /**
     * Same flow as the OAuth variant, but it takes a raw jwt and also sets first name, last name
     * and avatar.
     */
    public void setJWT(String jwtTmp, LsNetworkListener listener) {
        clear();
        jwt = jwtTmp;

        Log.d("LsAPI", "Set jwt");

        MeATVQuery query = MeATVQuery.builder().build();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + jwt);

        final Span span = GlobalTracer.get().buildSpan("meQuery").start();
        apiApolloClient.query(query).toBuilder()
                .requestHeaders(RequestHeaders.builder()
                        .addHeaders(headers)
                        .build())
                .build().enqueue(new ApolloCall.Callback<MeATVQuery.Data>() {

            @Override
            public void onResponse(Response<MeATVQuery.Data> response) {
                span.finish();
                if (response.getData() == null || response.getData().me() == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                List<MeATVQuery.Profile> profiles = response.getData().me().profiles();
                MeATVQuery.Me user = response.getData().me();
                if (user == null || profiles == null || profiles.size() == 0) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                int userId = Integer.parseInt(user.id());

                int profileId = -1;
                for (MeATVQuery.Profile profile : profiles) {
                    if (profile.default_()) {
                        profileId = Integer.parseInt(profile.id());
                    }

                    List<MeATVQuery.Playhead> playheads = profile.playheads();
                    for (MeATVQuery.Playhead playhead : playheads) {
                        String id = playhead.id();
                        String lrn = playhead.source_lrn();
                        double start_time = playhead.start_time();
                        double duration = playhead.duration();
                        String updated_at_str = playhead.updated_at().toString();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long updated_at = 0;
                        try {
                            updated_at = simpleDateFormat.parse(updated_at_str).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        LsPlayhead lsPlayhead = new LsPlayhead(id, lrn, start_time, duration);
                        lsPlayhead.setUpdatedTime(updated_at);
                        LsAPI.this.playheads.put(lrn, lsPlayhead);
                    }
                }

                if (user == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                String username = user.username();
                String firstName = user.first_name();
                String lastName = user.last_name();
                String avatarUrl = user.default_avatar_url();
                String role = user.role().type().toLowerCase();
                String email = user.email();
                boolean isEmployee = role.equals("employee");
                User userObj = new User(jwtTmp);

                userObj.setId(userId)
                        .setLegacyId(user.legacy_id() == null ? 0 : ((BigDecimal) user.legacy_id()).longValue())
                        .setProfileId(profileId)
                        .setUserLRN(user.lrn())
                        .setAvatarUrl(avatarUrl)
                        .setUsername(username)
                        .setFirstName(firstName)
                        .setLastName(lastName)
                        .setEmail(email)
                        .setIsEmployee(isEmployee);

                for (MeATVQuery.Resource_subscription resourceSubscription : user.resource_subscriptions()) {
                    String targetLrn = resourceSubscription.target_lrn();
                    String subscriptionId = resourceSubscription.id();
                    userObj.addFollow(targetLrn, subscriptionId);
                }

                ZenleriaTVApplication.getInstance().setLoggedInUser(userObj);

                getCustomerTransactions(listener);
            }

            @Override
            public void onFailure(ApolloException e) {
                if (listener != null) {
                    listener.onResponseError("");
                }
            }
        });
    }

    /**
     * Follows a resource for the logged-in user and records the returned subscription id on that
     * user. When nobody is logged in, it reports success without sending any request.
     */
    public void followResource(final String resourceLrn, LsNetworkListener listener) {
        if (!ZenleriaTVApplication.getInstance().isLoggedIn()) {
            if (listener != null) {
                listener.onResponseSuccess();
            }
            return;
        }

        // The user object is taken before auth, so the follow is recorded on that object even if
        // the application's logged-in user changes while the call is in flight.
        final User loggedInUser = ZenleriaTVApplication.getInstance().getLoggedInUser();
        final CreateSubscriptionATVMutation mutation = CreateSubscriptionATVMutation.builder()
                .target_lrn(resourceLrn)
                .build();
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + jwt);

                final Span span = GlobalTracer.get().buildSpan("createSubscription").start();
                apiApolloClient.mutate(mutation).toBuilder()
                        .requestHeaders(RequestHeaders.builder()
                                .addHeaders(headers)
                                .build())
                        .build().enqueue(new ApolloCall.Callback<CreateSubscriptionATVMutation.Data>() {

                    @Override
                    public void onResponse(Response<CreateSubscriptionATVMutation.Data> response) {
                        span.finish();
                        if (response.getData() == null || response.getData().createResourceSubscription() == null) {
                            if (listener != null) {
                                listener.onResponseError("");
                            }
                            return;
                        }

                        String id = response.getData().createResourceSubscription().resourceSubscription().id();
                        // The stored id lets unfollowResource delete this subscription later.
                        loggedInUser.addFollow(resourceLrn, id);

                        if (listener != null) {
                            listener.onResponseSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ApolloException e) {
                        if (listener != null) {
                            listener.onResponseError("");
                        }
                    }
                });
            }

            @Override
            public void onResponseError(String message) {
                if (listener != null) {
                    listener.onResponseError("");
                }
            }
        });
    }

    /**
     * Unfollows by the subscription id stored on the user. With no logged-in user, or no stored id
     * for the LRN, it reports success without a request.
     */
    public void unfollowResource(final String resourceLrn, LsNetworkListener listener) {
        if (!ZenleriaTVApplication.getInstance().isLoggedIn()) {
            if (listener != null) {
                listener.onResponseSuccess();
            }
            return;
        }

        final User loggedInUser = ZenleriaTVApplication.getInstance().getLoggedInUser();
        // getFollowing maps target LRN to subscription id. It is filled by the sign-in paths and
        // by followResource.
        String subscriptionId = loggedInUser.getFollowing().get(resourceLrn);
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            if (listener != null) {
                listener.onResponseSuccess();
            }
            return;
        }
        final DeleteSubscriptionATVMutation mutation = DeleteSubscriptionATVMutation.builder()
                .resource_subscription_id(subscriptionId)
                .build();
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + jwt);

                final Span span = GlobalTracer.get().buildSpan("deleteSubscription").start();
                apiApolloClient.mutate(mutation).toBuilder()
                        .requestHeaders(RequestHeaders.builder()
                                .addHeaders(headers)
                                .build())
                        .build().enqueue(new ApolloCall.Callback<DeleteSubscriptionATVMutation.Data>() {

                    @Override
                    public void onResponse(Response<DeleteSubscriptionATVMutation.Data> response) {
                        span.finish();
                        // The follow is removed locally on any response, whether or not it carries
                        // data.
                        loggedInUser.removeFollow(resourceLrn);

                        if (listener != null) {
                            listener.onResponseSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ApolloException e) {
                        if (listener != null) {
                            listener.onResponseError("");
                        }
                    }
                });
            }

            @Override
            public void onResponseError(String message) {
                if (listener != null) {
                    listener.onResponseError("");
                }
            }
        });
    }

    /**
     * Returns true when lastUpdate is negative, when more than UPDATE_INTERVAL (300000 ms, 5
     * minutes) has passed since it, or when there are no playlists.
     */
    public boolean isDirty() {
        Date date = Calendar.getInstance().getTime();
        long currentTime = date.getTime();
        long lastUpdate = ZenleriaTVApplication.getInstance().getLastUpdate();
        return lastUpdate < 0 || currentTime - lastUpdate > UPDATE_INTERVAL || getPlaylists().isEmpty();
    }

    /**
     * Records the current time through the application; isDirty compares against that time.
     */
    public void setLastUpdate() {
        ZenleriaTVApplication.getInstance().setLastUpdate();
    }

    /**
     * @param itemID id of the item
     * @return Metadata if found, otherwise a new Metadata holding only the id
     */
    public LsItem.Metadata getMetadata(String itemID) {
        // Example: an unknown id "x" returns new Metadata(null, "x", null, null), which is not
        // stored, so later calls build a fresh one.
        LsItem.Metadata meta = mMetadataDB.get(itemID);
        if (meta == null) {
            return new LsItem.Metadata(null, itemID, null, null);

        }
        return meta;
    }

    /**
     * Loads the home screen content. It reapplies the application's staging flag, which rebuilds
     * every client, and starts the artwork load without waiting for it. It then loads four fixed
     * playlists and their items, sets up the default channel, refreshes watch next and fetches
     * followed channels. networkListener hears success at the end of that chain, and any error on
     * it.
     */
    public void allContentQueries( LsNetworkListener networkListener){
        setUseStaging(ZenleriaTVApplication.getInstance().getUseStaging());
        Log.d("LsAPI", "Starting all content queries");
        ArrayList<String> channelIds = new ArrayList<>();
        // Same values, in order, as the home, suggested videos, home featured and live TV playlist
        // constants.
        channelIds.add("lrn:12core:media:content:playlist:9b1d05d9-fe49-4a95-88f0-935f41e6d549");
        channelIds.add("lrn:12core:media:content:playlist:7e78a3a9-6df2-47c4-aa0a-352d60649091");
        channelIds.add("lrn:12core:media:content:playlist:466ea671-bdb8-429b-9041-0dc386011bea");
        channelIds.add("lrn:12core:media:content:playlist:eb8208c6-6dc7-419c-8698-331ea5e002cf");
        // Passed no listener, so the home flow never waits for the artwork load.
        queryArtwork(null);
        queryPlaylists(channelIds, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Log.d("LsAPI", "Playlists complete");
                ZenleriaTVApplication.getInstance().setupDefaultChannel();
                watchNextQuery(networkListener);
            }

            @Override
            public void onResponseError(String type) {
                Log.d("LsAPI", "All queries 12core channels error");
                networkListener.onResponseError("");
            }
        });

    }

    /**
     * Refreshes the application's watch next list, then fetches the channels the logged-in user
     * follows. With no user or no followings it reports success at once.
     */
    private void watchNextQuery(LsNetworkListener networkListener){
        ZenleriaTVApplication.getInstance().addToWatchNext(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                if (ZenleriaTVApplication.getInstance().getLoggedInUser() != null) {
                    StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
                    for (String LRN : ZenleriaTVApplication.getInstance().getLoggedInUser().getFollowing().keySet()) {
                        // Length 11 is the bare prefix; anything longer means an LRN is already
                        // present and needs a comma before the next one.
                        if (lrnsIn.length() > 11)
                            lrnsIn.append(",");
                        lrnsIn.append("\"").append(LRN).append("\"");
                    }
                    if (lrnsIn.length() > 11)
                        lrnsIn.append("] }");
                    if (lrnsIn.length() > 11) {
                        // networkListener is passed on, so it fires when the channel query
                        // completes.
                        queryManyChannels(lrnsIn.toString(), networkListener);
                    } else {
                        if (networkListener != null) {
                            networkListener.onResponseSuccess();
                        }
                    }
                }else{
                    if (networkListener != null) {
                        networkListener.onResponseSuccess();

                    }
                }
            }

            @Override
            public void onResponseError(String type) {
                Log.d("LsAPI", "All queries 12core channels error");
                networkListener.onResponseError("");
            }
        });
    }

    /**
     * The gate that runs before almost every request. If the application says the session needs a
     * refresh, that refresh runs first, and its error goes straight to listener. Otherwise, or
     * after the refresh, authFallback makes sure jwt is set. When a token already exists, success
     * is reported synchronously on the calling thread.
     */
    private void auth(LsNetworkListener listener) {
        if ( ZenleriaTVApplication.getInstance().needsRefresh()) {
            Log.d("LsAPI", "Refreshing token");
            ZenleriaTVApplication.getInstance().refresh(new LsNetworkListener() {
                @Override
                public void onResponseSuccess() {
                    authFallback(listener);
                }

                @Override
                public void onResponseError(String s) {
                    if (listener != null) { listener.onResponseError(s); }
                }
            });
        }else {

            authFallback(listener);
        }
    }

    /**
     * Keeps any non-empty jwt. Without one it runs the default auth mutation and stores that
     * token, so even callers who are not logged in send a Bearer header. listener is called
     * without a null check when jwt exists, so it must not be null.
     */
    private void authFallback(LsNetworkListener listener) {
        if (jwt != null && !jwt.isEmpty()) {
            listener.onResponseSuccess();
        }else {
            Log.d("LsAPI", "Obtaining 12core JWT");
            ATVDefaultAuthMutation auth = ATVDefaultAuthMutation.builder().build();
            Span span = GlobalTracer.get().buildSpan("authFallback").start();
            apiApolloClient.mutate(auth).enqueue(new ApolloCall.Callback<ATVDefaultAuthMutation.Data>() {

                @Override
                public void onResponse(@NotNull Response<ATVDefaultAuthMutation.Data> response) {
                    span.finish();
                    if (response.getData() == null) {
                        if (listener != null) { listener.onResponseError(""); }
                        return;
                    }
                    // The default token stays in use until a sign-in replaces it, because later
                    // calls see a non-empty jwt and skip this mutation.
                    jwt = response.getData().login().jwt();
                    if (listener != null) {
                        listener.onResponseSuccess();
                    }
                }

                @Override
                public void onFailure(@NotNull ApolloException e) {
                    if (listener != null) {

                        listener.onResponseError("");
                    }
                }
            });
        }
    }

    /**
     * return loaded RssFeeds from the DB
     */
    public ArrayList<LsRssFeed> getRssFeedsFromDB() {
        // Copies the stored feeds into a new list; their order follows the store's map.
        ArrayList<LsRssFeed> feeds = new ArrayList<>();
        mItemDB.getRssFeeds().values().forEach(new Consumer<LsRssFeed>() {
            @Override
            public void accept(LsRssFeed lsRssFeed) {
                feeds.add(lsRssFeed);
            }
        });
        return feeds;
    }

        /**
         * return loaded artworks from the DB
         */
        public ArrayList<LsFeature> getArtworkFromDB() {
            // Each artwork is looked up again through getFeature by its LRN. The list therefore
            // holds whatever the main store has under that LRN, which may be a fuller object built
            // by another query.
            ArrayList<LsFeature> artworks = new ArrayList<>();
            mItemDB.getArtworks().values().forEach(new Consumer<LsFeature>() {
                @Override
                public void accept(LsFeature lsFeature) {
                    artworks.add(getFeature(lsFeature.getLRN()));
                }
            });
            return artworks;
        }

    /**
     * Get the following channels
     * @return the LRNs of the followed channels
     */
    public ArrayList<String> getFollowingsFromDB() {
        // Returns the keys of the stored followings, which queryFollowings records through
        // putResourceSubscriptions.
        ArrayList<String> following = new ArrayList<>();
        mItemDB.getFollowings().keySet().forEach(new Consumer<String>() {
            @Override
            public void accept(String key) {
                following.add(key);
            }
        });
        return following;
    }

    /**
     * Get a user's RSS feeds
     * @param listener a listener to know the request is done
     */
    public void getRssFeeds( LsNetworkListener listener){
        // The logged-in user's LRN scopes the query to that user's documents with the rss hint, so
        // a user must be logged in.
        auth( new LsNetworkListener(){
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headersMap = new HashMap<>();
                headersMap.put("Authorization", "Bearer " + jwt);
                String queryString = "{owner_lrn:\"" + ZenleriaTVApplication.getInstance().getLoggedInUser().getUserLRN() + "\",hint:\"rss\"}";
                WebUserFeedsQuery mutation = WebUserFeedsQuery.builder().where(queryString).build();
                assetApolloClient.query(mutation).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<WebUserFeedsQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<WebUserFeedsQuery.Data> response) {
                        // The RSS store is emptied on every response, so a response without
                        // documents leaves it empty.
                        mItemDB.clearRss();
                        if (response.getData() != null && response.getData().documents() != null) {
                            response.getData().documents().forEach(rss->{
                                Document doc = rss.fragments().document();
                                LsRssFeed rssFeed = new LsRssFeed();
                                rssFeed.setId(doc.id());
                                rssFeed.setLrn(doc.lrn());
                                rssFeed.setOwner_lrn(doc.owner_lrn());
                                rssFeed.setUrl(doc.url());
                                mItemDB.putRssFeed(rssFeed);
                            });
                        }
                        if (listener != null)listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {
                        e.printStackTrace();
                        if (listener != null) listener.onResponseError("");
                    }
                });
            }
            @Override
            public void onResponseError(String s) {

            }
        });
    }


    /**
     * Load the customer's subscriptions, purchases and transactions
     */
    public void getCustomerTransactions(LsNetworkListener listener) {
        auth( new LsNetworkListener(){

            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headersMap = new HashMap<>();
                headersMap.put("Authorization", "Bearer " + jwt);
                // A logged-in user is required; its LRN and legacy id build the filter.
                User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
                String queryString;
                // With a legacy id the filter lists two user LRNs: the current one and one built
                // from the legacy id. Customers stored under either one are found. Example: legacy
                // id 42 adds a second entry whose LRN ends in 42.
                if (user.getLegacyId() > 0)
                    queryString = "{user_lrn:[\""+user.getUserLRN()+"\",\"lrn:zenleria:rails:user:"+user.getLegacyId()+"\"]}";
                else
                    queryString = "{user_lrn:[\""+user.getUserLRN()+"\"]}";
                CustomersATVQuery mutation = CustomersATVQuery.builder().where(queryString).build();
                Span span = GlobalTracer.get().buildSpan("customerTransactions").start();
                creamApolloClient.query(mutation).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<CustomersATVQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<CustomersATVQuery.Data> response) {
                        span.finish();
                        if (response.getData() == null) {
                            if (listener != null) {
                                listener.onResponseError("");
                            }
                            return;
                        }
                        // Having no customer is not an error: listener succeeds with nothing added
                        // to the user.
                        if (response.getData().customers() == null || response.getData().customers().size() <= 0) {
                            if (listener != null) {
                                listener.onResponseSuccess();
                            }
                        }else{
                            // Only the first returned customer is read.
                            CustomersATVQuery.Customer customer = response.getData().customers().get(0);
                            List<Customer.Transaction> transactions = customer.fragments().customer().transactions();
                            List<Customer.Purchase> purchases = customer.fragments().customer().purchases();
                            List<Customer.Subscription> subscriptions = customer.fragments().customer().subscriptions();
                            if (subscriptions != null) {
                                for (Customer.Subscription st : subscriptions) {
                                    Subscription s = st.fragments().subscription();
                                    if (s.plan() == null) {
                                        continue;
                                    }
                                    String LRN = s.plan().lrn();
                                    // Every matching subscription calls setSubscription, so when
                                    // several match, the one read last sets the user's state.
                                    if (LRN.equals(LEGACY_ANNUAL_PLAN) || LRN.equals(LEGACY_MONTHLY_PLAN) || LRN.equals(MONTHLY_PLAN) || LRN.equals(ANNUAL_PLAN)) {
                                        String subscriptionState = s.state().rawValue().toLowerCase();
                                        String subscriptionInterval = s.plan().interval().rawValue().toLowerCase();
                                        String endDate = s.ends_at() == null ? null : s.ends_at().toString();
                                        // A null ended flag counts as not ended.
                                        boolean ended = s.ended() != null && s.ended();
                                        user.setSubscription(subscriptionState, subscriptionInterval, endDate, ended);
                                    }
                                }
                            }
                            if (purchases != null && purchases.size() > 0) {
                                for (Customer.Purchase stripePurchase : purchases) {
                                    Purchase p = stripePurchase.fragments().purchase();
                                    String itemId = p.metadata_lrn();
                                    String name = p.product().name();
                                    String uid = p.id();
                                    // Only the id, name and metadata LRN come from the purchase;
                                    // the two middle fields are left empty.
                                    User.Purchase purchase = new User.Purchase(uid, name, "", "", itemId);
                                    // replace any earlier purchase with the same id
                                    user.getPurchases().removeIf(new Predicate<User.Purchase>() {
                                        @Override
                                        public boolean test(User.Purchase purchase) {
                                            return Objects.equals(purchase.getId(), p.id());
                                        }
                                    });
                                    user.addPurchase(purchase);
                                }
                            }
                            // Transactions are appended as they arrive, with no duplicate check,
                            // unlike purchases.
                            if (transactions != null && transactions.size() > 0) {
                                for (Customer.Transaction t : transactions) {
                                    Transaction trans = t.fragments().transaction();
                                    String lrn = trans.lrn();
                                    String relatedLrn = trans.related_lrn();
                                    String state = trans.state().toString().toLowerCase();
                                    User.Transaction transaction = new User.Transaction(lrn, relatedLrn, state);
                                    user.addTransaction(transaction);
                                }
                                // Owned items come from the transactions, so products are fetched
                                // only when there is at least one. listener then fires from
                                // getProducts.
                                getProducts(listener);
                            }else{
                                if (listener != null) {
                                    listener.onResponseSuccess();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {
                        if (listener != null) {
                            listener.onResponseError("");
                        }
                    }
                });
            }
            @Override
            public void onResponseError(String s) {

            }
        });
    }

    /**
     * User can own items that are part of the products
     */
    private void getProducts(LsNetworkListener listener) {
        // Builds an lrn_in filter from every transaction's related LRN and marks each returned
        // product's item LRN, and each item inside it, as owned. Example: two transactions give {
        // lrn_in: ["a","b"] }. A product whose item_lrn is "p" and whose items are "x" and "y"
        // makes "p", "x" and "y" owned.
        User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("Authorization", "Bearer " + jwt);
        int count = 0;
        StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
        for (User.Transaction lrn : user.getTransactionsList()) {
            count++;
            lrnsIn.append("\"").append(lrn.getRelatedLrn()).append("\"");
            // A comma goes after every entry except the last, found by comparing the running count
            // with the list size.
            if (count != user.getTransactionsList().size()) {
                lrnsIn.append(",");
            }
        }
        lrnsIn.append("] }");
        ProductsATVQuery productsQuery = ProductsATVQuery.builder().where(lrnsIn.toString()).build();
        Span span = GlobalTracer.get().buildSpan("getProducts").start();
        creamApolloClient.query(productsQuery).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<ProductsATVQuery.Data>() {
            @Override
            public void onResponse(@NotNull Response<ProductsATVQuery.Data> response) {
                span.finish();
                if (response.getData() == null) {
                    return;
                }
                for (ProductsATVQuery.Product lProduct : response.getData().products()) {
                    Product product = lProduct.fragments().product();
                    String prodId = product.item_lrn();
                    // These owned LRNs are what lockAccess checks for content whose presentation
                    // condition mentions product.
                    user.addOwnedItem(prodId);
                    for (Product.Item l : product.items()) {
                        String itemLrn = l.lrn();
                        user.addOwnedItem(itemLrn);
                    }
                }
                if (listener != null) {
                    listener.onResponseSuccess();
                }
            }

            @Override
            public void onFailure(@NotNull ApolloException e) {
                if (listener != null) {
                    listener.onResponseError("");
                }
            }
        });
    }

    /**
     * Get product details for an item
     */
    public void getProductDetails(String lrn, LsNetworkListenerWithResponse listener) {
        // Finds the product that sells the given item and passes its LRN to listener. It runs
        // without auth and uses jwt as it stands.
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("Authorization", "Bearer " + jwt);
        StringBuilder itemLrn = new StringBuilder("{ item_lrn: \"" + lrn + "\" }");
        ProductsATVQuery productsQuery = ProductsATVQuery.builder().where(itemLrn.toString()).build();
        creamApolloClient.query(productsQuery).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<ProductsATVQuery.Data>() {
            @Override
            public void onResponse(@NotNull Response<ProductsATVQuery.Data> response) {
                if (response.getData().products() == null) {
                    return;
                }
                try {

                    // Optional.get throws NoSuchElementException on an empty list; the catch turns
                    // that into onResponseError.
                    Product product = response.getData().products().stream().findFirst().get().fragments().product();
                    if (listener != null) {
                        listener.onResponseSuccess(product.lrn());
                    }
                } catch (Exception e) {
                    listener.onResponseError("");

                }
            }

            @Override
            public void onFailure(@NotNull ApolloException e) {
                if (listener != null) {
                    listener.onResponseError("");
                }
            }
        });
    }
    /**
     * queries the content categories
     * @param listener for when the queries have finished loading
     */
    public void queryCategories(LsNetworkListener listener){
        // Each category is stored with its LRN as both id and key, then its assets are applied.
        // listener is called directly, so it must not be null.
        auth( new LsNetworkListener(){
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headersMap = new HashMap<>();
                headersMap.put("Authorization", "Bearer " + jwt);
                CategoriesATVQuery categories = CategoriesATVQuery.builder().build();
                contentApolloClient.query(categories).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<CategoriesATVQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<CategoriesATVQuery.Data> response) {
                        if (response.getData().categories() != null) {
                            response.getData().categories().forEach(new Consumer<CategoriesATVQuery.Category>() {
                                @Override
                                public void accept(CategoriesATVQuery.Category category) {
                                    LsCategory cat = new LsCategory();
                                    cat.setId(category.lrn());
                                    cat.setLRN(category.lrn());
                                    cat.setTitle(category.name());
                                    mItemDB.putCategory(category.lrn(), cat);
                                        if (category.assets() != null && !category.assets().isEmpty()) {
                                            // assets is JSON text produced by the adapter in
                                            // initClients. It must parse to an object, or
                                            // getAsJsonObject throws.
                                            JsonObject object = JsonParser.parseString(category.assets()).getAsJsonObject();
                                            handleAssets(object);
                                        }
                                    }
                            });
                        }
                        listener.onResponseSuccess();
                    }
                    @Override
                    public void onFailure(@NotNull ApolloException e) {
                        listener.onResponseError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponseError(String s) {

            }
        });

    }
    /**
     * queries the content lrn based on inclusion in category
     * @param categoryLrn lrn of the category
     * @param listener for when the queries have finished loading
     */
    public void queryCategory( String categoryLrn, LsNetworkListener listener) {
        // Fills a category that queryCategories already stored with its features, miniseries,
        // streams and series, then loads each kind in one batch. listener fires once every batch
        // that was started has succeeded, or at once when the category is missing from the
        // response.
        auth( new LsNetworkListener(){

            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headersMap = new HashMap<>();
                headersMap.put("Authorization", "Bearer " + jwt);
                CategoryATVQuery category = CategoryATVQuery.builder().id(categoryLrn).build();
                contentApolloClient.query(category).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<CategoryATVQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<CategoryATVQuery.Data> response) {
                        if (response.getData() == null || response.getData().category() == null) {
                            listener.onResponseSuccess();
                            return;
                        }
                        // The counter starts at 1 as a hold owned by this method, so batches that
                        // finish early cannot reach zero before all batches are started. The final
                        // call below releases the hold. Example: features and series present give
                        // 3, and the third decrement fires listener.
                        final AtomicInteger pending = new AtomicInteger(1);
                        final LsNetworkListener batchListener = createManyQueryListener(pending, listener);
                        if (response.getData().category().features() != null) {
                            StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
                            for (CategoryATVQuery.Feature category : response.getData().category().features()) {
                                if (lrnsIn.length() > 11)
                                    lrnsIn.append(",");
                                lrnsIn.append("\"").append(category.fragments().deepFeature().lrn()).append("\"");
                                // getCategory must find the category here, so queryCategories has
                                // to have run first.
                                mItemDB.getCategory(categoryLrn).addFeature(category.fragments().deepFeature().lrn());
                            }
                            // A batch is sent only when the loop appended at least one LRN.
                            if (lrnsIn.length() > 11) {
                                lrnsIn.append("] }");
                                pending.incrementAndGet();
                                queryManyFeatures(lrnsIn.toString(), batchListener);
                            }
                        }
                        if (response.getData().category().miniseries() != null) {
                            StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
                            for (CategoryATVQuery.Miniseries category : response.getData().category().miniseries()) {
                                if (lrnsIn.length() > 11)
                                    lrnsIn.append(",");
                                lrnsIn.append("\"").append(category.fragments().deepMiniSeries().lrn()).append("\"");
                                mItemDB.getCategory(categoryLrn).addMiniseries(category.fragments().deepMiniSeries().lrn());
                            }
                            if (lrnsIn.length() > 11) {
                                lrnsIn.append("] }");
                                pending.incrementAndGet();
                                queryManyMiniseries(lrnsIn.toString(), batchListener);
                            }
                        }
                        if (response.getData().category().streams() != null) {
                            StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
                            for (CategoryATVQuery.Stream category : response.getData().category().streams()) {
                                if (lrnsIn.length() > 11)
                                    lrnsIn.append(",");
                                lrnsIn.append("\"").append(category.fragments().deepStream().lrn()).append("\"");
                                mItemDB.getCategory(categoryLrn).addStream(category.fragments().deepStream().lrn());
                            }
                            if (lrnsIn.length() > 11) {
                                lrnsIn.append("] }");
                                pending.incrementAndGet();
                                queryManyStreams(lrnsIn.toString(), batchListener);
                            }
                        }
                        if (response.getData().category().series() != null) {
                            StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
                            for (CategoryATVQuery.Series category : response.getData().category().series()) {
                                if (lrnsIn.length() > 11)
                                    lrnsIn.append(",");
                                lrnsIn.append("\"").append(category.fragments().deepSeries().lrn()).append("\"");
                                mItemDB.getCategory(categoryLrn).addSeries(category.fragments().deepSeries().lrn());
                            }
                            if (lrnsIn.length() > 11) {
                                lrnsIn.append("] }");
                                pending.incrementAndGet();
                                queryManySeries(lrnsIn.toString(), batchListener);
                            }
                        }
                        // This is reached for every non-null category, whether or not any batch
                        // query was started above. The listener fires once, after every batch
                        // query started above has also succeeded.
                        batchListener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {
                        listener.onResponseError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponseError(String s) {

            }
        });

    }

    public void queryArtwork(LsNetworkListener onSuccess) {
        // The literal is the same value as ARTWORK_PLAYLIST_LRN.
        SinglePlaylistATVQuery query = new SinglePlaylistATVQuery("lrn:12core:media:content:playlist:8cea213a-c28a-415c-ab64-922ffcffe17a");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + jwt);
        this.contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headers).build()).build().enqueue(new ApolloCall.Callback<SinglePlaylistATVQuery.Data>() {
            @Override
            public void onResponse(com.apollographql.apollo.api.Response<SinglePlaylistATVQuery.Data> response) {

                try{
                    // Any exception while reading the response, such as missing data, is caught
                    // and reported as success.
                    List<DeepPlaylist.Item> playlistItems = response.getData().playlist().fragments().deepPlaylist().items();
                    // A one-element array lets the anonymous Consumer update the index. Success
                    // fires while the last element is handled. Example: with 3 items it fires at
                    // index 2. An empty list never fires it.
                    final int[] itemIdx = {0};
                    // Earlier artwork is removed only once the new items are in hand.
                    mItemDB.clearArtwork();
                    playlistItems.forEach(new Consumer<DeepPlaylist.Item>() {
                        @Override
                        public void accept(DeepPlaylist.Item item) {
                            ItemDetails.Fragments detailFrag = item.fragments().itemDetails().fragments();
                            if(detailFrag.componentFeature() != null && detailFrag.componentFeature().feature() != null) {
                                ShallowFeature feature = detailFrag.componentFeature().feature().fragments().shallowFeature();
                                String contentAcl = feature.acl().rawValue().toLowerCase();
                                // Features whose ACL this user may not see are skipped, but they
                                // still move the index toward the success call.
                                if(checkACLLevel(contentAcl)) {
                                    LsFeature sfeature = new LsFeature();
                                    String summary = feature.short_summary();
                                    // The full summary is kept when it is null, at most 300
                                    // characters, or has no short version; otherwise the short one
                                    // is used. Example: 450 characters with a short summary
                                    // present uses the short one.
                                    if(feature.summary() == null || feature.summary().length() <= SUMMARY_CHAR_LIMIT || summary == null) {
                                        summary = feature.summary();
                                    }

                                    sfeature.setId(feature.id())
                                            .setTitle(feature.title())
                                            .setSummary(summary)
                                            .setLRN(feature.lrn())
                                            .setACL(contentAcl);
                                    // Stored twice: in the artwork map for getArtworkFromDB, and
                                    // in the main store so getFeature and handleAssets can find
                                    // it.
                                    mItemDB.putArtwork(sfeature.getLRN(), sfeature);
                                    mItemDB.put(sfeature.getLRN(), sfeature);
                                    if (feature.assets() != null && !feature.assets().isEmpty()) {
                                        JsonObject assetsObject = JsonParser.parseString(feature.assets()).getAsJsonObject();
                                        handleAssets(assetsObject);
                                    }
                                }
                            }
                            if(itemIdx[0] == playlistItems.size() - 1 && onSuccess != null) {
                                onSuccess.onResponseSuccess();
                            }
                            itemIdx[0]++;
                        }
                    });
                } catch (Exception playlistReadException) {
                    if(onSuccess != null) {
                        onSuccess.onResponseSuccess();
                    }
                }
            }

            @Override
            public void onFailure(ApolloException e) {
                if (onSuccess != null) {
                    onSuccess.onResponseError(e.getMessage());
                }

            }
        });
    }

    /**
     * Fetches the given playlists that were not requested before and stores each permitted one
     * with its permitted content LRNs. It builds shallow items for content not yet stored, loads
     * nested playlists recursively, then loads full item details through queryPlaylistItems for
     * the original LRNs. An empty list, or a list with nothing new, succeeds at once.
     */
    public void queryPlaylists(ArrayList<String> lrns, LsNetworkListener onSuccess) {
        if(lrns.isEmpty()) {
            if(onSuccess != null) {
                onSuccess.onResponseSuccess();
            }
            return;
        }
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + jwt);
                StringBuilder request = new StringBuilder().append("{ lrn_in: [");
                for(String lrn : lrns){
                    // Each LRN is marked as requested before the response, so repeated or
                    // overlapping calls never request it twice; clear resets the set.
                    if(!playlists.contains(lrn)) {
                        playlists.add(lrn);
                        if (request.length() > 11) {
                            request.append(",");
                        }
                        request.append("\"").append(lrn).append("\"");
                    }
                }
                // Nothing new to request: only the opening "{ lrn_in: [" is in the builder
                if(request.length() == 11) {
                    if(onSuccess != null) {
                        onSuccess.onResponseSuccess();
                    }
                    return;
                }
                // Closes the filter. Example: two new LRNs give { lrn_in: ["a","b"] }.
                request.append("] }");
                PlaylistsATVQuery query = PlaylistsATVQuery.builder().where(request.toString()).build();
                Span queryPlaylistSpan = GlobalTracer.get().buildSpan("playlists").start();
                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headers).build()).build().enqueue(new ApolloCall.Callback<PlaylistsATVQuery.Data>() {
                    @Override
                    public void onResponse(com.apollographql.apollo.api.Response<PlaylistsATVQuery.Data> response) {
                        queryPlaylistSpan.finish();
                        if(response.getData() == null) {
                            if(onSuccess != null) {
                                onSuccess.onResponseError("");
                            }
                            return;
                        }
                        List<PlaylistsATVQuery.Playlist> playlistsRes = response.getData().playlists();
                        if(playlistsRes == null) {
                            if(onSuccess != null) {
                                onSuccess.onResponseSuccess();
                            }
                            return;
                        }
                        ArrayList<String> nestedPlaylists = new ArrayList<String>();
                        for(PlaylistsATVQuery.Playlist singlePlaylistRes : playlistsRes) {
                            DeepPlaylist playlistObj = singlePlaylistRes.fragments().deepPlaylist();
                            LsPlaylist sPlaylist = new LsPlaylist();
                            String playlistID = playlistObj.id();
                            String playlistTitle = playlistObj.short_title();
                            String playlistLRN = playlistObj.lrn();
                            String contentAcl = playlistObj.acl().rawValue().toLowerCase();
                            Log.d("LsAPI", "querying playlist " + playlistLRN);
                            // A playlist that fails the ACL check is neither stored nor scanned.
                            // Its LRN stays in playlists, so it is not asked for again.
                            if(checkACLLevel(contentAcl)) {
                                sPlaylist.setId(playlistID).setLRN(playlistLRN).setTitle(playlistTitle);
                                mItemDB.put(playlistLRN, sPlaylist);
                                List<DeepPlaylist.Item> itemsRes = playlistObj.items();
                                // A permitted playlist with null items ends the whole call with an
                                // error, and later playlists in the same response are not handled.
                                if(itemsRes == null) {
                                    if(onSuccess != null) {
                                        onSuccess.onResponseError("");
                                    }
                                    return;
                                }
                                for(DeepPlaylist.Item singleItemRes : itemsRes) {
                                    ItemDetails itemObj = singleItemRes.fragments().itemDetails();
                                    // valueOf needs __typename to match a DynamicType constant
                                    // name exactly; any other value throws
                                    // IllegalArgumentException.
                                    DynamicType itemType = DynamicType.valueOf(itemObj.__typename());
                                    ItemDetails.Fragments detailFrag = itemObj.fragments();
                                    switch (itemType) {
                                        case ComponentPlaylistPlaylist:
                                            if(detailFrag.componentPlaylist() != null && detailFrag.componentPlaylist().playlist() != null){
                                                ComponentPlaylist.Playlist playlist = detailFrag.componentPlaylist().playlist();
                                                String aclLevel = playlist.fragments().shallowPlaylist().acl().rawValue().toLowerCase();
                                                if(checkACLLevel(aclLevel)) {
                                                    // Nested playlists are recorded as content and
                                                    // collected for one recursive call after the loop.
                                                    sPlaylist.addContent(playlist.fragments().shallowPlaylist().lrn());
                                                    nestedPlaylists.add(playlist.fragments().shallowPlaylist().lrn());
                                                }
                                            }
                                            break;
                                        case ComponentPlaylistChannel:
                                            if(detailFrag.componentChannel() != null && detailFrag.componentChannel().channel() != null) {
                                                ShallowChannel channelRes = detailFrag.componentChannel().channel().fragments().shallowChannel();
                                                String aclLevel = channelRes.acl().rawValue().toLowerCase();
                                                if(checkACLLevel(aclLevel)) {
                                                    LsChannel sChannel = null;
                                                    // A channel already stored is reused, which keeps
                                                    // fields set by deeper queries; only its categories
                                                    // and assets are applied again.
                                                    if(!mItemDB.containsKey(channelRes.lrn())) {
                                                        sChannel = new LsChannel();
                                                        String summary = channelRes.short_summary();
                                                        if(channelRes.summary() == null || channelRes.summary().length() <= SUMMARY_CHAR_LIMIT || summary == null) {
                                                            summary = channelRes.summary();
                                                        }

                                                        sChannel.setId(channelRes.id()).setUsername(channelRes.name()).setSummary(summary).setLRN(channelRes.lrn()).setACL(aclLevel);
                                                    } else {
                                                        sChannel = getChannel(channelRes.lrn());
                                                    }
                                                    if(channelRes.categories() != null) {
                                                        for (ShallowChannel.Category category : channelRes.categories()) {
                                                            sChannel.addCategory(category.id(), category.name());
                                                        }
                                                    }
                                                    // A reused channel is put back under the same key,
                                                    // so the store holds the object that just gained
                                                    // categories.
                                                    mItemDB.put(channelRes.lrn(), sChannel);
                                                    if (channelRes.assets() != null && !channelRes.assets().isEmpty()) {
                                                        JsonObject assetsObject = JsonParser.parseString(channelRes.assets()).getAsJsonObject();
                                                        handleAssets(assetsObject);
                                                    }
                                                    sPlaylist.addContent(channelRes.lrn());
                                                }
                                            }
                                            break;
                                        case ComponentPlaylistSeries:
                                            if(detailFrag.componentSeries() != null && detailFrag.componentSeries().series() != null) {
                                                ShallowSeries seriesRes = detailFrag.componentSeries().series().fragments().shallowSeries();
                                                String aclLevel = seriesRes.acl().rawValue().toLowerCase();
                                                if(checkACLLevel(aclLevel)) {
                                                    // The content LRN is recorded even when the series
                                                    // is already stored; only building the shallow
                                                    // object is skipped.
                                                    sPlaylist.addContent(seriesRes.lrn());
                                                    if (!mItemDB.containsKey(seriesRes.lrn())) {
                                                        LsSeries sSeries = new LsSeries();
                                                        String summary = seriesRes.summary_short();
                                                        if(seriesRes.summary() == null || seriesRes.summary().length() <= SUMMARY_CHAR_LIMIT || summary == null) {
                                                            summary = seriesRes.summary();
                                                        }

                                                        sSeries.setId(seriesRes.id())
                                                                .setLRN(seriesRes.lrn())
                                                                .setSummary(summary)
                                                                .setTitle(seriesRes.title())
                                                                .setACL(aclLevel);
                                                        mItemDB.put(sSeries.getLRN(), sSeries);
                                                        if (seriesRes.assets() != null && !seriesRes.assets().isEmpty()) {
                                                            JsonObject assetsObject = JsonParser.parseString(seriesRes.assets()).getAsJsonObject();
                                                            handleAssets(assetsObject);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case ComponentPlaylistMiniseries:
                                            if(detailFrag.componentMiniSeries() != null && detailFrag.componentMiniSeries().miniseries() != null) {
                                                ShallowMiniSeries miniseriesRes = detailFrag.componentMiniSeries().miniseries().fragments().shallowMiniSeries();
                                                String aclLevel = miniseriesRes.acl().rawValue().toLowerCase();
                                                if(checkACLLevel(aclLevel)) {
                                                    sPlaylist.addContent(miniseriesRes.lrn());
                                                    if (!mItemDB.containsKey(miniseriesRes.lrn())) {
                                                        LsMiniSeries sMiniSeries = new LsMiniSeries();
                                                        String summary = miniseriesRes.short_summary();
                                                        if(miniseriesRes.summary() == null || miniseriesRes.summary().length() <= SUMMARY_CHAR_LIMIT || summary == null) {
                                                            summary = miniseriesRes.summary();
                                                        }

                                                        sMiniSeries.setId(miniseriesRes.id())
                                                                .setTitle(miniseriesRes.title())
                                                                .setSummary(summary)
                                                                .setLRN(miniseriesRes.lrn())
                                                                .setACL(aclLevel);
                                                        mItemDB.put(sMiniSeries.getLRN(), sMiniSeries);
                                                        if (miniseriesRes.assets() != null && !miniseriesRes.assets().isEmpty()) {
                                                            JsonObject assetsObject = JsonParser.parseString(miniseriesRes.assets()).getAsJsonObject();
                                                            handleAssets(assetsObject);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case ComponentPlaylistSeason:
                                            if(detailFrag.componentSeason() != null && detailFrag.componentSeason().season() != null) {
                                                ShallowSeason seasonRes = detailFrag.componentSeason().season().fragments().shallowSeason();
                                                String aclLevel = seasonRes.acl().rawValue().toLowerCase();
                                                if(checkACLLevel(aclLevel)) {
                                                    sPlaylist.addContent(seasonRes.lrn());
                                                    if (!mItemDB.containsKey(seasonRes.lrn())) {
                                                        LsSeason sSeason = new LsSeason();
                                                        String summary = seasonRes.short_summary();
                                                        if(seasonRes.summary() == null || seasonRes.summary().length() <= SUMMARY_CHAR_LIMIT || summary == null) {
                                                            summary = seasonRes.summary();
                                                        }

                                                        sSeason.setId(seasonRes.id())
                                                                .setNumber(seasonRes.number())
                                                                .setSummary(summary)
                                                                .setTitle(seasonRes.title())
                                                                .setLRN(seasonRes.lrn())
                                                                .setACL(aclLevel);
                                                        mItemDB.put(sSeason.getLRN(), sSeason);
                                                        if (seasonRes.assets() != null && !seasonRes.assets().isEmpty()) {
                                                            JsonObject assetsObject = JsonParser.parseString(seasonRes.assets()).getAsJsonObject();
                                                            handleAssets(assetsObject);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case ComponentPlaylistFeature:
                                            if(detailFrag.componentFeature() != null && detailFrag.componentFeature().feature() != null) {
                                                ShallowFeature featureRes = detailFrag.componentFeature().feature().fragments().shallowFeature();
                                                String aclLevel = featureRes.acl().rawValue().toLowerCase();
                                                // The artwork playlist gets a sample entry at its head
                                                if(sPlaylist.getTitle().equalsIgnoreCase("artwork") && !mItemDB.containsKey("lrn:12core:media:content:feature:05dcc13b-5f30-4443-bf9e-e6ec3cbae313_sample_lrn")){
                                                    // The sample copies the id, title, summary and ACL
                                                    // of the first feature seen, but is keyed by the
                                                    // fixed sample LRN. It is added before that
                                                    // feature's own ACL check and regardless of its
                                                    // result. Once stored, the containsKey test limits
                                                    // it to a single insert.
                                                    LsFeature sArtwork = new LsFeature();
                                                    String summary = featureRes.short_summary();
                                                    if(featureRes.summary() == null || featureRes.summary().length() <= SUMMARY_CHAR_LIMIT || summary == null) {
                                                        summary = featureRes.summary();
                                                    }

                                                    sArtwork.setId(featureRes.id())
                                                            .setTitle(featureRes.title())
                                                            .setSummary(summary)
                                                            .setLRN("lrn:12core:media:content:feature:05dcc13b-5f30-4443-bf9e-e6ec3cbae313_sample_lrn")
                                                            .setACL(aclLevel);
                                                    // Index 0 places the sample ahead of anything
                                                    // already in the playlist.
                                                    sPlaylist.addContent(0, sArtwork.getLRN());
                                                    mItemDB.put(sArtwork.getLRN(), sArtwork);
                                                }
                                                // The real feature is still checked and added after
                                                // the sample, so an artwork playlist can list the
                                                // same feature's data under two LRNs.
                                                if(checkACLLevel(aclLevel)) {
                                                    sPlaylist.addContent(featureRes.lrn());
                                                    if (!mItemDB.containsKey(featureRes.lrn())) {
                                                        LsFeature sFeature = new LsFeature();
                                                        String summary = featureRes.short_summary();
                                                        if(featureRes.summary() == null || featureRes.summary().length() <= SUMMARY_CHAR_LIMIT || summary == null) {
                                                            summary = featureRes.summary();
                                                        }

                                                        sFeature.setId(featureRes.id())
                                                                .setTitle(featureRes.title())
                                                                .setSummary(summary)
                                                                .setLRN(featureRes.lrn())
                                                                .setACL(aclLevel);
                                                        mItemDB.put(sFeature.getLRN(), sFeature);
                                                        if (featureRes.assets() != null && !featureRes.assets().isEmpty()) {
                                                            JsonObject assetsObject = JsonParser.parseString(featureRes.assets()).getAsJsonObject();
                                                            handleAssets(assetsObject);
                                                        }
                                                    }
                                                }

                                            }
                                            break;
                                        case ComponentPlaylistEpisode:
                                            if(detailFrag.componentEpisode() != null && detailFrag.componentEpisode().episode() != null) {
                                                ShallowEpisode episodeRes = detailFrag.componentEpisode().episode().fragments().shallowEpisode();
                                                String aclLevel = episodeRes.acl().rawValue().toLowerCase();
                                                if(checkACLLevel(aclLevel)) {
                                                    sPlaylist.addContent(episodeRes.lrn());
                                                    if (!mItemDB.containsKey(episodeRes.lrn())) {
                                                        LsEpisode sEpisode = new LsEpisode();
                                                        String summary = episodeRes.short_summary();
                                                        if(episodeRes.summary() == null || episodeRes.summary().length() <= SUMMARY_CHAR_LIMIT || summary == null) {
                                                            summary = episodeRes.summary();
                                                        }

                                                        sEpisode.setId(episodeRes.id())
                                                                .setNumber(episodeRes.number())
                                                                .setSummary(summary)
                                                                .setTitle(episodeRes.title())
                                                                .setLRN(episodeRes.lrn())
                                                                .setACL(aclLevel);
                                                        mItemDB.put(sEpisode.getLRN(), sEpisode);
                                                        if (episodeRes.assets() != null && !episodeRes.assets().isEmpty()) {
                                                            JsonObject assetsObject = JsonParser.parseString(episodeRes.assets()).getAsJsonObject();
                                                            handleAssets(assetsObject);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case ComponentPlaylistStream:
                                            if(detailFrag.componentStream() != null && detailFrag.componentStream().stream() != null) {
                                                ShallowStream streamRes = detailFrag.componentStream().stream().fragments().shallowStream();
                                                final String aclLevel = streamRes.acl().rawValue().toLowerCase();
                                                if(checkACLLevel(aclLevel)) {
                                                    sPlaylist.addContent(streamRes.lrn());
                                                    if (!mItemDB.containsKey(streamRes.lrn())) {
                                                        LsStream sStream = new LsStream();
                                                        String summary = streamRes.short_summary();
                                                        if(streamRes.summary() == null || streamRes.summary().length() <= SUMMARY_CHAR_LIMIT || summary == null) {
                                                            summary = streamRes.summary();
                                                        }

                                                        // The stream type is stored lowercased, matching how
                                                        // constructStream stores it.
                                                        sStream.setId(streamRes.id())
                                                                .setType(streamRes.type().rawValue().toLowerCase())
                                                                .setTitle(streamRes.title())
                                                                .setSummary(summary)
                                                                .setLRN(streamRes.lrn())
                                                                .setACL(aclLevel);
                                                        mItemDB.put(sStream.getLRN(), sStream);
                                                        if (streamRes.assets() != null && !streamRes.assets().isEmpty()) {
                                                            JsonObject assetsObject = JsonParser.parseString(streamRes.assets()).getAsJsonObject();
                                                            handleAssets(assetsObject);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case ComponentPlaylistVariantCollection:
                                            if(detailFrag.componentVariantCollection() != null && detailFrag.componentVariantCollection().variant_collection() != null){
                                                String aclLevel = detailFrag.componentVariantCollection().variant_collection().fragments().shallowVariantCollection().acl().rawValue().toLowerCase();
                                                // The LRN added is the collection's, not a
                                                // variant's; getItem later maps it to the variant
                                                // chosen in queryManyVariants.
                                                if(checkACLLevel(aclLevel) && !selectedVariants.containsKey(detailFrag.componentVariantCollection().variant_collection().fragments().shallowVariantCollection().lrn())) {
                                                    sPlaylist.addContent(detailFrag.componentVariantCollection().variant_collection().fragments().shallowVariantCollection().lrn());
                                                }
                                            }
                                            break;
                                    }
                                }
                                // Reached only for playlists that passed the ACL check.
                                Log.d("LsAPI", "Got playlist " + playlistTitle);
                            }
                        }
                        // Nested playlists load first, and only their success leads on to the item
                        // queries for this level.
                        if(!nestedPlaylists.isEmpty()){
                            queryPlaylists(nestedPlaylists, new LsNetworkListener() {
                                @Override
                                public void onResponseSuccess() {
                                    if(onSuccess != null) {
                                        // Items are fetched for the original lrns, including any
                                        // requested earlier. The recursive call handles the nested
                                        // playlists' own items, because queryPlaylistItems runs
                                        // there with the nested list.
                                        queryPlaylistItems(lrns, onSuccess);
                                    }
                                }
                                
                                @Override
                                public void onResponseError(String error) {
                                }
                            });
                        } else if(onSuccess != null) {
                            queryPlaylistItems(lrns, onSuccess);
                        }
                    }

                    @Override
                    public void onFailure(ApolloException e) {
                    }
                });
            }

            @Override
            public void onResponseError(String error) {
            }
        });

    }

    /**
     * Fetches the content items of a list of playlists.
     * @param playlists playlist LRNs whose content is fetched
     * @param listener networking delegate
     */
    private void queryPlaylistItems(final ArrayList<String> playlists, final LsNetworkListener listener) {
        // Groups every non-playlist content LRN of the given playlists by kind into lrn_in batches
        // of up to 19, then sends one many-query per batch. Each kind has a counter over its
        // batches, and an outer counter covers the kinds, so listener fires once after every batch
        // of every kind has succeeded. Example: 40 series and 5 streams give 3 series batches and
        // 1 stream batch, with an outer count of 2.
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                StringBuilder where_payload_series = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_miniseries = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_seasons = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_features = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_streams = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_episodes = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_variants = new StringBuilder("{ lrn_in: [");
                List<String> where_series = new ArrayList<>();
                List<String> where_miniseries = new ArrayList<>();
                List<String> where_seasons = new ArrayList<>();
                List<String> where_features = new ArrayList<>();
                List<String> where_streams = new ArrayList<>();
                List<String> where_episodes = new ArrayList<>();
                List<String> where_variants = new ArrayList<>();
                int series_count = 0;
                int miniseries_count = 0;
                int seasons_count = 0;
                int features_count = 0;
                int streams_count = 0;
                int episodes_count = 0;
                int variants_count = 0;
                for (String playlist : playlists) {
                    // Each playlist must already be in the store; queryPlaylists ensures that for
                    // the playlists it accepted.
                    for (String curItem : getPlaylist(playlist).getContent()) {
                        // Nested playlists are skipped here; queryPlaylists loads their items in
                        // its recursive call.
                        if (curItem.contains("playlist")) {
                            continue;
                        } else {
                            // Kinds other than the seven handled below, such as channels, match no
                            // case and are not batched here.
                            CONTENT_TYPE type = convertLrnToType(curItem);
                            switch (type) {
                                case SERIES: {
                                    series_count = whereHelper(curItem, series_count, where_payload_series, where_series);
                                    // A returned count of 0 means whereHelper has just closed this
                                    // batch. The builder is replaced here because whereHelper
                                    // cannot change which builder the caller holds.
                                    if (series_count == 0) {
                                        where_payload_series = new StringBuilder("{ lrn_in: [");
                                    }
                                    break;
                                }
                                case MINISERIES: {
                                    miniseries_count = whereHelper(curItem, miniseries_count, where_payload_miniseries, where_miniseries);
                                    if (miniseries_count == 0) {
                                        where_payload_miniseries = new StringBuilder("{ lrn_in: [");
                                    }
                                    break;
                                }
                                case SEASON: {
                                    seasons_count = whereHelper(curItem, seasons_count, where_payload_seasons, where_seasons);
                                    if (seasons_count == 0) {
                                        where_payload_seasons = new StringBuilder("{ lrn_in: [");
                                    }
                                    break;
                                }
                                case FEATURE: {
                                    features_count = whereHelper(curItem, features_count, where_payload_features, where_features);
                                    if (features_count == 0) {
                                        where_payload_features = new StringBuilder("{ lrn_in: [");
                                    }
                                    break;
                                }
                                case STREAM: {
                                    streams_count = whereHelper(curItem, streams_count, where_payload_streams, where_streams);
                                    if (streams_count == 0) {
                                        where_payload_streams = new StringBuilder("{ lrn_in: [");
                                    }
                                    break;
                                }
                                case EPISODE: {
                                    episodes_count = whereHelper(curItem, episodes_count, where_payload_episodes, where_episodes);
                                    if (episodes_count == 0) {
                                        where_payload_episodes = new StringBuilder("{ lrn_in: [");
                                    }
                                    break;
                                }
                                case VARIANT: {
                                    variants_count = whereHelper(curItem, variants_count, where_payload_variants, where_variants);
                                    if (variants_count == 0) {
                                        where_payload_variants = new StringBuilder("{ lrn_in: [");
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // Closes any batch still open after the loop; an empty builder holding only the
                // prefix is left alone.
                completeUnfinishedWhere(where_payload_series, where_series);
                completeUnfinishedWhere(where_payload_miniseries, where_miniseries);
                completeUnfinishedWhere(where_payload_seasons, where_seasons);
                completeUnfinishedWhere(where_payload_features, where_features);
                completeUnfinishedWhere(where_payload_streams, where_streams);
                completeUnfinishedWhere(where_payload_episodes, where_episodes);
                completeUnfinishedWhere(where_payload_variants, where_variants);
                // The outer counter: one per kind that has at least one batch.
                final AtomicInteger typeCount = new AtomicInteger(getTypeCount(where_series.size(), where_miniseries.size(), where_seasons.size(),
                                                                               where_features.size(), where_streams.size(), where_episodes.size(),
                                                                               where_variants.size()));
                // With no batch of any kind, success is reported at once, since otherwise no
                // counter would ever reach zero.
                if(typeCount.get() == 0) {
                    if(listener != null) {
                        listener.onResponseSuccess();
                    }
                    return;
                }
                // The outer listener. Each kind's inner counter calls it once, and it passes
                // success on when the last kind is done.
                final LsNetworkListener completionListener = new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        if(typeCount.decrementAndGet() == 0) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                        }
                    }

                    @Override
                    public void onResponseError(String message) {}
                };
                if(where_series.size() > 0) {
                    // The inner counter for one kind; it calls completionListener once, when all
                    // of that kind's batches have succeeded.
                    LsNetworkListener seriesManyListener = createManyQueryListener(new AtomicInteger(where_series.size()), completionListener);
                    for(String where : where_series) {
                        queryManySeries(where, seriesManyListener);
                    }
                }
                if(where_miniseries.size() > 0) {
                    LsNetworkListener miniseriesManyListener = createManyQueryListener(new AtomicInteger(where_miniseries.size()), completionListener);
                    for(String where : where_miniseries) {
                        queryManyMiniseries(where, miniseriesManyListener);
                    }
                }
                if(where_seasons.size() > 0) {
                    LsNetworkListener seasonsManyListener = createManyQueryListener(new AtomicInteger(where_seasons.size()), completionListener);
                    for(String where : where_seasons) {
                        queryManySeasons(where, seasonsManyListener);
                    }
                }
                if(where_features.size() > 0) {
                    LsNetworkListener featuresManyListener = createManyQueryListener(new AtomicInteger(where_features.size()), completionListener);
                    for(String where : where_features) {
                        queryManyFeatures(where, featuresManyListener);
                    }
                }
                if(where_streams.size() > 0) {
                    LsNetworkListener streamsManyListener = createManyQueryListener(new AtomicInteger(where_streams.size()), completionListener);
                    for(String where : where_streams) {
                        queryManyStreams(where, streamsManyListener);
                    }
                }
                if(where_episodes.size() > 0) {
                    LsNetworkListener episodesManyListener = createManyQueryListener(new AtomicInteger(where_episodes.size()), completionListener);
                    for(String where : where_episodes) {
                        queryManyEpisodes(where, episodesManyListener);
                    }
                }
                if(where_variants.size() > 0) {
                    LsNetworkListener variantsManyListener = createManyQueryListener(new AtomicInteger(where_variants.size()), completionListener);
                    for(String where : where_variants) {
                        queryManyVariants(where, variantsManyListener);
                    }
                }
            }

            @Override
            public void onResponseError(String message) {}
        });
    }

    /**
     * Adds curItem to the open batch and returns the new count. On the 19th item it appends the
     * item, closes the filter with "] }", stores the finished text in where and returns 0.
     * Example: count 18 in and item "a" appends ,"a"] } and returns 0. The leading comma is
     * correct because the batch already holds 18 items at that point.
     */
    private int whereHelper(final String curItem, int count, StringBuilder payload, List<String> where) {
        count++;
        // The 19th item closes the payload; the caller then starts a new one
        if(count == QUERY_LIMIT) {
            count = 0;
            payload.append(",\"").append(curItem).append("\"").append("] }");
            where.add(payload.toString());
        } else {
            // Length 11 is the bare prefix, so the comma is added only from the second LRN onward.
            if(payload.length() > 11) {
                payload.append(",");
            }
            payload.append("\"").append(curItem).append("\"");
        }
        return count;
    }

    /**
     * Closes a batch only when it ends with a quote, meaning it holds at least one LRN and has no
     * "] }" yet. Example: { lrn_in: ["a","b" becomes { lrn_in: ["a","b"] } and is added to where.
     * A bare prefix is skipped.
     */
    private void completeUnfinishedWhere(StringBuilder payload, List<String> where) {
        if(payload.toString().endsWith("\"")) {
            payload.append("] }");
            where.add(payload.toString());
        }
    }

    /**
     * Returns a listener that decrements count on each success and passes success on when count
     * reaches zero. Errors do not decrement it, so the count reaches zero only if every call
     * succeeds.
     */
    private LsNetworkListener createManyQueryListener(final AtomicInteger count, final LsNetworkListener completedListener) {
        return new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                if(count.decrementAndGet() == 0) {
                    completedListener.onResponseSuccess();
                }
            }

            @Override
            public void onResponseError(String message) {}
        };
    }

    /**
     * Fetches multiple channels matching the given where clause.
     * @param where where clause of the query
     * @param listener networking delegate
     */
    public void queryManyChannels(final String where, final LsNetworkListener listener) {
        // Loads shallow channels for a filter and stores each permitted one. A channel already
        // stored is reused and only gains categories and assets. A null response or null list
        // still reports success.
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headers = new HashMap();
                headers.put("Authorization", "Bearer " + jwt);
                ShallowChannelsATVQuery query = ShallowChannelsATVQuery.builder().where(where).build();
                Span queryChannelSpan = GlobalTracer.get().buildSpan("channels").start();
                contentApolloClient.query(query).toBuilder()
                        .requestHeaders(RequestHeaders.builder().addHeaders(headers).build())
                        .build().enqueue(new ApolloCall.Callback<ShallowChannelsATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<ShallowChannelsATVQuery.Data> response) {
                        queryChannelSpan.finish();
                        // Missing data still counts as success, so batch counters waiting on this
                        // call keep moving.
                        if (response.getData() == null) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                            return;
                        }

                        List<ShallowChannelsATVQuery.Channel> channelList = response.getData().channels();
                        if (channelList == null) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                            return;
                        }
                        for (ShallowChannelsATVQuery.Channel channel : channelList) {
                            ShallowChannel channelData = channel.fragments().shallowChannel();
                            String acl = channelData.acl().rawValue().toLowerCase();
                            if (checkACLLevel(acl)) {
                                LsChannel lsChannel;
                                if (!mItemDB.containsKey(channelData.lrn())) {
                                    lsChannel = new LsChannel();
                                    String description = channelData.short_summary();
                                    String longDescription = channelData.summary();
                                    // The short summary is used only when the full one exceeds 300 characters
                                    if (longDescription == null || longDescription.length() <= SUMMARY_CHAR_LIMIT || description == null) {
                                        description = longDescription;
                                    }
                                    lsChannel.setId(channelData.id())
                                            .setUsername(channelData.name())
                                            .setSummary(description)
                                            .setLRN(channelData.lrn())
                                            .setACL(acl);
                                } else {
                                    lsChannel = getChannel(channelData.lrn());
                                }
                                if (channelData.categories() != null) {
                                    for (ShallowChannel.Category category : channelData.categories()) {
                                        lsChannel.addCategory(category.id(), category.name());
                                    }
                                }
                                mItemDB.put(channelData.lrn(), lsChannel);
                                // When present, assets must be JSON text for an object; Gson's getAsJsonObject
                                // throws IllegalStateException for any other JSON value.
                                if (channelData.assets() != null && !channelData.assets().isEmpty()) {
                                    JsonObject assets = JsonParser.parseString(channelData.assets()).getAsJsonObject();
                                    handleAssets(assets);
                                }
                            }
                        }
                        if(listener != null) {
                            listener.onResponseSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ApolloException e) {

                    }
                });
            }

            @Override
            public void onResponseError(String message) {}
        });
    }

    /**
     * Loads the user's resource subscriptions, stores them, then loads the channels they point to.
     */
    public void queryFollowings(final LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headers = new HashMap();
                headers.put("Authorization", "Bearer " + jwt);
                FollowingsATVQuery query = FollowingsATVQuery.builder().build();
                apiApolloClient.query(query).toBuilder()
                        .requestHeaders(RequestHeaders.builder().addHeaders(headers).build())
                        .build().enqueue(new ApolloCall.Callback<FollowingsATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<FollowingsATVQuery.Data> response) {
                        // With no subscriptions it succeeds at once, so the filter built below
                        // always holds at least one LRN.
                        if (response.getData() == null || response.getData().resourceSubscriptions().isEmpty()) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                            return;
                        }
                        StringBuilder where_payload = new StringBuilder("{ lrn_in: [");
                        for (FollowingsATVQuery.ResourceSubscription sub : response.getData().resourceSubscriptions()) {
                            if (where_payload.length() > 11) {
                                where_payload.append(",");
                            }
                            where_payload.append("\"").append(sub.target_lrn()).append("\"");
                            mItemDB.putResourceSubscriptions(sub);
                        }
                        if (where_payload.length() > 11) {
                            where_payload.append("] }");
                        }
                        // listener is passed on here, so it is called once, when the channel query
                        // answers.
                        queryManyChannels(where_payload.toString(), listener);
                    }

                    @Override
                    public void onFailure(ApolloException e) {

                    }
                });
            }

            @Override
            public void onResponseError(String message) {}
        });
    }

    /**
     * Loads one channel in depth. It refreshes the channel's core fields and categories, builds
     * each of its miniseries, series, features and streams through the construct methods, records
     * its playlists by title and LRN without fetching them, and applies its assets. The channel
     * must already be stored, because the object from getChannel is changed in place.
     */
    public void queryChannel(final String lrn, final LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headers = new HashMap();
                headers.put("Authorization", "Bearer " + jwt);
                StringBuilder where_payload = new StringBuilder("{ lrn_in: [");
                // With a single LRN the result is { lrn_in: ["<lrn>"] }. Once the LRN is appended,
                // the length tests always see more than 11.
                if (where_payload.length() > 11) {
                    where_payload.append(",");
                }
                where_payload.append("\"").append(lrn).append("\"");
                if (where_payload.length() > 11) {
                    where_payload.append("] }");
                }
                if (where_payload.length() <= 11) {
                    return;
                }
                ChannelsATVQuery query = ChannelsATVQuery.builder().where(where_payload.toString()).build();
                contentApolloClient.query(query).toBuilder()
                        .requestHeaders(RequestHeaders.builder().addHeaders(headers).build())
                        .build().enqueue(new ApolloCall.Callback<ChannelsATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<ChannelsATVQuery.Data> response) {
                        if (response.getData() == null) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                            return;
                        }
                        List<ChannelsATVQuery.Channel> channelList = response.getData().channels();
                        if (channelList == null) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                            return;
                        }
                        for (ChannelsATVQuery.Channel channel : channelList) {
                            DeepChannel channelData = channel.fragments().deepChannel();
                            // The channel stored earlier by a shallow load is updated in place.
                            LsChannel lsChannel = getChannel(channelData.lrn());
                            String description = channelData.short_summary();
                            String longDescription = channelData.summary();
                            // The short summary is used only when the full one exceeds 300 characters
                            if (longDescription == null || longDescription.length() <= SUMMARY_CHAR_LIMIT || description == null) {
                                description = longDescription;
                            }
                            String acl = channelData.acl().rawValue().toLowerCase();
                            lsChannel.setId(channelData.id())
                                    .setUsername(channelData.name())
                                    .setSummary(description)
                                    .setLRN(channelData.lrn())
                                    .setACL(acl);
                            if (channelData.categories() != null) {
                                for (DeepChannel.Category category : channelData.categories()) {
                                    lsChannel.addCategory(category.id(), category.name());
                                }
                            }
                            List<DeepChannel.Miniseries> miniseries = channelData.miniseries();
                            List<DeepChannel.Series> seriesList = channelData.series();
                            List<DeepChannel.Feature> features = channelData.features();
                            List<DeepChannel.Stream> streams = channelData.streams();
                            List<DeepChannel.Playlist> playlists = channelData.playlists();
                            // Children are built and stored in the same pass, so once listener
                            // fires, getSeries, getFeature and the other getters find them.
                            for(DeepChannel.Miniseries mini : miniseries) {
                                lsChannel.addMiniseries(mini.fragments().deepMiniSeries().lrn());
                                constructMiniseries(mini.fragments().deepMiniSeries());
                            }
                            for(DeepChannel.Series series : seriesList) {
                                lsChannel.addSeries(series.fragments().deepSeries().lrn());
                                constructSeries(series.fragments().deepSeries());
                            }
                            // Playlists are only listed on the channel; their content is not
                            // fetched here.
                            for(DeepChannel.Playlist playlist : playlists) {
                                lsChannel.addPlaylist(playlist.title(),playlist.lrn());
                            }
                            for(DeepChannel.Feature feature : features) {
                                lsChannel.addFeature(feature.fragments().deepFeature().lrn());
                                constructFeature(feature.fragments().deepFeature());
                            }
                            for(DeepChannel.Stream stream : streams) {
                                lsChannel.addStream(stream.fragments().deepStream().lrn());
                                constructStream(stream.fragments().deepStream());
                            }
                            mItemDB.put(channelData.lrn(), lsChannel);
                            if (channelData.assets() != null && !channelData.assets().isEmpty()) {
                                JsonObject assets = JsonParser.parseString(channelData.assets()).getAsJsonObject();
                                handleAssets(assets);
                            }
                        }
                        if(listener != null) {
                            listener.onResponseSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ApolloException e) {

                    }
                });
            }

            @Override
            public void onResponseError(String message) {}
        });
    }

    /**
     * Like queryChannel, but for any filter. It leaves the channel's id, name, summary and ACL as
     * they were and does not apply its assets. Every returned channel must already be stored.
     */
    public void queryChannelsList(final String where, final LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headers = new HashMap();
                headers.put("Authorization", "Bearer " + jwt);
                ChannelsATVQuery query = ChannelsATVQuery.builder().where(where).build();
                Span queryChannelSpan = GlobalTracer.get().buildSpan("channel").start();
                contentApolloClient.query(query).toBuilder()
                        .requestHeaders(RequestHeaders.builder().addHeaders(headers).build())
                        .build().enqueue(new ApolloCall.Callback<ChannelsATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<ChannelsATVQuery.Data> response) {
                        queryChannelSpan.finish();
                        if (response.getData() == null) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                            return;
                        }
                        List<ChannelsATVQuery.Channel> channelList = response.getData().channels();
                        if (channelList == null) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                            return;
                        }
                        for (ChannelsATVQuery.Channel channel : channelList) {
                            DeepChannel channelData = channel.fragments().deepChannel();
                            LsChannel lsChannel = getChannel(channelData.lrn());
                            if (channelData.categories() != null) {
                                for (DeepChannel.Category category : channelData.categories()) {
                                    lsChannel.addCategory(category.id(), category.name());
                                }
                            }
                            List<DeepChannel.Miniseries> miniseries = channelData.miniseries();
                            List<DeepChannel.Series> seriesList = channelData.series();
                            List<DeepChannel.Playlist> playlists = channelData.playlists();
                            List<DeepChannel.Feature> features = channelData.features();
                            List<DeepChannel.Stream> streams = channelData.streams();
                            for(DeepChannel.Miniseries mini : miniseries) {
                                lsChannel.addMiniseries(mini.fragments().deepMiniSeries().lrn());
                                constructMiniseries(mini.fragments().deepMiniSeries());
                            }
                            for(DeepChannel.Series series : seriesList) {
                                lsChannel.addSeries(series.fragments().deepSeries().lrn());
                                constructSeries(series.fragments().deepSeries());
                            }
                            for(DeepChannel.Playlist playlist : playlists) {
                                lsChannel.addPlaylist(playlist.title(), playlist.lrn());
                            }
                            for(DeepChannel.Feature feature : features) {
                                lsChannel.addFeature(feature.fragments().deepFeature().lrn());
                                constructFeature(feature.fragments().deepFeature());
                            }
                            for(DeepChannel.Stream stream : streams) {
                                lsChannel.addStream(stream.fragments().deepStream().lrn());
                                constructStream(stream.fragments().deepStream());
                            }
                            mItemDB.put(channelData.lrn(), lsChannel);
                        }
                        if(listener != null) {
                            listener.onResponseSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ApolloException e) {

                    }
                });
            }

            @Override
            public void onResponseError(String message) {}
        });
    }

    /**
     * Builds and stores every series matching the filter, each with its seasons as shallow items.
     * A null response or null list still reports success.
     */
    private void queryManySeries(final String where, final LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headers = new HashMap();
                headers.put("Authorization", "Bearer " + jwt);
                SeriesATVQuery query = SeriesATVQuery.builder().where(where).build();
                Span querySeriesListSpan = GlobalTracer.get().buildSpan("series").start();
                contentApolloClient.query(query).toBuilder()
                        .requestHeaders(RequestHeaders.builder().addHeaders(headers).build())
                        .build().enqueue(new ApolloCall.Callback<SeriesATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<SeriesATVQuery.Data> response) {
                        querySeriesListSpan.finish();
                        if (response.getData() == null) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                            return;
                        }
                        List<SeriesATVQuery.Series> seriesList = response.getData().series();
                        if (seriesList == null) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                            return;
                        }
                        for (SeriesATVQuery.Series series : seriesList) {
                            DeepSeries seriesData = series.fragments().deepSeries();
                            constructSeries(seriesData);
                        }
                        if(listener != null) {
                            listener.onResponseSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ApolloException e) {

                    }
                });
            }

            @Override
            public void onResponseError(String message) {}
        });
    }

    /**
     * Loads one series by LRN. A missing series still reports success, so callers must check the
     * store.
     */
    public void querySeries(String lrn, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                SerieATVQuery query = SerieATVQuery.builder()
                        .id(lrn)
                        .build();

                Span span = GlobalTracer.get().buildSpan("serie").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<SerieATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<SerieATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        SerieATVQuery.Serie serie = response.getData().serie();

                        if(serie == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        DeepSeries deepSerie = serie.fragments().deepSeries();

                        constructSeries(deepSerie);

                        if(listener != null) listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(ApolloException e) { }
                });
            }

            @Override
            public void onResponseError(String message) {}
        });
    }

    /**
     * Builds every matching miniseries together with its fully built episodes.
     */
    private void queryManyMiniseries(String where, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                MiniseriesATVQuery query = MiniseriesATVQuery.builder()
                        .where(where)
                        .build();

                Span span = GlobalTracer.get().buildSpan("miniseries").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<MiniseriesATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<MiniseriesATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        List<MiniseriesATVQuery.Miniseries> miniseries = response.getData().miniseries();

                        if(miniseries == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        for (MiniseriesATVQuery.Miniseries miniserie : miniseries) {
                            DeepMiniSeries deepMiniSerie = miniserie.fragments().deepMiniSeries();

                            constructMiniseries(deepMiniSerie);
                        }

                        if(listener != null) listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(ApolloException e) { }
                });
            }

            @Override
            public void onResponseError(String message) {

            }
        });
    }

    /**
     * Returns at once when the LRN is already stored, so a shallow miniseries from a playlist is
     * not replaced with the deep version by this call.
     */
    public void queryMiniSeries(String lrn, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                // The check runs after auth, inside the callback, so a refresh may still happen
                // first.
                if(mItemDB.containsKey(lrn)) {
                    if(listener != null) listener.onResponseSuccess();
                    return;
                }

                MiniserieATVQuery query = MiniserieATVQuery.builder()
                        .id(lrn)
                        .build();

                Span span = GlobalTracer.get().buildSpan("miniserie").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<MiniserieATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<MiniserieATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        MiniserieATVQuery.Minisery miniserie = response.getData().minisery();

                        if(miniserie == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        DeepMiniSeries deepMiniSerie = miniserie.fragments().deepMiniSeries();

                        constructMiniseries(deepMiniSerie);

                        if(listener != null) listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(ApolloException e) { }
                });
            }

            @Override
            public void onResponseError(String message) {

            }
        });
    }

    /**
     * Builds every matching feature. The filter asks for newest first by created_at.
     */
    private void queryManyFeatures(String where, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                FeaturesATVQuery query = FeaturesATVQuery.builder()
                        .sort("{ created_at : desc }")
                        .where(where)
                        .build();

                Span span = GlobalTracer.get().buildSpan("features").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<FeaturesATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<FeaturesATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        List<FeaturesATVQuery.Feature> features = response.getData().features();

                        if(features == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        for (FeaturesATVQuery.Feature feature : features) {
                            DeepFeature deepFeature = feature.fragments().deepFeature();

                            constructFeature(deepFeature);
                        }

                        if(listener != null) listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(ApolloException e) { }
                });
            }

            @Override
            public void onResponseError(String message) {

            }
        });
    }

    /**
     * Loads one feature by LRN. Unlike queryMiniSeries, it always fetches and replaces the stored
     * item.
     */
    public void queryFeature(String lrn, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                FeatureATVQuery query = FeatureATVQuery.builder()
                        .id(lrn)
                        .build();

                Span span = GlobalTracer.get().buildSpan("feature").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<FeatureATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<FeatureATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        FeatureATVQuery.Feature feature = response.getData().feature();

                        if(feature == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        DeepFeature deepFeature = feature.fragments().deepFeature();

                        constructFeature(deepFeature);

                        if(listener != null) listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(ApolloException e) { }
                });
            }

            @Override
            public void onResponseError(String message) {

            }
        });
    }

    /**
     * Streams are built by constructStream, which also fills the program guides.
     */
    private void queryManyStreams(String where, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                StreamsATVQuery query = StreamsATVQuery.builder()
                        .where(where)
                        .build();

                Span span = GlobalTracer.get().buildSpan("streams").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<StreamsATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<StreamsATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        List<StreamsATVQuery.Stream> streams  = response.getData().streams();

                        if(streams == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        for (StreamsATVQuery.Stream stream : streams) {
                            DeepStream deepStream = stream.fragments().deepStream();

                            constructStream(deepStream);
                        }

                        if(listener != null) listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(ApolloException e) { }
                });
            }

            @Override
            public void onResponseError(String message) {

            }
        });
    }

    public void queryStream(String lrn, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                StreamATVQuery query = StreamATVQuery.builder()
                        .id(lrn)
                        .build();

                Span span = GlobalTracer.get().buildSpan("stream").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<StreamATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<StreamATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        StreamATVQuery.Stream stream = response.getData().stream();

                        if(stream == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        DeepStream deepStream = stream.fragments().deepStream();

                        constructStream(deepStream);

                        if(listener != null) listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(ApolloException e) { }
                });
            }

            @Override
            public void onResponseError(String message) {

            }
        });
    }

    /**
     * Builds each season and, for any season whose series is not stored yet, fetches those series
     * in one more query before listener fires.
     */
    public void queryManySeasons(String where, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                SeasonsATVQuery query = SeasonsATVQuery.builder().where(where).build();

                Span span = GlobalTracer.get().buildSpan("seasons").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<SeasonsATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<SeasonsATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        List<SeasonsATVQuery.Season> seasons = response.getData().seasons();

                        if(seasons == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        StringBuilder relatedLrnsBuilder = new StringBuilder();

                        relatedLrnsBuilder.append("{ lrn_in: [");

                        for (SeasonsATVQuery.Season season : seasons) {
                            DeepSeason deepSeason = season.fragments().deepSeason();

                            String associatedSerie = deepSeason.associated_series().lrn();

                            //If this season belongs to a series we haven't cached yet, queue it up to cache
                            if(!mItemDB.containsKey(associatedSerie)) {
                                if(relatedLrnsBuilder.length() > 11) relatedLrnsBuilder.append(",");

                                relatedLrnsBuilder.append("\"")
                                        .append(associatedSerie)
                                    .append("\"");
                            }

                            // The series check runs before the season is stored. A series shared
                            // by several uncached seasons appears once per season in the filter.
                            constructSeason(deepSeason);
                        }

                        if(relatedLrnsBuilder.length() > 11) {
                            relatedLrnsBuilder.append("] }");
                            // listener is passed on, so it fires after the series load completes.
                            queryManySeries(relatedLrnsBuilder.toString(), listener);
                        }
                        else if(listener != null) listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(ApolloException e) { }
                });
            }

            @Override
            public void onResponseError(String message) {

            }
        });
    }

    /**
     * Loads one season, then its series when that series is not stored yet.
     */
    public void querySeason(String lrn, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                SeasonATVQuery query = SeasonATVQuery.builder()
                        .id(lrn)
                        .build();

                Span span = GlobalTracer.get().buildSpan("season").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<SeasonATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<SeasonATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        SeasonATVQuery.Season season = response.getData().season();

                        if(season == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        DeepSeason deepSeason = season.fragments().deepSeason();

                        constructSeason(deepSeason);

                        // The newly built season is read back from the store to get its associated
                        // series LRN.
                        LsSeason constructedSeason = getSeason(deepSeason.lrn());

                        if(!mItemDB.containsKey(constructedSeason.getAssociatedSeries()))
                            querySeries(constructedSeason.getAssociatedSeries(), listener);

                        else if(listener != null) listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(ApolloException e) { }
                });
            }

            @Override
            public void onResponseError(String message) {

            }
        });
    }

    /**
     * Builds each episode, collects parent miniseries and seasons that are not stored yet, and
     * loads them before listener fires. Each season load may in turn load its series.
     */
    private void queryManyEpisodes(String where, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                EpisodesATVQuery query = EpisodesATVQuery.builder()
                        .where(where)
                        .build();

                Span span = GlobalTracer.get().buildSpan("episodes").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<EpisodesATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<EpisodesATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        List<EpisodesATVQuery.Episode> episodes = response.getData().episodes();

                        if(episodes == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        StringBuilder relatedSeasonsBuilder = new StringBuilder();
                        StringBuilder relatedMiniseriesBuilder = new StringBuilder();

                        relatedSeasonsBuilder.append("{ lrn_in: [");
                        relatedMiniseriesBuilder.append("{ lrn_in: [");

                        for (EpisodesATVQuery.Episode episode : episodes) {
                            DeepEpisode deepEpisode = episode.fragments().deepEpisode();

                            String associatedMiniserie = deepEpisode.associated_miniseries() == null ? null : deepEpisode.associated_miniseries().lrn();

                            String associatedSeason = deepEpisode.associated_season() == null ? null : deepEpisode.associated_season().lrn();

                            // An episode with a miniseries queues only the miniseries, even if it
                            // also names a season.
                            if(associatedMiniserie != null && !mItemDB.containsKey(associatedMiniserie)) {
                                if(relatedMiniseriesBuilder.length() > 11) relatedMiniseriesBuilder.append(",");

                                relatedMiniseriesBuilder.append("\"")
                                        .append(associatedMiniserie)
                                        .append("\"");
                            }

                            else if(associatedSeason != null && !mItemDB.containsKey(associatedSeason)) {
                                if(relatedSeasonsBuilder.length() > 11) relatedSeasonsBuilder.append(",");

                                relatedSeasonsBuilder.append("\"")
                                        .append(associatedSeason)
                                        .append("\"");
                            }

                            constructEpisode(deepEpisode);
                        }

                        if(relatedMiniseriesBuilder.length() <= 11 && relatedSeasonsBuilder.length() <= 11) {
                            if(listener != null) listener.onResponseSuccess();
                        }

                        else {
                            // Counts the one or two follow-up queries; countingListener fires
                            // listener when all of them are back. Example: both miniseries and
                            // seasons pending gives 2.
                            AtomicInteger seriesQueued = new AtomicInteger(0);

                            boolean hasMiniseries = relatedMiniseriesBuilder.length() > 11;
                            boolean hasSeasons = relatedSeasonsBuilder.length() > 11;

                            if(hasMiniseries) {
                                relatedMiniseriesBuilder.append("] }");
                                seriesQueued.incrementAndGet();
                            }

                            if(hasSeasons) {
                                relatedSeasonsBuilder.append("] }");
                                seriesQueued.incrementAndGet();
                            }

                            LsNetworkListener countingListener = new LsNetworkListener() {
                                @Override
                                public void onResponseSuccess() {
                                    if(seriesQueued.decrementAndGet() == 0)
                                        if(listener != null) listener.onResponseSuccess();
                                }

                                @Override
                                public void onResponseError(String message) { }
                            };

                            if(hasMiniseries) queryManyMiniseries(relatedMiniseriesBuilder.toString(), countingListener);

                            if(hasSeasons) queryManySeasons(relatedSeasonsBuilder.toString(), countingListener);
                        }
                    }

                    @Override
                    public void onFailure(ApolloException e) { }
                });
            }

            @Override
            public void onResponseError(String message) {

            }
        });
    }

    /**
     * Loads one episode, then its miniseries, or failing that its season, so the whole parent
     * chain is stored before listener fires.
     */
    private void queryEpisode(String lrn, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                EpisodeATVQuery query = EpisodeATVQuery.builder()
                        .id(lrn)
                        .build();

                Span span = GlobalTracer.get().buildSpan("episodes").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<EpisodeATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<EpisodeATVQuery.Data> response) {
                        span.finish();

                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        EpisodeATVQuery.Episode episode = response.getData().episode();

                        if(episode == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        DeepEpisode deepEpisode = episode.fragments().deepEpisode();

                        constructEpisode(deepEpisode);

                        LsEpisode constructedEpisode = getEpisode(deepEpisode.lrn());

                        String associatedMiniserie = constructedEpisode.getAssociatedMiniserie();
                        String associatedSeason = constructedEpisode.getAssociatedSeason();

                        // The miniseries is preferred over the season, as in queryManyEpisodes.
                        if(associatedMiniserie != null) queryMiniSeries(associatedMiniserie, listener);

                        else if(associatedSeason != null) querySeason(associatedSeason, listener);

                        else if(listener != null) listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(ApolloException e) {}
                });
            }

            @Override
            public void onResponseError(String message) {

            }
        });
    }

    /**
     * Loads one bsv metadata record and stores it in the main store under the requested LRN.
     */
    private void queryBSVMetadata(final String lrn, final
                                  LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                BSVMetadataATVQuery call =
                        BSVMetadataATVQuery.builder()
                                .id(lrn)
                                .build();

                contentApolloClient
                        .query(call).toBuilder()
                        .requestHeaders(
                                RequestHeaders.builder()
                                        .addHeaders(headerMap)
                                        .build())
                        .build().enqueue(new ApolloCall
                        .Callback<BSVMetadataATVQuery.Data>() {
                    @Override
                    public void onResponse(
                            @NotNull Response<BSVMetadataATVQuery.Data> response) {
                        if (response.getData() == null) {
                            if (listener != null)
                                listener.onResponseSuccess();
                            return;
                        }

                        BSVMetadataATVQuery.Data
                                data = response.getData();

                        if (data.bsvMetadatum() != null) {
                            DeepBSVMetadata bsv =
                                    data.bsvMetadatum().fragments().deepBSVMetadata();

                            LsBsvMetadata bsvMetadata = new LsBsvMetadata();
                            bsvMetadata.setImage(bsv.image_url());
                            bsvMetadata.setName(bsv.title());
                            bsvMetadata.setDescription(bsv.short_summary());
                            bsvMetadata.setContentUrl(bsv.content_url());

                            // The key is the LRN that was asked for, so getBsvMetadata must be
                            // called with that same string.
                            mItemDB.put(lrn, bsvMetadata);
                        }
                        if (listener != null)
                            listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {

                    }
                });
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    /**
     * Loads one eth metadata record the same way and stores it under the requested LRN.
     */
    private void queryETHMetadata(final String lrn, final LsNetworkListener listener) {

        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                EthMetadataATVQuery call =
                        EthMetadataATVQuery.builder()
                                .id(lrn)
                                .build();

                contentApolloClient
                        .query(call).toBuilder().requestHeaders(
                        RequestHeaders.builder()
                                .addHeaders(headerMap)
                                .build())
                        .build().enqueue(new ApolloCall
                        .Callback<EthMetadataATVQuery.Data>() {
                    @Override
                    public void onResponse(
                            @NotNull Response<EthMetadataATVQuery.Data> response) {
                        if (response.getData() == null) {
                            if (listener != null)
                                listener.onResponseSuccess();
                            return;
                        }

                        EthMetadataATVQuery.Data
                                data = response.getData();

                        if (data.ethMetadatum() != null) {
                            DeepEthMetadata eth =
                                    data.ethMetadatum().fragments().deepEthMetadata();

                            LsEthMetadata ethMetadata = new LsEthMetadata();
                            ethMetadata.setImage(eth.image());
                            ethMetadata.setName(eth.name());
                            ethMetadata.setDescription(eth.description());
                            ethMetadata.setContentUrl(eth.content_url());

                            mItemDB.put(lrn, ethMetadata);
                        }
                        if (listener != null)
                            listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {

                    }
                });
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    /**
     * Picks one variant per collection: the first feature or stream item that lockAccess leaves
     * open. That item is built and stored, and its LRN is recorded in selectedVariants.
     * Collections already chosen are skipped. A collection with no open item gets no entry and is
     * fetched again next time.
     */
    private void queryManyVariants(final String where, final
                                   LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                VariantCollectionsATVQuery call =
                        VariantCollectionsATVQuery.builder()
                                .where(where)
                                .build();

                final Span span = GlobalTracer.get()
                        .buildSpan("variants")
                        .start();
                contentApolloClient.query(call).toBuilder().requestHeaders(
                        RequestHeaders.builder()
                                .addHeaders(headerMap)
                                .build())
                        .build().enqueue(new ApolloCall
                        .Callback<VariantCollectionsATVQuery.Data>() {
                    @Override
                    public void onResponse(
                            @NotNull Response<VariantCollectionsATVQuery.Data> response) {
                        span.finish();
                        if (response.getData() == null) {
                            if (listener != null)
                                listener.onResponseSuccess();
                            return;
                        }

                        List<VariantCollectionsATVQuery.VariantCollection>
                                variants = response.getData().variantCollections();
                        if (variants == null) {
                            if (listener != null)
                                listener.onResponseSuccess();
                            return;
                        }
                        for (VariantCollectionsATVQuery.VariantCollection vcFrag : variants) {
                            DeepVariantCollection variant = vcFrag
                                    .fragments().deepVariantCollection();
                            // An existing choice is kept, so the variant shown for a collection
                            // changes only after clear.
                            if (selectedVariants.containsKey(variant.lrn()))
                                continue;
                            if (checkACLLevel(variant.acl().rawValue().toLowerCase())) {
                                // the first accessible feature or stream becomes the selected variant
                                String lrn = "";
                                for (DeepVariantCollection.Item item : variant.items()) {
                                    VariantDetails details = item.fragments()
                                            .variantDetails();

                                    DynamicType dyType = DynamicType.valueOf(details.__typename());

                                    switch (dyType) {
                                        case ComponentPlaylistChannel:
                                            break;
                                        case ComponentPlaylistFeature:
                                            DeepFeature feature = details
                                                    .fragments()
                                                    .deepComponentFeature()
                                                    .feature()
                                                    .fragments()
                                                    .deepFeature();

                                            DeepFeature.Presentation presentation =
                                                    details.fragments()
                                                            .deepComponentFeature()
                                                            .feature()
                                                            .fragments()
                                                            .deepFeature()
                                                            .presentation();

                                            LsItem.Presentation pres = null;
                                            if (presentation != null) {
                                                String condition = presentation
                                                        .fragments()
                                                        .presentation()
                                                        .condition()
                                                        .toString()
                                                        .toLowerCase();
                                                String presentLrn = presentation
                                                        .fragments()
                                                        .presentation()
                                                        .lrn();

                                                pres = new LsItem
                                                        .Presentation(condition, presentLrn);
                                            }

                                            // lrn.isEmpty() keeps only the first open item; later
                                            // ones are neither chosen nor built.
                                            if (!lockAccess(feature.lrn(),
                                                    feature.acl().rawValue().toLowerCase(),
                                                    pres) && lrn.isEmpty()) {
                                                lrn = feature.lrn();
                                                constructFeature(feature);
                                            }
                                            break;
                                        case ComponentPlaylistEpisode:
                                            break;
                                        case ComponentPlaylistStream:
                                            DeepStream stream = details
                                                    .fragments()
                                                    .deepComponentStream()
                                                    .stream()
                                                    .fragments()
                                                    .deepStream();

                                            DeepStream.Presentation presentation2 =
                                                    details
                                                            .fragments()
                                                            .deepComponentStream()
                                                            .stream()
                                                            .fragments()
                                                            .deepStream()
                                                            .presentation();

                                            LsItem.Presentation pres2 = null;
                                            if (presentation2 != null) {
                                                String condition = presentation2
                                                        .fragments()
                                                        .presentation()
                                                        .condition()
                                                        .toString()
                                                        .toLowerCase();
                                                String presentLrn = presentation2
                                                        .fragments()
                                                        .presentation()
                                                        .lrn();
                                                pres2 = new LsItem
                                                        .Presentation(condition, presentLrn);
                                            }
                                            if (!lockAccess(stream.lrn(),
                                                    stream.acl().rawValue().toLowerCase(),
                                                    pres2) && lrn.isEmpty()) {
                                                lrn = stream.lrn();
                                                constructStream(stream);
                                            }
                                            break;
                                        case ComponentPlaylistSeries:
                                            break;
                                        case ComponentPlaylistMiniseries:
                                            break;
                                        case ComponentPlaylistSeason:
                                            break;
                                        case ComponentPlaylistVariantCollection:
                                            break;
                                        case ComponentPlaylistPlaylist:
                                            break;
                                        case ComponentPlaylistCategory:
                                            break;
                                    }
                                }
                                if (!lrn.isEmpty())
                                    selectedVariants.put(variant.lrn(), lrn);
                            }
                        }
                        if (listener != null)
                            listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {

                    }
                });
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    /**
     * Posts a chat message to the watch session of contentLrn, signed with the logged-in user's
     * numeric id. With no stored watch session nothing is sent, so getWatchSession must have run
     * first. The response is used only to finish the span.
     */
    public void createMessage(final String contentLrn, final String body) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                if (watchSessions.containsKey(contentLrn)) {
                    LsWatchSession watchSession = watchSessions.get(contentLrn);
                    if (watchSession == null)
                        return;
                    String watchSessionLrn = watchSession.getLrn();
                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put(
                            "Authorization",
                            "Bearer " + jwt);

                    User loggedInUser = ZenleriaTVApplication.getInstance().getLoggedInUser();
                    // The sender is the user's numeric id as text, so a logged-in user is
                    // required.
                    String from = Integer.toString(loggedInUser.getId());

                    CreateMessageATVMutation call =
                            CreateMessageATVMutation
                                    .builder()
                                    .context_lrn(watchSessionLrn)
                                    .body(body)
                                    .from(from)
                                    .build();
                    final Span span = GlobalTracer.get()
                            .buildSpan("createMessage")
                            .start();
                    apiApolloClient.mutate(call).toBuilder()
                            .requestHeaders(
                                    RequestHeaders.builder()
                                            .addHeaders(headerMap)
                                            .build())
                            .build().enqueue(
                            new ApolloCall.Callback<CreateMessageATVMutation.Data>() {
                                @Override
                                public void onResponse(
                                        @NotNull Response<CreateMessageATVMutation.Data> response) {
                                    span.finish();

                                }

                                @Override
                                public void onFailure(@NotNull ApolloException e) {

                                }
                            });
                }
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    /**
     * Returns a copy of the messages in insertion order, or an empty list when there is no
     * session.
     */
    public ArrayList<LsMessage> getMessages(String contentLrn) {
        if (watchSessions.containsKey(contentLrn)) {
            LsWatchSession watchSession = watchSessions.get(contentLrn);
            if (watchSession != null)
                return new ArrayList<>(watchSession.getMessages().values());
        }
        return new ArrayList<>();
    }

    /**
     * Listeners accumulate per content LRN; adding the same listener twice notifies it twice.
     */
    public void addChatListener(String contentLrn, LsChatListener listener) {
        List<LsChatListener> contentListeners = chatListeners.get(contentLrn);
        if (contentListeners == null)
            contentListeners = new ArrayList<>();
        contentListeners.add(listener);
        chatListeners.put(contentLrn, contentListeners);
    }

    /**
     * Removes every listener for that content at once.
     */
    public void removeChatListeners(String contentLrn) {
        chatListeners.remove(contentLrn);
    }

    /**
     * Opens a realtime subscription to messages in the stored watch session of contentLrn. Each
     * call builds a new Apollo client on the shared OkHttp client, with a web socket transport, a
     * 600-second heartbeat timeout and the Bearer header sent as connection params. New messages
     * are converted, de-duplicated by LRN and passed to the chat listeners.
     */
    public void subscribeToChat(final String contentLrn) {
        // One formatter serves every message of this subscription and turns times into text such
        // as 3:05PM in the device's time zone.
        final DateFormat dateFormat = new SimpleDateFormat("h:mma");
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                LsWatchSession watchSession = watchSessions.get(contentLrn);
                if (watchSession == null)
                    return;

                String watchSessionLrn = watchSession.getLrn();
                Log.d("LsAPI", "watch session " + watchSessionLrn + " for content " + contentLrn);

                Map<String, String> headerMap = new HashMap<>();
                headerMap.put(
                        "Authorization",
                        "Bearer " + jwt);
                headerMap.put("Connection", "keep-alive");
                SubscriptionConnectionParams params = new SubscriptionConnectionParams();
                params.putAll(headerMap);
                ApolloClient.Builder builder = ApolloClient.builder()
                        .addCustomTypeAdapter(
                                com.zenleria.api_rt.type.CustomType.JSON,
                                JSONAdapter)
                        .serverUrl(USE_STAGING ? "https://api-staging.streaming.example/rt/graphql"
                                : "https://api.streaming.example/rt/graphql")
                        .subscriptionHeartbeatTimeout(
                                10 * 60,
                                TimeUnit.SECONDS)
                        .subscriptionConnectionParams(params)
                        .subscriptionTransportFactory(
                                new WebSocketSubscriptionTransport
                                        .Factory((USE_STAGING ? "wss://api-staging.streaming.example/rt/graphql"
                                        : "wss://api.streaming.example/rt/graphql"),
                                        new WebSocket.Factory() {
                                            @NotNull
                                            @Override
                                            public WebSocket newWebSocket(
                                                    @NotNull Request request,
                                                    @NotNull WebSocketListener webSocketListener) {
                                                return okHttpClient.newWebSocket(
                                                        request,
                                                        webSocketListener);
                                            }
                                        }));

                        builder = builder.okHttpClient(okHttpClient);
                final ApolloClient apolloClient = builder.build();

                // Registered before subscribing, so unsubscribeFromChat can stop this client too.
                subscriptions.add(apolloClient.getSubscriptionManager());
                apolloClient.enableSubscriptions();
                apolloClient.addOnSubscriptionManagerStateChangeListener((oldState, newState) -> {
                    Log.d("LsAPI", "on subscription manager state change " + newState);
                });

                // Limits the stream to messages whose context is this watch session.
                ApolloSubscriptionCall<MessagesATVSubscription.Data> subscribe =
                        apolloClient.subscribe(MessagesATVSubscription.builder()
                                .where("{context_lrn:\"" + watchSessionLrn + "\"}")
                                .build());

                subscribe.execute(new ApolloSubscriptionCall.Callback<MessagesATVSubscription.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<MessagesATVSubscription.Data> response) {
                        if (response.getData() == null)
                            return;
                        List<MessagesATVSubscription.Message> messages = response.getData().messages();
                        if (messages == null || messages.isEmpty())
                            return;
                        for (MessagesATVSubscription.Message message : messages) {
                            String lrn = message.lrn();

                            // Fallback sender name for messages without an author.
                            String from = "User Name";
                            if (message.from() != null) {
                                from = message.from().username();
                            }
                            String timestampStr = message.created_at().toString();
                            String profileImgUrl = "";
                            if (message.from() != null) {
                                profileImgUrl = message.from().default_avatar_url();
                            }
                            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            try {
                                // Parsed as UTC and shown in the default zone. Example: 14:05 UTC
                                // on a device at UTC+1 shows 3:05PM. A parse failure keeps the raw
                                // text.
                                Date date = isoFormat.parse(timestampStr);
                                dateFormat.setTimeZone(TimeZone.getDefault());
                                timestampStr = dateFormat.format(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String body = message.body();
                            LsMessage m = new LsMessage(lrn, from, timestampStr, profileImgUrl, body);
                            LinkedHashMap<String, LsMessage> messageMap = watchSessions.get(contentLrn).getMessages();
                            // Messages already held, such as repeats in a later payload, are
                            // skipped. Listeners receive each new message together with the count
                            // after adding it.
                            if (!messageMap.containsKey(m.getLrn())) {
                                watchSessions.get(contentLrn).addMessage(m);
                                // getOrDefault lets messages arrive while no listener is
                                // registered.
                                for (LsChatListener listener : chatListeners.getOrDefault(contentLrn, Collections.emptyList())) {
                                    listener.onNewMessage(m, messageMap.size());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {
                        Log.d("LsAPI", "on failure " + e);
                    }

                    @Override
                    public void onCompleted() {
                        Log.d("LsAPI", "on completed");
                    }

                    @Override
                    public void onTerminated() {
                        Log.d("LsAPI", "on terminated");
                    }

                    @Override
                    public void onConnected() {
                        Log.d("LsAPI", "on connected");
                    }
                });
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    /**
     * Stops every chat subscription manager created so far.
     */
    public void unsubscribeFromChat() {
        for (SubscriptionManager subscriptionManager : subscriptions)
            subscriptionManager.stop();
    }

    /**
     * Creates a watch session for contentLrn and stores it, with its state, under the content LRN
     * the server returns.
     */
    private void createWatchSession(final String contentLrn, final LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                CreateWatchSessionMutation call =
                        CreateWatchSessionMutation
                                .builder()
                                .content_lrn(contentLrn)
                                .build();
                final Span span = GlobalTracer.get()
                        .buildSpan("createWatchSession")
                        .start();
                apiApolloClient.mutate(call).toBuilder()
                        .requestHeaders(
                                RequestHeaders.builder()
                                        .addHeaders(headerMap)
                                        .build())
                        .build().enqueue(
                        new ApolloCall.Callback<CreateWatchSessionMutation.Data>() {
                            @Override
                            public void onResponse(@NotNull Response<CreateWatchSessionMutation.Data> response) {
                                span.finish();
                                if (response.getData() != null && response.getData().createWatchSession() != null) {
                                    String id = response.getData().createWatchSession().watchSession().id();
                                    String lrn = response.getData().createWatchSession().watchSession().lrn();
                                    // This local hides the parameter, so the server's content LRN
                                    // becomes the map key.
                                    String contentLrn = response.getData().createWatchSession().watchSession().content_lrn();
                                    ENUM_WATCHSESSION_STATE state = response.getData().createWatchSession().watchSession().state();
                                    LsWatchSession watchSession = new LsWatchSession(id, lrn, contentLrn);
                                    watchSession.setState(state);
                                    watchSessions.put(contentLrn, watchSession);
                                    if (listener != null)
                                        listener.onResponseSuccess();
                                } else {
                                    if (listener != null)
                                        listener.onResponseError("");
                                }
                            }

                            @Override
                            public void onFailure(@NotNull ApolloException e) {

                            }
                        });
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    /**
     * Reuses the first existing watch session for contentLrn, or creates one when there is none.
     * Either way the session ends up in watchSessions for chat. An existing session is stored
     * without a state.
     */
    public void getWatchSession(final String contentLrn, final LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                GetWatchSessionQuery call = GetWatchSessionQuery
                        .builder()
                        .where("{content_lrn:\"" + contentLrn + "\"}")
                        .build();
                final Span span = GlobalTracer.get()
                        .buildSpan("getWatchSession")
                        .start();
                apiApolloClient.query(call).toBuilder()
                        .requestHeaders(
                                RequestHeaders.builder()
                                        .addHeaders(headerMap)
                                        .build())
                        .build().enqueue(new ApolloCall.Callback<GetWatchSessionQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<GetWatchSessionQuery.Data> response) {
                        span.finish();
                        if (response.getData() == null) {
                            if (listener != null)
                                listener.onResponseError("");
                            return;
                        }

                        List<GetWatchSessionQuery.WatchSession> watchSessions = response.getData().watchSessions();
                        if (watchSessions == null || watchSessions.size() == 0) {
                            createWatchSession(contentLrn, listener);
                        } else {
                            GetWatchSessionQuery.WatchSession ws = watchSessions.get(0);
                            String id = ws.id();
                            String lrn = ws.lrn();
                            LsWatchSession watchSession = new LsWatchSession(id, lrn, contentLrn);
                            LsAPI.this.watchSessions.put(contentLrn, watchSession);
                            if (listener != null)
                                listener.onResponseSuccess();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {

                    }
                });
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    public void setPlayhead(LsPlayhead playhead) {
        playheads.put(playhead.getLrn(), playhead);
    }

    public LsPlayhead getPlayhead(String lrn) {
        return playheads.get(lrn);
    }

    /**
     * A copy of the current playheads; changing it does not touch the map.
     */
    public ArrayList<LsPlayhead> getPlayheads() {
        return new ArrayList<>(playheads.values());
    }

    /**
     * Loads playheads for the logged-in user's profile and merges them by source LRN. Entries the
     * server no longer returns are kept.
     */
    public void queryPlayheads(LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Authorization", "Bearer " + jwt);

                User user = ZenleriaTVApplication.getInstance().getLoggedInUser();

                // A user without a default profile sends profile id -1 in the filter.
                PlayheadsATVQuery atvQuery = PlayheadsATVQuery.builder().where("{profile:{id:" + user.getProfileId() + "}}").build();

                apiApolloClient.query(atvQuery).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(requestHeaders).build())
                        .build().enqueue(new ApolloCall.Callback<PlayheadsATVQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<PlayheadsATVQuery.Data> response) {
                        if (response.getData() == null) {
                            if (listener != null)
                                listener.onResponseError("");
                            return;
                        }
                        // Null entries in the list are skipped.
                        for (PlayheadsATVQuery.Playhead playhead : response.getData().playheads()) {
                            if (playhead == null)
                                continue;

                            String playheadId = playhead.id();
                            String sourceLrn = playhead.source_lrn();
                            double startTime = playhead.start_time();
                            double duration = playhead.duration();
                            String updatedAt = playhead.updated_at().toString();

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                            long timeInMilliseconds = 0;
                            try {
                                Date mDate = formatter.parse(updatedAt);
                                timeInMilliseconds = mDate.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            LsPlayhead item = new LsPlayhead(playheadId, sourceLrn, startTime, duration);
                            item.setUpdatedTime(timeInMilliseconds);

                            LsAPI.this.playheads.put(sourceLrn, item);
                        }
                        if (listener != null) {
                            listener.onResponseSuccess();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {

                    }
                });
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    /**
     * Saves a playback position. With no logged-in user it succeeds without a request. A stored
     * playhead with an id is updated; otherwise a new one is created. Either way the stored entry
     * is replaced and the application's watch next list is refreshed.
     */
    public void createPlayhead(String source_lrn, double startTime, double duration, LsNetworkListener listener) {
        if (!ZenleriaTVApplication.getInstance().isLoggedIn()) {
            if (listener != null)
                listener.onResponseSuccess();
            return;
        }

        // A stored playhead without an id, such as one set locally through setPlayhead, leads to a
        // create instead.
        if (playheads.containsKey(source_lrn) && playheads.get(source_lrn).getId() != null) {
            updatePlayhead(playheads.get(source_lrn).getId(), source_lrn, startTime, duration, listener);
        } else {
            User user = ZenleriaTVApplication.getInstance().getLoggedInUser();

            // The mutation is built before auth, using the profile id at call time.
            CreatePlayheadATVMutation createPlayheadMutation = CreatePlayheadATVMutation.builder().source_lrn(source_lrn).start_time(startTime).duration(duration).profile(Integer.toString(user.getProfileId())).build();
            auth(new LsNetworkListener() {
                @Override
                public void onResponseSuccess() {
                    HashMap<String, String> requestHeaders = new HashMap<>();
                    requestHeaders.put("Authorization", "Bearer " + jwt);

                    final Span span = GlobalTracer.get()
                            .buildSpan("createPlayhead")
                            .start();

                    apiApolloClient.mutate(createPlayheadMutation).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(requestHeaders).build())
                            .build().enqueue(new ApolloCall.Callback<CreatePlayheadATVMutation.Data>() {
                        @Override
                        public void onResponse(@NotNull Response<CreatePlayheadATVMutation.Data> response) {
                            span.finish();
                            if (response.getData() != null && response.getData().createPlayhead() != null) {
                                String playheadId = response.getData().createPlayhead().playhead().id();
                                String updatedAt = response.getData().createPlayhead().playhead().updated_at().toString();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                                long timeInMilliseconds = 0;
                                try {
                                    Date mDate = formatter.parse(updatedAt);
                                    timeInMilliseconds = mDate.getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                LsPlayhead item = new LsPlayhead(playheadId, source_lrn, startTime, duration);
                                item.setUpdatedTime(timeInMilliseconds);
                                Log.d("LsAPI", "Create playhead " + item);
                                LsAPI.this.playheads.put(source_lrn, item);
                                // Refreshes watch next with no listener and does not wait for it.
                                ZenleriaTVApplication.getInstance().addToWatchNext(null);
                                if (listener != null) {
                                    listener.onResponseSuccess();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onResponseError("");
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NotNull ApolloException e) {

                        }

                    });
                }

                @Override
                public void onResponseError(String error) {

                }
            });
        }
    }

    /**
     * Updates an existing playhead by id and replaces the stored entry with the server's id and
     * update time.
     */
    private void updatePlayhead(String id, String source_lrn, double startTime, double duration, LsNetworkListener listener) {
        User user = ZenleriaTVApplication.getInstance().getLoggedInUser();

        UpdatePlayheadATVMutation updatePlayheadMutation = UpdatePlayheadATVMutation.builder().id(id).source_lrn(source_lrn).start_time(startTime).duration(duration).profile(Integer.toString(user.getProfileId())).build();
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Authorization", "Bearer " + jwt);

                final Span span = GlobalTracer.get()
                        .buildSpan("updatePlayhead")
                        .start();

                apiApolloClient.mutate(updatePlayheadMutation).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(requestHeaders).build())
                        .build().enqueue(new ApolloCall.Callback<UpdatePlayheadATVMutation.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<UpdatePlayheadATVMutation.Data> response) {
                        span.finish();
                        if (response.getData() != null && response.getData().updatePlayhead() != null && response.getData().updatePlayhead().playhead() != null) {
                            String playheadId = response.getData().updatePlayhead().playhead().id();
                            String updatedAt = response.getData().updatePlayhead().playhead().updated_at().toString();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                            long timeInMilliseconds = 0;
                            try {
                                Date mDate = formatter.parse(updatedAt);
                                timeInMilliseconds = mDate.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            LsPlayhead item = new LsPlayhead(playheadId, source_lrn, startTime, duration);
                            item.setUpdatedTime(timeInMilliseconds);
                            Log.d("LsAPI", "Update playhead " + item);
                            LsAPI.this.playheads.put(source_lrn, item);
                            ZenleriaTVApplication.getInstance().addToWatchNext(null);
                            if (listener!=null) {
                                listener.onResponseSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onResponseError("");
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {

                    }

                });
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    /**
     * Loads one item of any supported kind by its LRN. A null kind gives an error with an empty
     * message; playlists, categories, plain metadata and variant collections give "unsupported
     * type". listener is called without a null check, so it must not be null.
     */
    public void checkTypeAndQuery(String lrn, LsNetworkListener listener) {
        CONTENT_TYPE type = convertLrnToType(lrn);
        if(type == null){
            listener.onResponseError("");
            return;
        }
        switch (type) {
            case CHANNEL:
                queryChannel(lrn, listener);
                break;

            case SERIES:
                querySeries(lrn, listener);
                break;

            case FEATURE:
                queryFeature(lrn, listener);
                break;

            case STREAM:
                 queryStream(lrn, listener);
                 break;

            case SEASON:
                querySeason(lrn, listener);
                break;

            case MINISERIES:
                queryMiniSeries(lrn, listener);
                break;

            case BSV_METADATA:
                queryBSVMetadata(lrn, listener);
                break;

            case ETH_METADATA:
                queryETHMetadata(lrn, listener);
                break;

            case EPISODE:
                queryEpisode(lrn, listener);
                break;

            default:
                listener.onResponseError("unsupported type");
                break;
        }
    }

    /**
     * Classifies an LRN by substring tests in this order, so an earlier word wins anywhere in the
     * string. miniseries is tested before series, and both prefixed metadata kinds before
     * metadata, because the shorter word sits inside the longer one. Example: an LRN containing
     * both "channel" and "feature" is a CHANNEL. No match, or a null LRN, gives null.
     */
    public static CONTENT_TYPE convertLrnToType(String lrn){
        if(lrn == null)
            return null;

        else if(lrn.contains("channel"))
            return CONTENT_TYPE.CHANNEL;

        else if(lrn.contains("miniseries"))
            return CONTENT_TYPE.MINISERIES;

        else if(lrn.contains("series"))
            return CONTENT_TYPE.SERIES;

        else if(lrn.contains("feature"))
            return CONTENT_TYPE.FEATURE;

        else if(lrn.contains("season"))
            return CONTENT_TYPE.SEASON;

        else if(lrn.contains("episode"))
            return CONTENT_TYPE.EPISODE;

        else if(lrn.contains("eth-metadata"))
            return CONTENT_TYPE.ETH_METADATA;

        else if(lrn.contains("category"))
            return CONTENT_TYPE.CATEGORY;

        else if(lrn.contains("bsv-metadata"))
            return CONTENT_TYPE.BSV_METADATA;

        else if(lrn.contains("metadata"))
            return CONTENT_TYPE.METADATA;

        else if(lrn.contains("stream"))
            return CONTENT_TYPE.STREAM;

        else if(lrn.contains("variant-collection"))
            return CONTENT_TYPE.VARIANT;

        else if(lrn.contains("playlist"))
            return CONTENT_TYPE.PLAYLIST;

        return null;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<String> getPlaylists() {
        return playlists;
    }

    /**
     * null until the live TV playlist has been loaded by queryPlaylists.
     */
    public LsPlaylist getDefaultChannelPlaylist() {
        return getPlaylist(LsAPI.LiveTVPlaylistLrn());
    }

    public LsProgramGuideManager getProgramGuideManager() { return mProgramGuideManager; }
    public List<String> getLiveProgramGuide() { return mProgramGuideManager.getCurrPrograms(); }
    public LsProgramGuide getProgramGuide(String channelLrn) { return mProgramGuideManager.getProgramGuide(channelLrn); }

    // Returns playable item for requested lrn.
    public LsPlayable getPlayable(String lrn)     {
        // A non-playable item and an unknown LRN both give null.
        LsItem item = getItem(lrn);
        if(item instanceof LsPlayable)
            return (LsPlayable)item;
        return null;
    }

    /**
     * A variant collection LRN that has a selection resolves to the chosen feature or stream; any
     * other LRN is looked up as it is.
     */
    public LsItem getItem(String lrn) {
        if(lrn.contains("variant-collection") && selectedVariants.containsKey(lrn)){
            return mItemDB.get(selectedVariants.get(lrn));
        }
        return mItemDB.get(lrn);
    }

    /**
     * Empty string when no session is stored for the LRN.
     */
    public String getWatchSessionLrn(String lrn) {
        return watchSessions.get(lrn) == null ? "" : watchSessions.get(lrn).getLrn();
    }

    public LsChannel getChannel(String lrn) { return mItemDB.getChannel(lrn); }
    public LsSeries getSeries(String lrn) {  return mItemDB.getSeries(lrn); }
    public List<LsCategory> getCategories() { return mItemDB.getCategories(); }
    /**
     * Copies the stored channels into a new list.
     */
    public List<LsChannel> getAllChannels(){
        List<LsChannel> channels = mItemDB.getChannels().values().stream().collect(Collectors.toList());
        return channels;
    }
    public LsMiniSeries getMiniseries(String lrn) {
        return mItemDB.getMiniseries(lrn);
    }
    public LsSeason getSeason(String lrn) {  return mItemDB.getSeason(lrn); }
    public LsFeature getFeature(String lrn) { return mItemDB.getFeature(lrn); }
    public LsStream getStream(String lrn) { return mItemDB.getStream(lrn); }
    public LsCategory getCategory(String lrn) { return mItemDB.getCategory(lrn); }
    public LsEpisode getEpisode(String lrn) { return mItemDB.getEpisode(lrn); }
    public LsEthMetadata getEthMetadata(String lrn) { return mItemDB.getEthMetadata(lrn); }
    public LsBsvMetadata getBsvMetadata(String lrn) { return mItemDB.getBsvMetadata(lrn); }
    public LsPlaylist getPlaylist(String lrn) { return mItemDB.getPlaylist(lrn); }

    /**
     * Returns true when the item is locked. Employees: premium access unlocks; otherwise the item
     * is locked when the presentation condition mentions product or subscription, or when it is
     * premium. Other users: protected and private are locked. A public item whose condition is not
     * none opens when the user owns it, has premium status, or the item is premium and the user
     * has premium status.
     */
    public boolean lockAccess(LsItem item){
        String lrn = item.getLRN();
        String acl = item.getACL();
        LsItem.Presentation presentation = item.getPresentation();
        User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
        if (employeeAccess()) {
            if (ZenleriaTVApplication.getInstance().getHasPremiumAccess())
                return false;
            // && binds tighter than ||, so a premium item is checked even without a presentation.
            // Example: employee without premium access, premium item, null presentation: locked.
            if (presentation != null && !presentation.getCondition().equals("none") || item.getPremium()) {
                boolean productAccess = presentation != null && presentation.getCondition().contains("product");
                boolean premiumAccess = presentation != null && presentation.getCondition().contains("subscription");
                return (productAccess || premiumAccess || item.getPremium());
            }
            return false;
        } else if (acl.equals("protected") || acl.equals("private")) {
            return true;
        } else {
            if (presentation != null && !presentation.getCondition().equals("none")) {
                boolean productAccess = presentation.getCondition().contains("product") && user != null && user.getOwnedItems().contains(lrn);
                boolean premiumAccess = presentation.getCondition().contains("subscription") && user != null && user.getPremiumStatus();
                boolean alienAccess = item.getPremium() && user != null && user.getPremiumStatus();
                // Example: a public item with condition subscription for a user without premium
                // status, owning nothing: all three are false, so the item is locked.
                return !(productAccess || premiumAccess || alienAccess);
            }
            return false;
        }
    }

    /**
     * The variant check used by queryManyVariants. Unlike lockAccess(LsItem), it tests private
     * before employee status, matches the ACL with contains, and ignores the premium flag.
     * Example: a protected stream for an employee without premium access and no presentation is
     * open.
     */
    public boolean lockAccess(String lrn, String acl, LsItem.Presentation presentation){
        User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
        if (acl.contains("private")) {
            return true;
        } else if (employeeAccess()) {
            if (ZenleriaTVApplication.getInstance().getHasPremiumAccess())
                return false;
            if (presentation != null && !presentation.getCondition().equals("none")) {
                boolean productAccess = presentation.getCondition().contains("product");
                boolean premiumAccess = presentation.getCondition().contains("subscription");
                return (productAccess || premiumAccess);
            }
            return false;
        } else if (acl.contains("protected")) {
            return true;
        } else {
            if (presentation != null && !presentation.getCondition().equals("none")) {
                boolean productAccess = presentation.getCondition().contains("product") && user != null && user.getOwnedItems().contains(lrn);
                boolean premiumAccess = presentation.getCondition().contains("subscription") && user != null && user.getPremiumStatus();
                return !(productAccess || premiumAccess);
            }
            return false;
        }
    }

    /**
     * True only when someone is logged in and their role was employee.
     */
    public boolean employeeAccess(){
        return ZenleriaTVApplication.getInstance().isLoggedIn() && ZenleriaTVApplication.getInstance().getLoggedInUser().isEmployee();
    }

    /**
     * True for public. Otherwise it is true only for a non-private ACL when the user is an
     * employee and the application grants protected access. Example: protected is true for such an
     * employee and false for anyone else; private is always false.
     */
    public boolean checkACLLevel(String ACL){
        return ACL.equals("public") ||
                !ACL.equals("private") && employeeAccess() && ZenleriaTVApplication.getInstance().getHasProtectedAccess();
    }

    /**
     * Builds an LsSeries from the deep fragment and stores it with its metadata, presentation,
     * categories and seasons. Seasons not yet stored become shallow LsSeason items linked to this
     * series; stored ones are left as they are but still listed. Assets are applied after each
     * owner is stored, because handleAssets finds owners through the stores.
     */
    private void constructSeries(DeepSeries series){
        String lrn = series.lrn();

        // add metadata for series
        DeepSeries.Metadata metadata = series.metadata();
        // An empty string marks no metadata.
        String serMetadataLrn = "";
        if (metadata != null) {
            serMetadataLrn = metadata.fragments().metaData().lrn();
            String name = metadata.fragments().metaData().name();
            String marketingHeader = metadata.fragments().metaData().marketing_header_text();
            String marketingBody = metadata.fragments().metaData().marketing_body_text();
            LsItem.Metadata serMD = new LsItem.Metadata(name, serMetadataLrn, marketingHeader, marketingBody);
            mMetadataDB.put(serMetadataLrn, serMD);
            if(metadata.fragments().metaData().assets() != null && !metadata.fragments().metaData().assets().isEmpty()){
                JsonObject assets = JsonParser.parseString(metadata.fragments().metaData().assets()).getAsJsonObject();
                handleAssets(assets);
            }
        }

        // add presentation for series
        DeepSeries.Presentation serPresentation = series.presentation();
        LsItem.Presentation presentation = null;
        // A presentation is kept only when it has a condition.
        if(serPresentation != null && serPresentation.fragments().presentation().condition() != null){
            String condition = serPresentation.fragments().presentation().condition().toString().toLowerCase();
            String presentationLrn = serPresentation.fragments().presentation().lrn();
            presentation = new LsItem.Presentation(condition, presentationLrn);
        }

        // construct and add series
        String shortSum = series.summary_short();
        String summary = series.summary();
        if(summary != null && summary.length() > SUMMARY_CHAR_LIMIT && shortSum != null)
            summary = shortSum;
        String acl = series.acl().rawValue().toLowerCase();
        LsSeries series1 = new LsSeries();
        series1.setId(series.id()).addAssociatedChannels(series.associated_channels(), 0).setSummary(summary).setTitle(series.title()).setLRN(lrn).setACL(acl).setMetadataLRN(serMetadataLrn).setPresentation(presentation);
        if(series.categories() != null) {
            for (DeepSeries.Category category : series.categories()) {
                series1.addCategory(category.id(), category.name());
            }
        }
        // construct and add season items for series
        for(DeepSeries.Season item: series.seasons()) {
            ShallowSeason itemFragment = item.fragments().shallowSeason();
            String itemACL = itemFragment.acl().rawValue().toLowerCase();
            if(!mItemDB.containsKey(itemFragment.lrn())){
                LsSeason season = new LsSeason();
                String seasonShortSummary = itemFragment.short_summary();
                String seasonSummary = itemFragment.summary();
                if(seasonSummary != null && seasonSummary.length() > SUMMARY_CHAR_LIMIT && seasonShortSummary != null)
                    seasonSummary = seasonShortSummary;
                season.setId(itemFragment.id()).setNumber(itemFragment.number()).setAssociatedSeries(series1.getLRN()).setSummary(seasonSummary).setTitle(itemFragment.title()).setLRN(itemFragment.lrn()).setACL(itemACL);
                mItemDB.put(season.getLRN(), season);
            }
            // Season assets run after the season is stored; an asset whose owner is not in the
            // store is ignored.
            if(itemFragment.assets() != null && !itemFragment.assets().isEmpty()) {
                JsonObject assets = JsonParser.parseString(itemFragment.assets()).getAsJsonObject();
                handleAssets(assets);
            }
            series1.addSeason(itemFragment.lrn());
        }
        // Stored after the season loop, then its assets are applied so the series can be found.
        mItemDB.put(series1.getLRN(), series1);
        if(series.assets() != null && !series.assets().isEmpty()){
            JsonObject assets = JsonParser.parseString(series.assets()).getAsJsonObject();
            handleAssets(assets);
        }
    }

    /**
     * Builds an LsMiniSeries with metadata, presentation, categories and fully built episodes. The
     * episodes are built before the miniseries is stored, so during constructEpisode,
     * getMiniseries finds only an earlier copy, if one exists.
     */
    private void constructMiniseries(DeepMiniSeries miniSeries) {
        String miniSeriesLRN = miniSeries.lrn();

        String metadataLrn = "";
        DeepMiniSeries.Metadata metadata = miniSeries.metadata();
        if (metadata != null) {
            metadataLrn = metadata.fragments().metaData().lrn();
            LsItem.Metadata metadataItem = new LsItem.Metadata(metadata.fragments().metaData().name(), metadataLrn,
                    metadata.fragments().metaData().marketing_header_text(),
                    metadata.fragments().metaData().marketing_body_text());
            mMetadataDB.put(metadataLrn, metadataItem);
            if (metadata.fragments().metaData().assets() != null && !metadata.fragments().metaData().assets().isEmpty()) {
                handleAssets(JsonParser.parseString(metadata.fragments().metaData().assets()).getAsJsonObject());
            }
        }

        LsItem.Presentation itemPresentation = null;
        DeepMiniSeries.Presentation presentation = miniSeries.presentation();

        if (presentation != null && presentation.fragments().presentation().condition() != null) {
            String condition = presentation.fragments().presentation().condition().toString().toLowerCase();
            String url = presentation.fragments().presentation().lrn();
            itemPresentation = new LsItem.Presentation(condition, url);
        }

        LsMiniSeries item = new LsMiniSeries();
        String shortSummary = miniSeries.short_summary();
        String summary = miniSeries.summary();
        if (summary != null && summary.length() > SUMMARY_CHAR_LIMIT && shortSummary != null) {
            summary = shortSummary;
        }
        String acl = miniSeries.acl().rawValue().toLowerCase();
        item.setId(miniSeries.id())
                .addAssociatedChannels(miniSeries.associated_channels(), true)
                .setTitle(miniSeries.title())
                .setSummary(summary)
                .setLRN(miniSeriesLRN)
                .setACL(acl)
                .setMetadataLRN(metadataLrn)
                .setPresentation(itemPresentation);
        for (DeepMiniSeries.Category category : miniSeries.categories()) {
            item.addCategory(category.id(), category.name());
        }
        for (DeepMiniSeries.Episode episode : miniSeries.episodes()) {
            DeepEpisode episodeFragment = episode.fragments().deepEpisode();
            constructEpisode(episodeFragment);
            item.addEpisode(episodeFragment.lrn());
        }
        mItemDB.put(item.getLRN(), item);
        if (miniSeries.assets() != null && !miniSeries.assets().isEmpty()) {
            handleAssets(JsonParser.parseString(miniSeries.assets()).getAsJsonObject());
        }
    }

    /**
     * Builds an LsSeason and stores it before building its episodes, so each episode's getSeason
     * lookup finds this season and copies its associated channel.
     */
    private void constructSeason(DeepSeason season) {
        String acl = season.acl().rawValue().toLowerCase();
        String metadataLrn = "";
        DeepSeason.Metadata metadata = season.metadata();
        if (metadata != null) {
            metadataLrn = metadata.fragments().metaData().lrn();
            LsItem.Metadata metadataItem = new LsItem.Metadata(metadata.fragments().metaData().name(), metadataLrn,
                    metadata.fragments().metaData().marketing_header_text(),
                    metadata.fragments().metaData().marketing_body_text());
            mMetadataDB.put(metadataLrn, metadataItem);
            if (metadata.fragments().metaData().assets() != null && !metadata.fragments().metaData().assets().isEmpty()) {
                handleAssets(JsonParser.parseString(metadata.fragments().metaData().assets()).getAsJsonObject());
            }
        }

        LsItem.Presentation itemPresentation = null;
        DeepSeason.Presentation presentation = season.presentation();

        if (presentation != null && presentation.fragments().presentation().condition() != null) {
            String condition = presentation.fragments().presentation().condition().toString().toLowerCase();
            String url = presentation.fragments().presentation().lrn();
            itemPresentation = new LsItem.Presentation(condition, url);
        }

        LsSeason item = new LsSeason();
        String shortSummary = season.short_summary();
        String summary = season.summary();
        if (summary != null && summary.length() > SUMMARY_CHAR_LIMIT && shortSummary != null) {
            summary = shortSummary;
        }
        item.setId(season.id())
                .setNumber(season.number())
                .setAssociatedSeries(season.associated_series().lrn())
                .setSummary(summary)
                .setTitle(season.title())
                .setLRN(season.lrn())
                .setACL(acl)
                .setMetadataLRN(metadataLrn)
                .setPresentation(itemPresentation);
        for (DeepSeason.Category category : season.categories()) {
            item.addCategory(category.id(), category.name());
        }
        mItemDB.put(item.getLRN(), item);
        if (season.assets() != null && !season.assets().isEmpty()) {
            handleAssets(JsonParser.parseString(season.assets()).getAsJsonObject());
        }
        for (DeepSeason.Episode episode : season.episodes()) {
            DeepEpisode episodeFragment = episode.fragments().deepEpisode();
            constructEpisode(episodeFragment);
            item.addEpisode(episodeFragment.lrn());
        }
    }

    /**
     * Builds an LsFeature. A presentation is made whenever one is present, even without a
     * condition, so avails dates can be read. The feature keeps both the full and the short
     * summary, and eth and bsv prices fall back to empty strings.
     */
    private void constructFeature(DeepFeature feature) {
        String featureLRN = feature.lrn();

        String metadataLrn = "";
        DeepFeature.Metadata metadata = feature.metadata();
        if (metadata != null) {
            metadataLrn = metadata.fragments().metaData().lrn();
            LsItem.Metadata metadataItem = new LsItem.Metadata(metadata.fragments().metaData().name(), metadataLrn,
                    metadata.fragments().metaData().marketing_header_text(),
                    metadata.fragments().metaData().marketing_body_text());
            mMetadataDB.put(metadataLrn, metadataItem);
            if (metadata.fragments().metaData().assets() != null && !metadata.fragments().metaData().assets().isEmpty()) {
                handleAssets(JsonParser.parseString(metadata.fragments().metaData().assets()).getAsJsonObject());
            }
        }

        LsItem.Presentation itemPresentation = null;
        DeepFeature.Presentation presentation = feature.presentation();

        if (presentation != null) {
            if (presentation.fragments().presentation().condition() != null) {
                String condition = presentation.fragments().presentation().condition().toString().toLowerCase();
                String url = presentation.fragments().presentation().lrn();
                itemPresentation = new LsItem.Presentation(condition, url);
            } else {
                itemPresentation = new LsItem.Presentation();
            }

            // Avails dates must match the UTC millisecond pattern; a failed parse is logged and
            // leaves that date unset.
            if (presentation.fragments().presentation().avails_open_date() != null) {
                String availsOpen = presentation.fragments().presentation().avails_open_date().toString();
                try {
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = isoFormat.parse(availsOpen);
                    itemPresentation.setAvailsOpenDate(date.getTime());
                } catch (ParseException e) {
                    Log.d("LsAPI", feature.title() + " avails open parse error " + e);
                }
            }

            if (presentation.fragments().presentation().avails_close_date() != null) {
                String availsClose = presentation.fragments().presentation().avails_close_date().toString();
                try {
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = isoFormat.parse(availsClose);
                    itemPresentation.setAvailsCloseDate(date.getTime());
                } catch (ParseException e) {
                    Log.d("LsAPI", feature.title() + " avails close parse error " + e);
                }
            }
        }

        LsFeature item = new LsFeature();
        String shortSummary = feature.short_summary();
        String summary = feature.summary();

        // Any exception, including a missing eth record, leaves the price empty.
        String tokenPrice = "";
        try {
            tokenPrice = feature.eth_metadatum().price().toString();
        } catch (Exception e) {
            //ignore
        }

        String bsvPrice = "";
        try {
            bsvPrice = feature.bsv_metadatum().royalty();
        } catch (Exception e) {
            //ignore
        }

        String acl = feature.acl().rawValue().toLowerCase();
        item.setId(feature.id())
                .setEthMetadatum(tokenPrice)
                .setBsvMetadatum(bsvPrice)
                .setTitle(feature.title())
                .setSummary(summary)
                .addAssociatedChannels(feature.associated_channels())
                .setShortSummary(shortSummary)
                .setLRN(featureLRN)
                .setACL(acl)
                .setMetadataLRN(metadataLrn)
                .setPresentation(itemPresentation);
        for (DeepFeature.Category category : feature.categories()) {
            item.addCategory(category.id(), category.name());
        }
        mItemDB.put(featureLRN, item);
        if (feature.assets() != null && !feature.assets().isEmpty()) {
            handleAssets(JsonParser.parseString(feature.assets()).getAsJsonObject());
        }
    }

    /**
     * Builds an LsEpisode with presentation and avails dates handled as for features, and takes
     * associated channels from its stored parent miniseries and season.
     */
    private void constructEpisode(DeepEpisode episode) {
        String acl = episode.acl().rawValue().toLowerCase();
        String metadataLrn = "";
        DeepEpisode.Metadata metadata = episode.metadata();
        if (metadata != null) {
            metadataLrn = metadata.fragments().metaData().lrn();
            LsItem.Metadata metadataItem = new LsItem.Metadata(metadata.fragments().metaData().name(), metadataLrn,
                    metadata.fragments().metaData().marketing_header_text(),
                    metadata.fragments().metaData().marketing_body_text());
            mMetadataDB.put(metadataLrn, metadataItem);
            if (metadata.fragments().metaData().assets() != null && !metadata.fragments().metaData().assets().isEmpty()) {
                handleAssets(JsonParser.parseString(metadata.fragments().metaData().assets()).getAsJsonObject());
            }
        }

        LsItem.Presentation itemPresentation = null;
        DeepEpisode.Presentation presentation = episode.presentation();

        if (presentation != null) {
            if (presentation.fragments().presentation().condition() != null) {
                String condition = presentation.fragments().presentation().condition().toString().toLowerCase();
                String url = presentation.fragments().presentation().lrn();
                itemPresentation = new LsItem.Presentation(condition, url);
            } else {
                itemPresentation = new LsItem.Presentation();
            }

            if (presentation.fragments().presentation().avails_open_date() != null) {
                String availsOpen = presentation.fragments().presentation().avails_open_date().toString();
                try {
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = isoFormat.parse(availsOpen);
                    itemPresentation.setAvailsOpenDate(date.getTime());
                } catch (ParseException e) {
                    Log.d("LsAPI", episode.title() + " avails open parse error " + e);
                }
            }

            if (presentation.fragments().presentation().avails_close_date() != null) {
                String availsClose = presentation.fragments().presentation().avails_close_date().toString();
                try {
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = isoFormat.parse(availsClose);
                    itemPresentation.setAvailsCloseDate(date.getTime());
                } catch (ParseException e) {
                    Log.d("LsAPI", episode.title() + " avails close parse error " + e);
                }
            }
        }

        LsEpisode item = new LsEpisode();
        String shortSummary = episode.short_summary();
        String summary = episode.summary();
        if (summary != null && summary.length() > SUMMARY_CHAR_LIMIT && shortSummary != null) {
            summary = shortSummary;
        }

        // Empty defaults used when a lookup throws, for example because the episode has no
        // miniseries.
        LsMiniSeries miniSeries = new LsMiniSeries();
        LsSeason season = new LsSeason();
        try {
            miniSeries = LsAPI.getInstance().getMiniseries(episode.associated_miniseries().lrn());
        } catch (Exception e) {
            //Episode wasn't from a miniseries so ignore
        }
        try {
            season = LsAPI.getInstance().getSeason(episode.associated_season().lrn());
        } catch (Exception e) {
            //Episode wasn't from a season so ignore
        }

        item.setId(episode.id())
                .setNumber(episode.number())
                .setSummary(summary)
                .setTitle(episode.title())
                .setLRN(episode.lrn())
                .setACL(acl)
                .addAssociatedChannel(miniSeries.getAssociatedChannel())
                .addAssociatedChannel(season.getAssociatedChannel())
                .setMetadataLRN(metadataLrn)
                .setPresentation(itemPresentation);
        String associatedMiniseries = episode.associated_miniseries() == null ? null : episode.associated_miniseries().lrn();
        String associatedSeason = episode.associated_season() == null ? null : episode.associated_season().lrn();
        // The parent LRNs are stored so queryEpisode can load the parents next.
        if (associatedMiniseries != null && !associatedMiniseries.isEmpty())
            item.addAssociatedMiniseries(associatedMiniseries);
        if (associatedSeason != null && !associatedSeason.isEmpty()) item.addAssociatedSeason(associatedSeason);
        for (DeepEpisode.Category category : episode.categories()) {
            item.addCategory(category.id(), category.name());
        }
        mItemDB.put(item.getLRN(), item);
        if (episode.assets() != null && !episode.assets().isEmpty()) {
            handleAssets(JsonParser.parseString(episode.assets()).getAsJsonObject());
        }
    }

    private void constructStream(DeepStream stream) {
        String streamLRN = stream.lrn();
        String metadataLrn = "";
        DeepStream.Metadata metadata = stream.metadata();

        if (metadata != null) {
            metadataLrn = metadata.fragments().metaData().lrn();
            LsItem.Metadata metadataItem = new LsItem.Metadata(metadata.fragments().metaData().name(), metadataLrn,
                    metadata.fragments().metaData().marketing_header_text(),
                    metadata.fragments().metaData().marketing_body_text());
            mMetadataDB.put(metadataLrn, metadataItem);
            if (metadata.fragments().metaData().assets() != null && !metadata.fragments().metaData().assets().isEmpty()) {
                handleAssets(JsonParser.parseString(metadata.fragments().metaData().assets()).getAsJsonObject());
            }
        }

        LsItem.Presentation itemPresentation = null;
        DeepStream.Presentation presentation = stream.presentation();

        // Unlike features, a stream without a condition gets no presentation and therefore no
        // avails dates.
        if (presentation != null && presentation.fragments().presentation().condition() != null) {
            String condition = presentation.fragments().presentation().condition().toString().toLowerCase();
            String url = presentation.fragments().presentation().lrn();
            itemPresentation = new LsItem.Presentation(condition, url);

            if (presentation.fragments().presentation().avails_open_date() != null) {
                String availsOpen = presentation.fragments().presentation().avails_open_date().toString();
                try {
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = isoFormat.parse(availsOpen);
                    itemPresentation.setAvailsOpenDate(date.getTime());
                } catch (ParseException e) {
                    Log.d("LsAPI", stream.title() + " avails open parse error " + e);
                }
            }

            if (presentation.fragments().presentation().avails_close_date() != null) {
                String availsClose = presentation.fragments().presentation().avails_close_date().toString();
                try {
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = isoFormat.parse(availsClose);
                    itemPresentation.setAvailsCloseDate(date.getTime());
                } catch (ParseException e) {
                    Log.d("LsAPI", stream.title() + " avails close parse error " + e);
                }
            }
        }

        LsStream item = new LsStream();
        String shortSummary = stream.short_summary();
        String summary = stream.summary();
        if (summary != null && summary.length() > SUMMARY_CHAR_LIMIT && shortSummary != null) {
            summary = shortSummary;
        }
        String acl = stream.acl().rawValue().toLowerCase();
        item.setId(stream.id())
                .setType(stream.type().rawValue().toLowerCase())
                .setTitle(stream.title())
                .setSummary(summary)
                .setLRN(streamLRN)
                .setACL(acl)
                .setMetadataLRN(metadataLrn)
                .setPresentation(itemPresentation)
                .addAssociatedChannels(stream.associated_channels(), "stream");

        for (DeepStream.Category category : stream.categories()) {
            item.addCategory(category.id(), category.name());
        }
        mItemDB.put(item.getLRN(), item);
        // Assets are applied before the guide, so item.getLink() below already holds the stream's
        // video URL.
        if (stream.assets() != null && !stream.assets().isEmpty()) {
            handleAssets(JsonParser.parseString(stream.assets()).getAsJsonObject());
        }

        DeepStream.Program_guide programGuide = stream.program_guide();
        if (programGuide != null) {
            List<ProgramGuide.Item> guideItems = programGuide.fragments().programGuide().items();
            if (guideItems != null) {
                String guideLrn = programGuide.fragments().programGuide().lrn();

                List<ProgramGuide.Channel> channels = programGuide.fragments().programGuide().channels();
                String banner = "";
                String logo = "";
                // Only the first guide channel's assets supply the banner and logo.
                if (channels != null && !channels.isEmpty() && channels.get(0).assets() != null && !channels.get(0).assets().isEmpty()) {
                    // Only the first channel's assets supply the banner and logo, and the assets
                    // string, when present, must parse as a JSON object.
                    Pair<String, String> images = extractChannelLogo(JsonParser.parseString(channels.get(0).assets()).getAsJsonObject());
                    banner = images.first;
                    logo = images.second;
                }

                // An existing guide with this LRN is reused, so items are added to it again on
                // each call.
                LsProgramGuide lsProgramGuide = mProgramGuideManager.getProgramGuide(guideLrn);
                if (lsProgramGuide == null) {
                    lsProgramGuide = new LsProgramGuide();
                    lsProgramGuide.setLRN(guideLrn);
                    lsProgramGuide.setLinearStreamLrn(item.getLRN());
                }
                for (ProgramGuide.Item guideItem : guideItems) {
                    String typeName = guideItem.__typename();
                    switch (typeName) {
                        case "ProgramGuideFeatureItem":
                            DeepFeature feature = guideItem.fragments().ePGFeature().feature().fragments().deepFeature();
                            String featureLRN = feature.lrn();
                            constructFeature(feature);
                            LsFeature lsFeature = getFeature(featureLRN);
                            // A feature entry takes the stream's link, the channel logo and, when
                            // it has no banner, the channel banner. The availability test needs a
                            // presentation.
                            if (lsFeature.getPresentation() != null && !new Date(lsFeature.getPresentation().getAvailsCloseDate()).before(new Date())) {
                                //Only add the feature to the guide if its availability has not closed yet
                                lsFeature.setLink(item.getLink());
                                lsFeature.setIsProgramGuideItem(true);
                                lsFeature.setProgramGuideLrn(guideLrn);
                                lsFeature.setLogo(logo);
                                if (lsFeature.getBanner() == null || lsFeature.getBanner().isEmpty())
                                    lsFeature.setBanner(banner);

                                lsProgramGuide.addItem(featureLRN);
                            }
                            break;
                        case "ProgramGuideEpisodeItem":
                            DeepEpisode episode = guideItem.fragments().ePGEpisode().episode().fragments().deepEpisode();
                            String episodeLRN = episode.lrn();
                            constructEpisode(episode);
                            LsEpisode lsEpisode = getEpisode(episodeLRN);
                            if (lsEpisode.getPresentation() != null && !new Date(lsEpisode.getPresentation().getAvailsCloseDate()).before(new Date())) {
                                //Only add the episode to the guide if its availability has not closed yet
                                lsEpisode.setLink(item.getLink());
                                lsEpisode.setIsProgramGuideItem(true);
                                lsEpisode.setProgramGuideLrn(guideLrn);
                                lsEpisode.setLogo(logo);
                                if (lsEpisode.getBanner() == null || lsEpisode.getBanner().isEmpty())
                                    lsEpisode.setBanner(banner);

                                lsProgramGuide.addItem(episodeLRN);
                            }
                            break;
                    }
                }
                // Registered under the stream's LRN, which getProgramGuide later looks up.
                mProgramGuideManager.addProgramGuide(stream.lrn(), lsProgramGuide);
                item.setProgramGuideLrn(guideLrn);
            }
        }
    }

    /**
     * Reads banner and logo URLs from a channel asset manifest shaped {"value":{"images":[...]}}.
     * If any image's owner LRN lacks "channel", it returns two empty strings at once. When a hint
     * repeats, the last URL wins.
     */
    private Pair<String, String> extractChannelLogo(JsonObject manifest) {
        JsonArray images = manifest.getAsJsonObject("value").getAsJsonArray("images");
        String banner = "";
        String logo = "";
        if (images != null) {
            for (JsonElement image : images) {
                JsonObject jsonImage = image.getAsJsonObject();
                if (!jsonImage.get("owner_lrn").getAsString().contains("channel")) {
                    return new Pair<>("", "");
                }
                String url = jsonImage.get("url").getAsString();
                String hint = jsonImage.get("hint").getAsString();
                if (hint.equals("banner")) {
                    banner = url;
                }
                if (hint.equals("logo")) {
                    logo = url;
                }
            }
        }
        return new Pair<>(banner, logo);
    }

    /**
     * Applies an asset manifest shaped {"value":{"videos":[...],"images":[...],"documents":[...]}}
     * to items already in the stores, found by each entry's owner LRN. Videos set hint, link and
     * duration. Images set logo, banner and background by hint and width. Documents with an rss
     * hint add parsed feeds to miniseries. Owners not yet stored are skipped, so callers run this
     * after storing.
     */
    private void handleAssets(JsonObject articlesResponseInJson) {
        JsonArray videosJsonArr       = articlesResponseInJson.getAsJsonObject("value").getAsJsonArray("videos");
        JsonArray imagesJsonArr       = articlesResponseInJson.getAsJsonObject("value").getAsJsonArray("images");
        JsonArray documentsJsonArr    = articlesResponseInJson.getAsJsonObject("value").getAsJsonArray("documents");

        if(videosJsonArr != null) {
            for (JsonElement assetObjectJsonElem : videosJsonArr) {
                JsonObject  assetObjectJson = assetObjectJsonElem.getAsJsonObject();

                String ownerLrn = "";
                String link = "";
                String hint = "";
                Double duration = null;

                // Missing fields leave empty strings. An empty owner LRN classifies as null, and
                // that entry is skipped.
                try {
                    ownerLrn = assetObjectJson.get("owner_lrn").getAsString();
                    link = assetObjectJson.get("url").getAsString();
                    hint = assetObjectJson.get("hint").getAsString();
                } catch (Exception e) {
                }

                if (assetObjectJson.get("duration") != null) {
                    duration = assetObjectJson.get("duration").getAsDouble();
                }

                CONTENT_TYPE contentType = convertLrnToType(ownerLrn);
                if (contentType == null) continue;

                switch (contentType) {
                    case STREAM:
                        LsStream stream = getStream(ownerLrn);

                        // continue here moves on to the next video, not just out of the switch.
                        if (stream == null)
                            continue;

                        stream.setHint(hint);
                        stream.setLink(link);

                        break;
                    case EPISODE:
                        LsEpisode episode = getEpisode(ownerLrn);

                        if (episode == null)
                            continue;

                        episode.setHint(hint);
                        episode.setLink(link);
                        if (duration != null) {
                            episode.setDuration(duration);
                        }
                        break;
                    case FEATURE:
                        LsFeature feature = getFeature(ownerLrn);

                        if (feature == null)
                            continue;

                        feature.setHint(hint);
                        feature.setLink(link);
                        if (duration != null) {
                            feature.setDuration(duration);
                        }
                        break;
                    default: //Not relevant
                        break;
                }
            }
        }

        if(imagesJsonArr != null) {
            // Width of the first non-logo image seen for each owner in this call, compared with
            // that owner's later images.
            Map<String, Integer> hashMap = new HashMap<>();

            for (JsonElement assetObjectJsonElem : imagesJsonArr) {
                JsonObject  assetObjectJson = assetObjectJsonElem.getAsJsonObject();

                String ownerLrn = "";
                String link = "";
                String hint = "";
                int startJ = 0;

                try {
                    ownerLrn = assetObjectJson.get("owner_lrn").getAsString();
                    link = assetObjectJson.get("url").getAsString();
                    hint = assetObjectJson.get("hint").getAsString();

                    // Only these hints mark an image for the item kinds below; channels,
                    // categories and metadata accept any hint.
                    boolean toProcess = (hint.contains("banner") ||
                            hint.contains("thumbnail") ||
                            hint.contains("background") ||
                            hint.contains("logo") ||
                            hint.contains("still"));

                    if (toProcess)
                        startJ = 1;
                }catch (Exception e){}

                int width = 0;

                if (assetObjectJson.get("width") != null) {
                    width = assetObjectJson.get("width").getAsInt();
                }

                CONTENT_TYPE contentType = convertLrnToType(ownerLrn);
                if (contentType == null) continue;

                switch (contentType) {
                    case SERIES:
                        LsSeries series = getSeries(ownerLrn);
                        if(series != null && startJ == 1) {
                            if (hint.equals("logo")) {
                                series.setLogo(link);
                            } else {
                                // The first image is used as both banner and background. A later
                                // image wider than the first becomes the background; otherwise it
                                // becomes the banner. Example: 1920 then 640, or 640 then 1920,
                                // both give banner 640 and background 1920.
                                if (hashMap.get(ownerLrn) == null) {
                                    series.setBanner(link);
                                    series.setBackground(link);
                                    hashMap.put(ownerLrn, width);
                                } else {
                                    int keyWidth = hashMap.get(ownerLrn);

                                    if (keyWidth < width) {
                                        series.setBackground(link);
                                    } else {
                                        series.setBanner(link);
                                    }
                                }
                            }
                        }
                        break;
                    case MINISERIES:
                        LsMiniSeries miniseries = getMiniseries(ownerLrn);
                        if(miniseries != null && startJ == 1) {
                            if (hint.equals("logo")) {
                                miniseries.setLogo(link);
                            } else {
                                if (hashMap.get(ownerLrn) == null) {
                                    miniseries.setBanner(link);
                                    miniseries.setBackground(link);
                                    hashMap.put(ownerLrn, width);
                                } else {
                                    int keyWidth = hashMap.get(ownerLrn);

                                    if (keyWidth < width) {
                                        miniseries.setBackground(link);
                                    } else {
                                        miniseries.setBanner(link);
                                    }
                                }
                            }
                        }
                        break;
                    case SEASON:
                        LsSeason season = getSeason(ownerLrn);
                        if(season != null && startJ == 1) {
                            if (hint.equals("logo")) {
                                season.setLogo(link);
                            } else {
                                if (hashMap.get(ownerLrn) == null) {
                                    season.setBanner(link);
                                    season.setBackground(link);
                                    hashMap.put(ownerLrn, width);
                                } else {
                                    int keyWidth = hashMap.get(ownerLrn);

                                    if (keyWidth < width) {
                                        season.setBackground(link);
                                    } else {
                                        season.setBanner(link);
                                    }
                                }
                            }
                        }
                        break;
                    case FEATURE:
                        LsFeature feature = getFeature(ownerLrn);
                        if(feature != null && startJ == 1) {
                            if (hint.equals("logo")) {
                                feature.setLogo(link);
                            } else {
                                if (hashMap.get(ownerLrn) == null) {
                                    feature.setBanner(link);
                                    feature.setBackground(link);
                                    hashMap.put(ownerLrn, width);
                                } else {

                                    int keyWidth = hashMap.get(ownerLrn);

                                    if (keyWidth < width) {
                                        feature.setBackground(link);
                                    } else {
                                        feature.setBanner(link);
                                    }

                                }
                            }
                        }
                        break;
                    case STREAM:
                        LsStream stream = getStream(ownerLrn);
                        if(stream != null && startJ == 1) {
                            if (hint.equals("logo")) {
                                stream.setLogo(link);
                            } else {
                                if (hashMap.get(ownerLrn) == null) {
                                    stream.setBanner(link);
                                    stream.setBackground(link);
                                    hashMap.put(ownerLrn, width);
                                } else {
                                    int keyWidth = hashMap.get(ownerLrn);

                                    if (keyWidth < width) {
                                        stream.setBackground(link);
                                    } else {
                                        stream.setBanner(link);
                                    }
                                }
                            }
                        }
                        break;
                    case EPISODE:
                        LsEpisode episode = getEpisode(ownerLrn);
                        if(episode != null && startJ == 1) {
                            if (hint.equals("logo")) {
                                episode.setLogo(link);
                            } else {
                                if (hashMap.get(ownerLrn) == null) {
                                    episode.setBanner(link);
                                    episode.setBackground(link);
                                    hashMap.put(ownerLrn, width);
                                } else {
                                    int keyWidth = hashMap.get(ownerLrn);

                                    if (keyWidth < width) {
                                        episode.setBackground(link);
                                    } else {
                                        // Episodes differ: a later image exactly as wide as the
                                        // first changes neither field.
                                        if (keyWidth > width) {
                                            episode.setBanner(link);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    // Plain and eth metadata take the image as background whatever its hint.
                    case METADATA:
                    case ETH_METADATA:
                        LsItem.Metadata metadata = mMetadataDB.get(ownerLrn);
                        if (metadata != null) {
                            metadata.setBackground(link);
                        }
                        break;
                    case CHANNEL:
                        LsChannel channel = getChannel(ownerLrn);
                        if(channel == null)
                            break;

                        // Channel hints must match exactly; other hints are ignored, yet the
                        // channel is still stored again.
                        switch (hint) {
                            case "logo":
                                channel.setLogo(link);
                                break;
                            case "avatar":
                                channel.setAvatar(link);
                                break;
                            case "banner":
                                channel.setBanner(link);
                                break;
                            case "background":
                                channel.setBackground(link);
                                break;
                        }

                        mItemDB.put(channel.getLRN(), channel);
                        break;
                    case CATEGORY:
                        LsCategory category = mItemDB.getCategory(ownerLrn);
                        if(category == null)
                            break;

                        switch (hint) {
                            case "banner":
                                category.setBanner(link);
                                break;
                            case "logo":
                            // For categories, an avatar hint also sets the logo.
                            case "avatar":
                                category.setLogo(link);
                                break;
                            case "background":
                                category.setBackground(link);
                                break;
                        }

                        mItemDB.putCategory(category.getLRN(), category);
                        break;
                    default: //Not relevant
                        break;
                }
            }
        }

        if(documentsJsonArr != null) {


            for (JsonElement assetObjectJsonElem : documentsJsonArr) {
                JsonObject  assetObjectJson = assetObjectJsonElem.getAsJsonObject();

                // Document fields are read without a guard, so each one must be present.
                String ownerLrn = assetObjectJson.get("owner_lrn").getAsString();
                String hint = assetObjectJson.get("hint").getAsString();
                String docLrn = assetObjectJson.get("lrn").getAsString();
                String link = assetObjectJson.get("url").getAsString();

                CONTENT_TYPE contentType = convertLrnToType(ownerLrn);

                // Only miniseries documents carry RSS feeds
                if (contentType == CONTENT_TYPE.MINISERIES) {
                    LsMiniSeries miniseries = getMiniseries(ownerLrn);
                    if(miniseries == null)
                        continue;

                    LsChannel parent = getChannel(miniseries.getAssociatedChannel());

                    if (hint.contains("rss") ) {
                        LsFeed feed = new LsFeed();
                        // Premium is true when lockAccess finds the miniseries locked for the
                        // current user.
                        feed.setChannelId(parent == null ? "" : parent.getLRN())
                                .setParent(miniseries)
                                .setLink(link)
                                .setLRN(docLrn)
                                .setPremium(lockAccess(miniseries));

                        try {
                            // The parser fills the feed; after a read or parse failure the feed is
                            // not added to the miniseries.
                            RSSParser rssParser = new RSSParser(feed, parent);
                            feed = (LsFeed) rssParser.parse();
                            miniseries.addFeed(feed);
                        } catch (IOException | XmlPullParserException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts how many of the given kinds have at least one entry, giving 0 to 7. For example, 3
     * series, 0 episodes and 2 streams give 2.
     */
    private int getTypeCount(int NUM_SERIES, int NUM_MINI, int NUM_SEASONS, int NUM_FEATURES, int NUM_STREAMS, int NUM_EPISODES, int NUM_VARIANTS) {
        int count = 0;

        if(NUM_SERIES > 0) {
            count++;
        }

        if(NUM_MINI > 0) {
            count++;
        }

        if(NUM_EPISODES > 0) {
            count++;
        }

        if(NUM_VARIANTS > 0) {
            count++;
        }

        if(NUM_SEASONS > 0) {
            count++;
        }

        if(NUM_STREAMS > 0) {
            count++;
        }

        if(NUM_FEATURES > 0) {
            count++;
        }

        return count;
    }

    /**
     * Posts a payment request with the user LRN, email, product LRN and the fixed processor bsv,
     * signed with jwt without running auth. A 2xx body is parsed with Gson into PaymentResponse
     * and passed to listener. A non-2xx status or a body read error gives an error, so listener
     * must not be null.
     */
    public void makePaymentRequest(String userLrn, String userEmail, String productLrn, LsNetworkListenerWithResponse listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_lrn", userLrn);
            jsonObject.put("user_email", userEmail);
            jsonObject.put("product_lrn", productLrn);
            jsonObject.put("processor","bsv");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final MediaType JSON = MediaType.get("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(jsonObject.toString(), JSON);

        final Request request = new Request.Builder()
                .url("https://payments.example/payments")
                .addHeader("Authorization", "Bearer " + jwt)
                .post(body)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if(response.isSuccessful()) {
                    try {
                        String resObj = response.body().string();
                        Gson gson = new Gson();
                        PaymentResponse paymentResponse = gson.fromJson(resObj, PaymentResponse.class);

                        listener.onResponseSuccess(paymentResponse);
                    } catch (IOException e) {
                        listener.onResponseError("");
                    }

                } else {
                    listener.onResponseError("");
                }

            }
        });

    }

    //Public methods for the dynamic playlists
    public static String AllChannelsPlayListLrn() {
        // Same value as ALL_CHANNELS_PLAYLIST_LRN. Each getter below likewise returns the value of
        // one of the private playlist constants.
        return "lrn:12core:media:content:playlist:203841e1-b61a-4286-8c85-58035b9896a8";
    }

    public static String FeaturedChannelsPlaylistLrn() {
        return "lrn:12core:media:content:playlist:bbe41e64-c349-42f0-aeb6-8e7bcd07ddf4";
    }

    public static String FeaturedVideosPlaylistLrn() {
        return "lrn:12core:media:content:playlist:1ec0d7cd-a583-4e5e-8fc9-583e808ed02c";
    }

    public static String HomeFeaturedPlaylistLrn() {
        return "lrn:12core:media:content:playlist:466ea671-bdb8-429b-9041-0dc386011bea";
    }

    public static String HomePlaylistLrn() {
        return "lrn:12core:media:content:playlist:9b1d05d9-fe49-4a95-88f0-935f41e6d549";
    }

    public static String LiveTVPlaylistLrn() {
        // Same value as LIVE_TV_PLAYLIST_LRN and as the last LRN in allContentQueries;
        // getDefaultChannelPlaylist reads it.
        return "lrn:12core:media:content:playlist:eb8208c6-6dc7-419c-8698-331ea5e002cf";
    }

    public static String NewReleasesPlaylistLrn() {
        return "lrn:12core:media:content:playlist:19339bf1-7d2c-4d04-8e38-02749db950db";
    }

    public static String ShortFilmsPlaylistLrn() {
        return "lrn:12core:media:content:playlist:9f016a03-d8d7-4f5a-b8ae-06a1800073c4";
    }

    public static String SuggestedVideosPlaylistLrn() {
        return "lrn:12core:media:content:playlist:7e78a3a9-6df2-47c4-aa0a-352d60649091";
    }

    public static String Onnit6LifestylePlaylistLrn() {
        return "lrn:12core:media:content:playlist:7138eb88-f61e-4e16-97f3-948ee9c59d61";
    }
}
