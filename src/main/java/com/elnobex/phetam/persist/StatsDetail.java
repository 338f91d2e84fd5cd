/*
 * Records one set of body measurements as eight strings, including two separate date strings, all
 * set by the single constructor. Because the values are text, numeric use needs parsing: for
 * example, "72.5" needs Float.parseFloat before any arithmetic. Nothing converts between
 * update_date and display_date here; each holds exactly what was passed.
 */
package com.elnobex.phetam.persist;

public class StatsDetail {
	
	String taile;
	String poids;
	String tour_de_hanches;
	String tour_de_taille;
	String tour_de_cuisses;
	String imc;
	String update_date;
	String display_date;
	
	
	/**
	 * Takes eight Strings in the field order shown, so mixing up two measurements compiles without
	 * error; null arguments are stored as null.
	 */
	public StatsDetail(String taile, String poids, String tour_de_hanches,
			String tour_de_taille, String tour_de_cuisses, String imc,
			String update_date, String display_date) {
		super();
		this.taile = taile;
		this.poids = poids;
		this.tour_de_hanches = tour_de_hanches;
		this.tour_de_taille = tour_de_taille;
		this.tour_de_cuisses = tour_de_cuisses;
		this.imc = imc;
		this.update_date = update_date;
		this.display_date = display_date;
	}
	public String getTaile() {
		return taile;
	}
	public void setTaile(String taile) {
		this.taile = taile;
	}
	public String getPoids() {
		return poids;
	}
	public void setPoids(String poids) {
		this.poids = poids;
	}
	public String getTour_de_hanches() {
		return tour_de_hanches;
	}
	public void setTour_de_hanches(String tour_de_hanches) {
		this.tour_de_hanches = tour_de_hanches;
	}
	public String getTour_de_taille() {
		return tour_de_taille;
	}
	public void setTour_de_taille(String tour_de_taille) {
		this.tour_de_taille = tour_de_taille;
	}
	public String getTour_de_cuisses() {
		return tour_de_cuisses;
	}
	public void setTour_de_cuisses(String tour_de_cuisses) {
		this.tour_de_cuisses = tour_de_cuisses;
	}
	/**
	 * Returned exactly as supplied; this class computes nothing from the other measurements.
	 */
	public String getImc() {
		return imc;
	}
	public void setImc(String imc) {
		this.imc = imc;
	}
	public String getUpdate_date() {
		return update_date;
	}
	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}
	public String getDisplay_date() {
		return display_date;
	}
	public void setDisplay_date(String display_date) {
		this.display_date = display_date;
	}
	
	

}
