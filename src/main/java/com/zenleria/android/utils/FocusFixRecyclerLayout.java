/*
 * Adds no behaviour to RecyclerView: the three constructors only forward to super, so focus and
 * scrolling stay RecyclerView's own.
 */
package com.zenleria.android.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of a channel's content (channel_detail_view).
 */
public class FocusFixRecyclerLayout extends RecyclerView {

    public FocusFixRecyclerLayout(Context context) {
        super(context);
    }

    /**
     * The constructor used by XML inflation, with the layout's attributes.
     */
    public FocusFixRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusFixRecyclerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
