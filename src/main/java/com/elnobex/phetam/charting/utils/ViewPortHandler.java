/*
 * Keeps the content rectangle and a horizontal window of x-indexes. Every change to the window
 * start goes through setLowX, which clamps it to 0..maxLowX, so scrolling never moves past either
 * end.
 */
package com.elnobex.phetam.charting.utils;

import android.graphics.RectF;
import android.view.View;

/**
 * The part of a chart that is on screen: the content rectangle (in pixels) where values are
 * drawn, and the window of x-indexes shown in it, from lowX to lowX + visibleXRange.
 * The chart only scrolls horizontally.
 */
public class ViewPortHandler {

    private final RectF mContentRect = new RectF();
    private float mLowX = 0f;
    private float mVisibleXRange = 1f;
    private float mMaxLowX = 0f;

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    /**
     * Sets how many x-index units are visible and how far right the window may go.
     */
    public void setXWindow(float visibleXRange, float maxLowX) {
        // A zero or negative range becomes 1, keeping the divisions by it valid; a negative
        // maxLowX becomes 0.
        this.mVisibleXRange = visibleXRange > 0 ? visibleXRange : 1f;
        this.mMaxLowX = Math.max(0f, maxLowX);
        // Re-clamps the current start against the new limit: lowX 20 with a new maxLowX of 12
        // becomes 12.
        setLowX(mLowX);
    }

    /** Moves the left side of the window to the given x-index (kept within the data). */
    public void setLowX(float lowX) {
        this.mLowX = Math.max(0f, Math.min(lowX, mMaxLowX));
    }

    public float getLowX() {
        return mLowX;
    }

    public float getVisibleXRange() {
        return mVisibleXRange;
    }

    /**
     * Scrolls so that the given pixel position (pts[0], pts[1]) comes to the horizontal centre of
     * the content, then redraws the view.
     */
    public void centerViewPort(final float[] pts, final View view) {
        if (mContentRect.width() > 0) {
            float dx = pts[0] - mContentRect.centerX();
            // Pixels convert to x-index units by visibleXRange / width. A point 100 px right of
            // centre, on a 400 px wide content showing 8 indexes, scrolls the window by 2.
            setLowX(mLowX + dx * mVisibleXRange / mContentRect.width());
        }
        view.invalidate();
    }
}
