/*
 * Runs the second onboarding step: it offers channels tied to the categories chosen in the
 * previous step and lets the user pick up to five to follow. Two fetches run at the same time and
 * merge their results, de-duplicated by LRN, into channelsList, which the grid adapter also reads.
 * The fetches share the isChannelsEmpty flag: whichever finishes second and still finds nothing
 * sends the user home. Continue sends one follow request per picked channel and shows a confetti
 * screen. Failed follows, a confirmed full follow set and fetch outcomes may each call showHome,
 * and the homeShown flag lets only the first call leave onboarding.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.databinding.ViewCategoryOnboardingBinding;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsPlaylist;
import com.zenleria.android.utils.SimpleGridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class OnboardingChannelsFragment extends Fragment {

    /**
     * Argument key used both by newInstance and by OnboardingCategoryFragment when it builds this
     * step itself.
     */
    public static final String SELECTED_LIST = "selected_list";
    private ViewCategoryOnboardingBinding binding;
    /**
     * Category ids from the previous step. The list stays empty if the fragment has no arguments.
     */
    private ArrayList<String> selectedCategoryList = new ArrayList<>();
    /**
     * LRNs of the picked channels, capped at five by the grid's click handler.
     */
    private final ArrayList<String> selectedChannelsList = new ArrayList<>();
    /**
     * The adapter is built with this list while it is still empty. Both fetches append to it in
     * place and then notify the adapter.
     */
    private final ArrayList<LsChannel> channelsList = new ArrayList<>();
    private LsAPI mAPI;
    private LinearLayout mNavbarContainer;
    /**
     * Holds whether the last successful follow found every picked LRN in the user's following map.
     */
    AtomicBoolean containAll = new AtomicBoolean(true);
    /**
     * Set once a fetch finishes and channelsList is still empty. The other fetch then treats an
     * empty result as final and goes home.
     */
    boolean isChannelsEmpty = false;
    /**
     * Set by the first showHome. Failed follows, the follow timer and the fetches may each ask for
     * home, and only the first one leaves onboarding.
     */
    private final AtomicBoolean homeShown = new AtomicBoolean(false);

    public static OnboardingChannelsFragment newInstance(ArrayList<String> param1) {
        OnboardingChannelsFragment fragment = new OnboardingChannelsFragment();
        Bundle args = new Bundle();
        args.putSerializable(SELECTED_LIST, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast of the Serializable argument back to a list of ids.
            selectedCategoryList = (ArrayList<String>) getArguments().getSerializable(SELECTED_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = ViewCategoryOnboardingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    private void setupViews() {
        // Tapping a picked channel removes it, and tapping a new one adds it only while fewer than
        // five are picked. The button label then switches between "Skip" and "Continue".
        ChannelsOnboardingListingAdapter channelsListingAdapter =
                new ChannelsOnboardingListingAdapter(channelsList, selectedChannelsList,
                        requireActivity(), channel -> {
                    if (selectedChannelsList.contains(channel.getLRN())) {
                        selectedChannelsList.remove(channel.getLRN());
                    } else if (selectedChannelsList.size() < 5) {
                        selectedChannelsList.add(channel.getLRN());
                    }
                    if(selectedChannelsList.isEmpty()){
                        binding.continueBtn.setText("Skip");
                    }else {
                        binding.continueBtn.setText("Continue");
                    }
                });

        // Five columns.
        GridLayoutManager verticalLayoutManager =
                new GridLayoutManager(requireActivity(), 5);

        SimpleGridSpacingDecoration itemDecoration = new SimpleGridSpacingDecoration(25);
        binding.recyclerView.addItemDecoration(itemDecoration);
        binding.recyclerView.setLayoutManager(verticalLayoutManager);
        binding.recyclerView.setAdapter(channelsListingAdapter);

        binding.recyclerView.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAPI = LsAPI.getInstance();
        mNavbarContainer = getActivity().findViewById(R.id.navbar_fragment_container);

        binding.label.setText("Choose up to 5 channels you like.");

        binding.continueBtn.setOnClickListener(v -> {
            if (selectedChannelsList.isEmpty()) {
                showHome();
            } else {
                updateUserSelection(selectedChannelsList);
            }
        });

        // Turns off change animations so adapter refreshes from the fetches redraw items without a
        // cross-fade.
        RecyclerView.ItemAnimator animator = binding.recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // The adapter must be attached before the fetches start, because their callbacks call
        // getAdapter().notifyDataSetChanged().
        setupViews();
        fetchStaticRecommendations();
        fetchChannels();

        binding.recyclerView.requestFocus();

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

    /**
     * Sends every follow request at once, then shows the confetti screen without waiting for any
     * answer.
     */
    public void updateUserSelection(ArrayList<String> selectedList) {


        for (String LRN : selectedList) {
            mAPI.followResource(LRN, new LsNetworkListener() {
                @Override
                public void onResponseSuccess() {
                    // After each successful follow, reads the logged-in user's following map and
                    // checks whether all picked LRNs are keys in it.
                    Map<String, String> following = ZenleriaTVApplication.getInstance().getLoggedInUser()
                            .getFollowing();

                    // Example: with picks A and B, if A's answer arrives while only A is followed,
                    // compare is false and nothing happens. Once a callback sees both A and B
                    // followed, it is true.
                    boolean compare = true;
                    for (String s : selectedList) {
                        if (!following.containsKey(s)) {
                            compare = false;
                            break;
                        }
                    }
                    containAll.set(compare);
                    // Resets the flag right after testing it, so a check that passes schedules one
                    // delayed showHome. Later passing checks may schedule more, but homeShown lets
                    // only the first one through.
                    if (containAll.compareAndSet(true, false)) {
                        // The 2000 ms delay leaves the confetti screen visible before home
                        // replaces it.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showHome();
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onResponseError(String error) {
                    // Any failed follow ends onboarding at once, because showHome moves its work
                    // to the UI thread itself.
                    showHome();
                }
            });
        }
        loadConfetti(selectedList);
    }
    /**
     * Removes this step and calls the category step's onResume directly, which gives D-pad focus
     * back to its grid.
     */
    public void popLast() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
        fragmentManager.findFragmentByTag(OnboardingCategoryFragment.class.getSimpleName()).onResume();
    }

    private void hideConfetti() {
        binding.imageListParent.setVisibility(View.GONE);
        binding.animationView.setVisibility(View.GONE);
        binding.greatPicksView.setVisibility(View.GONE);
        binding.label.setVisibility(View.VISIBLE);
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Hides the picker and shows the animation together with the logos of the picked channels.
     */
    private void loadConfetti(ArrayList<String> selectedList) {
        binding.imageListParent.setVisibility(View.VISIBLE);
        binding.animationView.setVisibility(View.VISIBLE);
        binding.greatPicksView.setVisibility(View.VISIBLE);
        binding.label.setVisibility(View.GONE);
        binding.continueBtn.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.GONE);
        binding.animationView.playAnimation();
        for (int i = 0; i < selectedList.size(); i++) {
            String s = selectedList.get(i);

            LsChannel channel = mAPI.getChannel(s);
            // Index 0 loads into image1 and index 1 into image2. Index 2 and every later index
            // load into image3, so with five picks the last Glide request for image3 decides its
            // logo.
            if (i == 0) {
                Glide.with(this).load(channel.getLogo()).into(binding.image1);
            } else if (i == 1) {
                binding.image2Parent.setVisibility(View.VISIBLE);
                Glide.with(this).load(channel.getLogo()).into(binding.image2);
            } else {
                binding.image2Parent.setVisibility(View.VISIBLE);
                Glide.with(this).load(channel.getLogo()).into(binding.image3);
            }
        }
    }

    private void fetchStaticRecommendations() {
        // A single fixed playlist id whose content is merged into the channel list next to the
        // category matches.
        String staticIDs = "lrn:12core:media:content:playlist:b00b38fd-5c6c-4063-bc03-43ced76b5348";
        ArrayList<String> staticListIds = new ArrayList<String>() {{
            add(staticIDs);
        }};

        LsAPI.getInstance().queryPlaylists(staticListIds, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                // Skip or back may have removed this step before the answer came.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    hideLoader();
                    LsPlaylist playlist =
                            LsAPI.getInstance().getPlaylist(staticIDs);
                    List<String> ids = playlist.getContent();
                    // Adds each playlist entry only if no channel already in the list has the same
                    // LRN. This guards against results the category fetch added first.
                    for (String id : ids) {
                        boolean matching = false;
                        for (LsChannel listChannel : channelsList) {
                            if (listChannel.getLRN().equals(id)) {
                                matching = true;
                                break;
                            }
                        }

                        if (!matching) {
                            channelsList.add(LsAPI.getInstance().getChannel(id));
                        }
                    }

                    // The whole adapter is refreshed because entries may have been appended
                    // anywhere.
                    binding.recyclerView.getAdapter().notifyDataSetChanged();
                    binding.recyclerView.requestFocus();

                    // Going home here requires that the other fetch already finished empty.
                    // Otherwise this fetch only sets the flag, and the other fetch makes the final
                    // decision.
                    if (channelsList.isEmpty() && isChannelsEmpty) {
                        showHome();
                    }

                    if (channelsList.isEmpty()) {
                        isChannelsEmpty = true;
                    }
                });
            }

            // A failed playlist fetch is ignored. The category fetch still decides the loader, the
            // list and whether to go home, and the flag stays false.
            @Override
            public void onResponseError(String error) {
            }
        });
    }

    private void fetchChannels() {
        showLoader();

        // For category ids a and b this builds {categories : ["a","b"] }. With no ids it builds
        // {categories : [""] }.
        StringBuilder queryString = new StringBuilder();
        queryString.append("{");
        queryString.append("categories : [");

        String categories = String.join("\",\"", selectedCategoryList);
        queryString.append("\"").append(categories).append("\"");
        queryString.append("] }");

        LsAPI.getInstance().queryManyChannels(queryString.toString(), new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    hideLoader();

                    List<LsChannel> allChannels = mAPI.getAllChannels();

                    // Keeps a channel if any key of its categories map is one of the selected
                    // category ids.
                    List<LsChannel> filteredList = allChannels.stream()
                            .filter(c -> {
                                Map<String, ?> categories = c.getCategoriesMap();
                                boolean found = false;
                                for (String categoryName : categories.keySet()) {
                                    if (selectedCategoryList.contains(categoryName)) {
                                        found = true;
                                        break;
                                    }
                                }
                                return found;
                            })
                            // The playlist fetch may have added the same channel first.
                            .filter(c -> channelsList.stream().noneMatch(listChannel -> listChannel.getLRN().equals(c.getLRN())))
                            .collect(Collectors.toList());

                    // Both sources came back empty, so there is nothing to offer and onboarding
                    // ends. Returning early skips the adapter refresh.
                    if (filteredList.isEmpty() && isChannelsEmpty) {
                        showHome();
                        return;
                    }

                    channelsList.addAll(filteredList);
                    binding.recyclerView.getAdapter().notifyDataSetChanged();

                    binding.recyclerView.requestFocus();

                    // Records an empty list, so the playlist fetch, if it finishes later
                    // empty-handed, can go home.
                    if (channelsList.isEmpty()) {
                        isChannelsEmpty = true;
                    }
                });
            }

            @Override
            public void onResponseError(String error) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the playlist fetch, a failed category fetch ends onboarding.
                        showHome();
                    }
                });
            }
        });
    }

    /**
     * Posted to the UI thread because it is also called straight from follow callbacks. Only the
     * first call leaves onboarding.
     */
    private void showHome() {
        // getAndSet makes the check and the mark one atomic step, so two callers racing from
        // different threads cannot both pass.
        if (homeShown.getAndSet(true)) {
            return;
        }
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = fragmentFactory.instantiate(
                        getActivity().getClassLoader(), MainFragment.class.getName());

                // Removes this step and the category step it was added over, found by its tag, in
                // the same transaction that adds MainFragment.
                transaction.remove(OnboardingChannelsFragment.this);
                transaction.remove(
                        fragmentManager.findFragmentByTag(OnboardingCategoryFragment.class.getSimpleName()));
                transaction.add(R.id.main_fragment_container, fragment,
                        MainFragment.class.getSimpleName());
                Fragment navFragment = fragmentManager.findFragmentByTag(NavBarFragment.class.getSimpleName());
                // The nav bar's container was hidden by the category step, so it is made visible
                // again. Add the nav bar only if none is attached yet.
                mNavbarContainer.setVisibility(View.VISIBLE);
                if (navFragment == null) {
                    Fragment fragmentNav = fragmentFactory.instantiate(
                            getActivity().getClassLoader(), NavBarFragment.class.getName());
                    transaction.add(mNavbarContainer.getId(), fragmentNav,
                            NavBarFragment.class.getSimpleName());
                }
                // Every call to this method that gets past the guard reaches this point, but the
                // guard allows only one such call, so the transaction is committed at most once.
                transaction.commit();
            }
        });
    }

    public void hideLoader() {
        binding.loader.setVisibility(View.GONE);
    }

    public void showLoader() {
        binding.loader.setVisibility(View.VISIBLE);
    }
}
