package com.zenleria.android.network;
import android.util.Log;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.request.RequestHeaders;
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
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsMetadataDB;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsPlayable;
import com.zenleria.android.network.model.LsPlayhead;
import com.zenleria.android.network.model.LsPlaylist;
import com.zenleria.android.network.model.LsProgramGuide;
import com.zenleria.android.network.model.LsProgramGuideManager;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.android.network.model.LsSeries;
import com.zenleria.android.network.model.LsStream;
import com.zenleria.android.network.model.LsWatchSession;
import com.zenleria.android.network.model.User;
import com.zenleria.api.CreatePlayheadATVMutation;
import com.zenleria.api.PlayheadsATVQuery;
import com.zenleria.api.UpdatePlayheadATVMutation;
import com.zenleria.mhq_content.fragment.DeepSeries;
import com.zenleria.mhq_content.fragment.ShallowSeason;

import io.opentracing.Span;
import io.opentracing.util.GlobalTracer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Client for content lookups, access checks and playheads. Fetched items are cached in the content
 * and metadata databases keyed by lrn.
 */
public class LsAPI {

    private String jwt;
    /**
     * Maps a variant-collection lrn to the lrn of the variant to show for it.
     */
    private Map<String, String> selectedVariants;

    private Map<String, LsWatchSession> watchSessions;
    /**
     * Keyed by source lrn, not by playhead id.
     */
    private Map<String, LsPlayhead> playheads;

    private LsContentDB mItemDB;
    private LsMetadataDB mMetadataDB;

    private ApolloClient apiApolloClient;

    private LsProgramGuideManager mProgramGuideManager;

