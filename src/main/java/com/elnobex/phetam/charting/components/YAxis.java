/*
 * Stores the y-axis settings. Its calculate method turns the data's smallest and largest values
 * into the range that getAxisMinimum and getAxisMaximum return; until calculate runs, that range
 * is 0 to 1.
 */
package com.elnobex.phetam.charting.components;

/**
 * A y-axis (left or right). Its range is the data's range, widened by spaceTop/spaceBottom
 * (percent of the range) and starting at zero if startAtZero, unless a fixed minimum or maximum
 * was set.
 */
public class YAxis extends AxisBase {

    private int mLabelCount = 6;
    private boolean mStartAtZero = true;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;
    private boolean mCustomAxisMin = false;
    private boolean mCustomAxisMax = false;
    private float mAxisMinValue = 0f;
    private float mAxisMaxValue = 0f;
    private boolean mDrawLimitLinesBehindData = false;

    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 1f;

    public void setLabelCount(int count) {
        this.mLabelCount = count;
    }

    public int getLabelCount() {
        // A count below two is raised to two, so callers always get at least 2.
        return Math.max(2, mLabelCount);
    }

    public void setStartAtZero(boolean startAtZero) {
        this.mStartAtZero = startAtZero;
    }

    /** Space above the largest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        this.mSpaceTop = percent;
    }

    /** Space below the smallest value, in percent of the value range. */
    public void setSpaceBottom(float percent) {
        this.mSpaceBottom = percent;
    }

    public void setAxisMinValue(float min) {
        this.mCustomAxisMin = true;
        this.mAxisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        this.mCustomAxisMax = true;
        this.mAxisMaxValue = max;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        this.mDrawLimitLinesBehindData = enabled;
    }

    /**
     * Computes the axis range from the smallest and largest value of the data.
     */
    public void calculate(float dataMin, float dataMax) {
        // Equal bounds would give a zero range and no padding, so they are widened by one each
        // way: 5 to 5 becomes 4 to 6, with a range of 2.
        if (dataMin == dataMax) {
            dataMin -= 1f;
            dataMax += 1f;
        }
        float range = dataMax - dataMin;
        float min;
        // A fixed minimum wins. Otherwise the minimum is zero when startAtZero is on and no value
        // is negative; else it is padded down. For data 10 to 50 with 10 percent spaces,
        // startAtZero gives 0; without it the minimum is 10 - 40 * 0.1 = 6.
        if (mCustomAxisMin) {
            min = mAxisMinValue;
        } else if (mStartAtZero && dataMin >= 0f) {
            min = 0f;
        } else {
            min = dataMin - range * mSpaceBottom / 100f;
        }
        // The top padding uses the same range: 50 + 40 * 10 / 100 = 54.
        float max = mCustomAxisMax ? mAxisMaxValue : dataMax + range * mSpaceTop / 100f;
        // Fixed bounds given the wrong way round, say a minimum of 8 and a maximum of 3, become 8
        // to 9, so the range is never zero or negative.
        if (max <= min) {
            max = min + 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }
}
