/*
 * Plays one video or playable on a TV screen with ExoPlayer behind Leanback transport controls,
 * and mirrors the play state into a MediaSessionCompat. onCreate reads the intent extras.
 * preparePlayer then builds the player, the control glue and the media source, resumes from a
 * stored playhead and attaches listeners. The session and its Callback are set up only after that,
 * because they use that player and glue. The row presenter adds a next-up card and, for live
 * items, a chat toggle whose panel is built in onViewCreated. View segments in mCurrViewSegment
 * are opened by PlayerEventLogger and closed on pause, end, next, previous or destroy.
 */
package com.zenleria.android.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.leanback.app.VideoSupportFragment;
import androidx.leanback.app.VideoSupportFragmentGlueHost;
import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow.FastForwardAction;
import androidx.leanback.widget.PlaybackControlsRow.PlayPauseAction;
import androidx.leanback.widget.PlaybackControlsRow.RewindAction;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowView;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.data.LsJoinChat;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsViewSegment;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsFeed;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsPlayable;
import com.zenleria.android.network.model.LsPlayhead;
import com.zenleria.android.network.model.LsProgramGuide;
import com.zenleria.android.network.model.LsProgramGuideManager;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.android.network.model.LsSeries;
import com.zenleria.android.network.model.LsStream;
import com.zenleria.android.network.model.LsVideo;
import com.zenleria.android.utils.Utils;
import com.zenleria.android.views.ChatAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

/**
 * Receives program guide updates through guideUpdated. The listener is registered in onResume only
 * for guide-backed items, and onPause and onStop clear it again.
 */
public class OldPlaybackVideoFragment extends VideoSupportFragment implements LsProgramGuideManager.GuideUpdateListener {
    public static final String TAG = "PlaybackVideoFragment";
    private static final String SPEECH_TAG = "SpeechToText";
    /**
     * Replaced each time preparePlayer runs. A Callback keeps the glue it was built with, so any
     * rebuild must be followed by a new session callback, as the error path in the player listener
     * does.
     */
    private VideoControlsGlue mTransportControlGlue;
    /**
     * Created in preparePlayer. Released in next, previous, onDestroy and the live-error recovery
     * path, which assigns a fresh player here.
     */
    private SimpleExoPlayer mPlayer;
    private LsVideo mVideo;
    private LsFeed mFeed;
    /**
     * Free-form context from the "context" extra. When a view segment is closed, a value
     * containing "lrn:" is stored with setContextLrn and any other non-empty value with
     * setContext.
     */
    private String mContext;
    private LsPlayable mPlayable;
    private LsSeason mSeason;
    private LsMiniSeries mMiniSeries;
    /**
     * Zero-based index of the current item in the feed or episode list, or -1 when the extra is
     * absent. For an LsEpisode, onCreate derives it from the episode number instead: episode 4
     * gives index 3, and the next lookup starts at list position 4.
     */
    private int mEpisodeNumber;
    private EditText mChat;

    private LinearLayout mWatchTogetherButton, mChatBar;
    private ProgressBar mProgressBar;

    private FrameLayout mPlayerView, mPlayerParent;

    /**
     * SCREEN_WIDTH_MIN is 80% of the display width, which is the width left for the player while
     * the 20% chat bar is open; 1920 px gives 1536.
     */
    private int SCREEN_WIDTH, SCREEN_WIDTH_MIN;
    private int SCREEN_HEIGHT;
    /**
     * These are defaults only; onCreate replaces both with a sixth of the screen width and that
     * width divided by 1.78.
     */
    private int CARD_WIDTH = 313;
    private int CARD_HEIGHT = 176;
    /**
     * Milliseconds jumped per stepped-seek tick: 0 while playing normally and negative for rewind.
     * onActionClicked keeps it within MIN_SPEED..MAX_SPEED.
     */
    private int mCurrSpeed = 0;
    /**
     * The analytics view segment currently open, or null. PlayerEventLogger sets it when playback
     * starts; it is logged and cleared when it ends on pause, finish, next, previous or destroy.
     */
    private LsViewSegment mCurrViewSegment;
    /**
     * Assigned by the VideoControlsGlue constructor. Each run seeks forward or back by mCurrSpeed,
     * and the seekHandler timer posts it.
     */
    private Runnable mRunnable;
    /**
     * Countdown started when playback ends and a next-up card exists. Its onFinish advances to the
     * next item unless mCancelTimer was set first.
     */
    private CountDownTimer mCountdownTimer;
    private TextView mErrorView, mSeekIndicator, mCountdown;
    private static int ERROR_DURATION = 2000;
    /**
     * Fixed-rate timer of the stepped seek; clearSeek, next, previous and onDestroy cancel it.
     */
    private Timer mTimer;
    /**
     * Main-looper handler, cleared in onDestroy. VideoControlsGlue declares its own mHandler, so
     * code inside the glue uses that one rather than this field.
     */
    private Handler mHandler;
    /**
     * Set when the user picks the next-up card, so the STATE_ENDED that follows skips the
     * countdown; any other playback state resets it.
     */
    private boolean mClickedNext = false;

    private Drawable mDefaultCardImage;

    private ImageView mSeekIcon, mNextVideoThumbnail;
    private RelativeLayout mNextVideoContainer;
    private TextView mNextVideoTitle;
    /**
     * mCancelTimer stops a cancelled countdown from advancing in onFinish. mSentJoinChatLog limits
     * the join-chat event to one log call per fragment that returns without throwing.
     */
    private boolean mCancelTimer, mSentJoinChatLog;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    /**
     * True while a stepped seek runs; a pause logged in that time gets the end event "seek"
     * instead of "pause".
     */
    private boolean mIndeterminateSeek = false;
    private Player.Listener mPlayerListener;
    private PlaybackStateCompat.Builder stateBuilder;
    private MediaSessionCompat mSession;
    private TextView mPlayNextLabel;
    /**
     * mVideoReady follows the player's ready and buffering states and gates seekHandler.
     * mChatBarShowing tracks toggleChatBar and narrows the next-up card's margin.
     */
    private boolean mVideoReady = false, mChatBarShowing = false;

    /**
     * The hosting activity's own intent. onCreate reads it, and next and previous add extras to
     * this same object and launch it again.
     */
    private Intent playerIntent;

    /**
     * Stepped-seek limits in milliseconds per tick. At two ticks a second, 5000 is shown as 10x.
     */
    private static int MAX_SPEED = 5000;
    private static int MIN_SPEED = -5000;

    /**
     * Rebuilt in onViewCreated every time a view is created.
     */
    public static DefaultBandwidthMeter BANDWIDTH_METER;

    /**
     * Turns media session transport commands, such as those from a remote or the system, into
     * calls on the glue and republishes the matching PlaybackStateCompat.
     */
    private class Callback extends MediaSessionCompat.Callback {
        private final VideoControlsGlue mGlue;

        public Callback(VideoControlsGlue glue) {
            mGlue = glue;
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            super.onPlayFromUri(uri, extras);
        }

        @Override
        public void onPrepareFromUri(Uri uri, Bundle extras) {
            super.onPrepareFromUri(uri, extras);
        }

        @Override
        public void onPlay() {
            super.onPlay();
            Log.d(OldPlaybackVideoFragment.TAG, "on play");
            mGlue.play();
            // The position is read after the glue has started playback; speed 1 tells controllers
            // that time is advancing.
            stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, mPlayer.getCurrentPosition(), 1);
            mSession.setPlaybackState(stateBuilder.build());
        }

