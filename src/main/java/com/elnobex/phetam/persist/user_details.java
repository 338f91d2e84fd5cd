/*
 * Holds one user's profile, coach, sponsor and counter values as strings, built either by
 * fromAnswer from a server answer or by calling the constructor directly. fromAnswer parses the
 * user_details value, itself a JSON array encoded as a string, and takes its first element. It
 * passes each key's value to the constructor argument in the same position, so the two lists must
 * stay aligned. Counters, dates and flags are kept as text; nothing here parses them.
 */
package com.elnobex.phetam.persist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class user_details {

	/**
	 * The fields are package-private and many have no getter, so code outside this package sees
	 * only the values exposed below.
	 */
	String session;
	String id_user;
	String firstname;
	String name;
	String email;
	String gender;
	String birthdate;
	String address;
	String postal_code;
	String id_country;
	String sponsor_number;
	String notification;
	String id_user_coach;
	String language;
	String coach_name;
	String coach_gender;
	/**
	 * form1 is stored but has no getter; form2 and form3 do.
	 */
	String form1;
	String form2;
	String form3;
	String recipe_view;
	String ingredient_view;
	String coach_view;
	/**
	 * current_date and stats_update_date are kept as unparsed strings; no date format is checked.
	 */
	String current_date;
	String stats_update_date;
	/**
	 * The count fields below hold counters as text, and nothing here converts or sums them:
	 * total_count_diet, for example, is stored as sent, not derived from diet_pack_count.
	 */
	String diet_pack_count;
	String sport_pack_count;
	String new_sport_count;
	String new_recipe_count;
	String user_exercise_done_count;
	String user_stats_count;
	String coach_stats_count;
	String total_count_diet;
	String total_count_sport;
	String user_sponsor_name;
	String user_sponsor_first_name;
	String user_sponsor_email;
	String meals_update_count;
	/**
	 * suggested_ingrediet_count keeps the exact spelling of its JSON key, which fromAnswer must
	 * match.
	 */
	String suggested_ingrediet_count;
	String main_section_diet_count;
	String main_section_sport_count;
	String sub_section_recette_count;
	String sub_section_repas_count;
	String main_section_coach_update_count;
	String main_section_stat_update_count;

	/**
	 * Assigns each argument to the field of the same name; nothing is trimmed, parsed or checked
	 * for null, so a null argument stays null and its getter returns null.
	 */
	public user_details(String session, String id_user, String firstname, String name, String email,
			String gender, String birthdate, String address, String postal_code, String id_country,
			String sponsor_number, String notification, String id_user_coach, String language,
			String coach_name, String coach_gender, String form1, String form2, String form3,
			String recipe_view, String ingredient_view, String coach_view, String current_date,
			String stats_update_date, String diet_pack_count, String sport_pack_count,
			String new_sport_count, String new_recipe_count, String user_exercise_done_count,
			String user_stats_count, String coach_stats_count, String total_count_diet,
			String total_count_sport, String user_sponsor_name, String user_sponsor_first_name,
			String user_sponsor_email, String meals_update_count, String suggested_ingrediet_count,
			String main_section_diet_count, String main_section_sport_count, String sub_section_recette_count,
			String sub_section_repas_count, String main_section_coach_update_count, String main_section_stat_update_count) {
		super();
		this.session = session;
		this.id_user = id_user;
		this.firstname = firstname;
		this.name = name;
		this.email = email;
		this.gender = gender;
		this.birthdate = birthdate;
		this.address = address;
		this.postal_code = postal_code;
		this.id_country = id_country;
		this.sponsor_number = sponsor_number;
		this.notification = notification;
		this.id_user_coach = id_user_coach;
		this.language = language;
		this.coach_name = coach_name;
		this.coach_gender = coach_gender;
		this.form1 = form1;
		this.form2 = form2;
		this.form3 = form3;
		this.recipe_view = recipe_view;
		this.ingredient_view = ingredient_view;
		this.coach_view = coach_view;
		this.current_date = current_date;
		this.stats_update_date = stats_update_date;
		this.diet_pack_count = diet_pack_count;
		this.sport_pack_count = sport_pack_count;
		this.new_sport_count = new_sport_count;
		this.new_recipe_count = new_recipe_count;
		this.user_exercise_done_count = user_exercise_done_count;
		this.user_stats_count = user_stats_count;
		this.coach_stats_count = coach_stats_count;
		this.total_count_diet = total_count_diet;
		this.total_count_sport = total_count_sport;
		this.user_sponsor_name = user_sponsor_name;
		this.user_sponsor_first_name = user_sponsor_first_name;
		this.user_sponsor_email = user_sponsor_email;
		this.meals_update_count = meals_update_count;
		this.suggested_ingrediet_count = suggested_ingrediet_count;
		this.main_section_diet_count = main_section_diet_count;
		this.main_section_sport_count = main_section_sport_count;
		this.sub_section_recette_count = sub_section_recette_count;
		this.sub_section_repas_count = sub_section_repas_count;
		this.main_section_coach_update_count = main_section_coach_update_count;
		this.main_section_stat_update_count = main_section_stat_update_count;
	}
	public String getSession() {
		return session;
	}
	public String getLanguage() {
		return language;
	}
	public String getGender() {
		return gender;
	}
	public String getCoach_gender() {
		return coach_gender;
	}
	public String getFirstname() {
		return firstname;
	}
	public String getForm2() {
		return form2;
	}
	public String getForm3() {
		return form3;
	}
	public String getSponsor_number() {
		return sponsor_number;
	}
	public String getStats_update_date() {
		return stats_update_date;
	}
	/**
	 * Counters come back as the server's text. A caller comparing them as numbers must parse them
	 * first, and Integer.parseInt throws on an empty or non-numeric string.
	 */
	public String getUser_stats_count() {
		return user_stats_count;
	}
	public String getCoach_stats_count() {
		return coach_stats_count;
	}
	public String getUser_exercise_done_count() {
		return user_exercise_done_count;
	}
	public String getTotal_count_diet() {
		return total_count_diet;
	}
	public String getMain_section_diet_count() {
		return main_section_diet_count;
	}
	public String getMain_section_sport_count() {
		return main_section_sport_count;
	}
	public String getSub_section_recette_count() {
		return sub_section_recette_count;
	}
	public String getSub_section_repas_count() {
		return sub_section_repas_count;
	}
	public String getMain_section_coach_update_count() {
		return main_section_coach_update_count;
	}
	public String getMain_section_stat_update_count() {
		return main_section_stat_update_count;
	}
	public String getName() {
		return name;
	}
	public String getEmail() {
		return email;
	}
	public String getBirthdate() {
		return birthdate;
	}
	public String getAddress() {
		return address;
	}
	public String getPostal_code() {
		return postal_code;
	}
	public String getId_country() {
		return id_country;
	}
	/**
	 * Returned as text, not a boolean, so the caller compares it with whatever flag string the
	 * server uses.
	 */
	public String getNotification() {
		return notification;
	}

	/**
	 * The user of a server answer's "user_details" array, as the one-element list that
	 * PreferenceManager.setUserDetails keeps. The keys are those LoginActivity reads (the sponsor
	 * fields come from sponsor_name, sponsor_firstname and sponsor_email); a missing key throws
	 * JSONException.
	 */
	public static ArrayList<user_details> fromAnswer(JSONObject answer) throws JSONException {
		// user_details holds an array encoded inside a string, so it is read with getString and
		// parsed a second time. getJSONObject(0) throws JSONException on an empty array, and any
		// further elements are ignored.
		JSONObject object = new JSONArray(answer.getString("user_details")).getJSONObject(0);
		ArrayList<user_details> users = new ArrayList<user_details>();
		// All 44 arguments are Strings in the constructor's parameter order, so swapping two keys
		// still compiles but puts values into the wrong fields.
		users.add(new user_details(
				object.getString("session"),
				object.getString("id_user"),
				object.getString("firstname"),
				object.getString("name"),
				object.getString("email"),
				object.getString("gender"),
				object.getString("birthdate"),
				object.getString("address"),
				object.getString("postal_code"),
				object.getString("id_country"),
				object.getString("sponsor_number"),
				object.getString("notification"),
				object.getString("id_user_coach"),
				object.getString("language"),
				object.getString("coach_name"),
				object.getString("coach_gender"),
				object.getString("form1"),
				object.getString("form2"),
				object.getString("form3"),
				object.getString("recipe_view"),
				object.getString("ingredient_view"),
				object.getString("coach_view"),
				object.getString("current_date"),
				object.getString("stats_update_date"),
				object.getString("diet_pack_count"),
				object.getString("sport_pack_count"),
				object.getString("new_sport_count"),
				object.getString("new_recipe_count"),
				object.getString("user_exercise_done_count"),
				object.getString("user_stats_count"),
				object.getString("coach_stats_count"),
				object.getString("total_count_diet"),
				object.getString("total_count_sport"),
				object.getString("sponsor_name"),
				object.getString("sponsor_firstname"),
				object.getString("sponsor_email"),
				object.getString("meals_update_count"),
				object.getString("suggested_ingrediet_count"),
				object.getString("main_section_diet_count"),
				object.getString("main_section_sport_count"),
				object.getString("sub_section_recette_count"),
				object.getString("sub_section_repas_count"),
				object.getString("main_section_coach_update_count"),
				object.getString("main_section_stat_update_count")));
		// When the method returns normally, the list always holds exactly one user.
		return users;
	}

}
