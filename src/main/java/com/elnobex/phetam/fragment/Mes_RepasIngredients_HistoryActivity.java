/*
 * Fetches the signed-in user's exercise history from a remote endpoint and shows it as a list of
 * dated, timed entries. onCreate loads fonts and the stored user details. When the device is
 * online, it starts history_background, which shows a blocking progress dialog and calls postData
 * off the UI thread to post the session token. runLoginPostExecute then parses the reply on the UI
 * thread, fills hArrayList, publishes it to the Storing application object, and calls showResult
 * to bind ASyncAdapter. The reply passes between the two threads through the response and jsonObj
 * fields, so runLoginPostExecute relies on postData having run first.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.model.PhotosLoader;
import com.elnobex.phetam.persist.Exercise_History;
import com.elnobex.phetam.persist.History;
import com.elnobex.phetam.persist.user_details;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mes_RepasIngredients_HistoryActivity extends Activity {

	Context context;
	InputMethodManager imm;
	Jsonfunctions jsonfunctions;
	JSONObject jsonObj;
	private ListView list_view;
	String response;
	Activity activity;// for image loading
	// Typeface
	Typeface Hel_cn_bold, Hel_bdcn, Lato_Bla, Lato_Bol, Lato_Reg, Lato_Lig, Hel_mdcn, Hel_ltcn;

	/**
	 * Filled from preferences in onCreate, and only index 0 is ever read, so at least one stored
	 * user is required.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	/**
	 * Shared by the whole flow: emptied before each fetch, filled by runLoginPostExecute, then
	 * handed to Storing, to an Exercise_History and to the adapter.
	 */
	ArrayList<History> hArrayList = new ArrayList<History>();

	ArrayList<Exercise_History> exercise_Histories = new ArrayList<Exercise_History>();

	JSONArray jobjChantier;
	String coach = "", language = "";

	ASyncAdapter aSyncAdapter = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		context = this;
		activity = this;
		Lato_Bla = Typeface.createFromAsset(context.getAssets(), "Lato-Bla.ttf");
		Lato_Bol = Typeface.createFromAsset(context.getAssets(), "Lato-Bol.ttf");
		Lato_Lig = Typeface.createFromAsset(context.getAssets(), "Lato-Lig.ttf");
		Lato_Reg = Typeface.createFromAsset(context.getAssets(), "Lato-Reg.ttf");

		Hel_cn_bold = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTPro-Cn.otf");
		Hel_ltcn = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
		Hel_mdcn = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTPro-MdCn.otf");
		Hel_bdcn = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTStd-BdCn.otf");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		jsonfunctions = new Jsonfunctions(context);
		list_view = (ListView) findViewById(R.id.lv_history);

		userArrayList = PreferenceManager.getUserDetails(context);
		// This read sits outside the try block, so an empty user list throws here and stops
		// onCreate.
		language = userArrayList.get(0).getLanguage();

		// When offline no task starts, so the only feedback is the error dialog.
		try {
			if (CommonMethods.isOnline(context)) {
				new history_background().execute();
			} else {
				CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		setActionBar();
	}

	public void setActionBar() {

		// chargement de la custom action bar
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		// Inflating against a throwaway LinearLayout lets the layout params resolve, while
		// attachToRoot false keeps the view detached until setCustomView.
		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet, new LinearLayout(this), false);

		// show the Custom Action bar view
		mActionBar.setCustomView(mCustomView);
		// Passing only DISPLAY_SHOW_CUSTOM replaces every display flag, which also clears the home
		// and title flags set above.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private class history_background extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		public history_background() {
		}

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cannot be cancelled, so the screen stays blocked
			// until onPostExecute dismisses it.
			processDialog = ProgressDialog.show(context, "", getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Clearing first stops entries from an earlier run from being duplicated when the
				// list is refilled.
				if (hArrayList.size() != 0) {
					hArrayList.clear();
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
			// Parsing and binding run before the dismissal, so the dialog stays up while the list
			// is built.
			runLoginPostExecute();

			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}

	private void postData() {
		try {
			String url = "http://203.0.113.10:7080/API/exercise-history-list.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			// Only the session value is sent, and the raw reply body is kept in response before it
			// is parsed.
			val.put("session", userArrayList.get(0).getSession());
			response = jsonfunctions.postToURL(url, val);
			// A parse or network failure is printed and swallowed, which leaves jsonObj as it was.
			jsonObj = new JSONObject(response);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void runLoginPostExecute() {

		try {
			// success is compared as text against the true_bool string resource, not read as a
			// JSON boolean.
			if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {
				// response
				String object_value = jsonObj.getString("exercises_history");

				// getting the whole datas inside json object
				JSONObject new_value = new JSONObject(object_value);
				// exercises_history is read as a string and then parsed again, so it can arrive
				// either as a nested object or as JSON text.
				String session = new_value.getString("session");
				String id_user = new_value.getString("id_user");
				String exercises_list = new_value.getString("exercises_list");

				jobjChantier = new JSONArray(exercises_list);
				// Each element needs sport_name, date and duration. A missing key throws, the
				// catch below ends the loop and skips showResult, and entries already added stay
				// in hArrayList.
				for (int i = 0; i < jobjChantier.length(); i++) {

					String sport_name = jobjChantier.getJSONObject(i).getString("sport_name").toString();
					String date = jobjChantier.getJSONObject(i).getString("date").toString();
					String duration = jobjChantier.getJSONObject(i).getString("duration").toString();

					hArrayList.add(new History(sport_name, date, duration));
				}

				exercise_Histories.add(new Exercise_History(session, id_user, hArrayList));

				((Storing) activity.getApplication()).setHist_list(hArrayList);
				((Storing) activity.getApplication()).setHistories_list(exercise_Histories);

				System.out.println("EXERCISE HISTORY" + exercise_Histories.size());
				showResult();

			} else {

				// check for message
				String message = jsonObj.getString("message");
				// Only this exact server text is replaced by a localized alert; any other message
				// is shown word for word.
				if (message.equals("Invalid request parameter")) {
					CommonMethods.showErrorDialog(context, getString(R.string.mes_repas_alert));
				} else {

					CommonMethods.showErrorDialog(context, message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showResult() {

		// An empty list hides the view entirely instead of binding an empty adapter.
		if (hArrayList.size() == 0) {
			list_view.setVisibility(View.GONE);
		} else {
			list_view.setVisibility(View.VISIBLE);
			aSyncAdapter = new ASyncAdapter(context, hArrayList);
			list_view.setAdapter(aSyncAdapter);
			// Colour 0 is fully transparent, for both the background and the scroll cache hint.
			list_view.setBackgroundColor(0);
			list_view.setCacheColorHint(0);

		}
	}

	private class ASyncAdapter extends BaseAdapter {

		PhotosLoader imageLoader;

		/**
		 * This field shadows the activity's hArrayList and holds whichever list the constructor
		 * receives.
		 */
		ArrayList<History> hArrayList;

		public ASyncAdapter(Context context, ArrayList<History> his_ArrayList) {
			imageLoader = new PhotosLoader(activity.getApplicationContext());

			hArrayList = his_ArrayList;
		}

		@Override
		public int getCount() {
			return hArrayList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position index itself, not the History at that position.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			final ViewHolder holder = new ViewHolder();

			// A fresh row is inflated on every call, and the view argument passed in is not
			// reused.
			view = getLayoutInflater().inflate(R.layout.history_list_item, parent, false);

			holder.txt_date = (TextView) view.findViewById(R.id.txt_history_date);
			holder.txt_date.setTypeface(Hel_ltcn);

			holder.txt_name = (TextView) view.findViewById(R.id.txt_history_name);
			holder.txt_name.setTypeface(Hel_ltcn);

			holder.text_time = (TextView) view.findViewById(R.id.txt_history_time);
			holder.text_time.setTypeface(Hel_ltcn);

			try {

				SimpleDateFormat newformat = new SimpleDateFormat("dd/mm/yyyy");
				SimpleDateFormat oldformat = new SimpleDateFormat("yyyy-mm-dd");
				// The date text is parsed with the dashed pattern and written out with slashes. If
				// parsing throws, the catch also skips setting the name and time for this row.
				String reformattedStr = newformat.format(oldformat.parse(hArrayList.get(pos).getDate()));

				holder.txt_date.setText(reformattedStr);
				holder.txt_name.setText(getString(R.string.history_text) + " " + hArrayList.get(pos).getSport_name());

				String time = hArrayList.get(pos).getDuration();

				// The duration needs three colon-separated fields. With fewer, nextToken throws
				// and the row's time stays blank.
				StringTokenizer stringTokenizer = new StringTokenizer(time, ":");

				final String hour = stringTokenizer.nextToken();
				final String min = stringTokenizer.nextToken();
				final String sec = stringTokenizer.nextToken();

				String hour_value, min_value, sec_value;

				// A field equal to "00" is dropped, and any other field loses a leading zero. For
				// example, "01:05:00" gives " 1 hr" + " 5 min" + "" = " 1 hr 5 min". Reading
				// charAt(1) assumes each field has two characters.
				if (!hour.equals("00")) {
					if (hour.charAt(0) == "0".charAt(0)) {

						hour_value = " " + hour.charAt(1) + " hr";

					} else {
						hour_value = " " + hour + " hr";
					}
				} else {
					hour_value = "";
				}

				if (!min.equals("00")) {
					if (min.charAt(0) == "0".charAt(0)) {
						min_value = " " + min.charAt(1) + " min";

					} else {
						min_value = " " + min + " min";
					}
				} else {
					min_value = "";
				}

				if (!sec.equals("00")) {
					if (sec.charAt(0) == "0".charAt(0)) {
						sec_value = " " + sec.charAt(1) + " sec";
					} else {
						sec_value = " " + sec + " sec";
					}
				} else {

					sec_value = "";
				}
				holder.text_time.setText(hour_value + min_value + sec_value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

	}

	/**
	 * Holds the three row TextViews. getView fills a new holder on every call.
	 */
	public static class ViewHolder {
		TextView txt_date, txt_name, text_time;
	}

	/**
	 * Builds a non-cancelable alert titled with the app name. It is separate from the
	 * CommonMethods.showErrorDialog used above.
	 */
	public void showErrorDialog(final Context mContext, String message) {
		final AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(mContext);
		mAlertDialogBuilder.setTitle(mContext.getString(R.string.app_name));
		mAlertDialogBuilder.setMessage(message);
		mAlertDialogBuilder.setCancelable(false);

		String[] ok_close = new String[2];

		// Index 1 holds the buy label, used for the neutral button, and index 0 holds the close
		// label, used for the negative button.
		ok_close[1] = getString(R.string.mes_rect_alert_buy);
		ok_close[0] = getString(R.string.mes_rect_alert_close);

		// The listener body is empty, so this button adds no action of its own.
		mAlertDialogBuilder.setNeutralButton(ok_close[1], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		mAlertDialogBuilder.setNegativeButton(ok_close[0], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		final AlertDialog alertDialog = mAlertDialogBuilder.create();
		alertDialog.show();

	}

}
