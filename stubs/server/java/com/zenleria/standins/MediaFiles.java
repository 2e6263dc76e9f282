/*
 * Stands in for the media, image and RSS hosts: media.mediaplatform.example serves the files
 * under stubs/files (media/placeholder.mp4, media/hls/index.m3u8, images/*, rss/*.xml) with
 * byte ranges, and media/hls/live.m3u8, the live streams' playlist: the placeholder segment over
 * and over, a window of it that moves on with the clock and has no end;
 * demo.unified-streaming.com and devstreaming-cdn.apple.com, whose HLS URLs
 * ArtworkPlayerFragment names, get the placeholder HLS stream at any .m3u8 path; vrsite.example,
 * whose privacy and terms pages AccountFragment opens, serves site/<path>.html.
 */
package com.zenleria.standins;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class MediaFiles implements StandIns.Handler {

    public static final String HOST = "media.mediaplatform.example";
    public static final String SITE = "vrsite.example";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    static final String LIVE = "/media/hls/live.m3u8";
    private static final long SEGMENT_MS = 2000;
    private static final int LIVE_WINDOW = 6;

    private final File mRoot;

    MediaFiles(File root) {
        mRoot = root;
    }

    @Override
    public MockResponse handle(RecordedRequest request, String host) {
        String path = Http.pathOnly(request);
        File file;
        if (HOST.equals(host) && path.equals(LIVE)) {
            return new MockResponse().setHeader("Content-Type", contentType(LIVE)).setBody(livePlaylist(new Date().getTime()));
        } else if (HOST.equals(host)) {
            file = new File(mRoot, path);
        } else if (SITE.equals(host)) {
            file = new File(mRoot, "site" + path + ".html");
        } else {
            String name = path.substring(path.lastIndexOf('/') + 1);
            file = new File(mRoot, "media/hls/" + (name.endsWith(".m3u8") ? "index.m3u8" : name));
        }
        try {
            if (!file.isFile() || path.contains("..")) {
                return Http.text(404, "Not found: " + path);
            }
            return serve(file, request.getHeader("Range"), "HEAD".equals(request.getMethod()));
        } catch (IOException e) {
            return Http.text(500, String.valueOf(e));
        }
    }

    /**
     * The last LIVE_WINDOW segments by the clock: segment n of the stream is the one of 2 s that
     * starts at n * 2 s since the epoch. Each repeats segment0.ts, so each starts a discontinuity.
     */
    static String livePlaylist(long now) {
        long first = now / SEGMENT_MS - LIVE_WINDOW + 1;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n")
                .append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n')
                .append("#EXT-X-DISCONTINUITY-SEQUENCE:").append(first).append('\n');
        for (int i = 0; i < LIVE_WINDOW; i++) {
            playlist.append(i == 0 ? "" : "#EXT-X-DISCONTINUITY\n").append("#EXTINF:2.000000,\nsegment0.ts\n");
        }
        return playlist.toString();
    }

    static MockResponse serve(File file, String range, boolean head) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        MockResponse response = new MockResponse()
                .setHeader("Content-Type", contentType(file.getName()))
                .setHeader("Accept-Ranges", "bytes");
        int from = 0;
        int to = bytes.length - 1;
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches() && bytes.length > 0) {
            if (matcher.group(1).isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(matcher.group(2)));
            } else {
                from = Integer.parseInt(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    to = Math.min(to, Integer.parseInt(matcher.group(2)));
                }
            }
            if (from > to) {
                return response.setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
            }
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        Buffer body = new Buffer();
        if (!head) {
            body.write(bytes, from, to - from + 1);
            return response.setBody(body);
        }
        return response.setBody(body).setHeader("Content-Length", to - from + 1);
    }

    static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".mp4") || lower.endsWith(".m4v")) return "video/mp4";
        if (lower.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (lower.endsWith(".ts")) return "video/mp2t";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".xml")) return "application/rss+xml; charset=utf-8";
        if (lower.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
