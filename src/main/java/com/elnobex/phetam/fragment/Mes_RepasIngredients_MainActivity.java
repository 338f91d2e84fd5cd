/*
 * Shows an ingredient screen with two lists. The first is a fixed list of four food categories.
 * The second is filled from a server search once at least three characters are typed in the action
 * bar field. onCreate builds the categories and starts getAllIngrediants, which on a worker thread
 * downloads the full ingredient list, hands it to the Storing application object and serializes it
 * to a file, or reloads that file when the download fails; showResult then draws the category
 * list. The text watcher switches between the two lists and starts LoginDoInBackgrd2, whose
 * postData2 runs the search and whose runLoginPostExecute2 parses it and calls showResult2.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.All_Ingredients;
import com.elnobex.phetam.persist.Type_Aligment;
import com.elnobex.phetam.persist.Type_Aligment_Search;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Ingredient list page - Main Activity
 */

public class Mes_RepasIngredients_MainActivity extends Activity {

	// Variable Declaration

	public static int width = 0;
	/**
	 * Raw display size in pixels, set in onCreate; being static, these hold the values of the most
	 * recently created instance.
	 */
	public static int height = 0;
	/**
	 * The same size converted by convertPixelsToDp and rounded, e.g. 1080 px wide at densityDpi
	 * 480 gives 360.
	 */
	public static int fin_width = 0;
	public static int fin_height = 0;
	/**
	 * Fonts loaded from the app's assets in onCreate and applied to titles, list rows, the overlay
	 * button and the search field.
	 */
	private Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg, Helv_Lig,
	Helv_Med, Helv_Bol;

	ImageView img_bonjour, action_cal, action_search, img_overlay;

	LinearLayout lay_bonjour, lay_action_search, lay_list, lay_list2,
	lay_mespas_ing_title;

	ListView lv_mespas_ing, lv_mespas_ing2;

	/**
	 * Tutorial overlay; its click listener is whichever one isFirstTime, the first-launch branch
	 * of onCreate or the info icon installed last.
	 */
	RelativeLayout topOverlayLayout;

	/**
	 * Search field inside the custom action bar view; every edit goes through textWatcher, and
	 * onResume hides it again.
	 */
	EditText etxt_actionSerach;

	TextView txt_bonjour, txt_mespas_ing_title_left,
	txt_mespas_ing_title_right, txt_mespas_ing_overlay_nxt;

	ImageView lay_logo;

	/**
	 * Raw bodies of the last search response and the last full ingredient download, both written
	 * on worker threads.
	 */
	String response, response_ing;
	Context context;
	Activity activity;

	DisplayMetrics metrics;
	/**
	 * Filled from the first stored user entry in onCreate; an empty userArrayList makes get(0)
	 * throw, the outer catch swallows it, and the rest of that block is skipped.
	 */
	String gender = "", coach_gender = "", language = "";
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	/**
	 * Directory of the serialized ingredient cache: a folder named after app_name on external
	 * storage when it is mounted, otherwise the app's cache dir.
	 */
	File dir;
	/**
	 * jsonObj holds the parsed search answer, jsonObj_ing the full download; jsonObj_ing is null
	 * after a failed download, which selects the cache fallback.
	 */
	JSONObject jsonObj, jsonObj_ing;
	/**
	 * The four fixed categories, added in onCreate in the order green, orange, pink, red;
	 * ListAdapter colors rows by that position.
	 */
	ArrayList<Type_Aligment> type_Aligments = new ArrayList<Type_Aligment>();
	ArrayList<Type_Aligment> afterSearch_type_Aligments = new ArrayList<Type_Aligment>();
	/**
	 * Results of the current search, cleared on the worker thread before each request and filled
	 * on the UI thread in runLoginPostExecute2.
	 */
	ArrayList<Type_Aligment_Search> type_Aligments_search_added = new ArrayList<Type_Aligment_Search>();
	Jsonfunctions jsonfunctions;
	JSONArray jobjChantier, jobjChantier_ing;
	ListAdapter listAdapter = null;
	ListAdapter2 listAdapter2 = null;
	boolean list_updated = false;
	/**
	 * text is the current search string, read by postData2 on the worker thread.
	 */
	String message = "", OutputString = "", text = "";
	/**
	 * False while a tutorial overlay is up, set true when it is tapped away.
	 */
	public boolean click_search = false;

