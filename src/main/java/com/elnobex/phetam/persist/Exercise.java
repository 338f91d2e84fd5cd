/*
 * Declares many string fields, each defaulting to the empty string. Only ExerciseJsonObject has a
 * getter and setter; the others are package-private and reachable only from classes in this
 * package.
 */
package com.elnobex.phetam.persist;

public class Exercise {

	String id_pack = "";
	String name = "";
	String price = "";
	String image_male = "";
	String image_female = "";
	String status = "";
	String present_pack = "";
	String productid = "";
	String displayname = "";
	String description = "";
	String purchase_status = "";
	String sport_pack_count = "";
	String exercise_count = "";
	String android_productid = "";
	String user_exercise_done_count = "";
	String ExerciseJsonObject = "";

	/**
	 * Returns the empty string until the setter has run, or null if null was set.
	 */
	public String getExerciseJsonObject()
	{
		return ExerciseJsonObject;
	}

	public void setExerciseJsonObject(String exerciseJsonObject)
	{
		ExerciseJsonObject = exerciseJsonObject;
	}

}
