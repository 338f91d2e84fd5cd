/*
 * Binds ScatterDataSet to the generic chart data and adds nothing beyond the constructor.
 */
package com.elnobex.phetam.charting.data;

import java.util.List;

/**
 * Data of a ScatterChart.
 */
public class ScatterData extends ChartData<ScatterDataSet> {

    public ScatterData(List<String> xVals, List<ScatterDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
