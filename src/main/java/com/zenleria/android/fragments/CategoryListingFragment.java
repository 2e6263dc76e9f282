/*
 * Shows a four-column grid of categories fetched through LsAPI and swaps itself out of the
 * activity's containers to open other screens. onViewCreated shows the spinner and asks LsAPI to
 * query categories. On success it posts setupCategories and hideLoader to the UI thread; on error
 * only the spinner is hidden, so the grid stays gone. Each show method builds one transaction that
 * removes this fragment and adds the target, created by class name through the manager's
 * FragmentFactory, and most of them log a navigation event and count a page view once the commit
 * runs. showDiscover uses the navbar container captured in onActivityCreated, so it must not run
 * before that callback.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsCategory;

import java.util.List;

public class CategoryListingFragment extends Fragment {
    /**
     * Bundle key set by showHome. The commit callback in showDiscover checks the same "home"
     * literal, so the two must stay equal.
     */
    public static final String HOME = "home";
    private static final String TAG = "LibrarySelection";
    private LsAPI lsAPI;
    private LinearLayout mNavbarContainer;
    private RecyclerView categoriesRecyclerView;
    private ProgressBar progressBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The navbar container is part of the activity's layout, not this fragment's view, so it
        // is looked up on the activity. showDiscover later makes it visible and adds the
        // NavBarFragment into it.
        mNavbarContainer = getActivity().findViewById(R.id.navbar_fragment_container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.categories_listing_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lsAPI = LsAPI.getInstance();
        progressBar = view.findViewById(R.id.loading_spinner);
        categoriesRecyclerView = view.findViewById(R.id.categories_recycler_view);

        // The grid is hidden and the spinner shown before the query starts. Only setupCategories,
        // after a successful response, makes the grid visible again.
        showLoader();

        lsAPI.queryCategories(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {

                // The network listener may call back off the main thread, so view work is posted
                // to the UI thread. The fragment may have been detached by the time the response
                // arrives; then there is nothing to show.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because it touches the RecyclerView. It reads the
                        // categories the query left in LsAPI.
                        setupCategories();
                        hideLoader();
                    }
                });
            }

            @Override
            public void onResponseError(String message) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a failure the grid stays GONE from showLoader, so the screen is
                        // left empty with no spinner.
                        hideLoader();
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
     * The "live-tv" flag makes the commit callback in showDiscover log the LIVETV view.
     */
    public void showLiveTv() {
        Bundle args = new Bundle();
        args.putBoolean("live-tv", true);
        showDiscover(args);
    }
    public void showLibraryFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The target is created by class name through the manager's FragmentFactory, so any
        // factory set on the manager decides the instance. It gets an empty argument bundle.
        Fragment fragment = fragmentFactory.instantiate(getActivity().getClassLoader(), LibrarySelectionFragment.class.getName());
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        // Removing this fragment and adding the target in the same transaction swaps the screens
        // in form_container in one step. The tag lets the fragment be found again later.
        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "LibrarySelectionFragment");

        // runOnCommit work runs only after the transaction's operations have been executed, so the
        // navigation log and the page count change only when the swap really happens. The first
        // view is ACCOUNT when logged in and SIGNUP otherwise, with HOME as the second.
        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(
                    new LsNavigation(
                            ZenleriaTVApplication.getInstance().isLoggedIn()
                                    ? LsEndpoint.View.ACCOUNT
                                    : LsEndpoint.View.SIGNUP,
                            LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        transaction.commit();
    }
    /**
     * Same swap as showLibraryFragment, but with LibraryFragment under the "LibraryFragment" tag
     * and the same ACCOUNT or SIGNUP logging.
     */
    public void showArtworkFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentFactory.instantiate(getActivity().getClassLoader(), LibraryFragment.class.getName());
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "LibraryFragment");

        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(
                    new LsNavigation(
                            ZenleriaTVApplication.getInstance().isLoggedIn()
                                    ? LsEndpoint.View.ACCOUNT
                                    : LsEndpoint.View.SIGNUP,
                            LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        transaction.commit();
    }

    /**
     * The "channels" flag maps to the CHANNELS view in the commit callback.
     */
    public void showChannels() {
        Bundle args = new Bundle();
        args.putBoolean("channels", true);
        showDiscover(args);
    }

    public void showHome(boolean show) {
        Bundle args = new Bundle();
        args.putBoolean(HOME, true);
        // When show is false, MainFragment gets no arguments, and the null branch of the commit
        // callback still logs HOME. When show is true, the "home" flag also yields HOME, so only
        // the fragment's arguments differ between the two cases.
        showDiscover(show ? args : null);
    }

    /**
     * The channel's lrn goes to ChannelDetailFragment as its "lrn" argument. Unlike the library
     * screens, no navigation is logged and no page view is counted.
     */
    public void showChannelDetails(String lrn) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentFactory.instantiate(getActivity().getClassLoader(), ChannelDetailFragment.class.getName());
        Bundle arguments = new Bundle();
        arguments.putString("lrn", lrn);
        fragment.setArguments(arguments);
        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "ChannelDetailFragment");

        transaction.commit();
    }

    /**
     * Unlike the other show methods, this one puts MainFragment into main_fragment_container
     * rather than form_container, and args may be null.
     */
    private void showDiscover(Bundle args) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentFactory.instantiate(getActivity().getClassLoader(), MainFragment.class.getName());
        if (args != null) {
            fragment.setArguments(args);
        }
        transaction.remove(this);
        transaction.add(R.id.main_fragment_container, fragment, "MainFragment");

        // The navbar is added only when no fragment tagged NavBarFragment is already in the
        // manager, so repeated navigations keep a single bar. The container is made visible in the
        // same step.
        if (fragmentManager.findFragmentByTag("NavBarFragment") == null) {
            NavBarFragment navBarFragment = (NavBarFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            transaction.add(mNavbarContainer.getId(), navBarFragment, "NavBarFragment");
        }

        // After commit, log for analytics
        transaction.runOnCommit(() -> {
            // Flags are checked in the order live-tv, channels, home, my-library, and the first
            // one set wins; for example, {channels=true, home=true} logs CHANNELS. A non-null
            // bundle with none of these flags leaves view null, and that null is still logged.
            LsEndpoint.View view;
            if (args != null) {
                if (args.getBoolean("live-tv")) {
                    view = LsEndpoint.View.LIVETV;
                } else if (args.getBoolean("channels")) {
                    view = LsEndpoint.View.CHANNELS;
                } else if (args.getBoolean("home")) {
                    view = LsEndpoint.View.HOME;
                } else if (args.getBoolean("my-library")) {
                    view = LsEndpoint.View.LIBRARY;
                } else {
                    view = null;
                }
            } else {
                view = LsEndpoint.View.HOME;
            }
            LsLagerClient.getInstance().log(new LsNavigation(
                view,
                ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT : LsEndpoint.View.LOGIN
            ), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        transaction.commit();
    }

    /**
     * Swaps in AccountFragment with the same ACCOUNT or SIGNUP navigation logging as
     * showLibraryFragment.
     */
    public void showAccountDetails() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentFactory.instantiate(getActivity().getClassLoader(), AccountFragment.class.getName());
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "AccountFragment");

        transaction.runOnCommit(() -> {
            LsLagerClient.getInstance().log(
                    new LsNavigation(
                            ZenleriaTVApplication.getInstance().isLoggedIn()
                                    ? LsEndpoint.View.ACCOUNT
                                    : LsEndpoint.View.SIGNUP,
                            LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });

        transaction.commit();
    }


    void setupCategories() {
        // Reads the categories LsAPI holds after queryCategories succeeded. The adapter is given
        // this list as is.
        List<LsCategory> categories = lsAPI.getCategories();
        categoriesRecyclerView.setVisibility(View.VISIBLE);

        CategoryListingAdapter adapter=new CategoryListingAdapter(categories, requireActivity(), new CategoryListingAdapter.onCategoryClickedListener() {
            @Override
            public void onCategoryClicked(LsCategory category) {
                 // A click replaces this fragment with the category's detail screen and passes
                 // only its lrn.
                 showCategoryDetails(category.getLrn());

            }
        });
        // Four columns, scrolling vertically, not reversed. A new layout manager and adapter are
        // set each time this runs.
        categoriesRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(),4, GridLayoutManager.VERTICAL, false));
        categoriesRecyclerView.setAdapter(adapter);
    }


    public void showCategoryDetails(String lrn) {
        // This method takes the activity's support fragment manager, while the other show methods
        // use getFragmentManager(). The transaction is otherwise the same remove-and-add, with no
        // navigation logging.
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentFactory.instantiate(getActivity().getClassLoader(), CategoryDetailFragment.class.getName());
        Bundle arguments = new Bundle();
        arguments.putString("lrn", lrn);
        fragment.setArguments(arguments);
        transaction.remove(this);
        transaction.add(R.id.form_container, fragment, "CategoryDetailFragment");

        transaction.commit();
    }

    void showLoader() {
        // The grid is hidden as well, so old tiles do not show behind the spinner.
        categoriesRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    void hideLoader() {
        // Only the spinner is hidden here; the grid's visibility is left to setupCategories.
        progressBar.setVisibility(View.GONE);
    }


}
