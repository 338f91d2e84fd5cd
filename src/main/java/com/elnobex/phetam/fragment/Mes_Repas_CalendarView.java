/*
 * A month calendar screen where the user picks a day, today or earlier, and passes it on as a
 * yyyy-MM-dd string to Mes_Repas_TimeSelection. onCreate reads the intent extras, styles the
 * header and builds the grid from the shared month calendar. The previous and next buttons and
 * edge-cell taps change month, and refreshCalendar then redraws the grid days, the event markers
 * and the localized title. Grid taps update pass_date, which the validate button reads. onResume
 * and onBackPressed close the screen depending on the AU_PAGE extra and an application-wide flag.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.adapter.CalendarAdapter;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.model.Utils;
import com.elnobex.phetam.persist.Type_Aligment_Search;
import com.elnobex.phetam.persist.user_details;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class Mes_Repas_CalendarView extends Activity {
	Context context;
	Activity activity;
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	String language = "", coach = "";

	TextView title;
	Jsonfunctions jsonfunctions;
	int screen_height;

	TextView txt_mes_cal_bonjour, txt_mes_cal_valider;
	ImageView img_mes_cal_bonjour;

	LinearLayout lay_mes_cal_valider;

	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg;
	Typeface Helv_Lig, Helv_Med, Helv_Bol;

	/**
	 * month is the month shown and is changed in place by setNextMonth and setPreviousMonth;
	 * itemmonth starts as a copy of it and is only moved forward inside calendarUpdater.
	 */
	public GregorianCalendar month, itemmonth;// calendar instances.

	public CalendarAdapter adapter;// adapter instance
	public Handler handler;// for grabbing some event values for showing the dot
							// marker.
	public ArrayList<String> items; // container to store calendar items which
									// needs showing the event marker

	ArrayList<String> event;
	ArrayList<String> date;
	ArrayList<String> desc;

	String month_value = "", _month = "", _date = "";

	String[] month_array = { "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November",
			"December" };

	/**
	 * Starts as today's date, so pressing validate without tapping a cell sends today.
	 */
	String pass_date = "";
	/**
	 * Static, but only assigned in onCreate; CheckDates relies on it having been set.
	 */
	static SimpleDateFormat dfDate;
	String current_pass_date = "", current_date = "", selected_date = "";

	String AU_PAGE = "";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		try
		{
		// A non-empty AU_PAGE changes what the validate button forwards and what back does.
		if (getIntent().hasExtra("AU_PAGE")) {
			AU_PAGE = getIntent().getExtras().getString("AU_PAGE");

			

		}
		if (getIntent().hasExtra("AU_REST_ARRAY")) {
			type_Aligments_search_added = (ArrayList<Type_Aligment_Search>) getIntent()
					.getSerializableExtra("AU_REST_ARRAY");		

		}
		context = this;
		activity = this;
		jsonfunctions = new Jsonfunctions(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screen_height = metrics.heightPixels;
		dfDate = new SimpleDateFormat("yyyy-MM-dd");

		userArrayList = PreferenceManager.getUserDetails(this);

		Lato_Bla = Typeface.createFromAsset(getAssets(), "Lato-Bla.ttf");
		Lato_Bol = Typeface.createFromAsset(getAssets(), "Lato-Bol.ttf");
		Lato_Lig = Typeface.createFromAsset(getAssets(), "Lato-Lig.ttf");
		Lato_Reg = Typeface.createFromAsset(getAssets(), "Lato-Reg.ttf");
		Helv_Lig = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueLTPro-LtCn_1.otf");
		Helv_Med = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueLTPro-MdCn.otf");
		Helv_Bol = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueLTStd-BdCn.otf");

		lay_mes_cal_valider = (LinearLayout) findViewById(R.id.lay_mes_cal_valider);
		
		txt_mes_cal_valider = (TextView) findViewById(R.id.txt_mes_cal_valider);
		txt_mes_cal_bonjour = (TextView) findViewById(R.id.txt_mes_cal_bonjour);

		img_mes_cal_bonjour = (ImageView) findViewById(R.id.img_mes_cal_bonjour);

		txt_mes_cal_bonjour.setTypeface(Lato_Reg);
		txt_mes_cal_valider.setTypeface(Lato_Reg);

		// Reads the first stored user; an empty list throws here, and the outer catch skips all
		// remaining setup.
		language = userArrayList.get(0).getLanguage();
		coach = userArrayList.get(0).getCoach_gender();

		setActionBar();
		// Coach
		if (coach.equals("male")) {
			img_mes_cal_bonjour
					.setBackgroundResource(R.drawable.bottom_bg_img_male);
		} else {
			img_mes_cal_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
		}

		txt_mes_cal_valider.setText(R.string.mes_repas_calendar_button);
		txt_mes_cal_bonjour.setText(R.string.mes_repas_calendar_coach);

		month = (GregorianCalendar) GregorianCalendar.getInstance();
		itemmonth = (GregorianCalendar) month.clone();

		current_date = (String) android.text.format.DateFormat.format(
				"yyyy-MM-dd", month); // Today's Date

		pass_date = current_date;

		items = new ArrayList<String>();

		adapter = new CalendarAdapter(context, month);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		// The grid takes 45% of the screen height, e.g. 1920 px gives 864 px.
		gridview.getLayoutParams().height = (int) (screen_height * 0.45);
		gridview.setAdapter(adapter);

		handler = new Handler();
		handler.post(calendarUpdater);

		title = (TextView) findViewById(R.id.title);
		title.setTypeface(Helv_Bol);
		try {
			// The month is formatted in English so its name can be matched against month_array;
			// the match index plus one gives getEnglish or getFrench a month from 1 to 12, e.g.
			// "March" is index 2, so getFrench(3) shows "Mars" followed by the year.
			month_value = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH)
					.format(month.getTime());

			String[] separatedTime = month_value.split(" ");

			String mont = separatedTime[0];
			_date = separatedTime[1];
			// Placeholder title; getEnglish or getFrench overwrites it when a name matches.
			title.setText(mont);
			if (language.equals("en")) {

				for (int i = 0; i < month_array.length; i++) {
					if (month_array[i].equals(mont)) {
						getEnglish(i + 1);
						break;
					}

				}
			} else {
				for (int i = 0; i < month_array.length; i++) {
					if (month_array[i].equals(mont)) {
						getFrench(i + 1);
						break;
					}

				}

			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar();

			}
		});

		RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar();
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				try {
					boolean check = false;
					// dayString holds one entry per grid cell; "--" marks a cell that cannot be
					// picked.
					String selectedGridDate = CalendarAdapter.dayString
							.get(position);
					if (selectedGridDate.equals("--")) {

						check = true;
					} else {
						selected_date = selectedGridDate;

						// CheckDates is true only when today is strictly before the tapped day, so
						// future days are ignored and today or past days are accepted.
						check = CheckDates(current_date, selected_date);

					}

					if (!check) {
						pass_date = selectedGridDate;

						((CalendarAdapter) parent.getAdapter())
								.setSelected(v);
						// Takes the day part of yyyy-MM-dd and strips leading zeros, e.g. "...-05"
						// becomes "5" and then 5.
						String gridvalueString = selectedGridDate.split("-")[2]
								.replaceFirst("^0*", "");

						int gridvalue = Integer.parseInt(gridvalueString);

						// A day above 10 in the first row (position below 8) belongs to the
						// previous month's trailing days, and a day below 7 past position 28
						// belongs to the next month's leading days, so the grid switches month;
						// e.g. day 30 at position 2 moves back one month.
						if ((gridvalue > 10) && (position < 8)) {
							setPreviousMonth();
							refreshCalendar();
						} else if ((gridvalue < 7) && (position > 28)) {
							setNextMonth();
							refreshCalendar();
						}
						((CalendarAdapter) parent.getAdapter())
								.setSelected(v);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		lay_mes_cal_valider.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without AU_PAGE only the date is sent; otherwise the AU_PAGE marker and the list
				// received at start are forwarded too.
				if(AU_PAGE.equals(""))
				{
				Intent intent = new Intent(Mes_Repas_CalendarView.this,
						Mes_Repas_TimeSelection.class);
				intent.putExtra("DATE", pass_date);				
				startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(Mes_Repas_CalendarView.this,
							Mes_Repas_TimeSelection.class);
					intent.putExtra("DATE", pass_date);
					intent.putExtra("AU_PAGE", "AU_PAGE");
					intent.putExtra("AU_REST_ARRAY", type_Aligments_search_added);
					startActivity(intent);
					
				}

			}
		});

		// The clear request is sent only when the stored meal-section notification count is not
		// the string "0".
		if (!userArrayList.get(0).getSub_section_repas_count().equals("0")) {
			try {
				callClearNotification();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void callClearNotification() {
		try {
			// The post runs off the main thread; its result is discarded and failures are only
			// printed.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						String url = "http://203.0.113.1:7080/API/clear-notification.php?";
						HashMap<String, String> val = new HashMap<String, String>();
						// The request is tied to the first stored user's session.
						val.put("session", userArrayList.get(0).getSession());
						val.put("sub_section_repas_notification", "yes");
						jsonfunctions.postToURL(url, val);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				protected void onPostExecute(Void result) {

				}
			}.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	public void setActionBar() {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet,
				new LinearLayout(this), false);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Maps 1 to 12 to an English month name; any other value keeps the previous _month. The title
	 * becomes that name plus _date, which holds the year.
	 */
	private void getEnglish(int pos) {
		switch (pos) {
		case 1:
			_month = "January";
			break;
		case 2:
			_month = "February";
			break;

		case 3:
			_month = "March";
			break;
		case 4:
			_month = "April";
			break;
		case 5:
			_month = "May";
			break;

		case 6:
			_month = "June";
			break;
		case 7:
			_month = "July";
			break;

		case 8:
			_month = "August";
			break;
		case 9:
			_month = "September";
			break;
		case 10:
			_month = "October";
			break;

		case 11:
			_month = "November";
			break;
		case 12:
			_month = "December";

			break;
		}
		title.setText(_month + " " + _date);
	}

	/**
	 * Same mapping as getEnglish but with French month names, used for every language other than
	 * "en".
	 */
	private void getFrench(int pos) {
		switch (pos) {
		case 1:
			_month = "Janvier";
			break;
		case 2:
			_month = "F\u00e9vrier";
			break;

		case 3:
			_month = "Mars";
			break;
		case 4:
			_month = "Avril";
			break;
		case 5:
			_month = "Mai";
			break;

		case 6:
			_month = "Juin";
			break;
		case 7:
			_month = "Juillet";
			break;

		case 8:
			_month = "Ao\u00fbt";
			break;
		case 9:
			_month = "Septembre";
			break;
		case 10:
			_month = "Octobre";
			break;

		case 11:
			_month = "Novembre";
			break;
		case 12:
			_month = "D\u00e9cembre";

			break;
		}
		title.setText(_month + " " + _date);
	}

	/**
	 * In the last month of the year it jumps to the first month of the next year, on day 1;
	 * otherwise it only increments MONTH.
	 */
	protected void setNextMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) + 1);
		}

	}

	/**
	 * In the first month of the year it jumps to the last month of the previous year, on day 1;
	 * otherwise it only decrements MONTH.
	 */
	protected void setPreviousMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}

	}

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Must run after month changes: it gives the adapter two-digit month and four-digit year
	 * strings, re-posts calendarUpdater for the markers, and rebuilds the title the same way
	 * onCreate does.
	 */
	public void refreshCalendar() {
		TextView title = (TextView) findViewById(R.id.title);

		String monthValue = String.valueOf(android.text.format.DateFormat
				.format("MM", month));
		String yearValue = String.valueOf(android.text.format.DateFormat
				.format("yyyy", month));
		adapter.refreshDays(monthValue, yearValue);
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items

		month_value = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH)
				.format(month.getTime());
		String[] separatedTime = month_value.split(" ");

		String mont = separatedTime[0];
		_date = separatedTime[1];
		title.setText(mont);
		if (language.equals("en")) {
			for (int i = 0; i < month_array.length; i++) {
				if (month_array[i].equals(mont)) {
					getEnglish(i + 1);
					break;
				}

			}
		} else {
			for (int i = 0; i < month_array.length; i++) {
				if (month_array[i].equals(mont)) {
					getFrench(i + 1);
					break;
				}

			}

		}
	}

	/**
	 * Reloads device calendar events through Utils.readCalendarEvent and copies every entry of
	 * Utils.startDates into items, which the adapter uses to place event markers.
	 */
	public Runnable calendarUpdater = new Runnable() {
		@Override
		public void run() {
			// Cleared first so repeated posts from refreshCalendar do not add the same dates
			// again.
			items.clear();

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

			event = Utils.readCalendarEvent(context);

			Log.d("=====Event====", event.toString());
			Log.d("=====Date ARRAY====", Utils.startDates.toString());

			ArrayList<String> startDates = Utils.startDates;
			for (int i = 0; i < Utils.startDates.size(); i++) {
				df.format(itemmonth.getTime());

				itemmonth.add(GregorianCalendar.DATE, 1);
				items.add(Utils.startDates.get(i).toString());
			}
			adapter.setItems(items);
			adapter.notifyDataSetChanged();

		}
	};

	/**
	 * Returns true only when date1 is strictly earlier than date2; equal dates, a later date1, or
	 * a parse failure all return false. E.g. today against tomorrow gives true.
	 */
	public static boolean CheckDates(String date1, String date2) {

		boolean b = false;
		try {
			if (dfDate.parse(date1).before(dfDate.parse(date2))) {
				b = true;// If start date is before end date
			} else if (dfDate.parse(date1).equals(dfDate.parse(date2))) {
				b = false;// If two dates are equal
			} else {
				b = false; // If start date is after the end date
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return b;

	}
	/**
	 * Empty unless the AU_REST_ARRAY extra is present; passed on unchanged when validate is
	 * pressed with AU_PAGE set.
	 */
	ArrayList<Type_Aligment_Search> type_Aligments_search_added = new ArrayList<Type_Aligment_Search>();
	@Override
	public void onBackPressed() {
		try {
			if(AU_PAGE.equals(""))
			{
			Intent splIntent = new Intent(Mes_Repas_CalendarView.this,
					Mes_RepasActivity.class);
			
			startActivity(splIntent);
			finish();
			}
			else
			{
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 @Override
		protected void onResume() {
		 try
		 {
			super.onResume();
			// Closes this screen whenever it comes back to the front while the application's
			// isAU_REST_SUCCESS flag is set.
			if (((Storing) getApplication()).isAU_REST_SUCCESS()) {
				finish();
			}
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		}
}
