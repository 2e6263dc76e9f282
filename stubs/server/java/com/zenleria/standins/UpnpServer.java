/*
 * Stands in for a UPnP/DLNA media server on the local network (UPnPDiscovery, UPnPDevice):
 * it answers SSDP M-SEARCH requests on 127.0.0.1:1900 (the group the app reads from
 * -Dzenleria.ssdp.group) with a unicast reply carrying LOCATION, serves its device description
 * (friendlyName, icon, ContentDirectory service) over http://127.0.0.1:8200, and answers the
 * ContentDirectory SOAP Browse with DIDL-Lite for the folders and media files under
 * stubs/files/upnp, paged by StartingIndex and RequestedCount. Media files are served too.
 */
package com.zenleria.standins;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class UpnpServer {

    public static final int SSDP_PORT = Integer.getInteger("standins.ssdp.port", 1900);
    public static final int HTTP_PORT = Integer.getInteger("standins.upnp.port", 8200);
    public static final String FRIENDLY_NAME = "Stand-in Media Server";
    static final String UDN = "uuid:4d696e69-444c-164e-9d41-standin00001";
    static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaServer:1";
    static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";

    private final File mRoot;
    private final MockWebServer mHttp = new MockWebServer();
    private DatagramSocket mSsdp;

    UpnpServer(File root) {
        mRoot = root;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + HTTP_PORT;
    }

    void start() throws IOException {
        mHttp.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return handle(request);
                } catch (IOException | RuntimeException e) {
                    return Http.text(500, String.valueOf(e));
                }
            }
        });
        mHttp.start(InetAddress.getByName("127.0.0.1"), HTTP_PORT);

        mSsdp = new DatagramSocket(null);
        mSsdp.setReuseAddress(true);
        mSsdp.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), SSDP_PORT));
        Thread thread = new Thread(this::answerSearches, "StandIn-SSDP");
        thread.setDaemon(true);
        thread.start();
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!mSsdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                mSsdp.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                String st = header(message, "ST");
                if (!message.startsWith("M-SEARCH") || !"\"ssdp:discover\"".equals(header(message, "MAN")) || st == null) {
                    continue;
                }
                String target;
                // In this stub, ssdp:all gets a single upnp:rootdevice reply, whereas a UPnP
                // device answers ssdp:all with one reply for each of its root device, UDN, device
                // type and services.
                if (st.equals("ssdp:all") || st.equals("upnp:rootdevice")) {
                    target = "upnp:rootdevice";
                } else if (st.equals(DEVICE_TYPE) || st.equals(CONTENT_DIRECTORY) || st.equals(UDN)) {
                    target = st;
                } else {
                    continue;
                }
                // MX is never read, and the reply goes out as soon as the search arrives, whereas
                // a UPnP device waits a random delay of up to MX seconds before answering.
                String reply = "HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=1800\r\n"
                        + "EXT:\r\n"
                        + "LOCATION: " + baseUrl() + "/rootDesc.xml\r\n"
                        + "SERVER: Linux/6 UPnP/1.0 StandIn/1.0\r\n"
                        + "ST: " + target + "\r\n"
                        + "USN: " + UDN + (target.equals(UDN) ? "" : "::" + target) + "\r\n"
                        + "\r\n";
                byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
                mSsdp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private MockResponse handle(RecordedRequest request) throws IOException {
        String path = Http.pathOnly(request).replaceAll("/+", "/");
        if (path.equals("/rootDesc.xml")) {
            return xml(description());
        }
        if (path.equals("/ContentDir.xml")) {
            return xml(scpd());
        }
        if (path.equals("/icons/icon.png")) {
            return MediaFiles.serve(new File(mRoot, "../images/placeholder.png"), null, false);
        }
        if (path.equals("/ctl/ContentDir") && "POST".equals(request.getMethod())) {
            return browse(Http.body(request));
        }
        if (path.startsWith("/media/") && !path.contains("..")) {
            File file = new File(mRoot, java.net.URLDecoder.decode(path.substring(7), "UTF-8"));
            if (file.isFile()) {
                return MediaFiles.serve(file, request.getHeader("Range"), "HEAD".equals(request.getMethod()));
            }
        }
        // The description lists /evt/ContentDir as the eventSubURL, but here that path falls
        // through to this 404, unlike a UPnP device, which accepts SUBSCRIBE there.
        return Http.text(404, "Not found");
    }

    private String description() {
        return "<?xml version=\"1.0\"?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
                + "<URLBase>" + baseUrl() + "/</URLBase>\n"
                + "<device>\n"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType>\n"
                + "<friendlyName>" + FRIENDLY_NAME + "</friendlyName>\n"
                + "<manufacturer>Zenleria stand-ins</manufacturer>\n"
                + "<modelName>Stand-in DLNA server</modelName>\n"
                + "<modelNumber>1</modelNumber>\n"
                + "<UDN>" + UDN + "</UDN>\n"
                + "<iconList><icon><mimetype>image/png</mimetype><width>64</width><height>64</height><depth>24</depth>"
                + "<url>/icons/icon.png</url></icon></iconList>\n"
                + "<serviceList>\n"
                + "<service><serviceType>" + CONTENT_DIRECTORY + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId>"
                + "<controlURL>/ctl/ContentDir</controlURL><eventSubURL>/evt/ContentDir</eventSubURL>"
                + "<SCPDURL>/ContentDir.xml</SCPDURL></service>\n"
                + "</serviceList>\n"
                + "</device>\n"
                + "</root>\n";
    }

    private String scpd() {
        String[][] args = {
                {"ObjectID", "in", "A_ARG_TYPE_ObjectID"}, {"BrowseFlag", "in", "A_ARG_TYPE_BrowseFlag"},
                {"Filter", "in", "A_ARG_TYPE_Filter"}, {"StartingIndex", "in", "A_ARG_TYPE_Index"},
                {"RequestedCount", "in", "A_ARG_TYPE_Count"}, {"SortCriteria", "in", "A_ARG_TYPE_SortCriteria"},
                {"Result", "out", "A_ARG_TYPE_Result"}, {"NumberReturned", "out", "A_ARG_TYPE_Count"},
                {"TotalMatches", "out", "A_ARG_TYPE_Count"}, {"UpdateID", "out", "A_ARG_TYPE_UpdateID"}};
        // This service description offers Browse only, whereas a ContentDirectory:1 service also
        // has GetSearchCapabilities, GetSortCapabilities and GetSystemUpdateID, which are
        // required.
        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\"?>\n<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList><action><name>Browse</name><argumentList>");
        for (String[] arg : args) {
            builder.append("<argument><name>").append(arg[0]).append("</name><direction>").append(arg[1])
                    .append("</direction><relatedStateVariable>").append(arg[2]).append("</relatedStateVariable></argument>");
        }
        builder.append("</argumentList></action></actionList><serviceStateTable>");
        String[][] variables = {{"A_ARG_TYPE_ObjectID", "string"}, {"A_ARG_TYPE_BrowseFlag", "string"},
                {"A_ARG_TYPE_Filter", "string"}, {"A_ARG_TYPE_Index", "ui4"}, {"A_ARG_TYPE_Count", "ui4"},
                {"A_ARG_TYPE_SortCriteria", "string"}, {"A_ARG_TYPE_Result", "string"}, {"A_ARG_TYPE_UpdateID", "ui4"}};
        for (String[] variable : variables) {
            builder.append("<stateVariable sendEvents=\"no\"><name>").append(variable[0]).append("</name><dataType>")
                    .append(variable[1]).append("</dataType></stateVariable>");
        }
        return builder.append("</serviceStateTable></scpd>\n").toString();
    }

    private MockResponse browse(String soap) {
        String objectId = unescape(arg(soap, "ObjectID", "0"));
        // Filter and SortCriteria are never read here, so each result carries all its properties
        // in the fixed order of children(), whereas a ContentDirectory service applies the filter
        // and any sort it supports.
        String flag = arg(soap, "BrowseFlag", "BrowseDirectChildren");
        int start;
        int count;
        try {
            start = Integer.parseInt(arg(soap, "StartingIndex", "0").trim());
            count = Integer.parseInt(arg(soap, "RequestedCount", "0").trim());
        } catch (NumberFormatException e) {
            return fault(402, "Invalid Args");
        }
        File target = objectId.equals("0") ? mRoot : new File(mRoot, objectId);
        if (objectId.contains("..") || !target.exists()) {
            return fault(701, "No such object");
        }
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        int returned;
        int total;
        if (flag.equals("BrowseMetadata")) {
            append(didl, target);
            returned = 1;
            total = 1;
        } else if (target.isDirectory()) {
            List<File> children = children(target);
            total = children.size();
            int end = count == 0 ? total : Math.min(total, start + count);
            returned = 0;
            for (int i = Math.max(0, start); i < end; i++) {
                append(didl, children.get(i));
                returned++;
            }
        } else {
            return fault(710, "No such container");
        }
        didl.append("</DIDL-Lite>");
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:BrowseResponse xmlns:u=\"" + CONTENT_DIRECTORY + "\">"
                + "<Result>" + escape(didl.toString()) + "</Result>"
                + "<NumberReturned>" + returned + "</NumberReturned><TotalMatches>" + total + "</TotalMatches>"
                + "<UpdateID>1</UpdateID></u:BrowseResponse></s:Body></s:Envelope>";
        return xml(body);
    }

    /** Folders first, then files, each sorted by name; hidden files are left out. */
    private static List<File> children(File dir) {
        File[] files = dir.listFiles((d, name) -> !name.startsWith("."));
        List<File> list = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        list.sort((a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
        return list;
    }

    private void append(StringBuilder didl, File file) {
        String id = id(file);
        String parent = file.equals(mRoot) ? "-1" : id(file.getParentFile());
        if (file.isDirectory()) {
            didl.append("<container id=\"").append(attr(id)).append("\" parentID=\"").append(attr(parent))
                    .append("\" restricted=\"1\" childCount=\"").append(children(file).size()).append("\">")
                    .append("<dc:title>").append(text(file.equals(mRoot) ? FRIENDLY_NAME : file.getName())).append("</dc:title>")
                    .append("<upnp:class>object.container.storageFolder</upnp:class></container>");
            return;
        }
        String name = file.getName();
        String type = MediaFiles.contentType(name);
        String kind = type.startsWith("video") ? "object.item.videoItem"
                : type.startsWith("audio") ? "object.item.audioItem.musicTrack"
                : type.startsWith("image") ? "object.item.imageItem.photo" : "object.item";
        String url = baseUrl() + "/media/" + id;
        int dot = name.lastIndexOf('.');
        didl.append("<item id=\"").append(attr(id)).append("\" parentID=\"").append(attr(parent)).append("\" restricted=\"1\">")
                .append("<dc:title>").append(text(dot > 0 ? name.substring(0, dot) : name)).append("</dc:title>")
                .append("<upnp:class>").append(kind).append("</upnp:class>");
        if (type.startsWith("video")) {
            didl.append("<upnp:albumArtURI>").append(baseUrl()).append("/media/Pictures/photo1.jpg</upnp:albumArtURI>");
        }
        didl.append("<res size=\"").append(file.length()).append("\" protocolInfo=\"http-get:*:").append(type.split(";")[0])
                .append(":*\">").append(text(url)).append("</res></item>");
    }

    private String id(File file) {
        if (file.equals(mRoot)) {
            return "0";
        }
        return mRoot.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    private static String arg(String soap, String name, String fallback) {
        Matcher matcher = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(soap);
        return matcher.find() ? matcher.group(1) : fallback;
    }

    private static MockResponse xml(String body) {
        return new MockResponse().setHeader("Content-Type", "text/xml; charset=\"utf-8\"").setBody(body);
    }

    private static MockResponse fault(int code, String description) {
        return xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                + "<errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>")
                .setResponseCode(500);
    }

    /** Element text inside DIDL: &, < and > (attribute values also need quotes, see attr). */
    private static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String attr(String s) {
        return text(s).replace("\"", "&quot;");
    }

    /** DIDL-Lite goes into the SOAP Result as escaped text. */
    private static String escape(String s) {
        return text(s);
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    public int port() {
        return HTTP_PORT;
    }
}
