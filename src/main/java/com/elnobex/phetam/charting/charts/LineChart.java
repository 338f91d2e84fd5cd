/*
 * Renders line series. For each data set with entries, the (x-index, value) pairs are packed into
 * one flat array and turned into pixels in a single call. That array is then stroked as one
 * connected path and marked with filled circles at the same points. The shared mRenderPaint is
 * restyled for every set, so no style or colour carries over between sets.
 */
package com.elnobex.phetam.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.elnobex.phetam.charting.data.Entry;
import com.elnobex.phetam.charting.data.LineData;
import com.elnobex.phetam.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws each LineDataSet as a line through its entries, with a circle on every entry.
 */
public class LineChart extends BaseChart<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            LineDataSet set = mData.getDataSetByIndex(d);
            List<Entry> entries = set.getYVals();
            // A null or empty set is skipped, so pts[0] and pts[1] below always exist.
            if (entries == null || entries.isEmpty()) {
                continue;
            }
            // Entry i sits at pts[2i] (x-index) and pts[2i+1] (value), so three entries fill six
            // floats.
            float[] pts = new float[entries.size() * 2];
            for (int i = 0; i < entries.size(); i++) {
                pts[i * 2] = entries.get(i).getXIndex();
                pts[i * 2 + 1] = entries.get(i).getVal();
            }
            mTrans.pointValuesToPixel(pts);

            Path path = new Path();
            path.moveTo(pts[0], pts[1]);
            // A set with a single entry leaves a path that holds only the moveTo, so only its
            // circle shows.
            for (int i = 2; i < pts.length; i += 2) {
                path.lineTo(pts[i], pts[i + 1]);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mRenderPaint);

            // Circles are drawn after the line, so they sit on top of it.
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getCircleColor());
            float radius = dp(set.getCircleSize());
            for (int i = 0; i < pts.length; i += 2) {
                canvas.drawCircle(pts[i], pts[i + 1], radius, mRenderPaint);
            }
        }
    }
}
