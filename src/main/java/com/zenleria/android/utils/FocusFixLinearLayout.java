/*
 * Adds nothing to LinearLayout: each constructor passes its arguments to the matching super
 * constructor, so it acts as a plain LinearLayout.
 */
package com.zenleria.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The LinearLayout of the playlist rows (channel_playlist_view, library_playlist_content_view).
 */
public class FocusFixLinearLayout extends LinearLayout {

    public FocusFixLinearLayout(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML with its attributes.
     */
    public FocusFixLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusFixLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
