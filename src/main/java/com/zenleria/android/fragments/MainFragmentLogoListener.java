/*
 * Glide listener that puts a loaded logo drawable into the fragment's mChannelLogo and records its
 * model string in mLastLogo. If the same model arrives again while the logo view is not GONE, it
 * returns false and leaves the target to Glide. Otherwise it returns true after setting the
 * drawable itself. Failed loads return false.
 */
package com.zenleria.android.fragments;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class MainFragmentLogoListener implements RequestListener<Drawable> {

    final MainFragment fragment;

    MainFragmentLogoListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Check for duplicate requests
        if (fragment.mLastLogo.equals(model.toString()) && fragment.mChannelLogo.getVisibility() != View.GONE) {
            return false;
        }
        fragment.mChannelLogo.setImageDrawable(resource);
        fragment.mLastLogo = model.toString();
        return true;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
