/*
 * Serializable wrapper for one string, empty until set; the serialVersionUID is fixed at 42L.
 */
package com.elnobex.phetam.persist;

import java.io.Serializable;

public class Recettes implements Serializable{

	private static final long serialVersionUID = 42L;
	String Recettes_JsonObject="";

	public String getRecettes_JsonObject() {
		return Recettes_JsonObject;
	}

	public void setRecettes_JsonObject(String recettes_JsonObject) {
		Recettes_JsonObject = recettes_JsonObject;
	}
	
	
	
}
