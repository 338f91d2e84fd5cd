/*
 * Holds the x-labels and data sets of one chart. From them it derives entry counts and x and y
 * extremes by scanning every entry. Each call rescans and nothing is cached, so changes to the
 * lists show up at once.
 */
package com.elnobex.phetam.charting.data;

import java.util.List;

/**
 * The x-labels of a chart and its data sets. Entry x-indexes point into the x-labels.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    protected List<String> mXVals;
    protected List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.mXVals = xVals;
        this.mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        // A null label list counts as zero labels; null data sets are handled the same way below.
        return mXVals == null ? 0 : mXVals.size();
    }

    public int getDataSetCount() {
        return mDataSets == null ? 0 : mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        // index must lie in 0 to getDataSetCount() - 1; List.get throws otherwise.
        return mDataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (int i = 0; i < getDataSetCount(); i++) {
            count += getDataSetByIndex(i).getEntryCount();
        }
        return count;
    }

    /** The largest x-index of the chart: the last x-label or the last entry, whichever is further. */
    public int getXMax() {
        // Starts at the last label index, or at 0 when there are no labels: five labels and an
        // entry at index 7 give 7.
        int max = Math.max(0, getXValCount() - 1);
        for (int i = 0; i < getDataSetCount(); i++) {
            T set = getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                max = Math.max(max, set.getYVals().get(j).getXIndex());
            }
        }
        return max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (int i = 0; i < getDataSetCount(); i++) {
            T set = getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                min = Math.min(min, set.getYVals().get(j).getVal());
            }
        }
        // If Float.MAX_VALUE is left over, no entry was seen, and 0 is reported instead.
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < getDataSetCount(); i++) {
            T set = getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                max = Math.max(max, set.getYVals().get(j).getVal());
            }
        }
        // Likewise, no entries give 0 rather than -Float.MAX_VALUE.
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
