/*
 * Listener for the fade-out of a row grid. When the fade ends, it brings the grid back to full
 * opacity only if the fragment's last recorded key is D-pad up. It reads that key through the key
 * listener's fragment.
 */
package com.zenleria.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

class LibraryFragmentGridFadeListener extends AnimatorListenerAdapter {

    // the outer class
    final LibraryFragmentKeyListener keyListener;
    // grid view
    final HorizontalGridView gridView;

    LibraryFragmentGridFadeListener(LibraryFragmentKeyListener keyListener, HorizontalGridView gridView) {
        this.keyListener = keyListener;
        this.gridView = gridView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Restore full alpha if the last key moved up
        if (keyListener.fragment.mLastKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Otherwise the grid keeps the alpha the fade left, e.g. 0 after a down press.
            gridView.setAlpha(1.0f);
        }
    }

}
