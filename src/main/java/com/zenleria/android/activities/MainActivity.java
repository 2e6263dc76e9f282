/*
 * Runs the TV interface as one activity that hosts every screen as a fragment found by tag. On
 * create it either restores a cached login and adds MainFragment plus NavBarFragment, or shows
 * LaunchFragment. Deep-link URIs from onNewIntent become an lrn that LsAPI resolves. The result
 * either opens inside MainFragment or starts PlaybackActivity, whose result returns through
 * onActivityResult to update playheads and row selection. The show* methods forward a request to
 * the first tagged fragment present, in a fixed order per method. Session exit data is logged from
 * onTrimMemory, gated by the session manager's needsRefresh flag, which onResume clears after
 * starting a new session.
 */
package com.zenleria.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.data.LsSession;
import com.zenleria.android.fragments.AccountFragment;
import com.zenleria.android.fragments.CategoryDetailFragment;
import com.zenleria.android.fragments.CategoryListingFragment;
import com.zenleria.android.fragments.ChannelDetailFragment;
import com.zenleria.android.fragments.ContentDetailFragment;
import com.zenleria.android.fragments.LaunchFragment;
import com.zenleria.android.fragments.LibraryFragment;
import com.zenleria.android.fragments.LibrarySelectionFragment;
import com.zenleria.android.fragments.MainFragment;
import com.zenleria.android.fragments.NavBarFragment;
import com.zenleria.android.fragments.OnboardingChannelsFragment;
import com.zenleria.android.fragments.RssDetailFragment;
import com.zenleria.android.fragments.UPnPDetailFragment;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsPlayable;
import com.zenleria.android.network.model.LsPlayhead;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.android.network.model.LsSeries;
import com.zenleria.android.network.model.LsStream;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;

