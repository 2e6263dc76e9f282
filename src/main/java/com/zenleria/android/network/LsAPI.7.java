package com.zenleria.android.network;
import android.util.Log;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.ApolloSubscriptionCall;
import com.apollographql.apollo.api.CustomTypeAdapter;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.internal.subscription.SubscriptionManager;
import com.apollographql.apollo.request.RequestHeaders;
import com.apollographql.apollo.subscription.SubscriptionConnectionParams;
import com.apollographql.apollo.subscription.WebSocketSubscriptionTransport;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.network.model.LsBsvMetadata;
import com.zenleria.android.network.model.LsContentDB;
import com.zenleria.android.network.model.LsEthMetadata;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsMessage;
import com.zenleria.android.network.model.LsPlayhead;
import com.zenleria.android.network.model.LsWatchSession;
import com.zenleria.android.network.model.User;
import com.zenleria.api.CreateMessageATVMutation;
import com.zenleria.api_rt.MessagesATVSubscription;
import com.zenleria.api_staging.CreateWatchSessionMutation;
import com.zenleria.api_staging.GetWatchSessionQuery;
import com.zenleria.api_staging.type.ENUM_WATCHSESSION_STATE;
import com.zenleria.mhq_content.BSVMetadataATVQuery;
import com.zenleria.mhq_content.EthMetadataATVQuery;
import com.zenleria.mhq_content.VariantCollectionsATVQuery;
import com.zenleria.mhq_content.fragment.DeepBSVMetadata;
import com.zenleria.mhq_content.fragment.DeepEthMetadata;
import com.zenleria.mhq_content.fragment.DeepFeature;
import com.zenleria.mhq_content.fragment.DeepStream;
import com.zenleria.mhq_content.fragment.DeepVariantCollection;
import com.zenleria.mhq_content.fragment.VariantDetails;

import io.opentracing.Span;
import io.opentracing.util.GlobalTracer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.jetbrains.annotations.NotNull;

/**
 * Client for the app's GraphQL backends: apiApolloClient serves watch sessions and messages,
 * contentApolloClient serves content metadata, and a separate client is built per chat
 * subscription. Results land in the in-memory maps below and completion is signalled through
 * LsNetworkListener callbacks.
 */
public class LsAPI {
    /**
     * Passed to each chat subscription client to handle the JSON custom scalar.
     */
    CustomTypeAdapter<String> JSONAdapter;

    /**
     * Picks the staging or production chat endpoints in subscribeToChat.
     */
    private boolean USE_STAGING;

    private ApolloClient apiApolloClient;
    private ApolloClient contentApolloClient;
    private String jwt;

    private OkHttpClient okHttpClient;

    /* LsContentDB holds metadata keyed by lrn */
    private LsContentDB mItemDB;

    /* variant collection lrn -> lrn of the item chosen from it */
    private Map<String, String> selectedVariants;

    /**
     * Playheads keyed by their own lrn; setPlayhead replaces any earlier entry.
     */
    private Map<String, LsPlayhead> playheads;

    /**
     * Watch sessions keyed by content lrn; createMessage and subscribeToChat do nothing for
     * content without an entry here.
     */
    private Map<String, LsWatchSession> watchSessions;

    /**
     * Chat listeners per content lrn, called for each newly received message.
     */
    private Map<String, List<LsChatListener>> chatListeners;

