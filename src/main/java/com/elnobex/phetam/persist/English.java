/*
 * Pairs a country id with its name, both kept as given and read back through the two getters, with
 * no setters.
 */
package com.elnobex.phetam.persist;

public class English {

	String country_id;
	String name;

	public English(String country_id, String name) {
		super();
		this.country_id = country_id;
		this.name = name;
	}
	public String getCountry_id() {
		return country_id;
	}
	public String getName() {
		return name;
	}

}
