/*
 * Parses a hand-written GraphQL JSON reply with the generated ChannelsATVQuery and walks down its
 * fragments to check a price, an enum, a stream type and the mixed items of a program guide.
 * Apollo's generated classes reach each fragment through fragments(), so the test chains the
 * data's channel to DeepChannel, then to DeepFeature or DeepStream, then to ProgramGuide and its
 * EPG fragments. The JSON strings nest one another: FEATURE appears both in the channel's features
 * and inside a guide item, EPISODE only inside a guide item, and STREAM in the channel's streams.
 */
package com.zenleria.mhq_content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.apollographql.apollo.api.Response;
import com.zenleria.mhq_content.fragment.DeepChannel;
import com.zenleria.mhq_content.fragment.DeepStream;
import com.zenleria.mhq_content.fragment.ProgramGuide;
import com.zenleria.mhq_content.type.ENUM_PRESENTATION_CONDITION;

import org.junit.Test;

import okio.ByteString;

/**
 * A channels response read the way LsAPI reads it: the first commit's ChannelsATVQuery and DeepChannel
 * hand the nested items to the generated DeepFeature, DeepStream, ProgramGuide and EPG fragments.
 */
public class ChannelsATVQueryTest {

    /**
     * Every object carries __typename, which Apollo uses to decide which fragments apply; price is
     * the JSON number 0.25 and condition the string "product".
     */
    private static final String FEATURE = "{\"__typename\":\"Feature\",\"id\":\"7\",\"lrn\":\"lrn:feature:7\","
            + "\"title\":\"Night Train\",\"acl\":\"protected\",\"summary\":null,\"short_summary\":null,\"assets\":null,"
            + "\"categories\":[],\"associated_channels\":[{\"__typename\":\"Channel\",\"lrn\":\"lrn:channel:1\"}],"
            + "\"eth_metadatum\":{\"__typename\":\"EthMetadatum\",\"price\":0.25,\"chain\":\"eth\"},\"bsv_metadatum\":null,"
            + "\"metadata\":null,\"presentation\":{\"__typename\":\"Presentation\",\"condition\":\"product\","
            + "\"lrn\":\"lrn:presentation:3\",\"avails_open_date\":\"2024-01-01T00:00:00.000Z\",\"avails_close_date\":null}}";

    private static final String EPISODE = "{\"__typename\":\"Episode\",\"id\":\"9\",\"lrn\":\"lrn:episode:9\","
            + "\"title\":\"Pilot\",\"acl\":\"public\",\"number\":1,\"summary\":null,\"short_summary\":null,\"assets\":null,"
            + "\"categories\":[],\"associated_miniseries\":null,\"associated_season\":null,\"metadata\":null,\"presentation\":null}";

    /**
     * The guide's two items differ by __typename, and that alone decides whether ePGFeature or
     * ePGEpisode is filled on each.
     */
    private static final String STREAM = "{\"__typename\":\"Stream\",\"id\":\"4\",\"lrn\":\"lrn:stream:4\","
            + "\"title\":\"Live\",\"acl\":\"public\",\"summary\":null,\"short_summary\":null,\"assets\":null,\"type\":\"linear\","
            + "\"categories\":[],\"associated_channels\":[],\"metadata\":null,\"presentation\":null,"
            + "\"program_guide\":{\"__typename\":\"ProgramGuide\",\"lrn\":\"lrn:guide:4\",\"channels\":[],\"items\":["
            + "{\"__typename\":\"ProgramGuideFeatureItem\",\"feature\":" + FEATURE + "},"
            + "{\"__typename\":\"ProgramGuideEpisodeItem\",\"episode\":" + EPISODE + "}]}}";

    private static final String RESPONSE = "{\"data\":{\"channels\":[{\"__typename\":\"Channel\",\"name\":\"One\","
            + "\"id\":\"1\",\"lrn\":\"lrn:channel:1\",\"acl\":\"public\",\"summary\":null,\"short_summary\":null,\"assets\":null,"
            + "\"categories\":[],\"playlists\":[],\"miniseries\":[],\"series\":[],"
            + "\"features\":[" + FEATURE + "],\"streams\":[" + STREAM + "]}]}}";

    @Test
    public void deepChannelCarriesFeaturesAndTheStreamGuideItemsByType() throws Exception {
        // parse reads the bytes directly, with no network, on a query built with no variables set.
        Response<ChannelsATVQuery.Data> response = ChannelsATVQuery.builder().build().parse(ByteString.encodeUtf8(RESPONSE));
        DeepChannel channel = response.getData().channels().get(0).fragments().deepChannel();

        // The price is compared as text, so this relies on its toString giving 0.25 unchanged.
        assertEquals("0.25", channel.features().get(0).fragments().deepFeature().eth_metadatum().price().toString());
        assertEquals(ENUM_PRESENTATION_CONDITION.PRODUCT,
                channel.features().get(0).fragments().deepFeature().presentation().fragments().presentation().condition());

        DeepStream stream = channel.streams().get(0).fragments().deepStream();
        // rawValue gives back the JSON string behind the stream type.
        assertEquals("linear", stream.type().rawValue());
        ProgramGuide guide = stream.program_guide().fragments().programGuide();
        ProgramGuide.Item featureItem = guide.items().get(0);
        ProgramGuide.Item episodeItem = guide.items().get(1);
        assertEquals("Night Train", featureItem.fragments().ePGFeature().feature().fragments().deepFeature().title());
        // Each item gets only the fragment matching its __typename; the other one is null.
        assertNull(featureItem.fragments().ePGEpisode());
        assertEquals(1, episodeItem.fragments().ePGEpisode().episode().fragments().deepEpisode().number());
        assertNull(episodeItem.fragments().ePGFeature());
    }
}
