/*
 * Shows one RSS feed as a four-column grid and moves from it to other screens. onViewCreated reads
 * the feed address from the "url" argument and calls loadItems, which parses the feed in the
 * background and builds the adapter on the UI thread. Tapping an item whose enclosure address
 * contains "xml" opens that address in a new instance of this fragment, after pushing the current
 * one onto MainActivity's stack so that popLast can restore it. Any other item is played in
 * PlaybackActivity. Each show method removes this fragment and adds another screen in one
 * transaction, and all except showChannelDetails also log a navigation event and count a page view
 * once the transaction commits.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.activities.MainActivity;
import com.zenleria.android.activities.PlaybackActivity;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.utils.RSSFeed;
import com.zenleria.android.utils.RSSItem;
import com.zenleria.android.utils.RSSParserUtil;

import org.jetbrains.annotations.NotNull;

public class RssDetailFragment extends Fragment implements View.OnFocusChangeListener {
    /**
     * These hold the same strings as the "live-tv" and "home" bundle flags that the show methods
     * set and read below.
     */
    public final static String LIVETV = "live-tv";
    public final static String HOME = "home";
    /**
     * Feed address read from the arguments in onViewCreated and handed to the parser by loadItems.
     */
    String url;
    private static final String TAG = "RssDetailFragment";
    private RecyclerView contentRecyclerView;
   private LibrarySelectionFragment.TAB_TYPE selectedTabType = LibrarySelectionFragment.TAB_TYPE.CHANNELS;
    private LinearLayout mNavbarContainer;
    private ProgressBar progressBar;
    private LsAPI lsAPI;

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The navbar container lives in the activity layout, not in this fragment's view. The show
        // methods that add a NavBarFragment make it visible through this field, so they depend on
        // this lookup having run.
        mNavbarContainer = getActivity().findViewById(R.id.navbar_fragment_container);

    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.rss_detail_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentRecyclerView = view.findViewById(R.id.content_recycler_view);
        progressBar = view.findViewById(R.id.loading_spinner);
        // The arguments must be set before the view is created. A fragment with no bundle throws
        // here, and one without "url" passes null to the parser.
        url = getArguments().getString("url");
        lsAPI = LsAPI.getInstance();
        // The grid is filled each time the view is created, so a fragment that is re-added parses
        // its feed again.
        loadItems();
    }

    /**
     * Restores the screen that showRssDetails pushed before opening a nested feed: this fragment
     * is removed and the popped fragment is added back under the same tag.
     */
    public void popLast() {

        try {
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(RssDetailFragment.this);
            fragmentTransaction.add(R.id.main_fragment_container, ((MainActivity) requireActivity()).stack.pop(), "RssDetailFragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            showMyLibrary();
        }
    }

    /**
     * The channel screen goes into form_container rather than main_fragment_container, and no
     * navigation event or page view is recorded for it.
     */
    public void showChannelDetails(String lrn) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), ChannelDetailFragment.class.getName());
        Bundle args = new Bundle();
        args.putString("lrn", lrn);
        channelDetailFragment.setArguments(args);

        fragmentTransaction.remove(RssDetailFragment.this);
        fragmentTransaction.add(R.id.form_container, channelDetailFragment, "ChannelDetailFragment");
        fragmentTransaction.commit();
    }

    /**
     * Opens a nested feed in a fresh RssDetailFragment in the same container. Pushing this
     * fragment before it is removed is what lets the new one's popLast bring it back. Nested feeds
     * can stack to any depth.
     */
    private void showRssDetails(Bundle args) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RssDetailFragment rss = (RssDetailFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), RssDetailFragment.class.getName());
        if (args!=null) {
            rss.setArguments(args);
        }
        ((MainActivity) requireActivity()).stack.push(RssDetailFragment.this);
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.main_fragment_container, rss, "RssDetailFragment");
        // A NavBarFragment is added only if none is already attached under that tag, so repeated
        // transitions never stack a second bar. Its container is made visible in the same step.
        if (fragmentManager.findFragmentByTag("NavBarFragment") == null) {
            NavBarFragment mainNavBar = (NavBarFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            fragmentTransaction.add(mNavbarContainer.getId(), mainNavBar, "NavBarFragment");
        }

        // The logging runs only after the transaction has actually been applied, so a commit that
        // never executes records no navigation or page view.
        fragmentTransaction.runOnCommit(() -> {
            // Mapping of the source screen: a null bundle gives HOME, and otherwise the first true
            // flag wins, checked in the order live-tv, channels, home, my-library. A nested feed's
            // bundle carries only "url", so no flag matches and from is null. The destination is
            // ACCOUNT when logged in, else LOGIN.
            LsEndpoint.View from = args != null ? (args.getBoolean("live-tv") ? LsEndpoint.View.LIVETV : (args.getBoolean("channels") ? LsEndpoint.View.CHANNELS : (args.getBoolean("home") ? LsEndpoint.View.HOME : (args.getBoolean("my-library") ? LsEndpoint.View.LIBRARY : null)))) : LsEndpoint.View.HOME;
            LsLagerClient.getInstance().log(new LsNavigation(from, ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

    public void loadItems(){
        // The view work is posted back with runOnUiThread before touching any views. A fragment
        // left before parsing finishes shows nothing; it parses again if it is added back.
        RSSParserUtil.parseRSSFeedInBackground(url, new RSSParserUtil.RssParserCallback() {
            @Override
            public void onRssParsed(RSSFeed rssFeed) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LibraryRSSDetailAdapter libraryRSSAdapter = new LibraryRSSDetailAdapter(rssFeed, requireActivity(), new LibraryRSSDetailAdapter.onRssFeedClickedListener() {
                            @Override
                            public void onRssFeedClicked(RSSItem item) {
                                // The test is a plain substring check on the enclosure address. An
                                // address ending in "feed.xml" is opened as a nested feed, while
                                // one ending in "movie.mp4" is sent to playback.
                                if (item.getEnclosureUrl().contains("xml")){
                                    Bundle args = new Bundle();

                                    // The value is stored with putSerializable, but it is a
                                    // String, so the getString call in onViewCreated reads it
                                    // back.
                                    args.putSerializable("url",item.getEnclosureUrl());
                                    showRssDetails(args);
                                }
                                else {
                                    // The playable is built with only a title and a link taken
                                    // from the RSS item. PlaybackActivity receives it under
                                    // "Playable", with LIBRARY as the source view.
                                    LsFeature feature = new LsFeature();
                                    feature.setTitle(item.getTitle());
                                    feature.setLink(item.getEnclosureUrl());

                                    Intent intent = new Intent(requireActivity(), PlaybackActivity.class);
                                    intent.putExtra("from", LsEndpoint.View.LIBRARY);
                                    intent.putExtra("Playable", feature);

                                    // The request is started from the activity, so the result is
                                    // delivered to the activity's onActivityResult and not to this
                                    // fragment.
                                    requireActivity().startActivityForResult(intent, PlaybackActivity.REQUEST_CODE_IN_APP);
                                }

                            }
                        });

                        // A new layout manager and adapter replace any previous ones every time a
                        // parse completes.
                        contentRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false));
                        contentRecyclerView.setAdapter(libraryRSSAdapter);
                    }
                });
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens MainFragment with the "live-tv" flag, so the logged source is LIVETV.
     */
    public void showLiveTv() {
        Bundle args = new Bundle();
        args.putBoolean("live-tv",true);
        showDiscover(args);
    }
    /**
     * Opens the library screen with the "my-library" flag, so the logged source is LIBRARY.
     */
    public void showMyLibrary() {
        Bundle args = new Bundle();
        args.putBoolean("my-library",true);
        showMyLibrary(args);
    }
    public void showChannels() {
        Bundle args = new Bundle();
        args.putBoolean("channels",true);
        showDiscover(args);
    }
    /**
     * Either way the logged source is HOME. The only difference is whether MainFragment receives
     * the "home" flag (splash true) or no arguments at all (splash false).
     */
    public void showHome(boolean splash) {
        Bundle args = new Bundle();
        args.putBoolean("home",true);
        showDiscover(splash?args:null);
    }
    /**
     * The arguments are attached only when non-null. The navbar and logging steps follow the same
     * pattern as showRssDetails.
     */
    private void showMyLibrary(Bundle args) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LibrarySelectionFragment library = (LibrarySelectionFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), LibrarySelectionFragment.class.getName());
        if (args!=null) {
            library.setArguments(args);
        }

        fragmentTransaction.remove(RssDetailFragment.this);

        fragmentTransaction.add(R.id.main_fragment_container, library, "LibrarySelectionFragment");
        if (fragmentManager.findFragmentByTag("NavBarFragment") == null) {
            NavBarFragment mainNavBar = (NavBarFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            fragmentTransaction.add(mNavbarContainer.getId(), mainNavBar, "NavBarFragment");
        }
        fragmentTransaction.runOnCommit(() -> {
            LsEndpoint.View from = args != null ? (args.getBoolean("live-tv") ? LsEndpoint.View.LIVETV : (args.getBoolean("channels") ? LsEndpoint.View.CHANNELS : (args.getBoolean("home") ? LsEndpoint.View.HOME : (args.getBoolean("my-library") ? LsEndpoint.View.LIBRARY : null)))) : LsEndpoint.View.HOME;
            LsLagerClient.getInstance().log(new LsNavigation(from, ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

    /**
     * Used by showLiveTv, showChannels and showHome. This fragment is replaced by MainFragment in
     * main_fragment_container.
     */
    private void showDiscover(Bundle args) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        MainFragment mainFragment = (MainFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), MainFragment.class.getName());
        if (args!=null) {
            mainFragment.setArguments(args);
        }
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.main_fragment_container, mainFragment, "MainFragment");
        if (fragmentManager.findFragmentByTag("NavBarFragment") == null) {
            NavBarFragment mainNavBar = (NavBarFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            fragmentTransaction.add(mNavbarContainer.getId(), mainNavBar, "NavBarFragment");
        }

        fragmentTransaction.runOnCommit(() -> {
            LsEndpoint.View from = args != null ? (args.getBoolean("live-tv") ? LsEndpoint.View.LIVETV : (args.getBoolean("channels") ? LsEndpoint.View.CHANNELS : (args.getBoolean("home") ? LsEndpoint.View.HOME : (args.getBoolean("my-library") ? LsEndpoint.View.LIBRARY : null)))) : LsEndpoint.View.HOME;
            LsLagerClient.getInstance().log(new LsNavigation(from, ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();

    }

    /**
     * The account screen goes into form_container with an empty bundle. The event is logged from
     * ACCOUNT when logged in, else from SIGNUP, with HOME as the destination.
     */
    public void showAccountDetails() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AccountFragment account = (AccountFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), AccountFragment.class.getName());
        account.setArguments(new Bundle());
        fragmentTransaction.remove(RssDetailFragment.this);
        fragmentTransaction.add(R.id.form_container, account, "AccountFragment");
        fragmentTransaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

    /**
     * The view must be a TextView, otherwise the cast throws. Focused text turns black and
     * unfocused text turns white.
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
     * Hides the grid and shows the spinner, so that only one of the two is visible at a time.
     */
    void showLoader(){
        contentRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showLoader: the grid is shown and the spinner hidden.
     */
    void hideLoader(){
        contentRecyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }



    /**
     * Replaces this fragment with LibrarySelectionFragment in form_container and logs the same
     * ACCOUNT or SIGNUP to HOME event as showAccountDetails.
     */
    public void showLibraryFragment() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LibrarySelectionFragment libraryFragment = (LibrarySelectionFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), LibrarySelectionFragment.class.getName());
        libraryFragment.setArguments(new Bundle());
        fragmentTransaction.remove(RssDetailFragment.this);

        fragmentTransaction.add(R.id.form_container, libraryFragment, "LibrarySelectionFragment");
        fragmentTransaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

    /**
     * Follows the same steps as showLibraryFragment, but adds a LibraryFragment under the
     * "LibraryFragment" tag.
     */
    public void showArtworkFragment() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LibraryFragment libraryFragment = (LibraryFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), LibraryFragment.class.getName());
        libraryFragment.setArguments(new Bundle());
        fragmentTransaction.remove(RssDetailFragment.this);

        fragmentTransaction.add(R.id.form_container, libraryFragment, "LibraryFragment");
        fragmentTransaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

    /**
     * Follows the same steps as showLibraryFragment, but adds a CategoryListingFragment under the
     * "CategoryListingFragment" tag.
     */
    public void showCategories() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        CategoryListingFragment categoryFragment = (CategoryListingFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), CategoryListingFragment.class.getName());
        categoryFragment.setArguments(new Bundle());
        fragmentTransaction.remove(RssDetailFragment.this);

        fragmentTransaction.add(R.id.form_container, categoryFragment, "CategoryListingFragment");
        fragmentTransaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
    }

}
