/*
 * Shows the user's diet packs in a grid and lets them search them by name, open a pack, or start
 * buying a locked one. onCreate loads the user record, then starts two independent background
 * jobs. One fetches the packs into exArrayList, and showResult reorders them into
 * after_photo_exArrayList for the grid. The other fetches the whole recipe catalogue, flattens it
 * into recipe and ingredient lists, hands them to the Storing application object and serializes
 * them to files in dir; those files are read back when the server does not report success.
 * list_updated tells the shared grid click listener whether the grid is showing the search results
 * in afterSearch_type_Aligments or the full ordered list. The purchase dialogs set id_pack and
 * pay_type before PaymentDoInBackgrd or sendPaymentMethod read them.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.common.SaveBitMapToSDCard;
import com.elnobex.phetam.persist.All_IngredientsAndRecipies;
import com.elnobex.phetam.persist.GetRecipies;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.Ingredients;
import com.elnobex.phetam.persist.MONCOACH;
import com.elnobex.phetam.persist.Recettes;
import com.elnobex.phetam.persist.user_details;
import com.elnobex.phetam.purchase.InAppPurchase;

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

/**
 * Activity built on InAppPurchase; implementing OnMes_Recettes lets the purchase code ask this
 * screen to reload its packs through getMes_Recettes.
 */
