package com.elnobex.phetam.charting.utils;

import com.elnobex.phetam.charting.data.LineData;
import com.elnobex.phetam.charting.data.LineDataSet;

/**
 * An interface for providing a custom fillline position that depends on some
 * logic. Set a custom FillFormatter to a LineDataSet to return values
 * dynamically when the chart is drawn.
 *
 */
public interface FillFormatter {

    /**
     * Returns the vertical (y-axis) position of the filled-line in the
     * LineChart.
     *
     * @param dataSet
     *            the data set which is filled
     * @param data
     *            the LineData that offers all needed values for
     *            calculating the filled position
     * @param chartMaxY
     *            the maximum y-value of the chart
     * @param chartMinY
     *            the minimum y-value of the chart
     *
     * @return the y-position of the fill line
     */
    float getFillLinePosition(LineDataSet dataSet, LineData data,
                              float chartMaxY, float chartMinY);
}
