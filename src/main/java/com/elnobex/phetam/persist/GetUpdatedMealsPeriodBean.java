/*
 * Holds a meal's id, time and period as given; only the period is readable through a getter.
 */
package com.elnobex.phetam.persist;

public class GetUpdatedMealsPeriodBean {

	String id;
	String meal_time;
	String period;

	public GetUpdatedMealsPeriodBean(String id, String meal_time, String period) {
		super();
		this.id = id;
		this.meal_time = meal_time;
		this.period = period;
	}
	public String getPeriod() {
		return period;
	}

}
