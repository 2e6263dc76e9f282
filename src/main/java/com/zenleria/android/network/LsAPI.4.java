package com.zenleria.android.network;
import android.util.Log;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.request.RequestHeaders;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsContentDB;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsPlaylist;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.android.network.model.LsSeries;
import com.zenleria.android.network.model.LsStream;
import com.zenleria.mhq_content.PlaylistsATVQuery;
import com.zenleria.mhq_content.SinglePlaylistATVQuery;
import com.zenleria.mhq_content.fragment.ComponentPlaylist;
import com.zenleria.mhq_content.fragment.DeepPlaylist;
import com.zenleria.mhq_content.fragment.ItemDetails;
import com.zenleria.mhq_content.fragment.ShallowChannel;
import com.zenleria.mhq_content.fragment.ShallowEpisode;
import com.zenleria.mhq_content.fragment.ShallowFeature;
import com.zenleria.mhq_content.fragment.ShallowMiniSeries;
import com.zenleria.mhq_content.fragment.ShallowSeason;
import com.zenleria.mhq_content.fragment.ShallowSeries;
import com.zenleria.mhq_content.fragment.ShallowStream;

import io.opentracing.Span;
import io.opentracing.util.GlobalTracer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Loads content through the Apollo content client and stores the items that pass checkACLLevel in
 * mItemDB, keyed by LRN.
 */
public class LsAPI {
    private String jwt;

    private ApolloClient contentApolloClient;

    /**
     * Keyed by variant collection LRN; a present key keeps that collection out of fetched
     * playlists.
     */
    private Map<String, String> selectedVariants;

    private LsContentDB mItemDB;
    /**
     * LRNs of every playlist already put in a request; they are never removed here.
     */
    private Set<String> playlists;

    /**
     * Constant names must equal the GraphQL __typename values, because queryPlaylists maps them
     * with valueOf.
     */
    private enum DynamicType {ComponentPlaylistChannel, ComponentPlaylistFeature, ComponentPlaylistEpisode, ComponentPlaylistStream, ComponentPlaylistSeries, ComponentPlaylistMiniseries, ComponentPlaylistSeason, ComponentPlaylistVariantCollection, ComponentPlaylistPlaylist, ComponentPlaylistCategory}

