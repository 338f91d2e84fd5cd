/*
 * Shows the seven meal periods of one date, lets the user pick one, and then either opens a search
 * screen for that period or posts a list of ingredients to the server for it. onCreate reads the
 * date and the optional mode extras, loads fonts and user details, and starts
 * GetUpdatedMealsPeriod. That task posts the session and date in the background, then on the UI
 * thread parses the reply into get_updated_meals_period and rebuilds the list with the first
 * period selected. create_TimeList draws the rows, and each row's listener redraws the list around
 * the tapped index. The confirm row reads selected_pos to pick from PERIOD_KEYS and TIME_KEYS, so
 * those arrays must stay aligned index by index with time_list.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.adapter.CalendarAdapter;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.All_Ingredients;
import com.elnobex.phetam.persist.All_IngredientsAndRecipies;
import com.elnobex.phetam.persist.GetUpdatedMealsPeriodBean;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.Mes_Recherche;
import com.elnobex.phetam.persist.Type_Aligment_Search;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mes_Repas_TimeSelection extends Activity {
	

	Activity activity;
	Context context;
	AQuery aquery;
	private Typeface Helv_Lig, Helv_Med, Helv_Bol;

	public CalendarAdapter adapter;
	public Handler handler;
	public ArrayList<String> items;
	ArrayList<String> date;
	ArrayList<String> event;
	ArrayList<String> desc;
	public GregorianCalendar month, itemmonth;

	JSONObject get_up_meals_period_jsonobj;
	String get_up_meals_period_response;
	JSONObject get_all_recipies_jsonObj;
	String get_all_recipies_response;
	
	LinearLayout lay_mes_repas_time_parent,lay_mes_repas_time,lay_mes_repas_time_valider;
	TextView txt_mes_repas_time_bonjour,txt_mes_repas_time,txt_mes_repas_time_valider;
	JSONArray jobjChantier_ing;
	JSONObject jsonObj_ing;
	String response_ing;
	
	Jsonfunctions jsonfunctions;
	ProgressDialog pd;
	File dir;
	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg;
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	String language = "", coach = "";
	String month_value = "", french_month = "", french_date = "";
	ImageView img_mes_repas_time_bonjour;
	
	// The last entry stands for the "valider" row and is never shown as text
	int time_list[]={R.string.mes_repas_time_one,R.string.mes_repas_time_two,R.string.mes_repas_time_three,R.string.mes_repas_time_four,R.string.mes_repas_time_five,R.string.mes_repas_time_six,R.string.mes_repas_time_seven,8};
	/**
	 * Index shared by time_list, PERIOD_KEYS and TIME_KEYS; only rows 0 to 6 can set it, so the
	 * empty last key entries are never sent.
	 */
	int selected_pos=0;
	ArrayList<All_Ingredients> all_IngredientsArrayList=new ArrayList<All_Ingredients>();
	JSONObject ADD_ING_JSON_OBJECT;

	String[] PERIOD_KEYS={"bw_midnight_breakfast","breakfast","bw_breakfast_lunch","lunch","bw_lunch_dinner","dinner","bw_dinner_midnight",""};
	/**
	 * Start time of each period, by the same index: index 3 pairs "lunch" with "12:00:00".
	 */
	String[] TIME_KEYS={"04:00:00","07:00:00","10:00:00","12:00:00","16:00:00","19:30:00","22:00:00",""};
	String DATE="";
	ArrayList<GetUpdatedMealsPeriodBean> get_updated_meals_period=new ArrayList<GetUpdatedMealsPeriodBean>();
	ArrayList<Get_All_Recipies> get_All_RecipiesArrayList=new ArrayList<Get_All_Recipies>();
	ArrayList<All_IngredientsAndRecipies> get_All_IngredientsAndRecipiesArrayList=new ArrayList<All_IngredientsAndRecipies>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mes_repas_time);
		// AU_PAGE stays "" unless this extra is given, and the confirm row branches on it: empty
		// opens the search screen, anything else posts the ingredient list.
		if(getIntent().hasExtra("AU_PAGE"))
		  {
			  AU_PAGE=getIntent().getExtras().getString("AU_PAGE");		 
		  }
		if(getIntent().hasExtra("AU_REST_ARRAY"))
		 {
			// Ingredients to be posted in the second mode; they are copied into ARRAY_LIST_AJOUTER
			// only when the confirm row is tapped.
			type_Aligments_search_added=(ArrayList<Type_Aligment_Search>)getIntent().getSerializableExtra("AU_REST_ARRAY");
		 }
		
		context = this;
		activity=this;
		jsonfunctions = new Jsonfunctions(context);
		aquery = new AQuery(context);
		// Create the app directory, falling back to the cache directory
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					dir = new File(
							Environment.getExternalStorageDirectory(),
							context.getResources().getString(R.string.app_name));
				} else {
					dir = context.getCacheDir();
				}
				if (!dir.exists()) {
					dir.mkdirs();
				}
		
		userArrayList = PreferenceManager.getUserDetails(context);
		Lato_Bla = Typeface.createFromAsset(context.getAssets(), "Lato-Bla.ttf");
		Lato_Bol = Typeface.createFromAsset(context.getAssets(), "Lato-Bol.ttf");
		Lato_Lig = Typeface.createFromAsset(context.getAssets(), "Lato-Lig.ttf");
		Lato_Reg = Typeface.createFromAsset(context.getAssets(), "Lato-Reg.ttf");
		
		Helv_Lig = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTPro-LtCn_1.otf");
		
		Helv_Med = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTPro-MdCn.otf");
		
		Helv_Bol = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTStd-BdCn.otf");	
		
		// Meal date sent with both requests and forwarded to the search screen; getStringExtra
		// gives null when the extra is absent.
		DATE=getIntent().getStringExtra("DATE");		
		setActionBar();
		lay_mes_repas_time_parent=(LinearLayout) findViewById(R.id.lay_mes_repas_time_parent);
		txt_mes_repas_time_bonjour=(TextView) findViewById(R.id.txt_mes_repas_time_bonjour);
		img_mes_repas_time_bonjour=(ImageView) findViewById(R.id.img_mes_repas_time_bonjour);
		
		txt_mes_repas_time_bonjour.setTypeface(Lato_Reg);
		// Reads the first stored user; an empty list throws here, and the outer catch leaves the
		// screen without the list or the fetch.
		language = userArrayList.get(0).getLanguage();
		coach = userArrayList.get(0).getCoach_gender();
		if (coach.equals("male")) {
			img_mes_repas_time_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
		}else{
			img_mes_repas_time_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
		}
		// When offline no fetch starts, so create_TimeList never runs and the list area stays
		// empty.
		if (CommonMethods.isOnline(context)) {
		new GetUpdatedMealsPeriod().execute();
		} else {
			CommonMethods.showErrorDialog(context,
			getString(R.string.no_internet));
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the whole list on every call: it removes all children, then inflates one row per
	 * time_list entry, with the last entry as the confirm row. pos becomes selected_pos and is the
	 * only row given the selected background.
	 */
	private void create_TimeList(int pos){
		try{
			selected_pos=pos;
			lay_mes_repas_time_parent.removeAllViews();
			for (int i = 0; i < time_list.length; i++) {
				if(i==time_list.length-1){
					View child=getLayoutInflater().inflate(R.layout.mes_repas_time_item_valider, null);	
					lay_mes_repas_time_valider=(LinearLayout) child.findViewById(R.id.lay_mes_repas_time_valider);
					txt_mes_repas_time_valider=(TextView) child.findViewById(R.id.txt_mes_repas_time_valider);
					txt_mes_repas_time_valider.setTypeface(Lato_Reg);
					txt_mes_repas_time_valider.setText(R.string.identification_valider);
					lay_mes_repas_time_valider.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(AU_PAGE.equals(""))
							{
							Intent intent=new Intent(Mes_Repas_TimeSelection.this, Mes_Repas_Researche.class);
							// For selected_pos 5 this sends TIME_NAME 5, PERIOD "dinner" and
							// TIME_PERIOD "19:30:00".
							intent.putExtra("TIME_NAME", selected_pos);
							intent.putExtra("PERIOD", PERIOD_KEYS[selected_pos]);
							intent.putExtra("TIME_PERIOD", TIME_KEYS[selected_pos]);
							intent.putExtra("DATE", DATE);
							startActivity(intent);
							}
							else
							{
					        	   // Cleared first so that repeated taps do not post the same
					        	   // ingredients twice.
					        	   ARRAY_LIST_AJOUTER.clear();
					        	   
					        	   if(type_Aligments_search_added.size() > 0)
					        	   {
					        		   	for(int i = 0; i < type_Aligments_search_added.size(); i++)
					        		   	{
					        		   		// Each ingredient becomes an entry with an empty id,
					        		   		// status "add" and type "ingredient", tagged with the
					        		   		// date, time and period of the selected row.
					        		   		ARRAY_LIST_AJOUTER.add(new Mes_Recherche("", type_Aligments_search_added.get(i).getId_ingredient(), type_Aligments_search_added.get(i).getName(), type_Aligments_search_added.get(i).getColor(), type_Aligments_search_added.get(i).getWeighting(), DATE, TIME_KEYS[selected_pos], PERIOD_KEYS[selected_pos], "add", "ingredient"));
					        		   	}					        		   	
					        	   }       	   
					        	   
								// Nothing is posted when there were no ingredients to add.
								if(ARRAY_LIST_AJOUTER.size()>0){
								 if (CommonMethods.isOnline(Mes_Repas_TimeSelection.this)) {
								   new Add_IngDoInBackgrd(PERIOD_KEYS[selected_pos]).execute();
								 }else {
								   CommonMethods.showErrorDialog(Mes_Repas_TimeSelection.this,
											 getString(R.string.no_internet));
								 }
								}
							}
							
							
						}
					});	
					
					lay_mes_repas_time_parent.addView(child);
				}else{
					View child=getLayoutInflater().inflate(R.layout.mes_repas_time_item, null);	
					lay_mes_repas_time=(LinearLayout) child.findViewById(R.id.lay_mes_repas_time);
					// The loop index is stored as the view id so the click listener can recover
					// which row was tapped through getId.
					lay_mes_repas_time.setId(i);
					txt_mes_repas_time=(TextView) child.findViewById(R.id.txt_mes_repas_time);
					txt_mes_repas_time.setTypeface(Lato_Reg);
					txt_mes_repas_time.setText(getString(time_list[i]));
					
					String period_value = PERIOD_KEYS[i];
					// A row turns green when any fetched entry has its period key; scanning
					// continues after a match, which only sets the same color again.
					if(get_updated_meals_period.size()>0){
						for (int j = 0; j < get_updated_meals_period.size(); j++) {
							String period=get_updated_meals_period.get(j).getPeriod();
							if(period_value.equals(period)){
								txt_mes_repas_time.setTextColor(Color.GREEN);
							}
						}	
					}
				
					
					if(pos==i){
						lay_mes_repas_time.setBackgroundResource(R.drawable.cell_bg5_selected);
					}else{
						lay_mes_repas_time.setBackgroundResource(R.drawable.cell_bg5);
					}
					
					
					lay_mes_repas_time.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Redraws the list so that the tapped row alone gets the selected
							// background.
							int pos=v.getId();
							selected_pos=pos;
							create_TimeList(selected_pos);
							
						}
					});
					lay_mes_repas_time_parent.addView(child);
				}
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	@SuppressLint("NewApi")
	public void setActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet,
				new LinearLayout(this), false);

		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Runs on the background thread. If the request or parsing fails, the exception is printed and
	 * get_up_meals_period_jsonobj keeps its earlier value, or null on the first run, which makes
	 * setUpdatedMealsPeriod fail inside its own catch.
	 */
	public void GetUpdatedMeals(){
		try{
			String url = "http://203.0.113.10:7080/API/get-updated-meals-peroid.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", userArrayList.get(0).getSession());
			val.put("meal_date", DATE);
			get_up_meals_period_response=jsonfunctions.postToURL(url, val);
			get_up_meals_period_jsonobj = new JSONObject(get_up_meals_period_response);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Runs on the UI thread after the fetch. On success it appends one bean per meals_info
	 * element; doInBackground clears the list before each fetch, so a refresh does not pile up old
	 * entries.
	 */
	public void setUpdatedMealsPeriod(){
		try{
			String success=get_up_meals_period_jsonobj.getString("success");
			// success is compared as text against a string resource, not read as a JSON boolean.
			if(success.equals(getString(R.string.true_bool))){
				String array_value=get_up_meals_period_jsonobj.getString("meals_info");
				JSONArray array=new JSONArray(array_value);
				for(int i=0;i<array.length();i++){
					String id=array.getJSONObject(i).getString("id");
					String meal_time=array.getJSONObject(i).getString("meal_time");
					String period=array.getJSONObject(i).getString("period");
					get_updated_meals_period.add(new GetUpdatedMealsPeriodBean(id, meal_time, period));							 
				}    	
				
			}else{
				String message=get_up_meals_period_jsonobj.getString("message");
				// Only this exact message shows a dialog; any other failure leaves the list
				// without green rows.
				if(message.equals("Invalid request parameter")){
					CommonMethods.showErrorDialog(context, getString(R.string.mes_repas_alert));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	boolean isBackPress=false;
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			// The flag lives on the application object and is reset here before refetching, so
			// each set of the flag causes one refresh.
			boolean check=((Storing) activity.getApplication()).getisBackPressed();
			if(check){
				((Storing) activity.getApplication()).setisBackPressed(false);
				isBackPress=true;
				new GetUpdatedMealsPeriod().execute();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	String AU_PAGE="";
	ArrayList<Type_Aligment_Search> type_Aligments_search_added=new ArrayList<Type_Aligment_Search>();
	ArrayList<Mes_Recherche> ARRAY_LIST_AJOUTER=new ArrayList<Mes_Recherche>();
	/**
	 * Builds {"meal_info":[...]} with one object per ARRAY_LIST_AJOUTER entry and posts it with
	 * the session, period and date. ADD_ING_JSON_OBJECT is reset to null first so that a failed
	 * request cannot leave an earlier reply for RESULT_ADDED_INGREDIENTS to read.
	 */
	public void Get_Add_Ingredients(String PERIOD){
		ADD_ING_JSON_OBJECT=null;
		try
		{ 
			   final JSONObject parent = new JSONObject();
				JSONArray meal_info = new JSONArray();
				
				 for (int j = 0; j < ARRAY_LIST_AJOUTER.size(); j++) 
					{
				
				   JSONObject meal_info_jsonObject = new JSONObject();
				   meal_info_jsonObject.put("id",ARRAY_LIST_AJOUTER.get(j).getId());
				   
				   // Colons become dashes, so "22:00:00" is sent as "22-00-00".
				   meal_info_jsonObject.put("meal_time",ARRAY_LIST_AJOUTER.get(j).getMeal_time().replace(":", "-"));
				   meal_info_jsonObject.put("status",ARRAY_LIST_AJOUTER.get(j).getStatus());
				   meal_info_jsonObject.put("ingredient",ARRAY_LIST_AJOUTER.get(j).getId_ingredient());
				   meal_info_jsonObject.put("type",ARRAY_LIST_AJOUTER.get(j).getType());
				 
				   meal_info.put(meal_info_jsonObject);
					}
				    	
						parent.put("meal_info", meal_info);
					    String MEAL_INFO=parent.toString();
					    
				    String session=userArrayList.get(0).getSession();
					String url = "http://203.0.113.10:7080/API/add_my_ingredient_list.php?";
					HashMap<String, String> val = new HashMap<String, String>();
					val.put("session", session);
					val.put("period", PERIOD);
					val.put("meal_date", DATE);
					val.put("meal_info", MEAL_INFO);
					String ADD_ING_RESPONSE=jsonfunctions.postToURL(url, val);
					ADD_ING_JSON_OBJECT=new JSONObject(ADD_ING_RESPONSE);
					
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * On success it sets the AU_REST_SUCCESS flag on the application object and closes this
	 * screen; on a false reply it shows an alert. Any exception, including a null reply left by a
	 * failed post, shows the no-internet dialog.
	 */
	public void RESULT_ADDED_INGREDIENTS()
	{
		try{
			
			 String register_result=ADD_ING_JSON_OBJECT.getString("success");
			 if(register_result.equals(getString(R.string.true_bool)))
			 {
				 ((Storing) getApplication()).setAU_REST_SUCCESS(true);
				 
				 
				 finish(); 
			 }
			 else
			 {
				 CommonMethods.showErrorDialog(context, getString(R.string.mes_repas_alert));
			 }
			
		
		}catch(Exception e)
		{
			e.printStackTrace();
			CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
		}
	}
	
	/**
	 * Runs Get_Add_Ingredients behind a modal progress dialog that cannot be cancelled. The period
	 * key is fixed when the task is created, so later changes to selected_pos do not affect it.
	 */
	private class Add_IngDoInBackgrd extends AsyncTask<Void, Void, Void> {
		String TEMP_PERIOD="";
		private ProgressDialog processDialog;

		public Add_IngDoInBackgrd(String PERIOD) {
			TEMP_PERIOD=PERIOD;
			
		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(Mes_Repas_TimeSelection.this, "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Get_Add_Ingredients(TEMP_PERIOD);				
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Handles the reply before dismissing the dialog, which is dismissed even when the
			// screen has just been finished.
			RESULT_ADDED_INGREDIENTS();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}
	
	/**
	 * Used by onCreate and onResume; every run ends by redrawing the list with index 0 selected,
	 * so a refresh drops the user's earlier selection.
	 */
	private class GetUpdatedMealsPeriod extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;

		public GetUpdatedMealsPeriod() {
		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Clearing off the UI thread happens before the reply is parsed in onPostExecute,
				// so rows are drawn only from the newest reply.
				if(get_updated_meals_period.size()!=0){
					get_updated_meals_period.clear();
				}
				GetUpdatedMeals();		
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				setUpdatedMealsPeriod();
				create_TimeList(0);
			}catch(Exception e){
				e.printStackTrace();
			}
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}
	
}
