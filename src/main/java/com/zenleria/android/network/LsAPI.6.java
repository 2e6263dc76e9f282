package com.zenleria.android.network;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.request.RequestHeaders;
import com.zenleria.android.network.model.LsContentDB;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.mhq_content.EpisodeATVQuery;
import com.zenleria.mhq_content.EpisodesATVQuery;
import com.zenleria.mhq_content.FeatureATVQuery;
import com.zenleria.mhq_content.FeaturesATVQuery;
import com.zenleria.mhq_content.MiniserieATVQuery;
import com.zenleria.mhq_content.MiniseriesATVQuery;
import com.zenleria.mhq_content.SeasonATVQuery;
import com.zenleria.mhq_content.SeasonsATVQuery;
import com.zenleria.mhq_content.SerieATVQuery;
import com.zenleria.mhq_content.StreamATVQuery;
import com.zenleria.mhq_content.StreamsATVQuery;
import com.zenleria.mhq_content.fragment.DeepEpisode;
import com.zenleria.mhq_content.fragment.DeepFeature;
import com.zenleria.mhq_content.fragment.DeepMiniSeries;
import com.zenleria.mhq_content.fragment.DeepSeason;
import com.zenleria.mhq_content.fragment.DeepSeries;
import com.zenleria.mhq_content.fragment.DeepStream;

import io.opentracing.Span;
import io.opentracing.util.GlobalTracer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class issues authenticated GraphQL content queries, stores the results through the
 * construct methods, and reports completion through LsNetworkListener. Every query first runs
 * auth, then sends jwt as a Bearer token. Many-item queries take a where filter string, while
 * single-item queries take an lrn.
 */
public class LsAPI {

    /**
     * This client sends every content query, with per-request Authorization headers added.
     */
    private ApolloClient contentApolloClient;
    /**
     * The token read into the Bearer header each time a query is built after auth.
     */
    private String jwt;

    /**
     * This store is consulted by lrn to skip queries for items that are already held.
     */
    private LsContentDB mItemDB;

