/*
 * Hides the fragment's spotlight view and its message when the animation it listens to ends,
 * leaving both GONE rather than only transparent.
 */
package com.zenleria.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class MainFragmentSpotlightListener extends AnimatorListenerAdapter {

    final MainFragment fragment;

    MainFragmentSpotlightListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.mSpotlight.setVisibility(View.GONE);
        fragment.mSpotlightMessage.setVisibility(View.GONE);
    }
}
