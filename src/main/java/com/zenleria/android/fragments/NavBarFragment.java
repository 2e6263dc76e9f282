/*
 * Builds a collapsible vertical navigation bar for a TV-style layout inside the container the host
 * passes to onCreateView, with a profile row on top and seven icon headers below it. Focus events
 * from the view tree drive the bar: it expands when focus moves onto it from outside and collapses
 * when focus leaves. A click on a header collapses the bar first, then tells MainActivity which
 * screen to show and marks that header as current. The expanded, expanding and label flags are
 * shared by collapse, expand and focusCurrHeader. They keep overlapping animations, label toggles
 * and focus requests consistent.
 */
package com.zenleria.android.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.activities.MainActivity;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.User;
import com.zenleria.android.views.IconHeaderItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavBarFragment extends Fragment
        implements ViewTreeObserver.OnGlobalFocusChangeListener, View.OnClickListener {
    /**
     * Pixel widths computed in onCreateView from the display and a dimension resource. They are
     * zero until the first view creation, so collapse and expand depend on onCreateView having
     * run.
     */
    private int COLLAPSED_WIDTH;
    private int EXPANDED_WIDTH;
    private int THRESHOLD;
    private static final String TAG = "NavBarFragment";

    private IconHeaderItem homeHeader;
    private IconHeaderItem liveTvHeader;
    private IconHeaderItem myLibraryHeader;
    private IconHeaderItem artworkHeader;
    private IconHeaderItem categoriesHeader;
    private IconHeaderItem channelsHeader;
    private IconHeaderItem accountHeader;

    private LinearLayout mContainer;

    /**
     * Starts true so that the collapse() at the end of onCreateView animates the bar down to its
     * collapsed width, instead of being skipped by its guard.
     */
    private boolean mExpanded = true;
    private boolean mExpanding = false;
    /**
     * Kept so that collapse can cancel an expand that is still running.
     */
    private ValueAnimator mExpandAnimator;
    /**
     * Tracks whether labels are visible. It starts false, so the hideLabels call in the first
     * collapse does nothing.
     */
    private boolean mShowing = false;

    /**
     * The header the user last navigated to. getCurrHeader and the focus logic compare it by
     * identity against the seven header fields.
     */
    private IconHeaderItem mCurrHeader = null;

    /**
     * One constant per header, so callers can read or set the current header without holding
     * IconHeaderItem references.
     */
    public enum HEADER {
        HOME, LIVE, LIBRARY, ARTWORK, CATEGORIES, CHANNELS, ACCOUNT
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize header widths
        DisplayMetrics metrics = new DisplayMetrics();
        // Example: a 1920 px wide screen gives EXPANDED_WIDTH = (int) 249.6 = 249 and THRESHOLD =
        // (int) 199.2 = 199. A side_margin of 48 px would give COLLAPSED_WIDTH = (int) 43.2 = 43.
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        COLLAPSED_WIDTH = (int) (0.9 * getResources().getDimensionPixelSize(R.dimen.side_margin));
        EXPANDED_WIDTH = (int) (screenWidth * 0.13);
        THRESHOLD = (int) (EXPANDED_WIDTH * 0.8);

        // The host's container itself becomes the bar. Headers are added straight into it, which
        // is why this method returns no view of its own.
        mContainer = (LinearLayout) container;
        mContainer.removeAllViews();
        mContainer.setFocusable(true);

        // Runs before the headers are added, but the avatar request answers later, so the profile
        // row is inserted at index 0 at that point to sit above them.
        addProfileView(mContainer);

        // instantiate headers
        homeHeader = new IconHeaderItem(getContext(), R.drawable.home_white, R.drawable.home_grey, getString(R.string.home), this);
        liveTvHeader = new IconHeaderItem(getContext(), R.drawable.live_tv_white, R.drawable.live_tv_grey, getString(R.string.live_tv), this);
        myLibraryHeader = new IconHeaderItem(getContext(), R.drawable.library_icon, R.drawable.library_icon_grey, getString(R.string.my_library), this);
        artworkHeader = new IconHeaderItem(getContext(), R.drawable.artwork_nav_icon, R.drawable.artwork_nav_icon_grey, getString(R.string.my_artwork), this);
        categoriesHeader = new IconHeaderItem(getContext(), R.drawable.categories_white, R.drawable.categories_grey, getString(R.string.categories), this);
        channelsHeader = new IconHeaderItem(getContext(), R.drawable.channel_white, R.drawable.channel_grey, getString(R.string.channels), this);
        accountHeader = new IconHeaderItem(getContext(), R.drawable.account_white, R.drawable.account_grey, getString(R.string.account), this);

        // Home is current from the start, matching the focus and select calls below.
        mCurrHeader = homeHeader;

        int homeHeaderId = homeHeader.getViewId();
        int liveTvHeaderId = liveTvHeader.getViewId();
        int channelsHeaderId = channelsHeader.getViewId();
        int accountHeaderId = accountHeader.getViewId();
        int artworkHeaderId = artworkHeader.getViewId();
        int categoriesHeaderId = categoriesHeader.getViewId();
        int myLibraryHeaderId = myLibraryHeader.getViewId();

        // Explicit up and down focus links keep D-pad navigation in list order. Home's up link
        // points to itself and account's down link points to itself, so vertical presses cannot
        // move focus past either end of the bar.
        homeHeader.setNextFocusDownId(liveTvHeaderId);
        homeHeader.setNextFocusUpId(homeHeaderId);

        liveTvHeader.setNextFocusUpId(homeHeaderId);
        liveTvHeader.setNextFocusDownId(myLibraryHeaderId);

        myLibraryHeader.setNextFocusUpId(liveTvHeaderId);
        myLibraryHeader.setNextFocusDownId(artworkHeaderId);

        artworkHeader.setNextFocusUpId(myLibraryHeaderId);
        artworkHeader.setNextFocusDownId(categoriesHeaderId);

        categoriesHeader.setNextFocusUpId(artworkHeaderId);
        categoriesHeader.setNextFocusDownId(channelsHeaderId);

        channelsHeader.setNextFocusUpId(categoriesHeaderId);
        channelsHeader.setNextFocusDownId(accountHeaderId);

        accountHeader.setNextFocusUpId(channelsHeaderId);
        accountHeader.setNextFocusDownId(accountHeaderId);

        // add headers to container
        mContainer.addView(homeHeader);
        mContainer.addView(liveTvHeader);
        mContainer.addView(myLibraryHeader);
        mContainer.addView(artworkHeader);
        mContainer.addView(categoriesHeader);
        mContainer.addView(channelsHeader);
        mContainer.addView(accountHeader);

        // Selecting home and then collapsing leaves the bar narrow, with home marked, until focus
        // arrives and expand runs.
        homeHeader.requestFocus();
        homeHeader.select();

        collapse();

        // Registered on the container's tree, so onGlobalFocusChanged sees focus moves across the
        // whole window, not just within the bar.
        mContainer.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        mContainer.setOnKeyListener((view, keyCode, keyEvent) -> {
            // A click sound plays only on key-down for vertical D-pad presses. Returning false
            // lets the event continue to normal focus handling, so the sound never replaces the
            // movement.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_UP))) {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
            }
            return false;
        });

        return null;
    }

    private void addProfileView(LinearLayout mContainer){
        // The avatar request only triggers the UI work. The row's data comes from the
        // application's logged-in user, not from this callback. On error nothing is added.
        LsAPI.getInstance().acquireUserAvatar(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                // The bar may be gone by the time the avatar answers.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // add the avatar and name of the logged in user above the headers
                        User loggedInUser = ZenleriaTVApplication.getInstance().getLoggedInUser();
                        if (loggedInUser != null) {

                            String username = loggedInUser.getUsername();
                            // The capture takes everything before the first '@'. A username shaped
                            // like name@domain shows as "name". A username without '@' does not
                            // match and is shown whole.
                            Pattern pattern = Pattern.compile("^([^@]+)@");
                            Matcher matcher = pattern.matcher(username);
                            String profileName = loggedInUser.getUsername();
                            if (matcher.find()) {
                                profileName = matcher.group(1); // This group is the username
                            }

                            LinearLayout profileViewHolder = new LinearLayout(requireContext());
                            profileViewHolder.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // These margins and the 50 by 50 image size are raw pixels, because
                            // LayoutParams take pixel values.
                            layoutParams.setMargins(16, 16, 16, 16);
                            profileViewHolder.setLayoutParams(layoutParams);
                            profileViewHolder.setGravity(Gravity.CENTER_VERTICAL);

                            CircleImageView circleImageView = new CircleImageView(requireContext());
                            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(50, 50);
                            imgLayoutParams.setMargins(8, 8, 16, 8);

                            circleImageView.setLayoutParams(imgLayoutParams);
                            // Glide loads the avatar asynchronously into the circle view. A null
                            // or empty URL falls back to the account icon.
                            if (loggedInUser.getAvatarUrl() != null && !loggedInUser.getAvatarUrl().isEmpty()) {
                                Glide.with(requireContext())
                                        .load(loggedInUser.getAvatarUrl())
                                        .into(circleImageView);
                            } else {
                                circleImageView.setImageResource(R.drawable.account_white);
                            }
                            TextView textView = new TextView(requireContext());
                            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            textView.setMaxLines(2);
                            textView.setTextColor(Color.WHITE);
                            textView.setText(profileName);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setTextSize(16f);
                            textView.setTypeface(null, Typeface.BOLD);

                            //Add views to the profile view holder
                            profileViewHolder.addView(circleImageView);
                            profileViewHolder.addView(textView);
                            // Index 0 places the row above the headers, which were added
                            // synchronously during onCreateView.
                            mContainer.addView(profileViewHolder, 0);
                        }
                    }
                });
            }

            @Override
            public void onResponseError(String error) {

            }
        });
    }

    /**
     * The mShowing guard makes repeated calls toggle each label only once per state change.
     */
    private void hideLabels() {
        if (mShowing) {
            mShowing = false;
            homeHeader.hideLabel();
            liveTvHeader.hideLabel();
            myLibraryHeader.hideLabel();
            artworkHeader.hideLabel();
            categoriesHeader.hideLabel();
            channelsHeader.hideLabel();
            accountHeader.hideLabel();
        }
    }

    private void showLabels() {
        if (!mShowing) {
            mShowing = true;
            homeHeader.showLabel();
            liveTvHeader.showLabel();
            myLibraryHeader.showLabel();
            artworkHeader.showLabel();
            categoriesHeader.showLabel();
            channelsHeader.showLabel();
            accountHeader.showLabel();
        }
    }

    /**
     * Runs only if the bar is expanded or still expanding. Both flags are cleared first, so a
     * second collapse during the animation is ignored and expand's threshold check cannot mark the
     * bar expanded again.
     */
    public void collapse(Runnable onComplete){
        if (mExpanded || mExpanding) {
            mExpanded = false;
            mExpanding = false;
            // An expand still running would otherwise widen the bar again and show its labels.
            if (mExpandAnimator != null) {
                mExpandAnimator.cancel();
            }

            hideLabels();

            // Animates from whatever width the bar currently measures, so a collapse that
            // interrupts an expand starts from the partial width.
            ValueAnimator animator = ValueAnimator.ofInt(mContainer.getMeasuredWidth(), COLLAPSED_WIDTH);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(animation -> {
                // With no callback, the current header is re-highlighted on every frame. With a
                // callback, highlighting waits until after the callback has run.
                if (onComplete == null) {
                    mCurrHeader.highlight();
                }

                int width = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
                layoutParams.width = width;
                mContainer.setLayoutParams(layoutParams);
                // Background opacity follows width relative to the expanded width. With
                // EXPANDED_WIDTH 249: width 249 gives 255, width 124 gives about 127, and width 43
                // gives about 44, so the collapsed bar is mostly transparent.
                mContainer.getBackground().setAlpha((int)(((double) width / (double) EXPANDED_WIDTH) * 255.0f));

                // The animator's last frame lands exactly on COLLAPSED_WIDTH. The callback is
                // posted 50 ms later so the final layout pass happens before navigation starts.
                if ((width == COLLAPSED_WIDTH) && (onComplete != null)) {
                    mContainer.postDelayed(() -> {
                        onComplete.run();
                        mCurrHeader.highlight();
                    }, 50);
                }
            });

            animator.setDuration(100);
            animator.start();
        }
    }

    public void collapse(){
        collapse(null);
    }

    public void expand(){
        // Ignored while already expanded or expanding. Setting mExpanding right away blocks
        // re-entry from further focus events during the animation.
        if (!mExpanded && !mExpanding) {
            mExpanding = true;

            ValueAnimator animator = mExpandAnimator = ValueAnimator.ofInt(mContainer.getMeasuredWidth(), EXPANDED_WIDTH);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(animation -> {
                int width = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
                layoutParams.width = width;
                mContainer.setLayoutParams(layoutParams);
                // The background is fully opaque for the whole expansion, unlike collapse, which
                // fades it.
                mContainer.getBackground().setAlpha(255);

                // Labels appear and focus moves once the width passes 80 percent of the target,
                // for example above 199 px when expanding to 249 px, not at the end. The
                // !mExpanded check makes this happen once per expansion.
                if (width > THRESHOLD && !mExpanded) {
                    mExpanded = true;
                    mExpanding = false;

                    showLabels();
                    focusCurrHeader();
                }
            });

            animator.setDuration(100);
            animator.start();
        }
    }

    public boolean isExpanded(){
        return mExpanded;
    }

    /**
     * Unselects every header except the current one right away. Clearing focus and highlight is
     * posted to each view's queue. The current header then gets focus and highlight in a later
     * posted step.
     */
    private void focusCurrHeader(){
        if (isNotCurrHeader(homeHeader)) {
            homeHeader.unselect();
            homeHeader.post(() -> {
                homeHeader.clearFocus();
                homeHeader.unhighlight();
            });
        }

        if (isNotCurrHeader(liveTvHeader)) {
            liveTvHeader.unselect();
            liveTvHeader.post(() -> {
                liveTvHeader.clearFocus();
                liveTvHeader.unhighlight();
            });
        }

        if (isNotCurrHeader(myLibraryHeader)) {
            myLibraryHeader.unselect();
            myLibraryHeader.post(() -> {
                myLibraryHeader.clearFocus();
                myLibraryHeader.unhighlight();
            });
        }

        if (isNotCurrHeader(artworkHeader)) {
            artworkHeader.unselect();
            artworkHeader.post(() -> {
                artworkHeader.clearFocus();
                artworkHeader.unhighlight();
            });
        }

        if (isNotCurrHeader(categoriesHeader)) {
            categoriesHeader.unselect();
            categoriesHeader.post(() -> {
                categoriesHeader.clearFocus();
                categoriesHeader.unhighlight();
            });
        }

        if (isNotCurrHeader(channelsHeader)) {
            channelsHeader.unselect();
            channelsHeader.post(() -> {
                channelsHeader.clearFocus();
                channelsHeader.unhighlight();
            });
        }

        if (isNotCurrHeader(accountHeader)) {
            accountHeader.unselect();
            accountHeader.post(() -> {
                accountHeader.clearFocus();
                accountHeader.unhighlight();
            });
        }

        // Focus is requested only if the bar is still expanded or expanding when the post runs. A
        // collapse that lands in between keeps focus where it went, while the header is still
        // highlighted.
        if ((mCurrHeader != null) && !mCurrHeader.isFocused()) {
            // set focus to current header
            mCurrHeader.post(() -> {
                if (mExpanded || mExpanding) {
                    mCurrHeader.requestFocus();
                }
                mCurrHeader.highlight();
            });
        }
    }

    /**
     * Callers must pass one of the seven header instances. Any other item is selected, but
     * getCurrHeader then returns null.
     */
    public void setCurrHeader(IconHeaderItem header){
        mCurrHeader = header;
        mCurrHeader.select();
        focusCurrHeader();
    }

    /**
     * Compares by reference. It returns null if mCurrHeader is none of the seven headers, for
     * example before onCreateView has set it.
     */
    public HEADER getCurrHeader(){
        if (mCurrHeader == homeHeader) {
            return HEADER.HOME;
        } else if (mCurrHeader == liveTvHeader) {
            return HEADER.LIVE;
        } else if (mCurrHeader == channelsHeader) {
            return HEADER.CHANNELS;
        } else if (mCurrHeader == accountHeader) {
            return HEADER.ACCOUNT;
        } else if (mCurrHeader == myLibraryHeader) {
            return HEADER.LIBRARY;
        } else if (mCurrHeader == artworkHeader) {
            return HEADER.ARTWORK;
        } else if (mCurrHeader == categoriesHeader) {
            return HEADER.CATEGORIES;
        }

        return null;
    }

    /**
     * Maps each enum constant to its header field and routes through the IconHeaderItem overload,
     * so selection and focus handling are the same either way.
     */
    public void setCurrHeader(HEADER header){
        switch(header) {
            case HOME:
                setCurrHeader(homeHeader);
                break;
            case LIVE:
                setCurrHeader(liveTvHeader);
                break;
            case LIBRARY:
                setCurrHeader(myLibraryHeader);
                break;
            case ARTWORK:
                setCurrHeader(artworkHeader);
                break;
            case CATEGORIES:
                setCurrHeader(categoriesHeader);
                break;
            case CHANNELS:
                setCurrHeader(channelsHeader);
                break;
            case ACCOUNT:
                setCurrHeader(accountHeader);
                break;
            default:
                // nothing
        }
    }

    public boolean isNotCurrHeader(IconHeaderItem item){
        return mCurrHeader != item;
    }

    /**
     * The first argument is the view losing focus and the second is the view gaining it. Moves
     * where either side is null are ignored, so the first focus set in a window triggers neither
     * expand nor collapse.
     */
    @Override
    public void onGlobalFocusChanged(View view, View view1) {
        // don't collapse if focus went from header to header
        if (view != null && view1 != null) {
            // Expands when focus comes from outside the headers onto the container or a header.
            // Header-to-header moves match neither branch, so the bar stays as it is.
            if (!(view instanceof IconHeaderItem) && (view1 == mContainer || view1 instanceof IconHeaderItem)) {
                expand();
            } else if (!(view1 instanceof IconHeaderItem) && !(view instanceof FrameLayout)) {
                collapse();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Headers are told apart by their label text compared with the same string resources used
        // to create them. getString needs an attached context, hence the getContext check.
        if (view instanceof IconHeaderItem && getContext() != null) {
            String label = ((IconHeaderItem) view).getLabel();
            if (getString(R.string.home).equals(label)) {
                navigateHome();
            } else if (getString(R.string.live_tv).equals(label)) {
                navigateLiveTv();
            } else if (getString(R.string.my_library).equals(label)) {
                navigateMyLibrary();
            } else if (getString(R.string.my_artwork).equals(label)) {
                navigateMyArtwork();
            } else if (getString(R.string.categories).equals(label)) {
                navigateCategories();
            } else if (getString(R.string.channels).equals(label)) {
                navigateChannels();
            } else if (getString(R.string.account).equals(label)) {
                navigateAccount();
            }
        }
    }

    /**
     * Each navigate method follows the same pattern: collapse with a callback, then ask
     * MainActivity to show a screen, then make the matching header current. Because a callback is
     * passed, the per-frame highlight in collapse is skipped until navigation finishes.
     */
    public void navigateHome() {
        Log.d(TAG, "Navigate Home");
        collapse(() -> {
            // The activity is checked again when the delayed callback runs, because the fragment
            // may have been detached during the collapse animation and its delay.
            if (getActivity() instanceof MainActivity) {
                getActivity().runOnUiThread(() -> ((MainActivity) getActivity()).showDiscover());
            }
            setCurrHeader(homeHeader);
        });
    }

    /**
     * Same collapse-then-show sequence, switching MainActivity to the live TV screen and marking
     * liveTvHeader current.
     */
    public void navigateLiveTv() {
        Log.d(TAG, "Navigate Live Tv");
        collapse(() -> {
            if (getActivity() instanceof MainActivity) {
                getActivity().runOnUiThread(() -> ((MainActivity) getActivity()).showLiveTv());
            }
            setCurrHeader(liveTvHeader);
        });
    }

    /**
     * Same sequence, switching MainActivity to the library screen and marking myLibraryHeader
     * current.
     */
    public void navigateMyLibrary() {
        Log.d(TAG, "Navigate My Library");
        collapse(() -> {
            if (getActivity() instanceof MainActivity) {
                getActivity().runOnUiThread(() -> ((MainActivity) getActivity()).showMyLibrary());
            }
            setCurrHeader(myLibraryHeader);
        });
    }

    /**
     * Same sequence for the artwork screen, marking artworkHeader current.
     */
    public void navigateMyArtwork() {
        Log.d(TAG, "Navigate My Library");
        collapse(() -> {
            if (getActivity() instanceof MainActivity) {
                getActivity().runOnUiThread(() -> ((MainActivity) getActivity()).showArtwork());
            }
            setCurrHeader(artworkHeader);
        });
    }

    /**
     * Same sequence for the categories screen, marking categoriesHeader current.
     */
    public void navigateCategories() {
        Log.d(TAG, "Navigate My Library");
        collapse(() -> {
            if (getActivity() instanceof MainActivity) {
                getActivity().runOnUiThread(() -> ((MainActivity) getActivity()).showCategories());
            }
            setCurrHeader(categoriesHeader);
        });
    }

    /**
     * Same sequence, showing all channels and marking channelsHeader current.
     */
    public void navigateChannels() {
        Log.d(TAG, "Navigate Channels");
        collapse(() -> {
            if (getActivity() instanceof MainActivity) {
                getActivity().runOnUiThread(() -> ((MainActivity) getActivity()).showAllChannels());
            }
            setCurrHeader(channelsHeader);
        });
    }

    /**
     * Same sequence, showing account details and marking accountHeader current.
     */
    public void navigateAccount() {
        Log.d(TAG, "Navigate Account");
        collapse(() -> {
            if (getActivity() instanceof MainActivity) {
                getActivity().runOnUiThread(() -> ((MainActivity) getActivity()).showAccountDetails());
            }
            setCurrHeader(accountHeader);
        });
    }
}
