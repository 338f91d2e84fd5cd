/*
 * Shows the details of one recipe chosen on the previous screen and records that the recipe was
 * viewed. onCreate binds views and fonts, then reads the recipe id, position and shake flag from
 * the launching Intent and loads the stored user details. It finds the recipe in the list held by
 * the Storing application object and fills the header, type, person count, description and colour
 * marker. It then inflates one row per ingredient, and each row opens
 * Mes_RepasIngredients_Sub2Activity. When the device is online, an AsyncTask posts the user's
 * session and recipe id to a web service and only logs the outcome.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.GetRecipies;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.Ingredients;
import com.elnobex.phetam.persist.Recettes;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Steps run in a fixed order: views must be bound before runLoginPostExecute fills them, and
 * userArrayList must be loaded before the background task reads its session.
 */
public class Mes_Recettes_DeatilList extends Activity {

	Context context;
	Activity activity;
	/**
	 * view_jsonObj is written on the background thread by post_RECIPIES_VIEWED_CALL_Data and read
	 * on the UI thread in run_RECIPIES_VIEWED_CALL_PostExecute.
	 */
	JSONObject jsonObj, view_jsonObj;
	JSONArray jobjChantier, jobj_ing;
	Jsonfunctions jsonfunctions;
	String response, view_response;
	private LinearLayout lay_lv_mes_recettes_detail = null;
	/**
	 * Parsed from the "position" string extra; a missing or non-numeric value throws, and the
	 * catch in onCreate skips every later setup step.
	 */
	int positon;
	/**
	 * Static, so it is shared by all instances and reassigned on every onCreate.
	 */
	static Typeface Hel_bdcn;
	Typeface Lato_Bla, Lato_Bol, Lato_Reg, Lato_Lig, Hel_cn_bold,
			Hel_ltcn, Hel_mdcn;
	LinearLayout lay_list, lay_action_search;
	ImageView lay_logo, img_color, img_mes_recettes_detail_color;
	ImageView action_search, action_imageView;
	TextView txt_mes_recettes_detail_head, txt_mes_recettes_detail_sub,
			txt_mes_recettes_detail_count, txt_mes_recettes_detail_ing,
			txt_mes_recettes_detail_desc, txt_mes_recettes_detail_desc_detail,
			txt_name, txt_mes_recettes_undetected_ing,
			txt_mes_recettes_detail_bonjour;
	/**
	 * Indices in this list match the view ids given to the ingredient rows, which is how a click
	 * finds its ingredient.
	 */
	ArrayList<Ingredients> getiIngredientsArrayList = new ArrayList<Ingredients>();
	ArrayList<Get_All_Recipies> getRecipiesArrayList = new ArrayList<Get_All_Recipies>();
	/**
	 * Holds the entries of the matched recipe; only element 0 is ever read.
	 */
	ArrayList<GetRecipies> RecipiesArrayList = new ArrayList<GetRecipies>();
	ArrayList<GetRecipies> SelectedRecipiesArrayList = new ArrayList<GetRecipies>();
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	InputMethodManager imm;
	int loader = R.drawable.ic_launcher, check_idPack;
	String coach = "", language = "";
	String OutputString = "";

