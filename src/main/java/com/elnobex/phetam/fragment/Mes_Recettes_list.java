/*
 * Shows the user's diet-pack recipes, a search over them, and a horizontal strip of unpaid packs
 * that can be bought. When the "UPDATE" intent extra is "true", the recipes of one pack are
 * fetched; otherwise all of the user's recipes are fetched. Either way the JSON is parsed into
 * Get_All_Recipies objects with nested GetRecipies and Ingredients, handed to the Storing
 * application object and serialized into files under dir, which are read back when the server
 * reports failure. Each load then copies the Storing list into reArrayList, where createlist puts
 * paid recipes before unpaid ones, and showResult binds it. Search builds
 * afterSearch_type_Aligments and sets list_updated, which tells the click and shake handlers which
 * list their positions index into. Purchases use the sponsor rule and either PaymentDoInBackgrd or
 * sendPaymentMethod from InAppPurchase.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.AccelerometerListener;
import com.elnobex.phetam.common.AccelerometerManager;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.model.PhotosLoader;
import com.elnobex.phetam.persist.All_IngredientsAndRecipies;
import com.elnobex.phetam.persist.GetRecipies;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.Ingredients;
import com.elnobex.phetam.persist.Recettes;
import com.elnobex.phetam.persist.user_details;
import com.elnobex.phetam.purchase.InAppPurchase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inherits sendPaymentMethod from InAppPurchase and implements its OnMes_Recettes_list callback,
 * which closes this screen. While resumed it also receives shake events from AccelerometerManager.
 */
public class Mes_Recettes_list extends InAppPurchase implements AccelerometerListener,InAppPurchase.OnMes_Recettes_list{

	/**
	 * Vertical recipe list. Its adapter is replaced by showResult with the full list and by
	 * listUpdate with search results.
	 */
	private ListView main_list;

	/**
	 * Loaded from assets in onCreate. The adapter's getView reads Hel_bdcn and Hel_ltcn, so these
	 * must be set before any row is drawn.
	 */
	Typeface Hel_bdcn, Hel_cn_bold, Hel_ltcn, Hel_mdcn, Lato_Bla, Lato_Bol,Lato_Lig, Lato_Reg;

	TextView txt_bonjour;

	ImageView img_bonjour;

	Button submit;
	EditText etxt_mes_recettie_list_recherche;
	HorizontalScrollView horizontalListView;
	/**
	 * The horizontal layout holds one inflated cell per unpaid pack; the _main wrapper is hidden
	 * when there are none.
	 */
	LinearLayout lay_recetteslist_horizontal_layout,lay_recetteslist_horizontal_main,lay_bonjour,lay_list;

	Jsonfunctions jsonfunctions;
	String response;
	JSONArray jobjChantier;
	JSONObject jsonObj;

	String pay_response;
	JSONArray pay_jobjChantier;
	JSONObject pay_jsonObj;

	/**
	 * Set on the background thread by GetAllRecipiesBackground and read by runGetAllPostExecute on
	 * that same thread.
	 */
	String get_all_recipies_response;
	JSONObject get_all_recipies_jsonObj;

	/**
	 * Response of the single-pack recipe request, written by Remove_countLoginPostExecute in the
	 * background and parsed by Remove_countshowResult in onPostExecute.
	 */
	String count_response;
	JSONObject count_jsonObj;

	/**
	 * Session-check response, filled by CountpostData and consumed by CountrunSplashPostExecute.
	 */
	String main_response;
	JSONArray main_jobjChantier;
	JSONObject main_jsonObj;

	/**
	 * Recipes shown when no search is active and the list that filter searches. It is rebuilt from
	 * the Storing list after each load and reordered paid-first by createlist.
	 */
	ArrayList<Get_All_Recipies> reArrayList = new ArrayList<Get_All_Recipies>();

	/**
	 * Everything parsed from the server or read back from the stored files. After a load the field
	 * is reassigned to the Storing application's list, so both then refer to the same ArrayList.
	 */
	ArrayList<Get_All_Recipies> mainAll_Recipies = new ArrayList<Get_All_Recipies>();
	/**
	 * Offline subset of the cached recipes whose id_pack equals idpack.
	 */
	ArrayList<Get_All_Recipies> id_related_reArrayList = new ArrayList<Get_All_Recipies>();
	/**
	 * Scratch lists used only inside createlist, which empties them again before returning.
	 */
	ArrayList<Get_All_Recipies> paid_reArrayList = new ArrayList<Get_All_Recipies>();
	ArrayList<Get_All_Recipies> unpaid_reArrayList = new ArrayList<Get_All_Recipies>();
	/**
	 * Search results with prefix matches first. While list_updated is true, click and shake
	 * positions index into this list.
	 */
	ArrayList<Get_All_Recipies> afterSearch_type_Aligments = new ArrayList<Get_All_Recipies>();
	/**
	 * Scratch lists for filter: the first holds every match, the second the matches that do not
	 * start with the query.
	 */
	ArrayList<Get_All_Recipies> dummy_Aligments_search = new ArrayList<Get_All_Recipies>();
	ArrayList<Get_All_Recipies> dummy2_Aligments_search = new ArrayList<Get_All_Recipies>();

	/**
	 * Read from preferences in onCreate. Element 0 supplies the session, language, coach gender
	 * and sponsor number, so an empty list makes onCreate throw at get(0) into its catch and skip
	 * the remaining setup.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();

	int loader = R.drawable.icon;

	String coach = "";
	String language = "";

	String OutputString = "";

	/**
	 * True while the main list shows search results. Handlers read it at click or shake time, not
	 * when they were installed.
	 */
	boolean list_updated = false;

	ASyncAdapter aSyncAdapter = null;
	ProgressDialog pd;
	int check_idPack;

	AQuery aquery;

	String imgUrl;

	InputMethodManager imm;

	Context mContext;
	Activity mActivity;

	/**
	 * Packs passed through the "DIET_PACK_ARRAY" extra. Each Recettes carries a JSON string with
	 * keys such as purchase_status, id_pack, present_pack, price and android_productid.
	 */
	ArrayList<Recettes> exArrayList = new ArrayList<Recettes>();

	/**
	 * Unpaid subset of exArrayList. Each strip cell's view id is its index in this list.
	 */
	ArrayList<Recettes> sorted_reArrayList = new ArrayList<Recettes>();

	PhotosLoader imageLoader;
	/**
	 * Pack id from the "Id_pack" extra, used by the single-pack request and by the offline filter.
	 */
	String idpack = "";
	Bitmap bmp;

	/**
	 * Value of the "UPDATE" extra. If the extra is missing this is null, and the equals call in
	 * runLoginPostExecute throws into its catch, so no list is loaded.
	 */
	String update_check = "";

	/**
	 * Pack and payment mode ("sponsoring" or "payable") chosen by the UI.
	 * payment_runLoginPostExecute reads them later on a background thread.
	 */
	String id_pack = "";
	String pay_type = "";

	/**
	 * Shake guard: 1 means armed. onShake raises it to 2, so only the first shake after each
	 * onResume acts.
	 */
	int count = 1;

	/**
	 * Directory holding the serialized lists, chosen in onCreate.
	 */
	File dir;

	/**
	 * Flat list of recipe entries tagged "recipe" with their purchase status. Parsing appends to
	 * it, and it is stored on Storing and serialized.
	 */
	ArrayList<All_IngredientsAndRecipies> get_All_IngredientsAndRecipiesArrayList=new ArrayList<All_IngredientsAndRecipies>();

