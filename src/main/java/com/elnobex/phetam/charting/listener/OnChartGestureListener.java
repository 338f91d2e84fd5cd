/*
 * Callback contract a chart calls to report touch gestures; tap-style callbacks get only the
 * triggering MotionEvent, while fling, scale and translate also receive velocities, per-axis
 * factors or offsets.
 */
package com.elnobex.phetam.charting.listener;

import android.view.MotionEvent;

/**
 * Listener for callbacks when doing gestures on the chart.
 *
 */
public interface OnChartGestureListener {

    public void onChartLongPressed(MotionEvent me);
    public void onChartDoubleTapped(MotionEvent me);
    public void onChartSingleTapped(MotionEvent me);
    public void onChartFling(MotionEvent me1, MotionEvent me2,  float velocityX, float velocityY);
    public void onChartScale(MotionEvent me, float scaleX, float scaleY);
    public void onChartTranslate(MotionEvent me, float dX, float dY);
}
