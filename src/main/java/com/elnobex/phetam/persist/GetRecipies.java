/*
 * Holds a recipe's strings and its list of Ingredients as given. It is Serializable, so every
 * element of inArrayList must serialize too, which Ingredients does.
 */
package com.elnobex.phetam.persist;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRecipies implements Serializable {

	/**
	 * Kept fixed so serialized recipes stay compatible while the fields match.
	 */
	private static final long serialVersionUID = 42L;

	String id_recipe;
	String name;
	String number_persons;
	String nutritional_category;
	String color;
	String type;
	String undetected_ingredients;
	String description;
	/**
	 * The list passed in is stored without copying, so changes made through the caller's reference
	 * or through getInArrayList show up here.
	 */
	ArrayList<Ingredients> inArrayList;

	public GetRecipies(String id_recipe, String name, String number_persons, String nutritional_category,
			String color, String type, String undetected_ingredients, String description,
			ArrayList<Ingredients> inArrayList) {
		super();
		this.id_recipe = id_recipe;
		this.name = name;
		this.number_persons = number_persons;
		this.nutritional_category = nutritional_category;
		this.color = color;
		this.type = type;
		this.undetected_ingredients = undetected_ingredients;
		this.description = description;
		this.inArrayList = inArrayList;
	}
	public String getId_recipe() {
		return id_recipe;
	}
	public String getName() {
		return name;
	}
	public String getNumber_persons() {
		return number_persons;
	}
	public String getColor() {
		return color;
	}
	public String getType() {
		return type;
	}
	public String getUndetected_ingredients() {
		return undetected_ingredients;
	}
	public String getDescription() {
		return description;
	}
	public ArrayList<Ingredients> getInArrayList() {
		return inArrayList;
	}

}
