/*
 * Runs a screen for composing one meal. It loads the meal's saved entries, the user's recipes and
 * the full ingredient list over HTTP, lets the user search that pool, add results, delete entries
 * or change their time, and can create a missing ingredient from the footer row. onCreate reads
 * the intent's period, time and date, wires the text watcher, list clicks and footer, and starts
 * the loads, whose replies are parsed on the UI thread by the matching post-execute methods.
 * Picks, deletions and time edits change only added_ing_list in memory, each entry tagged add,
 * delete, update or exist, and onBackPressed posts the whole list through Get_Add_Ingredients.
 * When the ingredient or recipe reply does not report success, those lists are read back from
 * files serialized into dir.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.adapter.CalendarAdapter;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.All_Ingredients;
import com.elnobex.phetam.persist.All_IngredientsAndRecipies;
import com.elnobex.phetam.persist.GetRecipies;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.Ingredients;
import com.elnobex.phetam.persist.Mes_Recherche;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State passes between steps through fields, not arguments: each request method stores its reply
 * in a JSON field that the matching post-execute method reads afterwards, and the search, result
 * and meal lists are shared by the watcher, the click handlers and the loaders. A post-execute
 * step therefore depends on its request step having run first and having set that field.
 */
public class Mes_Repas_Researche extends Activity {
	LinearLayout center_scroll_main;
	EditText etxt_mes_repas_recherche;
	TextView txt_mes_repas_recherche_time, txt_mes_repas_time_bonjour;
	RelativeLayout lay_mes_repas_recherche_time, lay_mes_repas_recherche_empty;
	LinearLayout lay_mes_repas_recherche_list, lay_mes_repas_recherche_event_sub, lay_mes_repas_time_valider, lay_mes_repas_rech_list_name, lay_mes_repas_rech_list_date, lay_mes_repas_rech_list_sub, lay_mes_repas_rech_list_time;
	ScrollView lay_mes_repas_recherche_event_parent;
	ImageView img_mes_repas_recherche_bonjour, img_mes_repas_rech_list_color;
	ListView lv_mes_repas_recherche;
	TextView txt_mes_repas_rech_list_name, txt_mes_repas_rech_list_date, txt_mes_repas_rech_list_time, txt_mes_repas_time_valider, txt_mes_repas_recherche_empty, txt_mes_repas_recherche_bonjour;
	static final int TIME_DIALOG_ID = 999;

	/**
	 * Hour and minute parsed from the tapped row's time; they become the time picker's starting
	 * value.
	 */
	private int minute;
	private int hour;
	TextView txt_footer;
	EditText etxt_footer;
	ImageView img_plusfooter;
	TextView txt_sub_footer;
	Context context;
	Activity activity;
	Jsonfunctions jsonfunctions;
	JSONArray jobjChantier;
	JSONArray jobjChantier_ing, jobjChantier_prev, jobjChantier_new, jobjChantier_delete, jobjChantier_update;
	String response, response_ing, response_prev, response_new, response_delete, response_update;
	JSONObject jsonObj_ing, jsonObj_prev, jsonObj, jsonObj_new, jsonObj_delete, jsonObj_update;
	ProgressBar progressBar_mes_repas_recherche;
	ProgressDialog pd;
	AQuery aquery;
	/**
	 * Read once in onCreate. Element 0 supplies the session sent with every request, plus the
	 * language and coach gender, so an empty list throws at the first get(0) and ends onCreate in
	 * its catch.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	String language = "", coach = "";

	public GregorianCalendar month;
	public GregorianCalendar itemmonth;// calendar instances.
	public CalendarAdapter adapter;
	public Handler handler;
	public ArrayList<String> items;
	ArrayList<String> event, date, desc;
	String month_value = "", french_month = "", french_date = "";


	int selected;
	/**
	 * String resources for the meal times, indexed by selected, which comes from the TIME_NAME
	 * extra; onCreate shows getString(time_list[selected]), so selected has to stay inside the
	 * array.
	 */
	int time_list[] = { R.string.mes_repas_time_one, R.string.mes_repas_time_two, R.string.mes_repas_time_three, R.string.mes_repas_time_four, R.string.mes_repas_time_five, R.string.mes_repas_time_six,
			R.string.mes_repas_time_seven , 6};

	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg, Helv_Lig, Helv_Med, Helv_Bol;
	View footer = null;
	/**
	 * Current search result, rebuilt by filter. ListAdapter draws only its own copy made by
	 * flushfilter, while item clicks index into this list directly, so the list and the adapter's
	 * copy match only until the next filter pass clears and refills it.
	 */
	ArrayList<All_IngredientsAndRecipies> sorted_IngredientsArrayList = new ArrayList<All_IngredientsAndRecipies>();
	/**
	 * Scratch lists for filter: the first holds every match in sorted order, the second the
	 * matches that do not start with the query, appended after the prefix matches.
	 */
	ArrayList<All_IngredientsAndRecipies> dummy_Aligments_search = new ArrayList<All_IngredientsAndRecipies>();
	ArrayList<All_IngredientsAndRecipies> dummy2_Aligments_search = new ArrayList<All_IngredientsAndRecipies>();
	String text = "";
	ListAdapter listAdapter = null;
	/**
	 * Entries of the meal being edited. Each carries a status: exist for rows loaded from the
	 * server, add for new picks, update after a time change and delete after removal. Deleted
	 * entries stay in the list so onBackPressed still sends them, and show_values just skips them.
	 */
	ArrayList<Mes_Recherche> added_ing_list = new ArrayList<Mes_Recherche>();
	/**
	 * Scratch list used to put a new pick in front of the existing entries before they are copied
	 * back.
	 */
	ArrayList<Mes_Recherche> dummy_added_ing_list = new ArrayList<Mes_Recherche>();
	/**
	 * Set when a search result is picked, so that the empty-text branch of the watcher, fired by
	 * clearing the search, shows the meal list instead of the empty state; reset there and
	 * whenever show_values finds nothing to show.
	 */
	boolean clicked = false;
	/**
	 * JSON text of the meal_info array last built by callview, the time listener or
	 * Get_Add_Ingredients; only Get_Add_Ingredients sends it, after rebuilding it from the whole
	 * list.
	 */
	String MEAL_INFO;
	/**
	 * Meal period, time and date from the intent. New entries take DATE and TIME_PERIOD, and the
	 * load and save requests for this meal send PERIOD and DATE.
	 */
	String PERIOD = "", TIME_PERIOD = "", DATE = "";

	/**
	 * Current_id and position identify the row whose time is being edited, taken from its tag and
	 * view id; onTimeSet clears both after updating that row. UPDATED_TIME holds the picked time
	 * as HH:MM:00.
	 */
	String Current_id = "", UPDATED_TIME = "", current_time = "";

	/**
	 * When true, PreviousIngredients asks for UPDATED_TIME instead of TIME_PERIOD;
	 * runPreviousIngredientsPostExecute sets it back to false.
	 */
	boolean update_clicked = false;
	int position = -1;

	/**
	 * all_IngredientsArrayList keeps each ingredient as raw JSON text, get_All_RecipiesArrayList
	 * the parsed recipe packs; the temp list stages converted entries before they are appended to
	 * search_All_IngredientsAndRecipiesArrayList, the pool that filter searches.
	 */
	ArrayList<All_Ingredients> all_IngredientsArrayList = new ArrayList<All_Ingredients>();
	ArrayList<Get_All_Recipies> get_All_RecipiesArrayList = new ArrayList<Get_All_Recipies>();
	ArrayList<All_IngredientsAndRecipies> get_All_IngredientsAndRecipiesArrayList = new ArrayList<All_IngredientsAndRecipies>();
	ArrayList<All_IngredientsAndRecipies> tempget_All_IngredientsAndRecipiesArrayList = new ArrayList<All_IngredientsAndRecipies>();
	ArrayList<All_IngredientsAndRecipies> search_All_IngredientsAndRecipiesArrayList = new ArrayList<All_IngredientsAndRecipies>();
	JSONObject get_all_recipies_jsonObj;
	String get_all_recipies_response;
	/**
	 * Fields of the last clicked search result; the confirmation dialog's button handler reads
	 * them after onItemClick has already returned.
	 */
	String id_ingredient = "", ingredient_name = "", ingredient_color = "", ingredient_weight = "", purchase_status = "", type = "";
	/**
	 * Folder for the serialized cache files: a folder named after the app on external storage when
	 * it is mounted, otherwise the app cache directory.
	 */
	File dir;

