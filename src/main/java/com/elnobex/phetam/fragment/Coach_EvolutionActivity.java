/*
 * Shows the user's recorded body measurements over time as a chart with a coach message, plus a
 * cover-flow carousel of sport packs filtered to the selected measurement tab. onCreate reads the
 * user from PreferenceManager and the cached six-month statistics from the Storing application
 * object. When online it starts LoginDoInBackgrd, which fetches the pack list and then calls
 * showResultMAIN; when offline, showResultMAIN runs at once on the cached packs. Tapping one of
 * the four tab labels (POIDS, IMC, TAILLE, CUISSES) restyles the labels and calls showResult and
 * then showResultMAIN. showResultMAIN filters the packs and fetches statistics through
 * StatisticsDoInBackgrd only when none are cached; showResult writes the message and draws either
 * the LineChart or the Coach_Evolution_LineView. Each background task's doInBackground fills a
 * shared field (response, jsonObj, jsonObj_exer, pay_jsonObj) that its onPostExecute or a
 * follow-up method reads on the UI thread.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.charting.charts.LineChart;
import com.elnobex.phetam.charting.charts.ScatterChart;
import com.elnobex.phetam.charting.components.Legend;
import com.elnobex.phetam.charting.components.XAxis;
import com.elnobex.phetam.charting.components.YAxis;
import com.elnobex.phetam.charting.data.Entry;
import com.elnobex.phetam.charting.data.LineData;
import com.elnobex.phetam.charting.data.LineDataSet;
import com.elnobex.phetam.charting.listener.OnChartGestureListener;
import com.elnobex.phetam.charting.listener.OnChartValueSelectedListener;
import com.elnobex.phetam.charting.utils.Highlight;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.CustomTypefaceSpan;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.common.SaveBitMapToSDCard;
import com.elnobex.phetam.fancycoverflow.FancyCoverFlow;
import com.elnobex.phetam.fancycoverflow.FancyCoverFlowAdapter;
import com.elnobex.phetam.lineviews.Coach_Evolution_LineView;
import com.elnobex.phetam.persist.Exercise;
import com.elnobex.phetam.persist.Statistics;
import com.elnobex.phetam.persist.StatsDetail;
import com.elnobex.phetam.persist.user_details;
import com.elnobex.phetam.purchase.InAppPurchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends InAppPurchase, which supplies sendPaymentMethod and calls back through
 * OnCoach_EvolutionActivity after a purchase. It also implements the chart gesture and
 * value-selected listeners, so taps on the LineChart built in showResult are handled by
 * onValueSelected here.
 */
public class Coach_EvolutionActivity extends InAppPurchase implements OnChartGestureListener, OnChartValueSelectedListener ,InAppPurchase.OnCoach_EvolutionActivity {

	Context context;
	Activity activity;
	Typeface Lato_Bla,Lato_Bol,Lato_Lig,Lato_Reg,Hel_mdcn,Hel_ltcn,Hel_bdcn,Hel_cn_bold;
	TextView txt_mon_evol_title,txt_mon_evol_subtitle,txt_bonjour,txt_mon_evol_congrats,txt_stat_poids_sub,txt_stat_imc_sub,txt_stat_taille_sub,txt_stat_cuisses_sub,txt_stat_imc_added;
	ImageView img_bonjour,lay_logo,action_search,action_imageView;
	LinearLayout boosterLayout,lay_action_search,lay_bonjour,lay_list;	
	EditText etxt_actionSerach;
	Button submit;
	FancyCoverFlow fancyCoverFlow;
	Jsonfunctions jsonfunctions;

	/**
	 * Raw response bodies, written on worker threads: response by postData for statistics,
	 * response_exer by postData2 for sport packs. Each is parsed at once into jsonObj or
	 * jsonObj_exer.
	 */
	String response,response_exer;
	JSONObject jsonObj,jsonObj_exer;
	JSONArray jobjChantier,jobjChantier_exer;

	/**
	 * Full pack list. Each Exercise holds one pack as a JSON string, so every reader re-parses it
	 * with new JSONObject. showResultMAIN replaces this reference with the list kept in Storing.
	 */
	ArrayList<Exercise>exArrayList = new ArrayList<Exercise>();
	/**
	 * Read only at index 0 (coach gender, language, gender, session, sponsor number). onCreate
	 * calls get(0) without a size check, so this list must hold at least one user before the
	 * activity starts.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();

	AQuery aQuery;
	Bitmap bmp;
	int loader = R.drawable.icon;
	String imgUrl,coach="",language="",user_sex="";

	SaveBitMapToSDCard save_bmp ;
	private LinearLayout mDotsLayout;
	/**
	 * Static array with one dot image per entry of sorted_reArrayList. showResultMAIN rebuilds it
	 * together with mDotsLayout, and the carousel's selection listener indexes it by position, so
	 * the two lengths must stay equal.
	 */
	static ImageView[] mDotsText;
	/**
	 * Screen size in raw pixels, with fin_width and fin_height as the rounded dp equivalents.
	 * width and height decide the carousel spacing and the item size, using the threshold of both
	 * above 1000 px.
	 */
	public static int width = 0,height=0,fin_width=0,fin_height=0;
	DisplayMetrics  metrics;
	InputMethodManager imm;
	RelativeLayout lay_parent;
	/**
	 * Whole-number copies of the selected measurement, one per statistics entry. showResult uses
	 * them only to find the maximum that chooses the left y-axis top.
	 */
	int []  ints;
	LineChart mChart;
	ScatterChart mscChart;
	RelativeLayout lay_parent_graph;
	String OutputString ="";

	boolean list_updated = false;
	/**
	 * Packs kept for the current tab. The adapter, the click listener and the dot count all index
	 * into this list by carousel position, so it must not change between building the adapter and
	 * handling a click.
	 */
	ArrayList<Exercise>sorted_reArrayList = new ArrayList<Exercise>();
	String idpack="",update_check="";
	Coach_Evolution_LineView coach_evol_lineView;
	HorizontalScrollView horizontalScrollView;
	float dp_width = 0 , dp_height = 0;
	/**
	 * Statistics returned by the server. Only the first entry's detail list is charted. An empty
	 * list makes showResultMAIN request fresh statistics; a non-empty one is reused on every later
	 * tab click.
	 */
	ArrayList<Statistics> staArrayList = new ArrayList<Statistics>();
	/**
	 * Measurements of the first Statistics entry. After the reverse in runLoginPostExecute,
	 * showResult treats index 0 as the initial record and the last index as the most recent one.
	 */
	ArrayList<StatsDetail> statDetailsArrayList = new ArrayList<StatsDetail>();
	/**
	 * Chooses the statistics duration sent by postData. "thirty" sends no duration, "three" sends
	 * 3m, and any other value sends 6m. The shown code only ever sets "six".
	 */
	String run_value = "six";
	/**
	 * id_pack and pay_type are set by the carousel click just before a sponsoring dialog opens,
	 * and are read later by payment_runLoginPostExecute on the worker thread. check holds the tab
	 * code last drawn by showResult; it starts empty.
	 */
	String id_pack ="",pay_type="",check ="";
	String pay_response;
	String imc_lavel="",part1="",part3="",date;
	JSONObject pay_jsonObj;
	JSONArray pay_jobjChantier;
	int check_idPack;

	/**
	 * statDetailsArrayList with one blank StatsDetail prepended, rebuilt on every showResult call.
	 * Chart x index i therefore maps to statDetailsArrayList index i-1.
	 */
	ArrayList<StatsDetail> dummy_statDetailsArrayList = new ArrayList<StatsDetail>();
	/**
	 * Marker shown on the LineChart. onValueSelected and changecolor_imc swap its background
	 * drawable to match the selected value's band.
	 */
	MyMarkerView mv;
	/**
	 * Raw update dates, indexed by chart x position and filled by setDataIMC(LineChart).
	 * changecolor_imc reads them by the selected entry's x index, with blank strings in the
	 * padding slots.
	 */
	ArrayList<String>xValsIMCLineChart = new ArrayList<String>();
	ArrayList<String>xValsIMCScatterChart = new ArrayList<String>();
	SpannableStringBuilder builder;
	SpannableString spannablecontent1,spannablecontent2,spannablecontent3;