        @Override
        public void onPause() {
            super.onPause();
            Log.d(OldPlaybackVideoFragment.TAG, "callback on pause");
            mGlue.pause();
            // Speed 0 marks the position as frozen while paused.
            stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, mPlayer.getCurrentPosition(), 0);
            mSession.setPlaybackState(stateBuilder.build());
        }

        @Override
        public void onStop() {
            Log.d(OldPlaybackVideoFragment.TAG, "callback on stop");
            // A session stop is handled like the back key and leaves the player screen.
            getActivity().onBackPressed();
        }

        @Override
        public void onSeekTo(long pos) {
            // The position before the seek is kept so the direction can be reported. At 60000 ms,
            // a seek to 90000 reports FAST_FORWARDING, while a seek to 30000 or to 60000 reports
            // REWINDING.
            long previousPos = mPlayer.getCurrentPosition();
            mGlue.seekTo(pos);
            stateBuilder.setState(pos > previousPos ? PlaybackStateCompat.STATE_FAST_FORWARDING : PlaybackStateCompat.STATE_REWINDING,
                    mPlayer.getCurrentPosition(), 1);
            mSession.setPlaybackState(stateBuilder.build());
        }

        @Override
        public void onSkipToNext() {
            // The glue's next releases the player and launches the following item; the session
            // then reports a skip.
            mGlue.next();
            stateBuilder.setState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT, mPlayer.getCurrentPosition(), 1);
            mSession.setPlaybackState(stateBuilder.build());
        }

        @Override
        public void onSkipToPrevious() {
            mGlue.previous();
            stateBuilder.setState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS, mPlayer.getCurrentPosition(), 1);
            mSession.setPlaybackState(stateBuilder.build());
        }
    }

    /**
     * Reads the launch extras, builds the player, then builds the media session. The order matters
     * because the session's initial state and its Callback read mPlayer and mTransportControlGlue.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts this screen as both a video view and a page view in the session manager.
        ZenleriaTVApplication.getInstance().getSessionManager().incrementVideosViewed();
        ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        SCREEN_HEIGHT = outMetrics.heightPixels;
        SCREEN_WIDTH = outMetrics.widthPixels;
        // The 80% width is the player width while the chat bar is open; a 1920x1080 display gives
        // a SCREEN_WIDTH_MIN of 1536.
        SCREEN_WIDTH_MIN = (int) (SCREEN_WIDTH * .80);

        // Next-up card size: a 1920 px wide screen gives 320x179, since 320 / 1.78 = 179.8, which
        // is truncated.
        CARD_WIDTH = outMetrics.widthPixels / 6;
        CARD_HEIGHT = (int) (CARD_WIDTH / 1.78);
        mDefaultCardImage = ContextCompat.getDrawable(getActivity(), R.drawable.movie);

        playerIntent = getActivity().getIntent();
        // Two launch modes: a "Video" taken from a feed, or a "Playable" that may be scoped to a
        // season or miniseries whose LRN string LsAPI resolves.
        if (playerIntent.hasExtra("Video")) {
            mVideo = (LsVideo) playerIntent.getSerializableExtra("Video");
            mFeed = (LsFeed) playerIntent.getSerializableExtra("Feed");
            mEpisodeNumber = playerIntent.getIntExtra("EpisodeNumber", -1);
        } else if (playerIntent.hasExtra("Playable")) {
            mPlayable = (LsPlayable) playerIntent.getSerializableExtra("Playable");
            if (playerIntent.hasExtra("Season")) {
                String season = playerIntent.getStringExtra("Season");
                mSeason = LsAPI.getInstance().getSeason(season);
                mEpisodeNumber = playerIntent.getIntExtra("EpisodeNumber", -1);
            } else if (playerIntent.hasExtra("Miniseries")) {
                String miniSeries = playerIntent.getStringExtra("Miniseries");
                mMiniSeries = LsAPI.getInstance().getMiniseries(miniSeries);
                mEpisodeNumber = playerIntent.getIntExtra("EpisodeNumber", -1);
            }
            // For an episode, the index comes from its own number and overrides the EpisodeNumber
            // extra.
            if (mPlayable instanceof LsEpisode)
                mEpisodeNumber = ((LsEpisode) mPlayable).getNumber() - 1;
        }
        if (playerIntent.hasExtra("context")) {
            mContext = playerIntent.getStringExtra("context");
        }
        // Must run before the session code below, which reads mPlayer and the glue that this call
        // creates.
        preparePlayer();

        mHandler = new Handler(getContext().getMainLooper());
        mSession = new MediaSessionCompat(getContext(), "MediaSession");
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Needs mSession to exist, which is why it follows the session's construction.
        updateMetadata();
        // Live streams and guide items advertise no seek or skip actions. Other content adds
        // SEEK_TO and SKIP_TO_PREVIOUS/NEXT so controllers offer them.
        if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
            stateBuilder = new PlaybackStateCompat.Builder().setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                            | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH | PlaybackStateCompat.ACTION_PLAY_FROM_URI
                            | PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH | PlaybackStateCompat.ACTION_PREPARE_FROM_URI);
        } else {
            stateBuilder = new PlaybackStateCompat.Builder().setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH | PlaybackStateCompat.ACTION_PLAY_FROM_URI | PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH | PlaybackStateCompat.ACTION_PREPARE_FROM_URI);
        }
        // Reported as playing from the start, because preparePlayer has already asked the player
        // to play when ready.
        stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, mPlayer.getCurrentPosition(), 1);
        PlaybackStateCompat playbackstate = stateBuilder.build();
        mSession.setPlaybackState(playbackstate);
        // The Callback keeps this glue. After the error recovery in preparePlayer's listener
        // replaces the glue, that listener installs a new Callback.
        mSession.setCallback(new Callback(mTransportControlGlue));
        mSession.setActive(true);
        setControlsOverlayAutoHideEnabled(true);
        // Setting the controller on the activity routes the activity's media keys through this
        // session.
        MediaControllerCompat mediaController = new MediaControllerCompat(getContext(), mSession);
        MediaControllerCompat.setMediaController(getActivity(), mediaController);

    }

    /**
     * Builds a fresh ExoPlayer, wraps it for Leanback and creates a new glue on this fragment's
     * host. It then chooses the title and subtitle from the model, prepares the media source,
     * resumes from a saved playhead and registers listeners. It runs from onCreate, and again from
     * the error listener when a live stream falls out of its window.
     */
    private void preparePlayer() {
        VideoSupportFragmentGlueHost glueHost = new VideoSupportFragmentGlueHost(this);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext());
        mPlayer = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).build();
        // The adapter refreshes the controls' position every 100 ms.
        LeanbackPlayerAdapter playerAdapter = new LeanbackPlayerAdapter(getContext(), mPlayer, 100);
        playerAdapter.setRepeatAction(PlaybackStateCompat.REPEAT_MODE_NONE);
        // A previous glue, if there is one, drops its row presenter before the new glue takes over
        // the host.
        if (mTransportControlGlue != null) {
            mTransportControlGlue.setPlaybackRowPresenter(null);
        }
        mTransportControlGlue = new VideoControlsGlue(getContext(), playerAdapter);
        mTransportControlGlue.setHost(glueHost);
        // Fallback title; the branches below replace it for each content type.
        mTransportControlGlue.setTitle(mPlayable != null ? mPlayable.getTitle() : mVideo != null ? mVideo.getTitle() : "");

        MediaSource mediaSource = null;
        if (mVideo != null) {
            mTransportControlGlue.setTitle(mVideo.getTitle());
            if (mVideo.getLink() != null) {
                mediaSource =
                        buildMediaSource(
                                Uri.parse(mVideo.getLink()));
            } else {
                // No link: show the error toast and leave. The method returns before preparing the
                // player or adding listeners.
                getActivity().runOnUiThread(() -> {
                    Toast.makeText(getContext(), R.string.player_error_tost, Toast.LENGTH_SHORT).show();
                });
                getActivity().onBackPressed();
                return;
            }
        } else if (mPlayable != null) {
            if (mPlayable.isProgramGuideItem() || mPlayable instanceof LsStream) {
                // A stream tied to a guide plays the guide's first item. mPlayable is replaced
                // here, so both the title and the media source below come from that guide item.
                if (mPlayable instanceof LsStream && !mPlayable.getProgramGuideLrn().isEmpty()) {
                    LsProgramGuide guide = LsAPI.getInstance().getProgramGuide(mPlayable.getProgramGuideLrn());
                    if (guide != null && !guide.getItems().isEmpty()) {
                        String currPlayingLrn = guide.getItems().get(0);
                        mPlayable = LsAPI.getInstance().getPlayable(currPlayingLrn);
                        mTransportControlGlue.setTitle(mPlayable.getTitle());
                    }
                } else {
                    mTransportControlGlue.setTitle(mPlayable.getTitle());
                }
                // Each item reaching this live branch gets the same live subtitle, whichever
                // branch set its title.
                mTransportControlGlue.setSubtitle(getString(R.string.live_tv));
            } else if (mPlayable instanceof LsFeature) {
                mTransportControlGlue.setTitle(mPlayable.getTitle());
                // The feature's duration is truncated to int before it is turned into subtitle
                // text.
                int duration = (int) mPlayable.getDuration();
                mTransportControlGlue.setSubtitle(Utils.convertDurationToString(duration));
            } else if (mPlayable instanceof LsEpisode) {
                LsEpisode curEpisode = (LsEpisode) mPlayable;
                LsSeason season = LsAPI.getInstance().getSeason(((LsEpisode) mPlayable).getAssociatedSeason());
                LsMiniSeries miniseries = LsAPI.getInstance().getMiniseries(((LsEpisode) mPlayable).getAssociatedMiniserie());
                // Uses the series title with an "S<season>E<episode> <title>" subtitle, for
                // example "S2E5 Pilot"; a miniseries episode gets "E5 Pilot". If neither lookup
                // finds anything, the fallback title stays and no subtitle is set.
                if (season != null) {
                    LsSeries series = LsAPI.getInstance().getSeries(season.getAssociatedSeries());
                    if (series != null) {
                        mTransportControlGlue.setTitle(series.getTitle());
                    }
                    mTransportControlGlue.setSubtitle("S" + season.getNumber() + "E" + curEpisode.getNumber() + " " + mPlayable.getTitle());
                } else if (miniseries != null) {
                    mTransportControlGlue.setTitle(miniseries.getTitle());
                    mTransportControlGlue.setSubtitle("E" + curEpisode.getNumber() + " " + mPlayable.getTitle());
                }
            }
            mediaSource =
                    buildMediaSource(
                            Uri.parse(mPlayable.getLink()));
        }
        // Playback starts as soon as the glue's player adapter reports that it is prepared.
        mTransportControlGlue.playWhenPrepared();
        mTransportControlGlue.setSeekEnabled(true);
        // Reached when neither mVideo nor mPlayable was supplied.
        if (mediaSource == null) {
            getActivity().runOnUiThread(() -> {
                Toast.makeText(getContext(), R.string.player_error_tost, Toast.LENGTH_SHORT).show();
            });
            getActivity().onBackPressed();
            return;
        }
        mPlayer.setMediaSource(mediaSource);
        mPlayer.prepare();
        // Resumes from the cached playhead unless it lies in the last 5% or this launch came from
        // next or previous. With a 1200 s duration, a start of 600 seeks to 600000 ms; a start of
        // 1150 is past 1140, so playback starts at 0.
        if (mPlayable != null && LsAPI.getInstance().getPlayhead(mPlayable.getLRN()) != null) {
            LsPlayhead pHead = LsAPI.getInstance().getPlayhead(mPlayable.getLRN());
            boolean playNext = playerIntent.hasExtra("Playnext") ? playerIntent.getBooleanExtra("Playnext", false) : false;
            if (pHead.getStartTime() < (pHead.getDuration() * .95) && !playNext) {
                // The cast applies to the start time before the multiplication, so 600.7 s becomes
                // 600000 ms.
                mPlayer.seekTo((long) pHead.getStartTime() * 1000);
            }
        }
        mPlayer.setPlayWhenReady(true);
        mPlayerListener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {

                // A negative duration means the length is unknown, as for live media, so the seek
                // controls are hidden once the player is ready. Any error text on screen is
                // cleared.
                if (playbackState == Player.STATE_READY) {
                    mPlayer.setPlayWhenReady(true);
                    if (mPlayer.getDuration() < 0)
                        mTransportControlGlue.liveHideControls();
                    mErrorView.setVisibility(View.GONE);
                }

                if (playbackState == Player.STATE_ENDED) {
                    // mCountdown exists only if the next-up card was built. The session is
                    // deactivated so media buttons do nothing during the countdown, and the card
                    // takes focus so that select plays the next item at once.
                    if (mCountdown != null && !mClickedNext) {
                        mSession.setActive(false);
                        mCountdown.setVisibility(View.VISIBLE);
                        mCountdown.setText("5");
                        mNextVideoThumbnail.requestFocus();
                        mCountdown.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        // tickle keeps the controls overlay, and with it the next-up card, on
                        // screen.
                        tickle();
                        mCancelTimer = false;
                        // Counts down six seconds, ticking every 50 ms. The label shows the whole
                        // seconds left, truncated, so 3400 ms left reads 3.
                        mCountdownTimer = new CountDownTimer(6000, 50) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mCountdown.setText(Integer.toString((int) (millisUntilFinished / 1000)));
                                tickle();
                            }

                            @Override
                            public void onFinish() {
                                if (!mCancelTimer) {
                                    // This listener is detached before next() releases the player.
                                    mPlayer.removeListener(mPlayerListener);
                                    mCountdown.setText("0");
                                    mCountdown.setVisibility(View.GONE);
                                    mTransportControlGlue.next();
                                }
                            }
                        }.start();
                    } else {
                        // No next item. On-demand content stores a playhead one second short of
                        // the duration, returns the duration as the "Playhead" result extra and
                        // then closes the activity; live content just closes.
                        if (mPlayable != null && !(mPlayable instanceof LsStream) && !mPlayable.isProgramGuideItem()) {
                            Intent data = getActivity().getIntent();
                            data.putExtra("Playhead", (long) mPlayable.getDuration());
                            getActivity().setResult(Activity.RESULT_OK, data);
                            LsAPI.getInstance().createPlayhead(mPlayable.getLRN(), mPlayable.getDuration() - 1, mPlayable.getDuration(), null);
                        }
                        getActivity().finish();
                    }
                } else {
                    // Clearing the flag here limits it to the ended event right after the click.
                    mClickedNext = false;
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                // Only these live-stream failures are recovered. The old player is released,
                // preparePlayer builds a new player and glue, and the session Callback is pointed
                // at the new glue. Other errors are left to the EventLogger handling.
                if (error.getCause() instanceof BehindLiveWindowException || error.getCause() instanceof HlsPlaylistTracker.PlaylistStuckException || error.getCause() instanceof HlsPlaylistTracker.PlaylistResetException) {
                    Log.d(TAG, "Player error " + error);
                    mPlayer.clearVideoSurface();
                    mPlayer.release();
                    preparePlayer();
                    mSession.setCallback(new Callback(mTransportControlGlue));
                }
            }
        };
        mPlayer.addListener(mPlayerListener);
        mPlayer.addAnalyticsListener(new PlayerEventLogger(trackSelector));
    }


    /**
     * Adds the error label to the player view. For live streams and guide items whose view sits in
     * a FrameLayout, it also builds the chat column that toggleChatBar shows.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(requireContext()).build();

        // chat box setup
        if (view.getParent() != null && view.getParent() instanceof FrameLayout) {
            if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                // The fragment's own view is the one that the keyboard listener and toggleChatBar
                // resize.
                mPlayerView = (FrameLayout) view;
                mChatBar = new LinearLayout(getContext());
                mChatBar.setOrientation(LinearLayout.VERTICAL);
                LinearLayout brandingBar = new LinearLayout(getContext());
                brandingBar.setBackgroundColor(getResources().getColor(R.color.darker_grey));
                ImageView logo = new ImageView(getContext());
                logo.setImageDrawable(getResources().getDrawable(R.drawable.android_applogo));
                logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                logo.setAdjustViewBounds(true);
                brandingBar.addView(logo);
                // The logo is capped at 56 dp on each side.
                logo.setMaxWidth(Utils.dpToPx(getContext(),56));
                logo.setMaxHeight(Utils.dpToPx(getContext(),56));

                ImageView viewerCountIcon = new ImageView(getContext());
                viewerCountIcon.setImageDrawable(getResources().getDrawable(R.drawable.viewer_icon));
                viewerCountIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewerCountIcon.setAdjustViewBounds(true);

                RecyclerView chatListview = new RecyclerView(getContext());
                chatListview.setHasFixedSize(true);
                chatListview.setBackgroundColor(getResources().getColor(R.color.chat_background));
                LinearLayoutManager llm = new LinearLayoutManager(getContext());
                // Stacking from the end keeps the newest messages at the bottom while the list is
                // short.
                llm.setStackFromEnd(true);
                chatListview.setLayoutManager(llm);
                // The LRN the chat is keyed on; the watch session, the chat listener, outgoing
                // messages and the join log all use it.
                String streamLrn = mPlayable.getProgramGuideLrn().isEmpty() ? mPlayable.getLRN() : LsAPI.getInstance().getProgramGuide(mPlayable.getProgramGuideLrn()).getLinearStreamLrn();
                // The adapter is created only after the watch session loads. On error nothing
                // happens, and the list stays without an adapter.
                LsAPI.getInstance().getWatchSession(streamLrn, new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        getActivity().runOnUiThread(() -> {
                            ChatAdapter adapter = new ChatAdapter(streamLrn, SCREEN_WIDTH);
                            chatListview.setAdapter(adapter);
                            // Chat listener callbacks move to the UI thread before touching the
                            // RecyclerView. The whole list is rebound, then scrolled to position -
                            // 1.
                            LsAPI.getInstance().addChatListener(streamLrn, (lsMessage, position) -> {
                                getActivity().runOnUiThread(() -> {
                                    // Notify adapter about change
                                    adapter.notifyDataSetChanged();
                                    // Scroll down to the newest message
                                    chatListview.scrollToPosition(position - 1);
                                });
                            });
                        });
                    }

                    @Override
                    public void onResponseError(String response) {

                    }
                });

                FrameLayout chatTextContainer = new FrameLayout(getContext());
                // Padding of 2.5% of the screen height, 27 px on a 1080 px screen; the same value
                // also sizes the send icon.
                int paddingNum = (int) (SCREEN_HEIGHT * .025);
                chatTextContainer.setPadding(paddingNum, paddingNum, paddingNum, paddingNum);
                mChat = new AppCompatEditText(getContext()) {
                    @Override
                    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                        // Back while typing restores the idle look before the IME handles the key.
                        // super is still called, so the keyboard closes as usual.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            mChat.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            mChat.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chat_selector, null));
                            mChat.setCursorVisible(false);
                            mChat.setHint(getString(R.string.chat_cta));
                        }
                        return super.onKeyPreIme(keyCode, event);
                    }
                };
                // A generated id lets toggleChatBar wire focus between this field and the chat
                // toggle.
                mChat.setId(View.generateViewId());
                mChat.setFocusable(true);
                mChat.setFocusableInTouchMode(true);
                mChat.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chat_selector, null));
                // With 27 px of padding, the text gets 40 px left and right and 13 px top and
                // bottom.
                mChat.setPadding((int) (paddingNum * 1.5), paddingNum / 2, (int) (paddingNum * 1.5), paddingNum / 2);
                mChat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                mChat.setEllipsize(TextUtils.TruncateAt.START);
                mChat.setHint(getString(R.string.chat_cta));
                mChat.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                mChat.setGravity(Gravity.CENTER_VERTICAL);
                Drawable sendButton = ResourcesCompat.getDrawable(getResources(), R.drawable.send, null);
                // setCompoundDrawables uses the drawable's bounds, so the icon must be sized
                // first: a square of paddingNum placed at the right.
                sendButton.setBounds(0, 0, paddingNum, paddingNum);
                mChat.setCompoundDrawablePadding(paddingNum);
                mChat.setCompoundDrawables(null, null, sendButton, null);
                mChat.setSingleLine(true);
                mChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
                mChat.setCursorVisible(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mChat.setTextCursorDrawable(null);
                }
                // A click enters edit mode: a dimmer hint, the cursor, the selected background and
                // the soft keyboard. The first click also logs a join-chat event. If that throws,
                // the flag stays false and the next click tries again.
                mChat.setOnClickListener((v) -> {
                    mChat.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.translucent_white, null));
                    mChat.setCursorVisible(true);
                    mChat.setHint(getString(R.string.type_something));
                    mChat.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chat_selected, null));
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mChat, InputMethodManager.SHOW_IMPLICIT);
                    if (!mSentJoinChatLog) {
                        try {
                            LsLagerClient lsLagerClient = LsLagerClient.getInstance();
                            String watchSessionId = LsAPI.getInstance().getWatchSessionLrn(streamLrn);
                            lsLagerClient.log(new LsJoinChat(streamLrn, watchSessionId), true);
                            mSentJoinChatLog = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mChat.setOnEditorActionListener((TextView.OnEditorActionListener) (v, actionId, event) -> {
                    // Only a send action with non-empty text posts a message and clears the field.
                    // Returning false lets other actions take their default path.
                    if (actionId == EditorInfo.IME_ACTION_SEND && !v.getText().toString().isEmpty()) {
                        LsAPI.getInstance().createMessage(streamLrn, v.getText().toString());
                        v.setText("");
                        return true;
                    } else {
                        return false;
                    }
                });
                // Keeps the player and the chat list above the on-screen keyboard. The keypad
                // height is the root height minus the visible frame. With a 1080 px screen and 680
                // px visible, the keypad is 400 px, the player becomes 680 px high and the list
                // 442 px, which is 842 minus 400.
                getView().getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                () -> {
                                    Rect r = new Rect();
                                    if (getView() != null) {
                                        getView().getWindowVisibleDisplayFrame(r);
                                        int keypadHeight = getView().getRootView().getHeight() - (r.bottom - r.top);
                                        // Same size, no new layout: setting it again would ask for another pass.
                                        if (mPlayerView.getLayoutParams().height == SCREEN_HEIGHT - keypadHeight) return;
                                        ViewGroup.LayoutParams params = mPlayerView.getLayoutParams();
                                        params.height = SCREEN_HEIGHT - keypadHeight;
                                        mPlayerView.setLayoutParams(params);
                                        ViewGroup.LayoutParams chatParams = chatListview.getLayoutParams();
                                        chatParams.height = (int) (SCREEN_HEIGHT * .78) - keypadHeight;
                                        chatListview.setLayoutParams(chatParams);
                                    }
                                });
                chatTextContainer.addView(mChat);
                // A high elevation draws the input row above the neighbouring views.
                chatTextContainer.setZ(1000);
                // These params exist only after addView, and they are FrameLayout params because
                // the container is a FrameLayout.
                FrameLayout.LayoutParams chatParams = (FrameLayout.LayoutParams) mChat.getLayoutParams();
                chatParams.gravity = Gravity.CENTER;
                chatTextContainer.setBackgroundColor(getResources().getColor(R.color.chat_background));
                // Order and heights of the column: branding bar 10%, messages 78%, input 12%,
                // which together fill the screen height; each is 20% of the width.
                mChatBar.addView(brandingBar);
                mChatBar.addView(chatListview);
                mChatBar.addView(chatTextContainer);
                LinearLayout.LayoutParams brandingBarParams = (LinearLayout.LayoutParams) brandingBar.getLayoutParams();
                brandingBarParams.height = (int) (SCREEN_HEIGHT * .1);
                brandingBarParams.width = (int) (SCREEN_WIDTH * .2);
                LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) logo.getLayoutParams();
                logoParams.gravity = Gravity.BOTTOM;
                // Margins of 1.5% of the reduced width, 23 px when SCREEN_WIDTH_MIN is 1536.
                logoParams.leftMargin = (int) (SCREEN_WIDTH_MIN * .015);
                logoParams.bottomMargin = (int) (SCREEN_WIDTH_MIN * .015);

                LinearLayout.LayoutParams chatListviewParams = (LinearLayout.LayoutParams) chatListview.getLayoutParams();
                chatListviewParams.height = (int) (SCREEN_HEIGHT * .78);
                chatListviewParams.width = (int) (SCREEN_WIDTH * .2);

                LinearLayout.LayoutParams chatTextContainerParams = (LinearLayout.LayoutParams) chatTextContainer.getLayoutParams();
                chatTextContainerParams.height = (int) (SCREEN_HEIGHT * .12);
                chatTextContainerParams.width = (int) (SCREEN_WIDTH * .2);

                mChatBar.setBackgroundColor(getResources().getColor(R.color.chat_background));
                // toggleChatBar adds the chat column to this parent, beside the player view, and
                // removes it again.
                mPlayerParent = (FrameLayout) mPlayerView.getParent();
                mPlayerParent.setBackgroundColor(getResources().getColor(R.color.chat_background));
            }
        }
        // The screen stays on while this view is attached, for any content.
        getView().setKeepScreenOn(true);
        // Centred error label. It stays hidden until PlayerEventLogger shows a player error, and
        // hides again when the player becomes ready.
        mErrorView = new TextView(view.getContext());
        mErrorView.setTextColor(getResources().getColor(R.color.primary));
        ((FrameLayout) view).addView(mErrorView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mErrorView.setLayoutParams(lp);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Currently ignored.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // A new HTTP factory is made per call, so the DASH branch loads chunks and the manifest
        // through separate instances.
        return new DefaultHttpDataSource.Factory();
    }

    /**
     * The stream type is inferred from the last path segment. HLS goes to the HLS factory, a type
     * that is not recognised (.mp4, .mkv, .mov) to the progressive one, and anything else throws.
     */
    public MediaSource buildMediaSource(Uri uri) {
        // ExoPlayer infers the type from the last path segment. "index.m3u8" is HLS,
        // "manifest.mpd" is DASH, and an unrecognised name such as "movie.mp4" is progressive.
        // Types without a case here reach the default branch and throw.
        @C.ContentType int type = Util.inferContentType(uri.getLastPathSegment());
        DataSource.Factory dataSourceFactory = buildDataSourceFactory(true);
        Handler mainHandler = new Handler();
        switch (type) {
            case C.TYPE_DASH:
                // DASH: before the source is built, a GET is opened against the manifest URL and
                // its stream is closed at once. Malformed URLs, I/O errors and runtime exceptions
                // are printed and ignored, so the source below is built either way. An http URL
                // fails the HttpsURLConnection cast and lands in the RuntimeException branch.
                DashManifestParser loadablePart = new DashManifestParser();
                HttpsURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpsURLConnection) new URL(uri.toString()).openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.getInputStream().close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // Chunks and the manifest use separate data source factories, and the manifest
                // goes through the parser created above.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false))
                        .setManifestParser(
                                loadablePart)
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Logs each period, adaptation set and representation of a DASH manifest, indented with tabs
     * to show the nesting. Each representation is logged with its presentation time offset in
     * microseconds and its format.
     */
    private void parseManifest(DashManifest manifest) {
        for (int i = 0; i < manifest.getPeriodCount(); i++) {
            Period manifestPeriod = manifest.getPeriod(i);
            Log.d(TAG, "Period");
            for (AdaptationSet adaptationSet : manifestPeriod.adaptationSets) {
                Log.d(TAG, "\tAdaptation Set " + adaptationSet.type);
                for (Representation representation : adaptationSet.representations) {
                    Log.d(TAG, "\t\tRepresentation , presentation time offset(us)" + representation.presentationTimeOffsetUs);
                    Log.d(TAG, "\t\t\t" + representation.format.toString());
                }
            }
        }
    }

    /**
     * Publishes the title, subtitle, artist, duration and banner art to the session. The metadata
     * is set right away without art, then set again from the Glide callback with the bitmap added
     * to the same builder, so the second build keeps every earlier field.
     */
    private void updateMetadata() {
        final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        if (mVideo != null) {
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mVideo.getTitle());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, mVideo.getBanner());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mVideo.getTitle());
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mVideo.getDuration());
        } else if (mPlayable != null) {
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mPlayable.getTitle());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, mPlayable.getBanner());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mPlayable.getTitle());
            // For a playable, the duration is read from the player when this runs, not from the
            // model.
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mPlayer.getDuration());
        }
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mPlayable != null ? mPlayable.getTitle() : mVideo != null ? mVideo.getTitle() : "");
        // (nullable) The artist name.
        if (mPlayable != null) {
            // The artist is the channel's username, added only when the playable names a channel
            // and LsAPI returns it.
            final String channelLrn = mPlayable.getAssociatedChannel();
            if (channelLrn != null && !channelLrn.isEmpty()) {
                final LsChannel channel = LsAPI.getInstance().getChannel(channelLrn);
                if (channel != null) {
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, channel.getUsername());
                }
            }
        }
        // The art comes from the video's banner, otherwise from the playable's.
        String currArtUrl = mVideo != null ? mVideo.getBanner() : mPlayable.getBanner();
        Glide.with(this).asBitmap().load(currArtUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, resource);
                mSession.setMetadata(metadataBuilder.build());
            }

            @Override
            public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {

            }
        });
        // Sets the text metadata without waiting for the image; the callback above adds the art
        // when it arrives.
        mSession.setMetadata(metadataBuilder.build());
    }

    /**
     * Adds a centred, tinted progress bar handed to the ProgressBarManager, and a screen-sized
     * overlay holding the speed text and icon that seekHandler shows. It uses SCREEN_WIDTH and
     * SCREEN_HEIGHT from onCreate, which runs first.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setIndeterminate(true);
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.primary), PorterDuff.Mode.MULTIPLY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(lp);

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((ViewGroup) rootView).addView(mProgressBar);
        getProgressBarManager().setProgressBarView(mProgressBar);
        getProgressBarManager().setRootView((ViewGroup) rootView);

        LinearLayout layout = new LinearLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SCREEN_WIDTH, SCREEN_HEIGHT);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        mSeekIndicator = new TextView(getContext());
        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSeekIndicator.setLayoutParams(lpp);
        // Fonts are loaded from asset paths kept in string resources.
        mSeekIndicator.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_bold)));
        mSeekIndicator.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        mSeekIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mSeekIndicator.setVisibility(View.GONE);
        mSeekIcon = new ImageView(getContext());
        mSeekIcon.setLayoutParams(lpp);
        mSeekIcon.setVisibility(View.GONE);
        layout.addView(mSeekIndicator);
        layout.addView(mSeekIcon);
        ((ViewGroup) rootView).addView(layout);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guide-backed items receive guide updates while the fragment is resumed; onPause clears
        // them.
        if (mPlayable != null && (mPlayable.isProgramGuideItem() || (mPlayable.getProgramGuideLrn() != null && !mPlayable.getProgramGuideLrn().isEmpty()))) {
            LsAPI.getInstance().getProgramGuideManager().addGuideListener(mPlayable.getProgramGuideLrn(), this);
        }
    }

    @Override
    public void onPause() {
        // A playing glue gets playWhenPrepared here, and the pause itself comes in onStop. Guide
        // listeners are dropped while the fragment is not resumed.
        super.onPause();
        if (mTransportControlGlue != null) {
            if (mTransportControlGlue.isPlaying()) mTransportControlGlue.playWhenPrepared();
        }
        LsAPI.getInstance().getProgramGuideManager().clearSpecificListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "on stop");
        if (mTransportControlGlue != null) {
            mTransportControlGlue.pause();
        }
        if (mSession != null) {
            mSession.setActive(false);
        }
        if (mCountdownTimer != null) {
            mCancelTimer = true;
            mCountdownTimer.cancel();
        }
        if (mPlayable != null && !(mPlayable instanceof LsStream) && !mPlayable.isProgramGuideItem()) {
            createPlayhead();
        }
        LsAPI.getInstance().getProgramGuideManager().clearSpecificListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCurrViewSegment != null) {
            // The cast happens before the division: 125400 ms becomes 125 s.
            mCurrViewSegment.setEndTime((int) mPlayer.getCurrentPosition() / 1000).setEndEvent("stop");
            if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                // Live items also record the wall-clock end time in UTC, to the second.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                df.setTimeZone(TimeZone.getTimeZone("utc"));
                String endTimestamp = df.format(new Date());
                mCurrViewSegment.setEndTimestamp(endTimestamp);
            }
            // A context containing "lrn:" goes to setContextLrn, and any other non-empty context
            // goes to setContext.
            if (mContext != null && !mContext.isEmpty()) {
                if (mContext.contains("lrn:")) {
                    mCurrViewSegment.setContextLrn(mContext);
                } else {
                    mCurrViewSegment.setContext(mContext);
                }
            }
            LsLagerClient.getInstance().log(mCurrViewSegment, true);
            mCurrViewSegment = null;
        }
        if (mPlayable != null) {
            if (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem()) {
                // Chat listeners are removed with the same LRN as in onViewCreated: the guide's
                // linear stream LRN, or the stream's own LRN when there is no guide.
                if (!mPlayable.getProgramGuideLrn().isEmpty()) {
                    String streamLrn = LsAPI.getInstance().getProgramGuide(mPlayable.getProgramGuideLrn()).getLinearStreamLrn();
                    LsAPI.getInstance().removeChatListeners(streamLrn);
                    LsAPI.getInstance().unsubscribeFromChat();
                } else {
                    LsAPI.getInstance().removeChatListeners(mPlayable.getLRN());
                    LsAPI.getInstance().unsubscribeFromChat();
                }
            } else {
                createPlayhead();
            }
        }
        if (mPlayer != null) {
            mPlayer.clearVideoSurface();
            mPlayer.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mSession != null) {
            mSession.release();
        }
    }

    public Player getPlayer() {
        return mPlayer;
    }

    /**
     * Transport controls with rewind and fast-forward around play/pause, and a stepped seek driven
     * by a timer. next and previous relaunch the activity with the neighbouring item, and the play
     * and pause overrides keep the session state current. Its row presenter also builds the
     * next-up card and the chat toggle.
     */
    private class VideoControlsGlue extends PlaybackTransportControlGlue<LeanbackPlayerAdapter> {
        private TextView mSubtitle, mCurrTime, mSep, mTotalTime;
        private FrameLayout mFastForward, mPlay, mRewind;
        private FastForwardAction fastForwardAction;
        private RewindAction rewindAction;
        private SeekBar mSeekBar;
        private Runnable mFadeRunnable;
        /**
         * Separate from the fragment's mHandler. It is created on the first key-down in onKey and
         * carries the overlay fade and the seek ticks.
         */
        private Handler mHandler;

        public VideoControlsGlue(Context context, LeanbackPlayerAdapter playerAdapter) {
            super(context, playerAdapter);
            // Each run moves from the current position by mCurrSpeed: at 60000 ms with -2500, it
            // seeks to 57500.
            mRunnable = () -> {
                seekTo(getCurrentPosition() + mCurrSpeed);
            };
            // Hides the overlay; it is posted five seconds after each key-down.
            mFadeRunnable = () -> hideControlsOverlay(true);
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // On key-down, back during a countdown stops it and reactivates the session. Pending
            // callbacks are then cleared and the overlay hide is rescheduled 5 s later. mRunnable
            // is set in the constructor, so the handler is created on the first key-down only.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mCountdownTimer != null) {
                    mCountdown.setVisibility(View.GONE);
                    mCountdownTimer.cancel();
                    mSession.setActive(true);
                }
                if (mHandler != null && mRunnable != null) {
                    mHandler.removeCallbacksAndMessages(null);
                } else {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(mFadeRunnable, 5000);
            }
            return super.onKey(view, keyCode, event);
        }

        @Override
        protected PlaybackRowPresenter onCreateRowPresenter() {
            AbstractDetailsDescriptionPresenter detailsPresenter =
                    new AbstractDetailsDescriptionPresenter() {
                        @Override
                        protected void onBindDescription(ViewHolder viewHolder, Object itemData) {
                            PlaybackBaseControlGlue glue = (PlaybackBaseControlGlue) itemData;
                            viewHolder.getTitle().setText(glue.getTitle());
                            viewHolder.getSubtitle().setText(glue.getSubtitle());
                        }
                    };

            PlaybackTransportRowPresenter rowPresenter =
                    new PlaybackTransportRowPresenter() {
                        @Override
                        protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                            // Each bind restyles the seek bar and adds the next-up card when there
                            // is a next item. It also recentres the control bar, caches the
                            // rewind, play and fast-forward frames, adds the chat toggle for live
                            // items and styles the text.
                            super.onBindRowViewHolder(vh, item);
                            mSeekBar = vh.view.findViewById(R.id.playback_progress);
                            mSeekBar.setProgressColor(ContextCompat.getColor(getContext(), R.color.primary));
                            mSeekBar.setBarHeight(5);
                            mSeekBar.setActiveBarHeight(10);
                            // A next-up card needs a next index in range. For seasons and
                            // miniseries, the bounds check must stay before findNextEpisode, which
                            // reads the list at mEpisodeNumber + 1 without a check of its own. An
                            // 8-episode season at index 7 gets no card.
                            boolean hasNextFeedVideo = mFeed != null && mFeed.getFeedItems().size() > 1 && mEpisodeNumber + 1 < mFeed.getFeedItems().size();
                            boolean hasNextSeason = mSeason != null && mSeason.getEpisodes().size() > 1 && mEpisodeNumber + 1 < mSeason.getEpisodes().size() && findNextEpisode(mSeason) != null;
                            boolean hasNextMiniSeries = mMiniSeries != null && mMiniSeries.getEpisodes().size() > 1 && mEpisodeNumber + 1 < mMiniSeries.getEpisodes().size() && findNextEpisode(mMiniSeries) != null;
                            if (hasNextFeedVideo || hasNextSeason || hasNextMiniSeries) {
                                mNextVideoContainer = new RelativeLayout(getContext());
                                // At 1920 px the card is 592 px wide (1.85 x 320). Its end margin
                                // is 120 px, or 96 px while the chat bar is open, and it is pushed
                                // down by 1080 / 2.75, about 393 px.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(((int) (CARD_WIDTH * 1.85)), ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.BOTTOM | Gravity.END;
                                params.setMarginEnd((mChatBarShowing ? SCREEN_WIDTH_MIN : SCREEN_WIDTH) / 16);
                                mNextVideoContainer.setLayoutParams(params);
                                mNextVideoContainer.setTranslationY((float) (SCREEN_HEIGHT / 2.75));
                                mNextVideoThumbnail = new ImageView(getContext());
                                // The 3 px padding lets the background colour show as a frame when
                                // the card is focused.
                                mNextVideoThumbnail.setPadding(3, 3, 3, 3);
                                mNextVideoThumbnail.setColorFilter(ContextCompat.getColor(getContext(), R.color.next_vid_highlight));
                                mNextVideoThumbnail.setId(View.generateViewId());
                                mNextVideoThumbnail.setFocusable(true);
                                mNextVideoThumbnail.setFocusableInTouchMode(true);
                                mNextVideoThumbnail.setAlpha(.5f);
                                // The countdown number sits centred over the thumbnail and stays
                                // hidden until playback ends.
                                mCountdown = new TextView(getContext());
                                RelativeLayout.LayoutParams someParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                someParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                mCountdown.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_black)));
                                mCountdown.setTextColor(ContextCompat.getColor(getContext(), R.color.nav_text_default));
                                mCountdown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                                mCountdown.setLayoutParams(someParams);
                                mCountdown.setVisibility(View.GONE);
                                // The thumbnail box is one card in size and sits at the end; its
                                // generated id anchors the label and the title through LEFT_OF.
                                RelativeLayout thumbContainer = new RelativeLayout(getContext());
                                thumbContainer.setId(View.generateViewId());
                                RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
                                secondParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                                thumbContainer.setLayoutParams(secondParams);
                                thumbContainer.addView(mNextVideoThumbnail);
                                thumbContainer.addView(mCountdown);

                                mPlayNextLabel = new TextView(getContext());
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                layoutParams.addRule(RelativeLayout.LEFT_OF, thumbContainer.getId());
                                mPlayNextLabel.setText(getText(R.string.play_next));
                                mPlayNextLabel.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_bold)));
                                mPlayNextLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                mPlayNextLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                mPlayNextLabel.setLayoutParams(layoutParams);
                                mPlayNextLabel.setAlpha(.5f);
                                mNextVideoTitle = new TextView(getContext());
                                RelativeLayout.LayoutParams nextVidLayoutParams = new RelativeLayout.LayoutParams(((int) (CARD_WIDTH * .8)), ViewGroup.LayoutParams.WRAP_CONTENT);
                                nextVidLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                                nextVidLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                nextVidLayoutParams.addRule(RelativeLayout.LEFT_OF, thumbContainer.getId());
                                nextVidLayoutParams.rightMargin = 4;
                                mNextVideoTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_semi)));
                                mNextVideoTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                mNextVideoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                mNextVideoTitle.setLayoutParams(nextVidLayoutParams);
                                mNextVideoTitle.setAlpha(.5f);
                                mNextVideoTitle.setMaxLines(4);
                                // Focus brings the card to full opacity with a white frame; losing
                                // focus returns it to half opacity.
                                mNextVideoThumbnail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                                            v.setAlpha(1f);
                                            mPlayNextLabel.setAlpha(1f);
                                            mNextVideoTitle.setAlpha(1f);
                                        } else {
                                            v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent_background));
                                            v.setAlpha(.5f);
                                            mPlayNextLabel.setAlpha(.5f);
                                            mNextVideoTitle.setAlpha(.5f);
                                        }
                                    }
                                });
                                // Picking the card cancels any countdown and plays the next item.
                                // mClickedNext keeps the coming STATE_ENDED from starting a new
                                // countdown.
                                mNextVideoThumbnail.setOnClickListener(view -> {
                                    mClickedNext = true;
                                    if (mCountdownTimer != null) {
                                        mCountdownTimer.cancel();
                                        setControlsOverlayAutoHideEnabled(true);
                                    }
                                    next();
                                });
                                mNextVideoContainer.addView(mPlayNextLabel);
                                mNextVideoContainer.addView(mNextVideoTitle);
                                mNextVideoContainer.addView(thumbContainer);
                                ((ViewGroup) vh.view).addView(mNextVideoContainer, 0);
                            }

                            // Fills in the card from whichever source made it appear. The default
                            // image is used when the banner is empty or fails to load.
                            if (hasNextFeedVideo) {
                                LsVideo nextVideo = (LsVideo) mFeed.getFeedItems().get(mEpisodeNumber + 1);
                                mNextVideoTitle.setText(nextVideo.getTitle());
                                Glide.with(getActivity())
                                        .load(nextVideo.getBanner() != null && !nextVideo.getBanner().isEmpty() ? nextVideo.getBanner() : mDefaultCardImage)
                                        .error(mDefaultCardImage)
                                        .into(mNextVideoThumbnail);
                            } else if (hasNextSeason) {
                                LsEpisode nextEp = findNextEpisode(mSeason);
                                mNextVideoTitle.setText(nextEp.getTitle());
                                Glide.with(getActivity())
                                        .load(nextEp.getBanner() != null && !nextEp.getBanner().isEmpty() ? nextEp.getBanner() : mDefaultCardImage)
                                        .error(mDefaultCardImage)
                                        .into(mNextVideoThumbnail);
                            } else if (hasNextMiniSeries) {
                                LsEpisode nextEp = findNextEpisode(mMiniSeries);
                                mNextVideoTitle.setText(nextEp.getTitle());
                                Glide.with(getActivity())
                                        .load(nextEp.getBanner() != null && !nextEp.getBanner().isEmpty() ? nextEp.getBanner() : mDefaultCardImage)
                                        .error(mDefaultCardImage)
                                        .into(mNextVideoThumbnail);
                            }

                            // Centres the controls dock and the control bar inside the row.
                            FrameLayout mPlaybackControlsDummyFrameLayout = vh.view.findViewById(R.id.controls_dock);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPlaybackControlsDummyFrameLayout.getLayoutParams();
                            layoutParams.gravity = Gravity.CENTER;
                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            mPlaybackControlsDummyFrameLayout.setLayoutParams(layoutParams);
                            LinearLayout parentContainer = (LinearLayout) mPlaybackControlsDummyFrameLayout.getParent();
                            parentContainer.setGravity(Gravity.CENTER);
                            LinearLayout controlBarContainer = ((LinearLayout) vh.view.findViewById(R.id.control_bar));
                            FrameLayout.LayoutParams monParams = (FrameLayout.LayoutParams) controlBarContainer.getLayoutParams();
                            monParams.gravity = Gravity.CENTER;
                            monParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            // The bar's first three children follow the order from
                            // onCreatePrimaryActions: rewind, play/pause, fast-forward. They are
                            // cached on the first bind only.
                            if (mRewind == null) {
                                mRewind = (FrameLayout) controlBarContainer.getChildAt(0);
                            }
                            if (mPlay == null) {
                                mPlay = (FrameLayout) controlBarContainer.getChildAt(1);
                            }
                            if (mFastForward == null) {
                                mFastForward = (FrameLayout) controlBarContainer.getChildAt(2);
                            }
                            // Up and left are pinned to the buttons themselves, so the D-pad
                            // cannot move focus out of the bar in those directions.
                            if (mRewind != null) {
                                mRewind.setNextFocusLeftId(mRewind.getId());
                                mRewind.setNextFocusUpId(mRewind.getId());
                            }
                            if (mPlay != null) {
                                mPlay.setNextFocusUpId(mPlay.getId());
                            }
                            if (mFastForward != null) {
                                mFastForward.setNextFocusUpId(mFastForward.getId());
                            }
                            // Live items get a chat toggle to the right of play. Unfocused, it is
                            // grey with a hidden label and sits lower by SCREEN_HEIGHT / 30, 36 px
                            // at 1080. Focus turns it white, shows the label and lifts it to 0.
                            if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                                mWatchTogetherButton = new LinearLayout(getContext());
                                mWatchTogetherButton.setId(View.generateViewId());
                                mWatchTogetherButton.setOrientation(LinearLayout.VERTICAL);
                                mWatchTogetherButton.setFocusable(true);
                                mWatchTogetherButton.setFocusableInTouchMode(true);
                                ImageView watchTogetherIcon = new ImageView(getContext());
                                watchTogetherIcon.setImageDrawable(getResources().getDrawable(R.drawable.watch_together));
                                watchTogetherIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                watchTogetherIcon.setAdjustViewBounds(true);
                                watchTogetherIcon.setColorFilter(getResources().getColor(R.color.dark_grey));
                                mWatchTogetherButton.addView(watchTogetherIcon);
                                TextView watchTogetherText = new TextView(getContext());
                                watchTogetherText.setText(getString(R.string.watch_together));
                                watchTogetherText.setTextColor(getResources().getColor(R.color.dark_grey));
                                watchTogetherText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_bold)));
                                watchTogetherText.setAllCaps(true);
                                watchTogetherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                watchTogetherText.setVisibility(View.INVISIBLE);
                                mWatchTogetherButton.addView(watchTogetherText);
                                LinearLayout.LayoutParams watchTogetherParams = (LinearLayout.LayoutParams) watchTogetherIcon.getLayoutParams();
                                watchTogetherParams.width = SCREEN_WIDTH_MIN / 25;
                                watchTogetherParams.bottomMargin = SCREEN_HEIGHT / 50;
                                watchTogetherParams.gravity = Gravity.CENTER;
                                LinearLayout.LayoutParams watchTogetherTextParams = (LinearLayout.LayoutParams) watchTogetherText.getLayoutParams();
                                watchTogetherTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                watchTogetherTextParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                watchTogetherTextParams.gravity = Gravity.CENTER;
                                mWatchTogetherButton.setOnFocusChangeListener((v, hasFocus) -> {
                                    if (hasFocus) {
                                        watchTogetherIcon.setColorFilter(getResources().getColor(R.color.white));
                                        watchTogetherText.setTextColor(getResources().getColor(R.color.white));
                                        watchTogetherText.setVisibility(View.VISIBLE);
                                        mWatchTogetherButton.setTranslationY(0);
                                    } else {
                                        watchTogetherIcon.setColorFilter(getResources().getColor(R.color.dark_grey));
                                        watchTogetherText.setTextColor(getResources().getColor(R.color.dark_grey));
                                        watchTogetherText.setVisibility(View.INVISIBLE);
                                        mWatchTogetherButton.setTranslationY((SCREEN_HEIGHT / 30));
                                    }
                                });
                                mWatchTogetherButton.setOnClickListener(v -> toggleChatBar());
                                controlBarContainer.addView(mWatchTogetherButton);
                                // Play links right to the toggle, since rewind and fast-forward
                                // are hidden for live content.
                                mPlay.setNextFocusRightId(mWatchTogetherButton.getId());
                                mWatchTogetherButton.setNextFocusLeftId(mPlay.getId());
                                mWatchTogetherButton.setTranslationY((SCREEN_HEIGHT / 30));
                            } else {
                                mRewind.setNextFocusLeftId(mRewind.getId());
                            }
                            // Removing and re-adding the controls dock moves it to the last
                            // position in the row view.
                            PlaybackTransportRowView trs = (PlaybackTransportRowView) mPlaybackControlsDummyFrameLayout.getParent();
                            trs.removeView(mPlaybackControlsDummyFrameLayout);
                            trs.addView(mPlaybackControlsDummyFrameLayout);
                            TextView title = vh.view.findViewById(R.id.lb_details_description_title);
                            title.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_black)));
                            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                            title.setSingleLine();
                            // A marquee only scrolls while its view is selected; -1 repeats it
                            // without end.
                            title.setSelected(true);
                            title.setMarqueeRepeatLimit(-1);
                            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            title.setMaxWidth(SCREEN_WIDTH / 2);
                            mSubtitle = vh.view.findViewById(R.id.lb_details_description_subtitle);
                            mSubtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_black)));
                            mSubtitle.setSingleLine();
                            mSubtitle.setMarqueeRepeatLimit(-1);
                            mSubtitle.setSelected(true);
                            mSubtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            mSubtitle.setMaxWidth(SCREEN_WIDTH / 2);
                            TextView desc = vh.view.findViewById(R.id.lb_details_description_body);
                            desc.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_black)));
                            mCurrTime = vh.view.findViewById(R.id.current_time);
                            mSep = vh.view.findViewById(R.id.separate_time);
                            mTotalTime = vh.view.findViewById(R.id.total_time);
                            // Routes the row's keys to onKey so the fade timer and the countdown
                            // handling see them.
                            vh.setOnKeyListener(VideoControlsGlue.this);
                            if (mPlay != null) mPlay.requestFocus();
                            // Live content hides the seek parts as soon as the row is bound.
                            if ((mVideo != null && mVideo.isLive()) || mPlayable instanceof LsStream || (mPlayable != null && mPlayable.isProgramGuideItem())) {
                                liveHideControls();
                            }
                        }

                        @Override
                        protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
                            super.onUnbindRowViewHolder(vh);
                            vh.setOnKeyListener(null);
                        }
                    };
            rowPresenter.setDescriptionPresenter(detailsPresenter);
            return rowPresenter;
        }

        /**
         * Hides the seek controls and disables seeking for live content. This requires
         * onBindRowViewHolder to have run, because it uses the bar views found there. For a LIVE
         * stream, a live icon is added once beside the subtitle.
         */
        public void liveHideControls() {
            mRewind.setVisibility(View.GONE);
            mFastForward.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
            mCurrTime.setVisibility(View.GONE);
            mSep.setVisibility(View.GONE);
            mTotalTime.setVisibility(View.GONE);
            // Checking for the tagged view stops repeated calls, from binding and from each ready
            // state, from adding a second icon.
            if (mPlayable != null && mPlayable instanceof LsStream && ((LsStream) mPlayable).getType().equals(LsStream.Type.LIVE)
                    && ((LinearLayout) mSubtitle.getParent()).findViewWithTag("live") == null) {
                ImageView liveIndicator = new ImageView(getContext());
                Drawable liveIcon = getContext().getDrawable(R.drawable.live);
                // The icon is shown at a tenth of its intrinsic size, so a 400x200 drawable
                // becomes 40x20.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(liveIcon.getIntrinsicWidth() / 10, liveIcon.getIntrinsicHeight() / 10);
                params.topMargin = 32;
                params.leftMargin = -6;
                liveIndicator.setImageDrawable(liveIcon);
                liveIndicator.setTag("live");
                liveIndicator.setLayoutParams(params);
                ((LinearLayout) mSubtitle.getParent()).setGravity(Gravity.START);
                ((LinearLayout) mSubtitle.getParent()).addView(liveIndicator);
            }
            // Disables seeking through the fragment's current glue.
            mTransportControlGlue.setSeekEnabled(false);

        }

        @Override
        protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
            // Each action's icon gets two speed levels. Rewind is added before super's play/pause
            // and fast-forward after it, which gives the child order used in onBindRowViewHolder.
            rewindAction = new RewindAction(getContext(), 2);
            fastForwardAction = new FastForwardAction(getContext(), 2);
            primaryActionsAdapter.add(rewindAction);
            super.onCreatePrimaryActions(primaryActionsAdapter);
            primaryActionsAdapter.add(fastForwardAction);
        }

        @Override
        public void onActionClicked(Action action) {
            // super handles play/pause first. Rewind and fast-forward step the speed: the first
            // press from another mode sets 2500 ms per tick (5x), the second sets the 5000 limit
            // (10x), and further presses keep it there.
            super.onActionClicked(action);
            if (action instanceof RewindAction) {
                if (mCurrSpeed >= 0) {
                    mCurrSpeed = -2500;
                } else if (mCurrSpeed > MIN_SPEED) {
                    mCurrSpeed = MIN_SPEED;
                }
                seekHandler();
            } else if (action instanceof FastForwardAction) {
                if (mCurrSpeed <= 0) {
                    mCurrSpeed = 2500;
                } else if (mCurrSpeed < MAX_SPEED) {
                    mCurrSpeed = MAX_SPEED;
                }
                seekHandler();
            } else if (action instanceof PlayPauseAction) {
                // Play/pause ends any stepped seek and returns to normal speed. For live content,
                // when the action's string form is "Pause", playback jumps to the buffered
                // position.
                mIndeterminateSeek = false;
                clearSeek();
                getProgressBarManager().enableProgressBar();
                mCurrSpeed = 0;
                if (((mVideo != null && mVideo.isLive()) || mPlayable instanceof LsStream || (mPlayable != null && mPlayable.isProgramGuideItem())) && action.toString().equals("Pause")) {
                    seekTo(getBufferedPosition());
                }
            }
        }

        @Override
        public void next() {
            if (mPlayer != null) {
                mPlayer.release();
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mCurrViewSegment != null) {
                mCurrViewSegment.setEndTime((int) mPlayer.getCurrentPosition() / 1000).setEndEvent("next");
                if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    df.setTimeZone(TimeZone.getTimeZone("utc"));
                    String endTimestamp = df.format(new Date());
                    mCurrViewSegment.setEndTimestamp(endTimestamp);
                }
                if (mContext != null && !mContext.isEmpty()) {
                    if (mContext.contains("lrn:")) {
                        mCurrViewSegment.setContextLrn(mContext);
                    } else {
                        mCurrViewSegment.setContext(mContext);
                    }
                }
                LsLagerClient.getInstance().log(mCurrViewSegment, true);
                mCurrViewSegment = null;
            }
            // Feed items are addressed by position, so the new index is simply mEpisodeNumber + 1.
            if (mFeed != null && mEpisodeNumber + 1 < mFeed.getFeedItems().size()) {
                Intent data = getActivity().getIntent();
                data.putExtra("Video", (Serializable) mFeed.getFeedItems().get(mEpisodeNumber + 1));
                data.putExtra("Feed", mFeed);
                data.putExtra("EpisodeNumber", mEpisodeNumber + 1);
                // The same intent object is relaunched, so extras set for an earlier launch stay
                // on it.
                startActivityForResult(data, 1);
            } else if (mSeason != null && mEpisodeNumber + 1 < mSeason.getEpisodes().size() && findNextEpisode(mSeason) != null) {
                // Episodes save the current playhead and pass "Playnext" so the next launch starts
                // at 0 instead of resuming. The EpisodeNumber extra here is the episode's own
                // number, but onCreate derives the index from the episode either way.
                createPlayhead();
                Intent data = getActivity().getIntent();
                LsEpisode nextEpisode = findNextEpisode(mSeason);
                data.putExtra("Playable", nextEpisode);
                data.putExtra("Season", mSeason.getLRN());
                data.putExtra("EpisodeNumber", nextEpisode.getNumber());
                data.putExtra("Playnext", true);
                startActivityForResult(data, 1);
            } else if (mMiniSeries != null && mEpisodeNumber + 1 < mMiniSeries.getEpisodes().size() && findNextEpisode(mMiniSeries) != null) {
                createPlayhead();
                Intent data = getActivity().getIntent();
                LsEpisode nextEpisode = findNextEpisode(mMiniSeries);
                data.putExtra("Playable", nextEpisode);
                data.putExtra("Miniseries", mMiniSeries.getLRN());
                data.putExtra("EpisodeNumber", nextEpisode.getNumber());
                data.putExtra("Playnext", true);
                startActivityForResult(data, 1);
            } else {
                getActivity().onBackPressed();
            }
        }

        @Override
        public void previous() {
            if (mPlayer != null) {
                mPlayer.release();
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mCurrViewSegment != null) {
                mCurrViewSegment.setEndTime((int) mPlayer.getCurrentPosition() / 1000).setEndEvent("prev");
                if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    df.setTimeZone(TimeZone.getTimeZone("utc"));
                    String endTimestamp = df.format(new Date());
                    mCurrViewSegment.setEndTimestamp(endTimestamp);
                }
                if (mContext != null && !mContext.isEmpty()) {
                    if (mContext.contains("lrn:")) {
                        mCurrViewSegment.setContextLrn(mContext);
                    } else {
                        mCurrViewSegment.setContext(mContext);
                    }
                }
                LsLagerClient.getInstance().log(mCurrViewSegment, true);
                mCurrViewSegment = null;
            }
            // At index 0 of a feed there is no previous video, so the season and miniseries
            // branches are tried instead.
            if (mFeed != null && mEpisodeNumber - 1 >= 0) {
                Intent data = getActivity().getIntent();
                data.putExtra("Video", (Serializable) mFeed.getFeedItems().get(mEpisodeNumber - 1));
                data.putExtra("Feed", mFeed);
                data.putExtra("EpisodeNumber", mEpisodeNumber - 1);
                startActivityForResult(data, 1);
            } else if (mSeason != null && mEpisodeNumber - 1 >= 0 && findPrevEpisode(mSeason) != null) {
                createPlayhead();
                Intent data = getActivity().getIntent();
                LsEpisode nextEpisode = findPrevEpisode(mSeason);
                data.putExtra("Playable", nextEpisode);
                data.putExtra("Season", mSeason.getLRN());
                data.putExtra("EpisodeNumber", nextEpisode.getNumber());
                data.putExtra("Playnext", true);
                startActivityForResult(data, 1);
            } else if (mMiniSeries != null && mEpisodeNumber - 1 >= 0 && findPrevEpisode(mMiniSeries) != null) {
                createPlayhead();
                Intent data = getActivity().getIntent();
                LsEpisode nextEpisode = findPrevEpisode(mMiniSeries);
                data.putExtra("Playable", nextEpisode);
                data.putExtra("Miniseries", mMiniSeries.getLRN());
                data.putExtra("EpisodeNumber", nextEpisode.getNumber());
                data.putExtra("Playnext", true);
                startActivityForResult(data, 1);
            } else {
                getActivity().onBackPressed();
            }
        }

        private void seekHandler() {
            // Starts a stepped seek. It is ignored until the player is ready; otherwise it pauses
            // playback, hides the progress bar and shows the speed as "Nx". After one second, a
            // timer posts mRunnable every 500 ms, two seeks a second. So 2500 ms per tick covers 5
            // s of media per second and shows 5x, while 5000 shows 10x.
            if (!mVideoReady) return;
            mIndeterminateSeek = true;
            // clearSeek stops any earlier timer first, so only one runs.
            clearSeek();
            pause();
            getProgressBarManager().disableProgressBar();
            mSeekIndicator.setVisibility(View.VISIBLE);
            // The label is |mCurrSpeed| / 1000 * 2: 2500 gives 5 and 5000 gives 10.
            mSeekIndicator.setText((int) Math.abs((mCurrSpeed / 1000.0 * 2.0)) + "x");
            mSeekIcon.setVisibility(View.VISIBLE);
            Drawable speedIcon = mCurrSpeed > 0 ? new FastForwardAction(getContext()).getDrawable(0) : new RewindAction(getContext()).getDrawable(0);
            mSeekIcon.setImageDrawable(speedIcon);
            // The timer runs on its own thread; posting to the handler runs each seek on the
            // handler's thread.
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(mRunnable);
                }
            }, 1000, 500);
        }

        private void clearSeek() {
            // Stops the tick timer, drops queued ticks and other pending posts such as the overlay
            // fade, and hides the speed overlay.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mHandler.removeCallbacksAndMessages(null);
            mSeekIndicator.setVisibility(View.GONE);
            mSeekIcon.setVisibility(View.GONE);
        }

        @Override
        public void play() {
            // Local play and pause presses keep the session state in step, as Callback does for
            // remote commands.
            super.play();
            stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, mPlayer.getCurrentPosition(), 1);
            PlaybackStateCompat playbackstate = stateBuilder.build();
            mSession.setPlaybackState(playbackstate);
        }

        @Override
        public void pause() {
            super.pause();
            stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, mPlayer.getCurrentPosition(), 0);
            PlaybackStateCompat playbackstate = stateBuilder.build();
            mSession.setPlaybackState(playbackstate);
        }
    }

    /**
     * Extends ExoPlayer's EventLogger, which logs player events under the given tag. It adds error
     * text for some users, countdown cancellation on seek, the ready flag that seekHandler checks,
     * and the opening and closing of view segments.
     */
    private class PlayerEventLogger extends EventLogger {

        private static final String TAG = "LsPlayerEventLogger";
        /**
         * Set when a seek starts, so the next segment opens with the event "seek"; it is cleared
         * once that segment is created.
         */
        private boolean mSeeking = false;
        private Handler mHandler;

        PlayerEventLogger(@Nullable MappingTrackSelector trackSelector) {
            super(trackSelector, TAG);
            mHandler = new Handler();
        }

        @Override
        public void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException e) {
            super.onPlayerError(eventTime, e);
            // The raw error message is shown over the video only when the logged-in user's
            // isEmployee() is true.
            if (ZenleriaTVApplication.getInstance().getLoggedInUser() != null && ZenleriaTVApplication.getInstance().getLoggedInUser().isEmployee()) {
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.setText(e.getMessage());
            }
        }

        @Override
        public void onSeekStarted(AnalyticsListener.EventTime eventTime) {
            super.onSeekStarted(eventTime);
            // A seek during the end countdown cancels it, lets the overlay auto-hide again and
            // reactivates the session.
            if (mCountdownTimer != null) {
                mCountdown.setVisibility(View.GONE);
                setControlsOverlayAutoHideEnabled(true);
                mCountdownTimer.cancel();
                mSession.setActive(true);
            }
            if (!mSeeking) {
                mSeeking = true;
            }
        }

        @Override
        public final void onPlayerStateChanged(
                AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
            // Buffering and ready toggle mVideoReady. Ending closes the open segment with "finish"
            // at the event's position.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    mVideoReady = false;
                    break;
                case Player.STATE_READY:
                    mVideoReady = true;
                    break;
                case Player.STATE_ENDED:
                    if (mCurrViewSegment != null) {
                        mCurrViewSegment.setEndTime((int) eventTime.currentPlaybackPositionMs / 1000).setEndEvent("finish");
                        if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            df.setTimeZone(TimeZone.getTimeZone("utc"));
                            String endTimestamp = df.format(new Date());
                            mCurrViewSegment.setEndTimestamp(endTimestamp);
                        }
                        if (mContext != null && !mContext.isEmpty()) {
                            if (mContext.contains("lrn:")) {
                                mCurrViewSegment.setContextLrn(mContext);
                            } else {
                                mCurrViewSegment.setContext(mContext);
                            }
                        }
                        LsLagerClient.getInstance().log(mCurrViewSegment, true);
                        mCurrViewSegment = null;
                    }
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
            super.onIsPlayingChanged(eventTime, isPlaying);
            // When playback starts, a segment opens at the current second, so 90500 ms gives 90.
            // Its UTC start time gets a "Z" suffix, and its start event is "seek" when a seek led
            // here, otherwise "play".
            if (isPlaying) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                df.setTimeZone(TimeZone.getTimeZone("utc"));
                String startTimestamp = df.format(new Date());
                mCurrViewSegment = new LsViewSegment((int) eventTime.currentPlaybackPositionMs / 1000, startTimestamp + "Z", mSeeking ? "seek" : "play", mVideo != null ? mVideo.getTitle() : mPlayable.getTitle(), mPlayable == null ? "" : mPlayable.getLRN());
                mSeeking = false;
            } else {
                // When playback stops, the captured segment is closed 500 ms later, using the
                // position from this event. Because the check runs after the delay, a seek begun
                // in that time marks the end as "seek" instead of "pause". Nothing is logged if
                // another path has already cleared mCurrViewSegment, and a segment opened in the
                // meantime is not cleared.
                LsViewSegment segment = mCurrViewSegment;
                mHandler.postDelayed(() -> {
                    if (segment != null && mCurrViewSegment != null) {
                        segment.setEndTime((int) eventTime.currentPlaybackPositionMs / 1000).setEndEvent(mSeeking || mIndeterminateSeek ? "seek" : "pause");
                        if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            df.setTimeZone(TimeZone.getTimeZone("utc"));
                            String endTimestamp = df.format(new Date());
                            segment.setEndTimestamp(endTimestamp + "Z");
                        }
                        if (mContext != null && !mContext.isEmpty()) {
                            if (mContext.contains("lrn:")) {
                                segment.setContextLrn(mContext);
                            } else {
                                segment.setContext(mContext);
                            }
                        }
                        LsLagerClient.getInstance().log(segment, true);
                        if (mCurrViewSegment == segment) mCurrViewSegment = null;
                    }
                }, 500);
            }
        }
    }

    /**
     * Opens or closes the chat column beside the player. Opening adds the column to the player's
     * parent once and animates its width from 0 to 20% of the screen over 100 ms while the player
     * view takes the rest: at 1920 px, the chat ends at 384 and the player at 1536. Closing runs
     * the reverse and removes the column at width 0.
     */
    private void toggleChatBar() {
        if (!mChatBarShowing) {
            if (mChatBar.getParent() == null) {
                mPlayerParent.addView(mChatBar);
            }
            FrameLayout.LayoutParams chatBarParams = (FrameLayout.LayoutParams) mChatBar.getLayoutParams();
            chatBarParams.gravity = Gravity.END;
            ValueAnimator chatBarOpenAnimation = ValueAnimator.ofInt(0, (int) (SCREEN_WIDTH * .20));
            chatBarOpenAnimation.setInterpolator(new DecelerateInterpolator());
            chatBarOpenAnimation.addUpdateListener((valueAnimator) -> {
                int width = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams chatParams = mChatBar.getLayoutParams();
                chatParams.width = width;
                mChatBar.setLayoutParams(chatParams);
                ViewGroup.LayoutParams playerViewParams = mPlayerView.getLayoutParams();
                playerViewParams.width = SCREEN_WIDTH - width;
                mPlayerView.setLayoutParams(playerViewParams);
            });
            chatBarOpenAnimation.setDuration(100);
            chatBarOpenAnimation.start();
            // The video surface shrinks to 80% on open and grows by 1.25 on close; a 1920x1080
            // surface becomes 1536x864 and returns to 1920x1080.
            ViewGroup.LayoutParams surfaceParams = getSurfaceView().getLayoutParams();
            surfaceParams.width *= .8f;
            surfaceParams.height *= .8f;
            getSurfaceView().setLayoutParams(surfaceParams);
            // While the column is open, D-pad right on the toggle jumps into the chat field.
            mWatchTogetherButton.setOnKeyListener((view, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mChat.requestFocus();
                    return true;
                }
                return false;
            });
            // From the chat field, up or left moves focus to the toggle, while down or right keep
            // it in place.
            mChat.setNextFocusLeftId(mWatchTogetherButton.getId());
            mChat.setNextFocusUpId(mWatchTogetherButton.getId());
            mChat.setNextFocusDownId(mChat.getId());
            mChat.setNextFocusRightId(mChat.getId());
            // In the field, left shows the controls and returns to the toggle; back only hides the
            // cursor and is consumed.
            mChat.setOnKeyListener((view, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    tickle();
                    mWatchTogetherButton.requestFocus();
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
                    mChat.setCursorVisible(false);
                    return true;
                }
                return false;
            });
            // Focus moves to the field after 350 ms, once the 100 ms animation has finished.
            mChatBar.postDelayed(() -> {
                mChat.requestFocus();
            }, 350);
        } else {
            ValueAnimator chatBarCloseAnimator = ValueAnimator.ofInt((int) (SCREEN_WIDTH * .20), 0);
            chatBarCloseAnimator.setInterpolator(new DecelerateInterpolator());
            chatBarCloseAnimator.addUpdateListener((valueAnimator) -> {
                int width = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams chatParams = mChatBar.getLayoutParams();
                chatParams.width = width;
                mChatBar.setLayoutParams(chatParams);
                ViewGroup.LayoutParams playerViewParams = mPlayerView.getLayoutParams();
                playerViewParams.width = SCREEN_WIDTH - width;
                mPlayerView.setLayoutParams(playerViewParams);
                if (width == 0) {
                    mPlayerParent.removeView(mChatBar);
                }
            });
            chatBarCloseAnimator.setDuration(100);
            chatBarCloseAnimator.start();
            ViewGroup.LayoutParams surfaceLayoutParams = getSurfaceView().getLayoutParams();
            surfaceLayoutParams.width *= 1.25f;
            surfaceLayoutParams.height *= 1.25f;
            getSurfaceView().setLayoutParams(surfaceLayoutParams);
        }
        // Flipped after either branch; the next-up card's margin reads it on the next bind.
        mChatBarShowing = !mChatBarShowing;
    }

    // Uses abstracted interface to receive updates
    @Override
    public void guideUpdated(int itemIndex, boolean forward) {
        // When called with forward false, the guide's first entry becomes mPlayable, and the title
        // and session metadata follow it. The media source is not rebuilt.
        if (!forward) {
            LsProgramGuide guide = LsAPI.getInstance().getProgramGuide(mPlayable.getProgramGuideLrn());
            if (guide != null && !guide.getItems().isEmpty()) {
                String currPlayingLrn = guide.getItems().get(0);
                mPlayable = LsAPI.getInstance().getPlayable(currPlayingLrn);
                mTransportControlGlue.setTitle(mPlayable.getTitle());
                updateMetadata();
            }
        }
    }


    /**
     * Saves where the viewer stopped: the player position in seconds (754321 ms gives 754.321) and
     * the model's duration, or the player's duration when the model has 0. For an existing cache
     * entry, only the start time is updated and its duration is kept.
     */
    private void createPlayhead() {
        String lrn = mPlayable.getLRN();
        double startTime, duration;
        startTime = mPlayer.getCurrentPosition() / 1000.0;
        duration = mPlayable.getDuration();
        if (duration == 0) duration = mPlayer.getDuration() / 1000.0;
        // Send new playhead to server
        LsAPI.getInstance().createPlayhead(lrn, startTime, duration, null);
        // Update local cache
        LsPlayhead playhead = LsAPI.getInstance().getPlayhead(lrn);
        if (playhead == null) {
            playhead = new LsPlayhead(lrn, startTime, duration);
        } else {
            playhead.setStartTime(startTime);
        }
        LsAPI.getInstance().setPlayhead(playhead);
    }

    /**
     * The episode searches below skip every episode for which this LsAPI check returns true.
     */
    private boolean lockAccess(LsItem item) {
        return LsAPI.getInstance().lockAccess(item);
    }

    /**
     * Walks forward from mEpisodeNumber + 1, skipping episodes that lockAccess rejects, and
     * returns null if none remain. Callers must check first that mEpisodeNumber + 1 is in range.
     * With four episodes, index 0 and the second rejected, the third is returned. If the last one
     * is rejected too, the loop stops on it and the final check returns null.
     */
    private LsEpisode findNextEpisode(LsSeason season) {
        LsEpisode ep;
        List<String> episodeList = season.getEpisodes();
        int i = mEpisodeNumber + 1;
        ep = LsAPI.getInstance().getEpisode(episodeList.get(i));
        while (lockAccess(ep)) {
            i += 1;
            if (i < episodeList.size())
                ep = LsAPI.getInstance().getEpisode(episodeList.get(i));
            else
                break;
        }
        // Needed after the loop, because the loop ends on the last episode it checked even when
        // that one is rejected.
        if (lockAccess(ep)) return null;
        return ep;
    }

    /**
     * The same forward search, over a miniseries' episode list.
     */
    private LsEpisode findNextEpisode(LsMiniSeries miniSeries) {
        LsEpisode ep;
        List<String> episodeList = miniSeries.getEpisodes();
        int i = mEpisodeNumber + 1;
        ep = LsAPI.getInstance().getEpisode(episodeList.get(i));
        while (lockAccess(ep)) {
            i += 1;
            if (i < episodeList.size())
                ep = LsAPI.getInstance().getEpisode(episodeList.get(i));
            else
                break;
        }
        if (lockAccess(ep)) return null;
        return ep;
    }

    /**
     * Walks backward from mEpisodeNumber - 1. It returns null at the first item, or when
     * lockAccess rejects every earlier episode.
     */
    private LsEpisode findPrevEpisode(LsSeason season) {
        LsEpisode ep;
        List<String> episodeList = season.getEpisodes();
        int i = mEpisodeNumber - 1;
        if (i < 0) return null;
        ep = LsAPI.getInstance().getEpisode(episodeList.get(i));
        while (lockAccess(ep)) {
            i -= 1;
            if (i >= 0)
                ep = LsAPI.getInstance().getEpisode(episodeList.get(i));
            else
                break;
        }
        if (lockAccess(ep)) return null;
        return ep;
    }

    /**
     * The same backward search, over a miniseries' episode list.
     */
    private LsEpisode findPrevEpisode(LsMiniSeries miniSeries) {
        LsEpisode ep;
        List<String> episodeList = miniSeries.getEpisodes();
        int i = mEpisodeNumber - 1;
        if (i < 0) return null;
        ep = LsAPI.getInstance().getEpisode(episodeList.get(i));
        while (lockAccess(ep)) {
            i -= 1;
            if (i >= 0)
                ep = LsAPI.getInstance().getEpisode(episodeList.get(i));
            else
                break;
        }
        if (lockAccess(ep)) return null;
        return ep;
    }
}
