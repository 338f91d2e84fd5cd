/*
 * Shows a user's meal statistics for 30 days, 3 months or 6 months as a line chart and a table,
 * with one tab for each tracked value: Vert, Orange, Violet, Rouge and IM. Picking a range starts
 * StatisticsDoInBackgrd. Its postData step sends the session off the UI thread, and its
 * runLoginPostExecute step parses the reply into mesRepasStaticsAlls, stores it in the Storing
 * application object and clicks the Vert tab. Each tab click calls showResult, which drops days
 * whose values are all "#", rebuilds the table rows and passes a reversed copy with a blank
 * leading record to the line view through setData or setDataIMC and randomSet. The chart builders
 * and marker colour methods read the shared lists, the check tab name and scatter_check, so they
 * only give meaningful results after showResult has filled them.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.charting.charts.LineChart;
import com.elnobex.phetam.charting.charts.ScatterChart;
import com.elnobex.phetam.charting.components.Legend;
import com.elnobex.phetam.charting.data.Entry;
import com.elnobex.phetam.charting.data.LineData;
import com.elnobex.phetam.charting.data.LineDataSet;
import com.elnobex.phetam.charting.data.ScatterData;
import com.elnobex.phetam.charting.data.ScatterDataSet;
import com.elnobex.phetam.charting.listener.OnChartGestureListener;
import com.elnobex.phetam.charting.listener.OnChartValueSelectedListener;
import com.elnobex.phetam.charting.utils.Highlight;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.lineviews.Mes_Repas_Statistique_LineView;
import com.elnobex.phetam.persist.MesRepasStaticsAll;
import com.elnobex.phetam.persist.RepasIngDetail;
import com.elnobex.phetam.persist.RepasStatsDetail;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only onValueSelected, of the chart gesture and selection callbacks, does any work: it recolours
 * the marker for the tapped point. The other callbacks are empty.
 */
