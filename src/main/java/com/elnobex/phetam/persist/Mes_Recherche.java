/*
 * Holds one searched meal entry as strings. Unlike the other records, meal_time and status can
 * change after construction through their setters, while the other fields stay as given.
 */
package com.elnobex.phetam.persist;

public class Mes_Recherche {

	String id;
	String id_ingredient;
	String ingredient_name;
	String ingredient_color;
	String ingredient_weight;
	String meal_date;
	String meal_time;
	String period;
	String status;
	String type;

	public Mes_Recherche(String id, String id_ingredient, String ingredient_name, String ingredient_color,
			String ingredient_weight, String meal_date, String meal_time, String period,
			String status, String type) {
		super();
		this.id = id;
		this.id_ingredient = id_ingredient;
		this.ingredient_name = ingredient_name;
		this.ingredient_color = ingredient_color;
		this.ingredient_weight = ingredient_weight;
		this.meal_date = meal_date;
		this.meal_time = meal_time;
		this.period = period;
		this.status = status;
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public String getId_ingredient() {
		return id_ingredient;
	}
	public String getIngredient_name() {
		return ingredient_name;
	}
	public String getIngredient_color() {
		return ingredient_color;
	}
	public String getMeal_date() {
		return meal_date;
	}
	public String getMeal_time() {
		return meal_time;
	}
	public String getStatus() {
		return status;
	}
	public String getType() {
		return type;
	}
	/**
	 * Replaces the stored time in place, so every holder of this object sees the new value.
	 */
	public void setMeal_time(String meal_time) {
		this.meal_time = meal_time;
	}
	/**
	 * Same for status; no check is made on the new value.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

}
