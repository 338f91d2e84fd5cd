/*
 * Serializable wrapper around a single string that starts empty.
 */
package com.elnobex.phetam.persist;

import java.io.Serializable;

public class All_Ingredients implements Serializable{

	/**
	 * Fixed at 42L, so serialized instances keep loading across builds as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 42L;
	String AllIngredientsJsonObject="";

	public String getAllIngredientsJsonObject() {
		return AllIngredientsJsonObject;
	}

	public void setAllIngredientsJsonObject(String allIngredientsJsonObject) {
		AllIngredientsJsonObject = allIngredientsJsonObject;
	}
	
	
	
}
