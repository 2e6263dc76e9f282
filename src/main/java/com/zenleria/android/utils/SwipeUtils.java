/*
 * Fakes short swipe gestures on a view by dispatching a down, a move and an up MotionEvent
 * straight to it. Each public method picks a start point on one edge of the view in screen
 * coordinates and an end point 50 pixels away. simulateSwipe converts both points back to
 * view-local coordinates before it dispatches them.
 */
package com.zenleria.android.utils;

import android.view.MotionEvent;
import android.view.View;

public class SwipeUtils {

    public static void simulateSwipeUp(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float startX = location[0] + view.getWidth() / 2.0f;
        // The swipe starts at the midpoint of the top edge; for a view 200 wide this is local
        // (100, 0), and it ends at (100, -50), above the view's bounds.
        float startY = location[1];

        float endX = startX;
        float endY = startY - 50; // Adjust this value as needed

        simulateSwipe(view, startX, startY, endX, endY);
    }

    public static void simulateSwipeDown(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float startX = location[0] + view.getWidth() / 2.0f;
        float startY = location[1];

        float endX = startX;
        float endY = startY + 50; // Adjust this value as needed

        simulateSwipe(view, startX, startY, endX, endY);
    }

    public static void simulateSwipeLeft(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A left swipe starts on the right edge and moves 50 pixels inward, while the right swipe
        // below starts on the left edge.
        float startX = location[0] + view.getWidth();
        float startY = location[1] + view.getHeight() / 2.0f;

        float endX = startX - 50; // Adjust this value as needed
        float endY = startY;

        simulateSwipe(view, startX, startY, endX, endY);
    }

    public static void simulateSwipeRight(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float startX = location[0];
        float startY = location[1] + view.getHeight() / 2.0f;

        float endX = startX + 50; // Adjust this value as needed
        float endY = startY;

        simulateSwipe(view, startX, startY, endX, endY);
    }

    private static void simulateSwipe(View view, float startX, float startY, float endX, float endY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Subtracting the screen location again gives the view-local coordinates that
        // dispatchTouchEvent works in.
        startX -= location[0]; startY -= location[1]; endX -= location[0]; endY -= location[1];
        long downTime = System.currentTimeMillis();
        // All three events share downTime, and their event times are 100, 150 and 200 ms after it;
        // the final 0 argument is the meta state.
        long eventTime = downTime + 100;

        MotionEvent motionEventDown = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                startX,
                startY,
                0
        );
        view.dispatchTouchEvent(motionEventDown);

        MotionEvent motionEventMove = MotionEvent.obtain(
                downTime,
                eventTime + 50,
                MotionEvent.ACTION_MOVE,
                endX,
                endY,
                0
        );
        view.dispatchTouchEvent(motionEventMove);

        MotionEvent motionEventUp = MotionEvent.obtain(
                downTime,
                eventTime + 100,
                MotionEvent.ACTION_UP,
                endX,
                endY,
                0
        );
        view.dispatchTouchEvent(motionEventUp);

        // The events go back to the pool only after every dispatch has returned, so they must not
        // be used after this.
        motionEventDown.recycle();
        motionEventMove.recycle();
        motionEventUp.recycle();
    }
}
