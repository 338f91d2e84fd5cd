/*
 * Holds one ingredient or recipe row as the strings passed to the constructor. It is Serializable
 * with a fixed serialVersionUID, so serialized instances stay readable while the fields stay
 * unchanged.
 */
package com.elnobex.phetam.persist;

import java.io.Serializable;

public class All_IngredientsAndRecipies implements Serializable {

	private static final long serialVersionUID = 42L;

	/**
	 * The fields are package-private: code in the persist package can read and change them
	 * directly, including those with no getter, such as important, unit and info.
	 */
	String id_ingredient;
	String name;
	String important;
	String type_aliment;
	String indication;
	String color;
	String weighting;
	String unit;
	String info;
	String type;
	String purchase_status;

	public All_IngredientsAndRecipies(String id_ingredient, String name, String important, String type_aliment,
			String indication, String color, String weighting, String unit, String info,
			String type, String purchase_status) {
		super();
		this.id_ingredient = id_ingredient;
		this.name = name;
		this.important = important;
		this.type_aliment = type_aliment;
		this.indication = indication;
		this.color = color;
		this.weighting = weighting;
		this.unit = unit;
		this.info = info;
		this.type = type;
		this.purchase_status = purchase_status;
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
	public String getType() {
		return type;
	}
	public String getPurchase_status() {
		return purchase_status;
	}

}
