/*
 * Shows either a three-step onboarding sequence or a launch screen, then runs device sign-in and
 * hands off to the next fragment. The "show_onboard" argument picks the first layout in
 * onCreateView. onActivityCreated then wires that page's views. progressOnboard steps ONBOARD1,
 * ONBOARD2 and ONBOARD3, and finally inflates the launch layout into the container. The activate
 * button opens a code overlay (showRadCode) that asks LsAPI for a code. A successful authorization
 * calls browse, which swaps this fragment for the main or category-onboarding fragment; the
 * alternate button calls goToForm instead. mFragmentManager and mActivity are set only in
 * showRadCode, so browse depends on the overlay having been shown first.
 */
package com.zenleria.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.activities.MainActivity;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.RadAuth;

public class LaunchFragment extends Fragment {
  static final private String TAG = "LaunchFragment";

  private ViewGroup mRootView;
  private LayoutInflater mInflater;
  private FrameLayout mBackground;

  private ImageView mLogo;
  private TextView mSubtitle;
  private Button mActivate;

  private TextView mTitle;
  private TextView mDesc;
  private Button mContinue;
  private FrameLayout mContainer;

  /**
   * Which screen is showing. onCreateView sets it to ONBOARD1 or LAUNCH, and progressOnboard
   * advances it one step per click.
   */
  private Page mCurrPage;

  public enum Page {
    ONBOARD1, ONBOARD2, ONBOARD3, LAUNCH
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Keeps the parent container rather than the inflated view, because later steps call
    // removeAllViews, addView and inflate directly on it. The fragment therefore must be added
    // with a non-null container, or setAlpha here fails.
    mRootView = container;
    mRootView.setAlpha(1f);
    mInflater = inflater;

    // Missing arguments or a false flag both lead to the launch page.
    boolean showOnboard = getArguments() != null && getArguments().getBoolean("show_onboard");

