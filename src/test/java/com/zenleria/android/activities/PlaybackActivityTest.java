/*
 * Drives PlaybackActivity under Robolectric from start to finish. Before each test, signIn logs in
 * and loads content through LsAPI and registers two fake decoders. A test then builds the activity
 * from an intent shaped like the one a card or row sends, and steps the main looper and the wall
 * clock together with await and idle. It waits until the player, the view tree or the content
 * resolver shows the expected state. player() reads the fragment of the latest mController, so
 * play must run first, and close tears that controller down after each test.
 */
package com.zenleria.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.media.tv.TvContract;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.zenleria.android.R;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.fragments.PlaybackVideoFragment;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsFeed;
import com.zenleria.android.network.model.LsFeedItem;
import com.zenleria.android.network.model.LsPlayable;
import com.zenleria.android.network.model.LsPlayhead;
import com.zenleria.android.network.model.LsVideo;
import com.zenleria.android.views.ChatAdapter;
import com.zenleria.standins.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** The player's jobs, run from PlaybackActivity against the stand-in servers and media. */
@RunWith(PlaybackActivityTest.Runner.class)
public class PlaybackActivityTest {

    /** Keeps the stand-ins, which bind fixed ports, outside the sandbox: one set per JVM. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * Excluding the package from instrumentation makes the sandbox loader hand its classes to
         * the parent loader, so their static state outlives each test's sandbox.
         */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("com.zenleria.standins").build();
        }
    }

    /**
     * SEASON holds EPISODE_1 followed by EPISODE_2, as the next-episode test expects. LONG_SEASON
     * and LONG_EPISODE are used where playback must run past two minutes.
     */
    private static final String SEASON = "lrn:12core:media:content:season:119a72d1-74c9-df6a-cc01-1cdd9474031b";
    private static final String EPISODE_1 = "lrn:12core:media:content:episode:4f426dcb-b394-fb36-bb2d-420f0f88080b";
    private static final String EPISODE_2 = "lrn:12core:media:content:episode:58d5563d-ab2c-d31e-e315-128862c33a4f";
    private static final String FEATURE = "lrn:12core:media:content:feature:0fd630f1-f29d-0da9-953f-48f1a09f76b5";
    private static final String AURORA = "lrn:12core:media:content:feature:57ee05cd-e009-02c7-7ebf-f20686734721";
    private static final String STREAM = "lrn:12core:media:content:stream:fe3c9c8f-2b85-5c1f-28aa-ca51b98c67c2";
    private static final String LONG_SEASON = "lrn:12core:media:content:season:fc132d0d-113d-b17d-30cb-c97d0fef7928";
    private static final String LONG_EPISODE = "lrn:12core:media:content:episode:a268aa87-2607-679d-6050-914a9d33a01c";
    /**
     * Base of the URLs the player is expected to load; the stream tests compare against its
     * hls/live.m3u8 entry.
     */
    private static final String MEDIA = "https://media.mediaplatform.example/media/";

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Controller of the activity most recently built by play. Each call replaces it, so only the
     * latest activity is queried by player() and closed in close.
     */
    private ActivityController<PlaybackActivity> mController;

    @Before
    public void signIn() throws Exception {
        StandIns.start();
        // Set before login so every test runs with the same ANDROID_ID.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The placeholder media: H.264 High video and AAC-LC audio (stubs/files/media).
        addDecoder("avc", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080),
                CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel42, 0);
        // The nonzero pcmFrameBytes marks this codec as audio in addDecoder: it gets no color
        // formats and emits that many zero bytes per input frame. The video codec's 0 gives it a
        // color format and no output.
        addDecoder("aac", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2),
                CodecProfileLevel.AACObjectLC, 0, 2048);
        // call blocks until each listener answers, so content is cached before any intent is
        // built, and a failed request fails the test during setup.
        call(l -> LsAPI.getInstance().login("ada@viewers.example", "ada-password-1", l));
        call(l -> LsAPI.getInstance().allContentQueries(l));
    }

    /** Releases the player, so that no playback threads run on into the next test. */
    @After
    public void close() {
        // Skips tests that never called play and tests whose activity leave has already destroyed.
        if (mController != null && !mController.get().isDestroyed()) {
            mController.pause().stop().destroy();
        }
    }

    @Test
    public void episodePlayedToItsEndCountsDownAndOpensTheNextEpisode() {
        PlaybackActivity activity = play(episodeIntent(SEASON, EPISODE_1));
        await(() -> player().isPlaying());
        // One second before the end, so the item ends within a few looper steps.
        player().seekTo(player().getDuration() - 1000);
        // A visible TextView holding a single digit from 0 to 5 is taken as the countdown; find
        // returns the first such view in tree order.
        Predicate<View> countingDown = v -> v instanceof TextView && v.getVisibility() == View.VISIBLE
                && ((TextView) v).getText().toString().matches("[0-5]");
        await(() -> find(activity, countingDown) != null);
        TextView countdown = (TextView) find(activity, countingDown);
        assertEquals(Player.STATE_ENDED, player().getPlaybackState());

        // The countdown advances only as await steps the main looper; when it reaches 0 the
        // activity starts the next item, which is why the text read afterwards is "0".
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EPISODE_2, ((LsPlayable) next.getSerializableExtra("Playable")).getLRN());
        assertTrue(next.getBooleanExtra("Playnext", false));
        assertEquals("0", countdown.getText().toString());
    }

    @Test
    public void mp4PlaysAndItsPositionIsSavedAsAPlayheadOnBack() {
        PlaybackActivity activity = play(featureIntent(FEATURE));
        // Waiting for a nonzero position makes the saved value a real position rather than the
        // start.
        await(() -> player().isPlaying() && player().getCurrentPosition() > 0);
        long position = player().getCurrentPosition();

        leave(activity);
        // The playhead is saved asynchronously, so the test waits until LsAPI holds one that has
        // an id.
        await(() -> LsAPI.getInstance().getPlayhead(FEATURE) != null && LsAPI.getInstance().getPlayhead(FEATURE).getId() != null);
        LsPlayhead playhead = LsAPI.getInstance().getPlayhead(FEATURE);
        // The start time is in seconds and may lie past the sampled position because playback ran
        // on after it was read; e.g. 12345 ms requires at least 12.345.
        assertTrue(playhead.getStartTime() >= position / 1000.0);
        assertEquals(300.0, playhead.getDuration(), 0.01);
        // The result intent carries whole seconds: 12345 ms / 1000 gives 12.
        assertEquals(position / 1000, shadowOf(activity).getResultIntent().getLongExtra(PlaybackActivity.PLAYHEAD, -1));
    }

    @Test
    public void eachItemResumesFromItsOwnPlayheadOnItsNextOpening() {
        // Two playheads are saved in turn, one for each item, at 60 s and at 90 s.
        leaveAt(featureIntent(FEATURE), 60_000);
        leaveAt(episodeIntent(SEASON, EPISODE_1), 90_000);

        PlaybackActivity activity = play(featureIntent(FEATURE));
        await(() -> player().isPlaying());
        // The 90 s upper bound shows the feature did not pick up the episode's playhead.
        assertTrue(player().getCurrentPosition() >= 60_000 && player().getCurrentPosition() < 90_000);
        leave(activity);
        play(episodeIntent(SEASON, EPISODE_1));
        await(() -> player().isPlaying());
        assertTrue(player().getCurrentPosition() >= 90_000);
    }

    @Test
    public void theOnScreenControlsPauseResumeAndStepThePosition() {
        PlaybackActivity activity = play(featureIntent(FEATURE));
        await(() -> player().isPlaying() && player().getCurrentPosition() > 0);
        // click matches a control whose content description equals the label's string.
        click(activity, androidx.leanback.R.string.lb_playback_controls_pause);
        // Half a second lets the pause take effect; after a further second the position must be
        // unchanged.
        idle(500);
        long paused = player().getCurrentPosition();
        idle(1000);
        assertEquals(paused, player().getCurrentPosition());
        click(activity, androidx.leanback.R.string.lb_playback_controls_play);
        await(() -> player().isPlaying());

        // ⏩ and ⏪ step 2.5 s every half second until play/pause stops them
        long from = player().getCurrentPosition();
        click(activity, androidx.leanback.R.string.lb_playback_controls_fast_forward);
        // At 2.5 s per half second, an advance of 5 s takes about two steps.
        await(() -> player().getCurrentPosition() >= from + 5000);
        // After fast-forward the play/pause button may carry either label, so both are accepted.
        click(activity, androidx.leanback.R.string.lb_playback_controls_play, androidx.leanback.R.string.lb_playback_controls_pause);
        await(() -> player().getPlaybackState() == Player.STATE_READY); // the controls step only a ready video
        long forward = player().getCurrentPosition();
        click(activity, androidx.leanback.R.string.lb_playback_controls_rewind);
        // At least one 2.5 s step back from where fast-forward stopped.
        await(() -> player().getCurrentPosition() <= forward - 2500);
        click(activity, androidx.leanback.R.string.lb_playback_controls_play, androidx.leanback.R.string.lb_playback_controls_pause);
        long back = player().getCurrentPosition();
        // Once stepping has stopped, 1.5 s moves the position by less than a single 2.5 s step
        // would.
        idle(1500);
        assertTrue(Math.abs(player().getCurrentPosition() - back) < 2500);
    }

    @Test
    public void aSuggestedVideoPickedInThePlayerPlaysInstead() {
        PlaybackActivity activity = play(featureIntent(FEATURE));
        await(() -> player().isPlaying());
        Player first = player();
        // Matches the suggestion by id and title. The cast assumes every view with that id is a
        // TextView.
        View suggestion = find(activity, v -> v.getId() == R.id.suggested_title && ((TextView) v).getText().toString().equals("Northern Lights 24/7"));
        // The title view has no click listener, so the loop climbs to the nearest ancestor that
        // has one.
        while (!suggestion.hasOnClickListeners()) {
            suggestion = (View) suggestion.getParent();
        }
        suggestion.performClick();
        // Comparing identity shows the activity built a new Player for the suggestion instead of
        // reusing the first one.
        await(() -> player() != first && player().isPlaying() && player().getCurrentPosition() > 0);
        assertEquals(MEDIA + "hls/live.m3u8", player().getCurrentMediaItem().localConfiguration.uri.toString()); // the stream's live playlist
    }

    @Test
    public void anItemSentToTheRunningPlayerPlaysInstead() {
        play(featureIntent(FEATURE));
        await(() -> player().isPlaying());
        Player first = player();
        // Loads the stream first, so getStream returns it for the new intent.
        call(l -> LsAPI.getInstance().queryStream(STREAM, l));
        // PlaybackActivity is singleTop: a start while it is on top arrives as a new intent.
        mController.newIntent(new Intent(mContext, PlaybackActivity.class).putExtra("Playable", LsAPI.getInstance().getStream(STREAM)));
        await(() -> player() != first && player().isPlaying());
        assertEquals(MEDIA + "hls/live.m3u8", player().getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void anEquirectangularVideoPlaysOnTheSphericalSurface() {
        PlaybackActivity activity = play(featureIntent(AURORA));
        // Checked right after setup, before any playback is awaited.
        assertNotNull(find(activity, v -> v instanceof SphericalGLSurfaceView));
        await(() -> player().isPlaying() && player().getCurrentPosition() > 0);
    }

    @Test
    public void feedItemPlays() {
        // A two-item feed is built locally. The first item is played with EpisodeNumber 0, and the
        // second item's title must then appear somewhere in the view tree.
        LsFeed feed = new LsFeed();
        feed.addFeedItem(video("Morning bulletin", MEDIA + "placeholder.mp4"))
                .addFeedItem(video("Evening bulletin", MEDIA + "hls/index.m3u8"));
        Intent intent = new Intent(mContext, PlaybackActivity.class);
        intent.putExtra("Video", feed.getFeedItems().get(0));
        intent.putExtra("Feed", feed);
        intent.putExtra("EpisodeNumber", 0);
        intent.putExtra("from", LsEndpoint.View.MINISERIES);
        PlaybackActivity activity = play(intent);

        await(() -> player().isPlaying() && player().getCurrentPosition() > 0);
        assertNotNull(find(activity, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Evening bulletin")));
    }

    @Test
    public void chatMessageSentFromThePlayerReachesTheChatList() throws Exception {
        call(l -> LsAPI.getInstance().queryStream(STREAM, l));
        Intent intent = new Intent(mContext, PlaybackActivity.class);
        intent.putExtra("from", LsEndpoint.View.LIVETV);
        intent.putExtra("Playable", LsAPI.getInstance().getStream(STREAM));
        PlaybackActivity activity = play(intent);

        String watchTogether = activity.getString(R.string.watch_together);
        await(() -> find(activity, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(watchTogether)) != null);
        ((View) find(activity, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(watchTogether)).getParent()).performClick();
        // The chat list is the RecyclerView whose adapter is a ChatAdapter.
        RecyclerView chatList = (RecyclerView) find(activity, v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ChatAdapter);
        assertNotNull("chat bar open", chatList);
        idle(2000); // the viewer reads the welcome line while the subscription opens
        // Exactly one item at this point: the welcome line, with no messages yet.
        assertEquals(1, chatList.getAdapter().getItemCount());

        // The first shown EditText in the tree is taken as the chat input.
        EditText chat = (EditText) find(activity, v -> v instanceof EditText && v.isShown());
        chat.performClick();
        chat.setText("Hello from the sofa");
        // IME_ACTION_SEND submits the text; the list must then reach 2 items and the field must be
        // cleared.
        chat.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> chatList.getAdapter().getItemCount() == 2);
        assertEquals("", chat.getText().toString());
    }

    @Test
    public void startedEpisodeAppearsAsAWatchNextProgram() {
        PlaybackActivity activity = play(episodeIntent(LONG_SEASON, LONG_EPISODE));
        // Past the two minutes after which an episode counts as started.
        await(() -> player().getCurrentPosition() > 125_000, 500);
        player().pause(); // the viewer pauses, then leaves with Back
        long position = player().getCurrentPosition();
        activity.onBackPressed();
        // The watch-next row is awaited only after the activity has been torn down.
        mController.pause().stop().destroy();

        ShadowContentResolver resolver = shadowOf(mContext.getContentResolver());
        await(() -> watchNext(resolver, LONG_EPISODE) != null);
        ContentValues program = watchNext(resolver, LONG_EPISODE);
        assertEquals(TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE, (int) program.getAsInteger(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE));
        // Both sides are truncated to whole seconds and compared within 1 s; e.g. 125678 ms
        // becomes 125000.
        assertEquals(position / 1000 * 1000, (long) program.getAsLong(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS), 1000);
    }

    /**
     * Scans the inserts recorded by the shadow resolver for a watch-next row whose title equals
     * the episode's title. Returns the first match, or null when none exists. Rows are matched by
     * title alone.
     */
    private ContentValues watchNext(ShadowContentResolver resolver, String lrn) {
        String title = LsAPI.getInstance().getEpisode(lrn).getTitle();
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getUri().equals(TvContract.WatchNextPrograms.CONTENT_URI)
                    && title.equals(insert.getContentValues().getAsString(TvContract.WatchNextPrograms.COLUMN_TITLE))) {
                return insert.getContentValues();
            }
        }
        return null;
    }

    /** The extras a feature's card sends, after the feature is loaded. */
    private Intent featureIntent(String lrn) {
        call(l -> LsAPI.getInstance().queryFeature(lrn, l));
        // getFeature reads what queryFeature cached, so the query must come first.
        return new Intent(mContext, PlaybackActivity.class).putExtra("Playable", LsAPI.getInstance().getFeature(lrn));
    }

    /** The extras LibraryFragment.episodeOnClick sends, after the season is loaded as the rows load it. */
    private Intent episodeIntent(String season, String lrn) {
        call(l -> LsAPI.getInstance().querySeason(season, l));
        // getEpisode returns what querySeason cached; the episode's own number becomes the
        // EpisodeNumber extra.
        LsEpisode episode = LsAPI.getInstance().getEpisode(lrn);
        Intent intent = new Intent(mContext, PlaybackActivity.class);
        intent.putExtra("from", LsEndpoint.View.SERIES);
        intent.putExtra("Playable", episode);
        intent.putExtra("Season", season);
        intent.putExtra("EpisodeNumber", episode.getNumber());
        return intent;
    }

    /**
     * Wraps a feed item that has only its title and link set.
     */
    private static LsVideo video(String title, String link) {
        LsFeedItem item = new LsFeedItem();
        item.setTitle(title);
        item.setLink(link);
        return new LsVideo(item);
    }

    private PlaybackActivity play(Intent intent) {
        // setup carries the activity through create, start, resume and visible, so the fragment
        // and player exist on return.
        mController = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        return mController.get();
    }

    /** The viewer plays the item, moves on to the position and leaves. */
    private void leaveAt(Intent intent, long position) {
        PlaybackActivity activity = play(intent);
        await(() -> player().isPlaying());
        // No wait follows the seek; the playhead saved on leave must still be at or past the
        // target for the resume test to pass.
        player().seekTo(position);
        leave(activity);
    }

    /** Back, as the viewer leaves the player; the playhead is saved as the activity stops. */
    private void leave(PlaybackActivity activity) {
        // Back is pressed before the lifecycle is driven down, as when a viewer exits.
        activity.onBackPressed();
        mController.pause().stop().destroy();
    }

    /** The viewer's click on the on-screen control that one of the labels names. */
    private static void click(PlaybackActivity activity, int... labels) {
        // Takes the first view whose content description equals any of the label strings. If none
        // matches, find returns null and the click throws, failing the test.
        find(activity, v -> v.getContentDescription() != null && Arrays.stream(labels)
                .anyMatch(label -> v.getContentDescription().toString().equals(activity.getString(label)))).performClick();
    }

    private Player player() {
        // Looks the fragment up by tag on every call, so it follows a player the activity has
        // replaced.
        return ((PlaybackVideoFragment) mController.get().getSupportFragmentManager().findFragmentByTag("PlaybackVideoFragment")).getPlayer();
    }

    private static View find(PlaybackActivity activity, Predicate<View> match) {
        // The search starts at the decor view, so it covers the whole window.
        return find(activity.getWindow().getDecorView(), match);
    }

    /**
     * Depth-first pre-order search: a view is tested before its children, and children in index
     * order. A matching ViewGroup is therefore returned before any matching child; null means no
     * match.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Registers one fake codec twice. First in the codec list, so a capability query finds a
     * decoder for the format at the given profile and level. Then as a ShadowMediaCodec with 64
     * KiB input and output buffers and the processing callback below.
     */
    private static void addDecoder(String name, MediaFormat format, int profile, int level, int pcmFrameBytes) {
        CodecProfileLevel profileLevel = new CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        // The same name links the list entry to the shadow decoder.
        String codec = "OMX.standin." + name + ".decoder";
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(codec).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new CodecProfileLevel[] {profileLevel})
                        .setColorFormats(pcmFrameBytes > 0 ? null : new int[] {0x7F420888}).build()).build());
        // Video frames are dropped; each AAC frame becomes 1024 silent PCM samples.
        ShadowMediaCodec.addDecoder(codec, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> {
            if (in.hasRemaining()) { // the end-of-stream buffer carries no sample
                // Consumes the whole input, so the frame counts as processed.
                in.position(in.limit());
                // Writes pcmFrameBytes zero bytes; for video that is 0 bytes, so no output is
                // produced.
                out.put(new byte[pcmFrameBytes]);
            }
        }));
    }

    /** Runs an LsAPI request and waits for its listener. */
    private static void call(Consumer<LsNetworkListener> request) {
        // The one-element array lets the anonymous listener record the outcome; null means no
        // answer yet.
        String[] result = new String[1];
        request.accept(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onResponseError(String message) {
                result[0] = "error " + message;
            }
        });
        // The listener may answer on another thread or through the main looper, both of which
        // await keeps moving.
        await(() -> result[0] != null);
        // Comparing against "ok" puts any error message into the failure report.
        assertEquals("ok", result[0]);
    }

    private static void await(BooleanSupplier condition) {
        // The 20 ms fake step matches the 20 ms real sleep, keeping both clocks roughly in step.
        await(condition, 20);
    }

    /** Runs the main looper, the clock moving fakeStepMillis per 20 ms, until the condition holds (30 s at most). */
    private static void await(BooleanSupplier condition, long fakeStepMillis) {
        // 1500 rounds, each with 20 ms of real sleep, bound the wait to about 30 s of wall time.
        // Over those rounds the fake clock moves 1500 × fakeStepMillis.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fakeStepMillis));
            idle(20);
        }
        // Checks once more, so a timeout fails with an assertion instead of returning silently.
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(long millis) {
        // Alternates 20 ms of fake main-looper time with 20 ms of real sleep so background threads
        // also progress. millis rounds up to a multiple of 20; e.g. 30 gives two rounds.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
