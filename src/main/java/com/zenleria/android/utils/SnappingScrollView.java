/*
 * A ScrollView that, once scrolling has paused for 150 ms, smoothly scrolls to bring to the top
 * the child of its content group whose top is nearest the current scroll position. Every scroll
 * change cancels and reposts one shared runnable, so only the last change in a burst triggers the
 * snap.
 */
package com.zenleria.android.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class SnappingScrollView extends ScrollView {

    private boolean isScrolling = false;
    private Handler handler;
    private Runnable scrollRunnable;

    public SnappingScrollView(Context context) {
        super(context);
        init();
    }

    public SnappingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SnappingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The no-argument Handler binds to the Looper of the thread that builds the view, and the
        // snap runnable runs there.
        handler = new Handler();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                isScrolling = false;
                snapToChildView();
            }
        };
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!isScrolling) {
            isScrolling = true;
        }
        handler.removeCallbacks(scrollRunnable);
        // The snap's own smoothScrollTo also changes the scroll position and re-arms this timer,
        // so another check runs after each snap settles.
        handler.postDelayed(scrollRunnable, 150); // Delay to detect scroll stopped
    }

    private void snapToChildView() {
        int scrollY = getScrollY();
        int screenHeight = getHeight();
        int closestOffset = Integer.MAX_VALUE;

        ViewGroup contentView = null;
        if(getChildCount() > 0){
            // The single direct child must be a ViewGroup, and its children are the snap targets.
            contentView = (ViewGroup) getChildAt(0);
        }else{
            return;
        }

        View closestChild = null;

        for (int i = 0; i < contentView.getChildCount(); i++) {
            View child = contentView.getChildAt(i);
            int childCenter = (child.getTop() + child.getBottom()) / 2;
            // Measures each child's top against the top of the visible area.
            int offset = Math.abs(child.getTop() - scrollY);

            // The strict comparison keeps the earlier child when two offsets tie.
            if (offset < closestOffset) {
                closestOffset = offset;
                closestChild = child;
            }
        }
        if(closestChild != null){
            smoothScrollTo(0,closestChild.getTop());
        }
    }
}
