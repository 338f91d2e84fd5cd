/*
 * Pairs a date string with a float distance.
 */
package com.elnobex.phetam.persist;

public class DistanceCount {
	
	String date;
	float distancecount;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public float getDistancecount() {
		return distancecount;
	}
	public void setDistancecount(float distancecount) {
		this.distancecount = distancecount;
	}
	
	
	/**
	 * The only constructor requires both values, so the class cannot be built empty, for example
	 * by a no-arg reflective mapper.
	 */
	public DistanceCount(String date, float distancecount) {
		super();
		this.date = date;
		this.distancecount = distancecount;
	}
	

}