	/**
	 * Order matters here. User details and cached statistics are loaded before the pack request
	 * starts. The listeners are attached before performClick at the end, which draws the POIDS tab
	 * synchronously.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coaching_evolution);
		context = this;
		activity = this;
		aQuery = new AQuery(this);

		// Typefaces are created once here and reused by the tab labels, the spannable IMC text and
		// every carousel item built by the adapter.
		Lato_Bla = Typeface.createFromAsset(getAssets(), "Lato-Bla.ttf");
		Lato_Bol = Typeface.createFromAsset(getAssets(), "Lato-Bol.ttf");
		Lato_Lig = Typeface.createFromAsset(getAssets(), "Lato-Lig.ttf");
		Lato_Reg = Typeface.createFromAsset(getAssets(), "Lato-Reg.ttf");
		Hel_cn_bold = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-Cn.otf");
		Hel_ltcn = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
		Hel_mdcn = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-MdCn.otf");
		Hel_bdcn = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-BdCn.otf");

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		jsonfunctions = new Jsonfunctions(this);
		save_bmp = new SaveBitMapToSDCard(this);
		// coach chooses the male or female images for the background and the pack covers. user_sex
		// chooses which measurement the TAILLE tab reads: waist for "female", hips for "male".
		userArrayList = PreferenceManager.getUserDetails(this);
		coach = userArrayList.get(0).getCoach_gender();
		language = userArrayList.get(0).getLanguage();
		user_sex = userArrayList.get(0).getGender();

		txt_bonjour = (TextView) this.findViewById(R.id.txt_mon_evol_booster);
		txt_mon_evol_title = (TextView) findViewById(R.id.txt_mon_evol_title);
		txt_mon_evol_subtitle = (TextView) findViewById(R.id.txt_mon_evol_subtitle);
		txt_mon_evol_congrats = (TextView) findViewById(R.id.txt_mon_evol_congrats);


		boosterLayout = (LinearLayout) findViewById(R.id.lay_mon_evol_booster);
		lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
		lay_parent_graph = (RelativeLayout) findViewById(R.id.lay_parent_graph);
		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.mon_evol_fancyCoverFlow);
		coach_evol_lineView = (Coach_Evolution_LineView)findViewById(R.id.line_view);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

		horizontalScrollView.setHorizontalScrollBarEnabled(false);

		txt_bonjour.setTypeface(Lato_Reg);
		txt_mon_evol_congrats.setTypeface(Hel_ltcn);
		txt_mon_evol_title.setTypeface(Hel_mdcn);
		txt_mon_evol_subtitle.setTypeface(Hel_mdcn);

		// Fades the booster label from fully transparent to opaque over 50 ms after a 20 ms
		// offset. It then reverses and repeats forever, so the label keeps blinking while the
		// activity is shown.
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(50); //You can manage the time of the blink with this parameter
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		txt_bonjour.startAnimation(anim);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		img_bonjour = (ImageView) findViewById(R.id.img_mon_evol_bonjour);
		mDotsLayout = (LinearLayout) findViewById(R.id.mon_evol_image_count);

		txt_stat_poids_sub = (TextView) findViewById(R.id.txt_mon_evol_poids_sub);
		txt_stat_imc_sub = (TextView) findViewById(R.id.txt_mon_evol_imc_sub);
		txt_stat_taille_sub = (TextView) findViewById(R.id.txt_mon_evol_taille_sub);
		txt_stat_cuisses_sub = (TextView) findViewById(R.id.txt_mon_evol_cuisses_sub);
		txt_stat_imc_added = (TextView) findViewById(R.id.txt_stat_imc_added);
		txt_stat_imc_added.setTypeface(Hel_mdcn);


		if (coach.equals("male")) {
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
		} else {
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
		}

		txt_bonjour.setText(getString(R.string.dashboard_mes_booster));
		txt_mon_evol_title.setText(getString(R.string.mon_coach_evolv_head));
		txt_mon_evol_subtitle.setText(getString(R.string.mon_coach_evolv_sub));

		// The pixel values are kept in static fields for the carousel layout. The dp conversion
		// divides by densityDpi/160; for example, 1080 px at 480 dpi gives 1080 / 3 = 360 dp.
		try {
			height = metrics.heightPixels;
			width = metrics.widthPixels;

			System.out.println(width+"*"+height);

			dp_width = convertPixelsToDp(width, context);
			dp_height = convertPixelsToDp(height, context);

			fin_width = Math.round(dp_width);
			fin_height = Math.round(dp_height);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Reuses six-month statistics already held by the application object. When they exist,
			// the first user's details become statDetailsArrayList, so showResultMAIN can skip its
			// statistics request.
			staArrayList = ((Storing) activity.getApplication()).getSix_staticsArrayList();
			if(staArrayList.size() > 0) {
				statDetailsArrayList = staArrayList.get(0).getStatsDetailsList();
			}

			// Online, the pack request runs in the background and its onPostExecute calls
			// showResultMAIN. Offline, showResultMAIN runs now with check still empty, which falls
			// into its last filter branch. performClick below then redraws the screen for POIDS.
			if (CommonMethods.isOnline(context)) {
				new LoginDoInBackgrd().execute();
			} else {
				Toast.makeText(context, getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
				showResultMAIN(check);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		// Resets every dot to the inactive image and marks only the selected position. This relies
		// on mDotsText having the same length as sorted_reArrayList.
		fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override	
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				for (int i = 0; i < sorted_reArrayList.size(); i++) {
					mDotsText[i].setImageResource(R.drawable.dot2);
				}
				mDotsText[pos].setImageResource(R.drawable.dot2_active);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
				// Acts only when the tapped view is already the selected one. A tap on a side item
				// therefore just scrolls it into selection without buying or playing.
				if(view.isSelected()){ 
					// Resets the saved playback state (play count 0, pause timer 30, wheel 0,
					// nothing playing) before any purchase or play path. ExercisePlayActivity
					// therefore starts from a fresh state.
					PreferenceManager.setPlay_count(0,Coach_EvolutionActivity.this);
					PreferenceManager.set_PauseTimerCount(30,Coach_EvolutionActivity.this);
					PreferenceManager.set_PauseWheelCount(0,Coach_EvolutionActivity.this);
					PreferenceManager.save_playing("",Coach_EvolutionActivity.this);

					try {
						JSONObject itemobject = new JSONObject(sorted_reArrayList.get(pos).getExerciseJsonObject());
						// Unpaid pack with sponsor number "3" and present_pack "yes": a sponsoring
						// dialog whose OK posts a sponsoring purchase. Sponsor "3" with
						// present_pack "no": an info dialog only. Any other unpaid case: a buy
						// prompt built from name and price. Paid packs save id_pack and name, then
						// open the player.
						if(itemobject.getString("purchase_status").equals("unpaid")){
							if(userArrayList.get(0).getSponsor_number().equals("3") && itemobject.getString("present_pack").equals("yes")) {
								// Stored in fields rather than passed along, because
								// PaymentDoInBackgrd, started from the dialog's OK button, reads
								// id_pack and pay_type when it runs.
								id_pack =itemobject.getString("id_pack");
								pay_type = "sponsoring";
								showErrorDialog_sponser();
							}else if(userArrayList.get(0).getSponsor_number().equals("3") && itemobject.getString("present_pack").equals("no")) {
								showErrorDialog_nosponser();
							}
							else{
								id_pack =itemobject.getString("id_pack");
								pay_type = "payable";
								String purchase_id = itemobject.getString("android_productid");
								// The product id, pack id and pay type are captured as final
								// parameters. The buy button therefore posts the pack that was
								// tapped, even if the fields change before the user confirms.
								showErrorDialog(Coach_EvolutionActivity.this,getString(R.string.alert_forbuy)+" "+itemobject.getString("name")+" "+getString(R.string.alert_forbuy_at)+" "+itemobject.getString("price")+getString(R.string.alert_forbuy_euro),id_pack,pay_type,purchase_id);
							}
						}else{
							PreferenceManager.saveIdPort(itemobject.getString("id_pack"),Coach_EvolutionActivity.this);
							PreferenceManager.saveName(itemobject.getString("name"),Coach_EvolutionActivity.this);
							Intent splIntent = new Intent(Coach_EvolutionActivity.this,ExercisePlayActivity.class);
							// The FROM extra tells ExercisePlayActivity that it was opened from
							// this screen.
							splIntent.putExtra("FROM", "EVOL");
							startActivity(splIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}	
			}
		});

		setActionBar();

		// onCreate already runs on the UI thread, so runOnUiThread executes this block immediately
		// rather than queuing it.
		runOnUiThread(new Runnable() {
			public void run() {	
				txt_stat_poids_sub.setText(getString(R.string.stat_poids));
				txt_stat_imc_sub.setText(getString(R.string.stat_imc));
				txt_stat_taille_sub.setText(getString(R.string.stat_taille));
				txt_stat_cuisses_sub.setText(getString(R.string.stat_cuisses));	

			}
		});

		boosterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent splIntent = new Intent(activity,BoosterActivity.class);
				splIntent.putExtra("EVOLUTION", "fromEVOLUTION");
				startActivity(splIntent);
			}
		});

		// Gives the labels the POIDS-selected style before any click. It matches the styling the
		// POIDS listener reapplies.
		txt_stat_poids_sub.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
		txt_stat_imc_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
		txt_stat_taille_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
		txt_stat_cuisses_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);

		txt_stat_poids_sub.setTypeface(Lato_Bol);
		txt_stat_imc_sub.setTypeface(Hel_mdcn);
		txt_stat_taille_sub.setTypeface(Hel_mdcn);
		txt_stat_cuisses_sub.setTypeface(Hel_mdcn);

		txt_stat_poids_sub.setTextColor(Color.GREEN);
		txt_stat_imc_sub.setTextColor(Color.BLACK);
		txt_stat_taille_sub.setTextColor(Color.BLACK);
		txt_stat_cuisses_sub.setTextColor(Color.BLACK);

		// Every tab listener follows the same pattern. One label becomes medium, Lato_Bol and
		// green; the rest become small, Hel_mdcn and black. Then showResult redraws from the
		// cached statistics, and showResultMAIN refilters the packs, which may call showResult
		// again or fetch statistics.
		txt_stat_poids_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {	
						txt_stat_imc_added.setVisibility(View.GONE);
						txt_stat_poids_sub.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
						txt_stat_imc_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
						txt_stat_taille_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
						txt_stat_cuisses_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
						txt_stat_poids_sub.setTypeface(Lato_Bol);
						txt_stat_imc_sub.setTypeface(Hel_mdcn);
						txt_stat_taille_sub.setTypeface(Hel_mdcn);
						txt_stat_cuisses_sub.setTypeface(Hel_mdcn);
						txt_stat_poids_sub.setTextColor(Color.GREEN);
						txt_stat_imc_sub.setTextColor(Color.BLACK);
						txt_stat_taille_sub.setTextColor(Color.BLACK);
						txt_stat_cuisses_sub.setTextColor(Color.BLACK);

						showResult("POIDS");						
						showResultMAIN("POIDS");
					}
				});
			}
		});

		txt_stat_imc_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {	
						// Only the IMC tab shows txt_stat_imc_added, the spannable line that
						// showResult and changecolor_imc fill with the IMC band text.
						txt_stat_imc_added.setVisibility(View.VISIBLE);
						txt_stat_poids_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
						txt_stat_imc_sub.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
						txt_stat_taille_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
						txt_stat_cuisses_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
						txt_stat_poids_sub.setTypeface(Hel_mdcn);
						txt_stat_imc_sub.setTypeface(Lato_Bol);
						txt_stat_taille_sub.setTypeface(Hel_mdcn);
						txt_stat_cuisses_sub.setTypeface(Hel_mdcn);
						txt_stat_poids_sub.setTextColor(Color.BLACK);
						txt_stat_imc_sub.setTextColor(Color.GREEN);
						txt_stat_taille_sub.setTextColor(Color.BLACK);
						txt_stat_cuisses_sub.setTextColor(Color.BLACK);

						showResult("IMC");
						showResultMAIN("IMC");
					}
				});
			}
		});

		txt_stat_taille_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {	
						txt_stat_imc_added.setVisibility(View.GONE);
						txt_stat_poids_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
						txt_stat_imc_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
						txt_stat_taille_sub.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
						txt_stat_cuisses_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
						txt_stat_poids_sub.setTypeface(Hel_mdcn);
						txt_stat_imc_sub.setTypeface(Hel_mdcn);
						txt_stat_taille_sub.setTypeface(Lato_Bol);
						txt_stat_cuisses_sub.setTypeface(Hel_mdcn);
						txt_stat_poids_sub.setTextColor(Color.BLACK);
						txt_stat_imc_sub.setTextColor(Color.BLACK);
						txt_stat_taille_sub.setTextColor(Color.GREEN);
						txt_stat_cuisses_sub.setTextColor(Color.BLACK);

						showResult("TAILLE");
						showResultMAIN("TAILLE");
					}
				});
			}
		});

		// Unlike the other tabs, this listener works directly without runOnUiThread. Click
		// listeners already run on the UI thread, so the result is the same.
		txt_stat_cuisses_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_stat_imc_added.setVisibility(View.GONE);
				txt_stat_poids_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
				txt_stat_imc_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
				txt_stat_taille_sub.setTextAppearance(activity, android.R.style.TextAppearance_Small);
				txt_stat_cuisses_sub.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
				txt_stat_poids_sub.setTypeface(Hel_mdcn);
				txt_stat_imc_sub.setTypeface(Hel_mdcn);
				txt_stat_taille_sub.setTypeface(Hel_mdcn);
				txt_stat_cuisses_sub.setTypeface(Lato_Bol);
				txt_stat_poids_sub.setTextColor(Color.BLACK);
				txt_stat_imc_sub.setTextColor(Color.BLACK);
				txt_stat_taille_sub.setTextColor(Color.BLACK);
				txt_stat_cuisses_sub.setTextColor(Color.GREEN);

				showResult("CUISSES");
				showResultMAIN("CUISSES");
			}
		});

		// Runs the POIDS listener synchronously. check becomes "POIDS" before LoginDoInBackgrd's
		// onPostExecute can run, because that callback is queued behind onCreate on the main
		// thread.
		txt_stat_poids_sub.performClick();


	}

	/**
	 * Informational dialog for a sponsored user tapping a pack with present_pack "no". OK only
	 * closes it, and nothing is posted.
	 */
	protected void showErrorDialog_nosponser() {
		String message = getString(R.string.alert_forbuy_nosponsor);
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_name));
		builder.setMessage(message);
		builder.setCancelable(true);

		builder.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();	
	}

	/**
	 * OK starts PaymentDoInBackgrd, which posts the id_pack and pay_type fields set by the
	 * carousel click just before this dialog opened.
	 */
	public void showErrorDialog_sponser() {
		String message = getString(R.string.mes_amis_sponser_click_alert);
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_name));
		builder.setMessage(message);
		builder.setCancelable(true);

		builder.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				new PaymentDoInBackgrd().execute();
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Converts pixels to dp as px / (densityDpi / 160). For example, 720 px at densityDpi 320
	 * gives 720 / 2 = 360 dp.
	 */
	public static float convertPixelsToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * Lowers the text size one pixel at a time until the measured text bounds are no wider than
	 * desiredWidth, then applies that size in pixels. For example, text measuring 220 px at size
	 * 40 with desiredWidth 200 keeps shrinking until it fits. Empty text measures 0 wide, so the
	 * size is left as it is.
	 */
	public static void correctWidth(TextView textView, int desiredWidth) {
		Paint paint = new Paint();
		Rect bounds = new Rect();

		paint.setTypeface(textView.getTypeface());
		float textSize = textView.getTextSize();
		paint.setTextSize(textSize);
		String text = textView.getText().toString();
		paint.getTextBounds(text, 0, text.length(), bounds);

		while (bounds.width() > desiredWidth) {
			textSize--;
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), bounds);
		}

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * Buy confirmation. The first button logs the values and hands the product id, language,
	 * session, pack id and pay type to sendPaymentMethod with the tag "CEA". The second button
	 * only dismisses the dialog.
	 */
	public void showErrorDialog(Context context,
			String message,
			final String id_pack_new,
			final String pay_type_new,
			final String purchase_id) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(context.getString(R.string.app_name));
		builder.setMessage(message);
		builder.setCancelable(true);
		String ok = getString(R.string.mes_rect_alert_buy);
		String cancel = getString(R.string.mes_rect_alert_close);

		builder.setNeutralButton(ok,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				String sessionID = userArrayList.get(0).getSession();
				Log.i("id_pack_new", id_pack_new);
				Log.i("pay_type_new", pay_type_new);
				Log.i("purchase_id", purchase_id);
				sendPaymentMethod(purchase_id, language, sessionID,
						id_pack_new, pay_type_new,"CEA");
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface,
					int i) {
				dialogInterface.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Replaces the action bar with the action_tablet layout and hides the home icon and the title.
	 * The OK text is hidden, but it is still wired to go back if it is made visible.
	 */
	@SuppressLint("NewApi")
	public void setActionBar() {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet, new LinearLayout(this), false);
		lay_logo = (ImageView)mCustomView.findViewById(R.id.lay_actionlogo);
		TextView txt_ok = (TextView)mCustomView.findViewById(R.id.txt_ok);
		txt_ok.setVisibility(View.GONE);

		txt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	/**
	 * Runs on the LoginDoInBackgrd worker thread. It posts the session, parses the reply and calls
	 * runLoginPostExecute2 directly. A network or parse failure is only printed, so
	 * runLoginPostExecute2 is skipped and the pack list in Storing is left as it was.
	 */
	private void postData2() {
		try {
			String url = "http://203.0.113.10:7080/API/get-sport-packs.php?";
			HashMap<String, String> loginMap = new HashMap<String, String>();
			loginMap.put("session", userArrayList.get(0).getSession());
			response_exer = jsonfunctions.postToURL(url, loginMap);
			jsonObj_exer = new JSONObject(response_exer);
			runLoginPostExecute2();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A reply counts as successful only when "success" equals the true_bool string resource. Each
	 * sport_packs element is stored as its JSON string in a new Exercise, and the rebuilt list is
	 * handed to Storing, where showResultMAIN reads it. Otherwise the server's message is shown.
	 */
	private void runLoginPostExecute2() {
		try {
			if (jsonObj_exer.getString("success").equals(getString(R.string.true_bool))) {
				exArrayList.clear();
				String array_value = jsonObj_exer.getString("sport_packs");
				jobjChantier_exer = new JSONArray(array_value);
				for (int i = 0; i < jobjChantier_exer.length(); i++) {
					Exercise itemObject = new Exercise();
					itemObject.setExerciseJsonObject(jobjChantier_exer.getJSONObject(i).toString());
					exArrayList.add(itemObject);
				}
				((Storing) activity.getApplication()).setExArrayList(exArrayList);

			} else {
				String message = jsonObj_exer.getString("message");
				CommonMethods.showErrorDialog(context, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the carousel for a tab. POIDS keeps names containing "CORPS DE RÊVE"; IMC keeps
	 * every pack; TAILLE keeps "MILIEU DU CORPS" or "VENTRE PLAT"; any other code, including ""
	 * and CUISSES, keeps "BAS DU CORPS", "FESSIER 1" or "JAMBES 1". Names are upper-cased first,
	 * so "Jambes 1 débutant" matches.
	 */
	public void showResultMAIN(String check) {
		try {			
			sorted_reArrayList.clear();
			exArrayList = ((Storing) activity.getApplication()).getExArrayList();
			
			if(exArrayList.size() > 0){

				for (int j = 0; j < exArrayList.size(); j++) {

					try {
						// Parsing is wrapped per pack, so one malformed pack is skipped while the
						// others are still filtered.
						JSONObject itemobject = new JSONObject(exArrayList.get(j).getExerciseJsonObject());

						if(check == "POIDS"){
							if(itemobject.getString("name").toUpperCase().contains("CORPS DE RÊVE")){
								Exercise object = new Exercise();
								object.setExerciseJsonObject(itemobject.toString());
								sorted_reArrayList.add(object);
							}

						}else if(check == "IMC"){

							Exercise object = new Exercise();
							object.setExerciseJsonObject(itemobject.toString());
							sorted_reArrayList.add(object);

						}else if(check == "TAILLE"){

							if(itemobject.getString("name").toUpperCase().contains("MILIEU DU CORPS") || itemobject.getString("name").toUpperCase().contains("VENTRE PLAT")){
								Exercise object = new Exercise();
								object.setExerciseJsonObject(itemobject.toString());
								sorted_reArrayList.add(object);
							}

						}else{

							if(itemobject.getString("name").toUpperCase().contains("BAS DU CORPS") || itemobject.getString("name").toUpperCase().contains("FESSIER 1") || itemobject.getString("name").toUpperCase().contains("JAMBES 1")){
								Exercise object = new Exercise();
								object.setExerciseJsonObject(itemobject.toString());
								sorted_reArrayList.add(object);
							}

						}
					} catch (Exception e) {e.printStackTrace();}
				}
			}

			// With matches, the carousel gets a fresh adapter: unselected items stay fully opaque,
			// are desaturated and are scaled to half size. Spacing is -50 only on SDK 19 with both
			// screen sides above 1000 px, and -90 otherwise.
			if(sorted_reArrayList.size() > 0){
				lay_parent.setVisibility(View.VISIBLE);
				fancyCoverFlow.setVisibility(View.VISIBLE);
				fancyCoverFlow.setAdapter(new ViewGroupExampleAdapter());
				fancyCoverFlow.setUnselectedAlpha(1f);
				fancyCoverFlow.setUnselectedSaturation(0f);
				fancyCoverFlow.setUnselectedScale(0.5f);
				if(Build.VERSION.SDK_INT == 19 && width > 1000 && height > 1000){
					fancyCoverFlow.setSpacing(-50);
				}else{
					fancyCoverFlow.setSpacing(-90);
				}
				fancyCoverFlow.setMaxRotation(0);
				fancyCoverFlow.setScaleDownGravity(0.4f);
				fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);

				// The dots are rebuilt from scratch each time so that their count equals the
				// filtered pack count that the selection listener indexes by.
				mDotsText = new ImageView[sorted_reArrayList.size()];
				mDotsLayout.removeAllViews();

				for (int i = 0; i < sorted_reArrayList.size(); i++) {
					mDotsText[i] = new ImageView(this);
					mDotsText[i].setImageResource(R.drawable.dot2);
					mDotsLayout.addView(mDotsText[i]);
				}

				try {
					// Statistics are requested only when none are cached. The task carries the tab
					// code and draws it when the reply arrives; with a cache, showResult draws at
					// once. The same rule applies when no pack matches.
					if(staArrayList.size() == 0){
						run_value = "six";
						if (CommonMethods.isOnline(this)) {
							new StatisticsDoInBackgrd(check).execute();
						} else {
							CommonMethods.showErrorDialog(this, getString(R.string.no_internet));
						}
					}else{
						showResult(check);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}


			}else{

				try {
					if(staArrayList.size() == 0){
						run_value = "six";
						if (CommonMethods.isOnline(context)) {
							new StatisticsDoInBackgrd(check).execute();
						} else {
							CommonMethods.showErrorDialog(this, getString(R.string.no_internet));
						}
					}else{
						showResult(check);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no matching pack, the carousel, its dots and its parent layout are hidden,
				// while the statistics graph is still handled above.
				fancyCoverFlow.setVisibility(View.GONE);
				mDotsLayout.removeAllViews();
				lay_parent.setVisibility(View.GONE);

			}

		} catch (Exception e) {e.printStackTrace();}	
	}

	/**
	 * Fetches statistics off the main thread behind a non-cancelable progress dialog. The tab code
	 * is captured at construction and passed to runLoginPostExecute, so the reply is drawn for the
	 * tab that asked for it.
	 */
	private class StatisticsDoInBackgrd extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;
		private String chk ="";

		public StatisticsDoInBackgrd(String check) {
			chk = check;
		}
		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Clears the shared statistics list before the request, so runLoginPostExecute
				// appends to an empty list.
				if(staArrayList.size() != 0){
					staArrayList.clear();
				}

				postData();
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Parsing and drawing run here on the UI thread, before the dialog is dismissed,
			// because runLoginPostExecute touches views.
			runLoginPostExecute(chk);
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}	
		}
	}

	/**
	 * Reloads the sport packs. postData2 parses the reply and stores it in Storing on the worker
	 * thread, and onPostExecute redraws the carousel for whatever tab check holds at that moment.
	 */
	private class LoginDoInBackgrd extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				if(exArrayList.size() != 0){
					exArrayList.clear();
				}
				postData2();
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {	
				showResultMAIN(check);
			} catch (Exception e) {
				e.printStackTrace();				
			}

			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}

	/**
	 * Runs on the StatisticsDoInBackgrd worker. For example, with run_value "three" it posts the
	 * session plus duration=3m. On failure jsonObj keeps its previous value, which
	 * runLoginPostExecute then reads.
	 */
	private void postData() {
		try {
			String url = "http://203.0.113.10:7080/API/get-stats.php?";

			if(run_value.equals("thirty")){							
				HashMap<String, String> thirty_day = new HashMap<String, String>();
				thirty_day.put("session", userArrayList.get(0).getSession());
				response = jsonfunctions.postToURL(url, thirty_day);
			}else if(run_value.equals("three")){							
				HashMap<String, String> three_month = new HashMap<String, String>();
				three_month.put("session", userArrayList.get(0).getSession());
				three_month.put("duration", "3m");
				response = jsonfunctions.postToURL(url, three_month);
			}else{
				HashMap<String, String> six_month = new HashMap<String, String>();
				six_month.put("session", userArrayList.get(0).getSession());
				six_month.put("duration", "6m");
				response = jsonfunctions.postToURL(url, six_month);
			}

			jsonObj = new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each user_stats element carries a stats array. Every measurement becomes a StatsDetail, and
	 * the detail list is reversed before it is wrapped in Statistics. The whole staArrayList is
	 * reversed after each append: two users A and B give [A], then [A,B] reversed to [B,A].
	 */
	private void runLoginPostExecute(String chk) {

		try {
			if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {
				String array_value = jsonObj.getString("user_stats");
				jobjChantier = new JSONArray(array_value);

				for (int i = 0; i < jobjChantier.length(); i++) {

					String session = jobjChantier.getJSONObject(i).getString("session").toString();
					String id_user = jobjChantier.getJSONObject(i).getString("id_user").toString();
					String gender = jobjChantier.getJSONObject(i).getString("gender").toString();
					String stats = jobjChantier.getJSONObject(i).getString("stats").toString();

					JSONArray statsJsonArray = new JSONArray(stats);
					ArrayList<StatsDetail> statsDetails = new ArrayList<StatsDetail>();

					for (int j = 0; j < statsJsonArray.length(); j++) {
						String taile =  statsJsonArray.getJSONObject(j).getString("taile").toString();
						String poids =  statsJsonArray.getJSONObject(j).getString("poids").toString();
						String tour_de_taille =  statsJsonArray.getJSONObject(j).getString("tour_de_taille").toString();
						String tour_de_hanches =  statsJsonArray.getJSONObject(j).getString("tour_de_hanches").toString();
						String tour_de_cuisses =  statsJsonArray.getJSONObject(j).getString("tour_de_cuisses").toString();
						String imc =  statsJsonArray.getJSONObject(j).getString("imc").toString();
						String update_date =  statsJsonArray.getJSONObject(j).getString("update_date").toString();
						String display_date =  statsJsonArray.getJSONObject(j).getString("display_date").toString();

						statsDetails.add(new StatsDetail(taile, poids, tour_de_hanches, tour_de_taille, tour_de_cuisses, imc, update_date,display_date));
					}

					Collections.reverse(statsDetails);
					staArrayList.add(new Statistics(session, id_user, gender, statsDetails));
					Collections.reverse(staArrayList);
				}


				// The parsed list is cached in the Storing slot that matches run_value, so
				// onCreate and later screens can reuse the six-month result without a request.
				if (run_value.equals("thirty")) {
					((Storing) activity.getApplication()).setThirty_staticsArrayList(staArrayList);
				} else if (run_value.equals("three")) {
					((Storing) activity.getApplication()).setThree_staticsArrayList(staArrayList);
				} else {
					((Storing) activity.getApplication()).setSix_staticsArrayList(staArrayList);
				}


				// statDetailsArrayList is then pointed at the first Statistics' details, or left
				// empty when the reply had no users, which makes showResult hide the graph.
				if(statDetailsArrayList.size() > 0){
					statDetailsArrayList.clear();
				}
				if(staArrayList.size() > 0){
					statDetailsArrayList = staArrayList.get(0).getStatsDetailsList();
				}


				System.out.println("CHECK"+chk);
				System.out.println("ARRAY MAIN"+statDetailsArrayList.size());
				showResult(chk);

			} else {
				String message = jsonObj.getString("message");
				CommonMethods.showErrorDialog(context, message);
			}
		} catch (Exception e) {e.printStackTrace();}

	}

	/**
	 * Stores the tab code in check first, so onValueSelected later knows which tab is drawn. With
	 * no measurements the graph is hidden and only the TAILLE note below can run, and it also
	 * needs data. Otherwise it writes the message, fills the IMC line for IMC, and draws the
	 * chart.
	 */
	private void showResult(String string) {
		check = string;

		try {

			if(statDetailsArrayList.size() == 0){
				lay_parent_graph.setVisibility(View.GONE);
			}else{
				lay_parent_graph.setVisibility(View.VISIBLE);

				// Compares the last record with the one before it. For example, POIDS 72.5 against
				// 74 gives the decrease message, 74 against 72.5 the increase message, and equal
				// values the stable message.
				if(statDetailsArrayList.size() > 1){

					if(check == "POIDS"){
						float poid_value1 = Float.parseFloat(statDetailsArrayList.get(statDetailsArrayList.size()-1).getPoids());
						float poid_value2 = Float.parseFloat(statDetailsArrayList.get(statDetailsArrayList.size()-2).getPoids());

						if( poid_value1 < poid_value2 ){
							txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_poids_decrease));

						}else if( poid_value1 > poid_value2 ){
							txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_poids_increase));
						}else{
							txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_poids_stable));
						}
					}

					if(check == "IMC"){
						float imc_value1 = Float.parseFloat(statDetailsArrayList.get(statDetailsArrayList.size()-1).getImc());
						float imc_value2 = Float.parseFloat(statDetailsArrayList.get(statDetailsArrayList.size()-2).getImc());

						if( imc_value1 < imc_value2 ){
							txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_imc_decrease));

						}else if( imc_value1 > imc_value2 ){
							txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_imc_increase));
						}else{
							txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_imc_stable));
						}
					}

					// Females compare waist (tour_de_taille) and males compare hips
					// (tour_de_hanches). Any other gender value leaves both at 0.0, so the stable
					// message is shown.
					if(check == "TAILLE"){
	
						float taille_value1 = 0.0f;
						float taille_value2 = 0.0f;
						
						if(user_sex.equals("female")){
							taille_value1 = Float.parseFloat(statDetailsArrayList.get(statDetailsArrayList.size()-1).getTour_de_taille());
							taille_value2 = Float.parseFloat(statDetailsArrayList.get(statDetailsArrayList.size()-2).getTour_de_taille());
						}
						else if(user_sex.equals("male")){
							taille_value1 = Float.parseFloat(statDetailsArrayList.get(statDetailsArrayList.size()-1).getTour_de_hanches());
							taille_value2 = Float.parseFloat(statDetailsArrayList.get(statDetailsArrayList.size()-2).getTour_de_hanches());
						}

						if( taille_value1 < taille_value2 ){
							
							// Males reuse the waist strings, with "tour de taille" replaced by
							// "tour de hanches" in the text. If the resource does not contain that
							// phrase, it is shown unchanged.
							if(user_sex.equals("male")){
								String value = getString(R.string.mon_coach_tour_detaille_decrease);
								if(value.contains("tour de taille")){
									value = value.replace("tour de taille", "tour de hanches");
								}
								txt_mon_evol_congrats.setText(value);
							}else{
								txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_detaille_decrease));
							}

						}else if( taille_value1 > taille_value2 ){
							
							if(user_sex.equals("male")){
								String value = getString(R.string.mon_coach_tour_detaille_increase);
								if(value.contains("tour de taille")){
									value = value.replace("tour de taille", "tour de hanches");
								}
								txt_mon_evol_congrats.setText(value);
							}else{
								txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_detaille_increase));
							}
						}else{
							
							if(user_sex.equals("male")){
								String value = getString(R.string.mon_coach_tour_detaille_stable);
								if(value.contains("tour de taille")){
									value = value.replace("tour de taille", "tour de hanches");
								}
								txt_mon_evol_congrats.setText(value);
							}else{
								txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_detaille_stable));
							}
						}
					}

					if(check == "CUISSES"){
						float cuisses_value1 = Float.parseFloat(statDetailsArrayList.get(statDetailsArrayList.size()-1).getTour_de_cuisses());
						float cuisses_value2 = Float.parseFloat(statDetailsArrayList.get(statDetailsArrayList.size()-2).getTour_de_cuisses());

						if( cuisses_value1 < cuisses_value2 ){
							txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_decuiss_decrease));

						}else if( cuisses_value1 > cuisses_value2 ){
							txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_decuiss_increase));
						}else{
							txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_decuiss_stable));
						}
					}


				}else{

					// With a single record there is nothing to compare, so every tab shows its
					// stable message.
					if(check == "POIDS"){
						txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_poids_stable));
					}
					if(check == "IMC"){
						txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_imc_stable));
					}
					if(check == "TAILLE"){
						
						if(user_sex.equals("male")){
							String value = getString(R.string.mon_coach_tour_detaille_stable);
							if(value.contains("tour de taille")){
								value = value.replace("tour de taille", "tour de hanches");
							}
							txt_mon_evol_congrats.setText(value);
						}else{
							txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_detaille_stable));
						}
						
					}
					if(check == "CUISSES"){
						txt_mon_evol_congrats.setText(getString(R.string.mon_coach_tour_decuiss_stable));
					}


				}	

				// Reformats the latest update_date from yyyy-MM-dd to dd/MM/yyyy, then builds the
				// sentence with the latest IMC and a band label. The label is coloured by band:
				// below 16.5 red, up to 18.5 violet, up to 25 green, up to 30 orange, up to 35
				// violet, up to 40 red, 40 and above black. For example, 23.4 gives the green
				// normal label.
				if(check.equals("IMC")){

					int sizeValue = statDetailsArrayList.size();
					String formattedDate = statDetailsArrayList.get(sizeValue-1).getUpdate_date();
					Date parse_date = new SimpleDateFormat("yyyy-MM-dd").parse(formattedDate);
					date = new SimpleDateFormat("dd/MM/yyyy").format(parse_date);
					String imc = statDetailsArrayList.get(sizeValue-1).getImc();
					imc_lavel="";
					part1 = "Au "+date+", ton IMC est de "+imc+". Tu es en ";

					part3 = ".";

					builder = new SpannableStringBuilder();

					spannablecontent1 = new SpannableString(part1);
					SpannableString spannablecontent3 = new SpannableString(part3);

					spannablecontent1.setSpan(
							new CustomTypefaceSpan("", Hel_mdcn),
							0,
							spannablecontent1.length(),
							0
							);

					builder.append(spannablecontent1);

					// The IMC string is parsed a second time as a Float for the band test. A value
					// that does not parse throws here, and the outer catch leaves the IMC line
					// unfinished.
					Float imc_check = Float.valueOf(imc);

					if(imc_check < 16.5f){
						imc_lavel = "DÉNUTRITION";
						spannablecontent2 = new SpannableString(imc_lavel);

						spannablecontent2.setSpan(
								new CustomTypefaceSpan("", Hel_mdcn),
								0,
								spannablecontent2.length(),
								0
								);

						spannablecontent2.setSpan(
								new ForegroundColorSpan(getResources().getColor(R.color.red)),
								0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);
						builder.append(spannablecontent2);
					}else if(imc_check >= 16.5f && imc_check < 18.5f){
						imc_lavel = "MAIGREUR";
						spannablecontent2 = new SpannableString(imc_lavel);

						spannablecontent2.setSpan(
								new CustomTypefaceSpan("", Hel_mdcn),
								0,
								spannablecontent2.length(),
								0
								);

						spannablecontent2.setSpan(
								new ForegroundColorSpan(getResources().getColor(R.color.violet)),
								0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);
						builder.append(spannablecontent2);
					}else if(imc_check >= 18.5f && imc_check < 25){
						imc_lavel = "CORPULENCE NORMALE";
						spannablecontent2 = new SpannableString(imc_lavel);

						spannablecontent2.setSpan(
								new CustomTypefaceSpan("", Hel_mdcn),
								0,
								spannablecontent2.length(),
								0
								);

						spannablecontent2.setSpan(
								new ForegroundColorSpan(getResources().getColor(R.color.green)),
								0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);

						builder.append(spannablecontent2);

					}else if(imc_check >= 25 && imc_check < 30){
						imc_lavel ="SURPOIDS";
						spannablecontent2 = new SpannableString(imc_lavel);

						spannablecontent2.setSpan(
								new CustomTypefaceSpan("", Hel_mdcn),
								0,
								spannablecontent2.length(),
								0
								);

						spannablecontent2.setSpan(
								new ForegroundColorSpan(getResources().getColor(R.color.orange)),
								0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);
						builder.append(spannablecontent2);
					}else if(imc_check >= 30 && imc_check < 35){
						imc_lavel = "OBÉSITÉ MODÉRÉE";
						spannablecontent2 = new SpannableString(imc_lavel);

						spannablecontent2.setSpan(
								new CustomTypefaceSpan("", Hel_mdcn),
								0,
								spannablecontent2.length(),
								0
								);

						spannablecontent2.setSpan(
								new ForegroundColorSpan(getResources().getColor(R.color.violet)),
								0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);
						builder.append(spannablecontent2);
					}else if(imc_check >= 35 && imc_check < 40){
						imc_lavel = "OBÉSITÉ SÉVÈRE";
						spannablecontent2 = new SpannableString(imc_lavel);

						spannablecontent2.setSpan(
								new CustomTypefaceSpan("", Hel_mdcn),
								0,
								spannablecontent2.length(),
								0
								);

						spannablecontent2.setSpan(
								new ForegroundColorSpan(getResources().getColor(R.color.red)),
								0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);
						builder.append(spannablecontent2);
					}else if(imc_check >= 40){
						imc_lavel = "OBÉSITÉ MORBIDE";
						spannablecontent2 = new SpannableString(imc_lavel);

						spannablecontent2.setSpan(
								new CustomTypefaceSpan("", Hel_mdcn),
								0,
								spannablecontent2.length(),
								0
								);

						spannablecontent2.setSpan(
								new ForegroundColorSpan(Color.BLACK),
								0,
								spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);
						builder.append(spannablecontent2);

					}

					spannablecontent3.setSpan(
							new CustomTypefaceSpan("", Hel_mdcn),
							0,
							spannablecontent3.length(),
							0
							);

					builder.append(spannablecontent3);

					txt_stat_imc_added.setText(builder, TextView.BufferType.SPANNABLE);

				}

				((Storing) activity.getApplication()).setisTabclickEvent(true);
				
				// The chart forwards gestures and value selection to this activity. Highlighting
				// stays enabled so that onValueSelected fires, while the highlight indicator
				// itself is turned off.
				mChart = (LineChart) findViewById(R.id.mon_evol_chart1);
				mChart.setOnChartGestureListener(this);
				mChart.setOnChartValueSelectedListener(this);

				mChart.setDrawGridBackground(false);
				mChart.setDescription("");
				mChart.setNoDataTextDescription("You need to provide data for the chart.");

				mChart.setHighlightEnabled(true);
				mChart.setTouchEnabled(true);
				mChart.setDragEnabled(true);
				mChart.setScaleEnabled(true);
				mChart.setBorderWidth(1f);
				mChart.setBorderColor(Color.BLACK);

				mChart.setBackgroundColor(Color.WHITE);

				// create a custom MarkerView (extend MarkerView) and specify the layout
				// to use for it
				mv = new MyMarkerView(this, R.layout.custom_marker_view);
				// Offsets the marker left by half its measured width and up by its full height, so
				// it sits centred above the selected point.
				mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());

				mChart.setMarkerView(mv);
				mChart.setHighlightIndicatorEnabled(false);

				ints = null;
				// Casting truncates the parsed values: 72.9 becomes 72. The array only serves to
				// find the maximum for the axis.
				ints = new int[statDetailsArrayList.size()];

				for (int i = 0; i < statDetailsArrayList.size(); i++) {

					if(check.equals("POIDS")){
						ints[i] = (int)Float.parseFloat(statDetailsArrayList.get(i).getPoids());
					}else if(check.equals("IMC")){
						ints[i] = (int)Float.parseFloat(statDetailsArrayList.get(i).getImc());
					}else if(check.equals("TAILLE")){

						if(user_sex.equals("female")){
							ints[i] = (int)Float.parseFloat(statDetailsArrayList.get(i).getTour_de_taille());
						}
						else if(user_sex.equals("male")){
							ints[i] = (int)Float.parseFloat(statDetailsArrayList.get(i).getTour_de_hanches());
						}
					}else{
						ints[i] = (int)Float.parseFloat(statDetailsArrayList.get(i).getTour_de_cuisses());
					}

				}

				List<Integer> intList = new ArrayList<Integer>();

				for (int index = 0; index < ints.length; index++) {
					intList.add(ints[index]);
				}

				Collections.min(intList);
				// Maps the largest value to the left axis top. For example, 95 gives 150, 150
				// gives 250 and 210 gives 350; values above 920 use the maximum itself. The
				// minimum is computed, but its result is not used.
				int max_avlue = Collections.max(intList);

				XAxis xval = mChart.getXAxis();
				xval.setDrawGridLines(true);
				xval.setAvoidFirstLastClipping(false);
				xval.setPosition(XAxis.XAxisPosition.BOTTOM);
				xval.setTextSize(7);
				xval.setTextColor(Color.GRAY);

				YAxis yval = mChart.getAxisLeft();     
				yval.setDrawGridLines(true);
				yval.setLabelCount(5);

				if(max_avlue <= 40){
					yval.setAxisMaxValue(150);
				}else if(max_avlue > 40 && max_avlue <= 120){
					yval.setAxisMaxValue(150);
				}else if(max_avlue > 120 && max_avlue <= 200){
					yval.setAxisMaxValue(250);
				}else if(max_avlue > 180 && max_avlue <= 280){
					yval.setAxisMaxValue(350);
				}else if(max_avlue > 280 && max_avlue <= 360){
					yval.setAxisMaxValue(450);
				}else if(max_avlue > 360 && max_avlue <= 440){
					yval.setAxisMaxValue(550);
				}else if(max_avlue > 440 && max_avlue <= 520){
					yval.setAxisMaxValue(650);
				}else if(max_avlue > 520 && max_avlue <= 600){
					yval.setAxisMaxValue(750);
				}else if(max_avlue > 600 && max_avlue <= 680){
					yval.setAxisMaxValue(850);
				}else if(max_avlue > 680 && max_avlue <= 760){
					yval.setAxisMaxValue(950);
				}else if(max_avlue > 760 && max_avlue <= 840){
					yval.setAxisMaxValue(1050);
				}else if(max_avlue > 840 && max_avlue <= 920){
					yval.setAxisMaxValue(1150);
				}else{
					yval.setAxisMaxValue(max_avlue);
				}

				// The axis always starts at zero, so small changes in weight or girth show as
				// small slopes near the top of a tall scale.
				yval.setAxisMinValue(0);
				yval.setTextSize(7);
				yval.setStartAtZero(true);
				yval.setTextColor(Color.GRAY);

				// Y-Axis Style
				YAxis yval2 = mChart.getAxisRight();
				yval2.setEnabled(true);
				// Enables the right axis but draws its labels in transparent colour and without
				// grid lines, so only the axis line itself is visible.
				yval2.setTextColor(Color.TRANSPARENT);        
				yval2.setDrawGridLines(false);

				try {

					// The padded list is rebuilt on every call, so leftover entries from a
					// previous tab never shift the x indices.
					if(dummy_statDetailsArrayList.size() > 0){
						dummy_statDetailsArrayList.clear();
					}

					// empty leading entry, the charts start reading data at index 1
					dummy_statDetailsArrayList.add(new StatsDetail("", "", "", "", "", "", "",""));

					for (int i = 0; i < statDetailsArrayList.size(); i++) {
						dummy_statDetailsArrayList.add(statDetailsArrayList.get(i));	
					}

					// IMC is drawn in the scrollable Coach_Evolution_LineView and the LineChart is
					// hidden. Every other tab uses the LineChart and hides the scroll view.
					if(check.equals("IMC")) {
						mChart.setVisibility(View.GONE);
						horizontalScrollView.setVisibility(View.VISIBLE);
						setDataIMC(dummy_statDetailsArrayList.size(), check ,coach_evol_lineView);
					}
					else {
						mChart.setVisibility(View.VISIBLE);
						horizontalScrollView.setVisibility(View.GONE);
						setData(dummy_statDetailsArrayList.size(), check,mChart);
					}

				} catch (Exception e) {	
					e.printStackTrace();
				}
			}


			// Appends a note to the TAILLE message. The reference is half the first record's
			// taile, and the current value is the latest waist (female) or hips (any other
			// gender). For example, taile 170 gives 85.00: a current 88 adds the "more" note with
			// 85.00, while 80 adds the "less" note with 80.00 and 85.00.
			if(check.equals("TAILLE")){
				
				if(statDetailsArrayList.size() > 0){

					String textString = txt_mon_evol_congrats.getText().toString();
					double taille_initial ;
					double taille_current;

					if(user_sex.equals("female")){
						taille_initial = Double.parseDouble(statDetailsArrayList.get(0).getTaile()) / 2;
						taille_current = Double.parseDouble(statDetailsArrayList.get(statDetailsArrayList.size()-1).getTour_de_taille());
					}else{
						taille_initial = Double.parseDouble(statDetailsArrayList.get(0).getTaile()) / 2;
						taille_current = Double.parseDouble(statDetailsArrayList.get(statDetailsArrayList.size()-1).getTour_de_hanches());
					}

					if(taille_current > taille_initial){

						textString += "\n\n" + 
								getString(R.string.taille_more_height_1)+" "+
								String.format("%.2f",taille_initial).replace(".", ".") +" "+
								getString(R.string.taille_more_height_2);

						txt_mon_evol_congrats.setText(textString);

					}else if(taille_current <= taille_initial){

						textString += "\n\n" + 
								getString(R.string.taille_less_height_1)+" "+
								String.format("%.2f",taille_current).replace(".", ".")+" "+
								getString(R.string.taille_less_height_2)+" "+
								String.format("%.2f",taille_initial).replace(".", ".")+" "+
								getString(R.string.taille_less_height_3);

						txt_mon_evol_congrats.setText(textString);

					}

				}

			}

		} catch (Exception e) {	e.printStackTrace();}

	}


	/**
	 * Labels every padded entry with its display date; slot 0 gets the blank dummy's date. It then
	 * hands the same padded list to randomSet for the values. The size argument is not read.
	 */
	private void setData(int size, String check_value,Coach_Evolution_LineView coach_evol_line_View) {

		try {
			ArrayList<String> xLabels  = new ArrayList<>();

			for (int i = 0; i < dummy_statDetailsArrayList.size(); i++) {
				xLabels.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
			}

			// =========== initialize data ============
			coach_evol_line_View.setBottomTextList(xLabels);
			coach_evol_line_View.setDrawDotLine(false);
			coach_evol_line_View.setShowPopup(Coach_Evolution_LineView.SHOW_POPUPS_NONE);

			randomSet(coach_evol_line_View,dummy_statDetailsArrayList,check_value);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one series with one value per padded entry. Slot 0 gets -0.1 for the blank dummy, and
	 * the rest get the tab's measurement; TAILLE with a gender other than female or male gives 0.
	 * The tab is set on the view before the data list.
	 */
	private void randomSet(Coach_Evolution_LineView coach_evol_line_View,ArrayList<StatsDetail> statDetailsArrayList2,String check_value) {

		try {
			ArrayList<Float> dataList = new ArrayList<Float>();
			for(int i=0;i<statDetailsArrayList2.size();i++){
				float yValues = 0f;

				if(i == 0){
					yValues = (float) (-0.1);
				}else{
					if(check_value.equals("POIDS")){
						yValues = Float.parseFloat(statDetailsArrayList2.get(i).getPoids());
					}else if(check_value.equals("IMC")){
						yValues = Float.parseFloat(statDetailsArrayList2.get(i).getImc());
					}else if(check_value.equals("TAILLE")){
						if(user_sex.equals("female")){
							yValues = Float.parseFloat(statDetailsArrayList2.get(i).getTour_de_taille());
						}
						else if(user_sex.equals("male")){
							yValues = Float.parseFloat(statDetailsArrayList2.get(i).getTour_de_hanches());
						}
					}else{
						yValues = Float.parseFloat(statDetailsArrayList2.get(i).getTour_de_cuisses());
					}
				}

				dataList.add( yValues);
			}
			ArrayList<ArrayList<Float>> dataLists = new ArrayList<ArrayList<Float>>();
			dataLists.add(dataList);


			// =========== initialize data ============
			coach_evol_line_View.setSelectedTab(check_value);
			coach_evol_line_View.setDataList(dataLists);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same labelling as setData for the line view, but it reads labels up to size. showResult
	 * passes the padded list's size, so every entry is labelled.
	 */
	private void setDataIMC(int size, String check_value,Coach_Evolution_LineView coach_evol_line_View) {

		try {
			ArrayList<String> xLabels  = new ArrayList<>();

			for (int i = 0; i < size; i++) {
				xLabels.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
			}

			// =========== initialize data ============
			coach_evol_line_View.setBottomTextList(xLabels);
			coach_evol_line_View.setDrawDotLine(false);
			coach_evol_line_View.setShowPopup(Coach_Evolution_LineView.SHOW_POPUPS_NONE);

			randomSet(coach_evol_line_View,dummy_statDetailsArrayList,check_value);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plots padded indices 1 to count-1 at x = i, so the blank dummy at 0 is never drawn. For
	 * count 2 to 8 the x labels always fill 10 slots; count 4 dates slots 1 to 3 and leaves 0 and
	 * 4 to 9 blank. Any other count gets one label per entry, with slot 0 blank.
	 */
	private void setData(int count, String check, LineChart mChart) {


		int i;
		float val2 = 0f;
		ArrayList<Entry> yVals2 = new ArrayList<Entry>();
		for (i = 1; i < count; i++) {
			if(check.equals("POIDS")){
				val2 = Float.parseFloat(dummy_statDetailsArrayList.get(i).getPoids());
			}else if(check.equals("IMC")){
				val2 = Float.parseFloat(dummy_statDetailsArrayList.get(i).getImc());
			}else if(check.equals("TAILLE")){

				if(user_sex.equals("female")){
					val2 = Float.parseFloat(dummy_statDetailsArrayList.get(i).getTour_de_taille());
				}
				else if(user_sex.equals("male")){
					val2 = Float.parseFloat(dummy_statDetailsArrayList.get(i).getTour_de_hanches());
				}
			}else{
				val2 = Float.parseFloat(dummy_statDetailsArrayList.get(i).getTour_de_cuisses());
			}
			yVals2.add(new Entry(val2, i));
		}
		// One green series, with values drawn in transparent text so that only the line and its
		// circles show.
		LineDataSet set2 = new LineDataSet(yVals2, "");
		set2.setLineWidth(3f);
		set2.setFillAlpha(1);
		set2.setColor(Color.GREEN);
		set2.setCircleColor(Color.GREEN);
		set2.setValueTextColor(Color.TRANSPARENT);
		set2.setCircleSize(5f);

		
		ArrayList<String> xVals2 = new ArrayList<String>();
		
		if(count == 2){
			for (i = 0; i < 10; i++) {
				if(i == 0 || (i >= 2 && i <= 9)){
					xVals2.add("");	
				}else{
					xVals2.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
				}		
			}
		}else if(count == 3){
			for (i = 0; i < 10; i++) {
				if(i == 0 || (i >= 3 && i <= 9)){
					xVals2.add("");	
				}else{
					xVals2.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
				}		
			}
		}else if(count == 4){
			for (i = 0; i < 10; i++) {
				if(i == 0 || (i >= 4 && i <= 9)){
					xVals2.add("");	
				}else{
					xVals2.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
				}		
			}
		}else if(count == 5){
			for (i = 0; i < 10; i++) {
				if(i == 0 || (i >= 5 && i <= 9)){
					xVals2.add("");	
				}else{
					xVals2.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
				}		
			}
		}else if(count == 6){
			for (i = 0; i < 10; i++) {
				if(i == 0 || (i >= 6 && i <= 9)){
					xVals2.add("");	
				}else{
					xVals2.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
				}		
			}
		}else if(count == 7){
			for (i = 0; i < 10; i++) {
				if(i == 0 || (i >= 7 && i <= 9)){
					xVals2.add("");	
				}else{
					xVals2.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
				}		
			}
		}else if(count == 8){
			for (i = 0; i < 10; i++) {
				if(i == 0 || (i >= 8 && i <= 9)){
					xVals2.add("");	
				}else{
					xVals2.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
				}		
			}
		}else{
			for (i = 0; i < count; i++) {

				if(i == 0){
					xVals2.add("");	
				}else{
					xVals2.add(dummy_statDetailsArrayList.get(i).getDisplay_date());
				}

			}
		}


		// create a data object with the datasets
		LineData data2 = new LineData(xVals2, set2);
		
		// set data
		mChart.setData(data2);

		// The legend is hidden. Showing at most 10 x slots and moving to x 0 puts the oldest
		// records at the left, and longer histories scroll.
		Legend l = mChart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		l.setTextColor(Color.TRANSPARENT);
		l.setEnabled(false);
		mChart.setVisibleXRange(10);
		mChart.moveViewToX(0);

		mChart.notifyDataSetChanged();
		mChart.invalidate();
	}


	/**
	 * No chart state depends on losing the selection, so this callback does nothing.
	 */
	@Override
	public void onNothingSelected() {
		
	}

	/**
	 * Runs on the PaymentDoInBackgrd worker. It posts the session, the pack id set by the carousel
	 * click (id_pack) and the pay type (pay_type). A failure is only printed, so pay_jsonObj keeps
	 * its previous value.
	 */
	public void payment_runLoginPostExecute() {
		try {
			String url = "http://203.0.113.10:7080/API/sport-pack-purchase.php?";
			HashMap<String, String> loginMap = new HashMap<String, String>();
			loginMap.put("session", userArrayList.get(0).getSession());
			loginMap.put("id_sport", id_pack);
			loginMap.put("type", pay_type);
			pay_response = jsonfunctions.postToURL(url, loginMap);
			pay_jsonObj = new JSONObject(pay_response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread after the purchase request. On success it reloads the packs so that
	 * the carousel shows the new purchase status; otherwise it shows the server's message.
	 */
	public void payment_showResult() {

		try {
			if (pay_jsonObj.getString("success").equals(getString(R.string.true_bool))) {

				try {
					if (CommonMethods.isOnline(context)) {
						new LoginDoInBackgrd().execute();
					} else {
						Toast.makeText(context, getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				String message = pay_jsonObj.getString("message");
				CommonMethods.showErrorDialog(context, message);
			}
		} catch (Exception e) {e.printStackTrace();}			
	}

	/**
	 * Callback from InAppPurchase; it reloads the pack list so that the purchased pack is no
	 * longer shown as unpaid.
	 */
	@Override
	public void getOnCoach_EvolutionActivity() {
		try {
			refreshSprotPacks();
		} catch (Exception e) {e.printStackTrace();}		
	}

	/**
	 * Starts a pack reload when online and only shows a toast when offline, so the carousel keeps
	 * its current contents.
	 */
	public void refreshSprotPacks() {
		try {
			if (CommonMethods.isOnline(context)) {
				new LoginDoInBackgrd().execute();
			} else {
				Toast.makeText(context, getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a sponsoring purchase behind a non-cancelable progress dialog, then hands the parsed
	 * reply to payment_showResult on the UI thread.
	 */
	private class PaymentDoInBackgrd extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		public PaymentDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(context, "",
					getString(R.string.load_images), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				payment_runLoginPostExecute();
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			payment_showResult();

			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}

		}
	}

	/**
	 * Adapter over sorted_reArrayList; the count and items follow that list, and the item id is
	 * the position. A view is filled only when it is newly inflated, and a reusable view is
	 * returned unchanged.
	 */
	private class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {

		@Override
		public int getCount() {
			return sorted_reArrayList.size();
		}

		@Override
		public Exercise getItem(int position) {
			return sorted_reArrayList.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
			View customViewGroup;

			if (reuseableView != null) {
				customViewGroup = reuseableView;
			} else {
				customViewGroup = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.felicitation_item, null);

				ImageView full_image_view = (ImageView) customViewGroup.findViewById(R.id.img_fel_exercise_main);
				TextView txt_price = (TextView) customViewGroup.findViewById(R.id.txt_fel_exercise_price);
				txt_price.setTypeface(Lato_Bla);
				TextView txt_name = (TextView) customViewGroup.findViewById(R.id.txt_fel_exercise_name);
				txt_name.setTypeface(Lato_Reg);
				LinearLayout lay_overlay = (LinearLayout) customViewGroup.findViewById(R.id.lay_fel_exercise_overlay);
				ProgressBar progress_ex_evaluation = (ProgressBar) customViewGroup.findViewById(R.id.progress_ex_evaluation);

				try {
					JSONObject itemobject = new JSONObject(sorted_reArrayList.get(i).getExerciseJsonObject());

					// Picks the male or female cover image URL from the pack JSON according to the
					// coach's gender, trimming surrounding spaces.
					if(coach.equals("male")){
						imgUrl = itemobject.getString("image_male").trim();
					}else{
						imgUrl = itemobject.getString("image_female").trim();
					}

					// AQuery loads the cover with memory and file caching enabled and shows the
					// item's progress bar meanwhile. The callback sets the bitmap only when one
					// was returned.
					aQuery.id(full_image_view).progress(progress_ex_evaluation).image(imgUrl, true, true, 0, 0, new BitmapAjaxCallback() {
						@Override
						protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
							super.callback(url, iv, bm, status);
							if (bm != null) {
								try {
									iv.setImageBitmap(bm);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});

					// Unpaid packs show the overlay layout over the cover; paid packs hide it. The
					// name colour is black in both cases.
					if(itemobject.getString("purchase_status").equals("unpaid")){
						txt_name.setTextColor(Color.BLACK);
						lay_overlay.setVisibility(View.VISIBLE);
					}else{
						lay_overlay.setVisibility(View.GONE);
						txt_name.setTextColor(Color.BLACK);
					}

					txt_price.setText(itemobject.getString("price")+" €");
					txt_name.setText(itemobject.getString("name"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Items are 400 by 400 on SDK 18 and above when both screen sides exceed 1000 px,
				// and 300 by 300 otherwise. The spacing test in showResultMAIN instead requires
				// SDK 19 exactly.
				if(Build.VERSION.SDK_INT >= 18 && width > 1000 && height > 1000){
					customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(400, 400));
				}else{
					customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(300, 300));
				}
			}

			return customViewGroup;
		}
	}

	/**
	 * Gesture callbacks required by OnChartGestureListener. None of them changes any state.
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
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
		
	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
		
	}

	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {
		
	}

	/**
	 * A selected value of exactly 0.1 is shown as 0. On the IMC tab the value and x index go to
	 * changecolor_imc. On other tabs the marker gets the default background and the Storing
	 * tab-click flag is cleared.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		Log.i("VAL SELECTED", "Value: " + e.getVal() + ", xIndex: " + e.getXIndex() + ", DataSet index: " + dataSetIndex);
		float selValue = e.getVal();
		if(selValue == 0.1f){
			selValue = 0.0f;
		}
		int currPosition = e.getXIndex();
				
		if(check.equals("IMC")){
			changecolor_imc(selValue,currPosition);
		}else{
			((Storing) activity.getApplication()).setisTabclickEvent(false);
			mv.setBackgroundDrawable(R.drawable.marker);
		}
	}

	/**
	 * Builds a multi-coloured IMC line. The x labels use the same 10-slot padding as setData;
	 * display labels are read from statDetailsArrayList, and the raw update dates from
	 * dummy_statDetailsArrayList are kept in xValsIMCLineChart. Each point also goes into the set
	 * for its band, using the same thresholds as the IMC text.
	 */
	private void setDataIMC(int count, String check, LineChart mChart) {
		try {

			xValsIMCLineChart.clear();

			ArrayList<Entry> all_yVals = new ArrayList<Entry>();
			ArrayList<Entry> green_yVals = new ArrayList<Entry>();
			ArrayList<Entry> orange_yVals = new ArrayList<Entry>();
			ArrayList<Entry> violet_yVals = new ArrayList<Entry>();
			ArrayList<Entry> red_yVals = new ArrayList<Entry>();
			ArrayList<Entry> black_yVals = new ArrayList<Entry>();
			
			// x axis
			ArrayList<String> xVals = new ArrayList<String>();

			if(count == 2){
				for (int i = 0; i < 10; i++) {
					if(i == 0 || (i >= 2 && i <= 9)){
						xVals.add("");
						xValsIMCLineChart.add("");	
					}else{
						xVals.add(statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}		
				}
			}else if(count == 3){
				for (int i = 0; i < 10; i++) {
					if(i == 0 || (i >= 3 && i <= 9)){
						xVals.add("");
						xValsIMCLineChart.add("");
					}else{
						xVals.add(statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}		
				}
			}else if(count == 4){
				for (int i = 0; i < 10; i++) {
					if(i == 0 || (i >= 4 && i <= 9)){
						xVals.add("");
						xValsIMCLineChart.add("");
					}else{
						xVals.add(statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}		
				}
			}else if(count == 5){
				for (int i = 0; i < 10; i++) {
					if(i == 0 || (i >= 5 && i <= 9)){
						xVals.add("");
						xValsIMCLineChart.add("");
					}else{
						xVals.add(statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}		
				}
			}else if(count == 6){
				for (int i = 0; i < 10; i++) {
					if(i == 0 || (i >= 6 && i <= 9)){
						xVals.add("");
						xValsIMCLineChart.add("");
					}else{
						xVals.add(statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}		
				}
			}else if(count == 7){
				for (int i = 0; i < 10; i++) {
					if(i == 0 || (i >= 7 && i <= 9)){
						xVals.add("");
						xValsIMCLineChart.add("");
					}else{
						xVals.add(statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}		
				}
			}else if(count == 8){
				for (int i = 0; i < 10; i++) {
					if(i == 0 || (i >= 8 && i <= 9)){
						xVals.add("");
						xValsIMCLineChart.add("");
					}else{
						xVals.add(statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}		
				}
			}else{
				for (int i = 0; i < count; i++) {

					if(i == 0){
						xVals.add("");
						xValsIMCLineChart.add("");	
					}else{
						xVals.add(statDetailsArrayList.get(i).getDisplay_date());
						xValsIMCLineChart.add(dummy_statDetailsArrayList.get(i).getUpdate_date());
					}

				}
			}

			for (int i = 1; i < count; i++) {

				Float imc_check = Float.valueOf(dummy_statDetailsArrayList.get(i).getImc());

				all_yVals.add(new Entry(imc_check, i));

				if(imc_check < 16.5f){
					red_yVals.add(new Entry(imc_check, i));
				}else if(imc_check >= 16.5f && imc_check < 18.5f){
					violet_yVals.add(new Entry(imc_check, i));
				}else if(imc_check >= 18.5f && imc_check < 25){
					green_yVals.add(new Entry(imc_check, i));
				}else if(imc_check >= 25 && imc_check < 30){
					orange_yVals.add(new Entry(imc_check, i));
				}else if(imc_check >= 30 && imc_check < 35){
					violet_yVals.add(new Entry(imc_check, i));
				}else if(imc_check >= 35 && imc_check < 40){
					red_yVals.add(new Entry(imc_check, i));
				}else if(imc_check >= 40){
					black_yVals.add(new Entry(imc_check, i));
				}
			}

			// create a dataset and give it a type
			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

			// Holds every point with a transparent line and transparent circles, so each x index
			// carries an entry. The coloured band sets below draw the visible points.
			LineDataSet all_set = new LineDataSet(all_yVals, "");
			all_set.setLineWidth(2f);
			all_set.setFillAlpha(1);
			all_set.setColor(Color.TRANSPARENT);
			all_set.setCircleSize(1f);
			all_set.setCircleColor(Color.TRANSPARENT);
			all_set.setValueTextColor(Color.TRANSPARENT);

			dataSets.add(all_set);
			
			// A band set is added only when it has points. The violet and red sets each collect
			// two separate IMC ranges, so a line may join points from both of its ranges.
			if( green_yVals.size() > 0){
				LineDataSet green_set = new LineDataSet(green_yVals, "");
				green_set.setLineWidth(3f);
				green_set.setFillAlpha(1);
				green_set.setColor(getResources().getColor(R.color.green));
				green_set.setCircleSize(5f);
				green_set.setCircleColor(getResources().getColor(R.color.green));
				green_set.setValueTextColor(Color.TRANSPARENT);

				dataSets.add(green_set);
			}
			if( orange_yVals.size() > 0){
				LineDataSet orange_set = new LineDataSet(orange_yVals, "");
				orange_set.setLineWidth(3f);
				orange_set.setFillAlpha(1);
				orange_set.setColor(getResources().getColor(R.color.orange));
				orange_set.setCircleSize(5f);
				orange_set.setCircleColor(getResources().getColor(R.color.orange));
				orange_set.setValueTextColor(Color.TRANSPARENT);

				dataSets.add(orange_set);
			}
			if( violet_yVals.size() > 0){
				LineDataSet violet_set = new LineDataSet(violet_yVals, "");
				violet_set.setLineWidth(3f);
				violet_set.setFillAlpha(1);
				violet_set.setColor(getResources().getColor(R.color.violet));
				violet_set.setCircleSize(5f);
				violet_set.setCircleColor(getResources().getColor(R.color.violet));
				violet_set.setValueTextColor(Color.TRANSPARENT);

				dataSets.add(violet_set);

			}
			if( red_yVals.size() > 0){
				LineDataSet red_set = new LineDataSet(red_yVals, "");
				red_set.setLineWidth(3f);
				red_set.setFillAlpha(1);
				red_set.setColor(getResources().getColor(R.color.red));
				red_set.setCircleSize(5f);
				red_set.setCircleColor(getResources().getColor(R.color.red));
				red_set.setValueTextColor(Color.TRANSPARENT);

				dataSets.add(red_set);

			}
			if( black_yVals.size() > 0){
				LineDataSet black_set = new LineDataSet(black_yVals, "");
				black_set.setLineWidth(3f);
				black_set.setFillAlpha(1);
				black_set.setColor(getResources().getColor(R.color.black));
				black_set.setCircleSize(5f);
				black_set.setCircleColor(getResources().getColor(R.color.black));
				black_set.setValueTextColor(Color.TRANSPARENT);

				dataSets.add(black_set);
			}


			// create a data object with the datasets
			LineData data = new LineData(xVals, dataSets);
			
			// set data
			mChart.setData(data);

			Legend l = mChart.getLegend();
			l.setForm(Legend.LegendForm.LINE);
			l.setTextColor(Color.TRANSPARENT);
			l.setEnabled(false);
			mChart.setVisibleXRange(10);
			mChart.moveViewToX(0);

			mChart.invalidate();
		} catch (Exception e) {e.printStackTrace();}		
	}

	/**
	 * Rewrites the IMC line for a tapped point. The update date stored at that x index is
	 * reformatted from yyyy-MM-dd to dd-MM-yyyy, and the value is shown to two decimals with its
	 * band label. The marker background is set to the matching colour. For example, 27.3 gives the
	 * orange label and orange_marker.
	 */
	private void changecolor_imc(float f, int currPosition) {

		try {
			txt_stat_imc_added.setText("");
			((Storing) activity.getApplication()).setisTabclickEvent(false);

			new SimpleDateFormat("dd/MM/yyyy");

			// Reads the date by chart x index, so the entries of xValsIMCLineChart must line up
			// with the plotted x positions. A blank padding slot makes the parse fail, the outer
			// catch handles it, and the text stays cleared.
			String selDate = xValsIMCLineChart.get(currPosition);
	
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date myDate = null;
			try {
				myDate = dateFormat.parse(selDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy");
			String finalDate = timeFormat.format(myDate);

			imc_lavel = "";
			// Unlike showResult, the value is formatted to two decimals. For example, 24.567
			// appears as 24.57 in the sentence.
			part1 = "Au "+finalDate+", ton IMC est de "+String.format("%.2f",f)+". Tu es en ";

			part3 = ".";

			builder = new SpannableStringBuilder();

			spannablecontent1 = new SpannableString(part1);
			SpannableString spannablecontent3 = new SpannableString(part3);

			spannablecontent1.setSpan(
					new CustomTypefaceSpan("", Hel_mdcn),
					0,
					spannablecontent1.length(),
					0
					);

			builder.append(spannablecontent1);

			float check_value = f;
			System.out.println("AFTER AVERAGE VALUE"+check_value);

			if(check_value < 16.5f){
				imc_lavel = "DÉNUTRITION";
				spannablecontent2 = new SpannableString(imc_lavel);

				spannablecontent2.setSpan(
						new CustomTypefaceSpan("", Hel_mdcn),
						0,
						spannablecontent2.length(),
						0
						);

				spannablecontent2.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.red)),
						0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
						);
				
				builder.append(spannablecontent2);

				mv.setBackgroundDrawable(R.drawable.red_marker);
			}else if(check_value >= 16.5f && check_value < 18.5f){
				imc_lavel = "MAIGREUR";
				spannablecontent2 = new SpannableString(imc_lavel);

				spannablecontent2.setSpan(
						new CustomTypefaceSpan("", Hel_mdcn),
						0,
						spannablecontent2.length(),
						0
						);

				spannablecontent2.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.violet)),
						0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
						);

				builder.append(spannablecontent2);

				mv.setBackgroundDrawable(R.drawable.purple_marker);
			}else if(check_value >= 18.5f && check_value < 25){
				imc_lavel = "CORPULENCE NORMALE";
				spannablecontent2 = new SpannableString(imc_lavel);

				spannablecontent2.setSpan(
						new CustomTypefaceSpan("", Hel_mdcn),
						0,
						spannablecontent2.length(),
						0
						);

				spannablecontent2.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.green)),
						0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
						);

				builder.append(spannablecontent2);

				mv.setBackgroundDrawable(R.drawable.marker);

			}else if(check_value >= 25 && check_value < 30){
				imc_lavel ="SURPOIDS";
				spannablecontent2 = new SpannableString(imc_lavel);

				spannablecontent2.setSpan(
						new CustomTypefaceSpan("", Hel_mdcn),
						0,
						spannablecontent2.length(),
						0
						);

				spannablecontent2.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.orange)),
						0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
						);

				builder.append(spannablecontent2);

				mv.setBackgroundDrawable(R.drawable.orange_marker);
			}else if(check_value >= 30 && check_value < 35){
				imc_lavel = "OBÉSITÉ MODÉRÉE";
				spannablecontent2 = new SpannableString(imc_lavel);

				spannablecontent2.setSpan(
						new CustomTypefaceSpan("", Hel_mdcn),
						0,
						spannablecontent2.length(),
						0
						);

				spannablecontent2.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.violet)),
						0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
						);

				builder.append(spannablecontent2);

				mv.setBackgroundDrawable(R.drawable.purple_marker);
			}else if(check_value >= 35 && check_value < 40){
				imc_lavel = "OBÉSITÉ SÉVÈRE";
				spannablecontent2 = new SpannableString(imc_lavel);

				spannablecontent2.setSpan(
						new CustomTypefaceSpan("", Hel_mdcn),
						0,
						spannablecontent2.length(),
						0
						);

				spannablecontent2.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.red)),
						0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
						);

				builder.append(spannablecontent2);

				mv.setBackgroundDrawable(R.drawable.red_marker);
			}else if(check_value >= 40){
				imc_lavel = "OBÉSITÉ MORBIDE";
				spannablecontent2 = new SpannableString(imc_lavel);

				spannablecontent2.setSpan(
						new CustomTypefaceSpan("", Hel_mdcn),
						0,
						spannablecontent2.length(),
						0
						);

				spannablecontent2.setSpan(
						new ForegroundColorSpan(Color.BLACK),
						0,
						spannablecontent2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
						);

				builder.append(spannablecontent2);

				mv.setBackgroundDrawable(R.drawable.black_marker);
			}

			spannablecontent3.setSpan(
					new CustomTypefaceSpan("", Hel_mdcn),
					0,
					spannablecontent3.length(),
					0
					);

			builder.append(spannablecontent3);

			txt_stat_imc_added.setText(builder, TextView.BufferType.SPANNABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
}
