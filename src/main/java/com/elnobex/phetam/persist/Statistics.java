/*
 * Holds a user's gender and a list of StatsDetail entries for a session. The list reference is
 * stored as given, so getStatsDetailsList returns the very list passed to the constructor.
 */
package com.elnobex.phetam.persist;

import java.util.ArrayList;

public class Statistics {

	String session;
	String id_user;
	String gender;
	ArrayList<StatsDetail> statsDetailsList;

	public Statistics(String session, String id_user, String gender, ArrayList<StatsDetail> statsDetailsList) {
		super();
		this.session = session;
		this.id_user = id_user;
		this.gender = gender;
		this.statsDetailsList = statsDetailsList;
	}
	public String getGender() {
		return gender;
	}
	public ArrayList<StatsDetail> getStatsDetailsList() {
		return statsDetailsList;
	}

}
