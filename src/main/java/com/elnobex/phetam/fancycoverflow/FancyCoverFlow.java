/*
 * Lets layouts declare a cover flow as a Gallery and lets code set cover-flow values on it. The
 * layout attributes go to Gallery's constructor.
 */
package com.elnobex.phetam.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal cover flow used from layouts. It is a Gallery (spacing, unselected alpha, adapter,
 * selection, listeners and LayoutParams come from it); the cover-flow settings below are only kept.
 */
public class FancyCoverFlow extends Gallery {

	/**
	 * These are written only by the setters below and nothing here reads them, so setting them
	 * does not change how the Gallery draws.
	 */
	private float unselectedSaturation;
	private float unselectedScale;
	private int maxRotation;
	private float scaleDownGravity;
	private int actionDistance;

	/**
	 * This is the only constructor, so the view can only be created with attributes, as layout
	 * inflation does.
	 */
	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

}
