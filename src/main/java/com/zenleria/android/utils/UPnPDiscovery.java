/*
 * Discovers UPnP devices on the local network and browses their content directories. An AsyncTask
 * sends one SSDP M-SEARCH datagram and reads replies until a receive fails. Each HTTP 200 reply
 * becomes a UPnPDevice whose description is fetched through a shared Volley queue. A counter of
 * pending fetches decides when the listener gets the final device list. The static browse methods
 * post a SOAP Browse request with OkHttp and turn the escaped DIDL-Lite reply into File entries
 * for a LsNetworkListenerWithResponse.
 */
package com.zenleria.android.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenleria.android.network.LsNetworkListenerWithResponse;
import com.zenleria.android.network.model.UPnPDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UPnPDiscovery extends AsyncTask<Activity, UPnPDiscovery.OnDiscoveryListener, Void> {

    private static final String TAG = "UPnPDiscovery";

    /**
     * One OkHttp client is shared by every SOAP Browse call, so they reuse its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Created lazily by getRequestQueue and then kept for the life of the process.
     */
    private static RequestQueue sRequestQueue;
    /**
     * Only the time the caller's thread sleeps after starting the task; the socket uses its own
     * 5000 ms receive timeout.
     */
    private static final int DISCOVER_TIMEOUT = 1500;
    /**
     * ST ssdp:all asks every device and service to answer, and MX 5 lets responders spread their
     * replies over up to 5 seconds.
     */
    private static final String DEFAULT_QUERY = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 5\r\nST: ssdp:all\r\n\r\n";
    /**
     * Expected as "host:port": index 0 is the address and index 1 the port. A value without ':'
     * has no index 1, so the short constructor's parseInt fails.
     */
    private static final String[] SSDP_GROUP = System.getProperty("zenleria.ssdp.group", "239.255.255.250:1900").split(":");
    private static final String DEFAULT_ADDRESS = SSDP_GROUP[0];

    private static final String LINE_END = "\r\n";

    private final Context mContext;
    private final Activity mActivity;
    private final OnDiscoveryListener mListener;
    /**
     * Holds one device per host address; it is passed to OnFinish.
     */
    private final ArrayList<UPnPDevice> devices = new ArrayList<>();
    /**
     * Number of description fetches queued but not yet answered; guarded by synchronizing on this
     * task.
     */
    private int mThreadsCount;
    private final String mCustomQuery;
    private final String mInternetAddress;
    private final int mPort;

    /**
     * Uses the SSDP group address and port from SSDP_GROUP. The application context is kept for
     * system services and the queue, and the activity for posting to the UI thread.
     */
    private UPnPDiscovery(Activity context, OnDiscoveryListener listener) {
        this.mContext = context.getApplicationContext();
        this.mActivity = context;
        this.mListener = listener;
        this.mThreadsCount = 0;
        this.mCustomQuery = DEFAULT_QUERY;
        this.mInternetAddress = DEFAULT_ADDRESS;
        this.mPort = Integer.parseInt(SSDP_GROUP[1]);
    }

    private UPnPDiscovery(Activity context, OnDiscoveryListener listener, String customQuery, String inetAddress, int port) {
        this.mContext = context.getApplicationContext();
        this.mActivity = context;
        this.mListener = listener;
        this.mThreadsCount = 0;
        this.mCustomQuery = customQuery;
        this.mInternetAddress = inetAddress;
        this.mPort = port;
    }

    /**
     * Starts the task and then blocks the calling thread for DISCOVER_TIMEOUT ms. Devices are
     * reported later through the listener, not by this method.
     */
    public static void discoveryDevices(Activity activity, OnDiscoveryListener listener) {
        new UPnPDiscovery(activity, listener).execute();

        try {
            Thread.sleep(DISCOVER_TIMEOUT);
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * Returns false only when the sleep is interrupted; the task has been started in both cases.
     */
    public static boolean discoveryDevices(Activity activity, OnDiscoveryListener listener, String customQuery, String inetAddress, int port) {
        new UPnPDiscovery(activity, listener, customQuery, inetAddress, port).execute();

        try {
            Thread.sleep(DISCOVER_TIMEOUT);
        } catch (InterruptedException ignore) {
            return false;
        }
        return true;
    }

    @Override
    protected Void doInBackground(Activity... voids) {
        // OnStart is posted to the UI thread before any socket work, so it comes before every
        // other callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.OnStart();
            }
        });
        // Android drops incoming multicast packets unless a multicast lock is held, so replies
        // need the lock for the whole send and receive phase.
        WifiManager.MulticastLock lock;
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without a WifiManager no query is sent and no listener callback follows OnStart.
        if (wifiManager != null) {
            lock = wifiManager.createMulticastLock("The Lock");
            lock.acquire();

            DatagramSocket socket = null;
            try {
                InetAddress address = InetAddress.getByName(mInternetAddress);
                DatagramPacket dgram;
                long now = System.currentTimeMillis();
                long end = now;
                int port = mPort;
                String query = mCustomQuery;
                socket = new DatagramSocket();
                // Each receive waits up to 5 s. The SocketTimeoutException after the last reply is
                // caught inside the loop, closes the socket and so ends the loop.
                socket.setSoTimeout(5000);
                dgram = new DatagramPacket(query.getBytes(), query.length(), address, port);
                socket.send(dgram);
                // The time check never stops the loop; it ends once a receive fails and closes the socket
                while ((now - end) < 1000 && !socket.isClosed()) {
                    try {
                        // A fresh 1024-byte buffer is used for each reply; a longer datagram is
                        // cut to the buffer size.
                        byte[] buffer = new byte[1024];
                        DatagramPacket rec = new DatagramPacket(buffer, buffer.length);
                        socket.receive(rec);

                        String s = new String(rec.getData(), 0, rec.getLength());
                        // A reply shorter than 12 characters makes substring throw, and the catch
                        // below treats it like a timeout. Replies without a 200 status line are
                        // skipped.
                        if (s.substring(0, 12).equalsIgnoreCase("HTTP/1.1 200")) {
                            UPnPDevice upnpDevice = new UPnPDevice(rec.getAddress().getHostAddress(), s.toString());
                            synchronized (this) {
                                // Counted before getData queues the fetch, so a fast response
                                // cannot bring the counter to zero while other fetches are still
                                // to be added.
                                mThreadsCount++;
                            }
                            upnpDevice.setmURLBase(upnpDevice.getHostAddress() + ":" + upnpDevice.getURLBase());
                            if (!upnpDevice.getURLBase().contains("http")) {
                                upnpDevice.setmURLBase("http://" + upnpDevice.getURLBase());
                            }
                            getData(upnpDevice.getLocation(), upnpDevice);
                        }
                        end = System.currentTimeMillis();

                    } catch (Exception e) {
                        socket.close();
                        e.printStackTrace();
                    }
                }

            } catch (final IOException e) {
                e.printStackTrace();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.OnError(e);
                    }
                });
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }

            // Released after the finally block has closed the socket.
            lock.release();
        }
        return null;
    }

    /**
     * Fetches the device description at url with a GET, updates the device from it, and adds it
     * unless its host is already listed. The last successful fetch triggers OnFinish.
     */
    private void getData(String url, UPnPDevice upnpDevice) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    upnpDevice.update(response);
                    // A one-element array lets the anonymous Consumer set a flag, since captured
                    // locals must be effectively final.
                    final boolean[] isDeviceExist = {false};
                    devices.forEach(new Consumer<UPnPDevice>() {
                        @Override
                        public void accept(UPnPDevice upnpDevices) {
                            // Devices are matched by host address only, so several SSDP replies
                            // from one host produce a single entry.
                            if (upnpDevices.getHostAddress().equals(upnpDevice.getHostAddress())) {
                                isDeviceExist[0] = true;
                            }
                        }
                    });
                    // OnFoundNewDevice is called from the Volley response listener directly, not
                    // through runOnUiThread.
                    if (!isDeviceExist[0]) {
                        mListener.OnFoundNewDevice(upnpDevice);
                        devices.add(upnpDevice);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean isLast;
                synchronized (UPnPDiscovery.this) {
                    // Decremented after the device may have been added, so the list passed to
                    // OnFinish already contains it.
                    isLast = --mThreadsCount == 0;
                }
                if (isLast) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.OnFinish(devices);
                        }
                    });
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch lowers the counter and logs the URL but does not call OnFinish.
                synchronized (UPnPDiscovery.this) {
                    mThreadsCount--;
                }
                Log.d(TAG, "URL: " + url + " get content error!");
            }
        });
        // The shared tag lets all description requests be cancelled together with
        // RequestQueue.cancelAll.
        stringRequest.setTag(TAG + "SSDP description request");
        RequestQueue queue = getRequestQueue(mContext);
        queue.add(stringRequest);
    }

    /**
     * Synchronized so that concurrent first calls still create only one queue. It is built from
     * the application context so that it does not hold an activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * Requests one page of up to 20 children of directoryGuid, starting at offset, on a new
     * thread. For example, offsets 0, 20 and 40 give the first three pages. The result reaches
     * lsNetworkListener from OkHttp's callback thread.
     */
    public static void openNestedFolder(UPnPDevice device, String directoryGuid, LsNetworkListenerWithResponse lsNetworkListener, int offset) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String contentServiceType = device.getContentService().getServiceType();
                String action = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\n" +
                        "<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                        "    <s:Body>\n" +
                        "        <u:Browse xmlns:u=\"" + escapeXml(contentServiceType) + "\">\n" +
                        "            <ObjectID>" + escapeXml(directoryGuid) + "</ObjectID>\n" +
                        "            <BrowseFlag>BrowseDirectChildren</BrowseFlag>\n" +
                        "            <Filter>*</Filter>\n" +
                        "            <StartingIndex>" + offset + "</StartingIndex>\n" +
                        "            <RequestedCount>20</RequestedCount>\n" +
                        "            <SortCriteria></SortCriteria>\n" +
                        "        </u:Browse>\n" +
                        "    </s:Body>\n" +
                        "</s:Envelope>";
                String host = device.getURLBase();
                String url = device.getContentService().getControlURL();
                // A control URL without "http" is taken as a path and prefixed with the device's
                // URL base.
                if (!url.contains("http")) {
                    url = host + url;
                }

                executeSoapRequest(device, url, action, contentServiceType, lsNetworkListener);
            }
        }).start();

    }

    /**
     * Null becomes "". '&' is replaced first so the entities added afterwards are not escaped
     * again: "<" gives "&lt;", not "&amp;lt;".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Posts the SOAP envelope in action to url. The SOAPAction header is serviceType followed by
     * "#Browse". Failures pass only the exception message to onResponseError.
     */
    public static void executeSoapRequest(UPnPDevice device, String url, String action, String serviceType, LsNetworkListenerWithResponse lsNetworkListener) {
        final MediaType MEDIA_TYPE_XML = MediaType.parse("text/xml; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_XML, action);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Content-Type", "text/xml;" + "charset=UTF-8")
                .addHeader("Soapaction", serviceType + "#Browse")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("UPnPDiscovery", e.getMessage());
                lsNetworkListener.onResponseError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // OkHttp runs this on its own background thread. The body can be read once, and
                // all of it is handed to the parser.
                String res = response.body().string();
                parseDiDlResponse(device, res, lsNetworkListener);
            }
        });

    }

    /**
     * Builds folders and media files from a Browse reply. The DIDL-Lite sits escaped inside the
     * SOAP result, so the patterns look for "&gt;" and "&lt;" rather than raw tags.
     */
    public static void parseDiDlResponse(UPnPDevice device, String didl, LsNetworkListenerWithResponse lsNetworkListener) {
        // Non-greedy groups stop at the first closing tag, so each match yields one title.
        Pattern patternTitle = Pattern.compile("dc:title&gt;(.*?)&lt;/dc:title");
        // Captures the id attribute of each container element; these become folder paths.
        Pattern patternFolderGUID = Pattern.compile("container .*?id=\"(.*?)\" parentID=");
        String urlBase = Pattern.quote(device.getURLBase());
        // Media paths must start with the URL base and end at the extension. ".*?;" then requires
        // a ';' later on, such as the one in "&lt;".
        Pattern patternRawPathMkv = Pattern.compile("(" + urlBase + "[^\\s\"]+\\.mkv).*?;");
        Pattern patternRawPathMp4 = Pattern.compile("(" + urlBase + "[^\\s\"]+\\.mp4).*?;");
        Pattern patternRawPathMp3 = Pattern.compile("(" + urlBase + "[^\\s\"]+\\.mp3).*?;");
        Pattern patternRawPathMov = Pattern.compile("(" + urlBase + "[^\\s\"]+\\.mov).*?;");
        Pattern patternRawPathM4v = Pattern.compile("(" + urlBase + "[^\\s\"]+\\.m4v).*?;");
        Pattern patternRawPathMOV = Pattern.compile("(" + urlBase + "[^\\s\"]+\\.MOV).*?;");
        Pattern patternRawImage = Pattern.compile("(" + urlBase + "[^\\s\"]+\\.jpg).*?;");
        // Used only after the albumArtURI split. It takes text from the URL base up to the first
        // '&' when that text contains "/jpg/".
        Pattern patternRawPathImage = Pattern.compile("(" + urlBase + ".*?/jpg/.*?)&");

        Matcher titleMatcher = patternTitle.matcher(didl);
        Matcher folderGuidMatcher = patternFolderGUID.matcher(didl);

        ArrayList<File> files = new ArrayList<>();

//        Get folders list
        while (folderGuidMatcher.find()) {
            titleMatcher.find();
            String title = titleMatcher.group(1);
            String pathFolder = folderGuidMatcher.group(1);
            File newFile = new File(true, title, pathFolder, "");
            files.add(newFile);
        }

//        Get files from root folder
        String[] ddls = didl.split("/item&gt;");
        Arrays.stream(ddls).forEach(new Consumer<String>() {
            @Override
            public void accept(String s) {
                // The first piece also holds the folders; the title is read from the item itself.
                Matcher titleMat = patternTitle.matcher(s.substring(Math.max(s.lastIndexOf("&lt;item"), 0)));
                Matcher mkvMat = patternRawPathMkv.matcher(s);
                Matcher mp4Mat = patternRawPathMp4.matcher(s);
                Matcher mp3Mat = patternRawPathMp3.matcher(s);
                Matcher movMat = patternRawPathMov.matcher(s);
                Matcher m4vMat = patternRawPathM4v.matcher(s);
                Matcher movMat3 = patternRawPathMOV.matcher(s);
                Matcher imageMat = patternRawImage.matcher(s);

                if (!titleMat.find()) {
                    return;
                }
                // group(1) throws when find failed. The nested catches below rely on that to take
                // the first format that matched, in the order mkv, mp4, mp3, mov, m4v, MOV.
                mkvMat.find();
                mp4Mat.find();
                mp3Mat.find();
                movMat.find();
                m4vMat.find();
                movMat3.find();

                boolean isPossibleToGetFile = true;

                String title = titleMat.group(1);
                String pathFolder = "";
                String pathImage = "";

                // A .jpg URL under the URL base is preferred. Only when there is none is the
                // albumArtURI text searched.
                if (imageMat.find()) {
                    pathImage = imageMat.group(1);
                }

                if (pathImage.isEmpty()) {
                    // Only the text after the first albumArtURI occurrence in the piece is
                    // searched.
                    String[] imageName = s.split("albumArtURI");
                    if (Arrays.stream(imageName).count() > 1) {
                        Matcher albumArtMat = patternRawPathImage.matcher(imageName[1]);
                        if (albumArtMat.find()) {
                            pathImage = albumArtMat.group(1);
                        }
                    }
                }

                try {
                    pathFolder = mkvMat.group(1);
                } catch (Exception e) {
                    try {
                        pathFolder = mp4Mat.group(1);
                    } catch (Exception ex) {
                        try {
                            pathFolder = mp3Mat.group(1);
                        } catch (Exception ex1) {
                            try {
                                pathFolder = movMat.group(1);
                            } catch (Exception ex2) {
                                try {
                                    pathFolder = m4vMat.group(1);
                                } catch (Exception ex3) {
                                    try {
                                        pathFolder = movMat3.group(1);
                                    } catch (Exception ex4) {
                                        isPossibleToGetFile = false;
                                    }
                                }
                            }
                        }
                    }
                }
                // A piece that has a title but no media path in any listed format adds nothing.
                if (isPossibleToGetFile) {
                    File newFile = new File(false, title, pathFolder, pathImage);
                    files.add(newFile);
                }
            }

        });
        files.forEach(new Consumer<File>() {
            @Override
            public void accept(File file) {
                Log.d("UPnPDiscovery", "titles " + file.title + " path " + file.path + " isDir " + file.isDir);

            }
        });
        // The list holds folders first, in container order, then media files, in item order.
        lsNetworkListener.onResponseSuccess(files);

    }

    /**
     * One browse entry. For a folder, path is the container id and image is empty; for a media
     * file, path is its URL and image is the cover URL or "".
     */
    public static class File {
        String title = "";
        String path = "";
        String image = "";
        boolean isDir = false;

        public File(boolean isDir, String title, String path, String image) {
            this.isDir = isDir;
            this.title = title;
            this.path = path;
            this.image = image;
        }

        public boolean isDir() {
            return isDir;
        }

        public void setDir(boolean dir) {
            isDir = dir;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getImage() {
            return image;
        }

    }

    /**
     * OnStart, OnFinish and OnError are posted to the activity's UI thread. OnFoundNewDevice is
     * called from the description fetch's response listener.
     */
    public interface OnDiscoveryListener {
        void OnStart();
        void OnFoundNewDevice(UPnPDevice upnpDevice);
        void OnFinish(ArrayList<UPnPDevice> devices);
        void OnError(Exception e);
    }
}
