/*
 * Wraps an inflated layout in a RelativeLayout that sizes itself to its content and is drawn by
 * hand onto a chart's canvas. Each draw re-measures, lays the view out at its origin, shifts the
 * canvas and then restores it.
 */
package com.elnobex.phetam.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnobex.phetam.charting.data.Entry;

/**
 * A view shown by a chart over the selected value. It holds the inflated layout resource; the
 * chart calls refreshContent(..) with the selected entry and then draws it at the value's
 * position moved by getXOffset()/getYOffset().
 */
public abstract class MarkerView extends RelativeLayout {

    private int mXOffset = 0;
    private int mYOffset = 0;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        // Measured once here, so a size is known before the first draw.
        measureAndLayout();
    }

    /**
     * Called before each drawing, with the selected entry and the index of its data set.
     */
    public abstract void refreshContent(Entry e, int dataSetIndex);

    public void setOffsets(int xOffset, int yOffset) {
        this.mXOffset = xOffset;
        this.mYOffset = yOffset;
    }

    /** Horizontal shift, in pixels, from the value's position to the left of the view. */
    public int getXOffset() {
        return mXOffset;
    }

    /** Vertical shift, in pixels, from the value's position to the top of the view. */
    public int getYOffset() {
        return mYOffset;
    }

    /**
     * Lays the view out at its wanted size and draws it at the given pixel position plus the
     * offsets.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        // Measured again on every draw, because refreshContent may have changed the content and so
        // its size.
        measureAndLayout();
        // Restoring to the saved count undoes the translate, so the chart's later drawing is not
        // shifted.
        int save = canvas.save();
        canvas.translate(posX + getXOffset(), posY + getYOffset());
        draw(canvas);
        canvas.restoreToCount(save);
    }

    private void measureAndLayout() {
        // UNSPECIFIED lets the content take whatever size it wants; layout then pins the view at
        // (0, 0) with that size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
