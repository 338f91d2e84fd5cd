/*
 * Serializable record for one recipe, holding fourteen string fields plus a list of GetRecipies
 * entries. The only constructor assigns all fifteen fields, so the empty-string initializers never
 * survive construction. A null argument leaves that field null. Every field has a plain getter and
 * setter.
 */
package com.elnobex.phetam.persist;

import java.io.Serializable;
import java.util.ArrayList;

public class Get_All_Recipies implements Serializable
{

	/**
	 * Fixed at 42L so previously serialized instances still deserialize while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 42L;

	String id_pack           = "";
	String pack_name         = "";
	String productid         = "";
	String present_pack      = "";
	String id_recipe         = "";
	String name              = "";
	String nutritional_category        = "";
	String color             = "";
	String type              = "";
	String status            = "";
	/**
	 * Price is text; any arithmetic needs parsing first, and parsing an empty string or null
	 * fails.
	 */
	String price             = "";
	String purchase_status   = "";
	String ing_name          = "";
	String ing_id            = "";

	/**
	 * ArrayList is itself serializable, but serializing this object throws
	 * NotSerializableException if any element of a non-empty list is not serializable.
	 */
	ArrayList<GetRecipies>  getRecipies;

	/**
	 * The ing_id accessors come before the constructor, but they behave like the other getter and
	 * setter pairs.
	 */
	public String getIng_id()
	{
		return ing_id;
	}

	public void setIng_id(String ing_id)
	{
		this.ing_id = ing_id;
	}

	/**
	 * All fourteen leading parameters are Strings, so the compiler cannot catch swapped arguments;
	 * keep the call order in line with the field order above.
	 */
	public Get_All_Recipies(String id_pack, String pack_name, String productid, String present_pack, String id_recipe,
	    String name, String nutritional_category, String color, String type, String status, String price,
	    String purchase_status, String ing_name, String ing_id, ArrayList<GetRecipies> getRecipies)
	{
		super();
		this.id_pack          = id_pack;
		this.pack_name        = pack_name;
		this.productid        = productid;
		this.present_pack     = present_pack;
		this.id_recipe        = id_recipe;
		this.name             = name;
		this.nutritional_category       = nutritional_category;
		this.color            = color;
		this.type             = type;
		this.status           = status;
		this.price            = price;
		this.purchase_status  = purchase_status;
		this.ing_name         = ing_name;
		this.ing_id           = ing_id;
		this.getRecipies      = getRecipies;
	}

	public String getId_pack()
	{
		return id_pack;
	}

	public void setId_pack(String id_pack)
	{
		this.id_pack = id_pack;
	}

	public String getPack_name()
	{
		return pack_name;
	}

	public void setPack_name(String pack_name)
	{
		this.pack_name = pack_name;
	}

	public String getProductid()
	{
		return productid;
	}

	public void setProductid(String productid)
	{
		this.productid = productid;
	}

	public String getPresent_pack()
	{
		return present_pack;
	}

	public void setPresent_pack(String present_pack)
	{
		this.present_pack = present_pack;
	}

	public String getId_recipe()
	{
		return id_recipe;
	}

	public void setId_recipe(String id_recipe)
	{
		this.id_recipe = id_recipe;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNutritional_category()
	{
		return nutritional_category;
	}

	public void setNutritional_category(String nutritional_category)
	{
		this.nutritional_category = nutritional_category;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getPurchase_status()
	{
		return purchase_status;
	}

	public void setPurchase_status(String purchase_status)
	{
		this.purchase_status = purchase_status;
	}

	public String getIng_name()
	{
		return ing_name;
	}

	public void setIng_name(String ing_name)
	{
		this.ing_name = ing_name;
	}

	/**
	 * The getter reads getGetRecipies because the field itself is named getRecipies; it returns
	 * the stored list, not a copy.
	 */
	public ArrayList<GetRecipies> getGetRecipies()
	{
		return getRecipies;
	}

	public void setGetRecipies(ArrayList<GetRecipies> getRecipies)
	{
		this.getRecipies = getRecipies;
	}

}
