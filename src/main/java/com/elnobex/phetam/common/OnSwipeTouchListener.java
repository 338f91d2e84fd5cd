/*
 * Turns a touch sequence into a swipe direction and forwards it to a SwipeInterface callback.
 * onTouch records the point at ACTION_DOWN and compares it with the lift point at ACTION_UP. A
 * move beyond MIN_DISTANCE on one axis picks a direction, with the horizontal axis checked first.
 * A shorter move is passed on as a click through performClick.
 */
package com.elnobex.phetam.common;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {



    static final String logTag = "ActivitySwipeDetector";
    private SwipeInterface activity;
    /**
     * The comparison is strict, so a move of exactly 100 on both axes counts as a click, not a
     * swipe.
     */
    static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;


    public OnSwipeTouchListener(SwipeInterface activity) {
        this.activity = activity;

    }

    public void onRightToLeftSwipe(View v) {
        activity.right2left(v);
    }

    public void onLeftToRightSwipe(View v) {
        activity.left2right(v);
    }

    public void onTopToBottomSwipe(View v) {
        Log.i(logTag, "onTopToBottomSwipe!");
        activity.top2bottom(v);
    }

    public void onBottomToTopSwipe(View v) {
        Log.i(logTag, "onBottomToTopSwipe!");
        activity.bottom2top(v);
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true claims the gesture, so the view keeps receiving the later events,
                // including the ACTION_UP this method waits for.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();


                // Deltas are down minus up, so a positive deltaX means the finger moved left: down
                // x 300 and up x 150 give 150, which is past 100, so onRightToLeftSwipe fires.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        this.onLeftToRightSwipe(v);
                        return true;
                    }
                    if (deltaX > 0) {
                        this.onRightToLeftSwipe(v);
                        return true;
                    }
                }

                // swipe vertical?
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) {
                        this.onTopToBottomSwipe(v);
                        return true;
                    }
                    if (deltaY > 0) {
                        this.onBottomToTopSwipe(v);
                        return true;
                    }
                    return false;
                }

                // no swipe: treat the touch as a click
                v.performClick();

                return false; // no swipe horizontally and no swipe vertically

            }
        }
        return false;
    }

}
