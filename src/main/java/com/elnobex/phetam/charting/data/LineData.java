/*
 * Binds LineDataSet to the generic chart data. Its single-set constructor wraps the set in a
 * one-element list that cannot be resized.
 */
package com.elnobex.phetam.charting.data;

import java.util.Collections;
import java.util.List;

/**
 * Data of a LineChart.
 */
public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public LineData(List<String> xVals, LineDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