    /**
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
        ComponentPlaylistCategory,
    }

    /**
     * Fetches BSV metadata for one lrn and stores it in mItemDB under that lrn before notifying
     * the listener.
     */
    private void queryBSVMetadata(final String lrn, final
                                  LsNetworkListener listener) {
        // The request is built inside the auth callback so the bearer header uses the jwt current
        // at that moment.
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
                        // A response without data still reports success, so a listener cannot tell
                        // "stored" from "nothing found" and has to look up the lrn in mItemDB
                        // itself.
                        if (response.getData() == null) {
                            if (listener != null)
                                listener.onResponseSuccess();
                            return;
                        }

                        BSVMetadataATVQuery.Data
                                data = response.getData();

                        // Metadata is stored only when the record exists; otherwise any earlier
                        // entry under this lrn is left in place.
                        if (data.bsvMetadatum() != null) {
                            DeepBSVMetadata bsv =
                                    data.bsvMetadatum().fragments().deepBSVMetadata();

                            LsBsvMetadata bsvMetadata = new LsBsvMetadata();
                            bsvMetadata.setImage(bsv.image_url());
                            bsvMetadata.setName(bsv.title());
                            bsvMetadata.setDescription(bsv.short_summary());
                            bsvMetadata.setContentUrl(bsv.content_url());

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
     * Fetches ETH metadata for one lrn and stores it in mItemDB under that lrn before notifying
     * the listener.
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
     * Runs a variant collection query with the given where filter and, for each accessible
     * collection not yet resolved, picks one item into selectedVariants.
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
                        // The span is finished first so that it closes on every response,
                        // including those without data.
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
                            // A collection that already has a selection is skipped, so the first
                            // choice stays fixed across later queries and is never replaced.
                            if (selectedVariants.containsKey(variant.lrn()))
                                continue;
                            // checkACLLevel receives the lowercased raw ACL value of the
                            // collection; item-level ACLs are checked separately through
                            // lockAccess.
                            if (checkACLLevel(variant.acl().rawValue().toLowerCase())) {
                                // the first accessible feature or stream becomes the selected variant
                                String lrn = "";
                                for (DeepVariantCollection.Item item : variant.items()) {
                                    VariantDetails details = item.fragments()
                                            .variantDetails();

                                    // The enum lookup needs the constant names to match the
                                    // server's __typename strings exactly; valueOf throws
                                    // IllegalArgumentException for a typename with no constant, so
                                    // a new item type needs a new DynamicType entry.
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

                                            // lockAccess comes before the isEmpty test in the &&,
                                            // so it is evaluated for every feature even after one
                                            // has been chosen; only the first unlocked feature
                                            // gets its lrn recorded and constructFeature called.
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
                                            // Same rule as for features: lockAccess runs for every
                                            // stream, but only the first unlocked feature or
                                            // stream in item order is constructed and selected.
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
                                // A collection with no unlocked feature or stream records nothing,
                                // so the next query looks at it again.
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
     * Posts a chat message into the watch session cached for this content; call getWatchSession
     * first, because without a cached session nothing is sent.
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
                    // The sender is the logged-in user's numeric id as a string.
                    String from = Integer.toString(loggedInUser.getId());

                    // context_lrn is the watch session lrn, the same value subscribeToChat filters
                    // on, so sent messages appear in that subscription.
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

    public ArrayList<LsMessage> getMessages(String contentLrn) {
        // Copying the session's LinkedHashMap values keeps messages in arrival order, and the
        // returned list is separate from the map.
        if (watchSessions.containsKey(contentLrn)) {
            LsWatchSession watchSession = watchSessions.get(contentLrn);
            if (watchSession != null)
                return new ArrayList<>(watchSession.getMessages().values());
        }
        // Unknown content or a null session yields an empty list, never null.
        return new ArrayList<>();
    }

    /**
     * Listeners accumulate, so adding the same listener twice makes it fire twice per message.
     */
    public void addChatListener(String contentLrn, LsChatListener listener) {
        List<LsChatListener> contentListeners = chatListeners.get(contentLrn);
        if (contentListeners == null)
            contentListeners = new ArrayList<>();
        contentListeners.add(listener);
        // Putting the list back is needed when it was newly created above.
        chatListeners.put(contentLrn, contentListeners);
    }

    /**
     * Drops every listener for this content at once.
     */
    public void removeChatListeners(String contentLrn) {
        chatListeners.remove(contentLrn);
    }

    /**
     * One SubscriptionManager per subscribeToChat call, kept so unsubscribeFromChat can stop them
     * all.
     */
    private ArrayList<SubscriptionManager> subscriptions;

    /**
     * Opens a live message subscription for the content's cached watch session; incoming messages
     * are added to the session and passed to the chat listeners. Call getWatchSession first.
     */
    public void subscribeToChat(final String contentLrn) {
        // Display format for message times, e.g. 15:07 becomes "3:07PM".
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
                // These headers go into the subscription connection params, which the WebSocket
                // transport sends during connection setup, not as per-request HTTP headers.
                headerMap.put("Connection", "keep-alive");
                SubscriptionConnectionParams params = new SubscriptionConnectionParams();
                params.putAll(headerMap);
                // A new ApolloClient is built on every call, so each subscription has its own
                // SubscriptionManager.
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
                                                // WebSockets are opened through the shared
                                                // okHttpClient, so they use its settings.
                                                return okHttpClient.newWebSocket(
                                                        request,
                                                        webSocketListener);
                                            }
                                        }));

                        builder = builder.okHttpClient(okHttpClient);
                final ApolloClient apolloClient = builder.build();

                subscriptions.add(apolloClient.getSubscriptionManager());
                apolloClient.enableSubscriptions();
                apolloClient.addOnSubscriptionManagerStateChangeListener((oldState, newState) -> {
                    Log.d("LsAPI", "on subscription manager state change " + newState);
                });

                // The filter limits the stream to messages whose context_lrn is this watch
                // session's lrn.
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

                            // Placeholder sender name and empty avatar URL are used when the
                            // message has no sender.
                            String from = "User Name";
                            if (message.from() != null) {
                                from = message.from().username();
                            }
                            String timestampStr = message.created_at().toString();
                            String profileImgUrl = "";
                            if (message.from() != null) {
                                profileImgUrl = message.from().default_avatar_url();
                            }
                            // Server timestamps are parsed as UTC with millisecond precision and a
                            // literal Z; a string in another shape fails the parse and is shown
                            // unchanged.
                            SimpleDateFormat instatFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            instatFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            try {
                                Date date = instatFormat.parse(timestampStr);
                                // The parsed time is displayed in the device's default time zone.
                                dateFormat.setTimeZone(TimeZone.getDefault());
                                timestampStr = dateFormat.format(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String body = message.body();
                            LsMessage m = new LsMessage(lrn, from, timestampStr, profileImgUrl, body);
                            LinkedHashMap<String, LsMessage> messageMap = watchSessions.get(contentLrn).getMessages();
                            // Messages are deduplicated by lrn, so one seen before is neither
                            // added again nor reported to listeners.
                            if (!messageMap.containsKey(m.getLrn())) {
                                watchSessions.get(contentLrn).addMessage(m);
                                for (LsChatListener listener : chatListeners.get(contentLrn)) {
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
     * Stops every subscription manager started by subscribeToChat, not just one per content.
     */
    public void unsubscribeFromChat() {
        for (SubscriptionManager subscriptionManager : subscriptions)
            subscriptionManager.stop();
    }

    /**
     * Creates a watch session for the content and caches it; the listener gets success on a usable
     * result and onResponseError("") otherwise.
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
                                // Both the data and the createWatchSession payload must be
                                // present; otherwise the listener gets an empty error string.
                                if (response.getData() != null && response.getData().createWatchSession() != null) {
                                    String id = response.getData().createWatchSession().watchSession().id();
                                    String lrn = response.getData().createWatchSession().watchSession().lrn();
                                    // This local hides the parameter, so the session is cached
                                    // under the content lrn the server returned.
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
     * Looks up the watch session for the content and caches it, or creates one when none exists;
     * the listener fires once either way.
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
                        // Unlike the metadata queries, a response without data is reported as an
                        // error.
                        if (response.getData() == null) {
                            if (listener != null)
                                listener.onResponseError("");
                            return;
                        }

                        List<GetWatchSessionQuery.WatchSession> watchSessions = response.getData().watchSessions();
                        if (watchSessions == null || watchSessions.size() == 0) {
                            // The listener is passed on, so it fires from createWatchSession and
                            // not here.
                            createWatchSession(contentLrn, listener);
                        } else {
                            // Only the first returned session is used; on this path the session
                            // state is not set.
                            GetWatchSessionQuery.WatchSession ws = watchSessions.get(0);
                            String id = ws.id();
                            String lrn = ws.lrn();
                            LsWatchSession watchSession = new LsWatchSession(id, lrn, contentLrn);
                            // LsAPI.this is needed because the local list named watchSessions
                            // hides the field.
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
     * Returns a copy, so changes to the list do not touch the stored playheads.
     */
    public ArrayList<LsPlayhead> getPlayheads() {
        return new ArrayList<>(playheads.values());
    }
}
