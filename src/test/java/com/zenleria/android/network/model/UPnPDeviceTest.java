package com.zenleria.android.network.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.sun.net.httpserver.HttpServer;
import com.zenleria.android.network.LsNetworkListenerWithResponse;
import com.zenleria.android.utils.UPnPDiscovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UPnPDeviceTest {

    private static final String DESCRIPTION = "<?xml version=\"1.0\"?>\n"
            + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
            + "  <specVersion><major>1</major><minor>0</minor></specVersion>\n"
            + "%s"
            + "  <device>\n"
            + "    <deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>\n"
            + "    <friendlyName>Living Room NAS</friendlyName>\n"
            + "    <iconList>\n"
            + "      <icon><mimetype>image/png</mimetype><width>48</width><height>48</height><depth>24</depth><url>/icons/sm.png</url></icon>\n"
            + "      <icon><mimetype>image/png</mimetype><width>120</width><height>120</height><depth>24</depth><url>/icons/lrg.png</url></icon>\n"
            + "    </iconList>\n"
            + "    <serviceList>\n"
            + "      <service><serviceType>urn:schemas-upnp-org:service:ConnectionManager:1</serviceType>"
            + "<controlURL>/ctl/ConnectionMgr</controlURL></service>\n"
            + "      <service><serviceType>urn:schemas-upnp-org:service:ContentDirectory:1</serviceType>"
            + "<controlURL>/ctl/ContentDir</controlURL></service>\n"
            + "    </serviceList>\n"
            + "  </device>\n"
            + "</root>\n";

    @Test
    public void deviceFromSsdpReplyAndDescriptionIsBrowsedAtItsContentDirectory() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int port = http.getAddress().getPort();
        String media = "http://127.0.0.1:" + port + "/MediaItems/22.mp4";
        String[] soapAction = new String[1];
        http.createContext("/ctl/ContentDir", exchange -> {
            soapAction[0] = exchange.getRequestHeaders().getFirst("Soapaction");
            byte[] body = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + "<u:BrowseResponse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><Result>"
                    + "&lt;DIDL-Lite&gt;&lt;item id=\"64$1\" parentID=\"64\"&gt;&lt;dc:title&gt;Holiday&lt;/dc:title&gt;"
                    + "&lt;res protocolInfo=\"http-get:*:video/mp4:*\"&gt;" + media + "&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;"
                    + "</Result></u:BrowseResponse></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();

        UPnPDevice device = new UPnPDevice("127.0.0.1", "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\n"
                + "Location: http://127.0.0.1:" + port + "/rootDesc.xml\r\nST: upnp:rootdevice\r\n\r\n");
        assertEquals("http://127.0.0.1:" + port + "/rootDesc.xml", device.getLocation());
        // UPnPDiscovery puts the host before the port of LOCATION.
        assertEquals(String.valueOf(port), device.getURLBase());
        device.setmURLBase("http://" + device.getHostAddress() + ":" + device.getURLBase());
        device.update(String.format(DESCRIPTION, ""));

        assertEquals("Living Room NAS", device.getFriendlyName());
        assertEquals(2, device.iconList.size());
        assertEquals("/icons/sm.png", device.iconList.get(0).getUrl());
        assertEquals("/ctl/ContentDir", device.getContentService().getControlURL());

        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[1];
        try {
            UPnPDiscovery.openNestedFolder(device, "0", new LsNetworkListenerWithResponse() {
                @Override
                public void onResponseSuccess(Object data) {
                    result[0] = data;
                    done.countDown();
                }

                @Override
                public void onResponseError(String error) {
                    done.countDown();
                }
            }, 0);
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            http.stop(0);
        }

        assertEquals("urn:schemas-upnp-org:service:ContentDirectory:1#Browse", soapAction[0]);
        ArrayList<?> files = (ArrayList<?>) result[0];
        assertEquals(1, files.size());
        UPnPDiscovery.File file = (UPnPDiscovery.File) files.get(0);
        assertEquals("Holiday", file.getTitle());
        assertEquals(media, file.getPath());
    }

    @Test
    public void urlBaseOfTheDescriptionReplacesThePortAndNoContentDirectoryLeavesNoService() throws Exception {
        UPnPDevice device = new UPnPDevice("10.0.0.7",
                "HTTP/1.1 200 OK\r\nLOCATION: http://10.0.0.7/desc.xml\r\n\r\n");
        // No port in LOCATION: HTTP's own.
        assertEquals("80", device.getURLBase());

        device.update(String.format(DESCRIPTION, "  <URLBase>http://10.0.0.7:9000/</URLBase>\n"));
        // Callers append paths beginning with "/".
        assertEquals("http://10.0.0.7:9000", device.getURLBase());
        assertNotNull(device.getContentService());

        UPnPDevice renderer = new UPnPDevice("10.0.0.8",
                "HTTP/1.1 200 OK\r\nLOCATION: http://10.0.0.8:49152/desc.xml\r\n\r\n");
        renderer.update(String.format(DESCRIPTION, "").replace("ContentDirectory", "AVTransport"));
        assertNull(renderer.getContentService());
        assertEquals("49152", renderer.getURLBase());
    }
}
