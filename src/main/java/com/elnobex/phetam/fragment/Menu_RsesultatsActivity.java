/*
 * Shows the results menu: it renders the cached user profile and, when online, refreshes it from
 * the server and then fetches six months of body statistics. onCreate wires the views and
 * listeners and starts splashDoInBackgrd. That task posts the session check through postData on a
 * worker thread, then runs runSplashPostExecute on the UI thread to store the fresh user_details
 * and call showresults, and then starts StatisticsDoInBackgrd. StatisticsDoInBackgrd calls
 * postDataStat in the background and runLoginPostExecuteStat on the UI thread, which hands the
 * parsed statistics to the Storing application object and asks the server to clear section
 * notifications. All methods read the first element of userArrayList as the current user, and the
 * show_update flag set by showresults decides what the mise button and the overlay do.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.elnobex.phetam.MainActivity;
import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.CustomTypefaceSpan;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.Statistics;
import com.elnobex.phetam.persist.StatsDetail;
import com.elnobex.phetam.persist.user_details;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menu_RsesultatsActivity extends Activity {

	/**
	 * Ends up holding the application context rather than the activity; the Toasts, the progress
	 * dialog, finish and the history Intent use activity instead.
	 */
	Context context;
	RelativeLayout dashboard_mise_resultats_count;
	TextView txt_dashboard_mise_resultats_count;

	TextView txt_mise, txt_bonjour, txt_mes_results, txt_mesresults_statics,
			txt_mesresults_mon, txt_menu_results_mise_overlay,txt_menu_results_mise_count;
	LinearLayout lay_mes_results, lay_mesresult_mon, lay_booster, lay_mise,
			lay_mise_overlay, lay_menu_results_repas;
	/**
	 * Shown in place of lay_mise once the statistics are due; tapping it swaps back to lay_mise.
	 */
	RelativeLayout lay_overlay;
	RelativeLayout lay_menu_resultats_count,lay_menu_results_mise_count;
	TextView txt_menu_resultats_count;
	TextView txt_bonjour_overlay, txt_menu_results_repas;
	Typeface Lato_Bol, Lato_Reg, Lato_Lig, Lato_Bla;

	private Typeface Helv_Bol, Helv_Med, Helv_Lig;

	Activity activity;

	String username, password;
	/**
	 * Raw reply texts: main_response comes from the session check and responce_stat from the
	 * statistics request, both kept only until they are parsed.
	 */
	String response;
	String main_response;
	String enc_password;
	/**
	 * Current user profile; the code always reads index 0 as the user, so an empty list makes
	 * those reads throw, and the surrounding catch blocks only print that.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();

	RelativeLayout parent;
	/**
	 * jsonObj2 and jsonObj_stat are written on a worker thread by postData and postDataStat and
	 * read later on the UI thread in the matching onPostExecute; if a post fails they keep their
	 * earlier value, which is null on the first run.
	 */
	JSONObject jsonObj, jsonObj2, jsonObj_stat;
	JSONArray jobjChantier, jobjChantier2, jobjChantier_stat;

	/**
	 * Start empty and are filled from userArrayList in onCreate and again after each successful
	 * refresh.
	 */
	String gender = "", language = "";

	ImageView img_bonjour, img_bonjour_overlay;

	ImageView img_calander;

	/**
	 * showresults calls equals on this, so it must be non-null before that call.
	 */
	String coach_gender;

	Jsonfunctions jsonfunctions;
	
	/**
	 * Number of days between statistics updates; showresults counts down from it and shows the
	 * overlay once the gap reaches it.
	 */
	int check_date = 7;

	
	/**
	 * Six-month statistics, cleared before each fetch and filled by runLoginPostExecuteStat before
	 * they are stored on the Storing application object.
	 */
	ArrayList<Statistics> staArrayList=new ArrayList<Statistics>();
	ArrayList<StatsDetail> statDetailsArrayList = new ArrayList<StatsDetail>();

	String responce_stat = "";
	/**
	 * True once the last statistics update is check_date or more days old; only showresults sets
	 * it, and the mise and overlay click handlers read it.
	 */
	boolean show_update =false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_resultats);

		
		try {

			// context first points to this activity and is then replaced by the application
			// context; activity keeps the activity reference for dialogs, Toasts and finish.
			context = this;
			activity=this;
			context = activity.getApplicationContext();

			// Typefaces are loaded from assets once here and reused by showresults and the click
			// handlers to restyle txt_mise.
			Lato_Bla = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(context.getAssets(),
					"Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(context.getAssets(),
					"Lato-Reg.ttf");

			Helv_Lig = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-LtCn_1.otf");

			Helv_Med = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-MdCn.otf");

			Helv_Bol = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTStd-BdCn.otf");
			
			// Built with the application context; it performs the HTTP posts for postData,
			// postDataStat and clearSectionNotification.
			jsonfunctions=new Jsonfunctions(context);

			setActionBar();

			parent = (RelativeLayout) findViewById(R.id.parent_result);
			// The content stays hidden until showresults has run, either after the online refresh
			// or straight away when offline.
			parent.setVisibility(View.GONE);

			lay_mes_results = (LinearLayout) findViewById(R.id.lay_menu_results_mes_statics);
			lay_mesresult_mon = (LinearLayout) findViewById(R.id.lay_menu_results_mes_mon);
			lay_booster = (LinearLayout) findViewById(R.id.lay_menu_resultst_bonjour);

			lay_mise = (LinearLayout) findViewById(R.id.lay_menu_results_mise);

			lay_overlay = (RelativeLayout) findViewById(R.id.lay_menu_results_overlay);

			lay_mise_overlay = (LinearLayout) findViewById(R.id.lay_menu_results_mise_overlay);

			txt_mes_results = (TextView) findViewById(R.id.txt_menu_results);
			txt_mesresults_statics = (TextView) findViewById(R.id.txt_menu_results_mes_statics);
			txt_mesresults_mon = (TextView) findViewById(R.id.txt_menu_results_mes_mon);
			txt_mise = (TextView) findViewById(R.id.txt_menu_results_mise);
			txt_bonjour = (TextView) findViewById(R.id.txt_menu_results_bonjour);

			txt_bonjour_overlay = (TextView) findViewById(R.id.txt_menu_results_bonjour_overlay);

			lay_menu_resultats_count = (RelativeLayout) findViewById(R.id.lay_menu_resultats_count);
			txt_menu_resultats_count = (TextView) findViewById(R.id.txt_menu_resultats_count);
			
			 lay_menu_results_mise_count=(RelativeLayout)findViewById(R.id.lay_menu_results_mise_count);
			 txt_menu_results_mise_count=(TextView)findViewById(R.id.txt_menu_results_mise_count);
	
			
			
			txt_menu_results_mise_overlay = (TextView) findViewById(R.id.txt_menu_results_mise_overlay);

			lay_menu_results_repas = (LinearLayout) findViewById(R.id.lay_menu_results_repas);
			txt_menu_results_repas = (TextView) findViewById(R.id.txt_menu_results_repas);

			// for dashboard mise count
			dashboard_mise_resultats_count = (RelativeLayout) findViewById(R.id.dashboard_mise_resultats_count);
			txt_dashboard_mise_resultats_count = (TextView) findViewById(R.id.txt_dashboard_mise_resultats_count);
			
			

			// Initial state: the mise button shows and the overlay stays hidden until showresults
			// compares the update date with check_date.
			lay_mise.setVisibility(View.VISIBLE);
			lay_overlay.setVisibility(View.GONE);

			lay_menu_results_repas.setVisibility(View.GONE);
			txt_mise.setTypeface(Lato_Bol);
			txt_bonjour.setTypeface(Lato_Reg);

			txt_bonjour_overlay.setTypeface(Lato_Reg);

			txt_mes_results.setTypeface(Helv_Med);
			txt_mesresults_statics.setTypeface(Helv_Med);
			txt_menu_results_repas.setTypeface(Helv_Med);
			txt_mesresults_mon.setTypeface(Helv_Med);

			txt_menu_results_mise_overlay.setTypeface(Lato_Reg);
			img_bonjour = (ImageView) findViewById(R.id.img_menu_results_bonjour);
			img_bonjour_overlay = (ImageView) findViewById(R.id.img_menu_results_bonjour_overlay);

			// get User Details from sharedpreference
			userArrayList = PreferenceManager.getUserDetails(context);

			// With no stored details get(0) throws, and the outer catch then skips all remaining
			// setup, including the listeners and the network fetch.
			gender = userArrayList.get(0).getGender();
			language = userArrayList.get(0).getLanguage();
			coach_gender = userArrayList.get(0).getCoach_gender();

			txt_mesresults_statics.setText(R.string.menu_resultats_messtatis);
			txt_mesresults_mon.setText(R.string.menu_resultats_mon);

			String repas = "  " + getString(R.string.mon_coach_mon_repas);
			txt_menu_results_repas.setText(repas);

			// this is for count to show the updated sections of coaching start
			try {
				// Badge for coach statistics: the count is parsed as an int, so "05" shows as "5".
				// One digit gets the circle background and wider numbers get number_bg; for
				// example 12 has length 2. A count of 0 hides the badge and so does an empty
				// string, while a non-numeric value throws after the badge was made visible,
				// leaving it shown.
				if (!userArrayList.get(0).getCoach_stats_count().isEmpty()) {

					lay_menu_resultats_count.setVisibility(View.VISIBLE);
					int stats_count = Integer.parseInt(userArrayList.get(0)
							.getCoach_stats_count());
					if (String.valueOf(stats_count).length() == 1) {
						lay_menu_resultats_count
								.setBackgroundResource(R.drawable.circle);
					} else {
						lay_menu_resultats_count
								.setBackgroundResource(R.drawable.number_bg);
					}
					txt_menu_resultats_count
							.setText(String.valueOf(stats_count));
					if (String.valueOf(stats_count).equals("0")) {
						lay_menu_resultats_count.setVisibility(View.GONE);
					} else {
						lay_menu_resultats_count.setVisibility(View.VISIBLE);
					}
				} else {
					lay_menu_resultats_count.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// this is for count to show the updated sections of coaching end

			if (CommonMethods.isOnline(activity)) {
				// Online, the refresh task shows a progress dialog and calls showresults when it
				// finishes; offline, the cached details are shown at once.
				new splashDoInBackgrd().execute();
			}

			else {

				Toast.makeText(activity, getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();
				parent.setVisibility(View.VISIBLE);
				showresults();

			}

			// Tapping the overlay brings back the mise button. With show_update true it gets the
			// white plain label; otherwise it gets a black label with a bold green J-0 suffix.
			lay_overlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					lay_mise.setVisibility(View.VISIBLE);
					lay_overlay.setVisibility(View.GONE);

					if (show_update) {
						lay_mise.setBackgroundResource(R.drawable.statics_btn);

						String mise = getString(R.string.dashboard_mise);

						txt_mise.setTextColor(Color.WHITE);
						txt_mise.setText(mise);
						txt_mise.setTypeface(Lato_Bol);
					} else {
						lay_mise.setBackgroundResource(R.drawable.textbox);

						txt_mise.setTextColor(Color.BLACK);

						String mise = getString(R.string.dashboard_mise);
						SpannableStringBuilder builder = new SpannableStringBuilder();

						SpannableString spannablecontent1 = new SpannableString(
								mise + "\t:\t");

						// J-0 is fixed text here, whereas showresults computes the remaining days.
						SpannableString spannablecontent2 = new SpannableString(
								"J-0");

						spannablecontent1.setSpan(new CustomTypefaceSpan("",
								Lato_Bol), 0, spannablecontent1.length(), 0);

						builder.append(spannablecontent1);

						spannablecontent2.setSpan(new CustomTypefaceSpan("",
								Lato_Bol), 0, spannablecontent2.length(), 0);
						spannablecontent2
								.setSpan(new ForegroundColorSpan(Color.GREEN),
										0, spannablecontent2.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannablecontent2);
						txt_mise.setText(builder, BufferType.SPANNABLE);
					}
					
					
					//call function to update the button count on mise button
					updateButtonCount();

				}
			});

			// The overlay's own mise area always opens UpdateRenseigementsActivity and finishes
			// this activity, so coming back needs a fresh start of this screen.
			lay_mise_overlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent splIntent = new Intent(context,
							UpdateRenseigementsActivity.class);
					startActivity(splIntent);
					activity.finish();

				}
			});

			// lay_mise navigates only when show_update is true; while the countdown runs, the tap
			// does nothing.
			lay_mise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (show_update) {

						Intent splIntent = new Intent(context,
								UpdateRenseigementsActivity.class);
						startActivity(splIntent);
						activity.finish();
					}

				}
			});

			lay_mes_results.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent splIntent = new Intent(context,
							StatisticsActivity.class);
					startActivity(splIntent);
					finish();
				}
			});

			lay_mesresult_mon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					 Intent splIntent = new Intent(context,
					 CoachingMenu.class);
					 startActivity(splIntent);
					 finish();
				}
			});

		} catch (Exception e) {
			// Any setup failure is only printed, and the screen can then stay partly wired with
			// parent hidden.
			e.printStackTrace();
		}
	}
	
		
		
		/**
		 * Applies the same badge rules as the coach count in onCreate, but to user_stats_count and
		 * the dashboard badge: one-digit counts get the circle, longer ones number_bg, and 0 or an
		 * empty string hides it. The overlay click handler is its only caller.
		 */
		private void updateButtonCount() {
			try {
				if (!userArrayList.get(0).getUser_stats_count().isEmpty()) {

					dashboard_mise_resultats_count.setVisibility(View.VISIBLE);
					int stats_count = Integer.parseInt(userArrayList.get(0)
							.getUser_stats_count());
					if (String.valueOf(stats_count).length() == 1) {
						dashboard_mise_resultats_count
								.setBackgroundResource(R.drawable.circle);
					} else {
						dashboard_mise_resultats_count
								.setBackgroundResource(R.drawable.number_bg);
					}
					txt_dashboard_mise_resultats_count
							.setText(String.valueOf(stats_count));
					if (String.valueOf(stats_count).equals("0")) {
						dashboard_mise_resultats_count
								.setVisibility(View.GONE);
					} else {
						dashboard_mise_resultats_count
								.setVisibility(View.VISIBLE);
					}
				}else {
					dashboard_mise_resultats_count.setVisibility(View.GONE);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		
		
		
		/**
		 * Runs on the StatisticsDoInBackgrd worker thread, so it touches no views. It posts the
		 * current session with duration 6m and parses the reply into jsonObj_stat for
		 * runLoginPostExecuteStat. On failure the exception is printed and jsonObj_stat keeps its
		 * earlier value.
		 */
		private void postDataStat() {

			try {

				String url_session_stat = "http://203.0.113.10:7080/API/get-stats.php?";

				HashMap<String, String> six_month = new HashMap<String, String>();

				// The session comes from the refreshed userArrayList, which is why this request is
				// made only after runSplashPostExecute.
				six_month.put("session", userArrayList.get(0).getSession()); 
				six_month.put("duration", "6m");

				responce_stat = jsonfunctions.postToURL(url_session_stat,
						six_month);

		
				 jsonObj_stat = new JSONObject(responce_stat);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}
		
	
		/**
		 * Runs on the UI thread after postDataStat. Nothing happens unless success equals the
		 * true_bool string resource. user_stats and each entry's stats are both read with
		 * getString and parsed again as JSON arrays.
		 */
		private void runLoginPostExecuteStat() {

			try {

				if (jsonObj_stat.getString("success").equals(
						getString(R.string.true_bool))) {

					String array_value = jsonObj_stat.getString("user_stats");

					jobjChantier_stat = new JSONArray(array_value);

					// get records from array object

					for (int i = 0; i < jobjChantier_stat.length(); i++) {

						String session = jobjChantier_stat.getJSONObject(i)
								.getString("session").toString();
						String id_user = jobjChantier_stat.getJSONObject(i)
								.getString("id_user").toString();
						String gender = jobjChantier_stat.getJSONObject(i)
								.getString("gender").toString();
						String stats = jobjChantier_stat.getJSONObject(i)
								.getString("stats").toString();
						JSONArray statsJsonArray = new JSONArray(stats);
						
						ArrayList<StatsDetail> statsDetails=new ArrayList<StatsDetail>();

						for (int j = 0; j < statsJsonArray.length(); j++) {
							String taile = statsJsonArray.getJSONObject(j).getString("taile").toString();
							String poids = statsJsonArray.getJSONObject(j).getString("poids").toString();
							String tour_de_hanches = statsJsonArray.getJSONObject(j).getString("tour_de_hanches").toString();
							String tour_de_taille = statsJsonArray.getJSONObject(j).getString("tour_de_taille").toString();
							String tour_de_cuisses = statsJsonArray.getJSONObject(j).getString("tour_de_cuisses").toString();
							String imc = statsJsonArray.getJSONObject(j).getString("imc").toString();
							String update_date = statsJsonArray.getJSONObject(j).getString("update_date").toString();
											
							String display_date = statsJsonArray.getJSONObject(j).getString("display_date").toString();
							statsDetails.add(new StatsDetail(taile,poids,tour_de_hanches,tour_de_taille,tour_de_cuisses,imc,update_date,display_date));
							
						}
						// Each user's detail rows are reversed, so rows sent oldest first end up
						// newest first, and the other way round.
						Collections.reverse(statsDetails);
						
						staArrayList.add(new Statistics(session, id_user, gender, statsDetails));
						// The whole list is reversed after every add, not once at the end: with
						// entries A, B, C it becomes [A], then [B, A], then [C, A, B]. Only when
						// success matched is the list stored on the Storing application object and
						// clearSectionNotification called.
						Collections.reverse(staArrayList);
						
					}

					((Storing) activity.getApplication()).setSix_staticsArrayList(staArrayList);
					
					//call to clear notification
					clearSectionNotification();

				}

				

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	
	/**
	 * Fills the result texts, picks the backgrounds, and sets the mise countdown or the overlay
	 * from the days since stats_update_date. It needs userArrayList, gender and coach_gender
	 * loaded beforehand.
	 */
	private void showresults() {

		txt_mesresults_mon.setText(R.string.menu_resultats_mon);
		txt_bonjour.setText(R.string.menu_resultats_fait);
		txt_menu_results_mise_overlay.setText(R.string.dashboard_mise);
		if (gender.equals("male")) {
			lay_mesresult_mon.setBackgroundResource(R.drawable.mon_coah_male);
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			img_bonjour_overlay
					.setBackgroundResource(R.drawable.bottom_bg_img_male);
		} else {

			lay_mesresult_mon
					.setBackgroundResource(R.drawable.mon_coach_female);
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			img_bonjour_overlay
					.setBackgroundResource(R.drawable.bottom_bg_img);
		}

		// This block runs after the gender block and sets the same three views, so coach_gender
		// decides the backgrounds that remain.
		if (coach_gender.equals("male")) {

			lay_mesresult_mon.setBackgroundResource(R.drawable.mon_coah_male);
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			img_bonjour_overlay
					.setBackgroundResource(R.drawable.bottom_bg_img_male);
		} else {

			lay_mesresult_mon
					.setBackgroundResource(R.drawable.mon_coach_female);
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			img_bonjour_overlay
					.setBackgroundResource(R.drawable.bottom_bg_img);
		}

		// get the date and compare it with the update_date for setting up the
		// day before updation
		try {
			// Today is formatted and parsed back as yyyy-MM-dd, so both dates sit at midnight and
			// the difference counts whole days. Math.abs makes a future update date count the same
			// as a past one. Any exception, such as a missing or unparsable stats_update_date, is
			// dropped silently and leaves lay_mise as onCreate set it.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			String CurrDate = df.format(c.getTime());
			Date date1 = df.parse(CurrDate);
			Date date2 = df
					.parse(userArrayList.get(0).getStats_update_date());
			// Example: an update 3 days ago gives diffDays 3, which is below check_date 7, so the
			// label ends in J-4; a gap of 7 or more days takes the else branch.
			long diffDays = Math.abs((date1.getTime() - date2.getTime())
					/ (24 * 60 * 60 * 1000)); // difference in days
			int last_updateDate = (int) diffDays;
			// Countdown case: show_update has just been set false, so the textbox background
			// applies and lay_mise stays visible with the bold label and a green J- suffix.
			if (last_updateDate < check_date) {

				show_update = false;
				txt_mise.setTextColor(Color.BLACK);

				if (show_update) {
					lay_mise.setBackgroundResource(R.drawable.statics_btn);
				} else {
					lay_mise.setBackgroundResource(R.drawable.textbox);
				}

				lay_mise.setVisibility(View.VISIBLE);
				lay_overlay.setVisibility(View.GONE);

				String mise = getString(R.string.dashboard_mise);
				SpannableStringBuilder builder = new SpannableStringBuilder();

				SpannableString spannablecontent5 = new SpannableString(mise
						+ "\t:\t");

				// Zero days means the update was today; this branch shows J-7, the same text that
				// check_date minus 0 gives.
				if (last_updateDate == 0) {

					SpannableString spannablecontent6 = new SpannableString(
							"J-" + check_date);

					spannablecontent6.setSpan(new CustomTypefaceSpan("",
							Lato_Bol), 0, spannablecontent6.length(), 0);
					spannablecontent6
							.setSpan(new ForegroundColorSpan(Color.GREEN), 0,
									spannablecontent6.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					spannablecontent5.setSpan(new CustomTypefaceSpan("",
							Lato_Bol), 0, spannablecontent5.length(), 0);

					builder.append(spannablecontent5);
					builder.append(spannablecontent6);
					txt_mise.setText(builder, BufferType.SPANNABLE);

				} else {

					// Remaining days until the next update; for example, 5 days since the update
					// gives J-2.
					SpannableString spannablecontent6 = new SpannableString(
							"J-" + (check_date - last_updateDate));

					spannablecontent6.setSpan(new CustomTypefaceSpan("",
							Lato_Bol), 0, spannablecontent6.length(), 0);
					spannablecontent6
							.setSpan(new ForegroundColorSpan(Color.GREEN), 0,
									spannablecontent6.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					spannablecontent5.setSpan(new CustomTypefaceSpan("",
							Lato_Bol), 0, spannablecontent5.length(), 0);

					builder.append(spannablecontent5);
					builder.append(spannablecontent6);
					txt_mise.setText(builder, BufferType.SPANNABLE);

				}

			}

			else {

				// Due case: the white plain label is prepared on lay_mise, but lay_mise itself is
				// hidden and the overlay is shown. The overlay's user_stats_count badge follows
				// the same rules: one digit gets the circle, and 0 hides it.
				show_update = true;

				if (show_update) {

					lay_mise.setBackgroundResource(R.drawable.statics_btn);

				} else {
					lay_mise.setBackgroundResource(R.drawable.textbox);
				}

				String mise = getString(R.string.dashboard_mise);
				txt_mise.setTextColor(Color.WHITE);

				
				txt_mise.setText(mise);
				txt_mise.setTypeface(Lato_Bol);

				lay_mise.setVisibility(View.GONE);
				lay_overlay.setVisibility(View.VISIBLE);
				
				
				//show how much you are updated or beyond the current date start
				if (!userArrayList.get(0).getUser_stats_count().isEmpty()) {

					lay_menu_results_mise_count.setVisibility(View.VISIBLE);
					int stats_count = Integer.parseInt(userArrayList.get(0)
							.getUser_stats_count());
					if (String.valueOf(stats_count).length() == 1) {
						lay_menu_results_mise_count
								.setBackgroundResource(R.drawable.circle);
					} else {
						lay_menu_results_mise_count
								.setBackgroundResource(R.drawable.number_bg);
					}
					txt_menu_results_mise_count
							.setText(String.valueOf(stats_count));
					if (String.valueOf(stats_count).equals("0")) {
						lay_menu_results_mise_count.setVisibility(View.GONE);
					} else {
						lay_menu_results_mise_count.setVisibility(View.VISIBLE);
					}
				} else {
					lay_menu_results_mise_count.setVisibility(View.GONE);
				}
				//show how much you are updated or beyond the current date end
				
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Replaces the action bar content with the action_tablet layout. The inflate passes a
	 * throwaway LinearLayout only for layout params and does not attach the view to it.
	 * setDisplayOptions with DISPLAY_SHOW_CUSTOM alone clears every other display flag. If the
	 * theme has no action bar, getActionBar returns null and the throw is caught in onCreate.
	 */
	@SuppressLint("NewApi")
	public void setActionBar() {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet,
				new LinearLayout(this), false);
		
		//open the history on calendar click
		img_calander = (ImageView) mCustomView
				.findViewById(R.id.img_actionCal);
		img_calander.setVisibility(View.VISIBLE);
		img_calander.setImageResource(R.drawable.calendar);

		// The calendar opens the history screen without finishing this one, unlike the other
		// navigation on this screen.
		img_calander.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				 Intent splIntent = new Intent(activity, Mes_RepasIngredients_HistoryActivity.class);
				 startActivity(splIntent);
				
			}
		});
   
		
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Runs on the splashDoInBackgrd worker thread. Only when the stored session flag is set does
	 * it post the session, device token, device unique id and local time as yyyy-MM-dd HH:mm:ss,
	 * then parse the reply into jsonObj2. Otherwise jsonObj2 is left untouched.
	 */
	private void postData() {
		try {

			if (PreferenceManager.get_session_value(context)) {

				String url_session2 = "http://203.0.113.10:7080/API/get-session-valid.php?";

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar c = Calendar.getInstance();

				HashMap<String, String> val3 = new HashMap<String, String>();

				val3.put("session", PreferenceManager.getSession(context));
				val3.put("id_device", PreferenceManager.getTokenID(context));
				val3.put("deviceuid",
						PreferenceManager.getDeviceUniqueID(context));
				val3.put("device_time", dateFormat.format(c.getTime()));

				main_response = jsonfunctions.postToURL(
						url_session2, val3);

				jsonObj2 = new JSONObject(main_response);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * UI-thread half of the session check. On success, each user_details entry becomes a
	 * user_details object appended to userArrayList, which doInBackground had emptied. The list is
	 * then saved to preferences and read back, so gender, language and coach_gender match the
	 * stored copy before showresults runs.
	 */
	private void runSplashPostExecute() {
		try {

			if (PreferenceManager.get_session_value(context)) {

				// success is compared with the true_bool string resource, not a JSON boolean; any
				// other value skips to the fallback below.
				if (jsonObj2.getString("success").equals(
						getString(R.string.true_bool))) {

					// get details from web-service
					String array_value = jsonObj2.getString("user_details");

					jobjChantier2 = new JSONArray(array_value);

					// get records from array object

					for (int i = 0; i < jobjChantier2.length(); i++) {

						String session = jobjChantier2.getJSONObject(i)
								.getString("session").toString();
						String id_user = jobjChantier2.getJSONObject(i)
								.getString("id_user").toString();
						String firstname = jobjChantier2.getJSONObject(i)
								.getString("firstname").toString();
						String name = jobjChantier2.getJSONObject(i)
								.getString("name").toString();
						String email = jobjChantier2.getJSONObject(i)
								.getString("email").toString();
						String gender = jobjChantier2.getJSONObject(i)
								.getString("gender").toString();

						String birthdate = jobjChantier2.getJSONObject(i)
								.getString("birthdate").toString();
						String address = jobjChantier2.getJSONObject(i)
								.getString("address").toString();
						String postal_code = jobjChantier2.getJSONObject(i)
								.getString("postal_code").toString();
						String id_country = jobjChantier2.getJSONObject(i)
								.getString("id_country").toString();
						String sponsor_number = jobjChantier2.getJSONObject(i)
								.getString("sponsor_number").toString();
						String notification = jobjChantier2.getJSONObject(i)
								.getString("notification").toString();
						String id_user_coach = jobjChantier2.getJSONObject(i)
								.getString("id_user_coach").toString();
						String language = jobjChantier2.getJSONObject(i)
								.getString("language").toString();
						String coach_name = jobjChantier2.getJSONObject(i)
								.getString("coach_name").toString();
						String coach_gender = jobjChantier2.getJSONObject(i)
								.getString("coach_gender").toString();

						String form1 = jobjChantier2.getJSONObject(i)
								.getString("form1").toString();
						String form2 = jobjChantier2.getJSONObject(i)
								.getString("form2").toString();
						String form3 = jobjChantier2.getJSONObject(i)
								.getString("form3").toString();
						String recipe_view = jobjChantier2.getJSONObject(i)
								.getString("recipe_view").toString();
						String ingredient_view = jobjChantier2
								.getJSONObject(i).getString("ingredient_view")
								.toString();
						String coach_view = jobjChantier2.getJSONObject(i)
								.getString("coach_view").toString();

						// get the date and update date
						String current_date = jobjChantier2.getJSONObject(i)
								.getString("current_date").toString();
						String stats_update_date = jobjChantier2.getJSONObject(
								i).getString("stats_update_date").toString();

						// stored count value
						String diet_pack_count = jobjChantier2.getJSONObject(i)
								.getString("diet_pack_count").toString();
						String sport_pack_count = jobjChantier2.getJSONObject(
								i).getString("sport_pack_count").toString();
						String new_sport_count = jobjChantier2.getJSONObject(i)
								.getString("new_sport_count").toString();
						String new_recipe_count = jobjChantier2.getJSONObject(
								i).getString("new_recipe_count").toString();

						String user_exercise_done_count = jobjChantier2
								.getJSONObject(i)
								.getString("user_exercise_done_count")
								.toString();
						
						
                       //get user stats counts
						String user_stats_count = jobjChantier2.getJSONObject(
								i).getString("user_stats_count").toString();
						String coach_stats_count = jobjChantier2.getJSONObject(
								i).getString("coach_stats_count").toString();
						
						//to get the total count of exercise and diet
						String total_count_diet=jobjChantier2.getJSONObject(
								i).getString("total_count_diet").toString();
						String total_count_sport=jobjChantier2.getJSONObject(
								i).getString("total_count_sport").toString();
						
						
						//user sponsor name and email
						String user_sponsor_name=jobjChantier2.getJSONObject(
								i).getString("sponsor_name").toString();
						String user_sponsor_first_name=jobjChantier2.getJSONObject(
								i).getString("sponsor_firstname").toString();
						
						String user_sponsor_email=jobjChantier2.getJSONObject(
								i).getString("sponsor_email").toString();
						
						
						//count to show meals and suggested ingrediet notification
						String meals_update_count=jobjChantier2.getJSONObject(
								i).getString("meals_update_count").toString();
						String suggested_ingrediet_count=jobjChantier2.getJSONObject(
								i).getString("suggested_ingrediet_count").toString();
						
						//get coaching counts
						String main_section_diet_count=jobjChantier2.getJSONObject(
								i).getString("main_section_diet_count").toString();
						
						String main_section_sport_count=jobjChantier2.getJSONObject(
								i).getString("main_section_sport_count").toString();
						
						
						String sub_section_recette_count=jobjChantier2.getJSONObject(
								i).getString("sub_section_recette_count").toString();
						
						String sub_section_repas_count=jobjChantier2.getJSONObject(
								i).getString("sub_section_repas_count").toString();
						
					
						String main_section_coach_update_count=jobjChantier2.getJSONObject(
								i).getString("main_section_coach_update_count").toString();
						
						
						
						String main_section_stat_update_count=jobjChantier2.getJSONObject(
								i).getString("main_section_stat_update_count").toString();

						// All arguments are Strings, counts included, so their order must follow
						// the user_details constructor exactly; a swapped pair would compile and
						// silently store values under the wrong fields.
						userArrayList.add(new user_details(session, id_user,
								firstname, name, email, gender, birthdate,
								address, postal_code, id_country,
								sponsor_number, notification, id_user_coach,
								language, coach_name, coach_gender, form1,
								form2, form3, recipe_view, ingredient_view,
								coach_view, current_date, stats_update_date,
								diet_pack_count, sport_pack_count,
								new_sport_count, new_recipe_count,
								user_exercise_done_count, user_stats_count,coach_stats_count,total_count_diet,total_count_sport,
								user_sponsor_name,user_sponsor_first_name,user_sponsor_email,meals_update_count,suggested_ingrediet_count,
								main_section_diet_count,main_section_sport_count,
								sub_section_recette_count,sub_section_repas_count,
								main_section_coach_update_count,main_section_stat_update_count));
					}

					PreferenceManager.setUserDetails(context, userArrayList);

					userArrayList = PreferenceManager.getUserDetails(context);
					gender = userArrayList.get(0).getGender();
					language = userArrayList.get(0).getLanguage();
					coach_gender = userArrayList.get(0).getCoach_gender();

					parent.setVisibility(View.VISIBLE);
					showresults();

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fallback for when the refresh did not show the screen (no session flag, success not
		// true, or an exception). userArrayList may have been emptied in doInBackground, so the
		// cached copy is reloaded before showresults reads index 0.
		if (parent.getVisibility() != View.VISIBLE) {
			userArrayList = PreferenceManager.getUserDetails(context);
			parent.setVisibility(View.VISIBLE);
			showresults();
		}
	}

	/**
	 * Returns the SHA-1 of the UTF-8 bytes as 40 lowercase hex characters, or an empty string if
	 * the digest or the charset is unavailable.
	 */
	private static String encryptPassword(String password) {
		String sha1 = "";
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(password.getBytes("UTF-8"));
			sha1 = byteToHex(crypt.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sha1;
	}

	/**
	 * Each byte becomes two hex digits; Formatter prints a negative byte as its unsigned value, so
	 * -1 gives ff and 10 gives 0a.
	 */
	private static String byteToHex(final byte[] hash) {
		Formatter formatter = new Formatter();
		for (byte b : hash) {
			formatter.format("%02x", b);
		}
		String result = formatter.toString();
		formatter.close();
		return result;
	}

	/**
	 * Session refresh task: it shows a non-cancelable progress dialog, runs postData off the UI
	 * thread, then on the UI thread runs runSplashPostExecute and starts the statistics task.
	 */
	private class splashDoInBackgrd extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		public splashDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {

			processDialog = ProgressDialog.show(activity, "",
					getString(R.string.connexion), true);

			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {

				// The list is emptied so that runSplashPostExecute appends fresh entries rather
				// than adding to the cached ones.
				if (userArrayList.size() != 0) {
					userArrayList.clear();
				}

				postData();

			} catch (Exception e) {

				processDialog.dismiss();

				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			// Order matters: the statistics task reads the session from userArrayList, so it
			// starts only after runSplashPostExecute has refreshed it. If the device is offline at
			// this point, the statistics task is skipped.
			runSplashPostExecute();
			try {

				if (CommonMethods.isOnline(context)) {
					new StatisticsDoInBackgrd().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The dialog is dismissed last, after showresults has made the content visible.
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}

		}
	}
	
	
	/**
	 * Back always starts MainActivity and finishes this activity instead of returning to the
	 * screen below.
	 */
	@Override
	public void onBackPressed() {
		
		 Intent splIntent = new Intent(activity, MainActivity.class);
		 startActivity(splIntent);
        finish();
	
	}
	 /**
	  * Fetches the six-month statistics: postDataStat runs in the background, then
	  * runLoginPostExecuteStat on the UI thread, with no progress dialog.
	  */
	 private  class StatisticsDoInBackgrd extends AsyncTask<Void, Void, Void> {

			
			public StatisticsDoInBackgrd() {
			
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... unused) {
				try {

					// Cleared first so that a repeated run does not append to the previous
					// results.
					if (staArrayList.size() != 0) {
						staArrayList.clear();
					}

					postDataStat();

				} catch (Exception e) {

					
					e.printStackTrace();

				}

				return null;
			}

			@Override
			protected void onPostExecute(Void unused) {

				runLoginPostExecuteStat();
				
			}
	 }
	 
	 /**
	  * Asks the server to clear the statistics and coach update notifications for the current
	  * session, with one post for each. A post is sent only for a count that is not the string
	  * "0". An empty count still triggers a post, while a null count throws and is printed. The
	  * replies are ignored.
	  */
	 private void clearSectionNotification(){
		 
		 try {
			 
			 String main_stat_count=userArrayList.get(0).getMain_section_stat_update_count();
			 String main_coach_stat_count=userArrayList.get(0).getMain_section_coach_update_count(); 
			 
			 if (!main_stat_count.equals("0")) {
				 
				 // Each post runs in its own AsyncTask; execute queues these tasks on a single
				 // background executor on current Android versions, so the two posts run one after
				 // the other.
				 new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							
							try {
								String url_session2 = "http://203.0.113.10:7080/API/clear-notification.php?";
								
								HashMap<String, String> val = new HashMap<String, String>();
								
								val.put("session",
										userArrayList.get(0).getSession());
							    
								val.put("main_section_stats_update_notification",
										"yes");
		
								
								// The reply is discarded, and a failed post is only printed.
								jsonfunctions.postToURL(url_session2, val);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
						
						}

					}.execute();
				    
				 
			}
			 
			 // The coach notification is cleared independently of the statistics one, using its
			 // own flag key.
			 if (!main_coach_stat_count.equals("0")) {

				 new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							
							try {
								String url_session2 = "http://203.0.113.10:7080/API/clear-notification.php?";
								
								HashMap<String, String> val = new HashMap<String, String>();
								
								val.put("session",
										userArrayList.get(0).getSession());
							    
								val.put("main_section_coach_update_notification",
										"yes");
		
								
								jsonfunctions.postToURL(url_session2, val);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
						
						}

					}.execute();
				    
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	 }

}