/**
 * Loads {@link MainFragment}.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Read by the detail fragments; onBackPressed only checks whether it is non-empty, to choose
     * between the fragment's popLast and returning to the library. Nothing in this class pushes
     * onto it.
     */
    public Stack<Fragment> stack = new Stack<>();
    /**
     * Bound to the main looper so channelClick can post Toasts and fragment changes from a network
     * callback that may run on another thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to true when playback returns a channel lrn; this class never sets it back to false.
     */
    public boolean fromPlayerBack = false;

    // for If we need to set margins based on height of screen
    private int SCREEN_WIDTH, SCREEN_HEIGHT;

    /**
     * The loading container is shown at start, shown again before deep-link playback, and hidden
     * when that playback returns. The launch background is only ever hidden, in onActivityResult.
     */
    private FrameLayout mLoadingContainer,mLaunchBackground;
    /**
     * Plays a looping raw-resource clip while login is restored; hidden on every path that shows
     * the launch flow.
     */
    private VideoView mLoadingVideo;
    private FrameLayout mSplashContainer;
    private LinearLayout mSplashText;
    /**
     * Holds main_fragment_container after a successful login, or launch_container otherwise.
     * addHomeFragment and addLaunchFragment add into whichever id it holds, so it must be assigned
     * before either runs.
     */
    private FrameLayout mFragmentContainer;
    /**
     * Assigned only on the login-success path, just before addHomeFragment, which uses its id for
     * the nav bar.
     */
    private LinearLayout mNavbarContainer;

    /**
     * Builds the layout, then hands control to loadAsNormal. That method picks the home or launch
     * path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If another activity is already the task's root, this instance finishes before
        // setContentView. It then has no views, fragments or fields assigned.
        if (!isTaskRoot()) { // Avoid duplicate instance of App
            finish();
            return;
        }

        // init screen height dimens
        DisplayMetrics dm = new DisplayMetrics();
        // Raw pixel size of the default display. Only the height is used, to place the loading
        // message a quarter of the way down.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_HEIGHT = dm.heightPixels;
        SCREEN_WIDTH = dm.widthPixels;

        // Must run before loadAsNormal, because every findViewById there depends on this layout.
        setContentView(R.layout.activity_main);

        loadAsNormal();
    }

    /**
     * Loads Activity and Fragment regardless of state.
     */
    private void loadAsNormal(){
        // The loading overlay is made visible first. The login-failure and no-login branches hide
        // it again; the success branch leaves it showing.
        mLoadingContainer = findViewById(R.id.loading_container);
        mLaunchBackground = findViewById(R.id.launch_background);
        mLoadingContainer.setVisibility(View.VISIBLE);

        mLoadingVideo = findViewById(R.id.loading_video);
        // raw loading video resource
        String uriPath = "android.resource://" + getPackageName() + "/2131820550";
        // Builds an android.resource URI from the package name and a numeric raw resource id,
        // which VideoView can play directly.
        Uri uri = Uri.parse(uriPath);
        mLoadingVideo.setVideoURI(uri);
        // Looping is switched on once the player is prepared, so the clip repeats until the view
        // is hidden.
        mLoadingVideo.setOnPreparedListener(mp -> {
            mp.setLooping(true);
        });

        // Set typeface
        TextView loadingMessage = findViewById(R.id.loading_message);
        // The message stays hidden here, but its margin and typeface are still set below.
        loadingMessage.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loadingMessage.getLayoutParams();
        // Quarter of the screen height, for example 1080 px tall gives a 270 px top margin.
        lp.topMargin = SCREEN_HEIGHT/4;
        loadingMessage.setLayoutParams(lp);

        // The font asset path comes from a string resource and is loaded from the app's assets.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_bold));
        loadingMessage.setTypeface(myTypeface);

        // restoreLogin is asynchronous and reports through the listener. Both callbacks hop to the
        // UI thread with runOnUiThread before touching views.
        if (ZenleriaTVApplication.getInstance().hasCachedLogin())  {
            ZenleriaTVApplication.getInstance().restoreLogin(new LsNetworkListener() {
                @Override
                public void onResponseSuccess() { // logged in
                    runOnUiThread(() -> {
                        setStagingLabel();

                        // Only the launch container is hidden on success. The home fragment and
                        // nav bar go into their own containers, and the two fields are set just
                        // before addHomeFragment reads them.
                        findViewById(R.id.launch_container).setVisibility(View.GONE);
                        mFragmentContainer = findViewById(R.id.main_fragment_container);
                        mNavbarContainer = findViewById(R.id.navbar_fragment_container);

                        addHomeFragment();
                    });
                }

                @Override
                public void onResponseError(String error) {
                    // A failed restore falls back to the same launch flow as having no cached
                    // login.
                    runOnUiThread(() -> {
                        mLoadingVideo.setVisibility(View.GONE);
                        findViewById(R.id.loading_container).setVisibility(View.GONE);

                        mFragmentContainer = findViewById(R.id.launch_container);
                        // bringToFront reorders the launch container to draw above its siblings,
                        // so the launch fragment is not covered by the other containers.
                        mFragmentContainer.bringToFront();

                        addLaunchFragment();
                    });
                }
            });
        } else {

            // show staging
            setStagingLabel();

            // No cached login: the loading video and container are hidden at once and the launch
            // fragment is added without any network wait.
            mLoadingVideo.setVisibility(View.GONE);
            findViewById(R.id.loading_container).setVisibility(View.GONE);

            mFragmentContainer = findViewById(R.id.launch_container);
            mFragmentContainer.bringToFront();

            addLaunchFragment();
        }
    }

    /**
     * Safe to call from any thread because the body is posted with runOnUiThread. The label is
     * visible only while the application reports staging mode.
     */
    public void setStagingLabel() {
        runOnUiThread(() -> {
            TextView stagingLabel = findViewById(R.id.staging_label);
            if (ZenleriaTVApplication.getInstance().getUseStaging()) {
                stagingLabel.setVisibility(View.VISIBLE);
            } else {
                stagingLabel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * needsRefresh is set by logSession once a session has been logged. On the next resume the
     * session is reset and the flag cleared, so a new session starts. When still logged in, the
     * new session's entry view is HOME.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ZenleriaTVApplication.getInstance().getSessionManager().needsRefresh()) {
            ZenleriaTVApplication.getInstance().getSessionManager().resetSession();
            ZenleriaTVApplication.getInstance().getSessionManager().setNeedsRefresh(false);

            // reset to default intent if logged in
            if (ZenleriaTVApplication.getInstance().hasCachedLogin()) {
                ZenleriaTVApplication.getInstance().getSessionManager().setEntryView(LsEndpoint.View.HOME);

            }
        }
    }

    /**
     * Only defers to the framework.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A deep link delivered to the already running activity arrives here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri uri = intent.getData();
        // The data is read first and then cleared on the intent, so later handling of the same
        // intent no longer sees the URI. handleDeepLink itself returns false on a null URI.
        intent.setData(null); // reset
        handleDeepLink(uri);
    }

    /**
     * Queries one channel by lrn and opens it only if it has content. Errors are ignored, so a
     * failed query shows nothing.
     */
    public void channelClick(String lrn) {
        // Builds a filter holding a single lrn, for example lrn abc gives { lrn_in: ["abc"] }.
        String query = "{ lrn_in: [\"" + lrn + "\"] }";
        LsAPI.getInstance().queryChannelsList(query, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {

                // Reads the channel back from LsAPI after the query. An empty content list gives a
                // Toast, otherwise showChannelDetails. Either way the work is posted to the
                // main-thread handler.
                if (LsAPI.getInstance().getChannel(lrn).getAllContent().isEmpty()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, R.string.empty_channel, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showChannelDetails(lrn);
                        }
                    });
                }
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    /**
     * Turns a URI path into an lrn, asks LsAPI to resolve its type, then routes on the UI thread.
     * Returning true only means the lookup was started, not that anything opened.
     */
    public boolean handleDeepLink(Uri uri) {

        // A null URI, such as from an intent with no data, is rejected before any work.
        if (uri == null) {
            return false;
        }

        // get lrn
        String lrn;
        List<String> deepLinkPathSegments = uri.getPathSegments();

        // Exactly two segments whose first contains episode, feature or stream, for example
        // /episode/X, use the second segment X as the lrn as-is. Because contains is used, a first
        // segment like episodes matches too.
        if (deepLinkPathSegments.size() == 2 && (deepLinkPathSegments.get(0).contains("episode") || deepLinkPathSegments.get(0).contains("feature") || deepLinkPathSegments.get(0).contains("stream"))) {
            // playable
            lrn = deepLinkPathSegments.get(1);
        } else {
            // build lrn
            StringBuilder sb = new StringBuilder();
            // Any other path is joined with colons after a fixed prefix, for example /series/abc
            // gives lrn:12core:media:series:abc.
            sb.append("lrn:12core:media:");
            int counter = 0;
            for (String segment : deepLinkPathSegments) {
                sb.append(segment);
                // The colon is added after every segment except the last, so no trailing separator
                // appears.
                if (counter < deepLinkPathSegments.size() - 1) {
                    sb.append(":");
                }

                ++counter;
            }
            lrn = sb.toString();
        }

        // A path with no segments yields only the prefix, which is rejected here along with an
        // empty lrn.
        if (lrn == null || lrn.isEmpty() || lrn.equals("lrn:12core:media:")) {
            return false;
        }

        // Effectively final copy so the anonymous listener can capture it.
        String finalLrn = lrn;
        LsAPI.getInstance().checkTypeAndQuery(lrn, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {

                // handle as playable if playable
                // else as collection
                LsItem item = LsAPI.getInstance().getItem(finalLrn);

                // Playables go to the playback handler; every other item, whatever getItem
                // returned, goes to the collection handler. Both are posted to the UI thread
                // because the callback thread is not assumed.
                if (item instanceof LsPlayable) {
                    runOnUiThread(() -> handlePlayableDeepLink((LsPlayable) item));
                } else {
                    runOnUiThread(() -> handleCollectionDeepLink(item));
                }
            }

            @Override
            public void onResponseError(String error) {

            }
        });

        return true;
    }

    /**
     * When both LsAPI checks on the item pass, it is shown inside MainFragment with the locked
     * overlay and its context rows. Otherwise PlaybackActivity is started. Returns true only when
     * playback was started; the overlay path, and the case where MainFragment is absent, return
     * false.
     */
    private boolean handlePlayableDeepLink(LsPlayable item) {

        // Uses the tag that addHomeFragment assigns. This is null while the launch flow is
        // showing, in which case the first branch does nothing.
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");

        if (LsAPI.getInstance().lockAccess(item) && LsAPI.getInstance().checkACLLevel(item.getACL())) {

            // display in main fragment
            if (mainFragment != null) {

                // set title
                mainFragment.updateTitle(item.getTitle());

                    // Overlay setup is queued on the fragment's view with a 10 ms delay rather
                    // than run inline, after the title update above.
                    mainFragment.getView().postDelayed(() -> {
                        String headerText = null, bodyText = null, backgroundUrl = null;
                        // Metadata is fetched only for a non-empty metadata LRN. Otherwise header,
                        // body and background all reach the overlay as null.
                        if (item.getMetadataLRN() != null && !item.getMetadataLRN().isEmpty()) {
                            LsItem.Metadata metadata = LsAPI.getInstance().getMetadata(item.getMetadataLRN());
                            headerText = metadata.getHeaderText();
                            bodyText = metadata.getBodyText();
                            backgroundUrl = metadata.getBackground();
                        }

                        // show overlay
                        mainFragment.showLockedOverlay(headerText, bodyText, backgroundUrl, false, LsEndpoint.View.DEEP_LINK, () -> {
                            // log click
                            LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.DEEP_LINK, LsEndpoint.View.OVERLAY), true);
                            // Runs when the overlay's action fires: logs a DEEP_LINK to OVERLAY
                            // navigation, then counts a page view in the session.
                            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
                        });
                    }, 10);

                    // load series on delay
                    if (item instanceof LsEpisode) {
                        // Season episodes load their series' rows, miniseries episodes load their
                        // miniseries' rows, and an episode of neither kind loads no rows.
                        LsEpisode episode = (LsEpisode) item;

                        // load series
                        if (episode.isSeasonEpisode()) {
                            mainFragment.getView().postDelayed(() -> {
                                // Two lookups: episode to season lrn to season, then season to
                                // series lrn to series.
                                String seasonLrn = episode.getAssociatedSeason();
                                LsSeason season = LsAPI.getInstance().getSeason(seasonLrn);
                                mainFragment.loadRows(LsAPI.getInstance().getSeries(season.getAssociatedSeries()));

                                // set back stack with current item
                                mainFragment.createContextStack(episode);
                            }, 10);
                        } else if (episode.isMiniseriesEpisode()) {
                            mainFragment.getView().postDelayed(() -> {
                                String miniseriesLrn = episode.getAssociatedMiniserie();
                                mainFragment.loadRows(LsAPI.getInstance().getMiniseries(miniseriesLrn));

                                // set back stack with current item
                                mainFragment.createContextStack(episode);
                            }, 10);
                        }
                    } else if (item instanceof LsFeature || item instanceof LsStream) {
                        // Features and streams have no parent collection, so the default rows load
                        // and the item alone becomes the context stack.
                        mainFragment.getView().postDelayed(() -> {
                            mainFragment.loadRows();
                            // set back stack with current item
                            mainFragment.createContextStack(item);
                        }, 10);
                    }
            }
        } else {

            // Looked up here if still null, since this path can start playback without
            // loadAsNormal having assigned it.
            if (mLoadingContainer == null) {
                mLoadingContainer = findViewById(R.id.loading_container);
            }

            // Visibility and full opacity are both restored so the overlay covers the screen while
            // PlaybackActivity starts.
            mLoadingContainer.setVisibility(View.VISIBLE);
            mLoadingContainer.setAlpha(1);

            // play item
            Intent intent = new Intent(MainActivity.this, PlaybackActivity.class);
            // PlaybackActivity receives the source view and the playable item. Episodes also get
            // their parent lrn under Season or Miniseries, plus EpisodeNumber.
            intent.putExtra("from", LsEndpoint.View.DEEP_LINK);
            intent.putExtra("Playable", item);

            // get series/season number
            if (item instanceof LsEpisode) {
                LsEpisode episode = (LsEpisode) item;
                if (episode.isSeasonEpisode()) {
                    intent.putExtra("Season", episode.getAssociatedSeason());
                    intent.putExtra("EpisodeNumber", episode.getNumber());
                } else if (episode.isMiniseriesEpisode()) {
                    intent.putExtra("Miniseries", episode.getAssociatedMiniserie());
                    intent.putExtra("EpisodeNumber", episode.getNumber());
                }

                // The overlay is hidden only for episodes; features and streams leave it as it is.
                if (mainFragment != null) {
                    mainFragment.hideOverlay();
                }
            }
            // The deep-link request code tells onActivityResult to hide the loading and launch
            // views when playback ends.
            startActivityForResult(intent, PlaybackActivity.REQUEST_CODE_DEEP_LINK);

            return true;
        }

        return false;

    }

    /**
     * Picks the first episode not yet watched in a series, miniseries or season and hands it to
     * handlePlayableDeepLink. An episode counts as unwatched if it has no playhead or its start
     * time is below 95 percent of its duration. Does nothing without MainFragment, for other item
     * types, or when every episode is watched.
     */
    private void handleCollectionDeepLink(LsItem item) {
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");

        // set main view
        if (mainFragment != null) {

            // get first unfinished playable
            if (item instanceof LsSeries) {
                // Seasons are walked in list order and episodes in each season's order. return,
                // not break, ends both loops at the first match.
                for (String seasonLrn : ((LsSeries) item).getSeasons()) {
                    for (String episodeLrn : LsAPI.getInstance().getSeason(seasonLrn).getEpisodes()) {

                        // For example, duration 1000 and start 960 is not below 950, so the
                        // episode is skipped; start 900 would be chosen.
                        LsPlayhead playhead = LsAPI.getInstance().getPlayhead(episodeLrn);
                        if (playhead == null || (playhead.getStartTime() < (playhead.getDuration() * 0.95))) {
                            handlePlayableDeepLink((LsEpisode) LsAPI.getInstance().getPlayable(episodeLrn));
                            return;
                        }
                    }
                }
            } else if (item instanceof LsMiniSeries) {

                // Same 95 percent rule over one flat episode list; break ends the only loop.
                for (String episodeLrn :  ((LsMiniSeries) item).getEpisodes()) {

                    LsPlayhead playhead = LsAPI.getInstance().getPlayhead(episodeLrn);
                    if (playhead == null || (playhead.getStartTime() < (playhead.getDuration() * 0.95))) {
                        handlePlayableDeepLink((LsEpisode) LsAPI.getInstance().getPlayable(episodeLrn));
                        break;
                    }
                }
            } else if (item instanceof LsSeason) {

                // Same rule applied to a single season's episodes.
                for (String episodeLrn : ((LsSeason) item).getEpisodes()) {

                    LsPlayhead playhead = LsAPI.getInstance().getPlayhead(episodeLrn);
                    if (playhead == null || (playhead.getStartTime() < (playhead.getDuration() * 0.95))) {
                        handlePlayableDeepLink((LsEpisode) LsAPI.getInstance().getPlayable(episodeLrn));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Handles every activity result, including ones that come back without data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After deep-link playback the launch background, loading container and video are hidden.
        // The launch background is only hidden, never made visible again, in this class.
        if (requestCode == PlaybackActivity.REQUEST_CODE_DEEP_LINK) {
            mLaunchBackground.setVisibility(View.GONE);
            mLoadingContainer.setVisibility(View.GONE);
            mLoadingVideo.setVisibility(View.GONE);
        }

        // Without result data only the visibility change above applies.
        if (data == null) {
            return;
        }

        // A channel lrn from the player marks the return with fromPlayerBack and opens that
        // channel. Playhead and selection updates are skipped.
        if (data.hasExtra("player_channel_lrn")) {
           fromPlayerBack = true;

           channelClick(data.getStringExtra("player_channel_lrn"));
            return;
        }

        // update bitmap and arguments for playhead
        int selectedEpisodeNumber = data.getIntExtra("EpisodeNumber", -1);
        // Playable and Feed come back as Serializable extras. EpisodeNumber defaults to -1,
        // meaning no episode to reselect.
        LsItem item = (LsItem) data.getSerializableExtra("Playable");
        LsItem feed = (LsItem) data.getSerializableExtra("Feed");
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
        if (mainFragment != null) {

            // if we've watched the episode update its playhead and refresh the row
            if (item instanceof LsEpisode || item instanceof LsFeature) {
                // The returned position defaults to 0. An existing playhead only gets its start
                // time changed; a new one takes its duration from the played item. Either way it
                // is stored back through setPlayhead.
                long startTime = data.getLongExtra("Playhead", 0);
                String lrn = item.getLRN();
                LsPlayhead playhead = LsAPI.getInstance().getPlayhead(lrn);
                if (playhead == null) {
                    playhead = new LsPlayhead(lrn, startTime, ((LsPlayable) item).getDuration());
                } else {
                    // else simply update start
                    playhead.setStartTime(startTime);
                }

                LsAPI.getInstance().setPlayhead(playhead);

                // Assumes the selected row in the rows fragment is a ListRow backed by an
                // ArrayObjectAdapter.
                ListRow listRow = (ListRow) mainFragment.getRowsSupportFragment().getAdapter().get(mainFragment.getSelectedPosition());
                ArrayObjectAdapter objectAdapter = (ArrayObjectAdapter) listRow.getAdapter();

                // Each position is notified as changed, from 0 up to and including the first
                // String entry equal to the item's lrn. For example, a match at index 2 refreshes
                // 0, 1 and 2; with no match every position is refreshed.
                for (int i = 0; i < objectAdapter.size(); ++i) {
                    objectAdapter.notifyItemRangeChanged(i, 1);

                    // TODO: make sure references are correct
                    if (objectAdapter.get(i) instanceof String && objectAdapter.get(i).equals(item.getLRN())) {
                        break;
                    }
                }
            }

            // basically retract to last recent context
            // may have come back from a playback, reset settings
            mainFragment.setArguments(data.getExtras());

            // The item is reselected only when an episode number came back and the result is not
            // from deep-link playback. Without a feed the number is treated as 1-based, so
            // EpisodeNumber 3 selects index 2; with a feed it is used as the index directly.
            if (selectedEpisodeNumber > -1) {
                if (mainFragment.getRowsSupportFragment() != null && requestCode != PlaybackActivity.REQUEST_CODE_DEEP_LINK) {
                    mainFragment.getRowsSupportFragment().setSelectedPosition(
                            mainFragment.getSelectedPosition(),
                            true,
                            // subtract one since it's the zero state
                            new ListRowPresenter.SelectItemViewHolderTask(feed == null ? selectedEpisodeNumber - 1 : selectedEpisodeNumber));
                }
            }
        }
    }

    /**
     * Wraps the base context so ViewPump can intercept View inflation.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapping has to happen here, before any layout is inflated, so every view created by
        // this activity passes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Back goes to the first matching fragment in this order: RSS detail, UPnP detail, onboarding
     * channels, channel detail, nav bar. The framework default runs only when none is present.
     * With the nav bar showing, back expands it and never reaches the framework.
     */
    @Override
    public void onBackPressed() {


        // check for presence of metadata fragments before popping
        FragmentManager fragmentManager = getSupportFragmentManager();

        // get main nav bar
        NavBarFragment navBarFragment = (NavBarFragment) fragmentManager.findFragmentByTag("NavBarFragment");

        // All lookups go by the tags used when the fragments were added.
        RssDetailFragment rssDetailFragment = (RssDetailFragment) fragmentManager.findFragmentByTag("RssDetailFragment");
        UPnPDetailFragment upnpDetailFragment = (UPnPDetailFragment) fragmentManager.findFragmentByTag("UPnPDetailFragment");
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) getSupportFragmentManager().findFragmentByTag("ChannelDetailFragment");
        OnboardingChannelsFragment onboardingChannelsFragment = (OnboardingChannelsFragment) getSupportFragmentManager().findFragmentByTag("OnboardingChannelsFragment");

        // RSS and UPnP detail step back through their own history while the shared stack is
        // non-empty, and go to the library once it is empty.
        if (rssDetailFragment != null) {
            // check stack
            if (stack.size() > 0) {
                // go back up the stack
                rssDetailFragment.popLast();
            } else {
                showMyLibrary();
            }
            return;
        } else if (upnpDetailFragment != null) {
            // check stack
            if (stack.size() > 0) {
                // go back up the stack
                upnpDetailFragment.popLast();
            } else {
                showMyLibrary();
            }
            return;
        } else if (onboardingChannelsFragment != null) {

            // manually remove OnboardingChannelsFragment without going to Home Fragment
            onboardingChannelsFragment.popLast();

        } else if (channelDetailFragment != null) {

            // Back from a channel detail goes to the full channel list, not to the previous
            // screen.
            showAllChannels();

        } else if (navBarFragment != null) {
            // expand navbar
            navBarFragment.expand();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps what is on screen to a view for session logging. LaunchFragment is checked first, then
     * MainFragment's overlay and context item, then AccountFragment. Returns null when none of
     * these is present.
     */
    public LsEndpoint.View getExitView() {

        // check if launch fragment
        Fragment launchFragment = getSupportFragmentManager().findFragmentByTag("LaunchFragment");

        // if launch fragment is present then its page is the current view
        if (launchFragment != null) {
            // Only the LAUNCH page maps to LAUNCH; any other launch page counts as ONBOARD.
            if (((LaunchFragment) launchFragment).getCurrPage() == LaunchFragment.Page.LAUNCH) {
                return LsEndpoint.View.LAUNCH;
            } else {
                return LsEndpoint.View.ONBOARD;
            }
        }

        Fragment tagMainFragment = getSupportFragmentManager().findFragmentByTag("MainFragment");

        if (tagMainFragment != null) {

            // An open overlay wins over any context item underneath it.
            if (((MainFragment) tagMainFragment).getOverlayShowing()) {
                return LsEndpoint.View.OVERLAY;
            } else {

                // check for open context item
                MainFragment fragment = ((MainFragment) tagMainFragment);
                MainFragment.ContextHelper currContext = fragment.getCurrContext();

                // Channel, series and miniseries contexts map to their own views, any other item
                // to SHOW, and no context item to HOME.
                if (currContext != null && currContext.item != null) {
                    if (currContext.item instanceof LsChannel) {
                        return LsEndpoint.View.CHANNEL;
                    } else if (currContext.item instanceof LsSeries) {
                        return LsEndpoint.View.SERIES;
                    } else if (currContext.item instanceof LsMiniSeries) {
                        return LsEndpoint.View.MINISERIES;
                    } else {
                        return LsEndpoint.View.SHOW;
                    }
                } else {
                    return LsEndpoint.View.HOME;
                }
            }
        }

        // check account
        tagMainFragment = getSupportFragmentManager().findFragmentByTag("AccountFragment");
        // The variable is reused for the account lookup; AccountFragment supplies its own current
        // view.
        if (tagMainFragment != null) {
            return ((AccountFragment) tagMainFragment).getCurrView();
        }

        return null;
    }

    /**
     * Every trim level, whatever its value, triggers a session log attempt.
     */
    @Override
    public void onTrimMemory(int level) {
        logSession();
    }

    /**
     * Logs the session at most once until onResume starts a new one. It needs needsRefresh to be
     * false, no exit view already recorded, and a non-null current view. After logging it sets
     * needsRefresh, which blocks repeats.
     */
    private void logSession() {
        // send session to lager
        if (!ZenleriaTVApplication.getInstance().getSessionManager().needsRefresh()) {

            // get exit view and set in session
            LsEndpoint.View view = getExitView();
            // A session is skipped if its exit view is already set, so a second trim before resume
            // adds nothing.
            LsSession session = ZenleriaTVApplication.getInstance().getSessionManager().getSession();
            if (session.getExitView() == null && view != null) {
                session.setExitView(view.name);

                // get current time and subtract from start time
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // Start, end and last-session times are all formatted and parsed with this UTC
                // pattern, which has no zone suffix.
                sdf.setTimeZone(TimeZone.getTimeZone("utc"));
                // set end time
                String endTimestamp = sdf.format(new Date());
                // set current endtime in session
                session.setEndTimestamp(endTimestamp + "Z");
                // get difference in time in seconds
                long startTimestamp = sdf.parse(session.getStartTimestamp(), new ParsePosition(0)).getTime() / 1000;
                // The end string is parsed before Z is attached to any stored copy, so it matches
                // the pattern.
                long endTimeStamp = sdf.parse(endTimestamp, new ParsePosition(0)).getTime() / 1000;
                session.setDuration((int) (endTimeStamp - startTimestamp));

                // get last session time in seconds
                SharedPreferences lastSessionPrefs = getSharedPreferences("last_session", Context.MODE_PRIVATE);
                SharedPreferences.Editor lastSessionEdit = lastSessionPrefs.edit();

                // Present only after a previous session was logged on this device. Otherwise the
                // time since the last session is left unset.
                if (lastSessionPrefs.contains("last_session_time")) {

                    // parse into Date and get difference
                    String lastEnd = lastSessionPrefs.getString("last_session_time", "");

                    // last session end time in seconds
                    long timeSinceLastSession = sdf.parse(lastEnd, new ParsePosition(0)).getTime() / 1000;
                    // set time since last session in seconds
                    session.setTimeSinceLastSession((int) (startTimestamp - timeSinceLastSession));
                }

                // set last end session time to now
                lastSessionEdit.putString("last_session_time", endTimestamp);
                lastSessionEdit.apply();

                // append UTC suffix to start timestamp
                session.setStartTimestamp(session.getStartTimestamp() + "Z");

                // The session is sent, and the refresh flag set, only in this branch.
                LsLagerClient.getInstance().log(session, true);
                ZenleriaTVApplication.getInstance().getSessionManager().setNeedsRefresh(true);
            }
        }
    }

    /**
     * Returns null when no nav bar exists, for example during the launch flow.
     */
    public NavBarFragment.HEADER getSelectedHeader() {
        NavBarFragment nav = (NavBarFragment) getSupportFragmentManager().findFragmentByTag("NavBarFragment");
        if (nav != null) {
            return nav.getCurrHeader();
        }

        return null;
    }

    /**
     * Each nav-bar helper here does nothing, or returns false, when the nav bar is absent.
     */
    public void expandNavBar() {
        NavBarFragment nav = (NavBarFragment) getSupportFragmentManager().findFragmentByTag("NavBarFragment");
        if (nav != null) {
            nav.expand();
        }
    }

    public void collapseNavBar() {
        NavBarFragment nav = (NavBarFragment) getSupportFragmentManager().findFragmentByTag("NavBarFragment");
        if (nav != null) {
            nav.collapse();
        }
    }

    public boolean navBarIsExpanded() {
        NavBarFragment nav = (NavBarFragment) getSupportFragmentManager().findFragmentByTag("NavBarFragment");
        if (nav != null) {
            return nav.isExpanded();
        }

        return false;
    }

    /**
     * Home navigation is delegated to the nav bar, which tracks the current header.
     */
    public void navigateHome() {
        NavBarFragment navBarFragment = (NavBarFragment) getSupportFragmentManager().findFragmentByTag("NavBarFragment");
        if (navBarFragment != null) {
            navBarFragment.navigateHome();
        }
    }

    /**
     * Forwards to the first present fragment in the order listed. MainFragment has priority;
     * nothing happens when none of them is found.
     */
    public void showAccountDetails() {
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
        LibrarySelectionFragment librarySelectionFragment = (LibrarySelectionFragment) getSupportFragmentManager().findFragmentByTag("LibrarySelectionFragment");
        LibraryFragment libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("LibraryFragment");
        UPnPDetailFragment upnpDetailFragment = (UPnPDetailFragment) getSupportFragmentManager().findFragmentByTag("UPnPDetailFragment");
        RssDetailFragment rssDetailFragment = (RssDetailFragment) getSupportFragmentManager().findFragmentByTag("RssDetailFragment");
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) getSupportFragmentManager().findFragmentByTag("ChannelDetailFragment");
        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) getSupportFragmentManager().findFragmentByTag("CategoryListingFragment");
        CategoryDetailFragment categoryDetailFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentByTag("CategoryDetailFragment");
        ContentDetailFragment contentDetailFragment = (ContentDetailFragment) getSupportFragmentManager().findFragmentByTag("ContentDetailFragment");

        if (mainFragment != null) {
            mainFragment.showAccountDetails();
        } else if (librarySelectionFragment != null) {
            librarySelectionFragment.showAccountDetails();
        } else if (libraryFragment != null) {
            libraryFragment.showAccountDetails();
        } else if (channelDetailFragment != null) {
            channelDetailFragment.showAccountDetails();
        } else if (rssDetailFragment != null) {
            rssDetailFragment.showAccountDetails();
        } else if (upnpDetailFragment != null) {
            upnpDetailFragment.showAccountDetails();
        } else if (categoryListingFragment != null) {
            categoryListingFragment.showAccountDetails();
        } else if (categoryDetailFragment != null) {
            categoryDetailFragment.showAccountDetails();
        } else if (contentDetailFragment != null) {
            contentDetailFragment.showAccountDetails();
        }
    }

    /**
     * Same priority order as showAccountDetails, passing the lrn through. channelClick calls it
     * only for a channel with content.
     */
    public void showChannelDetails(String lrn) {

        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");

        LibrarySelectionFragment librarySelectionFragment = (LibrarySelectionFragment) getSupportFragmentManager().findFragmentByTag("LibrarySelectionFragment");
        LibraryFragment libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("LibraryFragment");
        UPnPDetailFragment upnpDetailFragment = (UPnPDetailFragment) getSupportFragmentManager().findFragmentByTag("UPnPDetailFragment");
        RssDetailFragment rssDetailFragment = (RssDetailFragment) getSupportFragmentManager().findFragmentByTag("RssDetailFragment");
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) getSupportFragmentManager().findFragmentByTag("ChannelDetailFragment");
        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) getSupportFragmentManager().findFragmentByTag("CategoryListingFragment");
        CategoryDetailFragment categoryDetailFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentByTag("CategoryDetailFragment");
        ContentDetailFragment contentDetailFragment = (ContentDetailFragment) getSupportFragmentManager().findFragmentByTag("ContentDetailFragment");

        if (mainFragment != null) {
            mainFragment.showChannelDetails(lrn);
        } else if (librarySelectionFragment != null) {
            librarySelectionFragment.showChannelDetails(lrn);
        } else if (libraryFragment != null) {
            libraryFragment.showChannelDetails(lrn);
        } else if (channelDetailFragment != null) {
            channelDetailFragment.showChannelDetails(lrn);
        } else if (rssDetailFragment != null) {
            rssDetailFragment.showChannelDetails(lrn);
        } else if (upnpDetailFragment != null) {
            upnpDetailFragment.showChannelDetails(lrn);
        } else if (categoryListingFragment != null) {
            categoryListingFragment.showChannelDetails(lrn);
        } else if (categoryDetailFragment != null) {
            categoryDetailFragment.showChannelDetails(lrn);
        } else if (contentDetailFragment != null) {
            contentDetailFragment.showChannelDetails(lrn);
        }
    }

    /**
     * The nav bar is collapsed before the switch. The search order includes AccountFragment and
     * leaves out LibrarySelectionFragment and CategoryListingFragment.
     */
    public void showMyLibrary() {

        // hide navbar if showing
        collapseNavBar();

        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
        AccountFragment accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag("AccountFragment");
        LibraryFragment libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("LibraryFragment");
        RssDetailFragment rssDetailFragment = (RssDetailFragment) getSupportFragmentManager().findFragmentByTag("RssDetailFragment");
        UPnPDetailFragment upnpDetailFragment = (UPnPDetailFragment) getSupportFragmentManager().findFragmentByTag("UPnPDetailFragment");
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) getSupportFragmentManager().findFragmentByTag("ChannelDetailFragment");
        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) getSupportFragmentManager().findFragmentByTag("CategoryListingFragment");
        CategoryDetailFragment categoryDetailFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentByTag("CategoryDetailFragment");
        ContentDetailFragment contentDetailFragment = (ContentDetailFragment) getSupportFragmentManager().findFragmentByTag("ContentDetailFragment");

        if (mainFragment != null) {
            mainFragment.showLibraryFragment();
        } else if (accountFragment != null) {
            accountFragment.showLibraryFragment();
        } else if (libraryFragment != null) {
            libraryFragment.showLibraryFragment();
        } else if (rssDetailFragment != null) {
            rssDetailFragment.showLibraryFragment();
        } else if (channelDetailFragment != null) {
            channelDetailFragment.showLibraryFragment();
        } else if (upnpDetailFragment != null) {
            upnpDetailFragment.showLibraryFragment();
        } else if (categoryListingFragment != null) {
            categoryListingFragment.showLibraryFragment();
        } else if (categoryDetailFragment != null) {
            categoryDetailFragment.showLibraryFragment();
        } else if (contentDetailFragment != null) {
            contentDetailFragment.showLibraryFragment();
        }
    }

    /**
     * Collapses the nav bar, then forwards to the first present fragment, with AccountFragment
     * second after MainFragment.
     */
    public void showArtwork() {

        // hide navbar if showing
        collapseNavBar();

        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
        AccountFragment accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag("AccountFragment");
        LibrarySelectionFragment librarySelectionFragment = (LibrarySelectionFragment) getSupportFragmentManager().findFragmentByTag("LibrarySelectionFragment");
        LibraryFragment libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("LibraryFragment");
        RssDetailFragment rssDetailFragment = (RssDetailFragment) getSupportFragmentManager().findFragmentByTag("RssDetailFragment");
        UPnPDetailFragment upnpDetailFragment = (UPnPDetailFragment) getSupportFragmentManager().findFragmentByTag("UPnPDetailFragment");
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) getSupportFragmentManager().findFragmentByTag("ChannelDetailFragment");
        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) getSupportFragmentManager().findFragmentByTag("CategoryListingFragment");
        CategoryDetailFragment categoryDetailFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentByTag("CategoryDetailFragment");
        ContentDetailFragment contentDetailFragment = (ContentDetailFragment) getSupportFragmentManager().findFragmentByTag("ContentDetailFragment");

        if (mainFragment != null) {
            mainFragment.showArtworkFragment();
        } else if (accountFragment != null) {
            accountFragment.showArtworkFragment();
        } else if (librarySelectionFragment != null) {
            librarySelectionFragment.showArtworkFragment();
        } else if (libraryFragment != null) {
            libraryFragment.showArtworkFragment();
        } else if (channelDetailFragment != null) {
            channelDetailFragment.showArtworkFragment();
        } else if (rssDetailFragment != null) {
            rssDetailFragment.showArtworkFragment();
        } else if (upnpDetailFragment != null) {
            upnpDetailFragment.showArtworkFragment();
        } else if (categoryListingFragment != null) {
            categoryListingFragment.showArtworkFragment();
        } else if (categoryDetailFragment != null) {
            categoryDetailFragment.showArtworkFragment();
        } else if (contentDetailFragment != null) {
            contentDetailFragment.showArtworkFragment();
        }
    }

    /**
     * CategoryListingFragment is not in this list, so from that screen this request does nothing.
     */
    public void showCategories() {

        // hide navbar if showing
        collapseNavBar();

        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
        AccountFragment accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag("AccountFragment");
        LibrarySelectionFragment librarySelectionFragment = (LibrarySelectionFragment) getSupportFragmentManager().findFragmentByTag("LibrarySelectionFragment");
        LibraryFragment libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("LibraryFragment");
        RssDetailFragment rssDetailFragment = (RssDetailFragment) getSupportFragmentManager().findFragmentByTag("RssDetailFragment");
        UPnPDetailFragment upnpDetailFragment = (UPnPDetailFragment) getSupportFragmentManager().findFragmentByTag("UPnPDetailFragment");
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) getSupportFragmentManager().findFragmentByTag("ChannelDetailFragment");
        CategoryDetailFragment categoryDetailFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentByTag("CategoryDetailFragment");
        ContentDetailFragment contentDetailFragment = (ContentDetailFragment) getSupportFragmentManager().findFragmentByTag("ContentDetailFragment");

        if (mainFragment != null) {
            mainFragment.showCategories();
        } else if (accountFragment != null) {
            accountFragment.showCategories();
        } else if (librarySelectionFragment != null) {
            librarySelectionFragment.showCategories();
        } else if (libraryFragment != null) {
            libraryFragment.showCategories();
        } else if (channelDetailFragment != null) {
            channelDetailFragment.showCategories();
        } else if (rssDetailFragment != null) {
            rssDetailFragment.showCategories();
        } else if (upnpDetailFragment != null) {
            upnpDetailFragment.showCategories();
        } else if (categoryDetailFragment != null) {
            categoryDetailFragment.showCategories();
        } else if (contentDetailFragment != null) {
            contentDetailFragment.showCategories();
        }
    }

    /**
     * The other fragments are checked first and asked for their home view. MainFragment is the
     * fallback and just reloads its default rows, without collapsing the nav bar.
     */
    public void showDiscover() {
        AccountFragment accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag("AccountFragment");
        LibrarySelectionFragment librarySelectionFragment = (LibrarySelectionFragment) getSupportFragmentManager().findFragmentByTag("LibrarySelectionFragment");
        LibraryFragment libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("LibraryFragment");
        RssDetailFragment rssDetailFragment = (RssDetailFragment) getSupportFragmentManager().findFragmentByTag("RssDetailFragment");
        UPnPDetailFragment upnpDetailFragment = (UPnPDetailFragment) getSupportFragmentManager().findFragmentByTag("UPnPDetailFragment");
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) getSupportFragmentManager().findFragmentByTag("ChannelDetailFragment");
        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) getSupportFragmentManager().findFragmentByTag("CategoryListingFragment");
        CategoryDetailFragment categoryDetailFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentByTag("CategoryDetailFragment");
        ContentDetailFragment contentDetailFragment = (ContentDetailFragment) getSupportFragmentManager().findFragmentByTag("ContentDetailFragment");

        if (accountFragment != null) {
            accountFragment.showHome(true);
        } else if (librarySelectionFragment != null) {
            librarySelectionFragment.showHome(true);
        } else if (rssDetailFragment != null) {
            rssDetailFragment.showHome(true);
        } else if (libraryFragment != null) {
            libraryFragment.showHome(true);
        } else if (upnpDetailFragment != null) {
            upnpDetailFragment.showHome(true);
        } else if (channelDetailFragment != null) {
            channelDetailFragment.showHome(true);
        } else if (categoryListingFragment != null) {
            categoryListingFragment.showHome(true);
        } else if (categoryDetailFragment != null) {
            categoryDetailFragment.showHome(true);
        } else if (contentDetailFragment != null) {
            contentDetailFragment.showHome(true);
        }  else {
            MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
            if (mainFragment != null) {
                mainFragment.loadRows();
            }
        }
    }

    /**
     * When MainFragment is present, the nav bar's current header becomes the previous view passed
     * to loadLiveTv. Headers outside the five listed leave it null. Other fragments handle the
     * request themselves, with AccountFragment checked last.
     */
    public void showLiveTv() {
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
        LibrarySelectionFragment librarySelectionFragment = (LibrarySelectionFragment) getSupportFragmentManager().findFragmentByTag("LibrarySelectionFragment");
        LibraryFragment libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("LibraryFragment");
        RssDetailFragment rssDetailFragment = (RssDetailFragment) getSupportFragmentManager().findFragmentByTag("RssDetailFragment");
        UPnPDetailFragment upnpDetailFragment = (UPnPDetailFragment) getSupportFragmentManager().findFragmentByTag("UPnPDetailFragment");
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) getSupportFragmentManager().findFragmentByTag("ChannelDetailFragment");
        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) getSupportFragmentManager().findFragmentByTag("CategoryListingFragment");
        CategoryDetailFragment categoryDetailFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentByTag("CategoryDetailFragment");
        ContentDetailFragment contentDetailFragment = (ContentDetailFragment) getSupportFragmentManager().findFragmentByTag("ContentDetailFragment");

        if (mainFragment != null) {
            // determine context of previous view
            LsEndpoint.View prevView = null;
            NavBarFragment navBarFragment =  (NavBarFragment) getSupportFragmentManager().findFragmentByTag("NavBarFragment");
            if (navBarFragment != null) {
                switch (navBarFragment.getCurrHeader()) {
                    case ARTWORK: {
                        prevView = LsEndpoint.View.ARTWORK;
                    } break;
                    case CATEGORIES: {
                        prevView = LsEndpoint.View.CATEGORIES;
                    } break;
                    case CHANNELS: {
                        prevView = LsEndpoint.View.CHANNELS;
                    } break;
                    case HOME: {
                        prevView = LsEndpoint.View.HOME;
                    } break;
                    case LIBRARY: {
                        prevView = LsEndpoint.View.LIBRARY;
                    } break;
                }
            }
            mainFragment.loadLiveTv(prevView);
        } else if (libraryFragment != null) {
            libraryFragment.showLiveTv();
        } else if (librarySelectionFragment != null) {
            librarySelectionFragment.showLiveTv();
        } else if (rssDetailFragment != null) {
            rssDetailFragment.showLiveTv();
        } else if (upnpDetailFragment != null) {
            upnpDetailFragment.showLiveTv();
        } else if (channelDetailFragment != null) {
            channelDetailFragment.showLiveTv();
        } else if (categoryListingFragment != null) {
            categoryListingFragment.showLiveTv();
        } else if (categoryDetailFragment != null) {
            categoryDetailFragment.showLiveTv();
        } else if (contentDetailFragment != null) {
            contentDetailFragment.showLiveTv();
        } else{
            AccountFragment accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag("AccountFragment");
            if (accountFragment != null) {
                accountFragment.showLiveTv();
            }
        }
    }

    /**
     * Same dispatch as showLiveTv, but the LIVE header maps to FEATURED and CHANNELS has no case,
     * so it leaves the previous view null.
     */
    public void showAllChannels() {

        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
        LibrarySelectionFragment librarySelectionFragment = (LibrarySelectionFragment) getSupportFragmentManager().findFragmentByTag("LibrarySelectionFragment");
        LibraryFragment libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("LibraryFragment");
        RssDetailFragment rssDetailFragment = (RssDetailFragment) getSupportFragmentManager().findFragmentByTag("RssDetailFragment");
        UPnPDetailFragment upnpDetailFragment = (UPnPDetailFragment) getSupportFragmentManager().findFragmentByTag("UPnPDetailFragment");
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) getSupportFragmentManager().findFragmentByTag("ChannelDetailFragment");
        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) getSupportFragmentManager().findFragmentByTag("CategoryListingFragment");
        CategoryDetailFragment categoryDetailFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentByTag("CategoryDetailFragment");
        ContentDetailFragment contentDetailFragment = (ContentDetailFragment) getSupportFragmentManager().findFragmentByTag("ContentDetailFragment");

        if (mainFragment != null) {
            // determine context of previous view
            LsEndpoint.View prevView = null;
            NavBarFragment navBarFragment =  (NavBarFragment) getSupportFragmentManager().findFragmentByTag("NavBarFragment");
            if (navBarFragment != null) {
                switch (navBarFragment.getCurrHeader()) {
                    case ARTWORK: {
                        prevView = LsEndpoint.View.ARTWORK;
                    } break;
                    case CATEGORIES: {
                        prevView = LsEndpoint.View.CATEGORIES;
                    } break;
                    case LIVE: {
                        prevView = LsEndpoint.View.FEATURED;
                    } break;
                    case HOME: {
                        prevView = LsEndpoint.View.HOME;
                    } break;
                    case LIBRARY: {
                        prevView = LsEndpoint.View.LIBRARY;
                    } break;
                }
            }

            mainFragment.loadAllChannels(prevView);
        } else if (libraryFragment != null) {
            libraryFragment.showChannels();
        } else if (librarySelectionFragment != null) {
            librarySelectionFragment.showChannels();
        } else if (rssDetailFragment != null) {
            rssDetailFragment.showChannels();
        }  else if (upnpDetailFragment != null) {
            upnpDetailFragment.showChannels();
        } else if (channelDetailFragment != null) {
            channelDetailFragment.showChannels();
        } else if (categoryListingFragment != null) {
            categoryListingFragment.showChannels();
        } else if (categoryDetailFragment != null) {
            categoryDetailFragment.showChannels();
        } else if (contentDetailFragment != null) {
            contentDetailFragment.showChannels();
        } else{
            AccountFragment accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag("AccountFragment");
            if (accountFragment != null) {
                accountFragment.showChannels();
            }
        }
    }

    /**
     * Adds MainFragment and NavBarFragment in one transaction and logs a HOME view once it
     * commits. It does nothing if the main container already holds a fragment, so a repeated
     * success callback cannot stack a second copy.
     */
    private void addHomeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(mFragmentContainer.getId()) != null) {
            return;
        }
        FragmentFactory factory = fm.getFragmentFactory();

        FragmentTransaction ft = fm.beginTransaction();

        MainFragment mainFragment = (MainFragment) factory.instantiate(MainActivity.this.getClassLoader(),
                MainFragment.class.getName());
        ft.add(mFragmentContainer.getId(), mainFragment, "MainFragment");

        // add navbar
        NavBarFragment navBarFragment = (NavBarFragment) factory.instantiate(MainActivity.this.getClassLoader(),
                NavBarFragment.class.getName());
        ft.add(mNavbarContainer.getId(), navBarFragment, "NavBarFragment");

        // log
        ft.runOnCommit(() -> {
            // log home
            LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.HOME, null), true);
        });

        // Allowing state loss lets the commit go through even if the async login callback arrives
        // after the activity state has been saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds LaunchFragment unless one is already tagged, and removes any nav bar in the same
     * transaction. The flag saying whether onboarding shows is passed both as an argument and to
     * the commit-time log.
     */
    private void addLaunchFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("LaunchFragment") != null) {
            return;
        }
        FragmentFactory factory = fm.getFragmentFactory();

        FragmentTransaction ft = fm.beginTransaction();

        LaunchFragment launchFragment = (LaunchFragment) factory.instantiate(MainActivity.this.getClassLoader(),
                LaunchFragment.class.getName());

        // remove navbar
        NavBarFragment navBarFragment = (NavBarFragment) fm.findFragmentByTag("NavBarFragment");
        if (navBarFragment != null) {
            ft.remove(navBarFragment);
        }

        ft.add(mFragmentContainer.getId(), launchFragment, "LaunchFragment");

        // set argument for onboard vs launch based on show_onboard bool
        boolean show_onboard = ZenleriaTVApplication.getInstance().showOnboard();
        Bundle args = new Bundle();
        args.putBoolean("show_onboard", show_onboard);
        // The fragment reads show_onboard from its arguments; it is the same value used to choose
        // ONBOARD or LAUNCH in the log below.
        launchFragment.setArguments(args);

        // set correct view based on if onboard or launch
        ft.runOnCommit(() -> {
            if (show_onboard) {
                LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.ONBOARD, null), true);
            } else {
                LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.LAUNCH, null), true);
            }
        });

        // Committed the same way as the home fragment, so a late login-failure callback can still
        // show the launch flow.
        ft.commitAllowingStateLoss();
    }

}
