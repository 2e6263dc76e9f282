/*
 * Leanback browse screen that lays media out as rows of cards under a hand-built header of title,
 * logo, description and metadata switchers, and redraws that header and the window background for
 * the selected card. On view creation it starts a loading animation, builds the header and
 * overlay, and then either opens a channel passed in the arguments or queries the artwork library
 * and lays it out four cards per row. Selection flows through ItemViewSelectedListener into
 * selectItem, which stores the item in the mCurr* fields and starts a timer whose task redraws the
 * header from those fields. Clicking a channel, feed, series or miniseries pushes the current
 * ContextHelper onto mContextStack before loading the new rows, and the back key pops it in
 * loadContext to rebuild the earlier level. Locked or premium items raise a full-screen overlay
 * whose one button hands focus back; other playable items start a player activity.
 */
package com.zenleria.android.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.activities.ArtworkPlayerActivity;
import com.zenleria.android.activities.MainActivity;
import com.zenleria.android.activities.PlaybackActivity;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsFeed;
import com.zenleria.android.network.model.LsFeedItem;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsPlayable;
import com.zenleria.android.network.model.LsPlaylist;
import com.zenleria.android.network.model.LsProgramGuideManager;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.android.network.model.LsSeries;
import com.zenleria.android.network.model.LsStream;
import com.zenleria.android.network.model.LsVideo;
import com.zenleria.android.network.model.User;
import com.zenleria.android.utils.Utils;
import com.zenleria.android.views.CardPresenter;
import com.zenleria.android.views.LsListRowPresenter;
import com.zenleria.android.views.LsPresenterSelector;
import com.zenleria.android.views.SpotlightView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class LibraryFragment extends BrowseSupportFragment implements LsProgramGuideManager.GuideUpdateListener {

    private static final String TAG = "LibraryFragment";

    /**
     * Zero delay, so a scheduled UpdateBackgroundTask runs as soon as the Timer thread picks it
     * up; startBackgroundTimer cancels a task not yet run before scheduling the next one.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 0;

    /**
     * Milliseconds waited on mTimeoutHandler after a 2000 ms lead-in, so the slow-loading message
     * appears about 22 seconds after loadAnimation starts.
     */
    private static final int TIMEOUT_MESSAGE = 20000;

    /**
     * Set when a channel asks for focus on the follow button. While true, selectItem returns at
     * once and the follow button's focus listener draws the channel header on any focus change,
     * not only on gaining focus.
     */
    boolean mFocusFollow;

    /**
     * Column of the selected card within mCurrRow, written by the selection listener; onResume,
     * followUnlock and guideUpdated pass it to SelectItemViewHolderTask to reselect the same card.
     */
    int mCurrIndex = 0;

    /**
     * The BackgroundManager, who handles changing the backgrounds of the fragment
     **/
    private BackgroundManager mBackgroundManager;

    /**
     * The current background Uri
     **/
    private String mBackgroundUri;

    /**
     * Used to schedule background updates
     **/
    private Timer mBackgroundTimer;

    /**
     * Handler bound to the main thread
     **/
    private final Handler mHandler = new Handler();

    /**
     * The Default Background drawable which is used if the background does not exist in the item
     **/
    private Drawable mDefaultBackground;

    /**
     * Contains information about the device's metrics (i.e. height)
     **/
    DisplayMetrics mMetrics;

    /**
     * Holds information about the current rows expansion and selected item views + last played episode selected view
     **/
    long mCurrRow = 0;

    /**
     * Card view that onResume marks selected by hand; the next selection event clears its selected
     * state and this reference, because that card never went through the listener's
     * lastViewHolder.
     */
    private View mResumeSelectedView = null;

    /**
     * Keep track if the header has been added to the view or not
     **/
    private boolean mHeaderAdded = false;

    /**
     * True iff the overlay is being shown in the current view
     **/
    boolean mOverlayShowing = false;

    /**
     * Text views and layout placeholders for the header and top outline of the application
     **/
    TextSwitcher mTitleView, mDescriptionView, mMetadataView;

    /**
     * Icon beside the metadata text; selectItem hides it for items that are neither streams nor
     * program guide playables, and showSpotlight centres its circle on it.
     */
    private ImageSwitcher mWatchTogetherIcon;

    /**
     * Stands in for mTitleView when a channel has a logo; every path that shows one hides the
     * other.
     */
    ImageSwitcher mChannelLogo;

    /**
     * Tinted layer over the lower half of the screen; it fades to 0.8 alpha when the follow button
     * takes focus and back to 0 when the rows unlock or a level is popped.
     */
    private View mDarken;

    /**
     * Shown when LsAPI.lockAccess reports the described item as locked, see manageLockIcon.
     */
    private ImageView mLockIcon;

    /**
     * View containing loading variables (will display whilst videos load up)
     **/
    FrameLayout mLoadingContainer, mLaunchBackground;

    /**
     * Locked-content overlay built once by createOverlay, then added to and removed from the root
     * view each time it is shown and dismissed.
     */
    FrameLayout mOverlay;

    /**
     * Looping video shown by loadAnimation when showLast is true; finishLoadAnimation stops it
     * after the fade.
     */
    VideoView mLoadingVideo;

    /**
     * Shown by loadAnimation when showLast is false, with its top margin reset to 0.
     */
    ProgressBar mLoadingSpinner;

    /**
     * Hidden at each loadAnimation and shown with the slow-loading text once the timeout elapses.
     */
    TextView mLoadingMessage;

    /**
     * Activity container for the nav bar fragment; finishLoadAnimation lifts it above the loading
     * container and showDiscover makes it visible when it adds the nav bar.
     */
    private LinearLayout mNavbarContainer;

    /**
     * Owns the delayed slow-loading message; each loadAnimation clears its pending callbacks and
     * replaces it.
     */
    Handler mTimeoutHandler;

    /**
     * URL of the logo selectItem last put into mChannelLogo, compared in its Glide listener to
     * decide who sets the image.
     */
    String mLastLogo = "";

    /**
     * Buttons for following channel and watching premium content
     **/
    Button mFollowButton;

    /**
     * The overlay's only button; its label is continue or back, and a click or back key dismisses
     * the overlay.
     */
    private Button mAction;

    /**
     * Secondary overlay text, filled from the navText argument or the premium visit string.
     */
    private TextView mVisit;

    /**
     * Spotlight view from the activity layout, driven by showSpotlight.
     */
    SpotlightView mSpotlight;

    TextView mSpotlightMessage;

    /**
     * Record whether this screen was reached from the live TV or all-channels list. They choose
     * the source view in navigation logs and are cleared as soon as the user drills into an item
     * or plays one.
     */
    boolean mLiveTvShowing, mAllChannelsShowing;

    /**
     * Screen measurements and stack of contexts
     **/
    private int SCREEN_HEIGHT, SCREEN_WIDTH, ROW_TOP_MARGIN;

    /**
     * Earlier levels, each holding the row and card to return to and the item that level showed;
     * the click handlers push and loadContext pops.
     */
    Stack<ContextHelper> mContextStack;

    /**
     * Level on screen now; a null item means the top-level rows. While its row and index hold a
     * target, the selection listener ignores other cards until that target is reached, then resets
     * both to -1.
     */
    ContextHelper mCurrContext;

    /**
     * Current item (series, season, episode, channel, feed) - updated with each background update
     **/
    private LsFeedItem mCurrFeedItem;

    /**
     * selectItem clears the mCurr* fields unrelated to the selected item. UpdateBackgroundTask
     * checks them in a fixed order, feed item first and channel last, so the first non-null one
     * drives the header.
     */
    private LsSeries mCurrSeries;

    private LsMiniSeries mCurrMiniSeries;

    private LsSeason mCurrSeriesSeason;

    private LsFeature mCurrFeature;

    private LsStream mCurrStream;

    /**
     * Last feed item selected that was itself a feed; videoOnClick passes it to the player as the
     * Feed extra.
     */
    private LsFeed mCurrSeason;

    /**
     * Selected episode; selectItem keeps its parent season, series or miniseries fields set next
     * to it.
     */
    LsEpisode mCurrEpisode;

    /**
     * channel is the channel from the arguments; mCurrChannel is the channel whose rows or items
     * are shown, also looked up from a feed item's channel id.
     */
    private LsChannel channel, mCurrChannel;

    /**
     * Presenter for series, seasons and episodes
     **/
    private CardPresenter mChannelPresenter;

    /**
     * When set, refilled from the live program guide in onResume and patched entry by entry in
     * guideUpdated; both skip it while it is null.
     */
    ArrayObjectAdapter mWhatsOnNowAdapater;

    /**
     * Built by showRows from mPresenters so each row gets its own presenter.
     */
    private LsPresenterSelector mPresenterSelector;

    /**
     * One row presenter per row, filled by the artwork loadRows in row order before showRows reads
     * it.
     */
    ArrayList<LsListRowPresenter> mPresenters;

    /**
     * The last view the user was focused on
     **/
    private View mLastFocus;

    /**
     * Keep track of the last item selected so we can force it if focus is lost from the rows
     **/
    private LsItem mLastSelectedItem;

    /**
     * API access
     **/
    LsAPI mAPI;

    /**
     * EPG Manager listener
     **/
    private boolean mEPGListenerRegistered = false;

    /**
     * Animation helper variables
     **/
    boolean mChangeRows;

    /**
     * True after loadContext pops a level and false after any card click. While true, a reloaded
     * channel neither locks its rows nor forces focus onto the follow button.
     */
    private boolean mFromBack;

    /**
     * Guards loadAnimation and finishLoadAnimation so each runs once per cycle; it is cleared only
     * after the fade-out finishes.
     */
    boolean mAnimating = false;

    int mLastKeyCode;

    /**
     * Set when no channel argument is passed; featureOnClick then opens ArtworkPlayerActivity with
     * looping off instead of PlaybackActivity.
     */
    boolean isArtworkMode = false;


    /**
     * Initialize application fragment
     *
     * @param savedInstanceState Saved Instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The built-in header column is off; this fragment draws its own header above the rows.
        setHeadersState(BrowseSupportFragment.HEADERS_DISABLED);
        mContextStack = new Stack<>();
        mCurrContext = new ContextHelper();
        mMetrics = new DisplayMetrics();
        // Display size is read once here; header widths, background scaling and the row offset all
        // use these stored values.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        SCREEN_HEIGHT = mMetrics.heightPixels;
        SCREEN_WIDTH = mMetrics.widthPixels;
        // Rows start one seventh of the screen down, e.g. 1080 / 7 = 154 px on a 1080 px tall
        // display, leaving the top for the header.
        ROW_TOP_MARGIN = (SCREEN_HEIGHT / 7);
    }

    /**
     * Start loading animation
     **/
    private void loadAnimation(boolean showLast) {
        // Show loading animation
        if (!mAnimating) {
            // Set before the posted work so a second call before finishLoadAnimation changes
            // nothing.
            mAnimating = true;

            // Alpha goes back to 1 because finishLoadAnimation fades the container to 0 and leaves
            // it there.
            mLoadingContainer.post(() -> {
                mLoadingContainer.setAlpha(1.0f);
                mLoadingContainer.setVisibility(View.VISIBLE);
            });

            mLoadingMessage.post(() -> mLoadingMessage.setVisibility(View.GONE));

            // showLast false shows the spinner pinned to the top of its frame; true plays the
            // loading video instead.
            if (!showLast) {
                mLoadingSpinner.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLoadingSpinner.getLayoutParams();
                lp.topMargin = 0;
                mLoadingSpinner.setLayoutParams(lp);
            } else {
                mLoadingVideo.setVisibility(View.VISIBLE);
                mLoadingVideo.start();
            }
            // Add a delay on setting the staging label to hide the arrow buttons
            getView().postDelayed(() -> ((MainActivity) getActivity()).setStagingLabel(), 250);


            // Show a message if the process takes too long
            if (mTimeoutHandler != null) {
                // Callbacks still pending from an earlier cycle are dropped before the handler is
                // replaced.
                mTimeoutHandler.removeCallbacksAndMessages(null);
            }
            mTimeoutHandler = new Handler();
            // Two stacked delays: 2000 ms on the container, then TIMEOUT_MESSAGE on
            // mTimeoutHandler, so the message shows after 2000 + 20000 = 22000 ms.
            mLoadingContainer.postDelayed(() -> {
                mTimeoutHandler.postDelayed(() -> {
                    mLoadingMessage.post(() -> {
                        mLoadingMessage.setVisibility(View.VISIBLE);
                    });

                    // getString needs an attached fragment, so the text is set only while
                    // attached; the message view is made visible either way.
                    if (getContext() != null) {
                        mLoadingMessage.post(() -> {
                            mLoadingMessage.setText(getString(R.string.taking_long));
                        });
                    }
                }, TIMEOUT_MESSAGE);
            }, 2000);
        }
    }

    /**
     * Finish the loading animation (fade out slowly)
     **/
    private void finishLoadAnimation(boolean showLast) {
        // Hide loading animation
        if (mAnimating) {
            // Raised above the loading container so the nav bar shows while the container fades
            // out.
            mNavbarContainer.setTranslationZ(101);
            mNavbarContainer.setVisibility(View.VISIBLE);

            getView().post(() -> {
                // The video's background goes from a nearly clear black to opaque black over the
                // same 400 ms as the container fade.
                int fromColor = Color.parseColor("#10000000"), toColor = Color.parseColor("#000000");

                ColorDrawable[] color = {new ColorDrawable(fromColor), new ColorDrawable(toColor)};
                TransitionDrawable trans = new TransitionDrawable(color);
                mLoadingVideo.setBackground(trans);

                trans.startTransition(400);

                mLoadingContainer.animate().alpha(0.0f).setDuration(400).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Cleanup waits for the fade to end so the spinner and video vanish only
                        // once invisible; mAnimating is cleared last, which lets the next
                        // loadAnimation run.
                        mLoadingContainer.post(() -> {
                            mLoadingSpinner.setVisibility(View.GONE);
                            mLoadingVideo.setVisibility(View.GONE);
                            mLoadingVideo.stopPlayback();
                            mLoadingVideo.setBackground(null);
                            mAnimating = false;
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            });
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        Activity activity = getActivity();

        // The loading views live in the activity layout, so they are looked up on the activity;
        // they must be found before loadAnimation uses them.
        activity.runOnUiThread(() -> {
            mLoadingContainer = activity.findViewById(R.id.loading_container);
            mLoadingVideo = activity.findViewById(R.id.loading_video);
            mLoadingSpinner = activity.findViewById(R.id.loading_spinner);
            mLaunchBackground = activity.findViewById(R.id.launch_background);
            mNavbarContainer = activity.findViewById(R.id.navbar_fragment_container);
            mLoadingMessage = activity.findViewById(R.id.loading_message);
            loadAnimation(false);
        });

        // Shared API singleton used for items, queries and the program guide manager throughout.
        mAPI = LsAPI.getInstance();

        // Order matters: listeners first, then addViews, which needs the root view and the screen
        // sizes, then the background manager, then setupUIElements, which builds the overlay;
        // loadContent runs last because its paths draw into the header and rows.
        setupEventListeners();
        addViews();
        prepareBackgroundManager();
        setupUIElements();

        loadContent(args);
    }

    /**
     * Loads the screen's content once the views are set up. MainFragment loads its own instead.
     **/
    void loadContent(Bundle args) {
        // Open the passed channel after a delay, otherwise query the artwork library
        if (args.get("channel") != null) {
            // The 4000 ms delay lets the loading animation play before the channel opens; the
            // argument is read again inside the delayed run before use.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (args.get("channel") != null) {
                                // Stored in the channel field, then opened exactly as if its card
                                // had been clicked.
                                channel = (LsChannel) args.getSerializable("channel");
                                finishLoadAnimation(false);
                                channelOnClick(channel);
                            }
                        }
                    });
                }
            }, 4000);
        } else {
            // Artwork mode. Rows are built whether the query succeeds or fails, so what
            // getArtworkFromDB holds is still shown after an error.
            isArtworkMode = true;
            mAPI.queryArtwork(new LsNetworkListener() {
                @Override
                public void onResponseSuccess() {
                    onQueriesComplete();
                }

                @Override
                public void onResponseError(String message) {
                    onQueriesComplete();
                }
            });
        }
    }

    /**
     * Common end of the artwork query: registers the channel update service, records the update
     * time, then builds the rows on the main thread.
     */
    private void onQueriesComplete() {
        ZenleriaTVApplication.getInstance().registerChannelUpdateService();
        LsAPI.getInstance().setLastUpdate();

        // The network callback can arrive after the fragment lost its activity or view; these
        // checks and isAdded inside the post keep loadRows from running on a detached fragment.
        if (getActivity() != null && getView() != null) {
            getView().post(() -> {
                if (isAdded()) {
                    loadRows();
                    finishLoadAnimation(false);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Listeners are cleared on stop and the flag reset, so onResume registers this fragment
        // again.
        mAPI.getProgramGuideManager().clearGeneralListeners();
        mEPGListenerRegistered = false;
    }

    /**
     * When fragment is destroyed, cancel the background timer
     **/
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        mAPI.getProgramGuideManager().clearGeneralListeners();

        // The timer exists only after the first startBackgroundTimer; cancelling it drops any
        // pending header update.
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
        }
    }

    public boolean getOverlayShowing() {
        return mOverlayShowing;
    }

    public ContextHelper getCurrContext() {
        return mCurrContext;
    }

    /**
     * Replaces this fragment in form_container with a ChannelDetailFragment for the given LRN;
     * removal and add commit in one transaction.
     */
    public void showChannelDetails(String lrn) {
        FragmentManager fm = getFragmentManager();
        androidx.fragment.app.FragmentFactory fragmentFactory = fm.getFragmentFactory();

        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = fragmentFactory.instantiate(
                getActivity().getClassLoader(),
                ChannelDetailFragment.class.getName());

        Bundle args = new Bundle();
        args.putString("lrn", lrn);

        fragment.setArguments(args);

        ft.remove(this);
        ft.add(R.id.form_container, fragment, "ChannelDetailFragment");

        ft.commit();
    }

    /**
     * On resuming, restore the previously selected position and refresh the header
     **/
    @Override
    public void onResume() {
        super.onResume();

        // Registers once per start, since onStop resets the flag. The adapter is reloaded at the
        // same moment because guide changes made while stopped were not delivered here.
        if (!mEPGListenerRegistered) {
            mEPGListenerRegistered = true;
            mAPI.getProgramGuideManager().addGuideListener(this);
            if (mWhatsOnNowAdapater != null) {
                mWhatsOnNowAdapater.setItems(mAPI.getLiveProgramGuide(), null);
            }
        }

        // Restores only when the saved row still has a bound view holder; mCurrRow starts at 0, so
        // a fresh screen reselects its first row.
        if (mCurrRow > -1 && mCurrIndex > -1 && getRowsSupportFragment().getRowViewHolder((int) mCurrRow) != null) {
            // Resume the previously stored selected position
            getRowsSupportFragment().setSelectedPosition((int) mCurrRow, true, new ListRowPresenter.SelectItemViewHolderTask(mCurrIndex));

            // The 500 ms delay lets the selection task bind the item. The item is then marked
            // selected and focused by hand. mResumeSelectedView remembers it so the next selection
            // can clear its selected state. By then the fragment may have been removed, as when the
            // player's channel opens ChannelDetailFragment in its place.
            getView().postDelayed(() -> {
                if (getRowsSupportFragment() != null && getRowsSupportFragment().getRowViewHolder((int) mCurrRow) != null &&
                        getRowsSupportFragment().getRowViewHolder((int) mCurrRow).getSelectedItemViewHolder() != null) {
                    mResumeSelectedView = getRowsSupportFragment().getRowViewHolder((int) mCurrRow).getSelectedItemViewHolder().view;
                    getRowsSupportFragment().getRowViewHolder((int) mCurrRow).getSelectedItemViewHolder().view.setSelected(true);
                    getRowsSupportFragment().getRowViewHolder((int) mCurrRow).getSelectedItemViewHolder().view.requestFocus();

                    // If the overlay was up when the user left, it is raised again instead of
                    // restarting the background timer.
                    if (mOverlayShowing) {
                        showLockedOverlay();

                        ZenleriaTVApplication.getInstance().getSessionManager().setEntryView(LsEndpoint.View.OVERLAY);
                    } else {
                        startBackgroundTimer();

                        // Entry view follows the current level: HOME at the top level, otherwise
                        // the type of mCurrContext.item, with any other item type counted as SHOW.
                        LsEndpoint.View entryView;
                        if (mCurrContext.item == null) {
                            entryView = LsEndpoint.View.HOME;
                        } else if (mCurrContext.item instanceof LsChannel) {
                            entryView = LsEndpoint.View.CHANNEL;
                        } else if (mCurrContext.item instanceof LsSeries) {
                            entryView = LsEndpoint.View.SERIES;
                        } else if (mCurrContext.item instanceof LsMiniSeries) {
                            entryView = LsEndpoint.View.MINISERIES;
                        } else {
                            entryView = LsEndpoint.View.SHOW;
                        }
                        ZenleriaTVApplication.getInstance().getSessionManager().setEntryView(entryView);
                    }
                }
            }, 500);
        }

        // The from argument is used once; clearing the arguments keeps a later resume from setting
        // the flags again.
        if (getArguments() != null && getArguments().containsKey("from")) {
            // Track the view you just returned from so we can get back to it easily
            LsEndpoint.View launchedView = (LsEndpoint.View) getArguments().get("from");
            if (launchedView == LsEndpoint.View.CHANNELS) {
                mAllChannelsShowing = true;
            } else if (launchedView == LsEndpoint.View.LIVETV) {
                mLiveTvShowing = true;
            }

            setArguments(null);
        }
    }

    /**
     * Add the TextViews and the follow button to the header view (if you are on channels, add those also)
     **/
    private void addViews() {
        // Guard so a second call never adds a second header to the root view.
        if (mHeaderAdded) {
            return;
        }

        // Get view as a frame layout so we can position content within it
        FrameLayout rootView = (FrameLayout) getView();
        FrameLayout.LayoutParams lp;

        // Create overall header container (wraps all content)
        LinearLayout headerView = new LinearLayout(getContext());
        headerView.setOrientation(LinearLayout.VERTICAL);
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Utils.dpToPx(getContext(), 28);
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.side_margin);
        headerView.setLayoutParams(lp);

        // Set content to appear over the background
        headerView.setTranslationZ(Utils.dpToPx(getContext(), 10));

        // Set up background darkener utilized when overlay is shown
        mDarken = new View(getContext());
        // Covers the lower half of the screen, where the rows sit, and starts fully clear.
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT / 2);
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.side_margin);
        lp.gravity = Gravity.BOTTOM;
        mDarken.setLayoutParams(lp);
        mDarken.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lock_overlay, null));
        mDarken.setAlpha(0.0f);
        rootView.addView(mDarken);

        // Set up caret below the header
        mCaret = new ImageView(getContext());
        // A 32 dp caret in the screen centre at 0.2 alpha, hidden until showAndAnimateCaret, which
        // selectItem calls only on row 0 of a channel level.
        lp = new FrameLayout.LayoutParams(Utils.dpToPx(getContext(), 32), Utils.dpToPx(getContext(), 32));
        lp.gravity = Gravity.CENTER;
        lp.bottomMargin = Utils.dpToPx(getContext(), 8);
        mCaret.setLayoutParams(lp);
        mCaret.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.caret, null));
        mCaret.setAdjustViewBounds(true);
        mCaret.setAlpha(0.2f);
        mCaret.setVisibility(View.GONE);
        rootView.addView(mCaret);

        // Setup spotlight (for watchtogether)
        mSpotlight = getActivity().findViewById(R.id.spotlight);

        // Create horizontal layout for metadata container
        LinearLayout metadataContainer = new LinearLayout(getContext());
        metadataContainer.setOrientation(LinearLayout.HORIZONTAL);
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Utils.dpToPx(getContext(), 12);
        metadataContainer.setLayoutParams(lp);

        // Set up text view for title
        if (mTitleView == null) {
            mTitleView = new TextSwitcher(getContext());
            // A TextSwitcher calls its factory once for each of its two children, so both get this
            // font, colour, size and two-line limit.
            mTitleView.setFactory(() -> {
                TextView lsTextView = new TextView(getContext());
                lsTextView.setTypeface(Typeface.createFromAsset(
                        getContext().getAssets(),
                        getString(R.string.font_black)));
                lsTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                lsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                lsTextView.setMaxLines(2);
                return lsTextView;
            });

            // Title width is 80% of the screen, e.g. 1536 px on a 1920 px wide display.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams((int) (SCREEN_WIDTH * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            mTitleView.setLayoutParams(titleParams);

            headerView.addView(mTitleView);
        }

        // Set up image view for logo
        if (mChannelLogo == null) {
            mChannelLogo = new ImageSwitcher(getContext());
            // Logos scale to fit within 204 x 100 dp with their aspect kept; the switcher itself
            // is fixed at 100 dp tall.
            mChannelLogo.setFactory(() -> {
                ImageView i = new ImageView(getContext());
                i.setAdjustViewBounds(true);
                i.setScaleType(ImageView.ScaleType.FIT_CENTER);
                i.setMaxHeight(Utils.dpToPx(getContext(), 100));
                i.setMaxWidth(Utils.dpToPx(getContext(), 204));
                return i;
            });
            LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imgLp.height = Utils.dpToPx(getContext(), 100);
            mChannelLogo.setLayoutParams(imgLp);
            mChannelLogo.setVisibility(View.GONE);
            headerView.addView(mChannelLogo);
        }

        if (mDescriptionView == null) {
            // Create and set up the TextView for the body of the item's description
            mDescriptionView = new TextSwitcher(getContext());
            // Description children: regular font, 10 sp, at most four lines with an ellipsis at
            // the end.
            mDescriptionView.setFactory(() -> {
                TextView textView = new TextView(getContext());
                textView.setTypeface(Typeface.createFromAsset(
                        getContext().getAssets(),
                        getString(R.string.font_reg)));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                textView.setMaxLines(4);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTranslationZ(Utils.dpToPx(getContext(), 10));
                return textView;
            });

            lp = new FrameLayout.LayoutParams(Utils.dpToPx(getContext(), 480), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Utils.dpToPx(getContext(), 8);
            mDescriptionView.setLayoutParams(lp);
        }

        if (mLockIcon == null) {
            // Create and set up the lock icon
            mLockIcon = new ImageView(getContext());
            // 16 dp lock icon with a right margin of half its width, 8 dp, ahead of the metadata
            // text.
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
                    Utils.dpToPx(getContext(), 16), Utils.dpToPx(getContext(), 16));
            iconLp.gravity = Gravity.CENTER;
            iconLp.rightMargin = iconLp.width / 2;
            mLockIcon.setLayoutParams(iconLp);
            mLockIcon.setVisibility(View.GONE);
            mLockIcon.setImageDrawable(ResourcesCompat.getDrawable(
                    getResources(), R.drawable.lock, null));

            metadataContainer.addView(mLockIcon);
        }

        if (mWatchTogetherIcon == null) {
            // Create and set up the WatchTogether icon
            mWatchTogetherIcon = new ImageSwitcher(getContext());
            mWatchTogetherIcon.setFactory(() -> {
                ImageView i = new ImageView(getContext());
                i.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.watch_together, null));
                i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                i.setAdjustViewBounds(true);
                return i;
            });
            // Added first so the container supplies LinearLayout params, which are then edited in
            // place: width is a fiftieth of the screen, e.g. 38 px at 1920 px, with half of that,
            // 19 px, as right margin.
            metadataContainer.addView(mWatchTogetherIcon);
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mWatchTogetherIcon.getLayoutParams();
            iconParams.width = SCREEN_WIDTH / 50;
            iconParams.gravity = Gravity.CENTER;
            iconParams.rightMargin = iconParams.width / 2;
        }

        if (mMetadataView == null) {
            // Create and set up the TextView for the media metadata
            mMetadataView = new TextSwitcher(getContext());
            mMetadataView.setFactory(() -> {
                TextView lsTextView = new TextView(getContext());
                lsTextView.setTypeface(Typeface.createFromAsset(
                        getContext().getAssets(),
                        getString(R.string.font_reg)));
                lsTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                lsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                lsTextView.setAllCaps(true);
                return lsTextView;
            });

            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Top margin is a quarter of the first child's line height; getCurrentView is already
            // filled because setFactory created the children.
            lp.topMargin = ((TextView) mMetadataView.getCurrentView()).getLineHeight() / 4;
            mMetadataView.setLayoutParams(lp);

            metadataContainer.addView(mMetadataView);
        }

        if (mFollowButton == null) {
            // Set up button for following or unfollowing channel
            mFollowButton = new Button(getContext());
            // Follow button uses the shared button dimensions and stays hidden until a channel
            // asks for follow focus.
            lp = new FrameLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.button_width),
                    (int) getResources().getDimension(R.dimen.button_height));
            lp.topMargin = Utils.dpToPx(getContext(), 12);

            mFollowButton.setLayoutParams(lp);
            mFollowButton.setPadding(0, 0, 0, 0);
            mFollowButton.setTypeface(Typeface.createFromAsset(
                    getContext().getAssets(),
                    getString(R.string.font_bold)));
            mFollowButton.setBackground(ResourcesCompat.getDrawable(
                    getResources(), R.drawable.rad_button, null));
            mFollowButton.setFocusable(true);
            mFollowButton.setFocusableInTouchMode(true);
            mFollowButton.setAllCaps(true);
            mFollowButton.setText(getResources().getString(R.string.follow));
            mFollowButton.setTextColor(getResources().getColor(R.color.white));
            mFollowButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mFollowButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            mFollowButton.setVisibility(View.GONE);

            // Focus moving right or up stays on the button itself; the key listener below also
            // consumes those keys.
            mFollowButton.setNextFocusRightId(mFollowButton.getId());
            mFollowButton.setNextFocusUpId(mFollowButton.getId());

            // Back key-down is consumed with a click sound; down is posted to followUnlock; up,
            // left and right are consumed so focus stays on the button.
            mFollowButton.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    v.post(this::followUnlock);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Disallow moving left / right or up on the follow button
                    return true;
                }

                return false;
            });

            // Only acts at a channel level. The button's text and colour flip before the request
            // completes, and an error callback flips them back and shows an error toast; following
            // is looked up by LRN in the logged-in user's following map.
            mFollowButton.setOnClickListener(v -> {
                if (mCurrContext != null && mCurrContext.item instanceof LsChannel) {
                    String lrn;
                    LsChannel channel = (LsChannel) mCurrContext.item;

                    lrn = channel.getLRN();

                    // Already following this LRN: the click unfollows; otherwise it follows.
                    if (ZenleriaTVApplication.getInstance().getLoggedInUser().getFollowing().containsKey(channel.getLRN())) {
                        mFollowButton.setText(getResources().getString(R.string.follow));
                        mFollowButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
                        Toast.makeText(getContext(), getString(R.string.unfollow_toast) + " " + channel.getUsername(), Toast.LENGTH_SHORT).show();

                        mAPI.unfollowResource(lrn, new LsNetworkListener () {
                            @Override
                            public void onResponseSuccess() {}

                            @Override
                            public void onResponseError(String message) {
                                mFollowButton.setText(getResources().getString(R.string.following));
                                mFollowButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.secondary, null));
                                Toast.makeText(getContext(), "Oops! Something went wrong! Please try again, and contact support if the problem persists.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        mFollowButton.setText(getResources().getString(R.string.following));
                        mFollowButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.secondary, null));
                        Toast.makeText(getContext(), getString(R.string.follow_toast) + " " + channel.getUsername(), Toast.LENGTH_SHORT).show();

                        mAPI.followResource(lrn, new LsNetworkListener () {
                            @Override
                            public void onResponseSuccess() {}

                            @Override
                            public void onResponseError(String message) {
                                mFollowButton.setText(getResources().getString(R.string.follow));
                                mFollowButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
                                Toast.makeText(getContext(), "Oops! Something went wrong! Please try again, and contact support if the problem persists.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

            // Runs on gaining focus, or on any focus change while mFocusFollow is set, and only at
            // a channel level. The header is drawn from mCurrChannel here because selectItem
            // returns early while mFocusFollow is true.
            mFollowButton.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus || mFocusFollow) {
                    if (mCurrChannel != null && mCurrContext.item instanceof LsChannel) {
                        // mFocusFollow is cleared inside the post so a later focus loss doesn't
                        // run this block again.
                        mFollowButton.post(() -> {
                            // Display follow button
                            mFocusFollow = false;
                            mCaret.setVisibility(View.GONE);
                            mFollowButton.requestFocus();
                            manageLockIcon(mCurrChannel);

                            mDarken.animate().alpha(0.8f).setDuration(250).start();

                            if (!mCurrChannel.getLogo().isEmpty()) {
                                mChannelLogo.setVisibility(View.VISIBLE);
                                Glide
                                        .with(getActivity())
                                        .load(mCurrChannel.getLogo())
                                        .override(Utils.dpToPx(getContext(), 204), Utils.dpToPx(getContext(), 82))
                                        .dontTransform()
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                // Runs before Glide sets the image, since returning
                                                // false lets Glide go on; when the shown drawable is
                                                // non-null and differs from the channel's stored
                                                // logo drawable, the switcher moves to the stored
                                                // one.
                                                Drawable current = ((ImageView) mChannelLogo.getCurrentView()).getDrawable();
                                                if (!mCurrChannel.getLogoDrawable().equals(current) && current != null) {
                                                    mChannelLogo.setImageDrawable(mCurrChannel.getLogoDrawable());
                                                }
                                                return false;
                                            }
                                        })
                                        .into(((ImageView) mChannelLogo.getCurrentView()));

                                mTitleView.setVisibility(View.GONE);
                            } else {
                                mChannelLogo.setImageDrawable(null);
                                mChannelLogo.setVisibility(View.GONE);
                                mTitleView.setVisibility(View.VISIBLE);
                            }
                            // Order sets the label: updateCategories replaces the metadata line,
                            // then updateType and updateSubtitle append to whatever the line
                            // shows.
                            updateCategories(mCurrChannel.getCategories());
                            updateType(mCurrChannel);

                            if (mCurrChannel.getSummary().isEmpty()) {
                                mDescriptionView.setText("");
                                mDescriptionView.setVisibility(View.GONE);
                            } else {
                                mDescriptionView.setVisibility(View.VISIBLE);
                                updateDescription(mCurrChannel.getSummary());
                            }
                            updateSubtitle(mCurrChannel);

                            // Setting mBackgroundUri and calling updateBackground directly draws
                            // the channel background now instead of waiting for the timer.
                            mBackgroundUri = mCurrChannel.getBackground();
                            updateBackground();
                        });
                    }
                }
            });
        }

        // Add the views to the header container and set it up in the fragment
        headerView.addView(mDescriptionView);
        // Final header order from top: title, logo, description, metadata row, follow button.
        headerView.addView(metadataContainer);
        headerView.addView(mFollowButton);
        rootView.addView(headerView);

        // Default header animation: new text slides in from the right.
        animateFromRight();

        // Allow the user to go backwards within the context of the fragment using the back key
        if (rootView.getChildAt(0) != null && rootView.getChildAt(0) instanceof BrowseFrameLayout) {
            ((BrowseFrameLayout) rootView.getChildAt(0)).setOnDispatchKeyListener((v, keyCode, event) -> {
                // Back key-down inside the rows pops one level through loadContext instead of
                // leaving the fragment; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        loadContext();
                        return true;
                    }
                }

                return false;
            });
        }
        mHeaderAdded = true;
    }

    /**
     * Called on down from the follow button: hides the button, unlocks the channel presenter and
     * moves focus into row 0. Does nothing before a channel presenter exists.
     */
    final void followUnlock() {
        if (mChannelPresenter != null) {
            // Lock the follow button from view and unlock the channel rows
            animateFromBottom();

            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
            mChannelPresenter.unlock();
            mFollowButton.setVisibility(View.GONE);
            mDarken.animate().alpha(0.0f).setDuration(250).start();

            // Immediately select the row holding the channel's episodes
            getRowsSupportFragment().setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(mCurrIndex));

            // Reset the item we return to if we click the back button (in case its a channel)
            mCurrChannel.setFollowFocused();

            // Row 0 may not be bound yet; the position task above still selects the card in that
            // case.
            if (getRowsSupportFragment().getRowViewHolder(0) != null) {
                getRowsSupportFragment().getRowViewHolder(0).getSelectedItemViewHolder().view.setSelected(true);
                getRowsSupportFragment().getRowViewHolder(0).getSelectedItemViewHolder().view.requestFocus();
            }

            showAndAnimateCaret();

            // Update to last selected item
            if (mLastSelectedItem != null) {
                // Redraws the header for the last card the selection listener saw, replacing the
                // channel details the follow button showed.
                selectItem(mLastSelectedItem);
            }
        }
    }

    /**
     * Animate the lower layout from the right
     **/
    private void animateFromRight() {
        // All four slide variants use 150 ms with accelerate-decelerate easing; only the enter and
        // exit directions differ.
        Animation slideInRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        slideInRightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInRightAnimation.setDuration(150);

        Animation slideOutLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        slideOutLeftAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutLeftAnimation.setDuration(150);

        setAnimations(slideInRightAnimation, slideOutLeftAnimation);
    }

    /**
     * Animate the lower layout from the left
     **/
    private void animateFromLeft() {
        Animation slideInLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        slideInLeftAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInLeftAnimation.setDuration(150);

        Animation slideOutRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
        slideOutRightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutRightAnimation.setDuration(150);

        setAnimations(slideInLeftAnimation, slideOutRightAnimation);
    }

    /**
     * Animate the lower layout from the bottom
     **/
    final void animateFromBottom() {
        Animation slideInBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        slideInBottomAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInBottomAnimation.setDuration(150);

        Animation slideOutTopAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        slideOutTopAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutTopAnimation.setDuration(150);

        setAnimations(slideInBottomAnimation, slideOutTopAnimation);
    }

    /**
     * Animate the lower layout from the top
     **/
    private void animateFromTop() {
        Animation slideInTopAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        slideInTopAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInTopAnimation.setDuration(150);

        Animation slideOutBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        slideOutBottomAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutBottomAnimation.setDuration(150);

        setAnimations(slideInTopAnimation, slideOutBottomAnimation);
    }

    /**
     * Set the in and out animations of the header switchers
     **/
    private void setAnimations(Animation inAnimation, Animation outAnimation) {
        // The same two Animation objects go to all five switchers, so header parts move in step.
        mTitleView.setInAnimation(inAnimation);
        mTitleView.setOutAnimation(outAnimation);
        mDescriptionView.setInAnimation(inAnimation);
        mDescriptionView.setOutAnimation(outAnimation);
        mMetadataView.setInAnimation(inAnimation);
        mMetadataView.setOutAnimation(outAnimation);
        mWatchTogetherIcon.setInAnimation(inAnimation);
        mWatchTogetherIcon.setOutAnimation(outAnimation);
        mChannelLogo.setInAnimation(inAnimation);
        mChannelLogo.setOutAnimation(outAnimation);
    }

    /**
     * Bobbing arrow below the follow button, shown on row 0 of a channel.
     */
    private ImageView mCaret;

    private void showAndAnimateCaret() {
        // The GONE check keeps a repeat call from starting another endless animator on an already
        // showing caret.
        if (mCaret.getVisibility() == View.GONE) {
            mCaret.setAlpha(0.0f);
            mCaret.setVisibility(View.VISIBLE);
            mCaret.animate()
                    .alpha(0.2f)
                    .setDuration(500)
                    .setStartDelay(750)
                    .start();

            mCaret.post(() -> {
                ObjectAnimator animation = ObjectAnimator.ofFloat(mCaret, "translationY", 0f, 15f, 0f);
                // Ease-out curve 1 - (1 - t)^2, e.g. t = 0.5 gives 0.75, over a 2 s cycle of 0, 15
                // and back to 0 px that repeats forever.
                animation.setInterpolator(input -> (float) (1.0f - Math.pow((1.0f - input), 2)));
                animation.setDuration(2000);
                animation.setRepeatCount(ObjectAnimator.INFINITE);
                animation.start();
            });
        }
    }

    /**
     * Scaffolding methods for adding an account details fragment on top of the library fragment
     **/
    public void showAccountDetails() {
        // The background manager is bound to the activity window, so its drawable is cleared
        // before another fragment takes this one's place.
        mBackgroundManager.clearDrawable();

        FragmentManager fm = getFragmentManager();
        androidx.fragment.app.FragmentFactory fragmentFactory = fm.getFragmentFactory();

        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = fragmentFactory.instantiate(
                getActivity().getClassLoader(),
                AccountFragment.class.getName());

        Bundle args = new Bundle();

        fragment.setArguments(args);

        ft.remove(this);
        ft.add(R.id.form_container, fragment, "AccountFragment");

        // Logged only once the transaction commits: ACCOUNT when logged in, else SIGNUP, as
        // reached from HOME.
        ft.runOnCommit(() -> {
            LsLagerClient.getInstance().log(
                    new LsNavigation(
                            ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP,
                            LsEndpoint.View.HOME), true);

            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        ft.commit();
    }

    /**
     * Scaffolding methods for adding a library selection fragment on top of the library fragment
     **/
    public void showLibraryFragment() {
        // Same steps as showAccountDetails, swapping in LibrarySelectionFragment, with the same
        // ACCOUNT or SIGNUP log entry.
        mBackgroundManager.clearDrawable();

        FragmentManager fm = getFragmentManager();
        androidx.fragment.app.FragmentFactory fragmentFactory = fm.getFragmentFactory();

        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = fragmentFactory.instantiate(
                getActivity().getClassLoader(),
                LibrarySelectionFragment.class.getName());

        Bundle args = new Bundle();

        fragment.setArguments(args);

        ft.remove(this);
        ft.add(R.id.form_container, fragment, "LibrarySelectionFragment");

        ft.runOnCommit(() -> {
            LsLagerClient.getInstance().log(
                    new LsNavigation(
                            ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP,
                            LsEndpoint.View.HOME), true);

            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        ft.commit();
    }

    /**
     * Replaces this fragment with a new LibraryFragment whose arguments are empty, so its
     * loadContent takes the artwork branch.
     */
    public void showArtworkFragment() {
        FragmentManager fm = getFragmentManager();
        androidx.fragment.app.FragmentFactory fragmentFactory = fm.getFragmentFactory();

        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = fragmentFactory.instantiate(
                getActivity().getClassLoader(),
                LibraryFragment.class.getName());

        Bundle args = new Bundle();

        fragment.setArguments(args);

        ft.remove(this);
        ft.add(R.id.form_container, fragment, "LibraryFragment");

        ft.runOnCommit(() -> {
            LsLagerClient.getInstance().log(
                    new LsNavigation(
                            ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP,
                            LsEndpoint.View.HOME), true);

            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        ft.commit();
    }

    /**
     * Same swap pattern with CategoryListingFragment in form_container and the same log entry
     * after commit.
     */
    public void showCategories() {
        FragmentManager fm = getFragmentManager();
        androidx.fragment.app.FragmentFactory fragmentFactory = fm.getFragmentFactory();

        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = fragmentFactory.instantiate(
                getActivity().getClassLoader(),
                CategoryListingFragment.class.getName());

        Bundle args = new Bundle();

        fragment.setArguments(args);

        ft.remove(this);
        ft.add(R.id.form_container, fragment, "CategoryListingFragment");

        ft.runOnCommit(() -> {
            LsLagerClient.getInstance().log(
                    new LsNavigation(
                            ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP,
                            LsEndpoint.View.HOME), true);

            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        ft.commit();
    }

    /**
     * Method which displays the locked content overlay (with no background)
     **/
    public void showLockedOverlay() {
        // Default overlay: premium prompt text, no image, back label; its dismiss callback logs a
        // move from OVERLAY to HOME.
        showLockedOverlay(null, null, null, false, LsEndpoint.View.HOME, () -> {
            LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.HOME, LsEndpoint.View.OVERLAY), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
    }

    /**
     * Method which displays the locked content overlay (supporting custom background)
     **/
    public void showLockedOverlay(String description, String navText, String backgroundUrl, boolean showCancel, LsEndpoint.View from, NavEvent callback) {
        // createOverlay builds the views only once; later calls return at once.
        createOverlay();

        // Header text for the overlay slides in from the top.
        animateFromTop();

        // Already showing: only focus is pulled back to the button; text, background and click
        // listener stay as they are.
        if (mOverlayShowing) {
            // Set focus on the action button i.e prevent d-pad up from showing caret
            mAction.requestFocus();
            return;
        }

        // Null arguments fall back to the premium prompt strings; the description goes into the
        // header's description view, and showCancel picks the continue label over back.
        updateDescription(description == null ? getString(R.string.get_premium) : description);
        mVisit.setText(navText == null ? getString(R.string.premium_visit) : navText);
        mAction.setText(getString(showCancel ? R.string.cont : R.string.back));

        // The colour is reset on each showing so an earlier image does not linger; a given URL
        // replaces it once Glide loads it.
        mOverlay.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lock_overlay));
        if (backgroundUrl != null) {
            Glide
                    .with(getActivity())
                    .load(backgroundUrl)
                    .into(new CustomViewTarget<View, Drawable>(mOverlay) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            //Do Nothing
                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                            // Do Nothing
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mOverlay.setBackground(resource);
                        }
                    });
        }

        // Dismissing removes the overlay, gives focus back to the card that opened it or else to
        // card 0 of row 0, shows the metadata line again, logs through the callback and restarts
        // the background timer to redraw the header.
        mAction.setOnClickListener(v -> {
            ((FrameLayout) getView()).removeView(mOverlay);

            if (mLastFocus != null) {
                mLastFocus.requestFocus();
                mLastFocus = null;
            } else {
                // No remembered view: fall back to the first card of row 0.
                mCurrRow = 0;
                getRowsSupportFragment().setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(0));
                getRowsSupportFragment().getRowViewHolder((int) mCurrRow).getSelectedItemViewHolder().view.setSelected(true);
                getRowsSupportFragment().getRowViewHolder((int) mCurrRow).getSelectedItemViewHolder().view.requestFocus();
            }

            mMetadataView.setVisibility(View.VISIBLE);
            mOverlayShowing = false;

            if (callback != null) {
                callback.logNav();
            }
            startBackgroundTimer();
        });

        // The fade is registered before the overlay is added so the add animates over 200 ms.
        Fade fade = new Fade(Fade.IN);
        fade.setDuration(200);
        TransitionManager.beginDelayedTransition((FrameLayout) getView(), fade);

        // Added only when not attached already.
        if (mOverlay.getParent() == null) {
            ((FrameLayout) getView()).addView(mOverlay);
        }

        // The metadata line is hidden while the overlay's text fills the header.
        mMetadataView.setVisibility(View.GONE);

        mAction.requestFocus();

        // Set last; while true, the background task leaves the header alone and mAction pulls
        // focus back when it loses it.
        mOverlayShowing = true;

        // Logged on each new showing, with OVERLAY as the destination and from as the source.
        LsLagerClient.getInstance().log(
                new LsNavigation(LsEndpoint.View.OVERLAY, from), true);
        ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
    }

    private void createOverlay() {
        if (mOverlay == null) {
            FrameLayout.LayoutParams lp;
            mOverlay = new FrameLayout(getContext());
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mOverlay.setLayoutParams(lp);
            // 1 dp elevation keeps the overlay above the rows; the text sits at 10 dp like the
            // header.
            mOverlay.setTranslationZ(Utils.dpToPx(getContext(), 1));

            mVisit = new TextView(getContext());
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Fixed positions: the text 216 dp and the button 276 dp from the top, both at the
            // side margin.
            lp.topMargin = Utils.dpToPx(getContext(), 216);
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.side_margin);
            mVisit.setLayoutParams(lp);
            mVisit.setTypeface(Typeface.createFromAsset(
                    getContext().getAssets(),
                    getString(R.string.font_bold)));
            mVisit.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mVisit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mVisit.setTranslationZ(Utils.dpToPx(getContext(), 10));
            mOverlay.addView(mVisit);

            mAction = new Button(getContext());
            mAction.setId(View.generateViewId());
            lp = new FrameLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.button_width),
                    getResources().getDimensionPixelSize(R.dimen.button_height));
            lp.topMargin = Utils.dpToPx(getContext(), 276);
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.side_margin);
            mAction.setLayoutParams(lp);
            mAction.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button, null));
            mAction.setFocusable(true);
            mAction.setFocusableInTouchMode(true);
            mAction.setAllCaps(true);
            mAction.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            mAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            mAction.setTypeface(Typeface.createFromAsset(
                    getContext().getAssets(),
                    getString(R.string.font_bold)));
            mAction.setIncludeFontPadding(false);
            mAction.setPadding(0, 0, 0, 0);
            // Turns white on focus; losing focus while the overlay shows posts a request to take
            // it back.
            mAction.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    mAction.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                } else if (mOverlayShowing) {
                    mAction.post(() -> mAction.requestFocus());
                }
            });

            // Back key-down acts like pressing the button, which dismisses the overlay.
            mAction.setOnKeyListener((keyView, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mAction.callOnClick();
                        return true;
                    }
                }

                return false;
            });
            // All four focus directions point at the button itself, so the D-pad cannot move focus
            // off the overlay.
            mAction.setNextFocusRightId(mAction.getId());
            mAction.setNextFocusLeftId(mAction.getId());
            mAction.setNextFocusDownId(mAction.getId());
            mAction.setNextFocusUpId(mAction.getId());
            mOverlay.addView(mAction);
        }
    }

    /**
     * Load the artwork rows
     **/
    public void loadRows() {
        // Back to the top level: flags, arguments and the context stack are cleared, and the item
        // is nulled so back handling treats this as the root.
        mLiveTvShowing = false;
        mAllChannelsShowing = false;
        setArguments(null);
        // Ends any loading animation still running; it does nothing when mAnimating is false.
        finishLoadAnimation(false);
        mContextStack.clear();
        mCurrContext.item = null;
        // The nav bar fragment is found by tag and set to the artwork header when present.
        NavBarFragment nav = (NavBarFragment) getFragmentManager().findFragmentByTag("NavBarFragment");
        if (nav != null) {
            nav.setCurrHeader(NavBarFragment.HEADER.ARTWORK);
        }

        List<ListRow> rows = new ArrayList<>();

        /*******************
         * My Artwork rows
         *******************/
        mPresenters = new ArrayList<>();
        // Row ids count from 0 and each row adds one presenter to mPresenters, keeping ids and
        // presenter positions in step for showRows.
        int id = 0, columns = 4;
        // One card presenter is shared by every artwork row.
        CardPresenter lastWatchedPresenter = new CardPresenter(mMetrics, 1.07, getContext(), false, false);
        HeaderItem artworkHeader = new HeaderItem(getString(R.string.my_artwork));
        ArrayList<LsFeature> allArtwork;
        allArtwork = LsAPI.getInstance().getArtworkFromDB();

        // Ceiling division: 10 items give 3 rows holding 4, 4 and 2 cards; an empty list gives no
        // rows.
        int rowCount = (int) Math.ceil(allArtwork.size() / (double) columns);
        for (int currRow = 0; currRow < rowCount; currRow++) {
            int start = currRow * columns;
            int end = start + columns;

            // The last row always ends at the list size, so a short last row isn't read past the
            // end, e.g. row 2 of 10 items spans 8 to 10.
            if (currRow == rowCount - 1) {
                end = allArtwork.size();
            }

            // Copied because subList is a view backed by the source list.
            List<LsItem> currItems = new ArrayList<>(allArtwork.subList(start, end));

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(lastWatchedPresenter);
            listRowAdapter.setItems(currItems, null);


            ListRow row = new ListRow(id++, null, listRowAdapter);
            row.setContentDescription(getString(R.string.my_artwork));

            rows.add(row);

            // Rows are created with a null header, so the header item built above is not shown.
            mPresenters.add(new LsListRowPresenter(0, false, 0));
        }

        showRows(rows);
    }

    /**
     * Sets the rows, one presenter of mPresenters per row id, below the header and selects the first item
     **/
    void showRows(List<ListRow> rows) {
        // The selector is rebuilt from mPresenters on each call, so mPresenters must be filled
        // before this runs.
        mPresenterSelector = new LsPresenterSelector(mPresenters);

        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(mPresenterSelector);
        rowsAdapter.setItems(rows, null);
        setAdapter(rowsAdapter);

        RowsSupportFragment rowsSupportFragment = getRowsSupportFragment();
        // The row offset is applied after layout, posted again to the grid so it lands after the
        // current pass; the grid then takes focus.
        getView().post(() -> {
            VerticalGridView verticalGridView = rowsSupportFragment.getVerticalGridView();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) verticalGridView.getLayoutParams();
            lp.topMargin = ROW_TOP_MARGIN;
            verticalGridView.post(() -> {
                verticalGridView.setLayoutParams(lp);
            });
            verticalGridView.requestFocus();
        });

        mCurrRow = 0;
        // Selection comes 10 ms later so the new rows can bind first; true scrolls there smoothly.
        getView().postDelayed(() -> {
            getRowsSupportFragment().setSelectedPosition(0, true, new ListRowPresenter.SelectItemViewHolderTask(0));
        }, 10);
    }

    /**
     * Replaces this fragment with MainFragment and adds the nav bar fragment when none exists.
     * After commit, the first true flag among live-tv, channels, home and my-library picks the
     * logged screen, and null arguments log HOME.
     */
    private void showDiscover(Bundle args) {
        FragmentManager fm = getFragmentManager();
        androidx.fragment.app.FragmentFactory fragmentFactory = fm.getFragmentFactory();

        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = fragmentFactory.instantiate(
                getActivity().getClassLoader(),
                MainFragment.class.getName());

        if (args != null) {
            fragment.setArguments(args);
        }

        ft.remove(this);
        ft.add(R.id.main_fragment_container, fragment, "MainFragment");

        // The nav bar is added in the same transaction only when no fragment has that tag yet.
        if (fm.findFragmentByTag("NavBarFragment") == null) {
            NavBarFragment navbarFragment = (NavBarFragment) fragmentFactory.instantiate(
                    getActivity().getClassLoader(),
                    NavBarFragment.class.getName());

            mNavbarContainer.setVisibility(View.VISIBLE);

            ft.add(mNavbarContainer.getId(), navbarFragment, "NavBarFragment");
        }

        // Source view for the log is ACCOUNT when logged in and LOGIN otherwise.
        ft.runOnCommit(() -> {
            LsEndpoint.View screen = null;
            if (args != null) {
                if (args.getBoolean("live-tv")) {
                    screen = LsEndpoint.View.LIVETV;
                } else if (args.getBoolean("channels")) {
                    screen = LsEndpoint.View.CHANNELS;
                } else if (args.getBoolean("home")) {
                    screen = LsEndpoint.View.HOME;
                } else if (args.getBoolean("my-library")) {
                    screen = LsEndpoint.View.LIBRARY;
                }
            } else {
                screen = LsEndpoint.View.HOME;
            }

            LsLagerClient.getInstance().log(
                    new LsNavigation(
                            screen,
                            ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);

            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        ft.commit();
    }

    public void showLiveTv() {
        Bundle args = new Bundle();

        args.putBoolean("live-tv", true);

        showDiscover(args);
    }

    public void showChannels() {
        Bundle args = new Bundle();

        args.putBoolean("channels", true);

        showDiscover(args);
    }

    public void showHome(boolean full) {
        Bundle args = new Bundle();

        args.putBoolean("home", true);

        // full false passes null, so MainFragment gets no arguments and the log shows HOME.
        showDiscover(full ? args : null);
    }

    /**
     * Load the channel's content into rows
     **/
    public void loadRows(LsChannel channel) {
        // A channel with an LRN is swapped for the full copy LsAPI holds for that LRN.
        if (channel.getLRN() != null && channel.getLRN() != null) {
            channel = LsAPI.getInstance().getChannel(channel.getLRN());
        }

        // Clear any existing Program Guide listeners
        mAPI.getProgramGuideManager().clearGeneralListeners();

        // mCurrChannel and mFocusFollow are set before any post, so the posted header code below
        // reads this channel.
        mCurrChannel = channel;
        mFocusFollow = mCurrChannel.focusFollow();

        // Channels that don't ask for follow focus get a plain title header with no button or
        // logo.
        getView().post(() -> {
            if (!mCurrChannel.focusFollow()) {
                mFollowButton.setVisibility(View.GONE);
                mChannelLogo.setImageDrawable(null);
                mChannelLogo.setVisibility(View.GONE);
                mTitleView.setVisibility(View.VISIBLE);


            }
        });

        // Set follow button based on whether or not we are following the channel already
        User loggedInUser = ZenleriaTVApplication.getInstance().getLoggedInUser();
        // Button state reflects whether the logged-in user follows this LRN; with no user it shows
        // Follow.
        if (loggedInUser != null && loggedInUser.getFollowing().containsKey(channel.getLRN())) {
            mFollowButton.post(() -> {
                mFollowButton.setText(getResources().getText(R.string.following));
                mFollowButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.secondary, null));
            });
        } else {
            mFollowButton.post(() -> {
                mFollowButton.setText(getResources().getText(R.string.follow));
                mFollowButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            });
        }

        /*******************
         * Channel content rows
         *******************/
        List<ListRow> rows = new ArrayList<>();

        // mCurrChannel already holds this channel, so an existing presenter is reused with its
        // index reset, and a new one is made only when none exists.
        if (mCurrChannel.getLRN().equals(channel.getLRN()) && mChannelPresenter != null) {
            mChannelPresenter.resetIndex();
        } else {
            mChannelPresenter = new CardPresenter(mMetrics, 1.07, getContext(), true);
        }

        // Locks the row view if follow focus is required
        if (!mFromBack && mChannelPresenter != null && mCurrChannel.focusFollow()) {
            // Rows are locked behind the follow button unless the user came back here;
            // ItemViewClickedListener ignores clicks while locked, until followUnlock.
            mChannelPresenter.lock();
        }

        // When the presenter invokes this listener, focus goes to the follow button if the channel
        // asks for it and the user didn't arrive by back.
        mChannelPresenter.setListener(() -> {
            if (mCurrChannel.focusFollow() && !mFromBack) {
                mFollowButton.post(() -> {
                    mFocusFollow = true;
                    mFollowButton.requestFocus();
                });
            }
        });

        List<Object> contents;
        contents = channel.getAllContent();

        // Follow-focus channels show channel details: the button fades in over 500 ms and the logo
        // replaces the title, with the username as title when the logo is empty or fails to load.
        getView().post(() -> {
            if (mCurrChannel.focusFollow()) {
                mFollowButton.setAlpha(0.0f);
                mFollowButton.setVisibility(View.VISIBLE);
                mFollowButton.animate().alpha(1.0f).setDuration(500).start();

                if (!mCurrChannel.getLogo().isEmpty()) {
                    Glide
                            .with(getActivity())
                            .load(mCurrChannel.getLogo())
                            .override(Utils.dpToPx(getContext(), 204), Utils.dpToPx(getContext(), 82))
                            .dontTransform()
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    updateTitle(mCurrChannel.getUsername());

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Drawable current = ((ImageView) mChannelLogo.getCurrentView()).getDrawable();
                                    if (!mCurrChannel.getLogoDrawable().equals(current) && current != null) {
                                        mChannelLogo.setImageDrawable(mCurrChannel.getLogoDrawable());
                                    }
                                    return false;
                                }
                            })
                            .into(((ImageView) mChannelLogo.getCurrentView()));

                    mChannelLogo.setVisibility(View.VISIBLE);
                    mTitleView.setVisibility(View.GONE);
                } else {
                    mChannelLogo.setImageDrawable(null);
                    mChannelLogo.setVisibility(View.GONE);
                    mTitleView.setVisibility(View.VISIBLE);
                    updateTitle(mCurrChannel.getUsername());
                }
                updateCategories(mCurrChannel.getCategories());
                updateType(mCurrChannel);

                if (mCurrChannel.getSummary().isEmpty()) {
                    mDescriptionView.setVisibility(View.GONE);
                } else {
                    mDescriptionView.setVisibility(View.VISIBLE);
                    updateDescription(mCurrChannel.getSummary());
                }
                updateSubtitle(mCurrChannel);
            }
        });

        // A channel whose only content is one LRN string opens that item directly: an LRN
        // containing miniseries loads its rows, a feature or stream goes to its click handler, and
        // any other type falls through to normal rows.
        if (contents.size() == 1 && contents.get(0) instanceof String) {
            // Single feature channel, try to immediately go into that feature
            String lrn = (String) contents.get(0);
            LsItem item = mAPI.getItem(lrn);

            if (lrn.contains("miniseries")) {
                // Load miniseries rows into new row view
                loadRows((LsMiniSeries) item);
                return;
            } else if (item instanceof LsFeature) {
                // Open the feature viewer
                featureOnClick((LsFeature) item, null);
                return;
            } else if (item instanceof LsStream) {
                streamOnClick((LsStream) item, null);
                return;
            }
        }

        // Split list into parts of four to make one row for each
        int count = 4;
        // Same four-per-row split as the artwork rows, e.g. 9 items give rows of 4, 4 and 1; row
        // ids equal the row indexes.
        int rowCount = (int) Math.ceil(contents.size() / (double) count);

        for (int currRow = 0; currRow < rowCount; currRow++) {
            int start = currRow * count;
            int end = start + count;

            // Ensure we include all the last items, regardless of the size
            if (currRow == rowCount - 1) {
                end = contents.size();
            }

            List<Object> currItems = new ArrayList<>(contents.subList(start, end));

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(mChannelPresenter);
            listRowAdapter.setItems(new ArrayList<>(currItems), null);

            rows.add(new ListRow(currRow, null, listRowAdapter));
        }

        // All channel rows share one row presenter rather than the per-row selector used by
        // showRows.
        ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(new LsListRowPresenter(0, false, 0.0f));
        rowAdapter.setItems(rows, null);
        // Set through a post, so the fragment still holds the previous adapter while the rest of
        // this method runs.
        getView().post(() -> setAdapter(rowAdapter));

        // Force follow focus from elsewhere
        rowAdapter.registerObserver(new ObjectAdapter.DataObserver() {
            // Any change to the row list forces focus back to the follow button while the channel
            // asks for it and the user didn't arrive by back.
            @Override
            public void onChanged() {
                super.onChanged();
                if (!mFromBack && mCurrChannel.focusFollow()) {
                    mFollowButton.post(() -> {
                        mFocusFollow = true;
                        mFollowButton.requestFocus();
                    });
                }
            }
        });

        // Offset the rows below the header
        VerticalGridView verticalGridView = getRowsSupportFragment().getVerticalGridView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) verticalGridView.getLayoutParams();
        lp.topMargin = ROW_TOP_MARGIN;
        verticalGridView.post(() -> verticalGridView.setLayoutParams(lp));

        // Immediately select the row holding the channel's episodes
        mCurrRow = 0;
        // The item task runs once card 0 of row 0 is bound: it marks the card selected and focused
        // and makes the row's grid visible if it is not.
        ListRowPresenter.SelectItemViewHolderTask rowTask = new ListRowPresenter.SelectItemViewHolderTask(0);
        rowTask.setItemTask(new Presenter.ViewHolderTask() {
            @Override
            public void run(Presenter.ViewHolder vh) {
                super.run(vh);
                vh.view.setSelected(true);
                vh.view.requestFocus();

                ListRowPresenter.ViewHolder lvh = (ListRowPresenter.ViewHolder) getRowsSupportFragment().findRowViewHolderByPosition(0);
                if (lvh != null && lvh.getGridView() != null) {
                    if (lvh.getGridView().getVisibility() != View.VISIBLE) {
                        lvh.getGridView().setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Posted after the setAdapter post above, so it runs against the new rows.
        getView().post(() -> {
            getRowsSupportFragment().setSelectedPosition(0, false, rowTask);
        });
    }

    /**
     * Load LsFeed information into the TV fragment
     **/
    private void loadRows(LsFeed feed) {
        List<ListRow> rows = new ArrayList<>();

        CardPresenter cardPresenter = new CardPresenter(mMetrics, getContext(), false);
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(cardPresenter);

        // A feed with no items leaves the rows on screen unchanged.
        List<Object> feedItems = new ArrayList<>(feed.getFeedItems());
        if (feedItems.isEmpty()) {
            return;
        }

        // Program guide listeners are cleared, as in the other level loaders, before new rows are
        // drawn.
        mAPI.getProgramGuideManager().clearGeneralListeners();

        getView().post(() -> {
            mFollowButton.setVisibility(View.GONE);
            mChannelLogo.setImageDrawable(null);
            mChannelLogo.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        });

        rowsAdapter.setItems(new ArrayList<>(feedItems), null);

        // A feed of feeds has seasons: row 0 lists them and row 1 holds the first season's items
        // when its first item is a video; a flat feed gets one episodes row.
        if (feed.getFeedItems().get(0) instanceof LsFeed) {
            // Show the seasons label
            HeaderItem header = new HeaderItem(getString(R.string.seasons_label));
            ListRow row = new ListRow(0, header, rowsAdapter);
            rows.add(row);

            // Add the first season's episodes to the second row
            LsFeed season = (LsFeed) feed.getFeedItems().get(0);
            if (season.getFeedItems().get(0) instanceof LsVideo) {
                ArrayObjectAdapter seasonAdapter = new ArrayObjectAdapter(cardPresenter);
                seasonAdapter.setItems(season.getFeedItems(), null);
                header = new HeaderItem(getString(R.string.episodes_label));
                row = new ListRow(1, header, seasonAdapter);
                rows.add(row);
            }
        } else {
            // Show the episodes label
            HeaderItem header = new HeaderItem(getString(R.string.episodes_label));
            ListRow row = new ListRow(0, header, rowsAdapter);
            rows.add(row);
        }

        // Create new adapter with rows
        ArrayObjectAdapter newLibraryAdapter = new ArrayObjectAdapter(new LsListRowPresenter(0, true, 0.0f));
        // Headers are set on these rows, unlike the channel and artwork rows.
        newLibraryAdapter.setItems(rows, null);

        // Set up rows
        setAdapter(newLibraryAdapter);

        // Offset the rows below the header
        VerticalGridView verticalGridView = getRowsSupportFragment().getVerticalGridView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) verticalGridView.getLayoutParams();
        lp.topMargin = ROW_TOP_MARGIN;
        verticalGridView.post(() -> {
            verticalGridView.setLayoutParams(lp);
        });

        // Immediately select the first row
        mCurrRow = 0;
        // Selection runs at once here because setAdapter above was not posted.
        getRowsSupportFragment().setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(0));
    }

    /**
     * Load LsSeries information into the TV fragment
     **/
    public void loadRows(LsSeries series) {
        // The series is replaced with the copy LsAPI holds for its LRN before its seasons are
        // read.
        series = LsAPI.getInstance().getSeries(series.getLRN());

        List<ListRow> rows = new ArrayList<>();

        CardPresenter cardPresenter = new CardPresenter(mMetrics, getContext(), false);
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(cardPresenter);

        List<String> seriesSeasons = series.getSeasons();
        // A series with no seasons leaves the rows on screen as they are.
        if (seriesSeasons.isEmpty()) {
            return;
        }

        mAPI.getProgramGuideManager().clearGeneralListeners();

        getView().post(() -> {
            mFollowButton.setVisibility(View.GONE);
            mChannelLogo.setImageDrawable(null);
            mChannelLogo.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        });

        rowsAdapter.setItems(seriesSeasons, null);

        HeaderItem header = new HeaderItem(getString(R.string.seasons_label));
        ListRow row = new ListRow(0, header, rowsAdapter);
        rows.add(row);

        // Only the first season's episodes are loaded here; selectItem swaps row 1's items when
        // another season is selected.
        String lrn = seriesSeasons.get(0);
        LsSeason season = mAPI.getSeason(lrn);

        CardPresenter finalCardPresenter = cardPresenter;
        List<ListRow> finalRows = rows;
        // Episodes not yet loaded: the loading animation shows, every season of the series is
        // queried in one request, and row 1 is built in the callback; on error the animation ends
        // and the rows stay as they were.
        if (season.getEpisodes().isEmpty()) {
            loadAnimation(false);

            // Builds e.g. { lrn_in: ["a","b"] }. The comma test works because the prefix '{
            // lrn_in: [' is exactly 11 characters, so the length passes 11 only once the first LRN
            // is in.
            StringBuilder queryBuilder = new StringBuilder(
                    "{ lrn_in: [");

            for (String seriesSeason : seriesSeasons) {
                if (queryBuilder.length() > 11) {
                    queryBuilder.append(",");
                }
                queryBuilder.append("\"").append(seriesSeason).append("\"");
            }
            queryBuilder.append("] }");

            mAPI.queryManySeasons(queryBuilder.toString(), new LsNetworkListener() {
                @Override
                public void onResponseSuccess() {
                    finishLoadAnimation(false);
                    ArrayObjectAdapter seasonAdapter = new ArrayObjectAdapter(finalCardPresenter);
                    seasonAdapter.setItems(season.getEpisodes(), null);
                    HeaderItem header = new HeaderItem(getString(R.string.episodes_label));
                    ListRow row = new ListRow(1, header, seasonAdapter);
                    finalRows.add(row);

                    ArrayObjectAdapter newLibraryAdapter = new ArrayObjectAdapter(new LsListRowPresenter(0, true, 0.0f));
                    newLibraryAdapter.setItems(finalRows, null);
                    // Adapter and selection changes from the callback go through runOnUiThread.
                    getActivity().runOnUiThread(() -> {
                        setAdapter(newLibraryAdapter);
                    });
                    RowsSupportFragment rowsSupportFragment = getRowsSupportFragment();
                    getView().post(() -> {
                        VerticalGridView verticalGridView = rowsSupportFragment.getVerticalGridView();
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) verticalGridView.getLayoutParams();
                        lp.topMargin = ROW_TOP_MARGIN;
                        verticalGridView.post(() -> {
                            verticalGridView.setLayoutParams(lp);
                        });
                    });

                    mCurrRow = 0;
                    getActivity().runOnUiThread(() -> {
                        getRowsSupportFragment().setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(0));
                    });
                }

                @Override
                public void onResponseError(String message) {
                    finishLoadAnimation(false);
                }
            });
        } else {
            // Episodes already loaded: both rows are built and selected at once.
            ArrayObjectAdapter seasonAdapter = new ArrayObjectAdapter(cardPresenter);
            seasonAdapter.setItems(season.getEpisodes(), null);
            header = new HeaderItem(getString(R.string.episodes_label));
            row = new ListRow(1, header, seasonAdapter);
            rows.add(row);

            ArrayObjectAdapter newLibraryAdapter = new ArrayObjectAdapter(new LsListRowPresenter(0, true, 0.0f));
            newLibraryAdapter.setItems(rows, null);
            setAdapter(newLibraryAdapter);

            VerticalGridView verticalGridView = getRowsSupportFragment().getVerticalGridView();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) verticalGridView.getLayoutParams();
            lp.topMargin = ROW_TOP_MARGIN;
            verticalGridView.post(() -> {
                verticalGridView.setLayoutParams(lp);
            });

            // Immediately select the first row
            mCurrRow = 0;
            getRowsSupportFragment().setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(0));
        }
    }

    /**
     * Load LsMiniSeries information into the TV fragment
     **/
    public void loadRows(LsMiniSeries miniseries) {
        // The miniseries is replaced with the copy LsAPI holds for its LRN.
        miniseries = LsAPI.getInstance().getMiniseries(miniseries.getLRN());

        List<ListRow> rows = new ArrayList<>();

        CardPresenter cardPresenter = new CardPresenter(mMetrics, 1.07, getContext(), false);

        // Nothing to show when there are neither direct episodes nor feeds.
        if (miniseries.getEpisodes().isEmpty() && miniseries.getFeeds().values().isEmpty()) {
            return;
        }

        mAPI.getProgramGuideManager().clearGeneralListeners();

        getView().post(() -> {
            mFollowButton.setVisibility(View.GONE);
            mChannelLogo.setImageDrawable(null);
            mChannelLogo.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        });

        // Direct episodes come first, then each feed's items in the map's iteration order.
        List<Object> allObjects = new ArrayList<>();
        allObjects.addAll(miniseries.getEpisodes());
        for (LsFeed feed : miniseries.getFeeds().values()) {
            allObjects.addAll(feed.getFeedItems());
        }

        ArrayObjectAdapter newLibraryAdapter;
        // Split list into parts of four to make one row for each
        if (allObjects.size() >= 20) {
            // 20 or more items split four per row with no headers; fewer go in one row, e.g. 19
            // items make a single row of 19 while 20 make five rows of 4.
            int count = 4;
            int rowCount = (int) Math.ceil(allObjects.size() / (double) count);

            for (int currRow = 0; currRow < rowCount; currRow++) {
                int start = currRow * count;
                int end = start + count;

                // Ensure we include all the last items, regardless of the size
                if (currRow == rowCount - 1) {
                    end = allObjects.size();
                }

                List<Object> currItems = new ArrayList<>(allObjects.subList(start, end));

                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                listRowAdapter.setItems(new ArrayList<>(currItems), null);

                rows.add(new ListRow(currRow, null, listRowAdapter));
            }

            newLibraryAdapter = new ArrayObjectAdapter(new LsListRowPresenter(0, false, 0.0f));
        } else {
            ArrayObjectAdapter seasonAdapter = new ArrayObjectAdapter(cardPresenter);
            seasonAdapter.setItems(allObjects, null);
            ListRow row = new ListRow(0, null, seasonAdapter);
            rows.add(row);

            newLibraryAdapter = new ArrayObjectAdapter(new LsListRowPresenter(0, true, 0.0f));
        }
        newLibraryAdapter.setItems(rows, null);

        // The adapter switch, row offset and focus request happen together in one post.
        getView().post(() -> {
            setAdapter(newLibraryAdapter);
            VerticalGridView verticalGridView = getRowsSupportFragment().getVerticalGridView();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) verticalGridView.getLayoutParams();
            lp.topMargin = ROW_TOP_MARGIN;
            verticalGridView.post(() -> {
                verticalGridView.setLayoutParams(lp);
            });
            verticalGridView.requestFocus();
        });

        // Immediately select the first row
        mCurrRow = 0;
        getRowsSupportFragment().setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(0));
    }

    /**
     * Back handling. With a saved level it pops it, restores the row and card and rebuilds that
     * level's rows by item type; with nothing saved, the first back expands the nav bar and the
     * next goes to the activity's back handling.
     */
    final void loadContext() {
        if (!mContextStack.empty()) {
            // mFromBack keeps a rebuilt channel from locking its rows or forcing follow focus
            // again.
            mFocusFollow = false;
            mFromBack = true;
            LibraryFragment.ContextHelper lastContext = mCurrContext;
            mCurrContext = mContextStack.pop();
            mCurrRow = mCurrContext.row;

            // Remove overlay if present (but don't toggle)
            mDarken.animate().alpha(0.0f).setDuration(250).start();

            // The popped index is the card to reselect; smooth scroll animates the move to it.
            ListRowPresenter.SelectItemViewHolderTask rowTask = new ListRowPresenter.SelectItemViewHolderTask(mCurrContext.index);
            rowTask.setSmoothScroll(true);

            // Top level: the nav bar's selected header picks which screen to show, falling back to
            // the artwork rows.
            if (mCurrContext.item == null) {
                if (((MainActivity) getActivity()).getSelectedHeader() == NavBarFragment.HEADER.LIVE) {
                    mLiveTvShowing = true;
                    ((MainActivity) getActivity()).showLiveTv();
                } else if (((MainActivity) getActivity()).getSelectedHeader() == NavBarFragment.HEADER.CHANNELS) {
                    mAllChannelsShowing = true;
                    ((MainActivity) getActivity()).showAllChannels();
                } else if (((MainActivity) getActivity()).getSelectedHeader() == NavBarFragment.HEADER.LIBRARY) {
                    ((MainActivity) getActivity()).showMyLibrary();
                } else if (((MainActivity) getActivity()).getSelectedHeader() == NavBarFragment.HEADER.ARTWORK) {
                    ((MainActivity) getActivity()).showArtwork();
                } else {
                    loadRows();
                }
                // The follow button never shows at the top level.
                getView().post(() -> mFollowButton.setVisibility(View.GONE));
            } else if (mCurrContext.item instanceof LsChannel) {
                LsChannel channel = (LsChannel) mCurrContext.item;

                loadRows(channel);

                // 50 ms lets loadRows post its adapter first; then the saved row is selected and
                // the header shows the title instead of the button and logo.
                getView().postDelayed(() -> {
                    getRowsSupportFragment().setSelectedPosition(mCurrContext.row, false, rowTask);
                    mFollowButton.setVisibility(View.GONE);
                    mChannelLogo.setImageDrawable(null);
                    mChannelLogo.setVisibility(View.GONE);
                    mTitleView.setVisibility(View.VISIBLE);
                }, 50);
            } else if (mCurrContext.item instanceof LsFeed) {
                LsFeed feed = (LsFeed) mCurrContext.item;

                loadRows(feed);

                // 10 ms so the rebuilt rows exist before the saved position is selected.
                getView().postDelayed(() -> getRowsSupportFragment().setSelectedPosition(mCurrContext.row, false, rowTask), 10);
            } else if (mCurrContext.item instanceof LsSeries) {
                LsSeries series = (LsSeries) mCurrContext.item;

                loadRows(series);

                getView().postDelayed(() -> getRowsSupportFragment().setSelectedPosition(mCurrContext.row, false, rowTask), 10);
            } else if (mCurrContext.item instanceof LsMiniSeries) {
                LsMiniSeries miniSeries = (LsMiniSeries) mCurrContext.item;

                loadRows(miniSeries);

                getView().postDelayed(() -> getRowsSupportFragment().setSelectedPosition(mCurrContext.row, false, rowTask), 10);
            }

            // Logged only when no arguments are set. Both ends are named from item type, a null
            // item mapping to LIVETV, CHANNELS or HOME by the flags set above.
            if (getArguments() == null) {
                LsLagerClient.getInstance().log(new LsNavigation(
                        mCurrContext.item == null ? (mLiveTvShowing ? LsEndpoint.View.LIVETV :
                                (mAllChannelsShowing ? LsEndpoint.View.CHANNELS : LsEndpoint.View.HOME))
                                :
                                (mCurrContext.item instanceof LsChannel ? LsEndpoint.View.CHANNEL :
                                        (mCurrContext.item instanceof LsSeries ? LsEndpoint.View.SERIES :
                                                (mCurrContext.item instanceof LsMiniSeries ? LsEndpoint.View.MINISERIES :
                                                        LsEndpoint.View.SHOW)
                                        )), lastContext.item == null ? (mLiveTvShowing ? LsEndpoint.View.LIVETV :
                        (mAllChannelsShowing ? LsEndpoint.View.CHANNELS : LsEndpoint.View.HOME))
                        :
                        (lastContext.item instanceof LsChannel ? LsEndpoint.View.CHANNEL :
                                (lastContext.item instanceof LsSeries ? LsEndpoint.View.SERIES :
                                        (lastContext.item instanceof LsMiniSeries ? LsEndpoint.View.MINISERIES :
                                                LsEndpoint.View.SHOW)))), true);
                ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
            }
        } else {
            if (((MainActivity) getActivity()).navBarIsExpanded()) {
                getActivity().onBackPressed();
            } else {
                ((MainActivity) getActivity()).expandNavBar();
            }
        }
    }

    public void createContextStack(LsPlayable playable) {
        // A null playable leaves the stack and context alone; otherwise the stack is emptied and
        // the context points at the playable's place in the home playlist.
        if (playable == null) {
            return;
        }

        mContextStack.clear();

        setHomeContext(playable);
    }

    private void setHomeContext(LsPlayable playable) {
        // Scans the home playlists in order; the last one holding the playable wins, its position
        // giving the row and the playable's position the card, e.g. found in playlists 1 and 3
        // gives row 3. Not found leaves row 0, card 0.
        LsPlaylist home = mAPI.getPlaylist(LsAPI.HomePlaylistLrn());

        int row = 0;
        int index = 0;
        for (int i = 0; i < home.getContent().size(); i++) {
            String lrn = home.getContent().get(i);

            LsPlaylist playlist = mAPI.getPlaylist(lrn);

            if (playlist.getContent().contains(playable.getLRN())) {
                index = playlist.getContent().indexOf(playable.getLRN());
                row = i;
            }
        }

        mCurrContext = new ContextHelper();
        mCurrContext.row = row;
        mCurrContext.index = index;

        // After 100 ms the card is selected and mLastFocus is set to the root view, where a
        // dismissed overlay sends focus.
        getView().postDelayed(() -> {
            getRowsSupportFragment().setSelectedPosition(mCurrContext.row, false, new ListRowPresenter.SelectItemViewHolderTask(mCurrContext.index));
            mLastFocus = getView();
        }, 100);
    }

    /**
     * Prepares the background manager object for use
     **/
    private void prepareBackgroundManager() {
        // The manager belongs to the activity, so it is attached only when no fragment has
        // attached it yet.
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        if (!mBackgroundManager.isAttached()) {
            mBackgroundManager.attach(getActivity().getWindow());
        }
        // Auto release drops the background drawable when the activity stops.
        mBackgroundManager.setAutoReleaseOnStop(true);
        mDefaultBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.black, null));
        // Starting colour until a background loads; mDefaultBackground, black, is used when no URI
        // is set or a load fails.
        mBackgroundManager.setColor(ContextCompat.getColor(getContext(), R.color.background_gradient_start));
    }

    /**
     * Enables the headers back transition and creates the locked overlay
     **/
    private void setupUIElements() {
        // The overlay is built here so showLockedOverlay can find its views later.
        setHeadersTransitionOnBackEnabled(true);
        // Generate the locked overlay
        createOverlay();
    }

    /**
     * Set the click and selection listeners for the rows
     **/
    private void setupEventListeners() {
        // Row clicks go to ItemViewClickedListener and selections to ItemViewSelectedListener.
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }


    /**
     * Updates the header and background for the current item
     **/
    private class UpdateBackgroundTask extends TimerTask {

        /**
         * Runs on the Timer's thread, so all view work is posted to the main thread.
         */
        @Override
        public void run() {
            getView().post(() -> {
                // Don't update the background - we are displaying locked overlay
                if (mOverlayShowing) {
                    return;
                }

                // Checked in a fixed order. An episode keeps its season, series or miniseries set,
                // and the episode is checked before them, so the episode's details win.
                if (mCurrFeedItem != null) {
                    // Update feed data when we want to update the background
                    updateTitle(mCurrFeedItem.getTitle());
                    if (mCurrFeedItem.getSummary().isEmpty()) {
                        mDescriptionView.setText("");
                        mDescriptionView.setVisibility(View.GONE);
                    } else {
                        mDescriptionView.setVisibility(View.VISIBLE);
                        updateDescription(mCurrFeedItem.getSummary());
                    }

                    // Feed items show no categories: the metadata line is emptied before the
                    // subtitle appends to it.
                    mMetadataView.setText("");
                    updateSubtitle(mCurrFeedItem);
                    manageLockIcon(mCurrFeedItem);
                } else if (mCurrEpisode != null) {
                    // Update episode data when we want to update the background
                    updateTitle(mCurrEpisode.getTitle());
                    updateCategories(mCurrEpisode.getCategories());
                    updateType(mCurrEpisode);
                    if (mCurrEpisode.getSummary().isEmpty()) {
                        mDescriptionView.setText("");
                        mDescriptionView.setVisibility(View.GONE);
                    } else {
                        mDescriptionView.setVisibility(View.VISIBLE);
                        updateDescription(mCurrEpisode.getSummary());
                    }

                    updateSubtitle(mCurrEpisode);
                    // Program guide episodes also get their time window appended after the
                    // duration.
                    if (mCurrEpisode.isProgramGuideItem()) {
                        // Episode is program guide item so we want to show runtime
                        updateRuntime(mCurrEpisode);
                    }
                    manageLockIcon(mCurrEpisode);
                } else if (mCurrSeriesSeason != null) {
                    // Update season data when we want to update the background
                    updateTitle(mCurrSeriesSeason.getTitle());
                    updateCategories(mCurrSeriesSeason.getCategories());
                    updateType(mCurrSeriesSeason);
                    if (mCurrSeriesSeason.getSummary().isEmpty()) {
                        mDescriptionView.setText("");
                        mDescriptionView.setVisibility(View.GONE);
                    } else {
                        mDescriptionView.setVisibility(View.VISIBLE);
                        updateDescription(mCurrSeriesSeason.getSummary().isEmpty() ? mAPI.getItem(mCurrSeriesSeason.getAssociatedSeries()).getSummary() : mCurrSeriesSeason.getSummary());
                    }
                    updateSubtitle(mCurrSeriesSeason);
                    manageLockIcon(mCurrSeriesSeason);
                } else if (mCurrSeries != null) {
                    // Update series data when we want to update the background
                    updateTitle(mCurrSeries.getTitle());
                    updateCategories(mCurrSeries.getCategories());
                    updateType(mCurrSeries);
                    if (mCurrSeries.getSummary().isEmpty()) {
                        mDescriptionView.setText("");
                        mDescriptionView.setVisibility(View.GONE);
                    } else {
                        mDescriptionView.setVisibility(View.VISIBLE);
                        updateDescription(mCurrSeries.getSummary());

                    }
                    updateSubtitle(mCurrSeries);
                    manageLockIcon(mCurrSeries);
                } else if (mCurrMiniSeries != null) {
                    // Update miniseries data when we want to update the background
                    updateTitle(mCurrMiniSeries.getTitle());
                    updateCategories(mCurrMiniSeries.getCategories());
                    updateType(mCurrMiniSeries);
                    if (mCurrMiniSeries.getSummary().isEmpty()) {
                        mDescriptionView.setText("");
                        mDescriptionView.setVisibility(View.GONE);
                    } else {
                        mDescriptionView.setVisibility(View.VISIBLE);
                        updateDescription(mCurrMiniSeries.getSummary());

                    }
                    updateSubtitle(mCurrMiniSeries);
                    manageLockIcon(mCurrMiniSeries);
                } else if (mCurrFeature != null) {
                    // Update feature data when we want to update the background
                    updateTitle(mCurrFeature.getTitle());
                    updateCategories(mCurrFeature.getCategories());
                    updateType(mCurrFeature);
                    if (mCurrFeature.getSummary().isEmpty()) {
                        mDescriptionView.setText("");
                        mDescriptionView.setVisibility(View.GONE);
                    } else {
                        mDescriptionView.setVisibility(View.VISIBLE);
                        updateDescription(mCurrFeature.getSummary());

                    }
                    updateSubtitle(mCurrFeature);

                    if (mCurrFeature.isProgramGuideItem()) {
                        // Feature is program guide item so we want to show runtime
                        updateRuntime(mCurrFeature);
                    }

                    manageLockIcon(mCurrFeature);
                } else if (mCurrStream != null) {
                    // Update stream data when we want to update the background
                    updateTitle(mCurrStream.getTitle());
                    updateCategories(mCurrStream.getCategories());
                    updateType(mCurrStream);
                    if (mCurrStream.getSummary().isEmpty()) {
                        mDescriptionView.setText("");
                        mDescriptionView.setVisibility(View.GONE);
                    } else {
                        mDescriptionView.setVisibility(View.VISIBLE);
                        updateDescription(mCurrStream.getSummary());

                    }
                    updateSubtitle(mCurrStream);
                    manageLockIcon(mCurrStream);
                } else if (mCurrChannel != null) {
                    // Update channel data when we want to update the background
                    if (mCurrChannel.getAllContent().size() == 1 && mCurrChannel.getAllContent().get(0) instanceof String) {
                        // A channel whose only content is one LRN is described by that item; when
                        // the item isn't found, the channel itself is described.
                        LsItem item = mAPI.getItem((String) mCurrChannel.getAllContent().get(0));

                        if (item != null) {
                            updateTitle(item.getTitle());
                            updateCategories(item.getCategories());
                            updateType(item);
                            if (item.getSummary().isEmpty()) {
                                mDescriptionView.setText("");
                                mDescriptionView.setVisibility(View.GONE);
                            } else {
                                mDescriptionView.setVisibility(View.VISIBLE);
                                updateDescription(item.getSummary());

                            }
                            updateSubtitle(item);
                        } else {
                            // With a logo, the title is blank because the logo view stands in for
                            // it.
                            if (mCurrChannel.getLogo().isEmpty()) {
                                updateTitle(mCurrChannel.getUsername());
                            } else {
                                updateTitle("");
                            }
                            updateCategories(mCurrChannel.getCategories());
                            updateType(mCurrChannel);
                            if (mCurrChannel.getSummary().isEmpty()) {
                                mDescriptionView.setText("");
                                mDescriptionView.setVisibility(View.GONE);
                            } else {
                                mDescriptionView.setVisibility(View.VISIBLE);
                                updateDescription(mCurrChannel.getSummary());

                            }
                            updateSubtitle(mCurrChannel);
                        }
                    } else {
                        if (mCurrChannel.getLogo().isEmpty()) {
                            updateTitle(mCurrChannel.getUsername());
                        } else {
                            updateTitle("");
                        }
                        updateCategories(mCurrChannel.getCategories());
                        updateType(mCurrChannel);
                        if (mCurrChannel.getSummary().isEmpty()) {
                            mDescriptionView.setText("");
                            mDescriptionView.setVisibility(View.GONE);
                        } else {
                            mDescriptionView.setVisibility(View.VISIBLE);
                            updateDescription(mCurrChannel.getSummary());
                        }
                        updateSubtitle(mCurrChannel);
                    }
                    if (mCurrChannel != null) {
                        manageLockIcon(mCurrChannel);
                    }
                }

                // The background redraws after every header branch, from whatever mBackgroundUri
                // selectItem or the follow focus set last.
                updateBackground();
            });
        }
    }

    /**
     * Update the background of the object according to what item is currently selected
     **/
    private void updateBackground() {
        // No URI means the plain default background.
        if (mBackgroundUri == null) {
            mBackgroundManager.setDrawable(mDefaultBackground);
        } else {
            Glide
                    .with(getActivity())
                    .load(mBackgroundUri)
                    .override(mMetrics.widthPixels, mMetrics.heightPixels)
                    .dontTransform()
                    .error(mDefaultBackground)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                            // Scaled to half width and half height, e.g. 960 x 540 on a 1920 x
                            // 1080 screen.
                            Bitmap flipped = Bitmap.createScaledBitmap(bitmap, mMetrics.widthPixels / 2, mMetrics.heightPixels / 2, true);
                            Drawable flippedResource = new BitmapDrawable(getResources(), flipped);

                            // Place the scaled background in the top-right quarter over a black layer
                            Drawable[] layers = new Drawable[2];
                            layers[0] = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.black, null));
                            layers[0].setBounds(0, 0, mMetrics.widthPixels, mMetrics.heightPixels);
                            layers[1] = flippedResource;

                            LayerDrawable layerDrawable = new LayerDrawable(layers);
                            // Left inset of half the width and bottom inset of half the height,
                            // e.g. left 960 and bottom 540 on a 1920 x 1080 screen.
                            layerDrawable.setLayerInset(1, mMetrics.widthPixels / 2, 0, 0, mMetrics.heightPixels / 2);
                            layerDrawable.setBounds(0, 0, mMetrics.widthPixels, mMetrics.heightPixels);

                            mBackgroundManager.setDrawable(layerDrawable);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // On failure Glide passes the error drawable, which is
                            // mDefaultBackground.
                            mBackgroundManager.setDrawable(errorDrawable);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * Update the title of the top view based on the title of the item
     **/
    public void updateTitle(String title) {
        // Titles longer than 80 characters are cut to the first 80; the switcher animates only
        // when the text really changes.
        if (title.length() > 80) {
            title = title.substring(0, 80);
        }

        if (!((TextView) mTitleView.getCurrentView()).getText().equals(title)) {
            mTitleView.setText(title);
        }
    }

    /**
     * Update the description of the top view based on the description of the item
     **/
    public void updateDescription(String description) {
        // Compared with the shown text so the same description doesn't slide in again.
        if (!((TextView) mDescriptionView.getCurrentView()).getText().equals(description)) {
            mDescriptionView.setText(description);
        }
    }

    /**
     * Update the categories of the top view based on the categories of the item
     **/
    public void updateCategories(List<String> categories) {
        // Joins with commas, e.g. [Music, Art] becomes "Music, Art", and an empty list clears the
        // line. This replaces the line, so it must run before updateType, updateSubtitle and
        // updateRuntime, which append to it.
        StringBuilder categoryLabel = new StringBuilder();
        int numCats = 0;
        for (String category : categories) {
            categoryLabel.append(category);
            if (numCats < categories.size() - 1) {
                // Add comma between categories
                categoryLabel.append(", ");
            }
            numCats++;
        }

        String metadata = categoryLabel.toString();
        if (!((TextView) mMetadataView.getCurrentView()).getText().equals(metadata)) {
            mMetadataView.setText(metadata);
        }
    }

    /**
     * Update the type tag of the top view based on the type of the item
     **/
    public void updateType(LsItem item) {
        // Reads the shown line and appends the type label, with " | " first unless the line is
        // empty or the item is a channel. Channels append nothing, leaving the categories alone.
        String metadata = (String) ((TextView) mMetadataView.getCurrentView()).getText();
        StringBuilder metaLabel = new StringBuilder(metadata);

        if (!metadata.isEmpty()) {
            if (!(item instanceof LsChannel)) {
                // Add separater between categories and type
                metaLabel.append(" | ");
            }
        }

        if (item instanceof LsFeature) {
            if (((LsFeature) item).isProgramGuideItem()) {
                metaLabel.append(getString(R.string.live_tv));
            } else {
                metaLabel.append(getString(R.string.feature));
            }
        } else if (item instanceof LsEpisode) {
            if (((LsEpisode) item).isProgramGuideItem()) {
                metaLabel.append(getString(R.string.live_tv));
            } else {
                metaLabel.append(getString(R.string.episode));
            }
        } else if (item instanceof LsStream) {
            // LIVE and LINEAR streams get their own labels.
            switch (((LsStream) item).getType()) {
                case LIVE:
                    metaLabel.append(getString(R.string.live));
                    break;
                case LINEAR:
                    metaLabel.append(getString(R.string.linear));
                    break;
            }
        } else if (item instanceof LsSeries) {
            metaLabel.append(getString(R.string.series));
        } else if (item instanceof LsMiniSeries) {
            metaLabel.append(getString(R.string.miniseries));

        } else if (item instanceof LsSeason) {
            metaLabel.append(getString(R.string.season));
        }
        String type = metaLabel.toString();
        if (!((TextView) mMetadataView.getCurrentView()).getText().equals(type)) {
            mMetadataView.setText(type);
        }
    }

    /**
     * Update the subtitle of the top view
     **/
    private void updateSubtitle(LsItem item) {
        // Appends a count or duration to the shown line, with " | " first unless the line is empty
        // or the item is a program guide episode or feature. Only the branches below write the
        // line; types with no branch, such as a channel, leave it as it was.
        String metadata = (String) ((TextView) mMetadataView.getCurrentView()).getText();
        StringBuilder subLabel = new StringBuilder(metadata);

        if (!metadata.isEmpty()) {
            if (!(item instanceof LsEpisode && ((LsEpisode) item).isProgramGuideItem())
                    &&
                    !(item instanceof LsFeature && ((LsFeature) item).isProgramGuideItem())) {
                // Add separater between categories and subtitle
                subLabel.append(" | ");
            }
        }

        if (item instanceof LsFeedItem) {
            if (item instanceof LsFeed) {
                // Get number of episodes
                LsItem channel = (LsItem) ((LsFeed) item).getFeedItems().get(0);
                // The feed's own item count is the number shown, and the first child picks the
                // label. The feed must have at least one child, because get(0) is not guarded.
                int numEpisodes = ((LsFeed) item).getFeedItems().size();

                subLabel.append(numEpisodes).append(" ");
                // Singular label only for exactly 1; 0 and 2 or more take the plural. A feed's
                // first item picks seasons when it is itself a feed, episodes otherwise.
                if (numEpisodes <= 1 && numEpisodes != 0) {
                    if (channel instanceof LsFeed) {
                        subLabel.append(getString(R.string.season_label));
                    } else {
                        subLabel.append(getString(R.string.episode_label));
                    }
                } else {
                    if (channel instanceof LsFeed) {
                        subLabel.append(getString(R.string.seasons_label));
                    } else {
                        subLabel.append(getString(R.string.episodes_label));
                    }
                }

                String subtitle = subLabel.toString();
                if (!((TextView) mMetadataView.getCurrentView()).getText().equals(subtitle)) {
                    mMetadataView.setText(subtitle);
                }
            } else if (item instanceof LsVideo) {
                subLabel.append(Utils.convertDurationToString(((LsVideo) item).getDuration()));

                String metaLabel = subLabel.toString();
                if (!((TextView) mMetadataView.getCurrentView()).getText().equals(metaLabel)) {
                    mMetadataView.setText(metaLabel);
                }
            }
        } else if (item instanceof LsEpisode) {
            // Set without the equality check the other branches use, so the switcher animates even
            // for the same text.
            subLabel.append(Utils.convertDurationToString((int) ((LsEpisode) item).getDuration()));

            mMetadataView.setText(subLabel.toString());
        } else if (item instanceof LsSeason) {
            int numEpisodes = ((LsSeason) item).getEpisodes().size();
            subLabel.append(numEpisodes).append(" ");
            if (numEpisodes <= 1 && numEpisodes != 0) {
                subLabel.append(getString(R.string.episode_label));
            } else {
                subLabel.append(getString(R.string.episodes_label));
            }

            String subtitle = subLabel.toString();
            if (!((TextView) mMetadataView.getCurrentView()).getText().equals(subtitle)) {
                mMetadataView.setText(subtitle);
            }
        } else if (item instanceof LsSeries) {
            int numSeasons = ((LsSeries) item).getSeasons().size();
            subLabel.append(numSeasons).append(" ");
            if (numSeasons <= 1 && numSeasons != 0) {
                subLabel.append(getString(R.string.season_label));
            } else {
                subLabel.append(getString(R.string.seasons_label));
            }

            String metaLabel = subLabel.toString();
            if (!((TextView) mMetadataView.getCurrentView()).getText().equals(metaLabel)) {
                mMetadataView.setText(metaLabel);
            }
        } else if (item instanceof LsMiniSeries) {
            LsMiniSeries miniseries = (LsMiniSeries) item;

            int numFiles = miniseries.getEpisodes().size();
            // isLinked is true when there are no direct episodes, so the count comes only from
            // feeds and uses the stream labels; e.g. no episodes and feeds of 2 and 3 items give 5
            // with the plural stream label.
            boolean isLinked = numFiles == 0;
            for (LsFeed feed : miniseries.getFeeds().values()) {
                numFiles += feed.getFeedItems().size();
            }

            subLabel.append(numFiles).append(" ");
            if (numFiles <= 1 && numFiles != 0) {
                subLabel.append(isLinked ? getString(R.string.stream_label) : getString(R.string.episode_label));
            } else {
                subLabel.append(isLinked ? getString(R.string.streams_label) : getString(R.string.episodes_label));
            }

            String metaLabel = subLabel.toString();
            if (!((TextView) mMetadataView.getCurrentView()).getText().equals(metaLabel)) {
                mMetadataView.setText(metaLabel);
            }
        } else if (item instanceof LsFeature) {
            int duration = (int) ((LsFeature) item).getDuration();
            subLabel.append(Utils.convertDurationToString(duration));

            String metaLabel = subLabel.toString();
            if (!((TextView) mMetadataView.getCurrentView()).getText().equals(metaLabel)) {
                mMetadataView.setText(metaLabel);
            }
        }
    }

    /**
     * Append the availability time window of the item to the metadata
     **/
    private void updateRuntime(LsItem item) {
        // Only when both dates are positive: they are epoch milliseconds shown as 12-hour times in
        // the application's time zone, e.g. "8:00 PM - 9:30 PM", after " | " when the line has
        // text.
        if (item.getPresentation() != null) {
            LsItem.Presentation presentation = item.getPresentation();

            if (presentation.getAvailsOpenDate() > 0 && presentation.getAvailsCloseDate() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                sdf.setTimeZone(ZenleriaTVApplication.getTimeZone());
                String start = sdf.format(new Date(presentation.getAvailsOpenDate()));
                String end = sdf.format(new Date(presentation.getAvailsCloseDate()));
                String metadata = (String) ((TextView) mMetadataView.getCurrentView()).getText();
                StringBuilder duration = new StringBuilder(metadata);

                if (!metadata.isEmpty()) {
                    duration.append(" | ");
                }

                duration.append(start).append(" - ").append(end);

                String timeLabel = duration.toString();
                if (!((TextView) mMetadataView.getCurrentView()).getText().equals(timeLabel)) {
                    mMetadataView.setText(timeLabel);
                }
            }
        }
    }

    /**
     * Each call cancels the old Timer, dropping a task not yet run, and schedules a fresh one with
     * no delay.
     */
    private void startBackgroundTimer() {
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    /**
     * Run when the overlay is dismissed, to log where the user goes next.
     */
    public interface NavEvent {
        void logNav();
    }

    /**
     * Routes a click on a card to the handler for its item type, after resolving LRN strings and
     * checking premium access.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            // Ignore clicks while the channel rows are locked behind the follow button
            if (mCurrContext.item instanceof LsChannel && mChannelPresenter.isLocked()) {
                return;
            }

            // Any click counts as moving forward, so a channel opened from here can lock its rows
            // again.
            mFromBack = false;

            // Rows may hold LRN strings; these are looked up in LsAPI, and an unknown LRN becomes
            // null and matches no branch below.
            if (item instanceof String) {
                String data = (String) item;
                item = mAPI.getItem(data);
            }

            if (item != null) {
                User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
                // Premium items need a logged-in user who is premium or an employee; anyone else
                // gets the default overlay, and focus returns to this card when it closes.
                if ((user == null || (!user.getPremiumStatus() && !user.isEmployee()))
                        &&
                        ((LsItem) item).getPremium()) {
                    // Selected premium content and we need to prompt the user to either sign up or sign in, display custom overlay
                    showLockedOverlay();
                    mLastFocus = itemViewHolder.view;
                    return;
                } else if (item instanceof LsPlayable) {
                    LsPlayable playableItem = (LsPlayable) item;

                    // Playables with no link are ignored before any type dispatch.
                    if (playableItem.getLink() == null || playableItem.getLink().isEmpty()) {
                        return;
                    }
                }
            }


            if (item instanceof LsChannel) {
                LsChannel channel = (LsChannel) item;

                channelOnClick(channel);
            } else if (item instanceof LsFeed) {
                LsFeed feed = (LsFeed) item;

                feedOnClick(feed);
            } else if (item instanceof LsSeries) {
                LsSeries seriesItem = (LsSeries) item;

                seriesOnClick(seriesItem);
            } else if (item instanceof LsMiniSeries) {
                LsMiniSeries miniSeries = (LsMiniSeries) item;

                miniseriesOnClick(miniSeries);
            } else if (item instanceof LsSeason) {
                // In a two-row series view a season click fades the seasons row and moves focus
                // into its episodes; elsewhere it opens the season's series at that season, number
                // 1 mapping to index 0.
                if (getAdapter().size() == 2) {
                    ListRowPresenter.ViewHolder lvh = (ListRowPresenter.ViewHolder) getRowsSupportFragment().findRowViewHolderByPosition((int) mCurrRow);
                    lvh.getGridView().animate().alpha(0.0f).setDuration(50);

                    mCurrRow = 1;

                    getView().post(() -> {
                        getRowsSupportFragment().setSelectedPosition(1, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                        View itemView = getRowsSupportFragment().getRowViewHolder((int) mCurrRow).getSelectedItemViewHolder().view;
                        itemView.requestFocus();
                        itemView.setSelected(true);
                    });
                } else {
                    LsSeason seasonItem = (LsSeason) item;

                    LsSeries associatedSeries = mAPI.getSeries(seasonItem.getAssociatedSeries());

                    seriesOnClick(associatedSeries, seasonItem.getNumber() - 1);
                }
            } else if (item instanceof LsVideo) {
                LsVideo video = (LsVideo) item;

                videoOnClick(video, itemViewHolder.view);
            } else if (item instanceof LsEpisode) {
                LsEpisode episode = (LsEpisode) item;

                episodeOnClick(episode, itemViewHolder.view);
            } else if (item instanceof LsFeature) {
                LsFeature feature = (LsFeature) item;

                featureOnClick(feature, itemViewHolder.view);
            } else if (item instanceof LsStream) {
                LsStream stream = (LsStream) item;

                streamOnClick(stream, itemViewHolder.view);
            }
        }
    }

    /**
     * Called with the resolved item. It updates the caret and logo, stores the item in its mCurr*
     * field while clearing unrelated ones, sets mBackgroundUri, then starts the timer that redraws
     * the header. Skipped while the follow button holds the header.
     */
    private void selectItem(LsItem item) {
        if (mFocusFollow) {
            return;
        }

        // The caret shows only on row 0 of a channel level.
        if (mCurrContext.item instanceof LsChannel) {
            if (mCurrRow == 0) {
                showAndAnimateCaret();
            } else {
                mCaret.setVisibility(View.GONE);
            }
        } else {
            mCaret.setVisibility(View.GONE);
        }

        if (item instanceof LsChannel) {
            if (!item.getLogo().isEmpty()) {
                Glide
                        .with(getActivity())
                        .load(item.getLogo())
                        .override(Utils.dpToPx(getContext(), 204), Utils.dpToPx(getContext(), 82))
                        .dontTransform()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // A new logo URL, or a hidden logo view, is set here and recorded,
                                // and true stops Glide from setting it; the same URL while shown
                                // returns false and lets Glide set it.
                                if (!mLastLogo.equals(model.toString()) || mChannelLogo.getVisibility() == View.GONE) {
                                    mChannelLogo.setImageDrawable(resource);
                                    mLastLogo = model.toString();
                                    return true;
                                }
                                return false;
                            }
                        })
                        .into(((ImageView) mChannelLogo.getCurrentView()));

                mChannelLogo.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.GONE);
            } else {
                mChannelLogo.setImageDrawable(null);
                mChannelLogo.setVisibility(View.GONE);
                mTitleView.setVisibility(View.VISIBLE);
            }
        } else {
            mChannelLogo.setImageDrawable(null);
            mChannelLogo.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        }

        if (item instanceof LsFeedItem) {
            mCurrSeries = null;
            mCurrMiniSeries = null;
            mCurrSeriesSeason = null;
            mCurrEpisode = null;
            mCurrFeature = null;
            mCurrStream = null;
            mCurrFeedItem = (LsFeedItem) item;

            mCurrChannel = mAPI.getChannel(mCurrFeedItem.getChannelId());
            if (mCurrChannel == null) {
                // Retrieve channel from LRN in the event it is hidden/unfollowed still
                mCurrChannel = mAPI.getChannel(mCurrFeedItem.getChannelId());
            }

            mBackgroundUri = mCurrFeedItem.getBanner();

            // For a season feed in a two-row view, row 1's items are swapped for this season's
            // items as the seasons row is browsed.
            if (mCurrFeedItem instanceof LsFeed) {
                mCurrSeason = (LsFeed) mCurrFeedItem;

                if (mCurrSeason.getFeedItems().get(0) instanceof LsVideo && getAdapter().size() == 2) {
                    // Update data in adapter
                    ArrayObjectAdapter seasonAdapter = (ArrayObjectAdapter) ((ListRow) getAdapter().get(1)).getAdapter();
                    seasonAdapter.setItems(mCurrSeason.getFeedItems(), null);
                }
            }
        } else if (item instanceof LsChannel) {
            mCurrSeason = null;
            mCurrFeedItem = null;
            mCurrSeries = null;
            mCurrMiniSeries = null;
            mCurrSeriesSeason = null;
            mCurrEpisode = null;
            mCurrFeature = null;
            mCurrStream = null;
            mCurrChannel = (LsChannel) item;

            mBackgroundUri = mCurrChannel.getBackground();
        } else if (item instanceof LsSeries) {
            mCurrSeason = null;
            mCurrFeedItem = null;
            mCurrMiniSeries = null;
            mCurrSeriesSeason = null;
            mCurrEpisode = null;
            mCurrFeature = null;
            mCurrStream = null;
            mCurrSeries = (LsSeries) item;

            mBackgroundUri = mCurrSeries.getBackground();
        } else if (item instanceof LsMiniSeries) {
            mCurrSeason = null;
            mCurrFeedItem = null;
            mCurrSeries = null;
            mCurrSeriesSeason = null;
            mCurrEpisode = null;
            mCurrFeature = null;
            mCurrStream = null;
            mCurrMiniSeries = (LsMiniSeries) item;

            mBackgroundUri = mCurrMiniSeries.getBackground();
        } else if (item instanceof LsSeason) {
            mCurrSeason = null;
            mCurrFeedItem = null;
            mCurrMiniSeries = null;
            mCurrEpisode = null;
            mCurrFeature = null;
            mCurrStream = null;
            mCurrSeriesSeason = (LsSeason) item;

            // The season's series is stored next to it.
            mCurrSeries = mAPI.getSeries(mCurrSeriesSeason.getAssociatedSeries());
            mBackgroundUri = mCurrSeriesSeason.getBackground();

            // Same swap as for feeds: row 1 follows the season selected in row 0.
            if (getAdapter().size() == 2) {
                ArrayObjectAdapter seasonAdapter = (ArrayObjectAdapter) ((ListRow) getAdapter().get(1)).getAdapter();
                seasonAdapter.setItems(mCurrSeriesSeason.getEpisodes(), null);
            }
        } else if (item instanceof LsEpisode) {
            mCurrSeason = null;
            mCurrFeedItem = null;
            mCurrFeature = null;
            mCurrStream = null;
            mCurrEpisode = (LsEpisode) item;

            // An episode keeps its parent, the miniseries or the season and its series, so
            // episodeOnClick can pass the parent LRN to the player.
            if (mCurrEpisode.isMiniseriesEpisode()) {
                mCurrMiniSeries = mAPI.getMiniseries(mCurrEpisode.getAssociatedMiniserie());
            } else if (mCurrEpisode.isSeasonEpisode()) {
                mCurrSeriesSeason = mAPI.getSeason(mCurrEpisode.getAssociatedSeason());
                mCurrSeries = mAPI.getSeries(mCurrSeriesSeason.getAssociatedSeries());
            }

            mBackgroundUri = mCurrEpisode.getBackground();
        } else if (item instanceof LsFeature) {
            mCurrSeason = null;
            mCurrFeedItem = null;
            mCurrSeries = null;
            mCurrMiniSeries = null;
            mCurrSeriesSeason = null;
            mCurrEpisode = null;
            mCurrStream = null;
            mCurrFeature = (LsFeature) item;

            mBackgroundUri = mCurrFeature.getBackground();
        } else if (item instanceof LsStream) {
            mCurrSeason = null;
            mCurrFeedItem = null;
            mCurrSeries = null;
            mCurrMiniSeries = null;
            mCurrSeriesSeason = null;
            mCurrEpisode = null;
            mCurrFeature = null;
            mCurrStream = (LsStream) item;

            mBackgroundUri = mCurrStream.getBackground();
        }

        // Hide the watch together icon unless this is a stream or a program guide item
        if (!(item instanceof LsStream) && !(item instanceof LsPlayable && ((LsPlayable) item).isProgramGuideItem())) {
            mWatchTogetherIcon.setVisibility(View.GONE);
        }


        // The header and background redraw from the timer task, not here.
        startBackgroundTimer();
    }

    /**
     * Lock state comes from LsAPI.lockAccess, the same test the click handlers use to choose the
     * overlay.
     */
    private void manageLockIcon(LsItem item) {
        if (lockAccess(item)) {
            mLockIcon.setVisibility(View.VISIBLE);
        } else {
            mLockIcon.setVisibility(View.GONE);
        }
    }

    private boolean lockAccess(LsItem item) {
        return LsAPI.getInstance().lockAccess(item);
    }

    /**
     * Handling when channel is clicked (determine which view to show next)
     *
     * @param channel Selected channel
     */
    private void channelOnClick(LsChannel channel) {
        // With content already known locally the channel opens now; otherwise loading shows, the
        // channel is queried by LRN, and the same steps run in the callback.
        if (channel.hasFeatures() || channel.hasMiniseries() || channel.hasSeries() || channel.hasStreams()) {
            List<Object> channelContents = channel.getAllContent();

            // A channel with no content only shows a toast.
            if (channelContents.isEmpty()) {
                getView().post(() -> Toast.makeText(getContext(), R.string.empty_channel, Toast.LENGTH_SHORT).show());
                return;
            } else {

                // Source view is read before the flags are cleared below.
                LsEndpoint.View from = mAllChannelsShowing ? LsEndpoint.View.CHANNELS : LsEndpoint.View.HOME;

                if (channelContents.size() == 1 && channelContents.get(0) instanceof String) {
                    // Single feature channel, try to immediately go into that feature
                    String lrn = (String) channelContents.get(0);
                    LsItem item = mAPI.getItem(lrn);

                    // Single miniseries: the current position is saved, with the channel LRN's
                    // index in the selected row, and the miniseries opens with no channel level in
                    // between.
                    if (lrn.contains("miniseries")) {
                        // Load miniseries rows into new row view
                        // Set the current context to the newly selected one (put the old one on the stack)
                        mCurrContext.row = getSelectedPosition();
                        mCurrContext.index = ((ArrayObjectAdapter) ((ListRow) getAdapter().get(getSelectedPosition())).getAdapter()).indexOf(channel.getLRN());
                        mContextStack.push(mCurrContext);
                        mCurrContext = new ContextHelper();

                        loadRows((LsMiniSeries) item);

                        return;
                    } else if (item instanceof LsFeature) {
                        // Open the feature viewer
                        featureOnClick((LsFeature) item, null);
                        return;
                    } else if (item instanceof LsStream) {
                        streamOnClick((LsStream) item, null);
                        return;
                    } else if (item == null) {
                        // An unknown single LRN is treated like an empty channel.
                        getView().post(() -> Toast.makeText(getContext(), R.string.empty_channel, Toast.LENGTH_SHORT).show());
                        return;
                    }
                }

                mLiveTvShowing = false;
                mAllChannelsShowing = false;
                LsNavigation navigation = new LsNavigation(LsEndpoint.View.CHANNEL, from);
                navigation.setChannelId(channel.getId());
                navigation.setChannelName(channel.getUsername());
                LsLagerClient.getInstance().log(navigation, true);
                ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();

                // Set the current context to the newly selected one (put the old one on the stack)
                mCurrContext.row = getSelectedPosition();
                // Back returns to the clicked row at card 0.
                mCurrContext.index = 0;
                mContextStack.push(mCurrContext);
                mCurrContext = new ContextHelper();
                mCurrContext.item = channel;

                loadRows(channel);
            }
        } else {
            loadAnimation(false);
            // Queries just this channel, as { lrn_in: ["<lrn>"] }.
            String query = "{ lrn_in: [\"" + channel.getLRN() + "\"] }";
            mAPI.queryChannelsList(query, new LsNetworkListener() {
                @Override
                public void onResponseSuccess() {
                    List<Object> channelContents = channel.getAllContent();
                    if (channelContents.isEmpty()) {
                        finishLoadAnimation(true);
                        getView().post(() -> Toast.makeText(getContext(), R.string.empty_channel, Toast.LENGTH_SHORT).show());
                        return;
                    } else {
                        LsEndpoint.View fromView = mAllChannelsShowing ? LsEndpoint.View.CHANNELS : LsEndpoint.View.HOME;

                        // The loading fade starts 1 s later so the new rows can be built
                        // underneath it.
                        getView().postDelayed(() -> { finishLoadAnimation(false); }, 1000);

                        if (channelContents.size() == 1 && channelContents.get(0) instanceof String) {
                            // Single feature channel, try to immediately go into that feature
                            String lrn = (String) channelContents.get(0);
                            LsItem item = mAPI.getItem(lrn);

                            if (lrn.contains("miniseries")) {
                                // Load miniseries rows into new row view
                                // Set the current context to the newly selected one (put the old one on the stack)
                                mCurrContext.row = getSelectedPosition();
                                mCurrContext.index = ((ArrayObjectAdapter) ((ListRow) getAdapter().get(getSelectedPosition())).getAdapter()).indexOf(channel.getLRN());
                                mContextStack.push(mCurrContext);
                                mCurrContext = new ContextHelper();

                                loadRows((LsMiniSeries) item);

                                return;
                            } else if (item instanceof LsFeature) {
                                // Open the feature viewer
                                featureOnClick((LsFeature) item, null);
                                return;
                            } else if (item instanceof LsStream) {
                                streamOnClick((LsStream) item, null);
                                return;
                            } else if (item == null) {
                                getView().post(() -> Toast.makeText(getContext(), R.string.empty_channel, Toast.LENGTH_SHORT).show());
                                return;
                            }
                        }

                        mLiveTvShowing = false;
                        mAllChannelsShowing = false;
                        LsNavigation navigation = new LsNavigation(LsEndpoint.View.CHANNEL, fromView);
                        navigation.setChannelId(channel.getId());
                        navigation.setChannelName(channel.getUsername());
                        LsLagerClient.getInstance().log(navigation, true);
                        ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();

                        // Set the current context to the newly selected one (put the old one on the stack)
                        mCurrContext.row = getSelectedPosition();
                        mCurrContext.index = 0;
                        mContextStack.push(mCurrContext);
                        mCurrContext = new ContextHelper();
                        mCurrContext.item = channel;

                        loadRows(channel);
                    }
                }

                @Override
                public void onResponseError(String message) {
                    finishLoadAnimation(false);
                    getView().post(() -> Toast.makeText(getContext(), "Oops! Something went wrong! Please try again, and contact support if the problem persists.", Toast.LENGTH_SHORT).show());
                }
            });
        }
    }

    /**
     * In a two-row show view, a feed whose items are videos is a season: its row fades and focus
     * moves to its episodes. Otherwise the move is logged, the position saved and the feed opened
     * as a new level.
     */
    private void feedOnClick(LsFeed feed) {
        mLiveTvShowing = false;
        mAllChannelsShowing = false;
        if (feed.getFeedItems().get(0) instanceof LsVideo && getAdapter().size() == 2) {
            // We have feed items at the channel level, animate out the seasons row and only show
            ListRowPresenter.ViewHolder lvh = (ListRowPresenter.ViewHolder) getRowsSupportFragment().findRowViewHolderByPosition((int) mCurrRow);
            lvh.getGridView().animate().alpha(0.0f).setDuration(50);

            mCurrRow = 1;

            getView().post(() -> {
                getRowsSupportFragment().setSelectedPosition(1, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                View itemView = getRowsSupportFragment().getRowViewHolder((int) mCurrRow).getSelectedItemViewHolder().view;
                itemView.requestFocus();
                itemView.setSelected(true);
            });
        } else {
            LsNavigation navigation = new LsNavigation(
                    LsEndpoint.View.SHOW,
                    mCurrContext != null && mCurrContext.item != null ? (mCurrContext.item instanceof LsChannel ? LsEndpoint.View.CHANNEL : LsEndpoint.View.SHOW) : LsEndpoint.View.HOME);
            navigation.setMediaTitle(feed.getTitle());
            navigation.setChannelId(feed.getChannelId());
            LsLagerClient.getInstance().log(navigation, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();

            // Set the current context to the newly selected one (put the old one on the stack)
            mCurrContext.row = getSelectedPosition();
            // The saved card is where the feed's LRN sits in the selected row, or -1 when absent.
            mCurrContext.index = ((ArrayObjectAdapter) ((ListRow) getAdapter().get(getSelectedPosition())).getAdapter()).indexOf(feed.getLRN());
            mContextStack.push(mCurrContext);

            // Set feed as new context (remove channel context) and load seasons
            mCurrContext = new ContextHelper();
            mCurrContext.item = feed;
            loadRows(feed);
        }
    }

    /**
     * season is a season index to open at, or -1 for the series itself. A locked series still
     * opens under the overlay, whose dismiss logs the move to the series.
     */
    private void seriesOnClick(LsSeries series, int season) {
        if (series.getSeasons().isEmpty()) {
            return;
        }

        mLiveTvShowing = false;
        mAllChannelsShowing = false;
        LsEndpoint.View fromView = mCurrContext != null && mCurrContext.item != null ? LsEndpoint.View.CHANNEL : LsEndpoint.View.HOME;
        if (lockAccess(series)) {
            LsItem.Metadata metadata = LsAPI.getInstance().getMetadata(series.getMetadataLRN());

            showLockedOverlay(metadata.getHeaderText(), metadata.getBodyText(), metadata.getBackground(), true, fromView, () -> {
                LsNavigation navigation = new LsNavigation(LsEndpoint.View.SERIES, LsEndpoint.View.OVERLAY);
                navigation.setMediaTitle(series.getTitle());
                if (mCurrChannel != null) {
                    navigation.setChannelId(mCurrChannel.getId());
                }
                LsLagerClient.getInstance().log(navigation, true);
                ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
            });
        } else {
            LsNavigation navigation = new LsNavigation(LsEndpoint.View.SERIES, fromView);
            navigation.setMediaTitle(series.getTitle());
            if (mCurrChannel != null) {
                navigation.setChannelId(mCurrChannel.getId());
            }
            LsLagerClient.getInstance().log(navigation, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        }

        // Set the current context to the newly selected one (put the old one on the stack)
        mCurrContext.row = getSelectedPosition();
        // With a season index the saved card is that season's LRN in the current row, otherwise
        // the series LRN.
        mCurrContext.index = ((ArrayObjectAdapter) ((ListRow) getAdapter().get(getSelectedPosition())).getAdapter()).indexOf(season >= 0 ? series.getSeasons().get(season) : series.getLRN());
        mContextStack.push(mCurrContext);

        mCurrContext = new ContextHelper();
        mCurrContext.item = series;

        loadRows(series);

        // Opening at a season selects it in row 0 after 10 ms, then 20 ms later a synthetic down
        // key moves focus into its episodes row.
        if (season >= 0) {
            // Display the season we are looking for
            getView().postDelayed(() -> {
                getRowsSupportFragment().setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(season));
                getView().postDelayed(() -> {
                    getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                    mCurrIndex = 0;
                }, 20);
            }, 10);
        }
    }

    private void seriesOnClick(LsSeries series) {
        seriesOnClick(series, -1);
    }

    private void miniseriesOnClick(LsMiniSeries miniSeries) {
        if (miniSeries.getEpisodes().isEmpty() && miniSeries.getFeeds().isEmpty()) {
            return;
        }

        // Source view is computed before the flags are cleared, since it reads them.
        LsEndpoint.View fromView = mCurrContext != null && mCurrContext.item != null ? LsEndpoint.View.CHANNEL : (mLiveTvShowing ? LsEndpoint.View.LIVETV : (mAllChannelsShowing ? LsEndpoint.View.CHANNELS : LsEndpoint.View.HOME));
        mLiveTvShowing = false;
        mAllChannelsShowing = false;
        if (lockAccess(miniSeries)) {
            LsItem.Metadata metadata = LsAPI.getInstance().getMetadata(miniSeries.getMetadataLRN());

            showLockedOverlay(metadata.getHeaderText(), metadata.getBodyText(), metadata.getBackground(), true, fromView, () -> {
                LsNavigation navigation = new LsNavigation(LsEndpoint.View.MINISERIES, LsEndpoint.View.OVERLAY);
                navigation.setMediaTitle(miniSeries.getTitle());
                if (mCurrChannel != null) {
                    navigation.setChannelId(mCurrChannel.getId());
                }
                LsLagerClient.getInstance().log(navigation, true);
                ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
            });
        } else {
            LsNavigation navigation = new LsNavigation(LsEndpoint.View.MINISERIES, fromView);
            navigation.setMediaTitle(miniSeries.getTitle());
            if (mCurrChannel != null) {
                navigation.setChannelId(mCurrChannel.getId());
            }
            LsLagerClient.getInstance().log(navigation, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        }

        // Set the current context to the newly selected one (put the old one on the stack)
        mCurrContext.row = getSelectedPosition();
        mCurrContext.index = 0;
        mContextStack.push(mCurrContext);

        // Loads miniseries content
        mCurrContext = new ContextHelper();
        mCurrContext.item = miniSeries;

        loadRows(miniSeries);
    }

    /**
     * A locked video shows the default overlay and remembers the card for focus; otherwise
     * PlaybackActivity starts with the video.
     */
    private void videoOnClick(LsVideo video, View view) {
        mLiveTvShowing = false;
        mAllChannelsShowing = false;
        LsEndpoint.View fromView = mCurrContext != null && mCurrContext.item != null ? (mCurrContext.item instanceof LsChannel ? LsEndpoint.View.CHANNEL : LsEndpoint.View.SHOW) : LsEndpoint.View.HOME;
        if (lockAccess(video)) {
            if (view != null) {
                mLastFocus = view;
            }
            showLockedOverlay();
        } else {
            LsNavigation navigation = new LsNavigation(LsEndpoint.View.PLAYER, fromView);
            navigation.setMediaTitle(video.getTitle());
            navigation.setChannelId(video.getChannelId());
            LsLagerClient.getInstance().log(navigation, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();


            Intent intent = new Intent(getActivity(), PlaybackActivity.class);
            intent.putExtra("Video", video);

            // Inside a feed, the season feed and the video's index in the selected row are passed
            // too.
            if (mCurrContext.item != null && mCurrContext.item instanceof LsFeed) {
                // Pass the current season feed to the player for easy retrieval
                intent.putExtra("Feed", mCurrSeason);
                intent.putExtra("EpisodeNumber", ((ArrayObjectAdapter) ((ListRow) getAdapter().get(getSelectedPosition())).getAdapter()).indexOf(video));
            }
            intent.putExtra("from", fromView);
            getActivity().startActivityForResult(intent, PlaybackActivity.REQUEST_CODE_IN_APP);
        }
    }

    /**
     * Episodes with no link are ignored. A locked episode shows the overlay with its metadata
     * texts; otherwise the player starts with the episode and its parent.
     */
    private void episodeOnClick(LsEpisode episode, View view) {
        if (episode.getLink() == null || episode.getLink().isEmpty()) {
            return;
        }

        mLiveTvShowing = false;
        mAllChannelsShowing = false;
        LsEndpoint.View fromView = mCurrContext.item instanceof LsSeries ? LsEndpoint.View.SERIES : (mCurrContext.item instanceof LsMiniSeries ? LsEndpoint.View.MINISERIES : LsEndpoint.View.HOME);
        if (lockAccess(episode)) {
            LsItem.Metadata metadata = LsAPI.getInstance().getMetadata(episode.getMetadataLRN());

            if (view != null) {
                mLastFocus = view;
            }
            showLockedOverlay(metadata.getHeaderText(), metadata.getBodyText(), metadata.getBackground(), false, fromView, () -> {
                LsNavigation navigation = new LsNavigation(fromView, LsEndpoint.View.OVERLAY);
                navigation.setMediaTitle(episode.getTitle());
                if (mCurrChannel != null) {
                    navigation.setChannelId(mCurrChannel.getId());
                }
                LsLagerClient.getInstance().log(navigation, true);
                ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
            });
        } else {
            LsNavigation navigation = new LsNavigation(LsEndpoint.View.PLAYER, fromView);
            navigation.setMediaTitle(episode.getTitle());
            if (mCurrChannel != null) {
                navigation.setChannelId(mCurrChannel.getId());
            }
            LsLagerClient.getInstance().log(navigation, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();

            Intent intent = new Intent(getActivity(), PlaybackActivity.class);

            // Pass the season or miniseries so the player can queue the same episodes as the rows
            intent.putExtra("from", fromView);
            intent.putExtra("Playable", episode);
            // Season episodes pass the season LRN and number, miniseries episodes the miniseries
            // LRN; both come from the parent fields selectItem set.
            if (episode.isSeasonEpisode()) {
                intent.putExtra("Season", mCurrSeriesSeason.getLRN());
                intent.putExtra("EpisodeNumber", episode.getNumber());
            } else if (episode.isMiniseriesEpisode()) {
                intent.putExtra("Miniseries", mCurrMiniSeries.getLRN());
                intent.putExtra("EpisodeNumber", episode.getNumber());
            }
            getActivity().startActivityForResult(intent, PlaybackActivity.REQUEST_CODE_IN_APP);
        }
    }

    /**
     * Same pattern as the other playables: no link is ignored, locked shows the overlay with the
     * feature's metadata, otherwise a player starts.
     */
    private void featureOnClick(LsFeature feature, View view) {
        if (feature.getLink() == null || feature.getLink().isEmpty()) {
            return;
        }

        mLiveTvShowing = false;
        mAllChannelsShowing = false;
        LsEndpoint.View fromView = mCurrContext != null && mCurrContext.item != null ? LsEndpoint.View.CHANNEL : LsEndpoint.View.HOME;
        if (lockAccess(feature)) {
            LsItem.Metadata metadata = LsAPI.getInstance().getMetadata(feature.getMetadataLRN());

            if (view != null) {
                mLastFocus = view;
            }
            showLockedOverlay(metadata.getHeaderText(), metadata.getBodyText(), metadata.getBackground(), false, fromView, () -> {
                LsNavigation navigation = new LsNavigation(LsEndpoint.View.CHANNEL, LsEndpoint.View.OVERLAY);
                navigation.setMediaTitle(feature.getTitle());
                if (mCurrChannel != null) {
                    navigation.setChannelId(mCurrChannel.getId());
                }
                LsLagerClient.getInstance().log(navigation, true);
                ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
            });
        } else {
            LsNavigation navigation = new LsNavigation(LsEndpoint.View.PLAYER, fromView);
            navigation.setMediaTitle(feature.getTitle());
            if (mCurrChannel != null) {
                navigation.setChannelId(mCurrChannel.getId());
            }
            LsLagerClient.getInstance().log(navigation, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();

            Intent intent;
            // Artwork mode uses ArtworkPlayerActivity with looping off; other modes use
            // PlaybackActivity.
            if (isArtworkMode) {
                intent = new Intent(getActivity(), ArtworkPlayerActivity.class);
                intent.putExtra("feature", feature);
                intent.putExtra("shouldLoop", false);
            } else {
                intent = new Intent(getActivity(), PlaybackActivity.class);
                intent.putExtra("Playable", feature);

            }
            getActivity().startActivityForResult(intent, 0);
        }
    }

    private void streamOnClick(LsStream stream, View view) {
        if (stream.getLink() == null || stream.getLink().isEmpty()) {
            return;
        }

        LsEndpoint.View fromView = mCurrContext != null && mCurrContext.item != null ? LsEndpoint.View.CHANNEL : (mLiveTvShowing ? LsEndpoint.View.LIVETV : (mAllChannelsShowing ? LsEndpoint.View.CHANNELS : LsEndpoint.View.HOME));
        mLiveTvShowing = false;
        mAllChannelsShowing = false;

        // Streams outside their availability window only show a toast: coming soon before it,
        // ended after it.
        if (stream.beforeAvails()) {
            Toast.makeText(getContext(), R.string.stream_coming_soon, Toast.LENGTH_SHORT).show();
            return;
        } else if (stream.afterAvails()) {
            Toast.makeText(getContext(), R.string.stream_ended, Toast.LENGTH_SHORT).show();
            return;
        } else if (lockAccess(stream)) {
            LsItem.Metadata metadata = LsAPI.getInstance().getMetadata(stream.getMetadataLRN());

            if (view != null) {
                mLastFocus = view;
            }
            showLockedOverlay(metadata.getHeaderText(), metadata.getBodyText(), metadata.getBackground(), false, fromView, () -> {
                LsNavigation navigation = new LsNavigation(LsEndpoint.View.CHANNEL, LsEndpoint.View.OVERLAY);
                navigation.setMediaTitle(stream.getTitle());
                if (mCurrChannel != null) {
                    navigation.setChannelId(mCurrChannel.getId());
                }
                LsLagerClient.getInstance().log(navigation, true);
                ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
            });
        } else {
            LsNavigation navigation = new LsNavigation(LsEndpoint.View.PLAYER, fromView);
            navigation.setMediaTitle(stream.getTitle());
            if (mCurrChannel != null) {
                navigation.setChannelId(mCurrChannel.getId());
            }
            LsLagerClient.getInstance().log(navigation, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();

            Intent intent = new Intent(getActivity(), PlaybackActivity.class);

            intent.putExtra("from", fromView);
            intent.putExtra("Playable", stream);
            getActivity().startActivityForResult(intent, PlaybackActivity.REQUEST_CODE_IN_APP);
        }
    }

    /**
     * Update the what's on now row when the program guide changes
     */
    @Override
    public void guideUpdated(final int position, boolean remove) {
        // remove drops the entry; a position inside the row is replaced from the live guide; a
        // position past the end reloads the row, e.g. size 5 and position 7. Afterwards the entry
        // is refreshed and the saved card reselected 100 ms later.
        if (mWhatsOnNowAdapater != null) {
            if (remove) {
                Log.d(TAG, "Remove " + position + " from what's on now");
                mWhatsOnNowAdapater.remove(position);
            } else if (position < mWhatsOnNowAdapater.size()) {
                Log.d(TAG, "Refresh " + position + " with " + mAPI.getLiveProgramGuide().get(position));
                mWhatsOnNowAdapater.replace(position, mAPI.getLiveProgramGuide().get(position));
            } else {
                Log.d(TAG, "Item was lost, resetting row");
                mWhatsOnNowAdapater.setItems(mAPI.getLiveProgramGuide(), null);
            }
            // Update the visible selected items
            mWhatsOnNowAdapater.notifyArrayItemRangeChanged(position, 1);
            if (getView() != null) {
                getView().postDelayed(() -> {
                    if (getRowsSupportFragment() != null) {
                        getRowsSupportFragment().setSelectedPosition((int) mCurrRow, false, new ListRowPresenter.SelectItemViewHolderTask(mCurrIndex));
                    }
                }, 100);
            }
        }
    }

    /**
     * Utilized for screen updating
     **/
    public static class ContextHelper implements Serializable {
        private static final long serialVersionUID = -3385801101628194644L;

        // The data we are currently displaying
        public LsItem item;

        // Track the current row and index so we know our current location in the menu
        int row = -1, index = -1;
    }

    /**
     * Used to show where the watch together button goes at various points
     * */
    void showSpotlight() {
        // Shown only when the application says so. After 4 s the circle centres on the
        // watch-together icon with a radius equal to its width and the message sits 1.5 radii to
        // the right, e.g. icon at x 100, width 38: centre 119, message left 176.
        if (ZenleriaTVApplication.getInstance().showSpotlight()) {
            mSpotlight.setVisibility(View.VISIBLE);
            mSpotlight.postDelayed(() -> {
                if (!isAdded()) { // Home was left before the spotlight showed
                    mSpotlight.setVisibility(View.GONE);
                    return;
                }
                int[] loc = new int[2];
                mWatchTogetherIcon.getLocationInWindow(loc);
                float x = loc[0] + (mWatchTogetherIcon.getMeasuredWidth() / 2f), y = loc[1] + (mWatchTogetherIcon.getMeasuredHeight() / 2f);
                int rad = mWatchTogetherIcon.getWidth();
                mSpotlight.setSpotlight(x, y, rad);
                mSpotlight.invalidate();
                mSpotlight.setAlpha(0.0f);
                mSpotlight.animate().setDuration(1000).alpha(1.0f).start();

                // Add textview on the right of the icon
                mSpotlightMessage = getActivity().findViewById(R.id.spotlight_message);
                mSpotlightMessage.setTypeface(Typeface.createFromAsset(
                        getContext().getAssets(),
                        getResources().getString(R.string.font_bold)));

                mSpotlightMessage.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSpotlightMessage.getLayoutParams();
                lp.topMargin = (int) (y - (mSpotlightMessage.getLineHeight() / 2));
                lp.leftMargin = (int) (x + (rad * 1.5));
                mSpotlightMessage.setVisibility(View.VISIBLE);
                mSpotlightMessage.setAlpha(0.0f);
                mSpotlightMessage.animate().setDuration(1000).alpha(1.0f).start();

                mSpotlight.setFocusable(true);
                mSpotlight.setFocusableInTouchMode(true);
                mSpotlight.requestFocus();
                // Any key fades both out over 250 ms and is consumed, so the first press only
                // dismisses the spotlight.
                mSpotlight.setOnKeyListener((v, keyCode, event) -> {
                    mSpotlightMessage.animate().alpha(0.0f).setDuration(250).start();
                    mSpotlight.animate().alpha(0.0f).setDuration(250).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mSpotlight.setVisibility(View.GONE);
                            mSpotlightMessage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();

                    return true;
                });
            }, 4000);
        }
    }

    /**
     * ItemView selection listener
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        /**
         * lastRow and lastIndex hold the previous selection for choosing the slide direction;
         * lastViewHolder carries the selected state from card to card.
         */
        long lastRow = 0, lastIndex = 0;
        Presenter.ViewHolder lastViewHolder;

        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Move the selected state to the newly selected item
            if (lastViewHolder != null) {
                lastViewHolder.view.setSelected(false);
            }

            if (itemViewHolder != null) {
                itemViewHolder.view.setSelected(true);
                lastViewHolder = itemViewHolder;
            }

            // Row ids equal row positions in every loader here, so the id also indexes the
            // adapter.
            mCurrRow = row.getId();

            // Determine the direction of the row wherein we are selecting from if horizontal animation occurs (this determines the direction of the slide animation)
            if (mCurrRow > -1 && lastRow == mCurrRow) {
                // Determine if we are moving forwards or backwards in the row
                int selectedIndex = ((ArrayObjectAdapter) ((ListRow) getAdapter().get((int) mCurrRow)).getAdapter()).indexOf(item);

                // Only display animations if necessary
                if (!mChangeRows) {
                    // Same row: the index comparison picks the slide, e.g. moving from card 2 to 3
                    // slides in from the right and 3 to 2 from the left.
                    if (selectedIndex > -1 &&
                            lastIndex > -1) {
                        if (selectedIndex > lastIndex) {
                            // Moved index forwards in the row
                            animateFromRight();
                        } else if (selectedIndex < lastIndex) {
                            // Moved index backwards in the row
                            animateFromLeft();
                        }
                    }
                    if (selectedIndex > -1) {
                        mCurrIndex = selectedIndex;
                        lastIndex = selectedIndex;
                    }
                } else {
                    // Clear out the change rows member for the next cycle
                    mChangeRows = false;
                }
            } else {
                // Row change: the slide comes from the top when moving up and from the bottom when
                // moving down, and the old column is kept.
                lastIndex = mCurrIndex;
                if (lastRow > mCurrRow) {
                    // We are moving up rows
                    animateFromTop();
                } else {
                    // Moving down rows
                    animateFromBottom();
                }
            }

            lastRow = mCurrRow;

            // Check and remove the view which was selected, but not highlighted
            if (mResumeSelectedView != null) {
                mResumeSelectedView.setSelected(false);
                mResumeSelectedView = null;
            }

            // While mCurrContext holds a target, selections of other cards during a restore stop
            // here; reaching the target, or having none, clears it and runs the update below.
            if (mCurrContext.row <= -1 ||
                    mCurrContext.index <= -1 ||
                    (mCurrRow == mCurrContext.row &&
                            mCurrIndex == mCurrContext.index)) {
                // Reset our context
                mCurrContext.row = -1;
                mCurrContext.index = -1;

                if (item instanceof String) {
                    String data = (String) item;
                    item = mAPI.getItem(data);
                }

                if (item == null) {
                    return;
                }

                // Transition to full (and visible) opacity headers which updates with each selected row to display the header
                ListRowPresenter.ViewHolder lvh = (ListRowPresenter.ViewHolder) rowViewHolder;
                // The row's header is forced visible and opaque when its presenter shows headers.
                if (((LsListRowPresenter) lvh.getListRowPresenter()).shouldShowHeader() && (rowViewHolder.getHeaderViewHolder().view.getVisibility() != View.VISIBLE
                        || rowViewHolder.getHeaderViewHolder().view.getAlpha() != 0.0f)) {
                    rowViewHolder.getHeaderViewHolder().view.setVisibility(View.VISIBLE);
                    rowViewHolder.getHeaderViewHolder().view.setAlpha(1.0f);
                }

                // Saved so followUnlock can redraw this card's header later.
                mLastSelectedItem = (LsItem) item;
                final int finalRow = (int) mCurrRow;
                // The selected row fades to full opacity, and as that starts the row below does
                // too; success records that the start attempt ran, otherwise the end callback
                // tries again.
                lvh.getGridView().animate().alpha(1.0f).setDuration(100).setListener(new Animator.AnimatorListener() {

                    boolean success;

                    @Override
                    public void onAnimationStart(Animator animator) {
                        //fade in row
                        if (getRowsSupportFragment() == null) {
                            return;
                        }

                        if (finalRow < getRowsSupportFragment().getAdapter().size() - 1) {
                            ListRowPresenter.ViewHolder lvh = (ListRowPresenter.ViewHolder) getRowsSupportFragment().findRowViewHolderByPosition(finalRow + 1);
                            if (lvh != null && lvh.getGridView() != null) {
                                lvh.getGridView().post(() -> {
                                    success = true;
                                    lvh.getGridView().animate().alpha(1.0f).setDuration(100).start();
                                });
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (getRowsSupportFragment() == null) {
                            return;
                        }

                        if (success) {
                            return;
                        }

                        if (finalRow < getRowsSupportFragment().getAdapter().size() - 1) {
                            ListRowPresenter.ViewHolder lvh = (ListRowPresenter.ViewHolder) getRowsSupportFragment().findRowViewHolderByPosition(finalRow + 1);
                            if (lvh != null) {
                                lvh.getGridView().post(() -> {
                                    lvh.getGridView().animate().alpha(1.0f).setDuration(100).start();
                                });
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                selectItem((LsItem) item);
            }
        }
    }
}
