/*
 * Plays a fixed list of stream URLs one after another in an ExoPlayer, wrapping from the last
 * entry back to the first and moving to the next entry when one ends or fails. A task on the
 * main-thread handler runs once a second while the player is buffering or ready. Once playback
 * passes the halfway mark, it writes the next entry into a least-recently-used disk cache on a
 * background thread. Media sources are picked as DASH or HLS from the URL's last path segment. The
 * view's teardown stops the ticker and releases the player and the cache.
 */
package com.zenleria.android.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.zenleria.android.R;
import com.zenleria.android.network.LsAPI;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class ArtworkPlayerFragment extends Fragment implements View.OnFocusChangeListener {
    private static final String TAG = "RssDetailFragment";

    private LibrarySelectionFragment.TAB_TYPE selectedTabType = LibrarySelectionFragment.TAB_TYPE.CHANNELS;
    private LsAPI lsAPI;
    private ProgressBar progressBar;
    private SimpleExoPlayer mPlayer;
    private SimpleCache simpleCache;
    private PlayerView playerView;
    /**
     * Self-rescheduling task that calls updateSeekBar every 1000 ms on progressHandler;
     * startHandler and pauseHandler start and stop the chain.
     */
    Runnable progressRunnable;
    Handler progressHandler;
    /**
     * Size limit in bytes for the LRU cache evictor: 94371840 = 90 × 1024 × 1024, that is 90 MiB.
     */
    Long exoPlayerCacheSize = 94371840L;
    /**
     * Index into list of the entry last passed to loadItem; updateSeekBar and both listener
     * callbacks add one to it to find the next entry.
     */
    int currentPlayingIndex = 0;
    /**
     * Playback order, filled in onViewCreated with eight entries that alternate between two
     * streams; loadItem and cacheUrl both read it by index.
     */
    ArrayList<String> list = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.rss_detail_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.loading_spinner);
        playerView = view.findViewById(R.id.player_view);
        list.add("https://demo.unified-streaming.com/k8s/features/stable/video/tears-of-steel/tears-of-steel.ism/.m3u8");
        list.add("https://devstreaming-cdn.apple.com/videos/streaming/examples/img_bipbop_adv_example_fmp4/master.m3u8");
        list.add("https://demo.unified-streaming.com/k8s/features/stable/video/tears-of-steel/tears-of-steel.ism/.m3u8");
        list.add("https://devstreaming-cdn.apple.com/videos/streaming/examples/img_bipbop_adv_example_fmp4/master.m3u8");
        list.add("https://demo.unified-streaming.com/k8s/features/stable/video/tears-of-steel/tears-of-steel.ism/.m3u8");
        list.add("https://devstreaming-cdn.apple.com/videos/streaming/examples/img_bipbop_adv_example_fmp4/master.m3u8");
        list.add("https://demo.unified-streaming.com/k8s/features/stable/video/tears-of-steel/tears-of-steel.ism/.m3u8");
        list.add("https://devstreaming-cdn.apple.com/videos/streaming/examples/img_bipbop_adv_example_fmp4/master.m3u8");

        lsAPI = LsAPI.getInstance();


        // The no-argument Handler binds to the calling thread's Looper, here the main thread, so
        // updateSeekBar reads the player on the thread that built it.
        Handler handler = new Handler();
        progressHandler = handler;
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                updateSeekBar();
                // Each run posts itself again, so ticking goes on until pauseHandler removes the
                // callback.
                handler.postDelayed(this, 1000);
            }
        };
        // The first tick runs after this method returns, and by then mPlayer has been assigned
        // below.
        handler.postDelayed(progressRunnable, 1000);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext());
        mPlayer = new SimpleExoPlayer.Builder(getContext())
                .setTrackSelector(trackSelector)
                .build();
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                // A finished entry advances the index; loadItem wraps past the end, so after 8
                // entries it returns to index 0.
                if (playbackState == Player.STATE_ENDED) {
                    loadItem(currentPlayingIndex + 1);
                }
                // Idle and ended stop the ticker; buffering and ready restart it through
                // startHandler.
                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                    pauseHandler();
                } else {
                    startHandler();
                }

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                // A playback error skips to the next entry, using the same wrap-around as a normal
                // end.
                loadItem(currentPlayingIndex + 1);
            }
        });

        // Starts with the first entry, since currentPlayingIndex begins at 0.
        loadItem(currentPlayingIndex);
    }

    // Pre-caches the next item once playback has passed the halfway point.
    private void updateSeekBar() {
        long currentPosition = mPlayer.getCurrentPosition();
        long totalDuration = mPlayer.getDuration();
        // getDuration is negative (C.TIME_UNSET) until the duration is known, so this guard also
        // avoids dividing by zero.
        if(totalDuration > 0){
            // Integer math truncates. For a duration of 120000 ms, position 61000 gives 50, which
            // does not pass the check, while 61200 gives 51, which does.
            int caclPercentage = (int) ((currentPosition * 100) / totalDuration);
            if (caclPercentage > 50) {
                // The check is repeated on every tick after the halfway point, so each tick calls
                // cacheUrl again.
                cacheUrl(currentPlayingIndex + 1);
            }
        }

    }

    public void loadItem(int index) {
        // One step of recursion maps any index at or past the end to 0.
        if (index >= list.size()) {
            loadItem(0);
            return;
        }
        currentPlayingIndex = index;
        MediaSource mediaSource = buildMediaSource(Uri.parse(list.get(index)));
        // Attaches the same player instance on every load; setMediaSource replaces the previous
        // item before prepare and autoplay.
        playerView.setPlayer(mPlayer);
        mPlayer.setMediaSource(mediaSource);
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);
    }

    private void startHandler() {
        // Removing before posting keeps repeated state callbacks from stacking parallel tick
        // chains.
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 1000);
    }

    private void pauseHandler() {
        progressHandler.removeCallbacks(progressRunnable);
    }


    private void cacheUrl(int item) {
        // Wraps past the end to entry 0, the same way loadItem does.
        if (item >= list.size()) {
            cacheUrl(0);
            return;
        }
        // The cache is created on the first call, in a media_cache folder under the app cache
        // directory, and kept until onDestroyView.
        if (simpleCache == null) {
            LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize);
            File directory = new File(requireContext().getCacheDir(), "media_cache");
            simpleCache = new SimpleCache(directory, cacheEvictor);
        }


        DataSpec dataSpec= new DataSpec(Uri.parse(list.get(item)));

        // Create a read-write CacheDataSource.
        CacheDataSource cacheDataSource = new CacheDataSource(simpleCache, buildDataSourceFactory(false).createDataSource());
        // CacheWriter.cache blocks on network reads, so it runs off the main thread; failures are
        // only printed.
        new Thread(() -> {
            try {
                cacheVideo(dataSpec, cacheDataSource, new CacheWriter.ProgressListener() {
                    @Override
                    public void onProgress(long requestLength, long bytesCached, long newBytesCached) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }

    private void cacheVideo(DataSpec dataSpec, CacheDataSource cacheDataSource, CacheWriter.ProgressListener progressListener) throws IOException {
        // A null temporary buffer lets CacheWriter allocate its own. cache() then reads the whole
        // DataSpec through the cache data source, which writes what it reads.
        CacheWriter cacheWriter = new CacheWriter(cacheDataSource, dataSpec, null, progressListener);
        cacheWriter.cache();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stopping ticks first keeps updateSeekBar from reading a released player.
        pauseHandler();
        mPlayer.release();
        if (simpleCache != null) {
            simpleCache.release();
            // Clearing the field makes a later cacheUrl build a new cache instead of using the
            // released one.
            simpleCache = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Casts v to TextView: black text while focused, white otherwise.
        if (hasFocus) {
            ((TextView) v).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else {
            ((TextView) v).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
        }
    }

    void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    void hideLoader() {
        // GONE also removes the spinner from layout, unlike INVISIBLE.
        progressBar.setVisibility(View.GONE);
    }

    public MediaSource buildMediaSource(Uri uri) {
        // Type comes from the extension of the last path segment, for example "master.m3u8" gives
        // HLS.
        int type = Util.inferContentType(uri.getLastPathSegment());
        DataSource.Factory dataSourceFactory = buildDataSourceFactory(true);
        Handler handler = new Handler();
        switch (type) {
            case C.CONTENT_TYPE_DASH:
                DashManifestParser dashManifestParser = new DashManifestParser();
                try {

                    // Opens a GET to the manifest URL and closes the stream before building the
                    // source; an error is only printed and the source is still built.
                    URL url = new URL(uri.toString());
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.getInputStream().close();
                    urlConnection.disconnect();


                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Chunks load through dataSourceFactory, and the manifest loads through a second
                // factory built here.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false))
                        .setManifestParser(dashManifestParser)
                        .createMediaSource(MediaItem.fromUri(uri));

            case C.CONTENT_TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
        }

        // Any other inferred type, such as a progressive file, throws, and loadItem does not catch
        // it.
        throw new IllegalStateException("Unsupported type: " + type);

    }


    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // Each call returns a new DefaultDataSourceFactory on the fragment's current context.
        return new DefaultDataSourceFactory(getContext());
    }


}