    /**
     * Fetches one series by lrn and stores it. The listener gets success even when the server
     * returns no series.
     */
    public void querySeries(String lrn, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                // The header is built inside the auth callback, so it carries jwt as it stands
                // after auth has completed.
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                SerieATVQuery query = SerieATVQuery.builder()
                        .id(lrn)
                        .build();

                // The span is finished as the first step of onResponse, so it covers the request
                // round trip and not the construction that follows.
                Span span = GlobalTracer.get().buildSpan("serie").start();

                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headerMap).build()).build().enqueue(new ApolloCall.Callback<SerieATVQuery.Data>() {
                    @Override
                    public void onResponse(Response<SerieATVQuery.Data> response) {
                        span.finish();

                        // Missing data still counts as success. The listener cannot tell an item
                        // that was not found from one that was stored.
                        if(response.getData() == null) {
                            if(listener != null) listener.onResponseSuccess();
                            return;
                        }

                        SerieATVQuery.Serie serie = response.getData().serie();

                        // A null series is treated the same as missing data: success with nothing
                        // stored.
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
     * Fetches every miniseries matching the where filter and stores each one.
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

                        // Every miniseries in the list is constructed. An empty list stores
                        // nothing and still reports success.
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
     * Fetches one miniseries by lrn unless mItemDB already holds it.
     */
    public void queryMiniSeries(String lrn, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                // The check runs inside the auth callback. Auth still happens, but an lrn already
                // in mItemDB reports success without a content query.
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
     * Fetches features matching the where filter, newest first, and stores each one.
     */
    private void queryManyFeatures(String where, LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + jwt);

                // Results are sorted newest first by created_at. The where filter is passed
                // through unchanged.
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

                        // Each feature is constructed in the order the server returned them, which
                        // is newest first per the sort above.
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
     * Fetches one feature by lrn and stores it.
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
     * Fetches every stream matching the where filter and stores each one.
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

                        // Every stream in the list is constructed before the listener is told of
                        // success.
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

    /**
     * Fetches one stream by lrn and stores it.
     */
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
     * Fetches seasons matching the where filter and stores them, then requests any of their series
     * not yet in mItemDB before reporting success.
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

                        // This opens a where filter that lists the uncached series lrns. It is
                        // closed with "] }" only when at least one lrn was added.
                        relatedLrnsBuilder.append("{ lrn_in: [");

                        for (SeasonsATVQuery.Season season : seasons) {
                            DeepSeason deepSeason = season.fragments().deepSeason();

                            // Each season is expected to carry an associated series. Unlike the
                            // episode path, there is no null check before reading its lrn.
                            String associatedSerie = deepSeason.associated_series().lrn();

                            //If this season belongs to a series we haven't cached yet, queue it up to cache
                            if(!mItemDB.containsKey(associatedSerie)) {
                                // "{ lrn_in: [" is 11 characters, so a length above 11 means at
                                // least one lrn has been appended and a comma is needed first.
                                // After "abc", the text is { lrn_in: ["abc" (16 characters); the
                                // next lrn turns it into { lrn_in: ["abc","def".
                                if(relatedLrnsBuilder.length() > 11) relatedLrnsBuilder.append(",");

                                relatedLrnsBuilder.append("\"")
                                        .append(associatedSerie)
                                    .append("\"");
                            }

                            constructSeason(deepSeason);
                        }

                        // The filter is closed and sent only if it holds an lrn. The caller's
                        // listener is handed on to the series query rather than called here, so
                        // the caller hears back only after those series are requested.
                        if(relatedLrnsBuilder.length() > 11) {
                            relatedLrnsBuilder.append("] }");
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
     * Fetches one season by lrn, then its series if that is not already stored, reporting success
     * at the end of the chain.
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

                        // This relies on constructSeason having stored the season under its own
                        // lrn. A null result here would throw on the next line.
                        LsSeason constructedSeason = getSeason(deepSeason.lrn());

                        // When the season's series is not yet in mItemDB, it is fetched, and the
                        // caller's listener is passed on so success is reported after that fetch.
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
     * Fetches episodes matching the where filter and stores them. It then requests any uncached
     * parent miniseries and seasons in at most two batched queries. Success is reported once all
     * batches succeed.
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

                        // There are two separate filters, because seasons and miniseries are
                        // fetched by different queries.
                        StringBuilder relatedSeasonsBuilder = new StringBuilder();
                        StringBuilder relatedMiniseriesBuilder = new StringBuilder();

                        relatedSeasonsBuilder.append("{ lrn_in: [");
                        relatedMiniseriesBuilder.append("{ lrn_in: [");

                        for (EpisodesATVQuery.Episode episode : episodes) {
                            DeepEpisode deepEpisode = episode.fragments().deepEpisode();

                            String associatedMiniserie = deepEpisode.associated_miniseries() == null ? null : deepEpisode.associated_miniseries().lrn();

                            String associatedSeason = deepEpisode.associated_season() == null ? null : deepEpisode.associated_season().lrn();

                            // A miniseries takes precedence over a season. An episode that has
                            // both only queues its miniseries.
                            if(associatedMiniserie != null && !mItemDB.containsKey(associatedMiniserie)) {
                                // This uses the same 11-character prefix test as the seasons
                                // filter, deciding whether a comma separator is needed.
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

                        // Both filters still hold only their 11-character prefix, so every related
                        // item is already in mItemDB and no follow-up query is needed.
                        if(relatedMiniseriesBuilder.length() <= 11 && relatedSeasonsBuilder.length() <= 11) {
                            if(listener != null) listener.onResponseSuccess();
                        }

                        else {
                            // The count is set to the number of follow-up queries before either
                            // one is started. That way a query finishing early cannot bring it to
                            // zero while the other is still unlaunched.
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
                                    // The outer listener fires once, when the last follow-up query
                                    // reports success. With one query the count goes from 1 to 0;
                                    // with two it goes 2, 1, 0.
                                    if(seriesQueued.decrementAndGet() == 0)
                                        if(listener != null) listener.onResponseSuccess();
                                }

                                @Override
                                public void onResponseError(String message) { }
                            };

                            // The where text is complete here because "] }" was appended above,
                            // before counting.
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
     * Fetches one episode by lrn, then follows its miniseries or, failing that, its season,
     * reporting success at the end of the chain.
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

                        // The episode is read back from the store after constructEpisode, and its
                        // associations come from the stored object rather than from the fragment.
                        LsEpisode constructedEpisode = getEpisode(deepEpisode.lrn());

                        String associatedMiniserie = constructedEpisode.getAssociatedMiniserie();
                        String associatedSeason = constructedEpisode.getAssociatedSeason();

                        // A miniseries is followed before a season. The chained query receives the
                        // caller's listener, so success is reported only at the end of the chain.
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
}
