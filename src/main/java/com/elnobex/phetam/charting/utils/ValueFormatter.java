package com.elnobex.phetam.charting.utils;

/**
 * Interface that allows custom formatting of all values inside the chart before
 * they are drawn to the screen. Simply create your own formatting class and let
 * it implement ValueFormatter. Then override the getFormattedValue(...) method
 * and return whatever you want.
 *
 */
public interface ValueFormatter {

    /**
     * Called when a value (from labels inside the chart) is formatted before being drawn.
     *
     * @param value           The value to be formatted
     *
     * @return                The formatted label ready for being drawn
     */
    public String getFormattedValue(float value);
}