public class Mes_Recettes extends InAppPurchase implements InAppPurchase.OnMes_Recettes {
	// Type face
	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg, Hel_cn_bold, Hel_ltcn,
			Hel_mdcn, Hel_bdcn;
	// TextViews
	TextView txt_recettes_overlay_nxt, txt_bonjour, txt_recettes_voir,
			txt_recettes_voir_right;
	// Layouts
	LinearLayout lay_recettes_voir, lay_bonjour, lay_action_search, lay_list,
			lay_recetteslist_horizontal_main;
	// Button
	Button submit;
	// EditText
	EditText etxt_actionSerach;
	// ImageView
	ImageView lay_logo, action_search, img_overlay, img_bonjour,
			action_imageView;
	// JSON
	JSONObject jsonObj, pay_jsonObj, get_all_recipies_jsonObj,
			get_all_detail_jobjChantier;
	JSONArray jobjChantier, pay_jobjChantier, get_all_jobjChantier,
			get_all_jobj_ing;
	// Array List
	ArrayList<Recettes> exArrayList = new ArrayList<Recettes>();
	/**
	 * List the grid shows when no search is active: a copy of exArrayList rebuilt by showResult in
	 * the order promo, paid, unpaid.
	 */
	ArrayList<Recettes> after_photo_exArrayList = new ArrayList<Recettes>();
	/**
	 * Subset of after_photo_exArrayList whose names match the search text; the click listener
	 * indexes this list whenever list_updated is true.
	 */
	ArrayList<Recettes> afterSearch_type_Aligments = new ArrayList<Recettes>();
	/**
	 * Temporary groups used only inside showResult to build the display order; each is cleared
	 * before every rebuild.
	 */
	ArrayList<Recettes> paid_Aligments = new ArrayList<Recettes>();
	ArrayList<Recettes> unpiad_Aligments = new ArrayList<Recettes>();
	ArrayList<Recettes> promo_Aligments = new ArrayList<Recettes>();
	/**
	 * Loaded from preferences in onCreate; every use reads element 0, so an empty list makes
	 * get(0) throw and the outer catch in onCreate skips the rest of the setup.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();

	// GridView
	private GridView gridview;
	SaveBitMapToSDCard save_bmp;
	RelativeLayout topOverlayLayout;
	// String
	String imgUrl = "";
	InputMethodManager imm;
	ProgressDialog pd;
	Jsonfunctions jsonfunctions;
	/**
	 * Raw response bodies of the three server calls; jsonObj, pay_jsonObj and
	 * get_all_recipies_jsonObj are parsed from them and keep their old value when a call fails.
	 */
	String response, pay_response, get_all_recipies_response;
	// int
	int loader = R.drawable.ic_launcher;
	// Strings
	String coach = "", language = "", OutputString = "";
	// Boolean
	boolean list_updated = false;
	/**
	 * Replaced with a new adapter each time the grid switches between the full list and search
	 * results.
	 */
	ASyncAdapter aSyncAdapter = null;
	// Activity
	Activity mActivity;
	Context mContext;
	// AQuery
	AQuery aQuery;
	// HashMap
	HashMap<String, ArrayList<MONCOACH>> map = new HashMap<String, ArrayList<MONCOACH>>();
	// ArrayList
	ArrayList<MONCOACH> mArrayList = new ArrayList<MONCOACH>();
	/**
	 * Set by the grid click listener just before a purchase dialog opens, then read by the
	 * sponsoring dialog and by payment_runLoginPostExecute on the background thread.
	 */
	String id_pack = "", pay_type = "";
	/**
	 * Catalogue built by runGetAllPostExecute: one entry per element of the server's get_my_recipe
	 * array, each carrying its parsed recipe and ingredients.
	 */
	ArrayList<Get_All_Recipies> get_All_RecipiesArrayList = new ArrayList<Get_All_Recipies>();
	/**
	 * Folder for the three serialized catalogue files; chosen in onCreate before any background
	 * work starts.
	 */
	File dir;
	/**
	 * False while the first-launch tutorial overlay is up, so the info icon does not reopen it;
	 * set back to true when the overlay is tapped away.
	 */
	boolean first_time_view = true;
	String task_image_path = "", task_image_path_cover = "";
	/**
	 * Recipes from the catalogue in one flat list, each tagged as "recipe" with its pack's
	 * purchase status.
	 */
	ArrayList<All_IngredientsAndRecipies> get_All_IngredientsAndRecipiesArrayList = new ArrayList<All_IngredientsAndRecipies>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recettes);

		// All setup runs in one try block, so an exception at any step, such as an empty user
		// list, leaves every later step undone, including the action bar.
		try {
			mContext = this;
			mActivity = this;
			aQuery = new AQuery(this);

			// A folder named after the app on external storage when it is mounted, otherwise the
			// app's internal cache directory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				dir = new File(Environment.getExternalStorageDirectory(),
						getResources().getString(R.string.app_name));
			} else
				dir = this.getCacheDir();

			// Created up front so the FileOutputStream calls in runGetAllPostExecute can create
			// files inside it.
			if (!dir.exists())
				dir.mkdirs();
			// Typeface
			Lato_Bla = Typeface.createFromAsset(getAssets(), "Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(getAssets(), "Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(getAssets(), "Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(getAssets(), "Lato-Reg.ttf");
			Hel_cn_bold = Typeface.createFromAsset(getAssets(),
					"HelveticaNeueLTPro-Cn.otf");
			Hel_ltcn = Typeface.createFromAsset(getAssets(),
					"HelveticaNeueLTPro-LtCn_1.otf");
			Hel_mdcn = Typeface.createFromAsset(getAssets(),
					"HelveticaNeueLTPro-MdCn.otf");
			Hel_bdcn = Typeface.createFromAsset(getAssets(),
					"HelveticaNeueLTStd-BdCn.otf");
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			this.save_bmp = new SaveBitMapToSDCard(this);
			this.jsonfunctions = new Jsonfunctions(this);

			gridview = (GridView) findViewById(R.id.gv_recettes);
			topOverlayLayout = (RelativeLayout) findViewById(R.id.lay_recettes_overlay);
			lay_recettes_voir = (LinearLayout) findViewById(R.id.lay_recettes_voir);
			img_overlay = (ImageView) findViewById(R.id.img_recettes_overlay);
			txt_recettes_overlay_nxt = (TextView) findViewById(R.id.txt_recettes_overlay_nxt);
			txt_bonjour = (TextView) findViewById(R.id.txt_recettes_bonjour);
			txt_recettes_voir = (TextView) findViewById(R.id.txt_recettes_voir);
			txt_recettes_voir_right = (TextView) findViewById(R.id.txt_recettes_voir_right);
			txt_bonjour.setTypeface(Lato_Reg);
			txt_recettes_voir.setTypeface(Hel_mdcn);
			txt_recettes_voir_right.setTypeface(Hel_mdcn);
			txt_recettes_overlay_nxt.setTypeface(Hel_mdcn);

			img_bonjour = (ImageView) findViewById(R.id.img_recettes_bonjour);

			// Coach gender, language and session are all read from the first user record.
			userArrayList = PreferenceManager.getUserDetails(this);
			coach = userArrayList.get(0).getCoach_gender();
			language = userArrayList.get(0).getLanguage();

			// The two links stay hidden until showResult has run, whether it found packs or not.
			txt_recettes_voir.setVisibility(View.INVISIBLE);
			txt_recettes_voir_right.setVisibility(View.INVISIBLE);

			// Any value other than "male", including an empty string, selects the default bottom
			// image.
			if (coach.equals("male"))
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			else
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);

			// "fr" selects the French tutorial image; every other language gets the English one.
			if (language.equals("fr"))
				img_overlay
						.setImageResource(R.drawable.choix_recette_didactitiel_fr);
			else
				img_overlay
						.setImageResource(R.drawable.choix_recette_didactitiel_en);

			txt_bonjour
					.setText(getResources().getString(R.string.mes_rect_pack_alert2));
			txt_recettes_voir.setText(getResources().getString(
					R.string.bosster_voir));
			txt_recettes_voir_right.setText(getResources().getString(
					R.string.bosster_voir_right));
			txt_recettes_overlay_nxt.setText(getResources().getString(
					R.string.dashboard_next));

			// On the very first launch isFirstTime shows the overlay itself and returns false, so
			// this block is skipped. On later launches the overlay is hidden, unless the second
			// first-launch flag in PreferenceManager is still set; then the flag is cleared and
			// the overlay shown one more time.
			if (isFirstTime()) {
				topOverlayLayout.setVisibility(View.GONE);

				if (PreferenceManager.getFirstTimeLaunch2(mActivity)) {
					PreferenceManager.saveFirstTimeLaunch2(false, this);
					topOverlayLayout.setVisibility(View.VISIBLE);
					// Keeps the info icon from adding its own listener while this overlay is
					// showing; tapping the overlay restores true.
					first_time_view = false;
					topOverlayLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							topOverlayLayout.setVisibility(View.GONE);
							first_time_view = true;
						}
					});
				}
			}

			// Opens the list screen without a selected pack: UPDATE is "false", Id_pack is
			// "empty", and the full exArrayList in server order is passed.
			txt_recettes_voir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mActivity, Mes_Recettes_list.class);
					intent.putExtra("UPDATE", "false");
					intent.putExtra("Id_pack", "empty");
					intent.putExtra("DIET_PACK_ARRAY", exArrayList);
					startActivity(intent);

				}
			});

			// Opens the info screen with the same full exArrayList as extra data.
			txt_recettes_voir_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Mes_Recettes.this,
							Mes_Recettes_InfoActivity.class);
					intent.putExtra("DIET_PACK_ARRAY", exArrayList);
					startActivity(intent);
				}
			});

			// The catalogue download is started on its own and runs alongside the pack download
			// below; neither waits for the other.
			try {
				getAllRecipiesFromAPI();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// The server's notification counter is cleared only when the recipe counter is not
			// "0"; the request result is ignored.
			if (!userArrayList.get(0).getSub_section_recette_count()
					.equals("0")) {
				try {
					callClearNotification();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			try {
				// Online, packs are fetched fresh. Offline, the list the application object kept
				// from the last successful fetch is shown instead, after a short toast.
				if (CommonMethods.isOnline(this)) {
					new LoginDoInBackgrd().execute();
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.no_internet), 0)
							.show();
					if (exArrayList.size() > 0) {
						exArrayList.clear();
					}
					exArrayList = ((Storing) mActivity.getApplication())
							.getReArrayList();
					showResult();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs last because it uses the Hel_ltcn typeface loaded above.
			setActionBar();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The network call runs in doInBackground; parsing, storing and file I/O run in onPostExecute
	 * on the UI thread.
	 */
	private void getAllRecipiesFromAPI() {
		try {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Cleared before each fetch so a repeated call does not append the
						// catalogue twice.
						if (get_All_RecipiesArrayList.size() != 0) {
							get_All_RecipiesArrayList.clear();
						}
						// Leaves get_all_recipies_jsonObj null if the request or parse fails,
						// which sends runGetAllPostExecute to its cached-file branch.
						GetAllRecipies();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				protected void onPostExecute(Void result) {
					try {
						runGetAllPostExecute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fire-and-forget POST with the session and the recipe notification flag; onPostExecute does
	 * nothing and failures are only printed.
	 */
	private void callClearNotification() {
		try {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... arg0) {
					try {
						String url = "http://203.0.113.10:7080/API/clear-notification.php?";
						HashMap<String, String> val = new HashMap<String, String>();
						val.put("session", userArrayList.get(0).getSession());
						val.put("sub_section_recette_notification", "yes");
						jsonfunctions.postToURL(url, val);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				protected void onPostExecute(Void result) {
				};
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the packs each time the activity comes back after being stopped; when offline the
	 * grid keeps its previous contents with no message.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (CommonMethods.isOnline(this)) {
			new LoginDoInBackgrd().execute();
		}
	}

	/**
	 * Replaces the title bar with a custom view holding the search field and an info icon; the
	 * search icon and its container are hidden.
	 */
	@SuppressLint("NewApi")
	public void setActionBar() {
		// ActionBar
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = getLayoutInflater();

		// A throwaway LinearLayout parent with attachToRoot false lets the layout params resolve
		// without attaching the view anywhere.
		View mCustomView = mInflater.inflate(R.layout.action_tablet,
				new LinearLayout(this), false);
		action_search = (ImageView) mCustomView
				.findViewById(R.id.img_actionSearch_icon);
		action_search.setVisibility(View.GONE);
		lay_action_search = (LinearLayout) mCustomView
				.findViewById(R.id.lay_actionSearch);
		lay_action_search.setVisibility(View.GONE);
		lay_logo = (ImageView) mCustomView.findViewById(R.id.img_actionCal);
		lay_logo.setVisibility(View.VISIBLE);
		etxt_actionSerach = (EditText) mCustomView
				.findViewById(R.id.etxt_actionSearch);
		etxt_actionSerach.setText("");
		etxt_actionSerach.setTypeface(Hel_ltcn);
		etxt_actionSerach.setHint(getResources().getString(
				R.string.mes_rect_etxt_hint1));

		// The info icon reopens the tutorial overlay on demand.
		lay_logo.setImageResource(R.drawable.info);
		lay_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignored while the first-launch overlay is showing, because first_time_view is
				// false then.
				if (first_time_view) {
					RelativeLayout topOverlayLayout = (RelativeLayout) findViewById(R.id.lay_recettes_overlay);
					topOverlayLayout.setVisibility(View.VISIBLE);
					topOverlayLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							RelativeLayout topOverlayLayout = (RelativeLayout) findViewById(R.id.lay_recettes_overlay);
							topOverlayLayout.setVisibility(View.GONE);
						}
					});
				}
			}
		});

		// Attached after setText("") so resetting the field does not trigger a filter pass.
		etxt_actionSerach.addTextChangedListener(textWatcher);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	// for search content in all field
	public TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Rebuilds the search results on every edit from after_photo_exArrayList, the ordered
		// list, so matches keep the promo, paid, unpaid order.
		public void afterTextChanged(Editable str) {
			try {
				// Cleared first so the results reflect only the current text and never build up
				// across keystrokes.
				afterSearch_type_Aligments.clear();
				// get etxt_actionSerach string
				String text = str.toString();

				if (text.length() != 0) {
					// Any form of the oe ligature in the query switches to a ligature-only match:
					// every name containing "oe", "OE", "œ" or "Œ" is listed, and the rest of the
					// query is ignored. For example, the query "coeur" also lists a pack named
					// "Bœuf".
					if (text.contains("oe") || text.contains("OE")
							|| text.contains("œ") || text.contains("Œ")) {
						// loop all array size
						for (int i = 0; i < after_photo_exArrayList.size(); i++) {
							JSONObject itemObject = new JSONObject(
									after_photo_exArrayList.get(i)
											.getRecettes_JsonObject());
							if (itemObject.getString("name").contains("œ")
									|| itemObject.getString("name").contains(
											"Œ")
									|| itemObject.getString("name").contains(
											"oe")
									|| itemObject.getString("name").contains(
											"OE")) {
								// add the matching item to afterSearch_type_Aligments
								afterSearch_type_Aligments
										.add(after_photo_exArrayList.get(i));
							}
						}
					} else {
						// loop all array size
						for (int i = 0; i < after_photo_exArrayList.size(); i++) {
							// Case-insensitive substring match on the pack's name field; for
							// example, the query "PAIN" matches a name "Pain complet". A pack JSON
							// without "name" throws and ends the pass, and the grid is not
							// updated.
							JSONObject itemObject = new JSONObject(
									after_photo_exArrayList.get(i)
											.getRecettes_JsonObject());
							// check whether the name contains the text from etxt_actionSerach or not
							if (itemObject.getString("name").toLowerCase()
									.contains(text.toLowerCase())
									|| itemObject.getString("name")
											.toUpperCase().contains(text.toUpperCase())) {
								// add the matching item to
								// afterSearch_type_Aligments
								afterSearch_type_Aligments
										.add(after_photo_exArrayList.get(i));
							}
						}
					}
					// show only the matching items in the grid

					listUpdate(afterSearch_type_Aligments);

				} else {
					// call the showResult method to visible all view
					list_updated = false;
					// An empty field restores the full ordered list, and list_updated is reset so
					// clicks index after_photo_exArrayList again.
					showResult();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only swaps the adapter and sets list_updated; the click listener stays the one showResult
	 * installed. If showResult never reached its non-empty branch, no listener exists and taps on
	 * results do nothing.
	 */
	private void listUpdate(ArrayList<Recettes> messagesAfterSearchlist) {
		list_updated = true;
		aSyncAdapter = new ASyncAdapter(this, messagesAfterSearchlist);
		gridview.setAdapter(aSyncAdapter);
	}

	/**
	 * Back always goes to Mes_RepasActivity and finishes this screen, instead of returning to
	 * whatever screen opened it.
	 */
	@Override
	public void onBackPressed() {
		try {
			Intent splIntent = new Intent(this, Mes_RepasActivity.class);
			startActivity(splIntent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the background thread of LoginDoInBackgrd; on any failure jsonObj is left as it was,
	 * null on the first run.
	 */
	private void postData() {
		try {
			String url = "http://203.0.113.10:7080/API/get-diet-packs.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", userArrayList.get(0).getSession());
			response = jsonfunctions.postToURL(url, val);
			jsonObj = new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the stored timestamp with the session; runGetAllPostExecute stores the timestamp from
	 * a successful response, so each request carries the value from the last successful parse.
	 */
	public void GetAllRecipies() {
		try {
			String url = "http://203.0.113.10:7080/API/get-my-recipes-new.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", userArrayList.get(0).getSession());
			val.put("timestamp", PreferenceManager.getTimeStamp(this) + "");
			get_all_recipies_response = jsonfunctions.postToURL(url, val);
			get_all_recipies_jsonObj = new JSONObject(get_all_recipies_response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs in onPostExecute after doInBackground cleared exArrayList. Each pack object is stored
	 * as its JSON string in a Recettes and appended, and the whole list is handed to the
	 * application for offline use. A null jsonObj throws here and is caught, leaving exArrayList
	 * empty.
	 */
	private void runLoginPostExecute() {
		try {
			if (jsonObj.getString("success").equals(
					getResources().getString(R.string.true_bool))) {
				String array_value = jsonObj.getString("diet_packs");
				jobjChantier = new JSONArray(array_value);
				for (int i = 0; i < jobjChantier.length(); i++) {
					Recettes mRecettes = new Recettes();
					JSONObject recettes_JsonObject = jobjChantier
							.getJSONObject(i);
					mRecettes.setRecettes_JsonObject(recettes_JsonObject
							.toString());
					exArrayList.add(mRecettes);
				}
				((Storing) mActivity.getApplication())
						.setReArrayList(exArrayList);
			} else {
				final String message = jsonObj.getString("message");
				// Called from onPostExecute, so this runs right away on the UI thread; the known
				// "Invalid request parameter" message is replaced by a localized alert.
				this.runOnUiThread(new Runnable() {
					public void run() {
						if (message.equals("Invalid request parameter")) {
							CommonMethods
									.showErrorDialog(
											Mes_Recettes.this,
											getResources().getString(
													R.string.mes_repas_alert));
						} else {
							CommonMethods.showErrorDialog(
									Mes_Recettes.this, message);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success, each array element becomes one Get_All_Recipies holding exactly one GetRecipies,
	 * parsed from its recipe_details string. The three derived lists go to the application object
	 * and to files, and the new timestamp is saved. Otherwise the three lists are read back from
	 * the files written by the last successful run.
	 */
	private void runGetAllPostExecute() {
		try {
			// A null object means the request or its parse failed; it takes the cached branch with
			// an empty message, so no alert is shown.
			if (get_all_recipies_jsonObj != null
					&& get_all_recipies_jsonObj.getString("success").equals(
					getResources().getString(R.string.true_bool))) {
				String array_value = get_all_recipies_jsonObj
						.getString("get_my_recipe");
				JSONArray get_all_jobjChantier = new JSONArray(array_value);
				int i = 0, j = 0;
				for (i = 0; i < get_all_jobjChantier.length(); i++) {
					// Every key is required: getString throws on a missing key in any element. The
					// outer catch then ends the method, so nothing is stored, no file is written
					// and the timestamp is not advanced.
					String id_pack = get_all_jobjChantier.getJSONObject(i)
							.getString("id_pack").toString();
					String pack_name = get_all_jobjChantier.getJSONObject(i)
							.getString("pack_name").toString();
					String productid = get_all_jobjChantier.getJSONObject(i)
							.getString("productid").toString();
					String present_pack = get_all_jobjChantier.getJSONObject(i)
							.getString("present_pack").toString();

					String id_recipe = get_all_jobjChantier.getJSONObject(i)
							.getString("id_recipe").toString();
					String name = get_all_jobjChantier.getJSONObject(i)
							.getString("name").toString();
					String nutritional_category = get_all_jobjChantier
							.getJSONObject(i)
							.getString("nutritional_category").toString();
					String color = get_all_jobjChantier.getJSONObject(i)
							.getString("color").toString();
					// HTML-escaped ampersands in the category type are turned back into "&".
					String type = get_all_jobjChantier.getJSONObject(i)
							.getString("type").toString()
							.replace("&amp;", "&");
					String status = get_all_jobjChantier.getJSONObject(i)
							.getString("status").toString();
					String price = get_all_jobjChantier.getJSONObject(i)
							.getString("price").toString();
					String purchase_status = get_all_jobjChantier
							.getJSONObject(i).getString("purchase_status")
							.toString();
					// Newlines are stripped from ingredient names here and again for each
					// ingredient below.
					String ing_name = get_all_jobjChantier.getJSONObject(i)
							.getString("ing_name").toString()
							.replace("\n", "");
					String ing_id = get_all_jobjChantier.getJSONObject(i)
							.getString("ing_id").toString();
					String recipe_details = get_all_jobjChantier
							.getJSONObject(i).getString("recipe_details")
							.toString();

					ArrayList<GetRecipies> getRecipiesArrayList = new ArrayList<GetRecipies>();
					// recipe_details arrives as a JSON string nested inside the element, so it is
					// parsed into a second object.
					JSONObject get_all_detail_jobjChantier = new JSONObject(recipe_details);

					String id_recipe_detail = get_all_detail_jobjChantier
							.getString("id_recipe").toString();
					String name_detail = get_all_detail_jobjChantier
							.getString("name").toString();
					String number_persons_detail = get_all_detail_jobjChantier
							.getString("number_persons").toString();
					String nutritional_category_detail = get_all_detail_jobjChantier
							.getString("nutritional_category").toString();
					String color_detail = get_all_detail_jobjChantier.getString(
							"color").toString();
					String type_detail = get_all_detail_jobjChantier
							.getString("type").toString()
							.replace("&amp;", "&");

					// The ingredients array is also string-encoded inside recipe_details and is
					// parsed separately.
					JSONArray get_all_jobj_ing = new JSONArray(
							get_all_detail_jobjChantier
									.getString("ingredients").toString());
					ArrayList<Ingredients> getiIngredientsArrayList = new ArrayList<Ingredients>();
					if (get_all_jobj_ing.length() != 0) {
						for (int k = 0; k < get_all_jobj_ing.length(); k++) {

							String id_ingredient = get_all_jobj_ing
									.getJSONObject(k)
									.getString("id_ingredient").toString();
							String ingredient = get_all_jobj_ing
									.getJSONObject(k).getString("ingredient")
									.toString().replace("\n", "");
							String colored_criteria = get_all_jobj_ing
									.getJSONObject(k)
									.getString("colored_criteria").toString();
							String amount = get_all_jobj_ing.getJSONObject(k)
									.getString("amount").toString();
							String unit = get_all_jobj_ing.getJSONObject(k)
									.getString("unit").toString();
							String ingredient_name = get_all_jobj_ing
									.getJSONObject(k)
									.getString("ingredient_name").toString()
									.replace("\n", "");
							getiIngredientsArrayList.add(new Ingredients(
									id_ingredient, ingredient,
									colored_criteria, amount, unit,
									ingredient_name));
						}
					}

					String undetected_ingredients = get_all_detail_jobjChantier
							.getString("undetected_ingredients").toString();
					String description = get_all_detail_jobjChantier.getString(
							"description").toString();

					// One recipe per array element, so getRecipiesArrayList always holds a single
					// entry here.
					getRecipiesArrayList.add(new GetRecipies(id_recipe_detail,
							name_detail, number_persons_detail,
							nutritional_category_detail, color_detail,
							type_detail, undetected_ingredients, description,
							getiIngredientsArrayList));

					get_All_RecipiesArrayList.add(new Get_All_Recipies(
							id_pack, pack_name, productid, present_pack,
							id_recipe, name, nutritional_category, color, type,
							status, price, purchase_status, ing_name, ing_id,
							getRecipiesArrayList));

					// Every recipe also goes into the combined list with the literal "recipe" and
					// the pack's purchase_status, so that list can tell paid content from locked
					// content.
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

				((Storing) mActivity.getApplication())
						.setGet_All_RecipiesArrayList(get_All_RecipiesArrayList);

				// Flattens the ingredients of every recipe of every pack in order, keeping
				// duplicates. For example, two packs whose recipes have 3 ingredients each give 6
				// entries.
				ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();

				if (get_All_RecipiesArrayList.size() > 0) {
					for (i = 0; i < get_All_RecipiesArrayList.size(); i++) {

						if (get_All_RecipiesArrayList.get(i).getGetRecipies()
								.size() > 0) {
							for (j = 0; j < get_All_RecipiesArrayList.get(i)
									.getGetRecipies().size(); j++) {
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

				((Storing) mActivity.getApplication())
						.setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);

				((Storing) mActivity.getApplication())
						.setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);

				// Java serialization writes the three lists over the previous files; a failure
				// here is only printed, and the lists already handed to the application stay in
				// place.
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

					File file2 = new File(dir,
							"allingredientsandrecipiesarrayList.txt");
					FileOutputStream fileOut2 = new FileOutputStream(file2);
					ObjectOutputStream oos2 = new ObjectOutputStream(fileOut2);
					oos2.writeObject(get_All_IngredientsAndRecipiesArrayList);
					oos2.close();
				} catch (Exception ex) {
					System.err.println(ex.getMessage());
				}

				// Saved even when writing the files failed, since that failure is caught above.
				PreferenceManager.setTimeStamp(
						get_all_recipies_jsonObj.getString("timestamp"), this);

			} else {
				// Only the known "Invalid request parameter" message raises an alert; other
				// failures fall back to the cache silently.
				final String message = get_all_recipies_jsonObj == null ? ""
						: get_all_recipies_jsonObj.getString("message");
				if (message.equals("Invalid request parameter")) {
					CommonMethods.showErrorDialog(this, getResources()
							.getString(R.string.mes_repas_alert));
				}

				// Cleared before reading; if a file is missing or unreadable, this list stays
				// empty and the application object is not updated.
				if (get_All_RecipiesArrayList.size() > 0) {
					get_All_RecipiesArrayList.clear();
				}

				try {

					FileInputStream fis = new FileInputStream(dir
							+ "/allrecipiesarrayList.txt");
					// Each file is opened through openRecipeStream, so only the allowed classes
					// can be rebuilt from it.
					ObjectInputStream in = openRecipeStream(fis);
					get_All_RecipiesArrayList = (ArrayList<Get_All_Recipies>) in
							.readObject();
					in.close();

					ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();
					FileInputStream fis1 = new FileInputStream(dir
							+ "/allingredientsarrayList.txt");
					ObjectInputStream in1 = openRecipeStream(fis1);
					get_all_Ingredients_ArrayList = (ArrayList<Ingredients>) in1
							.readObject();
					in1.close();

					FileInputStream fis2 = new FileInputStream(
							dir + "/allingredientsandrecipiesarrayList.txt");
					ObjectInputStream in2 = openRecipeStream(fis2);
					get_All_IngredientsAndRecipiesArrayList = (ArrayList<All_IngredientsAndRecipies>) in2
							.readObject();
					in2.close();

					((Storing) mActivity.getApplication())
							.setGet_All_RecipiesArrayList(get_All_RecipiesArrayList);

					((Storing) mActivity.getApplication())
							.setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);

					((Storing) mActivity.getApplication())
							.setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);

				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * resolveClass runs for every class descriptor in the stream. Any name outside the persist
	 * package, other than ArrayList and String, throws InvalidClassException, an IOException, so
	 * readObject fails. A persisted class holding another type, such as Integer, would be rejected
	 * the same way.
	 */
	private ObjectInputStream openRecipeStream(FileInputStream fis)
			throws IOException {
		return new ObjectInputStream(fis) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!name.startsWith("com.elnobex.phetam.persist.")
						&& !name.equals(ArrayList.class.getName())
						&& !name.equals(String.class.getName())) {
					throw new InvalidClassException(name,
							"Unexpected class in recipe list");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Reorders exArrayList into promo packs (unpaid with id_pack "0"), then paid packs (any status
	 * other than "unpaid"), then other unpaid packs, keeping server order inside each group. For
	 * example, [A paid, B unpaid pack 5, C unpaid pack 0] becomes [C, A, B].
	 */
	public void showResult() {

		try {
			// Cleared first so an empty exArrayList leads to the empty-grid branch below.
			after_photo_exArrayList.clear();
			if (exArrayList.size() > 0) {
				after_photo_exArrayList.addAll(exArrayList);

				paid_Aligments.clear();
				unpiad_Aligments.clear();
				promo_Aligments.clear();

				if (after_photo_exArrayList.size() > 0) {

					for (int i = 0; i < after_photo_exArrayList.size(); i++) {
						// A JSON parse failure in either loop leaves after_photo_exArrayList as
						// the unsorted copy made above, and the grid shows that.
						JSONObject revObject = new JSONObject(
								after_photo_exArrayList.get(i)
										.getRecettes_JsonObject());

						if (revObject.getString("purchase_status")
								.equalsIgnoreCase("unpaid")) {
							if (revObject.getString("id_pack").equalsIgnoreCase(
									"0")) {
								promo_Aligments.add(after_photo_exArrayList
										.get(i));
							} else {
								unpiad_Aligments.add(after_photo_exArrayList
										.get(i));
							}

						}
					}
					for (int i = 0; i < after_photo_exArrayList.size(); i++) {
						JSONObject revObject = new JSONObject(
								after_photo_exArrayList.get(i)
										.getRecettes_JsonObject());

						if (!revObject.getString("purchase_status")
								.equalsIgnoreCase("unpaid")) {
							paid_Aligments.add(after_photo_exArrayList.get(i));
						}
					}

					if (after_photo_exArrayList.size() > 0) {
						after_photo_exArrayList.clear();
					}
					if (promo_Aligments.size() > 0) {
						after_photo_exArrayList.addAll(promo_Aligments);
					}
					if (paid_Aligments.size() > 0) {
						after_photo_exArrayList.addAll(paid_Aligments);
					}
					if (unpiad_Aligments.size() > 0) {
						after_photo_exArrayList.addAll(unpiad_Aligments);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no packs the grid is hidden, but both links are still shown so the user can open
		// the list and info screens.
		if (after_photo_exArrayList.size() == 0) {
			gridview.setVisibility(View.GONE);
			txt_recettes_voir.setVisibility(View.VISIBLE);
			txt_recettes_voir_right.setVisibility(View.VISIBLE);

		} else {
			txt_recettes_voir.setVisibility(View.VISIBLE);
			txt_recettes_voir_right.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.VISIBLE);

			// The fresh adapter shows the full list, so list_updated goes back to false.
			list_updated = false;
			aSyncAdapter = new ASyncAdapter(this, after_photo_exArrayList);
			gridview.setAdapter(aSyncAdapter);

			// Installed each time the list is non-empty; it reads list_updated at click time, so
			// the same listener handles search results shown later by listUpdate.
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The position refers to afterSearch_type_Aligments when search results are
					// shown, otherwise to after_photo_exArrayList; the two branches below differ
					// only in that list.
					if (list_updated) {
						try {
							JSONObject itemObject = new JSONObject(
									afterSearch_type_Aligments.get(position)
											.getRecettes_JsonObject());
							if (itemObject.getString("purchase_status")
									.equalsIgnoreCase("unpaid")) {
								// A user with sponsor number "3" gets the sponsoring purchase for
								// packs marked present_pack "yes" and only a notice for packs
								// marked "no". Everyone else gets the paid in-app purchase dialog
								// built from displayname, price and android_productid.
								if (userArrayList.get(0).getSponsor_number()
										.equals("3")
										&& itemObject.getString("present_pack")
												.equals("yes")) {
									id_pack = itemObject.getString("id_pack");
									pay_type = "sponsoring";
									showErrorDialog_sponser();
								} else if (userArrayList.get(0)
										.getSponsor_number().equals("3")
										&& itemObject.getString("present_pack")
												.equals("no")) {
									showErrorDialog_nosponser();
								} else {
									id_pack = itemObject.getString("id_pack");
									pay_type = "payable";
									showErrorDialog(
											Mes_Recettes.this,
											getResources().getString(
													R.string.alert_forbuy)
													+ " "
													+ itemObject
															.getString("displayname")
													+ " "
													+ getResources()
															.getString(
																	R.string.alert_forbuy_at)
													+ " "
													+ itemObject
															.getString("price")
													+ getResources()
															.getString(
																	R.string.alert_forbuy_euro),
											itemObject
													.getString("android_productid"),
											id_pack, pay_type);
								}
							} else {
								// Paid packs open the list screen with UPDATE "true", the pack id
								// and the list currently shown.
								Intent splIntent = new Intent(Mes_Recettes.this,
										Mes_Recettes_list.class);
								splIntent.putExtra("UPDATE", "true");
								splIntent.putExtra("Id_pack",
										itemObject.getString("id_pack"));
								splIntent.putExtra("DIET_PACK_ARRAY",
										afterSearch_type_Aligments);
								startActivity(splIntent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							JSONObject itemObject = new JSONObject(
									after_photo_exArrayList.get(position)
											.getRecettes_JsonObject());

							// Same decision as the search branch, applied to the full ordered
							// list.
							if (itemObject.getString("purchase_status")
									.equalsIgnoreCase("unpaid")) {
								if (userArrayList.get(0).getSponsor_number()
										.equals("3")
										&& itemObject.getString("present_pack")
												.equals("yes")) {
									id_pack = itemObject.getString("id_pack");
									pay_type = "sponsoring";
									showErrorDialog_sponser();
								} else if (userArrayList.get(0)
										.getSponsor_number().equals("3")
										&& itemObject.getString("present_pack")
												.equals("no")) {
									showErrorDialog_nosponser();
								} else {
									id_pack = itemObject.getString("id_pack");
									pay_type = "payable";
									showErrorDialog(
											Mes_Recettes.this,
											getResources().getString(
													R.string.alert_forbuy)
													+ " "
													+ itemObject
															.getString("displayname")
													+ " "
													+ getResources()
															.getString(
																	R.string.alert_forbuy_at)
													+ " "
													+ itemObject
															.getString("price")
													+ getResources()
															.getString(
																	R.string.alert_forbuy_euro),
											itemObject
													.getString("android_productid"),
											id_pack, pay_type);
								}
							} else {
								Intent splIntent = new Intent(Mes_Recettes.this,
										Mes_Recettes_list.class);
								splIntent.putExtra("UPDATE", "true");
								splIntent.putExtra("Id_pack",
										itemObject.getString("id_pack"));
								splIntent.putExtra("DIET_PACK_ARRAY",
										after_photo_exArrayList);
								startActivity(splIntent);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Notice only; OK just closes the dialog.
	 */
	protected void showErrorDialog_nosponser() {
		String message = getResources()
				.getString(R.string.alert_forbuy_nosponsor);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getResources().getString(R.string.app_name));
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Relies on id_pack and pay_type already set by the click listener. OK starts
	 * PaymentDoInBackgrd when online and otherwise only shows a toast; the dialog closes either
	 * way.
	 */
	public void showErrorDialog_sponser() {
		String message = getResources().getString(
				R.string.mes_amis_sponser_click_alert);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getResources().getString(R.string.app_name));
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				if (CommonMethods.isOnline(Mes_Recettes.this)) {
					new PaymentDoInBackgrd().execute();
				} else {
					Toast.makeText(Mes_Recettes.this,
							getResources().getString(R.string.no_internet), 0)
							.show();
				}

				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The parameters id_pack and pay_type hide the fields of the same name, so the buy button uses
	 * the values passed in. sendPaymentMethod from InAppPurchase receives them together with the
	 * language, the session and the tag "MR".
	 */
	public void showErrorDialog(Context context, String message,
			final String purchase_id, final String id_pack,
			final String pay_type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.app_name));
		builder.setMessage(message);
		builder.setCancelable(true);
		String ok = getResources().getString(R.string.mes_rect_alert_buy);
		String cancel = getResources()
				.getString(R.string.mes_rect_alert_close);

		builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				String sessionID = userArrayList.get(0).getSession();
				String pack_id = id_pack;
				String payment_type = pay_type;
				Log.i("pack_id", "===" + id_pack);
				Log.i("payment_type", "===" + payment_type);
				Log.i("purchase_id", "===" + purchase_id);
				sendPaymentMethod(purchase_id, language, sessionID, pack_id,
						payment_type, "MR");
				dialog.dismiss();
			}
		});
		// just text as cancel's button's caption:
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Keeps a reference to the list it is given, not a copy, and inflates items through con, which
	 * is the activity, rather than the context argument.
	 */
	public class ASyncAdapter extends BaseAdapter {
		ArrayList<Recettes> after_photo_ex_ArrayList = new ArrayList<Recettes>();
		Context con = mActivity;

		public ASyncAdapter(Context context,
				ArrayList<Recettes> after_photo_exArrayList) {
			after_photo_ex_ArrayList = after_photo_exArrayList;
		}

		@Override
		public int getCount() {
			return after_photo_ex_ArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return after_photo_ex_ArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cached in each item view's tag so recycled views skip the findViewById calls.
		 */
		class ViewHolderGrid {

			ImageView full_image_view;
			TextView txt_price, txt_name, txt_pack_count;
			ProgressBar progressBarGrid;
			LinearLayout lay_overlay;
			RelativeLayout lay_pack_count;

		}

		// build or reuse the grid item for each pack
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderGrid holder = null;

			// A null convertView means a new item must be inflated; otherwise the recycled view
			// and its holder are reused.
			if (convertView == null) {
				holder = new ViewHolderGrid();
				LayoutInflater li = (LayoutInflater) con
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = li.inflate(R.layout.gridview_item, parent, false);

				holder.full_image_view = (ImageView) convertView
						.findViewById(R.id.img_exercise_main);
				holder.txt_price = (TextView) convertView
						.findViewById(R.id.txt_exercise_price);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.txt_exercise_name);
				holder.txt_pack_count = (TextView) convertView
						.findViewById(R.id.txt_pack_count);
				holder.lay_overlay = (LinearLayout) convertView
						.findViewById(R.id.lay_exercise_overlay);
				holder.lay_pack_count = (RelativeLayout) convertView
						.findViewById(R.id.lay_pack_count);
				holder.progressBarGrid = (ProgressBar) convertView
						.findViewById(R.id.progressBarGrid);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGrid) convertView.getTag();
			}

			try {
				JSONObject itemObject = new JSONObject(
						after_photo_ex_ArrayList.get(position)
								.getRecettes_JsonObject());

				holder.txt_price.setTypeface(Lato_Bla);
				holder.txt_name.setTypeface(Lato_Reg);

				// imgUrl is a shared field, so after a layout pass it holds the URL of the last
				// item drawn.
				imgUrl = itemObject.getString("image");
				// AQuery loads the image with memory and file caching and shows progressBarGrid
				// while it loads; the callback sets the bitmap only when one arrived, so a failed
				// load leaves whatever the view already had.
				aQuery.id(holder.full_image_view)
						.progress(holder.progressBarGrid)
						.image(imgUrl, true, true, 0, 0,
								new BitmapAjaxCallback() {

									protected void callback(String url,
											ImageView iv, Bitmap bm,
											AjaxStatus status) {
										super.callback(url, iv, bm, status);
										if (bm != null) {
											try {
												iv.setImageBitmap(bm);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};

								});

				// An exact, case-sensitive "unpaid" greys the name and shows the lock overlay,
				// while showResult matches the status ignoring case.
				if (itemObject.getString("purchase_status").equals("unpaid")) {
					holder.txt_name.setTextColor(Color.GRAY);
					holder.lay_overlay.setVisibility(View.VISIBLE);
				} else {
					holder.lay_overlay.setVisibility(View.GONE);
					holder.txt_name.setTextColor(R.color.black);
				}

				holder.txt_price.setText(itemObject.getString("price") + " €");
				holder.txt_name.setText(itemObject.getString("name"));

				// Badge rule: a non-empty recipe_count is shown, on a circle for one digit or on
				// number_bg for more. A recipe_count of 0, or an empty one, falls back to
				// diet_pack_count, which is hidden when it is 0 or empty. For example, "12" shows
				// 12 on number_bg, and "0" with diet_pack_count "3" shows 3 on a circle.
				if (!itemObject.getString("recipe_count").isEmpty()) {
					holder.lay_pack_count.setVisibility(View.VISIBLE);
					// A non-numeric count throws NumberFormatException, caught below, which leaves
					// the badge as already set on this possibly recycled view.
					int sport_count = Integer.parseInt(itemObject
							.getString("recipe_count"));

					// The number of digits picks the badge shape: 7 gives a circle, 15 gives
					// number_bg.
					if (String.valueOf(sport_count).length() == 1) {
						holder.lay_pack_count
								.setBackgroundResource(R.drawable.circle);
					} else {
						holder.lay_pack_count
								.setBackgroundResource(R.drawable.number_bg);
					}
					holder.txt_pack_count.setText(String.valueOf(sport_count));
					// String.valueOf(n).equals("0") is simply a test for n == 0.
					if (String.valueOf(sport_count).equals("0")) {
						if (!itemObject.getString("diet_pack_count").isEmpty()) {
							int diet_pack_count = Integer.parseInt(itemObject
									.getString("diet_pack_count"));
							if (String.valueOf(diet_pack_count).equals("0")) {
								holder.lay_pack_count
										.setVisibility(View.GONE);
							} else {
								holder.lay_pack_count
										.setBackgroundResource(R.drawable.circle);
								holder.txt_pack_count.setText(String
										.valueOf(diet_pack_count));
								holder.lay_pack_count
										.setVisibility(View.VISIBLE);
							}
						} else {
							holder.lay_pack_count.setVisibility(View.GONE);
						}
					} else {
						holder.lay_pack_count.setVisibility(View.VISIBLE);
					}
				} else {
					if (!itemObject.getString("diet_pack_count").isEmpty()) {
						int sport_count = Integer.parseInt(itemObject
								.getString("diet_pack_count"));
						if (String.valueOf(sport_count).equals("0")) {
							holder.lay_pack_count.setVisibility(View.GONE);
						} else {
							holder.lay_pack_count
									.setBackgroundResource(R.drawable.circle);
							holder.txt_pack_count.setText(String
									.valueOf(sport_count));
							holder.lay_pack_count.setVisibility(View.VISIBLE);
						}
					} else {
						holder.lay_pack_count.setVisibility(View.GONE);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Full pack reload: a modal progress dialog, then the request in the background, then parsing
	 * and a grid rebuild on the UI thread, then the dialog is dismissed.
	 */
	public class LoginDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;

		@Override
		protected void onPreExecute() {
			try {
				processDialog = ProgressDialog.show(Mes_Recettes.this, "",
						getResources().getString(R.string.connexion), true);
				processDialog.setCancelable(false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Cleared before the request so runLoginPostExecute fills the list with only the
				// fresh packs.
				if (exArrayList.size() != 0) {
					exArrayList.clear();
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
			try {
				runLoginPostExecute();
				showResult();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Checked because doInBackground may already have dismissed the dialog after an
			// exception.
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}

	/**
	 * Uses this activity's private preferences. The first call writes RanBefore as true, shows the
	 * overlay and returns false; every later call returns true. It uses topOverlayLayout, so it
	 * must run after that view is looked up.
	 */
	private boolean isFirstTime() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		boolean ranBefore = preferences.getBoolean("RanBefore", false);
		if (!ranBefore) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("RanBefore", true);
			// commit writes synchronously, so the flag is stored before onCreate goes on.
			editor.commit();
			topOverlayLayout.setVisibility(View.VISIBLE);
			topOverlayLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					topOverlayLayout.setVisibility(View.GONE);
				}
			});
		}
		return ranBefore;

	}

	/**
	 * Sponsoring purchase: posts id_pack and pay_type in the background, then reloads the packs
	 * when the server reports success.
	 */
	private class PaymentDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;

		public PaymentDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog
					.show(Mes_Recettes.this,
							"",
							Mes_Recettes.this.getResources().getString(
									R.string.load_images), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				payment_runLoginPostExecute();
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			payment_showResult();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}

	/**
	 * Runs on the background thread: posts the session, id_pack and pay_type, and leaves
	 * pay_jsonObj unchanged if the request or parse fails.
	 */
	public void payment_runLoginPostExecute() {
		try {
			String url = "http://203.0.113.10:7080/API/diet-pack-purchase.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", userArrayList.get(0).getSession());
			val.put("id_pack", id_pack);
			val.put("type", pay_type);
			pay_response = jsonfunctions.postToURL(url, val);
			pay_jsonObj = new JSONObject(pay_response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success the packs are reloaded through LoginDoInBackgrd, or a toast is shown when
	 * offline; otherwise the server's message is shown. A null pay_jsonObj throws and is caught,
	 * and nothing is shown.
	 */
	public void payment_showResult() {
		try {
			if (pay_jsonObj.getString("success").equals(
					getResources().getString(R.string.true_bool))) {
				try {
					if (CommonMethods.isOnline(this)) {
						new LoginDoInBackgrd().execute();
					} else {
						Toast.makeText(this,
								getResources().getString(R.string.no_internet),
								0).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String message = pay_jsonObj.getString("message");
				CommonMethods.showErrorDialog(this, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to refresh the diet packs
	 */
	public void refreshDietPacks() {
		// A public entry point that reloads the packs, with a short toast when offline.
		try {
			// Refresh only when an internet connection is available
			if (CommonMethods.isOnline(this)) {
				new LoginDoInBackgrd().execute();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Interface method for refresh
	 */
	@Override
	public void getMes_Recettes() {
		try {
			// InAppPurchase can call getMes_Recettes through the OnMes_Recettes interface, and it
			// simply delegates to refreshDietPacks.
			refreshDietPacks();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