	/**
	 * Unlike the watcher that onCreate attaches, this one filters on any non-empty text, with no
	 * three-character minimum.
	 */
	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start,int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable str) {
			try {
				afterSearch_type_Aligments.clear();
				String text = str.toString();

				// Empty text resets list_updated and rebinds the full reArrayList.
				if (text.length() != 0) {
					filter(text);
				} else {
					list_updated = false;
					showResult();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mes_recettes_list);

			mContext = this;
			mActivity = this;
			aquery = new AQuery(mContext);

			// Uses external storage when mounted and the app cache directory otherwise. mkdirs
			// creates the directory so the later FileOutputStream calls have a parent to write
			// into.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir = new File(Environment.getExternalStorageDirectory(),mContext.getResources().getString(R.string.app_name));
			} else {
				dir = mContext.getCacheDir();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// If the cast fails, exArrayList stays empty and the horizontal strip is hidden.
			if (getIntent().hasExtra("DIET_PACK_ARRAY")) {

				try {
					exArrayList = (ArrayList<Recettes>) getIntent().getSerializableExtra("DIET_PACK_ARRAY");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Lato_Bla = Typeface.createFromAsset(mContext.getAssets(),"Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(mContext.getAssets(),"Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(mContext.getAssets(),"Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(mContext.getAssets(),"Lato-Reg.ttf");

			Hel_cn_bold = Typeface.createFromAsset(mContext.getAssets(),"HelveticaNeueLTPro-Cn.otf");
			Hel_ltcn = Typeface.createFromAsset(mContext.getAssets(),"HelveticaNeueLTPro-LtCn_1.otf");
			Hel_mdcn = Typeface.createFromAsset(mContext.getAssets(),"HelveticaNeueLTPro-MdCn.otf");
			Hel_bdcn = Typeface.createFromAsset(mContext.getAssets(),"HelveticaNeueLTStd-BdCn.otf");

			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			imageLoader = new PhotosLoader(mContext);

			jsonfunctions = new Jsonfunctions(mContext);

			horizontalListView = (HorizontalScrollView) findViewById(R.id.lv_recetteslist_horizontal);
			lay_recetteslist_horizontal_layout = (LinearLayout) findViewById(R.id.lay_recetteslist_horizontal_layout);
			lay_recetteslist_horizontal_main = (LinearLayout) findViewById(R.id.lay_recetteslist_horizontal_main);

			main_list = (ListView) findViewById(R.id.lv_recetteslist_main);
			

			txt_bonjour = (TextView) findViewById(R.id.txt_recetteslist_bonjour);
			txt_bonjour.setTypeface(Lato_Reg);

			img_bonjour = (ImageView) findViewById(R.id.img_recetteslist_bonjour);

			idpack = getIntent().getStringExtra("Id_pack");
			update_check = getIntent().getStringExtra("UPDATE");

			userArrayList = PreferenceManager.getUserDetails(mContext);

			// Only a coach gender of exactly "male" selects the male background; any other value
			// selects the default image.
			coach = userArrayList.get(0).getCoach_gender();
			language = userArrayList.get(0).getLanguage();
			if(coach.equals("male")){
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			}else{
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}

			txt_bonjour.setText(getResources().getString(R.string.mes_rect_pack_alert2));

			etxt_mes_recettie_list_recherche = (EditText) findViewById(R.id.etxt_mes_recettie_list_recherche);
			etxt_mes_recettie_list_recherche.setVisibility(View.VISIBLE);
			etxt_mes_recettie_list_recherche.setText("");
			etxt_mes_recettie_list_recherche.setTypeface(Hel_ltcn);
			etxt_mes_recettie_list_recherche.setHint(getResources().getString(R.string.mes_rect_etxt_hint2));

			// An empty pack id only builds the strip; no purchase flow starts.
			showResult_horzontal("");

			// The load either starts an AsyncTask or, offline, fills the list from the Storing
			// cache. The search watcher is attached after this, so the setText("") above triggers
			// no filtering.
			runLoginPostExecute();
			setActionBar();

			etxt_mes_recettie_list_recherche.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable str) {
					try {
						afterSearch_type_Aligments.clear();
						String text = "";
						text = str.toString();

						int len = text.length();

						// Search starts only from three characters
						if (len != 0) {
							// One or two characters leave the list showing whatever it showed
							// before.
							if (len >= 3) {
								filter(text);

							}

						} else {
							list_updated = false;
							showResult();
						}
					} catch (Exception e) {
						e.printStackTrace();;
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs two independent passes. The first rebuilds the unpaid pack list and, when curr_pack_id
	 * is non-empty, starts the purchase of the matching pack. The second rebuilds the strip views.
	 * Sponsor rule: sponsor number "3" with present_pack "yes" means a sponsoring confirmation,
	 * "3" with "no" means a refusal dialog, and anything else pays through sendPaymentMethod
	 * tagged "MRL". For example, sponsor number "1" with a pack whose id matches goes straight to
	 * sendPaymentMethod as "payable".
	 */
	private void showResult_horzontal(String curr_pack_id) {
		try {

			sorted_reArrayList.clear();

			// HERONTAL LIST FUNCTIONALITY

			if (exArrayList.size() > 0) {

				for (int m = 0; m < exArrayList.size(); m++) {
					JSONObject itemObject = new JSONObject(exArrayList.get(m).getRecettes_JsonObject());
					// A missing key makes getString throw, which abandons the rest of this first
					// pass for every remaining pack.
					String purchase_status = itemObject.getString("purchase_status");
					if (purchase_status.equals("unpaid")) {
						sorted_reArrayList.add(exArrayList.get(m));
					}

				}
				// An empty id comes from onCreate; a real id comes from the Buy button of
				// showErrorDialog.
				if (!curr_pack_id.equals("")) {
					for (int i = 0; i < sorted_reArrayList.size(); i++) {
						JSONObject itemObject = new JSONObject(sorted_reArrayList.get(i).getRecettes_JsonObject());
						if (itemObject.getString("id_pack").equals(curr_pack_id)) {

							if (userArrayList.get(0).getSponsor_number().equals("3") && itemObject.getString("present_pack").equals("yes")) {
								id_pack = itemObject.getString("id_pack");
								pay_type = "sponsoring";
								showErrorDialog_sponser();
							} else if (userArrayList.get(0).getSponsor_number().equals("3") && itemObject.getString("present_pack").equals("no")) {
								showErrorDialog_nosponser();
							} else {

								id_pack = itemObject.getString("id_pack");
								pay_type = "payable";

								String session = userArrayList.get(0).getSession();
								String purchase_id = itemObject.getString("android_productid");
								sendPaymentMethod(purchase_id, language, session,id_pack, pay_type, "MRL");
							}

						}

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// This separate try lets the strip still be drawn if the purchase pass above threw.
		try {
			lay_recetteslist_horizontal_layout.removeAllViews();
			if (sorted_reArrayList.size() > 0) {
				lay_recetteslist_horizontal_main.setVisibility(View.VISIBLE);
				for (int i = 0; i < sorted_reArrayList.size(); i++) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// inflate the layout
					View customViewGroup = inflater.inflate(R.layout.mes_recetts_sub_listitem, null);
					// The index stored as view id is read back in onClick to find the pack in
					// sorted_reArrayList.
					customViewGroup.setId(i);

					TextView txt_price = (TextView) customViewGroup.findViewById(R.id.txt_recettes_sublist_price);
					txt_price.setTypeface(Lato_Bla);

					TextView txt_name = (TextView) customViewGroup.findViewById(R.id.txt_recettes_sublist_name);
					txt_name.setTypeface(Lato_Reg);

					ImageView img_recettes_sublist_back = (ImageView) customViewGroup.findViewById(R.id.img_recettes_sublist_back);
					ProgressBar progressBarGrid = (ProgressBar) customViewGroup.findViewById(R.id.progressBarGrid);
					

					try {
						JSONObject itemObject = new JSONObject(sorted_reArrayList.get(i).getRecettes_JsonObject());
						imgUrl = itemObject.getString("image_cover").trim();
						// AQuery loads the cover into the cell with the cell's progress bar, using
						// both its memory and file caches.
						aquery.id(img_recettes_sublist_back).progress(progressBarGrid).image(imgUrl, true, true);

						txt_price.setText(itemObject.getString("price") + " €");
						txt_name.setText(itemObject.getString("name"));

					} catch (Exception e) {
						e.printStackTrace();
					}


					customViewGroup.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {

								int position = v.getId();
								JSONObject itemObject = new JSONObject(sorted_reArrayList.get(position).getRecettes_JsonObject());

								// Same sponsor rule as the first pass, except that a payable pack
								// first asks for confirmation through PayErrorDialog.
								if (userArrayList.get(0).getSponsor_number().equals("3")&& itemObject.getString("present_pack").equals("yes")) {
									id_pack = itemObject.getString("id_pack");
									pay_type = "sponsoring";
									showErrorDialog_sponser();
								} else if (userArrayList.get(0).getSponsor_number().equals("3")&& itemObject.getString("present_pack").equals("no")) {
									showErrorDialog_nosponser();
								} else {

									id_pack = itemObject.getString("id_pack");
									pay_type = "payable";

									String purchase_id = itemObject.getString("android_productid");

									PayErrorDialog(Mes_Recettes_list.this,
											getResources().getString(R.string.alert_forbuy) + " " + itemObject.getString("displayname") + " "
													+ getResources().getString(R.string.alert_forbuy_at) + " " + itemObject.getString("price")
													+ getResources().getString(R.string.alert_forbuy_euro), purchase_id, id_pack, pay_type);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});


					lay_recetteslist_horizontal_layout.addView(customViewGroup);

				}
			} else {
				lay_recetteslist_horizontal_main.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Informational dialog for a sponsor-limited user whose pack is not eligible; OK only closes
	 * it.
	 */
	protected void showErrorDialog_nosponser() {
		try {

			String message = getResources().getString(R.string.alert_forbuy_nosponsor);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(mActivity.getResources().getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(true);
			builder.setNeutralButton((CharSequence) ("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callers set id_pack and pay_type before showing this. OK starts PaymentDoInBackgrd when
	 * online and only shows a toast when offline.
	 */
	public void showErrorDialog_sponser() {
		try {

			String message = getResources().getString(R.string.mes_amis_sponser_click_alert);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(mActivity.getResources().getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(true);
			builder.setNeutralButton((CharSequence) ("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					if (CommonMethods.isOnline(mContext)) {
						new PaymentDoInBackgrd().execute();
					} else {
						Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
					}
					dialog.cancel();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Replaces the action bar's home icon and title with a custom layout. If getActionBar returns
	 * null, the exception is caught and the default bar stays.
	 */
	@SuppressLint("NewApi")
	public void setActionBar() {
		try {
			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);

			View mCustomView = getLayoutInflater().inflate(R.layout.mes_recettie_action_bar, new LinearLayout(this), false);

			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setDisplayShowCustomEnabled(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds afterSearch_type_Aligments from reArrayList and binds it through listUpdate. Both
	 * query and names are compared after slugify and lower-casing. For a query slug "pou" against
	 * name slugs "poulet-curry", "soupe-poulet" and "salade", the result is "poulet-curry" and
	 * then "soupe-poulet"; "salade" is dropped.
	 */
	public void filter(String charText) {
		try {

			if (dummy_Aligments_search.size() != 0) {
				dummy_Aligments_search.clear();
			}

			if (dummy2_Aligments_search.size() != 0) {
				dummy2_Aligments_search.clear();
			}

			if (afterSearch_type_Aligments.size() != 0) {
				afterSearch_type_Aligments.clear();
			}

			// The query is lower-cased before slugify, while names are slugified and then
			// lower-cased, so the two sides pass through the steps in different orders.
			charText = CommonMethods.slugify(charText.toLowerCase(Locale.getDefault()));

			for (Get_All_Recipies wp : reArrayList) {
				if (CommonMethods.slugify(wp.getName()).toLowerCase(Locale.getDefault()).contains(charText)) {

					// A recipe whose color is empty is left out of the results even when its name
					// matches.
					if (!wp.getColor().isEmpty() && wp.getColor().length() > 0) {
						dummy_Aligments_search.add(wp);
					}

				}
			}

			// Names starting with the search text come first, the other matches after
			if (dummy_Aligments_search.size() > 0) {
				for (int j = 0; j < dummy_Aligments_search.size(); j++) {

					if (CommonMethods.slugify(dummy_Aligments_search.get(j).getName()).toLowerCase(Locale.getDefault())
							.startsWith(charText)) {
						afterSearch_type_Aligments.add(dummy_Aligments_search.get(j));
					} else {
						dummy2_Aligments_search.add(dummy_Aligments_search.get(j));
					}

				}
			}

			// Appending the non-prefix matches after the prefix ones keeps each group in
			// reArrayList order, that is paid before unpaid.
			if (dummy2_Aligments_search.size() > 0) {
				for (int k = 0; k < dummy2_Aligments_search.size(); k++) {
					afterSearch_type_Aligments.add(dummy2_Aligments_search.get(k));
				}
			}

			listUpdate(afterSearch_type_Aligments);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets list_updated first, so the click listener installed by showResult resolves positions
	 * against this list. The adapter keeps the passed list reference, so later changes to
	 * afterSearch_type_Aligments show up on the next redraw. listUpdate installs no click listener
	 * of its own.
	 */
	private void listUpdate(ArrayList<Get_All_Recipies> messagesAfterSearchlist) {
		try {
			list_updated = true;
			aSyncAdapter = new ASyncAdapter(mContext, messagesAfterSearchlist);
			main_list.setAdapter(aSyncAdapter);
			aSyncAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Chooses the load path. When online, an AsyncTask fetches either the single pack or all
	 * recipes. When offline, the Storing cache is used, filtered by idpack on the single-pack
	 * path; if no cached recipe matches, reArrayList keeps its previous contents.
	 */
	private void runLoginPostExecute() {
		try {
			if (update_check.equals("true")) {
				if (CommonMethods.isOnline(mContext)) {
					new DIET_PACK_ID_RECIPIES().execute();
				} else {
					if (mainAll_Recipies.size() > 0) {
						mainAll_Recipies.clear();
					}
					// Takes the application's list itself, so from here on this activity and
					// Storing share one ArrayList.
					mainAll_Recipies = ((Storing) mActivity.getApplication()).getGet_All_RecipiesArrayList();

					if (mainAll_Recipies.size() > 0) {
						if (id_related_reArrayList.size() > 0) {
							id_related_reArrayList.clear();
						}
						for (int j = 0; j < mainAll_Recipies.size(); j++) {

							if (mainAll_Recipies.get(j).getId_pack().equals(idpack)) {
								id_related_reArrayList.add(mainAll_Recipies.get(j));
							}
						}

						if (id_related_reArrayList.size() > 0) {
							if (reArrayList.size() > 0) {
								reArrayList.clear();
							}
							for (int i = 0; i < id_related_reArrayList.size(); i++) {
								reArrayList.add(id_related_reArrayList.get(i));
							}
						}
						createlist();
						showResult();
					}
				}

			} else {
				if (CommonMethods.isOnline(mContext)) {
					new GetAllRecipiesBackground().execute();
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

					if (mainAll_Recipies.size() > 0) {
						mainAll_Recipies.clear();
					}
					mainAll_Recipies = ((Storing) mActivity.getApplication()).getGet_All_RecipiesArrayList();
					if (mainAll_Recipies.size() > 0) {
						if (reArrayList.size() > 0) {
							reArrayList.clear();
						}
						for (int i = 0; i < mainAll_Recipies.size(); i++) {
							reArrayList.add(mainAll_Recipies.get(i));
						}
						createlist();
						showResult();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Puts the paid recipes first, followed by the unpaid ones
	private void createlist() {
		try {
			if (paid_reArrayList.size() > 0) {
				paid_reArrayList.clear();
			}
			if (unpaid_reArrayList.size() > 0) {
				unpaid_reArrayList.clear();
			}

			if (reArrayList.size() > 0) {

				for (int i = 0; i < reArrayList.size(); i++) {
					if (reArrayList.get(i).getPurchase_status().equalsIgnoreCase("unpaid")) {
						unpaid_reArrayList.add(reArrayList.get(i));
					}
				}
				for (int i = 0; i < reArrayList.size(); i++) {
					if (!reArrayList.get(i).getPurchase_status().equalsIgnoreCase("unpaid")) {
						paid_reArrayList.add(reArrayList.get(i));
					}
				}
				if (reArrayList.size() > 0) {
					reArrayList.clear();
				}
				if (paid_reArrayList.size() > 0) {
					for (int i = 0; i < paid_reArrayList.size(); i++) {
						reArrayList.add(paid_reArrayList.get(i));
					}
				}
				if (unpaid_reArrayList.size() > 0) {
					for (int i = 0; i < unpaid_reArrayList.size(); i++) {
						reArrayList.add(unpaid_reArrayList.get(i));
					}
				}

				if (paid_reArrayList.size() > 0) {
					paid_reArrayList.clear();
				}
				if (unpaid_reArrayList.size() > 0) {
					unpaid_reArrayList.clear();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called from GetAllRecipiesBackground.doInBackground, so it runs off the UI thread. On
	 * success it parses every item, publishes three lists to Storing, serializes them and saves
	 * the server timestamp. Otherwise it loads the files written by an earlier successful run.
	 * Success means the "success" value equals the R.string.true_bool text.
	 */
	private void runGetAllPostExecute() {
		try {

			if (get_all_recipies_jsonObj.getString("success").equals(getResources().getString(R.string.true_bool))) {
				String array_value = get_all_recipies_jsonObj.getString("get_my_recipe");
				// The list arrives as a JSON string inside the response and is parsed a second
				// time here.
				JSONArray get_all_jobjChantier = new JSONArray(array_value);

				for (int i = 0; i < get_all_jobjChantier.length(); i++) {
					String id_pack = get_all_jobjChantier.getJSONObject(i).getString("id_pack").toString();
					String pack_name = get_all_jobjChantier.getJSONObject(i).getString("pack_name").toString();
					String productid = get_all_jobjChantier.getJSONObject(i).getString("productid").toString();
					String present_pack = get_all_jobjChantier.getJSONObject(i).getString("present_pack").toString();

					String id_recipe = get_all_jobjChantier.getJSONObject(i).getString("id_recipe").toString();
					String name = get_all_jobjChantier.getJSONObject(i).getString("name").toString();
					String nutritional_category = get_all_jobjChantier.getJSONObject(i).getString("nutritional_category").toString();
					String color = get_all_jobjChantier.getJSONObject(i).getString("color").toString();
					// "&amp;" entities are replaced with "&" and newlines stripped in the text
					// fields that the UI and search use.
					String type = get_all_jobjChantier.getJSONObject(i).getString("type").toString().replace("&amp;", "&");
					String status = get_all_jobjChantier.getJSONObject(i).getString("status").toString();
					String price = get_all_jobjChantier.getJSONObject(i).getString("price").toString();
					String purchase_status = get_all_jobjChantier.getJSONObject(i).getString("purchase_status").toString();
					String ing_name = get_all_jobjChantier.getJSONObject(i).getString("ing_name").toString().replace("\n", "");
					String ing_id = get_all_jobjChantier.getJSONObject(i).getString("ing_id").toString();


					String recipe_details = get_all_jobjChantier.getJSONObject(i).getString("recipe_details").toString();

					ArrayList<GetRecipies> getRecipiesArrayList = new ArrayList<GetRecipies>();

					// recipe_details is itself a JSON string, so each item contributes exactly one
					// GetRecipies.
					JSONObject get_all_detail_jobjChantier = new JSONObject(recipe_details);

					String id_recipe_detail = get_all_detail_jobjChantier.getString("id_recipe").toString();
					String name_detail = get_all_detail_jobjChantier.getString("name").toString();
					String number_persons_detail = get_all_detail_jobjChantier.getString("number_persons").toString();
					String nutritional_category_detail = get_all_detail_jobjChantier.getString("nutritional_category").toString();
					String color_detail = get_all_detail_jobjChantier.getString("color").toString();
					String type_detail = get_all_detail_jobjChantier.getString("type").toString().replace("&amp;", "&");

					JSONArray get_all_jobj_ing = new JSONArray(get_all_detail_jobjChantier.getString("ingredients").toString());

					ArrayList<Ingredients> getiIngredientsArrayList = new ArrayList<Ingredients>();

					if (get_all_jobj_ing.length() != 0) {

						for (int k = 0; k < get_all_jobj_ing.length(); k++) {
							String id_ingredient = get_all_jobj_ing.getJSONObject(k).getString("id_ingredient").toString().replace("\n", "").replace("&amp;", "&");
							String ingredient = get_all_jobj_ing.getJSONObject(k).getString("ingredient").toString().replace("\n", "").replace("&amp;", "&");
							String colored_criteria = get_all_jobj_ing.getJSONObject(k).getString("colored_criteria").toString().replace("\n", "").replace("&amp;", "&");
							String amount = get_all_jobj_ing.getJSONObject(k).getString("amount").toString().replace("\n", "").replace("&amp;", "&");
							String unit = get_all_jobj_ing.getJSONObject(k).getString("unit").toString().replace("\n", "").replace("&amp;", "&");
							String ingredient_name = get_all_jobj_ing.getJSONObject(k).getString("ingredient_name").toString().replace("\n", "").replace("&amp;", "&");

							getiIngredientsArrayList.add(new Ingredients(id_ingredient, ingredient, colored_criteria, amount, unit, ingredient_name));
						}
					}
					String undetected_ingredients = get_all_detail_jobjChantier.getString("undetected_ingredients").toString();
					String description = get_all_detail_jobjChantier.getString("description").toString();

					getRecipiesArrayList.add(new GetRecipies(id_recipe_detail, name_detail, number_persons_detail,
							nutritional_category_detail, color_detail, type_detail, undetected_ingredients, description,getiIngredientsArrayList));


					// Appends to mainAll_Recipies, which doInBackground cleared just before the
					// request.
					mainAll_Recipies.add(new Get_All_Recipies(id_pack, pack_name, productid, present_pack, id_recipe, name, nutritional_category, color, type, status, price,
							purchase_status, ing_name, ing_id, getRecipiesArrayList));


					if (getRecipiesArrayList.size() > 0) {
						for (int j2 = 0; j2 < getRecipiesArrayList.size(); j2++) {
							get_All_IngredientsAndRecipiesArrayList.add(new All_IngredientsAndRecipies(
									getRecipiesArrayList.get(j2).getId_recipe(),
									getRecipiesArrayList.get(j2).getName(), "", "", "",
									getRecipiesArrayList.get(j2).getColor(),
									getRecipiesArrayList.get(j2).getType(), "",
									getRecipiesArrayList.get(j2).getDescription(),
									"recipe", purchase_status));
						}
					}


				}
				((Storing) mActivity.getApplication()).setGet_All_RecipiesArrayList(mainAll_Recipies);

				// Flattens every ingredient of every recipe, in recipe order, into one list for
				// Storing.
				ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();

				if (mainAll_Recipies.size() > 0) {
					for (int i = 0; i < mainAll_Recipies.size(); i++) {

						if (mainAll_Recipies.get(i).getGetRecipies().size() > 0) {
							for (int i2 = 0; i2 < mainAll_Recipies.get(i).getGetRecipies().size(); i2++) {
								if (((GetRecipies) mainAll_Recipies.get(i).getGetRecipies().get(i2)).getInArrayList().size() > 0) {
									for (int j = 0; j < ((GetRecipies) mainAll_Recipies.get(i).getGetRecipies().get(i2)).getInArrayList().size(); j++) {
										get_all_Ingredients_ArrayList.add(((GetRecipies) mainAll_Recipies.get(i).getGetRecipies().get(i2)).getInArrayList().get(j));
									}
								}
							}

						}
					}

				}
				((Storing) mActivity.getApplication()).setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);
				((Storing) mActivity.getApplication()).setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);

				// Writes the three lists with Java serialization. A write failure is only logged;
				// Storing already holds the new data.
				try {
					File file = new File(dir, "allrecipiesarrayList.txt");
					FileOutputStream fileOut = new FileOutputStream(file);
					ObjectOutputStream oos = new ObjectOutputStream(fileOut);
					oos.writeObject(mainAll_Recipies);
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
					System.err.println(e.getMessage());

				}



				// Read after the lists are stored, so a missing timestamp key only skips saving
				// the timestamp.
				String timestamp = get_all_recipies_jsonObj.getString("timestamp");
				PreferenceManager.setTimeStamp(timestamp, mContext);

			} else {
				String message = get_all_recipies_jsonObj.getString("message");
				// The dialog appears only for this exact message; any other failure message falls
				// back to the files silently.
				if (message.equals("Invalid request parameter")) {
					CommonMethods.showErrorDialog(mContext, getResources().getString(R.string.mes_repas_alert));
				}
				if (mainAll_Recipies.size() > 0) {
					mainAll_Recipies.clear();
				}

				// Fall back to the lists saved on the last successful load
				try {
					// A missing or unreadable file throws an IOException that is caught here. In
					// that case mainAll_Recipies stays cleared and Storing keeps whatever it held
					// before.
					FileInputStream fis = new FileInputStream(dir + "/allrecipiesarrayList.txt");
					ObjectInputStream in = openStoredListStream(fis);

					mainAll_Recipies = (ArrayList<Get_All_Recipies>) in.readObject();
					in.close();


					ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();

					FileInputStream fis1 = new FileInputStream(dir + "/allingredientsarrayList.txt");
					ObjectInputStream in1 = openStoredListStream(fis1);

					get_all_Ingredients_ArrayList = (ArrayList<Ingredients>) in1.readObject();
					in1.close();

					FileInputStream fis2 = new FileInputStream(dir + "/allingredientsandrecipiesarrayList.txt");
					ObjectInputStream in2 = openStoredListStream(fis2);
					get_All_IngredientsAndRecipiesArrayList = (ArrayList<All_IngredientsAndRecipies>) in2.readObject();
					in2.close();

					((Storing) mActivity.getApplication()).setGet_All_RecipiesArrayList(mainAll_Recipies);
					((Storing) mActivity.getApplication()).setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);
					((Storing) mActivity.getApplication()).setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);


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
	 * Shows a non-cancelable progress dialog, posts the session with timestamp "0" to fetch all
	 * recipes, and parses on the worker thread. onPostExecute then rebuilds and binds the list
	 * from Storing.
	 */
	private class GetAllRecipiesBackground extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		@Override
		protected void onPreExecute() {
			try {
				processDialog = ProgressDialog.show(Mes_Recettes_list.this, "", getResources().getString(R.string.connexion),
						true);
				processDialog.setCancelable(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				if (mainAll_Recipies.size() != 0) {
					mainAll_Recipies.clear();
				}

				response = "";
				String url = "http://203.0.113.10:7080/API/get-my-recipes-new.php?";

				HashMap<String, String> val = new HashMap<String, String>();
				val.put("session", userArrayList.get(0).getSession());
				val.put("timestamp", "0");

				response = jsonfunctions.postToURL(url, val);
				get_all_recipies_jsonObj = new JSONObject(response);
				runGetAllPostExecute();

			} catch (Exception e) {
				// Dismissed here if the request or parse throws. onPostExecute checks isShowing
				// before dismissing again.
				processDialog.dismiss();
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			try {

				// Reads from Storing, so the list shows network data or the file fallback alike.
				// If Storing's list is empty, the displayed list is left unchanged.
				mainAll_Recipies = ((Storing) mActivity.getApplication()).getGet_All_RecipiesArrayList();

				if (mainAll_Recipies.size() > 0) {
					if (reArrayList.size() > 0) {
						reArrayList.clear();
					}
					for (int i = 0; i < mainAll_Recipies.size(); i++) {
						reArrayList.add(mainAll_Recipies.get(i));
					}
					createlist();
					showResult();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}

	}

	/**
	 * Runs the session-validity request in the background and applies the returned user details on
	 * the UI thread. Started only after a successful single-pack load.
	 */
	private class CountcheckDoInBackgrd extends AsyncTask<Void, Void, Void> {

		public CountcheckDoInBackgrd() {

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				CountpostData();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			CountrunSplashPostExecute();
		}

	}

	/**
	 * Fetches one pack's recipes in the background, then parses them in onPostExecute on the UI
	 * thread before rebuilding the list from Storing.
	 */
	private class DIET_PACK_ID_RECIPIES extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		public DIET_PACK_ID_RECIPIES() {

		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				if (mainAll_Recipies.size() != 0) {
					mainAll_Recipies.clear();
				}
				Remove_countLoginPostExecute();

			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			// Parsing must come before the Storing read below, because it is what publishes the
			// new list.
			Remove_countshowResult();

			mainAll_Recipies = ((Storing) getApplication()).getGet_All_RecipiesArrayList();
			if (mainAll_Recipies.size() > 0) {

				if (reArrayList.size() > 0) {
					reArrayList.clear();
				}
				for (int i = 0; i < mainAll_Recipies.size(); i++) {
					reArrayList.add(mainAll_Recipies.get(i));
				}

				createlist();

				showResult();
			}
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}

		}
	}

	/**
	 * Posts the pack purchase with id_pack and pay_type in the background. On success the result
	 * closes this screen; otherwise it shows the server message.
	 */
	private class PaymentDoInBackgrd extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		public PaymentDoInBackgrd() {

		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.load_images), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				payment_runLoginPostExecute();

			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {

			payment_showResult();

			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}

		}

	}




	/**
	 * Offers to buy the pack of a locked recipe. Buy calls showResult_horzontal with the pack id,
	 * which rebuilds the strip and starts the purchase only if that pack is among the unpaid packs
	 * received by intent.
	 */
	public void showErrorDialog(final String idpack, Context mContext, String message) {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(true);

			String ok = getResources().getString(R.string.mes_rect_alert_buy);
			String cancel = getResources().getString(R.string.mes_rect_alert_close);

			builder.setNeutralButton((CharSequence) (ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					showResult_horzontal(idpack);

					dialog.dismiss();
				}
			});

			builder.setNegativeButton((CharSequence) (cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The purchase id, pack and pay type are final so the Buy listener can pass them to
	 * sendPaymentMethod after the dialog is shown.
	 */
	public void PayErrorDialog(Context mContext, String message, final String purchase_id, final String id_pack,
							   final String pay_type) {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(true);

			String ok = getResources().getString(R.string.mes_rect_alert_buy);
			String cancel = getResources().getString(R.string.mes_rect_alert_close);

			builder.setNeutralButton((CharSequence) (ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					String session = userArrayList.get(0).getSession();
					Log.i("purchase_id", "===" + purchase_id);
					sendPaymentMethod(purchase_id, language, session, id_pack, pay_type, "MRL");

					dialog.dismiss();
				}
			});

			builder.setNegativeButton((CharSequence) (cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds reArrayList in a new adapter and resets list_updated. With an empty list it only hides
	 * the ListView and leaves the previous adapter and listener in place. The click listener opens
	 * the buy dialog for an unpaid recipe and the detail screen for any other.
	 */
	public void showResult() {
		try {

			if (reArrayList.size() == 0) {
				main_list.setVisibility(View.GONE);
			} else {
				main_list.setVisibility(View.VISIBLE);

				list_updated = false;
				aSyncAdapter = new ASyncAdapter(mContext, reArrayList);
				main_list.setAdapter(aSyncAdapter);

				main_list.setBackgroundColor(Color.TRANSPARENT);
				main_list.setCacheColorHint(Color.TRANSPARENT);

				main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						if (list_updated) {

							if (afterSearch_type_Aligments.get(position).getPurchase_status().equals("unpaid")) {

								// The message is show1, the pack name and ". ", then show2, the
								// price followed by "€ ", then show3.
								String msg = getResources().getString(R.string.mes_rect_alert_show1) + " "
										+ afterSearch_type_Aligments.get(position).getPack_name() + ". "
										+ getResources().getString(R.string.mes_rect_alert_show2) + " "
										+ afterSearch_type_Aligments.get(position).getPrice() + "€ "
										+ getResources().getString(R.string.mes_rect_alert_show3);

								showErrorDialog(afterSearch_type_Aligments.get(position).getId_pack(), mContext, msg);

							} else {

								Intent splIntent = new Intent(mContext, Mes_Recettes_DeatilList.class);

								splIntent.putExtra("Id_recipe", afterSearch_type_Aligments.get(position).getId_recipe());
								// The position sent is the row in the list shown at the time,
								// which during a search is an index into
								// afterSearch_type_Aligments.
								splIntent.putExtra("position", String.valueOf(position));
								splIntent.putExtra("SHAKE", "false");
								startActivity(splIntent);

							}
						} else {

							if (reArrayList.get(position).getPurchase_status().equals("unpaid")) {

								String msg = getResources().getString(R.string.mes_rect_alert_show1) + " "
										+ reArrayList.get(position).getPack_name() + ". "
										+ getResources().getString(R.string.mes_rect_alert_show2) + " "
										+ reArrayList.get(position).getPrice() + "€ "
										+ getResources().getString(R.string.mes_rect_alert_show3);

								showErrorDialog(reArrayList.get(position).getId_pack(), mContext, msg);

							} else {

								Intent splIntent = new Intent(mContext, Mes_Recettes_DeatilList.class);

								splIntent.putExtra("Id_recipe", reArrayList.get(position).getId_recipe());
								splIntent.putExtra("position", String.valueOf(position));
								splIntent.putExtra("SHAKE", "false");
								startActivity(splIntent);

							}

						}
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// PAYMENT API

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
	 * On success, onBackPressed closes the screen; otherwise the server's message is shown in a
	 * dialog.
	 */
	public void payment_showResult() {
		try {
			if (pay_jsonObj.getString("success").equals(getResources().getString(R.string.true_bool))) {

				onBackPressed();

			} else {
				String message = pay_jsonObj.getString("message");
				CommonMethods.showErrorDialog(mContext, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// /API/get-recipes-new.php

	public void Remove_countLoginPostExecute() {
		try {
			String url = "http://203.0.113.10:7080/API/get-recipes-new.php?";

			HashMap<String, String> val = new HashMap<String, String>();

			val.put("session", userArrayList.get(0).getSession());
			val.put("id_pack", idpack);

			count_response = jsonfunctions.postToURL(url, val);

			count_jsonObj = new JSONObject(count_response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors runGetAllPostExecute for one pack. Items carry no pack fields, so each recipe gets
	 * idpack with empty pack name, product id and present_pack. Results are written to the
	 * pack-specific files, which are read back on failure.
	 */
	public void Remove_countshowResult() {
		try {
			if (count_jsonObj.getString("success").equals(getResources().getString(R.string.true_bool))) {

				String array_value = count_jsonObj.getString("get_recipe");
				JSONArray get_all_jobjChantier = new JSONArray(array_value);
				for (int i = 0; i < get_all_jobjChantier.length(); i++) {

					String id_recipe = get_all_jobjChantier.getJSONObject(i).getString("id_recipe").toString();
					String name = get_all_jobjChantier.getJSONObject(i).getString("name").toString();
					String nutritional_category = get_all_jobjChantier.getJSONObject(i).getString("nutritional_category")
							.toString();
					String color = get_all_jobjChantier.getJSONObject(i).getString("color").toString();
					String type = get_all_jobjChantier.getJSONObject(i).getString("type").toString().replace("&amp;",
							"&");
					String status = get_all_jobjChantier.getJSONObject(i).getString("status").toString();
					String price = get_all_jobjChantier.getJSONObject(i).getString("price").toString();
					String purchase_status = get_all_jobjChantier.getJSONObject(i).getString("purchase_status")
							.toString();
					String ing_name = get_all_jobjChantier.getJSONObject(i).getString("ing_name").toString()
							.replace("\n", "");

					String recipe_details = get_all_jobjChantier.getJSONObject(i).getString("recipe_details").toString();

					ArrayList<GetRecipies> getRecipiesArrayList = new ArrayList<GetRecipies>();

					JSONObject get_all_detail_jobjChantier = new JSONObject(recipe_details);

					String id_recipe_detail = get_all_detail_jobjChantier.getString("id_recipe").toString();
					String name_detail = get_all_detail_jobjChantier.getString("name").toString();
					String number_persons_detail = get_all_detail_jobjChantier.getString("number_persons").toString();
					String nutritional_category_detail = get_all_detail_jobjChantier.getString("nutritional_category")
							.toString();
					String color_detail = get_all_detail_jobjChantier.getString("color").toString();
					String type_detail = get_all_detail_jobjChantier.getString("type").toString().replace("&amp;", "&");

					JSONArray get_all_jobj_ing = new JSONArray(
							get_all_detail_jobjChantier.getString("ingredients").toString());

					ArrayList<Ingredients> getiIngredientsArrayList = new ArrayList<Ingredients>();

					if (get_all_jobj_ing.length() != 0) {

						for (int k = 0; k < get_all_jobj_ing.length(); k++) {
							String id_ingredient = get_all_jobj_ing.getJSONObject(k).getString("id_ingredient")
									.toString().replace("\n", "").replace("&amp;", "&");
							String ingredient = get_all_jobj_ing.getJSONObject(k).getString("ingredient").toString()
									.replace("\n", "").replace("&amp;", "&");
							String colored_criteria = get_all_jobj_ing.getJSONObject(k).getString("colored_criteria")
									.toString().replace("\n", "").replace("&amp;", "&");
							String amount = get_all_jobj_ing.getJSONObject(k).getString("amount").toString()
									.replace("\n", "").replace("&amp;", "&");
							String unit = get_all_jobj_ing.getJSONObject(k).getString("unit").toString()
									.replace("\n", "").replace("&amp;", "&");
							String ingredient_name = get_all_jobj_ing.getJSONObject(k).getString("ingredient_name")
									.toString().replace("\n", "").replace("&amp;", "&");

							getiIngredientsArrayList.add(new Ingredients(id_ingredient, ingredient, colored_criteria,
									amount, unit, ingredient_name));
						}
					}
					String undetected_ingredients = get_all_detail_jobjChantier.getString("undetected_ingredients")
							.toString();
					String description = get_all_detail_jobjChantier.getString("description").toString();

					getRecipiesArrayList.add(new GetRecipies(id_recipe_detail, name_detail, number_persons_detail,
							nutritional_category_detail, color_detail, type_detail, undetected_ingredients, description,
							getiIngredientsArrayList));

					// The pack id comes from the intent rather than the response.
					mainAll_Recipies.add(new Get_All_Recipies(idpack, "", "", "", id_recipe, name,
							nutritional_category, color, type, status, price, purchase_status, ing_name, get_all_jobjChantier.getJSONObject(i).getString("ing_id"),
							getRecipiesArrayList));


					if (getRecipiesArrayList.size() > 0) {
						for (int j2 = 0; j2 < getRecipiesArrayList.size(); j2++) {
							get_All_IngredientsAndRecipiesArrayList.add(new All_IngredientsAndRecipies(
									getRecipiesArrayList.get(j2).getId_recipe(), getRecipiesArrayList.get(j2).getName(), "", "", "", getRecipiesArrayList.get(j2).getColor(),
									getRecipiesArrayList.get(j2).getType(), "", getRecipiesArrayList.get(j2).getDescription(),
									"recipe", purchase_status));
						}
					}

				}
				((Storing) getApplication()).setGet_All_RecipiesArrayList(mainAll_Recipies);

				ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();

				if (mainAll_Recipies.size() > 0) {
					for (int i = 0; i < mainAll_Recipies.size(); i++) {

						if (mainAll_Recipies.get(i).getGetRecipies().size() > 0) {
							for (int i2 = 0; i2 < mainAll_Recipies.get(i).getGetRecipies().size(); i2++) {
								if (((GetRecipies) mainAll_Recipies.get(i).getGetRecipies().get(i2)).getInArrayList().size() > 0) {
									for (int j = 0; j < ((GetRecipies) mainAll_Recipies.get(i).getGetRecipies().get(i2)).getInArrayList()
											.size(); j++) {
										get_all_Ingredients_ArrayList.add(((GetRecipies) mainAll_Recipies.get(i).getGetRecipies()
												.get(i2)).getInArrayList().get(j));
									}

								}
							}

						}
					}

				}

				((Storing) getApplication()).setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);
				((Storing) getApplication()).setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);		

				try {
					File file = new File(dir, "packrecipiesarrayList.txt");
					FileOutputStream fileOut = new FileOutputStream(file);
					ObjectOutputStream oos = new ObjectOutputStream(fileOut);
					oos.writeObject(mainAll_Recipies);
					oos.close();

					File file1 = new File(dir, "packingredientsarrayList.txt");
					FileOutputStream fileOut1 = new FileOutputStream(file1);
					ObjectOutputStream oos1 = new ObjectOutputStream(fileOut1);
					oos1.writeObject(get_all_Ingredients_ArrayList);					
					oos1.close();
					
					
					// Same file name as the all-recipes path, so whichever load ran last
					// determines the combined list read back by either fallback.
					File file2 = new File(dir, "allingredientsandrecipiesarrayList.txt");
					FileOutputStream fileOut2 = new FileOutputStream(file2);
					ObjectOutputStream oos2 = new ObjectOutputStream(fileOut2);
					oos2.writeObject(get_All_IngredientsAndRecipiesArrayList);
					oos2.close();

				} catch (Exception e) {
					System.err.println(e.getMessage());

				}

				// The session check runs only after a successful parse and only when online.
				if (CommonMethods.isOnline(mContext)) {
					new CountcheckDoInBackgrd().execute();
				}

			} else {
				String message = count_jsonObj.getString("message");
				if (message.equals("Invalid request parameter")) {
					CommonMethods.showErrorDialog(mContext, getResources().getString(R.string.mes_repas_alert));
				}

				// Fall back to the lists saved on the last successful load
				try {
					FileInputStream fis = new FileInputStream(dir + "/packrecipiesarrayList.txt");
					ObjectInputStream in = openStoredListStream(fis);

					mainAll_Recipies = (ArrayList<Get_All_Recipies>) in.readObject();
					in.close();


					ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();

					FileInputStream fis1 = new FileInputStream(dir + "/packingredientsarrayList.txt");
					ObjectInputStream in1 = openStoredListStream(fis1);

					get_all_Ingredients_ArrayList = (ArrayList<Ingredients>) in1.readObject();
					in1.close();
					

					FileInputStream fis2 = new FileInputStream(dir + "/allingredientsandrecipiesarrayList.txt");
					ObjectInputStream in2 = openStoredListStream(fis2);
					get_All_IngredientsAndRecipiesArrayList = (ArrayList<All_IngredientsAndRecipies>) in2.readObject();
					in2.close();

					((Storing) getApplication()).setGet_All_RecipiesArrayList(mainAll_Recipies);
					((Storing) getApplication()).setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);
					((Storing) getApplication()).setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);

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
	 * Deserializes the stored lists while restricting which classes may be resolved: ArrayList,
	 * String, Number, Integer, Long, Boolean and anything in the persist package. Number is listed
	 * because serialized Integer and Long streams also carry their superclass descriptor. Any
	 * other class throws InvalidClassException, an IOException that the fallback code catches.
	 */
	static ObjectInputStream openStoredListStream(InputStream input) throws IOException {
		return new ObjectInputStream(input) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!name.equals("java.util.ArrayList") && !name.equals("java.lang.String")
						&& !name.equals("java.lang.Number") && !name.equals("java.lang.Integer")
						&& !name.equals("java.lang.Long") && !name.equals("java.lang.Boolean")
						&& !name.startsWith("com.elnobex.phetam.persist.")) {
					throw new InvalidClassException(name, "Unexpected class in stored list");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Only runs when the session preference is set. It posts the session, device token, device
	 * unique id and local device time formatted as "yyyy-MM-dd HH:mm:ss".
	 */
	public void CountpostData() {
		try {
			if (PreferenceManager.get_session_value(mContext)) {
				String url2 = "http://203.0.113.10:7080/API/get-session-valid.php?";

				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar c = Calendar.getInstance();

				HashMap<String, String> val3 = new HashMap<String, String>();
				val3.put("session", PreferenceManager.getSession(mContext));
				val3.put("id_device", PreferenceManager.getTokenID(mContext));
				val3.put("deviceuid", PreferenceManager.getDeviceUniqueID(mContext));
				val3.put("device_time", dateFormat.format(c.getTime()));

				main_response = jsonfunctions.postToURL(url2, val3);

				main_jsonObj = new JSONObject(main_response);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success it replaces userArrayList with the server's user_details entries and saves them
	 * to preferences. The local variable language shadows the field, so the field keeps its
	 * earlier value.
	 */
	public void CountrunSplashPostExecute() {
		try {
			if (PreferenceManager.get_session_value(mContext)) {

				if (main_jsonObj.getString("success").equals(getResources().getString(R.string.true_bool))) {

					String array_value = main_jsonObj.getString("user_details");
					main_jobjChantier = new JSONArray(array_value);
					userArrayList.clear();

					for (int i = 0; i < main_jobjChantier.length(); i++) {
						String session = main_jobjChantier.getJSONObject(i).getString("session").toString();
						String id_user = main_jobjChantier.getJSONObject(i).getString("id_user").toString();
						String firstname = main_jobjChantier.getJSONObject(i).getString("firstname").toString();
						String name = main_jobjChantier.getJSONObject(i).getString("name").toString();
						String email = main_jobjChantier.getJSONObject(i).getString("email").toString();
						String gender = main_jobjChantier.getJSONObject(i).getString("gender").toString();
						String birthdate = main_jobjChantier.getJSONObject(i).getString("birthdate").toString();
						String address = main_jobjChantier.getJSONObject(i).getString("address").toString();
						String postal_code = main_jobjChantier.getJSONObject(i).getString("postal_code").toString();
						String id_country = main_jobjChantier.getJSONObject(i).getString("id_country").toString();
						String sponsor_number = main_jobjChantier.getJSONObject(i).getString("sponsor_number")
								.toString();
						String notification = main_jobjChantier.getJSONObject(i).getString("notification").toString();
						String id_user_coach = main_jobjChantier.getJSONObject(i).getString("id_user_coach").toString();
						String language = main_jobjChantier.getJSONObject(i).getString("language").toString();
						String coach_name = main_jobjChantier.getJSONObject(i).getString("coach_name").toString();
						String coach_gender = main_jobjChantier.getJSONObject(i).getString("coach_gender").toString();
						String form1 = main_jobjChantier.getJSONObject(i).getString("form1").toString();
						String form2 = main_jobjChantier.getJSONObject(i).getString("form2").toString();
						String form3 = main_jobjChantier.getJSONObject(i).getString("form3").toString();

						String recipe_view = main_jobjChantier.getJSONObject(i).getString("recipe_view").toString();
						String ingredient_view = main_jobjChantier.getJSONObject(i).getString("ingredient_view")
								.toString();
						String coach_view = main_jobjChantier.getJSONObject(i).getString("coach_view").toString();

						String current_date = main_jobjChantier.getJSONObject(i).getString("current_date").toString();
						String stats_update_date = main_jobjChantier.getJSONObject(i).getString("stats_update_date")
								.toString();

						String diet_pack_count = main_jobjChantier.getJSONObject(i).getString("diet_pack_count")
								.toString();
						String sport_pack_count = main_jobjChantier.getJSONObject(i).getString("sport_pack_count")
								.toString();
						String new_sport_count = main_jobjChantier.getJSONObject(i).getString("new_sport_count")
								.toString();
						String new_recipe_count = main_jobjChantier.getJSONObject(i).getString("new_recipe_count")
								.toString();
						String user_exercise_done_count = main_jobjChantier.getJSONObject(i)
								.getString("user_exercise_done_count").toString();
						String user_stats_count = main_jobjChantier.getJSONObject(i).getString("user_stats_count")
								.toString();
						String coach_stats_count = main_jobjChantier.getJSONObject(i).getString("coach_stats_count")
								.toString();

						String total_count_diet = main_jobjChantier.getJSONObject(i).getString("total_count_diet")
								.toString();
						String total_count_sport = main_jobjChantier.getJSONObject(i).getString("total_count_sport")
								.toString();

						String user_sponsor_name = main_jobjChantier.getJSONObject(i).getString("sponsor_name")
								.toString();
						String user_sponsor_first_name = main_jobjChantier.getJSONObject(i).getString("sponsor_firstname")
								.toString();
						String user_sponsor_email = main_jobjChantier.getJSONObject(i).getString("sponsor_email")
								.toString();

						String meals_update_count = main_jobjChantier.getJSONObject(i).getString("meals_update_count")
								.toString();
						String suggested_ingrediet_count = main_jobjChantier.getJSONObject(i)
								.getString("suggested_ingrediet_count").toString();

						String main_section_diet_count = main_jobjChantier.getJSONObject(i)
								.getString("main_section_diet_count").toString();
						String main_section_sport_count = main_jobjChantier.getJSONObject(i)
								.getString("main_section_sport_count").toString();

						String sub_section_recette_count = main_jobjChantier.getJSONObject(i)
								.getString("sub_section_recette_count").toString();
						String sub_section_repas_count = main_jobjChantier.getJSONObject(i)
								.getString("sub_section_repas_count").toString();

						String main_section_coach_update_count = main_jobjChantier.getJSONObject(i)
								.getString("main_section_coach_update_count").toString();
						String main_section_stat_update_count = main_jobjChantier.getJSONObject(i)
								.getString("main_section_stat_update_count").toString();

						userArrayList.add(new user_details(session, id_user, firstname, name, email, gender, birthdate,
								address, postal_code, id_country, sponsor_number, notification, id_user_coach,
								language, coach_name, coach_gender, form1, form2, form3, recipe_view, ingredient_view,
								coach_view, current_date, stats_update_date, diet_pack_count, sport_pack_count,
								new_sport_count, new_recipe_count, user_exercise_done_count, user_stats_count,
								coach_stats_count, total_count_diet, total_count_sport, user_sponsor_name,
								user_sponsor_first_name, user_sponsor_email, meals_update_count,
								suggested_ingrediet_count, main_section_diet_count, main_section_sport_count,
								sub_section_recette_count, sub_section_repas_count, main_section_coach_update_count,
								main_section_stat_update_count));

					}
					PreferenceManager.setUserDetails(mContext, userArrayList);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// SHAKE DETECT
	@Override
	public void onAccelerationChanged(float x, float y, float z) {

	}

	/**
	 * Acts only on the first shake after onResume. It picks a random index among the non-unpaid
	 * rows of the list currently shown and opens that recipe with SHAKE "true". For statuses
	 * [paid, unpaid, paid] the candidates are [0, 2], and nextInt(2) selects row 0 or row 2. With
	 * no candidates, nextInt(0) throws an IllegalArgumentException, which is caught, and the shake
	 * does nothing; count stays 2.
	 */
	@Override
	public void onShake(float force) {
		try {
			if (count == 1) {
				count++;
				if (list_updated) {

					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0; i < afterSearch_type_Aligments.size(); i++) {						
						if (!afterSearch_type_Aligments.get(i).getPurchase_status().equals("unpaid")) {
							list.add(Integer.valueOf(i));
						}						
					}
					Random randomGenerator = new Random();
					int position = list.get(randomGenerator.nextInt(list.size()));

					if (afterSearch_type_Aligments.get(position).getPurchase_status().equals("unpaid")) {

						showErrorDialog(afterSearch_type_Aligments.get(position).getId_pack(), mContext,
								getResources().getString(R.string.mes_rect_alert_show1) + " "
										+ afterSearch_type_Aligments.get(position).getPack_name() + ". "
										+ getResources().getString(R.string.mes_rect_alert_show2) + " "
										+ afterSearch_type_Aligments.get(position).getPrice() + "€ "
										+ getResources().getString(R.string.mes_rect_alert_show3));

					} else {

						Intent splIntent = new Intent(mContext, Mes_Recettes_DeatilList.class);

						splIntent.putExtra("Id_recipe", afterSearch_type_Aligments.get(position).getId_recipe());
						splIntent.putExtra("position", String.valueOf(position));
						splIntent.putExtra("SHAKE", "true");

						startActivity(splIntent);

					}
				} else {
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0; i < reArrayList.size(); i++) {					
						if (!reArrayList.get(i).getPurchase_status().equals("unpaid")) {
							list.add(Integer.valueOf(i));
						}
					}
					Random randomGenerator = new Random();
					int position = list.get(randomGenerator.nextInt(list.size()));

					if (reArrayList.get(position).getPurchase_status().equals("unpaid")) {

						showErrorDialog(reArrayList.get(position).getId_pack(), mContext,
								getResources().getString(R.string.mes_rect_alert_show1) + " "
										+ reArrayList.get(position).getPack_name() + ". "
										+ getResources().getString(R.string.mes_rect_alert_show2) + " "
										+ reArrayList.get(position).getPrice() + "€ "
										+ getResources().getString(R.string.mes_rect_alert_show3));

					} else {

						Intent splIntent = new Intent(mContext, Mes_Recettes_DeatilList.class);
						splIntent.putExtra("Id_recipe", reArrayList.get(position).getId_recipe());
						splIntent.putExtra("position", String.valueOf(position));
						splIntent.putExtra("SHAKE", "true");
						startActivity(splIntent);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-arms the shake guard and starts listening if the device has an accelerometer.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			count = 1;
			if (AccelerometerManager.isSupported(this)) {
				AccelerometerManager.startListening(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops listening when the screen is no longer visible; onDestroy repeats the stop if
	 * listening is still active.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			if (AccelerometerManager.isListening()) {
				AccelerometerManager.stopListening();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			Log.i("Sensor", "Service  distroy");

			if (AccelerometerManager.isListening()) {
				AccelerometerManager.stopListening();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refreshing here means closing the screen through onBackPressed.
	 */
	public void refreshDietPacks() {
		try {
			onBackPressed();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a non-cancelable dialog stored in pd; this method does not dismiss it.
	 */
	public void showProgressDialog(){
		try{
			pd = ProgressDialog.show(mContext, "",
					getResources().getString(R.string.connexion), true);
			pd.setCancelable(false);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Purchase callback from InAppPurchase; it closes this screen through refreshDietPacks.
	 */
	@Override
	public void getOnMes_Recettes_list() {
		try {
			refreshDietPacks();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Binds Get_All_Recipies rows. It inflates a new row on every getView call without reusing
	 * convertView or tagging the holder, and getItem returns the position rather than the recipe.
	 */
	private class ASyncAdapter extends BaseAdapter {

		ArrayList<Get_All_Recipies> after_photo_exArrayList;
		PhotosLoader imageLoader = new PhotosLoader(mActivity.getApplicationContext());

		public ASyncAdapter(Context mainActivity, ArrayList<Get_All_Recipies> arrayList) {
			after_photo_exArrayList = arrayList;
		}

		public int getCount() {
			return after_photo_exArrayList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder = new ViewHolder();
			View vi;
			vi = getLayoutInflater().inflate(R.layout.mes_recetts_main_listitem, parent, false);
			holder.lay_recettes_mainlist_back = (LinearLayout) vi.findViewById(R.id.lay_recettes_mainlist_back);

			holder.img_recettes_mainlist_lock = (ImageView) vi.findViewById(R.id.img_recettes_mainlist_lock);
			holder.lay_recettes_mainlist_lock = (LinearLayout) vi.findViewById(R.id.lay_recettes_mainlist_lock);

			holder.txt_name = (TextView) vi.findViewById(R.id.txt_recettes_mainlist_head);
			holder.txt_type = (TextView) vi.findViewById(R.id.txt_recettes_mainlist_sub);

			holder.img_color = (ImageView) vi.findViewById(R.id.img_recettes_mainlist_color);

			holder.txt_name.setTypeface(Hel_bdcn);
			holder.txt_type.setTypeface(Hel_ltcn);
			try {

				// Unpaid recipes get grey text, the active cell background and the lock overlay;
				// every other status gets black text and no lock.
				if (after_photo_exArrayList.get(position).getPurchase_status().equalsIgnoreCase("unpaid")) {

					holder.txt_name.setTextColor(Color.GRAY);
					holder.txt_type.setTextColor(Color.GRAY);

					holder.lay_recettes_mainlist_back.setBackgroundResource(R.drawable.cell_bg_active2);
					holder.lay_recettes_mainlist_lock.setVisibility(View.VISIBLE);
				} else {
					holder.lay_recettes_mainlist_lock.setVisibility(View.GONE);
					holder.txt_name.setTextColor(Color.BLACK);
					holder.txt_type.setTextColor(Color.BLACK);
					holder.lay_recettes_mainlist_back.setBackgroundResource(R.drawable.cell_bg2);
				}

				holder.txt_name.setText(after_photo_exArrayList.get(position).getName().toUpperCase());
				holder.txt_type.setText("Type : " + after_photo_exArrayList.get(position).getType());

				// Only red, pink, orange and green set a color marker; any other value leaves the
				// layout's own background.
				if (after_photo_exArrayList.get(position).getColor().equalsIgnoreCase("red")) {

					holder.img_color.setBackgroundResource(R.drawable.set_3);
				} else if (after_photo_exArrayList.get(position).getColor().equalsIgnoreCase("pink")) {

					holder.img_color.setBackgroundResource(R.drawable.set_4);
				} else if (after_photo_exArrayList.get(position).getColor().equalsIgnoreCase("orange")) {

					holder.img_color.setBackgroundResource(R.drawable.set_2);
				} else if (after_photo_exArrayList.get(position).getColor().equalsIgnoreCase("green")) {

					holder.img_color.setBackgroundResource(R.drawable.set_1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return vi;
		}

		public class ViewHolder {

			LinearLayout lay_recettes_mainlist_back, lay_recettes_mainlist_lock;
			ImageView img_recettes_mainlist_lock, img_color;
			TextView txt_name, txt_type;
		}
	}

}
