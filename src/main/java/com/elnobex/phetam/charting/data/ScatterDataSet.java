/*
 * A series with a shape and a shape size. ScatterChart draws each entry as a circle whose radius
 * is half this size, so the size acts as the circle's diameter.
 */
package com.elnobex.phetam.charting.data;

import com.elnobex.phetam.charting.charts.ScatterChart.ScatterShape;

import java.util.List;

/**
 * A series drawn by ScatterChart: one shape per entry. The size is in dp.
 */
public class ScatterDataSet extends DataSet<Entry> {

    /**
     * CIRCLE, the only shape there is.
     */
    private ScatterShape mScatterShape = ScatterShape.CIRCLE;
    private float mShapeSize = 10f;

    public ScatterDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setScatterShape(ScatterShape shape) {
        this.mScatterShape = shape;
    }

    /** Width of the shape, in dp. */
    public void setScatterShapeSize(float size) {
        this.mShapeSize = size;
    }

    public float getScatterShapeSize() {
        return mShapeSize;
    }
}