    /**
     * convertLrnToType never returns RSS_FEED or PROGRAM_GUIDE.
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
        METADATA,
        ETH_METADATA,
        BSV_METADATA,
        VARIANT,
        PROGRAM_GUIDE
    }

    private Set<String> playlists;

    public void queryPlayheads(LsNetworkListener listener) {
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Authorization", "Bearer " + jwt);

                User user = ZenleriaTVApplication.getInstance().getLoggedInUser();

                // Requires a logged-in user, since the profile id is read without a null check.
                PlayheadsATVQuery atvQuery = PlayheadsATVQuery.builder().where("{profile:{id:" + user.getProfileId() + "}}").build();

                apiApolloClient.query(atvQuery).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(requestHeaders).build())
                        .build().enqueue(new ApolloCall.Callback<PlayheadsATVQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<PlayheadsATVQuery.Data> response) {
                        // No data is reported to the listener as an error with an empty message.
                        if (response.getData() == null) {
                            if (listener != null)
                                listener.onResponseError("");
                            return;
                        }
                        for (PlayheadsATVQuery.Playhead playhead : response.getData().playheads()) {
                            if (playhead == null)
                                continue;

                            String playheadId = playhead.id();
                            String sourceLrn = playhead.source_lrn();
                            double startTime = playhead.start_time();
                            double duration = playhead.duration();
                            String updatedAt = playhead.updated_at().toString();

                            // A new formatter per callback, because SimpleDateFormat is not
                            // thread-safe. The pattern expects milliseconds and a literal Z, for
                            // example 2020-01-02T03:04:05.678Z. Any other shape fails to parse and
                            // leaves the update time at 0.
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

                            // Keyed by source lrn, so when two returned playheads share a source
                            // the later one in the list wins.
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

    public void createPlayhead(String source_lrn, double startTime, double duration, LsNetworkListener listener) {
        // A logged-out user gets a success callback with no network call, so callers carry on as
        // if the position were saved.
        if (!ZenleriaTVApplication.getInstance().isLoggedIn()) {
            if (listener != null)
                listener.onResponseSuccess();
            return;
        }

        // At most one server playhead per source lrn. Once a cached entry has an id, later saves
        // update it instead of creating another.
        if (playheads.containsKey(source_lrn) && playheads.get(source_lrn).getId() != null) {
            updatePlayhead(playheads.get(source_lrn).getId(), source_lrn, startTime, duration, listener);
        } else {
            User user = ZenleriaTVApplication.getInstance().getLoggedInUser();

            // The mutation is built before auth so it captures the arguments as passed. The
            // logged-in user is non-null here because of the check above.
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
                            // The span is closed before the response is examined, so it covers
                            // only the network round trip.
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
                                // Runs only after the cache holds the new playhead.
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
     * Only reached from createPlayhead after its login check, so the logged-in user is present. On
     * success the cache entry is replaced with the values sent plus the server's id and update
     * time.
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
     * The listener must be non-null because both error paths call it unchecked. CATEGORY,
     * METADATA, VARIANT, PLAYLIST and any other type fall to "unsupported type".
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
     * Branch order matters because matching is by substring anywhere in the lrn. "miniseries" must
     * be tested before "series", and "eth-metadata" and "bsv-metadata" before "metadata", or they
     * would resolve to the broader type. "channel" is tested first, so any lrn containing it is a
     * CHANNEL whatever else it holds. Returns null for a null lrn or when nothing matches.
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

    public Set<String> getPlaylists() {
        return playlists;
    }

    public LsPlaylist getDefaultChannelPlaylist() {
        return getPlaylist(LsAPI.LiveTVPlaylistLrn());
    }

    public LsProgramGuideManager getProgramGuideManager() { return mProgramGuideManager; }
    public List<String> getLiveProgramGuide() { return mProgramGuideManager.getCurrPrograms(); }
    public LsProgramGuide getProgramGuide(String channelLrn) { return mProgramGuideManager.getProgramGuide(channelLrn); }

    // Returns playable item for requested lrn.
    public LsPlayable getPlayable(String lrn)     {
        // Null when the lrn is unknown or the item is not playable.
        LsItem item = getItem(lrn);
        if(item instanceof LsPlayable)
            return (LsPlayable)item;
        return null;
    }

    public LsItem getItem(String lrn) {
        // A variant collection resolves to the lrn chosen in selectedVariants. If none has been
        // selected, the collection's own lrn is looked up. A null lrn throws here.
        if(lrn.contains("variant-collection") && selectedVariants.containsKey(lrn)){
            return mItemDB.get(selectedVariants.get(lrn));
        }
        return mItemDB.get(lrn);
    }

    public String getWatchSessionLrn(String lrn) {
        // Empty string, never null, when the lrn has no watch session.
        return watchSessions.get(lrn) == null ? "" : watchSessions.get(lrn).getLrn();
    }

    public LsChannel getChannel(String lrn) { return mItemDB.getChannel(lrn); }
    public LsSeries getSeries(String lrn) {  return mItemDB.getSeries(lrn); }
    public List<LsCategory> getCategories() { return mItemDB.getCategories(); }
    public List<LsChannel> getAllChannels(){
        // Returns a new list, so changes to it do not touch the database map.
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

    public boolean lockAccess(LsItem item){
        String lrn = item.getLRN();
        String acl = item.getACL();
        LsItem.Presentation presentation = item.getPresentation();
        User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
        // Returns true when the item is locked. Employees skip the ACL checks entirely, so a
        // protected or private item is decided only by its presentation and premium flag. They are
        // unlocked outright when the app reports premium access.
        if (employeeAccess()) {
            if (ZenleriaTVApplication.getInstance().getHasPremiumAccess())
                return false;
            // Precedence makes this (presentation set and condition not "none") OR premium flag. A
            // premium item with no presentation still enters this block and is locked for the
            // employee.
            if (presentation != null && !presentation.getCondition().equals("none") || item.getPremium()) {
                boolean productAccess = presentation != null && presentation.getCondition().contains("product");
                boolean premiumAccess = presentation != null && presentation.getCondition().contains("subscription");
                return (productAccess || premiumAccess || item.getPremium());
            }
            return false;
        } else if (acl.equals("protected") || acl.equals("private")) {
            return true;
        } else {
            // For everyone else the item is locked when a non-"none" condition is set and none of
            // the grants match. Product access needs the lrn in the user's owned items.
            // Subscription or premium access needs premium status. A null user matches no grant.
            if (presentation != null && !presentation.getCondition().equals("none")) {
                boolean productAccess = presentation.getCondition().contains("product") && user != null && user.getOwnedItems().contains(lrn);
                boolean premiumAccess = presentation.getCondition().contains("subscription") && user != null && user.getPremiumStatus();
                boolean alienAccess = item.getPremium() && user != null && user.getPremiumStatus();
                return !(productAccess || premiumAccess || alienAccess);
            }
            return false;
        }
    }

    public boolean lockAccess(String lrn, String acl, LsItem.Presentation presentation){
        User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
        // Unlike the item overload, "private" is tested before the employee branch, so it locks
        // for everyone. "protected" locks only non-employees. Both are substring tests, not
        // equality.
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

    public boolean employeeAccess(){
        // The login check comes first, so getLoggedInUser is not called while logged out.
        return ZenleriaTVApplication.getInstance().isLoggedIn() && ZenleriaTVApplication.getInstance().getLoggedInUser().isEmployee();
    }

    public boolean checkACLLevel(String ACL){
        // && binds tighter than ||. "public" always passes and "private" never does. Any other ACL
        // passes only for an employee who also has protected access.
        return ACL.equals("public") ||
                !ACL.equals("private") && employeeAccess() && ZenleriaTVApplication.getInstance().getHasProtectedAccess();
    }

    private void constructSeries(DeepSeries series){
        String lrn = series.lrn();

        // add metadata for series
        DeepSeries.Metadata metadata = series.metadata();
        // Stays empty when the series has no metadata, and the series is stored with that empty
        // metadata lrn.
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
        if(serPresentation != null && serPresentation.fragments().presentation().condition() != null){
            // Lowercased so the "none", "product" and "subscription" tests in lockAccess match. A
            // missing condition leaves presentation null, which lockAccess treats as unlocked.
            String condition = serPresentation.fragments().presentation().condition().toString().toLowerCase();
            String presentationLrn = serPresentation.fragments().presentation().lrn();
            presentation = new LsItem.Presentation(condition, presentationLrn);
        }

        // construct and add series
        String shortSum = series.summary_short();
        String summary = series.summary();
        // Summaries over 300 characters are replaced by the short summary, but only when one
        // exists. For example, a 450-character summary with a short summary gives the short one;
        // with no short summary the 450 characters are kept.
        if(summary != null && summary.length() > 300 && shortSum != null)
            summary = shortSum;
        // Lowercased for the "public", "protected" and "private" comparisons in the access checks.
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
            // A season already in the database is not replaced. Its assets are still handled and
            // it is still linked to this series below.
            if(!mItemDB.containsKey(itemFragment.lrn())){
                LsSeason season = new LsSeason();
                String summary1 = itemFragment.short_summary();
                String summary2 = itemFragment.summary();
                if(summary2 != null && summary2.length() > 300 && summary1 != null)
                    summary2 = summary1;
                season.setId(itemFragment.id()).setNumber(itemFragment.number()).setAssociatedSeries(series1.getLRN()).setSummary(summary2).setTitle(itemFragment.title()).setLRN(itemFragment.lrn()).setACL(itemACL);
                mItemDB.put(season.getLRN(), season);
            }
            if(itemFragment.assets() != null && !itemFragment.assets().isEmpty()) {
                // getAsJsonObject throws if the assets string is valid JSON but not an object.
                JsonObject assets = JsonParser.parseString(itemFragment.assets()).getAsJsonObject();
                handleAssets(assets);
            }
            series1.addSeason(itemFragment.lrn());
        }
        // Stored after its seasons, so by the time the series is visible every season it lists is
        // in the database.
        mItemDB.put(series1.getLRN(), series1);
        if(series.assets() != null && !series.assets().isEmpty()){
            JsonObject assets = JsonParser.parseString(series.assets()).getAsJsonObject();
            handleAssets(assets);
        }
    }

}
