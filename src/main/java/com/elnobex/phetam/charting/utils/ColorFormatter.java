package com.elnobex.phetam.charting.utils;

import com.elnobex.phetam.charting.data.Entry;

/**
 * Returns an Android color int. The index is passed as well, so coloring can compare neighbouring
 * values.
 */
public interface ColorFormatter {

    /**
     * Allows you to dynamically specify which color should be used for the when
     * drawing the Entry value for each individual one to represent its y-value
     * or data in some way (i.e. via increasing, decreasing or equal coloring)
     *
     * @param entry
     * @param valueIndex
     * @return the color to use
     */
    public int getColor(Entry entry, int valueIndex);
}
