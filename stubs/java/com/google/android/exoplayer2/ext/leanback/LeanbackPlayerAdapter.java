/*
 * Stand-in for ExoPlayer's leanback extension (com.google.android.exoplayer2:extension-leanback), which no
 * registry here serves. Only what PlaybackVideoFragment and OldPlaybackVideoFragment use: a leanback
 * PlayerAdapter over an ExoPlayer Player, so that PlaybackTransportControlGlue drives the player. It gives
 * the player the surface of a SurfaceHolderGlueHost while attached and reports the player's state to
 * the glue's callback.
 */
package com.google.android.exoplayer2.ext.leanback;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.media.SurfaceHolderGlueHost;
import androidx.leanback.widget.PlaybackControlsRow;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Forwards the glue's transport calls to the Player and the Player's events to the glue's
 * callback, as the library adapter does, except where isPrepared, play and onDetachedFromHost note
 * otherwise.
 */
public final class LeanbackPlayerAdapter extends PlayerAdapter {
    private static final String TAG = "LeanbackPlayerAdapter";

    private final Player mPlayer;
    private final int mUpdatePeriodMs;
    private final Handler mHandler;
    private final PlayerListener mPlayerListener = new PlayerListener();
    private final Runnable mUpdateProgressAction = new Runnable() {
        @Override
        public void run() {
            getCallback().onCurrentPositionChanged(LeanbackPlayerAdapter.this);
            getCallback().onBufferedPositionChanged(LeanbackPlayerAdapter.this);
            mHandler.postDelayed(this, mUpdatePeriodMs);
        }
    };

    private SurfaceHolderGlueHost mSurfaceHolderGlueHost;
    private boolean mLastNotifiedPrepared;

    public LeanbackPlayerAdapter(Context context, Player player, int updatePeriodMs) {
        mPlayer = player;
        mUpdatePeriodMs = updatePeriodMs;
        mHandler = new Handler(player.getApplicationLooper());
    }

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        if (host instanceof SurfaceHolderGlueHost) {
            mSurfaceHolderGlueHost = (SurfaceHolderGlueHost) host;
            mSurfaceHolderGlueHost.setSurfaceHolderCallback(mPlayerListener);
        }
        mPlayer.addListener(mPlayerListener);
        notifyStateChanged();
    }

    @Override
    public void onDetachedFromHost() {
        mPlayer.removeListener(mPlayerListener);
        if (mSurfaceHolderGlueHost != null) {
            mSurfaceHolderGlueHost.setSurfaceHolderCallback(null);
            mSurfaceHolderGlueHost = null;
            mPlayer.setVideoSurface(null);
        }
        mHandler.removeCallbacks(mUpdateProgressAction);
        // Unlike the library adapter, which on detach sends the glue buffering-stopped, play-state
        // and prepared-state callbacks, this stub sends none, so the glue keeps the last state it
        // was told.
        mLastNotifiedPrepared = false;
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        mHandler.removeCallbacks(mUpdateProgressAction);
        if (enabled) {
            mHandler.post(mUpdateProgressAction);
        }
    }

    @Override
    public void setRepeatAction(int repeatActionIndex) {
        int repeatMode = Player.REPEAT_MODE_OFF;
        if (repeatActionIndex == PlaybackControlsRow.RepeatAction.INDEX_ONE) {
            repeatMode = Player.REPEAT_MODE_ONE;
        } else if (repeatActionIndex == PlaybackControlsRow.RepeatAction.INDEX_ALL) {
            repeatMode = Player.REPEAT_MODE_ALL;
        }
        mPlayer.setRepeatMode(repeatMode);
    }

    @Override
    public boolean isPrepared() {
        // Only the playback state counts in this stub, whereas the library adapter attached to a
        // SurfaceHolderGlueHost also waits for a surface, so here the glue may see prepared before
        // any surface exists.
        return mPlayer.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        int state = mPlayer.getPlaybackState();
        return state != Player.STATE_IDLE && state != Player.STATE_ENDED && mPlayer.getPlayWhenReady();
    }

    @Override
    public void play() {
        // Play after the end starts again from the beginning.
        if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
            mPlayer.seekToDefaultPosition();
        }
        // A player in STATE_IDLE is not prepared first in this stub, unlike the library adapter,
        // which prepares it before playing.
        mPlayer.play();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void seekTo(long positionMs) {
        mPlayer.seekTo(positionMs);
    }

    @Override
    public long getDuration() {
        long duration = mPlayer.getDuration();
        return duration == C.TIME_UNSET ? -1 : duration;
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getPlaybackState() == Player.STATE_IDLE ? -1 : mPlayer.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return mPlayer.getBufferedPosition();
    }

    private void notifyStateChanged() {
        boolean prepared = isPrepared();
        if (prepared != mLastNotifiedPrepared) {
            mLastNotifiedPrepared = prepared;
            getCallback().onPreparedStateChanged(this);
        }
        int state = mPlayer.getPlaybackState();
        getCallback().onPlayStateChanged(this);
        getCallback().onBufferingStateChanged(this, state == Player.STATE_BUFFERING);
        if (state == Player.STATE_ENDED) {
            getCallback().onPlayCompleted(this);
        }
    }

    private final class PlayerListener implements Player.Listener, SurfaceHolder.Callback {

        // Reported once the player's events are flushed, after the call (prepare, play) that
        // caused them, as the extension never prepares the glue inside prepare(): the fragments
        // prepare the player before they build the session state that the glue's play() uses.
        @Override
        public void onEvents(Player player, Player.Events events) {
            if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED)) {
                notifyStateChanged();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            getCallback().onDurationChanged(LeanbackPlayerAdapter.this);
            getCallback().onCurrentPositionChanged(LeanbackPlayerAdapter.this);
            getCallback().onBufferedPositionChanged(LeanbackPlayerAdapter.this);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            getCallback().onCurrentPositionChanged(LeanbackPlayerAdapter.this);
            getCallback().onBufferedPositionChanged(LeanbackPlayerAdapter.this);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Log.d(TAG, "Player error " + error.getErrorCodeName(), error);
            getCallback().onError(LeanbackPlayerAdapter.this, error.errorCode, error.getMessage());
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            int width = (int) (videoSize.width * videoSize.pixelWidthHeightRatio);
            getCallback().onVideoSizeChanged(LeanbackPlayerAdapter.this, width, videoSize.height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mPlayer.setVideoSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mPlayer.setVideoSurface(null);
        }
    }
}
