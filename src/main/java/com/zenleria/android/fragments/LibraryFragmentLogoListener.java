/*
 * Glide listener that sets a loaded drawable on the fragment's channel logo view only when its
 * model differs from mLastLogo or the view is GONE. It then records the model string.
 */
package com.zenleria.android.fragments;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class LibraryFragmentLogoListener implements RequestListener<Drawable> {

    // the outer class
    final LibraryFragment fragment;

    LibraryFragmentLogoListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Example: mLastLogo "x", model "y" sets the drawable; model "x" with the view visible
        // returns false, so Glide delivers it to its target.
        if (!fragment.mLastLogo.equals(model.toString()) || fragment.mChannelLogo.getVisibility() == View.GONE) {
            fragment.mChannelLogo.setImageDrawable(resource);
            fragment.mLastLogo = model.toString();
            // True stops Glide from also handing the resource to the target.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // False leaves failure handling to Glide.
        return false;
    }

}
