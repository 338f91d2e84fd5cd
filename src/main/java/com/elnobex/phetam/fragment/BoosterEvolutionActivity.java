/*
 * Shows a booster-evolution screen. onCreate loads fonts from the app's assets and reads the
 * stored user's coach gender to choose a background image. It then fills three text views from
 * string resources, sets one label blinking and installs a custom action bar. Tapping the booster
 * layout opens BoosterActivity with an "EVOLUTION" extra. An exception anywhere in onCreate is
 * caught and only printed, so every step after the failing one is skipped.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.model.PhotosLoader;
import com.elnobex.phetam.persist.Exercise;
import com.elnobex.phetam.persist.Statistics;
import com.elnobex.phetam.persist.StatsDetail;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoosterEvolutionActivity extends Activity {

	ImageView lay_logo;
	ImageView img_bonjour;
	TextView txt_bonjour;

	LinearLayout lay_list;
	EditText etxt_actionSerach;
	ImageView action_search;
	LinearLayout lay_action_search, lay_bonjour;
	Context context;
	Activity activity;
	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg;
	InputMethodManager imm;
	int[] ints;
	
	String response;
	Jsonfunctions jsonfunctions; // JSON object class
	JSONObject jsonObj; // Json object
	JSONArray jobjChantier = null; // Json array
	ArrayList<Exercise> exArrayList = new ArrayList<Exercise>();
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();

	int loader = R.drawable.icon;
	PhotosLoader imageLoader;

	/**
	 * Both start empty and are overwritten in onCreate from the first stored user; language is
	 * read but not used in this class.
	 */
	String coach = "", language = "";
	String OutputString = "";

	Typeface Hel_cn_bold, Hel_ltcn, Hel_mdcn, Hel_bdcn;

	ImageView action_imageView;
	Button submit;
	HorizontalScrollView horizontalListView;
	boolean list_updated = false;
	LinearLayout boosterLayout;

	ArrayList<Exercise> sorted_reArrayList = new ArrayList<Exercise>();
	String idpack = "";
	String update_check = "";
	TextView txt_booster_bonjour;
	TextView txt_mon_evol_congrats;
	TextView txt_mon_evol_title;
	
	int check_idPack;

	ArrayList<Statistics> staArrayList = new ArrayList<Statistics>();
	ArrayList<StatsDetail> statDetailsArrayList = new ArrayList<StatsDetail>();
	String run_value = "thirty";

	/**
	 * setContentView has to run before any findViewById call, or the lookups find no views from
	 * booster_evolution.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.booster_evolution);

			context = this;
			activity = this;

			Lato_Bla = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(context.getAssets(),
					"Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(context.getAssets(),
					"Lato-Reg.ttf");

			Hel_cn_bold = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-Cn.otf");
			Hel_ltcn = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-LtCn_1.otf");
			Hel_mdcn = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-MdCn.otf");
			Hel_bdcn = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTStd-BdCn.otf");

			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imageLoader = new PhotosLoader(context);
			jsonfunctions = new Jsonfunctions(context);

			// Only element 0 of the stored user list is read. An empty list throws
			// IndexOutOfBoundsException into the catch below, so the views, the action bar and the
			// click listener are never set up.
			userArrayList = PreferenceManager.getUserDetails(context);
			coach = userArrayList.get(0).getCoach_gender();
			language = userArrayList.get(0).getLanguage();

			txt_bonjour = (TextView) findViewById(R.id.txt_booster_evol_booster);
			txt_mon_evol_title = (TextView) findViewById(R.id.txt_booster_evol_title);
			txt_mon_evol_congrats = (TextView) findViewById(R.id.txt_booster_evol_congrats);
			boosterLayout = (LinearLayout) findViewById(R.id.lay_booster_evol_booster);
			txt_booster_bonjour = (TextView) findViewById(R.id.txt_booster_bonjour);
			txt_bonjour.setTypeface(Lato_Reg);
			txt_booster_bonjour.setTypeface(Lato_Reg);
			txt_mon_evol_congrats.setTypeface(Hel_ltcn);
			txt_mon_evol_title.setTypeface(Hel_mdcn);

			// Alpha goes from 0 to 1 over 50 ms after a 20 ms offset, then reverses and repeats
			// forever. The label fades in and out about every 100 ms for as long as the screen is
			// shown.
			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(50); // You can manage the time of the blink with
									// this parameter
			anim.setStartOffset(20);
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(Animation.INFINITE);
			txt_bonjour.startAnimation(anim);

			img_bonjour = (ImageView) findViewById(R.id.img_booster_evol_bonjour);

			// Only the exact string "male" picks the male background. Any other value, including
			// the empty default, gets the standard image. A null coach would throw here and land
			// in the catch.
			if (coach.equals("male")) {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}

			txt_booster_bonjour.setText(getString(R.string.mon_coach_booster_site));
			txt_mon_evol_congrats.setText(getString(R.string.mon_coach_booster));
			txt_mon_evol_title.setText(getString(R.string.mon_coach_booster_head));

			// Runs after the views are set up. If it throws, the exception reaches the catch in
			// onCreate and the click listener below is never attached.
			setActionBar();

			boosterLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent splIntent = new Intent(activity, BoosterActivity.class);
					// The extra is the only data passed, and it tags the launch with the value
					// "fromEVOLUTION" under the key "EVOLUTION".
					splIntent.putExtra("EVOLUTION", "fromEVOLUTION");
					startActivity(splIntent);	
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Action Bar custom view
	@SuppressLint("NewApi")
	public void setActionBar() {
		// If the activity's theme provides no action bar, this is null and the next call throws
		// into the caller's catch.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = getLayoutInflater();

		// A throwaway LinearLayout parent with attachToRoot false lets the inflater resolve the
		// root's layout params without adding the view to any hierarchy.
		View mCustomView = mInflater
				.inflate(R.layout.action_tablet, new LinearLayout(this), false);
		lay_logo = (ImageView) mCustomView.findViewById(R.id.lay_actionlogo);
		mActionBar.setCustomView(mCustomView);
		// DISPLAY_SHOW_CUSTOM alone replaces every earlier display flag, so the home and title
		// settings above are cleared and only the inflated custom view remains.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Closes this activity so it does not stay on the back stack behind the screen it returns
		// to.
		finish();
	}
}
