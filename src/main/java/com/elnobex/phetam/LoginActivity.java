/*
 * Signs a user in against a remote API, then preloads that user's recipe and ingredient catalogues
 * into the Storing application object and onto disk. onCreate prepares the screen, a storage
 * folder and a fixed timestamp, then runs the permission flow that records the device ID. The
 * login handler validates input and starts LoginDoInBackgrd. Its background step posts the hashed
 * credentials, and its UI step parses the user record, routes through showResult and launches two
 * more background requests. When the server does not report success, each catalogue falls back to
 * the lists serialized by an earlier successful run.
 */
package com.elnobex.phetam;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.All_Ingredients;
import com.elnobex.phetam.persist.All_IngredientsAndRecipies;
import com.elnobex.phetam.persist.GetRecipies;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.Ingredients;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Created in onCreate and shared by the login request and both catalogue requests.
	 */
	Jsonfunctions jsonfunctions;
	/**
	 * username and password hold the field text, enc_password the hashed form that is posted, and
	 * response the raw login reply that is parsed into jsonObj.
	 */
	String username, password, response, enc_password;
	Context context;
	EditText username_edittext, password_edittext;
	TextView title_textview, login_textview, forget_pwd_textview, txt_inscription, txt_identification_valider;
	Button submit;
	JSONObject jsonObj;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST = 1;
	Activity activity;
	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg;
	InputMethodManager imm;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	static Activity log;
	/**
	 * Filled from the login reply, then replaced in showResult by the copy read back from
	 * preferences; both catalogue requests take the session from its first element.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	/**
	 * Stays empty unless READ_PHONE_STATE is already granted when getDeviceId_2 runs.
	 */
	String device_ID = "";
	/**
	 * Formatted once in onCreate and sent as device_time, so every attempt made from this screen
	 * posts the screen's creation time rather than the time of the click.
	 */
	String time_STAMP = "";
	String currentLanguage = "";
	String json_response = "";
	String json_response_ing = "";
	JSONObject jsonObject = new JSONObject();
	JSONObject jsonObj_ing = new JSONObject();
	/**
	 * Holds the parsed user_details array from the last login reply.
	 */
	JSONArray jobjChantier;
	/**
	 * One entry per recipe, tagged "recipe" and built across all entries of the recipe reply;
	 * persisted to allingredientsandrecipiesarrayList.txt.
	 */
	ArrayList<All_IngredientsAndRecipies> get_All_IngredientsAndRecipiesArrayList = new ArrayList<>();
	/**
	 * Top-level recipe entries, serialized to allrecipiesarrayList.txt on success and reloaded
	 * from it on failure.
	 */
	ArrayList<Get_All_Recipies> get_All_RecipiesArrayList = new ArrayList<>();
	/**
	 * Ingredient entries kept as raw JSON text, persisted to ALLINGREDIENTSLIST.txt.
	 */
	ArrayList<All_Ingredients> all_IngredientsArrayList = new ArrayList<All_Ingredients>();
	ArrayList<All_IngredientsAndRecipies> tempget_All_IngredientsAndRecipiesArrayList = new ArrayList<>();
	/**
	 * Folder for the serialized catalogue lists, chosen in onCreate.
	 */
	File dir;
	/**
	 * Value of the "reception" extra, forwarded to whichever screen showResult opens; it stays
	 * empty when the launching intent has none.
	 */
	String reception = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this runs ahead of
		// setContentView and super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		log = this;
		currentLanguage = Locale.getDefault().getLanguage();

		// Uses a folder named after the app on shared external storage when it is mounted,
		// otherwise the app's cache directory. Files written under one location are not visible
		// from the other, so a change in storage state between runs leaves the cache fallback with
		// nothing to read.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(),
					context.getResources().getString(R.string.app_name));
		} else {
			dir = context.getCacheDir();
		}
		// mkdirs also creates missing parents. Its result is not checked, so a failed creation
		// only shows up later as stream errors, which the read and write paths catch.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		Lato_Bla = Typeface.createFromAsset(context.getAssets(), "Lato-Bla.ttf");
		Lato_Bol = Typeface.createFromAsset(context.getAssets(), "Lato-Bol.ttf");
		Lato_Lig = Typeface.createFromAsset(context.getAssets(), "Lato-Lig.ttf");
		Lato_Reg = Typeface.createFromAsset(context.getAssets(), "Lato-Reg.ttf");

		// Must run before the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.identification);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		jsonfunctions = new Jsonfunctions(context);

		username_edittext = (EditText) findViewById(R.id.etxt_identification_email);
		password_edittext = (EditText) findViewById(R.id.etxt_identification_password);
		forget_pwd_textview = (TextView) findViewById(R.id.txt_identification_password_forget);
		txt_inscription = (TextView) findViewById(R.id.txt_identification_inscription);
		txt_identification_valider = (TextView) findViewById(R.id.txt_identification_valider);

		username_edittext.setTypeface(Lato_Lig);
		password_edittext.setTypeface(Lato_Lig);
		forget_pwd_textview.setTypeface(Lato_Bol);
		txt_inscription.setTypeface(Lato_Bol);

		// Hint and label resources go through Html.fromHtml, so any markup in them is rendered
		// rather than shown as text.
		username_edittext.setHint(Html.fromHtml(getString(R.string.identification_email)));
		password_edittext.setHint(Html.fromHtml(getString(R.string.identification_password)));
		forget_pwd_textview.setText(Html.fromHtml(getString(R.string.identification_password_forget)));
		txt_inscription.setText(Html.fromHtml(getString(R.string.identification_inscription_first)));
		txt_identification_valider.setText(Html.fromHtml(getString(R.string.identification_valider)));


		// The extra is written to preferences as well as kept in reception, so it outlives this
		// screen.
		if (getIntent().hasExtra("reception")) {
			reception = getIntent().getExtras().getString("reception");
			PreferenceManager.setReceptioValue(reception, context);
		}

		// Produces a year-month-day hour:minute:second string in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		time_STAMP = sdf.format(c.getTime());

		// The device ID is read through the permission flow, and every branch of that flow ends in
		// getDeviceId_2.
		allowpermission();
	}


	/*
	 * To Check if the permission has been given in api>22 and get device ID
	 */
	private void allowpermission() {
		// Runtime permissions exist from API 23; on older versions the ID is read at once.
		if (Build.VERSION.SDK_INT >= 23) {
			int hasWriteContactsPermission1 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasWriteContactsPermission1 != PackageManager.PERMISSION_GRANTED) {
				// Re-checks the permission just tested. Both branches below issue the identical
				// request, so the rationale flag does not change behaviour.
				int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// READ_PHONE_STATE is not in this list, so granting this request does not
						// by itself enable the device ID read.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.ACCESS_WIFI_STATE,
										Manifest.permission.ACCESS_NETWORK_STATE,
										Manifest.permission.WAKE_LOCK},
								MY_PERMISSIONS_REQUEST);
					} else {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.ACCESS_WIFI_STATE,
										Manifest.permission.ACCESS_NETWORK_STATE,
										Manifest.permission.WAKE_LOCK},
								MY_PERMISSIONS_REQUEST);
					}
				}
			} else {
				// Storage access is already granted, so the ID is read without prompting.
				getDeviceId_2();
			}
		} else {
			getDeviceId_2();
		}

	}

	/**
	 * To get the device ID
	 */
	private void getDeviceId_2() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The ID is read and saved only when READ_PHONE_STATE is granted. If the service is
			// null, the current device_ID, empty at first, is saved anyway.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				if (telephonyManager != null)
					device_ID = telephonyManager.getDeviceId();
				PreferenceManager.save_device_ID(device_ID, context);
			}

		} catch (Exception e) {
			// Any failure, for example a SecurityException from getDeviceId, is printed and
			// device_ID keeps its earlier value.
			e.printStackTrace();
		}

	}

	/*
	 * Handles the permission response for API>22
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		// Grant and denial both call getDeviceId_2, which makes its own READ_PHONE_STATE check, so
		// the user's answer only affects when the lookup happens.
		case MY_PERMISSIONS_REQUEST: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				getDeviceId_2();

			} else {
				getDeviceId_2();
			}
			return;
		}
		}
	}

	/**
	 * Runs on the background thread of LoginDoInBackgrd and leaves its result in jsonObj for
	 * runLoginPostExecute to read on the UI thread.
	 */
	private void postData() {
		try {
			// Reads the fields again without trimming, so the posted values can include
			// surrounding spaces that callLogin's trimmed checks ignored.
			username = username_edittext.getText().toString();
			password = password_edittext.getText().toString();

			String url = "http://203.0.113.10:7080/API/login.php?";

			// Hashing the password with the key prefix.
			enc_password = getString(R.string.pass_key) + password;
			// The digest covers pass_key followed by the typed password and comes back as 40
			// lowercase hex characters.
			enc_password = encryptPassword(enc_password);
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("email", username);
			val.put("password", enc_password);
			val.put("id_device", PreferenceManager.getTokenID(context));
			val.put("deviceuid", PreferenceManager.getDeviceUniqueID(context));
			val.put("device_time", time_STAMP);
			response = jsonfunctions.postToURL(url, val);
			// A reply that is not JSON throws here. The catch leaves jsonObj unchanged, null on a
			// first attempt, and runLoginPostExecute then fails inside its own catch without
			// showing anything.
			jsonObj = new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute and fills userArrayList, which both catalogue tasks
	 * depend on.
	 */
	private void runLoginPostExecute() {
		try {
				// Success is a string match against the true_bool resource, not a JSON boolean.
				if (jsonObj.getString("success").equals(
						getString(R.string.true_bool))) {
					// user_details arrives as a JSON-encoded string and is parsed a second time
					// into an array.
					String array_value = jsonObj.getString("user_details");

					jobjChantier = new JSONArray(array_value);
					// Every key below is read with getString, which throws when a key is missing.
					// One absent field ends the loop, skips navigation and leaves userArrayList
					// holding only the entries parsed before it.
					for (int i = 0; i < jobjChantier.length(); i++) {
						String session = jobjChantier.getJSONObject(i)
								.getString("session").toString();
						String id_user = jobjChantier.getJSONObject(i)
								.getString("id_user").toString();
						String firstname = jobjChantier.getJSONObject(i)
								.getString("firstname").toString();
						String name = jobjChantier.getJSONObject(i)
								.getString("name").toString();
						String email = jobjChantier.getJSONObject(i)
								.getString("email").toString();
						String gender = jobjChantier.getJSONObject(i)
								.getString("gender").toString();
						String birthdate = jobjChantier.getJSONObject(i)
								.getString("birthdate").toString();
						String address = jobjChantier.getJSONObject(i)
								.getString("address").toString();
						String postal_code = jobjChantier.getJSONObject(i)
								.getString("postal_code").toString();
						String id_country = jobjChantier.getJSONObject(i)
								.getString("id_country").toString();
						String sponsor_number = jobjChantier.getJSONObject(i)
								.getString("sponsor_number").toString();
						String notification = jobjChantier.getJSONObject(i)
								.getString("notification").toString();
						String id_user_coach = jobjChantier.getJSONObject(i)
								.getString("id_user_coach").toString();
						String language = jobjChantier.getJSONObject(i)
								.getString("language").toString();
						String coach_name = jobjChantier.getJSONObject(i)
								.getString("coach_name").toString();
						String coach_gender = jobjChantier.getJSONObject(i)
								.getString("coach_gender").toString();
						String form1 = jobjChantier.getJSONObject(i)
								.getString("form1").toString();
						String form2 = jobjChantier.getJSONObject(i)
								.getString("form2").toString();
						String form3 = jobjChantier.getJSONObject(i)
								.getString("form3").toString();
						String recipe_view = jobjChantier.getJSONObject(i)
								.getString("recipe_view").toString();
						String ingredient_view = jobjChantier.getJSONObject(i)
								.getString("ingredient_view").toString();
						String coach_view = jobjChantier.getJSONObject(i)
								.getString("coach_view").toString();

						String current_date = jobjChantier.getJSONObject(i)
								.getString("current_date").toString();

						String stats_update_date = jobjChantier.getJSONObject(
								i).getString("stats_update_date").toString();

						String diet_pack_count = jobjChantier.getJSONObject(i)
								.getString("diet_pack_count").toString();

						String sport_pack_count = jobjChantier.getJSONObject(i)
								.getString("sport_pack_count").toString();

						String new_sport_count = jobjChantier.getJSONObject(i)
								.getString("new_sport_count").toString();

						String new_recipe_count = jobjChantier.getJSONObject(i)
								.getString("new_recipe_count").toString();

						String user_exercise_done_count = jobjChantier
								.getJSONObject(i)
								.getString("user_exercise_done_count")
								.toString();

						String user_stats_count = jobjChantier.getJSONObject(i)
								.getString("user_stats_count").toString();

						String coach_stats_count = jobjChantier
								.getJSONObject(i)
								.getString("coach_stats_count").toString();

						String total_count_diet = jobjChantier.getJSONObject(i)
								.getString("total_count_diet").toString();

						String total_count_sport = jobjChantier
								.getJSONObject(i)
								.getString("total_count_sport").toString();
						String user_sponsor_name = jobjChantier
								.getJSONObject(i).getString("sponsor_name")
								.toString();
						String user_sponsor_first_name = jobjChantier
								.getJSONObject(i)
								.getString("sponsor_firstname").toString();
						String user_sponsor_email = jobjChantier
								.getJSONObject(i).getString("sponsor_email")
								.toString();
						String meals_update_count = jobjChantier.getJSONObject(i)
								.getString("meals_update_count").toString();
						String suggested_ingrediet_count =  jobjChantier.getJSONObject(i)
								.getString("suggested_ingrediet_count").toString();

						// separate section counts
						String main_section_diet_count =  jobjChantier.getJSONObject(i)
								.getString("main_section_diet_count").toString();
						String main_section_sport_count =  jobjChantier.getJSONObject(i)
								.getString("main_section_sport_count").toString();
						String sub_section_recette_count =  jobjChantier.getJSONObject(i)
								.getString("sub_section_recette_count").toString();
						String sub_section_repas_count =  jobjChantier.getJSONObject(i)
								.getString("sub_section_repas_count").toString();
						String main_section_coach_update_count =  jobjChantier.getJSONObject(i)
								.getString("main_section_coach_update_count").toString();
						String main_section_stat_update_count =  jobjChantier.getJSONObject(i)
								.getString("main_section_stat_update_count").toString();
						// Arguments are positional and must follow the constructor's order;
						// swapping two of these strings still compiles but stores the values under
						// the wrong getters.
						userArrayList.add(new user_details(session, id_user,
								firstname, name, email, gender, birthdate,
								address, postal_code, id_country,
								sponsor_number,
								notification,
								id_user_coach,
								language,
								coach_name,
								coach_gender,
								form1,
								form2,
								form3,
								recipe_view,
								ingredient_view,
								coach_view,
								current_date, stats_update_date,
								diet_pack_count, sport_pack_count,
								new_sport_count, new_recipe_count,
								user_exercise_done_count, user_stats_count,
								coach_stats_count, total_count_diet,
								total_count_sport,
								user_sponsor_name,
								user_sponsor_first_name,
								user_sponsor_email,
								meals_update_count,
								suggested_ingrediet_count,main_section_diet_count,main_section_sport_count,sub_section_recette_count,sub_section_repas_count,main_section_coach_update_count,main_section_stat_update_count));
					}
					// Saves the parsed list; showResult reads it back rather than using this
					// in-memory copy.
					PreferenceManager.setUserDetails(LoginActivity.this, userArrayList);
					showResult();

				} else {
					// Clears the stored session flag and token. User details saved by an earlier
					// login are left in place.
					PreferenceManager.save_session_value(false, LoginActivity.this);
					PreferenceManager.saveSession("", LoginActivity.this);
					CommonMethods.showErrorDialog(
							LoginActivity.this,
							getResources()
									.getString(
											R.string.alert_log_wrong));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Background Async Task to Load required fields by making HTTP Request
	 * */

	private class LoginDoInBackgrd extends AsyncTask<Void, Void, Void> {
		/**
		 * Modal dialog shown during the login request. It is dismissed in onPostExecute once the
		 * follow-up tasks are queued, not when they finish.
		 */
		private ProgressDialog processDialog;

		/**
		 * Before starting background thread display Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);
			// Not cancelable, so the user cannot close it while the login request runs.
			processDialog.setCancelable(false);
		}

		/**
		 * Posting the login credentials
		 * */
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Clearing first stops a repeated attempt from appending a second user record
				// behind the first.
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

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Void result) {
			// runLoginPostExecute may already have started the next activity and called finish.
			// The catalogue tasks below still run, because they use this object's fields and
			// application, not its window.
			runLoginPostExecute();
			// Under the default serial executor, this recipes task finishes before the ingredients
			// task starts. Both read the session from the first user record; after a failed login
			// the list is empty, get(0) throws, and the catch skips the request.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						String url = "http://203.0.113.10:7080/API/get-my-recipes-new.php?";

						// Posting values
						HashMap<String, String> val = new HashMap<String, String>();
						val.put("session", userArrayList.get(0).getSession());
						// Sends "0" on every login. The timestamp returned by the server is stored
						// in preferences but is not used by this request.
						val.put("timestamp", "0");
						json_response = jsonfunctions.postToURL(url, val);
						jsonObject = new JSONObject(json_response);
						// Parsing runs on this background thread, so the resulting lists are
						// handed to Storing from here.
						runGetAllPostExecute();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
				}
			}.execute();

			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						String url = "http://203.0.113.10:7080/API/get-all-ingredients.php?";

						// Posting values
						HashMap<String, String> val = new HashMap<String, String>();
						val.put("session", userArrayList.get(0).getSession());
						val.put("timestamp", "0");
						json_response_ing = jsonfunctions.postToURL(url, val);
						jsonObj_ing = new JSONObject(json_response_ing);

						getAllIngredients();

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
				}
			}.execute();
			// Guarded because the doInBackground catch may already have dismissed the dialog.
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}

		/**
		 * Runs on the ingredients task's background thread after jsonObj_ing is parsed.
		 */
		protected void getAllIngredients() {
			try {
				if (jsonObj_ing.getString("success").equals(
						getString(R.string.true_bool))) {

					if (all_IngredientsArrayList.size() != 0) {
						all_IngredientsArrayList.clear();
					}

					// Each element is stored as its raw JSON text and is not split into fields.
					String array_value = jsonObj_ing.getString("ingredients");
					JSONArray jobjChantier_ing = new JSONArray(array_value);
					for (int i = 0; i < jobjChantier_ing.length(); i++) {
						All_Ingredients itemobject = new All_Ingredients();
						itemobject
								.setAllIngredientsJsonObject(jobjChantier_ing
										.getJSONObject(i).toString());
						all_IngredientsArrayList.add(itemobject);
					}

					((Storing) activity.getApplication())
							.setALL_Ingredients_ArrayList(all_IngredientsArrayList);

					// The cache file is rewritten in full on every successful reply. A failed
					// write is only printed; the list has already been handed to Storing.
					try {
						File file = new File(dir, "ALLINGREDIENTSLIST.txt");
						FileOutputStream fileOut = new FileOutputStream(file);
						ObjectOutputStream oos = new ObjectOutputStream(fileOut);
						oos.writeObject(all_IngredientsArrayList);
						oos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Read after the file write, so a reply without "timestamp" still publishes
					// and caches the new list but skips saving the timestamp.
					String timestamp = jsonObj_ing.getString("timestamp");
					PreferenceManager.setIngredientsTimeStamp(timestamp,
							LoginActivity.this);

				} else {

					// Without a successful reply, the list is emptied and refilled from the last
					// cached file. If that file is missing or unreadable, Storing receives the
					// empty list.
					if (all_IngredientsArrayList.size() > 0) {
						all_IngredientsArrayList.clear();
					}

					try {
						FileInputStream fis = new FileInputStream(dir
								+ "/ALLINGREDIENTSLIST.txt");
						// Reads through openListStream, so only the class names it accepts can be
						// instantiated from the file.
						ObjectInputStream in = openListStream(fis);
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

		/**
		 * Runs on the recipes task's background thread. Each reply entry carries a pack summary
		 * plus recipe_details, a JSON string holding one recipe that in turn holds a JSON string
		 * of its ingredients.
		 */
		protected void runGetAllPostExecute() {
			try {
				if (jsonObject.getString("success").equals(
						getString(R.string.true_bool))) {
					String array_value = jsonObject.getString("get_my_recipe");
					JSONArray get_all_jobjChantier = new JSONArray(array_value);
					for (int i = 0; i < get_all_jobjChantier.length(); i++) {

						String id_pack = null;
						String pack_name = null;
						String productid = null;
						String present_pack = null;
						String id_recipe = null;
						String name = null;
						String nutritional_category = null;
						String color = null;
						String type = null;
						String status = null;
						String price = null;
						String purchase_status = null;
						String ing_name = null;
						String ing_id = null;
						String recipe_details = null;

						id_pack = get_all_jobjChantier.getJSONObject(i)
								.getString("id_pack").toString();
						pack_name = get_all_jobjChantier.getJSONObject(i)
								.getString("pack_name").toString();
						productid = get_all_jobjChantier.getJSONObject(i)
								.getString("productid").toString();
						present_pack = get_all_jobjChantier.getJSONObject(i)
								.getString("present_pack").toString();
						id_recipe = get_all_jobjChantier.getJSONObject(i)
								.getString("id_recipe").toString();
						name = get_all_jobjChantier.getJSONObject(i)
								.getString("name").toString();
						nutritional_category = get_all_jobjChantier
								.getJSONObject(i)
								.getString("nutritional_category").toString();
						color = get_all_jobjChantier.getJSONObject(i)
								.getString("color").toString();
						// Turns the entity &amp; back into a plain ampersand; for example "Fish
						// &amp; chips" becomes "Fish & chips".
						type = get_all_jobjChantier.getJSONObject(i)
								.getString("type").toString()
								.replace("&amp;", "&");
						status = get_all_jobjChantier.getJSONObject(i)
								.getString("status").toString();
						price = get_all_jobjChantier.getJSONObject(i)
								.getString("price").toString();
						purchase_status = get_all_jobjChantier.getJSONObject(i)
								.getString("purchase_status").toString();
						// Line breaks are removed outright, here and for the ingredient names
						// below; for example "salt\npepper" becomes "saltpepper".
						ing_name = get_all_jobjChantier.getJSONObject(i)
								.getString("ing_name").toString()
								.replace("\n", "");
						ing_id = get_all_jobjChantier.getJSONObject(i)
								.getString("ing_id").toString();
						recipe_details = get_all_jobjChantier.getJSONObject(i)
								.getString("recipe_details").toString();

						// Always ends up holding exactly one recipe, because each reply entry
						// yields a single recipe_details object.
						ArrayList<GetRecipies> getRecipiesArrayList = new ArrayList<GetRecipies>();
						JSONObject get_all_detail_jobjChantier = new JSONObject(
								recipe_details);

						String id_recipe_detail = null;
						String name_detail = null;
						String number_persons_detail = null;
						String nutritional_category_detail = null;
						String color_detail = null;
						String type_detail = null;
						String undetected_ingredients = null;
						String description = null;

						id_recipe_detail = get_all_detail_jobjChantier
								.getString("id_recipe").toString();
						name_detail = get_all_detail_jobjChantier
								.getString("name").toString();
						number_persons_detail = get_all_detail_jobjChantier
								.getString("number_persons").toString();
						nutritional_category_detail = get_all_detail_jobjChantier
								.getString("nutritional_category").toString();
						color_detail = get_all_detail_jobjChantier.getString(
								"color").toString();
						type_detail = get_all_detail_jobjChantier.getString(
								"type").toString().replace("&amp;", "&");

						// ingredients is itself a JSON string, so it is parsed again. An empty
						// array leaves the recipe with an empty ingredient list.
						JSONArray get_all_jobj_ing = new JSONArray(
								get_all_detail_jobjChantier.getString(
										"ingredients").toString());

						ArrayList<Ingredients> getiIngredientsArrayList = new ArrayList<Ingredients>();

						if (get_all_jobj_ing.length() != 0) {
							for (int k = 0; k < get_all_jobj_ing.length(); k++) {
								String id_ingredient = null;
								String ingredient = null;
								String colored_criteria = null;
								String amount = null;
								String unit = null;
								String ingredient_name = null;

								id_ingredient = get_all_jobj_ing
										.getJSONObject(k)
										.getString("id_ingredient").toString();
								ingredient = get_all_jobj_ing
										.getJSONObject(k).getString("ingredient")
										.toString().replace("\n", "");
								colored_criteria = get_all_jobj_ing
										.getJSONObject(k)
										.getString("colored_criteria")
										.toString();
								amount = get_all_jobj_ing.getJSONObject(k)
										.getString("amount").toString();
								unit = get_all_jobj_ing.getJSONObject(k)
										.getString("unit").toString();
								ingredient_name = get_all_jobj_ing
										.getJSONObject(k)
										.getString("ingredient_name").toString()
										.replace("\n", "");

								getiIngredientsArrayList.add(new Ingredients(
										id_ingredient, ingredient,
										colored_criteria, amount, unit,
										ingredient_name));

							}
						}

						undetected_ingredients = get_all_detail_jobjChantier
								.getString("undetected_ingredients").toString();
						description = get_all_detail_jobjChantier.getString(
								"description").toString();

						getRecipiesArrayList.add(new GetRecipies(
								id_recipe_detail, name_detail,
								number_persons_detail,
								nutritional_category_detail, color_detail,
								type_detail, undetected_ingredients,
								description, getiIngredientsArrayList));

						// This list is cleared only in the failure branch, so new entries are
						// appended to whatever the field already holds.
						get_All_RecipiesArrayList.add(new Get_All_Recipies(
								id_pack, pack_name, productid, present_pack,
								id_recipe, name, nutritional_category, color,
								type, status, price, purchase_status, ing_name,
								ing_id, getRecipiesArrayList));

						// Adds one combined entry per recipe, with the unused columns blank and
						// purchase_status taken from the enclosing pack entry.
						if (getRecipiesArrayList.size() > 0) {
							for (int l = 0; l < getRecipiesArrayList.size(); l++) {
								get_All_IngredientsAndRecipiesArrayList
										.add(new All_IngredientsAndRecipies(
												getRecipiesArrayList.get(l)
														.getId_recipe(),
												getRecipiesArrayList.get(l)
														.getName(), "", "", "",
												getRecipiesArrayList.get(l)
														.getColor(),
												getRecipiesArrayList.get(l)
														.getType(), "",
												getRecipiesArrayList.get(l)
														.getDescription(),
												"recipe", purchase_status));
							}
						}
					}
					((Storing) activity.getApplication())
							.setGet_All_RecipiesArrayList(get_All_RecipiesArrayList);

					// Flattens every ingredient of every recipe into one list in reply order and
					// keeps duplicates; for example, entries with 3 and 2 ingredients give 5
					// items.
					ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();
					if (get_All_RecipiesArrayList.size() > 0) {
						for (int i = 0; i < get_All_RecipiesArrayList.size(); i++) {
							if (get_All_RecipiesArrayList.get(i)
									.getGetRecipies().size() > 0) {
								for (int j = 0; j < get_All_RecipiesArrayList
										.get(i).getGetRecipies().size(); j++) {
									if (get_All_RecipiesArrayList.get(i)
											.getGetRecipies().get(j)
											.getInArrayList().size() > 0) {
										for (int j2 = 0; j2 < get_All_RecipiesArrayList
												.get(i).getGetRecipies().get(j)
												.getInArrayList().size(); j2++) {
											get_all_Ingredients_ArrayList
													.add(get_All_RecipiesArrayList
															.get(i)
															.getGetRecipies()
															.get(j)
															.getInArrayList()
															.get(j2));
										}
									}
								}
							}
						}
					}
					((Storing) activity.getApplication())
							.setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);

					((Storing) activity.getApplication())
							.setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);

					// The three files are written in turn. If one write throws, the later files
					// keep their previous contents and only the message is printed.
					try {
						File file = new File(dir, "allrecipiesarrayList.txt");
						FileOutputStream fileOut = new FileOutputStream(file);
						ObjectOutputStream oos;
						oos = new ObjectOutputStream(fileOut);
						oos.writeObject(get_All_RecipiesArrayList);
						oos.close();
						File file1 = new File(dir,
								"allingredientsarrayList.txt");
						FileOutputStream fileOut1 = new FileOutputStream(file1);
						ObjectOutputStream oos1;
						oos1 = new ObjectOutputStream(fileOut1);
						oos1.writeObject(get_all_Ingredients_ArrayList);
						oos1.close();

						File file2 = new File(dir,
								"allingredientsandrecipiesarrayList.txt");
						FileOutputStream fileOut2 = new FileOutputStream(file2);
						ObjectOutputStream oos2;
						oos2 = new ObjectOutputStream(fileOut2);
						oos2.writeObject(get_All_IngredientsAndRecipiesArrayList);
						oos2.close();
					} catch (Exception e) {
						System.err.println(e.getMessage());
					}
					// Saved only after the lists are published and the writes have been attempted.
					String timestamp = jsonObject.getString("timestamp");
					PreferenceManager.setTimeStamp(timestamp, context);

				} else {

					// A reply without "message" throws here, which also skips the cache reload
					// below.
					String message = jsonObject.getString("message");
					// Only this exact message triggers the alert; any other failure message goes
					// straight to the cache reload.
					if (message.equals("Invalid request parameter")) {
						CommonMethods.showErrorDialog(context,
								getString(R.string.mes_repas_alert));
					}

					if (get_All_RecipiesArrayList.size() > 0) {
						get_All_RecipiesArrayList.clear();
					}

					// All three files must read back before any list is published. A failure on
					// any of them leaves Storing unchanged, although get_All_RecipiesArrayList may
					// already hold the first file's data.
					try {
						FileInputStream fis = new FileInputStream(dir
								+ "/allrecipiesarrayList.txt");
						ObjectInputStream in = openListStream(fis);
						get_All_RecipiesArrayList = (ArrayList<Get_All_Recipies>) in
								.readObject();
						in.close();

						ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();

						FileInputStream fis1 = new FileInputStream(dir
								+ "/allingredientsarrayList.txt");
						ObjectInputStream in1 = openListStream(fis1);
						get_all_Ingredients_ArrayList = (ArrayList<Ingredients>) in1
								.readObject();
						in1.close();

						FileInputStream fis2 = new FileInputStream(dir
								+ "/allingredientsandrecipiesarrayList.txt");
						ObjectInputStream in2 = openListStream(fis2);
						get_All_IngredientsAndRecipiesArrayList = (ArrayList<All_IngredientsAndRecipies>) in2
								.readObject();
						in2.close();

						((Storing) activity.getApplication())
								.setGet_All_RecipiesArrayList(get_All_RecipiesArrayList);

						((Storing) activity.getApplication())
								.setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);

						((Storing) activity.getApplication())
								.setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);

					} catch (IOException e) {
						// An InvalidClassException raised by openListStream lands here, since it
						// is an IOException.
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picks the next screen from the first stored user record, so the offline path in callLogin
	 * reuses details saved by an earlier login.
	 */
	private void showResult() {
		try {
			userArrayList = PreferenceManager.getUserDetails(LoginActivity.this);

			// form2 "1" with form3 "1" opens MainActivity. form2 "0" opens RenseigementsActivity
			// whatever form3 holds. form2 "1" with form3 "0" opens Choix_coachActivity. Any other
			// values leave this screen open.
			if (userArrayList.get(0).getForm2().equals("1")
					&& userArrayList.get(0).getForm3().equals("1")) {
				// Only this branch marks the session active and publishes the session value to
				// both preferences and Storing.
				PreferenceManager.save_session_value(true, LoginActivity.this);
				PreferenceManager.saveSession(userArrayList.get(0).getSession(),LoginActivity.this);
				((Storing)activity.getApplication()).setSession(userArrayList.get(0).getSession());
				Intent splIntent = new Intent(LoginActivity.this, MainActivity.class);
				splIntent.putExtra("reception", reception);
				startActivity(splIntent);
				finish();

			} else if (userArrayList.get(0).getForm2().equals("0")) {
				PreferenceManager.save_session_value(false, LoginActivity.this);
				Intent splIntent = new Intent(LoginActivity.this,RenseigementsActivity.class);
				splIntent.putExtra("reception", reception);
				startActivity(splIntent);
				finish();

			} else if (userArrayList.get(0).getForm3().equals("0")) {
				PreferenceManager.save_session_value(false, LoginActivity.this);
				Intent splIntent = new Intent(LoginActivity.this,Choix_coachActivity.class);
				splIntent.putExtra("reception", reception);
				startActivity(splIntent);
				finish();
			}

		} catch (Exception e) {
			// An empty stored list throws at get(0) and is printed here, so nothing happens beyond
			// any message already shown.
			e.printStackTrace();
		}
	}

	/**
	 * Takes a View so it can act as a click handler. Validation uses trimmed text; postData later
	 * re-reads the raw fields.
	 */
	public void callLogin(View v) {
		username = username_edittext.getText().toString().trim();
		password = password_edittext.getText().toString().trim();

		// hideSoftInputFromWindow needs the window token of the focused view, so the keyboard is
		// hidden only when an EditText holds focus.
		if (activity.getCurrentFocus() != null && activity.getCurrentFocus() instanceof EditText) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}

		// Reduces to "username or password is empty after trimming"; the middle clause adds no
		// case.
		if (username.isEmpty() || (username.equals("") && password.isEmpty()) || password.equals("")) {
			CommonMethods.showErrorDialog(activity, getString(R.string.alert_log_empty));
		} else if (!isValidEmail(username)) {
			CommonMethods.showErrorDialog(activity, getResources().getString(R.string.alert_log_emailMiss));
			username_edittext.requestFocus();
		} else {
			// Offline, no request is made and showResult navigates with details saved by a
			// previous login, if any.
			if (CommonMethods.isOnline(activity))
				new LoginDoInBackgrd().execute();
			else {
				Toast.makeText(activity, getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
				showResult();
			}
		}
	}
	
	/**
	 * Accepts a local part of letters, digits, underscore, hyphen or plus, with optional
	 * dot-separated segments that exclude plus, then "@", a domain label, optional dotted labels
	 * and a final label of at least two letters. Text with no dot after "@", or a last label of
	 * one letter, fails.
	 */
	static boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		// The pattern is compiled on every call.
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	public void register(View v) {
		Intent splIntent = new Intent(context, RegistrationActivity.class);
		// finish removes this screen from the back stack, so leaving registration does not return
		// here.
		startActivity(splIntent);
		finish();
	}

	public void forgetpass(View v) {
		Intent splIntent = new Intent(context, ForgetPasswordActivity.class);
		// Same back-stack behaviour as register.
		startActivity(splIntent);
		finish();
	}

	/*
	 * To hash the password using
	 * SHA1 Algorithm
	 */
	static String encryptPassword(String password) {
		// Returned unchanged, as an empty string, if SHA-1 or UTF-8 is unavailable; postData would
		// then post that empty value.
		String sha1 = "";
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(password.getBytes("UTF-8"));
			// SHA-1 yields 20 bytes, which byteToHex turns into 40 characters.
			sha1 = byteToHex(crypt.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		return sha1;
	}

	/**
	 * Wraps a cache file so that only names starting with java.lang., java.util. or
	 * com.elnobex.phetam.persist., plus primitive arrays, resolve. Any other name throws
	 * InvalidClassException, which readObject passes on to the caller.
	 */
	private static ObjectInputStream openListStream(FileInputStream fis) throws IOException {
		return new ObjectInputStream(fis) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				boolean array = name.startsWith("[");
				// Array descriptors start with one "[" per dimension, for example "[[I" or
				// "[Ljava.lang.String;"; stripping them leaves the element type.
				while (name.startsWith("[")) {
					name = name.substring(1);
				}
				// A single remaining letter is a primitive element type; for example "[I" leaves
				// "I", so primitive arrays pass.
				if (array && name.length() == 1) {
					return super.resolveClass(desc);
				}
				// Object element types are written as "Lname;", so "[Ljava.lang.String;" becomes
				// "java.lang.String" before the prefix check.
				if (name.startsWith("L") && name.endsWith(";")) {
					name = name.substring(1, name.length() - 1);
				}
				if (name.startsWith("java.lang.") || name.startsWith("java.util.")
						|| name.startsWith("com.elnobex.phetam.persist.")) {
					return super.resolveClass(desc);
				}
				// Reports the descriptor's full original name, array markers included.
				throw new InvalidClassException(desc.getName());
			}
		};
	}

	/**
	 * Each byte becomes two lowercase hex digits. Formatter treats a negative byte as unsigned, so
	 * -1 gives "ff" and 10 gives "0a".
	 */
	private static String byteToHex(final byte[] hash) {
		Formatter formatter = new Formatter();
		for (byte b : hash) {
			formatter.format("%02x", b);
		}
		String result = formatter.toString();
		// The string is already built by toString, so closing the Formatter here only releases it.
		formatter.close();
		return result;
	}

}
