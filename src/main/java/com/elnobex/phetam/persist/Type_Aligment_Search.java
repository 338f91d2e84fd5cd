/*
 * Holds one food search result (its id, name, color and weighting) as the given strings, all four
 * readable through getters. It is Serializable with a fixed version id, like the other ingredient
 * records.
 */
package com.elnobex.phetam.persist;

import java.io.Serializable;

public class Type_Aligment_Search implements Serializable {

	private static final long serialVersionUID = 42L;

	String id_ingredient;
	String name;
	String color;
	String weighting;

	public Type_Aligment_Search(String id_ingredient, String name, String color, String weighting) {
		super();
		this.id_ingredient = id_ingredient;
		this.name = name;
		this.color = color;
		this.weighting = weighting;
	}
	public String getId_ingredient() {
		return id_ingredient;
	}
	public String getName() {
		return name;
	}
	public String getColor() {
		return color;
	}
	public String getWeighting() {
		return weighting;
	}

}
