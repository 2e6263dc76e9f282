/*
 * Shows one channel, picked by the "lrn" argument, as a header (title, first category, short
 * summary, background image) above a tabbed content grid, and hands off to other screens through
 * fragment transactions. onViewCreated reads the channel from the LsAPI singleton, hides each tab
 * whose list is empty, then focuses and clicks the first visible tab. onClick records the chosen
 * tab in selectedTabType and calls the matching load method, which builds an adapter and sets it,
 * with a layout manager, on the one shared RecyclerView. Follow state is read from the logged-in
 * user's following map, and item focus in any adapter refreshes the header through
 * focusChangeListener. Each navigation method removes this fragment and adds another in the same
 * transaction.
 */
package com.zenleria.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.zenleria.android.dialogs.PaymentDialog;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.LsNetworkListenerWithResponse;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Acts as the click and focus listener for the four tab text views; the follow button gets its own
 * anonymous listeners instead.
 */
public class ChannelDetailFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = "LibrarySelection";
    private LinearLayout mNavbarContainer;
    private RecyclerView contentRecyclerView;
    TextView rssTitleView;
    private Button followButton;
    private TextView titleTv;
    private ImageView imageView;
    private TextView categoriesTv;
    private TextView descriptionTv;
    private ProgressBar progressBar;

    LinearLayout homeParent;
    LinearLayout videosParent;
    LinearLayout tvShowsParent;
    LinearLayout contentStoreParent;

    TextView homeTab;
    View homeTabSelection;

    TextView videoTab;
    View videosTabSelection;

    TextView tvShowsTab;
    View tvTabSelection;

    TextView contentStoreTab;
    View contentStoreTabSelection;


    /**
     * Holds the adapter built by the latest videos, TV shows or content store load; loadHome
     * declares a local adapter of its own and leaves this field unchanged.
     */
    ChannelDetailAdapter adapter;

    /**
     * NONE is only the starting value, so the first click on any tab always loads its content.
     */
    enum TAB_TYPE {
        HOME,
        VIDEOS,
        TV_SHOWS,
        CONTENT_STORE,
        NONE
    }

    /**
     * Guards against reloading: clicking the tab that is already selected only redraws its
     * underline.
     */
    private TAB_TYPE selectedTabType = TAB_TYPE.NONE;

    /**
     * Set from the "lrn" argument in onViewCreated and read by every load method and by the follow
     * logic; it stays empty if the argument has no such key.
     */
    String channelLrn = "";

    /**
     * Bundle keys read by showDiscover's commit callback; the show methods write the same literal
     * strings, so the two must be kept in step.
     */
    public static final String LIVETV = "live-tv";
    public static final String CHANNELS = "channels";
    public static final String HOME = "home";
    public static final String LIBRARY = "my-library";

    /**
     * Adapters report focus by item lrn; losing focus is ignored, so the header keeps showing the
     * last focused item.
     */
    ChannelDetailAdapter.OnFocusChangeListener focusChangeListener = (lrn, isFocused) -> {
        if(isFocused) {
            onItemFocusChange(LsAPI.getInstance().getItem(lrn));
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looks up the navbar container in the host activity's layout; showDiscover uses it to
        // attach a NavBarFragment, so it has to be set before any navigation to the main screen.
        mNavbarContainer =
                getActivity().findViewById(R.id.navbar_fragment_container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.channel_detail_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentRecyclerView = view.findViewById(R.id.content_recycler_view);
        rssTitleView = view.findViewById(R.id.rss_title_view);
        followButton = view.findViewById(R.id.follow_btn);
        titleTv = view.findViewById(R.id.title);
        imageView = view.findViewById(R.id.imageView);
        categoriesTv = view.findViewById(R.id.categories);
        descriptionTv = view.findViewById(R.id.description);
        progressBar = view.findViewById(R.id.loading_spinner);

        homeTab = view.findViewById(R.id.home_tab);
        videoTab = view.findViewById(R.id.videos_tab);
        tvShowsTab = view.findViewById(R.id.tv_tab);
        contentStoreTab = view.findViewById(R.id.content_store_tab);
        
        homeTabSelection = view.findViewById(R.id.home_tab_selection);
        videosTabSelection = view.findViewById(R.id.channels_tab_selection);
        tvTabSelection = view.findViewById(R.id.purchases_tab_selection);
        contentStoreTabSelection = view.findViewById(R.id.artwork_tab_selection);

        homeParent = view.findViewById(R.id.home_btn_parent);
        videosParent = view.findViewById(R.id.video_btn_parent);
        tvShowsParent = view.findViewById(R.id.tv_show_btn_parent);
        contentStoreParent = view.findViewById(R.id.content_store_btn_parent);

        homeTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        tvShowsTab.setOnClickListener(this);
        contentStoreTab.setOnClickListener(this);

        // Pressing up from the grid moves focus to the follow button rather than to a tab.
        contentRecyclerView.setNextFocusUpId(followButton.getId());

        homeTab.setOnFocusChangeListener(this);
        videoTab.setOnFocusChangeListener(this);
        tvShowsTab.setOnFocusChangeListener(this);
        contentStoreTab.setOnFocusChangeListener(this);

        // Throws if the fragment was created without arguments; showChannelDetails always supplies
        // a Bundle with this key.
        channelLrn = getArguments().getString("lrn", "");

        // Success and error both refresh the button text from the user's following map, so the
        // label ends up matching the stored state either way.
        LsNetworkListener lsNetworkListener = new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                updateFollowStatus(channelLrn);
            }

            @Override
            public void onResponseError(String msg) {
                updateFollowStatus(channelLrn);
            }
        };

        // Four-column vertical grid; every load method sets its layout manager again because
        // loadHome switches the same view to a single-column list.
        contentRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false));
        contentRecyclerView.setAdapter(adapter);

        // The focused follow button shows a border drawable, and an unfocused one returns to the
        // flat primary color.
        followButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    ((Button)v).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.primary_border_background));
                } else {
                    ((Button)v).setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.primary));
                }
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followButton.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
                // Toggles by current state: an lrn already in the following map is unfollowed, any
                // other is followed, and the shared listener then updates the label.
                if (ZenleriaTVApplication.getInstance().getLoggedInUser().getFollowing().containsKey(channelLrn)) {
                    LsAPI.getInstance().unfollowResource(channelLrn, lsNetworkListener);
                } else {
                    LsAPI.getInstance().followResource(channelLrn, lsNetworkListener);
                }
            }
        });

        // getChannel returns the channel directly, and its list getters decide below which tabs
        // stay visible.
        LsChannel channel = LsAPI.getInstance().getChannel(channelLrn);

        // Keeps only features whose ETH price and BSV royalty are both empty; with features [a, b]
        // where only b has a price, the result is [a].
        List<String> onDemandFeatures = channel.getFeatures().stream().filter(new Predicate<String>() {
            @Override
            public boolean test(String itemLrn) {
                return LsAPI.getInstance().getFeature(itemLrn).getEthPrice().isEmpty() &&
                        LsAPI.getInstance().getFeature(itemLrn).getBsvRoyalty().isEmpty();
            }
        }).collect(Collectors.toList());

        if (channel.getPlaylists().isEmpty()) {
            homeParent.setVisibility(View.GONE);
        }

        // The videos tab lists these filtered features plus the streams, as loadVideos does, so it
        // is hidden only when both are empty.
        if (onDemandFeatures.isEmpty() && channel.getStreams().isEmpty()) {
            videosParent.setVisibility(View.GONE);
        }

        if (channel.getContentStoreList().isEmpty()) {
            contentStoreParent.setVisibility(View.GONE);
        }

        if (channel.getTvShowsList().isEmpty()) {
            tvShowsParent.setVisibility(View.GONE);
        }

        // Fills the header with the channel itself before any grid item takes focus.
        onItemFocusChange(channel);

        // Picks the first visible tab in the order home, videos, content store, TV shows; for a
        // channel with no playlists but some streams, videos is chosen. TV shows is the fallback
        // even when its own parent is hidden. callOnClick runs onClick, which loads that tab's
        // content.
        if (homeParent.getVisibility() == View.VISIBLE) {
            homeTab.requestFocus();
            homeTab.callOnClick();
        } else if (videosParent.getVisibility() == View.VISIBLE) {
            videoTab.requestFocus();
            videoTab.callOnClick();
        } else if(contentStoreParent.getVisibility() == View.VISIBLE) {
            contentStoreTab.requestFocus();
            contentStoreTab.callOnClick();
        } else {
            tvShowsTab.requestFocus();
            tvShowsTab.callOnClick();
        }

        // Sets the follow label on first show; follow and unfollow requests set it again through
        // lsNetworkListener.
        updateFollowStatus(channelLrn);
        contentRecyclerView.setPreserveFocusAfterLayout(true);
    }

    /**
     * Refreshes the header from any item: the channel at startup, or whichever item an adapter
     * reports as focused.
     */
    void onItemFocusChange(LsItem item) {
        titleTv.setText(item.getTitle());
        // An empty category list leaves the category text blank.
        try {
            // Any exception thrown while reading the categories is swallowed, and the category
            // text keeps its previous value.
            categoriesTv.setText(item.getCategories().stream().findFirst().orElse(""));
        } catch (Exception ex) {
        }
        descriptionTv.setText(item.getShortSummary());
        // Glide ties the load to the activity's lifecycle and center-crops the background into the
        // header image.
        Glide.with(requireActivity()).load(item.getBackground()).
                centerCrop().into(imageView);
    }

    /**
     * Replaces this fragment with a new ChannelDetailFragment for another lrn in form_container;
     * the remove and the add share one transaction, so both apply together.
     */
    public void showChannelDetails(String lrn) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        ChannelDetailFragment fragment = (ChannelDetailFragment) fragmentFactory
                .instantiate(getActivity().getClassLoader(),
                        ChannelDetailFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("lrn", lrn);
        fragment.setArguments(bundle);
        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "ChannelDetailFragment");
        transaction.commit();
    }


    /**
     * Posts to the UI thread so that network callbacks can call it; a null user counts as not
     * following.
     */
    private void updateFollowStatus(final String lrn) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
                followButton.setVisibility(View.VISIBLE);
                if (user != null && user.getFollowing().containsKey(lrn)) {
                    followButton.setText("Following");
                } else {
                    followButton.setText("Follow");
                }
            }
        });
    }

    /**
     * Queries the channel's playlists by the values of its playlist map and, on success, shows
     * them in a single-column vertical list; the error callback leaves the grid as it was.
     */
    void loadHome () {
        LsChannel channel = LsAPI.getInstance().getChannel(channelLrn);
        ArrayList<String> playlists = new ArrayList<>(channel.getPlaylists().values());
        contentRecyclerView.setVisibility(View.VISIBLE);
        LsAPI.getInstance().queryPlaylists(playlists, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once per playlist, and each pass builds the same adapter from the
                        // whole playlist map and sets it again, so the end state is one adapter
                        // over every playlist. With an empty list nothing is set, but the home tab
                        // is hidden in that case.
                        playlists.forEach(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                ChannelPlaylistAdapter adapter = new ChannelPlaylistAdapter(channel.getPlaylists(),
                                        contentRecyclerView,requireActivity(), focusChangeListener, new ChannelDetailAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClicked(String lrn, Intent intent, Pair<String, String> intentExtras) {
                                        // Items open through the intent the adapter built; it is
                                        // started from the activity, so any result goes to the
                                        // activity.
                                        requireActivity().startActivityForResult(intent, 1);
                                    }
                                });
                                contentRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
                                contentRecyclerView.setAdapter(adapter);
                            }
                        });
                    }
                });
            }

            @Override
            public void onResponseError(String msg) {

            }
        });
    }

    /**
     * Lists the unpriced features first and then every stream in a four-column grid, using the
     * same filter onViewCreated uses to decide whether the tab shows.
     */
    void loadVideos () {
        LsChannel channel = LsAPI.getInstance().getChannel(channelLrn);
        List<String> onDemandFeatures = channel.getFeatures().stream().filter(new Predicate<String>() {
            @Override
            public boolean test(String itemLrn) {
                return LsAPI.getInstance().getFeature(itemLrn).getEthPrice().isEmpty() &&
                        LsAPI.getInstance().getFeature(itemLrn).getBsvRoyalty().isEmpty();
            }
        }).collect(Collectors.toList());
        // Streams follow features, so with features [a] and streams [s1, s2] the grid order is a,
        // s1, s2.
        onDemandFeatures.addAll(channel.getStreams());
        adapter = new ChannelDetailAdapter(onDemandFeatures, requireActivity(), focusChangeListener, new ChannelDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(String lrn, Intent intent, Pair<String, String> intentExtras) {
                requireActivity().startActivityForResult(intent, 1);

            }
        }, true);
        contentRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false));
        contentRecyclerView.setAdapter(adapter);
    }

    /**
     * Lists the channel's TV shows; each click either opens a detail screen in the app or starts
     * the adapter's intent, depending on the pair.
     */
    void loadTvShows () {
        LsChannel channel = LsAPI.getInstance().getChannel(channelLrn);
        adapter = new ChannelDetailAdapter(channel.getTvShowsList(), requireActivity(), focusChangeListener, new ChannelDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(String lrn, Intent intent, Pair<String, String> intentExtras) {
                // A non-empty first value opens ContentDetailFragment with the pair as type and lrn.
                // An empty one starts the adapter's intent.
                if(!intentExtras.first.isEmpty()) {
                    showDetails (intentExtras);
                } else {
                    requireActivity().startActivityForResult(intent, 1);
                }
            }
        }, true);
        contentRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false));
        contentRecyclerView.setAdapter(adapter);
    }

    /**
     * Swaps this fragment for ContentDetailFragment in form_container within one transaction; it
     * takes the activity's support fragment manager, whereas the other navigation methods call
     * getFragmentManager.
     */
    void showDetails(Pair<String, String> details) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        ContentDetailFragment fragment = (ContentDetailFragment) fragmentFactory
                .instantiate(getActivity().getClassLoader(),
                        ContentDetailFragment.class.getName());

        Bundle bundle = new Bundle();
        bundle.putString("type", details.first);
        bundle.putString("lrn", details.second);
        fragment.setArguments(bundle);

        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "ContentDetailFragment");
        transaction.commit();
    }

    /**
     * Items the user has already bought open directly; any other item fetches product details for
     * its lrn and then shows a payment dialog.
     */
    void loadContentStore() {
        LsChannel channel = LsAPI.getInstance().getChannel(channelLrn);
        adapter = new ChannelDetailAdapter(channel.getContentStoreList(), requireActivity(), focusChangeListener, new ChannelDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(String lrn, Intent intent, Pair<String, String> intentExtras) {
                List<User.Purchase> purchases = ZenleriaTVApplication.getInstance().getLoggedInUser().getPurchases();
                // A one-element array lets the anonymous Consumer set a flag, since locals
                // captured by it must be effectively final.
                Boolean[] alreadyPurchased = {false};

                purchases.forEach(new Consumer<User.Purchase>() {
                    @Override
                    public void accept(User.Purchase p) {
                        // Matches on the purchase's metadata lrn; Objects.equals also handles null
                        // on either side without throwing.
                        if (Objects.equals(p.getMetaDataLrn(), lrn)) {
                            alreadyPurchased[0] = true;
                        }
                    }
                });

                if (alreadyPurchased[0]) {
                    // Purchased items are started with startActivity, while the other tabs use
                    // startActivityForResult with request code 1.
                    requireActivity().startActivity(intent);
                } else {
                    LsAPI.getInstance().getProductDetails(lrn, new LsNetworkListenerWithResponse() {
                        @Override
                        public void onResponseSuccess(Object object) {
                            PaymentDialog dialog = new PaymentDialog();
                            // The dialog gets the response's string form as the product, along
                            // with the item lrn; a failed lookup shows nothing.
                            dialog.setProduct(object.toString(), lrn);
                            dialog.show(requireActivity().getSupportFragmentManager(), "PaymentDialog");
                        }

                        @Override
                        public void onResponseError(String msg) {

                        }
                    });
                }
            }
        }, true);

        contentRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false));
        contentRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each of the three show wrappers sets one flag key, which showDiscover's commit callback
     * turns into the logged origin view.
     */
    public void showLiveTv() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("live-tv", true);
        showDiscover(bundle);
    }

    public void showChannels() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("channels", true);
        showDiscover(bundle);
    }

    /**
     * When isFocusing is false no arguments are set, and the callback then logs HOME as the origin
     * because the bundle is null.
     */
    public void showHome(boolean isFocusing) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("home", true);
        showDiscover(isFocusing ? bundle : null);
    }

    /**
     * Swaps this fragment for a MainFragment in main_fragment_container and, in the same
     * transaction, adds a NavBarFragment if none is registered under its tag.
     */
    private void showDiscover (Bundle bundle) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        MainFragment fragment = (MainFragment) fragmentFactory
                .instantiate(getActivity().getClassLoader(), MainFragment.class.getName());

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        transaction.remove(this);
        transaction.add(R.id.main_fragment_container, fragment, "MainFragment");

        // The tag check keeps a second navbar from being added when one is already attached;
        // mNavbarContainer supplies the container id and is made visible first.
        if (fragmentManager.findFragmentByTag("NavBarFragment") == null) {
            NavBarFragment navBarFragment = (NavBarFragment) fragmentFactory
                    .instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            transaction.add(mNavbarContainer.getId(), navBarFragment, "NavBarFragment");
        }

        // Runs once the transaction is applied, logging one navigation event and counting one page
        // view.
        transaction.runOnCommit(() -> {
            LsEndpoint.View currentOrigin = LsEndpoint.View.HOME;
            // The origin is taken from the first true flag in the order live TV, channels, home,
            // library; a non-null bundle with none of them set logs a null origin, while a null
            // bundle keeps HOME.
            if (bundle != null) {
                if (bundle.getBoolean(LIVETV)) {
                    currentOrigin = LsEndpoint.View.LIVETV;
                } else if (bundle.getBoolean(CHANNELS)) {
                    currentOrigin = LsEndpoint.View.CHANNELS;
                } else if (bundle.getBoolean(HOME)) {
                    currentOrigin = LsEndpoint.View.HOME;
                } else if (bundle.getBoolean(LIBRARY)) {
                    currentOrigin = LsEndpoint.View.LIBRARY;
                } else {
                    currentOrigin = null;
                }
            }
            // The target view is ACCOUNT when a user is logged in and LOGIN otherwise.
            LsLagerClient.getInstance().log(new LsNavigation(currentOrigin,
                    ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        transaction.commit();
    }

    /**
     * Opens AccountFragment with empty arguments; the commit log records ACCOUNT or SIGNUP, by
     * login state, as origin and HOME as target.
     */
    public void showAccountDetails() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        AccountFragment fragment = (AccountFragment) fragmentFactory
                .instantiate(getActivity().getClassLoader(),
                        AccountFragment.class.getName());
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "AccountFragment");
        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        transaction.commit();
    }

    /**
     * Opens LibrarySelectionFragment in form_container and logs the same navigation pair and page
     * view as showAccountDetails.
     */
    public void showLibraryFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        LibrarySelectionFragment fragment = (LibrarySelectionFragment) fragmentFactory
                .instantiate(getActivity().getClassLoader(),
                        LibrarySelectionFragment.class.getName());
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "LibrarySelectionFragment");
        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        transaction.commit();
    }

    /**
     * Opens LibraryFragment in form_container with empty arguments and logs the same pair as the
     * other form_container screens.
     */
    public void showArtworkFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        LibraryFragment fragment = (LibraryFragment) fragmentFactory
                .instantiate(getActivity().getClassLoader(),
                        LibraryFragment.class.getName());
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "LibraryFragment");
        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        transaction.commit();
    }

    /**
     * Opens CategoryListingFragment in form_container with the same removal, logging and page
     * count as the methods above.
     */
    public void showCategories() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        CategoryListingFragment fragment = (CategoryListingFragment) fragmentFactory
                .instantiate(getActivity().getClassLoader(),
                        CategoryListingFragment.class.getName());
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "CategoryListingFragment");
        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        transaction.commit();
    }

    /**
     * Shared focus handler for the four tab views: black text when focused, white otherwise. It
     * casts to TextView, so it only suits text views.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ((TextView)view).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else {
            ((TextView)view).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
        }
    }

    /**
     * Hides the grid while the spinner shows, and hideLoader reverses both changes.
     */
    void showLoader () {
        contentRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    void hideLoader () {
        contentRecyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Clears all four underlines first so exactly one shows after any tab click, then finds the
     * tab by its view tag.
     */
    @Override
    public void onClick(View view) {
        homeTabSelection.setVisibility(View.INVISIBLE);
        videosTabSelection.setVisibility(View.INVISIBLE);
        tvTabSelection.setVisibility(View.INVISIBLE);
        contentStoreTabSelection.setVisibility(View.INVISIBLE);
        if (view.getTag().equals("home_tab")) {
            homeTabSelection.setVisibility(View.VISIBLE);
            // Returning here skips the reload but keeps the underline just set, so clicking the
            // active tab again does no work.
            if(selectedTabType == TAB_TYPE.HOME) return;
            selectedTabType = TAB_TYPE.HOME;
            loadHome();
        }
        // This check is not chained to the home check, but the tags differ, so a home click
        // matches none of the later branches.
        if (view.getTag().equals("videos_tab")) {
            videosTabSelection.setVisibility(View.VISIBLE);
            if(selectedTabType == TAB_TYPE.VIDEOS) return;
            selectedTabType = TAB_TYPE.VIDEOS;
            loadVideos();
        } else if (view.getTag().equals("tv_tab")) {
            tvTabSelection.setVisibility(View.VISIBLE);
            if(selectedTabType == TAB_TYPE.TV_SHOWS) return;
            selectedTabType = TAB_TYPE.TV_SHOWS;
            loadTvShows();
        } else if (view.getTag().equals("content_store_tab")) {
            contentStoreTabSelection.setVisibility(View.VISIBLE);
            if(selectedTabType == TAB_TYPE.CONTENT_STORE) return;
            selectedTabType = TAB_TYPE.CONTENT_STORE;
            loadContentStore();
        }
    }
}
