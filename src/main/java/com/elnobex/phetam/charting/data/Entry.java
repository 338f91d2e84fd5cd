/*
 * Both fields are set once in the constructor and there are no setters, so an entry never changes
 * after it is built.
 */
package com.elnobex.phetam.charting.data;

/**
 * One value of a chart: the y-value and the index of the x-label it belongs to.
 */
public class Entry {

    private float mVal;
    private int mXIndex;

    public Entry(float val, int xIndex) {
        this.mVal = val;
        this.mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
