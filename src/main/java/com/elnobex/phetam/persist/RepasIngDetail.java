/*
 * Wraps a single string, initialised to empty; the setter stores whatever it is given, including
 * null.
 */
package com.elnobex.phetam.persist;

public class RepasIngDetail {
	
	String RepasIngDetailObject="";

	public String getRepasIngDetailObject() {
		return RepasIngDetailObject;
	}

	public void setRepasIngDetailObject(String repasIngDetailObject) {
		RepasIngDetailObject = repasIngDetailObject;
	}
	
	

}
