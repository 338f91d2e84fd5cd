/*
 * Shows a search over the ingredient catalogue held by the Storing application object and lets the
 * user build a list of chosen ingredients, then passes that list on to
 * Mes_Recettes_InfoNextActivity. Each edit of the search box runs filter, which fills
 * type_Aligments_search, and showResult, which shows the matches in lv_mespas_ing1. Tapping a
 * match copies it to the top of type_Aligments_search_added, which lv_mespas_ing2 shows and where
 * a tap offers to delete it. When nothing matches, a footer under the results list lets the user
 * post the typed name to a server as a new ingredient, through an AsyncTask.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.Ingredients;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own TextWatcher on the search box, so afterTextChanged below drives all searching.
 */
public class Mes_Recettes_InfoActivity extends Activity implements TextWatcher {

	Context context;
	Activity activity;
	/**
	 * Read from the first stored user record in onCreate; language is read but not used elsewhere
	 * in this class.
	 */
	String gender = "", coach_gender = "",language="";
	LinearLayout lay_bonjour, lay_mespas_cal_empty, lay_mespas_cal_moyenne,
			lay_list;
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	/**
	 * etxt_footer lives in the footer view, not in the activity layout, and always mirrors the
	 * search text (see afterTextChanged).
	 */
	EditText etxt_footer, txt_mes_recettie_info_recherche;
	ImageView img_plusfooter,img_bonjour, action_imageView;
	TextView txt_bonjour, txt_mespas_cal_empty, txt_mespas_cal_moyenne;
	private Typeface Helv_Bol, Helv_Med, Helv_Lig;
	Typeface Lato_Bla,Lato_Bol,Lato_Lig,Lato_Reg;

	ListView lv_mespas_ing1;
	ListView lv_mespas_ing2;
	/**
	 * The full ingredient catalogue, replaced in onCreate by the Storing application's list;
	 * filter only reads it.
	 */
	ArrayList<Ingredients> type_Aligments = new ArrayList<Ingredients>();
	/**
	 * Scratch lists used only inside filter: the first holds all matches sorted by name, and the
	 * second holds the matches that do not start with the query.
	 */
	ArrayList<Ingredients> dummy_Aligments_search = new ArrayList<Ingredients>();
	ArrayList<Ingredients> dummy2_Aligments_search = new ArrayList<Ingredients>();
	/**
	 * Holds a snapshot of type_Aligments_search, so it must be refreshed with fulshfilter after
	 * every search.
	 */
	ListAdapter listAdapter = null;
	/**
	 * Stays null until the first ingredient is picked in showResult's click listener;
	 * lv_mespas_ing2's delete handler only runs when the chosen list is non-empty, which implies
	 * that a pick has already set it.
	 */
	ListAdapter2 listAdapter2 = null;
	boolean list_updated = false;
	/**
	 * The latest search text, stored by afterTextChanged and read later by FILTER_FUNCTION when
	 * the delayed Runnable runs.
	 */
	String text = "";
	/**
	 * Current search matches, with prefix matches first; shared by filter, ListAdapter and
	 * showResult's click handler.
	 */
	ArrayList<Ingredients> type_Aligments_search = new ArrayList<Ingredients>();
	/**
	 * Ingredients the user has chosen, newest first; ListAdapter2 reads it live, and it is handed
	 * to Storing before the next screen opens.
	 */
	ArrayList<Ingredients> type_Aligments_search_added = new ArrayList<Ingredients>();
	/**
	 * Scratch list used to rebuild type_Aligments_search_added with a new pick in front.
	 */
	ArrayList<Ingredients> dummy_type_Aligments_search_added = new ArrayList<Ingredients>();
	int avgValue = 0;
	ArrayList<Get_All_Recipies> get_All_RecipiesArrayList = new ArrayList<Get_All_Recipies>();
	RelativeLayout topOverlayLayout;
	View footer = null;
	/**
	 * Keyed by ingredient id, so catalogue entries that share an id show up once; a later entry
	 * with the same id replaces an earlier one.
	 */
	HashMap<String, Ingredients> checkSearchStringID = new HashMap<String, Ingredients>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every step of setup is inside this try, so any failure, such as an empty user list,
		// skips the remaining wiring and is only logged.
		try {
			context = this;
			activity = this;
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mes_recettes_info);