public class MesRepas_StatisticsActivity extends Activity implements OnChartGestureListener,
		OnChartValueSelectedListener {

	/**
	 * Both fields hold this activity once onCreate runs, so anonymous listeners and the AsyncTask
	 * can reach it without qualified this.
	 */
	Context context;
	Activity activity;
	ImageView img_calander, img_bonjour, action_imageView;
	HorizontalScrollView horizontalScrollView;
	/**
	 * thirty_day, three_month and six_month act as the range tabs. no_chart_data is the
	 * placeholder shown instead of the scroll view when there is nothing to chart.
	 */
	TextView txt_bonjour, txt_repas_stat_evol, txt_mes_pas, thirty_day,
			three_month, six_month, no_chart_data;

	/**
	 * The *_head views are static column titles. The *_sub views act as tab buttons whose
	 * listeners restyle all five and call showResult with the matching tab name.
	 */
	TextView txt_mes_stat_date_head, txt_mes_stat_vert_head,
			txt_mes_stat_orange_head, txt_mes_stat_violet_head,
			txt_mes_stat_rouge_head, txt_mes_stat_im_head, txt_mes_stat_vert_sub,
			txt_mes_stat_orange_sub, txt_mes_stat_violet_sub,
			txt_mes_stat_rouge_sub, txt_mes_stat_im_sub;
	TextView txt_messtat_parent_text,txt_messtat_graph_below;
	/**
	 * lay_stat_sub_date receives one inflated repas_stats_sub_item row per kept day. It is emptied
	 * before each rebuild and hidden when the range has no records.
	 */
	LinearLayout lay_stat_parent_date, lay_stat_sub_date,lay_messtat_parent_text;
	/**
	 * The custom line view that setData and setDataIMC label and that randomSet fills with values.
	 */
	Mes_Repas_Statistique_LineView mes_repas_lineView;
	/**
	 * Marker view recoloured for the single-record case, used when scatter_check is true.
	 */
	MyMarkerView mv_scatter;

	InputMethodManager imm;

	Jsonfunctions jsonfunctions;
	/**
	 * response is the raw body from postToURL. jsonObj is its parsed form and is set to null when
	 * posting or parsing fails, so later reads on it throw and land in a catch.
	 */
	String response;
	JSONObject jsonObj, jsonObj_main;
	JSONArray jsonArry_repas_stat, jsonArry_red_pink_ingredients;

	/**
	 * Replaced in onCreate by the list from PreferenceManager. Entry 0 supplies the session for
	 * every request and the coach, sex and language values.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();

	int loader = R.drawable.ic_launcher;
	/**
	 * run_value is always one of "thirty", "three" or "six". It chooses the request parameters in
	 * postData and the Storing slot the reply is saved to, and it starts as "thirty" to match the
	 * tab clicked in onCreate.
	 */
	String coach = "", language = "", user_sex = "", run_value = "thirty";
	/**
	 * The records of the first MesRepasStaticsAll in server order, reloaded by every showResult
	 * call.
	 */
	ArrayList<RepasStatsDetail> Repas_statDetailsArrayList = new ArrayList<RepasStatsDetail>();
	/**
	 * A reversed copy of the records with an empty record at index 0. The chart builders and
	 * GetDisplayDate read it by position, which is why their loops start at 1.
	 */
	ArrayList<RepasStatsDetail> Dumy_Repas_statDetailsArrayList = new ArrayList<RepasStatsDetail>();
	/**
	 * Only the days where at least one value is not "#", in server order. They feed the table rows
	 * and the IM colour of the single-record chart.
	 */
	ArrayList<RepasStatsDetail> hash_Repas_statDetailsArrayList = new ArrayList<RepasStatsDetail>();

	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg, Hel_cn_bold, Hel_ltcn,
			Hel_mdcn, Hel_bdcn;
	Button submit;
	/**
	 * Toggles between 0 and 1 to alternate the two row backgrounds. As a field it keeps its value
	 * between renders, so a new table starts on whichever background the previous one would have
	 * used next.
	 */
	int color_count = 0;
	JSONArray jobjChantier;
	ArrayList<RepasStatsDetail> repasStatsDetails = null;
	ArrayList<RepasIngDetail> repasIngDetails = null;

	/**
	 * Filled with exactly one MesRepasStaticsAll per successful reply and cleared before each
	 * fetch. showResult always reads index 0.
	 */
	ArrayList<MesRepasStaticsAll> mesRepasStaticsAlls = new ArrayList<MesRepasStaticsAll>();

	/**
	 * Marker view recoloured on the multi-record path, where scatter_check is false.
	 */
	MyMarkerView mv = null;
	/**
	 * check holds the current tab name ("VERT", "ORANGE", "VIOLET", "ROUGE" or "IM"), set at the
	 * start of showResult and read by onValueSelected. The other two hold the reply's
	 * IM_last7_days and missing_days_count strings as they arrive.
	 */
	String check = "", IM_last7_days = "", missing_days_count = "";

	/**
	 * Set to true by the IM tab and to false by the four colour tabs.
	 */
	Boolean clicked_imctab = false;
	/**
	 * Set to true when the range holds exactly one record and to false with two or more.
	 * onValueSelected uses it to pick between mv_scatter and mv.
	 */
	boolean scatter_check = false;
	/**
	 * ints holds the selected tab's value per record, truncated to int by the cast. For example
	 * 2.5 becomes 2. min_value and max_avlue are the smallest and largest of these.
	 */
	int[] ints;
	int max_avlue = 0, min_value = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// All of the setup runs in one try. If any step throws, for example when PreferenceManager
		// holds no user and get(0) fails, the rest of the views and listeners are left unset and
		// the stack trace is only printed.
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.mesrepas_statistics);
			context = this;
			activity = this;

			// The fonts are loaded once. Hel_mdcn styles the headers and unselected tabs, Lato_Bol
			// the selected tab, and Hel_ltcn the table cells.
			Lato_Bla = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(context.getAssets(),
					"Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(context.getAssets(),
					"Lato-Reg.ttf");
			Hel_cn_bold = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-Cn.otf");
			Hel_ltcn = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-LtCn_1.otf");
			Hel_mdcn = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-MdCn.otf");
			Hel_bdcn = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTStd-BdCn.otf");
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			setActionBar();

			mes_repas_lineView = (Mes_Repas_Statistique_LineView) findViewById(R.id.line_view);
			horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
			no_chart_data = (TextView) findViewById(R.id.no_chart_data);

			jsonfunctions = new Jsonfunctions(context);

			userArrayList = PreferenceManager.getUserDetails(context);

			// get(0) requires at least one stored user. Without one the IndexOutOfBoundsException
			// ends onCreate early through the outer catch.
			coach = userArrayList.get(0).getCoach_gender();
			user_sex = userArrayList.get(0).getGender();
			language = userArrayList.get(0).getLanguage();

			txt_repas_stat_evol = (TextView) findViewById(R.id.txt_repas_stat_evol);
			txt_mes_pas = (TextView) findViewById(R.id.txt_mes_pas);
			thirty_day = (TextView) findViewById(R.id.txt_messtat_thirty);
			three_month = (TextView) findViewById(R.id.txt_messtat_three);
			six_month = (TextView) findViewById(R.id.txt_messtat_six);

			// STATS headers of the chart.
			txt_mes_stat_date_head = (TextView) findViewById(R.id.txt_mes_messtat_date_head);
			txt_mes_stat_vert_head = (TextView) findViewById(R.id.txt_mes_messtat_vert_head);
			txt_mes_stat_orange_head = (TextView) findViewById(R.id.txt_mes_messtat_orange_head);
			txt_mes_stat_violet_head = (TextView) findViewById(R.id.txt_mes_messtat_violet_head);
			txt_mes_stat_rouge_head = (TextView) findViewById(R.id.txt_mes_messtat_rouge_head);
			txt_mes_stat_im_head = (TextView) findViewById(R.id.txt_mes_messtat_im_head);

			txt_mes_stat_date_head.setTypeface(Hel_mdcn);
			txt_mes_stat_vert_head.setTypeface(Hel_mdcn);
			txt_mes_stat_orange_head.setTypeface(Hel_mdcn);
			txt_mes_stat_violet_head.setTypeface(Hel_mdcn);
			txt_mes_stat_rouge_head.setTypeface(Hel_mdcn);
			txt_mes_stat_im_head.setTypeface(Hel_mdcn);

			// STATS subheaders of the chart.
			txt_mes_stat_vert_sub = (TextView) findViewById(R.id.txt_messtat_vert_sub);
			txt_mes_stat_orange_sub = (TextView) findViewById(R.id.txt_messtat_orange_sub);
			txt_mes_stat_violet_sub = (TextView) findViewById(R.id.txt_messtat_violet_sub);
			txt_mes_stat_rouge_sub = (TextView) findViewById(R.id.txt_messtat_rouge_sub);
			txt_mes_stat_im_sub = (TextView) findViewById(R.id.txt_messtat_im_star_sub);
			lay_stat_parent_date = (LinearLayout) findViewById(R.id.lay_messtat_parent_date);
			lay_stat_sub_date = (LinearLayout) findViewById(R.id.lay_messtat_sub_date);
			lay_messtat_parent_text = (LinearLayout) findViewById(R.id.lay_messtat_parent_text);
			txt_messtat_parent_text = (TextView) findViewById(R.id.txt_messtat_parent_text);
			txt_messtat_graph_below = (TextView) findViewById(R.id.txt_messtat_graph_below);
			// The explanatory text under the tabs is visible from the start, and every tab click
			// makes it visible again.
			lay_messtat_parent_text.setVisibility(LinearLayout.VISIBLE);
			txt_messtat_parent_text.setTypeface(Hel_mdcn);
			txt_messtat_graph_below.setTypeface(Hel_mdcn);
			txt_messtat_parent_text
					.setText(R.string.im_graph_added);
			
			// set translate value
			runOnUiThread(new Runnable() {
				public void run() {
					thirty_day.setText("30 " + getString(R.string.stat_jours));
					three_month.setText("3 " + getString(R.string.stat_mois));
					six_month.setText("6 " + getString(R.string.stat_mois));
					txt_mes_stat_date_head.setText(getString(R.string.color_date));
					txt_mes_stat_vert_head.setText(getString(R.string.color_vert));
					txt_mes_stat_orange_head.setText(getString(R.string.color_orange));
					txt_mes_stat_violet_head.setText(getString(R.string.color_violet));
					txt_mes_stat_rouge_head.setText(getString(R.string.color_rouge));
					txt_mes_stat_im_head.setText(getString(R.string.color_im_star));
					txt_mes_stat_vert_sub.setText(getString(R.string.color_vert));
					txt_mes_stat_orange_sub.setText(getString(R.string.color_orange));
					txt_mes_stat_rouge_sub.setText(getString(R.string.color_rouge));
					txt_mes_stat_im_sub.setText(getString(R.string.color_im_star));
				}
			});
			
			

			// Vert tab. The chosen tab gets the Medium appearance, the Lato_Bol font and its own
			// colour, and the other four go back to Small, Hel_mdcn and black before the chart and
			// table are rebuilt.
			txt_mes_stat_vert_sub.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {

							clicked_imctab = false;
							lay_messtat_parent_text
									.setVisibility(LinearLayout.VISIBLE);
							// setTextAppearance can apply the colour and style from the system
							// style, so the typeface and colour calls come after it to override
							// them.
							txt_mes_stat_vert_sub
									.setTextAppearance(
											activity,
											android.R.style.TextAppearance_Medium);
							txt_mes_stat_orange_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);
							txt_mes_stat_violet_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);
							txt_mes_stat_rouge_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);
							txt_mes_stat_im_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);

							txt_mes_stat_vert_sub.setTypeface(Lato_Bol);
							txt_mes_stat_orange_sub.setTypeface(Hel_mdcn);
							txt_mes_stat_violet_sub.setTypeface(Hel_mdcn);
							txt_mes_stat_rouge_sub.setTypeface(Hel_mdcn);
							txt_mes_stat_im_sub.setTypeface(Hel_mdcn);

							txt_mes_stat_vert_sub.setTextColor(Color.GREEN);
							txt_mes_stat_orange_sub.setTextColor(Color.BLACK);
							txt_mes_stat_violet_sub.setTextColor(Color.BLACK);
							txt_mes_stat_rouge_sub.setTextColor(Color.BLACK);
							txt_mes_stat_im_sub.setTextColor(Color.BLACK);
							// showResult reads mesRepasStaticsAlls.get(0). If the tab is clicked
							// before any reply has been parsed, that call throws and the exception
							// is caught inside showResult, leaving the screen as it was.
							showResult("VERT");
						}
					});
				}
			});
			// Orange Tab onclick
			txt_mes_stat_orange_sub.setOnClickListener(new OnClickListener() {
				// Orange tab. It uses the same restyling pattern as Vert, with the orange colour
				// resource for the chosen tab.
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {

							clicked_imctab = false;
							lay_messtat_parent_text
									.setVisibility(LinearLayout.VISIBLE);
							txt_mes_stat_vert_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);
							txt_mes_stat_orange_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Medium);
							txt_mes_stat_violet_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);
							txt_mes_stat_rouge_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);
							txt_mes_stat_im_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);
							txt_mes_stat_vert_sub.setTypeface(Hel_mdcn);
							txt_mes_stat_orange_sub.setTypeface(Lato_Bol);
							txt_mes_stat_violet_sub.setTypeface(Hel_mdcn);
							txt_mes_stat_rouge_sub.setTypeface(Hel_mdcn);
							txt_mes_stat_im_sub.setTypeface(Hel_mdcn);

							txt_mes_stat_vert_sub.setTextColor(Color.BLACK);
							txt_mes_stat_orange_sub
									.setTextColor(getResources().getColor(
											R.color.orange));
							txt_mes_stat_violet_sub.setTextColor(Color.BLACK);
							txt_mes_stat_rouge_sub.setTextColor(Color.BLACK);
							txt_mes_stat_im_sub.setTextColor(Color.BLACK);
							showResult("ORANGE");

						}
					});
				}
			});
			// Violet Tab onclick
			txt_mes_stat_violet_sub.setOnClickListener(new OnClickListener() {
				// Violet tab. It uses the same pattern, with the violet colour resource.
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {

							clicked_imctab = false;
							lay_messtat_parent_text
									.setVisibility(LinearLayout.VISIBLE);

							txt_mes_stat_vert_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);
							txt_mes_stat_orange_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);
							txt_mes_stat_violet_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Medium);
							txt_mes_stat_rouge_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);
							txt_mes_stat_im_sub
									.setTextAppearance(activity,
											android.R.style.TextAppearance_Small);

							txt_mes_stat_vert_sub.setTypeface(Hel_mdcn);
							txt_mes_stat_orange_sub.setTypeface(Hel_mdcn);
							txt_mes_stat_violet_sub.setTypeface(Lato_Bol);
							txt_mes_stat_rouge_sub.setTypeface(Hel_mdcn);
							txt_mes_stat_im_sub.setTypeface(Hel_mdcn);

							txt_mes_stat_vert_sub.setTextColor(Color.BLACK);
							txt_mes_stat_orange_sub.setTextColor(Color.BLACK);
							txt_mes_stat_violet_sub
									.setTextColor(getResources().getColor(
											R.color.violet));
							txt_mes_stat_rouge_sub.setTextColor(Color.BLACK);
							txt_mes_stat_im_sub.setTextColor(Color.BLACK);
							showResult("VIOLET");
						}
					});
				}
			});
			// Red Tab OnClick
			txt_mes_stat_rouge_sub.setOnClickListener(new OnClickListener() {
				// Red tab. This handler restyles directly without runOnUiThread, which gives the
				// same result because click callbacks already run on the UI thread.
				public void onClick(View v) {

					clicked_imctab = false;
					lay_messtat_parent_text.setVisibility(LinearLayout.VISIBLE);
					txt_mes_stat_vert_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);
					txt_mes_stat_orange_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);
					txt_mes_stat_violet_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);
					txt_mes_stat_rouge_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Medium);
					txt_mes_stat_im_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);

					txt_mes_stat_vert_sub.setTypeface(Hel_mdcn);
					txt_mes_stat_orange_sub.setTypeface(Hel_mdcn);
					txt_mes_stat_violet_sub.setTypeface(Hel_mdcn);
					txt_mes_stat_rouge_sub.setTypeface(Lato_Bol);
					txt_mes_stat_im_sub.setTypeface(Hel_mdcn);

					txt_mes_stat_vert_sub.setTextColor(Color.BLACK);
					txt_mes_stat_orange_sub.setTextColor(Color.BLACK);
					txt_mes_stat_violet_sub.setTextColor(Color.BLACK);
					txt_mes_stat_rouge_sub.setTextColor(getResources().getColor(
							R.color.red));
					txt_mes_stat_im_sub.setTextColor(Color.BLACK);
					showResult("ROUGE");
				}
			});
			// IM Onclick
			txt_mes_stat_im_sub.setOnClickListener(new OnClickListener() {
				// IM tab. It marks clicked_imctab and highlights the IM label in green. showResult
				// then sends the IM values to the chart.
				public void onClick(View v) {

					clicked_imctab = true;
					lay_messtat_parent_text.setVisibility(LinearLayout.VISIBLE);
					txt_mes_stat_vert_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);
					txt_mes_stat_orange_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);
					txt_mes_stat_violet_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);
					txt_mes_stat_rouge_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);
					txt_mes_stat_im_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Medium);

					txt_mes_stat_vert_sub.setTypeface(Hel_mdcn);
					txt_mes_stat_orange_sub.setTypeface(Hel_mdcn);
					txt_mes_stat_violet_sub.setTypeface(Hel_mdcn);
					txt_mes_stat_rouge_sub.setTypeface(Hel_mdcn);
					txt_mes_stat_im_sub.setTypeface(Lato_Bol);

					txt_mes_stat_vert_sub.setTextColor(Color.BLACK);
					txt_mes_stat_orange_sub.setTextColor(Color.BLACK);
					txt_mes_stat_violet_sub.setTextColor(Color.BLACK);
					txt_mes_stat_rouge_sub.setTextColor(Color.BLACK);
					txt_mes_stat_im_sub.setTextColor(Color.GREEN);
					showResult("IM");
				}
			});
			// Thirty days onClick.
			thirty_day.setOnClickListener(new OnClickListener() {
				// The 30-day range tab. It sets run_value before starting the task because
				// postData reads the field on the worker thread to build the request.
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							run_value = "thirty";
							thirty_day.setTextAppearance(activity,
									android.R.style.TextAppearance_Medium);
							three_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							six_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							thirty_day.setTypeface(Lato_Bol);
							three_month.setTypeface(Hel_mdcn);
							six_month.setTypeface(Hel_mdcn);
							// All three range labels stay white. Only the appearance and font tell
							// which range is selected.
							thirty_day.setTextColor(Color.WHITE);
							three_month.setTextColor(Color.WHITE);
							six_month.setTextColor(Color.WHITE);
							try {
								// Without a connection no task starts and an error dialog is shown
								// instead, so the previous chart and table stay on screen.
								if (CommonMethods.isOnline(context)) {
									new StatisticsDoInBackgrd().execute();
								} else {

									CommonMethods.showErrorDialog(context,
											getString(R.string.no_internet));

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}
			});
			// three month onClick.
			three_month.setOnClickListener(new OnClickListener() {
				// The 3-month range tab. It runs the same sequence with run_value "three", which
				// makes postData add duration "3m".
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {

							run_value = "three";
							thirty_day.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							three_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Medium);
							six_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							thirty_day.setTypeface(Hel_mdcn);
							three_month.setTypeface(Lato_Bol);
							six_month.setTypeface(Hel_mdcn);
							thirty_day.setTextColor(Color.WHITE);
							three_month.setTextColor(Color.WHITE);
							six_month.setTextColor(Color.WHITE);
							try {
								if (CommonMethods.isOnline(context)) {
									new StatisticsDoInBackgrd().execute();
								} else {
									CommonMethods.showErrorDialog(context,
											getString(R.string.no_internet));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}
			});
			// Six month onClick.
			six_month.setOnClickListener(new OnClickListener() {
				// The 6-month range tab. It runs the same sequence with run_value "six", which
				// makes postData add duration "6m".
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							run_value = "six";
							thirty_day.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							three_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							six_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Medium);
							thirty_day.setTypeface(Hel_mdcn);
							three_month.setTypeface(Hel_mdcn);
							six_month.setTypeface(Lato_Bol);
							thirty_day.setTextColor(Color.WHITE);
							three_month.setTextColor(Color.WHITE);
							six_month.setTextColor(Color.WHITE);
							try {
								if (CommonMethods.isOnline(context)) {
									new StatisticsDoInBackgrd().execute();
								} else {
									CommonMethods.showErrorDialog(context,
											getString(R.string.no_internet));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});

			// Runs the 30-day listener synchronously, which styles that tab and starts the first
			// fetch as soon as the screen opens.
			thirty_day.performClick();

			// Both links open a sibling statistics screen and finish this one, so pressing Back
			// there does not return here.
			txt_repas_stat_evol.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					Intent splIntent = new Intent(context,
							StatisticsActivity.class);
					startActivity(splIntent);
					finish();

				}
			});

			txt_mes_pas.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					Intent splIntent = new Intent(context,
							MesPasActivity.class);
					startActivity(splIntent);
					finish();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the action bar's title and home icon with the action_tablet layout. Only its
	 * calendar icon is made visible and wired here.
	 */
	public void setActionBar() {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet,
				new LinearLayout(this), false);
		img_calander = (ImageView) mCustomView.findViewById(R.id.img_actionCal);
		img_calander.setVisibility(View.VISIBLE);
		img_calander.setImageResource(R.drawable.calendar);
		// Opens the history screen on top of this one without finishing it, so Back returns to
		// these statistics.
		img_calander.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent splIntent = new Intent(activity,
						Mes_RepasIngredients_HistoryActivity.class);
				startActivity(splIntent);
			}
		});
		// The custom view is set before the display options so that DISPLAY_SHOW_CUSTOM has a view
		// to show.
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Back always goes to Menu_RsesultatsActivity and finishes this screen rather than popping to
	 * whatever started it.
	 */
	@Override
	public void onBackPressed() {
		Intent splIntent = new Intent(activity, Menu_RsesultatsActivity.class);
		startActivity(splIntent);
		finish();
	}

	/**
	 * Runs one fetch per range click. The progress dialog is shown before the request and closed
	 * after the reply has been applied on the UI thread.
	 */
	private class StatisticsDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;

		public StatisticsDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {
			// Create a progress dialog
			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);
			// The dialog cannot be dismissed by the user, which blocks further tab and range
			// clicks until onPostExecute closes it.
			processDialog.setCancelable(false);

		}

		/**
		 * Runs on a worker thread. It empties the shared result list so the reply parsed next
		 * becomes its only entry, then performs the blocking post.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (mesRepasStaticsAlls.size() != 0) {
					mesRepasStaticsAlls.clear();
				}
				// postData only fills jsonObj. All parsing and view changes are left to
				// onPostExecute on the UI thread.
				postData();

			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * runLoginPostExecute runs first so the chart and table are rebuilt while the dialog still
		 * covers the screen. The isShowing check skips the dismiss when the dialog is already
		 * closed.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			// Called once url is executed
			runLoginPostExecute();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}

		}
	}

	/*
	 * Method name --- postData Description --- server connection
	 */
	private void postData() {

		// Builds the form fields for the selected range, posts them and parses the reply into
		// jsonObj. On any exception jsonObj becomes null, and the later getString call in
		// runLoginPostExecute then throws into its catch.
		try {

			String url = "http://203.0.113.10:7080/API/get-repas-stats.php?";
			// The 30-day request sends only the session field. The longer ranges add a duration of
			// "3m" or "6m" to the same endpoint.
			if (run_value.equals("thirty")) {

				// Add name value pair to a list
				HashMap<String, String> thirty_day = new HashMap<String, String>();
				thirty_day.put("session", userArrayList.get(0).getSession());
				response = jsonfunctions.postToURL(url, thirty_day);

			} else if (run_value.equals("three")) {
				// Add name value pair to a list
				HashMap<String, String> three_month = new HashMap<String, String>();
				three_month
						.put("session", userArrayList.get(0).getSession());
				three_month.put("duration", "3m");
				response = jsonfunctions.postToURL(url, three_month);
			} else {
				HashMap<String, String> six_month = new HashMap<String, String>();
				six_month.put("session", userArrayList.get(0).getSession());
				six_month.put("duration", "6m");
				response = jsonfunctions.postToURL(url, six_month);
			}

			// Setting a json object to retrieve the values from the url.
			jsonObj = new JSONObject(response);

		} catch (Exception e) {

			// Nulling the field keeps an earlier reply from being shown again as if it belonged to
			// this request.
			jsonObj = null;
			e.printStackTrace();
		}

	}

	/*
	 * Method name --- runLoginPostExecute Description --- once server response
	 * executing the method
	 */
	private void runLoginPostExecute() {
		// Expects a success field equal to the true_bool string. On success, user_stats is a JSON
		// string containing repas_stat (an array string), IM_last7_days, missing_days_count and
		// red_pink_ingredients. Any missing key or a null jsonObj throws, is printed, and leaves
		// the screen unchanged.
		try {
			// Getting success key value from json response
			if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {

				// user_stats, and repas_stat inside it, are read as strings and parsed again, so
				// they may arrive either as nested JSON or as JSON-encoded text.
				String array_value = jsonObj.getString("user_stats");
				jsonObj_main = new JSONObject(array_value);

				String repas_stat = jsonObj_main.getString("repas_stat");
				jsonArry_repas_stat = new JSONArray(repas_stat);

				// A new list is made for each reply. Every element keeps one day's JSON object as
				// text, which showResult and the chart builders parse again when needed.
				repasStatsDetails = new ArrayList<RepasStatsDetail>();

				for (int m = 0; m < jsonArry_repas_stat.length(); m++) {

					RepasStatsDetail object = new RepasStatsDetail();
					object.setRepasStatsDetailObject(jsonArry_repas_stat
							.getJSONObject(m).toString());
					repasStatsDetails.add(object);
				}
				IM_last7_days = jsonObj_main.getString("IM_last7_days");
				missing_days_count = jsonObj_main
						.getString("missing_days_count");

				// red_pink_ingredients is an empty string when there are none. In that case an
				// empty RepasIngDetail list is stored, and otherwise the string is parsed as an
				// array of objects.
				String red_pink_ingredients = jsonObj_main
						.getString("red_pink_ingredients");
				if (red_pink_ingredients.isEmpty()
						&& red_pink_ingredients.equals("")) {
					mesRepasStaticsAlls.add(new MesRepasStaticsAll(
							repasStatsDetails, new ArrayList<RepasIngDetail>(),
							IM_last7_days, missing_days_count));
				} else {
					jsonArry_red_pink_ingredients = new JSONArray(
							red_pink_ingredients);
					repasIngDetails = new ArrayList<RepasIngDetail>();
					for (int n = 0; n < jsonArry_red_pink_ingredients.length(); n++) {

						RepasIngDetail object = new RepasIngDetail();
						object.setRepasIngDetailObject(jsonArry_red_pink_ingredients
								.getJSONObject(n).toString());
						repasIngDetails.add(object);
					}

					// Only one MesRepasStaticsAll is added per reply. Together with the clear in
					// doInBackground, this keeps the reply at index 0 where showResult reads it.
					mesRepasStaticsAlls.add(new MesRepasStaticsAll(
							repasStatsDetails, repasIngDetails, IM_last7_days,
							missing_days_count));
				}
				// Store 30 day / 3 month / 6 month report in the application (Storing)
				if (run_value.equals("thirty")) {
					((Storing) activity.getApplication())
							.setThirty_mesRepasStaticsAlls(mesRepasStaticsAlls);
				} else if (run_value.equals("three")) {
					((Storing) activity.getApplication())
							.setThree_mesRepasStaticsAlls(mesRepasStaticsAlls);
				} else {
					((Storing) activity.getApplication())
							.setSix_mesRepasStaticsAlls(mesRepasStaticsAlls);
				}

				// Show the green tab with the received data.
				txt_mes_stat_vert_sub.performClick();

			} else {

				// on wrong details getting this error
				String message = jsonObj.getString("message");

				// When success is not true, the server's message text is shown and the previous
				// chart and table are left in place.
				CommonMethods.showErrorDialog(context, message);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Method name --- showResult@param string Description --- used to display
	 * result based on the color (Tab) selection. the data are considered and
	 * added to the chart and value are displayed in the list below.
	 */
	private void showResult(String string) {
		// check is assigned before the try, so onValueSelected sees the new tab name even if the
		// rebuild below fails part way.
		check = string;

		// Has three cases: no records hides the table, two or more records take the line path, and
		// exactly one record takes the single-point path with scatter_check set. Both non-empty
		// paths compute min and max, rebuild the table from the days not all "#", and build the
		// reversed chart list.
		try {
			// get the arrayList and pass it for view selected chart.
			Repas_statDetailsArrayList = mesRepasStaticsAlls.get(0)
					.getRepasStatsDetails();

			// With no records only the table is hidden. The chart, ints and the other lists keep
			// whatever the previous call left in them.
			if (Repas_statDetailsArrayList.size() == 0) {
				// 8 and 0 are the View.GONE and View.VISIBLE constant values.
				lay_stat_sub_date.setVisibility(8);
			}else{
				lay_stat_sub_date.setVisibility(0);
			// with at least two entries the line mode is used, otherwise the
			// single entry (scatter) mode
			if (Repas_statDetailsArrayList.size() >= 2) {

				// Marks the multi-record path so that a tapped point later recolours mv rather
				// than mv_scatter.
				scatter_check = false;
				no_chart_data.setVisibility(View.GONE);
				((Storing) activity.getApplication())
						.setisTabclickEvent(true);

				String Date = "", Vert = "", Orange = "", Violet = "", Rouge = "", IM_STAR = "";

				// The array has one slot per record, including skipped ones, which stay 0. For
				// example, Vert values "2.5", "4" and an all-"#" day give ints [2, 4, 0], so
				// min_value is 0 and max_avlue is 4.
				ints = null;
				ints = new int[Repas_statDetailsArrayList.size()];
				// Get Min / Max value from the arraylist
				for (int i2 = 0; i2 < Repas_statDetailsArrayList.size(); i2++) {
					// A day is kept when any one of IM, Vert, Orange, Rouge or Violet is not "#".
					// If the selected field itself is "#", parseFloat throws, the catch prints the
					// trace, and that slot stays 0.
					try {
						JSONObject itemobject = new JSONObject(
								Repas_statDetailsArrayList.get(i2)
										.getRepasStatsDetailObject());
						// Skip days where every value is "#"
						if ((!(itemobject.getString("IM").equals("#")) || !(itemobject
								.getString("Vert").equals("#")))
								|| (!(itemobject.getString("Orange")
										.equals("#")) || !(itemobject
										.getString("Rouge").equals("#")))
								|| !(itemobject.getString("Violet").equals("#"))) {

							if (check.equals("VERT")) {
								ints[i2] = (int) Float.parseFloat(itemobject
										.getString("Vert"));
							} else if (check.equals("ORANGE")) {
								ints[i2] = (int) Float.parseFloat(itemobject
										.getString("Orange"));
							} else if (check.equals("VIOLET")) {
								ints[i2] = (int) Float.parseFloat(itemobject
										.getString("Violet"));
							} else if (check.equals("ROUGE")) {
								ints[i2] = (int) Float.parseFloat(itemobject
										.getString("Rouge"));
							} else {
								ints[i2] = (int) Float.parseFloat(itemobject
										.getString("IM"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Boxing into a list lets Collections.min and max be used. The array is never
				// empty here because this path needs at least two records.
				List<Integer> intList = new ArrayList<Integer>();
				for (int i2 = 0; i2 < ints.length; i2++) {
					intList.add(ints[i2]);
				}

				min_value = Collections.min(intList);
				max_avlue = Collections.max(intList);

				// The old rows are removed before the new ones are added, so switching tabs or
				// ranges never piles up tables.
				lay_stat_sub_date.removeAllViews();

				// hash_Repas_statDetailsArrayList is rebuilt from scratch for each call.
				if (hash_Repas_statDetailsArrayList.size() > 0) {
					hash_Repas_statDetailsArrayList.clear();
				}
				// The list is updated based on the selected item. To show the
				// selected item data in list here checking is done and
				// populates
				int b;
				// This pass uses the same all-"#" test as the min/max loop, so the table lists
				// exactly the days that contributed a value.
				for (b = 0; b < Repas_statDetailsArrayList.size(); b++) {
					try {
						JSONObject itemobject = new JSONObject(
								Repas_statDetailsArrayList.get(b)
										.getRepasStatsDetailObject());
						// Days where every value is "#" are left out, the
						// others are added to the arraylist.
						if ((!(itemobject.getString("IM").equals("#")) || !(itemobject
								.getString("Vert").equals("#")))
								|| (!(itemobject.getString("Orange")
										.equals("#")) || !(itemobject
										.getString("Rouge").equals("#")))
								|| !(itemobject.getString("Violet").equals("#"))) {

							hash_Repas_statDetailsArrayList
									.add(Repas_statDetailsArrayList.get(b));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Adds one inflated row per kept day. Every row shows all five values, whichever
				// tab is selected, and only the IM cell is coloured.
				for (int c = 0; c < hash_Repas_statDetailsArrayList.size(); c++) {
					JSONObject itemobject = new JSONObject(
							hash_Repas_statDetailsArrayList.get(c)
									.getRepasStatsDetailObject());

					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View customViewGroup = inflater.inflate(
							R.layout.repas_stats_sub_item, null);
					LinearLayout lay_stat_sub_item = (LinearLayout) customViewGroup
							.findViewById(R.id.lay_repas_stat_sub_item);

					TextView txt_date = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_date_item);
					TextView txt_vert = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_vert_item);
					TextView txt_orange = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_orange_item);
					TextView txt_violet = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_violet_item);
					TextView txt_rouge = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_rouge_item);
					TextView txt_im = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_im_item);
					txt_date.setTypeface(Hel_ltcn);
					txt_vert.setTypeface(Hel_ltcn);
					txt_orange.setTypeface(Hel_ltcn);
					txt_violet.setTypeface(Hel_ltcn);
					txt_rouge.setTypeface(Hel_ltcn);
					txt_im.setTypeface(Hel_ltcn);

					// display_date is shown exactly as the server sends it.
					Date = itemobject.getString("display_date");
					Vert = itemobject.getString("Vert");
					Orange = itemobject.getString("Orange");
					Violet = itemobject.getString("Violet");
					Rouge = itemobject.getString("Rouge");
					IM_STAR = itemobject.getString("IM");
					txt_date.setText(Date);
					txt_vert.setText(Vert);
					txt_orange.setText(Orange);
					txt_violet.setText(Violet);
					txt_rouge.setText(Rouge);
					txt_im.setText(IM_STAR);
					// The IM cell is coloured only when the value is neither empty nor "#". The
					// bands are: up to 1 is green, above 1 to 2 is orange, above 2 to 4 is violet,
					// above 4 to 6 is red, and anything else is green. For example "1.5" is orange
					// and "6.5" is green.
					if (!itemobject.getString("IM").equals("")
							&& !itemobject.getString("IM").equals("#")
							&& !itemobject.getString("IM").equals(null)) {
						// This local Float hides the activity's check field for the rest of the
						// loop body.
						Float check = Float.valueOf(itemobject
								.getString("IM"));
						if (check <= 1.0f) {
							txt_im.setTextColor(getResources().getColor(
									R.color.green));
						} else if (check > 1.0f && check <= 2.0f) {
							txt_im.setTextColor(getResources().getColor(
									R.color.orange));
						} else if (check > 2.0f && check <= 4.0f) {
							txt_im.setTextColor(getResources().getColor(
									R.color.violet));
						} else if (check > 4.0f && check <= 6.0f) {
							txt_im.setTextColor(getResources().getColor(
									R.color.red));
						} else {
							txt_im.setTextColor(getResources().getColor(
									R.color.green));
						}
					}

					// Rows alternate between the table_mid and table_top backgrounds, starting
					// from whatever color_count the previous render left.
					if (color_count == 0) {
						lay_stat_sub_item
								.setBackgroundResource(R.drawable.table_mid);
						color_count = 1;
					} else {
						lay_stat_sub_item
								.setBackgroundResource(R.drawable.table_top);
						color_count = 0;
					}
					if (c == hash_Repas_statDetailsArrayList.size()) {
						color_count = 0;
					}
					// Rows are appended in server order, so the table order is the reverse of the
					// chart order.
					lay_stat_sub_date.addView(customViewGroup);
				}
				try {
					// The chart list copies every record, including days that are all "#".
					// randomSet draws those at -0.1 and the LineChart builders skip them.
					if (Dumy_Repas_statDetailsArrayList.size() > 0) {
						Dumy_Repas_statDetailsArrayList.clear();
					}
					for (int y = 0; y < Repas_statDetailsArrayList.size(); y++) {
							Dumy_Repas_statDetailsArrayList
									.add(Repas_statDetailsArrayList.get(y));
					}
					// The empty record, once reversed to index 0, gives the chart a blank first
					// slot. For example, [A, B, C] plus the blank becomes [blank, C, B, A], with x
					// labels "", C, B and A and a first value of -0.1.
					RepasStatsDetail obj = new RepasStatsDetail();
					obj.setRepasStatsDetailObject("");

					Dumy_Repas_statDetailsArrayList.add(obj);
					Collections.reverse(Dumy_Repas_statDetailsArrayList);

					// The size is at least 1 here because the blank record was just added.
					if (Dumy_Repas_statDetailsArrayList.size() > 0) {
						horizontalScrollView.setVisibility(View.VISIBLE);

						no_chart_data.setVisibility(View.GONE);
						// IM goes through setDataIMC and the colour tabs through setData. Both
						// take the line view overload, which labels the x axis and calls randomSet
						// with the tab name.
						if (check.equals("IM")) {
							setDataIMC(Dumy_Repas_statDetailsArrayList.size(), check,
									mes_repas_lineView);
						} else {
							setData(Dumy_Repas_statDetailsArrayList.size(), check,
									mes_repas_lineView);
						}

					} else {
						horizontalScrollView.setVisibility(View.GONE);
						no_chart_data.setVisibility(View.VISIBLE);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Exactly one record reaches this path. It is marked so that onValueSelected
				// recolours mv_scatter.
				scatter_check = true;

				no_chart_data.setVisibility(View.GONE);
				((Storing) activity.getApplication())
						.setisTabclickEvent(true);

				String Date = "", Vert = "", Orange = "", Violet = "", Rouge = "", IM_STAR = "";

				// With one record, ints has a single slot, so min_value and max_avlue are equal,
				// or both 0 when that day's selected value is "#" or missing.
				ints = null;
				ints = new int[Repas_statDetailsArrayList.size()];
				// Get Min / Max value from the arraylist
				for (int i2 = 0; i2 < Repas_statDetailsArrayList.size(); i2++) {

					try {
						JSONObject itemobject = new JSONObject(
								Repas_statDetailsArrayList.get(i2)
										.getRepasStatsDetailObject());
						// Skip days where every value is "#"
						if ((!(itemobject.getString("IM").equals("#")) || !(itemobject
								.getString("Vert").equals("#")))
								|| (!(itemobject.getString("Orange")
										.equals("#")) || !(itemobject
										.getString("Rouge").equals("#")))
								|| !(itemobject.getString("Violet").equals("#"))) {

							if (check.equals("VERT")) {
								ints[i2] = (int) Float.parseFloat(itemobject
										.getString("Vert"));
							} else if (check.equals("ORANGE")) {
								ints[i2] = (int) Float.parseFloat(itemobject
										.getString("Orange"));
							} else if (check.equals("VIOLET")) {
								ints[i2] = (int) Float.parseFloat(itemobject
										.getString("Violet"));
							} else if (check.equals("ROUGE")) {
								ints[i2] = (int) Float.parseFloat(itemobject
										.getString("Rouge"));
							} else {
								ints[i2] = (int) Float.parseFloat(itemobject
										.getString("IM"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				List<Integer> intList = new ArrayList<Integer>();
				for (int i2 = 0; i2 < ints.length; i2++) {
					intList.add(ints[i2]);
				}

				// The list has exactly one element here, so min and max cannot fail on an empty
				// collection.
				min_value = Collections.min(intList);
				max_avlue = Collections.max(intList);

				lay_stat_sub_date.removeAllViews();

				if (hash_Repas_statDetailsArrayList.size() > 0) {
					hash_Repas_statDetailsArrayList.clear();
				}
				// The list is updated based on the selected item. To show the
				// selected item data in list here checking is done and
				// populates
				int b;
				// Unlike the line path, this filter has no inner try, so a malformed record ends
				// the whole call in the outer catch.
				for (b = 0; b < Repas_statDetailsArrayList.size(); b++) {
					JSONObject itemobject = new JSONObject(
							Repas_statDetailsArrayList.get(b)
									.getRepasStatsDetailObject());
					// Days where every value is "#" are left out, the others
					// are added to the arraylist.
					if ((!(itemobject.getString("IM").equals("#")) || !(itemobject
							.getString("Vert").equals("#")))
							|| (!(itemobject.getString("Orange").equals("#")) || !(itemobject
									.getString("Rouge").equals("#")))
							|| !(itemobject.getString("Violet").equals("#"))) {

						hash_Repas_statDetailsArrayList
								.add(Repas_statDetailsArrayList.get(b));
					}
				}

				for (int c = 0; c < hash_Repas_statDetailsArrayList.size(); c++) {
					JSONObject itemobject = new JSONObject(
							hash_Repas_statDetailsArrayList.get(c)
									.getRepasStatsDetailObject());

					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View customViewGroup = inflater.inflate(
							R.layout.repas_stats_sub_item, null);
					LinearLayout lay_stat_sub_item = (LinearLayout) customViewGroup
							.findViewById(R.id.lay_repas_stat_sub_item);

					TextView txt_date = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_date_item);
					TextView txt_vert = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_vert_item);
					TextView txt_orange = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_orange_item);
					TextView txt_violet = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_violet_item);
					TextView txt_rouge = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_rouge_item);
					TextView txt_im = (TextView) customViewGroup
							.findViewById(R.id.txt_repas_stat_im_item);
					txt_date.setTypeface(Hel_ltcn);
					txt_vert.setTypeface(Hel_ltcn);
					txt_orange.setTypeface(Hel_ltcn);
					txt_violet.setTypeface(Hel_ltcn);
					txt_rouge.setTypeface(Hel_ltcn);
					txt_im.setTypeface(Hel_ltcn);

					Date = itemobject.getString("display_date");
					Vert = itemobject.getString("Vert");
					Orange = itemobject.getString("Orange");
					Violet = itemobject.getString("Violet");
					Rouge = itemobject.getString("Rouge");
					IM_STAR = itemobject.getString("IM");
					txt_date.setText(Date);
					txt_vert.setText(Vert);
					txt_orange.setText(Orange);
					txt_violet.setText(Violet);
					txt_rouge.setText(Rouge);
					txt_im.setText(IM_STAR);
					// This check only tests for an empty string. An IM of "#" on a day kept for
					// another value makes Float.valueOf throw, which ends the call in the outer
					// catch after the row has been created but before it is added.
					if (!itemobject.getString("IM").equals("")
							&& !itemobject.getString("IM").equals(null)) {
						Float check = Float.valueOf(itemobject
								.getString("IM"));
						if (check <= 1.0f) {
							txt_im.setTextColor(getResources().getColor(
									R.color.green));
						} else if (check > 1.0f && check <= 2.0f) {
							txt_im.setTextColor(getResources().getColor(
									R.color.orange));
						} else if (check > 2.0f && check <= 4.0f) {
							txt_im.setTextColor(getResources().getColor(
									R.color.violet));
						} else if (check > 4.0f && check <= 6.0f) {
							txt_im.setTextColor(getResources().getColor(
									R.color.red));
						} else {
							txt_im.setTextColor(getResources().getColor(
									R.color.green));
						}
					}
					// Uses the same alternating row background as the line path.
					if (color_count == 0) {
						lay_stat_sub_item
								.setBackgroundResource(R.drawable.table_mid);
						color_count = 1;
					} else {
						lay_stat_sub_item
								.setBackgroundResource(R.drawable.table_top);
						color_count = 0;
					}
					if (c == hash_Repas_statDetailsArrayList.size()) {
						color_count = 0;
					}
					lay_stat_sub_date.addView(customViewGroup);
				}
				// Here the chart list keeps only the day that is not all "#". A single all-"#"
				// record leaves just the blank record.
				try {
					if (Dumy_Repas_statDetailsArrayList.size() > 0) {
						Dumy_Repas_statDetailsArrayList.clear();
					}
					for (int y = 0; y < Repas_statDetailsArrayList.size(); y++) {

						JSONObject itemobject = new JSONObject(
								Repas_statDetailsArrayList.get(y)
										.getRepasStatsDetailObject());
						if ((!(itemobject.getString("IM").equals("#")) || !(itemobject
								.getString("Vert").equals("#")))
								|| (!(itemobject.getString("Orange")
										.equals("#")) || !(itemobject
										.getString("Rouge").equals("#")))
								|| !(itemobject.getString("Violet").equals(
										"#"))) {

							Dumy_Repas_statDetailsArrayList
									.add(Repas_statDetailsArrayList.get(y));
						}
					}
					// The blank record is added and the list reversed so the one real day sits at
					// index 1, the same place setData expects on the line path.
					RepasStatsDetail obj = new RepasStatsDetail();
					obj.setRepasStatsDetailObject("");

					Dumy_Repas_statDetailsArrayList.add(obj);
					Collections.reverse(Dumy_Repas_statDetailsArrayList);

					if (Dumy_Repas_statDetailsArrayList.size() > 0) {
						horizontalScrollView.setVisibility(View.VISIBLE);

						no_chart_data.setVisibility(View.GONE);
						// The line view overload is used for every tab here, IM included.
						// randomSet then receives "IM" as the tab and plots the IM values.
						setData(Dumy_Repas_statDetailsArrayList.size(), check,
								mes_repas_lineView);

					} else {
						horizontalScrollView.setVisibility(View.GONE);
						no_chart_data.setVisibility(View.VISIBLE);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		  }

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/*
	 * Line chart implementation
	 */
	private void setData(int size, String check_value,
			Mes_Repas_Statistique_LineView mes_repas_line_View) {

		// Builds one x label per chart list entry, with a blank label for the leading blank
		// record, then passes the values to randomSet. The labels are set before the data so both
		// lists line up by index.
		try {
			// vert,orange,violet,rouge,IM
			ArrayList<String> xLabels = new ArrayList<String>();
			for (int i = 0; i < Dumy_Repas_statDetailsArrayList.size(); i++) {
				// Index 0 is the blank record, whose empty JSON text would not parse, so it gets
				// an empty label without being parsed.
				if (i == 0) {
					xLabels.add("");
				} else {
					JSONObject obj = new JSONObject(
							Dumy_Repas_statDetailsArrayList.get(i)
									.getRepasStatsDetailObject());
					xLabels.add(obj.getString("display_date"));
				}
			}
			mes_repas_line_View.setBottomTextList(xLabels);
			// Turns off the dotted guide line and popups. Selection feedback here comes from the
			// table rather than from the view.
			mes_repas_line_View.setDrawDotLine(false);
			mes_repas_line_View
					.setShowPopup(Mes_Repas_Statistique_LineView.SHOW_POPUPS_NONE);
			randomSet(mes_repas_line_View, Dumy_Repas_statDetailsArrayList,
					check_value);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
/**
 * Builds the same labels as the line view setData and sends the values through randomSet. The IM
 * tab name it receives makes randomSet read the IM field.
 */
private void setDataIMC(int size, String check_value, Mes_Repas_Statistique_LineView mes_repas_line_View) {
		
		try {
			// vert,orange,violet,rouge,IM
			ArrayList<String> xLabels = new ArrayList<String>();
			for (int i = 0; i < Dumy_Repas_statDetailsArrayList.size(); i++) {
				if (i == 0) {
					xLabels.add("");
				} else {
					JSONObject obj = new JSONObject( Dumy_Repas_statDetailsArrayList.get(i).getRepasStatsDetailObject());
					xLabels.add(obj.getString("display_date"));
				}
			}
			mes_repas_line_View.setBottomTextList(xLabels);
			mes_repas_line_View.setDrawDotLine(false);
			mes_repas_line_View.setShowPopup(Mes_Repas_Statistique_LineView.SHOW_POPUPS_NONE);
			randomSet(mes_repas_line_View, Dumy_Repas_statDetailsArrayList, check_value);

		} catch (Exception e) {
			e.printStackTrace();
		}
	
}

	/**
	 * Turns the chart list into one series for the line view. Position 0 and every "#" value of
	 * the selected tab become -0.1, and any other value is parsed as a float. For example, [blank,
	 * C, B] with Vert "3" and "#" gives [-0.1, 3.0, -0.1].
	 */
	private void randomSet(Mes_Repas_Statistique_LineView mes_repas_line_View,
			ArrayList<RepasStatsDetail> dumy_Repas_statDetailsArrayList2,
			String check_value) {
		// Each pass through the loop replaces itemobject with a newly parsed record.
		JSONObject itemobject;

		try {
			// ArrayLists for line chart; -0.1 marks a point without a value
			ArrayList<Float> dataList = new ArrayList<Float>();

			for (int i = 0; i < dumy_Repas_statDetailsArrayList2.size(); i++) {
				// The blank record always becomes -0.1 without being parsed.
				if (i == 0) {
					float poidsValue = (float) -0.1;
					dataList.add(poidsValue);
				} else {
					itemobject = new JSONObject(dumy_Repas_statDetailsArrayList2
							.get(i).getRepasStatsDetailObject());

					if (check_value.equals("VERT")) {

						// A non-numeric value other than "#", including an empty string, makes
						// parseFloat throw. The catch then abandons the whole series, so
						// setDataList is not called and the view keeps its old data.
						if (!(itemobject.getString("Vert").equals("#"))) {
							float poidsValue = Float.parseFloat(itemobject
									.getString("Vert"));
							dataList.add(poidsValue);
						} else {
							float poidsValue = (float) -0.1;
							dataList.add(poidsValue);
						}
					} else if (check_value.equals("ORANGE")) {

						if (!(itemobject.getString("Orange").equals("#"))) {
							float poidsValue = Float.parseFloat(itemobject
									.getString("Orange"));
							dataList.add(poidsValue);
						} else {
							float poidsValue = (float) -0.1;
							dataList.add(poidsValue);
						}
					} else if (check_value.equals("VIOLET")) {

						if (!(itemobject.getString("Violet").equals("#"))) {
							float poidsValue = Float.parseFloat(itemobject
									.getString("Violet"));
							dataList.add(poidsValue);
						} else {
							float poidsValue = (float) -0.1;
							dataList.add(poidsValue);
						}
					} else if (check_value.equals("ROUGE")) {

						if (!(itemobject.getString("Rouge").equals("#"))) {
							float poidsValue = Float.parseFloat(itemobject
									.getString("Rouge"));
							dataList.add(poidsValue);
						} else {
							float poidsValue = (float) -0.1;
							dataList.add(poidsValue);
						}
					} else {
						if (!(itemobject.getString("IM").equals("#"))) {
							float poidsValue = Float.parseFloat(itemobject
									.getString("IM"));
							dataList.add(poidsValue);
						} else {
							float poidsValue = (float) -0.1;
							dataList.add(poidsValue);
						}

					}
				}
			}

			// The view takes a list of series. Only one is built here.
			ArrayList<ArrayList<Float>> dataLists = new ArrayList<ArrayList<Float>>();
			dataLists.add(dataList);

			// The tab name is passed along with the data so the view knows which value the series
			// shows.
			mes_repas_line_View.setSelectedTab(check_value);
			mes_repas_line_View.setDataList(dataLists);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Error Dialog
	 */
	public void showErrorDialog(Context context, String message) {
		// Builds a modal dialog titled with the app name. It can only be closed with its two
		// buttons, because setCancelable(false) ignores Back and outside touches.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(context.getString(R.string.app_name));
		builder.setMessage(message);
		builder.setCancelable(false);
		// The neutral button uses the mes_rect_alert_buy label and has an empty handler.
		// AlertDialog still closes the dialog when any of its buttons is pressed.
		String ok = getString(R.string.mes_rect_alert_buy);
		String cancel = getString(R.string.mes_rect_alert_close);
		builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		// The negative button dismisses the dialog explicitly.
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/*
	 * Code for showing linechart start here...
	 */
	/*
	 * Method name --- GetDisplayDate @param position Description --- Get date
	 * from the server response.
	 */
	String GetDisplayDate(int position) {
		// Returns the display_date of the chart list entry at position. It returns "" when that
		// entry does not parse, as with the blank record at 0. Only JSONException is caught, so a
		// position past the end throws to the caller.
		String date = "";
		try {

			JSONObject obj = new JSONObject(Dumy_Repas_statDetailsArrayList
					.get(position).getRepasStatsDetailObject());
			date = obj.getString("display_date");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return date;

	}
	

	/*
	 * Method name --- setData @param count of arraylist @param check (color) @param mChart
	 *     Description --- linechart setdata.
	 */
	private void setData(int count, String check, LineChart mChart) {
		// Fills a LineChart from the chart list: count is the number of entries, and check selects
		// the field and colour. Two datasets share the same x positions: a transparent one with
		// raw values and a coloured one in which a value of 0 is drawn as 0.1.
		int i;

		try {
			ArrayList<String> xVals = new ArrayList<String>();

			// For counts 2 through 6 and 8, the labels are padded to tmpcount slots. With count 4,
			// slots 1 to 3 get dates and slots 0 and 4 to 9 stay blank. Any other count gets
			// exactly count labels, with slot 0 blank.
			int tmpcount = 10;

			if (count == 2) {
				for (i = 0; i < tmpcount; i++) {
					if (i != 0 && (i < 2 || i > 9)) {
						xVals.add(GetDisplayDate(i));
					} else {
						xVals.add("");
					}
				}
			} else if (count == 3) {
				for (i = 0; i < tmpcount; i++) {
					if (i != 0 && (i < 3 || i > 9)) {
						xVals.add(GetDisplayDate(i));
					} else {
						xVals.add("");
					}
				}
			} else if (count == 4) {
				for (i = 0; i < tmpcount; i++) {
					if (i != 0 && (i < 4 || i > 9)) {
						xVals.add(GetDisplayDate(i));
					} else {
						xVals.add("");
					}
				}

			} else if (count == 5) {
				for (i = 0; i < tmpcount; i++) {
					if (i != 0 && (i < 5 || i > 9)) {
						xVals.add(GetDisplayDate(i));
					} else {
						xVals.add("");
					}
				}

			} else if (count == 6) {
				for (i = 0; i < tmpcount; i++) {
					if (i != 0 && (i < 6 || i > 9)) {
						xVals.add(GetDisplayDate(i));
					} else {
						xVals.add("");
					}
				}
			} else if (count == 77) {
				for (i = 0; i < tmpcount; i++) {
					if (i != 0 && (i < 7 || i > 9)) {
						xVals.add(GetDisplayDate(i));
					} else {
						xVals.add("");
					}
				}

			}

			else if (count == 8) {
				for (i = 0; i < tmpcount; i++) {
					if (i != 0 && (i < 8 || i > 9)) {
						xVals.add(GetDisplayDate(i));
					} else {
						xVals.add("");
					}
				}

			}

			else {

				// Every position below count has an entry, so GetDisplayDate never goes past the
				// end here.
				for (i = 0; i < count; i++) {
					if (i == 0) {
						xVals.add("");
					} else {
						xVals.add(GetDisplayDate(i));
					}
				}

			}

			ArrayList<Entry> all_yVals1 = new ArrayList<Entry>();
			ArrayList<Entry> yVals = new ArrayList<Entry>();

			// Starts at 1 to skip the blank record. The x index of each Entry is its position in
			// the chart list, so skipped all-"#" days leave gaps in x rather than shifting later
			// points.
			for (i = 1; i < count; i++) {

				JSONObject itemobject = new JSONObject(
						Dumy_Repas_statDetailsArrayList.get(i)
								.getRepasStatsDetailObject());
				// Days where every value is "#" are left out, the others are
				// added to the entries.
				if ((!(itemobject.getString("IM").equals("#")) || !(itemobject
						.getString("Vert").equals("#")))
						|| (!(itemobject.getString("Orange").equals("#")) || !(itemobject
								.getString("Rouge").equals("#")))
						|| !(itemobject.getString("Violet").equals("#"))) {
					// If the selected field is "#" on a kept day, parseFloat throws and the catch
					// abandons the whole chart.
					float val;
					if (check.equals("VERT")) {
						val = Float.parseFloat(itemobject.getString("Vert"));
						// A zero is stored as 0.1 in the visible set only. onValueSelected turns a
						// selected 0.1 back into 0, which means a real value of 0.1 is also
						// reported as 0.
						if (val == (float) 0.0) {
							float valnew = (float) 0.1;
							all_yVals1.add(new Entry(valnew, i));
						} else {
						all_yVals1.add(new Entry(val, i));
						}
					} else if (check.equals("ORANGE")) {
						val = Float.parseFloat(itemobject.getString("Orange"));
						if (val == (float) 0.0) {
							float valnew = (float) 0.1;
							all_yVals1.add(new Entry(valnew, i));
						} else {
						all_yVals1.add(new Entry(val, i));
						}
					} else if (check.equals("VIOLET")) {
						val = Float.parseFloat(itemobject.getString("Violet"));
						if (val == (float) 0.0) {
							float valnew = (float) 0.1;
							all_yVals1.add(new Entry(valnew, i));
						} else {
						all_yVals1.add(new Entry(val, i));
						}
					} else if (check.equals("ROUGE")) {
						val = Float.parseFloat(itemobject.getString("Rouge"));
						if (val == (float) 0.0) {
							float valnew = (float) 0.1;
							all_yVals1.add(new Entry(valnew, i));
						} else {
						all_yVals1.add(new Entry(val, i));
						}
					} else {
						val = Float.parseFloat(itemobject.getString("IM"));
						if (val == (float) 0.0) {
							float valnew = (float) 0.1;
							all_yVals1.add(new Entry(valnew, i));
						} else {
						all_yVals1.add(new Entry(val, i));
						}
					}
					// yVals keeps the unchanged value at the same x index as the visible point.
					yVals.add(new Entry(val, i));
				}

			}

			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			// The visible dataset. For the IM tab none of the colour branches below runs, so it
			// keeps the library's default colours.
			LineDataSet all_set = new LineDataSet(all_yVals1, "");
			all_set.setLineWidth(3f);
			all_set.setFillAlpha(1);
			all_set.setCircleSize(5f);
			all_set.setValueTextColor(Color.TRANSPARENT);
			// This raw-value dataset has a transparent line and transparent circles, so it does
			// not show.
			LineDataSet set1 = new LineDataSet(yVals, "");
			set1.setLineWidth(3f);
			set1.setFillAlpha(1);
			set1.setColor(Color.TRANSPARENT);
			set1.setCircleColor(Color.TRANSPARENT);
			set1.setCircleSize(5f);
			set1.setValueTextColor(Color.TRANSPARENT);

			if (check.equals("VERT")) {
				all_set.setColor(Color.GREEN);
				all_set.setCircleColor(Color.GREEN);
			} else if (check.equals("ORANGE")) {
				all_set.setColor(getResources().getColor(R.color.orange));
				all_set.setCircleColor(getResources().getColor(R.color.orange));
			} else if (check.equals("VIOLET")) {
				all_set.setColor(getResources().getColor(R.color.violet));
				all_set.setCircleColor(getResources().getColor(R.color.violet));
			} else if (check.equals("ROUGE")) {
				all_set.setColor(getResources().getColor(R.color.red));
				all_set.setCircleColor(getResources().getColor(R.color.red));
			}

			// The transparent set is added first, so it has dataset index 0 and the coloured set
			// index 1 in selection callbacks.
			dataSets.add(set1);

			dataSets.add(all_set);

			// create a data object with the datasets
			LineData data = new LineData(xVals, dataSets);
			// set data
			mChart.setData(data);
			// The legend is disabled. Its form and text colour are set anyway before it is turned
			// off.
			Legend l = mChart.getLegend();
			l.setForm(Legend.LegendForm.LINE);
			l.setTextColor(Color.TRANSPARENT);
			l.setEnabled(false);
			// Shows ten x slots at a time, matching tmpcount, and scrolls back to the first slot
			// before redrawing.
			mChart.setVisibleXRange(tmpcount);

			mChart.moveViewToX(0);
			mChart.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	
	/*
	 * Code for showing Scatterchart start here...
	 */


	/*
	 * Method name --- GetDisplayDateSingle @param position Description --- Get date
	 * from the server response.
	 */
	String GetDisplayDateSingle(int position) {
		// Same lookup as GetDisplayDate, except that every exception, including a position past
		// the end, is caught and yields "".
		String date = "";
		try {

			JSONObject obj = new JSONObject(Dumy_Repas_statDetailsArrayList
					.get(position).getRepasStatsDetailObject());
			date = obj.getString("display_date");

		} catch (Exception e) {
			e.printStackTrace();
			
		}

		return date;

	}

	/*
	 * Method name --- setData @param count of arraylist @param check (color) @param mscChart
	 *     Description --- Scatter chart setdata.
	 */
	private void setData(int size, String check, ScatterChart mscChart) {

		// Draws the single record at chart list index 1 as one circle at x = 1 on a ScatterChart,
		// with ten label slots of which only slot 1 has a date. set1 holds the value with 0 drawn
		// as 0.1, and set2 holds the raw value.
		try {
			ArrayList<String> xVals = new ArrayList<String>();

			int tmpcount = 10;

			for (int i = 0; i < tmpcount; i++) {
				if (i != 0 && (i < 2 || i > 9)) {
					xVals.add(GetDisplayDateSingle(i));
				} else {
					xVals.add("");
				}
			}

			ArrayList<Entry> yVals1 = new ArrayList<Entry>();
			ArrayList<Entry> yVals = new ArrayList<Entry>();

			float val;

			// Index 1 is the one real record after the blank at 0. When the list holds only the
			// blank, get(1) throws and the catch leaves the chart unchanged.
			JSONObject itemobject = new JSONObject(
					Dumy_Repas_statDetailsArrayList.get(1)
							.getRepasStatsDetailObject());
			if (check.equals("VERT")) {
				val = Float.parseFloat(itemobject.getString("Vert"));
			} else if (check.equals("ORANGE")) {
				val = Float.parseFloat(itemobject.getString("Orange"));
			} else if (check.equals("VIOLET")) {
				val = Float.parseFloat(itemobject.getString("Violet"));
			} else if (check.equals("ROUGE")) {
				val = Float.parseFloat(itemobject.getString("Rouge"));
			} else {
				val = Float.parseFloat(itemobject.getString("IM"));
			}
			
			// As in the line builder, a zero is lifted to 0.1 in set1 while set2 keeps 0.
			if (val == (float) 0.0) {
				float valnew = (float) 0.1;
				yVals.add(new Entry(val, 1));
				yVals1.add(new Entry(valnew, 1));
			} else {
			yVals.add(new Entry(val, 1));
			yVals1.add(new Entry(val, 1));
			}

			ArrayList<ScatterDataSet> dataSets = new ArrayList<ScatterDataSet>();
			ScatterDataSet set1 = new ScatterDataSet(yVals1, "");
			set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
			ScatterDataSet set2 = new ScatterDataSet(yVals, "");
			set2.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
			set1.setScatterShapeSize(10f);
			set2.setScatterShapeSize(10f);
			set1.setValueTextColor(Color.TRANSPARENT);
			set2.setValueTextColor(Color.TRANSPARENT);
			// For IM, both sets and the marker take the colour band of the first kept day's IM. Up
			// to 1 is green, above 1 to 2 orange, above 2 to 4 violet, above 4 to 6 red, and
			// anything else green, so "3.2" gives violet.
			if (check.equals("IM")) {

				JSONObject object = new JSONObject(
						hash_Repas_statDetailsArrayList.get(0)
								.getRepasStatsDetailObject());

				Float checkgreenalue = Float.valueOf(object
						.getString("IM"));
				if (checkgreenalue <= 1.0f) {
					set1.setColor(getResources().getColor(R.color.green));
					set2.setColor(getResources().getColor(R.color.green));
					mv_scatter.setBackgroundDrawable(R.drawable.marker);
				} else if (checkgreenalue > 1.0f && checkgreenalue <= 2.0f) {
					set1.setColor(getResources().getColor(R.color.orange));
					set2.setColor(getResources().getColor(R.color.orange));
					mv_scatter.setBackgroundDrawable(R.drawable.orange_marker);
				} else if (checkgreenalue > 2.0f && checkgreenalue <= 4.0f) {
					set1.setColor(getResources().getColor(R.color.violet));
					set2.setColor(getResources().getColor(R.color.violet));
					mv_scatter.setBackgroundDrawable(R.drawable.purple_marker);
				} else if (checkgreenalue > 4.0f && checkgreenalue <= 6.0f) {
					set1.setColor(getResources().getColor(R.color.red));
					set2.setColor(getResources().getColor(R.color.red));
					mv_scatter.setBackgroundDrawable(R.drawable.red_marker);
				} else {
					set1.setColor(getResources().getColor(R.color.green));
					set2.setColor(getResources().getColor(R.color.green));
					mv_scatter.setBackgroundDrawable(R.drawable.marker);
				}
			} else {
				// For the colour tabs set1 is made transparent and only set2 is coloured. The
				// marker receives 0.1 when the value was 0, otherwise the raw value.
				set1.setColor(getResources().getColor(
						android.R.color.transparent));

				float check1 = yVals.get(0).getVal();
				float check2 = yVals1.get(0).getVal();
				// A negative value matches neither branch, so the sets and the marker keep their
				// earlier colours.
				if (check1 == Float.valueOf(0.0f)
						|| check1 > Float.valueOf(0.0f)) {

					if (check2 == Float.valueOf(0.1f)) {
						if (check.equals("VERT")) {
							set2.setColor(getResources().getColor(R.color.green));
							mv_scatter.setBackgroundDrawable(R.drawable.marker, check2);
						} else if (check.equals("ORANGE")) {
							set2.setColor(getResources()
									.getColor(R.color.orange));
							mv_scatter.setBackgroundDrawable(R.drawable.orange_marker, check2);
						} else if (check.equals("VIOLET")) {
							set2.setColor(getResources()
									.getColor(R.color.violet));
							mv_scatter.setBackgroundDrawable(R.drawable.purple_marker, check2);
						} else if (check.equals("ROUGE")) {
							set2.setColor(getResources().getColor(R.color.red));
							mv_scatter.setBackgroundDrawable(R.drawable.red_marker, check2);

						}
					} else if (check2 > Float.valueOf(0.1f)) {
						if (check.equals("VERT")) {
							set2.setColor(getResources().getColor(R.color.green));
							mv_scatter.setBackgroundDrawable(R.drawable.marker, check1);
						} else if (check.equals("ORANGE")) {
							set2.setColor(getResources()
									.getColor(R.color.orange));
							mv_scatter.setBackgroundDrawable(R.drawable.orange_marker, check1);
						} else if (check.equals("VIOLET")) {
							set2.setColor(getResources()
									.getColor(R.color.violet));
							mv_scatter.setBackgroundDrawable(R.drawable.purple_marker, check1);
						} else if (check.equals("ROUGE")) {
							set2.setColor(getResources().getColor(R.color.red));
							mv_scatter.setBackgroundDrawable(R.drawable.red_marker, check1);

						}
					}
				}
			}

			// set1 is added before set2, so they have indexes 0 and 1.
			dataSets.add(set1);
			dataSets.add(set2);

			// create a data object with the datasets
			ScatterData data = new ScatterData(xVals, dataSets);
			// set data
			mscChart.setData(data);

			// The data is set a second time on the same chart, with the same object.
			mscChart.setData(data);
			Legend l = mscChart.getLegend();
			l.setForm(Legend.LegendForm.LINE);
			l.setTextColor(Color.TRANSPARENT);
			l.setEnabled(false);
			mscChart.setVisibleXRange(tmpcount);

			mscChart.moveViewToX(0);
			mscChart.invalidate();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/*
	 * Method name --- setDataIMC @param count of arraylist @param check (color) @param mChart
	 *     Description --- IM linechart setdata.
	 */
private void setDataIMC(int count, String check, LineChart mChart) {
	// Fills a LineChart for the IM tab: a thin black line through every kept day's IM value, plus
	// per-band datasets that draw only coloured circles on top of it.
	int i;

	try {
		ArrayList<String> xVals = new ArrayList<String>();

		// Label padding works as in the LineChart setData: for counts 2 to 8, slots 1 to count-1
		// get dates and the rest of the ten slots stay blank.
		int tmpcount = 10;

		if (count == 2) {
			for (i = 0; i < tmpcount; i++) {
				if (i != 0 && (i < 2 || i > 9)) {
					xVals.add(GetDisplayDate(i));
				} else {
					xVals.add("");
				}
			}
		} else if (count == 3) {
			for (i = 0; i < tmpcount; i++) {
				if (i != 0 && (i < 3 || i > 9)) {
					xVals.add(GetDisplayDate(i));
				} else {
					xVals.add("");
				}
			}
		} else if (count == 4) {
			for (i = 0; i < tmpcount; i++) {
				if (i != 0 && (i < 4 || i > 9)) {
					xVals.add(GetDisplayDate(i));
				} else {
					xVals.add("");
				}
			}
			
		} else if (count == 5) {
			for (i = 0; i < tmpcount; i++) {
				if (i != 0 && (i < 5 || i > 9)) {
					xVals.add(GetDisplayDate(i));
				} else {
					xVals.add("");
				}
			}
			
		} else if (count == 6) {
			for (i = 0; i < tmpcount; i++) {
				if (i != 0 && (i < 6 || i > 9)) {
					xVals.add(GetDisplayDate(i));
				} else {
					xVals.add("");
				}
			}
		} else if (count == 7) {
			for (i = 0; i < tmpcount; i++) {
				if (i != 0 && (i < 7 || i > 9)) {
					xVals.add(GetDisplayDate(i));
				} else {
					xVals.add("");
				}
			}
			
		}

		else if (count == 8) {
			for (i = 0; i < tmpcount; i++) {
				if (i != 0 && (i < 8 || i > 9)) {
					xVals.add(GetDisplayDate(i));
				} else {
					xVals.add("");
				}
			}
			
		}

		else {

			for (i = 0; i < count; i++) {
				if (i == 0) {
					xVals.add("");
				} else {
					xVals.add(GetDisplayDate(i));
				}
			}
			

		}

		ArrayList<Entry> all_yVals1 = new ArrayList<Entry>();
		
		// One list per colour band. A dataset is created only for bands that received at least one
		// point.
		ArrayList<Entry> green_yVals1 = new ArrayList<Entry>();
		ArrayList<Entry> orange_yVals2 = new ArrayList<Entry>();
		ArrayList<Entry> violet_yVals3 = new ArrayList<Entry>();
		ArrayList<Entry> red_yVals3 = new ArrayList<Entry>();
		
		// Starts at 1 to skip the blank record. The x index is the position in the chart list.
		for (i = 1; i < count; i++) {

			JSONObject itemobject = new JSONObject(
					Dumy_Repas_statDetailsArrayList.get(i)
							.getRepasStatsDetailObject());
			// Days where every value is "#" are left out, the others are
			// added to the entries.
			if ((!(itemobject.getString("IM").equals("#")) || !(itemobject
					.getString("Vert").equals("#")))
					|| (!(itemobject.getString("Orange").equals("#")) || !(itemobject
							.getString("Rouge").equals("#")))
					|| !(itemobject.getString("Violet").equals("#"))) {
				
				// An IM of "#" on a day kept for another value makes Float.valueOf throw, which
				// abandons the whole chart in the catch.
				Float checked = Float.valueOf(itemobject.getString("IM"));
				all_yVals1.add(new Entry(checked, i));
				// The bands are: up to 1 green, above 1 to 2 orange, above 2 to 4 violet, above 4
				// to 6 red. A value above 6 appears only on the black line, with no coloured
				// circle. For example 5.0 goes to red and 7.0 to no band.
				if (checked <= 1.0f) {
					green_yVals1.add(new Entry(checked, i));
				} else if (checked > 1.0f && checked <= 2.0f) {
					orange_yVals2.add(new Entry(checked, i));
				} else if (checked > 2.0f && checked <= 4.0f) {
					violet_yVals3.add(new Entry(checked, i));
				} else if (checked > 4.0f && checked <= 6.0f) {
					red_yVals3.add(new Entry(checked, i));
				} 
				
			}

		}

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		// The black connecting line has 1-pixel transparent circles, so only the band sets show
		// dots.
		LineDataSet all_set = new LineDataSet(all_yVals1, "");
		all_set.setLineWidth(2f);
		all_set.setFillAlpha(1);
		all_set.setColor(getResources().getColor(R.color.black));
		all_set.setCircleSize(1f);
		all_set.setCircleColor(Color.TRANSPARENT);
		all_set.setValueTextColor(Color.TRANSPARENT);

		// Band sets have transparent lines, so they add only circles and no second line between
		// points.
		if (green_yVals1.size() > 0) {
			LineDataSet green_set = new LineDataSet(green_yVals1, "");
			green_set.setLineWidth(3f);
			green_set.setFillAlpha(1);
			green_set.setColor(Color.TRANSPARENT);
			green_set.setCircleSize(5f);
			green_set.setCircleColor(getResources().getColor(R.color.green));
			green_set.setValueTextColor(Color.TRANSPARENT);
			dataSets.add(green_set);
		}
		
		if (orange_yVals2.size() > 0) {
			LineDataSet orange_set = new LineDataSet(orange_yVals2, "");
			orange_set.setLineWidth(3f);
			orange_set.setFillAlpha(1);
			orange_set.setColor(Color.TRANSPARENT);
			orange_set.setCircleSize(5f);
			orange_set.setCircleColor(getResources().getColor(R.color.orange));
			orange_set.setValueTextColor(Color.TRANSPARENT);
			dataSets.add(orange_set);
		}

		if (violet_yVals3.size() > 0) {
			LineDataSet violet_set = new LineDataSet(violet_yVals3, "");
			violet_set.setLineWidth(3f);
			violet_set.setFillAlpha(1);
			violet_set.setColor(Color.TRANSPARENT);
			violet_set.setCircleSize(5f);
			violet_set.setCircleColor(getResources().getColor(R.color.violet));
			violet_set.setValueTextColor(Color.TRANSPARENT);
			dataSets.add(violet_set);
		}
		
		if (red_yVals3.size() > 0) {
			LineDataSet red_set = new LineDataSet(red_yVals3, "");
			red_set.setLineWidth(3f);
			red_set.setFillAlpha(1);
			red_set.setColor(Color.TRANSPARENT);
			red_set.setCircleSize(5f);
			red_set.setCircleColor(getResources().getColor(R.color.red));
			red_set.setValueTextColor(Color.TRANSPARENT);
			dataSets.add(red_set);
		}
		
		// The black line is added last, so the band sets take the lowest dataset indexes in
		// whatever order they exist.
		dataSets.add(all_set);
		

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		// set data
		mChart.setData(data);
		Legend l = mChart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		l.setTextColor(Color.TRANSPARENT);
		l.setEnabled(false);
		mChart.setVisibleXRange(tmpcount);

		mChart.moveViewToX(0);
		mChart.invalidate();
	} catch (Exception e) {
		e.printStackTrace();
	}

}
	
	
/**
 * Picks the marker background by tab name and passes the value to the marker, using mv_scatter
 * when scatter_check2 is true and mv otherwise. For "IM" or any other name nothing changes.
 */
private void changecolorMarker(String check2, float check12,boolean scatter_check2) {

	try {
		if (check2.equals("VERT")) {
			if (scatter_check2) {
				mv_scatter.setBackgroundDrawable(R.drawable.marker, check12);
			} else {
				mv.setBackgroundDrawable(R.drawable.marker, check12);
			}
		} else if (check2.equals("ORANGE")) {
			if (scatter_check2) {
				mv_scatter.setBackgroundDrawable(R.drawable.orange_marker, check12);
			} else {
				mv.setBackgroundDrawable(R.drawable.orange_marker, check12);
			}
		} else if (check2.equals("VIOLET")) {
			if (scatter_check2) {
				mv_scatter.setBackgroundDrawable(R.drawable.purple_marker, check12);
			} else {
				mv.setBackgroundDrawable(R.drawable.purple_marker, check12);
			}
		} else if (check2.equals("ROUGE")) {
			if (scatter_check2) {
				mv_scatter.setBackgroundDrawable(R.drawable.red_marker, check12);
			} else {
				mv.setBackgroundDrawable(R.drawable.red_marker, check12);
			}

		} 

	} catch (Exception e) {
		e.printStackTrace();
	}

}

	
	/**
	 * Used for the IM tab. It clears the tab-click flag in Storing, then picks the marker
	 * background from the value's band: up to 1 marker, above 1 to 2 orange_marker, above 2 to 4
	 * purple_marker, above 4 to 6 red_marker. For example 4.5 gives red_marker, and values above 6
	 * leave the marker as it was.
	 */
	private void changecolor(float f,boolean scatter_checkval) {
		try {

			((Storing) activity.getApplication()).setisTabclickEvent(false);
			float check12 = f;
			System.out.println("AFTER AVERAGE VALUE" + check12);
			if (check12 <= 1.0f) {
				if (scatter_checkval) {
					mv_scatter.setBackgroundDrawable(R.drawable.marker);
				} else {
					mv.setBackgroundDrawable(R.drawable.marker);
				}
			} else if (check12 > 1.0f && check12 <= 2.0f) {
				if (scatter_checkval) {
					mv_scatter.setBackgroundDrawable(R.drawable.orange_marker);
				} else {
					mv.setBackgroundDrawable(R.drawable.orange_marker);
				}
			} else if (check12 > 2.0f && check12 <= 4.0f) {
				if (scatter_checkval) {
					mv_scatter.setBackgroundDrawable(R.drawable.purple_marker);
				} else {
					mv.setBackgroundDrawable(R.drawable.purple_marker);
				}
			} else if (check12 > 4.0f && check12 <= 6.0f) {
				if (scatter_checkval) {
					mv_scatter.setBackgroundDrawable(R.drawable.red_marker);
				} else {
					mv.setBackgroundDrawable(R.drawable.red_marker);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * Delegate method
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// Called when a chart point is tapped. It maps the drawn value back to the data value and
		// recolours the marker by IM band or by the selected tab. Any failure is printed and
		// ignored.
		try {
			Log.i("VAL SELECTED",
					"Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
							+ ", DataSet index: " + dataSetIndex);


			// 0.1 stands for a zero value drawn on the chart
			float checkValue = e.getVal();
			// Zero values are drawn at 0.1, so 0.1 is turned back into 0 before it reaches the
			// marker. A genuine 0.1 is also reported as 0.
			if (checkValue == 0.1f) {
				checkValue = 0;
			}
			// The colour tabs clear the tab-click flag here, while changecolor clears it itself on
			// the IM path. The flag is false after any selection either way.
			if (scatter_check) {
				if (check.equals("IM")) {
					changecolor(checkValue, scatter_check);
				} else {
					((Storing) activity.getApplication())
							.setisTabclickEvent(false);
					changecolorMarker(check, checkValue, scatter_check);
				}
			} else {

				// On the multi-record path the mv marker is made visible before it is recoloured.
				mv.setVisibility(View.VISIBLE);
				if (check.equals("IM")) {
					changecolor(checkValue,scatter_check);
				} else {
					((Storing) activity.getApplication())
							.setisTabclickEvent(false);
					changecolorMarker(check, checkValue, scatter_check);
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * No action when the selection is cleared: the marker keeps its last colour and visibility.
	 */
	@Override
	public void onNothingSelected() {

	}

	/**
	 * The gesture callbacks have empty bodies, so long press, double tap, tap, fling, scale and
	 * pan get no extra handling here.
	 */
	@Override
	public void onChartLongPressed(MotionEvent me) {

	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {

	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {

	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {

	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

	}

	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {

	}

}
