/*
 * Adds a label position to the shared axis settings, always BOTTOM since no other value exists. It
 * also adds a flag for keeping the first and last labels inside the chart.
 */
package com.elnobex.phetam.charting.components;

/**
 * The x-axis: the chart's x-labels, drawn under the chart.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private boolean mAvoidFirstLastClipping = false;

    public void setPosition(XAxisPosition position) {
        this.mPosition = position;
    }

    /** If true, the first and last labels are moved inside the chart instead of being cut off. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        this.mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }
}