			// get(0) assumes at least one stored user; if the list is empty, the exception jumps
			// to the catch at the end of the method.
			userArrayList = PreferenceManager.getUserDetails(context);
			language = userArrayList.get(0).getLanguage();
			Lato_Bla = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(context.getAssets(),
					"Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(context.getAssets(),
					"Lato-Reg.ttf");
			Helv_Lig = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-LtCn_1.otf");
			Helv_Med = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-MdCn.otf");
			Helv_Bol = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTStd-BdCn.otf");
			// Used later by AddpostData for the network call; it has to be created here before any
			// footer add can run.
			jsonfunctions = new Jsonfunctions(context);
			img_bonjour = (ImageView) findViewById(R.id.img_mespas_cal_ing_bonjour);
			txt_bonjour = (TextView) findViewById(R.id.txt_mespas_cal_ing_bonjour);
			txt_mespas_cal_empty = (TextView) findViewById(R.id.txt_mespas_cal_empty);
			lv_mespas_ing1 = (ListView) findViewById(R.id.lv_mespas_cal_ing1);
			lv_mespas_ing2 = (ListView) findViewById(R.id.lv_mespas_cal_ing2);
			txt_mespas_cal_moyenne = (TextView) findViewById(R.id.txt_mespas_cal_moyenne);
			lay_mespas_cal_empty = (LinearLayout) findViewById(R.id.lay_mespas_cal_empty);
			lay_mespas_cal_moyenne = (LinearLayout) findViewById(R.id.lay_mespas_cal_moyenne);
			lay_mespas_cal_empty.setVisibility(View.VISIBLE);

			txt_mes_recettie_info_recherche = (EditText) findViewById(R.id.etxt_mes_recettie_info_recherche);
			txt_mes_recettie_info_recherche.setTypeface(Helv_Lig);
			txt_mes_recettie_info_recherche
					.setHint(getString(R.string.mes_repas_recherche_ing));

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View mCustomView = getLayoutInflater().inflate(
					R.layout.mes_recettie_action_bar, new LinearLayout(this),
					false);

