/*
 * Shows the user's body statistics screen for a chosen period: 30 days, 3 months or 6 months. A
 * background task fetches the readings from the server, the results are stored on the application
 * object, and the selected measure (POIDS, IMC, TAILLE or CUISSES) is drawn as a table plus one
 * chart. Control flows from a period tab click to StatisticsDoInBackgrd, then to postData, which
 * does the network call and fills jsonObj. From there it goes to runLoginPostExecute, which parses
 * into staArrayList, then to a simulated POIDS click, and finally to showResult, which draws a
 * line chart for two or more readings and a scatter chart for a single one. The chosen measure and
 * period live in the shared fields check and run_value. Every chart helper reads
 * dummy_statDetailsArrayList, which showResult rebuilds before calling it. Chart taps come back
 * through onValueSelected, which recolours the marker and, for IMC, rewrites the summary sentence.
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
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.charting.charts.LineChart;
import com.elnobex.phetam.charting.charts.ScatterChart;
import com.elnobex.phetam.charting.charts.ScatterChart.ScatterShape;
import com.elnobex.phetam.charting.components.Legend;
import com.elnobex.phetam.charting.components.XAxis;
import com.elnobex.phetam.charting.components.YAxis;
import com.elnobex.phetam.charting.data.Entry;
import com.elnobex.phetam.charting.data.LineData;
import com.elnobex.phetam.charting.data.LineDataSet;
import com.elnobex.phetam.charting.data.ScatterData;
import com.elnobex.phetam.charting.data.ScatterDataSet;
import com.elnobex.phetam.charting.listener.OnChartValueSelectedListener;
import com.elnobex.phetam.charting.utils.Highlight;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.CustomTypefaceSpan;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.lineviews.Statistiques_LineView;
import com.elnobex.phetam.persist.Statistics;
import com.elnobex.phetam.persist.StatsDetail;
import com.elnobex.phetam.persist.user_details;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the value-selected listener on whichever chart showResult configures, so
 * every tap on any of the six charts lands in onValueSelected. All view fields below are bound
 * once in onCreate and reused on every re-render.
 */
