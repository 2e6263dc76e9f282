/*
 * Browses one folder of a UPnP media server and shows its entries in a four-column grid. The first
 * page is requested at offset 0 when the view is created, and further pages are requested at
 * offsets 20, 40 and so on as the user scrolls to the bottom. The shared index field tracks this
 * paging: loadItems resets it, the scroll listener advances it, and an empty page stops it.
 * Clicking a directory pushes this fragment onto MainActivity's stack and replaces it with a new
 * instance for the subfolder, which popLast can later undo; clicking a file starts playback. The
 * remaining methods swap this fragment for other screens, some adding the nav bar and logging the
 * navigation once the transaction commits.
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
import com.zenleria.android.network.LsNetworkListenerWithResponse;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.UPnPDevice;
import com.zenleria.android.utils.UPnPDiscovery;

import java.util.ArrayList;
import java.util.function.Consumer;

public class UPnPDetailFragment extends Fragment implements View.OnFocusChangeListener {

    /**
     * Object id of the folder being shown; null means the root, which is requested as "0".
     */
    String path;
    /**
     * Read from the arguments in onViewCreated and handed on unchanged to every subfolder fragment
     * opened from here.
     */
    UPnPDevice device;
    public static final String HOME = "home";
    public static final String LIVETV = "live-tv";
    private static final String TAG = "UPnPDetailFragment";
    private RecyclerView uPnpRecyclerView;
    private ProgressBar progressBar;
    private final LibrarySelectionFragment.TAB_TYPE selectedTabType = LibrarySelectionFragment.TAB_TYPE.CHANNELS;
    UPnPDetailAdapter adapter;
    private LinearLayout mNavbarContainer;
    /**
     * Gains the title of each directory opened from this instance; every new fragment starts with
     * its own empty list.
     */
    private ArrayList<String> directoryHeirarchyList = new ArrayList<>();

    /**
     * Handles the first page only; later pages go through the separate listener created in
     * loadMoreItems.
     */
    private final LsNetworkListenerWithResponse listener = new LsNetworkListenerWithResponse() {

        @Override
        public void onResponseSuccess(Object response) {
            // Views are touched only on the UI thread. A fragment already detached when the
            // response arrives shows nothing; it loads again if popLast adds it back.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoader();
                    // A response that is not a list leaves the grid as it was, although the loader
                    // is still hidden.
                    if (response instanceof ArrayList) {
                        ArrayList<UPnPDiscovery.File> files = (ArrayList<UPnPDiscovery.File>) response;
                        // Each first-page response builds a fresh adapter and replaces the old
                        // one; loadMoreItems appends to whichever adapter is current.
                        adapter = new UPnPDetailAdapter(files, requireActivity(), new UPnPDetailAdapter.FileClickedListener() {
                            @Override
                            public void onFileClicked(UPnPDiscovery.File file) {
                                // A directory opens in a new fragment whose arguments carry the
                                // same device, the directory title (shown as its heading) and the
                                // folder id used as its path.
                                if (file.isDir()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("device", device);
                                    directoryHeirarchyList.add(file.getTitle());
                                    bundle.putString("hierarchy", file.getTitle());
                                    bundle.putString("path", file.getPath());
                                    showUPnPDetails(bundle);
                                } else {
                                    // The file is wrapped in an LsFeature whose link is the file's
                                    // path, and the activity rather than this fragment starts
                                    // playback, so the result is delivered to the activity.
                                    LsFeature lsFeature = new LsFeature();
                                    lsFeature.setTitle(file.getTitle());
                                    lsFeature.setLink(file.getPath());
                                    Intent playbackIntent = new Intent(requireActivity(), PlaybackActivity.class);
                                    playbackIntent.putExtra("from", LsEndpoint.View.LIBRARY);
                                    playbackIntent.putExtra("Playable", lsFeature);
                                    requireActivity().startActivityForResult(playbackIntent, PlaybackActivity.REQUEST_CODE_IN_APP);

                                }

                            }
                        });
                        uPnpRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false));
                        uPnpRecyclerView.setAdapter(adapter);
                        // Focus moves into the grid so remote or D-pad navigation starts on the
                        // loaded items.
                        uPnpRecyclerView.requestFocus();
                    }


                }
            });
        }


        // Only the loader is hidden, so the grid stays empty. requireActivity throws when the
        // fragment is detached, and the catch swallows that case.
        @Override
        public void onResponseError(String error) {
            try {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The nav bar container is looked up here; the navigation methods that add the nav bar
        // need this to have run first.
        mNavbarContainer = getActivity().findViewById(R.id.navbar_fragment_container);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.rss_detail_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        uPnpRecyclerView = view.findViewById(R.id.content_recycler_view);
        progressBar = view.findViewById(R.id.loading_spinner);

        TextView titleTextView = view.findViewById(R.id.title_txt_view);
        // Arguments must be set and must hold a device, because loadItems dereferences it straight
        // away.
        device = (UPnPDevice) getArguments().getSerializable("device");
        path = getArguments().getString("path", null);
        // With no hierarchy argument, as at the root, the heading reads "Home".
        String heirarchy = getArguments().getString("hierarchy", "Home");
        if (directoryHeirarchyList == null) {
            directoryHeirarchyList = new ArrayList<>();
        }

        // A missing path is treated as the root folder.
        loadItems(path == null);

        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(heirarchy);


        // Each scroll event that finds the grid unable to scroll further down advances the offset
        // by 20 and requests that page. Example: after the first page, the first bottom hit
        // requests offset 20 and the next requests 40; once an empty page sets index to -1, the
        // early return stops further requests.
        uPnpRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (index == -1){
                    return;
                }
                // This condition checks if the user has reached the bottom of the RecyclerView
                if (!uPnpRecyclerView.canScrollVertically(1)) {
                    // Fetch the next page of items
                    index = index + 20;
                    loadMoreItems();
                }
            }
        });

    }

    /**
     * Puts back the fragment that showUPnPDetails pushed before leaving it. Any exception, such as
     * a failed cast to MainActivity or a failed pop, falls back to the library screen.
     */
    public void popLast() {
        try {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.add(R.id.main_fragment_container, ((MainActivity) requireActivity()).stack.pop(), "UPnPDetailFragment");
            transaction.commit();
        } catch (Exception e) {
            showMyLibrary();
        }
    }


    /**
     * The target goes into form_container, not main_fragment_container, and nothing is logged for
     * this navigation.
     */
    public void showChannelDetails(String lrn) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        ChannelDetailFragment channelDetailFragment = (ChannelDetailFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), ChannelDetailFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("lrn", lrn);
        channelDetailFragment.setArguments(bundle);
        transaction.remove(this);
        transaction.add(R.id.form_container, channelDetailFragment, "ChannelDetailFragment");
        transaction.commit();
    }


    /**
     * Opens a subfolder in a new instance of this fragment.
     */
    private void showUPnPDetails(Bundle arguments) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        UPnPDetailFragment uPnPDetailFragment = (UPnPDetailFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), UPnPDetailFragment.class.getName());
        if(arguments!=null) {
            uPnPDetailFragment.setArguments(arguments);
        }
        ((MainActivity)requireActivity()).stack.push(this);
        transaction.remove(this);
        transaction.add(R.id.main_fragment_container, uPnPDetailFragment, UPnPDetailFragment.class.getSimpleName());

        // The nav bar is added only when no fragment with its tag exists, so repeated navigation
        // never stacks a second copy.
        if (fragmentManager.findFragmentByTag(NavBarFragment.class.getSimpleName()) == null) {
            NavBarFragment navBarFragment = (NavBarFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            transaction.add(mNavbarContainer.getId(), navBarFragment, NavBarFragment.class.getSimpleName());
        }

        // Logging runs after the transaction is applied. The source view comes from the first true
        // flag in the order live-tv, channels, home, my-library, and a null bundle counts as home.
        // The only caller passes a directory bundle with none of these flags, so from stays null
        // here.
        transaction.runOnCommit(() -> {
            LsEndpoint.View from = null;
            if (arguments != null) {
                if (arguments.getBoolean(UPnPDetailFragment.LIVETV)) {
                    from = LsEndpoint.View.LIVETV;

                } else if (arguments.getBoolean("channels")) {
                    from = LsEndpoint.View.CHANNELS;
                } else if (arguments.getBoolean(UPnPDetailFragment.HOME)) {
                    from = LsEndpoint.View.HOME;

                } else if (arguments.getBoolean("my-library")) {
                    from = LsEndpoint.View.LIBRARY;
                }
            } else {
                from = LsEndpoint.View.HOME;
            }

            // The destination logged is ACCOUNT for a logged-in user and LOGIN otherwise.
            LsLagerClient.getInstance().log(new LsNavigation(from, ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        transaction.commit();
    }

    /**
     * The offset passed to the next loadMoreItems call. Each first-page load sets it to 0, and it
     * becomes -1 after an empty page.
     */
    int index = 0;

    /**
     * Requests the first page (offset 0) and resets the paging offset, so scrolling restarts from
     * 20 even after an earlier empty page. When the device has no content service, nothing is
     * requested and the loader is never shown.
     */
    public void loadItems(boolean isRootLevel) {
        index = 0;
        if (device.getContentService() != null) {
            showLoader();
            if (isRootLevel) {
                Log.d(TAG, device.getContentService().getServiceType());
                // "0" is the object id of the ContentDirectory root container.
                UPnPDiscovery.openNestedFolder(device, "0", listener, 0);
            } else {
                UPnPDiscovery.openNestedFolder(device, path, listener, 0);

            }
        }
    }

    /**
     * Requests the page at the current index and appends its entries to the existing adapter. The
     * root is again requested as "0" when path is null.
     */
    public void loadMoreItems() {
        if (device.getContentService() != null) {

            Log.d(TAG, device.getContentService().getServiceType());
            UPnPDiscovery.openNestedFolder(device, path == null ? "0" : path, new LsNetworkListenerWithResponse() {
                @Override
                public void onResponseSuccess(Object response) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A page that arrives before the first-page adapter exists is dropped.
                            if (adapter != null) {
                                if (response instanceof ArrayList) {
                                    // An empty page sets index to -1, which makes the scroll
                                    // listener stop asking for more.
                                    if (((ArrayList<?>) response).isEmpty()) {
                                        index = -1;

                                    }
                                    ArrayList<UPnPDiscovery.File> arrayList = (ArrayList<UPnPDiscovery.File>) response;
                                    arrayList.forEach(new Consumer<UPnPDiscovery.File>() {
                                        @Override
                                        public void accept(UPnPDiscovery.File file) {
                                            adapter.addFile(file);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }

                // Errors on later pages are ignored, and index keeps the offset it was advanced
                // to.
                @Override
                public void onResponseError(String error) {

                }
            }, index);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * The "live-tv" key is the same string as LIVETV, so showDiscover logs this as coming from
     * LIVETV.
     */
    public void showLiveTv() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("live-tv", true);
        showDiscover(bundle);


    }

    /**
     * Opens the library selection screen with the my-library flag, so the navigation is logged as
     * coming from LIBRARY.
     */
    public void showMyLibrary() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("my-library", true);
        showMyLibrary(bundle);
    }

    public void showChannels() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("channels", true);
        showDiscover(bundle);
    }

    /**
     * With home false, MainFragment gets no arguments, yet the null bundle is still logged as
     * coming from HOME.
     */
    public void showHome(boolean home) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(UPnPDetailFragment.HOME, true);
        showDiscover(home ? bundle : null);
    }


    /**
     * Same flow as showDiscover, but shows LibrarySelectionFragment in the main container.
     */
    private void showMyLibrary(Bundle arguments) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LibrarySelectionFragment libraryFragment = (LibrarySelectionFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), LibrarySelectionFragment.class.getName());
        if (arguments != null) {
            libraryFragment.setArguments(arguments);
        }
        transaction.remove(this);

        transaction.add(R.id.main_fragment_container, libraryFragment, LibrarySelectionFragment.class.getSimpleName());
        if (fragmentManager.findFragmentByTag(NavBarFragment.class.getSimpleName()) == null) {
            NavBarFragment navBarFragment = (NavBarFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            transaction.add(mNavbarContainer.getId(), navBarFragment, NavBarFragment.class.getSimpleName());
        }

        transaction.runOnCommit(() -> {
            LsEndpoint.View from = null;
            if (arguments != null) {
                if (arguments.getBoolean(UPnPDetailFragment.LIVETV)) {
                    from = LsEndpoint.View.LIVETV;

                } else if (arguments.getBoolean("channels")) {
                    from = LsEndpoint.View.CHANNELS;
                } else if (arguments.getBoolean(UPnPDetailFragment.HOME)) {
                    from = LsEndpoint.View.HOME;

                } else if (arguments.getBoolean("my-library")) {
                    from = LsEndpoint.View.LIBRARY;
                }
            } else {
                from = LsEndpoint.View.HOME;
            }

            LsLagerClient.getInstance().log(new LsNavigation(from, ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        transaction.commit();

    }

    /**
     * Replaces this fragment with MainFragment in the main container, passing the flag bundle on
     * to it and using the same flags for the navigation log.
     */
    private void showDiscover(Bundle arguments) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MainFragment mainFragment = (MainFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), MainFragment.class.getName());
        if (arguments != null) {
            mainFragment.setArguments(arguments);
        }
        transaction.remove(this);

        transaction.add(R.id.main_fragment_container, mainFragment, MainFragment.class.getSimpleName());
        if (fragmentManager.findFragmentByTag(NavBarFragment.class.getSimpleName()) == null) {
            NavBarFragment navBarFragment = (NavBarFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            transaction.add(mNavbarContainer.getId(), navBarFragment, NavBarFragment.class.getSimpleName());
        }

        transaction.runOnCommit(() -> {
            LsEndpoint.View from = null;
            if (arguments != null) {
                if (arguments.getBoolean(UPnPDetailFragment.LIVETV)) {
                    from = LsEndpoint.View.LIVETV;

                } else if (arguments.getBoolean("channels")) {
                    from = LsEndpoint.View.CHANNELS;
                } else if (arguments.getBoolean(UPnPDetailFragment.HOME)) {
                    from = LsEndpoint.View.HOME;

                } else if (arguments.getBoolean("my-library")) {
                    from = LsEndpoint.View.LIBRARY;
                }
            } else {
                from = LsEndpoint.View.HOME;
            }

            LsLagerClient.getInstance().log(new LsNavigation(from, ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        transaction.commit();

    }


    /**
     * Uses form_container and adds no nav bar. The log records ACCOUNT as the source when logged
     * in, SIGNUP otherwise, and HOME as the destination.
     */
    public void showAccountDetails() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AccountFragment accountFragment = (AccountFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), AccountFragment.class.getName());
        Bundle bundle = new Bundle();
        accountFragment.setArguments(bundle);
        transaction.remove(this);
        transaction.add(R.id.form_container, accountFragment, "AccountFragment");
        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        transaction.commit();
    }

    /**
     * Only TextViews can be registered here, because the view is cast without a check. Focused
     * text turns black; unfocused text turns white.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (hasFocus) {
            ((TextView) view).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else {
            ((TextView) view).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
        }
    }

    /**
     * The grid is hidden while a page loads, and hideLoader shows it again on success or error.
     */
    void showLoader() {
        uPnpRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    void hideLoader() {
        uPnpRecyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Same pattern as showAccountDetails but opens LibrarySelectionFragment with empty arguments
     * in form_container.
     */
    public void showLibraryFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LibrarySelectionFragment libraryFragment = (LibrarySelectionFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), LibrarySelectionFragment.class.getName());
        Bundle bundle = new Bundle();
        libraryFragment.setArguments(bundle);
        transaction.remove(this);

        transaction.add(R.id.form_container, libraryFragment, "LibrarySelectionFragment");
        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        transaction.commit();


    }

    /**
     * Opens LibraryFragment in form_container with empty arguments, logging it the same way as the
     * account screen.
     */
    public void showArtworkFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LibraryFragment libraryFragment = (LibraryFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), LibraryFragment.class.getName());
        Bundle bundle = new Bundle();
        libraryFragment.setArguments(bundle);
        transaction.remove(this);

        transaction.add(R.id.form_container, libraryFragment, "LibraryFragment");
        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        transaction.commit();


    }

    /**
     * Opens CategoryListingFragment in form_container with empty arguments, logging it the same
     * way as the account screen.
     */
    public void showCategories() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) fragmentFactory.instantiate(getActivity().getClassLoader(),
                CategoryListingFragment.class.getName());
        Bundle bundle = new Bundle();
        categoryListingFragment.setArguments(bundle);
        transaction.remove(this);
        transaction.add(R.id.form_container, categoryListingFragment, "CategoryListingFragment");
        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.SIGNUP, LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        transaction.commit();

    }


}
