/*
 * Mutable holder for a plotted point: a start x/y pair, an end x/y pair, an int and a float. The
 * constructor sets all six values, and each has its own getter and setter. Nothing is validated,
 * so negative, infinite or NaN floats are stored as given.
 */
package com.elnobex.phetam.lineviews;

public class XYValues
{

	/**
	 * Package-private, so classes in this package can read or change these fields directly without
	 * the setters.
	 */
	float xStart;
	float yStart;
	float xValueEnd;
	float yValueEnd;
	int currentvalue;
	float plottedValue;

	public float getxStart()
	{
		return xStart;
	}

	public void setxStart(float xStart)
	{
		this.xStart = xStart;
	}

	public float getyStart()
	{
		return yStart;
	}

	public void setyStart(float yStart)
	{
		this.yStart = yStart;
	}

	public float getxValueEnd()
	{
		return xValueEnd;
	}

	public void setxValueEnd(float xValueEnd)
	{
		this.xValueEnd = xValueEnd;
	}

	public float getyValueEnd()
	{
		return yValueEnd;
	}

	public void setyValueEnd(float yValueEnd)
	{
		this.yValueEnd = yValueEnd;
	}

	public int getCurrentvalue()
	{
		return currentvalue;
	}

	public void setCurrentvalue(int currentvalue)
	{
		this.currentvalue = currentvalue;
	}

	public float getPlottedValue()
	{
		return plottedValue;
	}

	public void setPlottedValue(float plottedValue)
	{
		this.plottedValue = plottedValue;
	}

	/**
	 * Arguments follow field order; the first four are all floats, so swapping x and y arguments
	 * still compiles and silently misplaces the point.
	 */
	public XYValues(float xStart, float yStart, float xValueEnd, float yValueEnd, int currentvalue, float plottedValue)
	{
		super();
		this.xStart = xStart;
		this.yStart = yStart;
		this.xValueEnd = xValueEnd;
		this.yValueEnd = yValueEnd;
		this.currentvalue = currentvalue;
		this.plottedValue = plottedValue;
	}

}
