/*
 * Downloads an RSS document over HTTPS and builds an RSSFeed of RSSItem entries in one pull-parser
 * pass. parseRSSFeedInBackground runs parseRSSFeed on a new thread and hands the result to the
 * callback. parseRSSFeed owns the connection and the stream, and releases both in its finally
 * block. currentItem is non-null only between an item's start and end tags, and that decides
 * whether text goes to the item or to the feed.
 */
package com.zenleria.android.utils;

import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RSSParserUtil {
    /**
     * Called on the worker thread that parseRSSFeedInBackground starts, not on the caller's
     * thread, and only when parsing succeeds.
     */
    public interface RssParserCallback {
        void onRssParsed(RSSFeed feed);
    }

    public static void parseRSSFeedInBackground(String feedUrl,RssParserCallback rssParserCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RSSFeed feed = parseRSSFeed(feedUrl);
                    System.out.println("Feed Title: " + feed.getTitle());
                    System.out.println("Feed Image URL: " + feed.getImageUrl());
                    for (RSSItem item : feed.getItems()) {
                        System.out.println("Item Title: " + item.getTitle());
                        System.out.println("Item Description: " + item.getDescription());
                        System.out.println("Item Enclosure URL: " + item.getEnclosureUrl());
                    }
                    rssParserCallback.onRssParsed(feed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static RSSFeed parseRSSFeed(String feedUrl) throws Exception {
        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        // With namespaces off, prefixed elements keep their raw qualified name, which is what lets
        // the ls:image comparison below match.
        parserFactory.setNamespaceAware(false);
        XmlPullParser parser = parserFactory.newPullParser();

        URL url = new URL(feedUrl);
        // An http URL does not yield an HttpsURLConnection, so this cast throws
        // ClassCastException.
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setConnectTimeout(10000); // 10 seconds
        urlConnection.setReadTimeout(10000); // 10 seconds

        urlConnection.connect();

        InputStream inputStream = urlConnection.getInputStream();
        try {

        parser.setInput(inputStream, null);

        RSSFeed feed = new RSSFeed();
        int eventType = parser.getEventType();
        RSSItem currentItem = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    String tagName = parser.getName();
                    if ("title".equals(tagName)) {
                        if (currentItem == null) {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the loop's next() moves past the element.
                            feed.setTitle(parser.nextText());
                        } else {
                            currentItem.setTitle(parser.nextText());
                        }
                    }
                    else if ("link".equals(tagName)) {
                        // Both link text and the enclosure url attribute write the enclosure URL,
                        // so whichever comes later in the item wins.
                        if (currentItem != null) {
                            currentItem.setEnclosureUrl(parser.nextText());
                        }
                    } else if ("image".equals(tagName)) {
                        // This takes the first child element of image as its url, and the result
                        // sets the feed image even when image appears inside an item.
                        parser.nextTag(); // Move to the <url> tag
                        feed.setImageUrl(parser.nextText());
                    } else if ("item".equals(tagName)) {
                        currentItem = new RSSItem();
                    } else if ("description".equals(tagName)) {
                        if (currentItem != null) {
                            currentItem.setDescription(parser.nextText());
                        }
                    } else if ("enclosure".equals(tagName)) {
                        if (currentItem != null) {
                            // getAttributeValue returns null when the url attribute is absent, and
                            // that null is stored.
                            currentItem.setEnclosureUrl(parser.getAttributeValue(null, "url"));
                        }
                    } else if ("ls:image".equals(tagName)) {
                        if (currentItem != null) {
                            currentItem.setBanner(parser.nextText());
                        } else {
                            feed.setImageUrl(parser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = parser.getName();
                    // An item joins the feed only at its closing tag, and clearing currentItem
                    // sends later title and image text back to the feed.
                    if ("item".equals(tagName) && currentItem != null) {
                        feed.addItem(currentItem);
                        currentItem = null;
                    }
                    break;
            }
            eventType = parser.next();
        }

        return feed;
        } finally {
            inputStream.close();
            urlConnection.disconnect();
        }
    }

}
