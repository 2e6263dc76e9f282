package com.zenleria.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;

import com.zenleria.android.activities.MainActivity;

/**
 * Drives the end of the loading screen. On start it either hands off to a pending deep link or
 * hides the spinner and message. On end it hides the launch views only when no deep link was
 * taken.
 */
class LibraryFragmentTransitionListener extends AnimatorListenerAdapter {

    // the outer class
    final LibraryFragment fragment;
    // transition to dismiss
    final TransitionDrawable transition;
    // whether we should maintain current row position
    final boolean maintainPosition;
    // Deep linking currently in progress
    boolean deepLink = false;

    LibraryFragmentTransitionListener(LibraryFragment fragment, TransitionDrawable transition, boolean maintainPosition) {
        this.fragment = fragment;
        this.transition = transition;
        this.maintainPosition = maintainPosition;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Check for a deep link before killing our content
        Uri deepLinkUri = fragment.getActivity().getIntent().getData();
        // The intent's data is cleared before handling, so a later transition reads null and does
        // not run the same link again.
        fragment.getActivity().getIntent().setData(null);
        // This result is kept in deepLink and read again in onAnimationEnd.
        deepLink = ((MainActivity) fragment.getActivity()).handleDeepLink(deepLinkUri);
        if (deepLink) {
            transition.resetTransition();
            // Since we're deep linking, kill all animations and force opaque on the background
            fragment.mLoadingContainer.animate().cancel();
            fragment.mLoadingContainer.clearAnimation();
            // Alpha is forced to 1 so the loading container stays fully opaque behind the
            // deep-linked screen.
            fragment.mLoadingContainer.setAlpha(1.0f);
        } else {
            fragment.mLoadingSpinner.setVisibility(View.GONE);
            fragment.mLoadingMessage.setVisibility(View.GONE);
            if (fragment.mTimeoutHandler != null) {
                fragment.mTimeoutHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Wait briefly before restoring focus to the first row's selected item
        if (!maintainPosition) {
            fragment.getView().postDelayed(() -> {
                // Row 0 or its selected item can still be null when the delay runs. Both are
                // checked before focusing.
                if (fragment.getRowsSupportFragment().getRowViewHolder(0) != null &&
                        fragment.getRowsSupportFragment().getRowViewHolder(0).getSelectedItemViewHolder() != null) {
                    fragment.getRowsSupportFragment().getRowViewHolder(0).getSelectedItemViewHolder().view.requestFocus();
                }
            }, 50);
        }

        fragment.mLoadingVideo.setBackground(null);

        if (!deepLink) {
            fragment.mLaunchBackground.setVisibility(View.GONE);
            fragment.mLoadingContainer.setVisibility(View.GONE);
            fragment.mLoadingVideo.setVisibility(View.GONE);
        }

        // mAnimating is cleared on every path, deep link or not.
        fragment.mAnimating = false;
    }

}
