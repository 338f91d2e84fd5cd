/*
 * Fills the form from the first stored user_details and checks it in valider. It then posts the
 * form on an AsyncTask and, on success, replaces the stored user with the server's answer. val and
 * jsonObj are fields shared by the click handler, the background post and onPostExecute.
 */
package com.elnobex.phetam.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnobex.phetam.APIConstants;
import com.elnobex.phetam.R;
import com.elnobex.phetam.RegistrationActivity;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.user_details;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * "Mon compte": the stored profile, for editing; Valider posts my-account.php and keeps the
 * user_details it answers.
 */
public class AccountFragment extends Fragment {

	Activity activity;
	Jsonfunctions jsonfunctions;
	JSONObject jsonObj;
	/**
	 * Holds the country id at each spinner position. It is read by position both when loading the
	 * profile and when posting.
	 */
	ArrayList<String> countryIds = new ArrayList<String>();
	EditText etxt_firstname, etxt_name, etxt_email, etxt_birthdate, etxt_address, etxt_postal_code;
	Spinner spinner_country;
	CheckBox check_notification;
	HashMap<String, String> val = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mon_compte, container, false);
		activity = getActivity();
		jsonfunctions = new Jsonfunctions(activity);
		Typeface Lato_Reg = Typeface.createFromAsset(activity.getAssets(), "Lato-Reg.ttf");
		Typeface Lato_Bol = Typeface.createFromAsset(activity.getAssets(), "Lato-Bol.ttf");

		etxt_firstname = (EditText) rootView.findViewById(R.id.etxt_compte_firstname);
		etxt_name = (EditText) rootView.findViewById(R.id.etxt_compte_name);
		etxt_email = (EditText) rootView.findViewById(R.id.etxt_compte_email);
		etxt_birthdate = (EditText) rootView.findViewById(R.id.etxt_compte_birthdate);
		etxt_address = (EditText) rootView.findViewById(R.id.etxt_compte_address);
		etxt_postal_code = (EditText) rootView.findViewById(R.id.etxt_compte_postal_code);
		spinner_country = (Spinner) rootView.findViewById(R.id.spinner_compte_country);
		check_notification = (CheckBox) rootView.findViewById(R.id.check_compte_notification);
		TextView txt_valider = (TextView) rootView.findViewById(R.id.txt_compte_valider);
		for (TextView view : new TextView[] { etxt_firstname, etxt_name, etxt_email, etxt_birthdate, etxt_address, etxt_postal_code, check_notification }) {
			view.setTypeface(Lato_Reg);
		}
		txt_valider.setTypeface(Lato_Bol);
		// countryIds is handed to RegistrationActivity.countryAdapter before the profile is read,
		// because setSelection below looks ids up in it.
		spinner_country.setAdapter(RegistrationActivity.countryAdapter(activity, countryIds));

		// With no stored user, get(0) throws and the form stays empty. Any other failure stops
		// filling at that field.
		try {
			user_details user = PreferenceManager.getUserDetails(activity).get(0);
			etxt_firstname.setText(user.getFirstname());
			etxt_name.setText(user.getName());
			etxt_email.setText(user.getEmail());
			etxt_birthdate.setText(user.getBirthdate());
			etxt_address.setText(user.getAddress());
			etxt_postal_code.setText(user.getPostal_code());
			// A country id that is not in the list gives indexOf -1, so the first country is
			// selected.
			spinner_country.setSelection(Math.max(0, countryIds.indexOf(user.getId_country())));
			check_notification.setChecked(user.getNotification().equals("1"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		txt_valider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				valider();
			}
		});
		return rootView;
	}

	private void valider() {
		String email = etxt_email.getText().toString().trim();
		// Only first name, name and e-mail are required. The connection check comes after, so an
		// empty form reports the empty fields even when offline.
		if (etxt_firstname.getText().toString().trim().isEmpty() || etxt_name.getText().toString().trim().isEmpty() || email.isEmpty()) {
			CommonMethods.showErrorDialog(activity, getString(R.string.alert_log_empty));
		} else if (!CommonMethods.isOnline(activity)) {
			CommonMethods.showErrorDialog(activity, getString(R.string.no_internet));
		} else {
			int position = spinner_country.getSelectedItemPosition();
			// The map is cleared before refilling, so nothing from an earlier attempt is posted.
			val.clear();
			// The session is read from the stored user, so valider needs one to be stored.
			val.put("session", PreferenceManager.getUserDetails(activity).get(0).getSession());
			val.put("firstname", etxt_firstname.getText().toString().trim());
			val.put("name", etxt_name.getText().toString().trim());
			val.put("email", email);
			val.put("birthdate", etxt_birthdate.getText().toString().trim());
			val.put("address", etxt_address.getText().toString().trim());
			val.put("postal_code", etxt_postal_code.getText().toString().trim());
			// The position is -1 when nothing is selected. That, or a position past the end of
			// countryIds, sends an empty id_country.
			val.put("id_country", position >= 0 && position < countryIds.size() ? countryIds.get(position) : "");
			val.put("notification", check_notification.isChecked() ? "1" : "0");
			new AccountDoInBackgrd().execute();
		}
	}

	private class AccountDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(activity, "", getString(R.string.connexion), true);
			// The dialog cannot be cancelled, so the form cannot be tapped again while this post
			// is using val and jsonObj.
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// jsonObj is reset first, so a failed post leaves null rather than an earlier answer.
			jsonObj = null;
			try {
				jsonObj = new JSONObject(jsonfunctions.postToURL(APIConstants.account_url, val));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (processDialog.isShowing())
				processDialog.dismiss();
			// A null jsonObj or a missing "success" key throws here and shows the no-internet
			// message. "success" is compared with the true_bool string, and any other value shows
			// the server's "message".
			try {
				if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {
					PreferenceManager.setUserDetails(activity, user_details.fromAnswer(jsonObj));
					CommonMethods.showErrorDialog(activity, getString(R.string.compte_saved));
				} else {
					CommonMethods.showErrorDialog(activity, jsonObj.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				CommonMethods.showErrorDialog(activity, getString(R.string.no_internet));
			}
		}
	}
}
