/*
 * Lays out a 100×300 SnappingScrollView over a column of five 300 px children, 1500 px tall,
 * scrolls it to a point between children and checks that once scrolling stops it moves to the top
 * of the child that contains the view's middle.
 */
package com.zenleria.android.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SnappingScrollViewTest {

    @Test
    public void snapsToTheChildNearestTheMiddleOnceScrollingStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnappingScrollView scrollView = new SnappingScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 5; i++) {
            column.addView(new View(activity), new LinearLayout.LayoutParams(100, 300));
        }
        scrollView.addView(column);
        activity.setContentView(scrollView, new ViewGroup.LayoutParams(100, 300));
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Measured and laid out by hand so the column's height is known before any frame is drawn.
        scrollView.layout(0, 0, 100, 300);

        // The middle of the view is then at 560 + 150 = 710, inside the third child (600..900).
        scrollView.scrollTo(0, 560);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // After 100 ms of idling the view still sits where it was put.
        assertEquals(560, scrollView.getScrollY());

        // The snap starts a smooth scroll, which moves when the view draws its next frame.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Called by hand in place of a drawn frame; after two seconds the smooth scroll has run
        // its course, so the top of the third child, 2 × 300 = 600, is at the top of the view.
        scrollView.computeScroll();
        assertEquals(600, scrollView.getScrollY());
    }
}
