/*
 * One entry of Exercise_History: a sport name, a date and a duration, all kept as the strings
 * passed in, with no parsing.
 */
package com.elnobex.phetam.persist;

public class History {

	String sport_name;
	String date;
	String duration;

	public History(String sport_name, String date, String duration) {
		super();
		this.sport_name = sport_name;
		this.date = date;
		this.duration = duration;
	}
	public String getSport_name() {
		return sport_name;
	}
	public String getDate() {
		return date;
	}
	public String getDuration() {
		return duration;
	}

}
