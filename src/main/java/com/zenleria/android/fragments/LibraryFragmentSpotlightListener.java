/*
 * Listener that, when its animation ends, sets the fragment's spotlight and spotlight message
 * GONE, so neither keeps taking layout space.
 */
package com.zenleria.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LibraryFragmentSpotlightListener extends AnimatorListenerAdapter {

    // the outer class
    final LibraryFragment fragment;

    LibraryFragmentSpotlightListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        fragment.mSpotlight.setVisibility(View.GONE);
        fragment.mSpotlightMessage.setVisibility(View.GONE);
    }

}
