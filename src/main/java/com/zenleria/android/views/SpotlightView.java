package com.zenleria.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the whole view except a circle (the spotlight) set by setSpotlight.
 */
public class SpotlightView extends View {

    private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mDimPath = new Path();
    private float mX, mY;
    private int mRadius = 0;

    public SpotlightView(Context context) {
        super(context);
        init();
    }

    public SpotlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpotlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDimPaint.setColor(Color.argb(200, 0, 0, 0));
        mDimPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Sets the circle, in this view's coordinates, that stays undimmed. Call invalidate() after.
     */
    public void setSpotlight(float x, float y, int radius) {
        mX = x;
        mY = y;
        mRadius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view's rectangle with the circle cut out of it (even-odd fill).
        mDimPath.reset();
        mDimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mRadius > 0) {
            mDimPath.addCircle(mX, mY, mRadius, Path.Direction.CW);
        }
        canvas.drawPath(mDimPath, mDimPaint);
    }
}
