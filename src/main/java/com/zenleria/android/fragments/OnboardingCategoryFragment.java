/*
 * Runs the first onboarding step: it hides the nav bar, loads categories through LsAPI, shows them
 * in a four-column grid and lets the user pick up to three. The same selectedList instance is
 * shared by the grid adapter's click callback, the Continue button and the hand-off to
 * OnboardingChannelsFragment. Continue with no picks, an empty category list or a failed query all
 * lead to showHome, which swaps this step for MainFragment and attaches the nav bar. Otherwise the
 * channel step is added on top of this one, and this view's focus is blocked until onResume
 * restores it.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenleria.android.R;
import com.zenleria.android.databinding.ViewCategoryOnboardingBinding;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsCategory;
import com.zenleria.android.utils.SimpleGridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class OnboardingCategoryFragment extends Fragment {

    /**
     * Set in onCreateView. Every view method here reads it, so none of them may run before the
     * view exists.
     */
    private ViewCategoryOnboardingBinding binding;

    /**
     * Holds the chosen category ids. The click handler caps it at three, and the same list is
     * passed to the channel step as a Serializable argument.
     */
    private final ArrayList<String> selectedList = new ArrayList<>();
    private LsAPI mAPI;
    private LinearLayout mNavbarContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the context from container, so this step must be inflated into a parent view.
        binding = ViewCategoryOnboardingBinding.inflate(LayoutInflater.from(container.getContext()), container,
                false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAPI = LsAPI.getInstance();
        // The nav bar stays hidden for the whole onboarding flow. Whichever step ends onboarding
        // makes it visible again.
        mNavbarContainer = getActivity().findViewById(R.id.navbar_fragment_container);
        mNavbarContainer.setVisibility(View.GONE);

        fetchCategories();
        binding.label.setText("Choose up to 3 categories you like.");
        // With nothing picked the button acts as Skip and goes straight home. Otherwise the picked
        // ids move on to the channel step.
        binding.continueBtn.setOnClickListener(v -> {
            if (selectedList.isEmpty()) {
                showHome();
            } else {
                showChannelsForCategories(selectedList);
            }
        });

        // Swaps the background on focus so the user can see when D-pad focus sits on the button.
        binding.continueBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    binding.continueBtn.setBackground(
                            ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.default_border_background_with_primary
                            )
                    );

                } else {
                    binding.continueBtn.setBackground(
                            ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.filled_gradient_border
                            )
                    );
                }
            }
        });
    }

    private void fetchCategories() {
        // The loader stays up until one of the two callbacks hides it.
        showLoader();

        LsAPI.getInstance().queryCategories(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                // View work is posted to the UI thread because the listener is not assumed to run
                // there. A fragment left before the answer has nothing to show.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    hideLoader();
                    // Reads the categories that LsAPI stored from the query. A null or empty list
                    // goes home, so the user is never left on an empty grid.
                    List<LsCategory> categories = mAPI.getCategories();
                    if (categories != null && !categories.isEmpty())  {
                        CategoriesOnboardingListingAdapter adapter =
                                new CategoriesOnboardingListingAdapter(categories, selectedList,
                                        requireActivity(), category -> {
                                    // Tapping a picked category removes it, and tapping a new one
                                    // adds it only while fewer than three are picked. With three
                                    // picked, a fourth tap does nothing.
                                    if (selectedList.contains(category.getId())) {
                                        selectedList.remove(category.getId());
                                    } else if (selectedList.size() < 3) {
                                        selectedList.add(category.getId());
                                    }

                                    // The button label follows the selection: "Skip" when empty,
                                    // "Continue" otherwise.
                                    if(selectedList.isEmpty()){
                                        binding.continueBtn.setText("Skip");
                                    }else {
                                        binding.continueBtn.setText("Continue");
                                    }
                                });

                        // Four columns, scrolling vertically.
                        GridLayoutManager verticalLayoutManager =
                                new GridLayoutManager(requireContext(), 4, LinearLayoutManager.VERTICAL, false);

                        SimpleGridSpacingDecoration itemDecoration = new SimpleGridSpacingDecoration(25);
                        binding.recyclerView.addItemDecoration(itemDecoration);
                        binding.recyclerView.setLayoutManager(verticalLayoutManager);
                        binding.recyclerView.setAdapter(adapter);

                        // Moves focus into the grid so D-pad input starts on the categories.
                        binding.recyclerView.requestFocus();
                    } else {
                        showHome();
                    }
                });
            }

            @Override
            public void onResponseError(String error) {
                // A failed query does not block the user; onboarding ends on home.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();
                        showHome();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets focus reach this view's children again. This undoes the block set when the channel
        // step was opened, and OnboardingChannelsFragment.popLast calls this method directly.
        binding.getRoot().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    /**
     * Adds the channel step instead of replacing this one, so this fragment stays in the container
     * underneath. The channel step's showHome later removes both.
     */
    public void showChannelsForCategories(ArrayList<String> selectedList) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentFactory.instantiate(
                getActivity().getClassLoader(), OnboardingChannelsFragment.class.getName());

        Bundle args = new Bundle();
        // Keeps D-pad focus out of this step's grid while the channel step covers it.
        binding.getRoot().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        args.putSerializable(OnboardingChannelsFragment.SELECTED_LIST, selectedList);
        fragment.setArguments(args);

        transaction.add(R.id.main_fragment_container, fragment, OnboardingChannelsFragment.class.getSimpleName());
        transaction.commit();
    }

    private void showHome() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentFactory.instantiate(
                getActivity().getClassLoader(), MainFragment.class.getName());
        // Removes this step and adds MainFragment in one transaction, so there is no frame with
        // neither of them.
        transaction.remove(this);
        transaction.add(R.id.main_fragment_container, fragment, MainFragment.class.getSimpleName());
        // The nav bar is looked up by its tag and added only if none is attached yet, so it is
        // never added twice.
        Fragment navFragment = fragmentManager.findFragmentByTag(NavBarFragment.class.getSimpleName());
        mNavbarContainer.setVisibility(View.VISIBLE);
        if (navFragment == null) {
            Fragment fragmentNav = fragmentFactory.instantiate(
                    getActivity().getClassLoader(), NavBarFragment.class.getName());
            transaction.add(mNavbarContainer.getId(), fragmentNav, NavBarFragment.class.getSimpleName());
        }
        // The answer that ends onboarding may come while the app is in the background.
        transaction.commitAllowingStateLoss();
    }

    public void hideLoader() {
        binding.loader.setVisibility(View.GONE);
    }

    public void showLoader() {
        binding.loader.setVisibility(View.VISIBLE);
    }
}
