/*
 * Holds one recipe ingredient with its amount and unit as unparsed strings; it is Serializable so
 * a GetRecipies holding it can be serialized.
 */
package com.elnobex.phetam.persist;

import java.io.Serializable;

public class Ingredients implements Serializable {

	/**
	 * The same fixed version id as the other serializable records in this package.
	 */
	private static final long serialVersionUID = 42L;

	String id_ingredient;
	String ingredient;
	String colored_criteria;
	/**
	 * The amount stays text; nothing here checks that it is numeric.
	 */
	String amount;
	String unit;
	String ingredient_name;

	public Ingredients(String id_ingredient, String ingredient, String colored_criteria, String amount,
			String unit, String ingredient_name) {
		super();
		this.id_ingredient = id_ingredient;
		this.ingredient = ingredient;
		this.colored_criteria = colored_criteria;
		this.amount = amount;
		this.unit = unit;
		this.ingredient_name = ingredient_name;
	}
	public String getId_ingredient() {
		return id_ingredient;
	}
	public String getIngredient() {
		return ingredient;
	}
	public String getColored_criteria() {
		return colored_criteria;
	}
	public String getAmount() {
		return amount;
	}
	public String getUnit() {
		return unit;
	}
	public String getIngredient_name() {
		return ingredient_name;
	}

}
