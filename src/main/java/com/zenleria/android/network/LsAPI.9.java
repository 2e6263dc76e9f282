package com.zenleria.android.network;
import android.util.Log;
import android.util.Pair;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenleria.android.network.model.LsContentDB;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsMetadataDB;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsProgramGuide;
import com.zenleria.android.network.model.LsProgramGuideManager;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.android.network.model.LsStream;
import com.zenleria.mhq_content.fragment.DeepEpisode;
import com.zenleria.mhq_content.fragment.DeepFeature;
import com.zenleria.mhq_content.fragment.DeepMiniSeries;
import com.zenleria.mhq_content.fragment.DeepSeason;
import com.zenleria.mhq_content.fragment.DeepStream;
import com.zenleria.mhq_content.fragment.ProgramGuide;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Converts query fragments into Ls items. Items go into the content DB keyed by their LRN,
 * metadata goes into the metadata DB keyed by metadata LRN, and stream guides go to the program
 * guide manager. A repeated LRN replaces the earlier entry.
 */
public class LsAPI {

    private LsContentDB mItemDB;
    private LsMetadataDB mMetadataDB;
    private LsProgramGuideManager mProgramGuideManager;

    /**
     * Builds a miniseries, its metadata and all its episodes. The summary, ACL and presentation
     * condition are normalised the same way as for the other item types.
     */
    private void constructMiniseries(DeepMiniSeries miniSeries) {
        String miniSeriesLRN = miniSeries.lrn();

        // Stays empty when the miniseries has no metadata, and that empty value is what gets
        // stored as its metadata LRN.
        String metadataLrn = "";
        DeepMiniSeries.Metadata metadata = miniSeries.metadata();
        if (metadata != null) {
            metadataLrn = metadata.fragments().metaData().lrn();
            LsItem.Metadata metadataItem = new LsItem.Metadata(metadata.fragments().metaData().name(), metadataLrn,
                    metadata.fragments().metaData().marketing_header_text(),
                    metadata.fragments().metaData().marketing_body_text());
            mMetadataDB.put(metadataLrn, metadataItem);
            if (metadata.fragments().metaData().assets() != null && !metadata.fragments().metaData().assets().isEmpty()) {
                // Metadata assets are handled as soon as the metadata entry is stored, before the
                // item that owns it exists.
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
        // A summary longer than 300 characters is swapped for the short summary, but only when one
        // exists. A 301-character summary with a short summary gives the short one; a summary of
        // exactly 300 characters is kept.
        if (summary != null && summary.length() > 300 && shortSummary != null) {
            summary = shortSummary;
        }
        // The ACL is stored lowercased from its raw enum value; the other item types do the same.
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
        // Each episode is built and stored in full before only its LRN is recorded on the
        // miniseries.
        for (DeepMiniSeries.Episode episode : miniSeries.episodes()) {
            DeepEpisode episodeFragment = episode.fragments().deepEpisode();
            constructEpisode(episodeFragment);
            item.addEpisode(episodeFragment.lrn());
        }
        mItemDB.put(item.getLRN(), item);
        // Assets are processed only after the item is in the content DB, and only when the string
        // is non-empty.
        if (miniSeries.assets() != null && !miniSeries.assets().isEmpty()) {
            handleAssets(JsonParser.parseString(miniSeries.assets()).getAsJsonObject());
        }
    }

    /**
     * Builds a season and its episodes. Unlike a miniseries, the season records its associated
     * series LRN and a number.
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
        if (summary != null && summary.length() > 300 && shortSummary != null) {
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
        // The season is stored before its episodes are built, so each episode's season lookup can
        // find it and read its associated channel.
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
     * Builds a feature. Unlike the other item types, the full summary and the short summary are
     * both kept, with no length swap.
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
                // When there is no condition, an empty presentation is still created so the avails
                // dates below have an object to attach to.
                itemPresentation = new LsItem.Presentation();
            }

            if (presentation.fragments().presentation().avails_open_date() != null) {
                String availsOpen = presentation.fragments().presentation().avails_open_date().toString();
                try {
                    // The 'Z' is matched as a literal letter, and the time zone is fixed to UTC. A
                    // timestamp must have exactly three fraction digits and end in Z; anything
                    // else fails, is logged, and leaves that date unset.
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

        // Stays empty when the feature has no eth metadatum or price; any exception on that path
        // is swallowed.
        String tokenPrice = "";
        try {
            tokenPrice = feature.eth_metadatum().price().toString();
        } catch (Exception e) {
            //ignore
        }

        // Stays empty when the feature has no bsv metadatum; any exception on that path is
        // swallowed.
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
     * Builds an episode and takes associated channels from its parent miniseries and season, as
     * they stand in the content DB at this moment.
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
        if (summary != null && summary.length() > 300 && shortSummary != null) {
            summary = shortSummary;
        }

        LsMiniSeries miniSeries = new LsMiniSeries();
        LsSeason season = new LsSeason();
        // A missing associated miniseries makes lrn() throw, and so does a failed lookup. Either
        // way the fresh empty LsMiniSeries stays, so the channel below comes from an empty object.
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
        // The association is added only when the LRN is present and non-empty, so an episode can
        // carry a miniseries, a season, both, or neither.
        String associatedMiniseries = episode.associated_miniseries() == null ? null : episode.associated_miniseries().lrn();
        String associatedSeason = episode.associated_season() == null ? null : episode.associated_season().lrn();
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

    /**
     * Builds a stream, then, if it has a program guide, builds each guide item and attaches it to
     * that guide.
     */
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

        // Unlike features and episodes, a stream gets no presentation when the condition is
        // missing, so its avails dates are skipped as well.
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
        if (summary != null && summary.length() > 300 && shortSummary != null) {
            summary = shortSummary;
        }
        String acl = stream.acl().rawValue().toLowerCase();
        // The stream type is stored lowercased from its raw enum value.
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
                if (channels != null && !channels.isEmpty()) {
                    // Only the first channel's assets supply the banner and logo, and the assets
                    // string must parse as a JSON object.
                    Pair<String, String> images = extractChannelLogo(JsonParser.parseString(channels.get(0).assets()).getAsJsonObject());
                    banner = images.first;
                    logo = images.second;
                }

                // An existing guide with this LRN is reused, so items from earlier streams stay
                // and new ones are appended. The linear stream LRN is set only when the guide is
                // first created.
                LsProgramGuide lsProgramGuide = mProgramGuideManager.getProgramGuide(guideLrn);
                if (lsProgramGuide == null) {
                    lsProgramGuide = new LsProgramGuide();
                    lsProgramGuide.setLRN(guideLrn);
                    lsProgramGuide.setLinearStreamLrn(item.getLRN());
                }
                for (ProgramGuide.Item guideItem : guideItems) {
                    String typeName = guideItem.__typename();
                    switch (typeName) {
                        // Guide items whose typename matches neither case are ignored.
                        case "ProgramGuideFeatureItem":
                            DeepFeature feature = guideItem.fragments().ePGFeature().feature().fragments().deepFeature();
                            String featureLRN = feature.lrn();
                            constructFeature(feature);
                            LsFeature lsFeature = getFeature(featureLRN);
                            // Keeps the feature only while its close time is not earlier than the
                            // current moment, so a close time exactly equal to now still counts as
                            // open. Items that fail this are still built and stored in the content
                            // DB; they are only left out of the guide.
                            if (!new Date(lsFeature.getPresentation().getAvailsCloseDate()).before(new Date())) {
                                //Only add the feature to the guide if its availability has not closed yet
                                lsFeature.setLink(item.getLink());
                                lsFeature.setIsProgramGuideItem(true);
                                lsFeature.setProgramGuideLrn(guideLrn);
                                lsFeature.setLogo(logo);
                                // The channel banner only fills in when the item has no banner of
                                // its own. The channel logo always overwrites.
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
                            if (!new Date(lsEpisode.getPresentation().getAvailsCloseDate()).before(new Date())) {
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
                // The guide is stored even when every item was filtered out as closed.
                mProgramGuideManager.addProgramGuide(stream.lrn(), lsProgramGuide);
                // The stream was already put in the content DB above; the guide LRN is set on that
                // same item afterwards.
                item.setProgramGuideLrn(guideLrn);
            }
        }
    }

    /**
     * Returns the banner URL and the logo URL, in that order, taken from the images under "value".
     * When several images share a hint, the last one wins; a missing hint leaves that entry empty.
     */
    private Pair<String, String> extractChannelLogo(JsonObject manifest) {
        JsonArray images = manifest.getAsJsonObject("value").getAsJsonArray("images");
        String banner = "";
        String logo = "";
        if (images != null) {
            for (JsonElement image : images) {
                JsonObject jsonImage = image.getAsJsonObject();
                // Any image whose owner_lrn lacks "channel" ends the scan with an empty banner and
                // logo, even if earlier images already supplied them.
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
}
