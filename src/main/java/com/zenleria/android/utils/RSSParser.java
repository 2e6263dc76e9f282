package com.zenleria.android.utils;

import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsFeed;
import com.zenleria.android.network.model.LsFeedItem;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsVideo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * RSS parser class.
 * Requires a LsFeed object, which holds the link to the RSS feed and the item id of the channel.
 */
public class RSSParser {

    //--------------------------------------------------------------------------------
    //  Constants
    //--------------------------------------------------------------------------------

    //
    // RSS Tags
    //

    private static final String RSS_ITEM        = "item";
    private static final String RSS_FEED        = "feed";
    private static final String RSS_TITLE       = "title";
    private static final String RSS_DESCRIPTION = "description";
    private static final String RSS_CATEGORY    = "category";
    private static final String RSS_LINK        = "link";
    private static final String RSS_IMAGE       = "image";
    private static final String RSS_CONTENT     = "content";
    private static final String RSS_URL         = "url";
    private static final String RSS_CONTENT_TYPE = "content-type";
    private static final String RSS_DURATION    = "duration";
    private static final String RSS_LIVE        = "live";
    private static final String RSS_THUMBNAIL   = "thumbnail";

    //--------------------------------------------------------------------------------
    //  Member Variables
    //--------------------------------------------------------------------------------

    private XmlPullParser  parser;
    private LsFeed         feed;
    private LsChannel      channel;

    //--------------------------------------------------------------------------------
    //  Constructors
    //--------------------------------------------------------------------------------

    /**
     * Constructor.
     */
    public RSSParser(final LsFeed feed, final LsChannel channel) throws XmlPullParserException {

        this.feed = feed;
        this.channel = channel;

        // Each instance builds its own pull parser, so the recursive parse of a nested feed never
        // disturbs the outer parser's position.
        init();
    }

    //--------------------------------------------------------------------------------
    //  Private methods
    //--------------------------------------------------------------------------------

    private void init() throws XmlPullParserException {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces on, getName() returns only the local name, so a prefixed tag such as
        // media:content is matched as "content".
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
    }

    private static double parseDurationSeconds(String value) {

        // Accepts plain seconds or colon-separated forms such as hh:mm:ss.
        String[] parts = value.trim().split(":");
        double seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return seconds;
    }

    //--------------------------------------------------------------------------------
    //  Class methods
    //--------------------------------------------------------------------------------

