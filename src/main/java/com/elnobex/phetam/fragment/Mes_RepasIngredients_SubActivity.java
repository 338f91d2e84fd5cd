/*
 * Shows the food categories of one color for the current user. onCreate reads the color and the
 * title from the launching intent, styles the header, and loads the ingredient list from the
 * application object. When that list is empty, it reads it from a serialized file on disk instead.
 * ShowCategoryDatas then runs filterIngrediants on a background thread to collect the distinct
 * categories of that color into categoryList, and showResult binds them to the list view on the UI
 * thread. Tapping a category opens Mes_RepasIngredients_Sub1Activity with the same color and the
 * chosen category name.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.elnobex.phetam.persist.All_Ingredients;
import com.elnobex.phetam.persist.Type_Aligment_Search;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Mes_RepasIngredients_SubActivity extends Activity {

	Context context;
	/**
	 * Folder that holds the cached ingredient file, set in onCreate.
	 */
	File dir;
	Activity activity;
	ListView lv_mespas_ing;
	TextView txt_mespas_ing_title, txt_mespas_ing_bonjour, txt_bonjour;
	String gender = "", coach_gender = "", language = "";
	ImageView img_bonjour, lay_logo;
	// Typeface
	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg, Helv_Lig, Helv_Med, Helv_Bol;
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	Jsonfunctions jsonfunctions;
	JSONObject jsonObj;
	String response;
	ArrayList<Type_Aligment_Search> type_Aligments_search = new ArrayList<Type_Aligment_Search>();
	ArrayList<Type_Aligment_Search> afterSearch_type_Aligments_search = new ArrayList<Type_Aligment_Search>(), dummy_Aligments_search = new ArrayList<Type_Aligment_Search>(), dummy2_Aligments_search = new ArrayList<Type_Aligment_Search>();
	JSONArray jobjChantier;
	RelativeLayout topOverlayLayout;
	EditText etxt_actionSerach, etxt_footer;
	LinearLayout lay_action_search;
	ImageView action_search, action_cal, img_plusfooter, action_imageView;
	boolean list_updated = false;
	ListAdapter listAdapter = null;
	View footer = null;
	boolean run_do = true;
	/**
	 * Both come from the launching intent; color_type drives the title color, the filter and the
	 * extra passed on a tap.
	 */
	String color_type = "", name = "";
	ArrayList<All_Ingredients> all_IngredientsArrayList = new ArrayList<All_Ingredients>();
	/**
	 * Used only as a set: each category is stored as both key and value, so repeats collapse.
	 */
	HashMap<String, String> categoryHashMap = new HashMap<String, String>();
	/**
	 * Sorted distinct categories shared by filterIngrediants, the adapter and the item click
	 * handler.
	 */
	ArrayList<String> categoryList = new ArrayList<String>();
	ArrayList<String> categoryListTemp = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception in setup, such as an empty user list at get(0) or a missing intent extra,
		// is printed and ends the rest of onCreate.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_mes__repas_ingredients__sub);

			context = this;
			activity = this;
			// An app-named folder on external storage is used when it is mounted, and the cache
			// dir otherwise; mkdirs below creates it if needed.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				dir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
			else
				dir = this.getCacheDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			userArrayList = PreferenceManager
					.getUserDetails(context);
			language = userArrayList.get(0).getLanguage();
			// Typefaces
			Lato_Bla = Typeface.createFromAsset(getAssets(), "Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(getAssets(), "Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(getAssets(), "Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(getAssets(), "Lato-Reg.ttf");
			Helv_Lig = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
			Helv_Med = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-MdCn.otf");
			Helv_Bol = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-BdCn.otf");
			jsonfunctions = new Jsonfunctions(context);

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);

			View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet, new LinearLayout(
					this), false);
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setDisplayShowCustomEnabled(true);
			color_type = getIntent().getExtras().getString("POSITION");
			name = getIntent().getExtras().getString("NAME");
			txt_mespas_ing_title = (TextView) findViewById(R.id.txt_mespas_ing_title);
			txt_mespas_ing_bonjour = (TextView) findViewById(R.id.txt_mespas_ing_bonjour);
			img_bonjour = (ImageView) findViewById(R.id.img_mespas_ing_bonjour);
			lv_mespas_ing = (ListView) findViewById(R.id.lv_mespas_ing);
			txt_mespas_ing_title.setTypeface(Helv_Bol);

			// Only these four values change the title color; any other value leaves the layout's
			// default color.
			if (color_type.equals("green")) {
				txt_mespas_ing_title.setTextColor(getResources().getColor(
						R.color.green));
			} else if (color_type.equals("orange")) {
				txt_mespas_ing_title.setTextColor(getResources().getColor(
						R.color.orange));
			} else if (color_type.equals("pink")) {
				txt_mespas_ing_title.setTextColor(getResources().getColor(
						R.color.pink));
			} else if (color_type.equals("red")) {
				txt_mespas_ing_title.setTextColor(getResources().getColor(
						R.color.red));
			}
			txt_mespas_ing_title.setText(name);
			txt_mespas_ing_bonjour.setText(getResources().getString(R.string.mes_repas_sub_coach_message));
			gender = userArrayList.get(0).getGender();
			coach_gender = userArrayList.get(0).getCoach_gender();
			if (gender.equals("male")) {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}
			// This check runs after the gender check, so the background it sets is the one that
			// stays.
			if (coach_gender.equals("male")) {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}
			all_IngredientsArrayList = ((Storing) activity
					.getApplication()).getALL_Ingredients_ArrayList();
			// Fall back to the ingredient list cached on disk
			if (all_IngredientsArrayList.size() == 0) {
				if (all_IngredientsArrayList.size() > 0) {
					all_IngredientsArrayList.clear();
				}

				// A missing or unreadable file, or a rejected class, is printed and leaves the
				// list empty.
				try {
					FileInputStream fis = new FileInputStream(dir+"/ALLINGREDIENTSLIST.txt");
					ObjectInputStream in = openIngredientsStream(fis);
					// The cast is unchecked; the filtered stream limits which classes can be built
					// while reading.
					all_IngredientsArrayList = (ArrayList<All_Ingredients>) in.readObject();
					in.close();
				} catch (Exception E) {
					E.printStackTrace();
				}
			}

			// Filtering uses only the in-memory list; it runs when online or when that list
			// already has entries.
			if (CommonMethods.isOnline(context) || all_IngredientsArrayList.size() > 0) {
				// When online with an empty list, the filter finds nothing and showResult hides
				// the list.
				new ShowCategoryDatas().execute();

			} else {
				CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the stream in an ObjectInputStream whose resolveClass checks every class named in the
	 * data against an allowlist before loading it. The list itself is allowed, as is anything
	 * under java.lang., anything in the All_Ingredients package, and primitive arrays. Any other
	 * class throws InvalidClassException, which aborts readObject.
	 */
	private static ObjectInputStream openIngredientsStream(InputStream is) throws IOException {
		// Keeps the trailing dot, e.g. "com.elnobex.phetam.persist.All_Ingredients" gives
		// "com.elnobex.phetam.persist.", so a package that merely starts with the same letters
		// does not match.
		final String ingredientsPackage = All_Ingredients.class.getName().substring(0,
				All_Ingredients.class.getName().lastIndexOf('.') + 1);
		return new ObjectInputStream(is) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String className = desc.getName();
				// A two-character name starting with "[" is a primitive array descriptor such as
				// "[B"; object arrays have longer names and are rejected.
				boolean allowed = className.equals(ArrayList.class.getName())
						|| className.startsWith("java.lang.")
						|| className.startsWith(ingredientsPackage)
						|| (className.length() == 2 && className.startsWith("["));
				if (!allowed) {
					throw new InvalidClassException(className, "Unexpected class in ingredients list");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Parses each ingredient's stored JSON text and keeps the "type_aliment" of those whose
	 * "color" equals color_type exactly. It then copies the distinct names into categoryListTemp,
	 * sorts them, and moves them into categoryList. A JSON error aborts the whole call before
	 * categoryList is cleared, so it keeps its previous content.
	 */
	public void filterIngrediants(String color_type) {
		try {
			categoryHashMap.clear();
			for (int m = 0; m < all_IngredientsArrayList.size(); m++) {
				JSONObject itemobject = new JSONObject(all_IngredientsArrayList.get(m)
						.getAllIngredientsJsonObject());
				String colorValue = itemobject.getString("color");
				if (colorValue.equals(color_type)) {
					String categoryName = itemobject.getString("type_aliment");
					// For example, five items of type "Fruits" yield one entry; matching is exact,
					// so "Fruits" and "fruits" stay separate.
					categoryHashMap.put(categoryName, categoryName);
				}
			}

			categoryListTemp.clear();
			for (String key : categoryHashMap.keySet()) {
				Log.d(key + " = >>>>>>>>>>>>>", key);
				categoryListTemp.add(key);
			}

			// Both sides are slugified, and compareToIgnoreCase ignores case, so the extra
			// toLowerCase on the left side has no effect on the order.
			Collections.sort(categoryListTemp, new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {
					String str1 = CommonMethods.slugify(lhs).toLowerCase();
					String str2 = CommonMethods.slugify(rhs);

					return (str1.compareToIgnoreCase(str2));
				}
			});
			categoryList.clear();
			for (int i = 0; i < categoryListTemp.size(); i++) {
				categoryList.add(categoryListTemp.get(i));
			}
			// The temporary list is emptied so it holds nothing between calls; categoryList now
			// owns the result.
			categoryListTemp.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showResult() {
		try {
			// An empty result hides the list; any adapter or click handler from an earlier call
			// stays attached.
			if (categoryList.size() == 0) {
				lv_mespas_ing.setVisibility(View.GONE);
			} else {
				lv_mespas_ing.setVisibility(View.VISIBLE);
				listAdapter = new ListAdapter(context,categoryList);
				lv_mespas_ing.setAdapter(listAdapter);
				lv_mespas_ing.setBackgroundColor(Color.TRANSPARENT);
				lv_mespas_ing.setCacheColorHint(Color.TRANSPARENT);
				lv_mespas_ing.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Intent splIntent =new Intent(activity,Mes_RepasIngredients_Sub1Activity.class);
						splIntent.putExtra("POSITION", color_type);
						// The name is read from categoryList at tap time, so the list must not
						// change while this adapter is shown.
						splIntent.putExtra("NAME", categoryList.get(position));
						startActivity(splIntent);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mes__repas_ingredients__sub, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holds the same list object it is given rather than a copy, so its count and rows follow
	 * categoryList.
	 */
	private class ListAdapter extends BaseAdapter {

		ArrayList<String> type_Aligments_list;

		public ListAdapter(Context mcontext, ArrayList<String> categoryList) {
			type_Aligments_list = categoryList;
		}

		public int getCount() {
			return type_Aligments_list.size();
		}

		public Object getItem(int position) {
			return type_Aligments_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row on every call and does not reuse convertView; the holder is not
			// attached to the view.
			ViewHolder holder = new ViewHolder();

			convertView = getLayoutInflater().inflate(R.layout.mes_repas_ingredients_list_item,
					parent, false);
			holder.img_color = (ImageView) convertView.findViewById(R.id.img_mespas_ing_list);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_mespas_ing_list_title);
			holder.txt_name.setTypeface(Helv_Lig);
			try {
				holder.txt_name.setText(type_Aligments_list.get(position));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		public class ViewHolder {
			ImageView img_color;
			TextView txt_name, txt_price;
		}
	}

	/**
	 * Shows a modal progress dialog, filters on a worker thread, and then binds the result and
	 * closes the dialog on the UI thread.
	 */
	private class ShowCategoryDatas extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		public ShowCategoryDatas() {
		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog
					.show(context, "", getString(R.string.connexion), true);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			processDialog.setCancelable(false);
		}

		protected Void doInBackground(Void... unused) {
			try {
				// type_Aligments_search is cleared here, but the filter reads only the ingredient
				// list.
				if (type_Aligments_search.size() != 0) {
					type_Aligments_search.clear();
				}
				filterIngrediants(color_type);

			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Runs on the UI thread after the filter has finished, so categoryList is complete
			// when the adapter is built.
			showResult();
			// The isShowing check avoids a second dismiss if the dialog was already closed in
			// doInBackground's catch.
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}
}
