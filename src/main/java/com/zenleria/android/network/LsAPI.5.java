package com.zenleria.android.network;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.request.RequestHeaders;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsContentDB;
import com.zenleria.api.FollowingsATVQuery;
import com.zenleria.mhq_content.ChannelsATVQuery;
import com.zenleria.mhq_content.SeriesATVQuery;
import com.zenleria.mhq_content.ShallowChannelsATVQuery;
import com.zenleria.mhq_content.fragment.DeepChannel;
import com.zenleria.mhq_content.fragment.DeepSeries;
import com.zenleria.mhq_content.fragment.ShallowChannel;

import io.opentracing.Span;
import io.opentracing.util.GlobalTracer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs GraphQL queries through two Apollo clients and merges the results into mItemDB, keyed by
 * LRN. Followings come from apiApolloClient; channels, series and other content come from
 * contentApolloClient. Every query first goes through auth and sends jwt as a Bearer token.
 */
public class LsAPI {
    private ApolloClient apiApolloClient;
    private ApolloClient contentApolloClient;
    private String jwt;
    private LsContentDB mItemDB;
    private Set<String> playlists;

    /**
     * Content kinds an LRN can map to through convertLrnToType. queryPlaylistItems batches only
     * SERIES, MINISERIES, SEASON, FEATURE, STREAM, EPISODE and VARIANT; other kinds are left out
     * of its queries.
     */
    public enum CONTENT_TYPE {
        CHANNEL, PLAYLIST, RSS_FEED,
        SERIES, MINISERIES, FEATURE, STREAM, SEASON, EPISODE,
        CATEGORY, METADATA, ETH_METADATA, BSV_METADATA,
        VARIANT, PROGRAM_GUIDE
    }

