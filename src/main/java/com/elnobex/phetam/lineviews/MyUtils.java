/*
 * Converts dp and sp sizes to pixels from the context's display metrics; adding 0.5 before the int
 * cast rounds positive results to the nearest pixel.
 */
package com.elnobex.phetam.lineviews;

import android.content.Context;

/**
 * Unit conversions for the line views. Results are rounded to the nearest pixel.
 */
public class MyUtils {

    public static int dip2px(Context context, int dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // At density 1.5, 10 dp gives 15 + 0.5 = 15.5, which the cast truncates to 15.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int sp2px(Context context, int spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
