/*
 * Describes one exercise as text fields plus two lists of image records, one of MaleImages and one
 * of FemaleImages. All fields come from the constructor and each has a getter and setter. The
 * lists are stored and returned as the same objects the caller passed, so changes made through
 * either reference show up in both.
 */
package com.elnobex.phetam.persist;

import java.util.ArrayList;

public class ExercisePlay {

	String pack;
	String pack_description;
	String id_sport_pack_exercise;
	String name;
	String description;
	/**
	 * Kept as a String, so sorting by this field is lexicographic: "10" sorts before "2" unless
	 * the value is parsed to a number first.
	 */
	String order;
	ArrayList<MaleImages> maleImages;
	ArrayList<FemaleImages> femaleImages;

	/**
	 * Eight arguments, six of them Strings, so reordering the text arguments compiles without
	 * error; either list may be null and is stored as passed.
	 */
	public ExercisePlay(String pack, String pack_description, String id_sport_pack_exercise, String name,
			String description, String order, ArrayList<MaleImages> maleImages, ArrayList<FemaleImages> femaleImages)
	{
		super();
		this.pack = pack;
		this.pack_description = pack_description;
		this.id_sport_pack_exercise = id_sport_pack_exercise;
		this.name = name;
		this.description = description;
		this.order = order;
		this.maleImages = maleImages;
		this.femaleImages = femaleImages;
	}

	public String getPack()
	{
		return pack;
	}

	public void setPack(String pack)
	{
		this.pack = pack;
	}

	public String getPack_description()
	{
		return pack_description;
	}

	public void setPack_description(String pack_description)
	{
		this.pack_description = pack_description;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getId_sport_pack_exercise()
	{
		return id_sport_pack_exercise;
	}

	public void setId_sport_pack_exercise(String id_sport_pack_exercise)
	{
		this.id_sport_pack_exercise = id_sport_pack_exercise;
	}

	public String getOrder()
	{
		return order;
	}

	public void setOrder(String order)
	{
		this.order = order;
	}

	/**
	 * Returns the stored list itself rather than a copy, so adding or removing elements changes
	 * this object's state.
	 */
	public ArrayList<MaleImages> getMaleImages()
	{
		return maleImages;
	}

	public void setMaleImages(ArrayList<MaleImages> maleImages)
	{
		this.maleImages = maleImages;
	}

	public ArrayList<FemaleImages> getFemaleImages()
	{
		return femaleImages;
	}

	public void setFemaleImages(ArrayList<FemaleImages> femaleImages)
	{
		this.femaleImages = femaleImages;
	}

}
