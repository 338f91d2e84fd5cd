/*
 * Wraps a single string, initialised to empty; the setter stores whatever it is given, including
 * null.
 */
package com.elnobex.phetam.persist;

public class RepasStatsDetail {
	
	String RepasStatsDetailObject="";

	public String getRepasStatsDetailObject() {
		return RepasStatsDetailObject;
	}

	public void setRepasStatsDetailObject(String repasStatsDetailObject) {
		RepasStatsDetailObject = repasStatsDetailObject;
	}


}
