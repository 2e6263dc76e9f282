/*
 * Shows a detail screen for a series, miniseries or season: a header (title, first category, short
 * summary, background image) above a four-column grid of child items drawn by
 * ChannelDetailAdapter. onViewCreated reads the "type" and "lrn" arguments, looks the item up
 * through LsAPI, and fills the grid with its child ids and the header with the item itself.
 * Focusing a cell rewrites the header with that cell's item; clicking one either starts an
 * activity or opens another ContentDetailFragment. Tabs move a selection indicator, and the TV tab
 * reloads the grid with the category's shows. The show methods swap this fragment for other
 * screens, most of them logging navigation and counting a page view on commit.
 */
package com.zenleria.android.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.model.LsCategory;
import com.zenleria.android.network.model.LsItem;

import java.util.List;
import java.util.Objects;

/**
 * Acts as its own click and focus listener for the three tab views, so onClick and onFocusChange
 * receive those tabs.
 */
public class ContentDetailFragment extends Fragment
        implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = "CategoryDetailFragment";

    private ProgressBar progressBar;

    private ImageView imageView;
    private TextView titleTv, categoriesTv, descriptionTv;

    private RecyclerView contentRecyclerView;

    private LinearLayout mNavbarContainer;

    TextView tvShowsTab;
    TextView videoTab;
    View tvTabSelection;
    View videosTabSelection;

    TextView contentStoreTab;
    View contentStoreTabSelection;

    LinearLayout contentStoreParent;

    LinearLayout videosParent;
    TextView rssTitleView;

    LinearLayout tvShowsParent;


    /**
     * Starts as NONE so the first click on either matched tab is never treated as a repeat;
     * onClick is the only place that changes it.
     */
    private TAB_TYPE selectedTabType = TAB_TYPE.NONE;

    /**
     * Set from the "lrn" argument in onViewCreated; loadTvShows later looks the category up with
     * this same value.
     */
    String categoryLrn = "";

    enum TAB_TYPE {
        VIDEOS, TV_SHOWS, NONE
    }

    /**
     * The adapter reports the id of a cell whose focus changed; only gaining focus refreshes the
     * header, so the header keeps the last focused item when focus leaves the grid.
     */
    ChannelDetailAdapter.OnFocusChangeListener focusChangeListener = (itemId, hasFocus) -> {
        if (hasFocus) {
            LsItem item = LsAPI.getInstance().getItem(itemId);
            onItemFocusChange(item);
        }
    };

    /**
     * Clicking an item with an empty first value launches its intent from the activity with
     * request code 1, so the result goes to the activity, not this fragment. With a non-empty
     * first value (a series' season, a TV show), the pair is handed to showDetails as the new
     * fragment's "type" and "lrn".
     */
    ChannelDetailAdapter.OnItemClickListener itemClickListener = (itemLrn, intent, lrn) -> {
        if (lrn.first.isEmpty()) {
            requireActivity().startActivityForResult(intent, 1);
        } else {
            showDetails(lrn);
        }
    };

    /**
     * Replaced by each loadVideos or loadTvShows call; as a Java field it is null until the first
     * of them runs.
     */
    ChannelDetailAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up in the activity's layout, not this fragment's; showDiscover reveals this
        // container and adds the nav bar to it, so it depends on this lookup having run.
        mNavbarContainer = getActivity().findViewById(R.id.navbar_fragment_container);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.categories_detail_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentRecyclerView = view.findViewById(R.id.content_recycler_view);
        rssTitleView = view.findViewById(R.id.rss_title_view);
        titleTv = view.findViewById(R.id.title);
        imageView = view.findViewById(R.id.imageView);
        categoriesTv = view.findViewById(R.id.categories);
        descriptionTv = view.findViewById(R.id.description);
        progressBar = view.findViewById(R.id.loading_spinner);

        videoTab = view.findViewById(R.id.videos_tab);
        tvShowsTab = view.findViewById(R.id.tv_tab);
        contentStoreTab = view.findViewById(R.id.content_store_tab);


        videosTabSelection = view.findViewById(R.id.channels_tab_selection);
        tvTabSelection = view.findViewById(R.id.purchases_tab_selection);
        contentStoreTabSelection = view.findViewById(R.id.artwork_tab_selection);

        videosParent = view.findViewById(R.id.video_btn_parent);
        tvShowsParent = view.findViewById(R.id.tv_show_btn_parent);
        contentStoreParent = view.findViewById(R.id.content_store_btn_parent);

        // All three tabs share this fragment's onClick, which tells them apart by view tag, and
        // onFocusChange, which recolours their text.
        videoTab.setOnClickListener(this);
        tvShowsTab.setOnClickListener(this);
        contentStoreTab.setOnClickListener(this);

        videoTab.setOnFocusChangeListener(this);
        tvShowsTab.setOnFocusChangeListener(this);
        contentStoreTab.setOnFocusChangeListener(this);

        // getArguments() must be non-null here; a missing key reads as "", so a missing type falls
        // through to the season branch below.
        categoryLrn = getArguments().getString("lrn", "");
        String type = getArguments().getString("type", "");

        // Four columns scrolling vertically; loadVideos below installs the adapter that actually
        // fills the grid.
        contentRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4, LinearLayoutManager.VERTICAL, false));
        contentRecyclerView.setAdapter(adapter);

        // Hidden before the tab choice below, which falls back to this tab only when neither the
        // videos tab nor the content store row is visible.
        tvShowsTab.setVisibility(View.GONE);

        // callOnClick runs onClick directly to mark a tab as selected. For the videos tab that
        // only shows its indicator and sets VIDEOS; the TV fallback also calls loadTvShows, whose
        // list the type branch below then replaces through loadVideos.
        if(videoTab.getVisibility() == View.VISIBLE){
            videoTab.requestFocus();
            videoTab.callOnClick();

        }else if(contentStoreParent.getVisibility() == View.VISIBLE){
            contentStoreTab.requestFocus();
            contentStoreTab.callOnClick();
        }else{
            tvShowsTab.requestFocus();
            tvShowsTab.callOnClick();
        }



        // SERIES lists its seasons and MINISERIES its episodes plus feed ids; any other type,
        // empty included, is looked up as a season and lists its episodes. Each branch also puts
        // the looked-up item in the header.
        if (Objects.equals(type, SERIES)) {
            loadVideos(LsAPI.getInstance().getSeries(categoryLrn).getSeasons());
            onItemFocusChange(LsAPI.getInstance().getSeries(categoryLrn));
        } else if (Objects.equals(type, MINISERIES)) {
            // Episodes followed by the miniseries' feed ids
            List<String> allId = LsAPI.getInstance().getMiniseries(categoryLrn).getEpisodes();
            allId.addAll(LsAPI.getInstance().getMiniseries(categoryLrn).getFeeds().keySet());


            loadVideos(allId);
            onItemFocusChange(LsAPI.getInstance().getMiniseries(categoryLrn));

        } else {
            loadVideos(LsAPI.getInstance().getSeason(categoryLrn).getEpisodes());
            onItemFocusChange(LsAPI.getInstance().getSeason(categoryLrn));
        }

        // Runs after the tab's requestFocus above, so initial focus ends on the grid rather than
        // on the tab row.
        contentRecyclerView.requestFocus();

    }


    /**
     * Fills the header from one item: title, first category, short summary and background. It is
     * called both at setup with the parent item and on each grid focus with the focused child.
     */
    void onItemFocusChange(LsItem item) {
        titleTv.setText(item.getTitle());

        // An empty category list leaves categoriesTv blank. Any other exception is swallowed, so
        // categoriesTv then keeps its previous text.
        try {
            String cat = item.getCategories().stream().findFirst().orElse("");
            categoriesTv.setText(cat);
        } catch (Exception ignored) {

        }
        descriptionTv.setText(item.getShortSummary());

        // Glide.with(requireActivity()) ties the image request to the activity's lifecycle, and
        // centerCrop scales the background to cover imageView, cropping any overflow.
        Glide.with(requireActivity())
                .load(item.getBackground())
                .centerCrop()
                .into(imageView);
    }

    /**
     * Each call builds a new adapter that replaces the previous one.
     */
    void loadVideos(List<String> lrnIds) {
        adapter = new ChannelDetailAdapter(
                lrnIds, requireActivity(), focusChangeListener, itemClickListener,true);
        contentRecyclerView.setAdapter(adapter);

    }

    /**
     * Called from onClick when the TV tab becomes selected; it fills the grid with the category's
     * TV show ids using the same listeners as loadVideos, so focus and clicks behave the same way.
     */
    void loadTvShows() {
        LsCategory category = LsAPI.getInstance().getCategory(categoryLrn);
        adapter = new ChannelDetailAdapter(
                category.getTvShowsList(), requireActivity(), focusChangeListener, itemClickListener,true);
        contentRecyclerView.setAdapter(adapter);

    }

    /**
     * Swaps this fragment for a fresh ContentDetailFragment in form_container. The "type" and
     * "lrn" keys must match the ones onViewCreated reads.
     */
    void showDetails(Pair<String, String> type) {
        // Uses the activity's support fragment manager, while the other show methods use
        // getFragmentManager().
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        final FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final ContentDetailFragment fragment = (ContentDetailFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), ContentDetailFragment.class.getName());

        final Bundle bundle = new Bundle();
        bundle.putString("type", type.first);
        bundle.putString("lrn", type.second);
        fragment.setArguments(bundle);

        // Remove and add run in one transaction and nothing is put on the back stack, so pressing
        // back does not return to this fragment.
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.form_container, fragment, ContentDetailFragment.class.getSimpleName());
        fragmentTransaction.commit();

    }

    /**
     * Boolean keys set in the Bundle handed to MainFragment; showDiscover's commit callback reads
     * the same keys to pick the view it logs.
     */
    public static final String HOME = "home";
    public static final String LIBRARY = "my-library";

    /**
     * Opens ChannelDetailFragment in form_container with only an "lrn" argument; unlike the swaps
     * below it logs no navigation and counts no page view.
     */
    public void showChannelDetails(String lrn) {
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final ChannelDetailFragment fragment = (ChannelDetailFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), ChannelDetailFragment.class.getName());

        final Bundle bundle = new Bundle();
        bundle.putString("lrn", lrn);
        fragment.setArguments(bundle);

        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.form_container, fragment, ChannelDetailFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    public static final String LIVETV = "live-tv";
    public static final String CHANNELS = "channels";

    public void showLiveTv() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(LIVETV, true);
        showDiscover(bundle);
    }

    public void showChannels() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(CHANNELS, true);
        showDiscover(bundle);
    }

    /**
     * With launch false no arguments reach MainFragment at all, and showDiscover then still logs
     * the view as HOME.
     */
    public void showHome(boolean launch) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(HOME, true);
        showDiscover(launch ? bundle : null);
    }

    /**
     * Puts MainFragment into main_fragment_container rather than form_container and, when no
     * fragment tagged NavBarFragment exists yet, also shows the nav bar container and adds a
     * NavBarFragment to it in the same transaction.
     */
    private void showDiscover(final Bundle arguments) {
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final MainFragment fragment = (MainFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), MainFragment.class.getName());
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.main_fragment_container, fragment, MainFragment.class.getSimpleName());
        if (fragmentManager.findFragmentByTag(NavBarFragment.class.getSimpleName()) == null) {
            final NavBarFragment navBarFragment = (NavBarFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            fragmentTransaction.add(mNavbarContainer.getId(), navBarFragment, NavBarFragment.class.getSimpleName());
        }
        // runOnCommit defers logging and the page-view count until the transaction has been
        // executed.
        fragmentTransaction.runOnCommit(() -> {
            // Null arguments log HOME; otherwise the flags are checked in the order LIVETV,
            // CHANNELS, HOME, LIBRARY and the first true one wins, so a bundle holding both LIVETV
            // and HOME logs LIVETV, and a bundle with none of them logs null.
            LsEndpoint.View currentView =
                    arguments != null
                            ? arguments.getBoolean(LIVETV)
                            ? LsEndpoint.View.LIVETV
                            : arguments.getBoolean(CHANNELS)
                            ? LsEndpoint.View.CHANNELS
                            : arguments.getBoolean(HOME)
                            ? LsEndpoint.View.HOME
                            : arguments.getBoolean(LIBRARY) ? LsEndpoint.View.LIBRARY : null
                            : LsEndpoint.View.HOME;
            // The second view of the logged navigation is ACCOUNT when the user is logged in and
            // LOGIN otherwise.
            LsLagerClient.getInstance().log(new LsNavigation(currentView, ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

    /**
     * Opens AccountFragment with an empty argument bundle; on commit it logs ACCOUNT when logged
     * in or SIGNUP otherwise, with HOME as the second view, and counts one page view.
     */
    public void showAccountDetails() {
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final AccountFragment fragment = (AccountFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), AccountFragment.class.getName());
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.form_container, fragment, AccountFragment.class.getSimpleName());
        fragmentTransaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

    /**
     * Same transaction and logging as showAccountDetails, opening LibrarySelectionFragment
     * instead.
     */
    public void showLibraryFragment() {
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final LibrarySelectionFragment fragment = (LibrarySelectionFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), LibrarySelectionFragment.class.getName());
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.form_container, fragment, LibrarySelectionFragment.class.getSimpleName());
        fragmentTransaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

    /**
     * Same transaction and logging as showAccountDetails, opening LibraryFragment instead.
     */
    public void showArtworkFragment() {
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final LibraryFragment fragment = (LibraryFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), LibraryFragment.class.getName());
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.form_container, fragment, LibraryFragment.class.getSimpleName());
        fragmentTransaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

    /**
     * Same transaction and logging as showAccountDetails, opening CategoryListingFragment instead.
     */
    public void showCategories() {
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final CategoryListingFragment fragment = (CategoryListingFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), CategoryListingFragment.class.getName());
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.form_container, fragment, CategoryListingFragment.class.getSimpleName());
        fragmentTransaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

    /**
     * The cast holds for the three tabs registered in onViewCreated, which are TextViews; a
     * focused tab gets black text and an unfocused one white.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((TextView) v).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else {
            ((TextView) v).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
        }
    }


    /**
     * Values of the "type" argument; onViewCreated compares against SERIES and MINISERIES, and a
     * SEASON value reaches the fallback branch along with any other value.
     */
    static String SERIES = "series";
    static String MINISERIES = "miniseries";
    static String SEASON = "season";

    /**
     * Shows the spinner in place of the grid; hideLoader reverses both visibilities.
     */
    void showLoader() {
        contentRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

    }

    void hideLoader() {
        contentRecyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Tabs are told apart by tag string, so each clicked tab needs a non-null tag. Every click
     * first hides all three indicators; a tab whose tag matches neither value leaves them all
     * hidden and selectedTabType unchanged.
     */
    @Override
    public void onClick(View v) {
        videosTabSelection.setVisibility(View.INVISIBLE);
        tvTabSelection.setVisibility(View.INVISIBLE);
        contentStoreTabSelection.setVisibility(View.INVISIBLE);

        if (v.getTag().equals("videos_tab")) {
            videosTabSelection.setVisibility(View.VISIBLE);
            // Clicking the tab that is already selected restores its indicator but returns before
            // changing any state.
            if (selectedTabType == TAB_TYPE.VIDEOS) {
                return;
            }
            // The videos branch records the choice but loads nothing, so the grid keeps whatever
            // list was last loaded.
            selectedTabType = TAB_TYPE.VIDEOS;

        } else if (v.getTag().equals("tv_tab")) {
            tvTabSelection.setVisibility(View.VISIBLE);
            if (selectedTabType == TAB_TYPE.TV_SHOWS) {
                return;
            }
            selectedTabType = TAB_TYPE.TV_SHOWS;

            // Reached only when the selection changes to TV_SHOWS, so repeated clicks on this tab
            // do not rebuild the adapter.
            loadTvShows();
        }
    }
}
