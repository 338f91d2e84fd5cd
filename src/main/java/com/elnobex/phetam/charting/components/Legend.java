/*
 * Plain holder of legend settings: an enabled flag, a form and a text colour, each written only
 * through a setter.
 */
package com.elnobex.phetam.charting.components;

import android.graphics.Color;

/**
 * Settings of the chart legend. The charts of this app disable it, so it is not drawn.
 */
public class Legend {

    /**
     * LINE is the only form and also the default.
     */
    public enum LegendForm {
        LINE
    }

    private boolean mEnabled = true;
    private LegendForm mForm = LegendForm.LINE;
    private int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void setForm(LegendForm form) {
        this.mForm = form;
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
    }
}
