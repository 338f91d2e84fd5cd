/*
 * Lists the recipes that use any of the ingredients chosen earlier, and lets the user unlock the
 * locked ones. onCreate reads the pack list from the intent, the user details from preferences,
 * and the recipe and ingredient lists held by the Application. It keeps every recipe that names
 * one of the chosen ingredient ids, orders them paid first and passes them to ListAdapter through
 * showResult. Tapping a paid row opens Mes_Recettes_DeatilList. Tapping an unpaid row opens a buy
 * dialog whose button runs showResult_horzontal, which either posts a sponsoring purchase in
 * PaymentDoInBackgrd or calls the inherited sendPaymentMethod. A successful purchase, or the
 * getOnMes_Recettes_InfoNextActivity callback, restarts Mes_Recettes and closes this screen.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.Ingredients;
import com.elnobex.phetam.persist.Recettes;
import com.elnobex.phetam.persist.user_details;
import com.elnobex.phetam.purchase.InAppPurchase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnMes_Recettes_InfoNextActivity so the purchase side can call back into
 * getOnMes_Recettes_InfoNextActivity, which ends in refreshDietPacks.
 */
public class Mes_Recettes_InfoNextActivity extends InAppPurchase implements InAppPurchase.OnMes_Recettes_InfoNextActivity{
	Context mContext;
	Activity mActivity;
	Mes_Recettes_InfoActivity nInfoActivity;
	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Hel_cn_bold, Hel_ltcn,
			Hel_mdcn, Hel_bdcn, Lato_Reg,Helv_Bol,Helv_Lig,Helv_Med;

	String response,pay_response;
	Jsonfunctions jsonfunctions;
	/**
	 * pay_jsonObj holds the parsed reply of the sponsoring purchase post. It is written on the
	 * background thread and read in payment_showResult after the task has finished.
	 */
	JSONObject jsonObj,pay_jsonObj;

	// view declaration
	ImageView img_bonjour;
	TextView txt_bonjour;
	ListView lv_mespas_ing1;

	// String variable declaration
	String gender = "",coach_gender="",language = "";

