/*
 * Shows one category, named by the "lrn" argument, as a tabbed four-column grid of items. Once the
 * category query answers, the first visible tab among videos, TV shows and the content store is
 * focused and clicked, and onClick loads that tab's items. The videos tab queries each of its lrns
 * and counts the answers down in a shared counter, building the adapter when it reaches zero; the
 * TV shows tab builds its adapter at once from the cached category. Focusing a grid item fills the
 * header with its title, first category, summary and background image. The show methods swap this
 * fragment for another screen in one fragment transaction, and those reaching the discover,
 * account, library and category screens also log a navigation event and count a page view once the
 * transaction commits.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsCategory;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsItem;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Acts as its own click and focus listener for the three tab labels; selectedTabType stops a
 * repeat click on the active tab from reloading the grid.
 */
public class CategoryDetailFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Boolean Bundle keys for MainFragment's arguments; showDiscover reads them back to pick the
     * view it logs.
     */
    public static final String LIBRARY = "my-library";
    public static final String HOME = "home";
    public static final String LIVETV = "live-tv";

    private static final String TAG = "CategoryDetailFragment";
    /**
     * Null until a tab load builds one, so the setAdapter call in onViewCreated leaves the grid
     * empty at first.
     */
    ChannelDetailAdapter adapter;
    public static final String CHANNELS = "channels";
    /**
     * Lrn of the shown category, read from the arguments and used as the key for every LsAPI
     * category lookup here.
     */
    String categoryLrn = "";
    private RecyclerView contentRecyclerView;
    private ImageView imageView;
    private TextView titleTv;
    private TextView categoriesTv;
    private TextView descriptionTv;
    private ProgressBar progressBar;
    private LinearLayout selectionParent;
    private LinearLayout mNavbarContainer;
    TextView rssTitleView;
    /**
     * Starts at NONE so the first click on either the videos or the TV shows tab always loads.
     */
    private TAB_TYPE selectedTabType = TAB_TYPE.NONE;
    TextView videoTab;
    TextView tvShowsTab;
    TextView contentStoreTab;
    View videosTabSelection;
    LinearLayout contentStoreParent;
    LinearLayout videosParent;
    LinearLayout tvShowsParent;
    View tvTabSelection;
    View contentStoreTabSelection;

    enum TAB_TYPE {
        VIDEOS,
        TV_SHOWS,
        NONE
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The navbar container lives in the activity's layout, not this fragment's, so it is found
        // through the activity; showDiscover needs it to show and fill the navbar.
        mNavbarContainer = getActivity().findViewById(R.id.navbar_fragment_container);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.categories_detail_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentRecyclerView = view.findViewById(R.id.content_recycler_view);
        rssTitleView = view.findViewById(R.id.rss_title_view);
        titleTv = view.findViewById(R.id.title);
        imageView = view.findViewById(R.id.imageView);
        categoriesTv = view.findViewById(R.id.categories);
        descriptionTv = view.findViewById(R.id.description);
        progressBar = view.findViewById(R.id.loading_spinner);
        selectionParent = view.findViewById(R.id.library_selection_parent);
        videoTab = view.findViewById(R.id.videos_tab);
        tvShowsTab = view.findViewById(R.id.tv_tab);
        contentStoreTab = view.findViewById(R.id.content_store_tab);
        videosTabSelection = view.findViewById(R.id.channels_tab_selection);
        tvTabSelection = view.findViewById(R.id.purchases_tab_selection);
        contentStoreTabSelection = view.findViewById(R.id.artwork_tab_selection);
        videosParent = view.findViewById(R.id.video_btn_parent);
        tvShowsParent = view.findViewById(R.id.tv_show_btn_parent);
        contentStoreParent = view.findViewById(R.id.content_store_btn_parent);
        videoTab.setOnClickListener(this);
        tvShowsTab.setOnClickListener(this);
        contentStoreTab.setOnClickListener(this);
        videoTab.setOnFocusChangeListener(this);
        tvShowsTab.setOnFocusChangeListener(this);
        contentStoreTab.setOnFocusChangeListener(this);
        // getArguments() must not be null here; an argument bundle without "lrn" gives an empty
        // key.
        categoryLrn = getArguments().getString("lrn", "");
        contentRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false));
        contentRecyclerView.setAdapter(adapter);
        // Hides the tab row until a tab has loaded, so a click cannot arrive before the category
        // is cached.
        showLoader();
        // The listener may be called off the main thread, so the view work is posted with
        // runOnUiThread, and a detached fragment (null activity) skips it entirely.
        LsAPI.getInstance().queryCategory(categoryLrn, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LsCategory category = LsAPI.getInstance().getCategory(categoryLrn);
                        // Keeps only feature lrns whose ETH price and BSV royalty strings are both
                        // empty, the same filter loadVideos applies before querying.
                        List<String> features = category.getFeatures().stream().filter(new Predicate<String>() {
                            @Override
                            public boolean test(String s) {
                                return LsAPI.getInstance().getFeature(s).getEthPrice().isEmpty() && LsAPI.getInstance().getFeature(s).getBsvRoyalty().isEmpty();
                            }
                        }).collect(Collectors.toList());
                        // The videos tab is hidden only when loadVideos would have nothing to
                        // query: for example 2 features that both carry a price and 0 streams
                        // leave an empty list, so the tab goes.
                        if (features.isEmpty() && category.getStreams().isEmpty()) {
                            videosParent.setVisibility(View.GONE);
                        }
                        if (category.getTvShowsList().isEmpty()) {
                            tvShowsParent.setVisibility(View.GONE);
                        }
                        // Picks the first tab still visible, in the order videos, TV shows,
                        // content store; callOnClick runs onClick, which starts that tab's load.
                        if (videosParent.getVisibility() == View.VISIBLE) {
                            videoTab.requestFocus();
                            videoTab.callOnClick();
                        } else if (tvShowsParent.getVisibility() == View.VISIBLE) {
                            tvShowsTab.requestFocus();
                            tvShowsTab.callOnClick();
                        } else {
                            contentStoreTab.requestFocus();
                            contentStoreTab.callOnClick();
                        }
                        // Moves focus into the grid so the remote's D-pad lands on the items
                        // rather than on the tab.
                        contentRecyclerView.requestFocus();
                    }
                });
            }

            @Override
            public void onResponseError(String error) {
                // On error only the spinner is hidden; the tab row stays gone and no tab is
                // clicked, so the screen shows no content.
                progressBar.post(() -> hideLoader());
            }
        });
    }

    /**
     * Fills the header from the focused item. An empty category list leaves the category text
     * blank.
     */
    void onItemFocusChange(LsItem item) {
        titleTv.setText(item.getTitle());
        // Any exception while reading the categories is swallowed, leaving the text set for the
        // previously focused item.
        try {
            categoriesTv.setText(item.getCategories().stream().findFirst().orElse(""));
        } catch (Exception e) {
        }
        descriptionTv.setText(item.getShortSummary());
        String imageUrl = item.getBackground();
        // Glide is bound to the activity's lifecycle and center-crops the background into the
        // header image.
        Glide.with(requireActivity()).load(imageUrl).centerCrop().into(imageView);
    }

    /**
     * Looks the item up by lrn in the LsAPI cache; losing focus, or an lrn not in the cache,
     * leaves the header showing the last item.
     */
    ChannelDetailAdapter.OnFocusChangeListener focusChangeListener = (lrn, hasFocus) -> {
        if (hasFocus) {
            LsItem item = LsAPI.getInstance().getItem(lrn);
            if (item != null) {
                onItemFocusChange(item);
            }
        }
    };

    /**
     * Queries every unpriced feature and every stream of the category, then shows only the lrns
     * whose feature has a non-empty link.
     */
    void loadVideos() {
        LsCategory category = LsAPI.getInstance().getCategory(categoryLrn);
        List<String> features = category.getFeatures().stream().filter(new Predicate<String>() {
            @Override
            public boolean test(String s) {
                return LsAPI.getInstance().getFeature(s).getEthPrice().isEmpty() && LsAPI.getInstance().getFeature(s).getBsvRoyalty().isEmpty();
            }
        }).collect(Collectors.toList());
        // Streams are appended after the features, so the grid lists features first and streams
        // after them.
        features.addAll(category.getStreams());
        // number of queries still outstanding; the adapter is built once the last one succeeds
        int[] requests = {features.size()};
        showLoader();
        features.forEach(new Consumer<String>() {
            @Override
            public void accept(String s) {
                // One query per lrn, each answered on its own; answers can arrive in any order,
                // and only the counter ties them together.
                LsAPI.getInstance().checkTypeAndQuery(s, new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The count is changed on the UI thread only, so two answers
                                // arriving together cannot both miss the zero.
                                requests[0] -= 1;
                                if (requests[0] == 0) {
                                    hideLoader();
                                    selectionParent.setVisibility(View.VISIBLE);
                                    // Drops any lrn for which getFeature returns null or whose
                                    // link is null or empty, so those entries never reach the
                                    // adapter.
                                    features.removeIf(new Predicate<String>() {
                                        @Override
                                        public boolean test(String lrn) {
                                            LsFeature feature = LsAPI.getInstance().getFeature(lrn);
                                            return feature == null || feature.getLink() == null || (feature.getLink() != null && feature.getLink().isEmpty());
                                        }
                                    });
                                    // A click starts the item's intent with request code 1; the
                                    // lrn and pair handed to the callback are not used on this
                                    // tab.
                                    adapter = new ChannelDetailAdapter(features, requireActivity(), focusChangeListener, (lrn, intent, pair) -> requireActivity().startActivityForResult(intent, 1), true);
                                    contentRecyclerView.setAdapter(adapter);
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponseError(String error) {
                        // An error counts the request down on the UI thread like a success, so
                        // the last answer of either kind builds the adapter.
                        progressBar.post(() -> onResponseSuccess());
                    }
                });
            }
        });
    }

    /**
     * Needs no network call: the TV show list comes from the category cached by the query in
     * onViewCreated, so the spinner goes and the tab row returns at once.
     */
    void loadTvShows() {
        LsCategory category = LsAPI.getInstance().getCategory(categoryLrn);
        // An empty pair.first launches the item's intent. A non-empty one opens
        // ContentDetailFragment, passing pair.first as "type" and pair.second as "lrn".
        adapter = new ChannelDetailAdapter(category.getTvShowsList(), requireActivity(), focusChangeListener, (lrn, intent, pair) -> {
            if (pair.first.isEmpty()) {
                requireActivity().startActivityForResult(intent, 1);
            } else {
                showDetails(pair);
            }
        }, true);
        contentRecyclerView.setAdapter(adapter);
        hideLoader();
        selectionParent.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces this fragment in form_container with ContentDetailFragment, passing the pair as
     * "type" and "lrn"; it uses the activity's support fragment manager, while the other show
     * methods use getFragmentManager.
     */
    void showDetails(Pair<String, String> pair) {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();
        ContentDetailFragment contentDetailFragment = (ContentDetailFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), ContentDetailFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("type", pair.first);
        bundle.putString("lrn", pair.second);
        contentDetailFragment.setArguments(bundle);
        // Removing this fragment and adding the new one in one transaction swaps them in a single
        // step; nothing is added to the back stack here.
        ft.remove(this);
        ft.add(R.id.form_container, contentDetailFragment, "ContentDetailFragment");
        ft.commit();
    }

    /**
     * Same swap as showDetails but opens ChannelDetailFragment with only the given "lrn" and logs
     * nothing.
     */
    public void showChannelDetails(String lrn) {
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), ChannelDetailFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("lrn", lrn);
        channelDetailFragment.setArguments(bundle);
        ft.remove(this);
        ft.add(R.id.form_container, channelDetailFragment, "ChannelDetailFragment");
        ft.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens the discover screen with the live TV flag, which showDiscover logs as the LIVETV view.
     */
    public void showLiveTv() {
        Bundle args = new Bundle();
        args.putBoolean(LIVETV, true);
        showDiscover(args);
    }

    /**
     * Opens the discover screen with the channels flag, logged as the CHANNELS view.
     */
    public void showChannels() {
        Bundle args = new Bundle();
        args.putBoolean(CHANNELS, true);
        showDiscover(args);
    }

    /**
     * With changeUi false, MainFragment gets no arguments at all; either way the logged view is
     * HOME.
     */
    public void showHome(boolean changeUi) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(HOME, true);
        showDiscover(changeUi ? bundle : null);
    }

    /**
     * Puts MainFragment in main_fragment_container rather than form_container, and adds the navbar
     * in the same transaction if the manager has none.
     */
    private void showDiscover(Bundle args) {
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();
        MainFragment mainFragment = (MainFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), MainFragment.class.getName());
        if (args != null) {
            mainFragment.setArguments(args);
        }
        ft.remove(this);
        ft.add(R.id.main_fragment_container, mainFragment, "MainFragment");
        // only add navbar if not there
        if (fm.findFragmentByTag("NavBarFragment") == null) {
            Fragment navBar = (NavBarFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            // The navbar container is made visible before the navbar is added into it.
            mNavbarContainer.setVisibility(View.VISIBLE);
            ft.add(mNavbarContainer.getId(), navBar, "NavBarFragment");
        }
        // Runs only after the commit goes through, so the log and page count reflect a screen that
        // was actually shown.
        ft.runOnCommit(() -> {
            LsEndpoint.View view;
            // Flags are tested in the order LIVETV, CHANNELS, HOME, LIBRARY and the first true one
            // wins; a bundle with none of them logs a null view, while a null bundle logs HOME.
            if (args != null) {
                if (args.getBoolean(LIVETV)) {
                    view = LsEndpoint.View.LIVETV;
                } else if (args.getBoolean(CHANNELS)) {
                    view = LsEndpoint.View.CHANNELS;
                } else if (args.getBoolean(HOME)) {
                    view = LsEndpoint.View.HOME;
                } else if (args.getBoolean(LIBRARY)) {
                    view = LsEndpoint.View.LIBRARY;
                } else {
                    view = null;
                }
            } else {
                view = LsEndpoint.View.HOME;
            }
            // The second view is ACCOUNT for a logged-in user and LOGIN otherwise.
            LsNavigation nav = new LsNavigation(
                    view,
                    ZenleriaTVApplication.getInstance().isLoggedIn()
                            ? LsEndpoint.View.ACCOUNT
                            : LsEndpoint.View.LOGIN
            );
            LsLagerClient.getInstance().log(nav, true);
            // Every successful swap to the discover screen counts as one page view in the session.
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Opens AccountFragment with an empty argument bundle; the log names ACCOUNT or SIGNUP by
     * login state, with HOME as the second view.
     */
    public void showAccountDetails() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();
        AccountFragment accountFragment = (AccountFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), AccountFragment.class.getName());
        Bundle bundle = new Bundle();

        accountFragment.setArguments(bundle);
        ft.remove(this);
        ft.add(R.id.form_container, accountFragment, "AccountFragment");
        ft.runOnCommit(() -> {
            LsNavigation nav = new LsNavigation(
                    ZenleriaTVApplication.getInstance().isLoggedIn()
                            ? LsEndpoint.View.ACCOUNT
                            : LsEndpoint.View.SIGNUP,
                    LsEndpoint.View.HOME
            );

            LsLagerClient.getInstance().log(nav, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Opens LibrarySelectionFragment in form_container and logs the same ACCOUNT or SIGNUP and
     * HOME pair as showAccountDetails.
     */
    public void showLibraryFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();
        LibrarySelectionFragment librarySelectionFragment = (LibrarySelectionFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), LibrarySelectionFragment.class.getName());
        Bundle bundle = new Bundle();

        librarySelectionFragment.setArguments(bundle);
        ft.remove(this);
        ft.add(R.id.form_container, librarySelectionFragment, "LibrarySelectionFragment");
        ft.runOnCommit(() -> {
            LsNavigation nav = new LsNavigation(
                    ZenleriaTVApplication.getInstance().isLoggedIn()
                            ? LsEndpoint.View.ACCOUNT
                            : LsEndpoint.View.SIGNUP,
                    LsEndpoint.View.HOME
            );
            LsLagerClient.getInstance().log(nav, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Opens LibraryFragment in form_container, with the same empty arguments and commit-time
     * logging as the other library screens.
     */
    public void showArtworkFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();
        LibraryFragment librarySelectionFragment = (LibraryFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), LibraryFragment.class.getName());
        Bundle bundle = new Bundle();

        librarySelectionFragment.setArguments(bundle);
        ft.remove(this);
        ft.add(R.id.form_container, librarySelectionFragment, "LibraryFragment");
        ft.runOnCommit(() -> {
            LsNavigation nav = new LsNavigation(
                    ZenleriaTVApplication.getInstance().isLoggedIn()
                            ? LsEndpoint.View.ACCOUNT
                            : LsEndpoint.View.SIGNUP,
                    LsEndpoint.View.HOME
            );
            LsLagerClient.getInstance().log(nav, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Returns to the category listing in form_container, logging and counting a page view after
     * commit like the other screens.
     */
    public void showCategories() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();
        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), CategoryListingFragment.class.getName());
        Bundle bundle = new Bundle();

        categoryListingFragment.setArguments(bundle);
        ft.remove(this);
        ft.add(R.id.form_container, categoryListingFragment, "CategoryListingFragment");
        ft.runOnCommit(() -> {
            LsNavigation nav = new LsNavigation(
                    ZenleriaTVApplication.getInstance().isLoggedIn()
                            ? LsEndpoint.View.ACCOUNT
                            : LsEndpoint.View.SIGNUP,
                    LsEndpoint.View.HOME
            );
            LsLagerClient.getInstance().log(nav, true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Registered only on the three tab labels, so the cast to TextView holds; the focused tab
     * turns black and an unfocused one white.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            ((TextView) view).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else {
            ((TextView) view).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
        }
    }

    /**
     * Hides the tab row along with showing the spinner. hideLoader does not bring it back; only a
     * finished video load or the TV shows load does.
     */
    void showLoader() {
        selectionParent.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the tab row as it is; callers that finish a load show it themselves.
     */
    void hideLoader() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * All three underlines are hidden first, so at most one shows after the click; the branch is
     * chosen by the view's tag string from the layout.
     */
    @Override
    public void onClick(View v) {
        videosTabSelection.setVisibility(View.INVISIBLE);
        tvTabSelection.setVisibility(View.INVISIBLE);
        contentStoreTabSelection.setVisibility(View.INVISIBLE);
        if (v.getTag().equals("videos_tab")) {
            videosTabSelection.setVisibility(View.VISIBLE);
            // The underline is shown again before this check, so a repeat click on the active tab
            // only restores its underline without reloading the grid.
            if (selectedTabType == TAB_TYPE.VIDEOS) {
                return;
            }
            selectedTabType = TAB_TYPE.VIDEOS;
            loadVideos();
        } else if (v.getTag().equals("tv_tab")) {
            tvTabSelection.setVisibility(View.VISIBLE);
            if (selectedTabType == TAB_TYPE.TV_SHOWS) {
                return;
            }
            selectedTabType = TAB_TYPE.TV_SHOWS;
            loadTvShows();
        }
    }

}
