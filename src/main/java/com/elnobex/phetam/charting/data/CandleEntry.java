/*
 * Passes the high to Entry as the value and also keeps it in mHigh, so getHigh and getVal return
 * the same number.
 */
package com.elnobex.phetam.charting.data;

/**
 * An Entry that also carries the high value of its period; the high is its y-value.
 */
public class CandleEntry extends Entry {

    private float mHigh;

    public CandleEntry(int xIndex, float high) {
        super(high, xIndex);
        this.mHigh = high;
    }

    public float getHigh() {
        return mHigh;
    }
}
