/*
 * Adds to a series the styling that LineChart reads: circle colour, circle radius and line width,
 * each with a getter. A fill alpha is also kept, which has only a setter.
 */
package com.elnobex.phetam.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * A series drawn by LineChart: a line through its entries and a circle on each entry.
 * Sizes are in dp.
 */
public class LineDataSet extends DataSet<Entry> {

    private int mCircleColor = Color.BLACK;
    /**
     * Defaults: circles of radius 4 dp and a 1 dp line, both in black.
     */
    private float mCircleSize = 4f;
    private float mLineWidth = 1f;
    private int mFillAlpha = 85;

    /**
     * The line colour and value text colour start as black, inherited from DataSet.
     */
    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setCircleColor(int color) {
        this.mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    /** Radius of the circles, in dp. */
    public void setCircleSize(float size) {
        this.mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    /** Width of the line, in dp. */
    public void setLineWidth(float width) {
        this.mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setFillAlpha(int alpha) {
        this.mFillAlpha = alpha;
    }
}
