/*
 * Pairs a date string with a step count kept as a float.
 */
package com.elnobex.phetam.persist;

public class StepCount {
	
	String date;
	/**
	 * A float holds whole numbers exactly only up to 16,777,216 (2^24), which is far above any
	 * daily step total.
	 */
	float stepcount;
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
	
	
	public StepCount(String date, float stepcount) {
		super();
		this.date = date;
		this.stepcount = stepcount;
	}
	

}
