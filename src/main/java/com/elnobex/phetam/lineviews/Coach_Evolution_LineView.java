/*
 * Adds no behaviour of its own. The one-argument constructor passes null attributes to the
 * two-argument one, which hands them to Statistiques_LineView.
 */
package com.elnobex.phetam.lineviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The line chart of Coach_EvolutionActivity. Its tabs ("POIDS", "IMC", "TAILLE", ...) are those of
 * StatisticsActivity, so it draws exactly like Statistiques_LineView.
 */
public class Coach_Evolution_LineView extends Statistiques_LineView {

    public Coach_Evolution_LineView(Context context) {
        this(context, null);
    }

    public Coach_Evolution_LineView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
