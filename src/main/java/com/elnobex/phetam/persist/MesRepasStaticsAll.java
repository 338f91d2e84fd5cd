/*
 * Groups meal statistics: a list of RepasStatsDetail, a list of RepasIngDetail, and two string
 * values. The field initializers create empty lists and empty strings, but the only constructor
 * overwrites all four. So passing null yields null fields rather than the empty defaults. The
 * lists are stored and returned by reference, not copied.
 */
package com.elnobex.phetam.persist;

import java.util.ArrayList;

public class MesRepasStaticsAll {
	
	ArrayList<RepasStatsDetail> repasStatsDetails=new ArrayList<RepasStatsDetail>();
	ArrayList<RepasIngDetail> repasIngDetails=new ArrayList<RepasIngDetail>();
	String IM_last7_days="";
	/**
	 * A count kept as text; parse it before comparing or adding, since "10" compared with "9" as
	 * strings orders wrongly.
	 */
	String missing_days_count="";
	
	
	/**
	 * Assigns the caller's list objects directly, so later changes to those lists are visible
	 * through this instance.
	 */
	public MesRepasStaticsAll(ArrayList<RepasStatsDetail> repasStatsDetails,
			ArrayList<RepasIngDetail> repasIngDetails, String iM_last7_days,
			String missing_days_count) {
		super();
		this.repasStatsDetails = repasStatsDetails;
		this.repasIngDetails = repasIngDetails;
		IM_last7_days = iM_last7_days;
		this.missing_days_count = missing_days_count;
	}
	public ArrayList<RepasStatsDetail> getRepasStatsDetails() {
		return repasStatsDetails;
	}
	public void setRepasStatsDetails(
			ArrayList<RepasStatsDetail> repasStatsDetails) {
		this.repasStatsDetails = repasStatsDetails;
	}
	public ArrayList<RepasIngDetail> getRepasIngDetails() {
		return repasIngDetails;
	}
	public void setRepasIngDetails(ArrayList<RepasIngDetail> repasIngDetails) {
		this.repasIngDetails = repasIngDetails;
	}
	public String getIM_last7_days() {
		return IM_last7_days;
	}
	public void setIM_last7_days(String iM_last7_days) {
		IM_last7_days = iM_last7_days;
	}
	public String getMissing_days_count() {
		return missing_days_count;
	}
	public void setMissing_days_count(String missing_days_count) {
		this.missing_days_count = missing_days_count;
	}
	
	
	

}