	// Array declaration
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	ArrayList<Ingredients> type_Aligments = new ArrayList<Ingredients>();
	ListAdapter listAdapter=null;
	String text="";
	ArrayList<Ingredients> type_Aligments_search = new ArrayList<Ingredients>();
	ArrayList<Ingredients> type_Aligments_search_added = new ArrayList<Ingredients>();
	JSONArray jobjChantier;
	ImageView action_cal,action_search;
	LinearLayout lay_action_search,lay_bonjour,lay_list;
	ImageView   lay_logo,action_imageView;
	RelativeLayout topOverlayLayout;
	int avgValue=0;
	/**
	 * Every recipe, read from the Application in onCreate; each entry's ing_id is matched as a
	 * comma-separated list of ingredient ids.
	 */
	ArrayList<Get_All_Recipies> get_All_RecipiesArrayList= new ArrayList<Get_All_Recipies> ();
	ArrayList<Ingredients> get_all_Ingredients_ArrayList= new ArrayList<Ingredients>();
	ArrayList<Ingredients> get_Sorted_Ingredients_ArrayList= new ArrayList<Ingredients>();
	/**
	 * The list the screen shows, paid recipes first. The adapter and the click handler both index
	 * this same list, so a row position always names the same recipe in both.
	 */
	ArrayList<Get_All_Recipies> get_Selected_recipies= new ArrayList<Get_All_Recipies>();
	/**
	 * Packs passed in the DIET_PACK_ARRAY extra; each carries a JSON string read for
	 * purchase_status, id_pack, present_pack and android_productid. It stays empty if the extra is
	 * missing or fails to cast.
	 */
	ArrayList<Recettes> exArrayList= new ArrayList<Recettes>();
	/**
	 * Unpaid subset of exArrayList, rebuilt on every buy attempt.
	 */
	ArrayList<Recettes> sorted_reArrayList= new ArrayList<Recettes>();
	/**
	 * Set by showResult_horzontal just before a purchase starts, then posted by
	 * payment_runLoginPostExecute.
	 */
	String id_pack="",pay_type="";
	/**
	 * Keyed by recipe id, so a recipe that matches several ingredients is listed once. HashMap
	 * iteration order is unspecified, so the order inside the paid and unpaid groups is not fixed.
	 */
	HashMap<String, Get_All_Recipies> sortSelectedReciepies = new HashMap<String, Get_All_Recipies>();
	ArrayList<Get_All_Recipies> get_unpaid_Selected_recipies= new ArrayList<Get_All_Recipies>();
	ArrayList<Get_All_Recipies> get_paid_Selected_recipies= new ArrayList<Get_All_Recipies>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mes_recettes_info_next);
			mContext = this;
			mActivity = this;

			// The extra is optional; without it showResult_horzontal finds no packs and starts no
			// purchase.
			if (getIntent().hasExtra("DIET_PACK_ARRAY")) {
				try {
						exArrayList= (ArrayList<Recettes>) getIntent().getSerializableExtra("DIET_PACK_ARRAY");
				}  catch (Exception e) {
					e.printStackTrace();
				}
			}

			nInfoActivity = new Mes_Recettes_InfoActivity();
			userArrayList = PreferenceManager.getUserDetails(mContext);

			// fonts initlaization
			Lato_Bla = Typeface.createFromAsset(mContext.getAssets(),
					"Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(mContext.getAssets(),
					"Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(mContext.getAssets(),
					"Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(mContext.getAssets(),
					"Lato-Reg.ttf");
			Hel_cn_bold = Typeface.createFromAsset(mContext.getAssets(),
					"HelveticaNeueLTPro-Cn.otf");
			Hel_ltcn = Typeface.createFromAsset(mContext.getAssets(),
					"HelveticaNeueLTPro-LtCn_1.otf");
			Hel_mdcn = Typeface.createFromAsset(mContext.getAssets(),
					"HelveticaNeueLTPro-MdCn.otf");
			Hel_bdcn = Typeface.createFromAsset(mContext.getAssets(),
					"HelveticaNeueLTStd-BdCn.otf");

			jsonfunctions = new Jsonfunctions(mContext);

			/*
			 * creating object of views and setup default values
			 */
			img_bonjour = (ImageView) findViewById(R.id.img_mes_recettes_info_next_bonjour);
			txt_bonjour = (TextView) findViewById(R.id.txt_mmes_recettes_info_next_bonjour);
			lv_mespas_ing1 = (ListView) findViewById(R.id.lv_mes_recettes_info_next);

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);

			View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet,
					new LinearLayout(this), false);

			action_cal = (ImageView) mCustomView
					.findViewById(R.id.img_actionCal);

			action_cal.setVisibility(View.GONE);
			action_search = (ImageView) mCustomView
					.findViewById(R.id.img_actionSearch_icon);
			action_search.setVisibility(View.GONE);
			lay_action_search = (LinearLayout) mCustomView
					.findViewById(R.id.lay_actionSearch);
			lay_logo=(ImageView) mCustomView
					.findViewById(R.id.lay_actionlogo);
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setDisplayShowCustomEnabled(true);

			txt_bonjour.setTypeface(Lato_Reg);

			// Only the first user entry is used. An empty list throws here, and the catch at the
			// end of this block logs it, skipping the rest of this setup.
			gender = userArrayList.get(0).getGender();
			coach_gender = userArrayList.get(0).getCoach_gender();

			if (gender.equals("male")) {
				img_bonjour
						.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_bonjour
						.setBackgroundResource(R.drawable.bottom_bg_img);
			}
			// Runs after the gender check and sets the same view, so the background finally shown
			// follows coach_gender alone.
			if (coach_gender.equals("male")) {
				img_bonjour
						.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_bonjour
						.setBackgroundResource(R.drawable.bottom_bg_img);
			}


			language = userArrayList.get(0).getLanguage();

				txt_bonjour
						.setText(getResources()
								.getString(
										R.string.mes_recettes_info_bonjour_next));

		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
		// A separate try, so the list is still built when the view setup above fails part way.
		try {

			if (get_Sorted_Ingredients_ArrayList.size() > 0) {
				get_Sorted_Ingredients_ArrayList.clear();
			}

			get_Sorted_Ingredients_ArrayList = ((Storing) mActivity
					.getApplication()).getGet_Sorted_Ingredients_ArrayList();

			if (get_All_RecipiesArrayList.size() > 0) {
				get_All_RecipiesArrayList.clear();
			}
			sortSelectedReciepies.clear();
			get_All_RecipiesArrayList = ((Storing) mActivity.getApplication())
					.getGet_All_RecipiesArrayList();

			// collect recipes containing any of the sorted ingredients, keyed by recipe id
			if (get_All_RecipiesArrayList.size() > 0) {
				// For each chosen ingredient, scans every recipe. The cost is ingredients times
				// recipes, and matches are merged in the map.
				for (int i = 0; i < get_Sorted_Ingredients_ArrayList.size(); i++) {
					String ing_id=get_Sorted_Ingredients_ArrayList.get(i).getId_ingredient();

					if(get_All_RecipiesArrayList.size()>0){
						for(int j=0;j< get_All_RecipiesArrayList.size();j++){
							// Both sides are wrapped in commas so only whole ids match. For
							// example, ing_id "7" against "3,7,12" tests ",3,7,12," for ",7," and
							// matches, while "17,70" gives ",17,70," and does not.
							if (("," + get_All_RecipiesArrayList.get(j).getIng_id() + ",").contains("," + ing_id + ",")){
								// A second match for the same recipe id overwrites the first,
								// leaving one entry.
								sortSelectedReciepies.put(get_All_RecipiesArrayList.get(j).getId_recipe(), get_All_RecipiesArrayList.get(j));
							}
						}
					}
				}
			}

			if(get_unpaid_Selected_recipies.size()>0){
				get_unpaid_Selected_recipies.clear();
			}
			if(get_paid_Selected_recipies.size()>0){
				get_paid_Selected_recipies.clear();
			}

			for (String key : sortSelectedReciepies.keySet()) {
				get_Selected_recipies.add(sortSelectedReciepies.get(key));
			}

			// list paid recipes first, unpaid ones after
			if(get_Selected_recipies.size()>0){
				for(int i=0;i<get_Selected_recipies.size();i++){
					// Any status other than exactly "unpaid" is treated as paid.
					if(get_Selected_recipies.get(i).getPurchase_status().equals("unpaid")){
						get_unpaid_Selected_recipies.add(get_Selected_recipies.get(i));
					}else{
						get_paid_Selected_recipies.add(get_Selected_recipies.get(i));
					}
				}
			}

			// Rebuilds the shown list as paid then unpaid; for example [A unpaid, B paid, C
			// unpaid] becomes [B, A, C].
			if(get_Selected_recipies.size()>0){
				get_Selected_recipies.clear();
			}

			if(get_paid_Selected_recipies.size()>0){
				get_Selected_recipies.addAll(get_paid_Selected_recipies);
			}
			if(get_unpaid_Selected_recipies.size()>0){
				get_Selected_recipies.addAll(get_unpaid_Selected_recipies);
			}

			// The two group lists are only scratch space for the reorder and are emptied once
			// merged.
			if(get_paid_Selected_recipies.size()>0){
				get_paid_Selected_recipies.clear();
			}

			if(get_unpaid_Selected_recipies.size()>0){
				get_unpaid_Selected_recipies.clear();
			}

			showResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Empties the search lists before the activity finishes.
		type_Aligments_search.clear();
		type_Aligments_search_added.clear();
		finish();
	}

	public void showResult() {
		try {
			// The adapter keeps a reference to get_Selected_recipies, not a copy, so it reads the
			// same ordered list the click handler uses.
			listAdapter = new ListAdapter(mContext, get_Selected_recipies);
			lv_mespas_ing1.setAdapter(listAdapter);
			lv_mespas_ing1.setBackgroundColor(Color.TRANSPARENT);
			lv_mespas_ing1.setCacheColorHint(Color.TRANSPARENT);
			lv_mespas_ing1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A missing purchase status throws here inside the click handler, since this
					// listener has no catch of its own.
					if(get_Selected_recipies.get(position).getPurchase_status().equals("unpaid")){
						// Builds the prompt from three string resources, the pack name and the
						// price followed by a euro sign. The pack id is handed to the dialog so
						// its buy button can find the pack.
						showErrorDialog(get_Selected_recipies.get(position).getId_pack(),mContext,getResources().getString(R.string.mes_rect_alert_show1)+" "+get_Selected_recipies.get(position).getPack_name()+". "+getResources().getString(R.string.mes_rect_alert_show2)+" "+get_Selected_recipies.get(position).getPrice()+"€ "+getResources().getString(R.string.mes_rect_alert_show3));
					}else{
                        		Intent splIntent = new Intent(mContext, Mes_Recettes_DeatilList.class);
                                splIntent.putExtra("Id_recipe", get_Selected_recipies.get(position).getId_recipe());
								// The position is sent as a String extra, not an int, and SHAKE is
								// always "false" from this screen.
								splIntent.putExtra("position", String.valueOf(position));
                                splIntent.putExtra("SHAKE", "false");
                                startActivity(splIntent);
                    }

                }
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inside this class type_Aligments_search is its own field holding the recipe list, so the
	 * clear calls on the outer Ingredients list of the same name never touch it.
	 */
	private class ListAdapter extends BaseAdapter {
		ArrayList<Get_All_Recipies> type_Aligments_search;
		Context mContext;

		public ListAdapter(Context mcontext,ArrayList<Get_All_Recipies> get_Selected_recipies) {
			this.type_Aligments_search = get_Selected_recipies;
			this.mContext = mcontext;
		};

		@Override
		public int getCount() {
			return type_Aligments_search.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the recipe; the click handler reads
			// get_Selected_recipies directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so each branch
			// below must set every view state itself.
			ViewHolder holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(
					R.layout.mes_recetts_main_listitem, parent, false);
			holder.lay_recettes_mainlist_back  = (LinearLayout) convertView
					.findViewById(R.id.lay_recettes_mainlist_back);
			holder.img_recettes_mainlist_lock=(ImageView) convertView
					.findViewById(R.id.img_recettes_mainlist_lock);
			holder.lay_recettes_mainlist_lock= (LinearLayout) convertView
					.findViewById(R.id.lay_recettes_mainlist_lock);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_recettes_mainlist_head);
			holder.txt_type = (TextView) convertView
					.findViewById(R.id.txt_recettes_mainlist_sub);

			holder.img_color=(ImageView) convertView
					.findViewById(R.id.img_recettes_mainlist_color);

			holder.txt_name.setTypeface(Hel_bdcn);
			holder.txt_type.setTypeface(Hel_ltcn);
			// If a recipe field is null, the exception is caught and the row is returned only
			// partly filled.
			try {
				// Unpaid rows are greyed, get the active background and show the lock; all other
				// rows are black with the lock hidden.
				if(type_Aligments_search.get(position).getPurchase_status().equals("unpaid")){
					holder.txt_name.setTextColor(Color.GRAY);
					holder.txt_type.setTextColor(Color.GRAY);
					holder.lay_recettes_mainlist_back.setBackgroundResource(R.drawable.cell_bg_active2);
					holder.lay_recettes_mainlist_lock.setVisibility(View.VISIBLE);
				}else{
					holder.lay_recettes_mainlist_lock.setVisibility(View.GONE);
					holder.txt_name.setTextColor(Color.BLACK);
					holder.txt_type.setTextColor(Color.BLACK);
					holder.lay_recettes_mainlist_back.setBackgroundResource(R.drawable.cell_bg2);
				}
				holder.txt_name
					.setText(type_Aligments_search
							.get(position).getName()
							.toUpperCase());

				holder.txt_type.setText("Type : "+type_Aligments_search.get(position).getType());

				// Maps the colour name to a set_ drawable; any other value leaves img_color with
				// the layout's own background.
				if(type_Aligments_search.get(position).getColor().equals("red")){
					holder.img_color.setBackgroundResource(R.drawable.set_3);
				}else if(type_Aligments_search.get(position).getColor().equals("pink")){
					holder.img_color.setBackgroundResource(R.drawable.set_4);
				}else if(type_Aligments_search.get(position).getColor().equals("orange")){
					holder.img_color.setBackgroundResource(R.drawable.set_2);
				}else if(type_Aligments_search.get(position).getColor().equals("green")){
					holder.img_color.setBackgroundResource(R.drawable.set_1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		public class ViewHolder {
			LinearLayout lay_recettes_mainlist_back,lay_recettes_mainlist_lock;
			ImageView img_color,img_recettes_mainlist_lock;
			TextView txt_name, txt_type;

		}
	}

	/**
	 * The neutral button buys and the negative button only closes; idpack is final so the listener
	 * can pass it on.
	 */
	public void showErrorDialog(final String idpack, Context mContext, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.app_name));

		builder.setMessage(message);

		builder.setCancelable(true);
		String ok = getResources().getString(R.string.mes_rect_alert_buy);
		String cancel = getResources().getString(R.string.mes_rect_alert_close);

		builder.setNeutralButton(ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// Runs the pack lookup, which may open a second dialog or start the
						// payment, before this dialog is dismissed.
						showResult_horzontal(idpack);

						dialog.dismiss();

					}
				});

		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The parameter empty holds the pack id from the tapped recipe, and an empty id skips the
	 * lookup entirely. The sponsor number "3" with present_pack "yes" leads to a sponsoring
	 * purchase, "3" with "no" shows a refusal, and every other case is a payable purchase through
	 * sendPaymentMethod.
	 */
	private void showResult_horzontal(String empty) {

		JSONObject itemObject = null;
		try {
			// Cleared first so repeated taps don't pile up duplicate packs.
			sorted_reArrayList.clear();

			if (exArrayList.size() > 0) {
				for (int m = 0; m < exArrayList.size(); m++) {
					 // A pack whose JSON fails to parse here jumps to the outer catch and abandons
					 // the whole lookup.
					 JSONObject jsonObject=new JSONObject(exArrayList.get(m).getRecettes_JsonObject());

					if ((jsonObject.getString("purchase_status")).equals("unpaid")) {
						sorted_reArrayList.add(exArrayList.get(m));
					}
				}
				if (!empty.equals("")) {

					for (int j = 0; j < sorted_reArrayList.size(); j++) {
						// This inner try means a bad entry skips only itself, and the loop goes on
						// with the next pack.
						try {

							  itemObject = new JSONObject(sorted_reArrayList.get(j).getRecettes_JsonObject());


							// Every unpaid pack with this id is handled, so duplicate ids would
							// each trigger a dialog or payment.
							if ((itemObject.getString("id_pack")).equals(empty)) {
								if((userArrayList.get(0).getSponsor_number()).equals("3")&&(itemObject.getString("present_pack")).equals("yes")){
									id_pack = itemObject.getString("id_pack");
									pay_type = "sponsoring";
									// id_pack and pay_type must be set before this dialog, because
									// its OK button starts the post that reads them.
									showErrorDialog_sponser();
								}else if((userArrayList.get(0).getSponsor_number()).equals("3")&&(itemObject.getString("present_pack")).equals("no")){
									showErrorDialog_nosponser();
								}
								else{
									id_pack = itemObject.getString("id_pack");
									pay_type = "payable";
									String session = userArrayList.get(0).getSession();

									String purchase_id=itemObject.getString("android_productid");

									// Passes the store product id from the pack JSON along with
									// language, session, pack id and the "payable" type.
									sendPaymentMethod(purchase_id,language, session, id_pack, pay_type, "MRIA");



								}


							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Tells the user the pack cannot be taken with their sponsoring; OK only closes it.
	 */
	protected void showErrorDialog_nosponser() {
		String message = getResources().getString(R.string.alert_forbuy_nosponsor);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getResources().getString(R.string.app_name));

		builder.setMessage(message);

		builder.setCancelable(true);

		builder.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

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

				// The purchase starts only when online; otherwise a toast is shown and nothing is
				// posted.
				if (CommonMethods.isOnline(mContext)) {
					new PaymentDoInBackgrd().execute();
				} else {
					Toast.makeText(mContext,
							getResources().getString(R.string.no_internet),
							Toast.LENGTH_SHORT).show();
				}
				dialog.cancel();

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	private class PaymentDoInBackgrd extends AsyncTask<Void, Void, Void> {

		/**
		 * Created in onPreExecute on the UI thread and closed in onPostExecute once the post
		 * returns.
		 */
		private ProgressDialog processDialog;

		public PaymentDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(mContext, "",
					getResources().getString(R.string.load_images), true);
			// Not cancelable, so the user waits for the post to finish.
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
			// Runs on the UI thread after doInBackground, so payment_showResult can start
			// activities and show dialogs.
			payment_showResult();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}

	/**
	 * Posts session, id_pack and type through Jsonfunctions.postToURL and parses the reply. On
	 * failure the catch leaves pay_jsonObj as it was, which is null before any successful post,
	 * and payment_showResult then throws into its own catch.
	 */
	public void payment_runLoginPostExecute() {
		try {
			String url = "http://203.0.113.74:7080/API/diet-pack-purchase.php?";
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

	public void payment_showResult() {
		try {
			// Success is the success field equal to the true_bool string resource. On success
			// Mes_Recettes is reopened so the pack lists reload; otherwise the server's message is
			// shown.
			if ((pay_jsonObj.getString("success"))
					.equals(getResources().getString(R.string.true_bool))) {
				type_Aligments_search.clear();
				type_Aligments_search_added.clear();
				Intent intent = new Intent(mContext, Mes_Recettes.class);
				startActivity(intent);
				finish();
			} else {
				String message = pay_jsonObj.getString("message");
				CommonMethods.showErrorDialog(mContext, message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same exit as a successful sponsoring purchase: clears the search lists, opens Mes_Recettes
	 * and finishes this screen.
	 */
	public void refreshDietPacks() {
		try {
			type_Aligments_search.clear();
			type_Aligments_search_added.clear();
			Intent intent = new Intent(mContext, Mes_Recettes.class);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getOnMes_Recettes_InfoNextActivity() {
		try {
			refreshDietPacks();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
