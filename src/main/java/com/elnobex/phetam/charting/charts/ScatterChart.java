/*
 * Renders scatter series. Each entry of each set becomes a filled circle at its converted pixel
 * position, in the set's colour, with a radius of half the set's shape size. Points are converted
 * one at a time through a reused two-float buffer.
 */
package com.elnobex.phetam.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elnobex.phetam.charting.data.Entry;
import com.elnobex.phetam.charting.data.ScatterData;
import com.elnobex.phetam.charting.data.ScatterDataSet;

import java.util.List;

/**
 * Draws each ScatterDataSet as one shape per entry, in the set's colour.
 */
public class ScatterChart extends BaseChart<ScatterData> {

    /**
     * CIRCLE is the only value, and drawData draws every entry as a circle.
     */
    public enum ScatterShape {
        CIRCLE
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            ScatterDataSet set = mData.getDataSetByIndex(d);
            List<Entry> entries = set.getYVals();
            // An empty list needs no skip here, because the loop below just runs zero times.
            if (entries == null) {
                continue;
            }
            mRenderPaint.setColor(set.getColor());
            float half = dp(set.getScatterShapeSize()) / 2f;
            // The buffer is refilled before each conversion because the conversion overwrites it
            // in place.
            float[] pts = new float[2];
            for (int i = 0; i < entries.size(); i++) {
                pts[0] = entries.get(i).getXIndex();
                pts[1] = entries.get(i).getVal();
                mTrans.pointValuesToPixel(pts);
                // CIRCLE is the only shape
                canvas.drawCircle(pts[0], pts[1], half, mRenderPaint);
            }
        }
    }
}