    /**
     * Parse an RSS feed.
     */
    public LsFeedItem parse() throws XmlPullParserException, IOException {

        // The channel's LRN is preferred; its id is used only when the LRN is null or empty.
        String channelId = "";  // Start w/ empty string, just in-case there is no current channel
        if (channel != null) {  // Get the channel ID if available
            channelId = (channel.getLRN() == null || channel.getLRN().isEmpty()) ? channel.getId() : channel.getLRN();
        }
        final LsItem parent = feed.getParent();
        // Stamps the channel id on the feed before any items are read.
        feed.setChannelId(channelId).setParent(parent);

        // Open the RSS connection
        URL url = new URL(feed.getLink());
        URLConnection conn = url.openConnection();
        // Bounds both the connect phase and each read of the stream.
        conn.setConnectTimeout(10000); // 10 seconds
        conn.setReadTimeout(10000); // 10 seconds
        InputStream in = conn.getInputStream();
        try {

        // A null encoding lets the parser detect it from the XML declaration.
        parser.setInput(in, null);
        int event = parser.getEventType();

        // inItem separates channel-level fields from per-item fields; inImage marks the channel's
        // <image> block so its title, link and url don't leak into items.
        Boolean inItem = false;
        Boolean inImage = false;

        // Name of the most recent start tag, lower-cased; TEXT events are routed by it and ignored
        // while it is null.
        String tag = null;

        // Top level feedItem object shared between title, summary, and
        // sub-video objects.
        LsFeedItem item = new LsFeedItem();
        // Holds fields seen before the first <item>; each <item> replaces it with a fresh object.
        item.setChannelId(channelId).setParent(parent).setPremium(feed.getPremium());

        // If feedItem link is direct to a single Video Source
        LsVideo video = null;
        // If multi Video Source feed
        LsFeed feedItem = null;

        while(event != XmlPullParser.END_DOCUMENT) {

            if(event == XmlPullParser.START_TAG) { // Start of the RSS XML tag

                // Lower-casing makes tag matching case-insensitive.
                tag = parser.getName().toLowerCase();
                // Handle content url + duration (There can be multiple)
                if (tag.equals(RSS_CONTENT)) {

                    // A null namespace matches only unprefixed attributes.
                    String link = parser.getAttributeValue(null, RSS_URL);
                    String duration = parser.getAttributeValue(null, RSS_DURATION);

                    if (link != null) {  // No point in processing something without a link

                        // A content url outside any item replaces the feed's own link.
                        if (!inItem) {
                            feed.setLink(link);
                        } else if (!inImage) {

                            // Attach link to feedItem object if available.
                            if (feedItem != null) {
                                feedItem.setLink(link);
                            }

                            // Update the video object, or create a new one.
                            if (video != null) {
                                video.setLink(link);

                                if (duration != null) {
                                    // The duration is parsed as a decimal and truncated, so "12.9"
                                    // becomes 12; non-numeric text throws NumberFormatException
                                    // out of parse().
                                    video.setDuration((int) Double.parseDouble(duration));
                                }
                            } else {
                                // The first linked content creates the video; later content tags
                                // only overwrite its link, so the last one wins.
                                video = new LsVideo(item);
                                video.setLink(link).setParent(parent);

                                if (duration != null) {
                                    video.setDuration((int) Double.parseDouble(duration));
                                }
                            }

                            item.setLink(link);
                        }
                    }

                    // Handle thumbnail image urls (There can be multiple)
                } else if (tag.equals(RSS_THUMBNAIL)) {

                    // Takes the url attribute; it is null when the thumbnail has none.
                    String imageUrl = parser.getAttributeValue(null, RSS_URL);

                    // Don't set RSS image as item/video/summary image
                    if (!inImage && imageUrl != null) {
                        if (feedItem != null) feedItem.setImage(imageUrl);
                        if (video != null) video.setImage(imageUrl);

                        item.setImage(imageUrl);
                    }

                } else if (tag.equals(RSS_ITEM)) {
                    // Resetting video and feedItem keeps one item's objects from carrying into the
                    // next.
                    inItem = true;

                    // New item, create the objects
                    item = new LsFeedItem();
                    item.setParent(parent).setChannelId(channelId).setPremium(feed.getPremium());

                    video = null;
                    feedItem = null;

                } else if (!inItem && tag.equals(RSS_IMAGE)) {
                    inImage = true;
                }

            } else if (event == XmlPullParser.END_TAG) { // End of the RSS XML tag

                tag = parser.getName().toLowerCase();
                // On </item> a video wins over a nested feed, and a nested feed wins over the
                // plain item.
                if (tag.equals(RSS_ITEM) && inItem) {

                    if (video != null) {
                        // Single video object.
                        if (video.getLink() != null) {
                            video.setChannelId(channelId);
                            feed.addFeedItem(video);
                        }
                    } else if (feedItem != null) {
                        // Feed with multiple videos.
                        feedItem = (LsFeed)new RSSParser(feedItem, channel).parse();
                        feed.addFeedItem(feedItem).setParent(parent).setChannelId(channelId).setPremium(feed.getPremium());
                    } else {
                        // Video feed item.
                        feed.addFeedItem(item);
                    }

                    inItem = false;
                } else if (tag.equals(RSS_IMAGE) && inImage) {
                    inImage = false;
                }

                // Without this reset, whitespace after a closing tag would be routed to that tag's
                // case.
                tag = null; // Reset the current tag

            } else if (event == XmlPullParser.TEXT) { // content of the RSS XML tag, e.g. <title>Title</title>

                String value = parser.getText();
                // Whitespace-only text is not empty and still reaches the switch.
                if ( (tag != null) && (!value.isEmpty()) ) { // Skip when nothing was parsed

                    switch (tag) {
                        case RSS_TITLE:
                            // A title inside the channel <image> block is ignored.
                            if (!inItem)   { feed.setTitle(value); }
                            else if (!inImage) {

                                // Attach title to feedItem object if available.
                                if (feedItem != null) {
                                    feedItem.setTitle(value);
                                }

                                // Attach title to video object if available.
                                if (video != null) {
                                    video.setTitle(value);
                                }

                                item.setTitle(value);
                            }

                            break;
                        case RSS_DESCRIPTION:
                            if (!inItem) {
                                feed.setSummary(value);
                                if (channel != null) {
                                    // The feed-level description is copied to the channel as well.
                                    channel.setSummary(value);
                                }
                            } else {

                                // Attach summary to feedItem object if available.
                                if (feedItem != null) {
                                    feedItem.setSummary(value);
                                }

                                // Attach summary to video object if available.
                                if (video != null) {
                                    video.setSummary(value);
                                }

                                item.setSummary(value);
                            }

                            break;
                        case RSS_CATEGORY:
                            if (!inItem)   { feed.setCategory(value); }
                            else {

                                // Attach category to feedItem object if available.
                                if (feedItem != null) {
                                    feedItem.setCategory(value);
                                }

                                // Attach category to video object if available.
                                if (video != null) {
                                    video.setCategory(value);
                                }

                                item.setCategory(value);
                            }

                            break;
                        case RSS_LINK:
                            if (!inItem)   {
                                feed.setLink(value);
                            } else if (!inImage) {

                                // Attach link to feedItem object if available.
                                if (feedItem != null) {
                                    feedItem.setLink(value);
                                }

                                // Attach link to video object if available.
                                if (video != null) {
                                    video.setLink(value);
                                }

                                item.setLink(value);
                            }

                            break;
                        case RSS_URL:
                            // Only the url inside the channel <image> block is used; elsewhere the
                            // text is ignored.
                            if (inImage) {

                                // RSS Feed icon/thumbnail.
                                feed.setImage(value);
                            }

                            break;
                        case RSS_IMAGE:
                            if (!inImage) {

                                // Attach image to feedItem object if available.
                                if (feedItem != null) {
                                    feedItem.setImage(value);
                                }

                                // Attach image to video object if available.
                                if (video != null) {
                                    video.setImage(value);
                                }

                                item.setImage(value);
                            }

                            break;
                        case RSS_DURATION:

                            // Attach duration to the video object, creating it if needed.
                            if (video == null) {
                                video = new LsVideo(item);
                                video.setParent(parent);
                            }
                            video.setDuration((int) parseDurationSeconds(value));
                            break;
                        case RSS_CONTENT_TYPE:

                            // Attach content-type to the video object, creating it if needed.
                            if (video == null) {
                                video = new LsVideo(item);
                                video.setParent(parent);
                            }

                            video.setType(value);
                            break;
                        case RSS_LIVE:

                            // Attach live to the video object, creating it if needed.
                            if (video == null) {
                                video = new LsVideo(item);
                                video.setParent(parent);
                            }

                            // Only "true", ignoring case, yields true; any other text gives false.
                            video.setLive(Boolean.parseBoolean(value));
                            break;
                        case RSS_FEED:
                            // Only the first <feed> text in an item creates the nested feed, and
                            // it takes active, token, LRN and premium from the outer feed.
                            // Indentation inside a <feed> wrapper also counts as text.
                            if (feedItem == null) {
                                feedItem = new LsFeed(item);
                                feedItem.setActive(feed.getActive());
                                feedItem.setToken(feed.getToken());
                                feedItem.setParent(parent);
                                feedItem.setLRN(feed.getLRN());
                                feedItem.setPremium(feed.getPremium());
                            }
                            break;
                        default:
                    }
                }
            }

            event = parser.next();
        }

        // Returns the feed passed to the constructor, now filled in.
        return feed;
        } finally {
            in.close();
        }
    }

}
