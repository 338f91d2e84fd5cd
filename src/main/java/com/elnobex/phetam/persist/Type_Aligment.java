/*
 * Pairs an id_aliment string with a display name; both are set by the constructor and each has a
 * getter and setter.
 */
package com.elnobex.phetam.persist;

public class Type_Aligment {
	
	String id_aliment;
	String name;
	
	
	/**
	 * Both parameters are Strings, so passing name before id compiles but swaps the values.
	 */
	public Type_Aligment(String id_aliment, String name) {
		super();
		this.id_aliment = id_aliment;
		this.name = name;
	}
	public String getId_aliment() {
		return id_aliment;
	}
	public void setId_aliment(String id_aliment) {
		this.id_aliment = id_aliment;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	

}
