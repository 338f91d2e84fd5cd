/*
 * Overrides only the row size, taken from StepsLineView.rowOf with 0.1 as the smallest step, and
 * the left-axis label.
 */
package com.elnobex.phetam.lineviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The distance chart of MesPasActivity, in km. A grid row stands for 0.1, 0.2, 0.5, 1, 2, 5, ... km,
 * chosen so that the largest value takes at most 25 rows: 7.62 km give rows of 0.5 km and labels
 * every 2.5 km. Labels keep one decimal.
 */
public class DistanceLineView extends Statistiques_LineView {

    public DistanceLineView(Context context) {
        this(context, null);
    }

    public DistanceLineView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected float getDataOfARow(float biggestData) {
        return StepsLineView.rowOf(biggestData, 0.1f);
    }

    @Override
    protected String getLeftText(float rowValue) {
        // String.format without a Locale uses the default one, so the decimal mark may be a comma,
        // as in 2,5.
        return String.format("%.1f", rowValue);
    }
}
