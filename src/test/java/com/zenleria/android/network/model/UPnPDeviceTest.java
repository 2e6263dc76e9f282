/*
 * Checks how UPnPDevice reads an SSDP reply and then a device description, and how
 * UPnPDiscovery.parseDiDlResponse reads a ContentDirectory Browse result. A device is built from
 * its IP and the raw HTTP reply whose LOCATION header names the description; update() then takes
 * the description XML, which settles the URL base and the content service. The browse test needs
 * such an updated device before it parses a reply.
 */
package com.zenleria.android.network.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenleria.android.network.LsNetworkListenerWithResponse;
import com.zenleria.android.utils.UPnPDiscovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UPnPDeviceTest {

    /**
     * The single %s sits ahead of the device element and takes an optional URLBase; formatted with
     * "" the description has none. Its service list holds ConnectionManager and ContentDirectory.
     */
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
    public void urlBaseOfTheDescriptionReplacesThePortAndNoContentDirectoryLeavesNoService() throws Exception {
        // Before update, getURLBase holds just the port from LOCATION, as a string.
        UPnPDevice device = new UPnPDevice("10.0.0.7",
                "HTTP/1.1 200 OK\r\nLOCATION: http://10.0.0.7/desc.xml\r\n\r\n");
        // No port in LOCATION: HTTP's own.
        assertEquals("80", device.getURLBase());

        // With a URLBase in the description, getURLBase becomes that URL with its trailing slash
        // dropped, replacing the bare port.
        device.update(String.format(DESCRIPTION, "  <URLBase>http://10.0.0.7:9000/</URLBase>\n"));
        // Callers append paths beginning with "/".
        assertEquals("http://10.0.0.7:9000", device.getURLBase());
        assertNotNull(device.getContentService());

        UPnPDevice renderer = new UPnPDevice("10.0.0.8",
                "HTTP/1.1 200 OK\r\nLOCATION: http://10.0.0.8:49152/desc.xml\r\n\r\n");
        // The replace changes only the ContentDirectory service type, since the control URL reads
        // ContentDir; without a URLBase the LOCATION port 49152 stays.
        renderer.update(String.format(DESCRIPTION, "").replace("ContentDirectory", "AVTransport"));
        assertNull(renderer.getContentService());
        assertEquals("49152", renderer.getURLBase());
    }

    @Test
    public void aBrowseReplyListsItsFoldersThenItsItemsUnderTheirOwnTitlesWhateverTheCaseOfTheExtension() throws Exception {
        UPnPDevice device = new UPnPDevice("10.0.0.7", "HTTP/1.1 200 OK\r\nLOCATION: http://10.0.0.7/desc.xml\r\n\r\n");
        device.update(String.format(DESCRIPTION, "  <URLBase>http://10.0.0.7:9000/</URLBase>\n"));
        // The DIDL-Lite is given still XML-escaped, as it sits inside a SOAP Browse reply, so
        // parseDiDlResponse has to unescape it; one container comes first, then two items whose
        // media URLs end in .MOV and .mov.
        String didl = "&lt;container id=\"64$1\" parentID=\"64\"&gt;&lt;dc:title&gt;Trips&lt;/dc:title&gt;&lt;/container&gt;"
                + "&lt;item&gt;&lt;dc:title&gt;Harbour&lt;/dc:title&gt;&lt;res&gt;http://10.0.0.7:9000/media/Harbour.MOV&lt;/res&gt;&lt;/item&gt;"
                + "&lt;item&gt;&lt;dc:title&gt;Quay&lt;/dc:title&gt;&lt;res&gt;http://10.0.0.7:9000/media/Quay.mov&lt;/res&gt;&lt;/item&gt;";
        List<UPnPDiscovery.File> files = new ArrayList<>();
        // The result arrives as an Object and is cast to the file list; a failure would show only
        // as a wrong count below.
        UPnPDiscovery.parseDiDlResponse(device, didl, new LsNetworkListenerWithResponse() {
            @Override
            public void onResponseSuccess(Object response) {
                files.addAll((List<UPnPDiscovery.File>) response);
            }

            @Override
            public void onResponseError(String error) {
            }
        });

        // A folder's path is its container id, while an item's path is its res URL and its title
        // comes from dc:title; both extension cases are kept as items.
        assertEquals(3, files.size());
        assertTrue(files.get(0).isDir());
        assertEquals("64$1", files.get(0).getPath());
        assertEquals("Harbour", files.get(1).getTitle());
        assertEquals("http://10.0.0.7:9000/media/Harbour.MOV", files.get(1).getPath());
        assertEquals("http://10.0.0.7:9000/media/Quay.mov", files.get(2).getPath());
    }
}
