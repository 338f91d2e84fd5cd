/*
 * Maps values to pixels with a linear scale on each axis: x through the viewport's current window,
 * y through the range set by prepareY. Without prepareY, y uses 0 to 1.
 */
package com.elnobex.phetam.charting.utils;

import android.graphics.RectF;

/**
 * Converts chart values (x-index, y-value) into pixel positions inside the content rectangle of
 * a ViewPortHandler.
 */
public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mYMin = 0f;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    /** Sets the y-values shown at the bottom and at the top of the content. */
    public void prepareY(float yMin, float yMax) {
        this.mYMin = yMin;
        this.mYRange = yMax - yMin;
        // A zero range would divide by zero below, so it is treated as 1.
        if (mYRange == 0f) {
            mYRange = 1f;
        }
    }

    /**
     * Converts, in place, pairs of (x-index, y-value) into pairs of (x, y) pixels.
     */
    public void pointValuesToPixel(float[] pts) {
        RectF content = mViewPortHandler.getContentRect();
        float lowX = mViewPortHandler.getLowX();
        float xRange = mViewPortHandler.getVisibleXRange();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = content.left + (pts[i] - lowX) / xRange * content.width();
            // Pixel y grows downward, so the value is measured up from the bottom. With yMin 0, a
            // range of 100 and a 200 px content ending at 300, the value 25 lands at 300 - 50 =
            // 250.
            pts[i + 1] = content.bottom - (pts[i + 1] - mYMin) / mYRange * content.height();
        }
    }
}