	String after_text = "";
	/**
	 * True while the unpaid-recipe confirmation dialog is open, false again once either button is
	 * pressed.
	 */
	boolean isAlertOpen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup runs in one try block, so an exception at any step skips every later step of
		// onCreate, including the listeners, the adapter and the loads.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mes_repas_researche);
			context = this;
			activity = this;
			jsonfunctions = new Jsonfunctions(context);
			aquery = new AQuery(context);

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
			} else {
				dir = context.getCacheDir();
			}
			// The folder is created before any cache file is opened or written in it.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			userArrayList = PreferenceManager.getUserDetails(context);
			Lato_Bla = Typeface.createFromAsset(context.getAssets(), "Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(context.getAssets(), "Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(context.getAssets(), "Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(context.getAssets(), "Lato-Reg.ttf");
			Helv_Lig = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
			Helv_Med = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTPro-MdCn.otf");
			Helv_Bol = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTStd-BdCn.otf");
			// TIME_NAME defaults to index 0 when missing; the three string extras come back null
			// when missing and are sent to the server as they are.
			selected = getIntent().getIntExtra("TIME_NAME", 0);
			PERIOD = getIntent().getStringExtra("PERIOD");
			TIME_PERIOD = getIntent().getStringExtra("TIME_PERIOD");
			DATE = getIntent().getStringExtra("DATE");
			setActionBar();
			language = userArrayList.get(0).getLanguage();
			coach = userArrayList.get(0).getCoach_gender();

			center_scroll_main = (LinearLayout) findViewById(R.id.center_scroll_main);
			etxt_mes_repas_recherche = (EditText) findViewById(R.id.etxt_mes_repas_recherche);
			txt_mes_repas_recherche_time = (TextView) findViewById(R.id.txt_mes_repas_recherche_time);
			lay_mes_repas_recherche_time = (RelativeLayout) findViewById(R.id.lay_mes_repas_recherche_time);
			lay_mes_repas_recherche_list = (LinearLayout) findViewById(R.id.lay_mes_repas_recherche_list);
			lay_mes_repas_recherche_event_parent = (ScrollView) findViewById(R.id.lay_mes_repas_recherche_event_parent);
			lay_mes_repas_recherche_empty = (RelativeLayout) findViewById(R.id.lay_mes_repas_recherche_empty);
			lay_mes_repas_recherche_event_sub = (LinearLayout) findViewById(R.id.lay_mes_repas_recherche_event_sub);

			lv_mes_repas_recherche = (ListView) findViewById(R.id.lv_mes_repas_recherche);
			txt_mes_repas_recherche_empty = (TextView) findViewById(R.id.txt_mes_repas_recherche_empty);
			img_mes_repas_recherche_bonjour = (ImageView) findViewById(R.id.img_mes_repas_recherche_bonjour);
			txt_mes_repas_recherche_bonjour = (TextView) findViewById(R.id.txt_mes_repas_recherche_bonjour);
			progressBar_mes_repas_recherche = (ProgressBar) findViewById(R.id.progressBar_mes_repas_recherche);
			progressBar_mes_repas_recherche.setVisibility(View.GONE);
			LayoutInflater inflater_upoload = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Footer row shown under the search results when nothing matches. Its edit text
			// mirrors the search text through the watcher, and its plus button creates a new
			// ingredient with that name.
			footer = inflater_upoload.inflate(R.layout.mes_repas_footer_list_item, null, false);

			txt_footer = (TextView) footer.findViewById(R.id.txt_footer);
			txt_sub_footer = (TextView) footer.findViewById(R.id.txt_sub_footer);
			txt_sub_footer.setVisibility(View.VISIBLE);
			txt_footer.setTypeface(Lato_Bol);
			txt_sub_footer.setTypeface(Lato_Bol);
			footer.setVisibility(View.GONE);
			img_plusfooter = (ImageView) footer.findViewById(R.id.img_plus_footer);
			etxt_footer = (EditText) footer.findViewById(R.id.etxt_footer);
			etxt_footer.setTypeface(Helv_Bol);
			txt_footer.setText(getString(R.string.ingredients_empty));
			txt_sub_footer.setText(getString(R.string.repas_added_below_sug));
			etxt_footer.setHint(getString(R.string.footer_edittext));
			// An empty footer text only shows an error; otherwise the user confirms first, and
			// AddDoInBackgrd posts the name only when the device is online.
			img_plusfooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (etxt_footer.getText().toString().equals("")) {
							CommonMethods.showErrorDialog(context, getString(R.string.footer_empty));
						} else {
							String message = getString(R.string.mes_repas_recherche_alert);
							String cancel = getString(R.string.mes_repas_delete_cancel);
							final AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(context.getString(R.string.app_name));
							builder.setMessage(message);
							builder.setCancelable(false);
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int which) {
									dialog.dismiss();
									try {
										if (CommonMethods.isOnline(context)) {
											new AddDoInBackgrd().execute();
										} else {
											CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							builder.setNeutralButton(cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							AlertDialog dialog = builder.create();
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Added as a non-selectable footer, so tapping it never reaches onItemClick and every
			// reported position falls inside the search results.
			lv_mes_repas_recherche.addFooterView(footer, null, false);
			txt_mes_repas_recherche_bonjour.setTypeface(Lato_Reg);
			sorted_IngredientsArrayList.clear();
			// Any coach value other than male picks the default image.
			if (coach.equals("male")) {
				img_mes_repas_recherche_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_mes_repas_recherche_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}
			txt_mes_repas_recherche_bonjour.setText(R.string.mes_repas_recherche_bonjour);

			txt_mes_repas_recherche_time.setText(getString(time_list[selected]));
			// Loads the combined list last written by runGetAllPostExecute and publishes it
			// through the application object before the network loads replace it; this file has to
			// exist for the rest of onCreate to run.
			FileInputStream fis2 = new FileInputStream(dir + "/allingredientsandrecipiesarrayList.txt");
			ObjectInputStream in2 = Mes_Recettes_list.openStoredListStream(fis2);
			get_All_IngredientsAndRecipiesArrayList = (ArrayList<All_IngredientsAndRecipies>) in2.readObject();
			in2.close();
			((Storing) activity.getApplication()).setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);
			get_All_IngredientsAndRecipiesArrayList = ((Storing) activity.getApplication()).getGet_All_IngredientsAndRecipiesArrayList();
			// Turns a tapped search result into a new meal entry. position indexes
			// sorted_IngredientsArrayList, which matches the adapter's copy as long as no filter
			// pass has refilled it since the last flushfilter.
			lv_mes_repas_recherche.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etxt_mes_repas_recherche.getWindowToken(), 0);
						// clicked makes the empty-text watcher branch, fired by setText("") below,
						// show the meal list.
						clicked = true;
						All_IngredientsAndRecipies messageslist = sorted_IngredientsArrayList.get(position);
						id_ingredient = messageslist.getId_ingredient();
						ingredient_name = messageslist.getName();
						ingredient_color = messageslist.getColor();
						ingredient_weight = messageslist.getWeighting();
						purchase_status = messageslist.getPurchase_status();
						type = messageslist.getType();
						// A result whose purchase status is unpaid is added only after the user
						// confirms; recipe entries take their status from the server while
						// ingredient entries always get free, so only recipes reach the dialog.
						if (purchase_status.equals("unpaid")) {
							isAlertOpen = true;
							String cancel = getString(R.string.mes_repas_delete_cancel);
							String ok = getString(R.string.mes_repas_delete_comp);
							String msg = getString(R.string.recipies_paid_added);
							AlertDialog.Builder alert = new AlertDialog.Builder(activity);
							alert.setTitle(getString(R.string.app_name));
							alert.setMessage(msg);
							alert.setCancelable(false);
							alert.setPositiveButton(ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// Puts the new pick in front: with added_ing_list [A, B] the
									// scratch list becomes [N, A, B] and is copied back, so the
									// newest pick is drawn first. The new entry has an empty id
									// and status add, and takes the screen's DATE and TIME_PERIOD.
									if (added_ing_list.size() > 0) {
										if (dummy_added_ing_list.size() > 0) {
											dummy_added_ing_list.clear();
										}
										dummy_added_ing_list.add(new Mes_Recherche("", id_ingredient, ingredient_name, ingredient_color, ingredient_weight, DATE, TIME_PERIOD, PERIOD, "add", type));

										for (int i = 0; i < added_ing_list.size(); i++) {
											dummy_added_ing_list.add(added_ing_list.get(i));
										}

										if (added_ing_list.size() > 0) {
											added_ing_list.clear();
										}
										for (int j = 0; j < dummy_added_ing_list.size(); j++) {
											added_ing_list.add(dummy_added_ing_list.get(j));
										}
									} else {
										added_ing_list.add(new Mes_Recherche("", id_ingredient, ingredient_name, ingredient_color, ingredient_weight, DATE, TIME_PERIOD, PERIOD, "add", type));
									}
									// Clearing the search runs the watcher's empty branch, which
									// with clicked set shows the meal list; show_values then draws
									// the rows including the new one.
									etxt_mes_repas_recherche.setText("");
									show_values();
									isAlertOpen = false;
								}
							});
							alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									isAlertOpen = false;
								}
							});
							alert.show();

						}else
						{
							// Same front insertion as in the dialog handler, done at once for
							// results that are not unpaid.
							if (added_ing_list.size() > 0) {
								if (dummy_added_ing_list.size() > 0) {
									dummy_added_ing_list.clear();
								}
								dummy_added_ing_list.add(new Mes_Recherche("", id_ingredient, ingredient_name, ingredient_color, ingredient_weight, DATE, TIME_PERIOD, PERIOD, "add", type));

								for (int i = 0; i < added_ing_list.size(); i++) {
									dummy_added_ing_list.add(added_ing_list.get(i));
								}

								if (added_ing_list.size() > 0) {
									added_ing_list.clear();
								}
								for (int j = 0; j < dummy_added_ing_list.size(); j++) {
									added_ing_list.add(dummy_added_ing_list.get(j));
								}
							} else {
								added_ing_list.add(new Mes_Recherche("", id_ingredient, ingredient_name, ingredient_color, ingredient_weight, DATE, TIME_PERIOD, PERIOD, "add", type));
							}
							etxt_mes_repas_recherche.setText("");
							show_values();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			listAdapter = new ListAdapter();
			lv_mes_repas_recherche.setAdapter(listAdapter);
			etxt_mes_repas_recherche.addTextChangedListener(textWatcher);
			// Starts the loads: the meal's saved entries, the user's recipes and, only when
			// online, the full ingredient list. Each reply is handled on the UI thread by its own
			// post-execute method, in whatever order the replies arrive, and the two list loads
			// both append to the search pool.
			getAddedIngredients();
			getAllReciepiesFromAPI();
			if (CommonMethods.isOnline(context)) {
				new GetallIngredientsDoInBackgrd().execute();
			} else {
				CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Fetches the recipes off the UI thread and hands the stored reply to runGetAllPostExecute;
	 * the recipe list is emptied before the request so parsing starts from an empty list.
	 */
	private void getAllReciepiesFromAPI() {
		try {

			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						if (get_All_RecipiesArrayList.size() != 0) {
							get_All_RecipiesArrayList.clear();
						}
						GetAllRecipies();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					try {
						runGetAllPostExecute();
					} catch (Exception e2) {
						e2.printStackTrace();
					}

				};
			}.execute();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Posts the session and the stored recipe timestamp and keeps the parsed reply in
	 * get_all_recipies_jsonObj; a failed post or unparsable reply is only logged and leaves that
	 * field unchanged.
	 */
	public void GetAllRecipies() {
		try {
			String url = "http://203.0.113.10:7080/API/get-my-recipes-new.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", userArrayList.get(0).getSession());
			val.put("timestamp", PreferenceManager.getTimeStamp(context));
			get_all_recipies_response = jsonfunctions.postToURL(url, val);
			get_all_recipies_jsonObj = new JSONObject(get_all_recipies_response);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the meal's saved entries: the background step empties added_ing_list and runs
	 * PreviousIngredients, and runPreviousIngredientsPostExecute fills and draws the list on the
	 * UI thread.
	 */
	private void getAddedIngredients() {
		try {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						if (added_ing_list.size() != 0) {
							added_ing_list.clear();
						}
						PreviousIngredients();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					try {
						runPreviousIngredientsPostExecute();
					} catch (Exception e2) {
						e2.printStackTrace();
					}

				};
			}.execute();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Redraws the meal rows from added_ing_list, skipping entries marked delete, and switches to
	 * the empty state if nothing is left. Rows are inflated fresh on every call, and the shared
	 * row fields are reassigned per row, so the click handlers read only their own view's id and
	 * tag.
	 */
	protected void show_values() {
		try {
			lay_mes_repas_recherche_event_sub.removeAllViews();
			boolean check = true;
			if (added_ing_list.size() > 0) {
				for (int i = 0; i < added_ing_list.size(); i++) {
					if (!added_ing_list.get(i).getStatus().equals("delete")) {
						check = false;
						View child = getLayoutInflater().inflate(R.layout.mes_repas_recherche_list_item, null);

						lay_mes_repas_rech_list_name = (LinearLayout) child.findViewById(R.id.lay_mes_repas_rech_list_name);
						lay_mes_repas_rech_list_date = (LinearLayout) child.findViewById(R.id.lay_mes_repas_rech_list_date);
						lay_mes_repas_rech_list_sub = (LinearLayout) child.findViewById(R.id.lay_mes_repas_rech_list_sub);
						lay_mes_repas_rech_list_time = (LinearLayout) child.findViewById(R.id.lay_mes_repas_rech_list_time);

						txt_mes_repas_rech_list_name = (TextView) child.findViewById(R.id.txt_mes_repas_rech_list_name);
						txt_mes_repas_rech_list_date = (TextView) child.findViewById(R.id.txt_mes_repas_rech_list_date);
						txt_mes_repas_rech_list_time = (TextView) child.findViewById(R.id.txt_mes_repas_rech_list_time);
						img_mes_repas_rech_list_color = (ImageView) child.findViewById(R.id.img_mes_repas_rech_list_color);

						txt_mes_repas_rech_list_name.setTypeface(Lato_Reg);
						txt_mes_repas_rech_list_date.setTypeface(Lato_Reg);
						txt_mes_repas_rech_list_time.setTypeface(Lato_Reg);
						// The row index is stored as the view id so the click handlers can find the entry
						lay_mes_repas_rech_list_name.setId(i);
						lay_mes_repas_rech_list_date.setId(i);
						lay_mes_repas_rech_list_time.setId(i);
						// The tag packs time and ingredient id as time-id; for example 12:30:00
						// and ingredient 57 give 12:30:00-57, which the time click splits back on
						// the dash.
						lay_mes_repas_rech_list_time.setTag(added_ing_list.get(i).getMeal_time().toString() + "-" + added_ing_list.get(i).getId_ingredient().toString());

						txt_mes_repas_rech_list_name.setText(added_ing_list.get(i).getIngredient_name());
						txt_mes_repas_rech_list_date.setText(added_ing_list.get(i).getMeal_date());
						String main_time = "";
						// Shows hours and minutes and drops the seconds: 14:15:00 becomes 14 h 15,
						// 14:00:00 becomes 14 h, and 09:30:00 becomes 9 h 30 because the
						// leading-zero branch removes the zero from the hour. An empty time shows
						// nothing.
						if (added_ing_list.get(i).getMeal_time().length() > 0 && !added_ing_list.get(i).getMeal_time().isEmpty()) {
							String[] timStrings = added_ing_list.get(i).getMeal_time().split(":");
							// 14:15:00
							if (timStrings[0].startsWith("0")) {
								timStrings[0] = timStrings[0].replace("0", "");

								if (timStrings[1].equals("00")) {
									main_time = timStrings[0] + " h";
								} else {
									main_time = timStrings[0] + " h " + timStrings[1];
								}
							} else {
								if (timStrings[1].equals("00")) {
									main_time = timStrings[0] + " h";
								} else {
									main_time = timStrings[0] + " h " + timStrings[1];
								}
							}

							txt_mes_repas_rech_list_time.setText(main_time);
						} else {
							txt_mes_repas_rech_list_time.setText("");
						}


						// Colors other than these four leave the image without a background.
						if (added_ing_list.get(i).getIngredient_color().equals("red")) {
							img_mes_repas_rech_list_color.setBackgroundResource(R.drawable.red);
						} else if (added_ing_list.get(i).getIngredient_color().equals("pink")) {
							img_mes_repas_rech_list_color.setBackgroundResource(R.drawable.pink);
						} else if (added_ing_list.get(i).getIngredient_color().equals("orange")) {
							img_mes_repas_rech_list_color.setBackgroundResource(R.drawable.orange);
						} else if (added_ing_list.get(i).getIngredient_color().equals("green")) {
							img_mes_repas_rech_list_color.setBackgroundResource(R.drawable.green);
						}


						// Tapping the name or the date asks for confirmation and then marks the
						// entry delete through callview; v.getId() is the entry's index in
						// added_ing_list, not its visible row number, since deleted entries are
						// skipped when drawing.
						lay_mes_repas_rech_list_name.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								String cancel = getString(R.string.mes_repas_delete_cancel);
								String ok = getString(R.string.mes_repas_delete_comp);
								String msg = getString(R.string.mes_repas_delete_msg);
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(activity);
								alert.setTitle(getString(R.string.app_name));
								alert.setMessage(msg);
								alert.setCancelable(true);
								alert.setPositiveButton(ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										callview(v.getId());
									}
								});
								alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});
								alert.show();
							}
						});

						lay_mes_repas_rech_list_date.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								String cancel = getString(R.string.mes_repas_delete_cancel);
								String ok = getString(R.string.mes_repas_delete_comp);
								String msg = getString(R.string.mes_repas_delete_msg);
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(activity);
								alert.setTitle(getString(R.string.app_name));
								alert.setMessage(msg);
								alert.setCancelable(true);
								alert.setPositiveButton(ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										callview(v.getId());
									}
								});
								alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});
								alert.show();
							}
						});

						// Tapping the time opens a 24-hour picker at the row's current time and
						// saves the index and ingredient id so onStartTimeListener can find the
						// same entry. A time that does not split into numeric hour and minute
						// throws, and the catch leaves the picker closed.
						lay_mes_repas_rech_list_time.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								try {
									position = v.getId();
									String[] main_values = v.getTag().toString().split("-");
									String time = main_values[0];
									Current_id = main_values[1];
									String[] values = time.split(":");
									hour = Integer.parseInt(values[0]);
									minute = Integer.parseInt(values[1]);
									 new TimePickerDialog(Mes_Repas_Researche.this, onStartTimeListener, hour, minute, true).show();

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

						lay_mes_repas_recherche_event_sub.addView(child);
					}
				}
				// check is still true when every entry is marked delete, so the screen falls back
				// to the empty state even though the list is not empty.
				if (check) {
					clicked = false;
					center_scroll_main.setVisibility(View.VISIBLE);
					lay_mes_repas_recherche_empty.setVisibility(View.VISIBLE);
					lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
					lay_mes_repas_recherche_event_parent.setVisibility(View.GONE);
					lay_mes_repas_recherche_list.setVisibility(View.GONE);
					footer.setVisibility(View.GONE);
				}

			} else {
				clicked = false;
				center_scroll_main.setVisibility(View.VISIBLE);
				lay_mes_repas_recherche_empty.setVisibility(View.VISIBLE);
				lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
				lay_mes_repas_recherche_event_parent.setVisibility(View.GONE);
				lay_mes_repas_recherche_list.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the entry at index ing_id as delete and serializes every entry into MEAL_INFO; nothing
	 * is sent here, the deletion reaches the server only when onBackPressed posts the list. An
	 * index outside the list marks nothing, and show_values runs in either case to hide the
	 * deleted row.
	 */
	protected void callview(int ing_id) {
		try {
			if (added_ing_list.size() > 0) {
				JSONObject parent = new JSONObject();
				JSONArray meal_info = new JSONArray();

				for (int i = 0; i < added_ing_list.size(); i++) {
					if (i == ing_id) {
						added_ing_list.get(i).setStatus("delete");
						JSONObject meal_info_jsonObject = new JSONObject();
						meal_info_jsonObject.put("id", added_ing_list.get(i).getId());
						// Times go out with dashes, so 12:30:00 becomes 12-30-00; the other
						// entries get the same replacement only when their time contains a colon.
						meal_info_jsonObject.put("meal_time", added_ing_list.get(i).getMeal_time().replace(":", "-"));
						meal_info_jsonObject.put("status", "delete");
						meal_info_jsonObject.put("ingredient", added_ing_list.get(i).getId_ingredient());
						meal_info_jsonObject.put("type", added_ing_list.get(i).getType());
						meal_info.put(meal_info_jsonObject);

					} else {
						JSONObject meal_info_jsonObject = new JSONObject();
						meal_info_jsonObject.put("id", added_ing_list.get(i).getId());
						if (added_ing_list.get(i).getMeal_time().contains(":")) {
							meal_info_jsonObject.put("meal_time", added_ing_list.get(i).getMeal_time().replace(":", "-"));

						} else {
							meal_info_jsonObject.put("meal_time", added_ing_list.get(i).getMeal_time());
						}

						meal_info_jsonObject.put("status", added_ing_list.get(i).getStatus());
						meal_info_jsonObject.put("ingredient", added_ing_list.get(i).getId_ingredient());
						meal_info_jsonObject.put("type", added_ing_list.get(i).getType());
						meal_info.put(meal_info_jsonObject);

					}

				}
				parent.put("meal_info", meal_info);
				MEAL_INFO = parent.toString();
				Log.d("output:--------->", parent.toString());

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		show_values();

	}

	/**
	 * Adapter over a private copy of sorted_IngredientsArrayList; changes to that list reach the
	 * screen only after flushfilter copies it again and notifies the list view.
	 */
	private class ListAdapter extends BaseAdapter {
		ArrayList<All_IngredientsAndRecipies> adap_sorted_IngredientsArrayList, temp_adap_sorted_IngredientsArrayList;

		public ListAdapter() {
			flushfilter();
		}

		/**
		 * Copies the current search result into a new list instead of sharing it, so filter can
		 * clear and refill sorted_IngredientsArrayList without changing what the list is drawing
		 * until the next flush.
		 */
		private void flushfilter() {
			try {
				temp_adap_sorted_IngredientsArrayList = sorted_IngredientsArrayList;
				adap_sorted_IngredientsArrayList = new ArrayList<All_IngredientsAndRecipies>();
				adap_sorted_IngredientsArrayList.addAll(temp_adap_sorted_IngredientsArrayList);
				Log.d("SIZE", "" + adap_sorted_IngredientsArrayList.size());
				notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return adap_sorted_IngredientsArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return adap_sorted_IngredientsArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on each call and ignores convertView. The name ends up in Lato_Bol
		 * and gray, since the second setTypeface replaces Helv_Lig, and the color dot uses the
		 * same four-color mapping as the meal rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			View view = (View) getLayoutInflater().inflate(R.layout.mes_repas_ingredients_list_item, parent, false);

			holder.img_color = (ImageView) view.findViewById(R.id.img_mespas_ing_list);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_mespas_ing_list_title);
			holder.txt_name.setTypeface(Helv_Lig);
			holder.lay_parent_repas = (LinearLayout) view.findViewById(R.id.lay_parent_repas);

			holder.txt_name.setTypeface(Lato_Bol);
			holder.txt_name.setTextColor(Color.GRAY);

			try {
				holder.txt_name.setText(adap_sorted_IngredientsArrayList.get(position).getName());

				if (adap_sorted_IngredientsArrayList.get(position).getColor().equals("red")) {
					holder.img_color.setBackgroundResource(R.drawable.red);
				} else if (adap_sorted_IngredientsArrayList.get(position).getColor().equals("pink")) {
					holder.img_color.setBackgroundResource(R.drawable.pink);
				} else if (adap_sorted_IngredientsArrayList.get(position).getColor().equals("orange")) {
					holder.img_color.setBackgroundResource(R.drawable.orange);
				} else if (adap_sorted_IngredientsArrayList.get(position).getColor().equals("green")) {
					holder.img_color.setBackgroundResource(R.drawable.green);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		public class ViewHolder {
			ImageView img_color;
			TextView txt_name;
			LinearLayout lay_parent_repas;
		}
	}

	/**
	 * Rebuilds sorted_IngredientsArrayList from the search pool. Query and names are slugified and
	 * lower-cased, a match is a name containing the query, matches are sorted by name, then those
	 * starting with the query go first. Assuming slugify keeps these plain names, query pom over
	 * Pomme, Compote, Pomelo and Riz gives Pomelo, Pomme, Compote, and Riz is left out.
	 */
	public void filter(String charText) {
		try {
			if (dummy_Aligments_search.size() != 0) {
				dummy_Aligments_search.clear();
			}
			if (dummy2_Aligments_search.size() != 0) {
				dummy2_Aligments_search.clear();
			}

			if (sorted_IngredientsArrayList.size() != 0) {
				sorted_IngredientsArrayList.clear();
			}
			String s1 = CommonMethods.slugify(charText);
			s1 = s1.toLowerCase();

			for (All_IngredientsAndRecipies wp : search_All_IngredientsAndRecipiesArrayList) {
				String userString = CommonMethods.slugify(wp.getName());
				userString = userString.toLowerCase();

				if (userString.contains(s1)) {
					dummy_Aligments_search.add(wp);

				}
			}
			// The left name is lower-cased and compareToIgnoreCase ignores case on the right, so
			// the order does not depend on letter case.
			Collections.sort(dummy_Aligments_search, new Comparator<All_IngredientsAndRecipies>() {

				@Override
				public int compare(All_IngredientsAndRecipies ing1, All_IngredientsAndRecipies ing2) {
					return CommonMethods.slugify(ing1.getName()).toLowerCase().compareToIgnoreCase(CommonMethods.slugify(ing2.getName()));
				}
			});

			// Matches starting with the search text come first, the other matches after them
			if (dummy_Aligments_search.size() > 0) {
				for (int j = 0; j < dummy_Aligments_search.size(); j++) {
					String jString = CommonMethods.slugify(dummy_Aligments_search.get(j).getName());
					jString = jString.toLowerCase();
					if (jString.startsWith(s1)) {
						sorted_IngredientsArrayList.add(dummy_Aligments_search.get(j));
					} else {
						dummy2_Aligments_search.add(dummy_Aligments_search.get(j));
					}
				}

			}
			if (dummy2_Aligments_search.size() > 0) {
				sorted_IngredientsArrayList.addAll(dummy2_Aligments_search);
					}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With entries in the list, Add_IngDoInBackgrd first posts them all and its post-execute
	 * finishes the activity; with none it finishes at once. In both cases the application object
	 * is told that back was pressed.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (added_ing_list.size() > 0) {
				new Add_IngDoInBackgrd().execute();
			} else {
				finish();
			}
			((Storing) activity.getApplication()).setisBackPressed(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the meal's saved entries for this period and date. The time sent is UPDATED_TIME,
	 * once, after a time change flagged by update_clicked, and then UPDATED_TIME is cleared;
	 * otherwise it is the screen's TIME_PERIOD.
	 */
	public void PreviousIngredients() {
		try {
			String session = userArrayList.get(0).getSession();
			String url = "http://203.0.113.10:7080/API/get-my-ingredients.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", session);
			val.put("period", PERIOD);
			val.put("meal_date", DATE);
			if (update_clicked) {
				val.put("meal_time", UPDATED_TIME);
				UPDATED_TIME = "";
			} else {
				val.put("meal_time", TIME_PERIOD);
			}

			response_prev = jsonfunctions.postToURL(url, val);

			jsonObj_prev = new JSONObject(response_prev);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds each returned ingredient as an entry with status exist that keeps its server id, then
	 * shows the meal list or the empty state. show_values runs and update_clicked is cleared
	 * whatever the success value, as long as the reply has a success field.
	 */
	public void runPreviousIngredientsPostExecute() {
		try {
			if (jsonObj_prev.getString("success").equals(getString(R.string.true_bool))) {
				String array_value = jsonObj_prev.getString("ingredients");
				jobjChantier_prev = new JSONArray(array_value);

				for (int i = 0; i < jobjChantier_prev.length(); i++) {
					String id = jobjChantier_prev.getJSONObject(i).getString("id").toString();
					String id_ingredient = jobjChantier_prev.getJSONObject(i).getString("id_ingredient").toString();
					String ingredient_name = jobjChantier_prev.getJSONObject(i).getString("ingredient_name").toString();
					String ingredient_color = jobjChantier_prev.getJSONObject(i).getString("ingredient_color").toString();
					String ingredient_weight = jobjChantier_prev.getJSONObject(i).getString("ingredient_weight").toString();
					String meal_date = jobjChantier_prev.getJSONObject(i).getString("meal_date").toString();
					String meal_time = jobjChantier_prev.getJSONObject(i).getString("meal_time").toString();
					String period = jobjChantier_prev.getJSONObject(i).getString("period").toString();
					String type = jobjChantier_prev.getJSONObject(i).getString("type").toString();
					added_ing_list.add(new Mes_Recherche(id, id_ingredient, ingredient_name, ingredient_color, ingredient_weight, meal_date, meal_time, period, "exist", type));

				}
				if (added_ing_list.size() > 0) {
					center_scroll_main.setVisibility(View.VISIBLE);
					lay_mes_repas_recherche_empty.setVisibility(View.GONE);
					lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
					lay_mes_repas_recherche_event_parent.setVisibility(View.VISIBLE);
					lay_mes_repas_recherche_list.setVisibility(View.GONE);
					footer.setVisibility(View.GONE);
				} else {
					center_scroll_main.setVisibility(View.VISIBLE);
					lay_mes_repas_recherche_empty.setVisibility(View.VISIBLE);
					lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
					lay_mes_repas_recherche_event_parent.setVisibility(View.GONE);
					lay_mes_repas_recherche_list.setVisibility(View.GONE);
					footer.setVisibility(View.GONE);
				}

			}
			show_values();
			update_clicked = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs the ingredient load behind a modal progress dialog that cannot be cancelled; the list
	 * is emptied before the request and filled again in runGetAllIngredientsPostExecute.
	 */
	private class GetallIngredientsDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog = null;

		public GetallIngredientsDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(context, "", getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				if (all_IngredientsArrayList.size() != 0) {
					all_IngredientsArrayList.clear();
				}
				GetAllIngredients();
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The reply is processed before the dialog closes, so the dialog stays up until the
			// ingredients have joined the search pool.
			runGetAllIngredientsPostExecute();
			try {
				if (processDialog.isShowing()) {
					processDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the session and the stored ingredient timestamp and keeps the parsed reply in
	 * jsonObj_ing.
	 */
	public void GetAllIngredients() {
		try {

			String url = "http://203.0.113.10:7080/API/get-all-ingredients.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", userArrayList.get(0).getSession());
			val.put("timestamp", "" + PreferenceManager.getIngredientsTimeStamp(this));
			response_ing = jsonfunctions.postToURL(url, val);

			jsonObj_ing = new JSONObject(response_ing);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success each ingredient is kept as raw JSON, published, written to
	 * ALLINGREDIENTSLIST.txt, turned into a search entry and appended to the search pool, and the
	 * reply's timestamp is saved for the next request. Otherwise the last written file is read
	 * back and converted the same way.
	 */
	public void runGetAllIngredientsPostExecute() {
		try {
			if (jsonObj_ing.getString("success").equals(getString(R.string.true_bool))) {
				String array_value = jsonObj_ing.getString("ingredients");
				jobjChantier_ing = new JSONArray(array_value);

				for (int i = 0; i < jobjChantier_ing.length(); i++) {
					All_Ingredients itemobject = new All_Ingredients();
					itemobject.setAllIngredientsJsonObject(jobjChantier_ing.getJSONObject(i).toString());
					all_IngredientsArrayList.add(itemobject);
				}
				((Storing) activity.getApplication()).setALL_Ingredients_ArrayList(all_IngredientsArrayList);
				try {
					// A failed cache write is only logged; the in-memory lists are still used and
					// published.
					File file = new File(dir, "ALLINGREDIENTSLIST.txt");
					FileOutputStream fileOut = new FileOutputStream(file);
					ObjectOutputStream oos = new ObjectOutputStream(fileOut);
					oos.writeObject(all_IngredientsArrayList);
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (tempget_All_IngredientsAndRecipiesArrayList.size() > 0) {
					tempget_All_IngredientsAndRecipiesArrayList.clear();
				}
				if (all_IngredientsArrayList.size() > 0) {
					for (int m = 0; m < all_IngredientsArrayList.size(); m++) {
						JSONObject object = new JSONObject(all_IngredientsArrayList.get(m).getAllIngredientsJsonObject());

						// The JSON fields are passed in this order, ending with entry type
						// ingredient and purchase status free; item clicks later read the name,
						// color, weighting, type and purchase status back from the entry.
						tempget_All_IngredientsAndRecipiesArrayList.add(new All_IngredientsAndRecipies(object.getString("id_ingredient"), object.getString("name"), object.getString("important"),
								object.getString("type_aliment"), object.getString("indication"), object.getString("color"), object.getString("weighting"), object.getString("unit"), object
										.getString("info"), "ingredient", "free"));

					}

				}

				// The timestamp is stored only after a successful reply, so a failed reply leaves
				// the next request with the previous timestamp.
				String timestamp = jsonObj_ing.getString("timestamp");
				PreferenceManager.setIngredientsTimeStamp(timestamp, this);

				search_All_IngredientsAndRecipiesArrayList.addAll(tempget_All_IngredientsAndRecipiesArrayList);

				if (tempget_All_IngredientsAndRecipiesArrayList.size() > 0) {
					tempget_All_IngredientsAndRecipiesArrayList.clear();
				}


			} else {
				try {
					if (all_IngredientsArrayList.size() > 0) {
						all_IngredientsArrayList.clear();
					}
					// Fall back to the cached ingredient list
					try {
						// If the file is missing or unreadable the cleared list stays empty and no
						// ingredients join the search pool.
						FileInputStream fis = new FileInputStream(dir + "/ALLINGREDIENTSLIST.txt");
						ObjectInputStream in = Mes_Recettes_list.openStoredListStream(fis);
						all_IngredientsArrayList = (ArrayList<All_Ingredients>) in.readObject();
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					((Storing) activity.getApplication()).setALL_Ingredients_ArrayList(all_IngredientsArrayList);

					if (tempget_All_IngredientsAndRecipiesArrayList.size() > 0) {
						tempget_All_IngredientsAndRecipiesArrayList.clear();
					}
					if (all_IngredientsArrayList.size() > 0) {
						for (int m = 0; m < all_IngredientsArrayList.size(); m++) {
							JSONObject object = new JSONObject(all_IngredientsArrayList.get(m).getAllIngredientsJsonObject());

							tempget_All_IngredientsAndRecipiesArrayList.add(new All_IngredientsAndRecipies(object.getString("id_ingredient"), object.getString("name"), object.getString("important"),
									object.getString("type_aliment"), object.getString("indication"), object.getString("color"), object.getString("weighting"), object.getString("unit"), object
											.getString("info"), "ingredient", "free"));

						}

					}
					search_All_IngredientsAndRecipiesArrayList.addAll(tempget_All_IngredientsAndRecipiesArrayList);

					if (tempget_All_IngredientsAndRecipiesArrayList.size() > 0) {
						tempget_All_IngredientsAndRecipiesArrayList.clear();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success each pack item is parsed with its nested recipe_details JSON text and ingredient
	 * array into Get_All_Recipies, one search entry of type recipe is added per recipe, the lists
	 * are published through the application object, three cache files are written and the reply's
	 * timestamp is saved. Otherwise the three files are read back and the recipe search entries
	 * rebuilt from them.
	 */
	private void runGetAllPostExecute() {
		try {
			if (get_all_recipies_jsonObj.getString("success").equals(getString(R.string.true_bool))) {
				String array_value = get_all_recipies_jsonObj.getString("get_my_recipe");
				JSONArray get_all_jobjChantier = new JSONArray(array_value);
				// A new list, so the copy loaded in onCreate is replaced, and the file written
				// below holds only the recipe entries built in this loop.
				get_All_IngredientsAndRecipiesArrayList = new ArrayList<All_IngredientsAndRecipies>();
				// recipe data
				if (tempget_All_IngredientsAndRecipiesArrayList.size() > 0) {
					tempget_All_IngredientsAndRecipiesArrayList.clear();
				}
				for (int i = 0; i < get_all_jobjChantier.length(); i++) {
					String id_pack = get_all_jobjChantier.getJSONObject(i).getString("id_pack").toString();
					String pack_name = get_all_jobjChantier.getJSONObject(i).getString("pack_name").toString();
					String productid = get_all_jobjChantier.getJSONObject(i).getString("productid").toString();
					String present_pack = get_all_jobjChantier.getJSONObject(i).getString("present_pack").toString();
					String id_recipe = get_all_jobjChantier.getJSONObject(i).getString("id_recipe").toString();
					String name = get_all_jobjChantier.getJSONObject(i).getString("name").toString();
					String nutritional_category = get_all_jobjChantier.getJSONObject(i).getString("nutritional_category").toString();
					String color = get_all_jobjChantier.getJSONObject(i).getString("color").toString();
					String type = get_all_jobjChantier.getJSONObject(i).getString("type").toString();
					String status = get_all_jobjChantier.getJSONObject(i).getString("status").toString();
					String price = get_all_jobjChantier.getJSONObject(i).getString("price").toString();
					String purchase_status = get_all_jobjChantier.getJSONObject(i).getString("purchase_status").toString();
					String ing_name = get_all_jobjChantier.getJSONObject(i).getString("ing_name").toString();
					String ing_id = get_all_jobjChantier.getJSONObject(i).getString("ing_id").toString();
					String recipe_details = get_all_jobjChantier.getJSONObject(i).getString("recipe_details").toString();
					// Each pack item yields exactly one GetRecipies, so the loops over
					// getRecipiesArrayList below run once per item.
					ArrayList<GetRecipies> getRecipiesArrayList = new ArrayList<GetRecipies>();

					// recipe details
					JSONObject get_all_detail_jobjChantier = new JSONObject(recipe_details);
					String id_recipe_detail = get_all_detail_jobjChantier.getString("id_recipe").toString();
					String name_detail = get_all_detail_jobjChantier.getString("name").toString();
					String number_persons_detail = get_all_detail_jobjChantier.getString("number_persons").toString();
					String nutritional_category_detail = get_all_detail_jobjChantier.getString("nutritional_category").toString();
					String color_detail = get_all_detail_jobjChantier.getString("color").toString();
					String type_detail = get_all_detail_jobjChantier.getString("type").toString();

					// ingredient details

					JSONArray get_all_jobj_ing = new JSONArray(get_all_detail_jobjChantier.getString("ingredients").toString());
					ArrayList<Ingredients> getiIngredientsArrayList = new ArrayList<Ingredients>();
					if (get_all_jobj_ing.length() != 0) {
						for (int k = 0; k < get_all_jobj_ing.length(); k++) {
							String id_ingredient = get_all_jobj_ing.getJSONObject(k).getString("id_ingredient").toString();
							String ingredient = get_all_jobj_ing.getJSONObject(k).getString("ingredient").toString();
							String colored_criteria = get_all_jobj_ing.getJSONObject(k).getString("colored_criteria").toString();
							String amount = get_all_jobj_ing.getJSONObject(k).getString("amount").toString();
							String unit = get_all_jobj_ing.getJSONObject(k).getString("unit").toString();
							String ingredient_name = get_all_jobj_ing.getJSONObject(k).getString("ingredient_name").toString();
							getiIngredientsArrayList.add(new Ingredients(id_ingredient, ingredient, colored_criteria, amount, unit, ingredient_name));

						}
					}
					String undetected_ingredients = get_all_detail_jobjChantier.getString("undetected_ingredients").toString();
					String description = get_all_detail_jobjChantier.getString("description").toString();
					getRecipiesArrayList
							.add(new GetRecipies(id_recipe_detail, name_detail, number_persons_detail, nutritional_category_detail, color_detail, type_detail, undetected_ingredients,
									description, getiIngredientsArrayList));

					// all recipes
					get_All_RecipiesArrayList.add(new Get_All_Recipies(id_pack, pack_name, productid, present_pack, id_recipe, name, nutritional_category, color, type, status, price,
							purchase_status, ing_name, ing_id, getRecipiesArrayList));

					if (getRecipiesArrayList.size() > 0) {
						for (int l = 0; l < getRecipiesArrayList.size(); l++) {
							// Recipe entries pass the recipe type in the seventh slot, where
							// ingredient entries pass weighting, and the description where
							// ingredients pass info, with the pack's purchase status last. Both
							// lists receive the same entry: the combined list feeds the cache
							// file, the temp list the search pool.
							get_All_IngredientsAndRecipiesArrayList.add(new All_IngredientsAndRecipies(getRecipiesArrayList.get(l).getId_recipe(), getRecipiesArrayList.get(l).getName(), "", "", "",
									getRecipiesArrayList.get(l).getColor(), getRecipiesArrayList.get(l).getType(), "", getRecipiesArrayList.get(l).getDescription(), "recipe", purchase_status));
						}
					}
					if (getRecipiesArrayList.size() > 0) {
						for (int l = 0; l < getRecipiesArrayList.size(); l++) {
							tempget_All_IngredientsAndRecipiesArrayList.add(new All_IngredientsAndRecipies(getRecipiesArrayList.get(l).getId_recipe(), getRecipiesArrayList.get(l).getName(), "", "", "",
									getRecipiesArrayList.get(l).getColor(), getRecipiesArrayList.get(l).getType(), "", getRecipiesArrayList.get(l).getDescription(), "recipe", purchase_status));
						}
					}

				}

				((Storing) activity.getApplication()).setGet_All_RecipiesArrayList(get_All_RecipiesArrayList);

				
				// all ingredients of the recipes

				ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();
				// Flattens the ingredients of every recipe into one list for the application
				// object and its cache file; an ingredient used by several recipes appears once
				// per recipe.
				if (get_All_RecipiesArrayList.size() > 0) {
					for (int i1 = 0; i1 < get_All_RecipiesArrayList.size(); i1++) {
						if (get_All_RecipiesArrayList.get(i1).getGetRecipies().size() > 0) {
							for (int j = 0; j < get_All_RecipiesArrayList.get(i1).getGetRecipies().size(); j++) {
								if (get_All_RecipiesArrayList.get(i1).getGetRecipies().get(j).getInArrayList().size() > 0) {
									for (int j1 = 0; j1 < get_All_RecipiesArrayList.get(i1).getGetRecipies().get(j).getInArrayList().size(); j1++) {
										get_all_Ingredients_ArrayList.add(get_All_RecipiesArrayList.get(i1).getGetRecipies().get(j).getInArrayList().get(j1));

									}

								}

							}
						}

					}
				}
				((Storing) activity.getApplication()).setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);

				((Storing) activity.getApplication()).setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);
				try {
					File file = new File(dir, "allrecipiesarrayList.txt");
					FileOutputStream fileOut = new FileOutputStream(file);
					ObjectOutputStream oos = new ObjectOutputStream(fileOut);
					oos.writeObject(get_All_RecipiesArrayList);
					oos.close();

					File file1 = new File(dir, "allingredientsarrayList.txt");
					FileOutputStream fileOut1 = new FileOutputStream(file1);
					ObjectOutputStream oos1 = new ObjectOutputStream(fileOut1);
					oos1.writeObject(get_all_Ingredients_ArrayList);
					oos1.close();

					File file2 = new File(dir, "allingredientsandrecipiesarrayList.txt");
					FileOutputStream fileOut2 = new FileOutputStream(file2);
					ObjectOutputStream oos2 = new ObjectOutputStream(fileOut2);
					oos2.writeObject(get_All_IngredientsAndRecipiesArrayList);
					oos2.close();

				} catch (Exception e) {
					// A failed write is only printed; the timestamp below is still saved and the
					// search pool still filled.
					System.err.println(e.getMessage());
				}

				// Saved after the cache write, so the next recipe request sends the timestamp of
				// this reply.
				String timestamp = get_all_recipies_jsonObj.getString("timestamp");
				PreferenceManager.setTimeStamp(timestamp, context);

				search_All_IngredientsAndRecipiesArrayList.addAll(tempget_All_IngredientsAndRecipiesArrayList);
				if (tempget_All_IngredientsAndRecipiesArrayList.size() > 0) {
					tempget_All_IngredientsAndRecipiesArrayList.clear();
				}
			} else {
				// Only the exact message Invalid request parameter shows an alert; any failed
				// reply still falls back to the cached files.
				String message = get_all_recipies_jsonObj.getString("message");
				if (message.equals("Invalid request parameter")) {
					CommonMethods.showErrorDialog(context, getString(R.string.mes_repas_alert));
				}
				if (get_All_RecipiesArrayList.size() > 0) {
					get_All_RecipiesArrayList.clear();
				}
				// Fall back to the cached lists
				try {

					FileInputStream fis = new FileInputStream(dir + "/allrecipiesarrayList.txt");
					ObjectInputStream in = Mes_Recettes_list.openStoredListStream(fis);
					get_All_RecipiesArrayList = (ArrayList<Get_All_Recipies>) in.readObject();
					in.close();
					ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();

					FileInputStream fis4 = new FileInputStream(dir + "/allingredientsarrayList.txt");
					ObjectInputStream in4 = Mes_Recettes_list.openStoredListStream(fis4);
					get_all_Ingredients_ArrayList = (ArrayList<Ingredients>) in4.readObject();
					in4.close();

					FileInputStream fis2 = new FileInputStream(dir + "/allingredientsandrecipiesarrayList.txt");
					ObjectInputStream in2 = Mes_Recettes_list.openStoredListStream(fis2);
					get_All_IngredientsAndRecipiesArrayList = (ArrayList<All_IngredientsAndRecipies>) in2.readObject();
					in2.close();
					tempget_All_IngredientsAndRecipiesArrayList.clear();

					ArrayList<All_IngredientsAndRecipies> alltemp = new ArrayList<All_IngredientsAndRecipies>();
					// Rebuilds only the recipe search entries from the cached packs; the cached
					// combined list is published as loaded, not added to the search pool.
					for (int i = 0; i < get_All_RecipiesArrayList.size(); i++) {
						// ONLY RECIPE NEEDED
						ArrayList<GetRecipies> getRecipiesArrayList = get_All_RecipiesArrayList.get(i).getGetRecipies();

						if (getRecipiesArrayList.size() > 0) {
							for (int l = 0; l < getRecipiesArrayList.size(); l++) {
								tempget_All_IngredientsAndRecipiesArrayList.add(new All_IngredientsAndRecipies(getRecipiesArrayList.get(l).getId_recipe(), getRecipiesArrayList.get(l).getName(), "",
										"", "", getRecipiesArrayList.get(l).getColor(), getRecipiesArrayList.get(l).getType(), "", getRecipiesArrayList.get(l).getDescription(), "recipe",
										purchase_status));
							}
						}

					}

					((Storing) activity.getApplication()).setGet_All_RecipiesArrayList(get_All_RecipiesArrayList);
					((Storing) activity.getApplication()).setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);
					((Storing) activity.getApplication()).setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);

					search_All_IngredientsAndRecipiesArrayList.addAll(tempget_All_IngredientsAndRecipiesArrayList);

					if (tempget_All_IngredientsAndRecipiesArrayList.size() > 0) {
						tempget_All_IngredientsAndRecipiesArrayList.clear();
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the default home icon and title and shows the action_tablet layout instead; onCreate
	 * calls it right after setContentView.
	 */
	public void setActionBar() {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = getLayoutInflater();
		View mCustomView = mInflater.inflate(R.layout.action_tablet, new LinearLayout(this), false);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Posts the footer text as the new ingredient's name together with the session; the reply goes
	 * to jsonObj for AddrunLoginPostExecute.
	 */
	private void AddpostData() {
		try {
			String url = "http://203.0.113.10:7080/API/create-ingredient.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", userArrayList.get(0).getSession());
			val.put("name", etxt_footer.getText().toString());
			response = jsonfunctions.postToURL(url, val);
			jsonObj = new JSONObject(response);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the search, which through the watcher also clears the footer text, then reports the
	 * server's message: a toast on success, an error dialog otherwise.
	 */
	private void AddrunLoginPostExecute() {
		try {
			etxt_mes_repas_recherche.setText("");
			etxt_footer.requestFocus();
			if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {
				String message = jsonObj.getString("message");
				if (message.equals(getString(R.string.footer_alert_sucess))) {
					showToast(getString(R.string.footer_alert_sucess));
				} else {
					showToast(message);
				}
			} else {
				String message = jsonObj.getString("message");
				if (message.equals(getString(R.string.footer_alert_already))) {
					CommonMethods.showErrorDialog(context, getString(R.string.footer_alert_already));
				} else {
					CommonMethods.showErrorDialog(context, message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Two-digit form for picker values: 7 gives 07, 12 gives 12.
	 */
	private static String padding_str(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Sends the whole meal list in one request. Every entry, including those marked delete,
	 * becomes an object with id, dashed meal_time, status, ingredient and type, for example
	 * {"meal_info":[{"id":"","meal_time":"12-30-00","status":"add","ingredient":"57","type":"ingredient"}]};
	 * new picks carry an empty id.
	 */
	public void Get_Add_Ingredients() {
		try {
			JSONObject parent = new JSONObject();
			JSONArray meal_info = new JSONArray();

			for (int i = 0; i < added_ing_list.size(); i++) {

				JSONObject meal_info_jsonObject = new JSONObject();
				meal_info_jsonObject.put("id", added_ing_list.get(i).getId());
				meal_info_jsonObject.put("meal_time", added_ing_list.get(i).getMeal_time().replace(":", "-"));
				meal_info_jsonObject.put("status", added_ing_list.get(i).getStatus());
				meal_info_jsonObject.put("ingredient", added_ing_list.get(i).getId_ingredient());
				meal_info_jsonObject.put("type", added_ing_list.get(i).getType());
				meal_info.put(meal_info_jsonObject);

			}
			parent.put("meal_info", meal_info);
			MEAL_INFO = parent.toString();
			Log.d("output:--------->", parent.toString());

			String session = userArrayList.get(0).getSession();
			String url = "http://203.0.113.10:7080/API/add_my_ingredient_list.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", session);
			val.put("period", PERIOD);
			val.put("meal_date", DATE);
			val.put("meal_info", MEAL_INFO);

			response_new = jsonfunctions.postToURL(url, val);
			jsonObj_new = new JSONObject(response_new);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void runAdd_IngredientsPostExecute() {
		try {
			if (jsonObj_new.getString("success").equals(getString(R.string.true_bool))) {
			}
			// The activity finishes whether or not the server reports success.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the final save behind a progress dialog that cannot be cancelled; finish is called
	 * before the dialog is dismissed.
	 */
	private class Add_IngDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog = null;

		public Add_IngDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(context, "", getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				Get_Add_Ingredients();
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			runAdd_IngredientsPostExecute();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}

	/**
	 * Same pattern as the final save, used to create an ingredient from the footer text.
	 */
	private class AddDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog = null;

		public AddDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(context, "", getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				AddpostData();
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			AddrunLoginPostExecute();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}

	/**
	 * Applies a picked time to the entry saved by the time click; hour 9 and minute 5 give
	 * 09:05:00. The entry at position is changed only if its ingredient id still equals
	 * Current_id, so a list that shifted since the tap is not edited at the wrong index. Its
	 * status becomes update, MEAL_INFO is rebuilt for all entries and show_values redraws.
	 */
	private TimePickerDialog.OnTimeSetListener onStartTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			current_time = padding_str(hourOfDay) + ":" + padding_str(minute) + ":00";
			UPDATED_TIME = current_time;
			try {
				if (added_ing_list.size() > 0) {
					JSONObject parent = new JSONObject();
					JSONArray meal_info = new JSONArray();

					for (int i = 0; i < added_ing_list.size(); i++) {
						if (i == position) {
							if (added_ing_list.get(i).getId_ingredient().equals(Current_id)) {
								added_ing_list.get(i).setStatus("update");
								added_ing_list.get(i).setMeal_time(UPDATED_TIME);
								JSONObject meal_info_jsonObject = new JSONObject();
								meal_info_jsonObject.put("id", added_ing_list.get(i).getId());
								meal_info_jsonObject.put("meal_time", UPDATED_TIME.replace(":", "-"));
								meal_info_jsonObject.put("status", "update");
								meal_info_jsonObject.put("ingredient", added_ing_list.get(i).getId_ingredient());
								meal_info_jsonObject.put("type", added_ing_list.get(i).getType());
								meal_info.put(meal_info_jsonObject);
								current_time = "";
								Current_id = "";
								// With position reset to -1 no index matches, so a later onTimeSet
								// without a new tap changes no entry.
								position = -1;
							}

						} else {
							JSONObject meal_info_jsonObject = new JSONObject();
							meal_info_jsonObject.put("id", added_ing_list.get(i).getId());
							if (added_ing_list.get(i).getMeal_time().contains(":")) {
								meal_info_jsonObject.put("meal_time", added_ing_list.get(i).getMeal_time().replace(":", "-"));
							} else {
								meal_info_jsonObject.put("meal_time", added_ing_list.get(i).getMeal_time());
							}
							meal_info_jsonObject.put("status", added_ing_list.get(i).getStatus());
							meal_info_jsonObject.put("ingredient", added_ing_list.get(i).getId_ingredient());
							meal_info_jsonObject.put("type", added_ing_list.get(i).getType());
							meal_info.put(meal_info_jsonObject);

						}

					}
					parent.put("meal_info", meal_info);
					MEAL_INFO = parent.toString();
					Log.d("output:--------->", parent.toString());

					show_values();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * False while a scheduled filter pass has not finished; it blocks scheduling a second pass and
	 * keeps the short-text branches from resetting the screen in the meantime.
	 */
	boolean isrunning = true;
	/**
	 * Drives the search from afterTextChanged: three or more characters schedule FILTER_FUNCTION,
	 * one or two clear the results, and empty text returns to the meal list or the empty state.
	 */
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable str) {
			try {

				text = str.toString();
				after_text = str.toString();
				// Mirrors the query into the footer so the create-ingredient button uses it as the
				// new name.
				etxt_footer.setText(text);
				if (text.length() != 0) {

					if (text.length() >= 3) {
						// Only one filter pass is scheduled at a time
						if(isrunning)
						{
							isrunning = false;
							Handler mHandler = new Handler();
							// The runnable reads the text field when it runs, so text typed during
							// the 10 ms delay is what gets filtered.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
													FILTER_FUNCTION(text);
								}
							}, 10);
							
						}
		
					} else {
						// One or two characters: drop the results and return to the meal list, or
						// to the empty state when added_ing_list is empty. Called from the UI
						// thread, runOnUiThread runs this at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(isrunning)
								{
									
								
								progressBar_mes_repas_recherche.setVisibility(View.GONE);
								sorted_IngredientsArrayList.clear();
								if (listAdapter != null) {
									listAdapter.flushfilter();
								}
								if (added_ing_list.size() > 0) {
									center_scroll_main.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_empty.setVisibility(View.GONE);
									lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_event_parent.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_list.setVisibility(View.GONE);
									footer.setVisibility(View.GONE);
								} else {
									center_scroll_main.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_empty.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_event_parent.setVisibility(View.GONE);
									lay_mes_repas_recherche_list.setVisibility(View.GONE);
									footer.setVisibility(View.GONE);
								} 
								}
							}
						});
					}
				} else {
					// Empty text, as after a pick clears the search: with clicked set the meal
					// list is shown before show_values draws the new entry; clicked is cleared on
					// either path.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(isrunning)
							{
							progressBar_mes_repas_recherche.setVisibility(View.GONE);
							sorted_IngredientsArrayList.clear();
							listAdapter.flushfilter();
							if (clicked) {
								center_scroll_main.setVisibility(View.VISIBLE);
								lay_mes_repas_recherche_event_parent.setVisibility(View.VISIBLE);
								lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
								lay_mes_repas_recherche_empty.setVisibility(View.GONE);
								lay_mes_repas_recherche_list.setVisibility(View.GONE);
								footer.setVisibility(View.GONE);
								clicked = false;
							} else {
								clicked = false;

								if (added_ing_list.size() > 0) {
									center_scroll_main.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_empty.setVisibility(View.GONE);
									lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_event_parent.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_list.setVisibility(View.GONE);
									footer.setVisibility(View.GONE);
								} else {
									center_scroll_main.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_empty.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
									lay_mes_repas_recherche_event_parent.setVisibility(View.GONE);
									lay_mes_repas_recherche_list.setVisibility(View.GONE);
									footer.setVisibility(View.GONE);
								}
							}
							
							}
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public static class ViewHolder2 {
		TextView txt_name;
		TextView txt_price;
		ImageView img_color;
	}

	/**
	 * Shows only the result list, filters on the UI thread, refreshes the adapter and shows the
	 * create footer when nothing matched; isrunning is released so a later keystroke can schedule
	 * a pass. If the query no longer equals the filtered text it filters again with the current
	 * text; if the query is under three characters it restores the meal list or empty state.
	 */
	private void FILTER_FUNCTION(String filter_text) {
		try {
			center_scroll_main.setVisibility(View.GONE);
			lay_mes_repas_recherche_empty.setVisibility(View.GONE);
			lay_mes_repas_recherche_time.setVisibility(View.GONE);
			lay_mes_repas_recherche_event_parent.setVisibility(View.GONE);
			lay_mes_repas_recherche_list.setVisibility(View.VISIBLE);
			filter(filter_text);
			if (listAdapter != null) {
				listAdapter.flushfilter();
			}
			if (sorted_IngredientsArrayList.size() == 0) {
				footer.setVisibility(View.VISIBLE);
			} else {
				footer.setVisibility(View.GONE);
			}
			isrunning = true;

			// The text may have changed while filtering; filter again with the current text
			if (!filter_text.equals(text)) {
				sorted_IngredientsArrayList.clear();
				FILTER_FUNCTION(text);
			} else {
				if ((text.length() < 3) && isrunning) {
					sorted_IngredientsArrayList.clear();
					if (listAdapter != null) {
						listAdapter.flushfilter();
					}

					if (added_ing_list.size() > 0) {
						center_scroll_main.setVisibility(View.VISIBLE);
						lay_mes_repas_recherche_empty.setVisibility(View.GONE);
						lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
						lay_mes_repas_recherche_event_parent.setVisibility(View.VISIBLE);
						lay_mes_repas_recherche_list.setVisibility(View.GONE);
						footer.setVisibility(View.GONE);
					} else {
						center_scroll_main.setVisibility(View.VISIBLE);
						lay_mes_repas_recherche_empty.setVisibility(View.VISIBLE);
						lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
						lay_mes_repas_recherche_event_parent.setVisibility(View.GONE);
						lay_mes_repas_recherche_list.setVisibility(View.GONE);
						footer.setVisibility(View.GONE);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Variant of the filter pass that runs filter on a background thread behind a progress dialog
	 * and applies the result on the UI thread; a query that changed meanwhile starts another task
	 * with the current text.
	 */
	private class List_Update_IngDoInBackgrd extends AsyncTask<String, Void, Void> {
		ProgressDialog mProgressDialog;
		String showed_text = "";

		public List_Update_IngDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {
			runOnUiThread(new Runnable() {
				public void run() {
					mProgressDialog = ProgressDialog.show(Mes_Repas_Researche.this, "", getString(R.string.connexion), true);
					mProgressDialog.setCancelable(false);
					center_scroll_main.setVisibility(View.GONE);
					lay_mes_repas_recherche_empty.setVisibility(View.GONE);
					lay_mes_repas_recherche_time.setVisibility(View.GONE);
					lay_mes_repas_recherche_event_parent.setVisibility(View.GONE);
					lay_mes_repas_recherche_list.setVisibility(View.VISIBLE);

				}
			});

		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				showed_text = params[0];
				// filter refills sorted_IngredientsArrayList from the background thread; the
				// adapter sees the result only once flushfilter runs in onPostExecute.
				filter(showed_text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			runOnUiThread(new Runnable() {
				public void run() {

					if (listAdapter != null) {
						listAdapter.flushfilter();
					}
					if (sorted_IngredientsArrayList.size() == 0) {
						footer.setVisibility(View.VISIBLE);
					} else {
						footer.setVisibility(View.GONE);
					}
					isrunning = true;

					if (!showed_text.equals(text)) {
						sorted_IngredientsArrayList.clear();
						new List_Update_IngDoInBackgrd().execute(text);
					} else {
						if ((text.length() < 3) && isrunning) {
							sorted_IngredientsArrayList.clear();
							if (listAdapter != null) {
								listAdapter.flushfilter();
							}

							if (added_ing_list.size() > 0) {
								center_scroll_main.setVisibility(View.VISIBLE);
								lay_mes_repas_recherche_empty.setVisibility(View.GONE);
								lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
								lay_mes_repas_recherche_event_parent.setVisibility(View.VISIBLE);
								lay_mes_repas_recherche_list.setVisibility(View.GONE);
								footer.setVisibility(View.GONE);
							} else {
								center_scroll_main.setVisibility(View.VISIBLE);
								lay_mes_repas_recherche_empty.setVisibility(View.VISIBLE);
								lay_mes_repas_recherche_time.setVisibility(View.VISIBLE);
								lay_mes_repas_recherche_event_parent.setVisibility(View.GONE);
								lay_mes_repas_recherche_list.setVisibility(View.GONE);
								footer.setVisibility(View.GONE);
							}
						}
					}
					// The dialog closes last, after the adapter, footer and layout have been
					// updated.
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
			});

		}
	}
}
