/*
 * Draws a 200×100 SpotlightView into a bitmap under native graphics, so real pixels can be read
 * back, and checks which of them the dimming covers around a circle set by setSpotlight.
 */
package com.zenleria.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpotlightViewTest {

    @Test
    public void dimsEverythingButTheSpotlightCircle() {
        SpotlightView spotlight = new SpotlightView(RuntimeEnvironment.getApplication());
        spotlight.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        spotlight.layout(0, 0, 200, 100);
        // As LibraryFragment places it: centred on an icon, with the icon's width as radius.
        spotlight.setSpotlight(119f, 50f, 38);

        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        spotlight.draw(new Canvas(bitmap));

        // With radius 38, the centre and a point 30 px to its right are fully clear, while 45 px
        // to its right lies outside the circle and, like the corner at (5, 5), is more than half
        // opaque.
        assertEquals(0, Color.alpha(bitmap.getPixel(119, 50)));
        assertEquals(0, Color.alpha(bitmap.getPixel(119 + 30, 50)));
        assertTrue(Color.alpha(bitmap.getPixel(119 + 45, 50)) > 128);
        assertTrue(Color.alpha(bitmap.getPixel(5, 5)) > 128);
    }
}
