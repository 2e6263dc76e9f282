/*
 * Plays a playlist of video links taken from the launching intent, alternating between two
 * ExoPlayer instances on two stacked views so that each item crossfades into the next. onCreate
 * gathers the links and opens a shared on-disk cache, and initPlayer builds both players and
 * starts a one-second polling runnable. On each poll, updateSeekBar checks the playing player:
 * past 10% progress it prefetches the next link into the cache on a background thread, and with
 * under two seconds left it calls crossfade. crossfade loads the next item into the idle player,
 * fades the views, then releases the outgoing player and starts the new one, wrapping to the first
 * link after the last. Playback-state callbacks from both players start or stop the polling, and
 * any player error closes the activity.
 */
package com.zenleria.android.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.NetworkOnMainThreadException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.zenleria.android.databinding.ArtworkPlayerViewBinding;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.model.LsFeature;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

public class ArtworkPlayerActivity  extends Activity implements Player.Listener {

    private static final String TAG = "ArtworkPlayerActivity";

    /**
     * The two players swap roles each item: loadItem rebuilds whichever one is not playing, so
     * every item starts on a fresh instance.
     */
    private SimpleExoPlayer mPlayer, mPlayer2;

    ArtworkPlayerViewBinding binding;
    /**
     * 90 * 1024 * 1024 = 94,371,840 bytes; once the cache grows past this, the evictor removes the
     * least recently used content.
     */
    Long exoPlayerCacheSize = (long) (90 * 1024 * 1024);
    /**
     * Index into list of the item loaded last; cacheUrl and crossfade add one to reach the next
     * item.
     */
    int currentPlayingIndex = 0;
    CacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize);
    Cache cache;

    Handler progressHandler = new Handler();

    Runnable progressRunnable;

    /**
     * Set when a prefetch is posted and cleared by loadItem, so each loaded item triggers at most
     * one prefetch however many polls pass.
     */
    boolean isCaching = false;

    /**
     * Keeps the one-second poll from starting a second crossfade while a fade is still running;
     * cleared when the fade-out ends.
     */
    boolean isAnimating = false;

    /**
     * Chooses which player onKeyDown controls; updated at the end of each crossfade.
     */
    boolean isPlayerTwoActive = false;

    private LsAPI lsAPI;

    private PlayerView playerView, secondPlayerView;

    private ProgressBar progressBar;
    /**
     * Read at the end of each crossfade; when false the activity calls finish there.
     */
    boolean shouldLoop = true;

    /**
     * Links in play order; the indexes used by loadItem and cacheUrl point into this list.
     */
    ArrayList<String> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ArtworkPlayerViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        list.clear();

        // A single "feature" extra adds its link first, and a "features" list then appends its
        // links, so both extras can contribute.
        if (getIntent().getSerializableExtra("feature") instanceof LsFeature) {
            LsFeature feature = (LsFeature) getIntent().getSerializableExtra("feature");
            list.add(feature.getLink());
        }


        if (getIntent().getSerializableExtra("features") instanceof ArrayList<?>){
            ArrayList<LsFeature> features = (ArrayList<LsFeature>) getIntent().getSerializableExtra("features");
            features.forEach(new Consumer<LsFeature>() {
                @Override
                public void accept(LsFeature lsFeature) {
                    list.add(lsFeature.getLink());
                }
            });

        }

        //Caches up to 90mb data
        cache = new SimpleCache(new File(getCacheDir(), "media_cache"), cacheEvictor);

        progressBar = binding.loadingSpinner;
        playerView = binding.playerView;
        secondPlayerView = binding.secondPlayerView;
        lsAPI = LsAPI.getInstance();


        // With no links the activity finishes before any player exists, which is why onDestroy
        // checks the players for null.
        if (list.isEmpty()) {
            finish();
            return;
        }

        // loadItem finds mPlayer idle, so it replaces the player initPlayer built with a fresh one
        // holding item 0, which setPlayWhenReady then starts.
        initPlayer();
        loadItem(currentPlayingIndex);
        mPlayer.setPlayWhenReady(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys act on the player whose view is currently shown, not on whichever happens to be
        // playing.
        SimpleExoPlayer activePlayer = isPlayerTwoActive ? mPlayer2 : mPlayer;
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE){
            if(activePlayer.isPlaying()){
                activePlayer.pause();
            }else {
                activePlayer.play();
            }
        }
        if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY){
            activePlayer.play();
        }
        if(keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE){
            activePlayer.pause();
        }
        // The key is always passed on to the superclass, so none of these keys is consumed here.
        return super.onKeyDown(keyCode, event);
    }

    private void initPlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        DefaultTrackSelector trackSelector2 = new DefaultTrackSelector(this);

        mPlayer = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build();
        mPlayer2 = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector2)
                .build();

        mPlayer.addListener(this);
        mPlayer2.addListener(this);
        playerView.setPlayer(mPlayer);
        secondPlayerView.setPlayer(mPlayer2);
        progressHandler.removeCallbacks(progressRunnable);
        // The runnable re-posts itself every 1000 ms until pauseHandler removes it.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                updateSeekBar();
                progressHandler.postDelayed(this, 1000);
            }
        };
        progressHandler.postDelayed(progressRunnable, 1000);
    }




    private void updateSeekBar() {
        // If both players are playing, as during a fade, mPlayer is the one measured.
        SimpleExoPlayer player = null;
        if (mPlayer.isPlaying()) {
            player = mPlayer;
        } else if (mPlayer2.isPlaying()) {
            player = mPlayer2;
        }

        if (player != null) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();

            // Skips unknown or zero durations, which also avoids dividing by zero.
            if (duration > 0) {
                // Example: at 58,500 ms of a 60,000 ms clip progress is 97 and 1,500 ms remain,
                // under 2000, so a crossfade starts if none is running.
                int progress = (int) ((position * 100) / duration);
                // For a 60,000 ms clip, progress first exceeds 10 at 6,600 ms (11), which is when
                // the prefetch of the next link begins.
                if (progress > 10) {
                    if ((duration - position) < 2000 && !isAnimating) {
                        crossfade();
                    }
                    if (!isCaching) {
                        cacheUrl(currentPlayingIndex + 1);
                    }
                }
            }
        }
    }

    public void loadItem(int n) {
        Log.d("ArtworkPlayerActivity loadItem", String.valueOf(n));
        // An index past the end wraps to 0; this recursion ends only because onCreate guarantees a
        // non-empty list.
        if (n >= list.size()) {
            loadItem(0);
            return;
        }
        isCaching = false;
        currentPlayingIndex = n;
        MediaSource mediaSource = buildMediaSource(Uri.parse(list.get(n)));

        // The player that is not playing is released and rebuilt with the new source; it is only
        // prepared here, and playback is started later by crossfade or by onCreate.
        if (!mPlayer.isPlaying()) {
            mPlayer.release();
            mPlayer = new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(new DefaultTrackSelector(this)).build();
            mPlayer.addListener(this);
            playerView.setPlayer(mPlayer);
            mPlayer.setMediaSource(mediaSource);
            mPlayer.prepare();
        } else {
            mPlayer2.release();
            mPlayer2 = new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(new DefaultTrackSelector(this)).build();
            mPlayer2.addListener(this);
            secondPlayerView.setPlayer(mPlayer2);
            mPlayer2.setMediaSource(mediaSource);
            mPlayer2.prepare();
        }
    }


    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        // Both players share this listener: IDLE or ENDED from either one stops polling, and any
        // other state restarts it.
        if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
            pauseHandler();
        } else {
            startHandler();
        }

    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        Log.d("ArtworkPlayerActivity onPlayerError", error.getMessage());
        Toast.makeText(this, "An Error Occurred!", Toast.LENGTH_SHORT).show();
        finish();
        Player.Listener.super.onPlayerError(error);
    }

    private void startHandler() {
        // Removing before posting keeps at most one pending run of the polling runnable.
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 1000);
    }

    private void pauseHandler() {
        progressHandler.removeCallbacks(progressRunnable);
    }

    private void cacheUrl(int n) {
        // Wraps past the end exactly as loadItem does, so the item after the last is the first.
        if (n >= list.size()) {
            cacheUrl(0);
            return;
        }
        // The cache source uses FLAG_BLOCK_ON_CACHE, so a read of a locked cache key waits for it
        // instead of reading from upstream.
        DataSpec dataSpec = new DataSpec(Uri.parse(list.get(n)));
        DataSource.Factory dataSourceFactory = buildDataSourceFactory(false);
        CacheDataSource.Factory cacheDataSourceFactory =
                buildCacheDataSourceFactory(false, cache, dataSourceFactory);
        CacheDataSource dataSource = cacheDataSourceFactory.createDataSource();
        try {
            cacheVideo(dataSpec, dataSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cacheVideo(final DataSpec dataSpec, final CacheDataSource dataSource) throws IOException {
        isCaching = true;
        // Each prefetch gets its own HandlerThread; quitSafely in the finally block ends that
        // thread once the write finishes or fails.
        HandlerThread backgroundThread = new HandlerThread("BackgroundThread");
        backgroundThread.start();
        Handler backgroundHandler = new Handler(backgroundThread.getLooper());
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //Call the cache processing of ExoPlayer through CacheWriter.cache() of the background HandlerThread.
                    new CacheWriter(dataSource, dataSpec, null, null).cache();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    backgroundThread.quitSafely();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    void hideLoader() {
        progressBar.setVisibility(View.GONE);
    }

    public MediaSource buildMediaSource(Uri uri) {
        // The type comes from the file extension of the last path segment, e.g. ".mpd" gives DASH
        // and ".m3u8" gives HLS.
        int type = Util.inferContentType(uri.getLastPathSegment());
        MediaSource mediaSource;
        DataSource.Factory dataSourceFactory = buildDataSourceFactory(true);
        switch (type) {
            case C.TYPE_DASH:
                DefaultDashChunkSource.Factory dashChunkSourceFactory =
                        new DefaultDashChunkSource.Factory(dataSourceFactory);
                DashManifestParser dashParser = new DashManifestParser();
                // For DASH a GET request is opened and closed on the URL before the source is
                // built; every listed failure is only logged and the source is built anyway.
                try {
                    URL url = new URL(uri.toString());
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.getInputStream().close();
                    urlConnection.disconnect();
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException | ClassCastException | NetworkOnMainThreadException e1) {
                    e1.printStackTrace();
                }
                mediaSource = new DashMediaSource.Factory(dashChunkSourceFactory, buildDataSourceFactory(false))
                        .setManifestParser(dashParser)
                        .createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.TYPE_OTHER:
                if (uri.getPath().contains(".mp4")) {
                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                } else {
                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                }
                break;
            // Smooth Streaming and any other type throw, and the exception passes out through
            // loadItem to its caller.
            default:
            case C.TYPE_SS:
                throw new IllegalStateException("Unsupported type: " + type);
        }

        return mediaSource;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling is stopped before the players are released so the runnable no longer reaches
        // them.
        pauseHandler();
        // Players are not created when the activity finishes early with an empty list
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mPlayer2 != null) {
            mPlayer2.release();
        }
        // SimpleCache holds its folder until released; without this, a later instance on
        // "media_cache" could not open it.
        cache.release();
    }


    private DataSource.Factory buildDataSourceFactory(boolean isLocal) {
        return new DefaultDataSourceFactory(this);
    }

    /**
     * Only the cache, the upstream factory and the blocking flag are set; the boolean argument is
     * not read.
     */
    private CacheDataSource.Factory buildCacheDataSourceFactory(boolean useBandwidthMeter, Cache cache, DataSource.Factory upstreamFactory) {
        CacheDataSource.Factory factory = new CacheDataSource.Factory();
        factory.setCache(cache);
        factory.setUpstreamDataSourceFactory(upstreamFactory);
        factory.setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE);
        return factory;
    }


    private void crossfade() {
        isAnimating = true;
        // The old view fades out over 1.5 s while the new one fades in over 2.5 s, so the new view
        // keeps brightening after the old one is gone.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1500); // Duration of the fade effect

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(2500); // Duration of the fade effect

        boolean isPlayerOnePlaying = false;
        PlayerView viewToFadeOut;

        // The view of the playing player fades out and the other view fades in.
        if (mPlayer.isPlaying()) {
            isPlayerOnePlaying = true;
            viewToFadeOut = playerView;
            viewToFadeOut.startAnimation(fadeOut);
            secondPlayerView.startAnimation(fadeIn);

        } else {
            isPlayerOnePlaying = false;
            playerView.startAnimation(fadeIn);
            secondPlayerView.startAnimation(fadeOut);
            viewToFadeOut = secondPlayerView;
        }

        // The choice is copied into a final local so the listener below can read it.
        boolean finalIsPlayerOnePlaying = isPlayerOnePlaying;
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Both views are made visible while fading so the incoming one can be seen; the
                // outgoing player is still playing at this point, so loadItem puts the next item
                // into the other player.
                playerView.setVisibility(View.VISIBLE);
                secondPlayerView.setVisibility(View.VISIBLE);
                loadItem(currentPlayingIndex + 1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                viewToFadeOut.setVisibility(View.GONE);
                if (!shouldLoop) {
                    finish();
                }
                // When the fade-out ends, the outgoing player is released and the newly prepared
                // one starts playing.
                if (finalIsPlayerOnePlaying) {
                    mPlayer.release();
                    mPlayer2.play();
                } else {
                    mPlayer2.release();
                    mPlayer.play();
                }
                // True exactly when player one just handed over, making player two the one that
                // keys control.
                isPlayerTwoActive = finalIsPlayerOnePlaying;
                // Polling restarts so the new item is watched for its own prefetch and crossfade
                // points.
                startHandler();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }


}
