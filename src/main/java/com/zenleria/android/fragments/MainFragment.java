package com.zenleria.android.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.zenleria.android.R;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsPlaylist;
import com.zenleria.android.views.CardPresenter;
import com.zenleria.android.views.FeaturedCardPresenter;
import com.zenleria.android.views.LsListRowPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Home, Live TV and Channels browse screen. It is LibraryFragment's screen (header, overlay,
 * context stack, clicks and selection) with its own content: everything is loaded through
 * LsAPI.allContentQueries, and the boolean arguments "home", "live-tv" or "channels" (none means
 * home) pick the rows shown first. Row keys go through MainFragmentKeyListener.
 */
public class MainFragment extends LibraryFragment {

    private static final String TAG = "MainFragment";

    /**
     * Items per row on the Channels screen.
     */
    private static final int CHANNEL_COLUMNS = 4;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back and the D-pad keys on the rows go through the key listener instead of the back-only
        // listener set by addViews.
        FrameLayout rootView = (FrameLayout) view;
        if (rootView.getChildAt(0) != null && rootView.getChildAt(0) instanceof BrowseFrameLayout) {
            ((BrowseFrameLayout) rootView.getChildAt(0)).setOnDispatchKeyListener(new MainFragmentKeyListener(this));
        }
    }

    /**
     * Loads all content, then shows the rows the arguments ask for and ends the launch. Rows are
     * built from the local database whether the queries succeed or fail.
     */
    @Override
    void loadContent(Bundle args) {
        Log.d(TAG, "Loading all content");
        mAPI.allContentQueries(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                onContentLoaded(args);
            }

            @Override
            public void onResponseError(String message) {
                Log.d(TAG, "Content queries error " + message);
                onContentLoaded(args);
            }
        });
    }

    private void onContentLoaded(Bundle args) {
        ZenleriaTVApplication.getInstance().registerChannelUpdateService();
        LsAPI.getInstance().setLastUpdate();

        // The response can arrive after the fragment is gone, so the view is checked before
        // posting and isAdded inside the posted work.
        if (getActivity() != null && getView() != null) {
            getView().post(() -> {
                if (isAdded()) {
                    // The caller has already logged the screen, so no "from" view is passed.
                    if (args != null && args.getBoolean("live-tv")) {
                        loadLiveTv(null);
                    } else if (args != null && args.getBoolean("channels")) {
                        loadAllChannels(null);
                    } else {
                        loadRows();
                    }
                    finishLaunch();
                }
            });
        }
    }

    /**
     * Fades the loading screen out over 400 ms. MainFragmentTransitionListener then hands a
     * pending deep link to MainActivity, or hides the launch views.
     */
    private void finishLaunch() {
        getView().post(() -> {
            ColorDrawable[] color = {new ColorDrawable(Color.parseColor("#10000000")), new ColorDrawable(Color.parseColor("#000000"))};
            TransitionDrawable trans = new TransitionDrawable(color);
            mLoadingVideo.setBackground(trans);
            trans.startTransition(400);

            mLoadingContainer.animate().alpha(0.0f).setDuration(400).setListener(new MainFragmentTransitionListener(this, trans, false));
        });
    }

    /**
     * Load the home rows: one row per playlist named in the home playlist, in its order, as
     * setHomeContext reads them. The home-featured playlist gets the featured cards.
     **/
    @Override
    public void loadRows() {
        resetScreen(false, false, NavBarFragment.HEADER.HOME);

        List<ListRow> rows = new ArrayList<>();
        mPresenters = new ArrayList<>();
        CardPresenter cardPresenter = new CardPresenter(mMetrics, getContext(), false);
        FeaturedCardPresenter featuredPresenter = new FeaturedCardPresenter(mMetrics, getContext(), false);

        LsPlaylist home = mAPI.getPlaylist(LsAPI.HomePlaylistLrn());
        int id = 0;
        for (String lrn : home.getContent()) {
            LsPlaylist playlist = mAPI.getPlaylist(lrn);

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(lrn.equals(LsAPI.HomeFeaturedPlaylistLrn()) ? featuredPresenter : cardPresenter);
            listRowAdapter.setItems(playlist.getContent(), null);

            // id is the row's position in the adapter, as ItemViewSelectedListener requires.
            rows.add(new ListRow(id++, new HeaderItem(playlist.getTitle()), listRowAdapter));
            mPresenters.add(new LsListRowPresenter(0, true, 0));
        }

        showRows(rows);
        selectContext();

        // Shown only the first time (ZenleriaTVApplication.showSpotlight)
        showSpotlight();
    }

    /**
     * Load the live TV rows: what's on now on each live TV channel, above the channels of the live
     * TV playlist in the same order. Registers with the program guide manager so that
     * guideUpdated refreshes what's on now.
     *
     * @param from the view the user came from; null when it is already logged
     */
    public void loadLiveTv(LsEndpoint.View from) {
        resetScreen(true, false, NavBarFragment.HEADER.LIVE);

        // Removed first so that the fragment is registered only once
        mAPI.getProgramGuideManager().removeGuideListener(this);
        mAPI.getProgramGuideManager().addGuideListener(this);

        List<ListRow> rows = new ArrayList<>();
        mPresenters = new ArrayList<>();

        // The programmes carry their channel's logo. Without any programme guide the row is left
        // out, and guideUpdated then does nothing.
        List<String> programs = mAPI.getLiveProgramGuide();
        if (programs.isEmpty()) {
            mWhatsOnNowAdapater = null;
        } else {
            mWhatsOnNowAdapater = new ArrayObjectAdapter(new CardPresenter(mMetrics, 1.07, getContext(), false, true));
            mWhatsOnNowAdapater.setItems(programs, null);
            rows.add(new ListRow(rows.size(), new HeaderItem(getString(R.string.live_tv)), mWhatsOnNowAdapater));
            mPresenters.add(new LsListRowPresenter(0, true, 0));
        }

        LsPlaylist liveTv = mAPI.getPlaylist(LsAPI.LiveTVPlaylistLrn());
        ArrayObjectAdapter channelsAdapter = new ArrayObjectAdapter(new CardPresenter(mMetrics, 1.07, getContext(), false));
        channelsAdapter.setItems(liveTv.getContent(), null);
        rows.add(new ListRow(rows.size(), new HeaderItem(liveTv.getTitle()), channelsAdapter));
        mPresenters.add(new LsListRowPresenter(0, true, 0));

        showRows(rows);
        selectContext();

        logNavigation(LsEndpoint.View.LIVETV, from);
    }

    /**
     * Load the channels of the all channels playlist into rows of four. The playlist is queried
     * first unless it is already loaded.
     *
     * @param from the view the user came from; null when it is already logged
     */
    public void loadAllChannels(LsEndpoint.View from) {
        resetScreen(false, true, NavBarFragment.HEADER.CHANNELS);

        ArrayList<String> lrns = new ArrayList<>();
        lrns.add(LsAPI.AllChannelsPlayListLrn());
        mAPI.queryPlaylists(lrns, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                if (getView() != null) {
                    getView().post(() -> {
                        // Another screen may have been chosen in the meantime
                        if (isAdded() && mAllChannelsShowing) {
                            showAllChannels();
                        }
                    });
                }
            }

            @Override
            public void onResponseError(String message) {
                Log.d(TAG, "All channels playlist error " + message);
                if (getView() != null) {
                    getView().post(() -> {
                        // Another screen may have been chosen in the meantime
                        if (isAdded() && mAllChannelsShowing) {
                            showAllChannels();
                        }
                    });
                }
            }
        });

        logNavigation(LsEndpoint.View.CHANNELS, from);
    }

    private void showAllChannels() {
        List<ListRow> rows = new ArrayList<>();
        mPresenters = new ArrayList<>();
        CardPresenter channelPresenter = new CardPresenter(mMetrics, 1.07, getContext(), true, true);

        List<String> channels = mAPI.getPlaylist(LsAPI.AllChannelsPlayListLrn()).getContent();
        // Rows of four: ten channels give rows of 4, 4 and 2.
        int rowCount = (int) Math.ceil(channels.size() / (double) CHANNEL_COLUMNS);
        for (int currRow = 0; currRow < rowCount; currRow++) {
            int start = currRow * CHANNEL_COLUMNS;
            int end = Math.min(start + CHANNEL_COLUMNS, channels.size());

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(channelPresenter);
            listRowAdapter.setItems(new ArrayList<>(channels.subList(start, end)), null);

            rows.add(new ListRow(currRow, null, listRowAdapter));
            mPresenters.add(new LsListRowPresenter(0, false, 0));
        }

        showRows(rows);
        selectContext();
    }

    /**
     * Removes the locked overlay, e.g. when a deep link starts playback
     **/
    public void hideOverlay() {
        ((FrameLayout) getView()).removeView(mOverlay);
        mMetadataView.setVisibility(View.VISIBLE);
        mOverlayShowing = false;
    }

    /**
     * After back to the top level, selects the row and item the context was left at (loadContext
     * does so for the other contexts). showRows selects the first item first.
     */
    private void selectContext() {
        if (mCurrContext.row > -1 && mCurrContext.index > -1) {
            int row = mCurrContext.row, index = mCurrContext.index;
            mCurrRow = row;
            getView().postDelayed(() -> getRowsSupportFragment().setSelectedPosition(row, false, new ListRowPresenter.SelectItemViewHolderTask(index)), 10);
        }
    }

    /**
     * Starts a top-level screen: its flags, no arguments or context stack, and its nav bar header
     **/
    private void resetScreen(boolean liveTv, boolean allChannels, NavBarFragment.HEADER header) {
        mLiveTvShowing = liveTv;
        mAllChannelsShowing = allChannels;
        mWhatsOnNowAdapater = null;
        setArguments(null);
        mContextStack.clear();
        mCurrContext.item = null;
        NavBarFragment nav = (NavBarFragment) getFragmentManager().findFragmentByTag("NavBarFragment");
        if (nav != null) {
            nav.setCurrHeader(header);
        }
    }

    private void logNavigation(LsEndpoint.View view, LsEndpoint.View from) {
        if (from != null) {
            LsLagerClient.getInstance().log(new LsNavigation(view, from), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        }
    }
}
