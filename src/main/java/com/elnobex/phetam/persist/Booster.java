/*
 * Holds one string, empty until set; unlike the Serializable wrappers it has no serialVersionUID.
 */
package com.elnobex.phetam.persist;

public class Booster {
	String Booseter_JsonObject="";

	public String getBooseter_JsonObject() {
		return Booseter_JsonObject;
	}

	public void setBooseter_JsonObject(String booseter_JsonObject) {
		Booseter_JsonObject = booseter_JsonObject;
	}
	
}