	float dp_width = 0;
	float dp_height = 0;
	/**
	 * Full ingredient list from the download or the cache file; the same list object is handed to
	 * Storing.
	 */
	ArrayList<All_Ingredients> all_IngredientsArrayList = new ArrayList<All_Ingredients>();
	/**
	 * Gates the info icon: it is false only while the first-launch overlay from the
	 * getFirstTimeLaunch3 branch is showing, and the icon does nothing until that overlay is
	 * tapped.
	 */
	boolean first_time_view = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Everything up to the category setup sits in one try; an exception skips the remaining
		// steps, but onCreate still goes on to the listeners, the download and the action bar
		// below.
		try {
			context = this;
			activity = this;
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mes_repas_ingredients);

			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				dir = new File(Environment.getExternalStorageDirectory(),
						getResources().getString(R.string.app_name));
			} else {
				dir = getCacheDir();
			}
			// Created up front so the FileOutputStream in runGetAllIngredientsPostExecute has a
			// parent directory to write into.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			userArrayList = PreferenceManager.getUserDetails(context);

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

			// Resets the application-wide list to empty, so until the download or cache read
			// finishes, code reading Storing sees an empty list.
			jsonfunctions = new Jsonfunctions(context);
			((Storing) this.activity.getApplication())
			.setALL_Ingredients_ArrayList(new ArrayList<All_Ingredients>());

			// Identifing Resources
			img_bonjour = (ImageView) findViewById(R.id.img_mespas_ing_bonjour);
			txt_bonjour = (TextView) findViewById(R.id.txt_mespas_ing_bonjour);
			txt_mespas_ing_title_left = (TextView) findViewById(R.id.txt_mespas_ing_title_left);
			txt_mespas_ing_title_right = (TextView) findViewById(R.id.txt_mespas_ing_title_right);

			topOverlayLayout = (RelativeLayout) findViewById(R.id.lay_mespas_ing_overlay);

			lay_mespas_ing_title = (LinearLayout) findViewById(R.id.lay_mespas_ing_title);

			txt_mespas_ing_overlay_nxt = (TextView) findViewById(R.id.txt_mespas_ing_overlay_nxt);

			img_overlay = (ImageView) findViewById(R.id.img_mespas_ing_overlay);
			lv_mespas_ing = (ListView) findViewById(R.id.lv_mespas_ing);

			lv_mespas_ing2 = (ListView) findViewById(R.id.lv_mespas_ing2);

			lay_list = (LinearLayout) findViewById(R.id.lay_lv_mespas_ing);
			lay_list2 = (LinearLayout) findViewById(R.id.lay_lv_mespas_ing2);

			// The search list starts hidden; textWatcher shows it once text is typed.
			lay_list2.setVisibility(View.GONE);

			lay_bonjour = (LinearLayout) findViewById(R.id.lay_mespas_ing_bonjour);

			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			txt_bonjour.setTypeface(Lato_Reg);

			// e.g. 1080x1920 px at densityDpi 480 gives 360x640 dp.
			try {
				height = metrics.heightPixels;
				width = metrics.widthPixels;
				dp_width = convertPixelsToDp(width, context);
				dp_height = convertPixelsToDp(height, context);
				fin_width = Math.round(dp_width);
				fin_height = Math.round(dp_height);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// On API 19 and 20 only, a screen 701 to 849 px wide and over 1000 px tall gets size
			// 12, e.g. 800x1280 gives 12 while 1080x1920 gives 11; all other devices get 11.
			if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
				if  ((width > 700 && width < 850)
						&& (height > 1000)){
					txt_bonjour.setTextSize(12);
				}else{
					txt_bonjour.setTextSize(11);
				}
			}else{
				txt_bonjour.setTextSize(11);
			}

			txt_mespas_ing_title_left.setTypeface(Helv_Bol);
			txt_mespas_ing_title_right.setTypeface(Helv_Bol);
			gender = userArrayList.get(0).getGender();
			coach_gender = userArrayList.get(0).getCoach_gender();
			language = userArrayList.get(0).getLanguage();

			// Both checks set the same view's background, so the coach_gender check, running last,
			// decides the drawable.
			if (gender.equals("male")) {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}

			if (coach_gender.equals("male")) {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}
			txt_bonjour.setText(getString(R.string.mes_repas_ing_bonjour));
			txt_mespas_ing_title_left.setText(getString(R.string.ing_left));
			txt_mespas_ing_title_right.setText(getString(R.string.ing_right));
			txt_mespas_ing_overlay_nxt
			.setText(getString(R.string.dashboard_next));

			// Any language other than "en" gets the French tutorial image.
			if (userArrayList.get(0).getLanguage().equals("en")) {
				img_overlay
				.setImageResource(R.drawable.ingredients_didactitiel_en);
			} else {
				img_overlay
				.setImageResource(R.drawable.ingredients_didactitiel_fr);
			}
			// isFirstTime returns false on the very first run, after showing the overlay itself,
			// and true afterwards; only then is the getFirstTimeLaunch3 flag read: if set, the
			// overlay is shown once more and the flag cleared, otherwise the overlay stays hidden
			// and the info icon is enabled.
			if (isFirstTime()) {
				if (PreferenceManager.getFirstTimeLaunch3(activity)) {

					PreferenceManager.saveFirstTimeLaunch3(false, context);

					topOverlayLayout.setVisibility(View.VISIBLE);
					click_search = false;
					first_time_view = false;
					topOverlayLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							click_search = true;
							first_time_view = true;
							topOverlayLayout.setVisibility(View.GONE);
						}
					});
				} else {
					first_time_view = true;
					click_search = true;
					topOverlayLayout.setVisibility(View.GONE);
				}
			}

			// The order matters: ListAdapter colors rows by position 0 to 3, and a tap passes
			// getId_aliment of the same position.
			type_Aligments.add(new Type_Aligment("green", getResources()
					.getString(R.string.les_aliments_green)));
			type_Aligments.add(new Type_Aligment("orange", getResources()
					.getString(R.string.les_aliments_orange)));
			type_Aligments.add(new Type_Aligment("pink", getResources()
					.getString(R.string.les_aliments_pink)));
			type_Aligments.add(new Type_Aligment("red", getResources()
					.getString(R.string.les_aliments_red)));

		} catch (Exception e1) {
			Log.d("Exception", e1.toString());
		}

		// Redirected to right click -> Calculation
		txt_mespas_ing_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent splIntent = new Intent(activity,
						Mes_RepasIngredients_CalculationActivity.class);
				startActivity(splIntent);

			}
		});

		// Redirected to left click -> information
		txt_mespas_ing_title_left
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent splIntent = new Intent(activity,
						Mes_RepasIngredients_Sub1InfoActivity.class);
				startActivity(splIntent);
			}
		});

		try {

			// Online, the download runs in the background and showResult follows in onPostExecute;
			// offline, the categories are shown at once with no download and no cache read, so
			// Storing keeps the empty list set above.
			if (CommonMethods.isOnline(context)) {

				new getAllIngrediants().execute();
			} else {

				CommonMethods.showErrorDialog(context,
						getString(R.string.no_internet));

				showResult();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Replaces the stock action bar content with the action_tablet layout, with home and title
		// hidden.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = getLayoutInflater();

		View mCustomView = mInflater.inflate(R.layout.action_tablet,
				new LinearLayout(this), false);

		action_cal = (ImageView) mCustomView.findViewById(R.id.img_actionCal);

		// The calendar image slot becomes an info icon that reopens the tutorial; the search icon
		// is hidden.
		action_cal.setVisibility(View.VISIBLE);
		action_search = (ImageView) mCustomView
				.findViewById(R.id.img_actionSearch_icon);
		action_search.setVisibility(View.GONE);

		lay_action_search = (LinearLayout) mCustomView
				.findViewById(R.id.lay_actionSearch);

		lay_logo = (ImageView) mCustomView.findViewById(R.id.lay_actionlogo);

		etxt_actionSerach = (EditText) mCustomView
				.findViewById(R.id.etxt_actionSearch);
		etxt_actionSerach.setText("");
		etxt_actionSerach.setTypeface(Helv_Lig);
		txt_mespas_ing_overlay_nxt.setTypeface(Helv_Med);
		action_cal.setImageResource(R.drawable.info);
		action_cal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// While first_time_view is false the first-launch overlay is already up with its
				// own listener, so the tap is ignored; otherwise the overlay is shown with a
				// listener that only hides it.
				if (first_time_view) {
					RelativeLayout topOverlayLayout = (RelativeLayout) findViewById(R.id.lay_mespas_ing_overlay);
					topOverlayLayout.setVisibility(View.VISIBLE);
					topOverlayLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							RelativeLayout topOverlayLayout = (RelativeLayout) findViewById(R.id.lay_mespas_ing_overlay);
							topOverlayLayout.setVisibility(View.GONE);
						}
					});
				}

			}
		});
		// textWatcher is set by a field initializer, so it already exists here even though it is
		// declared below onCreate.
		etxt_actionSerach.addTextChangedListener(this.textWatcher);

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * dp = px / (densityDpi / 160), e.g. 720 px at 320 dpi gives 720 / 2 = 360 dp; the float 160f
	 * keeps densities like 420 exact (factor 2.625).
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * Uses this activity's own preferences file with key "RanBefore": the first call stores true,
	 * shows the overlay and returns false; every later call returns true without touching the UI.
	 * topOverlayLayout must already be found, so this must run after findViewById.
	 */
	private boolean isFirstTime() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		boolean ranBefore = preferences.getBoolean("RanBefore", false);
		if (!ranBefore) {
			// first time
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("RanBefore", true);
			// commit writes synchronously, so the flag is on disk before the overlay is shown.
			editor.commit();
			click_search = false;
			topOverlayLayout.setVisibility(View.VISIBLE);
			topOverlayLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					click_search = true;
					topOverlayLayout.setVisibility(View.GONE);
				}
			});
		}
		return ranBefore;
	}

	/**
	 * Drives the search: empty text or one or two characters show the category list; three or more
	 * start a server request on every change, e.g. typing "tomato" fires requests at "tom",
	 * "toma", "tomat" and "tomato".
	 */
	public TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable str) {
			afterSearch_type_Aligments.clear();
			text = str.toString();
			if (!text.equals("")) {
				lay_list.setVisibility(View.GONE);
				lay_list2.setVisibility(View.VISIBLE);
				// At one or two characters, the else branch below hides the search list again, so
				// the category list is what stays visible.
				if (text.length() >= 3) {

					lay_mespas_ing_title.setVisibility(View.GONE);
					try {

						if (CommonMethods.isOnline(activity)) {

							new LoginDoInBackgrd2().execute();
						} else {

							CommonMethods
							.showErrorDialog(activity,
									getString(R.string.no_internet));
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				} else {
					lay_mespas_ing_title.setVisibility(View.VISIBLE);

					lay_list2.setVisibility(View.GONE);
					lay_list.setVisibility(View.VISIBLE);
					showResult();
				}
			} else {
				lay_list2.setVisibility(View.GONE);
				lay_list.setVisibility(View.VISIBLE);
				lay_mespas_ing_title.setVisibility(View.VISIBLE);
				showResult();
			}
		}
	};

	/**
	 * Runs on every return to the screen, hiding the search field and its container and showing
	 * the logo; typed text is left in the field.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		etxt_actionSerach.setVisibility(View.GONE);
		lay_action_search.setVisibility(View.GONE);
		lay_logo.setVisibility(View.VISIBLE);

	}
	/**
	 * Back always opens Mes_RepasActivity and finishes this activity, whatever screen was below
	 * it.
	 */
	@Override
	public void onBackPressed() {
		try {
			Intent splIntent = new Intent(Mes_RepasIngredients_MainActivity.this, Mes_RepasActivity.class);
			startActivity(splIntent);
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	/*
	 * Retrieve Ingredient data from Server
	 */
	public void GetAllIngredients() {

		// Runs on getAllIngrediants' worker thread and sends the first user's session with
		// timestamp "0"; any exception, from the network or from JSON parsing, sets jsonObj_ing to
		// null so runGetAllIngredientsPostExecute falls back to the cache file.
		try {

			String url = "http://203.0.113.10:7080/API/get-all-ingredients.php?";

			HashMap<String, String> val = new HashMap<String, String>();

			val.put("session", userArrayList.get(0).getSession());
			val.put("timestamp", "0");

			response_ing = jsonfunctions.postToURL(url, val);

			jsonObj_ing = new JSONObject(response_ing);

		} catch (Exception e) {
			jsonObj_ing = null;
			e.printStackTrace();
		}
	}

	/*
	 * Parse the ingredient response; on failure fall back to the cached list
	 */
	public void runGetAllIngredientsPostExecute() {

		// Also runs on the worker thread, right after GetAllIngredients. Success needs "success"
		// equal to the true_bool string; then each element of "ingredients" is stored as its JSON
		// text in an All_Ingredients, the list goes to Storing and to ALLINGREDIENTSLIST.txt in
		// dir, and "timestamp" is saved.
		try {

			if (jsonObj_ing != null && jsonObj_ing.optString("success").equals(
					getString(R.string.true_bool))) {

				String array_value = jsonObj_ing.getString("ingredients");

				jobjChantier_ing = new JSONArray(array_value);

				// The list is empty at this point because doInBackground clears it before
				// GetAllIngredients; without that, a second run would append every entry again.
				for (int i = 0; i < jobjChantier_ing.length(); i++) {
					All_Ingredients itemobject = new All_Ingredients();
					itemobject.setAllIngredientsJsonObject(jobjChantier_ing
							.getJSONObject(i).toString());
					all_IngredientsArrayList.add(itemobject);
				}

				((Storing) activity.getApplication())
				.setALL_Ingredients_ArrayList(all_IngredientsArrayList);

				// Cache the list to a file

				try {
					File file = new File(dir, "ALLINGREDIENTSLIST.txt");
					FileOutputStream fileOut = new FileOutputStream(file);
					// The whole ArrayList is written as one object, which the fallback branch
					// reads back with a single readObject.
					ObjectOutputStream oos = new ObjectOutputStream(fileOut);
					oos.writeObject(all_IngredientsArrayList);
					oos.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// A missing "timestamp" key throws into the outer catch after the list and the
				// cache file are already stored, so only the timestamp is lost.
				String timestamp = jsonObj_ing.getString("timestamp");

				PreferenceManager.setIngredientsTimeStamp(timestamp, this);

			} else {

				if (all_IngredientsArrayList.size() > 0) {
					all_IngredientsArrayList.clear();
				}

				// If the file is missing or unreadable, the list stays empty and that empty list
				// is what Storing receives.
				try {

					FileInputStream fis = new FileInputStream(dir
							+ "/ALLINGREDIENTSLIST.txt");
					// Only ArrayList, All_Ingredients and java.lang classes may be resolved; any
					// other class descriptor in the stream, including the type of a field inside
					// All_Ingredients, throws InvalidClassException and the cache read fails, so
					// new field types require widening this check.
					ObjectInputStream in = new ObjectInputStream(fis) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc)
								throws IOException, ClassNotFoundException {
							String name = desc.getName();
							if (!name.equals(ArrayList.class.getName())
									&& !name.equals(All_Ingredients.class.getName())
									&& !name.startsWith("java.lang.")) {
								throw new InvalidClassException(name,
										"Unexpected class in ingredient cache");
							}
							return super.resolveClass(desc);
						}
					};
					// Assigns a new list object to the field; the call below hands this new object
					// to Storing.
					all_IngredientsArrayList = (ArrayList<All_Ingredients>) in
							.readObject();
					in.close();

				} catch (Exception E) {
					E.printStackTrace();
				}

				((Storing) activity.getApplication())
				.setALL_Ingredients_ArrayList(all_IngredientsArrayList);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*****************************
	 * Progress Bar
	 ***************************/

	private class getAllIngrediants extends AsyncTask<Void, Void, Void> {
		/**
		 * Modal, non-cancelable dialog shown for the whole download and cache step.
		 */
		private ProgressDialog processDialog;

		public getAllIngrediants() {

		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				if (all_IngredientsArrayList.size() != 0) {
					all_IngredientsArrayList.clear();
				}

				GetAllIngredients();

				runGetAllIngredientsPostExecute();

			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;

		}

		/**
		 * Runs on the UI thread and draws the category list, which does not depend on whether the
		 * download succeeded.
		 */
		@Override
		protected void onPostExecute(Void result) {
			showResult();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}

		}
	}

	/**
	 * Shows the four categories in lv_mespas_ing and hides the search list. type_Aligments is
	 * filled only in onCreate, so the empty branch is reached only when onCreate failed before
	 * that step. A tap opens Mes_RepasIngredients_SubActivity with getId_aliment as "POSITION" and
	 * the category name as "NAME".
	 */
	public void showResult() {

		try {

			if (type_Aligments.size() == 0) {
				lv_mespas_ing.setVisibility(View.GONE);
			} else {
				lv_mespas_ing.setVisibility(View.VISIBLE);
				lv_mespas_ing2.setVisibility(View.GONE);

				listAdapter = new ListAdapter(context, type_Aligments);
				lv_mespas_ing.setAdapter(listAdapter);
				lv_mespas_ing.setBackgroundColor(Color.TRANSPARENT);

				lv_mespas_ing.setCacheColorHint(Color.TRANSPARENT);

				lv_mespas_ing
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Intent splIntent = new Intent(
								Mes_RepasIngredients_MainActivity.this.activity,
								Mes_RepasIngredients_SubActivity.class);
						splIntent.putExtra("POSITION",
								type_Aligments.get(position)
								.getId_aliment());
						splIntent.putExtra("NAME",
								type_Aligments.get(position)
								.getName());
						startActivity(splIntent);
					}

				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one category row per entry, inflating a fresh row on each call and hiding its color
	 * image.
	 */
	private class ListAdapter extends BaseAdapter {

		ArrayList<Type_Aligment> type_Aligments;
		Context context;

		public ListAdapter(Context mcontext,
				ArrayList<Type_Aligment> messageslist) {
			type_Aligments = messageslist;
			context = mcontext;
		}

		@Override
		public int getCount() {
			return type_Aligments.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			View view = null;
			LayoutInflater inflater = getLayoutInflater();
			view = inflater.inflate(R.layout.mes_repas_ingredients_list_item,
					parent, false);
			holder.img_color = (ImageView) view
					.findViewById(R.id.img_mespas_ing_list);
			holder.img_color.setVisibility(View.GONE);
			holder.txt_name = (TextView) view
					.findViewById(R.id.txt_mespas_ing_list_title);
			holder.txt_name.setTypeface(Helv_Lig);

			try {

				Log.d("Name", type_Aligments.get(position).getName());
				holder.txt_name.setText(type_Aligments.get(position).getName());

				// Color by position, matching the order set in onCreate: 0 green, 1 orange, 2
				// violet, 3 red; any later position keeps the layout's default color.
				if (position == 0)
					holder.txt_name.setTextColor(getResources().getColor(
							R.color.green));
				else if (position == 1)
					holder.txt_name.setTextColor(getResources().getColor(
							R.color.orange));
				else if (position == 2)
					holder.txt_name.setTextColor(getResources().getColor(
							R.color.violet));
				else if (position == 3)
					holder.txt_name.setTextColor(getResources().getColor(
							R.color.red));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		public class ViewHolder {

			ImageView img_color;
			TextView txt_name, txt_price;

		}

	}

	/**
	 * Draws search result rows; the image shows a drawable picked from the result's color string.
	 */
	private class ListAdapter2 extends BaseAdapter {

		ArrayList<Type_Aligment_Search> type_Aligments_Searchs;

		public ListAdapter2(Context mcontext,
				ArrayList<Type_Aligment_Search> messageslist) {
			type_Aligments_Searchs = messageslist;
		}

		@Override
		public int getCount() {
			return type_Aligments_Searchs.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder2 holder = new ViewHolder2();
			View view = null;
			LayoutInflater inflater = getLayoutInflater();
			view = inflater.inflate(R.layout.mes_repas_ingredients_list_item,
					parent, false);
			holder.img_color = (ImageView) view
					.findViewById(R.id.img_mespas_ing_list);

			holder.txt_name = (TextView) view
					.findViewById(R.id.txt_mespas_ing_list_title);
			holder.txt_name.setTypeface(Helv_Lig);
			try {

				holder.txt_name
				.setText(type_Aligments_Searchs.get(position).getName());

				// Matches "red", "pink", "orange" and "green"; any other value leaves the image
				// without a background, and a null color throws, is caught, and leaves only the
				// name set.
				if (type_Aligments_Searchs.get(position).getColor()
						.equals("red"))
					holder.img_color.setBackgroundResource(R.drawable.red);
				else if (type_Aligments_Searchs.get(position).getColor()
						.equals("pink"))
					holder.img_color.setBackgroundResource(R.drawable.pink);
				else if (type_Aligments_Searchs.get(position).getColor()
						.equals("orange"))
					holder.img_color.setBackgroundResource(R.drawable.orange);
				else if (type_Aligments_Searchs.get(position).getColor()
						.equals("green"))
					holder.img_color.setBackgroundResource(R.drawable.green);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

	}

	/**
	 * Holds the views of one search result row.
	 */
	public static class ViewHolder2 {
		ImageView img_color;
		TextView txt_name, txt_price;
	}

	/**
	 * One task per qualifying keystroke: it clears the old results and calls postData2 on a worker
	 * thread, then parses and shows the results on the UI thread, each run with its own modal
	 * dialog.
	 */
	private class LoginDoInBackgrd2 extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;

		public LoginDoInBackgrd2() {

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

				if (type_Aligments_search_added.size() != 0) {
					type_Aligments_search_added.clear();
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
			runLoginPostExecute2();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}

		}
	}

	/*
	 * Post data for the given URL
	 */
	private void postData2() {

		// The session goes in the query string and the search text in the posted map under
		// "search"; text is whatever the field held when this task started running.
		try {

			String session = userArrayList.get(0).getSession();

			String url = "http://203.0.113.10:7080/API/get-ingredients.php?session=" + session;

			HashMap<String, String> val = new HashMap<String, String>();
			val.put("search", text);

			response = jsonfunctions.postToURL(url, val);

			jsonObj = new JSONObject(response);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same success test as the full download. Each result needs id_ingredient, name,
	 * color and weighting; a missing key throws and stops the loop, keeping the results parsed so
	 * far but skipping showResult2. A non-success answer clears the list, so showResult2 hides the
	 * search list.
	 */
	private void runLoginPostExecute2() {
		try {

			if (jsonObj.getString("success").equals(
					getString(R.string.true_bool))) {
				String array_value = jsonObj.getString("ingredients");
				jobjChantier = new JSONArray(array_value);

				for (int i = 0; i < jobjChantier.length(); i++) {
					String id_ingredient = jobjChantier.getJSONObject(i)
							.getString("id_ingredient").toString();

					String name = jobjChantier.getJSONObject(i)
							.getString("name").toString();

					String color = jobjChantier.getJSONObject(i)
							.getString("color").toString();

					String weighting = jobjChantier.getJSONObject(i)
							.getString("weighting").toString();

					type_Aligments_search_added.add(new Type_Aligment_Search(
							id_ingredient, name, color, weighting));
				}

				showResult2();
			} else {
				type_Aligments_search_added.clear();
				showResult2();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty results hide lv_mespas_ing2 without showing lv_mespas_ing, so both lists stay hidden
	 * until the text drops below three characters. A tap opens Mes_RepasIngredients_Sub2Activity
	 * with id_ingredient as "POSITION" and the ingredient name as "NAME".
	 */
	public void showResult2() {

		if (type_Aligments_search_added.size() == 0) {
			lv_mespas_ing2.setVisibility(View.GONE);
		} else {
			lv_mespas_ing2.setVisibility(View.VISIBLE);
			lv_mespas_ing.setVisibility(View.GONE);

			listAdapter2 = new ListAdapter2(context,
					type_Aligments_search_added);
			lv_mespas_ing2.setAdapter(listAdapter2);
			lv_mespas_ing2.setBackgroundColor(Color.TRANSPARENT);

			lv_mespas_ing2.setCacheColorHint(Color.TRANSPARENT);

			lv_mespas_ing2
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent splIntent = new Intent(
							Mes_RepasIngredients_MainActivity.this.activity,
							Mes_RepasIngredients_Sub2Activity.class);
					splIntent
					.putExtra("POSITION",
							type_Aligments_search_added
							.get(position)
							.getId_ingredient());
					splIntent.putExtra("NAME",
							type_Aligments_search_added.get(position)
							.getName());
					startActivity(splIntent);
				}

			});
		}

	}

}