    /**
     * Fetches the content items of a list of playlists.
     * @param playlists playlist LRNs whose content is fetched
     * @param listener networking delegate
     */
    private void queryPlaylistItems(final ArrayList<String> playlists, final LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                // Each payload starts as "{ lrn_in: [", which is 11 characters. whereHelper and
                // completeUnfinishedWhere rely on that length to tell an empty clause from one
                // already holding LRNs.
                StringBuilder where_payload_series = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_miniseries = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_seasons = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_features = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_streams = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_episodes = new StringBuilder("{ lrn_in: [");
                StringBuilder where_payload_variants = new StringBuilder("{ lrn_in: [");
                // Each list collects the finished where clauses of one kind, and each entry
                // becomes one query.
                List<String> where_series = new ArrayList<>();
                List<String> where_miniseries = new ArrayList<>();
                List<String> where_seasons = new ArrayList<>();
                List<String> where_features = new ArrayList<>();
                List<String> where_streams = new ArrayList<>();
                List<String> where_episodes = new ArrayList<>();
                List<String> where_variants = new ArrayList<>();
                // Per-kind count of LRNs in the open payload, from 0 to 18. whereHelper returns 0
                // once a payload has been closed.
                int series_count = 0;
                int miniseries_count = 0;
                int seasons_count = 0;
                int features_count = 0;
                int streams_count = 0;
                int episodes_count = 0;
                int variants_count = 0;
                for (String playlist : playlists) {
                    for (String curItem : getPlaylist(playlist).getContent()) {
                        // Nested playlist LRNs are skipped, so only the direct content of each
                        // listed playlist is fetched.
                        if (curItem.contains("playlist")) {
                            continue;
                        } else {
                            CONTENT_TYPE type = convertLrnToType(curItem);
                            // Kinds outside the seven cases below fall through with no effect.
                            switch (type) {
                                case SERIES: {
                                    series_count = whereHelper(curItem, series_count, where_payload_series, where_series);
                                    if (series_count == 0) {
                                        // whereHelper has already stored this payload's text in
                                        // the list, so a fresh builder is needed; appending to the
                                        // old one would extend a clause that is already closed.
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
                // Closes the last partial clause of each kind. With 40 series LRNs, the loop
                // closes two clauses of 19 and this call adds a third holding 2.
                completeUnfinishedWhere(where_payload_series, where_series);
                completeUnfinishedWhere(where_payload_miniseries, where_miniseries);
                completeUnfinishedWhere(where_payload_seasons, where_seasons);
                completeUnfinishedWhere(where_payload_features, where_features);
                completeUnfinishedWhere(where_payload_streams, where_streams);
                completeUnfinishedWhere(where_payload_episodes, where_episodes);
                completeUnfinishedWhere(where_payload_variants, where_variants);
                // typeCount counts down once for each kind whose batches have all succeeded. The
                // outer listener fires only when it reaches zero, so it must start at the number
                // of non-empty lists below.
                final AtomicInteger typeCount = new AtomicInteger(getTypeCount(where_series.size(), where_miniseries.size(), where_seasons.size(),
                                                                               where_features.size(), where_streams.size(), where_episodes.size(),
                                                                               where_variants.size()));
                // With nothing to query, no callback would ever arrive, so the listener is
                // answered here.
                if(typeCount.get() == 0) {
                    if(listener != null) {
                        listener.onResponseSuccess();
                    }
                    return;
                }
                // Called once per kind, by that kind's batch listener.
                final LsNetworkListener completionListener = new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        final int ismanyResult = typeCount.decrementAndGet();
                        if(ismanyResult == 0) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                        }
                    }

                    @Override
                    public void onResponseError(String message) {}
                };
                // All batches of one kind share a single listener whose counter starts at that
                // kind's batch count.
                if(where_series.size() > 0) {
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
     * Appends one LRN to payload and returns the new count. The 19th LRN closes the clause with "]
     * }", stores it in where, and resets the count to 0. A closed clause therefore reads { lrn_in:
     * ["a","b",...] } with exactly 19 quoted LRNs.
     */
    private int whereHelper(final String curItem, int count, StringBuilder payload, List<String> where) {
        count++;
        // The 19th item closes the payload; the caller then starts a new one
        if(count == 19) {
            count = 0;
            // The leading comma always belongs here, because 18 LRNs precede the 19th.
            payload.append(",\"").append(curItem).append("\"").append("] }");
            where.add(payload.toString());
        } else {
            // A length beyond the 11-character opening means an LRN is already present and needs a
            // separator.
            if(payload.length() > 11) {
                payload.append(",");
            }
            payload.append("\"").append(curItem).append("\"");
        }
        return count;
    }

    /**
     * Closes and stores payload only if it holds at least one LRN. An open clause ends with a
     * quote, while an empty one ends with "[". So an empty lrn_in clause is never queried.
     */
    private void completeUnfinishedWhere(StringBuilder payload, List<String> where) {
        if(payload.toString().endsWith("\"")) {
            payload.append("] }");
            where.add(payload.toString());
        }
    }

    /**
     * Returns a listener that forwards to completedListener on the success that takes count to
     * zero. With count 3, the third success forwards once; any later success takes count below
     * zero and forwards nothing.
     */
    private LsNetworkListener createManyQueryListener(final AtomicInteger count, final LsNetworkListener completedListener) {
        return new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                int ismanyResult = count.decrementAndGet();
                if(ismanyResult == 0) {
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
        // jwt is read only inside auth's success callback, so the header uses the value present
        // after auth has run.
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headers = new HashMap();
                headers.put("Authorization", "Bearer " + jwt);
                ShallowChannelsATVQuery query = ShallowChannelsATVQuery.builder().where(where).build();
                // The span runs from just before enqueue to the start of onResponse.
                Span queryChannelSpan = GlobalTracer.get().buildSpan("channels").start();
                contentApolloClient.query(query).toBuilder()
                        .requestHeaders(RequestHeaders.builder().addHeaders(headers).build())
                        .build().enqueue(new ApolloCall.Callback<ShallowChannelsATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<ShallowChannelsATVQuery.Data> response) {
                        queryChannelSpan.finish();
                        // A response without data or channels still counts as success, so callers
                        // waiting on a counter still progress.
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
                            // The ACL value is lower-cased before the check and stored lower-cased
                            // on the channel.
                            String acl = channelData.acl().rawValue().toLowerCase();
                            // Channels that fail checkACLLevel are neither stored nor have their
                            // assets handled.
                            if (checkACLLevel(acl)) {
                                LsChannel lsChannel;
                                // A channel already in mItemDB keeps its id, name, summary and
                                // ACL; only categories are added to it.
                                if (!mItemDB.containsKey(channelData.lrn())) {
                                    lsChannel = new LsChannel();
                                    // A null short summary also falls back to the full one. With a
                                    // 450-character summary and a short summary present, the short
                                    // one is shown; with no short summary, all 450 characters are
                                    // kept.
                                    String description = channelData.short_summary();
                                    String longDescription = channelData.summary();
                                    // The short summary is used only when the full one exceeds 300 characters
                                    if (longDescription == null || longDescription.length() <= 300 || description == null) {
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
                                // assets must be JSON text for an object; Gson's getAsJsonObject
                                // throws IllegalStateException for any other JSON value.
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
     * Fetches the resource subscriptions, stores each one in mItemDB, then loads the followed
     * channels in a single query.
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
                        // No subscriptions means there are no channels to load, so the listener is
                        // answered at once.
                        if (response.getData() == null || response.getData().resourceSubscriptions().isEmpty()) {
                            if(listener != null) {
                                listener.onResponseSuccess();
                            }
                            return;
                        }
                        StringBuilder where_payload = new StringBuilder("{ lrn_in: [");
                        // All followed LRNs go into one clause, without the batches of 19 used by
                        // queryPlaylistItems.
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
                        // listener is passed on here, so it is called again when the channel query
                        // answers. That is in addition to the call just below, which does not wait
                        // for this query.
                        queryManyChannels(where_payload.toString(), listener);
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
     * Loads one channel in full by LRN. It overwrites the channel's basic fields and adds its
     * series, miniseries, features, streams and playlists. Unlike queryManyChannels, no ACL check
     * is applied.
     */
    public void queryChannel(final String lrn, final LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headers = new HashMap();
                headers.put("Authorization", "Bearer " + jwt);
                StringBuilder where_payload = new StringBuilder("{ lrn_in: [");
                if (where_payload.length() > 11) {
                    where_payload.append(",");
                }
                // The resulting clause is { lrn_in: ["<lrn>"] }, holding just this LRN.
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
                            // getChannel supplies the channel object that is filled in and stored
                            // back under the same LRN.
                            LsChannel lsChannel = getChannel(channelData.lrn());
                            String description = channelData.short_summary();
                            String longDescription = channelData.summary();
                            // The short summary is used only when the full one exceeds 300 characters
                            if (longDescription == null || longDescription.length() <= 300 || description == null) {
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
                            // These lists are walked without null checks, so the query must return
                            // each one as a list, possibly empty.
                            List<DeepChannel.Miniseries> miniseries = channelData.miniseries();
                            List<DeepChannel.Series> seriesList = channelData.series();
                            List<DeepChannel.Feature> features = channelData.features();
                            List<DeepChannel.Stream> streams = channelData.streams();
                            List<DeepChannel.Playlist> playlists = channelData.playlists();
                            for(DeepChannel.Miniseries mini : miniseries) {
                                lsChannel.addMiniseries(mini.fragments().deepMiniSeries().lrn());
                                constructMiniseries(mini.fragments().deepMiniSeries());
                            }
                            for(DeepChannel.Series series : seriesList) {
                                lsChannel.addSeries(series.fragments().deepSeries().lrn());
                                constructSeries(series.fragments().deepSeries());
                            }
                            // Playlists are kept only as title and LRN; their items are not built
                            // here.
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
                            JsonObject assets = JsonParser.parseString(channelData.assets()).getAsJsonObject();
                            handleAssets(assets);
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
     * Like queryChannel, but takes the caller's where clause and merges only categories and child
     * content. Id, name, summary and ACL stay as getChannel returns them, and assets are not
     * handled.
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
     * Builds a series entry for each series matching where. queryPlaylistItems calls this once per
     * batch of up to 19 LRNs.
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
                        // Empty results still report success, so batch counters still reach zero.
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

}
