/*
 * Holds two view counts as strings, one for recipes and one for exercises.
 */
package com.elnobex.phetam.persist;

public class Total_counts {
	
	String recipe_view_count="";
	String exercise_view_count="";
	
	
	/**
	 * Overwrites both empty-string defaults, so a null argument leaves that count null rather than
	 * empty.
	 */
	public Total_counts(String recipe_view_count, String exercise_view_count) {
		super();
		this.recipe_view_count = recipe_view_count;
		this.exercise_view_count = exercise_view_count;
	}
	public String getRecipe_view_count() {
		return recipe_view_count;
	}
	public void setRecipe_view_count(String recipe_view_count) {
		this.recipe_view_count = recipe_view_count;
	}
	public String getExercise_view_count() {
		return exercise_view_count;
	}
	public void setExercise_view_count(String exercise_view_count) {
		this.exercise_view_count = exercise_view_count;
	}
	
	

}