public class StatisticsActivity extends Activity implements OnChartValueSelectedListener {
	/**
	 * lay_stat_sub_date is the table body: showResult empties it and inflates one stats_sub_item
	 * row per reading on each render, and hides it when there are no readings.
	 */
	LinearLayout lay_stat_sub_date,lay_stat_parent_date;
	/**
	 * Wraps stat_lineView; showResult makes it visible only for IMC with two or more readings, in
	 * place of the period's line chart.
	 */
	HorizontalScrollView horizontalScrollView;
	Statistiques_LineView stat_lineView;
	Activity activity;
	/**
	 * mv belongs to the line charts and mv_scatter to the scatter charts. Each is replaced by a
	 * new MyMarkerView every time its chart is configured, so the selection handlers always
	 * recolour the marker of the chart built last.
	 */
	MyMarkerView mv,mv_scatter;
	/**
	 * Loaded from stored preferences in onCreate. Element 0 provides the session sent with every
	 * request and the sex used to pick the TAILLE column, so an empty list stops onCreate early.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	/**
	 * Scratch objects for the IMC sentence; both showResult and changecolor_imc overwrite them
	 * each time they build the text.
	 */
	SpannableStringBuilder builder;
	SpannableString spannablecontent1,spannablecontent2,spannablecontent3;
	Jsonfunctions jsonfunctions;
	/**
	 * One line chart and one scatter chart per period; showResult hides all six and then shows at
	 * most one.
	 */
	LineChart mChart_thirty,mChart_three,mChart_six;
	ScatterChart mscChart_thirty,mscChart_three,mscChart_six;
	Context context;
	ImageView img_bonjour,img_calander;
	InputMethodManager imm;
	TextView txt_bonjour,txt_mes_pas,thirty_day,three_month,six_month,txt_stat_vos_header,txt_stat_graph_below;
	TextView txt_stat_date_head,txt_stat_poids_head,txt_stat_imc_head,txt_stat_taile_head,txt_stat_cuisses_head;
	TextView txt_stat_poids_sub,txt_stat_imc_sub,txt_stat_taille_sub,txt_stat_cuisses_sub,txt_stat_imc_added,txt_stat_repas;
	Button submit;
	/**
	 * Loaded once from assets in onCreate; Lato_Bol marks the selected tab and Hel_mdcn is used
	 * for unselected tabs, headers and the IMC sentence.
	 */
	Typeface Lato_Bol,Lato_Lig,Lato_Reg,Lato_Bla;
	Typeface Hel_cn_bold,Hel_ltcn,Hel_mdcn,Hel_bdcn;
	int screen_width;
	/**
	 * response holds the raw body from postData and is parsed into jsonObj on the same worker
	 * thread.
	 */
	String response,coach="",language="",user_sex="";
	/**
	 * One Statistics per entry of the server's user_stats array, in server order. doInBackground
	 * clears it before each fetch, and showResult only ever reads index 0.
	 */
	ArrayList<Statistics> staArrayList = new ArrayList<Statistics>();
	int loader = R.drawable.ic_launcher;
	/**
	 * Holds "thirty", "three" or "six". The period tab handlers set it before a fetch; postData
	 * reads it to choose the duration parameter, runLoginPostExecute to choose the storage slot,
	 * and showResult to choose which chart to draw.
	 */
	String run_value="thirty"; //default when open screen
	/**
	 * jobjChantier is the parsed user_stats array; jsonObj is the whole response, reset to null at
	 * the start of every postData so that a failed request reaches runLoginPostExecute as null.
	 */
	JSONArray jobjChantier;
	JSONObject jsonObj;
	/**
	 * Reassigned in showResult to the stats list of the first Statistics; every table and value
	 * loop in showResult reads it.
	 */
	ArrayList<StatsDetail> statDetailsArrayList= new ArrayList<StatsDetail>();
	/**
	 * Chart input rebuilt by showResult: the readings in reverse order, with a blank StatsDetail
	 * placed at index 0. A reading's chart x index therefore equals its position here, and the
	 * chart loops start at 1. Example: readings [A, B, C] become [blank, C, B, A].
	 */
	ArrayList<StatsDetail> dummy_statDetailsArrayList= new ArrayList<StatsDetail>();
	/**
	 * Toggles between 0 and 1 while table rows are added, giving alternating row backgrounds; it
	 * is reset to 0 after the last row so each render starts the same way.
	 */
	int color_count=0;
	/**
	 * True when the last render used a scatter chart (a single reading). onValueSelected and
	 * changecolor_imc use it to choose the scatter or line marker and the matching date list.
	 */
	Boolean scatter_check=false;
	/**
	 * The measure currently shown ("POIDS", "IMC", "TAILLE" or "CUISSES"); showResult sets it, and
	 * the selection handlers compare against it.
	 */
	String check="";
	String  imc_lavel="",part1 = "",part3 = "",date;
	/**
	 * The selected measure of each reading, truncated to int by a cast (for example "72.9" becomes
	 * 72); used only to find min_value and max_avlue.
	 */
	int []ints;
	/**
	 * xValsLineChart holds the x labels of the line chart. The two IMC lists hold update dates
	 * aligned with the x labels of their chart, and changecolor_imc indexes them with the tapped x
	 * index to date the sentence.
	 */
	ArrayList<String> xValsLineChart = new ArrayList<String>();
	ArrayList<String> xValsIMCLineChart = new ArrayList<String>();
	ArrayList<String> xValsIMCScatterChart = new ArrayList<String>();
	/**
	 * Gender of the first server entry; it picks the TAILLE column in the table and in setData,
	 * whereas user_sex from preferences picks it in the ints loop and in randomSet.
	 */
	String curr_gender="";
	/**
	 * Extremes of ints; max_avlue sets the left axis ceiling in showResult.
	 */
	int max_avlue=0,min_value=0;
	/**
	 * Binds views, loads typefaces and the stored user, wires every tab, and then fires the 30-day
	 * tab so the first fetch starts immediately. The whole body is a single try, so an exception
	 * anywhere (a missing asset font, an empty user list, a missing action bar) stops setup at
	 * that point and leaves later listeners unregistered.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.statistics);
			context=this;
			activity=this;		
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			screen_width = metrics.widthPixels;
			// createFromAsset throws when the named asset is missing; that exception ends onCreate
			// through the outer catch.
			Lato_Bla =Typeface.createFromAsset(getAssets(),"Lato-Bla.ttf");
			Lato_Bol =Typeface.createFromAsset(getAssets(),"Lato-Bol.ttf");
			Lato_Lig =Typeface.createFromAsset(getAssets(),"Lato-Lig.ttf");
			Lato_Reg =Typeface.createFromAsset(getAssets(),"Lato-Reg.ttf");
			Hel_cn_bold= Typeface.createFromAsset(getAssets(),"HelveticaNeueLTPro-Cn.otf");
			Hel_ltcn=Typeface.createFromAsset(getAssets(),"HelveticaNeueLTPro-LtCn_1.otf");
			Hel_mdcn=Typeface.createFromAsset(getAssets(),"HelveticaNeueLTPro-MdCn.otf");
			Hel_bdcn=Typeface.createFromAsset(getAssets(),"HelveticaNeueLTStd-BdCn.otf");
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			setActionBar();
			jsonfunctions=new Jsonfunctions(this);
			userArrayList= PreferenceManager.getUserDetails(this);
			// get(0) requires at least one stored user; with an empty list this throws into the
			// outer catch before any chart is bound.
			coach=userArrayList.get(0).getCoach_gender();
			user_sex=userArrayList.get(0).getGender();
			language=userArrayList.get(0).getLanguage();
			mChart_thirty=(LineChart)findViewById(R.id.lchart_thirty_day);
			mChart_three=(LineChart)findViewById(R.id.lchart_three_month);
			mChart_six =(LineChart)findViewById(R.id.lchart_six_month);
			mscChart_thirty =(ScatterChart)findViewById(R.id.schart_thirty_day);
			mscChart_three =(ScatterChart)findViewById(R.id.schart_three_month);
			mscChart_six =(ScatterChart)findViewById(R.id.schart_six_month);
			txt_stat_repas=(TextView)findViewById(R.id.txt_stat_repas);
			txt_mes_pas=(TextView)findViewById(R.id.txt_mes_pas);
			thirty_day= (TextView)findViewById(R.id.txt_stat_thirty);
			three_month= (TextView)findViewById(R.id.txt_stat_three);
			six_month= (TextView)findViewById(R.id.txt_stat_six);
			txt_stat_vos_header=(TextView)findViewById(R.id.txt_stat_vos_header);
			txt_stat_graph_below=(TextView)findViewById(R.id.txt_stat_graph_below);
			txt_stat_date_head=(TextView)findViewById(R.id.txt_stat_date_head);
			txt_stat_poids_head=(TextView)findViewById(R.id.txt_stat_poids_head);
			txt_stat_imc_head=(TextView)findViewById(R.id.txt_stat_imc_head);
			txt_stat_taile_head=(TextView)findViewById(R.id.txt_stat_taile_head);
			txt_stat_cuisses_head=(TextView)findViewById(R.id.txt_stat_cuisses_head);
			txt_stat_date_head.setTypeface(Hel_mdcn);
			txt_stat_poids_head.setTypeface(Hel_mdcn);
			txt_stat_imc_head.setTypeface(Hel_mdcn);
			txt_stat_taile_head.setTypeface(Hel_mdcn);
			txt_stat_cuisses_head.setTypeface(Hel_mdcn);
			txt_stat_graph_below.setTypeface(Hel_mdcn);
			txt_stat_poids_sub=(TextView)findViewById(R.id.txt_stat_poids_sub);
			txt_stat_imc_sub=(TextView)findViewById(R.id.txt_stat_imc_sub);
			txt_stat_taille_sub=(TextView)findViewById(R.id.txt_stat_taille_sub);
			txt_stat_cuisses_sub=(TextView)findViewById(R.id.txt_stat_cuisses_sub);
			lay_stat_parent_date=(LinearLayout)findViewById(R.id.lay_stat_parent_date);
			lay_stat_sub_date=(LinearLayout)findViewById(R.id.lay_stat_sub_date);
			txt_stat_imc_added=(TextView)findViewById(R.id.txt_stat_imc_added);
			txt_stat_imc_added.setTypeface(Hel_mdcn);
			stat_lineView=(Statistiques_LineView)findViewById(R.id.stat_lineView);
			horizontalScrollView=(HorizontalScrollView)findViewById(R.id.horizontalScrollView);
			// Only the scroll bar is hidden; the view stays scrollable, so stat_lineView can be
			// wider than the screen.
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
			//set text 
			runOnUiThread(new Runnable() {
				public void run() {
					// Period labels are a literal digit followed by a localized unit string, for
					// example "30 " plus stat_jours.
					thirty_day.setText("30 "+getString(R.string.stat_jours));
					three_month.setText("3 "+ getString(R.string.stat_mois));
					six_month.setText("6 "+ getString(R.string.stat_mois));
					txt_stat_date_head.setText(getString(R.string.stat_date));
					txt_stat_poids_head.setText(getString(R.string.stat_poids));
					txt_stat_imc_head.setText(getString(R.string.stat_imc));
					txt_stat_taile_head.setText(getString(R.string.stat_taille));
					txt_stat_cuisses_head.setText(getString(R.string.stat_cuisses));
					txt_stat_poids_sub.setText(getString(R.string.stat_poids));
					txt_stat_imc_sub.setText(getString(R.string.stat_imc));
					txt_stat_taile_head.setText(getString(R.string.stat_taille));
					txt_stat_taille_sub.setText(getString(R.string.stat_taille));
					txt_stat_cuisses_sub.setText(getString(R.string.stat_cuisses));
				}
			});
			// The four measure tabs only restyle themselves and re-render data that is already
			// fetched: the chosen tab gets Medium size, Lato_Bol and green, and the others get
			// Small, Hel_mdcn and black. No network call happens here.
			txt_stat_poids_sub.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// onClick is delivered on the UI thread, so this Runnable also runs
					// synchronously inside the click.
					runOnUiThread(new Runnable() {
						public void run() {
							// The IMC sentence view is shown only while the IMC tab is active; the
							// other three measure tabs hide it.
							txt_stat_imc_added.setVisibility(View.INVISIBLE);//hide imc added text
							txt_stat_poids_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Medium);
							txt_stat_imc_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							txt_stat_taille_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							txt_stat_cuisses_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							txt_stat_poids_sub
							.setTypeface(Lato_Bol);
							txt_stat_imc_sub
							.setTypeface(Hel_mdcn);
							txt_stat_taille_sub
							.setTypeface(Hel_mdcn);
							txt_stat_cuisses_sub
							.setTypeface(Hel_mdcn);
							txt_stat_poids_sub.setTextColor(Color.GREEN);	
							txt_stat_imc_sub.setTextColor(Color.BLACK);
							txt_stat_taille_sub.setTextColor(Color.BLACK);
							txt_stat_cuisses_sub.setTextColor(Color.BLACK);
							// runLoginPostExecute also fires this click after every successful
							// fetch, so POIDS is always the measure shown after a period change.
							showResult("POIDS");
						}
					});
				}
			});
			/*
			 * Set Click IMC 
			 */
			txt_stat_imc_sub.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							// The sentence itself is written by showResult from the first reading,
							// and later by changecolor_imc when a point is tapped.
							txt_stat_imc_added.setVisibility(View.VISIBLE);//show imc added text
							txt_stat_poids_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							txt_stat_imc_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Medium);
							txt_stat_taille_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							txt_stat_cuisses_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							txt_stat_poids_sub
							.setTypeface(Hel_mdcn);
							txt_stat_imc_sub
							.setTypeface(Lato_Bol);
							txt_stat_taille_sub
							.setTypeface(Hel_mdcn);
							txt_stat_cuisses_sub
							.setTypeface(Hel_mdcn);
							txt_stat_poids_sub.setTextColor(Color.BLACK);	
							txt_stat_imc_sub.setTextColor(Color.GREEN);
							txt_stat_taille_sub.setTextColor(Color.BLACK);
							txt_stat_cuisses_sub.setTextColor(Color.BLACK);
							// For IMC, showResult builds the coloured sentence and, when there are
							// two or more readings, draws stat_lineView instead of the line chart.
							showResult("IMC");
						}
					});
				}
			});
			/*
			 * set on click  TAILLE
			 */
			txt_stat_taille_sub.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							txt_stat_imc_added.setVisibility(View.INVISIBLE);//hide imc added text
							txt_stat_poids_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							txt_stat_imc_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							txt_stat_taille_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Medium);
							txt_stat_cuisses_sub.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							txt_stat_poids_sub
							.setTypeface(Hel_mdcn);
							txt_stat_imc_sub
							.setTypeface(Hel_mdcn);
							txt_stat_taille_sub
							.setTypeface(Lato_Bol);
							txt_stat_cuisses_sub
							.setTypeface(Hel_mdcn);
							txt_stat_poids_sub.setTextColor(Color.BLACK);	
							txt_stat_imc_sub.setTextColor(Color.BLACK);
							txt_stat_taille_sub.setTextColor(Color.GREEN);
							txt_stat_cuisses_sub.setTextColor(Color.BLACK);
							// For TAILLE the plotted value is tour_de_taille for female users and
							// tour_de_hanches for male users.
							showResult("TAILLE");
						}
					});
				}
			});
			/*
			 * set on click  CUISSES
			 */
			txt_stat_cuisses_sub.setOnClickListener(new OnClickListener() {

				// Same restyling as the other measure tabs but without the runOnUiThread wrapper;
				// since the click already runs on the UI thread, the behaviour is the same.
				@Override
				public void onClick(View v) {
					txt_stat_imc_added.setVisibility(View.INVISIBLE);//hide imc added text
					txt_stat_poids_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);
					txt_stat_imc_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);
					txt_stat_taille_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Small);
					txt_stat_cuisses_sub.setTextAppearance(activity,
							android.R.style.TextAppearance_Medium);
					txt_stat_poids_sub
					.setTypeface(Hel_mdcn);
					txt_stat_imc_sub
					.setTypeface(Hel_mdcn);
					txt_stat_taille_sub
					.setTypeface(Hel_mdcn);
					txt_stat_cuisses_sub
					.setTypeface(Lato_Bol);
					txt_stat_poids_sub.setTextColor(Color.BLACK);	
					txt_stat_imc_sub.setTextColor(Color.BLACK);
					txt_stat_taille_sub.setTextColor(Color.BLACK);
					txt_stat_cuisses_sub.setTextColor(Color.GREEN);
					// Switching measure keeps run_value, so the currently selected period is
					// redrawn.
					showResult("CUISSES");
				}
			});
			/*
			 * set thirty day
			 */
			thirty_day.setOnClickListener(new OnClickListener() {

				// Period tabs set run_value before anything else, because postData,
				// runLoginPostExecute and showResult all read it later. They then restyle the
				// tabs, set the header and start a fetch if a connection is reported.
				@Override
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							run_value="thirty";
							thirty_day.setTextAppearance(activity,
									android.R.style.TextAppearance_Medium);
							three_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							six_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							thirty_day.setTypeface(Lato_Bol);
							three_month.setTypeface(Hel_mdcn);
							six_month.setTypeface(Hel_mdcn);
							txt_stat_vos_header.setText(getString(R.string.stat_vos)+" 30 "+getString(R.string.stat_jours));
							// All three period tabs stay white; only text size and typeface show
							// which one is selected.
							thirty_day.setTextColor(Color.WHITE);
							three_month.setTextColor(Color.WHITE);
							six_month.setTextColor(Color.WHITE);
							try {
								// When offline, only an error dialog is shown, and the previous
								// staArrayList and charts stay as they were.
								if (CommonMethods.isOnline(context)) {
									// A new task instance is created each time because an
									// AsyncTask can be executed only once.
									new StatisticsDoInBackgrd().execute();
								} else {
									CommonMethods.showErrorDialog(context,
											getString(R.string.no_internet));
								}
							} catch (Exception e) {
								// A failure to start the task is only printed; no dialog is shown.
								e.printStackTrace();
							}	
						}
					});
				}
			});
			/*
			 * set three_month day
			 */
			three_month.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							// "three" makes postData send duration 3m and runLoginPostExecute
							// store into the three-month slot.
							run_value="three";
							thirty_day.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							three_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Medium);
							six_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							thirty_day
							.setTypeface(Hel_mdcn);
							three_month
							.setTypeface(Lato_Bol);
							six_month
							.setTypeface(Hel_mdcn);
							txt_stat_vos_header.setText(getString(R.string.stat_vos)+" 3 "+ getString(R.string.stat_mois));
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
			/*
			 * set six_month day
			 */
			six_month.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							// "six" makes postData send duration 6m and store the oldest-first
							// copy of the results.
							run_value="six";
							thirty_day.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							three_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Small);
							six_month.setTextAppearance(activity,
									android.R.style.TextAppearance_Medium);
							thirty_day
							.setTypeface(Hel_mdcn);
							three_month
							.setTypeface(Hel_mdcn);
							six_month
							.setTypeface(Lato_Bol);
							txt_stat_vos_header.setText(getString(R.string.stat_vos)+" 6 "+ getString(R.string.stat_mois));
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
			// Runs the 30-day handler synchronously, so the first fetch starts during onCreate
			// with run_value "thirty", the same as its initial value.
			thirty_day.performClick();//initate default thirty day
			txt_stat_repas.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the meals statistics screen and finishes this one, so Back from there
					// does not return here.
					Intent splIntent = new Intent(context,MesRepas_StatisticsActivity.class);
					startActivity(splIntent);
					finish();

				}
			});
			txt_mes_pas.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same replace-and-finish navigation to the steps screen.
					Intent splIntent = new Intent(context,MesPasActivity.class);
					startActivity(splIntent);
					finish();

				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// Custom Action Bar 
	public void setActionBar() {

		// Has no try of its own; if getActionBar returns null, the resulting NullPointerException
		// ends onCreate through its catch.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		// A throwaway LinearLayout parent with attachToRoot false lets the inflater resolve the
		// root's layout params without attaching the view anywhere.
		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet, new LinearLayout(this), false);
		img_calander=(ImageView)mCustomView.findViewById(R.id.img_actionCal);
		img_calander.setVisibility(View.VISIBLE);
		img_calander.setImageResource(R.drawable.calendar);
		img_calander.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the history screen without finishing, so Back from there returns to this
				// screen.
				Intent splIntent = new Intent(activity,Mes_RepasIngredients_HistoryActivity.class);
				startActivity(splIntent);
			}
		});
		mActionBar.setCustomView(mCustomView);
		// Passing only DISPLAY_SHOW_CUSTOM replaces the whole display option mask, turning the
		// title and home flags off as well.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	/*
	 *  handle back button
	 */
	public void onBackPressed() {
		// Back always opens Menu_RsesultatsActivity and finishes this screen instead of returning
		// to whatever screen came before it.
		Intent splIntent = new Intent(activity,
				Menu_RsesultatsActivity.class);
		startActivity(splIntent);
		finish();
	}
	/*
	 *   Background Process post data to server.
	 */
	private void postData() {
		// Runs on the AsyncTask's worker thread. It posts the stored session token, plus duration
		// 3m or 6m for the longer periods; the 30-day request sends no duration. Any failure,
		// whether network or a non-JSON body, is printed and leaves jsonObj null.
		try{
			// Cleared first, so that a stale result from an earlier fetch is never parsed again
			// after a failed request.
			jsonObj = null;
			String url="http://203.0.113.10:7080/API/get-stats.php?";
			// Any run_value other than "thirty" or "three" falls through to the 6m request.
			if(run_value.equals("thirty")){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("session", userArrayList.get(0).getSession());
				response	= jsonfunctions.postToURL(url, params);
			}else if(run_value.equals("three")){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("session", userArrayList.get(0).getSession());
				params.put("duration", "3m");
				response	= jsonfunctions.postToURL(url, params);
			}else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("session", userArrayList.get(0).getSession());
				params.put("duration", "6m");
				response	= jsonfunctions.postToURL(url, params);
			}
			// Throws for a null or non-JSON response; the exception is caught below and jsonObj
			// stays null.
			jsonObj = new JSONObject(response);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/*
	 *  Statistics Post execute 
	 */
	private void runLoginPostExecute() {
		// Runs on the UI thread from onPostExecute. It turns jsonObj into staArrayList, stores a
		// copy on the application object under the current period, and then triggers the POIDS
		// render. Any parse exception aborts the rest, with staArrayList holding whatever entries
		// were added before it.
		try {
			// A null jsonObj covers both a network failure and an unparsable body; both are
			// reported with the same no-internet message.
			if (jsonObj == null) {
				CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
				return;
			}

			// success is compared as text with the true_bool string resource, not read as a JSON
			// boolean.
			if (jsonObj.getString("success").equals(getString(R.string.true_bool))){
				// user_stats is read as text and parsed again into an array.
				String array_value=jsonObj.getString("user_stats");
				jobjChantier = new JSONArray(array_value);
				ArrayList<Statistics> six_staArrayList = new ArrayList<Statistics>();
				// A missing session, id_user, gender or stats key throws JSONException and ends
				// parsing for all remaining entries.
				for (int i = 0; i < jobjChantier.length(); i++) {
					String session=jobjChantier.getJSONObject(i).getString("session").toString();
					String id_user=jobjChantier.getJSONObject(i).getString("id_user").toString();
					String gender=jobjChantier.getJSONObject(i).getString("gender").toString();
					String stats=jobjChantier.getJSONObject(i).getString("stats").toString();
					JSONArray  statsJsonArray = new JSONArray(stats);
					ArrayList<StatsDetail> statsDetails= new ArrayList<StatsDetail>();
					// Reading values are kept as strings; they are parsed to numbers only when the
					// table colours or charts need them.
					for (int j = 0; j < statsJsonArray.length(); j++) {
						String taile=statsJsonArray.getJSONObject(j).getString("taile").toString();
						String poids=statsJsonArray.getJSONObject(j).getString("poids").toString();
						String tour_de_taille=statsJsonArray.getJSONObject(j).getString("tour_de_taille").toString();
						String tour_de_hanches=statsJsonArray.getJSONObject(j).getString("tour_de_hanches").toString();
						String tour_de_cuisses=statsJsonArray.getJSONObject(j).getString("tour_de_cuisses").toString();
						String imc=statsJsonArray.getJSONObject(j).getString("imc").toString();
						String update_date=statsJsonArray.getJSONObject(j).getString("update_date").toString();
						String display_date=statsJsonArray.getJSONObject(j).getString("display_date").toString();
						// The constructor takes tour_de_hanches before tour_de_taille, which is
						// the reverse of the order in which they are read above.
						statsDetails.add(new StatsDetail(taile, poids, tour_de_hanches, tour_de_taille, tour_de_cuisses, imc, update_date, display_date));
					}
					// Kept in server order; showResult and the table read this list.
					staArrayList.add(new	Statistics(session, id_user, gender, statsDetails));
					// Reversed copy; only the six-month storage slot receives it.
					ArrayList<StatsDetail> oldest_first = new ArrayList<StatsDetail>(statsDetails);
					Collections.reverse(oldest_first);
					six_staArrayList.add(new Statistics(session, id_user, gender, oldest_first));
				}
				// The 30-day and 3-month slots receive a new list holding the same Statistics
				// objects as staArrayList, so the later doInBackground clear does not empty the
				// stored list.
				if(run_value.equals("thirty")){
					((Storing) activity.getApplication()).setThirty_staticsArrayList(new ArrayList<Statistics>(staArrayList));	
					// Debug print of how many entries were parsed.
					System.out.println("STATS 1 LIST SIZE"+staArrayList.size());
				}else if(run_value.equals("three")){
					((Storing) activity.getApplication()).setThree_staticsArrayList(new ArrayList<Statistics>(staArrayList));
					System.out.println("STATS 2 LIST SIZE"+staArrayList.size());
				}else {
					((Storing) activity.getApplication()).setSix_staticsArrayList(six_staArrayList);//oldest first, as the other screens keep it
					System.out.println("STATS 3 LIST SIZE"+staArrayList.size());
				}
				// showResult reassigns this field right after, so this clear only empties the list
				// object it pointed to during the previous render.
				statDetailsArrayList.clear(); 
				// Simulates a POIDS tab tap, which restyles the measure tabs and calls
				// showResult("POIDS") synchronously.
				txt_stat_poids_sub.performClick(); 
			} else {
				// On a false success, the server's message is shown; a missing message key throws
				// into the catch, and nothing is shown.
				String message = jsonObj.getString("message");
				CommonMethods.showErrorDialog(context, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 *  show Result 
	 */
	private void showResult(String type) {
		// Renders the cached data for one measure and the current period: the IMC sentence when
		// needed, the table of readings, and exactly one chart. Only the first Statistics is used.
		// If staArrayList is empty, get(0) throws and the outer catch leaves the screen as it was.
		check=type;
		try{
			statDetailsArrayList=staArrayList.get(0).getStatsDetailsList();
			curr_gender=staArrayList.get(0).getGender();
			System.out.println("DETAIL STAT SIZE"+statDetailsArrayList);
			// With no readings, the table, all six charts and the IMC line view are hidden, and
			// nothing else is drawn.
			if(statDetailsArrayList.size()==0){
				lay_stat_sub_date.setVisibility(View.GONE);
				mChart_thirty.setVisibility(View.GONE);
				mChart_three.setVisibility(View.GONE);
				mChart_six.setVisibility(View.GONE);
				mscChart_thirty.setVisibility(View.GONE);
				mscChart_three.setVisibility(View.GONE);
				mscChart_six.setVisibility(View.GONE);
				horizontalScrollView.setVisibility(View.GONE);
			}else{
				lay_stat_sub_date.setVisibility(View.VISIBLE);
				// The sentence always describes the reading at index 0 of the server list,
				// whatever the period.
				if(check.equals("IMC")){
					//Set Date imc added 
					String formattedDate = statDetailsArrayList.get(0).getUpdate_date();
					// Converts the yyyy-MM-dd update date to dd/MM/yyyy. An unparsable date throws
					// into the outer catch, which abandons the table and charts for this render
					// too.
					Date parse_date=new SimpleDateFormat("yyyy-MM-dd").parse(formattedDate);
					date=new SimpleDateFormat("dd/MM/yyyy").format(parse_date);
					String imc=statDetailsArrayList.get(0).getImc();
					imc_lavel = "";
					// The sentence is built from three spans: part1 with the date and value, the
					// category word coloured by category, and the closing period.
					part1 = "Au "+date+", ton IMC est de "+imc+". Tu es en ";
					part3 = ".";
					builder = new SpannableStringBuilder();
					spannablecontent1 = new SpannableString(part1);
					SpannableString spannablecontent3 = new SpannableString(part3);
					spannablecontent1.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
							spannablecontent1.length(), 0);
					builder.append(spannablecontent1);
					// Each band includes its lower bound and excludes its upper bound. For example
					// 18.5 and 24.99 give CORPULENCE NORMALE (green), 25 gives SURPOIDS (orange),
					// and 16.4 gives DÉNUTRITION (red). A non-numeric string throws at valueOf,
					// and NaN matches no branch, leaving the sentence without a category word.
					Float  imc_check=Float.valueOf(imc);
					if (imc_check< 16.5) {//dernutrition
						imc_lavel = "DÉNUTRITION";
						spannablecontent2 = new SpannableString(imc_lavel);
						spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
								spannablecontent2.length(), 0);
						spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannablecontent2);
					} else if (imc_check>= 16.5 && imc_check < 18.5) {//maigreur
						imc_lavel = "MAIGREUR";
						spannablecontent2 = new SpannableString(imc_lavel);
						spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
								spannablecontent2.length(), 0);
						spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.violet)), 0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannablecontent2);
					} else if (imc_check >= 18.5 && imc_check< 25) {//corpulence normale
						imc_lavel = "CORPULENCE NORMALE";
						spannablecontent2 = new SpannableString(imc_lavel);
						spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
								spannablecontent2.length(), 0);
						spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannablecontent2);
					}else if (imc_check >= 25 && imc_check< 30) {// surpoids
						imc_lavel = "SURPOIDS";
						spannablecontent2 = new SpannableString(imc_lavel);
						spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
								spannablecontent2.length(), 0);
						spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannablecontent2);
					}else if (imc_check >= 30 && imc_check < 35) {//obésité modérée
						imc_lavel = "OBÉSITÉ MODÉRÉE";
						spannablecontent2 = new SpannableString(imc_lavel);
						spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
								spannablecontent2.length(), 0);
						spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.violet)), 0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannablecontent2);
					}else if (imc_check >= 35 && imc_check< 40) {//obésité sévère
						imc_lavel = "OBÉSITÉ SÉVÈRE";
						spannablecontent2 = new SpannableString(imc_lavel);
						spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
								spannablecontent2.length(), 0);
						spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannablecontent2);
					}else if (imc_check >= 40) {
						imc_lavel = "OBÉSITÉ MORBIDE";
						spannablecontent2 = new SpannableString(imc_lavel);
						spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
								spannablecontent2.length(), 0);
						spannablecontent2.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannablecontent2);
					}
					spannablecontent3.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
							spannablecontent3.length(), 0);
					builder.append(spannablecontent3);
					// The SPANNABLE buffer type keeps the typeface and colour spans in the
					// displayed text.
					txt_stat_imc_added.setText(builder,
							BufferType.SPANNABLE);
				}
				System.out.println(" STAT SIZE"+statDetailsArrayList);
				// Two or more readings are drawn as a line chart (or stat_lineView for IMC); a
				// single reading goes to the scatter branch further down.
				if(statDetailsArrayList.size()>=2){
					scatter_check=false;
					// All six charts are hidden first, so only the chart for the current run_value
					// is visible afterwards.
					mChart_thirty.setVisibility(View.GONE);
					mChart_three.setVisibility(View.GONE);
					mChart_six.setVisibility(View.GONE);
					mscChart_thirty.setVisibility(View.GONE);
					mscChart_three.setVisibility(View.GONE);
					mscChart_six.setVisibility(View.GONE);
					ints=null;
					// With user_sex neither "female" nor "male", the TAILLE elements stay 0.
					ints= new  int[statDetailsArrayList.size()];
					for (int i = 0; i < statDetailsArrayList.size(); i++) {
						if(check.equals("POIDS")){
							ints[i]=(int) Float.parseFloat(statDetailsArrayList.get(i).getPoids());
						}else if(check.equals("IMC")){
							ints[i]=(int) Float.parseFloat(statDetailsArrayList.get(i).getImc());
						}else if(check.equals("TAILLE")){
							if(user_sex.equals("female")){
								ints[i]=(int) Float.parseFloat(statDetailsArrayList.get(i).getTour_de_taille());
							}else if(user_sex.equals("male")){
								ints[i]=(int) Float.parseFloat(statDetailsArrayList.get(i).getTour_de_hanches());
							}
						}else {
							ints[i]=(int) Float.parseFloat(statDetailsArrayList.get(i).getTour_de_cuisses());
						}
					}
					/*
					 * Get max min values 
					 */
					List<Integer> intList = new ArrayList<Integer>();
			        for(int index=0;index<ints.length;index++){
			            intList.add(ints[index]);
			        }
			        // The list is non-empty here because size is at least 2; min_value is computed
			        // but only max_avlue is read below.
			        min_value=Collections.min(intList);
			        max_avlue=Collections.max(intList);
					if(run_value.equals("thirty")){
						mChart_thirty.setVisibility(View.VISIBLE);//show thirty graph
						((Storing) activity.getApplication()).setisTabclickEvent(true);
						// Registering again on each render replaces the previous listener on this
						// chart.
						mChart_thirty.setOnChartValueSelectedListener(this);
						mChart_thirty.setDrawGridBackground(false);
						mChart_thirty.setDescription("");
						mChart_thirty.setNoDataTextDescription("You need to provide data for the chart.");
						mChart_thirty.setHighlightEnabled(true);
						mChart_thirty.setBorderWidth(1);
						mChart_thirty.setBorderColor(Color.BLACK);
						mChart_thirty.setBackgroundColor(Color.WHITE);
						//set marker view 
						mv = new MyMarkerView(this, R.layout.custom_marker_view);
						// Shifts the marker by minus half its measured width and minus its
						// measured height relative to the selected point.
						mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
						mChart_thirty.setMarkerView(mv);
						mChart_thirty.setHighlightIndicatorEnabled(false);
						XAxis xval = mChart_thirty.getXAxis();
						xval.setDrawGridLines(true);
						xval.setAvoidFirstLastClipping(false); 
						xval.setPosition(XAxis.XAxisPosition.BOTTOM);
						xval.setTextSize(7);
						xval.setTextColor(Color.GRAY);
						YAxis yval = mChart_thirty.getAxisLeft();
						yval.setDrawGridLines(true);
						yval.setLabelCount(5);
						// Left axis ceiling from the largest truncated value: up to 120 gives 150,
						// 121 to 200 gives 250, 201 to 280 gives 350, and each further step of 80
						// adds 100, up to 1150 for 841 to 920. Above 920 the ceiling is the
						// maximum itself. For example, a maximum of 95 gives 150 and 210 gives
						// 350. The ">180" test only ever sees values above 200, because the
						// previous branch already took 181 to 200.
						if(max_avlue<=40){
							yval.setAxisMaxValue(150f);		
						}else if(max_avlue>40 && max_avlue<=120){
							yval.setAxisMaxValue(150f);
						}else if(max_avlue>120 && max_avlue<=200){
							yval.setAxisMaxValue(250f);
						}else if(max_avlue>180 && max_avlue<=280){
							yval.setAxisMaxValue(350f);
						}else if(max_avlue>280 && max_avlue<=360){
							yval.setAxisMaxValue(450f);
						}else if(max_avlue>360 &&  max_avlue<=440){
							yval.setAxisMaxValue(550f);
						}else if(max_avlue>440 && max_avlue<=520){
							yval.setAxisMaxValue(650f);
						}else if(max_avlue>520 && max_avlue<=600){
							yval.setAxisMaxValue(750f);
						}else if(max_avlue>600 && max_avlue<=680){
							yval.setAxisMaxValue(850f);
						}else if(max_avlue>680 && max_avlue<=760){
							yval.setAxisMaxValue(950f);
						}else if(max_avlue>760 && max_avlue<=840){
							yval.setAxisMaxValue(1050f);
						}else if(max_avlue>840 && max_avlue<=920){
							yval.setAxisMaxValue(1150f);
						}else{
							yval.setAxisMaxValue(max_avlue);
						}
						// The axis is pinned to start at 0, so small changes in weight appear as a
						// nearly flat line near the top.
						yval.setAxisMinValue(0f);
						yval.setTextSize(7);
						yval.setStartAtZero(true);
						// Only the 30-day line chart sets these top and bottom spaces; the other
						// periods keep the chart's defaults.
						yval.setSpaceTop(20);
						yval.setSpaceBottom(20);
						yval.setTextColor(Color.GRAY);
						yval.setDrawLimitLinesBehindData(true);
						// The right axis stays enabled but draws transparent labels and no grid
						// lines.
						YAxis yval2 = mChart_thirty.getAxisRight();
						yval2.setEnabled(true);
						yval2.setTextColor(Color.TRANSPARENT);
						yval2.setDrawGridLines(false);
						/*
						 * set data in linear layout
						 */
						lay_stat_sub_date.removeAllViews();
						for(int i=0;i<statDetailsArrayList.size();i++){

							LayoutInflater inflater = (LayoutInflater) getSystemService
									(Context.LAYOUT_INFLATER_SERVICE);
							// Inflating with a null parent ignores the layout params of the row's
							// root; the row takes the container's defaults when added.
							View customViewGroup = inflater.inflate
									(R.layout.stats_sub_item, null);
							LinearLayout lay_stat_sub_item =(LinearLayout) 
									customViewGroup.findViewById(R.id.lay_stat_sub_item);
							TextView txt_date =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_date_item);
							TextView txt_poids =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_poids_item);
							TextView txt_imc =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_imc_item);
							TextView txt_taile =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_taile_item);
							TextView txt_cuisses =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_cuisses_item);
							// Rows follow the server order of statDetailsArrayList, not the
							// reversed chart order.
							txt_date.setText(statDetailsArrayList.get(i).getDisplay_date());
							txt_poids.setText(statDetailsArrayList.get(i).getPoids());
							txt_imc.setText(statDetailsArrayList.get(i).getImc());
							// The TAILLE cell uses curr_gender from the server; for any other
							// value it keeps its layout text.
							if(curr_gender.equals("female")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_taille());
							}else if(curr_gender.equals("male")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_hanches());
							}

							txt_cuisses.setText(statDetailsArrayList.get(i).getTour_de_cuisses());
							txt_date.setTypeface(Hel_ltcn);
							txt_poids.setTypeface(Hel_ltcn);
							txt_imc.setTypeface(Hel_ltcn);
							txt_taile.setTypeface(Hel_ltcn);
							txt_cuisses.setTypeface(Hel_ltcn);

							// Same bands as the sentence, applied to this row's IMC cell; a
							// non-numeric IMC throws, which ends the whole render in the outer
							// catch.
							Float  imc_check=Float.valueOf(statDetailsArrayList.get(i).getImc());
							if (imc_check< 16.5) {//dernutrition
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							} else if (imc_check>= 16.5 && imc_check < 18.5) {//maigreur
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							} else if (imc_check >= 18.5 && imc_check< 25) {//corpulence normale
								txt_imc.setTextColor(getResources().getColor(R.color.green));

							}else if (imc_check >= 25 && imc_check< 30) {// surpoids
								txt_imc.setTextColor(getResources().getColor(R.color.orange));
							}else if (imc_check >= 30 && imc_check < 35) {//obésité modérée
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							}else if (imc_check >= 35 && imc_check< 40) {//obésité sévère
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							}else if (imc_check >= 40) {
								txt_imc.setTextColor(getResources().getColor(R.color.black));
							}		
							//Set background color
							if (color_count == 0) {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_mid);
								color_count++;
							} else {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_top);
								color_count--;
							}
							if (i == statDetailsArrayList.size()-1) {
								color_count = 0;
							}
							lay_stat_sub_date.addView(customViewGroup);
						}
						// Rebuilds the chart list. For readings [A, B, C] it becomes [blank, C, B,
						// A], and count 4 is passed, so A, the last server entry, is drawn at the
						// far end at x 3.
						try {
							if(dummy_statDetailsArrayList.size()>0){
								dummy_statDetailsArrayList.clear();
							}
							for(int j=0;j<statDetailsArrayList.size();j++){
								dummy_statDetailsArrayList.add(statDetailsArrayList.get(j));
							}
							// The blank entry keeps x index 0 empty; the chart loops start at 1,
							// and randomSet gives index 0 a fixed value instead of parsing it.
							dummy_statDetailsArrayList.add(new StatsDetail("","","","","","","",""));
							Collections.reverse(dummy_statDetailsArrayList);

							// IMC with two or more readings uses stat_lineView inside the scroll
							// view; the other measures use this period's LineChart.
							if(check.equals("IMC")){
								mChart_thirty.setVisibility(View.GONE);//hide mChart_thirty
								horizontalScrollView.setVisibility(View.VISIBLE);//Show imc line view
								setDataIMC(dummy_statDetailsArrayList.size(),check,stat_lineView);
							}else{
								mChart_thirty.setVisibility(View.VISIBLE);//Show MChart line view
								horizontalScrollView.setVisibility(View.GONE);//Hide IMC line view
								// Resolves to the LineChart overload of setData because the
								// argument's static type is LineChart.
								setData(dummy_statDetailsArrayList.size(),check,mChart_thirty);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(run_value.equals("three")){
						// The three-month line chart is configured like the 30-day one except that
						// it has no extra top or bottom axis space.
						mChart_three.setVisibility(View.VISIBLE);//show three graph
						((Storing) activity.getApplication()).setisTabclickEvent(true);
						mChart_three.setOnChartValueSelectedListener(this);
						mChart_three.setDrawGridBackground(false);
						mChart_three.setDescription("");
						mChart_three.setNoDataTextDescription("You need to provide data for the chart.");
						mChart_three.setHighlightEnabled(true);
						mChart_three.setBorderWidth(1);
						mChart_three.setBorderColor(Color.BLACK);
						mChart_three.setBackgroundColor(Color.WHITE);
						//set marker view 
						mv = new MyMarkerView(this, R.layout.custom_marker_view);
						mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
						mChart_three.setMarkerView(mv);
						mChart_three.setHighlightIndicatorEnabled(false);
						XAxis xval = mChart_three.getXAxis();
						xval.setDrawGridLines(true);
						xval.setAvoidFirstLastClipping(false);
						xval.setPosition(XAxis.XAxisPosition.BOTTOM);
						xval.setTextSize(7);
						xval.setTextColor(Color.GRAY);
						YAxis yval = mChart_three.getAxisLeft();
						yval.setDrawGridLines(true);
						yval.setLabelCount(5);
						/*
						 * set axis max value from the data
						 */
						if(max_avlue<=40){
							yval.setAxisMaxValue(150f);		
						}else if(max_avlue>40 && max_avlue<=120){
							yval.setAxisMaxValue(150f);
						}else if(max_avlue>120 && max_avlue<=200){
							yval.setAxisMaxValue(250f);
						}else if(max_avlue>180 && max_avlue<=280){
							yval.setAxisMaxValue(350f);
						}else if(max_avlue>280 && max_avlue<=360){
							yval.setAxisMaxValue(450f);
						}else if(max_avlue>360 &&  max_avlue<=440){
							yval.setAxisMaxValue(550f);
						}else if(max_avlue>440 && max_avlue<=520){
							yval.setAxisMaxValue(650f);
						}else if(max_avlue>520 && max_avlue<=600){
							yval.setAxisMaxValue(750f);
						}else if(max_avlue>600 && max_avlue<=680){
							yval.setAxisMaxValue(850f);
						}else if(max_avlue>680 && max_avlue<=760){
							yval.setAxisMaxValue(950f);
						}else if(max_avlue>760 && max_avlue<=840){
							yval.setAxisMaxValue(1050f);
						}else if(max_avlue>840 && max_avlue<=920){
							yval.setAxisMaxValue(1150f);
						}else{
							yval.setAxisMaxValue(max_avlue);
						}
						yval.setAxisMinValue(0f);//min value
						yval.setTextSize(7);
						yval.setStartAtZero(true);
						yval.setTextColor(Color.GRAY);
						yval.setDrawLimitLinesBehindData(true);
						YAxis yval2 = mChart_three.getAxisRight();
						yval2.setEnabled(true);
						yval2.setTextColor(Color.TRANSPARENT);
						yval2.setDrawGridLines(false);
						/*
						 * set data in linear layout
						 */
						lay_stat_sub_date.removeAllViews();
						for(int i=0;i<statDetailsArrayList.size();i++){
							LayoutInflater inflater = (LayoutInflater) getSystemService
									(Context.LAYOUT_INFLATER_SERVICE);
							View customViewGroup = inflater.inflate
									(R.layout.stats_sub_item, null);
							LinearLayout lay_stat_sub_item =(LinearLayout) 
									customViewGroup.findViewById(R.id.lay_stat_sub_item);
							TextView txt_date =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_date_item);
							TextView txt_poids =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_poids_item);
							TextView txt_imc =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_imc_item);
							TextView txt_taile =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_taile_item);
							TextView txt_cuisses =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_cuisses_item);
							txt_date.setText(statDetailsArrayList.get(i).getDisplay_date());
							txt_poids.setText(statDetailsArrayList.get(i).getPoids());
							txt_imc.setText(statDetailsArrayList.get(i).getImc());
							if(curr_gender.equals("female")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_taille());
							}else if(curr_gender.equals("male")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_hanches());
							}
							txt_cuisses.setText(statDetailsArrayList.get(i).getTour_de_cuisses());
							txt_date.setTypeface(Hel_ltcn);
							txt_poids.setTypeface(Hel_ltcn);
							txt_imc.setTypeface(Hel_ltcn);
							txt_taile.setTypeface(Hel_ltcn);
							txt_cuisses.setTypeface(Hel_ltcn);
							Float  imc_check=Float.valueOf(statDetailsArrayList.get(i).getImc());
							if (imc_check< 16.5) {//dernutrition
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							} else if (imc_check>= 16.5 && imc_check < 18.5) {//maigreur
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							} else if (imc_check >= 18.5 && imc_check< 25) {//corpulence normale
								txt_imc.setTextColor(getResources().getColor(R.color.green));

							}else if (imc_check >= 25 && imc_check< 30) {// surpoids
								txt_imc.setTextColor(getResources().getColor(R.color.orange));
							}else if (imc_check >= 30 && imc_check < 35) {//obésité modérée
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							}else if (imc_check >= 35 && imc_check< 40) {//obésité sévère
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							}else if (imc_check >= 40) {
								txt_imc.setTextColor(getResources().getColor(R.color.black));
							}			
							//Set background color
							if (color_count == 0) {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_mid);
								color_count++;
							} else {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_top);
								color_count--;
							}
							if (i == statDetailsArrayList.size()-1) {
								color_count = 0;
							}
							lay_stat_sub_date.addView(customViewGroup);
						}
						try {
							if(dummy_statDetailsArrayList.size()>0){
								dummy_statDetailsArrayList.clear();
							}
							for(int j=0;j<statDetailsArrayList.size();j++){
								dummy_statDetailsArrayList.add(statDetailsArrayList.get(j));
							}
							dummy_statDetailsArrayList.add(new StatsDetail("","","","","","","",""));
							Collections.reverse(dummy_statDetailsArrayList);
							if(check.equals("IMC")){
								mChart_three.setVisibility(View.GONE);//hide three month graph
								horizontalScrollView.setVisibility(View.VISIBLE);//show stat linear graph
								setDataIMC(dummy_statDetailsArrayList.size(),check,stat_lineView);
							}else{
								mChart_three.setVisibility(View.VISIBLE);//show three month graph
								horizontalScrollView.setVisibility(View.GONE);//hide stat linear graph
								setData(dummy_statDetailsArrayList.size(),check,mChart_three);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}		
					}else if(run_value.equals("six")){
						// The six-month line chart additionally enables dragging and scaling, so
						// longer histories can be panned and zoomed.
						mChart_six.setVisibility(View.VISIBLE);//show six month graph
						((Storing) activity.getApplication()).setisTabclickEvent(true);
						mChart_six.setOnChartValueSelectedListener(this);
						mChart_six.setDrawGridBackground(false);
						mChart_six.setDescription("");
						mChart_six.setNoDataTextDescription("You need to provide data for the chart.");
						mChart_six.setHighlightEnabled(true);
						mChart_six.setBorderWidth(1);
						mChart_six.setBorderColor(Color.BLACK);
						mChart_six.setDragEnabled(true);
						mChart_six.setScaleEnabled(true);
						mChart_six.setBackgroundColor(Color.WHITE);
						//set marker view 
						mv = new MyMarkerView(this, R.layout.custom_marker_view);
						mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
						mChart_six.setMarkerView(mv);
						mChart_six.setHighlightIndicatorEnabled(false);
						XAxis xval = mChart_six.getXAxis();
						xval.setDrawGridLines(true);
						xval.setAvoidFirstLastClipping(false);
						xval.setPosition(XAxis.XAxisPosition.BOTTOM);
						xval.setTextSize(7);
						xval.setTextColor(Color.GRAY);
						YAxis yval = mChart_six.getAxisLeft();
						yval.setDrawGridLines(true);
						yval.setLabelCount(5);
						/*
						 * set axis max value from the data
						 */
						if(max_avlue<=40){
							yval.setAxisMaxValue(150f);		
						}else if(max_avlue>40 && max_avlue<=120){
							yval.setAxisMaxValue(150f);
						}else if(max_avlue>120 && max_avlue<=200){
							yval.setAxisMaxValue(250f);
						}else if(max_avlue>180 && max_avlue<=280){
							yval.setAxisMaxValue(350f);
						}else if(max_avlue>280 && max_avlue<=360){
							yval.setAxisMaxValue(450f);
						}else if(max_avlue>360 &&  max_avlue<=440){
							yval.setAxisMaxValue(550f);
						}else if(max_avlue>440 && max_avlue<=520){
							yval.setAxisMaxValue(650f);
						}else if(max_avlue>520 && max_avlue<=600){
							yval.setAxisMaxValue(750f);
						}else if(max_avlue>600 && max_avlue<=680){
							yval.setAxisMaxValue(850f);
						}else if(max_avlue>680 && max_avlue<=760){
							yval.setAxisMaxValue(950f);
						}else if(max_avlue>760 && max_avlue<=840){
							yval.setAxisMaxValue(1050f);
						}else if(max_avlue>840 && max_avlue<=920){
							yval.setAxisMaxValue(1150f);
						}else{
							yval.setAxisMaxValue(max_avlue);
						}
						yval.setAxisMinValue(0f);
						yval.setTextSize(7);
						yval.setStartAtZero(true);
						yval.setTextColor(Color.GRAY);
						yval.setDrawLimitLinesBehindData(true);
						YAxis yval2 = mChart_six.getAxisRight();
						yval2.setEnabled(true);
						yval2.setTextColor(Color.TRANSPARENT);
						yval2.setDrawGridLines(false);
						/*
						 * set data in linear layout
						 */
						lay_stat_sub_date.removeAllViews();
						for(int i=0;i<statDetailsArrayList.size();i++){

							LayoutInflater inflater = (LayoutInflater) getSystemService
									(Context.LAYOUT_INFLATER_SERVICE);
							View customViewGroup = inflater.inflate
									(R.layout.stats_sub_item, null);
							LinearLayout lay_stat_sub_item =(LinearLayout) 
									customViewGroup.findViewById(R.id.lay_stat_sub_item);
							TextView txt_date =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_date_item);
							TextView txt_poids =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_poids_item);
							TextView txt_imc =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_imc_item);
							TextView txt_taile =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_taile_item);
							TextView txt_cuisses =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_cuisses_item);
							txt_date.setText(statDetailsArrayList.get(i).getDisplay_date());
							txt_poids.setText(statDetailsArrayList.get(i).getPoids());
							txt_imc.setText(statDetailsArrayList.get(i).getImc());
							if(curr_gender.equals("female")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_taille());
							}else if(curr_gender.equals("male")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_hanches());
							}

							txt_cuisses.setText(statDetailsArrayList.get(i).getTour_de_cuisses());
							txt_date.setTypeface(Hel_ltcn);
							txt_poids.setTypeface(Hel_ltcn);
							txt_imc.setTypeface(Hel_ltcn);
							txt_taile.setTypeface(Hel_ltcn);
							txt_cuisses.setTypeface(Hel_ltcn);
							Float  imc_check=Float.valueOf(statDetailsArrayList.get(i).getImc());
							if (imc_check< 16.5) {//dernutrition
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							} else if (imc_check>= 16.5 && imc_check < 18.5) {//maigreur
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							} else if (imc_check >= 18.5 && imc_check< 25) {//corpulence normale
								txt_imc.setTextColor(getResources().getColor(R.color.green));

							}else if (imc_check >= 25 && imc_check< 30) {// surpoids
								txt_imc.setTextColor(getResources().getColor(R.color.orange));
							}else if (imc_check >= 30 && imc_check < 35) {//obésité modérée
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							}else if (imc_check >= 35 && imc_check< 40) {//obésité sévère
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							}else if (imc_check >= 40) {
								txt_imc.setTextColor(getResources().getColor(R.color.black));
							}			
							//Set background color
							if (color_count == 0) {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_mid);
								color_count++;
							} else {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_top);
								color_count--;
							}
							if (i == statDetailsArrayList.size()-1) {
								color_count = 0;
							}
							lay_stat_sub_date.addView(customViewGroup);
						}
						try {
							if(dummy_statDetailsArrayList.size()>0){
								dummy_statDetailsArrayList.clear();
							}
							for(int j=0;j<statDetailsArrayList.size();j++){
								dummy_statDetailsArrayList.add(statDetailsArrayList.get(j));
							}
							dummy_statDetailsArrayList.add(new StatsDetail("","","","","","","",""));
							Collections.reverse(dummy_statDetailsArrayList);
							if(check.equals("IMC")){
								mChart_six.setVisibility(View.GONE);//hide six month graph
								horizontalScrollView.setVisibility(View.VISIBLE);//show stat linear graph
								setDataIMC(dummy_statDetailsArrayList.size(),check,stat_lineView);
							}else{
								mChart_six.setVisibility(View.VISIBLE);//show six month graph
								horizontalScrollView.setVisibility(View.GONE);//hide stat linear graph
								setData(dummy_statDetailsArrayList.size(),check,mChart_six);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}		
					}

				}else{/*
					 * Scatter Graph  data
					 */
					scatter_check=true;
					mChart_thirty.setVisibility(View.GONE);
					mChart_three.setVisibility(View.GONE);
					mChart_six.setVisibility(View.GONE);
					mscChart_thirty.setVisibility(View.GONE);
					mscChart_three.setVisibility(View.GONE);
					mscChart_six.setVisibility(View.GONE);
					ints=null;
					// With one reading this array has one element, so min_value and max_avlue are
					// the same value.
					ints= new  int[statDetailsArrayList.size()];
					for (int i = 0; i < statDetailsArrayList.size(); i++) {
						if(check.equals("POIDS")){
							ints[i]=(int) Float.parseFloat(statDetailsArrayList.get(i).getPoids());
						}else if(check.equals("IMC")){
							ints[i]=(int) Float.parseFloat(statDetailsArrayList.get(i).getImc());
						}else if(check.equals("TAILLE")){
							if(user_sex.equals("female")){
								ints[i]=(int) Float.parseFloat(statDetailsArrayList.get(i).getTour_de_taille());
							}else if(user_sex.equals("male")){
								ints[i]=(int) Float.parseFloat(statDetailsArrayList.get(i).getTour_de_hanches());
							}
						}else {
							ints[i]=(int) Float.parseFloat(statDetailsArrayList.get(i).getTour_de_cuisses());
						}
					}
					List<Integer> intList = new ArrayList<Integer>();
			        for(int index=0;index<ints.length;index++){
			            intList.add(ints[index]);
			        }
			        min_value=Collections.min(intList);
			        max_avlue=Collections.max(intList);
					if(run_value.equals("thirty")){
						mscChart_thirty.setVisibility(View.VISIBLE);//show  thirty month scatter graph
						((Storing) activity.getApplication()).setisTabclickEvent(true);
						mscChart_thirty.setOnChartValueSelectedListener(this);
						mscChart_thirty.setDrawGridBackground(false);
						mscChart_thirty.setDescription("");
						mscChart_thirty.setNoDataTextDescription("You need to provide data for the chart.");
						mscChart_thirty.setHighlightEnabled(true);
						// Scatter charts always enable touch, drag and scale, unlike the 30-day
						// and three-month line charts.
						mscChart_thirty.setTouchEnabled(true);
						mscChart_thirty.setDragEnabled(true);
						mscChart_thirty.setScaleEnabled(true);
						mscChart_thirty.setBackgroundColor(Color.WHITE);
						//set marker view 
						mv_scatter = new MyMarkerView(this, R.layout.custom_marker_view);
						mv_scatter.setOffsets(-mv_scatter.getMeasuredWidth() / 2, -mv_scatter.getMeasuredHeight());
						mscChart_thirty.setMarkerView(mv_scatter);
						mscChart_thirty.setHighlightIndicatorEnabled(false);
						XAxis xval = mscChart_thirty.getXAxis();
						xval.setDrawGridLines(true);
						xval.setAvoidFirstLastClipping(false);
						xval.setPosition(XAxis.XAxisPosition.BOTTOM);
						xval.setTextSize(7);
						xval.setTextColor(Color.GRAY);
						YAxis yval = mscChart_thirty.getAxisLeft();
						yval.setDrawGridLines(true);
						yval.setLabelCount(5);
						/*
						 * set axis max value from the data
						 */
						if(max_avlue<=40){
							yval.setAxisMaxValue(150f);		
						}else if(max_avlue>40 && max_avlue<=120){
							yval.setAxisMaxValue(150f);
						}else if(max_avlue>120 && max_avlue<=200){
							yval.setAxisMaxValue(250f);
						}else if(max_avlue>180 && max_avlue<=280){
							yval.setAxisMaxValue(350f);
						}else if(max_avlue>280 && max_avlue<=360){
							yval.setAxisMaxValue(450f);
						}else if(max_avlue>360 &&  max_avlue<=440){
							yval.setAxisMaxValue(550f);
						}else if(max_avlue>440 && max_avlue<=520){
							yval.setAxisMaxValue(650f);
						}else if(max_avlue>520 && max_avlue<=600){
							yval.setAxisMaxValue(750f);
						}else if(max_avlue>600 && max_avlue<=680){
							yval.setAxisMaxValue(850f);
						}else if(max_avlue>680 && max_avlue<=760){
							yval.setAxisMaxValue(950f);
						}else if(max_avlue>760 && max_avlue<=840){
							yval.setAxisMaxValue(1050f);
						}else if(max_avlue>840 && max_avlue<=920){
							yval.setAxisMaxValue(1150f);
						}else{
							yval.setAxisMaxValue(max_avlue);
						}
						// Unlike the line charts, no axis minimum is set here; only startAtZero
						// pins the bottom.
						yval.setTextSize(7);
						yval.setStartAtZero(true);
						yval.setTextColor(Color.GRAY);
						YAxis yval2 = mscChart_thirty.getAxisRight();
						yval2.setEnabled(true);
						yval2.setTextColor(Color.TRANSPARENT);
						yval2.setDrawGridLines(false);
						/*
						 * set data in linear layout
						 */
						lay_stat_sub_date.removeAllViews();
						for(int i=0;i<statDetailsArrayList.size();i++){

							LayoutInflater inflater = (LayoutInflater) getSystemService
									(Context.LAYOUT_INFLATER_SERVICE);
							View customViewGroup = inflater.inflate
									(R.layout.stats_sub_item, null);
							LinearLayout lay_stat_sub_item =(LinearLayout) 
									customViewGroup.findViewById(R.id.lay_stat_sub_item);
							TextView txt_date =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_date_item);
							TextView txt_poids =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_poids_item);
							TextView txt_imc =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_imc_item);
							TextView txt_taile =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_taile_item);
							TextView txt_cuisses =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_cuisses_item);
							txt_date.setText(statDetailsArrayList.get(i).getDisplay_date());
							txt_poids.setText(statDetailsArrayList.get(i).getPoids());
							txt_imc.setText(statDetailsArrayList.get(i).getImc());
							if(curr_gender.equals("female")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_taille());
							}else if(curr_gender.equals("male")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_hanches());
							}
							txt_cuisses.setText(statDetailsArrayList.get(i).getTour_de_cuisses());
							txt_date.setTypeface(Hel_ltcn);
							txt_poids.setTypeface(Hel_ltcn);
							txt_imc.setTypeface(Hel_ltcn);
							txt_taile.setTypeface(Hel_ltcn);
							txt_cuisses.setTypeface(Hel_ltcn);
							Float  imc_check=Float.valueOf(statDetailsArrayList.get(i).getImc());
							if (imc_check< 16.5) {//dernutrition
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							} else if (imc_check>= 16.5 && imc_check < 18.5) {//maigreur
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							} else if (imc_check >= 18.5 && imc_check< 25) {//corpulence normale
								txt_imc.setTextColor(getResources().getColor(R.color.green));
							}else if (imc_check >= 25 && imc_check< 30) {// surpoids
								txt_imc.setTextColor(getResources().getColor(R.color.orange));
							}else if (imc_check >= 30 && imc_check < 35) {//obésité modérée
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							}else if (imc_check >= 35 && imc_check< 40) {//obésité sévère
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							}else if (imc_check >= 40) {
								txt_imc.setTextColor(getResources().getColor(R.color.black));
							}			
							//Set background color
							if (color_count == 0) {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_mid);
								color_count++;
							} else {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_top);
								color_count--;
							}
							if (i == statDetailsArrayList.size()-1) {
								color_count = 0;
							}
							lay_stat_sub_date.addView(customViewGroup);
						}
						try {
							if(dummy_statDetailsArrayList.size()>0){
								dummy_statDetailsArrayList.clear();
							}
							for(int j=0;j<statDetailsArrayList.size();j++){
								dummy_statDetailsArrayList.add(statDetailsArrayList.get(j));
							}
							dummy_statDetailsArrayList.add(new StatsDetail("","","","","","","",""));
							Collections.reverse(dummy_statDetailsArrayList);
							// The IMC line view is hidden even for IMC, because a single reading
							// is drawn as a scatter point.
							horizontalScrollView.setVisibility(View.GONE);//hide stat linear graph
							// Resolves to the ScatterChart overload, which reads only dummy index
							// 1, the single reading.
							setData(dummy_statDetailsArrayList.size(),check,mscChart_thirty); 
						} catch (Exception e) {
							e.printStackTrace();
						}

					}else if(run_value.equals("three")){
						// Three-month scatter setup mirrors the 30-day one with its own chart
						// instance.
						mscChart_three.setVisibility(View.VISIBLE);//show three month scatter graph
						((Storing) activity.getApplication()).setisTabclickEvent(true);
						mscChart_three.setOnChartValueSelectedListener(this);
						mscChart_three.setDrawGridBackground(false);
						mscChart_three.setDescription("");
						mscChart_three.setNoDataTextDescription("You need to provide data for the chart.");
						mscChart_three.setHighlightEnabled(true);
						mscChart_three.setTouchEnabled(true);
						mscChart_three.setDragEnabled(true);
						mscChart_three.setScaleEnabled(true);
						mscChart_three.setBackgroundColor(Color.WHITE);
						//set marker view 
						mv_scatter = new MyMarkerView(this, R.layout.custom_marker_view);
						mv_scatter.setOffsets(-mv_scatter.getMeasuredWidth() / 2, -mv_scatter.getMeasuredHeight());
						mscChart_three.setMarkerView(mv_scatter);
						mscChart_three.setHighlightIndicatorEnabled(false);
						XAxis xval = mscChart_three.getXAxis();
						xval.setDrawGridLines(true);
						xval.setAvoidFirstLastClipping(false);
						xval.setPosition(XAxis.XAxisPosition.BOTTOM);
						xval.setTextSize(7);
						xval.setTextColor(Color.GRAY);
						YAxis yval = mscChart_three.getAxisLeft();
						yval.setDrawGridLines(true);
						yval.setLabelCount(5);
						/*
						 * set axis max value from the data
						 */
						if(max_avlue<=40){
							yval.setAxisMaxValue(150f);		
						}else if(max_avlue>40 && max_avlue<=120){
							yval.setAxisMaxValue(150f);
						}else if(max_avlue>120 && max_avlue<=200){
							yval.setAxisMaxValue(250f);
						}else if(max_avlue>180 && max_avlue<=280){
							yval.setAxisMaxValue(350f);
						}else if(max_avlue>280 && max_avlue<=360){
							yval.setAxisMaxValue(450f);
						}else if(max_avlue>360 &&  max_avlue<=440){
							yval.setAxisMaxValue(550f);
						}else if(max_avlue>440 && max_avlue<=520){
							yval.setAxisMaxValue(650f);
						}else if(max_avlue>520 && max_avlue<=600){
							yval.setAxisMaxValue(750f);
						}else if(max_avlue>600 && max_avlue<=680){
							yval.setAxisMaxValue(850f);
						}else if(max_avlue>680 && max_avlue<=760){
							yval.setAxisMaxValue(950f);
						}else if(max_avlue>760 && max_avlue<=840){
							yval.setAxisMaxValue(1050f);
						}else if(max_avlue>840 && max_avlue<=920){
							yval.setAxisMaxValue(1150f);
						}else{
							yval.setAxisMaxValue(max_avlue);
						}
						yval.setTextSize(7);
						yval.setStartAtZero(true);
						yval.setTextColor(Color.GRAY);
						YAxis yval2 = mscChart_three.getAxisRight();
						yval2.setEnabled(true);
						yval2.setTextColor(Color.TRANSPARENT);
						yval2.setDrawGridLines(false);
						/*
						 * set data in linear layout
						 */
						lay_stat_sub_date.removeAllViews();
						for(int i=0;i<statDetailsArrayList.size();i++){

							LayoutInflater inflater = (LayoutInflater) getSystemService
									(Context.LAYOUT_INFLATER_SERVICE);
							View customViewGroup = inflater.inflate
									(R.layout.stats_sub_item, null);
							LinearLayout lay_stat_sub_item =(LinearLayout) 
									customViewGroup.findViewById(R.id.lay_stat_sub_item);
							TextView txt_date =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_date_item);
							TextView txt_poids =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_poids_item);
							TextView txt_imc =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_imc_item);
							TextView txt_taile =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_taile_item);
							TextView txt_cuisses =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_cuisses_item);
							txt_date.setText(statDetailsArrayList.get(i).getDisplay_date());
							txt_poids.setText(statDetailsArrayList.get(i).getPoids());
							txt_imc.setText(statDetailsArrayList.get(i).getImc());
							if(curr_gender.equals("female")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_taille());
							}else if(curr_gender.equals("male")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_hanches());
							}
							txt_cuisses.setText(statDetailsArrayList.get(i).getTour_de_cuisses());
							txt_date.setTypeface(Hel_ltcn);
							txt_poids.setTypeface(Hel_ltcn);
							txt_imc.setTypeface(Hel_ltcn);
							txt_taile.setTypeface(Hel_ltcn);
							txt_cuisses.setTypeface(Hel_ltcn);
							Float  imc_check=Float.valueOf(statDetailsArrayList.get(i).getImc());
							if (imc_check< 16.5) {//dernutrition
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							} else if (imc_check>= 16.5 && imc_check < 18.5) {//maigreur
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							} else if (imc_check >= 18.5 && imc_check< 25) {//corpulence normale
								txt_imc.setTextColor(getResources().getColor(R.color.green));
							}else if (imc_check >= 25 && imc_check< 30) {// surpoids
								txt_imc.setTextColor(getResources().getColor(R.color.orange));
							}else if (imc_check >= 30 && imc_check < 35) {//obésité modérée
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							}else if (imc_check >= 35 && imc_check< 40) {//obésité sévère
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							}else if (imc_check >= 40) {
								txt_imc.setTextColor(getResources().getColor(R.color.black));
							}			
							//Set background color
							if (color_count == 0) {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_mid);
								color_count++;
							} else {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_top);
								color_count--;
							}
							if (i == statDetailsArrayList.size()-1) {
								color_count = 0;
							}
							lay_stat_sub_date.addView(customViewGroup);
						}
						try {
							if(dummy_statDetailsArrayList.size()>0){
								dummy_statDetailsArrayList.clear();
							}
							for(int j=0;j<statDetailsArrayList.size();j++){
								dummy_statDetailsArrayList.add(statDetailsArrayList.get(j));
							}
							dummy_statDetailsArrayList.add(new StatsDetail("","","","","","","",""));
							Collections.reverse(dummy_statDetailsArrayList);
							horizontalScrollView.setVisibility(View.GONE);//hide stat linear graph
							setData(dummy_statDetailsArrayList.size(),check,mscChart_three);
						} catch (Exception e) {
							e.printStackTrace();
						}		
					}else if(run_value.equals("six")){
						// Six-month scatter setup, again identical apart from the chart instance.
						mscChart_six.setVisibility(View.VISIBLE);//show six month scatter graph
						((Storing) activity.getApplication()).setisTabclickEvent(true);
						mscChart_six.setOnChartValueSelectedListener(this);
						mscChart_six.setDrawGridBackground(false);
						mscChart_six.setDescription("");
						mscChart_six.setNoDataTextDescription("You need to provide data for the chart.");
						mscChart_six.setHighlightEnabled(true);
						mscChart_six.setTouchEnabled(true);
						mscChart_six.setDragEnabled(true);
						mscChart_six.setScaleEnabled(true);
						mscChart_six.setBackgroundColor(Color.WHITE);
						//set marker view 
						mv_scatter = new MyMarkerView(this, R.layout.custom_marker_view);
						mv_scatter.setOffsets(-mv_scatter.getMeasuredWidth() / 2, -mv_scatter.getMeasuredHeight());
						mscChart_six.setMarkerView(mv_scatter);
						mscChart_six.setHighlightIndicatorEnabled(false);
						XAxis xval = mscChart_six.getXAxis();
						xval.setDrawGridLines(true);
						xval.setAvoidFirstLastClipping(false);
						xval.setPosition(XAxis.XAxisPosition.BOTTOM);
						xval.setTextSize(7);
						xval.setTextColor(Color.GRAY);
						YAxis yval = mscChart_six.getAxisLeft();
						yval.setDrawGridLines(true);
						yval.setLabelCount(5);
						/*
						 * set axis max value from the data
						 */
						if(max_avlue<=40){
							yval.setAxisMaxValue(150f);		
						}else if(max_avlue>40 && max_avlue<=120){
							yval.setAxisMaxValue(150f);
						}else if(max_avlue>120 && max_avlue<=200){
							yval.setAxisMaxValue(250f);
						}else if(max_avlue>180 && max_avlue<=280){
							yval.setAxisMaxValue(350f);
						}else if(max_avlue>280 && max_avlue<=360){
							yval.setAxisMaxValue(450f);
						}else if(max_avlue>360 &&  max_avlue<=440){
							yval.setAxisMaxValue(550f);
						}else if(max_avlue>440 && max_avlue<=520){
							yval.setAxisMaxValue(650f);
						}else if(max_avlue>520 && max_avlue<=600){
							yval.setAxisMaxValue(750f);
						}else if(max_avlue>600 && max_avlue<=680){
							yval.setAxisMaxValue(850f);
						}else if(max_avlue>680 && max_avlue<=760){
							yval.setAxisMaxValue(950f);
						}else if(max_avlue>760 && max_avlue<=840){
							yval.setAxisMaxValue(1050f);
						}else if(max_avlue>840 && max_avlue<=920){
							yval.setAxisMaxValue(1150f);
						}else{
							yval.setAxisMaxValue(max_avlue);
						}
						yval.setTextSize(7);
						yval.setStartAtZero(true);
						yval.setTextColor(Color.GRAY);
						YAxis yval2 = mscChart_six.getAxisRight();
						yval2.setEnabled(true);
						yval2.setTextColor(Color.TRANSPARENT);
						yval2.setDrawGridLines(false);
						/*
						 * set data in linear layout
						 */
						lay_stat_sub_date.removeAllViews();
						for(int i=0;i<statDetailsArrayList.size();i++){

							LayoutInflater inflater = (LayoutInflater) getSystemService
									(Context.LAYOUT_INFLATER_SERVICE);
							View customViewGroup = inflater.inflate
									(R.layout.stats_sub_item, null);
							LinearLayout lay_stat_sub_item =(LinearLayout) 
									customViewGroup.findViewById(R.id.lay_stat_sub_item);
							TextView txt_date =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_date_item);
							TextView txt_poids =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_poids_item);
							TextView txt_imc =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_imc_item);
							TextView txt_taile =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_taile_item);
							TextView txt_cuisses =(TextView) customViewGroup.
									findViewById(R.id.txt_stat_cuisses_item);
							txt_date.setText(statDetailsArrayList.get(i).getDisplay_date());
							txt_poids.setText(statDetailsArrayList.get(i).getPoids());
							txt_imc.setText(statDetailsArrayList.get(i).getImc());
							if(curr_gender.equals("female")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_taille());
							}else if(curr_gender.equals("male")){
								txt_taile.setText(statDetailsArrayList.get(i).getTour_de_hanches());
							}
							txt_cuisses.setText(statDetailsArrayList.get(i).getTour_de_cuisses());
							txt_date.setTypeface(Hel_ltcn);
							txt_poids.setTypeface(Hel_ltcn);
							txt_imc.setTypeface(Hel_ltcn);
							txt_taile.setTypeface(Hel_ltcn);
							txt_cuisses.setTypeface(Hel_ltcn);
							Float  imc_check=Float.valueOf(statDetailsArrayList.get(i).getImc());
							if (imc_check< 16.5) {//dernutrition
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							} else if (imc_check>= 16.5 && imc_check < 18.5) {//maigreur
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							} else if (imc_check >= 18.5 && imc_check< 25) {//corpulence normale
								txt_imc.setTextColor(getResources().getColor(R.color.green));

							}else if (imc_check >= 25 && imc_check< 30) {// surpoids
								txt_imc.setTextColor(getResources().getColor(R.color.orange));
							}else if (imc_check >= 30 && imc_check < 35) {//obésité modérée
								txt_imc.setTextColor(getResources().getColor(R.color.violet));
							}else if (imc_check >= 35 && imc_check< 40) {//obésité sévère
								txt_imc.setTextColor(getResources().getColor(R.color.red));
							}else if (imc_check >= 40) {
								txt_imc.setTextColor(getResources().getColor(R.color.black));
							}			
							//Set background color
							if (color_count == 0) {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_mid);
								color_count++;
							} else {
								lay_stat_sub_item.setBackgroundResource(R.drawable.table_top);
								color_count--;
							}
							if (i == statDetailsArrayList.size()-1) {
								color_count = 0;
							}
							lay_stat_sub_date.addView(customViewGroup);
						}
						try {
							if(dummy_statDetailsArrayList.size()>0){
								dummy_statDetailsArrayList.clear();
							}
							for(int j=0;j<statDetailsArrayList.size();j++){
								dummy_statDetailsArrayList.add(statDetailsArrayList.get(j));
							}
							dummy_statDetailsArrayList.add(new StatsDetail("","","","","","","",""));
							Collections.reverse(dummy_statDetailsArrayList);
							horizontalScrollView.setVisibility(View.GONE);//hide stat linear graph
							setData(dummy_statDetailsArrayList.size(),check,mscChart_six);
						} catch (Exception e) {
							e.printStackTrace();
						}		
					}

				}
			}
		}catch(Exception e){
			// Any parse or index failure in the render ends here, leaving whatever was already
			// hidden, shown or added to the table.
			e.printStackTrace();
		}

	}
	/*
	 * set Statistics value for Linear Graph
	 */

	private void setDataIMC(int size, String check_value,
			Statistiques_LineView stat_line_View){
		try { 
			ArrayList<String> xLabels_bottom = new ArrayList<String>();
			for(int i=0;i<dummy_statDetailsArrayList.size();i++){
				xLabels_bottom.add(dummy_statDetailsArrayList.get(i).getDisplay_date());//set display dates 
			}
			// Labels are set before the data, so label i lines up with value i from randomSet.
			stat_line_View.setBottomTextList(xLabels_bottom);
			stat_line_View.setDrawDotLine(false);
			stat_line_View.setShowPopup(Statistiques_LineView.SHOW_POPUPS_NONE);
			// The field is passed explicitly and randomSet reads only its parameter, but both
			// refer to the same list.
			randomSet(stat_line_View,dummy_statDetailsArrayList,check_value);

		}

		catch(Exception e){
			e.printStackTrace();
		}
	}
	/*
	 *   set Data for Linear Graph
	 */

	private void randomSet(Statistiques_LineView stat_line_View,
			ArrayList<StatsDetail> dummy_statDetailsArrayList2, String check_value) {
		try {
			ArrayList<Float> dataList = new ArrayList<Float>();
			for (int i = 0; i <dummy_statDetailsArrayList2.size(); i++) {
				float yValue=0;
				if(i==0){
					// Fixed value for the blank slot so that its empty fields are never parsed.
					yValue=-0.1f;
				}else{
					if(check_value.equals("POIDS")){
						yValue=Float.parseFloat(dummy_statDetailsArrayList2.get(i).getPoids());
					}else if(check_value.equals("IMC")){
						yValue=Float.parseFloat(dummy_statDetailsArrayList2.get(i).getImc());
					}else if(check_value.equals("TAILLE")){
						// TAILLE follows user_sex from preferences here; any other sex leaves the
						// value at 0.
						if(user_sex.equals("female")){
							yValue=Float.parseFloat(dummy_statDetailsArrayList2.get(i).getTour_de_taille());
						}else if(user_sex.equals("male")){
							yValue=Float.parseFloat(dummy_statDetailsArrayList2.get(i).getTour_de_hanches());
						}
					}else {
						yValue=Float.parseFloat(dummy_statDetailsArrayList2.get(i).getTour_de_cuisses());
					}
				}
				dataList.add(yValue);
			}
			// The view takes a list of series; only one is ever added.
			ArrayList<ArrayList<Float>> dataLists = new ArrayList<ArrayList<Float>>();
			dataLists.add(dataList);
			// The selected measure name is passed to the view before the data.
			stat_line_View.setSelectedTab(check_value);
			stat_line_View.setDataList(dataLists);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/*
	 * Alert dialog in failure case
	 */
	public void showErrorDialog(Context context, final String message){
		// Builds a non-cancelable alert with the given message and two buttons, so it can only be
		// closed with a button. The neutral button has an empty listener, and an AlertDialog
		// closes itself on any button press, so both buttons simply close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name));
		builder.setMessage(message);
		builder.setCancelable(false);
		String ok= getString(R.string.mes_rect_alert_buy);
		String cancel=getString(R.string.mes_rect_alert_close);
		builder.setNeutralButton(ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.setNegativeButton(cancel,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	/*
	 * set line chart data 
	 */
	private void setData(int count, String check, LineChart mChart) {
		// Fills a line chart from dummy_statDetailsArrayList, where count is its size, one more
		// than the number of readings. For 1 to 8 readings the x axis is padded to 10 labels: slot
		// 0 blank, slots 1 to count-1 dated, the rest blank. For 9 or more readings there is one
		// label per entry. Two data sets are drawn: an invisible one with zeros lifted to 0.1, and
		// a green one with the raw values.
		try {
			Float val=0F,valnew;
			int tempcount=10;
			xValsLineChart.clear();
			// Example: count 4 gives labels ["", d1, d2, d3, "", "", "", "", "", ""], where d1 is
			// the display date of the last server reading.
			if(count==2){
				for (int i = 0; i < tempcount; i++) {
					// i>9 can never hold inside a loop that stops at 9, so only i<count decides
					// whether a slot gets a date.
					if(i!=0&&(i<2||i>9)){
						xValsLineChart.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
					}else{
						xValsLineChart.add("");			
					}
				}
			}else if(count==3){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<3||i>9)){
						xValsLineChart.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
					}else{
						xValsLineChart.add("");			
					}
				}	
			}else if(count==4){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<4||i>9)){
						xValsLineChart.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
					}else{
						xValsLineChart.add("");			
					}
				}
			}else if(count==5){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<5||i>9)){
						xValsLineChart.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
					}else{
						xValsLineChart.add("");			
					}
				}
			}else if(count==6){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<6||i>9)){
						xValsLineChart.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
					}else{
						xValsLineChart.add("");			
					}
				}
			}else if(count==7){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<7||i>9)){
						xValsLineChart.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
					}else{
						xValsLineChart.add("");			
					}
				}
			}else if(count==8){
				for (int i = 0; i <tempcount ; i++) {
					if(i!=0&&(i<8||i>9)){
						xValsLineChart.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
					}else{
						xValsLineChart.add("");			
					}
				}
			}else if(count==9){
				for (int i = 0; i < tempcount; i++) {
					// Same result as the branches above: slots 1 to 8 dated, with 0 and 9 blank.
					if(i==0||i==9){
						xValsLineChart.add("");			
					}else{
						xValsLineChart.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
					}
				}
			}else{
				// For count 10 or more there are exactly count labels, blank only at index 0.
				for (int i = 0; i <count;i++) {
					if(i==0){    
						xValsLineChart.add("");	
					}else{           
						xValsLineChart.add(dummy_statDetailsArrayList.get(i).getDisplay_date());	
					}
				}
			}
			ArrayList<Entry> all_yVals1 = new ArrayList<Entry>();
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			// Starts at 1 so the blank entry is never parsed; each reading's x index equals its
			// dummy index.
			for (int i = 1; i < count; i++) {
				if(check.equals("POIDS")){
					val=Float.parseFloat(dummy_statDetailsArrayList.get(i).getPoids());
					// A zero reading is stored as 0.1 in the transparent set only; onValueSelected
					// turns a tapped 0.1 back into 0.
					if(val==0.0){
						valnew=0.1f;
						all_yVals1.add(new Entry(valnew,i));
					}else{
						all_yVals1.add(new Entry(val,i));
					}
				}else if(check.equals("IMC")){
					val=Float.parseFloat(dummy_statDetailsArrayList.get(i).getImc());
					if(val==0.0){
						valnew=0.1f;
						all_yVals1.add(new Entry(valnew,i));
					}else{
						all_yVals1.add(new Entry(val,i));
					}
				}else if(check.equals("TAILLE")){
					if(curr_gender.equals("female")){
						val=Float.parseFloat(dummy_statDetailsArrayList.get(i).getTour_de_taille());
						if(val==0.0){
							valnew=0.1f;
							all_yVals1.add(new Entry(valnew,i));
						}else{
							all_yVals1.add(new Entry(val,i));
						}	
					}else if(curr_gender.equals("male")){
						val=Float.parseFloat(dummy_statDetailsArrayList.get(i).getTour_de_hanches());
						if(val==0.0){
							valnew=0.1f;
							all_yVals1.add(new Entry(valnew,i));
						}else{
							all_yVals1.add(new Entry(val,i));
						}
					}
				}else {
					val=Float.parseFloat(dummy_statDetailsArrayList.get(i).getTour_de_cuisses());
					if(val==0.0){
						valnew=0.1f;
						all_yVals1.add(new Entry(valnew,i));
					}else{
						all_yVals1.add(new Entry(val,i));
					}
				}
				// The visible green set always gets the raw value, including 0.
				yVals.add(new Entry(val,i));	
			}
			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			// Added first, so the transparent set is data set 0 and the green set is data set 1.
			LineDataSet all_set = new LineDataSet(all_yVals1, "");
			all_set.setLineWidth(3);
			all_set.setFillAlpha(1);
			all_set.setColor(Color.TRANSPARENT);
			all_set.setCircleSize(5);
			all_set.setCircleColor(Color.TRANSPARENT);
			all_set.setValueTextColor(Color.TRANSPARENT);
			dataSets.add(all_set);
			LineDataSet set1 = new LineDataSet(yVals, "");
			set1.setLineWidth(3);
			set1.setFillAlpha(1);
			set1.setColor(Color.GREEN);
			set1.setCircleColor(Color.GREEN);
			set1.setCircleSize(5);
			set1.setValueTextColor(Color.TRANSPARENT);
			dataSets.add(set1);
			LineData data = new LineData(xValsLineChart, dataSets);
			mChart.setData(data);
			Legend l = mChart.getLegend();
			l.setForm(Legend.LegendForm.LINE);
			l.setTextColor(Color.TRANSPARENT);
			l.setEnabled(false);	
			// A window of 10 x slots shows the whole padded axis for up to 9 readings, while
			// longer series need scrolling; moveViewToX(0) starts at the blank slot.
			mChart.setVisibleXRange(tempcount);
			mChart.moveViewToX(0f);
			mChart.invalidate();   
		} catch (Exception e) {
			e.printStackTrace();
		}

	}




	//SET DATA for SCATTER CHART
	private void setData(int count, String check, ScatterChart mscChart) {
		// Draws the single reading at dummy index 1 as x 1. It builds 10 labels, blank except slot
		// 1, which holds the display date, with the update date in the parallel list that
		// changecolor_imc reads. It then colours the point and the scatter marker by IMC band, or
		// green for the other measures.
		try {
			ArrayList<String> xValsScatterChart= new ArrayList<String>();
			xValsIMCScatterChart.clear();
			for(int i=0;i<10;i++){
				// Only i == 1 passes this test, and i values 2 to 9 fall to the else, so the
				// labels are ["", date, "" eight times].
				if(i!=0&&(i<2||i>9)){
					if(i==1){
						xValsScatterChart.add(dummy_statDetailsArrayList.get(1).getDisplay_date());
						xValsIMCScatterChart.add(dummy_statDetailsArrayList.get(1).getUpdate_date());
					}
				}else{
					xValsScatterChart.add("");			
					xValsIMCScatterChart.add("");	
				}
			}
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			ArrayList<Entry> yVals1 = new ArrayList<Entry>();
			float val=0F,valnew,check1,check2;
			// For TAILLE with curr_gender neither female nor male, val stays 0.
			if(check.equals("POIDS")){
				val=Float.parseFloat(dummy_statDetailsArrayList.get(1).getPoids());
			}else if(check.equals("IMC")){
				val=Float.parseFloat(dummy_statDetailsArrayList.get(1).getImc());
			}else if(check.equals("TAILLE")){
				if(curr_gender.equals("female")){
					val=Float.parseFloat(dummy_statDetailsArrayList.get(1).getTour_de_taille());
				}else if(curr_gender.equals("male")){
					val=Float.parseFloat(dummy_statDetailsArrayList.get(1).getTour_de_hanches());
				}
			}else {
				val=Float.parseFloat(dummy_statDetailsArrayList.get(1).getTour_de_cuisses());
			}
			// As in the line chart, a zero becomes 0.1 in yVals1 only, while yVals keeps the raw
			// 0.
			if(val==0.0){
				valnew=0.1f;
				//start marker point from here
				yVals.add(new Entry(val,1));
				yVals1.add(new Entry(valnew,1));
			}else{
				yVals.add(new Entry(val,1));
				yVals1.add(new Entry(val,1));
			}
			System.out.println("COME HERE SCATTER:------------------>");
			// set1 (possibly lifted to 0.1) is added before set2 (raw), so set2 draws on top.
			ScatterDataSet set1 = new ScatterDataSet(yVals1, "");
			set1.setScatterShape(ScatterShape.CIRCLE);
			set1.setValueTextColor(Color.TRANSPARENT);
			ScatterDataSet set2 = new ScatterDataSet(yVals, "");
			set2.setScatterShape(ScatterShape.CIRCLE);
			set2.setValueTextColor(Color.TRANSPARENT);
			//change marker color
			if(check.equals("IMC")){
				Float  imc_check=(yVals.get(0)).getVal();
				if (imc_check< 16.5) {//dernutrition
					set1.setColor(getResources().getColor(R.color.red));
					set2.setColor(getResources().getColor(R.color.red));
					mv_scatter.setBackgroundDrawable(R.drawable.red_marker);
				} else if (imc_check>= 16.5 && imc_check < 18.5) {//maigreur
					set1.setColor(getResources().getColor(R.color.violet));
					set2.setColor(getResources().getColor(R.color.violet));
					mv_scatter.setBackgroundDrawable(R.drawable.purple_marker);
				} else if (imc_check >= 18.5 && imc_check< 25) {//corpulence normale
					set1.setColor(getResources().getColor(R.color.green));
					set2.setColor(getResources().getColor(R.color.green));
					mv_scatter.setBackgroundDrawable(R.drawable.marker);
				}else if (imc_check >= 25 && imc_check< 30) {// surpoids
					set1.setColor(getResources().getColor(R.color.orange));
					set2.setColor(getResources().getColor(R.color.orange));
					mv_scatter.setBackgroundDrawable(R.drawable.orange_marker);
				}else if (imc_check >= 30 && imc_check < 35) {//obésité modérée
					set1.setColor(getResources().getColor(R.color.violet));
					set2.setColor(getResources().getColor(R.color.violet));
					mv_scatter.setBackgroundDrawable(R.drawable.purple_marker);
				}else if (imc_check >= 35 && imc_check< 40) {//obésité sévère
					set1.setColor(getResources().getColor(R.color.red));
					set2.setColor(getResources().getColor(R.color.red));
					mv_scatter.setBackgroundDrawable(R.drawable.red_marker);
				}else if (imc_check >= 40) {
					set1.setColor(getResources().getColor(R.color.black));
					set2.setColor(getResources().getColor(R.color.black));
					mv_scatter.setBackgroundDrawable(R.drawable.black_marker);
				}

			}else{
				// For non-IMC measures the lifted set is invisible and only the raw point shows,
				// in green.
				set1.setColor(getResources().getColor(android.R.color.transparent));
				set2.setColor(getResources().getColor(R.color.green));
				check1=(yVals.get(0)).getVal();
				check2=(yVals1.get(0)).getVal();
				// For a raw value of at least 0: a raw 0 (lifted to 0.1) passes 0.1 to the marker,
				// and a raw 72 passes 72. A raw value strictly between 0 and 0.1, or a negative
				// one, leaves the marker untouched.
				if(check1==Float.valueOf("0.0") || (check1)>Float.valueOf("0.0")){
					if(check2==Float.valueOf("0.1")){
						mv_scatter.setBackgroundDrawable(R.drawable.marker,check2);
					}else if(check2>Float.valueOf("0.1")){
						mv_scatter.setBackgroundDrawable(R.drawable.marker,check1);
					}
				}
			}
			set1.setScatterShapeSize(10);
			set2.setScatterShapeSize(10);
			ArrayList<ScatterDataSet> dataSets = new ArrayList<ScatterDataSet>();
			dataSets.add(set1);
			dataSets.add(set2);
			ScatterData data = new ScatterData(xValsScatterChart, dataSets);
			mscChart.setData(data);
			Legend l = mscChart.getLegend();
			l.setForm(Legend.LegendForm.LINE);
			l.setTextColor(Color.TRANSPARENT);
			l.setEnabled(false);			
			// The same 10-slot window as the line chart; with one point at x 1 the whole axis is
			// visible from 0.
			mscChart.setVisibleXRange(10);
			mscChart.moveViewToX(0f);
			mscChart.invalidate(); 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}






	/*
	 *  line chart data for Set IMC  value Line chart Graph
	 */
	private void setDataIMC(int count, String check, LineChart mChart) {
		try { 
			int tempcount=10;
			xValsIMCLineChart.clear();
			ArrayList<String> xVals = new ArrayList<String>();
			ArrayList<Entry> all_yVals = new ArrayList<Entry>();
			ArrayList<Entry> green_yVals = new ArrayList<Entry>();
			ArrayList<Entry> orange_yVals = new ArrayList<Entry>();
			ArrayList<Entry> violet_yVals = new ArrayList<Entry>();
			ArrayList<Entry> red_yVals = new ArrayList<Entry>();
			ArrayList<Entry> black_yVals = new ArrayList<Entry>();
			// Example: count 3 gives xVals ["", d1, d2, then seven blanks] and xValsIMCLineChart
			// with the update dates in the same slots.
			if(count==2){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<2||i>9)){
						xVals.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}else{
						xVals.add("");			
						xValsIMCLineChart.add("");
					}
				}
			}else if(count==3){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<3||i>9)){
						xVals.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}else{
						xVals.add("");	
						xValsIMCLineChart.add("");
					}
				}	
			}else if(count==4){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<4||i>9)){
						xVals.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}else{
						xVals.add("");	
						xValsIMCLineChart.add("");
					}
				}
			}else if(count==5){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<5||i>9)){
						xVals.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}else{
						xVals.add("");	
						xValsIMCLineChart.add("");
					}
				}
			}else if(count==6){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<6||i>9)){
						xVals.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}else{
						xVals.add("");	
						xValsIMCLineChart.add("");
					}
				}
			}else if(count==7){
				for (int i = 0; i < tempcount; i++) {
					if(i!=0&&(i<7||i>9)){
						xVals.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}else{
						xVals.add("");	
						xValsIMCLineChart.add("");
					}
				}
			}else if(count==8){
				for (int i = 0; i <tempcount ; i++) {
					if(i!=0&&(i<8||i>9)){
						xVals.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}else{
						xVals.add("");	
						xValsIMCLineChart.add("");
					}
				}
			}else if(count==9){
				for (int i = 0; i < tempcount; i++) {
					if(i==0||i==9){
						xVals.add("");	
						xValsIMCLineChart.add("");
					}else{
						xVals.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}
				}
			}else{
				for (int i = 0; i <count;i++) {
					if(i==0){
						xVals.add("");	
						xValsIMCLineChart.add("");
					}else{
						xVals.add(dummy_statDetailsArrayList.get(i).getDisplay_date());	
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}
				}
			}
			// Each reading is added to the base line and to exactly one band list; violet and red
			// each collect two non-adjacent bands.
			for (int i = 1; i <count; i++) {
				Float val;
				Float  imc_check=Float.valueOf(dummy_statDetailsArrayList.get(i).getImc());
				val=imc_check;
				all_yVals.add(new Entry(val,i));
				if (imc_check< 16.5) {//dernutrition part
					red_yVals.add(new Entry(val,i));
				} else if (imc_check>= 16.5 && imc_check < 18.5) {//maigreur
					violet_yVals.add(new Entry(val,i));
				} else if (imc_check >= 18.5 && imc_check< 25) {//corpulence normale
					green_yVals.add(new Entry(val,i));
				}else if (imc_check >= 25 && imc_check< 30) {// surpoids
					orange_yVals.add(new Entry(val,i));
				}else if (imc_check >= 30 && imc_check < 35) {//obésité modérée
					violet_yVals.add(new Entry(val,i));
				}else if (imc_check >= 35 && imc_check< 40) {//obésité sévère
					red_yVals.add(new Entry(val,i));
				}else if (imc_check >= 40) {//obésité morbide
					black_yVals.add(new Entry(val,i));
				}
			}
			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			// The base set is always data set 0; the overlays follow in the order green, orange,
			// violet, red, black, and only when non-empty, so a band's data set index depends on
			// which bands are present.
			LineDataSet all_set = new LineDataSet(all_yVals, "");
			all_set.setLineWidth(2);
			all_set.setFillAlpha(1);
			all_set.setColor(getResources().getColor(R.color.black));
			// Thin transparent circles keep the base line free of visible dots, so only the
			// coloured overlays show points.
			all_set.setCircleSize(1);
			all_set.setCircleColor(Color.TRANSPARENT);
			all_set.setValueTextColor(Color.TRANSPARENT);
			dataSets.add(all_set);
			if(green_yVals.size()>0){
				LineDataSet green_set = new LineDataSet(green_yVals, "");
				green_set.setLineWidth(3);
				green_set.setFillAlpha(1);
				green_set.setColor(getResources().getColor(R.color.green));
				green_set.setCircleSize(5);
				green_set.setCircleColor(getResources().getColor(R.color.green));
				green_set.setValueTextColor(Color.TRANSPARENT);
				dataSets.add(green_set);
			}
			if(orange_yVals.size()>0){
				LineDataSet orange_set = new LineDataSet(orange_yVals, "");
				orange_set.setLineWidth(3);
				orange_set.setFillAlpha(1);
				orange_set.setColor(getResources().getColor(R.color.orange));
				orange_set.setCircleSize(5);
				orange_set.setCircleColor(getResources().getColor(R.color.orange));
				orange_set.setValueTextColor(Color.TRANSPARENT);
				dataSets.add(orange_set);
			}
			if(violet_yVals.size()>0){
				LineDataSet violet_set = new LineDataSet(violet_yVals, "");
				violet_set.setLineWidth(3);
				violet_set.setFillAlpha(1);
				violet_set.setColor(getResources().getColor(R.color.violet));
				violet_set.setCircleSize(5);
				violet_set.setCircleColor(getResources().getColor(R.color.violet));
				violet_set.setValueTextColor(Color.TRANSPARENT);
				dataSets.add(violet_set);
			}
			if(red_yVals.size()>0){
				LineDataSet red_set = new LineDataSet(red_yVals, "");
				red_set.setLineWidth(3);
				red_set.setFillAlpha(1);
				red_set.setColor(getResources().getColor(R.color.red));
				red_set.setCircleSize(5);
				red_set.setCircleColor(getResources().getColor(R.color.red));
				red_set.setValueTextColor(Color.TRANSPARENT);
				dataSets.add(red_set);
			}
			if(black_yVals.size()>0){
				LineDataSet black_set = new LineDataSet(black_yVals, "");
				black_set.setLineWidth(3);
				black_set.setFillAlpha(1);
				black_set.setColor(getResources().getColor(R.color.black));
				black_set.setCircleSize(5);
				black_set.setCircleColor(getResources().getColor(R.color.black));
				black_set.setValueTextColor(Color.TRANSPARENT);
				dataSets.add(black_set);
			}	
			LineData data = new LineData(xVals, dataSets);
			mChart.setData(data);
			Legend l = mChart.getLegend();
			l.setForm(Legend.LegendForm.LINE);
			l.setTextColor(Color.TRANSPARENT);
			l.setEnabled(false);	
			mChart.setVisibleXRange(tempcount);
			mChart.moveViewToX(0f);
			mChart.invalidate(); 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Recolours the scatter marker for a tapped IMC value, using the same bands as the rest of the
	 * screen, for example 17 gives purple_marker. It also clears the shared application flag that
	 * was set when the chart was built.
	 */
	private void changecolor(float f) {
		try {
			((Storing) activity.getApplication()).setisTabclickEvent(false);
			float check_value = f;
			System.out.println("AFTER AVERAGE VALUE"+check_value);
			if (check_value< 16.5) {//dernutrition part
				mv_scatter.setBackgroundDrawable(R.drawable.red_marker);
			} else if (check_value>= 16.5 && check_value < 18.5) {//maigreur
				mv_scatter.setBackgroundDrawable(R.drawable.purple_marker);
			} else if (check_value >= 18.5 && check_value< 25) {//corpulence normale
				mv_scatter.setBackgroundDrawable(R.drawable.marker);

			}else if (check_value >= 25 && check_value< 30) {// surpoids
				mv_scatter.setBackgroundDrawable(R.drawable.orange_marker);
			}else if (check_value >= 30 && check_value < 35) {//obésité modérée
				mv_scatter.setBackgroundDrawable(R.drawable.purple_marker);
			}else if (check_value >= 35 && check_value< 40) {//obésité sévère
				mv_scatter.setBackgroundDrawable(R.drawable.red_marker);
			}else if (check_value >= 40) {
				mv_scatter.setBackgroundDrawable(R.drawable.black_marker);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	//Show the IMC text and marker for the selected line chart point

	private void changecolor_imc(float f, int value) {
		try {
			// Cleared first, so the text stays empty if anything below fails.
			txt_stat_imc_added.setText("");
			((Storing) activity.getApplication()).setisTabclickEvent(false);
			float check_value = f;
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
			String selDate="",finalDate;
			// The index must fall within the list filled by the last scatter or IMC line render,
			// or get throws into the outer catch.
			if(scatter_check){
				selDate=xValsIMCScatterChart.get(value);

			}else{
				selDate=xValsIMCLineChart.get(value);

			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date myDate = null;
			// This catch names android.net.ParseException, so a java.text.ParseException from
			// parse goes to the outer catch and the sentence stays empty.
			try {
				myDate = dateFormat.parse(selDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM/yyyy");
			finalDate = timeFormat.format(myDate);
			imc_lavel = "";
			// %.2f rounds to two decimals using the default locale, so 23.456 becomes "23.46", or
			// "23,46" under a locale that uses a comma.
			part1 = "Au "+finalDate+", ton IMC est de "+String.format("%.2f",f)+". Tu es en ";
			part3 = ".";
			builder = new SpannableStringBuilder();
			spannablecontent1 = new SpannableString(part1);
			SpannableString spannablecontent3 = new SpannableString(part3);
			spannablecontent1.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
					spannablecontent1.length(), 0);
			builder.append(spannablecontent1);
			System.out.println("AFTER AVERAGE VALUE"+check_value);
			if (check_value< 16.5) {//dernutrition
				imc_lavel = "DÉNUTRITION";
				spannablecontent2 = new SpannableString(imc_lavel);
				spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
						spannablecontent2.length(), 0);
				spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannablecontent2);
				// This path recolours mv, the line-chart marker, not mv_scatter.
				mv.setBackgroundDrawable(R.drawable.red_marker);
			} else if (check_value>= 16.5 && check_value < 18.5) {//maigreur
				imc_lavel = "MAIGREUR";
				spannablecontent2 = new SpannableString(imc_lavel);
				spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
						spannablecontent2.length(), 0);
				spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.violet)), 0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannablecontent2);
				mv.setBackgroundDrawable(R.drawable.purple_marker);
			} else if (check_value >= 18.5 && check_value< 25) {//corpulence normale
				imc_lavel = "CORPULENCE NORMALE";
				spannablecontent2 = new SpannableString(imc_lavel);
				spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
						spannablecontent2.length(), 0);
				spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannablecontent2);
				mv.setBackgroundDrawable(R.drawable.marker);
			}else if (check_value >= 25 && check_value< 30) {// surpoids
				imc_lavel = "SURPOIDS";
				spannablecontent2 = new SpannableString(imc_lavel);
				spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
						spannablecontent2.length(), 0);
				spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannablecontent2);
				mv.setBackgroundDrawable(R.drawable.orange_marker);
			}else if (check_value >= 30 && check_value < 35) {//obésité modérée
				imc_lavel = "OBÉSITÉ MODÉRÉE";
				spannablecontent2 = new SpannableString(imc_lavel);
				spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
						spannablecontent2.length(), 0);
				spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.violet)), 0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannablecontent2);
				mv.setBackgroundDrawable(R.drawable.purple_marker);
			}else if (check_value >= 35 && check_value< 40) {//obésité sévère
				imc_lavel = "OBÉSITÉ SÉVÈRE";
				spannablecontent2 = new SpannableString(imc_lavel);
				spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
						spannablecontent2.length(), 0);
				spannablecontent2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannablecontent2);
				mv.setBackgroundDrawable(R.drawable.red_marker);
			}else if (check_value >= 40) {//obésité morbide
				imc_lavel = "OBÉSITÉ MORBIDE";
				spannablecontent2 = new SpannableString(imc_lavel);
				spannablecontent2.setSpan(new CustomTypefaceSpan("", Hel_mdcn), 0,
						spannablecontent2.length(), 0);
				spannablecontent2.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannablecontent2);
				mv.setBackgroundDrawable(R.drawable.black_marker);

			}

			//To set main text
			spannablecontent3.setSpan(new CustomTypefaceSpan("",
					Hel_mdcn), 0, spannablecontent3.length(), 0);
			builder.append(spannablecontent3);
			txt_stat_imc_added.setText(builder,
					BufferType.SPANNABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Clearing a selection changes nothing; the last marker colour and sentence remain.
	 */
	@Override
	public void onNothingSelected() {

	}

	//SHOW WHEN MARKER CLICKED   

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		try{
			Log.i("VAL SELECTED",
					"Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
					+ ", DataSet index: " + dataSetIndex);
			float checkValue=e.getVal();
			// A real reading of exactly 0.1 is also shown as 0.
			if(checkValue==0.1f){
				checkValue=0;
			}
			int currPosition=e.getXIndex();    
			if(scatter_check){
				if(check.equals("IMC")){
					changecolor(checkValue);
				}else{
					((Storing) activity.getApplication()).setisTabclickEvent(false);
					// Both branches make the same call, so every non-IMC scatter tap passes the
					// value to the marker.
					if(checkValue==Float.valueOf("0.1")){
						mv_scatter.setBackgroundDrawable(R.drawable.marker,checkValue);
					}else{
						mv_scatter.setBackgroundDrawable(R.drawable.marker,checkValue);
					}

				}
			}else{
				// Made visible on every line-chart tap before it is recoloured.
				mv.setVisibility(View.VISIBLE);
				if (check.equals("IMC")) {
					changecolor_imc(checkValue,currPosition);
				} else {
					((Storing) activity.getApplication()).setisTabclickEvent(false);
					mv.setBackgroundDrawable(R.drawable.marker);

				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Fetch task started by the period tabs. It shows a modal progress dialog, clears staArrayList
	 * and runs postData off the UI thread, then parses and renders on the UI thread. Only one
	 * result is kept, in the shared fields, so the last task to finish decides what is shown.
	 */
	private class StatisticsDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;
		public StatisticsDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {
			// The non-cancelable modal dialog blocks further tab taps until onPostExecute
			// dismisses it.
			processDialog = ProgressDialog.show(context, "", getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The old results are cleared on the worker thread; the UI reads staArrayList
				// again only in onPostExecute, after postData has finished.
				if(staArrayList.size()!=0){
					staArrayList.clear();
				}
				postData();
			} catch (Exception e) {
				// postData catches its own exceptions, so only a failure of the clear reaches this
				// catch; the dialog is then dismissed from the worker thread.
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The response is parsed and rendered first, so the dialog stays up during the render,
			// and it is dismissed only if it is still showing.
			runLoginPostExecute();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}

	}


}
