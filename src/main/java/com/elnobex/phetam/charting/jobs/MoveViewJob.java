/*
 * Holds a chart point in value coordinates and, when run, has the Transformer map it to pixels and
 * then asks the ViewPortHandler to center the given View on that point. All collaborators come in
 * through the constructor, so run can be posted or called directly.
 */
package com.elnobex.phetam.charting.jobs;

import android.view.View;

import com.elnobex.phetam.charting.utils.Transformer;
import com.elnobex.phetam.charting.utils.ViewPortHandler;

/**
 * Runnable that centers the viewport on the given x-index and y-value.
 *
 */
public class MoveViewJob implements Runnable {

    protected float xIndex = 0f;
    protected float yValue = 0f;

    protected ViewPortHandler mViewPortHandler;
    protected Transformer mTrans;
    protected View view;

    public MoveViewJob(ViewPortHandler viewPortHandler, float xIndex, float yValue,
                       Transformer trans, View v) {
        this.mViewPortHandler = viewPortHandler;
        this.xIndex = xIndex;
        this.yValue = yValue;
        this.mTrans = trans;
        this.view = v;
    }

    @Override
    public void run() {

        float[] pts = {
                xIndex,
                yValue
        };

        // The same two-element array goes to pointValuesToPixel and then to centerViewPort, so
        // this step must come first for the centering to use the mapped values.
        mTrans.pointValuesToPixel(pts);

        mViewPortHandler.centerViewPort(pts, view);
    }
}
