package com.zenleria.android.network;
import com.apollographql.apollo.api.Response;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenleria.android.network.model.LsCategory;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsContentDB;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsFeed;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsMetadataDB;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.android.network.model.LsSeries;
import com.zenleria.android.network.model.LsStream;
import com.zenleria.android.network.model.PaymentResponse;
import com.zenleria.android.utils.RSSParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LsAPI {

    /**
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
        METADATA,
        ETH_METADATA,
        BSV_METADATA,
        VARIANT,
        PROGRAM_GUIDE,
    }

    private OkHttpClient okHttpClient;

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

    private String jwt;

    private LsContentDB mItemDB;

    private LsMetadataDB mMetadataDB;

    /**
     * Applies the asset lists under "value" to items already held in the stores. Any of the
     * videos, images or documents arrays may be absent, and each is processed only if present.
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

                // Same partial-read rule as for images: if "url" is absent, owner_lrn is kept but
                // link and hint stay empty.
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

                switch (contentType) {
                    case STREAM:
                        LsStream stream = getStream(ownerLrn);

                        // Assets whose owner is not in the local store are skipped. The content
                        // must be loaded before its assets.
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
                        // A missing duration keeps whatever the episode already holds. Streams
                        // never receive a duration here.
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
            // Keyed by owner LRN. It holds the width of the first image accepted for that owner
            // within this call.
            Map<String, Integer> hashMap = new HashMap<>();

            for (JsonElement assetObjectJsonElem : imagesJsonArr) {
                JsonObject  assetObjectJson = assetObjectJsonElem.getAsJsonObject();

                String ownerLrn = "";
                String link = "";
                String hint = "";
                int startJ = 0;

                // Fields are read in order. A missing later field leaves it and the ones after it
                // at their defaults, while the fields already read keep their values.
                try {
                    ownerLrn = assetObjectJson.get("owner_lrn").getAsString();
                    link = assetObjectJson.get("url").getAsString();
                    hint = assetObjectJson.get("hint").getAsString();

                    // A substring match, so a hint such as "banner_large" passes. Any other hint,
                    // or a missing field, leaves startJ at 0 and the image is skipped for series,
                    // miniseries, season, feature, stream and episode.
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

                switch (contentType) {
                    case SERIES:
                        LsSeries series = getSeries(ownerLrn);
                        if(series != null && startJ == 1) {
                            // An exact "logo" hint goes to the logo. Every other passing hint,
                            // including "thumbnail" and "still", takes part in the
                            // banner/background width rule.
                            if (hint.equals("logo")) {
                                series.setLogo(link);
                            } else {
                                // The first image seen for an owner fills both banner and
                                // background and records its width. Later images are compared
                                // against that first width only, since the map is never updated:
                                // first 1920 wide, then 640 becomes the banner, then 3840 becomes
                                // the background.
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
                                        // Unlike the other types, an episode image exactly as wide
                                        // as the first one changes nothing, so a same-width
                                        // duplicate cannot replace the banner.
                                        if (keyWidth > width) {
                                            episode.setBanner(link);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case METADATA:
                    case ETH_METADATA:
                        // Every image of a metadata owner overwrites the background, whatever its
                        // hint or width, so the last one in the array wins.
                        LsItem.Metadata metadata = mMetadataDB.get(ownerLrn);
                        if (metadata != null) {
                            metadata.setBackground(link);
                        }
                        break;
                    case CHANNEL:
                        // Channels and categories ignore startJ and match hints exactly. An
                        // unmatched hint still stores the item again under its own LRN.
                        LsChannel channel = getChannel(ownerLrn);
                        if(channel == null)
                            break;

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
                            // Categories have no avatar slot, so an avatar image fills the logo.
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

                // These reads are outside any try. An asset missing owner_lrn, hint, lrn or url
                // makes get() return null, so the resulting NullPointerException leaves
                // handleAssets.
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
                        // The channel id is empty when the miniseries has no known associated
                        // channel. The parser still receives the null parent.
                        feed.setChannelId(parent == null ? "" : parent.getLRN())
                                .setParent(miniseries)
                                .setLink(link)
                                .setLRN(docLrn)
                                .setPremium(lockAccess(miniseries));

                        // A feed that fails to parse is logged and never added to the miniseries.
                        try {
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
     * Counts how many of the given kinds have at least one entry, giving 0 to 6. For example, 3
     * series, 0 episodes and 2 streams give 2. NUM_MINI does not affect the result.
     */
    private int getTypeCount(int NUM_SERIES, int NUM_EPISODES, int NUM_MINI, int NUM_SEASONS, int NUM_STREAMS, int NUM_FEATURES, int NUM_VARIANTS) {
        int count = 0;

        if(NUM_SERIES > 0) {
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
     * Posts a payment request and reports the parsed reply to the listener. The callbacks run on
     * an OkHttp worker thread, not the caller's.
     */
    public void makePaymentRequest(String userLrn, String userEmail, String productLrn, LsNetworkListenerWithResponse listener) {
        JSONObject jsonObject = new JSONObject();

        // If building the JSON fails, the error is only logged and the request is still sent with
        // whatever fields were set.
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
                        // The body can be read only once. A read failure is reported as an error
                        // with an empty message.
                        String resObj = response.body().string();
                        Gson gson = new Gson();
                        PaymentResponse paymentResponse = gson.fromJson(resObj, PaymentResponse.class);

                        listener.onResponseSuccess(paymentResponse);
                    } catch (IOException e) {
                        listener.onResponseError("");
                    }

                } else {
                    // A non-2xx status gives an empty error message, so callers cannot tell the
                    // cause from it.
                    listener.onResponseError("");
                }

            }
        });

    }

    //Public methods for the dynamic playlists
    public static String AllChannelsPlayListLrn() {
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
