/*
 * Builds a device in two steps: the constructor keeps the host and reads the LOCATION header of
 * the SSDP reply, and update() then walks the description XML once with a pull parser. mURLBase is
 * written by the constructor, by setmURLBase and by update, so its final value depends on that
 * order. update leaves it unchanged when the description has no non-empty URLBase.
 */
package com.zenleria.android.network.model;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;

/**
 * A UPnP device found by UPnPDiscovery. It is built from the SSDP reply and completed by update()
 * with the device description found at LOCATION. Serializable because it goes in a Bundle.
 */
public class UPnPDevice implements Serializable {

    private static final long serialVersionUID = 6853020489254017143L;

    private static final String TAG = "UPnPDevice";

    private final String mHostAddress;
    private String mLocation;
    /**
     * Holds LOCATION's port until UPnPDiscovery puts the host before it. A URLBase in the
     * description replaces it.
     */
    private String mURLBase;
    private String mFriendlyName;
    public ArrayList<Icon> iconList = new ArrayList<>();
    private Service mContentService;

    /**
     * Splits on LF or CRLF and matches header names without regard to case. If LOCATION appears
     * twice, the last one wins. Expects a LOCATION header, since its value is parsed below.
     */
    public UPnPDevice(String hostAddress, String ssdpReply) {
        mHostAddress = hostAddress;
        for (String line : ssdpReply.split("\r?\n")) {
            // colon > 0 skips lines without a colon, such as the status line HTTP/1.1 200 OK, and
            // lines that start with one.
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("LOCATION")) {
                mLocation = line.substring(colon + 1).trim();
            }
        }
        int port = URI.create(mLocation).getPort();
        mURLBase = String.valueOf(port != -1 ? port : 80);
    }

    public String getHostAddress() {
        return mHostAddress;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getURLBase() {
        return mURLBase;
    }

    public void setmURLBase(String urlBase) {
        mURLBase = urlBase;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public Service getContentService() {
        return mContentService;
    }

    /**
     * Reads the device description: the (first) friendlyName, URLBase, the icons and the
     * ContentDirectory service. Callers append paths starting with "/" to the URL base, so a
     * trailing "/" of URLBase is dropped.
     */
    public void update(String descriptionXml) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Without namespaces, getName returns the tag as written, so a prefixed tag such as
        // d:friendlyName would not match below.
        factory.setNamespaceAware(false);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(descriptionXml));

        // These hold the icon or service whose element is open. url, serviceType and controlURL
        // are read only while one is open, so a url outside an icon is ignored.
        Icon icon = null;
        Service service = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("URLBase".equals(tag)) {
                    String urlBase = parser.nextText().trim();
                    if (!urlBase.isEmpty()) {
                        mURLBase = urlBase.endsWith("/") ? urlBase.substring(0, urlBase.length() - 1) : urlBase;
                    }
                } else if ("friendlyName".equals(tag)) {
                    String name = parser.nextText().trim();
                    // Later friendlyName elements are still read but dropped.
                    if (mFriendlyName == null) {
                        mFriendlyName = name;
                    }
                } else if ("icon".equals(tag)) {
                    // Filled by the url tag that follows and added to iconList only at its end
                    // tag.
                    icon = new Icon();
                } else if ("url".equals(tag) && icon != null) {
                    icon.mUrl = parser.nextText().trim();
                } else if ("service".equals(tag)) {
                    service = new Service();
                } else if ("serviceType".equals(tag) && service != null) {
                    service.mServiceType = parser.nextText().trim();
                } else if ("controlURL".equals(tag) && service != null) {
                    service.mControlURL = parser.nextText().trim();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if ("icon".equals(tag) && icon != null) {
                    iconList.add(icon);
                    icon = null;
                } else if ("service".equals(tag) && service != null) {
                    // The first ContentDirectory service is the one browsed.
                    if (mContentService == null && service.mServiceType != null
                            && service.mServiceType.contains(":service:ContentDirectory:")) {
                        // Matched by substring, so ContentDirectory:1 and ContentDirectory:2
                        // service types both qualify.
                        mContentService = service;
                    }
                    // Cleared so that later serviceType or controlURL tags are not written into
                    // this service.
                    service = null;
                }
            }
            eventType = parser.next();
        }
        Log.d(TAG, mFriendlyName + " at " + mURLBase + ", " + iconList.size() + " icons, content service " + (mContentService != null));
    }

    /**
     * Keeps only the icon's url text; update reads no other icon field.
     */
    public static class Icon implements Serializable {
        private static final long serialVersionUID = -4411787316180412312L;

        private String mUrl;

        public String getUrl() {
            return mUrl;
        }
    }

    /**
     * Both values are stored as the description writes them, so controlURL may be relative to the
     * URL base.
     */
    public static class Service implements Serializable {
        private static final long serialVersionUID = 2302372453218839605L;

        private String mServiceType;
        private String mControlURL;

        public String getServiceType() {
            return mServiceType;
        }

        public String getControlURL() {
            return mControlURL;
        }
    }
}
