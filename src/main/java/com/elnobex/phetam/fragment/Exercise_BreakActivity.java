/*
 * Shows a break screen with an image picked by the stored coach gender and three fixed texts;
 * tapping the booster area opens BoosterActivity with an "EVOLUTION" extra of "Break". When
 * online, onCreate starts a background task that makes two HTTP posts: first a view record, then
 * an exercise-history entry. Both use the first stored user's session, and the history entry also
 * sends today's date. Replies are parsed into fields on the worker thread, then read on the UI
 * thread in onPostExecute, where only the history reply can raise a dialog. Back asks for
 * confirmation before returning to ExerciseActivity.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.MES_EXERCISE;
import com.elnobex.phetam.persist.user_details;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class Exercise_BreakActivity extends Activity
{
	TextView txt_title, txt_desc, txt_booster;
	LinearLayout lay_booster;
	ImageView img_break;
	/**
	 * CurrDate is set in onCreate before the task starts, and postData reads it later on the
	 * worker thread.
	 */
	String coach, language, response, CurrDate = "";
	/**
	 * Written in doInBackground and read in onPostExecute; stays null if a request or its parsing
	 * fails on the first run.
	 */
	JSONObject jsonObj, view_jsonObj;
	String view_response;
	Activity activity;
	Context context;
	/**
	 * Replaced in onCreate; element 0 is treated as the current user by both requests.
	 */
	ArrayList<user_details> usDetailsArrayList = new ArrayList<user_details>();

	HashMap<String, ArrayList<MES_EXERCISE>> ex_map = new HashMap<String, ArrayList<MES_EXERCISE>>();
	ArrayList<MES_EXERCISE> mes_ex_ArrayList = new ArrayList<MES_EXERCISE>();

	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg, Helv_Lig, Helv_Med,
			Helv_Bol;
	Jsonfunctions jsonfunctions;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Everything runs inside one try, so any exception leaves the screen partly set up and
		// only prints the trace.
		try
		{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.exercise_break);

			context = this;
			activity = this;

			// load the Lato and Helvetica fonts

			Lato_Bla = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(context.getAssets(),
					"Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(context.getAssets(),
					"Lato-Reg.ttf");

			Helv_Lig = Typeface
					.createFromAsset(context.getAssets(),
							"HelveticaNeueLTPro-LtCn_1.otf");
			Helv_Med = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-MdCn.otf");
			Helv_Bol = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTStd-BdCn.otf");

			jsonfunctions = new Jsonfunctions(context);

			setActionBar();

			// To get userdetails from preferences

			usDetailsArrayList = PreferenceManager
					.getUserDetails(context);

			// Requires at least one stored user; an empty list throws here, the catch skips the
			// rest, and no request is sent.
			coach = usDetailsArrayList.get(0).getCoach_gender();
			language = usDetailsArrayList.get(0).getLanguage();

			txt_title = (TextView) findViewById(R.id.txt_exercise_breakimage_title);
			txt_desc = (TextView) findViewById(R.id.txt_exercise_breakimage_dexc);
			txt_booster = (TextView) findViewById(R.id.txt_exercise_breakimage_booster);
			lay_booster = (LinearLayout) findViewById(R.id.lay_exercise_breakimage_booster);

			txt_title.setTypeface(Helv_Med);
			txt_desc.setTypeface(Helv_Lig);
			txt_booster.setTypeface(Helv_Med);

			img_break = (ImageView) findViewById(R.id.img_exercise_breakimage);

			// Any other value, including "Male" or "", shows the female image.
			if (coach.equals("male"))
			{
				img_break.setBackgroundResource(R.drawable.break_male);
			}
			else
			{
				img_break.setBackgroundResource(R.drawable.break_female);
			}

			txt_title.setText(getString(R.string.exercise_break_title));
			txt_desc.setText(getString(R.string.exercise_break_desc));
			txt_booster.setText(getString(R.string.exercise_break_booster));

			lay_booster.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent splIntent = new Intent(context,
							BoosterActivity.class);
					splIntent.putExtra("EVOLUTION", "Break");
					startActivity(splIntent);

				}
			});

			// get current date

			Calendar c = Calendar.getInstance();

			// Zero-padded pattern, so the fifth day of March gives month "03" and day "05".
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			String formattedDate = df.format(c.getTime());

			CurrDate = formattedDate;

			// Offline, only the error dialog is shown and no task runs.
			if (CommonMethods.isOnline(context))
			{
				new LoginDoInBackgrd().execute();
			}
			else
			{
				CommonMethods.showErrorDialog(context,
						getString(R.string.no_internet));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private class LoginDoInBackgrd extends AsyncTask<Void, Void, Void>
	{

		private ProgressDialog processDialog;

		public LoginDoInBackgrd()
		{

		}

		@Override
		protected void onPreExecute()
		{

			// show progress dialog

			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);

			processDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
				// The view call runs before the history call. Each helper catches its own
				// exceptions, so a failed first call still lets the second run.
				post_EXERCISE_VIEWED_CALL_Data();

				// To store exercises call

				postData();

			}
			catch (Exception e)
			{
				processDialog.dismiss();

				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the UI thread after both posts have finished, checking the view reply first
			// and then the history reply.
			run_EXERCISE_VIEWED_CALL_PostExecute();

			runLoginPostExecute();

			// process only when dialog is opened

			if (processDialog.isShowing())
			{

				processDialog.dismiss();

			}

		}

	}

	/**
	 * Hides the default home icon and title and shows the action_tablet layout instead. Passing a
	 * throwaway LinearLayout with attachToRoot false gives the inflated view LinearLayout params
	 * without attaching it anywhere.
	 */
	public void setActionBar()
	{

		ActionBar mActionBar = getActionBar();

		mActionBar.setDisplayShowHomeEnabled(false);

		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = getLayoutInflater();

		View mCustomView = mInflater.inflate(R.layout.action_tablet,
				new LinearLayout(this), false);

		mActionBar.setCustomView(mCustomView);

		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		mActionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * super is never called, so back never closes the screen directly; it only opens the
	 * confirmation dialog.
	 */
	@Override
	public void onBackPressed()
	{
		showStopDialog();
	}

	/**
	 * Reads id_sport, name and duration from PreferenceManager at send time, and date from
	 * CurrDate. Any failure is printed and jsonObj keeps its previous value.
	 */
	private void postData()
	{

		try
		{

			String postURL = "http://203.0.113.10:7080/API/update-exercise-history.php?";

			HashMap<String, String> val = new HashMap<String, String>();

			val.put("session", usDetailsArrayList.get(0).getSession());
			val.put("id_sport", PreferenceManager.getIdPort(context));
			val.put("name", PreferenceManager.getName(context));
			val.put("date", CurrDate);
			val.put("duration", PreferenceManager.getTime(context));
			response = jsonfunctions.postToURL(postURL, val);
			jsonObj = new JSONObject(response);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * "success" is compared as text with R.string.true_bool; a match shows nothing. Otherwise
	 * "Invalid request parameter" is replaced by a localized alert, and any other server message
	 * is shown as sent. A null jsonObj throws, and the catch shows nothing.
	 */
	private void runLoginPostExecute()
	{
		try
		{
			if (jsonObj.getString("success").equals(
					getString(R.string.true_bool)))
			{
				String message = jsonObj.getString("message");

			}
			else
			{

				String message = jsonObj.getString("message");

				if (message.equals("Invalid request parameter"))
				{
					CommonMethods.showErrorDialog(context,
							getString(R.string.mes_repas_alert));
				}
				else
				{
					CommonMethods.showErrorDialog(context, message);
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Sends the same PreferenceManager id that postData uses for id_sport, here under the key
	 * id_exercise, and stores the parsed reply in view_jsonObj.
	 */
	private void post_EXERCISE_VIEWED_CALL_Data()
	{

		try
		{

			String postURL = "http://203.0.113.10:7080/API/add-moncoach-view.php?";

			HashMap<String, String> val = new HashMap<String, String>();

			val.put("session", usDetailsArrayList.get(0).getSession());
			val.put("id_exercise", PreferenceManager.getIdPort(context));

			view_response = jsonfunctions.postToURL(postURL, val);
			view_jsonObj = new JSONObject(view_response);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Reading "success" throws when view_jsonObj is null or lacks the key; the catch only prints
	 * the trace.
	 */
	public void run_EXERCISE_VIEWED_CALL_PostExecute()
	{
		try
		{
			view_jsonObj.getString("success").equals(
					getString(R.string.true_bool));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Cancelable, so tapping outside the dialog or pressing back dismisses it just as the negative
	 * button does.
	 */
	public void showStopDialog()
	{

		String ok = getString(R.string.exrecise_exit_alert_yes);
		String cancel = getString(R.string.mes_rect_alert_close);

		String message = getString(R.string.exrecise_exit_alert);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(context.getString(R.string.app_name));

		builder.setMessage(message);

		builder.setCancelable(true);

		builder.setNeutralButton(ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{

				// Finishing after the start removes this screen from the back stack, so back from
				// ExerciseActivity does not return here.
				Intent splIntent = new Intent(context, ExerciseActivity.class);
				startActivity(splIntent);

				finish();
			}
		});

		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// if this button is clicked, just close
				// the dialog box and do nothing
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();

		// display dialog
		dialog.show();
	}
}
