/*
 * Plays one item on a leanback TV screen. onCreate reads what to play from the activity intent,
 * then builds an ExoPlayer, a leanback transport glue and a media session whose callbacks drive
 * that same glue. Items hinted as equirectangular or stereoscopic get a bare spherical player
 * instead, with d-pad keys turned into swipes. Live streams and guide items gain a chat side bar,
 * while on-demand items gain a next-up card with an end countdown, a suggested-videos strip and
 * saved playheads. A player event logger turns play, pause, seek and end events into view segments
 * for the logging client, and next and previous relaunch the activity with new extras.
 */
package com.zenleria.android.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowView;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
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
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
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
import com.zenleria.android.utils.SwipeUtils;
import com.zenleria.android.utils.Utils;
import com.zenleria.android.views.ChatAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;


/** Handles video playback with media controls. */
public class PlaybackVideoFragment extends VideoSupportFragment
        implements LsProgramGuideManager.GuideUpdateListener {

    public static final String TAG = "PlaybackVideoFragment";
    private static final String SPEECH_TAG = "SpeechToText";
    /**
     * The active player. preparePlayer and a suggestion click replace it, and the 360 path builds
     * its own in onViewCreated. next, previous and onDestroy release it.
     */
    private SimpleExoPlayer mPlayer;

    /**
     * The activity's launch intent. next and previous write new extras into the intent the
     * activity returns, which is this same object, so extras from earlier items stay on it unless
     * they are overwritten.
     */
    private Intent playerIntent;


    /**
     * Chat input, built in onViewCreated only for live streams and guide items. toggleChatBar and
     * its key listeners are reached only through the watch-together button, which exists only in
     * that mode.
     */
    private EditText mChat;
    /**
     * Set after the first join-chat event is logged, so later clicks do not log it again. If
     * logging threw, it stays false and the next click tries again.
     */
    private boolean mSentJoinChatLog;
    /**
     * The fragment's root view in chat mode. Its width shrinks by the chat bar's width and its
     * height by the on-screen keyboard's height.
     */
    private FrameLayout mPlayerView;
    /**
     * Centered error text, hidden by default. The event logger shows it and the READY state hides
     * it.
     */
    private TextView mErrorView;
    private LinearLayout mChatBar;
    /**
     * Card size in pixels. onCreate replaces both values: the width becomes a sixth of the screen
     * width and the height keeps a 1.78 ratio, so a 1920-pixel-wide screen gives 320 by 179.
     */
    private int CARD_WIDTH = 313;
    private int CARD_HEIGHT = 176;


    /**
     * Parent of the root view. The chat bar is added to it beside the player and removed when the
     * bar closes.
     */
    private FrameLayout mPlayerParent;
    /**
     * Rebuilt with the current context each time onViewCreated runs.
     */
    public static DefaultBandwidthMeter BANDWIDTH_METER;

    /**
     * Transport controls bound to mPlayer through a LeanbackPlayerAdapter. preparePlayer replaces
     * it together with the player and points the session callback at the new one.
     */
    private VideoControlsGlue mTransportControlGlue;
    /**
     * Reused builder whose allowed actions are fixed in onCreate. Each play, pause, seek and skip
     * sets a new state on it and pushes a fresh build to the session. It is null in 360 mode.
     */
    private PlaybackStateCompat.Builder stateBuilder;

    /**
     * At most one of mVideo and mPlayable comes from the intent: mVideo for feed items, mPlayable
     * for everything else. mPlayable can later be replaced by a fetched feature, a guide's current
     * item or a clicked suggestion.
     */
    private LsVideo mVideo;
    private LsPlayable mPlayable;

    /**
     * Sources for next and previous: a feed indexed by mEpisodeNumber, or a season or miniseries
     * whose episode list is indexed the same way. Only the one named by the intent extras is set.
     */
    private LsFeed mFeed;
    private LsSeason mSeason;
    private LsMiniSeries mMiniSeries;
    /**
     * Zero-based index of the current item in the feed or episode list, or -1 when the intent
     * carries none. For LsEpisode playables, onCreate derives it from the episode number, so
     * episode 3 gives index 2.
     */
    private int mEpisodeNumber;
    /**
     * Viewing context from the intent. A value containing 'lrn:' is stored on view segments as a
     * context LRN; any other non-empty value is stored as plain context.
     */
    private String mContext;

    /**
     * Speed label and direction icon, shown centered during fast seek.
     */
    private ImageView mSeekIcon;
    private TextView mSeekIndicator;
    /**
     * Jump in milliseconds applied by each fast seek step. Steps run every 500 ms, so a jump of
     * 2500 is shown as 5x and 5000 as 10x.
     */
    private static final int MAX_SPEED = 5000;
    private static final int MIN_SPEED = -5000;
    /**
     * Current signed step jump: negative rewinds, 0 means normal play. Pressing rewind from 0 or
     * while forwarding gives -2500, pressing again gives -5000 and stays there. Fast forward
     * mirrors this, and play/pause resets the value to 0.
     */
    private int mCurrSpeed = 0;

    /**
     * The open view segment. It is created when playback starts and logged on pause, end, next,
     * previous or destroy. Each of those paths nulls it after logging, so a segment is logged
     * once.
     */
    private LsViewSegment mCurrViewSegment;
    /**
     * Set when the next card is clicked, so the STATE_ENDED that follows skips the countdown. Any
     * other state change clears it.
     */
    private boolean mClickedNext = false;
    /**
     * True while fast seek is active. A pause logged during fast seek gets the end event 'seek'
     * instead of 'pause'.
     */
    private boolean mIndeterminateSeek = false;
    /**
     * Mirrors the player's READY state, as reported by the event logger. Fast seek does nothing
     * while this is false, for example while buffering.
     */
    private boolean mVideoReady = false;
    private ProgressBar mProgressBar;

    /**
     * End-of-video countdown to the next item. Back, a seek, a click on the next card and onStop
     * cancel it.
     */
    private CountDownTimer mCountdownTimer;
    private TextView mCountdown;
    /**
     * Set by onStop, so an onFinish that still arrives does not move to the next item.
     */
    private boolean mCancelTimer;
    /**
     * The next-card views are built in onBind only when a next item exists; otherwise they stay
     * null.
     */
    private ImageView mNextVideoThumbnail;
    private TextView mNextVideoTitle;
    private Drawable mDefaultCardImage;
    private RelativeLayout mNextVideoContainer;
    private TextView mPlayNextLabel;
    /**
     * Fast seek step timer. clearSeek, next, previous and onDestroy cancel it.
     */
    private Timer mTimer;
    private LinearLayout mWatchTogetherButton;
    /**
     * Whether the chat bar is open. Each toggle flips it at the end, and the next card reads it to
     * pick an end margin of SCREEN_WIDTH_MIN / 16 instead of SCREEN_WIDTH / 16.
     */
    private boolean mChatBarShowing = false;


    /**
     * One fast seek step, set by the glue constructor. It seeks to the current position plus
     * mCurrSpeed, reading the speed at the moment it runs.
     */
    private Runnable mRunnable;
    private Player.Listener mPlayerListener;
    /**
     * Media session, built only outside 360 mode. Its callback forwards commands to the current
     * glue, and onDestroy releases it.
     */
    private MediaSessionCompat mSession;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;


    //Screen params
    private int SCREEN_WIDTH;
    /**
     * Display size in pixels, set in onCreate. SCREEN_WIDTH_MIN is 80% of the width, which is the
     * player's width while the chat bar is open; 1920 gives 1536.
     */
    private int SCREEN_HEIGHT;
    private int SCREEN_WIDTH_MIN;

    private static final int ERROR_DURATION = 2000;

    /**
     * onCreate always overwrites this flag. It picks between the spherical path and the full
     * leanback path in onCreate, onCreateView and onViewCreated.
     */
    boolean is360Mode = true;

    /**
     * Bottom strip of suggested videos. The fade hides it, key presses show it again, and
     * animating its bottom margin slides it up.
     */
    private LinearLayout suggestedVideoView;



    /**
     * Reads the intent, sizes the cards and, outside 360 mode, builds the player, media session
     * and controller. It must run before onCreateView and onViewCreated, which read is360Mode,
     * mPlayable and the screen sizes set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation of the fragment counts one video view and one page view in the session
        // manager.
        ZenleriaTVApplication.getInstance().getSessionManager().incrementVideosViewed();
        ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        SCREEN_HEIGHT = displayMetrics.heightPixels;
        SCREEN_WIDTH = displayMetrics.widthPixels;
        SCREEN_WIDTH_MIN = (int) (SCREEN_WIDTH * 0.80);
        CARD_WIDTH = displayMetrics.widthPixels/6;
        CARD_HEIGHT = (int)(CARD_WIDTH / 1.78);
        mDefaultCardImage = ContextCompat.getDrawable(getActivity(), R.drawable.movie);

        playerIntent = getActivity().getIntent();

        // Feed items arrive as a serialized LsVideo with its feed and index. Other items arrive as
        // an LsPlayable, with an optional season or miniseries LRN that is looked up through
        // LsAPI.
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
                String miniseries = playerIntent.getStringExtra("Miniseries");
                mMiniSeries = LsAPI.getInstance().getMiniseries(miniseries);
                mEpisodeNumber = playerIntent.getIntExtra("EpisodeNumber", -1);
            }
            //subtract one to start zero based
            if (mPlayable instanceof LsEpisode) {
                mEpisodeNumber = ((LsEpisode) mPlayable).getNumber() - 1;
            }
        }

        if (playerIntent.hasExtra("context")) {
            mContext = playerIntent.getStringExtra("context");
        }

        // A null playable or a null hint throws here, which falls back to the flat player.
        try {
            is360Mode = mPlayable.getHint().contains("equirectangular") || mPlayable.getHint().contains("stereoscopic");
        } catch (Exception e) {
            is360Mode = false;
        }

        // The 360 path skips the session and the controls; onViewCreated builds its player
        // instead.
        if (!is360Mode ) {
            preparePlayer();
            mSession = new MediaSessionCompat(getContext(), "MediaSession");
            mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            updateMetadata();

            // Live streams and guide items get a different set of allowed session actions from
            // on-demand items.
            if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                stateBuilder = new PlaybackStateCompat.Builder().setActions(207367L);
            } else {
                stateBuilder = new PlaybackStateCompat.Builder().setActions(207671L);
            }


            // The session starts out reporting PLAYING at the player's current position with speed
            // 1.
            stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, mPlayer.getCurrentPosition(), 1);
            PlaybackStateCompat playbackState = stateBuilder.build();
            mSession.setPlaybackState(playbackState); // Connect it to the session
            // The callback keeps the glue that exists now. preparePlayer installs a new callback
            // whenever it replaces the glue.
            Callback mediaSessionCallback = new Callback(mTransportControlGlue);
            mSession.setCallback(mediaSessionCallback);
            mSession.setActive(true);

            this.setControlsOverlayAutoHideEnabled(true);

            // Attaching a controller for this session to the activity routes the activity's media
            // key handling to the session callback.
            MediaControllerCompat mediaController = new MediaControllerCompat(getContext(), mSession);
            MediaControllerCompat.setMediaController((Activity) getContext(), mediaController);
        }
    }

    /**
     * Builds a new player, adapter and glue, picks the media source for mVideo or mPlayable,
     * restores a saved playhead and installs the state listener. It is called from onCreate, after
     * a live-window or playlist error, and when a suggestion is clicked. With no link, it shows a
     * toast and leaves via back.
     */
    private void preparePlayer() {
        final VideoSupportFragmentGlueHost glueHost = new VideoSupportFragmentGlueHost(this);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext());

        mPlayer =
                new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).build();

        // The event logger shares the player's track selector and drives the view segments and
        // mVideoReady.
        PlayerEventLogger playerEventLogger = new PlayerEventLogger(trackSelector);

        // The adapter pushes the playback position to the glue every 100 ms; repeat is turned off.
        final LeanbackPlayerAdapter playerAdapter = new LeanbackPlayerAdapter(getContext(), mPlayer, 100);
        playerAdapter.setRepeatAction(PlaybackControlsRow.RepeatAction.NONE);

        // Any previous glue is detached from its row presenter before the new glue takes the host.
        if (mTransportControlGlue != null) {
            mTransportControlGlue.setPlaybackRowPresenter(null);
        }
        mTransportControlGlue = new VideoControlsGlue(getContext(), playerAdapter);
        if (mSession != null) {
            mSession.setCallback(new Callback(mTransportControlGlue));
        }

        mTransportControlGlue.setHost(glueHost);
        mTransportControlGlue
                .setTitle(
                        (mPlayable != null) ? mPlayable.getTitle() : (mVideo != null ? mVideo.getTitle() : ""));

        MediaSource mediaSource = null;
        if (mVideo != null) {
            mTransportControlGlue
                    .setTitle(mVideo.getTitle());

            if (mVideo.getLink() != null) {
                mediaSource = buildMediaSource(Uri.parse((mVideo.getLink())));
            }else {
                // Feed videos without a link show a toast and leave the player via back before any
                // source is set.
                getActivity().runOnUiThread(() ->
                        Toast.makeText(getContext(), R.string.player_error_tost,
                                Toast.LENGTH_SHORT).show());
                getActivity().onBackPressed();
                return;
            }
        } else if (mPlayable != null) {

            // A live stream that names a program guide plays the guide's first item. Without a
            // guide, or for guide items, the playable itself is used. In every case the subtitle
            // reads as live TV.
            if (mPlayable.isProgramGuideItem() || mPlayable instanceof LsStream) {
                if (mPlayable instanceof LsStream && !mPlayable.getProgramGuideLrn().isEmpty()) {

                    LsProgramGuide programGuide = LsAPI.getInstance().getProgramGuide(mPlayable.getProgramGuideLrn());

                    if (programGuide != null && !programGuide.getItems().isEmpty()) {

                        String lrn = programGuide.getItems().get(0);
                        mPlayable = LsAPI.getInstance().getPlayable(lrn);
                        mTransportControlGlue.setTitle(mPlayable.getTitle());
                    }

                } else {
                    mTransportControlGlue.setTitle(mPlayable.getTitle());
                }

                mTransportControlGlue.setSubtitle(getString(R.string.live_tv));
            } else if (mPlayable instanceof LsFeature) {
                mTransportControlGlue.setTitle(mPlayable.getTitle());
                mPlayable.getDuration();
                fetchChannel(mPlayable);
            } else if (mPlayable instanceof LsEpisode) {
                LsEpisode episode = (LsEpisode) mPlayable;
                LsSeason season = LsAPI.getInstance().getSeason(episode.getAssociatedSeason());
                LsMiniSeries miniSeries = LsAPI.getInstance().getMiniseries(episode.getAssociatedMiniserie());
                if (season != null) {
                    LsSeries series = LsAPI.getInstance().getSeries(season.getAssociatedSeries());
                    fetchSeasonAndUpdateModel(episode);
                    if (series != null) {
                        mTransportControlGlue.setTitle(series.getTitle());
                    }
                    mTransportControlGlue.setSubtitle("S" + season.getNumber() + "E" + episode.getNumber() + " " + mPlayable.getTitle());
                } else if (miniSeries != null) {

                    mTransportControlGlue.setTitle(miniSeries.getTitle());
                    fetchMiniSeriesAndUpdateModel(episode);
                    mTransportControlGlue.setSubtitle("E" + episode.getNumber() + " " + mPlayable.getTitle());
                }
            }

            // The source is built from mPlayable as it stands after the branches above, which may
            // now be the guide's first item.
            mediaSource = buildMediaSource(Uri.parse(mPlayable.getLink()));


        }
        mTransportControlGlue.playWhenPrepared();
        mTransportControlGlue.setSeekEnabled(true);
        if (mediaSource != null) {
            mPlayer.setMediaSource(mediaSource);
        } else {
            getActivity().runOnUiThread(() ->
                    Toast.makeText(getContext(), R.string.player_error_tost,
                            Toast.LENGTH_SHORT).show());
            getActivity().onBackPressed();
            return;
        }

        mPlayer.prepare();

        // A saved playhead restores the position unless the item is nearly finished or this launch
        // came from next or previous. With a 600 s duration the cut-off is 570 s: a start of 300
        // seeks to 300000 ms, while 580 plays from zero. The cast truncates the start to whole
        // seconds before the multiply.
        final LsPlayhead playhead = mPlayable != null ? LsAPI.getInstance().getPlayhead(mPlayable.getLRN()) : null;
        if (playhead != null) {
            boolean playnext = playerIntent.hasExtra("Playnext") && ((boolean) playerIntent.getBooleanExtra("Playnext", false));

            if (playhead.getStartTime() < (playhead.getDuration() * .95) && !playnext) {
                mPlayer.seekTo((long) playhead.getStartTime() * 1000L);
            }
        }
        mPlayer.setPlayWhenReady(true);


        mPlayerListener = new Player.Listener() {

            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                // Falling behind a live window, or a stuck or reset HLS playlist, is handled by
                // releasing this player and building a fresh one. Other errors are left to the
                // event logger.
                if (error.getCause() instanceof BehindLiveWindowException || error.getCause() instanceof HlsPlaylistTracker.PlaylistStuckException || error.getCause() instanceof HlsPlaylistTracker.PlaylistResetException) {
                    Log.d(TAG, "Player error " + error);
                    mPlayer.clearVideoSurface();
                    mPlayer.release();
                    preparePlayer();
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {

                // A negative duration, meaning an unknown length, hides the seek controls once the
                // player is ready. READY also hides any error text.
                if (state == Player.STATE_READY) {
                    mPlayer.setPlayWhenReady(true);
                    if (mPlayer.getDuration() < 0) {
                        mTransportControlGlue.liveHideControls();
                    }
                    mErrorView.setVisibility(View.GONE);
                }
                if (state == Player.STATE_ENDED) {

                    if (mCountdown != null && !mClickedNext) {
                        // The session is deactivated before the countdown; back or a seek
                        // reactivates it, and onDestroy releases it.
                        mSession.setActive(false);
                        mCountdown.setVisibility(View.VISIBLE);
                        mCountdown.setText("5");
                        mNextVideoThumbnail.requestFocus();
                        mCountdown.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.white));
                        suggestedVideoView.setVisibility(View.VISIBLE);
                        tickle();
                        mCancelTimer = false;

                        // The timer runs six seconds with 50 ms ticks. The label shows whole
                        // seconds left, so it counts from 5 down to 0, and each tick keeps the
                        // controls and suggestions on screen.
                        mCountdownTimer = new CountDownTimer(6000, 50) {
                            public void onTick(long millisUntilFinished) {
                                mCountdown.setText(Integer.toString((int) (millisUntilFinished / 1000)));
                                tickle();
                                suggestedVideoView.setVisibility(View.VISIBLE);
                            }

                            // onFinish still fires unless the timer was cancelled, and
                            // mCancelTimer covers the onStop case. This listener is removed before
                            // advancing to the next item.
                            public void onFinish() {
                                if (!mCancelTimer) {
                                    mPlayer.removeListener(mPlayerListener);
                                    mCountdown.setText("0");
                                    mCountdown.setVisibility(View.GONE);
                                    mTransportControlGlue.next();
                                }
                            }
                        }.start();
                    } else {
                        // Without a next card, or after the next card was clicked, on-demand items
                        // report the full duration to the caller and store a playhead one second
                        // before the end. Live items skip that. Both then finish the activity.
                        if (mPlayable != null &&
                                (!(mPlayable instanceof LsStream) && !(mPlayable.isProgramGuideItem()))) {
                            Intent intent = getActivity().getIntent();
                            intent.putExtra("Playhead", (long) mPlayable.getDuration());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            LsAPI.getInstance().createPlayhead(mPlayable.getLRN(), mPlayable.getDuration() - 1, mPlayable.getDuration(), null);
                        }

                        getActivity().finish();
                    }
                } else {
                    // Any state other than ENDED clears the next-click flag.
                    mClickedNext = false;
                }

            }
        };
        mPlayer.addListener(mPlayerListener);
        mPlayer.addAnalyticsListener(playerEventLogger);
    }


    /**
     * Returns at once when the episode names no season.
     */
    void fetchSeasonAndUpdateModel(LsEpisode episode) {
        if (episode.getAssociatedSeason() == null) {
            return;
        }

        // Two chained queries run: the season, then its series' channel. Only after both succeed
        // does the UI thread copy the channel onto the cached episode and mPlayable and refresh
        // the channel row. An error at either step is dropped, leaving the row as it was.
        LsAPI.getInstance().querySeason(episode.getAssociatedSeason(), new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                LsSeason responseSeason = LsAPI.getInstance().getSeason(episode.getAssociatedSeason());
                LsSeries series = LsAPI.getInstance().getSeries(responseSeason.getAssociatedSeries());
                LsAPI.getInstance().queryChannel(series.getAssociatedChannel(), new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LsAPI.getInstance().getEpisode(episode.getLRN()).addAssociatedChannel(series.getAssociatedChannel());
                                mPlayable.addAssociatedChannel(series.getAssociatedChannel());
                                updateChannelView();
                            }
                        });
                    }

                    @Override
                    public void onResponseError(String msg) {
                    }
                });

            }

            @Override
            public void onResponseError(String msg) {

            }
        });
    }

    /**
     * Re-queries the feature and swaps mPlayable for the fetched copy. It then queries that
     * feature's channel and refreshes the channel row on the UI thread. Errors are dropped.
     */
    void fetchChannel(LsPlayable featurePlayable) {

        LsAPI.getInstance().queryFeature(featurePlayable.getLRN(), new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                LsFeature responseFeature = LsAPI.getInstance().getFeature(featurePlayable.getLRN());
                mPlayable = responseFeature;
                LsAPI.getInstance().queryChannel(responseFeature.getAssociatedChannel(), new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateChannelView();
                            }
                        });
                    }

                    @Override
                    public void onResponseError(String msg) {
                    }
                });

            }

            @Override
            public void onResponseError(String msg) {

            }
        });
    }

    /**
     * Same chain as fetchSeasonAndUpdateModel, going through the miniseries instead of a season
     * and series.
     */
    void fetchMiniSeriesAndUpdateModel(LsEpisode episode) {
        if (episode.getAssociatedMiniserie() == null) {
            return;
        }
        LsAPI.getInstance().queryMiniSeries(episode.getAssociatedMiniserie(), new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                LsMiniSeries miniseries = LsAPI.getInstance().getMiniseries(episode.getAssociatedMiniserie());
                LsAPI.getInstance().queryChannel(miniseries.getAssociatedChannel(), new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LsAPI.getInstance().getEpisode(episode.getLRN()).addAssociatedChannel(miniseries.getAssociatedChannel());
                                mPlayable.addAssociatedChannel(miniseries.getAssociatedChannel());
                                updateChannelView();
                            }
                        });
                    }

                    @Override
                    public void onResponseError(String msg) {
                    }
                });

            }

            @Override
            public void onResponseError(String msg) {
            }
        });
    }

    /**
     * Labels the follow button from the logged-in user's following map, keyed by channel LRN. The
     * label text is the state that the button's click handler reads. An empty channel LRN hides
     * the button.
     */
    void updateFollowStatus() {
        if (mPlayable.getAssociatedChannel().isEmpty()) {
            mTransportControlGlue.followButton.setVisibility(View.GONE);
        }

        LsChannel channel = LsAPI.getInstance().getChannel(mPlayable.getAssociatedChannel());

        if (ZenleriaTVApplication.getInstance().getLoggedInUser().getFollowing().containsKey(channel.getLRN())) {
            mTransportControlGlue.followButton.setText("following");
        } else {
            mTransportControlGlue.followButton.setText("follow");
        }
    }

    /**
     * Sends a follow request and switches the label to 'following' only after the server accepts
     * it; on error the label is left unchanged.
     */
    void followChannel() {
        LsChannel channel = LsAPI.getInstance().getChannel(mPlayable.getAssociatedChannel());
        LsAPI.getInstance().followResource(channel.getLRN(), new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTransportControlGlue.followButton.setText("following");
                    }
                });
            }

            @Override
            public void onResponseError(String msg) {

            }
        });
    }

    /**
     * Sends an unfollow request and switches the label back to 'follow' only after the server
     * accepts it.
     */
    void unFollowChannel() {
        LsChannel channel = LsAPI.getInstance().getChannel(mPlayable.getAssociatedChannel());
        LsAPI.getInstance().unfollowResource(channel.getLRN(), new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTransportControlGlue.followButton.setText("follow");
                    }
                });
            }

            @Override
            public void onResponseError(String msg) {

            }
        });
    }

    /**
     * Fills the channel row with the channel's logo, or its avatar when the logo is empty, and
     * with its username, then refreshes the follow label. The row stays hidden when the channel
     * has no title.
     */
    void updateChannelView() {
        // A reply can come before the controls row is bound; binding queries the channel again.
        // One posted just before the viewer left the player finds the fragment detached.
        if (mTransportControlGlue.customView == null || !isAdded()) return;

        LsChannel channel = LsAPI.getInstance().getChannel(mPlayable.getAssociatedChannel());

        String imageUrl = !channel.getLogo().isEmpty() ? channel.getLogo() : channel.getAvatar();

        if (channel.getTitle() != null) {
            Glide.with(requireContext())
                    .load(imageUrl)
                    .into((ImageView) mTransportControlGlue.customView.findViewById(R.id.channel_image));
            ((TextView) mTransportControlGlue.customView.findViewById(R.id.channel_name)).setText(channel.getUsername());
            mTransportControlGlue.customView.setVisibility(View.VISIBLE);
        }


        updateFollowStatus();
    }

    /**
     * Builds the spherical view for 360 items. For live items it builds the chat bar and the
     * keyboard-aware layout, then the shared error text. It relies on onCreate having set
     * is360Mode, mPlayable and the screen sizes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        BANDWIDTH_METER =
                new DefaultBandwidthMeter.Builder(requireContext())
                        .build();

        if (is360Mode) {

            // Sensor rotation turns the view with the device. This player has no glue or media
            // session, so the transport controls and media keys do not reach it.
            SphericalGLSurfaceView vrMode = new SphericalGLSurfaceView(requireContext());
            vrMode.setUseSensorRotation(true);
            vrMode.setDefaultStereoMode(1);

            mPlayer = new SimpleExoPlayer.Builder(requireContext()).build();
            mPlayer.prepare(buildMediaSource(Uri.parse(mPlayable.getLink())));
            mPlayer.setPlayWhenReady(true);
            mPlayer.setVideoSurfaceView(vrMode);
            // The spherical view shows no loading spinner.
            getProgressBarManager().disableProgressBar();

            FrameLayout vrContainer = new FrameLayout(requireContext());
            vrContainer.addView(vrMode, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            vrContainer.setFocusable(true);

            vrMode.setFocusable(true);

            is360Mode = true;

            // Map d-pad keys to simulated swipes
            vrMode.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {

                    // Only key-down events become swipes. Each d-pad direction maps to the swipe
                    // in the opposite direction.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        return false;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            SwipeUtils.simulateSwipeDown(vrMode);
                            return true;

                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            SwipeUtils.simulateSwipeUp(vrMode);
                            return true;

                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            SwipeUtils.simulateSwipeRight(vrMode);
                            return true;

                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            SwipeUtils.simulateSwipeLeft(vrMode);
                            return true;
                        default:
                            return false;
                    }

                }
            });



            ((FrameLayout) view).addView(vrContainer);
            // Focus on the sphere sends d-pad keys to the listener above. The method returns here,
            // before the flat-player setup below.
            vrMode.requestFocus();

            return;
        }


        // Chat mode needs the root view to sit inside a FrameLayout parent, because the chat bar
        // is later added to that parent beside it.
        if (view.getParent() != null && view.getParent() instanceof FrameLayout) {
            if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                mPlayerView = (FrameLayout) view;




                mChatBar = new LinearLayout(getContext());
                mChatBar.setOrientation(LinearLayout.VERTICAL);



                // The header shows the app logo, capped at 56 dp in both dimensions and set in
                // from the bottom-left corner.
                LinearLayout chatBarHeaderLayout = new LinearLayout(getContext());
                chatBarHeaderLayout.setBackgroundColor(getResources().getColor(R.color.darker_grey));
                ImageView channelLogo = new ImageView(getContext());
                channelLogo.setImageDrawable(getResources().getDrawable(R.drawable.android_applogo));
                channelLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                channelLogo.setAdjustViewBounds(true);
                chatBarHeaderLayout.addView(channelLogo);
                channelLogo.setMaxWidth(Utils.dpToPx(getContext(), 56.0));
                channelLogo.setMaxHeight(Utils.dpToPx(getContext(), 56.0));



                ImageView userIcon = new ImageView(getContext());
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.viewer_icon));
                userIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                userIcon.setAdjustViewBounds(true);

                // stackFromEnd keeps the newest messages at the bottom of the chat list.
                RecyclerView chat = new RecyclerView(getContext());
                chat.setHasFixedSize(true);


                chat.setBackgroundColor(getResources().getColor(R.color.chat_background));

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setStackFromEnd(true);

                chat.setLayoutManager(linearLayoutManager);
                final String streamLrn;

                // Guide items chat on the guide's linear stream, and plain streams chat on their
                // own LRN. onDestroy detaches from the same LRN.
                if (mPlayable.getProgramGuideLrn().isEmpty()) {
                    streamLrn = mPlayable.getLRN();
                } else {
                    LsProgramGuide programGuide = LsAPI.getInstance().getProgramGuide(mPlayable.getProgramGuideLrn());
                    streamLrn = programGuide.getLinearStreamLrn();
                }

                // The adapter and chat listener are attached only after the watch session loads;
                // on error the list stays empty. Each new message refreshes the list and scrolls
                // to index count - 1, the last message.
                LsAPI.getInstance().getWatchSession(streamLrn, new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        getActivity().runOnUiThread(() -> {


                            ChatAdapter chatAdapter = new ChatAdapter(streamLrn, SCREEN_WIDTH);
                            chat.setAdapter(chatAdapter);


                            LsAPI.getInstance().addChatListener(streamLrn, (message, count) -> getActivity().runOnUiThread(() -> {
                                chatAdapter.notifyDataSetChanged();
                                chat.scrollToPosition(count - 1);
                            }));
                        });
                    }

                    @Override
                    public void onResponseError(String msg) {

                    }
                });


                FrameLayout chatInputArea = new FrameLayout(getContext());
                // The padding is 2.5% of the screen height, 27 px on a 1080-pixel screen. It also
                // sizes the send icon, the icon gap and the text padding.
                int inputPadding = (int) (SCREEN_HEIGHT * 0.025);
                chatInputArea.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);


                // Back, seen before the keyboard handles it, returns the input to its idle look.
                // The event still goes on to the default handling.
                mChat = new AppCompatEditText(getContext()) {
                    @Override
                    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            mChat.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.white , null));
                            mChat.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chat_selector, null));
                            mChat.setCursorVisible(false);
                            mChat.setHint(getString(R.string.chat_cta));
                        }
                        return super.onKeyPreIme(keyCode, event);
                    }
                };
                mChat.setId(View.generateViewId());
                mChat.setFocusable(true);
                mChat.setFocusableInTouchMode(true);
                mChat.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chat_selector, null));
                mChat.setPadding((int) (inputPadding * 1.5), inputPadding / 2, (int) (inputPadding * 1.5), inputPadding / 2);
                mChat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
                mChat.setEllipsize(TextUtils.TruncateAt.START);

                mChat.setHint(getString(R.string.chat_cta));
                mChat.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.white , null));
                mChat.setGravity(Gravity.CENTER_VERTICAL);
                Drawable chatIconDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.send, null);
                chatIconDrawable.setBounds(0,0, inputPadding, inputPadding);
                mChat.setCompoundDrawablePadding(inputPadding);
                mChat.setCompoundDrawables(null, null, chatIconDrawable, null);

                mChat.setSingleLine(true);
                mChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
                mChat.setCursorVisible(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    mChat.setTextCursorDrawable(null);


                // A click switches to the editing look and opens the keyboard. The first click
                // also logs a join-chat event that names the stream's watch session.
                mChat.setOnClickListener(v -> {
                    mChat.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.translucent_white , null));
                    mChat.setCursorVisible(true);
                    mChat.setHint(getString(R.string.type_something));
                    mChat.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chat_selected, null));

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mChat, InputMethodManager.SHOW_IMPLICIT);

                    if (!mSentJoinChatLog) {
                        try {
                            LsLagerClient lagerClient = LsLagerClient.getInstance();
                            String watchSessionLrn = LsAPI.getInstance().getWatchSessionLrn(streamLrn);
                            LsJoinChat joinChat = new LsJoinChat(streamLrn, watchSessionLrn);
                            lagerClient.log(joinChat, true);
                            mSentJoinChatLog = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });


                // Send posts non-empty text to the stream's chat and clears the box. Empty text
                // returns false, which leaves the event to the default handling.
                mChat.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        if (!v.getText().toString().isEmpty()) {
                            LsAPI.getInstance().createMessage(streamLrn, v.getText().toString());
                            v.setText("");
                            return true;
                        }
                        return false;
                    }
                    return false;
                });

                // Keeps the player and chat above the on-screen keyboard. The keyboard height is
                // the root height minus the visible frame: with a 1080 root and 680 visible it is
                // 400, which gives a 680 player and a 442 chat list (842 - 400).
                getView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {

                    Rect r = new Rect();
                    //r will be populated with the coordinates of the area of the view that is still visible.
                    if (getView() != null) {
                        getView().getWindowVisibleDisplayFrame(r);

                        int screenHeight = getView().getRootView().getHeight();

                        int keypadHeight = screenHeight - (r.bottom - r.top);
                        // Same size, no new layout: setting it again would ask for another pass.
                        if (mPlayerView.getLayoutParams().height == SCREEN_HEIGHT - keypadHeight) return;

                        ViewGroup.LayoutParams playerViewParams = mPlayerView.getLayoutParams();
                        playerViewParams.height = SCREEN_HEIGHT - keypadHeight;
                        mPlayerView.setLayoutParams(playerViewParams);


                        ViewGroup.LayoutParams chatParams = chat.getLayoutParams();
                        chatParams.height = (int) (SCREEN_HEIGHT * 0.78) - keypadHeight;
                        chat.setLayoutParams(chatParams);


                    }
                });


                chatInputArea.addView(mChat);
                // A high Z keeps the input area drawn above the chat list.
                chatInputArea.setZ(1000);
                ((FrameLayout.LayoutParams) mChat.getLayoutParams()).gravity = Gravity.CENTER;

                chatInputArea.setBackgroundColor(getResources().getColor(R.color.chat_background));

                mChatBar.addView(chatBarHeaderLayout);
                mChatBar.addView(chat);
                mChatBar.addView(chatInputArea);

                // The three parts split the height 10%, 78% and 12%, each at 20% of the screen
                // width. These layout params exist only because the views were added to the bar
                // just above.
                LinearLayout.LayoutParams chatBarHeaderLp = (LinearLayout.LayoutParams) chatBarHeaderLayout.getLayoutParams();
                chatBarHeaderLp.height = (int) (SCREEN_HEIGHT * 0.1);
                chatBarHeaderLp.width = (int) (SCREEN_WIDTH * 0.2);

                LinearLayout.LayoutParams channelLogoLp = (LinearLayout.LayoutParams) channelLogo.getLayoutParams();
                channelLogoLp.gravity = Gravity.BOTTOM;
                channelLogoLp.leftMargin = (int) (SCREEN_WIDTH_MIN * 0.015);
                channelLogoLp.bottomMargin = (int) (SCREEN_WIDTH_MIN * 0.015);


                LinearLayout.LayoutParams chatLp = (LinearLayout.LayoutParams) chat.getLayoutParams();
                chatLp.height = (int) (SCREEN_HEIGHT * 0.78);
                chatLp.width = (int) (SCREEN_WIDTH * 0.2);

                LinearLayout.LayoutParams chatInputLp = (LinearLayout.LayoutParams) chatInputArea.getLayoutParams();
                chatInputLp.height = (int) (SCREEN_HEIGHT * 0.12);
                chatInputLp.width = (int) (SCREEN_WIDTH * 0.2);


                mChatBar.setBackgroundColor(getResources().getColor(R.color.chat_background));


                // The bar is added to this parent when the watch-together button opens it.
                mPlayerParent = (FrameLayout) mPlayerView.getParent();
                mPlayerParent.setBackgroundColor(getResources().getColor(R.color.chat_background));


            }
        }

        // The screen stays on for as long as the view is shown.
        getView().setKeepScreenOn(true);

        mErrorView = new TextView(view.getContext());
        mErrorView.setTextColor(getResources().getColor(R.color.primary));
        ((FrameLayout) view).addView(mErrorView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mErrorView.setLayoutParams(lp);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Each call returns a new default HTTP data source factory; the flag does not change the
     * result.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultHttpDataSource.Factory();
    }

    /**
     * The type comes from the last path segment's extension. DASH gets a DASH source, HLS an HLS
     * source, and unrecognised types (.mp4, .mkv, .mov) a progressive source. Any other known type
     * throws IllegalStateException.
     */
    public MediaSource buildMediaSource(Uri uri) {
        // Only the last path segment is passed, so query parameters do not affect the inferred
        // type.
        int type = Util.inferContentType(uri.getLastPathSegment());

        DataSource.Factory dataSourceFactory = buildDataSourceFactory(true);
        Handler mainHandler = new Handler();
        switch (type) {
            case C.TYPE_DASH:
                DashManifestParser parser = new DashManifestParser();
                // Makes one GET to the manifest URL on a background thread and discards the body.
                // URL and I/O failures are only printed, and the DASH source is built anyway. The
                // cast needs an https URL.
                new Thread(() -> {
                    HttpsURLConnection connection = null;
                    try {
                        connection = (HttpsURLConnection) new URL(uri.toString()).openConnection();
                        connection.setRequestMethod("GET");
                        connection.getInputStream().close();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException | ClassCastException e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }).start();

                // The chunk source and the manifest fetch each get their own HTTP factory, and the
                // parser is set explicitly.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false))
                        .setManifestParser(parser)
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
     * Logs each period, each adaptation set's type, and each representation's format and
     * presentation time offset, one line per item, indented by depth.
     */
    private void parseManifest(DashManifest manifest) {
        for (int i = 0; i < manifest.getPeriodCount(); i++) {
            Period period = manifest.getPeriod(i);
            Log.d(TAG, "Period");
            for (AdaptationSet adaptationSet : period.adaptationSets) {
                Log.d(TAG, "\tAdaptation Set " + adaptationSet.type);
                for (Representation representation : adaptationSet.representations) {
                    Log.d(TAG, "\t\tRepresentation , presentation time offset(us)" + representation.presentationTimeOffsetUs);
                    Log.d(TAG, "\t\t\t" + representation.format);
                }
            }
        }
    }

    /**
     * Publishes the title, subtitle, icon URI, duration and channel username to the session right
     * away, then again with the banner bitmap once it loads. Both publishes share one builder, so
     * the second carries everything from the first plus the art.
     */
    private void updateMetadata() {
        final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();

        if (mVideo != null) {
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, mVideo.getTitle());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, mVideo.getBanner());
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, mVideo.getTitle());
            metadataBuilder.putLong(MediaMetadata.METADATA_KEY_DURATION, mVideo.getDuration());
        } else if (mPlayable != null) {
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, mPlayable.getTitle());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, mPlayable.getBanner());
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, mPlayable.getTitle());
            metadataBuilder.putLong(MediaMetadata.METADATA_KEY_DURATION, mPlayer.getDuration());
        }
        // The subtitle repeats the title of whichever item is set, or is empty when neither is.
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, mPlayable != null ? mPlayable.getTitle() : (mVideo != null ? mVideo.getTitle() : ""));

        if (mPlayable != null) {
            String channelLRN = mPlayable.getAssociatedChannel();

            // The artist is the channel's username, added only when the channel LRN is non-empty
            // and found in LsAPI's cache.
            if (channelLRN != null && !channelLRN.isEmpty() ) {
                LsChannel channel = LsAPI.getInstance().getChannel(channelLRN);
                if (channel != null) {
                    metadataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, channel.getUsername());
                }
            }
        }


        final String downloadUri = mVideo != null ? mVideo.getBanner() : mPlayable.getBanner();

        Glide
                .with(this)
                .asBitmap()
                .load(downloadUri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, resource);
                        mSession.setMetadata(metadataBuilder.build());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });


        mSession.setMetadata(metadataBuilder.build());
    }

    /**
     * Outside 360 mode, adds to the leanback root a tinted progress bar for the fragment's
     * progress manager, a centered seek indicator and the suggested-videos strip. In 360 mode it
     * returns the root unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View initView = super.onCreateView(inflater, container, savedInstanceState);

        if (!is360Mode) {

            mProgressBar = new ProgressBar(getContext());


            mProgressBar.setIndeterminate(true);
            mProgressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.primary), android.graphics.PorterDuff.Mode.MULTIPLY);
            FrameLayout.LayoutParams progressBarLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressBarLp.gravity = Gravity.CENTER;
            mProgressBar.setLayoutParams(progressBarLp);


            ViewGroup root = (ViewGroup) initView;
            root.addView(mProgressBar);


            getProgressBarManager().setProgressBarView(mProgressBar);
            getProgressBarManager().setRootView(root);
            LinearLayout seekIndicatorContainer = new LinearLayout(getContext());

            // The indicator container covers the whole screen, so its centered label and icon sit
            // in the middle.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    SCREEN_WIDTH,
                    SCREEN_HEIGHT
            );
            lp.gravity = Gravity.CENTER;
            seekIndicatorContainer.setLayoutParams(lp);
            seekIndicatorContainer.setGravity(Gravity.CENTER);
            seekIndicatorContainer.setOrientation(LinearLayout.VERTICAL);

            mSeekIndicator = new TextView(getContext());
            LinearLayout.LayoutParams seekLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mSeekIndicator.setLayoutParams(seekLp);
            mSeekIndicator.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_bold)));
            mSeekIndicator.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mSeekIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32F);
            mSeekIndicator.setVisibility(View.GONE);

            mSeekIcon = new ImageView(getContext());
            mSeekIcon.setLayoutParams(seekLp);
            mSeekIcon.setVisibility(View.GONE);


            seekIndicatorContainer.addView(mSeekIndicator);
            seekIndicatorContainer.addView(mSeekIcon);

            root.addView(seekIndicatorContainer);

            suggestedVideoView = (LinearLayout) LayoutInflater.from(requireContext()).inflate(R.layout.suggested_video_view, null, false);
            suggestedVideoView.setGravity(Gravity.BOTTOM);
            root.addView(suggestedVideoView);
            // When the strip loses focus, focus returns to the seek bar so the d-pad stays within
            // the controls.
            suggestedVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b){
                        mTransportControlGlue.mSeekBar.requestFocus();
                    }
                }
            });



            // The strip is first filled in the playlist's stored order; a click on a card
            // reshuffles it.
            inflateSuggestedVideoContent(LsAPI.getInstance().getPlaylist(LsAPI.SuggestedVideosPlaylistLrn()).getContent());





        }


        return initView;
    }


    /**
     * Rebuilds the strip with one card per LRN: title, banner (or logo when the banner is empty),
     * a border on focus, and a click that swaps playback to that item. It ends by sizing the card
     * row to 300 px and moving the strip 250 px down.
     */
    void inflateSuggestedVideoContent(List<String> content) {
        LinearLayout suggestedVideoParent = suggestedVideoView.findViewById(R.id.suggested_video_parent);
        suggestedVideoParent.removeAllViews();
        content.forEach(new Consumer<String>() {
            @Override
            public void accept(String playableLrn) {
                View child = LayoutInflater.from(requireActivity()).inflate(R.layout.suggested_video_single_view, null, false);

                suggestedVideoParent.addView(child);
                LsPlayable playable = LsAPI.getInstance().getPlayable(playableLrn);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click makes the card's item current, releases the player, reshuffles
                        // the list that getPlaylist returns and refills the strip, builds a new
                        // player and glue for the item, then collapses the strip.
                        mPlayable = playable;
                        mPlayer.release();
                        List<String> randomContent = LsAPI.getInstance().getPlaylist(LsAPI.SuggestedVideosPlaylistLrn()).getContent();
                        Collections.shuffle(randomContent);
                        inflateSuggestedVideoContent(randomContent);
                        preparePlayer();
                        animateViewMargins(suggestedVideoView, 300, 0, 500);

                    }
                });
                String bannerUrl = playable.getBanner().isEmpty() ? playable.getLogo() : playable.getBanner();

                ((TextView) child.findViewById(R.id.suggested_title)).setText(playable.getTitle());

                Glide.with(requireContext()).load(bannerUrl).into((ImageView) child.findViewById(R.id.suggested_image_view));
                child.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // Each focus change restarts the 5 s fade timer. Pending handler work is
                        // dropped, including a queued fast seek step, and the fade is posted
                        // again.
                        if (mTransportControlGlue.mHandler != null && mRunnable != null) {
                            mTransportControlGlue.mHandler.removeCallbacksAndMessages(null);
                        } else {
                            mTransportControlGlue.mHandler = new Handler();
                        }

                        mTransportControlGlue.mHandler.postDelayed(mTransportControlGlue.mFadeRunnable, 5000);

                        if (b) {
                            child.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.default_border_background));
                        } else {
                            child.setBackground(null);
                        }
                    }
                });

            }
        });

        // The card row is 300 px tall and anchored to the bottom; the 250 px translation leaves
        // only its top edge in view until the strip is opened.
        LinearLayout.LayoutParams videoViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
        videoViewLayoutParams.gravity = Gravity.BOTTOM;
        suggestedVideoView.findViewById(R.id.item_view_parent).setVisibility(View.VISIBLE);
        suggestedVideoView.setTranslationY(250);

        suggestedVideoView.findViewById(R.id.item_view_parent).setLayoutParams(videoViewLayoutParams);
    }

    /**
     * While visible, listens for guide updates for guide items and for items that name a guide.
     * onPause and onStop clear those listeners.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPlayable != null && (mPlayable.isProgramGuideItem() || (mPlayable.getProgramGuideLrn() != null && !(mPlayable.getProgramGuideLrn().isEmpty())))) {
            LsAPI.getInstance().getProgramGuideManager().addGuideListener(mPlayable.getProgramGuideLrn(), this);
        }
    }

    /**
     * If the glue is playing, playWhenPrepared is called on it, and the guide listeners are
     * cleared.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mTransportControlGlue != null && mTransportControlGlue.isPlaying()) {
            mTransportControlGlue.playWhenPrepared();
        }
        LsAPI.getInstance().getProgramGuideManager().clearSpecificListeners();
    }

    /**
     * Pauses playback, deactivates the session, cancels the countdown so its onFinish does
     * nothing, and saves the playhead for on-demand items.
     */
    @Override
    public void onStop()   {
        super.onStop();
        Log.d(TAG, "on stop");
        if (mTransportControlGlue != null) {
            mTransportControlGlue.pause();
        }

        if (mSession != null)   {
            mSession.setActive(false);
        }

        if (mCountdownTimer != null) {
            mCancelTimer = true;
            mCountdownTimer.cancel();
        }

        if (mPlayable != null &&
                (!(mPlayable instanceof LsStream) && !(mPlayable.isProgramGuideItem()))) {
            createPlayhead();
        }
        LsAPI.getInstance().getProgramGuideManager().clearSpecificListeners();
    }

    /**
     * Closes the open segment with 'stop'. It then either saves the playhead or leaves the chat,
     * and releases the player, the fast seek timer and the session. Segments for live items also
     * get a UTC end timestamp.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCurrViewSegment != null) {
            mCurrViewSegment.setEndTime((int) mPlayer.getCurrentPosition() / 1000).setEndEvent("stop");

            if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                // Formatted in UTC to whole seconds, with no zone suffix.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("utc"));
                String endTimeStamp = format.format(new Date());
                mCurrViewSegment.setEndTimestamp(endTimeStamp);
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




        if (mPlayable != null) {
            boolean liveOrProgramGuide = mPlayable instanceof LsStream || mPlayable.isProgramGuideItem();
            if (!liveOrProgramGuide) {
                createPlayhead();
            } else {
                // Live items with a guide detach from that stream's chat; others from their own.
                if (!mPlayable.getProgramGuideLrn().isEmpty()) {
                    LsProgramGuide programGuide = LsAPI.getInstance().getProgramGuide(mPlayable.getProgramGuideLrn());
                    final String streamLrn = programGuide.getLinearStreamLrn();
                    LsAPI.getInstance().removeChatListeners(streamLrn);
                    LsAPI.getInstance().unsubscribeFromChat();
                } else {
                    LsAPI.getInstance().removeChatListeners(mPlayable.getLRN());
                    LsAPI.getInstance().unsubscribeFromChat();
                }

            }
        }
        if (mPlayer != null)    {
            mPlayer.clearVideoSurface();
            mPlayer.release();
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
     * Maps media session commands to the glue and reports each resulting state back to the
     * session. A stop command leaves the player via back.
     */
    private class Callback extends MediaSessionCompat.Callback {
        private final VideoControlsGlue mGlue;

        /**
         * The glue is fixed here, so preparePlayer installs a new Callback whenever it replaces
         * the glue.
         */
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
            Log.d(TAG, "on play");
            mGlue.play();
            stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, mPlayer.getCurrentPosition(), 1);
            mSession.setPlaybackState(stateBuilder.build());
        }

        @Override
        public void onPause() {
            super.onPause();
            Log.d(TAG, "callback on pause");
            mGlue.pause();
            stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, mPlayer.getCurrentPosition(), 0);
            mSession.setPlaybackState(stateBuilder.build());
        }

        @Override
        public void onStop() {
            Log.d(TAG, "callback on stop");
            getActivity().onBackPressed();
        }

        @Override
        public void onSeekTo(long pos) {
            // A target after the old position is reported as fast-forwarding and any other target
            // as rewinding; the reported position is read after the seek.
            long previousPos = mPlayer.getCurrentPosition();
            mGlue.seekTo(pos);
            stateBuilder.setState(pos > previousPos ? PlaybackStateCompat.STATE_FAST_FORWARDING : PlaybackStateCompat.STATE_REWINDING, mPlayer.getCurrentPosition(), 1);
            mSession.setPlaybackState(stateBuilder.build());
        }

        @Override
        public void onSkipToNext() {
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
     * Transport controls that add fast seek rewind and forward, a channel row with a follow
     * button, a next-up card, a watch-together button for live items, and the 5 s fade of controls
     * and suggestions. next and previous relaunch the activity for a neighbouring item.
     */
    private class VideoControlsGlue extends PlaybackTransportControlGlue<LeanbackPlayerAdapter> {

        private PlaybackControlsRow.FastForwardAction fastForwardAction;
        private PlaybackControlsRow.RewindAction rewindAction;
        private TextView mCurrTime;
        private TextView mSep;
        private TextView mTotalTime;
        private SeekBar mSeekBar;


        public VideoControlsGlue(Context context, LeanbackPlayerAdapter playerAdapter) {
            super(context, playerAdapter);
            mRunnable = () -> seekTo(getCurrentPosition() + mCurrSpeed);
            // The fade hides and collapses the strip and hides the controls. The constructor posts
            // it at once, so a new glue's overlay fades after 5 s unless a key press or focus
            // change reposts it.
            mFadeRunnable = () -> {
                suggestedVideoView.setVisibility(View.GONE);
                collapseSuggestedVideoView();
                hideControlsOverlay(true);
            };

            mHandler = new Handler();
            mHandler.postDelayed(mFadeRunnable, 5000);
        }

        /**
         * Whether play had focus at the last d-pad key-down. A DOWN event that arrives while play
         * still has focus then opens the suggestion strip.
         */
        boolean alreadyHasFocus = false;
        boolean suggestedVideoExpanded = false;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {



            // Example: DOWN pressed on play goes to the default handling and sets the flag. If
            // play keeps focus, the next DOWN event, usually its key-up, slides the strip up 300
            // px and moves focus into it.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && alreadyHasFocus && mTransportControlGlue.mPlay.hasFocus()) {
                alreadyHasFocus = false;
                suggestedVideoExpanded = true;
                animateViewMargins(suggestedVideoView, 0, 300, 500);
                suggestedVideoView.findViewById(R.id.suggested_video_parent).requestFocus();
                hideControlsOverlay(false);
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_UP) && suggestedVideoExpanded) {
                collapseSuggestedVideoView();
                return true;
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
                    alreadyHasFocus = mTransportControlGlue.mPlay.hasFocus();
                } else {
                    alreadyHasFocus = false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back cancels the end countdown, hides its label and reactivates the session.
                    if (keyCode == KeyEvent.KEYCODE_BACK && mCountdownTimer != null) {
                        mCountdown.setVisibility(View.GONE);
                        mCountdownTimer.cancel();
                        mSession.setActive(true);
                    }
                    // Every key-down drops pending handler work, shows the strip and restarts the
                    // 5 s fade.
                    if (mHandler != null && mRunnable != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    } else {
                        mHandler = new Handler();
                    }
                    suggestedVideoView.setVisibility(View.VISIBLE);

                    mHandler.postDelayed(mFadeRunnable, 5000);
                }
                return super.onKey(v, keyCode, event);
            }

        }

        public void collapseSuggestedVideoView() {
            suggestedVideoExpanded = false;
            animateViewMargins(suggestedVideoView, 300, 0, 500);
        }

        /**
         * Returns a row presenter whose bind step rebuilds the whole custom controls layout each
         * time the row is bound.
         */
        @Override
        protected PlaybackRowPresenter onCreateRowPresenter() {
            AbstractDetailsDescriptionPresenter descriptionPresenter =
                    new AbstractDetailsDescriptionPresenter() {
                        @Override
                        protected void onBindDescription(ViewHolder holder, Object item) {
                            PlaybackBaseControlGlue pbb = (PlaybackBaseControlGlue) item;
                            holder.getTitle().setText(pbb.getTitle());
                            holder.getSubtitle().setText(pbb.getSubtitle());
                        }
                    };

            PlaybackTransportRowPresenter rowPresenter =
                    new PlaybackTransportRowPresenter() {
                        @Override
                        protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                            super.onBindRowViewHolder(holder, item);

                            // The holder and the channel row are kept on the glue so that
                            // updateChannelView can reach them. The row is inserted first in the
                            // description dock's first child.
                            viewHolder = holder;
                            customView = (LinearLayout) LayoutInflater.from(holder.view.getContext()).inflate(R.layout.horizontal_channel_info_view, (ViewGroup) holder.view, false);

                            TextView title = mTransportControlGlue.viewHolder.view.findViewById(R.id.lb_details_description_title);
                            FrameLayout baseController = mTransportControlGlue.viewHolder.view.findViewById(R.id.description_dock);
                            ((LinearLayout) baseController.getChildAt(0)).addView(mTransportControlGlue.customView, 0);

                            followButton = new Button(requireContext());
                            followButton.setText("follow");
                            followButton.setTextColor(Color.WHITE);
                            followButton.setPadding(10, 10, 10, 10);
                            followButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean focused) {
                                    if (focused) {
                                        followButton.setForeground(ContextCompat.getDrawable(requireContext(), R.drawable.default_border_background));
                                    } else {
                                        followButton.setForeground(null);
                                    }
                                }
                            });
                            Drawable buttonBackground = ContextCompat.getDrawable(requireContext(), R.drawable.start_art_mode);

                            buttonBackground.setBounds(0, 0, 100, followButton.getHeight());
                            followButton.setBackground(buttonBackground);
                            followButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The label doubles as the follow state.
                                    if (followButton.getText().equals("follow")) {
                                        followChannel();
                                    } else {
                                        unFollowChannel();
                                    }
                                }
                            });
                            FrameLayout.LayoutParams followButtonLp = new FrameLayout.LayoutParams(180, 60);
                            followButtonLp.gravity = Gravity.END | Gravity.BOTTOM;
                            baseController.addView(followButton, followButtonLp);


                            customView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean focused) {
                                    if (focused) {
                                        customView.findViewById(R.id.channel_image).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.default_circluar_border_background));
                                    } else {
                                        customView.findViewById(R.id.channel_image).setBackground(null);
                                    }
                                }
                            });


                            // Clicking the channel row returns the channel LRN to the caller and
                            // finishes the activity.
                            customView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.putExtra("player_channel_lrn", mPlayable.getAssociatedChannel());
                                    requireActivity().setResult(Activity.RESULT_OK, intent);
                                    requireActivity().finish();
                                }
                            });

                            // The channel is queried on every bind, and the reply refreshes the
                            // row. An exception while posting to the activity is swallowed.
                            if (mPlayable != null && mPlayable.getAssociatedChannel() != null) {
                                LsAPI.getInstance().queryChannel(mPlayable.getAssociatedChannel(), new LsNetworkListener() {
                                    @Override
                                    public void onResponseSuccess() {
                                        try {
                                            requireActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateChannelView();
                                                }
                                            });
                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void onResponseError(String msg) {

                                    }
                                });
                            }


                            mSeekBar = holder.view.findViewById(R.id.playback_progress);
                            mSeekBar.setProgressColor(ContextCompat.getColor(getContext(), R.color.primary));
                            mSeekBar.setBarHeight(5);
                            mSeekBar.setActiveBarHeight(10);


                            // A next item needs at least two entries and an index after the
                            // current one; episode lists also need an unlocked episode ahead. With
                            // 5 episodes, index 3 has a next at index 4 if that episode is
                            // unlocked, and index 4 has none.
                            boolean hasNextFeedVideo = mFeed != null && (mFeed.getFeedItems().size() > 1 && mEpisodeNumber + 1 < mFeed.getFeedItems().size());

                            boolean hasNextSeason = mSeason != null && (mSeason.getEpisodes().size() > 1 && mEpisodeNumber + 1 < mSeason.getEpisodes().size() && findNextEpisode(mSeason) != null);

                            boolean hasNextMiniSeries = mMiniSeries != null && (mMiniSeries.getEpisodes().size() > 1 && mEpisodeNumber + 1 < mMiniSeries.getEpisodes().size() && findNextEpisode(mMiniSeries) != null);


                            // The next card is built only when one of these conditions holds.
                            // Otherwise its views stay null, and STATE_ENDED detects that through
                            // mCountdown.
                            if (hasNextFeedVideo || hasNextSeason || hasNextMiniSeries) {
                                mNextVideoContainer = new RelativeLayout(getContext());
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        (int) (CARD_WIDTH * 1.85),
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.gravity = Gravity.END | Gravity.BOTTOM;
                                lp.setMarginEnd((mChatBarShowing) ? SCREEN_WIDTH_MIN / 16 : SCREEN_WIDTH / 16);
                                mNextVideoContainer.setLayoutParams(lp);

                                // The card is pushed down by a 2.75th of the screen height, about
                                // 392 px on a 1080-pixel screen.
                                mNextVideoContainer.setTranslationY((float) (SCREEN_HEIGHT / 2.75));

                                mNextVideoThumbnail = new ImageView(getContext());
                                mNextVideoThumbnail.setPadding(3, 3, 3, 3);
                                mNextVideoThumbnail.setColorFilter(ContextCompat.getColor(getContext(), R.color.next_vid_highlight));
                                mNextVideoThumbnail.setId(View.generateViewId());
                                mNextVideoThumbnail.setFocusable(true);
                                mNextVideoThumbnail.setFocusableInTouchMode(true);

                                mNextVideoThumbnail.setAlpha(0.5f);


                                mCountdown = new TextView(getContext());
                                RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                countdownParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                mCountdown.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_black)));
                                mCountdown.setTextColor(ContextCompat.getColor(getContext(), R.color.nav_text_default));
                                mCountdown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                                mCountdown.setLayoutParams(countdownParams);
                                mCountdown.setVisibility(View.GONE);


                                RelativeLayout thumbnailContainer = new RelativeLayout(getContext());
                                thumbnailContainer.setId(View.generateViewId());
                                RelativeLayout.LayoutParams thumbnailContainerLp = new RelativeLayout.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
                                thumbnailContainerLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                                thumbnailContainer.setLayoutParams(thumbnailContainerLp);

                                thumbnailContainer.addView(mNextVideoThumbnail);
                                thumbnailContainer.addView(mCountdown);


                                mPlayNextLabel = new TextView(getContext());
                                RelativeLayout.LayoutParams labelLp = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                labelLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                                labelLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                //Relative to the thumbnail
                                labelLp.addRule(RelativeLayout.LEFT_OF, thumbnailContainer.getId());


                                mPlayNextLabel.setText(getText(R.string.play_next));
                                mPlayNextLabel.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_bold)));
                                mPlayNextLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                mPlayNextLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                                mPlayNextLabel.setLayoutParams(labelLp);
                                mPlayNextLabel.setAlpha(0.5f);


                                mNextVideoTitle = new TextView(getContext());
                                RelativeLayout.LayoutParams nextVideoTitleLp = new RelativeLayout.LayoutParams(
                                        (int) (CARD_WIDTH * 0.8), RelativeLayout.LayoutParams.WRAP_CONTENT);
                                //Layout to the bottom under label
                                nextVideoTitleLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                                nextVideoTitleLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                //Relative to the thumbnail
                                nextVideoTitleLp.addRule(RelativeLayout.LEFT_OF, thumbnailContainer.getId());

                                nextVideoTitleLp.rightMargin = 4;

                                mNextVideoTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_semi)));
                                mNextVideoTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                mNextVideoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
                                mNextVideoTitle.setLayoutParams(nextVideoTitleLp);
                                mNextVideoTitle.setAlpha(0.5f);
                                mNextVideoTitle.setMaxLines(4);


                                // Focus brightens the thumbnail, label and title from half to full
                                // opacity and adds a white frame.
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
                                            v.setAlpha(0.5f);
                                            mPlayNextLabel.setAlpha(0.5f);
                                            mNextVideoTitle.setAlpha(0.5f);
                                        }
                                    }
                                });

                                // A click sets the flag that skips the countdown, cancels a
                                // running countdown and advances.
                                mNextVideoThumbnail.setOnClickListener(v -> {
                                    mClickedNext = true;
                                    if (mCountdownTimer != null) {
                                        mCountdownTimer.cancel();
                                        setControlsOverlayAutoHideEnabled(true);
                                    }
                                    VideoControlsGlue.this.next();
                                });

                                mNextVideoContainer.addView(mPlayNextLabel);
                                mNextVideoContainer.addView(mNextVideoTitle);
                                mNextVideoContainer.addView(thumbnailContainer);

                                ((ViewGroup) holder.view).addView(mNextVideoContainer, 0);
                            }

                            // The banner falls back to the default card image when it is empty or
                            // fails to load; the two episode branches below do the same.
                            if (hasNextFeedVideo) {
                                LsVideo video = (LsVideo) mFeed.getFeedItems().get(mEpisodeNumber + 1);
                                mNextVideoTitle.setText(video.getTitle());

                                RequestManager manager = Glide.with(getActivity());
                                RequestBuilder<Drawable> builder;
                                if (!(video.getBanner() != null && !video.getBanner().isEmpty())) {
                                    builder = manager.load(mDefaultCardImage);
                                } else {
                                    builder = manager.load(video.getBanner());
                                }
                                builder.error(mDefaultCardImage).into(mNextVideoThumbnail);
                            } else if (hasNextSeason) {
                                LsEpisode episode = (LsEpisode) findNextEpisode(mSeason);
                                mNextVideoTitle.setText(episode.getTitle());

                                RequestManager manager = Glide.with(getActivity());
                                RequestBuilder<Drawable> builder;
                                if (!(episode.getBanner() != null && !episode.getBanner().isEmpty())) {
                                    builder = manager.load(mDefaultCardImage);
                                } else {
                                    builder = manager.load(episode.getBanner());
                                }
                                builder.error(mDefaultCardImage).into(mNextVideoThumbnail);
                            } else if (hasNextMiniSeries) {
                                LsEpisode episode = (LsEpisode) findNextEpisode(mMiniSeries);
                                mNextVideoTitle.setText(episode.getTitle());

                                RequestManager manager = Glide.with(getActivity());
                                RequestBuilder<Drawable> builder;
                                if (!(episode.getBanner() != null && !episode.getBanner().isEmpty())) {
                                    builder = manager.load(mDefaultCardImage);
                                } else {
                                    builder = manager.load(episode.getBanner());
                                }
                                builder.error(mDefaultCardImage).into(mNextVideoThumbnail);
                            }

                            // The controls dock is widened and centered in its row.
                            FrameLayout container = holder.view.findViewById(R.id.controls_dock);
                            LinearLayout.LayoutParams containerLp = (LinearLayout.LayoutParams) container.getLayoutParams();
                            containerLp.gravity = Gravity.CENTER;
                            containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            container.setLayoutParams(containerLp);

                            ((LinearLayout) container.getParent()).setGravity(Gravity.CENTER);

                            LinearLayout controlBarHolder = holder.view.findViewById(R.id.control_bar);
                            FrameLayout.LayoutParams controlBarLp = (FrameLayout.LayoutParams) controlBarHolder.getLayoutParams();
                            controlBarLp.gravity = Gravity.CENTER;
                            controlBarLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            // Rewind, play and fast forward are taken as the first three children
                            // of the control bar, matching the order set in
                            // onCreatePrimaryActions. Each is looked up only while still null.
                            if (mRewind == null) {
                                mRewind = (FrameLayout) controlBarHolder.getChildAt(0);
                            }

                            if (mPlay == null) {
                                mPlay = (FrameLayout) controlBarHolder.getChildAt(1);
                            }

                            if (mFastForward == null) {
                                mFastForward = (FrameLayout) controlBarHolder.getChildAt(2);
                            }

                            // Pointing up, and left on rewind, back at the button itself keeps
                            // focus from leaving the control bar in those directions.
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

                            // Live items get a watch-together button after play that opens the
                            // chat bar. It lifts and shows its label only while focused.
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
                                watchTogetherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
                                watchTogetherText.setVisibility(View.INVISIBLE);
                                mWatchTogetherButton.addView(watchTogetherText);

                                LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) watchTogetherIcon.getLayoutParams();
                                // On a 1920-pixel screen the icon is 61 px wide (1536 / 25), with
                                // a 21 px gap below it on a 1080-pixel height.
                                iconLp.width = SCREEN_WIDTH_MIN / 25;
                                iconLp.bottomMargin = SCREEN_HEIGHT / 50;
                                iconLp.gravity = Gravity.CENTER;


                                LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) watchTogetherText.getLayoutParams();
                                textLp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                textLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                textLp.gravity = Gravity.CENTER;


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
                                        mWatchTogetherButton.setTranslationY(SCREEN_HEIGHT / 30);
                                    }
                                });

                                mWatchTogetherButton.setOnClickListener(v -> toggleChatBar());
                                controlBarHolder.addView(mWatchTogetherButton);
                                // Right from play goes to the watch-together button, and left from
                                // the button goes back to play.
                                mPlay.setNextFocusRightId(mWatchTogetherButton.getId());
                                mWatchTogetherButton.setNextFocusLeftId(mPlay.getId());

                                mWatchTogetherButton.setTranslationY(SCREEN_HEIGHT / 30);
                            } else {
                                mRewind.setNextFocusLeftId(mRewind.getId());
                            }

                            // Removing and re-adding the controls dock moves it to the end of the
                            // row, after the other children.
                            PlaybackTransportRowView row = (PlaybackTransportRowView) container.getParent();
                            row.removeView(container);
                            row.addView(container);

                            // The title and subtitle scroll endlessly on one line and are capped
                            // at half the screen width.
                            TextView mainTitle = holder.view.findViewById(R.id.lb_details_description_title);
                            mainTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_black)));
                            mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F);
                            mainTitle.setSingleLine();
                            mainTitle.setSelected(true);
                            mainTitle.setMarqueeRepeatLimit(-1);
                            mainTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                            mainTitle.setMaxWidth(SCREEN_WIDTH / 2);


                            mSubtitle = holder.view.findViewById(R.id.lb_details_description_subtitle);
                            mSubtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_black)));
                            mSubtitle.setSingleLine();
                            mSubtitle.setMarqueeRepeatLimit(-1);
                            mSubtitle.setSelected(true);
                            mSubtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                            mSubtitle.setMaxWidth(SCREEN_WIDTH / 2);


                            TextView description = holder.view.findViewById(R.id.lb_details_description_body);
                            description.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_black)));


                            mCurrTime = holder.view.findViewById(R.id.current_time);

                            mSep = holder.view.findViewById(R.id.separate_time);

                            mTotalTime = holder.view.findViewById(R.id.total_time);

                            // Routes the row's key events to this glue's onKey for the strip, fade
                            // and countdown handling.
                            holder.setOnKeyListener(VideoControlsGlue.this);

                            if (mPlay != null) {
                                mPlay.requestFocus();
                            }

                            // Live feed videos, streams and guide items hide the seeking controls
                            // as soon as the row binds.
                            boolean isLive = (mVideo != null && mVideo.isLive()) || (mPlayable instanceof LsStream || (mPlayable != null && mPlayable.isProgramGuideItem()));

                            if (isLive) {
                                liveHideControls();
                            }
                        }

                        @Override
                        protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
                            super.onUnbindRowViewHolder(holder);
                            holder.setOnKeyListener(null);
                        }
                    };

            rowPresenter.setDescriptionPresenter(descriptionPresenter);
            return rowPresenter;
        }


        /**
         * Main-thread handler for the fade and for fast seek steps.
         * removeCallbacksAndMessages(null) on it drops both at once.
         */
        private Handler mHandler;
        private FrameLayout mPlay;
        private FrameLayout mRewind;
        private FrameLayout mFastForward;
        private final Runnable mFadeRunnable;
        private Button followButton;
        private TextView mSubtitle;
        private LinearLayout customView;
        private RowPresenter.ViewHolder viewHolder;

        /**
         * Hides rewind, fast forward, the seek bar, the time labels and the strip, and turns
         * seeking off. Streams of type LIVE also get a live badge, added once and found again by
         * its drawable-ID tag.
         */
        public void liveHideControls() {

            mRewind.setVisibility(View.GONE);
            mFastForward.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
            mCurrTime.setVisibility(View.GONE);
            mSep.setVisibility(View.GONE);
            mTotalTime.setVisibility(View.GONE);
            suggestedVideoView.setVisibility(View.GONE);
            collapseSuggestedVideoView();

            if (mPlayable != null && (mPlayable instanceof LsStream && (((LsStream) mPlayable).getType().equals(LsStream.Type.LIVE)))
                    && ((LinearLayout) mSubtitle.getParent()).findViewWithTag(R.drawable.live) == null) {
                ImageView liveImage = new ImageView(getContext());
                liveImage.setTag(R.drawable.live);
                Drawable imageDrawable = getContext().getDrawable(R.drawable.live);
                Drawable scaledImage = imageDrawable;
                // The badge is a tenth of the drawable's intrinsic size in each dimension, so a
                // 400 by 200 image shows at 40 by 20.
                LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(scaledImage.getIntrinsicWidth() / 10, scaledImage.getIntrinsicHeight()/10);
                iconLp.topMargin = 32;
                iconLp.leftMargin = - 6;
                liveImage.setImageDrawable(scaledImage);
                liveImage.setLayoutParams(iconLp);
                ((LinearLayout) mSubtitle.getParent()).setGravity(Gravity.START);
                ((LinearLayout) mSubtitle.getParent()).addView(liveImage);
            }
            mTransportControlGlue.setSeekEnabled(false);
        }

        @Override
        protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
            // super.onCreatePrimaryActions() adds play/pause between rewind and fast forward.
            rewindAction = new PlaybackControlsRow.RewindAction(getContext(), 2);
            fastForwardAction = new PlaybackControlsRow.FastForwardAction(getContext(), 2);
            primaryActionsAdapter.add(rewindAction);
            super.onCreatePrimaryActions(primaryActionsAdapter);
            primaryActionsAdapter.add(fastForwardAction);
        }


        /**
         * After the default handling, rewind and fast forward step the fast seek speed and start
         * fast seek. Play/pause stops fast seek and restores normal speed.
         */
        @Override
        public void onActionClicked(Action action) {
            super.onActionClicked(action);

            if (action instanceof PlaybackControlsRow.RewindAction) {
                if (mCurrSpeed >= 0) {
                    mCurrSpeed = -2500;
                } else if (mCurrSpeed > MIN_SPEED) {
                    mCurrSpeed = MIN_SPEED;
                }

                seekHandler();

            } else if (action instanceof PlaybackControlsRow.FastForwardAction) {
                if (mCurrSpeed <= 0) {
                    mCurrSpeed = 2500;
                } else if (mCurrSpeed < MAX_SPEED) {
                    mCurrSpeed = MAX_SPEED;
                }

                seekHandler();

            } else if (action instanceof PlaybackControlsRow.PlayPauseAction) {
                mIndeterminateSeek = false;
                clearSeek();
                getProgressBarManager().enableProgressBar();
                mCurrSpeed = 0;
                // On live items, a click whose action reads 'Pause' jumps to the buffered
                // position.
                if ((mVideo != null && mVideo.isLive()) || (mPlayable instanceof LsStream || (mPlayable != null && mPlayable.isProgramGuideItem()))) {
                    if (action.toString().equals("Pause")) {
                        seekTo(getBufferedPosition());

                    }
                }
            }
        }


        /**
         * Releases the player, drops pending handler work and fast seek, and closes the segment
         * with 'next'. It then relaunches the activity with the following feed video or the next
         * unlocked episode. When there is nothing after, or no unlocked episode, it goes back.
         */
        @Override
        public void next() {
            if (mPlayer != null)
                mPlayer.release();

            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);


            if (mTimer != null)
                mTimer.cancel();

            if (mCurrViewSegment != null) {
                mCurrViewSegment.setEndTime((int) mPlayer.getCurrentPosition() / 1000).setEndEvent("next");


                if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("utc"));
                    String endTimeStamp = format.format(new Date());
                    mCurrViewSegment.setEndTimestamp(endTimeStamp);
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

            // Feed extras carry the zero-based index. Episode extras carry the episode number,
            // which onCreate turns back into an index. Playnext stops the new instance from
            // resuming a saved playhead.
            if (mFeed != null && (mEpisodeNumber + 1 < mFeed.getFeedItems().size())) {
                Intent intent = getActivity().getIntent();
                intent.putExtra("Video", (Serializable) mFeed.getFeedItems().get(mEpisodeNumber + 1));
                intent.putExtra("Feed", mFeed);
                intent.putExtra("EpisodeNumber", mEpisodeNumber + 1);
                startActivityForResult(intent, 1);
            } else if (mSeason != null && (mEpisodeNumber + 1 < mSeason.getEpisodes().size())) {
                createPlayhead();
                Intent intent = getActivity().getIntent();
                LsEpisode episode = findNextEpisode(mSeason);
                if (episode == null) {
                    getActivity().onBackPressed();
                    return;
                }
                intent.putExtra("Playable", episode);
                intent.putExtra("Season", mSeason.getLRN());
                intent.putExtra("EpisodeNumber", episode.getNumber());
                intent.putExtra("Playnext", true);
                startActivityForResult(intent, 1);
            } else if (mMiniSeries != null && (mEpisodeNumber + 1 < mMiniSeries.getEpisodes().size())) {
                createPlayhead();
                Intent intent = getActivity().getIntent();
                LsEpisode episode = findNextEpisode(mMiniSeries);
                if (episode == null) {
                    getActivity().onBackPressed();
                    return;
                }
                intent.putExtra("Playable", episode);
                intent.putExtra("Miniseries", mMiniSeries.getLRN());
                intent.putExtra("EpisodeNumber", episode.getNumber());
                intent.putExtra("Playnext", true);
                startActivityForResult(intent, 1);
            } else {
                getActivity().onBackPressed();
            }


        }

        /**
         * Mirrors next: it closes the segment with 'prev' and moves to the previous feed video or
         * the nearest unlocked earlier episode. At index 0 it goes back.
         */
        @Override
        public void previous() {
            if (mPlayer != null)
                mPlayer.release();

            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);

            if (mTimer != null)
                mTimer.cancel();

            if (mCurrViewSegment != null) {
                mCurrViewSegment.setEndTime((int) mPlayer.getCurrentPosition() / 1000).setEndEvent("prev");
                if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("utc"));
                    String endTimeStamp = format.format(new Date());
                    mCurrViewSegment.setEndTimestamp(endTimeStamp);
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

            if (mFeed != null && (mEpisodeNumber - 1 >= 0)) {
                Intent intent = getActivity().getIntent();
                intent.putExtra("Video", (Serializable) mFeed.getFeedItems().get(mEpisodeNumber - 1));
                intent.putExtra("Feed", mFeed);
                intent.putExtra("EpisodeNumber", mEpisodeNumber - 1);
                startActivityForResult(intent, 1);
            } else if (mSeason != null && (mEpisodeNumber - 1 >= 0)) {
                createPlayhead();
                Intent intent = getActivity().getIntent();
                LsEpisode episode = findPrevEpisode(mSeason);
                if (episode == null) {
                    getActivity().onBackPressed();
                    return;
                }
                intent.putExtra("Playable", episode);
                intent.putExtra("Season", mSeason.getLRN());
                intent.putExtra("EpisodeNumber", episode.getNumber());
                intent.putExtra("Playnext", true);
                startActivityForResult(intent, 1);
            } else if (mMiniSeries != null && (mEpisodeNumber - 1 >= 0)) {
                createPlayhead();
                Intent intent = getActivity().getIntent();
                LsEpisode episode = findPrevEpisode(mMiniSeries);
                if (episode == null) {
                    getActivity().onBackPressed();
                    return;
                }
                intent.putExtra("Playable", episode);
                intent.putExtra("Miniseries", mMiniSeries.getLRN());
                intent.putExtra("EpisodeNumber", episode.getNumber());
                intent.putExtra("Playnext", true);
                startActivityForResult(intent, 1);
            } else {
                getActivity().onBackPressed();
            }


        }

        /**
         * Starts fast seek. It needs the player READY, pauses playback, hides the progress bar,
         * shows the speed and direction, and schedules a step every 500 ms after a 1 s delay. For
         * example, -5000 shows '10x' with the rewind icon and moves back 5 s per step.
         */
        private void seekHandler() {
            if (!mVideoReady) {
                return;
            }
            mIndeterminateSeek = true;
            clearSeek();
            pause();
            getProgressBarManager().disableProgressBar();

            mSeekIndicator.setVisibility(View.VISIBLE);
            mSeekIndicator.setText((int) Math.abs((mCurrSpeed / 1000D) * 2) + "x");

            mSeekIcon.setVisibility(View.VISIBLE);

            Drawable iconDrawable = null;
            if (mCurrSpeed > 0) {
                iconDrawable = new PlaybackControlsRow.FastForwardAction(getContext()).getDrawable(0);
            } else {
                iconDrawable = new PlaybackControlsRow.RewindAction(getContext()).getDrawable(0);
            }

            mSeekIcon.setImageDrawable(iconDrawable);


            mTimer = new Timer();
            // Timer tasks run off the main thread, so each step is posted to the glue's handler.
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(mRunnable);
                }
            }, 1000, 500);

        }

        /**
         * Stops the timer and drops all pending handler work, including the fade, then hides the
         * indicator.
         */
        private void clearSeek() {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mHandler.removeCallbacksAndMessages(null);
            mSeekIndicator.setVisibility(View.GONE);
            mSeekIcon.setVisibility(View.GONE);
        }


        /**
         * Keeps the session state in step with the glue: speed is reported as 1 while playing and
         * 0 while paused.
         */
        @Override
        public void play() {
            super.play();
            stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, mPlayer.getCurrentPosition(), 1);
            PlaybackStateCompat playbackState = stateBuilder.build();
            mSession.setPlaybackState(playbackState); // Connect it to the session
        }

        @Override
        public void pause() {
            super.pause();
            stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, mPlayer.getCurrentPosition(), 0);
            PlaybackStateCompat playbackState = stateBuilder.build();
            mSession.setPlaybackState(playbackState);
        }
    }


    /**
     * Extends the library's event logger. It shows error text to employee users, cancels the
     * countdown on a seek, tracks readiness, and builds and logs view segments.
     */
    private class PlayerEventLogger extends EventLogger {

        private static final String TAG = "LsPlayerEventLogger";
        /**
         * Set when a seek starts. The next playback start is labelled 'seek' instead of 'play' and
         * clears the flag.
         */
        private boolean mSeeking = false;
        /**
         * Delays the pause log; it uses the looper of the thread that builds the logger.
         */
        private final Handler mHandler = new Handler();

        PlayerEventLogger(MappingTrackSelector trackSelector) {
            super(trackSelector, TAG);
        }

        @Override
        public void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException e) {
            super.onPlayerError(eventTime, e);
            if (ZenleriaTVApplication.getInstance().getLoggedInUser() != null &&
                    ZenleriaTVApplication.getInstance().getLoggedInUser().isEmployee()) {
                // Only logged-in users flagged as employees see the message. It stays until
                // playback next becomes ready.
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.setText(e.getMessage());
            }
        }

        @Override
        public void onSeekStarted(EventTime eventTime) {
            super.onSeekStarted(eventTime);
            // A seek during the end countdown cancels it, hides its label, restores auto-hide and
            // reactivates the session.
            if (mCountdownTimer != null) {

                mCountdown.setVisibility(View.GONE);
                setControlsOverlayAutoHideEnabled(true);
                mCountdownTimer.cancel();
                mSession.setActive(true);
            }
            if (!mSeeking)
                mSeeking = true;
        }


        @Override
        public final void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
            // BUFFERING and READY only toggle the fast seek gate. ENDED closes the segment with
            // 'finish' at the position the event reports.
            switch (playbackState) {
                case Player.STATE_BUFFERING: {
                    mVideoReady = false;
                    return;
                }
                case Player.STATE_READY: {
                    mVideoReady = true;
                    return;
                }
                case Player.STATE_ENDED: {
                    if (mCurrViewSegment != null) {
                        mCurrViewSegment.setEndTime((int) eventTime.currentPlaybackPositionMs / 1000).setEndEvent("finish");

                        if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            format.setTimeZone(TimeZone.getTimeZone("utc"));
                            String endTimeStamp = format.format(new Date());
                            mCurrViewSegment.setEndTimestamp(endTimeStamp);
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
                    return;
                }
            }
        }

        @Override
        public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
            super.onIsPlayingChanged(eventTime, isPlaying);
            // Each start opens a new segment at the current whole second, with a UTC start
            // timestamp ending in 'Z'.
            if (isPlaying) {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("utc"));
                String startTimeStamp = format.format(new Date());
                mCurrViewSegment = new LsViewSegment((int) eventTime.currentPlaybackPositionMs / 1000, startTimeStamp + "Z", mSeeking ? "seek" : "play", mVideo != null ? mVideo.getTitle() : mPlayable.getTitle(), mPlayable == null ? "" : mPlayable.getLRN());
                mSeeking = false;
            } else {
                // A stop is logged 500 ms later against the segment that was open at that moment,
                // using this event's position. It is skipped if no segment is open by then, for
                // example when end or destroy already logged one. The field is cleared only if it
                // still points at the same segment.
                final LsViewSegment pausedSegment = mCurrViewSegment;
                mHandler.postDelayed(() -> {
                    if (pausedSegment != null && mCurrViewSegment != null) {
                        pausedSegment.setEndTime((int) eventTime.currentPlaybackPositionMs / 1000).setEndEvent(!mSeeking && !mIndeterminateSeek ? "pause" : "seek");

                        if (mPlayable != null && (mPlayable instanceof LsStream || mPlayable.isProgramGuideItem())) {
                            DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            format2.setTimeZone(TimeZone.getTimeZone("utc"));
                            String endTimeStamp = format2.format(new Date());
                            pausedSegment.setEndTimestamp(endTimeStamp + "Z");
                        }

                        if (mContext != null && !mContext.isEmpty()) {
                            if (mContext.contains("lrn:")) {
                                pausedSegment.setContextLrn(mContext);
                            } else {
                                pausedSegment.setContext(mContext);
                            }

                        }

                        LsLagerClient.getInstance().log(pausedSegment, true);
                        if (mCurrViewSegment == pausedSegment) {
                            mCurrViewSegment = null;
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * On an update whose success flag is false, the guide's first item becomes mPlayable, and the
     * title and session metadata follow it. The player keeps its current source.
     */
    @Override
    public void guideUpdated(int status, boolean success) {
        if (!success) {
            LsProgramGuide programGuide = LsAPI.getInstance().getProgramGuide(mPlayable.getProgramGuideLrn());

            if (programGuide != null && !programGuide.getItems().isEmpty()) {

                String lrn = programGuide.getItems().get(0);
                mPlayable = LsAPI.getInstance().getPlayable(lrn);
                mTransportControlGlue.setTitle(mPlayable.getTitle());
                updateMetadata();
            }
        }
    }

    /**
     * Delegates the locked-content check to LsAPI.
     */
    private boolean lockAccess(LsItem item) {
        return LsAPI.getInstance().lockAccess(item);
    }

    /**
     * Returns the first unlocked episode from index mEpisodeNumber + 1 onward, or null when all
     * remaining ones are locked. Callers check that this index is below the list size. Example: at
     * index 1, with indices 2 and 3 locked and 4 unlocked, it returns the episode at index 4.
     */
    private LsEpisode findNextEpisode(LsSeason season) {
        List<String> episodes = season.getEpisodes();
        String episodeLrn = episodes.get(mEpisodeNumber + 1);
        LsEpisode episode = LsAPI.getInstance().getEpisode(episodeLrn);
        for (int i = mEpisodeNumber + 1; i < episodes.size(); i++) {
            if (lockAccess(episode)) {
                episode = LsAPI.getInstance().getEpisode(episodes.get(i));
            } else {
                break;
            }
        }
        if (lockAccess(episode)) {
            return null;
        }

        return episode;
    }

    /**
     * Same forward search as the season version, over the miniseries' episode list.
     */
    private LsEpisode findNextEpisode(LsMiniSeries miniSeries) {
        List<String> episodes = miniSeries.getEpisodes();
        String episodeLrn = episodes.get(mEpisodeNumber + 1);
        LsEpisode episode = LsAPI.getInstance().getEpisode(episodeLrn);
        for (int i = mEpisodeNumber + 1; i < episodes.size(); i++) {
            if (lockAccess(episode)) {
                episode = LsAPI.getInstance().getEpisode(episodes.get(i));
            } else {
                break;
            }
        }
        if (lockAccess(episode)) {
            return null;
        }

        return episode;
    }

    /**
     * Walks backward from mEpisodeNumber - 1 to 0 and returns the first unlocked episode. It
     * returns null at index 0 or when all earlier episodes are locked.
     */
    private LsEpisode findPrevEpisode(LsSeason season) {
        List<String> episodes = season.getEpisodes();
        if (mEpisodeNumber - 1 < 0) {
            return null;
        }
        String episodeLrn = episodes.get(mEpisodeNumber - 1);
        LsEpisode episode = LsAPI.getInstance().getEpisode(episodeLrn);
        for (int i = mEpisodeNumber - 1; i >= 0; i--) {
            if (lockAccess(episode)) {
                episode = LsAPI.getInstance().getEpisode(episodes.get(i));
            } else {
                break;
            }
        }
        if (lockAccess(episode)) {
            return null;
        }

        return episode;
    }

    /**
     * Same backward search as the season version, over the miniseries' episode list.
     */
    private LsEpisode findPrevEpisode(LsMiniSeries miniSeries) {
        List<String> episodes = miniSeries.getEpisodes();
        if (mEpisodeNumber - 1 < 0) {
            return null;
        }
        String episodeLrn = episodes.get(mEpisodeNumber - 1);
        LsEpisode episode = LsAPI.getInstance().getEpisode(episodeLrn);
        for (int i = mEpisodeNumber - 1; i >= 0; i--) {
            if (lockAccess(episode)) {
                episode = LsAPI.getInstance().getEpisode(episodes.get(i));
            } else {
                break;
            }
        }
        if (lockAccess(episode)) {
            return null;
        }

        return episode;
    }


    /**
     * Slides the chat bar in or out over 100 ms by animating its width between 0 and 20% of the
     * screen while the player takes the rest. It scales the video surface by 0.8 or 1.25, and the
     * two cancel out. Opening also wires d-pad focus between the watch-together button and the
     * chat input and focuses the input 350 ms later.
     */
    private void toggleChatBar () {
        if (!mChatBarShowing) {
            if (mChatBar.getParent() == null) {
                mPlayerParent.addView(mChatBar);
            }
            FrameLayout.LayoutParams chatBarLp = ((FrameLayout.LayoutParams) mChatBar.getLayoutParams());
            chatBarLp.gravity = Gravity.END;

            // On a 1920-pixel screen the bar grows to 384 px and the player shrinks to 1536 px.
            ValueAnimator widthAnimation = ValueAnimator.ofInt(0, (int) (SCREEN_WIDTH * 0.2));
            widthAnimation.setInterpolator(new DecelerateInterpolator());
            widthAnimation.addUpdateListener(valueAnimator -> {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mChatBar.getLayoutParams();
                layoutParams.width = animatedValue;
                mChatBar.setLayoutParams(layoutParams);


                ViewGroup.LayoutParams layoutParams2 = mPlayerView.getLayoutParams();
                layoutParams2.width = SCREEN_WIDTH - animatedValue;
                mPlayerView.setLayoutParams(layoutParams2);

            });
            widthAnimation.setDuration(100);
            widthAnimation.start();

            ViewGroup.LayoutParams layoutParams = getSurfaceView().getLayoutParams();
            // Compound assignment truncates to int, so 1920 becomes 1536 here and returns to 1920
            // on close.
            layoutParams.width *= 0.8;
            layoutParams.height *= 0.8;
            getSurfaceView().setLayoutParams(layoutParams);

            // Right from the watch-together button jumps into the chat input.
            mWatchTogetherButton.setOnKeyListener((v, keyCode, event) -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                mChat.requestFocus();
                                return true;
                            }
                        }
                        return false;
                    }
            );

            mChat.setNextFocusLeftId(mWatchTogetherButton.getId());
            mChat.setNextFocusUpId(mWatchTogetherButton.getId());
            mChat.setNextFocusDownId(mChat.getId());
            mChat.setNextFocusRightId(mChat.getId());

            // Left from the input shows the controls and returns to the button. Back only hides
            // the cursor and is consumed.
            mChat.setOnKeyListener((v, keyCode, event) -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                                tickle();
                                suggestedVideoView.setVisibility(View.VISIBLE);
                                mWatchTogetherButton.requestFocus();
                                return true;
                            }
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                mChat.setCursorVisible(false);
                                return true;
                            }
                        }
                        return false;
                    }
            );
            mChatBar.postDelayed(() -> {
                mChat.requestFocus();
            }, 350);

        } else {
            ValueAnimator widthAnimation = ValueAnimator.ofInt((int) (SCREEN_WIDTH * 0.2), 0);
            widthAnimation.setInterpolator(new DecelerateInterpolator());
            widthAnimation.addUpdateListener(valueAnimator -> {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mChatBar.getLayoutParams();
                layoutParams.width = animatedValue;
                mChatBar.setLayoutParams(layoutParams);


                ViewGroup.LayoutParams layoutParams2 = mPlayerView.getLayoutParams();
                layoutParams2.width = SCREEN_WIDTH - animatedValue;
                mPlayerView.setLayoutParams(layoutParams2);

                // The bar leaves the parent on the last frame; opening adds it back when it is
                // detached.
                if (animatedValue == 0) {
                    mPlayerParent.removeView(mChatBar);
                }

            });
            widthAnimation.setDuration(100);
            widthAnimation.start();

            ViewGroup.LayoutParams layoutParams = getSurfaceView().getLayoutParams();
            layoutParams.width *= 1.25;
            layoutParams.height *= 1.25;
            getSurfaceView().setLayoutParams(layoutParams);
        }
        mChatBarShowing = !mChatBarShowing;
    }


    /**
     * Animates only the bottom margin from the start value to the end value over the given
     * duration and sets the other margins to 0. The view must already have margin layout params.
     * The strip uses 0 to 300 to open and 300 to 0 to close.
     */
    public static void animateViewMargins(View view, int startMargin, int endMargin, long duration) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(startMargin, endMargin);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                layoutParams.setMargins(0, 0, 0, value);
                view.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    /**
     * Sends the current position in seconds and the duration to the server, then mirrors the same
     * values in LsAPI's local playhead. A stored duration of zero falls back to the player's, so
     * 754321 ms gives 754.321 s.
     */
    private void createPlayhead() {
        String lrn = mPlayable.getLRN();
        double currTime = ((double) mPlayer.getCurrentPosition()) / 1000;
        double duration = (double) mPlayable.getDuration();
        if (duration == 0) {
            duration = ((double) mPlayer.getDuration()) / 1000;
        }
        LsAPI.getInstance()
                .createPlayhead(
                        lrn,
                        currTime,
                        duration,
                        null);

        LsPlayhead mPlayhead = LsAPI.getInstance().getPlayhead(lrn);
        if (mPlayhead == null) {
            mPlayhead = new LsPlayhead(lrn, currTime, duration);
        } else {
            mPlayhead.setStartTime(currTime);
        }

        LsAPI.getInstance().setPlayhead(mPlayhead);
    }


}
