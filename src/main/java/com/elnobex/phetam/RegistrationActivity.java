/*
 * Collects the account form, checks it on the UI thread, then posts it in the background to
 * APIConstants.step_one_reg_url. If the server's "success" field matches the true_bool string, it
 * stores the returned user details, saves a false session value and opens RenseigementsActivity.
 * onCreate fills the country spinner through countryAdapter, which also fills countryIds so that a
 * spinner position maps to a country id. register_valider copies the trimmed fields into the
 * activity's String fields and starts RegisterDoInBackgrd. Its doInBackground reads those fields
 * and writes jsonObj, which onPostExecute then reads.
 */
package com.elnobex.phetam;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.English;
import com.elnobex.phetam.persist.France;
import com.elnobex.phetam.persist.user_details;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/*
 * Registration step 1: the account form (first name, name, e-mail, password, country).
 * Step 2 is RenseigementsActivity, step 3 Choix_coachActivity.
 */
public class RegistrationActivity extends Activity {

	Activity activity;
	Context context;
	Jsonfunctions jsonfunctions;
	JSONObject jsonObj;
	/**
	 * Parallel to the spinner's names: index i holds the id of the country shown at spinner
	 * position i. Only countryAdapter adds to it.
	 */
	ArrayList<String> countryIds = new ArrayList<String>();
	EditText etxt_firstname, etxt_name, etxt_email, etxt_password;
	Spinner spinner_country;
	/**
	 * register_valider writes these before execute(), and doInBackground reads them on the worker
	 * thread, so they must be set before the task starts.
	 */
	String firstname = "", name = "", email = "", password = "", id_country = "", currentLanguage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		jsonfunctions = new Jsonfunctions(context);
		// Read once here and sent later as the "language" field.
		currentLanguage = Locale.getDefault().getLanguage();
		setContentView(R.layout.registration);
		setActionBar();

		Typeface Lato_Bol = Typeface.createFromAsset(context.getAssets(), "Lato-Bol.ttf");
		Typeface Lato_Lig = Typeface.createFromAsset(context.getAssets(), "Lato-Lig.ttf");

		etxt_firstname = (EditText) findViewById(R.id.etxt_registration_firstname);
		etxt_name = (EditText) findViewById(R.id.etxt_registration_name);
		etxt_email = (EditText) findViewById(R.id.etxt_registration_email);
		etxt_password = (EditText) findViewById(R.id.etxt_registration_password);
		spinner_country = (Spinner) findViewById(R.id.spinner_registration_country);
		TextView txt_valider = (TextView) findViewById(R.id.txt_registration_valider);
		etxt_firstname.setTypeface(Lato_Lig);
		etxt_name.setTypeface(Lato_Lig);
		etxt_email.setTypeface(Lato_Lig);
		etxt_password.setTypeface(Lato_Lig);
		txt_valider.setTypeface(Lato_Bol);

		// This is the only call that fills countryIds, through the list handed to countryAdapter.
		spinner_country.setAdapter(countryAdapter(activity, countryIds));
	}

	/*
	 * The country list Splash keeps in Storing, in the device language, for a Spinner;
	 * the countries' ids are added to countryIds in the same order.
	 */
	public static ArrayAdapter<String> countryAdapter(Activity activity, ArrayList<String> countryIds) {
		ArrayList<String> countryNames = new ArrayList<String>();
		Storing storing = (Storing) activity.getApplication();
		// Only "fr" picks the France list; every other default language, for example "de", falls
		// back to the English list.
		if (Locale.getDefault().getLanguage().equals("fr")) {
			for (France country : storing.getFranceArrayList()) {
				countryIds.add(country.getCountry_id());
				countryNames.add(country.getName());
			}
		} else {
			for (English country : storing.getEnglishArrayList()) {
				countryIds.add(country.getCountry_id());
				countryNames.add(country.getName());
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, countryNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public void setActionBar() {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet, new LinearLayout(this), false);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	public void register_valider(View v) {
		firstname = etxt_firstname.getText().toString().trim();
		name = etxt_name.getText().toString().trim();
		email = etxt_email.getText().toString().trim();
		password = etxt_password.getText().toString().trim();
		int position = spinner_country.getSelectedItemPosition();
		// A position of -1 (nothing selected), or one past the end of countryIds, gives an empty
		// id, which is sent as is; none of the checks below requires a country.
		id_country = position >= 0 && position < countryIds.size() ? countryIds.get(position) : "";

		// Checks run in this order: empty fields, then e-mail format, then connectivity. Only the
		// first failure shows a dialog, and the request starts only when all of them pass.
		if (firstname.isEmpty() || name.isEmpty() || email.isEmpty() || password.isEmpty()) {
			CommonMethods.showErrorDialog(activity, getString(R.string.alert_log_empty));
		} else if (!LoginActivity.isValidEmail(email)) {
			CommonMethods.showErrorDialog(activity, getString(R.string.alert_log_emailMiss));
			etxt_email.requestFocus();
		} else if (!CommonMethods.isOnline(activity)) {
			CommonMethods.showErrorDialog(activity, getString(R.string.no_internet));
		} else {
			new RegisterDoInBackgrd().execute();
		}
	}

	private class RegisterDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(context, "", getString(R.string.connexion), true);
			// Not cancelable, so the form cannot be used while the request runs; onPostExecute
			// dismisses it.
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Reset first, so a failure below leaves null rather than a previous answer.
				jsonObj = null;
				HashMap<String, String> val = new HashMap<String, String>();
				val.put("firstname", firstname);
				val.put("name", name);
				val.put("email", email);
				// The pass_key string resource is prepended to the typed password before
				// LoginActivity.encryptPassword; only the result is sent.
				val.put("password", LoginActivity.encryptPassword(getString(R.string.pass_key) + password));
				val.put("id_country", id_country);
				val.put("language", currentLanguage);
				val.put("id_device", PreferenceManager.getTokenID(context));
				val.put("deviceuid", PreferenceManager.getDeviceUniqueID(context));
				// The device's current time in its default time zone, formatted with the default
				// locale because no Locale is passed.
				val.put("device_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
				// A network error or a response that is not a JSON object is caught below, and
				// jsonObj stays null.
				jsonObj = new JSONObject(jsonfunctions.postToURL(APIConstants.step_one_reg_url, val));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (processDialog.isShowing())
				processDialog.dismiss();
			try {
				// Compared as text with the true_bool resource, so the server's "success" value
				// must read exactly like that string.
				if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {
					PreferenceManager.setUserDetails(activity, user_details.fromAnswer(jsonObj));
					PreferenceManager.save_session_value(false, activity);
					Intent splIntent = new Intent(activity, RenseigementsActivity.class);
					startActivity(splIntent);
					// finish() takes the form off the back stack, so Back from step 2 does not
					// return here.
					finish();
				} else {
					CommonMethods.showErrorDialog(activity, jsonObj.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A null jsonObj, or a missing "success" or "message" key, ends up here, so every
				// such failure shows the no-internet message.
				CommonMethods.showErrorDialog(activity, getString(R.string.no_internet));
			}
		}
	}
}
