/*
 * Ends the row fade-out started by MainFragmentKeyListener on DPAD_DOWN: when the animation
 * finishes, it restores the grid's alpha to 1 only if the fragment's last key was DPAD_UP, so an
 * up press before the fade ends brings the row back.
 */
package com.zenleria.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

class MainFragmentFadeListener extends AnimatorListenerAdapter {

    final MainFragmentKeyListener listener;
    final HorizontalGridView gridView;

    MainFragmentFadeListener(MainFragmentKeyListener listener, HorizontalGridView gridView) {
        this.listener = listener;
        this.gridView = gridView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (listener.fragment.mLastKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
            gridView.setAlpha(1f);
        }
    }
}
