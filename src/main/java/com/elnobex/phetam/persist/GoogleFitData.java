/*
 * Holds one day's fitness figures: a date string with float step and distance counts.
 */
package com.elnobex.phetam.persist;

public class GoogleFitData {
	
	String date;
	float stepcount;
	float distancecount;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public float getStepcount() {
		return stepcount;
	}
	public void setStepcount(float stepcount) {
		this.stepcount = stepcount;
	}
	
	public float getDistancecount() {
		return distancecount;
	}
	public void setDistancecount(float distancecount) {
		this.distancecount = distancecount;
	}
	
	/**
	 * Sets all three values; steps and distance are both floats, so for example 5000 steps is
	 * stored as 5000.0f.
	 */
	public GoogleFitData(String date, float stepcount, float distancecount) {
		super();
		this.date = date;
		this.stepcount = stepcount;
		this.distancecount = distancecount;
	}
	
	/**
	 * The no-arg form leaves date null and both counts at 0.0f until the setters run.
	 */
	public GoogleFitData() {
		super();
	}

}