	Button submit;
	EditText etxt_actionSerach;
	boolean list_updated = false;
	ArrayList<Recettes> exArrayList = new ArrayList<Recettes>();
	ArrayList<Recettes> sorted_reArrayList = new ArrayList<Recettes>();
	/**
	 * Any SHAKE value other than "false" shows the shake banner.
	 */
	String id_recipe = "", ShakeORnot = "false";
	LinearLayout lay_mes_recettes_detail_bonjour;
	ImageView img_mes_recettes_detail_bonjour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// One try wraps the whole setup, so the first exception silently skips all remaining
		// steps.
		try {

			super.onCreate(savedInstanceState);

			setContentView(R.layout.mes_recettes_detail);

			context = this;
			activity = this;
			/*
			 * Font Initialize
			 */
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
			jsonfunctions = new Jsonfunctions(context);

			lay_lv_mes_recettes_detail = (LinearLayout) findViewById(R.id.lay_lv_mes_recettes_detail);

			txt_mes_recettes_detail_head = (TextView) findViewById(R.id.txt_mes_recettes_detail_head);
			txt_mes_recettes_detail_sub = (TextView) findViewById(R.id.txt_mes_recettes_detail_sub);
			img_mes_recettes_detail_color = (ImageView) findViewById(R.id.img_mes_recettes_detail_color);
			txt_mes_recettes_detail_count = (TextView) findViewById(R.id.txt_mes_recettes_detail_count);
			txt_mes_recettes_detail_ing = (TextView) findViewById(R.id.txt_mes_recettes_detail_ing);
			txt_mes_recettes_detail_desc = (TextView) findViewById(R.id.txt_mes_recettes_detail_desc);
			txt_mes_recettes_detail_desc_detail = (TextView) findViewById(R.id.txt_mes_recettes_detail_desc_detail);
			txt_mes_recettes_undetected_ing = (TextView) findViewById(R.id.txt_mes_recettes_undetected_ing);

			lay_mes_recettes_detail_bonjour = (LinearLayout) findViewById(R.id.lay_mes_recettes_detail_bonjour);
			txt_mes_recettes_detail_bonjour = (TextView) findViewById(R.id.txt_mes_recettes_detail_bonjour);
			img_mes_recettes_detail_bonjour = (ImageView) findViewById(R.id.img_mes_recettes_detail_bonjour);

			/*
			 * SET TYPE FACE TO VIEWS
			 */

			txt_mes_recettes_undetected_ing.setTypeface(Hel_ltcn);
			txt_mes_recettes_detail_head.setTypeface(Hel_bdcn);
			txt_mes_recettes_detail_sub.setTypeface(Hel_ltcn);
			txt_mes_recettes_detail_count.setTypeface(Hel_ltcn);
			txt_mes_recettes_detail_ing.setTypeface(Hel_mdcn);
			txt_mes_recettes_detail_desc.setTypeface(Hel_mdcn);
			txt_mes_recettes_detail_desc_detail.setTypeface(Hel_cn_bold);
			txt_mes_recettes_detail_bonjour.setTypeface(Lato_Reg);

			/*
			 * Hide the shake message by default
			 */

			lay_mes_recettes_detail_bonjour.setVisibility(View.GONE);
			txt_mes_recettes_detail_bonjour.setVisibility(View.GONE);
			img_mes_recettes_detail_bonjour.setVisibility(View.GONE);

			id_recipe = getIntent().getStringExtra("Id_recipe");
			positon = Integer.parseInt(getIntent().getStringExtra("position"));
			// The caller must supply SHAKE; if it is null, the equals check below throws, and the
			// action bar and recipe details are never set.
			ShakeORnot = getIntent().getStringExtra("SHAKE");

			// The first stored user supplies coach gender, language and the session sent to the
			// web service.
			userArrayList = PreferenceManager.getUserDetails(context);

			coach = userArrayList.get(0).getCoach_gender();
			language = userArrayList.get(0).getLanguage();

			/*
			 * SET TEXTS TO VIEWS
			 */

			txt_mes_recettes_detail_ing
					.setText(getString(R.string.mes_rect_detail_ing));
			txt_mes_recettes_detail_bonjour
					.setText(getString(R.string.shake_added));

			// Any coach value other than "male" gets the default banner image.
			if (coach.equals("male")) {
				img_mes_recettes_detail_bonjour
						.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_mes_recettes_detail_bonjour
						.setBackgroundResource(R.drawable.bottom_bg_img);
			}

			txt_mes_recettes_detail_desc
					.setText(getString(R.string.mes_rect_detail_preparation));

			if (ShakeORnot.equals("false")) {

				lay_mes_recettes_detail_bonjour.setVisibility(View.GONE);
				txt_mes_recettes_detail_bonjour.setVisibility(View.GONE);
				img_mes_recettes_detail_bonjour.setVisibility(View.GONE);

			} else {

				lay_mes_recettes_detail_bonjour.setVisibility(View.VISIBLE);
				txt_mes_recettes_detail_bonjour.setVisibility(View.VISIBLE);
				img_mes_recettes_detail_bonjour.setVisibility(View.VISIBLE);
			}

			setActionBar();

			// The recipe list is cached in the application object and must be filled before this
			// screen starts.
			getRecipiesArrayList = ((Storing) activity.getApplication())
					.getGet_All_RecipiesArrayList();
			// Fills the screen synchronously on the UI thread, before the network call starts.
			runLoginPostExecute();
			/*
			 * CALL TO RECIPIES VIEWED API CALL
			 */

			if (CommonMethods.isOnline(context)) {
				new RECIPIES_VIEWED_CALL().execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void setActionBar() {
		try {
			// getActionBar returns null under a theme without an action bar; the catch then leaves
			// the default bar.
			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			LayoutInflater mInflater = getLayoutInflater();

			// Passing a throwaway parent with attachToRoot false lets the layout parameters
			// resolve without attaching the view.
			View mCustomView = mInflater.inflate(R.layout.action_tablet,
					new LinearLayout(this), false);
			action_search = (ImageView) mCustomView
					.findViewById(R.id.img_actionSearch_icon);
			action_search.setVisibility(View.GONE);
			lay_action_search = (LinearLayout) mCustomView
					.findViewById(R.id.lay_actionSearch);
			lay_logo = (ImageView) mCustomView.findViewById(R.id.lay_actionlogo);
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setDisplayShowCustomEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/*
	 * FIND THE SELECTED RECIPE AND SHOW ITS DETAILS
	 */
	private void runLoginPostExecute() {
		try {
			// Linear search by id; the first match wins. If none matches, RecipiesArrayList stays
			// empty, get(0) below throws into the catch, and the views stay unfilled.
			for (int i = 0; i < getRecipiesArrayList.size(); i++) {
				if (getRecipiesArrayList.get(i).getId_recipe()
						.equals(id_recipe)) {
					RecipiesArrayList = getRecipiesArrayList.get(i)
							.getGetRecipies();

					break;

				}
			}

			if (getiIngredientsArrayList.size() > 0) {
				getiIngredientsArrayList.clear();
			}

			getiIngredientsArrayList = RecipiesArrayList.get(0)
					.getInArrayList();

			txt_mes_recettes_undetected_ing
					.setText(RecipiesArrayList.get(0)
							.getUndetected_ingredients());

			showResult();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * SHOW RECIPE DETAILS AND ITS INGREDIENT LIST
	 */
	public void showResult() {
		try {
			// toUpperCase uses the device's default locale.
			txt_mes_recettes_detail_head.setText(RecipiesArrayList.get(0)
					.getName().toUpperCase());

			txt_mes_recettes_detail_sub.setText("Type : "
					+ RecipiesArrayList.get(0).getType());

			txt_mes_recettes_detail_count.setText(RecipiesArrayList.get(0)
					.getNumber_persons());
			txt_mes_recettes_detail_desc_detail.setText(RecipiesArrayList.get(0).getDescription());
			// Maps the recipe colour to a marker: red to set_3, pink to set_4, orange to set_2,
			// green to set_1. Any other value leaves the background unchanged, and a null colour
			// throws, which skips the ingredient list.
			if (RecipiesArrayList.get(0)
					.getColor().equals("red")) {

				img_mes_recettes_detail_color
						.setBackgroundResource(R.drawable.set_3);

			} else if (RecipiesArrayList.get(0)
					.getColor().equals("pink")) {

				img_mes_recettes_detail_color
						.setBackgroundResource(R.drawable.set_4);

			} else if (RecipiesArrayList.get(0)
					.getColor().equals("orange")) {

				img_mes_recettes_detail_color
						.setBackgroundResource(R.drawable.set_2);

			} else if (RecipiesArrayList.get(0)
					.getColor().equals("green")) {

				img_mes_recettes_detail_color
						.setBackgroundResource(R.drawable.set_1);

			}

			/*
			 * CHECK ARRAYLIST SIZE
			 */
			if (getiIngredientsArrayList.size() == 0) {
				lay_lv_mes_recettes_detail.setVisibility(View.GONE);
			}

			else {
				/*
				 * REMOVE ALL VIEWS TO LAYOUT IF EXIST
				 */
				lay_lv_mes_recettes_detail.removeAllViews();

				/*
				 * TO ADD LIST ITEMS TO LINEAR LAYOUT USED INFLATER
				 */
				for (int i = 0; i < getiIngredientsArrayList.size(); i++) {
					LayoutInflater inflater = (LayoutInflater) this
							.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					final View customViewGroup = inflater.inflate(
							R.layout.mes_recettes_detail_listitem, null);

					final TextView txt_name = (TextView) customViewGroup
							.findViewById(R.id.txt_mes_recettes_detail_listitem_title);

					// The row id is its list index; for example, the third row gets id 2 and its
					// click reads getiIngredientsArrayList.get(2).
					customViewGroup.setId(i);
					ImageView img_color = (ImageView) customViewGroup
							.findViewById(R.id.img_mes_recettes_detail_listitem_color);
					// The colour indicator is hidden, so the backgrounds set below have no visible
					// effect.
					img_color.setVisibility(View.GONE);
					txt_name.setTypeface(Hel_ltcn);
					// The inner try confines a bad ingredient to its own row's text and colour;
					// the row is still added and clickable.
					try {

						txt_name.setText(getiIngredientsArrayList.get(i)
								.getIngredient());

						if (getiIngredientsArrayList.get(i)
								.getColored_criteria().equals("red")) {

							img_color
									.setBackgroundResource(R.drawable.red);

						} else if (getiIngredientsArrayList
								.get(i).getColored_criteria()
								.equals("pink")) {

							img_color
									.setBackgroundResource(R.drawable.pink);

						} else if (getiIngredientsArrayList
								.get(i).getColored_criteria()
								.equals("orange")) {

							img_color
									.setBackgroundResource(R.drawable.orange);

						} else if (getiIngredientsArrayList.get(i)
								.getColored_criteria().equals("green")) {

							img_color
									.setBackgroundResource(R.drawable.green);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The click sends id_ingredient as "POSITION" and getIngredient_name as
					// "NAME", while the row's text comes from getIngredient.
					customViewGroup.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// This assumes getiIngredientsArrayList has not changed since the rows
							// were built, because ids are plain indices.
							int position = v.getId();

							Intent splIntent = new Intent(activity,
									Mes_RepasIngredients_Sub2Activity.class);
							splIntent.putExtra("POSITION",
									getiIngredientsArrayList.get(position)
											.getId_ingredient());
							splIntent.putExtra("NAME",
									getiIngredientsArrayList.get(position)
											.getIngredient_name());
							startActivity(splIntent);

						}

					});

					lay_lv_mes_recettes_detail.addView(customViewGroup);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * RUN BACKGROUND ASYNCTASK FOR CONNECTING WEBSERVICES RECIPIES VIEWED API
	 * CALL
	 */
	private class RECIPIES_VIEWED_CALL extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		public RECIPIES_VIEWED_CALL() {
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				// The network post runs here, off the UI thread.
				post_RECIPIES_VIEWED_CALL_Data();
			} catch (Exception e) {
				processDialog.dismiss();

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {

			// Runs on the UI thread after doInBackground returns, so the parsed response is
			// complete by then.
			run_RECIPIES_VIEWED_CALL_PostExecute();

		}
	}

	/*
	 * FETCHING POST DATA FROM RECIPIES VIEWED API
	 */
	private void post_RECIPIES_VIEWED_CALL_Data() {

		try {

			// The endpoint is the base API path plus this method name; the parameters go in the
			// POST body built below.
			String ws_method = "add-moncoach-view.php?";
			String call_ws_url = "http://203.0.113.10:7080/API/"
					+ ws_method;

			HashMap<String, String> val = new HashMap<String, String>();
			// The session comes from the first stored user, as loaded in onCreate.
			val.put("session", userArrayList.get(0).getSession());
			val.put("id_recipe", id_recipe);

			view_response = jsonfunctions.postToURL(call_ws_url, val);

			// If posting or parsing fails, view_jsonObj keeps its earlier value, null on the first
			// call, and the check in run_RECIPIES_VIEWED_CALL_PostExecute then throws into its own
			// catch.
			view_jsonObj = new JSONObject(view_response);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * POST EXECUTE FOR RECIPIES VIEWED API CALL
	 */
	public void run_RECIPIES_VIEWED_CALL_PostExecute() {
		try {
			/*
			 * CHECK POST EXECUTE RESPONSE
			 */
			if (view_jsonObj.getString("success").equals(
					getString(R.string.true_bool))) {

				Log.d("VIEW SUCCESS", "VIEW SUCCESS");

			} else {
				Log.d("VIEW FAILED", "VIEW FAILED");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
