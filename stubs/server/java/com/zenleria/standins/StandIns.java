/*
 * Stands in for every server the app talks to (see stubs/README.md): one TLS listener on
 * 127.0.0.1:443 that hands each request to the stand-in for its Host header, plus the UPnP media
 * server (SSDP on 127.0.0.1:1900, HTTP on 127.0.0.1:8200). Host names reach 127.0.0.1 through
 * stubs/hosts (-Djdk.net.hosts.file) and the certificate is trusted through javax.net.ssl.trustStore.
 */
package com.zenleria.standins;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandIns {

    private static final String TAG = "StandIns";

    /** A stand-in answers the requests that reach its host names. */
    public interface Handler {
        MockResponse handle(RecordedRequest request, String host);
    }

    private static StandIns sRunning;

    private final File mDir;
    private final Data mData;
    private final MockWebServer mTls = new MockWebServer();
    private final Map<String, Handler> mHosts = new HashMap<>();
    private final Analytics mAnalytics = new Analytics();
    private final Payments mPayments;
    private final GoogleSignIn mGoogle;
    private final UpnpServer mUpnp;

    private StandIns(File dir) throws Exception {
        mDir = dir;
        mData = new Data(new File(dir, "data"));
        mPayments = new Payments(mData);
        mGoogle = new GoogleSignIn(mData);
        mUpnp = new UpnpServer(new File(dir, "files/upnp"));
        MediaFiles files = new MediaFiles(new File(dir, "files"));
        host(mAnalytics, "logs.example", "logs-staging.example");
        host(mPayments, "payments.example");
        host(mGoogle, "oauth2.googleapis.com");
        host(files, MediaFiles.HOST, MediaFiles.SITE, "demo.unified-streaming.com", "devstreaming-cdn.apple.com");
        GraphQLServices.register(this, mData, new File(graphqlDir()));
    }

    /** Starts every stand-in once per JVM (later calls return the running set). */
    public static synchronized StandIns start() throws Exception {
        if (sRunning == null) {
            StandIns standIns = new StandIns(new File(System.getProperty("standins.dir", "stubs")));
            standIns.listen();
            sRunning = standIns;
        }
        return sRunning;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println(TAG + ": listening on 127.0.0.1:443 (TLS), SSDP 127.0.0.1:" + UpnpServer.SSDP_PORT
                + ", UPnP http://127.0.0.1:" + UpnpServer.HTTP_PORT + "/");
        Thread.currentThread().join();
    }

    void host(Handler handler, String... names) {
        for (String name : names) {
            mHosts.put(name, handler);
        }
    }

    static String graphqlDir() {
        return System.getProperty("standins.graphql", "src/main/graphql");
    }

    private void listen() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        String keyStorePath = System.getProperty("standins.keystore", "target/stubs/standin-keystore.p12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        mTls.useHttps(ssl.getSocketFactory(), false);
        // Only HTTP/1.1 is offered over ALPN, whereas MockWebServer by default also offers HTTP/2,
        // so clients reaching these hosts never speak HTTP/2 here.
        mTls.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        mTls.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String host = hostOf(request);
                Handler handler = mHosts.get(host);
                if (handler == null) {
                    return Http.text(404, "No stand-in for host " + host);
                }
                try {
                    return handler.handle(request, host);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return Http.text(500, String.valueOf(e));
                }
            }
        });
        mTls.start(InetAddress.getByName("127.0.0.1"), Integer.getInteger("standins.port", 443));
        mUpnp.start();
    }

    static String hostOf(RecordedRequest request) {
        String host = request.getHeader("Host");
        if (host == null) {
            return "";
        }
        int colon = host.indexOf(':');
        return (colon < 0 ? host : host.substring(0, colon)).toLowerCase(Locale.ROOT);
    }

    /** For a test only: the account's role becomes "employee" (stand-in accounts are ordinary users). */
    @SuppressWarnings("unchecked")
    public void makeEmployee(String email) {
        synchronized (mData) {
            Map<String, Object> account = mData.account(email);
            ((Map<String, Object>) account.get("role")).put("type", "employee");
        }
    }

    public Data data() {
        return mData;
    }

    public Analytics analytics() {
        return mAnalytics;
    }

    public Payments payments() {
        return mPayments;
    }

    public GoogleSignIn google() {
        return mGoogle;
    }

    public UpnpServer upnp() {
        return mUpnp;
    }

    public File dir() {
        return mDir;
    }
}
