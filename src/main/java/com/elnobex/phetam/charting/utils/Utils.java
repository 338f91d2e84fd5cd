package com.elnobex.phetam.charting.utils;

import java.util.Locale;

/**
 * Helpers for the charts.
 */
public abstract class Utils {

    /**
     * Formats a number with the given count of decimals ("." as decimal mark), with ","
     * between the thousands if separateThousands is true.
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        String pattern = "%" + (separateThousands ? "," : "") + "." + Math.max(0, digitCount) + "f";
        return String.format(Locale.US, pattern, number);
    }
}
