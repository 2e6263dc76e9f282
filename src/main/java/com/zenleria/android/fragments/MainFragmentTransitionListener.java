/*
 * Finishes the loading transition on MainFragment. When the animation starts, it takes the
 * activity intent's data URI and clears it so the link is handled only once, then passes it to
 * MainActivity.handleDeepLink. For a handled link it resets the transition drawable and holds the
 * loading container opaque; otherwise it hides the spinner and message and removes all pending
 * callbacks on mTimeoutHandler. When the animation ends, it refocuses the first row unless
 * maintainPosition is set, hides the launch and loading views unless a deep link was handled, and
 * clears mAnimating.
 */
package com.zenleria.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;

import com.zenleria.android.activities.MainActivity;

class MainFragmentTransitionListener extends AnimatorListenerAdapter {

    final MainFragment fragment;
    final TransitionDrawable transition;
    final boolean maintainPosition;
    /**
     * Set in onAnimationStart and read in onAnimationEnd, so the start callback must run first for
     * the loading views to be hidden.
     */
    boolean deepLink = false;

    MainFragmentTransitionListener(MainFragment fragment, TransitionDrawable transition, boolean maintainPosition) {
        this.fragment = fragment;
        this.transition = transition;
        this.maintainPosition = maintainPosition;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Uri link = fragment.getActivity().getIntent().getData();
        fragment.getActivity().getIntent().setData(null);

        deepLink = ((MainActivity) fragment.getActivity()).handleDeepLink(link);
        if (deepLink) {
            transition.resetTransition();
            fragment.mLoadingContainer.animate().cancel();
            fragment.mLoadingContainer.clearAnimation();
            fragment.mLoadingContainer.setAlpha(1f);
        } else {
            fragment.mLoadingSpinner.setVisibility(View.GONE);
            fragment.mLoadingMessage.setVisibility(View.GONE);
            if (fragment.mTimeoutHandler != null) fragment.mTimeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!maintainPosition) {
            fragment.requireActivity().runOnUiThread(new MainFragmentFocusTask(this));
        }
        fragment.mLoadingVideo.setBackground(null);
        if (!deepLink) {
            fragment.mLaunchBackground.setVisibility(View.GONE);
            fragment.mLoadingContainer.setVisibility(View.GONE);
            fragment.mLoadingVideo.setVisibility(View.GONE);
        }
        fragment.mAnimating = false;
    }
}
