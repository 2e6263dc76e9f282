/*
 * Gives every item half the spacing above and below, and alternates the horizontal offsets by
 * adapter position.
 */
package com.zenleria.android.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleGridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SimpleGridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        boolean isOddPosition = parent.getChildAdapterPosition(view) % 2 == 0;
        int leftSpacing = isOddPosition ? spacing / 2 : spacing;
        int rightSpacing = isOddPosition ? spacing : spacing / 2;

        // Even positions get the full spacing on the left and half on the right, and odd positions
        // get the reverse; spacing 16 at position 0 gives left 16, top 8, right 8, bottom 8.
        outRect.set(rightSpacing, spacing / 2, leftSpacing, spacing / 2);
    }
}
