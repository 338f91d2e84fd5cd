/*
 * Wraps a single string, initialised to empty; the setter stores whatever it is given, including
 * null.
 */
package com.elnobex.phetam.persist;

public class Type_Aligment_Detail {
	
	String TypeAligmentDetailObject="";

	public String getTypeAligmentDetailObject() {
		return TypeAligmentDetailObject;
	}

	public void setTypeAligmentDetailObject(String typeAligmentDetailObject) {
		TypeAligmentDetailObject = typeAligmentDetailObject;
	}


}
