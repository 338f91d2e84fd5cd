/*
 * Step-count chart that keeps all drawing from the parent line view and only picks the value of
 * one grid row, through rowOf with a smallest row of one step.
 */
package com.elnobex.phetam.lineviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The step-count chart of MesPasActivity and MesPasEvolutionActivity. Days hold thousands of
 * steps, so a grid row stands for 1, 2 or 5 × 10^n steps, chosen so that the largest value takes
 * at most 25 rows: 12000 steps give rows of 500 steps and labels every 2500.
 */
public class StepsLineView extends Statistiques_LineView {

    public StepsLineView(Context context) {
        this(context, null);
    }

    public StepsLineView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected float getDataOfARow(float biggestData) {
        return rowOf(biggestData, 1);
    }

    /** The smallest of smallestRow × 1, 2, 5, 10, 20, 50, ... that fits biggestData in 25 rows. */
    static float rowOf(float biggestData, float smallestRow) {
        // A biggestData of zero or less, or of at most 25 × smallestRow, returns smallestRow
        // unchanged.
        float dataOfARow = smallestRow;
        // The factors cycle 2, 2.5, 2, so rows run 1, 2, 5, 10, 20, 50, …; for 12000 the loop
        // stops at 500, since 12000 / 500 = 24.
        for (int i = 0; biggestData / dataOfARow > 25; i++)
            dataOfARow = dataOfARow * ((i % 3 == 1) ? 2.5f : 2);
        return dataOfARow;
    }
}
