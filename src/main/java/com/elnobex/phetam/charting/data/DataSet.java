/*
 * Base of every series: the entry list, its label and its colours, plus a linear search by
 * x-index. The list is held by reference as given, so later changes to it show up in the set.
 */
package com.elnobex.phetam.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * A labelled series of entries drawn in one colour.
 */
public abstract class DataSet<T extends Entry> {

    protected List<T> mYVals;
    protected String mLabel;
    protected int mColor = Color.BLACK;
    protected int mValueTextColor = Color.BLACK;

    public DataSet(List<T> yVals, String label) {
        this.mYVals = yVals;
        this.mLabel = label;
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        // A null list counts as empty, so loops bounded by getEntryCount() run zero times.
        return mYVals == null ? 0 : mYVals.size();
    }

    /**
     * Returns the first entry with the given x-index, or null.
     */
    public T getEntryForXIndex(int xIndex) {
        // The search is linear in the list size, and the entries need not be sorted by x-index.
        for (int i = 0; i < getEntryCount(); i++) {
            if (mYVals.get(i).getXIndex() == xIndex) {
                return mYVals.get(i);
            }
        }
        return null;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValueTextColor(int color) {
        this.mValueTextColor = color;
    }
}
