/*
 * Interpolates each edge of a Rect linearly for property animations, truncating toward zero; left
 * going from 0 to 10 at fraction 0.55 gives 5.
 */
package com.zenleria.android.utils;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class RectEvaluator implements TypeEvaluator<Rect> {

        // Reuse this cache to save on memory allocations
        private final Rect mCacheRect = new Rect();

        @Override
        public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
            final int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
            final int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
            final int right =  startValue.right + (int) ((endValue.right - startValue.right) * fraction);
            final int bottom =  startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);

            // Every call returns this same cached Rect, so a caller that keeps a result must copy
            // it first.
            mCacheRect.set(left, top, right, bottom);
            return mCacheRect;
        }
    }
