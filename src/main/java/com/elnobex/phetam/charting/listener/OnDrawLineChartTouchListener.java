/*
 * Touch and gesture listener that consumes nothing: onTouch always returns false, so every event
 * passes on to other handlers.
 */
package com.elnobex.phetam.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnDrawLineChartTouchListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        return false;
    }
}
