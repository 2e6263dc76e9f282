/*
 * Shows a library screen with four tabs: followed channels plus RSS feeds, purchases, artwork, and
 * UPnP devices found on the local network. onViewCreated wires the tab listeners and then clicks
 * the channels tab. onClick records the current tab in selectedTabType so that a repeated click
 * does not reload it. Each load method hides the other sections, shows the spinner, starts an
 * LsAPI or discovery request, and fills its grid from the callback. Item clicks lead to helpers
 * that replace this fragment through a FragmentTransaction, add the nav bar if it is missing, and
 * log the navigation once the transaction commits.
 */
package com.zenleria.android.fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.gson.Gson;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.activities.ArtworkPlayerActivity;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsRssFeed;
import com.zenleria.android.network.model.UPnPDevice;
import com.zenleria.android.network.model.User;
import com.zenleria.android.utils.UPnPDiscovery;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class LibrarySelectionFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG = "LibrarySelection";
    /**
     * These four keys are used as boolean flags in the Bundle passed to the next fragment. The
     * navigation helpers read them back in the order LIVETV, CHANNELS, HOME, LIBRARY to pick the
     * view node they log.
     */
    public static final String HOME = "home";
    public static final String LIVETV = "live-tv";
    public static final String LIBRARY = "my-library";
    public static final String CHANNELS = "channels";
    /**
     * Container in the hosting activity, not in this fragment's layout. It is looked up in
     * onActivityCreated and made visible when a navigation helper has to add a NavBarFragment.
     */
    private LinearLayout mNavbarContainer;
    private RecyclerView contentRecyclerView;
    private RecyclerView uPnpRecyclerView;

    /**
     * Despite its name this is a plain LinearLayout. loadChannels adds one inflated item view per
     * followed channel to it by hand, inside the horizontal scrollView.
     */
    private LinearLayout channelsRecyclerView;
    private RecyclerView artworkRecyclerView;
    Button artworkPlayButton;
    private RecyclerView rssRecyclerView;
    TextView channelsTitleView;
    TextView rssTitleView;
    private HorizontalScrollView scrollView;
    private LsAPI lsAPI;
    /**
     * Parent of both the channels row and the RSS grid. The channels load and the RSS load can
     * each make it visible, and hideChannels hides it.
     */
    private ScrollView channelsViewParent;
    private LinearLayout artworkParentView;
    private ProgressBar progressBar;
    TextView channelsTab;
    TextView purchasesTab;
    TextView artworkTab;
    TextView upnpTab;
    View channelsTabSelection;
    View purchasesTabSelection;
    View artworkTabSelection;
    View upnpTabSelection;


    /**
     * Tracks which tab's content is loaded. NONE is never set again after startup; it only ensures
     * that the first channels click in onViewCreated always loads data.
     */
    enum TAB_TYPE {CHANNELS, PURCHASES, ARTWORK, UPNP, NONE};

    private TAB_TYPE selectedTabType = TAB_TYPE.NONE;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Resolved against the activity rather than the fragment view, because the nav bar
        // container lives outside this fragment's layout.
        mNavbarContainer = getActivity().findViewById(R.id.navbar_fragment_container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.library_selection_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view reference is assigned here, before any listener or load method can run,
        // because those methods use the fields without null checks.
        contentRecyclerView = view.findViewById(R.id.content_recycler_view);
        uPnpRecyclerView = view.findViewById(R.id.upnp_recycler_view);
        channelsRecyclerView = view.findViewById(R.id.channels_recycler_view);
        artworkRecyclerView = view.findViewById(R.id.artwork_recycler_view);
        rssRecyclerView = view.findViewById(R.id.rss_recycler_view);
        scrollView = view.findViewById(R.id.horizontal_view_channels);
        channelsTitleView = view.findViewById(R.id.channels_title_view);
        rssTitleView = view.findViewById(R.id.rss_title_view);
        artworkPlayButton = view.findViewById(R.id.artwork_play_button);

        channelsViewParent = view.findViewById(R.id.channels_view_parent);
        artworkParentView = view.findViewById(R.id.artwork_parent_view);
        progressBar = view.findViewById(R.id.loading_spinner);

        channelsTab = view.findViewById(R.id.channels_tab);
        artworkTab = view.findViewById(R.id.artwork_tab);
        upnpTab = view.findViewById(R.id.upnp_tab);
        channelsTabSelection = view.findViewById(R.id.channels_tab_selection);
        purchasesTab = view.findViewById(R.id.purchases_tab);
        purchasesTabSelection = view.findViewById(R.id.purchases_tab_selection);
        artworkTabSelection = view.findViewById(R.id.artwork_tab_selection);
        upnpTabSelection = view.findViewById(R.id.upnp_tab_selection);

        channelsTab.setOnClickListener(this);
        purchasesTab.setOnClickListener(this);
        artworkTab.setOnClickListener(this);
        upnpTab.setOnClickListener(this);


        // Moving up from the content grid goes to the purchases tab.
        contentRecyclerView.setNextFocusUpId(purchasesTab.getId());

        // The four tabs share the fragment's onFocusChange, which casts the view to TextView. The
        // cast is valid only because it is registered on these TextView tabs alone.
        channelsTab.setOnFocusChangeListener(this);
        purchasesTab.setOnFocusChangeListener(this);
        artworkTab.setOnFocusChangeListener(this);
        upnpTab.setOnFocusChangeListener(this);

        // Swaps the play button's border drawable as focus enters or leaves it.
        artworkPlayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    artworkPlayButton.setBackground(ContextCompat.getDrawable(requireContext(), (R.drawable.default_border_background)));
                } else {
                    artworkPlayButton.setBackground(ContextCompat.getDrawable(requireContext(), (R.drawable.gradient_border)));
                }
            }
        });

        // Opens the player with the whole cached artwork list under the extra "features". A single
        // artwork item click instead passes one LsFeature under "feature".
        artworkPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), ArtworkPlayerActivity.class);
                intent.putExtra("features", lsAPI.getArtworkFromDB());
                requireActivity().startActivity(intent);
            }
        });

        // Focus goes to the channels tab first, then lsAPI is assigned, then the tab is clicked.
        // lsAPI has to be set before callOnClick, because loadChannels' callbacks and the play
        // button read this field.
        channelsTab.requestFocus();

        lsAPI = LsAPI.getInstance();

        // Runs onClick on the channels tab. Since selectedTabType is still NONE, this always
        // triggers loadChannels.
        channelsTab.callOnClick();

        listMediaFiles();

    }

    /**
     * Queries MediaStore and writes the name, path and MIME type of each row to the log; nothing
     * is shown on screen. From Android Q onward only the external video collection is queried.
     * Earlier versions query the external image, audio and video collections in turn.
     */
    private void listMediaFiles() {
        ContentResolver contentResolver = getActivity().getContentResolver();
        Uri[] contentUris = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUris = new Uri[]{
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
            };
        } else {
            contentUris = new Uri[] {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            };
        }

        // The same three columns are requested for every collection. getColumnIndexOrThrow throws
        // IllegalArgumentException if a column is absent from the cursor.
        String[] projection = {
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE
        };

        for (Uri contentUri : contentUris) {
            Cursor cursor = contentResolver.query(contentUri, projection, null, null, null);

            // A null cursor skips that collection. A non-null one is read row by row and closed
            // once the loop ends.
            if (cursor != null) {
                int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                int mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);

                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(displayNameColumn);
                    String data = cursor.getString(dataColumn);
                    String mimeType = cursor.getString(mimeTypeColumn);

                    Log.d("MediaFile", "Found media file: " + displayName + " (" + mimeType + ") at " + data);
                }

                cursor.close();
            }
        }
    }
    /**
     * Hides every section and shows the spinner before discovery starts. The device grid only
     * appears in OnFinish, so devices reported one by one through OnFoundNewDevice are just
     * logged.
     */
    private void discoverUPnPDevices() {

        hideChannels();
        hidePurchases();
        hideUpnp();
        hideArtwork();

        showLoader();
        UPnPDiscovery.discoveryDevices(requireActivity(), new UPnPDiscovery.OnDiscoveryListener() {
            @Override
            public void OnStart() {
                Log.d(TAG, "onStart");
            }

            @Override
            public void OnFoundNewDevice(UPnPDevice device) {
                Log.d(TAG, "OnFoundNewDevice" + device.getFriendlyName());
                Log.d(TAG, new Gson().toJson(device));
            }

            @Override
            public void OnFinish(ArrayList<UPnPDevice> devices) {
                    uPnpRecyclerView.setVisibility(View.VISIBLE);
                    UPnPSelectionAdapter uPnPSelectionAdapter = new UPnPSelectionAdapter(devices, requireActivity(), new UPnPSelectionAdapter.onUPnPClickedListener() {
                        @Override
                        public void onUPnPClicked(UPnPDevice device) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("device", device);
                            showUPnPDetails(bundle);
                        }
                    });
                    uPnpRecyclerView.setLayoutManager(
                            new GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false));
                    uPnpRecyclerView.setAdapter(uPnPSelectionAdapter);
                    uPnpRecyclerView.requestFocus();
                    hideLoader();

            }

            @Override
            public void OnError(Exception e) {
                hideLoader();
                Log.d(TAG, "OnError" +e.getMessage());
            }
        });

    }

    /**
     * There is no separate hidePurchases call here because showLoader already hides
     * contentRecyclerView. The grid becomes visible again only on a successful, non-empty
     * response.
     */
    public void loadPurchases() {
        showLoader();

        hideChannels();
        hideArtwork();
        hideUpnp();

        lsAPI.getCustomerTransactions(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                // The callback's UI work is posted with runOnUiThread before any view is touched.
                requireActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoader();
                                                        // Purchases are read from the logged-in user held by
                                                        // the application, not from the listener. An empty
                                                        // list returns early, leaving the grid hidden.
                                                        List<User.Purchase> purchases = ZenleriaTVApplication.getInstance().getLoggedInUser().getPurchases();
                                                        if (purchases.isEmpty()) return;
                                                        contentRecyclerView.setVisibility(View.VISIBLE);
                                                        // Entries with an empty metadata lrn or an empty
                                                        // name are dropped. The filter runs after the
                                                        // emptiness check, so a list in which every entry
                                                        // fails it still shows a visible but empty grid.
                                                        purchases.removeIf(new Predicate<User.Purchase>() {
                                                            @Override
                                                            public boolean test(User.Purchase purchase) {
                                                                return purchase.getMetaDataLrn().isEmpty() || purchase.getName().isEmpty();
                                                            }
                                                        });
                                                        LibrarySelectionAdapter librarySelectionAdapter = new LibrarySelectionAdapter(purchases, requireActivity());
                                                        contentRecyclerView.setLayoutManager(
                                                                new GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false));
                                                        contentRecyclerView.setAdapter(librarySelectionAdapter);
                                                    }
                                                }
                );


            }

            @Override
            public void onResponseError(String message) {
                // On error only the spinner is hidden; the purchases grid stays hidden from
                // showLoader.
                requireActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoader();
                                                    }
                                                }
                );
            }

        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens MainFragment with {live-tv: true}. When the transaction commits, showDiscover logs the
     * LIVETV node.
     */
    public void showLiveTv(){
        Bundle bundle = new Bundle();
        bundle.putBoolean(LIVETV, true);
        showDiscover(bundle);
    }

    /**
     * Puts a LibraryFragment, with an empty argument bundle, into form_container in place of this
     * fragment. On commit it logs a navigation with ACCOUNT or SIGNUP as the first node and HOME
     * as the second, then counts one page view.
     */
    public void showArtworkFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory factory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        LibraryFragment libraryFragment = (LibraryFragment) factory.instantiate(getActivity().getClassLoader(), LibraryFragment.class.getName());
        Bundle bundle = new Bundle();
        libraryFragment.setArguments(bundle);

        ft.remove(this);
        ft.add(R.id.form_container, libraryFragment, LibraryFragment.class.getSimpleName());
        ft.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Same steps as showArtworkFragment, but with a CategoryListingFragment in form_container.
     */
    public void showCategories() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory factory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) factory.instantiate(getActivity().getClassLoader(), CategoryListingFragment.class.getName());
        Bundle bundle = new Bundle();
        categoryListingFragment.setArguments(bundle);

        ft.remove(this);
        ft.add(R.id.form_container, categoryListingFragment, CategoryListingFragment.class.getSimpleName());
        ft.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Opens MainFragment with {channels: true}, which showDiscover logs as the CHANNELS node.
     */
    public void showChannels(){
        Bundle bundle = new Bundle();
        bundle.putBoolean(CHANNELS, true);
        showDiscover(bundle);
    }

    /**
     * With isHomeFragment false the bundle is dropped and null goes to showDiscover. MainFragment
     * then gets no arguments, and the logged node falls back to HOME. With true it gets {home:
     * true}, which also logs HOME.
     */
    public void showHome(boolean isHomeFragment){
        Bundle bundle = new Bundle();
        bundle.putBoolean(HOME, true);
        showDiscover(!isHomeFragment ? null : bundle);
    }

    /**
     * Replaces this fragment with RssDetailFragment in main_fragment_container and adds a
     * NavBarFragment only if none is already registered under its class-name tag.
     */
    private void showRssDetails(Bundle bundle){
        FragmentManager fm = getFragmentManager();
        FragmentFactory factory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        RssDetailFragment rssDetailFragment = (RssDetailFragment) factory.instantiate(getActivity().getClassLoader(), RssDetailFragment.class.getName());
        if(bundle != null){
            rssDetailFragment.setArguments(bundle);
        }

        ft.remove(this);
        ft.add(R.id.main_fragment_container, rssDetailFragment, RssDetailFragment.class.getSimpleName());
        Fragment navBarFragment = fm.findFragmentByTag(NavBarFragment.class.getSimpleName());
        if(navBarFragment == null){
            NavBarFragment navBar = (NavBarFragment) factory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            ft.add(mNavbarContainer.getId(), navBar, NavBarFragment.class.getSimpleName());
        }

        ft.runOnCommit(() -> {
            // The bundle from the RSS click holds only "url", so none of the four flags is set and
            // node ends up null. A null bundle would give HOME.
            LsEndpoint.View node = bundle != null ? bundle.getBoolean(LIVETV) ? LsEndpoint.View.LIVETV :
                    bundle.getBoolean(CHANNELS) ? LsEndpoint.View.CHANNELS :
                            bundle.getBoolean(HOME) ?  LsEndpoint.View.HOME :
                            bundle.getBoolean(LIBRARY) ? LsEndpoint.View.LIBRARY :
                                    null : LsEndpoint.View.HOME;
            // The second node is ACCOUNT when a user is logged in and LOGIN otherwise.
            LsLagerClient.getInstance().log(new LsNavigation(node, ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Same steps as showRssDetails but for UPnPDetailFragment. Its bundle carries only "device",
     * so the logged node resolves to null.
     */
    private void showUPnPDetails(Bundle bundle){
        FragmentManager fm = getFragmentManager();
        FragmentFactory factory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        UPnPDetailFragment uPnPDetailFragment = (UPnPDetailFragment) factory.instantiate(getActivity().getClassLoader(), UPnPDetailFragment.class.getName());
        if(bundle != null){
            uPnPDetailFragment.setArguments(bundle);
        }

        ft.remove(this);
        ft.add(R.id.main_fragment_container, uPnPDetailFragment, UPnPDetailFragment.class.getSimpleName());
        Fragment navBarFragment = fm.findFragmentByTag(NavBarFragment.class.getSimpleName());
        if(navBarFragment == null){
            NavBarFragment navBar = (NavBarFragment) factory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            ft.add(mNavbarContainer.getId(), navBar, NavBarFragment.class.getSimpleName());
        }

        ft.runOnCommit(() -> {
            LsEndpoint.View node = bundle != null ? bundle.getBoolean(LIVETV) ? LsEndpoint.View.LIVETV :
                    bundle.getBoolean(CHANNELS) ? LsEndpoint.View.CHANNELS :
                            bundle.getBoolean(HOME) ?  LsEndpoint.View.HOME :
                                bundle.getBoolean(LIBRARY) ? LsEndpoint.View.LIBRARY :
                                    null : LsEndpoint.View.HOME;
            LsLagerClient.getInstance().log(new LsNavigation(node, ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Fetches the one channel before opening it. For example, lrn abc yields the query { lrn_in:
     * ["abc"] }. The lrn is placed inside the quotes as it is, with no escaping.
     */
    public void channelClick(String lrn) {
        String query = "{ lrn_in: [\"" + lrn + "\"] }";
        LsAPI.getInstance().queryChannelsList(query, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                // Reads the channel back from the LsAPI cache that the query just filled. A
                // channel with no content shows a short toast and does not navigate.
                LsChannel channel = LsAPI.getInstance().getChannel(lrn);
                if (channel.getAllContent().isEmpty()) {
                    // Both branches post their UI work, the toast through the fragment view and
                    // the navigation through runOnUiThread.
                    getView().post(() -> Toast.makeText(getContext(), R.string.empty_channel, Toast.LENGTH_SHORT).show());
                } else {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showChannelDetails(lrn);
                        }
                    });


                }
            }

            @Override
            public void onResponseError(String message) {

            }
        });

    }

    /**
     * Replaces this fragment with ChannelDetailFragment in form_container, passing the lrn under
     * "lrn". Unlike the other helpers it registers no commit callback, so no navigation is logged
     * and no page view is counted.
     */
    public void showChannelDetails(String lrn) {
        FragmentManager fm = getFragmentManager();
        FragmentFactory factory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) factory.instantiate(getActivity().getClassLoader(), ChannelDetailFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("lrn", lrn);
        channelDetailFragment.setArguments(bundle);

        ft.remove(this);
        ft.add(R.id.form_container, channelDetailFragment, ChannelDetailFragment.class.getSimpleName());
        ft.commit();
    }

    /**
     * Same steps as showDiscover, but it places a LibraryFragment in main_fragment_container.
     */
    private void showMyLibrary(Bundle bundle){
        FragmentManager fm = getFragmentManager();
        FragmentFactory factory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        LibraryFragment libraryFragment = (LibraryFragment) factory.instantiate(getActivity().getClassLoader(), LibraryFragment.class.getName());
        if(bundle != null){
            libraryFragment.setArguments(bundle);
        }

        ft.remove(this);
        ft.add(R.id.main_fragment_container, libraryFragment, LibraryFragment.class.getSimpleName());
        Fragment navBarFragment = fm.findFragmentByTag(NavBarFragment.class.getSimpleName());
        if(navBarFragment == null){
            NavBarFragment navBar = (NavBarFragment) factory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            ft.add(mNavbarContainer.getId(), navBar, NavBarFragment.class.getSimpleName());
        }

        ft.runOnCommit(() -> {
            LsEndpoint.View node = bundle != null ? bundle.getBoolean(LIVETV) ? LsEndpoint.View.LIVETV :
                    bundle.getBoolean(CHANNELS) ? LsEndpoint.View.CHANNELS :
                            bundle.getBoolean(HOME) ?  LsEndpoint.View.HOME :
                                    bundle.getBoolean(LIBRARY) ? LsEndpoint.View.LIBRARY :
                                            null : LsEndpoint.View.HOME;
            LsLagerClient.getInstance().log(new LsNavigation(node, ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }


    /**
     * Shared route to MainFragment. This fragment is removed, MainFragment is added to
     * main_fragment_container, and a NavBarFragment is added to mNavbarContainer when the manager
     * has none under that tag. The bundle is optional, and a null one leaves MainFragment without
     * arguments.
     */
    private void showDiscover(Bundle bundle){
        FragmentManager fm = getFragmentManager();
        FragmentFactory factory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        MainFragment mainFragment = (MainFragment) factory.instantiate(getActivity().getClassLoader(), MainFragment.class.getName());
        if(bundle != null){
            mainFragment.setArguments(bundle);
        }

        ft.remove(this);
        ft.add(R.id.main_fragment_container, mainFragment, MainFragment.class.getSimpleName());
        Fragment navBarFragment = fm.findFragmentByTag(NavBarFragment.class.getSimpleName());
        if(navBarFragment == null){
            NavBarFragment navBar = (NavBarFragment) factory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            ft.add(mNavbarContainer.getId(), navBar, NavBarFragment.class.getSimpleName());
        }

        ft.runOnCommit(() -> {
            // Null bundle gives HOME. Otherwise the first set flag wins in the order LIVETV,
            // CHANNELS, HOME, LIBRARY, so {channels: true} gives CHANNELS. A bundle with none of
            // the flags gives null.
            LsEndpoint.View node = bundle != null ? bundle.getBoolean(LIVETV) ? LsEndpoint.View.LIVETV :
                    bundle.getBoolean(CHANNELS) ? LsEndpoint.View.CHANNELS :
                            bundle.getBoolean(HOME) ?  LsEndpoint.View.HOME :
                                    bundle.getBoolean(LIBRARY) ? LsEndpoint.View.LIBRARY :
                                            null : LsEndpoint.View.HOME;
            LsLagerClient.getInstance().log(new LsNavigation(node, ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Puts AccountFragment into form_container with an empty bundle, and on commit logs the same
     * ACCOUNT/SIGNUP-to-HOME navigation as showArtworkFragment.
     */
    public void showAccountDetails() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory factory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        AccountFragment accountFragment = (AccountFragment) factory.instantiate(getActivity().getClassLoader(), AccountFragment.class.getName());
        Bundle bundle = new Bundle();
        accountFragment.setArguments(bundle);

        ft.remove(this);
        ft.add(R.id.form_container, accountFragment, AccountFragment.class.getSimpleName());
        ft.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ?
                    LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        ft.commit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((TextView) v).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else {
            ((TextView) v).setTextColor( ContextCompat.getColor(requireContext(), android.R.color.white));
        }
    }

     /**
      * Also hides the purchases grid, which is why the load methods never need to call
      * hidePurchases before a reload.
      */
     void showLoader() {
        contentRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

    }

       /**
        * Only the spinner is hidden; each caller decides which section to reveal.
        */
       void hideLoader() {
        progressBar.setVisibility(View.GONE);

    }

    void hidePurchases() {
        contentRecyclerView.setVisibility(View.GONE);

    }

    /**
     * Hides the shared parent as well, so the RSS grid disappears along with the channels row.
     */
    void hideChannels() {
        channelsViewParent.setVisibility(View.GONE);
        channelsTitleView.setVisibility(View.GONE);
       scrollView.setVisibility(View.GONE);
       channelsRecyclerView.setVisibility(View.GONE);
    }

    void showArtwork() {
        artworkParentView.setVisibility(View.VISIBLE);
    }

    void hideArtwork() {
        artworkParentView.setVisibility(View.GONE);
    }

    void hideUpnp() {
        uPnpRecyclerView.setVisibility(View.GONE);
    }

    /**
     * All four underline indicators are cleared, and then only the one for the clicked tab is
     * shown. Tabs are told apart by their view tag, not their id. Clicking the tab that is already
     * selected only restores its indicator and returns without reloading. For example, Purchases
     * then Purchases loads once, while Purchases, Channels, Purchases loads purchases twice.
     */
    @Override
    public void onClick(View v) {
        channelsTabSelection.setVisibility(View.INVISIBLE);
        purchasesTabSelection.setVisibility(View.INVISIBLE);
        artworkTabSelection.setVisibility(View.INVISIBLE);
        upnpTabSelection.setVisibility(View.INVISIBLE);
        if (v.getTag().equals("channels_tab")) {
            channelsTabSelection.setVisibility(View.VISIBLE);
            if (selectedTabType == TAB_TYPE.CHANNELS){
                return;
            } else {
                selectedTabType = TAB_TYPE.CHANNELS;
                loadChannels();
            }
        } else if (v.getTag().equals("purchases_tab")) {
            purchasesTabSelection.setVisibility(View.VISIBLE);
            if (selectedTabType == TAB_TYPE.PURCHASES) {
                return;
            } else  {
                selectedTabType = TAB_TYPE.PURCHASES;
                loadPurchases();
            }
        } else if (v.getTag().equals("artwork_tab")) {
            artworkTabSelection.setVisibility(View.VISIBLE);
            if (selectedTabType == TAB_TYPE.ARTWORK) {
                return;
            } else {
                selectedTabType = TAB_TYPE.ARTWORK;
                loadArtwork();
            }

        } else if (v.getTag().equals("upnp_tab")) {
            upnpTabSelection.setVisibility(View.VISIBLE);
            if (selectedTabType == TAB_TYPE.UPNP) {
                return;
            } else {
                selectedTabType = TAB_TYPE.UPNP;
                discoverUPnPDevices();
            }
        }
    }
    /**
     * Starts two requests at once, followings and RSS feeds, and the first success to arrive hides
     * the spinner. The channel widgets are hidden up front so that a reload never shows stale
     * content while waiting.
     */
    void loadChannels() {

        showLoader();

        hidePurchases();
        hideArtwork();
        hideUpnp();
        channelsTitleView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        channelsRecyclerView.setVisibility(View.GONE);

        rssTitleView.setVisibility(View.GONE);
        rssRecyclerView.setVisibility(View.GONE);
        LsAPI.getInstance().queryFollowings(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();

                        // With no followings the channels row stays hidden. The RSS request still
                        // runs separately and can show its own grid.
                        if (lsAPI.getFollowingsFromDB().isEmpty()) return;

                        // Clears item views from an earlier load, because revisiting the tab adds
                        // every channel again.
                        channelsRecyclerView.removeAllViews();

                        channelsViewParent.setVisibility(View.VISIBLE);
                        channelsTitleView.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        channelsRecyclerView.setVisibility(View.VISIBLE);

                        lsAPI.getFollowingsFromDB().forEach(new Consumer<String>() {
                            @Override
                            public void accept(String lrn) {
                                // One item view is built per followed lrn. Its banner is loaded
                                // with Glide, a click runs channelClick, and focus draws a border
                                // behind the image.
                                LinearLayout frameLayout = (LinearLayout) LayoutInflater.from(requireContext()).inflate(R.layout.library_item_view, null, false);
                                ImageView imageView = frameLayout.findViewById(R.id.my_library_view);
                                TextView titleView = frameLayout.findViewById(R.id.title_view);
                                LsChannel channel = LsAPI.getInstance().getChannel(lrn);
                                String channelName = channel.getUsername();
                                    Glide.with(requireContext()).load(channel.getBanner()).dontTransform().fitCenter().into(imageView);
                                titleView.setText(channelName);
                                frameLayout.setOnClickListener(v -> channelClick(channel.getLRN()));
                                frameLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            imageView.setBackground(ContextCompat.getDrawable(requireContext(), (R.drawable.default_border_background)));
                                        } else {
                                            imageView.setBackground(null);
                                        }
                                    }
                                });
                                // Channels without a name or banner are not shown
                                if(!channel.getUsername().isEmpty() && !channel.getBanner().isEmpty()) {
                                    channelsRecyclerView.addView(frameLayout);
                                }
                            }
                        });

                        // When every followed channel was skipped for a missing name or banner,
                        // the title is hidden. The scroll row and parent stay visible but empty.
                        if (channelsRecyclerView.getChildCount() == 0) {
                            channelsTitleView.setVisibility(View.GONE);
                        }

                    }
                });
            }

            @Override
            public void onResponseError(String message) {
                hideLoader();

            }
        });

        LsAPI.getInstance().getRssFeeds(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                try {
                    requireActivity().runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     hideLoader();

                                     // Feeds are shown only when the application reports premium
                                     // access; without it the RSS title and grid stay hidden.
                                     if (!ZenleriaTVApplication.getInstance().getHasPremiumAccess()) {
                                         rssTitleView.setVisibility(View.GONE);
                                         rssRecyclerView.setVisibility(View.GONE);
                                         return;
                                     }

                                     ArrayList<LsRssFeed> rssFeeds = LsAPI.getInstance().getRssFeedsFromDB();
                                     if (rssFeeds.isEmpty()) return;

                                     rssRecyclerView.setVisibility(View.VISIBLE);
                                     rssTitleView.setVisibility(View.VISIBLE);
                                     // The shared parent is made visible here as well, so the RSS
                                     // grid appears even when the followings list was empty.
                                     channelsViewParent.setVisibility(View.VISIBLE);

                                     LibraryRSSSelectionAdapter rssFeedAdapter = new LibraryRSSSelectionAdapter(rssFeeds, requireActivity(), new LibraryRSSSelectionAdapter.onRssFeedClickedListener() {

                                         @Override
                                         public void onRssFeedClicked(LsRssFeed feed) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("url", feed.getUrl());
                                                showRssDetails(bundle);
                                         }
                                     });

                                     rssRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false));
                                     rssRecyclerView.setAdapter(rssFeedAdapter);
                                 }
                             });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseError(String message) {
                hideLoader();

            }
        });

    }

    /**
     * Hides the other sections and shows the spinner, then fills a 4-column artwork grid from the
     * cached list once queryArtwork succeeds.
     */
    void loadArtwork() {

        showLoader();

        hidePurchases();
        hideUpnp();
        hideChannels();

        LsAPI.getInstance().queryArtwork(new LsNetworkListener() {

            @Override
            public void onResponseSuccess() {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();

                        // An empty artwork list leaves artworkParentView hidden, which also keeps
                        // the play button out of reach.
                        if (lsAPI.getArtworkFromDB().isEmpty()) return;

                        showArtwork();

                        LibraryArtworkSelectionAdapter rssFeedAdapter = new LibraryArtworkSelectionAdapter(lsAPI.getArtworkFromDB(), requireActivity(), new LibraryArtworkSelectionAdapter.onArtworkFeedClickedListener() {
                            @Override
                            public void onArtworkClicked(LsFeature feature) {

                                // A single item opens the player with just that LsFeature under
                                // "feature".
                                Intent intent = new Intent(requireActivity(), ArtworkPlayerActivity.class);
                                intent.putExtra("feature", feature);
                                requireActivity().startActivity(intent);
                            }
                        });

                        artworkRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false));
                        artworkRecyclerView.setAdapter(rssFeedAdapter);
                    }
                });
            }

            @Override
            public void onResponseError(String message) {
                hideLoader();

            }
        });

    }

}
