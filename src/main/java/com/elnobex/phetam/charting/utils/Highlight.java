/*
 * Value object naming a selection by its x-index and its data-set index. Both fields are fixed at
 * construction and only read afterwards, so a highlight never changes.
 */
package com.elnobex.phetam.charting.utils;

/**
 * Identifies a selected value: its x-index and the index of its data set.
 */
public class Highlight {

    private int mXIndex;
    private int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.mXIndex = xIndex;
        this.mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
