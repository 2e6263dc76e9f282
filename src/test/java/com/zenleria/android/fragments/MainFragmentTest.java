/*
 * Exercises MainActivity's main screens for a signed-in viewer under Robolectric, against the
 * StandIns catalogue and media server. Before each test, signIn installs a fresh guide manager and
 * opens the app through launchSignedIn; the tests then act through a set of helpers. navigate
 * clicks nav-bar entries, card selects a card in a Leanback row, clickItem finds a title anywhere
 * in the view tree and clicks its list item, and headers and titles read what MainFragment's rows
 * currently show. waitFor is the shared clock: it sleeps in real time and advances the main looper
 * by the same wall time, so network callbacks and time-driven guide updates both get to run.
 * LaunchFragmentTest also calls tvHost, navigate and waitFor.
 */
package com.zenleria.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.tv.ITvInputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zenleria.android.R;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.activities.MainActivity;
import com.zenleria.android.activities.PlaybackActivity;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsProgramGuideManager;
import com.zenleria.android.network.model.User;
import com.zenleria.android.views.IconHeaderItem;
import com.zenleria.standins.StandIns;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Home, Live TV, Channels, a channel's content store and My Library's media servers as a signed-in
 * viewer sees them from the launcher, against the stand-in servers' catalogue and media server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class MainFragmentTest {

    /**
     * These channel and episode LRNs are the keys the tests pass to the player result and to
     * LsAPI.getEpisode.
     */
    private static final String NORTHERN_LIGHTS_TV = "lrn:12core:media:content:channel:36f675cc-81e7-4ef5-e8e2-5d940ed90475";
    private static final String EPISODE = "lrn:12core:media:content:episode:4f426dcb-b394-fb36-bb2d-420f0f88080b";

    /**
     * The controller is kept so openChannelFromThePlayer can pause, stop, restart and resume the
     * same activity.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    /** Programmes of 10 s, so that one ends within a test; the manager looks at the guides every 10 s of the wall clock. */
    @BeforeClass
    public static void shortProgrammes() {
        // The property is set before the class's first test and cleared after its last, so it
        // holds for every test here and for no other class in the JVM.
        System.setProperty("standins.programme.seconds", "10");
    }

    @AfterClass
    public static void programmesAsTheyAre() {
        // Other test classes in the same JVM see the programme length again without this override.
        System.clearProperty("standins.programme.seconds");
    }

    @Before
    public void signIn() throws Exception {
        // Robolectric empties the main looper after each test, which drops the refresh task that LsAPI's guide
        // manager posts once, when the app first uses LsAPI; a new manager posts it again, as a new process would.
        ReflectionHelpers.setField(LsAPI.getInstance(), "mProgramGuideManager", new LsProgramGuideManager());
        mController = launchSignedIn();
        mActivity = mController.get();
    }

    /** Opens the app from the launcher with the login that a sign-in caches, and waits for Home's rows. */
    public static ActivityController<MainActivity> launchSignedIn() throws Exception {
        // tvHost runs first, so the servers and TV services exist before the cached user is
        // installed and the activity starts.
        tvHost();
        // The login the app caches after a sign-in; MainActivity restores it
        ZenleriaTVApplication.getInstance().setLoggedInUser(new User("ada@viewers.example", "ada", "ada-password-1"));

        // ACTION_MAIN with CATEGORY_LEANBACK_LAUNCHER is the intent a TV launcher sends; setClass
        // points it straight at MainActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // The checks run in order (fragment, adapter, size) because each of them appears later
        // than the one before it.
        waitFor(() -> {
            MainFragment main = (MainFragment) controller.get().getSupportFragmentManager().findFragmentByTag("MainFragment");
            return main != null && main.getAdapter() != null && main.getAdapter().size() > 0;
        });
        return controller;
    }

    @Test
    public void homeShowsThePlaylistRowsAndTheNavBarSwitchesToLiveTvAndChannels() throws Exception {
        assertEquals(Arrays.asList("Featured", "New Releases", "Short Films", "Featured Videos", "Lifestyle", "Recommended Channels"), headers());
        // titles counts only cards that have been laid out, so the test waits until all four cards
        // of row 1 are present before comparing them.
        waitFor(() -> titles(1).size() == 4);
        assertEquals(Arrays.asList("The Quiet Harbour", "Lighthouse Keepers", "Paper Boats", "Three Winters"), titles(1));

        navigate(mActivity, R.string.live_tv);
        // Waiting for Live TV to appear and for New Releases to disappear ensures the page switch
        // has finished, rather than catching the rows mid-update.
        waitFor(() -> headers().contains("Live TV") && !headers().contains("New Releases"));
        assertEquals("Live TV", headers().get(headers().size() - 1));
        // The index is copied into a local that never changes, so the lambda below can capture it.
        int liveRow = headers().size() - 1;
        waitFor(() -> titles(liveRow).size() == 3);
        assertEquals(Arrays.asList("Harbour Live", "Northern Lights 24/7", "Members Live"), titles(liveRow));

        navigate(mActivity, R.string.channels);
        // With headers() returning null for a row without a header item, the Channels page reads
        // as a single null entry.
        waitFor(() -> !headers().contains("Live TV"));
        // One row without a header; the protected channel is not listed for an ordinary viewer
        assertEquals(Arrays.asList((String) null), headers());
        waitFor(() -> titles(0).size() == 2);
        assertEquals(Arrays.asList("Northern Lights TV", "Harbour Films"), titles(0));

        navigate(mActivity, R.string.home);
        waitFor(() -> headers().contains("New Releases"));
        // After returning Home, all six rows from the first assertion must be present again.
        assertEquals(6, headers().size());

        // Focus that leaves the bar while it is still widening leaves it collapsed.
        NavBarFragment bar = (NavBarFragment) mActivity.getSupportFragmentManager().findFragmentByTag("NavBarFragment");
        bar.expand();
        bar.collapse();
        // idleFor moves the main looper's clock forward 500 ms, running any animation frames
        // scheduled within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(bar.isExpanded());
    }

    @Test
    public void anEpisodeOpensThePlayerAndALockedFeatureShowsTheOverlay() throws Exception {
        // Row 3 is Featured Videos in Home's header order (0 Featured, 1 New Releases, 2 Short
        // Films, 3 Featured Videos).
        card(3, 1, "Lighthouse Keepers S1E1").performClick();  // in Featured Videos
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        Intent player = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(PlaybackActivity.class.getName(), player.getComponent().getClassName());

        assertFalse(main().getOverlayShowing());
        // Row 1 is New Releases, and index 2 is its third card.
        card(1, 2, "Paper Boats").performClick();  // in New Releases, sold as a product
        waitFor(() -> main().getOverlayShowing());
        // The episode's intent was already consumed above, so null here means the locked card
        // started no activity.
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
    }

    @Test
    public void myLibraryDiscoversTheMediaServerAndPlaysAClipFromItsFolders() throws Exception {
        navigate(mActivity, R.string.my_library);
        // The upnp tab exists only after My Library has inflated its layout.
        waitFor(() -> mActivity.findViewById(R.id.upnp_tab) != null);
        mActivity.findViewById(R.id.upnp_tab).performClick();
        // Each clickItem waits for its title, so discovery, the root Browse and the folder listing
        // can each take their own time to answer.
        clickItem("Stand-in Media Server"); // found by the SSDP search, named by its description
        clickItem("Videos"); // the root folder's Browse
        clickItem("clip01");
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        Intent player = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(PlaybackActivity.class.getName(), player.getComponent().getClassName());
        // The Playable extra is an LsFeature; its link must be the media server's base URL plus
        // the clip's folder path and file name.
        assertEquals(StandIns.start().upnp().baseUrl() + "/media/Videos/clip01.mp4", ((LsFeature) player.getSerializableExtra("Playable")).getLink());
    }

    /** Waits for a list item with that title on screen and clicks it. */
    private void clickItem(String title) throws InterruptedException {
        // A one-element array lets the lambda store the view it found, because a lambda cannot
        // assign to a local variable.
        View[] item = new View[1];
        waitFor(() -> (item[0] = titled(mActivity.getWindow().getDecorView(), title)) != null);
        while (!(item[0].getParent() instanceof RecyclerView)) item[0] = (View) item[0].getParent();
        item[0].performClick();
    }

    /**
     * Depth-first search that returns the first title_view which is shown and has exactly this
     * text; views with that id are treated as TextViews.
     */
    private static View titled(View view, String title) {
        if (view.getId() == R.id.title_view && view.isShown() && title.equals(((TextView) view).getText().toString())) return view;
        // The instanceof check is part of the loop condition, so a leaf view ends the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = titled(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    /** The stand-ins and the parts of an Android TV device that the app's screens use. */
    static void tvHost() throws Exception {
        StandIns.start();
        // A fixed ANDROID_ID means every run reports the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The TV input service of an Android TV device, which TvContract.requestChannelBrowsable calls
        ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class,
                (ITvInputManager) Proxy.newProxyInstance(ITvInputManager.class.getClassLoader(), new Class<?>[] {ITvInputManager.class},
                        (proxy, method, args) -> method.getReturnType() == List.class ? new ArrayList<>()
                                : ReflectionHelpers.defaultValueForType(method.getReturnType().getName())));
    }

    @Test
    public void liveTvWhatIsOnNowMovesToTheNextProgrammeWhenOneEnds() throws Exception {
        navigate(mActivity, R.string.live_tv);
        // Here row 0 must hold three cards before the first one is read as what is on now.
        waitFor(() -> headers().size() == 2 && titles(0).size() == 3);
        List<String> harbourLive = Arrays.asList("Quayside Morning", "Tide Tables");
        String onNow = titles(0).get(0);
        // onNow is passed as the failure message, so a failed assertion shows the unexpected
        // title.
        assertTrue(onNow, harbourLive.contains(onNow));

        // With 10 s programmes and a guide check every 10 s, the first card should change within
        // about 20 s, inside waitFor's 30 s limit.
        waitFor(() -> !titles(0).isEmpty() && !titles(0).get(0).equals(onNow));
        assertTrue(harbourLive.contains(titles(0).get(0)));
    }

    @Test
    public void aStoreItemOpensThePurchaseDialogWithItsPriceAndStaysLockedWhileUnpaid() throws Exception {
        openChannelFromThePlayer();
        mActivity.findViewById(R.id.content_store_tab).performClick();
        RecyclerView store = mActivity.findViewById(R.id.content_recycler_view);
        // The store item gets its click listener only once its data is bound, so the test waits
        // for both one child and a listener.
        waitFor(() -> store.getChildCount() == 1 && store.getChildAt(0).hasOnClickListeners());
        store.getChildAt(0).performClick();

        waitFor(() -> payment() != null && payment().getView() != null);
        // The dialog shows the item's price as the text "0.1".
        assertEquals("0.1", ((TextView) payment().getView().findViewById(R.id.price_tv)).getText().toString());
        payment().getView().findViewById(R.id.buy_button).performClick();
        ImageView qrCode = payment().getView().findViewById(R.id.qr_code);
        // The QR code drawable appears only after Buy, once the payment answer has arrived.
        waitFor(() -> qrCode.getDrawable() != null);

        // The billing stand-in takes no payment: Refresh finds no purchase and the dialog stays.
        payment().getView().findViewById(R.id.refresh_btn).performClick();
        // A one-element array lets the anonymous listener set a flag the lambda below can read.
        boolean[] refreshed = {false};
        // The test sends its own transactions request and waits for that request's success, so at
        // least one transactions answer has come back before the dialog and the purchases are
        // checked.
        LsAPI.getInstance().getCustomerTransactions(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                refreshed[0] = true;
            }

            @Override
            public void onResponseError(String message) {
            }
        });
        waitFor(() -> refreshed[0]);
        assertTrue(payment().isAdded());
        assertTrue(ZenleriaTVApplication.getInstance().getLoggedInUser().getPurchases().isEmpty());
    }

    @Test
    public void aSeriesFromAChannelsTvShowsTabOpensItsSeasonWhereAnEpisodePlays() throws Exception {
        openChannelFromThePlayer();
        mActivity.findViewById(R.id.tv_tab).performClick();
        clickItem("Lighthouse Keepers");
        clickItem("Lighthouse Keepers season 1");
        clickItem("Lighthouse Keepers S1E1");
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        Intent player = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        // Robolectric does not launch the started activity, so the test builds PlaybackActivity
        // from the captured intent itself.
        ActivityController<PlaybackActivity> playback = Robolectric.buildActivity(PlaybackActivity.class, player).setup();
        PlaybackVideoFragment video = (PlaybackVideoFragment) playback.get().getSupportFragmentManager().findFragmentByTag("PlaybackVideoFragment");
        // The player and its current media item are created after setup, so both are waited for.
        waitFor(() -> video.getPlayer() != null && video.getPlayer().getCurrentMediaItem() != null);
        // The URI the player loaded must equal the link LsAPI holds for that episode.
        assertEquals(LsAPI.getInstance().getEpisode(EPISODE).getLink(), video.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        // The playback activity is taken through pause, stop and destroy, so its player is
        // released before the next test.
        playback.pause().stop().destroy();
    }

    @Test
    public void aChannelsRowsOpenFromTheChannelsGridBeforeItsLogoDrawableHasLoaded() throws Exception {
        openChannelFromThePlayer();
        // Going back from the channel page rebuilds the channels grid in MainFragment.
        mActivity.onBackPressed(); // from the channel's page to the channels grid
        // Waits for the grid's adapter, at least one row and laid-out cards in row 0 before
        // selecting a card.
        waitFor(() -> main() != null && main().getAdapter() != null && main().getAdapter().size() > 0 && !titles(0).isEmpty());
        card(0, 0, "Northern Lights TV").performClick();
        // mChannelLogo is a private field of MainFragment, so it is read by reflection.
        ImageSwitcher logo = ReflectionHelpers.getField(main(), "mChannelLogo");
        waitFor(() -> logo.isShown() && ((ImageView) logo.getCurrentView()).getDrawable() != null);
    }

    @Test
    public void aTileWhoseLookupAnswersBeforeItsRowIsAttachedGetsItsTitle() throws Exception {
        // The adapter gets one episode LRN and listeners that do nothing; only the title lookup is
        // under test.
        ChannelDetailAdapter adapter = new ChannelDetailAdapter(Arrays.asList(EPISODE), mActivity, (lrn, hasFocus) -> { }, (lrn, intent, pair) -> { }, true);
        // The FrameLayout serves only as a parent for inflating the row view.
        ChannelDetailAdapter.LibrarySelectionViewHolder row = adapter.onCreateViewHolder(new FrameLayout(mActivity), 0);
        adapter.onBindViewHolder(row, 0); // never attached to a window
        TextView title = row.itemView.findViewById(R.id.title_view);
        // The title fills in later, when the LRN lookup answers, even though the row never gets a
        // window.
        waitFor(() -> "Lighthouse Keepers S1E1".equals(title.getText().toString()));
    }

    /** The viewer opens a feature and chooses its channel in the player, which returns to MainActivity and opens the channel's page. */
    private void openChannelFromThePlayer() throws InterruptedException {
        // Row 0, card 0 is The Quiet Harbour in Featured.
        card(0, 0, "The Quiet Harbour").performClick();
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        Intent player = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        // The activity is paused and stopped as if the player covered it; the result is delivered
        // while it is stopped, and then it restarts and resumes, matching the order of a real
        // return from the player.
        mController.pause().stop();
        shadowOf(mActivity).receiveResult(player, Activity.RESULT_OK, new Intent().putExtra("player_channel_lrn", NORTHERN_LIGHTS_TV));
        mController.restart().resume();
        // The channel page's tabs show that the channel LRN from the result was acted on.
        waitFor(() -> mActivity.findViewById(R.id.content_store_tab) != null);
    }

    private DialogFragment payment() {
        // Returns null while no dialog with this tag is added, so callers check for null before
        // using it.
        return (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("PaymentDialog");
    }

    private MainFragment main() {
        return (MainFragment) mActivity.getSupportFragmentManager().findFragmentByTag("MainFragment");
    }

    private List<String> headers() {
        List<String> headers = new ArrayList<>();
        ObjectAdapter rows = main().getAdapter();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            // A row without a header item is recorded as null, as on the Channels page.
            headers.add(row.getHeaderItem() == null ? null : row.getHeaderItem().getName());
        }
        return headers;
    }

    /** The titles on the cards of a row, in order. */
    private List<String> titles(int row) {
        List<String> titles = new ArrayList<>();
        // The holder is null for a row that is not bound, and a card view is null while it is not
        // laid out; in both cases the list is shorter rather than failing.
        ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) main().getRowsSupportFragment().findRowViewHolderByPosition(row);
        if (holder != null) {
            for (int i = 0; i < holder.getBridgeAdapter().getItemCount(); i++) {
                View card = holder.getGridView().getLayoutManager().findViewByPosition(i);
                if (card != null) {
                    // The card's first child is its ImageCardView; String.valueOf turns its
                    // CharSequence title into a String, giving "null" when no title is set.
                    titles.add(String.valueOf(((ImageCardView) ((ViewGroup) card).getChildAt(0)).getTitleText()));
                }
            }
        }
        return titles;
    }

    /** The viewer moves to a card, which must show the title. */
    private View card(int row, int index, String title) throws InterruptedException {
        // Selecting the row together with a SelectItemViewHolderTask scrolls both the row and the
        // card into view, so the card becomes laid out.
        main().getRowsSupportFragment().setSelectedPosition(row, false, new ListRowPresenter.SelectItemViewHolderTask(index));
        waitFor(() -> titles(row).size() > index);
        assertEquals(title, titles(row).get(index));
        ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) main().getRowsSupportFragment().findRowViewHolderByPosition(row);
        // Returns the card's view as laid out in the row's grid, so the caller can click it.
        return holder.getGridView().getLayoutManager().findViewByPosition(index);
    }

    /** The viewer moves to the nav bar, which expands, and clicks one of its entries. */
    public static void navigate(MainActivity activity, int label) throws InterruptedException {
        // Expanding the bar and then idling 500 ms lets the widening finish, so its entries are
        // shown before one is looked up.
        activity.expandNavBar();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup nav = activity.findViewById(R.id.navbar_fragment_container);
        IconHeaderItem entry = null;
        // Scans the bar's children for an IconHeaderItem whose label matches the string resource;
        // if several match, the last one is kept.
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (nav.getChildAt(i) instanceof IconHeaderItem && activity.getString(label).equals(((IconHeaderItem) nav.getChildAt(i)).getLabel())) {
                entry = (IconHeaderItem) nav.getChildAt(i);
            }
        }
        assertNotNull(entry);
        assertTrue(entry.isShown());
        // The viewer's focus is on the entry when it is clicked, which keeps the bar expanded.
        entry.requestFocus();
        entry.performClick();
    }

    /** Runs the main looper in step with the wall clock, which the app's guide times follow, while the stand-ins answer on the network threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Both clocks are read at the start: the wall clock drives the timeout, and the main
        // looper's simulated uptime is what idleFor advances.
        long start = new Date().getTime(), uptime = SystemClock.uptimeMillis();
        while (!condition.getAsBoolean()) {
            // The condition must become true within 30000 ms of wall time, or the test fails with
            // "timed out".
            assertTrue("timed out", new Date().getTime() - start < 30000);
            // The 20 ms sleep gives the network threads real time to answer.
            Thread.sleep(20);
            // Advances the looper by the wall time elapsed minus the uptime already elapsed: after
            // 1000 ms of wall time with uptime 600 ms ahead of the start, it idles 400 ms; max(0,
            // …) stops it going negative when other idleFor calls have pushed uptime ahead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, new Date().getTime() - start - (SystemClock.uptimeMillis() - uptime))));
        }
    }
}
