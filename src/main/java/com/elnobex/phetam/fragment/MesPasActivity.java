/*
 * Shows the user's daily step counts, and a walking distance derived from them, from the Google
 * Fit History API as a line chart and as a table. Choosing a period (one, three or six months
 * back) stores it in get_step_data, then builds and connects a new API client. Once connected, a
 * background task queries daily aggregated step buckets and fills per-day maps keyed by dd/MM/yyyy
 * strings. On the UI thread these become date-sorted lists for the charts and a newest-first list
 * for the table. Days the query covers but that have no data point carry a -0.1 placeholder, which
 * becomes 0 in the merged rows. The pending-authorization flag survives activity recreation
 * through the saved instance state and is cleared when the OAuth resolution returns.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.lineviews.DistanceLineView;
import com.elnobex.phetam.lineviews.StepsLineView;
import com.elnobex.phetam.persist.DistanceCount;
import com.elnobex.phetam.persist.GoogleFitData;
import com.elnobex.phetam.persist.StepCount;
import com.elnobex.phetam.persist.user_details;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class MesPasActivity extends Activity {
	/**
	 * Set from the first stored user entry in onCreate.
	 */
	private String language = "";
	private ImageView img_calander;
	private ArrayList<user_details> userArrayList = new ArrayList<user_details>();

	private Typeface Hel_ltcn, Hel_mdcn, Lato_Bol;

	private TextView txt_mes_pas_repas, txt_mes_pas_evol, thirty_day,
			three_month, six_month,txt_mes_pas_date,txt_mes_pas_steps,
			txt_mes_pas_distance,mes_pas_step_section,mes_pas_distance_section;
	LinearLayout lay_mes_pas_fit_result;
	FrameLayout lay_recetteslist_bonjour;

	RelativeLayout mes_pas_rel_layout;
	StepsLineView mStepsLineView;
	HorizontalScrollView horizontalScrollViewStep,horizontalScrollViewDistance;
	DistanceLineView mDistanceLineView;
	public static final String TAG = "BasicHistoryApi";

	/**
	 * True while an OAuth resolution launched from onConnectionFailed is open; it stops a second
	 * resolution from starting, is saved in onSaveInstanceState and is reset in onActivityResult.
	 */
	private boolean authInProgress = false;

	/**
	 * Replaced by a newly built client on every period click; onStop and onActivityResult act on
	 * whichever client was built last.
	 */
	private GoogleApiClient mClient = null;

	String tempString = "";
	/**
	 * Selected period, one of "thirty", "three" or "six"; queryFitnessData reads it on the
	 * background thread to choose how many months to go back, and any other value leaves the start
	 * at today's midnight.
	 */
	String get_step_data = "thirty";

	/**
	 * One entry per day counted back from today, keyed by dd/MM/yyyy; printData seeds each with
	 * the -0.1 placeholder and storeDatsInArrayList overwrites the days that have data.
	 */
	HashMap<String, Float> STEP_COUNT = new HashMap<String, Float>();
	HashMap<String, Float> DISTANCE_COUNT = new HashMap<String, Float>();
	/**
	 * Only days for which the query returned a data point, keyed by the point's start date in
	 * dd/MM/yyyy; dumpDataSet writes the same keys into the distance map as into the step map.
	 */
	HashMap<String, Float> ORIGINAL_STEP_COUNT = new HashMap<String, Float>();
	HashMap<String, Float> ORIGINAL_DISTANCE_COUNT = new HashMap<String, Float>();

	/**
	 * The same values re-keyed by parsed dates so a TreeMap copy can order them by time; the
	 * dd/MM/yyyy strings would sort by day of month first.
	 */
	HashMap<Date, Float> SORTED_STEP_COUNT = new HashMap<Date, Float>();
	HashMap<Date, Float> SORTED_DISTANCE_COUNT = new HashMap<Date, Float>();
	/**
	 * Table counterparts built from the ORIGINAL maps, so they hold only days with real data.
	 */
	HashMap<Date, Float> SORTED_STEP_COUNT_TABLE = new HashMap<Date, Float>();
	HashMap<Date, Float> SORTED_DISTANCE_COUNT_TABLE = new HashMap<Date, Float>();

	/**
	 * Chart series in ascending date order, each starting with a blank entry at index 0; both
	 * lists have the same length and order, which the index-wise merges rely on.
	 */
	ArrayList<StepCount> stepCountArray = new ArrayList<StepCount>();
	ArrayList<DistanceCount> distanceCountArray = new ArrayList<DistanceCount>();

	/**
	 * Merged step and distance rows aligned with stepCountArray, with placeholders turned into 0;
	 * GoogleFitDataArrayTable holds the newest-first rows that FillTable renders.
	 */
	ArrayList<GoogleFitData> GoogleFitDataArray = new ArrayList<GoogleFitData>();
	ArrayList<GoogleFitData> GoogleFitDataArrayTable = new ArrayList<GoogleFitData>();

	/**
	 * Request code passed to startResolutionForResult and matched in onActivityResult.
	 */
	private static final int REQUEST_OAUTH = 1;
	/**
	 * Used only to log the query range.
	 */
	private static final String DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";
	/**
	 * Day key format for every per-day map; the same strings label the chart axis and the table
	 * rows.
	 */
	private static final String DATE_FORMAT_ONLY_DATE = "dd/MM/yyyy";

	/**
	 * Bundle key that carries authInProgress across activity recreation.
	 */
	private static final String AUTH_PENDING = "auth_state_pending";

	/**
	 * Binds views and fonts and wires the navigation, period and chart-section listeners. It then
	 * starts the first load by clicking the 30-day option, but only when Google Play Services and
	 * the Fit app are both present. Everything runs inside one try block, so an exception at any
	 * step, such as an empty user list at get(0), skips all of the remaining setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_mes_pas);
			setActionBar();
			userArrayList = PreferenceManager.getUserDetails(MesPasActivity.this);
			language = userArrayList.get(0).getLanguage();

			Lato_Bol = Typeface.createFromAsset(getAssets(), "Lato-Bol.ttf");
			Hel_mdcn = Typeface.createFromAsset(getAssets(),
					"HelveticaNeueLTPro-MdCn.otf");
			Hel_ltcn = Typeface.createFromAsset(getAssets(),
					"HelveticaNeueLTPro-LtCn_1.otf");

			lay_mes_pas_fit_result = (LinearLayout) findViewById(R.id.lay_mes_pas_fit_result);
			lay_recetteslist_bonjour = (FrameLayout) findViewById(R.id.lay_recetteslist_bonjour);
			mes_pas_rel_layout = (RelativeLayout) findViewById(R.id.mes_pas_rel_layout);
			txt_mes_pas_repas = (TextView) findViewById(R.id.txt_mes_pas_repas);
			txt_mes_pas_evol = (TextView) findViewById(R.id.txt_mes_pas_evol);
			thirty_day = (TextView) findViewById(R.id.txt_mes_pas_thirty);
			three_month = (TextView) findViewById(R.id.txt_mes_pas_three);
			six_month = (TextView) findViewById(R.id.txt_mes_pas_six);
			mStepsLineView = (StepsLineView) findViewById(R.id.steps_line_view);
			horizontalScrollViewStep=(HorizontalScrollView)findViewById(R.id.horizontalScrollViewStep);
			horizontalScrollViewStep.setHorizontalScrollBarEnabled(false);
			mDistanceLineView = (DistanceLineView) findViewById(R.id.distance_line_view);
			
			horizontalScrollViewDistance=(HorizontalScrollView)findViewById(R.id.horizontalScrollViewDistance);
			horizontalScrollViewDistance.setHorizontalScrollBarEnabled(false);
			
			txt_mes_pas_date = (TextView) findViewById(R.id.txt_mes_pas_date);
			txt_mes_pas_steps = (TextView) findViewById(R.id.txt_mes_pas_steps);
			txt_mes_pas_distance = (TextView) findViewById(R.id.txt_mes_pas_distance);
			mes_pas_step_section = (TextView) findViewById(R.id.mes_pas_step_section);
			mes_pas_distance_section = (TextView) findViewById(R.id.mes_pas_distance_section);

			txt_mes_pas_date.setTypeface(Hel_mdcn);
			txt_mes_pas_steps.setTypeface(Hel_mdcn);
			txt_mes_pas_distance.setTypeface(Hel_mdcn);

			// Labels join a number with a localized unit string, e.g. "3 " followed by the month
			// word.
			thirty_day.setText("30 " + getString(R.string.stat_jours));
			three_month.setText("3 " + getString(R.string.stat_mois));
			six_month.setText("6 " + getString(R.string.stat_mois));
			txt_mes_pas_date.setText(getString(R.string.mes_pas_date));
			txt_mes_pas_steps.setText(getString(R.string.mes_pas_steps));
			txt_mes_pas_distance.setText(getString(R.string.mes_pas_distance));
			mes_pas_step_section.setText(getString(R.string.number_of_steps));
			mes_pas_distance_section.setText(getString(R.string.distance));
	        
			// Both navigation links finish this activity, so it is not left in the back stack
			// behind the statistics screens.
			txt_mes_pas_evol.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent splIntent = new Intent(MesPasActivity.this,
							StatisticsActivity.class);
					startActivity(splIntent);
					finish();

				}
			});

			txt_mes_pas_repas.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent splIntent = new Intent(MesPasActivity.this,
							MesRepas_StatisticsActivity.class);
					startActivity(splIntent);
					finish();

				}
			});

			// Each period option enlarges and bolds itself, resets the other two, then rebuilds
			// and reconnects the client; the data load starts from onConnected, not from here.
			thirty_day.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {

					thirty_day
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Medium);
					three_month
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Small);
					six_month
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Small);

					thirty_day.setTypeface(Lato_Bol);
					three_month.setTypeface(Hel_mdcn);
					six_month.setTypeface(Hel_mdcn);

					thirty_day.setTextColor(Color.WHITE);
					three_month.setTextColor(Color.WHITE);
					six_month.setTextColor(Color.WHITE);
					
					try {
						
						// The period must be set before buildFitnessClient, because the background
						// query reads it only after the connection completes.
						get_step_data = "thirty";
						buildFitnessClient();
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			three_month.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {

					thirty_day
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Small);
					three_month
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Medium);
					six_month
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Small);

					thirty_day.setTypeface(Hel_mdcn);
					three_month.setTypeface(Lato_Bol);
					six_month.setTypeface(Hel_mdcn);

					thirty_day.setTextColor(Color.WHITE);
					three_month.setTextColor(Color.WHITE);
					six_month.setTextColor(Color.WHITE);

					try {

						get_step_data = "three";
						buildFitnessClient();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			six_month.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {

					thirty_day
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Small);
					three_month
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Small);
					six_month
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Medium);

					thirty_day.setTypeface(Hel_mdcn);
					three_month.setTypeface(Hel_mdcn);
					six_month.setTypeface(Lato_Bol);

					thirty_day.setTextColor(Color.WHITE);
					three_month.setTextColor(Color.WHITE);
					six_month.setTextColor(Color.WHITE);

					try {

						get_step_data = "six";
						buildFitnessClient();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			
			// Shows the step chart, hides the distance chart and feeds the step chart from
			// stepCountArray; onPostExecute clicks this after every load, so the step view is the
			// default.
			mes_pas_step_section.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					mes_pas_step_section.setTextAppearance(MesPasActivity.this,
											android.R.style.TextAppearance_Medium);
					mes_pas_distance_section
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Small);
					
					mes_pas_step_section.setTypeface(Lato_Bol);
					mes_pas_distance_section.setTypeface(Hel_mdcn);

					mes_pas_step_section.setTextColor(Color.GREEN);
					mes_pas_distance_section.setTextColor(Color.BLACK);
					
					horizontalScrollViewStep.setVisibility(View.VISIBLE);
					mStepsLineView.setVisibility(View.VISIBLE);
					horizontalScrollViewDistance.setVisibility(View.GONE);
					mDistanceLineView.setVisibility(View.GONE);
			        
			        setDataStep(stepCountArray.size());
					
				}
			});

			// Mirror of the step section: shows only the distance chart and feeds it from
			// distanceCountArray.
			mes_pas_distance_section.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					mes_pas_distance_section.setTextAppearance(MesPasActivity.this,
											android.R.style.TextAppearance_Medium);
					mes_pas_step_section
							.setTextAppearance(MesPasActivity.this,
									android.R.style.TextAppearance_Small);
					
					mes_pas_distance_section.setTypeface(Lato_Bol);
					mes_pas_step_section.setTypeface(Hel_mdcn);

					mes_pas_distance_section.setTextColor(Color.GREEN);
					mes_pas_step_section.setTextColor(Color.BLACK);
					
					horizontalScrollViewStep.setVisibility(View.GONE);
					mStepsLineView.setVisibility(View.GONE);
					horizontalScrollViewDistance.setVisibility(View.VISIBLE);
					mDistanceLineView.setVisibility(View.VISIBLE);

			        setDataDistance(distanceCountArray.size());
				}
			});

			// First check if Google Play Services is installed;
			// otherwise nothing is shown.
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);

			// If Play Services is unavailable, nothing more happens and no data is loaded.
			if (status == ConnectionResult.SUCCESS) {
				// Check for the Google Fit app; if it is missing, open its
				// Google Play store page.
				boolean installed = appInstalledOrNot("com.google.android.apps.fitness");

				if (installed) {

					// Restoring the flag keeps a recreated activity from opening a second
					// authorization dialog while the first is still pending.
					if (savedInstanceState != null) {
						authInProgress = savedInstanceState
								.getBoolean(AUTH_PENDING);
					}
					System.out.println("App is already installed on your phone");
					
					// A simulated click that runs the 30-day listener, which styles the options
					// and builds and connects the client.
					thirty_day.performClick();
				} else {

					// When the Fit app is absent, its store page opens and no client is built, so
					// the screen stays without data.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness"));
					startActivity(intent);
					System.out
							.println("App is not currently installed on your phone");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Check whether the given package is installed

	private boolean appInstalledOrNot(String uri) {
		// Returns true when the package manager finds the package; a name-not-found lookup is the
		// only outcome mapped to false.
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Replaces the default action bar with a custom layout that shows only a calendar icon;
	 * tapping it opens the history screen without finishing this one. Any exception, such as a
	 * theme without an action bar, is printed and leaves the bar unchanged.
	 */
	public void setActionBar() {
		try {
			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			LayoutInflater mInflater = getLayoutInflater();

			View mCustomView = mInflater.inflate(R.layout.action_tablet,
					new LinearLayout(this), false);

			img_calander = (ImageView) mCustomView
					.findViewById(R.id.img_actionCal);
			img_calander.setVisibility(View.VISIBLE);
			img_calander.setImageResource(R.drawable.calendar);
			img_calander.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					Intent splIntent = new Intent(MesPasActivity.this,
							Mes_RepasIngredients_HistoryActivity.class);
					startActivity(splIntent);

				}
			});

			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setDisplayShowCustomEnabled(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back always goes to the results menu and finishes this activity, instead of returning to
	 * whatever screen opened it.
	 */
	@Override
	public void onBackPressed() {

		Intent splIntent = new Intent(this, Menu_RsesultatsActivity.class);
		startActivity(splIntent);
		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mes_pas, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a History API client with the activity write scope and connects it. Connection is
	 * asynchronous: on success onConnected starts InsertAndVerifyDataTask. On failure the listener
	 * either shows the Play Services error dialog or launches the resolution flow, whose outcome
	 * returns through onActivityResult.
	 */
	private void buildFitnessClient() {
		// Create the Google API Client
		try {

			mClient = new GoogleApiClient.Builder(this)
					.addApi(Fitness.HISTORY_API)
					.addScope(
							new Scope(
									"https://www.googleapis.com/auth/fitness.activity.write"))
					.addConnectionCallbacks(
							new GoogleApiClient.ConnectionCallbacks() {

								@Override
								public void onConnected(Bundle bundle) {
									Log.i(TAG, "Connected!!!");
									// A new task starts for each connection, so each newly
									// connected client triggers one full reload.
									new InsertAndVerifyDataTask().execute();
								}

								@Override
								public void onConnectionSuspended(int i) {
									if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
										Log.i(TAG,
												"Connection lost.  Cause: Network Lost.");
									} else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
										Log.i(TAG,
												"Connection lost.  Reason: Service Disconnected");
									}
								}
							}
							)
							.addOnConnectionFailedListener(
									new GoogleApiClient.OnConnectionFailedListener() {
										// Called whenever the API client fails to
										// connect.
										@Override
										public void onConnectionFailed(ConnectionResult result) {
											Log.i(TAG, "Connection failed. Cause: "
													+ result.toString());
											// Without a resolution the error dialog is the only
											// feedback, and no retry is scheduled.
											if (!result.hasResolution()) {
												// Show the localized error dialog
												GooglePlayServicesUtil.getErrorDialog(
														result.getErrorCode(),
														MesPasActivity.this, 0).show();
												return;
											}
											// The failure has a resolution. Resolve
											// it, typically by showing an
											// authorization dialog to the user.
											if (!authInProgress) {
												try {
													Log.i(TAG,
															"Attempting to resolve failed connection");
													authInProgress = true;
													result.startResolutionForResult(
															MesPasActivity.this,
															REQUEST_OAUTH);
												} catch (IntentSender.SendIntentException e) {
													Log.e(TAG,
															"Exception while starting resolution activity",
															e);
												}
											}
										}
									}
									).build();

			Log.i(TAG, "Connecting...");
			if (mClient != null) {
				mClient.connect();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a data set holding one step-count-delta point of 0 steps over the hour before now,
	 * tagged with this app's package as a derived source; it only builds the set and sends
	 * nothing.
	 */
	private DataSet insertFitnessData() {
		Log.i(TAG, "Creating a new data insert request");

		// Set a start and end time for our data, using a start time of 1 hour
		// before this moment.
		Calendar cal = Calendar.getInstance();
		Date now = new Date();
		cal.setTime(now);
		long endTime = cal.getTimeInMillis();
		cal.add(Calendar.HOUR_OF_DAY, -1);
		long startTime = cal.getTimeInMillis();

		// Create a data source
		DataSource dataSource = new DataSource.Builder()
				.setAppPackageName(this)
				.setDataType(DataType.TYPE_STEP_COUNT_DELTA)
				.setName(TAG + " - step count").setType(DataSource.TYPE_DERIVED)
				.build();

		// Create a data set
		int stepCountDelta = 0;
		DataSet dataSet = DataSet.create(dataSource);
		// For each data point, specify a start time, end time, and the data
		// value -- in this case,
		// the number of new steps.
		DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(
				startTime, endTime, TimeUnit.MILLISECONDS);
		dataPoint.getValue(Field.FIELD_STEPS).setInt(stepCountDelta);
		dataSet.add(dataPoint);

		return dataSet;
	}

	/**
	 * Rebuilds the table from GoogleFitDataArrayTable, one inflated row per day, newest first;
	 * removeAllViews runs first so reloading a period does not append duplicate rows.
	 */
	public void FillTable() {

		lay_mes_pas_fit_result.removeAllViews();
		for (int i = 0; i < GoogleFitDataArrayTable.size(); i++) {
			View customViewGroup = null;
			LayoutInflater inflater = null;

			inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			customViewGroup = inflater.inflate(
					R.layout.google_fit_item, null);

			TextView txt_date = (TextView) customViewGroup
					.findViewById(R.id.txt_fit_date_item);

			TextView txt_step = (TextView) customViewGroup
					.findViewById(R.id.txt_fit_step_item);

			TextView txt_ditance = (TextView) customViewGroup
					.findViewById(R.id.txt_fit_distance_item);

			txt_date.setText(GoogleFitDataArrayTable.get(i).getDate());
			
			// Days under 10000 steps are red and days at 10000 or more are green; e.g. 9999 is red
			// and 10000 is green.
			if(GoogleFitDataArrayTable.get(i).getStepcount() < 10000){
				txt_step.setTextColor(getResources().getColor(R.color.red));
			}
			else if(GoogleFitDataArrayTable.get(i).getStepcount() >= 10000){
				txt_step.setTextColor(getResources().getColor(R.color.green));
			}
			// Steps show with no decimals and distance in km with two, formatted with the default
			// locale, so the decimal separator may be a comma.
			txt_step.setText(String.format("%.0f",GoogleFitDataArrayTable.get(i).getStepcount()));
			txt_ditance.setText(String.format("%.2f",GoogleFitDataArrayTable.get(i).getDistancecount()));

			txt_date.setTypeface(Hel_ltcn);
			txt_step.setTypeface(Hel_ltcn);
			txt_ditance.setTypeface(Hel_ltcn);
			// add the view to layout
			lay_mes_pas_fit_result.addView(customViewGroup);

		}

	}

	/**
	 * Runs on the AsyncTask worker thread. It builds a range from local midnight one, three or six
	 * calendar months ago up to just before now, and asks for step deltas aggregated into one-day
	 * buckets. It blocks up to one minute on the result before handing it to printData. Any
	 * exception is printed and printData is skipped, so the maps keep the previous load's
	 * contents.
	 */
	private void queryFitnessData() {

		try {

			// Start of the range: one, three or six months back, at midnight.
			Calendar cal = Calendar.getInstance();

			if (get_step_data.equals("thirty")) {
				// This is a calendar month, not a fixed 30 days, so the "thirty" range spans 28 to
				// 31 days before today plus today itself.
				cal.add(Calendar.MONTH, -1);
			} else if (get_step_data.equals("three")) {
				cal.add(Calendar.MONTH, -3);
			} else if (get_step_data.equals("six")) {
				cal.add(Calendar.MONTH, -6);
			}

			// Zeroing the time makes the first bucket start at midnight, so bucket boundaries fall
			// on whole local days.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			long startTime = cal.getTimeInMillis();

			cal.clear();
			cal = Calendar.getInstance();
			cal.add(Calendar.MILLISECOND, -1);
			long endTime = cal.getTimeInMillis();

			SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
			Log.i(TAG, "Range Start: " + dateFormat.format(startTime));
			Log.i(TAG, "Range End: " + dateFormat.format(endTime));

			DataReadRequest readRequest = new DataReadRequest.Builder()
					.enableServerQueries()
					.aggregate(DataType.TYPE_STEP_COUNT_DELTA,
							DataType.AGGREGATE_STEP_COUNT_DELTA)
					// Analogous to a "Group By" in SQL, defines how data should be
					// aggregated.
					.bucketByTime(1, TimeUnit.DAYS)
					.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
					.build();

			// Invoke the History API to fetch the data with the query and await
			// the result of the read request.
			DataReadResult dataReadResult = Fitness.HistoryApi.readData(
					mClient, readRequest).await(1, TimeUnit.MINUTES);

			printData(dataReadResult, cal);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Clears the four day maps, reseeds the placeholder days, then extracts each data point. The
	 * number of seeded days equals the number of returned buckets, counted back from today: with
	 * 31 buckets the keys run from today to 30 days ago, each set to -0.1. If neither buckets nor
	 * data sets come back, the maps stay empty.
	 */
	private void printData(DataReadResult dataReadResult, Calendar cal) {

		STEP_COUNT.clear();
		DISTANCE_COUNT.clear();
		ORIGINAL_STEP_COUNT.clear();
		ORIGINAL_DISTANCE_COUNT.clear();

		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ONLY_DATE);

		// The calendar passed in is cleared and not used again in this method.
		cal.clear();

		if (dataReadResult.getBuckets().size() > 0) {
			Log.i(TAG,
					"Number of returned buckets of DataSets is: "
							+ dataReadResult.getBuckets().size());

			int getBucketSize = dataReadResult.getBuckets().size();

			// Pre-fill one placeholder entry per day, marked with -0.1
			for (int overall_i = 0; overall_i < getBucketSize; overall_i++) {
				Calendar calendar_deatils = Calendar.getInstance();
				calendar_deatils.setTime(new Date());
				calendar_deatils.add(Calendar.DAY_OF_YEAR, -overall_i);
				Date newDate = calendar_deatils.getTime();

				STEP_COUNT.put(dateFormat.format(newDate), -0.1f);
				DISTANCE_COUNT.put(dateFormat.format(newDate), -0.1f);
			}

			// Each bucket's data sets go to dumpDataSet, which keys values by each point's own
			// start date, not by the seeded keys.
			for (Bucket bucket : dataReadResult.getBuckets()) {
				List<DataSet> dataSets = bucket.getDataSets();
				for (DataSet dataSet : dataSets) {
					dumpDataSet(dataSet);
				}
			}
		} else if (dataReadResult.getDataSets().size() > 0) {
			Log.i(TAG,
					"Number of returned DataSets is: "
							+ dataReadResult.getDataSets().size());

			int getDataSize = dataReadResult.getDataSets().size();

			for (int overall_i = 0; overall_i < getDataSize; overall_i++) {
				Calendar calendar_deatils = Calendar.getInstance();
				calendar_deatils.setTime(new Date());
				calendar_deatils.add(Calendar.DAY_OF_YEAR, -overall_i);
				Date newDate = calendar_deatils.getTime();

				STEP_COUNT.put(dateFormat.format(newDate), -0.1f);
				DISTANCE_COUNT.put(dateFormat.format(newDate), -0.1f);
			}
			for (DataSet dataSet : dataReadResult.getDataSets()) {
				dumpDataSet(dataSet);
			}
		}
	}

	/**
	 * Writes one entry per data point into the ORIGINAL maps, keyed by the point's start date in
	 * dd/MM/yyyy; a later point with the same start day overwrites an earlier one.
	 */
	private void dumpDataSet(DataSet dataSet) {
		Log.i(TAG,
				"Data returned for Data type: "
						+ dataSet.getDataType().getName());
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ONLY_DATE);

		float step_count = 0;
		float step_km = 0;

		for (DataPoint dp : dataSet.getDataPoints()) {
			Log.i(TAG, "Data point:");
			Log.i(TAG, "\tType: " + dp.getDataType().getName());
			Log.i(TAG,
					"\tStart: "
							+ dateFormat.format(dp
									.getStartTime(TimeUnit.MILLISECONDS)));
			Log.i(TAG,
					"\tEnd: "
							+ dateFormat.format(dp
									.getEndTime(TimeUnit.MILLISECONDS)));

			for (Field field : dp.getDataType().getFields()) {
				Log.i(TAG, "\tField: " + field.getName() + " Value: "
						+ dp.getValue(field));
				// The value is read as an integer and the last field wins; a step-count delta has
				// a single steps field, so this is that bucket's step total.
				step_count = dp.getValue(field).asInt();

			}

			// Distance in km from the step count
			step_km = (float) (step_count * 0.000762);

			ORIGINAL_STEP_COUNT.put(
					dateFormat.format(dp
							.getStartTime(TimeUnit.MILLISECONDS)), step_count);
			ORIGINAL_DISTANCE_COUNT.put(
					dateFormat.format(dp
							.getStartTime(TimeUnit.MILLISECONDS)), step_km);

		}
	}

	/**
	 * Runs on the UI thread after the query. It merges real values into the seeded day maps, sorts
	 * them by date into the chart lists, and builds newest-first table rows from only the days
	 * that had data. The chart lists and GoogleFitDataArray cover every seeded day, while the
	 * table lists cover only the ORIGINAL days.
	 */
	private void storeDatsInArrayList() {

		try {

			stepCountArray.clear();
			distanceCountArray.clear();
			GoogleFitDataArray.clear();
			GoogleFitDataArrayTable.clear();
			SORTED_STEP_COUNT.clear();
			SORTED_DISTANCE_COUNT.clear();
			SORTED_STEP_COUNT_TABLE.clear();
			SORTED_DISTANCE_COUNT_TABLE.clear();

			DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ONLY_DATE);

			// Only keys already present in STEP_COUNT are overwritten, so the map is not
			// structurally changed while its key set is iterated; a data day outside the seeded
			// range is left out of the chart.
			for (String key_overall_date : STEP_COUNT.keySet()) {

				for (String key_steps_date : ORIGINAL_STEP_COUNT.keySet()) {

					if (key_steps_date.equals(key_overall_date)) {
						STEP_COUNT.put(key_overall_date,
								ORIGINAL_STEP_COUNT.get(key_steps_date));
					}

				}

			}

			for (String keysortstep : STEP_COUNT.keySet()) {

				// The dd/MM/yyyy strings are parsed back into dates so the TreeMap below orders
				// them by time.
				SORTED_STEP_COUNT.put(new java.sql.Date(dateFormat
						.parse(keysortstep).getTime()), STEP_COUNT
						.get(keysortstep));
			}

			// Add a blank record to start the graph line
			stepCountArray.add(new StepCount("", 0));

			// Sort the array list based on date.
			Map<Date, Float> S_COUNT = new TreeMap<Date, Float>(
					SORTED_STEP_COUNT);

			for (Map.Entry<Date, Float> entry : S_COUNT.entrySet()) {

				Log.i(TAG,
						"step => " + dateFormat.format(entry.getKey()) + " => "
								+ entry.getValue());

				stepCountArray.add(new StepCount(dateFormat.format(entry
						.getKey()), entry.getValue()));

			}

			for (String key_overall_distance_date : DISTANCE_COUNT.keySet()) {

				for (String key_distance_date : ORIGINAL_DISTANCE_COUNT
						.keySet()) {

					if (key_distance_date.equals(key_overall_distance_date)) {
						DISTANCE_COUNT
								.put(key_overall_distance_date,
										ORIGINAL_DISTANCE_COUNT
												.get(key_distance_date));
					}

				}
			}

			for (String keysortdistance : DISTANCE_COUNT.keySet()) {

				SORTED_DISTANCE_COUNT.put(
						new java.sql.Date(dateFormat
								.parse(keysortdistance).getTime()),
						DISTANCE_COUNT.get(keysortdistance));
			}

			// Add a blank record to start the graph line
			distanceCountArray.add(new DistanceCount("", 0));

			// Sort the ArrayList based on the date.
			Map<Date, Float> S_DISTANCE_COUNT = new TreeMap<Date, Float>(
					SORTED_DISTANCE_COUNT);

			for (Map.Entry<Date, Float> entry : S_DISTANCE_COUNT.entrySet()) {

				Log.i(TAG,
						"distance => " + dateFormat.format(entry.getKey())
								+ " => " + entry.getValue());

				distanceCountArray.add(new DistanceCount(dateFormat.format(entry
						.getKey()), entry.getValue()));

			}

			// Index-wise merge: the step and distance lists share length and order because
			// DISTANCE_COUNT is seeded with the same keys and both are sorted by the same dates.
			// The -0.1 check matches because it uses the same float literal that printData stored.
			for (int i = 0; i < stepCountArray.size(); i++) {

				if (stepCountArray.get(i).getStepcount() == -0.1f) {

					GoogleFitDataArray.add(new GoogleFitData(stepCountArray
							.get(i).getDate(), 0f, 0f));

				} else

					GoogleFitDataArray.add(new GoogleFitData(stepCountArray
							.get(i).getDate(), stepCountArray.get(i)
							.getStepcount(), 0f));

			}

			for (int i = 0; i < distanceCountArray.size(); i++) {

				// The row built in the step pass gets its distance filled in here, at the same
				// index.
				GoogleFitData temp = GoogleFitDataArray.get(i);

				if (distanceCountArray.get(i).getDistancecount() == -0.1f)
					temp.setDistancecount(0f);

				else
					temp.setDistancecount(distanceCountArray.get(i)
							.getDistancecount());

				GoogleFitDataArray.set(i, temp);

			}

			System.out.println("GoogleFitDataArray => "
					+ GoogleFitDataArray.size());

			// Table rows come from ORIGINAL_STEP_COUNT only, so days without data do not appear in
			// the table.
			for (String keysortstep : ORIGINAL_STEP_COUNT.keySet()) {

				SORTED_STEP_COUNT_TABLE.put(new java.sql.Date(dateFormat
						.parse(keysortstep).getTime()), ORIGINAL_STEP_COUNT
						.get(keysortstep));
			}

			ArrayList<StepCount> stepCountArrayTable = new ArrayList<StepCount>();
			ArrayList<StepCount> tempstepCountArrayTable = new ArrayList<StepCount>();

			// Sort the array list based on date.
			Map<Date, Float> TABLE_STEP_COUNT = new TreeMap<Date, Float>(
					SORTED_STEP_COUNT_TABLE);

			for (Map.Entry<Date, Float> entry : TABLE_STEP_COUNT.entrySet()) {

				Log.i(TAG,
						"step => " + dateFormat.format(entry.getKey()) + " => "
								+ entry.getValue());

				tempstepCountArrayTable.add(new StepCount(dateFormat
						.format(entry.getKey()), entry.getValue()));

			}

			// Newest first in the table
			Collections.reverse(tempstepCountArrayTable);

			stepCountArrayTable.addAll(tempstepCountArrayTable);

			for (String keysortdistance : ORIGINAL_DISTANCE_COUNT.keySet()) {

				SORTED_DISTANCE_COUNT_TABLE.put(
						new java.sql.Date(dateFormat
								.parse(keysortdistance).getTime()),
						ORIGINAL_DISTANCE_COUNT.get(keysortdistance));
			}

			ArrayList<DistanceCount> distanceCountArrayTable = new ArrayList<DistanceCount>();
			ArrayList<DistanceCount> tempdistanceCountArrayTable = new ArrayList<DistanceCount>();

			// Sort the ArrayList based on the date.
			Map<Date, Float> TABLE_DISTANCE_COUNT = new TreeMap<Date, Float>(
					SORTED_DISTANCE_COUNT_TABLE);

			for (Map.Entry<Date, Float> entry : TABLE_DISTANCE_COUNT.entrySet()) {

				Log.i(TAG,
						"distance => " + dateFormat.format(entry.getKey())
								+ " => " + entry.getValue());

				tempdistanceCountArrayTable.add(new DistanceCount(dateFormat
						.format(entry.getKey()), entry.getValue()));

			}

			// The same newest-first reversal as the step table, which keeps both table lists
			// aligned by index.
			Collections.reverse(tempdistanceCountArrayTable);

			distanceCountArrayTable.addAll(tempdistanceCountArrayTable);

			for (int i = 0; i < stepCountArrayTable.size(); i++) {

				// Table step values come from asInt and are whole numbers, so they cannot equal
				// -0.1; every table row therefore takes the second branch.
				if (stepCountArrayTable.get(i).getStepcount() == -0.1f) {

					GoogleFitDataArrayTable.add(new GoogleFitData(
							stepCountArrayTable.get(i).getDate(), 0f, 0f));

				} else
					GoogleFitDataArrayTable.add(new GoogleFitData(
							stepCountArrayTable.get(i).getDate(),
							stepCountArrayTable.get(i).getStepcount(), 0f));

			}

			for (int i = 0; i < distanceCountArrayTable.size(); i++) {

				GoogleFitData temp = GoogleFitDataArrayTable.get(i);

				if (distanceCountArrayTable.get(i).getDistancecount() == -0.1f)
					temp.setDistancecount(0f);

				else
					temp.setDistancecount(distanceCountArrayTable.get(i)
							.getDistancecount());

				GoogleFitDataArrayTable.set(i, temp);

			}

			System.out.println("GoogleFitDataArrayTable => "
					+ GoogleFitDataArrayTable.size());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Labels the x-axis with one date per point and an empty label at index 0, turns off the
	 * dotted line and popups, then passes the values through randomSet.
	 */
	private void setDataStep(int countsize) {
		try {

			ArrayList<String> labels = new ArrayList<String>();

			for (int i = 0; i < stepCountArray.size(); i++) {
				if (i == 0)
					labels.add("");
				else
					labels.add(stepCountArray.get(i).getDate());
			}

			mStepsLineView.setBottomTextList(labels);
			mStepsLineView.setDrawDotLine(false);
			mStepsLineView.setShowPopup(StepsLineView.SHOW_POPUPS_NONE);
			randomSet(mStepsLineView, stepCountArray);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the step list into the single series the view takes: index 0 and placeholder days
	 * become -0.1, and every other day its step count. E.g. [blank, 1200 steps, placeholder]
	 * becomes [-0.1, 1200, -0.1].
	 */
	private void randomSet(StepsLineView mStepsLineView,
			ArrayList<StepCount> mstepCountArray) {
		try {

			ArrayList<Float> dataList = new ArrayList<>();

			for (int i = 0; i < mstepCountArray.size(); i++) {

				if (i == 0) {

					float yValue = -0.1f;
					dataList.add(yValue);

				} else if (mstepCountArray.get(i).getStepcount() == -0.1f) {

					float yValue = -0.1f;
					dataList.add(yValue);

				} else {
					dataList.add(mstepCountArray.get(i).getStepcount());
				}

			}

			ArrayList<ArrayList<Float>> dataLists = new ArrayList<>();
			dataLists.add(dataList);
			mStepsLineView.setDataList(dataLists);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Distance counterpart of setDataStep, labelling the axis from distanceCountArray.
	 */
	private void setDataDistance(int countsize) {
		try {

			ArrayList<String> labels = new ArrayList<String>();

			for (int i = 0; i < distanceCountArray.size(); i++) {
				if (i == 0)
					labels.add("");
				else
					labels.add(distanceCountArray.get(i).getDate());
			}

			mDistanceLineView.setBottomTextList(labels);
			mDistanceLineView.setDrawDotLine(false);
			mDistanceLineView.setShowPopup(DistanceLineView.SHOW_POPUPS_NONE);
			randomSetDistance(mDistanceLineView, distanceCountArray);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same -0.1 mapping as randomSet, applied to the distance in km.
	 */
	private void randomSetDistance(DistanceLineView mDistanceLineView,ArrayList<DistanceCount> mdistanceCountArray) {
		try {

			ArrayList<Float> dataList = new ArrayList<>();

			for (int i = 0; i < mdistanceCountArray.size(); i++) {

				if (i == 0) {

					float yValue = -0.1f;
					dataList.add(yValue);

				} else if (mdistanceCountArray.get(i).getDistancecount() == -0.1f) {

					float yValue = -0.1f;
					dataList.add(yValue);

				} else {
					dataList.add(mdistanceCountArray.get(i).getDistancecount());
				}

			}

			ArrayList<ArrayList<Float>> dataLists = new ArrayList<>();
			dataLists.add(dataList);

			mDistanceLineView.setDataList(dataLists);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the blocking History API read off the UI thread and applies its results back on the UI
	 * thread, with a modal progress dialog shown while the read runs.
	 */
	private class InsertAndVerifyDataTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(MesPasActivity.this, "",
					getString(R.string.connexion), true);
			// Not cancelable, so the user cannot interact until onPostExecute dismisses it.
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Invoke the History API to fetch the data.
			queryFitnessData();

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			try {

				// Order matters: FillTable and the section click both read the lists this call
				// rebuilds.
				storeDatsInArrayList();

				FillTable();

				// The click shows the step chart and feeds it, so every reload returns to the step
				// view.
				mes_pas_step_section.performClick();

				if(processDialog.isShowing())
				{
					processDialog.dismiss();
				}
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Disconnects only the most recently built client, and only when it is connected; a connection
	 * still in progress is left alone.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mClient != null) {
			if (mClient.isConnected()) {
				mClient.disconnect();
			}
		}
	}

	/**
	 * Ends the resolution flow started in onConnectionFailed. On success it reconnects the same
	 * client, whose onConnected then starts the data load; a cancelled dialog only clears the
	 * flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_OAUTH) {
			authInProgress = false;
			if (resultCode == RESULT_OK) {
				// Make sure the app is not already connected or attempting to
				// connect
				if (!mClient.isConnecting() && !mClient.isConnected()) {
					mClient.connect();
				}
			}
		}
	}

	/**
	 * Persists authInProgress so onCreate can restore it after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(AUTH_PENDING, authInProgress);
	}

}
