/*
 * Holds the display settings both axes share, as plain fields with getters and setters. The
 * defaults are enabled, black labels of size 10, and grid lines on. It does no drawing or range
 * work itself.
 */
package com.elnobex.phetam.charting.components;

import android.graphics.Color;

/**
 * What the x- and y-axis have in common: shown or not, label text colour and size (dp), grid lines.
 */
public abstract class AxisBase {

    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;
    /**
     * Grid lines default to on for both axes.
     */
    private boolean mDrawGridLines = true;

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** Size of the labels, in dp. */
    public void setTextSize(float size) {
        this.mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setDrawGridLines(boolean enabled) {
        this.mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }
}