			txt_mespas_cal_moyenne.setTypeface(Helv_Med);
			txt_mespas_cal_empty.setTypeface(Lato_Bol);
			// Inflated with no parent, so the footer exists before it is attached to
			// lv_mespas_ing1 further down, and listeners can be set on its children first.
			footer = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.mes_repas_footer_list_item, null, false);

			img_plusfooter = (ImageView) footer
					.findViewById(R.id.img_plus_footer);
			etxt_footer = (EditText) footer.findViewById(R.id.etxt_footer);

			etxt_footer.setTypeface(Helv_Bol);

			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setDisplayShowCustomEnabled(true);
			txt_bonjour.setTypeface(Lato_Reg);

			gender = userArrayList.get(0).getGender();
			coach_gender = userArrayList.get(0).getCoach_gender();
			if (gender.equals("male")) {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}

			if (coach_gender.equals("male")) {
				img_bonjour
				.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}

			etxt_footer.setHint(getString(R.string.footer_edittext));
			txt_bonjour.setText(getString(R.string.mes_recettes_info_bonjour));
			txt_mespas_cal_moyenne.setText(getString(R.string.identification_valider));
			txt_mespas_cal_empty
					.setText(getString(R.string.dans_empty));
			// Both lists are still empty at this point, so the first branch always runs here: the
			// empty message shows and the validate bar is hidden.
			if (type_Aligments_search.size() == 0
					&& type_Aligments_search_added.size() == 0) {
				lay_mespas_cal_empty.setVisibility(View.VISIBLE);
				lay_mespas_cal_moyenne.setVisibility(View.GONE);
			} else {
				lay_mespas_cal_empty.setVisibility(View.GONE);
				lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
			}

			// Footer plus button: an empty footer text shows an error; otherwise, after
			// confirmation and only when online, AddDoInBackgrd sends the typed name to the
			// server.
			img_plusfooter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (etxt_footer.getText().toString().equals("")) {
						CommonMethods.showErrorDialog(context,
								getString(R.string.footer_empty));
					} else {

						final AlertDialog alert = new AlertDialog.Builder(
								context).create();
						alert.setTitle(getString(R.string.app_name));
						alert.setMessage(getString(R.string.footer_alert));
						alert.setCancelable(true);
						alert.setButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										try {

											if (CommonMethods.isOnline(context)) {
												// The task runs AddpostData off the UI thread and
												// reports the result in AddrunLoginPostExecute.
												new AddDoInBackgrd().execute();
											} else {
												CommonMethods
														.showErrorDialog(
																context,
																getString(R.string.no_internet));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						alert.show();
					}
				}
			});

			// Added as non-selectable, so tapping the footer row itself fires no item click.
			lv_mespas_ing1.addFooterView(footer, null, false);
			// Tapping a chosen ingredient asks for confirmation and then removes it; nothing
			// happens when the chosen list is empty.
			lv_mespas_ing2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						final int pos, long id) {
					final int position = pos;

					if (type_Aligments_search_added.size() != 0) {
						final String cancel = getString(R.string.mes_repas_delete_cancel);
						final String ok = getString(R.string.mes_repas_delete_comp);
						final String msg = getString(R.string.mes_repas_delete_msg);
						AlertDialog.Builder alert = new AlertDialog.Builder(
								activity);
						alert.setTitle(getString(R.string.app_name));
						alert.setMessage(msg);
						alert.setCancelable(true);
						alert.setPositiveButton(ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										// position is the tapped row, which matches the list index
										// because ListAdapter2 reads type_Aligments_search_added
										// directly; notifyDataSetChanged is enough to refresh it.
										type_Aligments_search_added
												.remove(position);
										listAdapter2.notifyDataSetChanged();
										// With the last item removed, the empty message returns
										// and the validate bar is hidden again.
										if (type_Aligments_search_added.size() == 0) {
											lay_mespas_cal_empty
													.setVisibility(View.VISIBLE);
											lay_mespas_cal_moyenne
													.setVisibility(View.GONE);
										} else {
											lay_mespas_cal_empty
													.setVisibility(View.GONE);
											lay_mespas_cal_moyenne
													.setVisibility(View.VISIBLE);
										}

									}
								});
						alert.setNegativeButton(cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										dialog.dismiss();
									}
								});

						alert.show();

					}
				}
			});

			if (get_All_RecipiesArrayList.size() > 0) {
				get_All_RecipiesArrayList.clear();
			}
			if (type_Aligments.size() > 0) {
				type_Aligments.clear();
			}
			// These fields now point at the application's own lists rather than copies, as far as
			// the shown calls go.
			get_All_RecipiesArrayList = ((Storing) activity.getApplication())
					.getGet_All_RecipiesArrayList();
			type_Aligments = ((Storing) activity.getApplication())
					.getGet_all_Ingredients_ArrayList();

			// The validate bar stores the chosen list in the application object and opens the next
			// screen, forwarding the DIET_PACK_ARRAY extra this activity was started with.
			lay_mespas_cal_moyenne.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						((Storing) activity.getApplication())
								.setGet_Sorted_Ingredients_ArrayList(type_Aligments_search_added);
						Intent myintent = new Intent(Mes_Recettes_InfoActivity.this, Mes_Recettes_InfoNextActivity.class);
						myintent.putExtra("DIET_PACK_ARRAY", (ArrayList) getIntent().getSerializableExtra("DIET_PACK_ARRAY"));
						startActivity(myintent);
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			// Built from type_Aligments_search, which is empty here, so the results list starts
			// out with no rows.
			listAdapter = new ListAdapter();
			lv_mespas_ing1.setAdapter(listAdapter);

			if (type_Aligments_search.size() == 0) {

				footer.setVisibility(View.GONE);

			} else {
				footer.setVisibility(View.VISIBLE);
			}
			
			// Registered last, so text set during setup does not trigger a search.
			txt_mes_recettie_info_recherche.addTextChangedListener(this);

		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; the lists are cleared afterwards, in the same
		// call.
		super.onBackPressed();
		try{
			type_Aligments_search.clear();
			type_Aligments_search_added.clear();
			finish();
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Fills type_Aligments_search with the catalogue entries whose slugified, lower-cased name
	 * contains the slugified query, sorted by name with names that begin with the query ahead of
	 * the others. Example with query "ail", for names that slugify to themselves: "cocktail",
	 * "ail" and "ailloli" sort to ail, ailloli, cocktail, then the split gives ail, ailloli,
	 * cocktail, with cocktail placed after the prefix matches.
	 */
	public void filter(String charText) {
		try {
			dummy_Aligments_search.clear();
			dummy2_Aligments_search.clear();
			type_Aligments_search.clear();
			String ing_name = "";
			// Slugifying both the query and each name makes the match follow the same
			// normalisation on both sides.
			String s = CommonMethods.slugify(charText).toLowerCase();
			Log.d(" ing name search text  =>>>>>>>>>>> ", "" + s);

			checkSearchStringID.clear();

			for (int i = 0; i < type_Aligments.size(); i++) {
				ing_name = type_Aligments.get(i).getIngredient_name();

				// Substring match, so a short query can match many names; afterTextChanged only
				// calls this once the query has three or more characters.
				if (CommonMethods.slugify(ing_name).toLowerCase().contains(s)) {
					checkSearchStringID.put(type_Aligments.get(i)
							.getId_ingredient(), type_Aligments.get(i));
				}
			}
			// HashMap keys come out in no set order, so the sort below is what fixes the order
			// shown.
			try {
				Iterator it = (Iterator) checkSearchStringID.keySet()
						.iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					try {
						dummy_Aligments_search.add(checkSearchStringID.get(key));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Compares slugified names ignoring case; both sides are normalised, so equal slugs
			// compare as 0.
			Collections.sort(dummy_Aligments_search,
					new Comparator<Ingredients>() {
						@Override
						public int compare(Ingredients ing1, Ingredients ing2) {
							return CommonMethods
									.slugify(ing1.getIngredient_name())
									.toLowerCase()
									.compareToIgnoreCase(
											CommonMethods.slugify(ing2
													.getIngredient_name()));
						}

					});

			// Names starting with the search text come first, the other matches after them
			if (dummy_Aligments_search.size() > 0) {
				for (int i = 0; i < dummy_Aligments_search.size(); i++) {
					if (CommonMethods
							.slugify(
									dummy_Aligments_search.get(i)
											.getIngredient_name())
							.toLowerCase(Locale.getDefault()).startsWith(s)) {
						// add item on new temp list
						type_Aligments_search.add(dummy_Aligments_search.get(i));
					} else {
						dummy2_Aligments_search.add(dummy_Aligments_search
								.get(i));
					}
				}
			}
			// Appended after the prefix matches; each group keeps the alphabetical order from the
			// sort because the loop walks the sorted list in order.
			if (dummy2_Aligments_search.size() > 0) {
				type_Aligments_search.addAll(dummy2_Aligments_search);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter for the search results, showing one gray name row per match.
	 */
	private class ListAdapter extends BaseAdapter {

		ArrayList<Ingredients> temp_adap_type_Aligments_search;
		ArrayList<Ingredients> adap_type_Aligments_search;

		public ListAdapter() {
			this.fulshfilter();
		}

		/**
		 * Copies the current contents of type_Aligments_search into its own list and notifies the
		 * view; until it is called again, the rows do not reflect later searches.
		 */
		private void fulshfilter() {
			try {
				this.temp_adap_type_Aligments_search = type_Aligments_search;
				adap_type_Aligments_search = new ArrayList<Ingredients>();
				this.adap_type_Aligments_search
						.addAll(this.temp_adap_type_Aligments_search);
				Log.d("SIZE", "" + this.adap_type_Aligments_search.size());
				// Calling notifyDataSetChanged from the constructor is harmless, since no list is
				// observing the adapter yet.
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return this.adap_type_Aligments_search.size();
		}

		@Override
		public Object getItem(int position) {
			return this.adap_type_Aligments_search.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			TextView txt_name, txt_price;
			ImageView img_color;
			LinearLayout lay_parent_repas;
		}

		/**
		 * Inflates a fresh row on every call and ignores convertView; the colour image is hidden
		 * for search rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder = new ViewHolder();
			final View view = getLayoutInflater().inflate(
					R.layout.mes_repas_ingredients_list_item, parent, false);

			holder.img_color = (ImageView) view
					.findViewById(R.id.img_mespas_ing_list);
			holder.img_color.setVisibility(View.GONE);
			holder.txt_name = (TextView) view
					.findViewById(R.id.txt_mespas_ing_list_title);
			holder.txt_name.setTypeface(Helv_Lig);
			holder.lay_parent_repas = (LinearLayout) view
					.findViewById(R.id.lay_parent_repas);

			holder.lay_parent_repas
					.setBackgroundResource(R.drawable.sub_title3);
			holder.txt_name.setTypeface(Lato_Bol);
			holder.txt_name.setTextColor(Color.GRAY);

			try {
				holder.txt_name.setText(this.adap_type_Aligments_search.get(
						position).getIngredient_name());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Adapter for the chosen ingredients; it reads type_Aligments_search_added on every call, so
	 * it needs no copy or refresh method.
	 */
	private class ListAdapter2 extends BaseAdapter {

		public ListAdapter2(Context mcontext) {

		}

		@Override
		public int getCount() {
			return type_Aligments_search_added.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the ingredient; nothing shown here reads items
			// through getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder2 {
			TextView txt_name, txt_price;

			ImageView img_color;
		}

		/**
		 * Inflates a new row each time, with the name taken from type_Aligments_search_added.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder2 holder = new ViewHolder2();
			final View view = getLayoutInflater().inflate(
					R.layout.mes_repas_ingredients_list_item, parent, false);

			holder.img_color = (ImageView) view
					.findViewById(R.id.img_mespas_ing_list);
			holder.txt_name = (TextView) view
					.findViewById(R.id.txt_mespas_ing_list_title);
			holder.txt_name.setTypeface(Helv_Lig);
			holder.img_color.setVisibility(View.GONE);
			try {
				holder.txt_name.setText(type_Aligments_search_added.get(
						position).getIngredient_name());
				// Picks a drawable from colored_criteria: "red", "pink", "orange" or "green"; any
				// other value leaves the image without a background. A null criterion throws and
				// is caught below, after the name has already been set.
				if (type_Aligments_search_added.get(position)
						.getColored_criteria().equals("red")) {
					holder.img_color.setBackgroundResource(R.drawable.red);
				} else if (type_Aligments_search_added.get(position)
						.getColored_criteria().equals("pink")) {
					holder.img_color.setBackgroundResource(R.drawable.pink);
				} else if (type_Aligments_search_added.get(position)
						.getColored_criteria().equals("orange")) {
					holder.img_color.setBackgroundResource(R.drawable.orange);
				} else if (type_Aligments_search_added.get(position)
						.getColored_criteria().equals("green")) {
					holder.img_color.setBackgroundResource(R.drawable.green);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}
	}

	/**
	 * Orders Ingredients by name ignoring case; any other object type throws ClassCastException,
	 * and a null name throws NullPointerException.
	 */
	public class SortBasedOnName implements java.util.Comparator<Object> {
		public int compare(Object a, Object b) {
			String type1 = ((Ingredients) a).getIngredient_name();
			String type2 = ((Ingredients) b).getIngredient_name();
			return type1.compareToIgnoreCase(type2);
		}

	}

	/**
	 * Updates the layout after a search: the footer shows when nothing matched, and the results
	 * list gets a click handler when there are matches.
	 */
	public void showResult() {
		try {
			// When both lists are empty, the empty message is also hidden, so only the footer
			// offer to add the typed name remains.
			if (type_Aligments_search.size() == 0
					&& type_Aligments_search_added.size() == 0) {
				lay_mespas_cal_empty.setVisibility(View.GONE);
				lay_mespas_cal_moyenne.setVisibility(View.GONE);
				footer.setVisibility(View.VISIBLE);
			} else {

				lay_mespas_cal_empty.setVisibility(View.GONE);
				lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
				footer.setVisibility(View.VISIBLE);
			}

			// No matches: the adapter is refreshed to show no rows, leaving just the footer
			// visible.
			if (type_Aligments_search.size() == 0) {
				lv_mespas_ing1.setVisibility(View.VISIBLE);

				if (listAdapter != null) {
					listAdapter.fulshfilter();
				}
				footer.setVisibility(View.VISIBLE);
			} else {

				// Matches exist: the footer and both status bars are hidden so only the results
				// show.
				footer.setVisibility(View.GONE);
				lv_mespas_ing1.setVisibility(View.VISIBLE);
				lay_mespas_cal_empty.setVisibility(View.GONE);
				lay_mespas_cal_moyenne.setVisibility(View.GONE);
				if (listAdapter != null) {

					listAdapter.fulshfilter();
				}

				// A new listener replaces the old one after each search; the position refers to
				// type_Aligments_search, which the adapter snapshot matches as of the last
				// fulshfilter.
				lv_mespas_ing1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						try {
							// toggleSoftInput flips the keyboard state rather than forcing it
							// closed.
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
									0);
							// Already-chosen items exist: the pick is placed first. Example:
							// chosen [A, B] and pick C gives a scratch list [C, A, B], which is
							// then copied back, so the chosen list becomes [C, A, B].
							if (type_Aligments_search_added.size() != 0) {

								if (dummy_type_Aligments_search_added.size() > 0) {
									dummy_type_Aligments_search_added.clear();
								}

								// The newly picked ingredient goes to the top of the list
								dummy_type_Aligments_search_added
										.add(new Ingredients(
												type_Aligments_search.get(
														position)
														.getId_ingredient(),
												type_Aligments_search.get(
														position)
														.getIngredient(),
												type_Aligments_search.get(
														position)
														.getColored_criteria(),
												type_Aligments_search.get(
														position).getAmount(),
												type_Aligments_search.get(
														position).getUnit(),
												type_Aligments_search.get(
														position)
														.getIngredient_name()));

								for (int b = 0; b < type_Aligments_search_added
										.size(); b++) {
									dummy_type_Aligments_search_added
											.add(type_Aligments_search_added
													.get(b));
								}
								// Cleared before the copy-back; otherwise the old items would
								// appear twice.
								if (type_Aligments_search_added.size() > 0) {
									type_Aligments_search_added.clear();
								}

								for (int k = 0; k < dummy_type_Aligments_search_added
										.size(); k++) {

									type_Aligments_search_added
											.add(dummy_type_Aligments_search_added
													.get(k));
								}
								lv_mespas_ing1.setVisibility(View.GONE);
								lv_mespas_ing2.setVisibility(View.VISIBLE);
								// A new adapter is set on each pick, rather than notifying the
								// existing one.
								listAdapter2 = new ListAdapter2(
										context);
								lv_mespas_ing2.setAdapter(listAdapter2);
								// Clearing the search text makes afterTextChanged run its
								// empty-text branch, which clears the matches and hides the
								// footer.
								txt_mes_recettie_info_recherche.setText("");

								if (type_Aligments_search_added.size() == 0) {
									lay_mespas_cal_empty
											.setVisibility(View.VISIBLE);
									lay_mespas_cal_moyenne
											.setVisibility(View.GONE);
								} else {
									lay_mespas_cal_empty
											.setVisibility(View.GONE);

									lay_mespas_cal_moyenne
											.setVisibility(View.VISIBLE);
								}

							} else {
								// First pick: the copy is added directly. No check is made for an
								// ingredient already in the list, so picking it twice adds it
								// twice.
								type_Aligments_search_added
										.add(new Ingredients(
												type_Aligments_search.get(
														position)
														.getId_ingredient(),
												type_Aligments_search.get(
														position)
														.getIngredient(),
												type_Aligments_search.get(
														position)
														.getColored_criteria(),
												type_Aligments_search.get(
														position).getAmount(),
												type_Aligments_search.get(
														position).getUnit(),
												type_Aligments_search.get(
														position)
														.getIngredient_name()));

								if (type_Aligments_search.get(position)
										.getColored_criteria().equals("red")) {

								} else if (type_Aligments_search.get(position)
										.getColored_criteria().equals("pink")) {

								} else if (type_Aligments_search.get(position)
										.getColored_criteria().equals("orange")) {

								} else if (type_Aligments_search.get(position)
										.getColored_criteria().equals("green")) {

								}

								lv_mespas_ing1.setVisibility(View.GONE);
								lv_mespas_ing2.setVisibility(View.VISIBLE);
								listAdapter2 = new ListAdapter2(
										context);
								lv_mespas_ing2.setAdapter(listAdapter2);
								txt_mes_recettie_info_recherche.setText("");
								if (type_Aligments_search_added.size() == 0) {
									lay_mespas_cal_empty
											.setVisibility(View.VISIBLE);
									lay_mespas_cal_moyenne
											.setVisibility(View.GONE);
								} else {
									lay_mespas_cal_empty
											.setVisibility(View.GONE);

									lay_mespas_cal_moyenne
											.setVisibility(View.VISIBLE);
								}
							}

							// By this point the chosen list always holds at least the new pick, so
							// the empty message is hidden.
							if (type_Aligments_search_added.size() != 0) {
								lay_mespas_cal_empty.setVisibility(View.GONE);
							} else {
								lay_mespas_cal_empty.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Network state shared between AddpostData, which fills it on the background thread, and
	 * AddrunLoginPostExecute, which reads it on the UI thread.
	 */
	Jsonfunctions jsonfunctions;
	String response, response_add;
	JSONObject jsonObj, jsonObj_add;
	JSONArray jobjChantier, jobjChantier_add;

	/**
	 * Posts the current user's session and the footer text, then parses the reply into
	 * jsonObj_add.
	 */
	private void AddpostData() {
		try {
			// Reset first, so a failed request or an unparsable reply leaves it null; the null
			// then makes the reader below show the no-internet message.
			jsonObj_add = null;
			String url = "http://203.0.113.10:7080/API/create-ingredient.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			// Uses the first stored user's session token.
			val.put("session", userArrayList.get(0).getSession());
			val.put("name", etxt_footer.getText().toString());

			// The form fields are session and name; the call runs on AddDoInBackgrd's worker
			// thread.
			response_add = jsonfunctions.postToURL(url, val);

			jsonObj_add = new JSONObject(response_add);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancelable progress dialog, runs AddpostData in the background, then handles the
	 * reply on the UI thread.
	 */
	private class AddDoInBackgrd extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		public AddDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {

			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {

				// Clears the search matches before the request is sent.
				if (type_Aligments_search.size() != 0) {
					type_Aligments_search.clear();
				}

				AddpostData();
			} catch (Exception e) {

				processDialog.dismiss();
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The reply is handled before the dialog is dismissed, so any message dialog opens
			// while the progress dialog is still closing.
			AddrunLoginPostExecute();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}

	}

	/**
	 * Shows the server's message in every case: a "success" value equal to the true_bool string
	 * selects the success branch, and any other value selects the failure branch.
	 */
	private void AddrunLoginPostExecute() {
		try {
			// A null jsonObj_add or a missing field throws here and leads to the catch below.
			if (jsonObj_add.getString("success").equals(
					getString(R.string.true_bool))) {
				String message = jsonObj_add.getString("message");
				if (message.equals(getString(R.string.footer_alert_sucess))) {
					CommonMethods.showErrorDialog(context,
							getString(R.string.footer_alert_sucess));
				} else {
					CommonMethods.showErrorDialog(context, message);
				}

			} else {
				String message = jsonObj_add.getString("message");

				if (message.equals(getString(R.string.footer_alert_already))) {
					CommonMethods.showErrorDialog(context,
							getString(R.string.footer_alert_already));
				} else {
					CommonMethods.showErrorDialog(context, message);
				}

			}
			// Clearing the search box resets the screen through afterTextChanged, which also
			// empties the footer text.
			txt_mes_recettie_info_recherche.setText("");

		} catch (Exception e) {
			e.printStackTrace();
			// Shown for any failure in this method, including a parse error or a reply with
			// missing fields.
			CommonMethods.showErrorDialog(context,
					getString(R.string.no_internet));
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Copies the text into the footer field, then searches only when it has three or more
	 * characters. Shorter or empty text clears the matches and switches back to the chosen list.
	 */
	@Override
	public void afterTextChanged(Editable str) {
		try {
			text = str.toString();
			// Keeps the footer's add field equal to the query, so the name posted is the one the
			// user searched for.
			etxt_footer.setText(text);
			if (text.length() != 0) {
				// Example: "ai" takes the short-text branch, and "ail" schedules a search.
				if (text.length() >= 3) {
					lv_mespas_ing1.setVisibility(View.VISIBLE);
					lv_mespas_ing2.setVisibility(View.GONE);
					try {
						// The Handler is created on the UI thread, so FILTER_FUNCTION runs there
						// about 10 ms later and reads whatever text holds at that moment.
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								FILTER_FUNCTION();
							}
						}, 10);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Short text: the matches are emptied and the adapter is refreshed so the
					// results list has no rows; the status bars then follow the chosen list.
					footer.setVisibility(View.GONE);
					type_Aligments_search.clear();
					lv_mespas_ing1.setVisibility(View.GONE);
					lv_mespas_ing2.setVisibility(View.VISIBLE);
					if (listAdapter != null) {
						listAdapter.fulshfilter();
					}
					if (type_Aligments_search.size() == 0
							&& type_Aligments_search_added.size() == 0) {
						lay_mespas_cal_empty.setVisibility(View.VISIBLE);
						lay_mespas_cal_moyenne.setVisibility(View.GONE);
					} else {
						lay_mespas_cal_empty.setVisibility(View.GONE);
						lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Empty text follows the same steps as the short-text branch.
				footer.setVisibility(View.GONE);
				type_Aligments_search.clear();
				lv_mespas_ing1.setVisibility(View.GONE);
				lv_mespas_ing2.setVisibility(View.VISIBLE);
				if (listAdapter != null) {
					listAdapter.fulshfilter();
				}
				if (type_Aligments_search.size() == 0
						&& type_Aligments_search_added.size() == 0) {
					lay_mespas_cal_empty.setVisibility(View.VISIBLE);
					lay_mespas_cal_moyenne.setVisibility(View.GONE);
				} else {
					lay_mespas_cal_empty.setVisibility(View.GONE);
					lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs filter on the stored text, sets the footer from the result count, then updates the
	 * layout through runLoginPostExecute.
	 */
	private void FILTER_FUNCTION() {
		try {
			type_Aligments_search.clear();
			filter(text);

			if (type_Aligments_search.size() > 0) {
				footer.setVisibility(View.GONE);
			} else {
				footer.setVisibility(View.VISIBLE);
			}

			// Sets the footer again and calls showResult, which does the layout and the list
			// refresh.
			runLoginPostExecute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both branches end in showResult; the extra clear in the no-match branch leaves an already
	 * empty list empty.
	 */
	private void runLoginPostExecute() {
		try {

			if (type_Aligments_search.size() > 0) {
				footer.setVisibility(View.GONE);
				showResult();
			} else {
				footer.setVisibility(View.VISIBLE);
				type_Aligments_search.clear();
				showResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