    if (showOnboard) {
      mCurrPage = Page.ONBOARD1;
      return inflater.inflate(R.layout.onboard, container, false);
    } else {
      mCurrPage = Page.LAUNCH;
      return inflater.inflate(R.layout.launch, container, false);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mRootView.setVisibility(View.VISIBLE);
    mRootView.setAlpha(1f);
    mBackground = getActivity().findViewById(R.id.launch_background);

    // Only LAUNCH or ONBOARD1 can be current here, since onCreateView sets one of them. Either way
    // the first page counts as one viewed page.
    if (mCurrPage == Page.LAUNCH) {
      setupLaunch();
      ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
    } else if (mCurrPage == Page.ONBOARD1) {
      setupOnboard();
      ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    mRootView.setAlpha(1f);
    // The entry view comes from the application-wide onboarding flag, not from mCurrPage. It is
    // re-recorded on every resume.
    if (ZenleriaTVApplication.getInstance().showOnboard())
      ZenleriaTVApplication.getInstance().getSessionManager().setEntryView(LsEndpoint.View.ONBOARD);
    else
      ZenleriaTVApplication.getInstance().getSessionManager().setEntryView(LsEndpoint.View.LAUNCH);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  public Page getCurrPage() {
    return mCurrPage;
  }

  /**
   * Fades in logo, subtitle and button over 250 ms each. Views are found through the activity, so
   * the launch layout must already be attached, either from onCreateView or from the ONBOARD3
   * inflate.
   */
  private void setupLaunch() {
    mLogo = getActivity().findViewById(R.id.logo);
    mLogo.setAlpha(0f);
    mLogo.animate().alpha(1f).setDuration(250);

    mSubtitle = getActivity().findViewById(R.id.subtitle);
    mSubtitle.setAlpha(0f);
    mSubtitle.animate().alpha(1f).setDuration(250);

    mActivate = getActivity().findViewById(R.id.activate);
    mActivate.setAlpha(0f);
    mActivate.animate().alpha(1f).setDuration(250);

    mActivate.requestFocus();
    // Pointing down, up and left back at the button keeps D-pad focus on it. Right is left
    // unpinned.
    mActivate.setNextFocusDownId(mActivate.getId());
    mActivate.setNextFocusUpId(mActivate.getId());
    mActivate.setNextFocusLeftId(mActivate.getId());

    mActivate.setOnClickListener(view -> showRadCode());
  }

  /**
   * Caches the views that progressOnboard changes on every step. The continue button gets initial
   * focus.
   */
  private void setupOnboard() {
    mContainer = getActivity().findViewById(R.id.container);

    mContinue = getActivity().findViewById(R.id.onboard_continue);
    mContinue.requestFocus();
    mContinue.setOnClickListener(view -> progressOnboard());

    mTitle = getActivity().findViewById(R.id.onboard_title);
    mDesc = getActivity().findViewById(R.id.onboard_desc);
  }

  private void progressOnboard() {
    // getDrawable and getString need an attached context, so a click after detaching does nothing.
    if (getContext() == null)
      return;

    switch (mCurrPage) {
      case ONBOARD1:
        mCurrPage = Page.ONBOARD2;
        // Cross-fades the container background from image 1 to image 2 over 250 ms. With
        // cross-fade enabled, the first image fades out while the second fades in.
        Drawable[] one_two = {ContextCompat.getDrawable(getContext(), R.drawable.onboard_1), ContextCompat.getDrawable(getContext(), R.drawable.onboard_2)};
        TransitionDrawable transition2 = new TransitionDrawable(one_two);
        mContainer.setBackground(transition2);
        transition2.setCrossFadeEnabled(true);
        transition2.startTransition(250);

        mTitle.setText(getString(R.string.onboard_2_title));
        mDesc.setText(getString(R.string.onboard_2_desc));

        // Each onboarding step logs a navigation from ONBOARD to ONBOARD and adds one viewed page.
        LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.ONBOARD, LsEndpoint.View.ONBOARD), true);
        ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        break;
      case ONBOARD2:
        mCurrPage = Page.ONBOARD3;
        Drawable[] two_three = {ContextCompat.getDrawable(getContext(), R.drawable.onboard_2), ContextCompat.getDrawable(getContext(), R.drawable.onboard_3)};
        TransitionDrawable transition = new TransitionDrawable(two_three);
        mContainer.setBackground(transition);
        transition.setCrossFadeEnabled(true);
        transition.startTransition(250);

        mTitle.setText(getString(R.string.onboard_3_title));
        mDesc.setText(getString(R.string.onboard_3_desc));

        LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.ONBOARD, LsEndpoint.View.ONBOARD), true);
        ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        break;
      case ONBOARD3:
        // The page becomes LAUNCH before the fade starts. Clicks during the fade then match no
        // case and do nothing.
        mCurrPage = Page.LAUNCH;

        LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.LAUNCH, LsEndpoint.View.ONBOARD), true);
        ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();

        // After the 250 ms fade, the container is emptied and brought to front. The launch layout
        // is inflated into it (attached), so setupLaunch can find its views.
        mContainer.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            mRootView.removeAllViews();
            mRootView.bringToFront();
            mInflater.inflate(R.layout.launch, mRootView, true);
            setupLaunch();
          }
        });
        break;
    }
  }

  private void hideBackground() {
    mBackground.setAlpha(0f);
  }

  private void showBackground() {
    mBackground.setAlpha(1f);
    mBackground.setVisibility(View.VISIBLE);
  }

  /**
   * These are assigned in showRadCode and only read in browse.
   */
  private FragmentManager mFragmentManager;
  private LinearLayout mNavbarContainer;
  private MainActivity mActivity;

  /**
   * Fades the root out over 500 ms and shows the activity background as the fade starts. When the
   * fade ends, the root is cleared and one transaction removes this fragment and adds the next
   * screen. The sequence is therefore launch overlay, then successful authorization, then browse.
   */
  final void browse() {
    mRootView.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        showBackground();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        mRootView.removeAllViews();
        mRootView.setBackground(null);

        FragmentFactory fragmentFactory = mFragmentManager.getFragmentFactory();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // A user who follows nothing gets OnboardingCategoryFragment, and the four launch and
        // loading layers in the activity are hidden. Anyone else gets MainFragment in the same
        // container.
        if (ZenleriaTVApplication.getInstance().getLoggedInUser().getFollowing().isEmpty()) {
          OnboardingCategoryFragment onboardingCategoryFragment = (OnboardingCategoryFragment) fragmentFactory.instantiate(mActivity.getClassLoader(), OnboardingCategoryFragment.class.getName());
          mActivity.findViewById(R.id.loading_container).setVisibility(View.GONE);
          mActivity.findViewById(R.id.launch_background).setVisibility(View.GONE);
          mActivity.findViewById(R.id.launch_container).setVisibility(View.GONE);
          mActivity.findViewById(R.id.background_gradient).setVisibility(View.GONE);

          fragmentTransaction.remove(LaunchFragment.this);
          fragmentTransaction.add(R.id.main_fragment_container, onboardingCategoryFragment, "OnboardingCategoryFragment");
        } else {
          MainFragment mainFragment = (MainFragment) fragmentFactory.instantiate(mActivity.getClassLoader(), MainFragment.class.getName());
          fragmentTransaction.remove(LaunchFragment.this);
          fragmentTransaction.add(R.id.main_fragment_container, mainFragment, "MainFragment");
        }

        // The nav bar is added only when no fragment is tagged "NavBarFragment", so a second
        // browse does not stack duplicates.
        if (mFragmentManager.findFragmentByTag("NavBarFragment") == null) {
          NavBarFragment navBarFragment = (NavBarFragment) fragmentFactory.instantiate(mActivity.getClassLoader(), NavBarFragment.class.getName());
          mNavbarContainer = mActivity.findViewById(R.id.navbar_fragment_container);
          fragmentTransaction.add(mNavbarContainer.getId(), navBarFragment, "NavBarFragment");
        }

        // The HOME navigation log and page count run only once the transaction has actually
        // committed.
        fragmentTransaction.runOnCommit(() -> {
          LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.HOME, LsEndpoint.View.LAUNCH), true);
          ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        fragmentTransaction.commit();
      }
    });
  }

  private Button mRefresh;
  private View mRadCodeView;

  /**
   * Adds the code overlay over the launch screen and fetches a code. Each getRadCode call takes
   * two listeners: the first receives the code (read back through getRadAuth), and the second
   * receives the authorization result, whose success leads to browse. Refresh repeats the request
   * with the flag set to true; the first request passes false.
   */
  private void showRadCode() {
    mRadCodeView = mInflater.inflate(R.layout.rad_code, mRootView, false);
    mRootView.addView(mRadCodeView);
    mRadCodeView.requestFocus();

    // Acts on key-down only, so one press of back hides the overlay once. Returning true consumes
    // the event.
    View.OnKeyListener keyListener = (v, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        hideCode();
        return true;
      }
      return false;
    };

    TextView code = mRadCodeView.findViewById(R.id.rad_code);
    mRefresh = mRadCodeView.findViewById(R.id.refresh);
    Button altAuth = mRadCodeView.findViewById(R.id.use_device);
    altAuth.setText(getString(R.string.use_device_1));

    mRefresh.setOnKeyListener(keyListener);
    altAuth.setOnKeyListener(keyListener);

    // Refresh moves down to the alternate button and the alternate button moves up to refresh.
    // Every other direction points back at the same button, so focus cannot leave the overlay.
    mRefresh.setNextFocusDownId(altAuth.getId());
    mRefresh.setNextFocusUpId(mRefresh.getId());
    mRefresh.setNextFocusLeftId(mRefresh.getId());
    mRefresh.setNextFocusRightId(mRefresh.getId());

    altAuth.setNextFocusUpId(mRefresh.getId());
    altAuth.setNextFocusDownId(altAuth.getId());
    altAuth.setNextFocusLeftId(altAuth.getId());
    altAuth.setNextFocusRightId(altAuth.getId());
    altAuth.requestFocus();

    mRefresh.setOnClickListener(view -> LsAPI.getInstance().getRadCode(new Handler(), true, new LsNetworkListener() {
      @Override
      public void onResponseSuccess() {
        RadAuth radAuth = LsAPI.getInstance().getRadAuth();
        // Posting to the root view makes the text change run on the UI thread, whatever thread the
        // listener runs on.
        mRootView.post(() -> code.setText(radAuth.getCode()));
      }

      @Override
      public void onResponseError(String error) {
        // Only the "limit" error shows the slow-down toast. Other code errors on refresh are
        // ignored.
        if (error.equals("limit"))
          mRootView.post(() ->  Toast.makeText(getContext(), R.string.slow_down, Toast.LENGTH_SHORT).show());
      }
    }, new LsNetworkListener() {
      @Override
      public void onResponseSuccess() {
        browse();
      }

      @Override
      public void onResponseError(String error) {
        radAuthFailed();
      }
    }));

    altAuth.setOnClickListener(view -> goToForm());

    // Captured here for browse. requireFragmentManager throws if the fragment is not attached to a
    // manager.
    mFragmentManager = requireFragmentManager();
    mActivity = (MainActivity) getActivity();

    LsAPI.getInstance().getRadCode(new Handler(), false, new LsNetworkListener() {
      @Override
      public void onResponseSuccess() {
        RadAuth radAuth = LsAPI.getInstance().getRadAuth();
        mRootView.post(() -> code.setText(radAuth.getCode()));
      }

      // Errors while fetching the first code are ignored, so the code text stays as the layout set
      // it.
      @Override
      public void onResponseError(String error) {

      }
    }, new LsNetworkListener() {
      @Override
      public void onResponseSuccess() {
        browse();
      }

      @Override
      public void onResponseError(String error) {
        // An empty error message switches to the failure screen. Any other message moves focus to
        // refresh so the user can ask again.
        if (error.isEmpty()) {
          radAuthFailed();
        } else {
          mRootView.post(() -> mRefresh.requestFocus());
        }
      }
    });
  }

  /**
   * On the UI thread, turns the overlay into an error screen. The code, instructions and refresh
   * button are hidden, and the alternate button, still leading to the account form, becomes the
   * only focus target. All four of its focus directions point at itself.
   */
  final void radAuthFailed() {
    mRadCodeView.post(() -> {
      TextView signIn = mRadCodeView.findViewById(R.id.rad_sign_in);
      signIn.setText(R.string.error);

      TextView visit = mRadCodeView.findViewById(R.id.rad_visit);
      visit.setText(R.string.something_went_wrong);

      TextView link = mRadCodeView.findViewById(R.id.rad_link);
      link.setText(R.string.try_signing_zenleria);

      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) link.getLayoutParams();
      // The link's left margin is set to the side_margin dimension, converted to whole pixels.
      params.leftMargin = (int) getResources().getDimension(R.dimen.side_margin);
      link.setLayoutParams(params);

      TextView enter = mRadCodeView.findViewById(R.id.rad_enter);
      enter.setVisibility(View.GONE);

      TextView code = mRadCodeView.findViewById(R.id.rad_code);
      code.setVisibility(View.GONE);

      Button refresh = mRadCodeView.findViewById(R.id.refresh);
      refresh.setVisibility(View.GONE);

      Button altAuth = mRadCodeView.findViewById(R.id.use_device);
      altAuth.setText(getString(R.string.use_device_2));
      altAuth.requestFocus();
      altAuth.setOnClickListener((view) -> goToForm());

      altAuth.setNextFocusDownId(altAuth.getId());
      altAuth.setNextFocusRightId(altAuth.getId());
      altAuth.setNextFocusLeftId(altAuth.getId());
      altAuth.setNextFocusUpId(altAuth.getId());
    });
  }

  /**
   * Fades the overlay out over 100 ms and removes it from the root only when the fade ends.
   */
  private void hideCode() {
    mRadCodeView.animate().alpha(0f).setDuration(100).setListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        mRootView.removeView(mRadCodeView);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    // Focus returns to the activate button right away, without waiting for the fade. The overlay
    // is only reachable from the launch page, so mActivate is already set.
    mActivate.requestFocus();
  }

  /**
   * Hides the activity background and empties the root at once. It then swaps this fragment for
   * AccountFragment in main_frame with a fade, passing an empty arguments bundle. A
   * LOGIN-from-LAUNCH navigation is logged on commit.
   */
  private void goToForm() {
    hideBackground();

    mRootView.removeAllViews();
    mRootView.setBackground(null);

    FragmentManager fragmentManager = getFragmentManager();
    FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    AccountFragment form = (AccountFragment) fragmentFactory.instantiate(getActivity().getClassLoader(), AccountFragment.class.getName());
    form.setArguments(new Bundle());

    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    transaction.remove(this);
    transaction.add(R.id.main_frame, form, "AccountFragment");
    transaction.runOnCommit(() -> {
      LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.LOGIN, LsEndpoint.View.LAUNCH), true);
      ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
    });
    transaction.commit();
  }
}