    /**
     * Fetches one fixed playlist and stores its features both as artwork and as regular items. It
     * uses the current jwt without calling auth first.
     */
    public void queryArtwork(LsNetworkListener onSuccess) {
        SinglePlaylistATVQuery query = new SinglePlaylistATVQuery("lrn:12core:media:content:playlist:8cea213a-c28a-415c-ab64-922ffcffe17a");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + jwt);
        this.contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headers).build()).build().enqueue(new ApolloCall.Callback<SinglePlaylistATVQuery.Data>() {
            @Override
            public void onResponse(com.apollographql.apollo.api.Response<SinglePlaylistATVQuery.Data> response) {

                try{
                    List<DeepPlaylist.Item> playlistItems = response.getData().playlist().fragments().deepPlaylist().items();
                    final int[] itemIdx = {0};
                    // Clearing happens only after the data path above has been read, so a response
                    // without data throws first and leaves the previous artwork in place. Once
                    // cleared, artwork is rebuilt only from the features in this response.
                    mItemDB.clearArtwork();
                    playlistItems.forEach(new Consumer<DeepPlaylist.Item>() {
                        @Override
                        public void accept(DeepPlaylist.Item item) {
                            ItemDetails.Fragments detailFrag = item.fragments().itemDetails().fragments();
                            if(detailFrag.componentFeature() != null && detailFrag.componentFeature().feature() != null) {
                                ShallowFeature feature = detailFrag.componentFeature().feature().fragments().shallowFeature();
                                // The raw ACL value is lowercased before checkACLLevel, and that
                                // lowercased value is what gets stored on the item.
                                String contentAcl = feature.acl().rawValue().toLowerCase();
                                if(checkACLLevel(contentAcl)) {
                                    LsFeature sfeature = new LsFeature();
                                    String summary = feature.short_summary();
                                    // The short summary is used only when the full summary exists,
                                    // is longer than 300 characters and a short summary is
                                    // present; otherwise the full summary, which may be null, is
                                    // kept. Example: a 450-character summary with a short one
                                    // gives the short; a 200-character summary gives the full
                                    // text. The same rule is repeated for every content type
                                    // below.
                                    if(feature.summary() == null || feature.summary().length() <= 300 || summary == null) {
                                        summary = feature.summary();
                                    }

                                    sfeature.setId(feature.id())
                                            .setTitle(feature.title())
                                            .setSummary(summary)
                                            .setLRN(feature.lrn())
                                            .setACL(contentAcl);
                                    // The feature goes into both the artwork set and the general
                                    // item store under the same LRN.
                                    mItemDB.putArtwork(sfeature.getLRN(), sfeature);
                                    mItemDB.put(sfeature.getLRN(), sfeature);
                                    if (feature.assets() != null && !feature.assets().isEmpty()) {
                                        // parseString throws on malformed JSON, and
                                        // getAsJsonObject throws when the assets are not a JSON
                                        // object. Here the surrounding catch turns either into
                                        // onResponseSuccess.
                                        JsonObject assetsObject = JsonParser.parseString(feature.assets()).getAsJsonObject();
                                        handleAssets(assetsObject);
                                    }
                                }
                            }
                            // The counter is a one-element array because the anonymous Consumer
                            // can only capture effectively final locals. Success is reported once,
                            // after the last item. With an empty item list this branch never fires
                            // and no listener is called from this path.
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
     * Fetches the given playlists that have not been requested before, stores their ACL-permitted
     * items, follows nested playlists, and then hands the original LRNs to queryPlaylistItems.
     */
    public void queryPlaylists(ArrayList<String> lrns, LsNetworkListener onSuccess) {
        // An empty list finishes immediately with success, without auth or any network call.
        if(lrns.isEmpty()) {
            if(onSuccess != null) {
                onSuccess.onResponseSuccess();
            }
            return;
        }
        // The request is built inside the auth callback, so the Authorization header uses the jwt
        // as it stands after auth completes.
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + jwt);
                StringBuilder request = new StringBuilder().append("{ lrn_in: [");
                for(String lrn : lrns){
                    // An LRN goes into the shared playlists set as soon as it is placed in a
                    // request, so no later call ever requests it again. This also ends the nested
                    // recursion: a playlist that contains itself, or one already fetched, yields
                    // an empty request and returns success at once.
                    if(!playlists.contains(lrn)) {
                        playlists.add(lrn);
                        // "{ lrn_in: [" is exactly 11 characters, so a length above 11 means an
                        // LRN is already in the list and the next one needs a separating comma.
                        // Example: after "a" and "b" the builder holds { lrn_in: ["a","b".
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
                request.append("] }");
                // The where argument is built as text. Example: lrns "a" and "b" give { lrn_in:
                // ["a","b"] }.
                PlaylistsATVQuery query = PlaylistsATVQuery.builder().where(request.toString()).build();
                Span queryPlaylistSpan = GlobalTracer.get().buildSpan("playlists").start();
                contentApolloClient.query(query).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headers).build()).build().enqueue(new ApolloCall.Callback<PlaylistsATVQuery.Data>() {
                    @Override
                    public void onResponse(com.apollographql.apollo.api.Response<PlaylistsATVQuery.Data> response) {
                        queryPlaylistSpan.finish();
                        // No data is reported as an error, while a null playlist list counts as
                        // success with nothing stored.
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
                            // A playlist that fails the ACL check is neither stored nor read, and
                            // its items and nested playlists are skipped.
                            if(checkACLLevel(contentAcl)) {
                                sPlaylist.setId(playlistID).setLRN(playlistLRN).setTitle(playlistTitle);
                                mItemDB.put(playlistLRN, sPlaylist);
                                List<DeepPlaylist.Item> itemsRes = playlistObj.items();
                                // A fetched playlist without an item list reports an error and
                                // returns at once. Playlists after it in this response are not
                                // processed, and no nested query follows.
                                if(itemsRes == null) {
                                    if(onSuccess != null) {
                                        onSuccess.onResponseError("");
                                    }
                                    return;
                                }
                                for(DeepPlaylist.Item singleItemRes : itemsRes) {
                                    ItemDetails itemObj = singleItemRes.fragments().itemDetails();
                                    // valueOf needs __typename to match an enum constant exactly;
                                    // any other type name throws IllegalArgumentException, and
                                    // nothing in this callback catches it.
                                    DynamicType itemType = DynamicType.valueOf(itemObj.__typename());
                                    ItemDetails.Fragments detailFrag = itemObj.fragments();
                                    switch (itemType) {
                                        // ComponentPlaylistCategory has no case, so such items are
                                        // silently left out of the playlist.
                                        case ComponentPlaylistPlaylist:
                                            if(detailFrag.componentPlaylist() != null && detailFrag.componentPlaylist().playlist() != null){
                                                ComponentPlaylist.Playlist playlist = detailFrag.componentPlaylist().playlist();
                                                String aclLevel = playlist.fragments().shallowPlaylist().acl().rawValue().toLowerCase();
                                                if(checkACLLevel(aclLevel)) {
                                                    sPlaylist.addContent(playlist.fragments().shallowPlaylist().lrn());
                                                    // Collected here and requested after the whole
                                                    // response has been read, so that all nested
                                                    // playlists go out in one query.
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
                                                    // Unlike the other types, a cached channel is reused
                                                    // rather than skipped. Its categories from this
                                                    // playlist are added to the existing ones, and it is
                                                    // stored again and its assets are handled again each
                                                    // time it appears.
                                                    if(!mItemDB.containsKey(channelRes.lrn())) {
                                                        sChannel = new LsChannel();
                                                        String summary = channelRes.short_summary();
                                                        if(channelRes.summary() == null || channelRes.summary().length() <= 300 || summary == null) {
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
                                                    mItemDB.put(channelRes.lrn(), sChannel);
                                                    if (channelRes.assets() != null && !channelRes.assets().isEmpty()) {
                                                        // Here, unlike in queryArtwork, a parse failure is
                                                        // not caught inside this callback.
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
                                                    // The LRN is added to the playlist even when the
                                                    // item is already cached, so items shared between
                                                    // playlists appear in each of them. Only the model
                                                    // object and its assets are created once.
                                                    sPlaylist.addContent(seriesRes.lrn());
                                                    if (!mItemDB.containsKey(seriesRes.lrn())) {
                                                        LsSeries sSeries = new LsSeries();
                                                        String summary = seriesRes.summary_short();
                                                        if(seriesRes.summary() == null || seriesRes.summary().length() <= 300 || summary == null) {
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
                                                        if(miniseriesRes.summary() == null || miniseriesRes.summary().length() <= 300 || summary == null) {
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
                                                        if(seasonRes.summary() == null || seasonRes.summary().length() <= 300 || summary == null) {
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
                                                    LsFeature sArtwork = new LsFeature();
                                                    String summary = featureRes.short_summary();
                                                    if(featureRes.summary() == null || featureRes.summary().length() <= 300 || summary == null) {
                                                        summary = featureRes.summary();
                                                    }

                                                    sArtwork.setId(featureRes.id())
                                                            .setTitle(featureRes.title())
                                                            .setSummary(summary)
                                                            .setLRN("lrn:12core:media:content:feature:05dcc13b-5f30-4443-bf9e-e6ec3cbae313_sample_lrn")
                                                            .setACL(aclLevel);
                                                    // Index 0 keeps the sample ahead of the items added
                                                    // so far.
                                                    sPlaylist.addContent(0, sArtwork.getLRN());
                                                    mItemDB.put(sArtwork.getLRN(), sArtwork);
                                                }
                                                if(checkACLLevel(aclLevel)) {
                                                    sPlaylist.addContent(featureRes.lrn());
                                                    if (!mItemDB.containsKey(featureRes.lrn())) {
                                                        LsFeature sFeature = new LsFeature();
                                                        String summary = featureRes.short_summary();
                                                        if(featureRes.summary() == null || featureRes.summary().length() <= 300 || summary == null) {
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
                                                        if(episodeRes.summary() == null || episodeRes.summary().length() <= 300 || summary == null) {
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
                                                        if(streamRes.summary() == null || streamRes.summary().length() <= 300 || summary == null) {
                                                            summary = streamRes.summary();
                                                        }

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
                                                // A variant collection whose LRN already has an
                                                // entry in selectedVariants is left out of the
                                                // playlist. Variant collections are never stored in
                                                // mItemDB here.
                                                if(checkACLLevel(aclLevel) && !selectedVariants.containsKey(detailFrag.componentVariantCollection().variant_collection().fragments().shallowVariantCollection().lrn())) {
                                                    sPlaylist.addContent(detailFrag.componentVariantCollection().variant_collection().fragments().shallowVariantCollection().lrn());
                                                }
                                            }
                                            break;
                                    }
                                }
                                Log.d("LsAPI", "Got playlist " + playlistTitle);
                            }
                        }
                        if(!nestedPlaylists.isEmpty()){
                            // Nested playlists are fetched before the items of the original LRNs.
                            // If the nested request reports an error, nothing further happens for
                            // this call.
                            queryPlaylists(nestedPlaylists, new LsNetworkListener() {
                                @Override
                                public void onResponseSuccess() {
                                    if(onSuccess != null) {
                                        // queryPlaylistItems is passed the original lrns, not the
                                        // nested ones, and runs only when there is a listener to
                                        // receive its result.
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

    }
