/*
 * Dot and popup colours both go through getColorOf. It looks first at the selected tab, held in
 * the inherited selTabValue, and only for other tabs at the value itself.
 */
package com.elnobex.phetam.lineviews;

import android.content.Context;
import android.util.AttributeSet;

import com.elnobex.phetam.R;

/**
 * The line chart of MesRepas_StatisticsActivity. Its tabs are the food colours "VERT", "ORANGE",
 * "VIOLET", "ROUGE", whose dots take the tab's colour, and "IM", whose dots take the colour of
 * the value's band, as in the screen's table: up to 1 green, up to 2 orange, up to 4 violet, up
 * to 6 red, above that green.
 */
public class Mes_Repas_Statistique_LineView extends Statistiques_LineView {

    /**
     * These are local indices returned by getColorOf, not colour values.
     */
    private static final int GREEN = 0;
    private static final int ORANGE = 1;
    private static final int VIOLET = 2;
    private static final int RED = 3;

    public Mes_Repas_Statistique_LineView(Context context) {
        this(context, null);
    }

    public Mes_Repas_Statistique_LineView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected int getDotColor(float value) {
        // A value of exactly -0.1f gets colour 0, which is fully transparent, so no dot shows for
        // it.
        if (value == (float) -0.1) {
            return 0;
        }
        switch (getColorOf(value)) {
            case ORANGE:
                return getResources().getColor(R.color.orange);
            case VIOLET:
                return getResources().getColor(R.color.violet);
            case RED:
                return getResources().getColor(R.color.red);
            default:
                return getResources().getColor(R.color.green);
        }
    }

    @Override
    protected int getPopupColor(float value) {
        // Returns a marker drawable id rather than a colour. The band is picked by the same rule
        // as the dot colour.
        switch (getColorOf(value)) {
            case ORANGE:
                return R.drawable.orange_marker;
            case VIOLET:
                return R.drawable.purple_marker;
            case RED:
                return R.drawable.red_marker;
            default:
                return R.drawable.marker;
        }
    }

    private int getColorOf(float value) {
        // selTabValue must not be null. A named colour tab wins whatever the value. "IM" or any
        // other tab uses the inclusive bands: 1.0 gives green, 3.2 gives violet and 7 gives green
        // again.
        if (selTabValue.equals("VERT")) {
            return GREEN;
        } else if (selTabValue.equals("ORANGE")) {
            return ORANGE;
        } else if (selTabValue.equals("VIOLET")) {
            return VIOLET;
        } else if (selTabValue.equals("ROUGE")) {
            return RED;
        }
        if (value <= 1.0f) {
            return GREEN;
        } else if (value <= 2.0f) {
            return ORANGE;
        } else if (value <= 4.0f) {
            return VIOLET;
        } else if (value <= 6.0f) {
            return RED;
        }
        return GREEN;
    }
}
