/*
 * Lets the user search a shared ingredient catalogue, pick ingredients into a running list, and
 * see a coloured marker for the average weighting of the picks. It can also send a typed name to a
 * server as a new ingredient, and hand the picked list to a calendar screen. onCreate parses the
 * catalogue from the Application object into surted_type_aligments_from_ingrediants. Typing three
 * or more characters makes textWatcher schedule FILTER_FUNCTION, which fills type_Aligments_search
 * and calls showResult; showResult shows the results through ListAdapter and wires the tap that
 * moves an item into type_Aligments_search_added, which ListAdapter2 and checkMoyenneColor read
 * directly. The footer's plus button runs AddDoInBackgrd: AddpostData runs off the main thread,
 * then AddrunLoginPostExecute runs back on it.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.elnobex.phetam.persist.Type_Aligment;
import com.elnobex.phetam.persist.Type_Aligment_Search;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mes_RepasIngredients_CalculationActivity extends Activity {
	
	/* @desc Variable Declaration  :*/
	
	Context context;
	Activity activity;
	
	Typeface Helv_Lig, Helv_Med, Helv_Bol,Lato_Bla,Lato_Bol,Lato_Lig,Lato_Reg;
	TextView txt_bonjour,txt_mespas_cal_moyenne,txt_mespas_cal_empty;
	ImageView img_bonjour,img_mespas_cal_moyenne,img_plusfooter;
	EditText etxt_mes_reps_ingre_calculation_recherche,etxt_footer;
	LinearLayout lay_bonjour,lay_list,lay_mespas_cal_empty,lay_mespas_cal_moyenne,lay_ajouter_button;
	RelativeLayout topOverlayLayout;
	ListView lv_mespas_ing1,lv_mespas_ing2;
	TextView lay_ajouter_textview;
	
	/**
	 * Filled from the first stored user record in onCreate; only gender and coach_gender change
	 * what is shown.
	 */
	String gender="",coach_gender="",language="";
	
	/**
	 * Replaced in onCreate by the stored user list; index 0 also supplies the session sent when a
	 * new ingredient is added.
	 */
	ArrayList<user_details> userArrayList=new ArrayList<user_details>();
	ArrayList<Type_Aligment> type_Aligments=new ArrayList<Type_Aligment>();
	ArrayList<Type_Aligment> afterSearch_type_Aligments=new ArrayList<Type_Aligment>();
	
	Jsonfunctions jsonfunctions;
	/**
	 * Results of the add request; jsonObj_add stays null on any failure, and
	 * AddrunLoginPostExecute treats null as no connection.
	 */
	String response,response_add;
	JSONObject jsonObj,jsonObj_add;
	JSONArray jobjChantier,jobjChantier_add;
	
	/**
	 * listAdapter is built in onCreate; listAdapter2 stays null until the first ingredient is
	 * picked, because it is only created in the pick handler.
	 */
	ListAdapter listAdapter = null;
	ListAdapter2 listAdapter2 = null;
	boolean list_updated = false;
	
	String text="";
	
	/**
	 * Current search results. FILTER_FUNCTION appends to it, and it is cleared whenever the query
	 * drops below three characters. ListAdapter only shows a copy taken in flushfilter.
	 */
	ArrayList<Type_Aligment_Search> type_Aligments_search=new ArrayList<Type_Aligment_Search>();
	/**
	 * Picked ingredients, newest first. ListAdapter2, checkMoyenneColor and AjouterAction all read
	 * this list, and it may hold the same ingredient more than once.
	 */
	ArrayList<Type_Aligment_Search> type_Aligments_search_added=new ArrayList<Type_Aligment_Search>();
	/**
	 * Scratch list used to rebuild the picked list with the new pick placed in front.
	 */
	ArrayList<Type_Aligment_Search> dummy_type_Aligments_search_added = new ArrayList<Type_Aligment_Search>();
	/**
	 * Matches whose name contains the query but does not start with it; they are appended after
	 * the prefix matches.
	 */
	ArrayList<Type_Aligment_Search> dummy2_Aligments_search=new ArrayList<Type_Aligment_Search>();
	
	/**
	 * Holds the sum of the picked weightings, not the average; checkMoyenneColor recomputes it
	 * from zero on each call.
	 */
	int avgValue=0;
	/**
	 * Row added under the search list, holding a text field and a plus image; it is shown when a
	 * search finds nothing so the typed name can be submitted.
	 */
	View footer = null;
	
	ArrayList<All_Ingredients> all_IngredientsArrayList=new ArrayList<All_Ingredients>();
	/**
	 * Parsed catalogue that FILTER_FUNCTION scans, kept in the stored order; the sorting is done
	 * per search.
	 */
	ArrayList<Type_Aligment_Search> surted_type_aligments_from_ingrediants=new ArrayList<Type_Aligment_Search>();
	ArrayList<Type_Aligment_Search> check_type_aligments=new ArrayList<Type_Aligment_Search>();

    ArrayList<Type_Aligment_Search> dummy_type_Aligments_search=new ArrayList<Type_Aligment_Search>();
    /**
     * Keyed by ingredient id, so an ingredient found by both match passes in FILTER_FUNCTION is
     * kept only once.
     */
    HashMap<String, Type_Aligment_Search> hasmap_dummy_type_Aligments_search=new HashMap<String, Type_Aligment_Search>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The whole setup shares one catch that only logs. Any exception, such as get(0) on an
		// empty user list or a catalogue entry missing a key, skips every later step, including
		// the adapter setup.
		try{
			
			/* @desc Variable Initialization  :*/
			
			context = this;
			// Both fields point to this activity; the inner classes and dialog callbacks use them.
			activity = this;
			
			/* @desc View Initialization   :*/
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mes_repas_calculation);
			
			/* @desc Widget Initialization  :*/

			Lato_Bla = Typeface.createFromAsset(context.getAssets(),"Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(context.getAssets(),"Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(context.getAssets(),"Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(context.getAssets(),"Lato-Reg.ttf");
			
			Helv_Lig = Typeface.createFromAsset(context.getAssets(),"HelveticaNeueLTPro-LtCn_1.otf");
			Helv_Med = Typeface.createFromAsset(context.getAssets(),"HelveticaNeueLTPro-MdCn.otf");
			Helv_Bol = Typeface.createFromAsset(context.getAssets(),"HelveticaNeueLTStd-BdCn.otf");
			
			jsonfunctions=new Jsonfunctions(context);
			
			img_bonjour=(ImageView)findViewById(R.id.img_mespas_cal_ing_bonjour);
			img_mespas_cal_moyenne=(ImageView)findViewById(R.id.img_mespas_cal_moyenne);
			
			txt_bonjour=(TextView)findViewById(R.id.txt_mespas_cal_ing_bonjour);
			txt_mespas_cal_empty=(TextView)findViewById(R.id.txt_mespas_cal_empty);
			lv_mespas_ing1=(ListView)findViewById(R.id.lv_mespas_cal_ing1);
			lv_mespas_ing2=(ListView)findViewById(R.id.lv_mespas_cal_ing2);
			txt_mespas_cal_moyenne=(TextView)findViewById(R.id.txt_mespas_cal_moyenne);
			lay_ajouter_textview=(TextView)findViewById(R.id.lay_ajouter_textview);
			
			lay_mespas_cal_empty=(LinearLayout)findViewById(R.id.lay_mespas_cal_empty);
			lay_mespas_cal_moyenne=(LinearLayout)findViewById(R.id.lay_mespas_cal_moyenne);
			lay_ajouter_button=(LinearLayout)findViewById(R.id.lay_ajouter_button);
			lay_mespas_cal_empty.setVisibility(View.GONE);
			
			etxt_mes_reps_ingre_calculation_recherche=(EditText)findViewById(R.id.etxt_mes_reps_ingre_calculation_recherche);
			etxt_mes_reps_ingre_calculation_recherche.setText("");
			etxt_mes_reps_ingre_calculation_recherche.setTypeface(Helv_Lig);
			etxt_mes_reps_ingre_calculation_recherche.setVisibility(View.VISIBLE);
			// The watcher writes to etxt_footer and uses listAdapter, both assigned further down,
			// so only text changes made after them are handled fully; the setText at the end of
			// onCreate is such a change.
			etxt_mes_reps_ingre_calculation_recherche.addTextChangedListener(textWatcher);

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			// The throwaway LinearLayout only supplies layout params; attachToRoot is false, and
			// the view is attached through setCustomView below.
			View mCustomView = getLayoutInflater().inflate(R.layout.mes_recettie_action_bar, new LinearLayout(this), false);
			
			txt_mespas_cal_moyenne.setTypeface(Helv_Med);
			lay_ajouter_textview.setTypeface(Helv_Med);
			txt_mespas_cal_empty.setTypeface(Lato_Bol);
			// Inflated with no parent; it joins the search list through addFooterView further
			// down.
			footer = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mes_repas_footer_list_item, null, false);
			img_plusfooter=(ImageView)footer.findViewById(R.id.img_plus_footer);
			etxt_footer=(EditText)footer.findViewById(R.id.etxt_footer);
			etxt_footer.setTypeface(Helv_Bol);
			
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setDisplayShowCustomEnabled(true);
			
			txt_bonjour.setTypeface(Lato_Reg);
			
			userArrayList = PreferenceManager.getUserDetails(context);
			gender=userArrayList.get(0).getGender();
			coach_gender=userArrayList.get(0).getCoach_gender();
			language=userArrayList.get(0).getLanguage();
			lay_ajouter_textview.setText(getString(R.string.ajouter_button_text));
			
			etxt_mes_reps_ingre_calculation_recherche.setHint(getString(R.string.mes_repas_recherche_ing));
			etxt_footer.setHint(getString(R.string.footer_edittext));

			// The coach_gender check below sets the same background again, so coach_gender alone
			// decides the final image.
			if(gender.equals("male")){
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			}else{
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}
			
			if(coach_gender.equals("male")){
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			}else{
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}
			
			txt_bonjour.setText(getString(R.string.mes_repas_cal_ing_bonjour));
			txt_mespas_cal_moyenne.setText(getString(R.string.mes_repas_calc));
			txt_mespas_cal_empty.setText(getString(R.string.mes_repas_cal_empty));

			// On a fresh create both lists are still empty, so this always shows the empty panel
			// and hides the average marker and the Ajouter button.
			if(type_Aligments_search.size()==0 && type_Aligments_search_added.size()==0){
				lay_mespas_cal_empty.setVisibility(View.VISIBLE);
				lay_mespas_cal_moyenne.setVisibility(View.GONE);
				lay_ajouter_button.setVisibility(View.GONE);

			}else{
				lay_mespas_cal_empty.setVisibility(View.GONE);
				lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
				lay_ajouter_button.setVisibility(View.VISIBLE);
			}
			
			// An empty typed name only shows an error. Otherwise a confirmation dialog opens; its
			// OK button checks connectivity before starting the upload task, which posts the
			// footer text.
			img_plusfooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{

						if(etxt_footer.getText().toString().equals("")){
							CommonMethods.showErrorDialog(context, getString(R.string.footer_empty));
						}else{
							AlertDialog alert =new AlertDialog.Builder(context).create();
							alert.setTitle(getString(R.string.app_name));
							alert.setMessage(getString(R.string.footer_alert));
							alert.setCancelable(true);
							alert.setButton("OK",  new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									try {
										if (CommonMethods.isOnline(context)) {
											new AddDoInBackgrd().execute();
										}else{
											CommonMethods.showErrorDialog(context,getString(R.string.no_internet));
										}
									} catch (Exception e) { e.printStackTrace(); }
								}
							});
							alert.show();
						}
					}catch (Exception e) {e.printStackTrace();}
				}
			});

			// The footer is passed as not selectable, so a tap on it is not treated as an item
			// click.
			lv_mespas_ing1.addFooterView(footer, null, false);
			// Tapping a picked row asks for confirmation before removing it; pos is copied into a
			// final local so the dialog callback can use it.
			lv_mespas_ing2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,int pos, long id) {
					final int position = pos;
					try{
						// The guard means nothing happens when the picked list is empty.
						if(type_Aligments_search_added.size()!=0){
							String msgPrimFailed = getString(R.string.mes_repas_delete_cancel);
							String msgPrimSuccess = getString(R.string.mes_repas_delete_comp);
							String failedMessage = getString(R.string.mes_repas_delete_msg);
							AlertDialog.Builder alert = new AlertDialog.Builder(activity);
							alert.setTitle(getString(R.string.app_name));
							alert.setMessage((failedMessage));
							alert.setCancelable(true);
							alert.setPositiveButton(msgPrimSuccess,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									
									// ListAdapter2 reads the shared list directly, so removing the
									// item and calling notifyDataSetChanged is enough to redraw
									// it.
									type_Aligments_search_added.remove(position);
									listAdapter2.notifyDataSetChanged();
									
									if(type_Aligments_search_added.size()==0){
										lay_mespas_cal_empty.setVisibility(View.VISIBLE);
										lay_mespas_cal_moyenne.setVisibility(View.GONE);
										lay_ajouter_button.setVisibility(View.GONE);
									}else{
										lay_mespas_cal_empty.setVisibility(View.GONE);
										lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
										lay_ajouter_button.setVisibility(View.VISIBLE);
										// Recolours the marker from the average of the items that
										// remain.
										checkMoyenneColor();
									}
								}
							});
							alert.setNegativeButton(msgPrimFailed,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {dialog.dismiss();}
							});
							alert.show();
						}
					}catch(Exception e){e.printStackTrace();}
				}
			});
			
			// Each stored entry holds a JSON string with id_ingredient, name, color and weighting.
			// getString throws on a missing key, which aborts the rest of onCreate through the
			// outer catch.
			surted_type_aligments_from_ingrediants.clear();
			all_IngredientsArrayList=((Storing)activity.getApplication()).getALL_Ingredients_ArrayList();
			if(all_IngredientsArrayList.size()>0){
				for(int m=0;m<all_IngredientsArrayList.size();m++){
					JSONObject itemobject = new JSONObject(all_IngredientsArrayList.get(m).getAllIngredientsJsonObject());
					surted_type_aligments_from_ingrediants.add(new Type_Aligment_Search(itemobject.getString("id_ingredient"),
							itemobject.getString("name"),itemobject.getString("color"),itemobject.getString("weighting")));
				}
			}

			// The adapter starts from a copy of the search list, which is empty at this point.
			listAdapter = new ListAdapter();
			lv_mespas_ing1.setAdapter(listAdapter);
			// Runs textWatcher with empty text, which resets both lists and the panels;
			// etxt_footer and listAdapter exist by now.
			etxt_mes_reps_ingre_calculation_recherche.setText("");
			
		}catch(Exception e){
			Log.d("Exception", e.toString());
		}
	}
	@Override
	protected void onResume() {
		try{
			super.onResume();
			// Only clears the Application flag when it is set; nothing else on this screen reacts
			// to it.
			if(((Storing)getApplication()).isAU_REST_SUCCESS()){
				((Storing)getApplication()).setAU_REST_SUCCESS(false);
			}
		}catch(Exception e){e.printStackTrace();}
	}
	@Override
	public void onBackPressed() {
		try{
			super.onBackPressed();
			// Both lists are cleared after super.onBackPressed, before the explicit finish.
			type_Aligments_search.clear();
			type_Aligments_search_added.clear();
			finish();
		}catch(Exception e){ e.printStackTrace();}
	}
	/**
	 * Shows search results from a private copy, so changes to type_Aligments_search only appear
	 * after flushfilter runs.
	 */
	private class ListAdapter extends BaseAdapter {
		ArrayList<Type_Aligment_Search> adap_type_Aligments_search;
		ArrayList<Type_Aligment_Search> temp_adap_type_Aligments_search;

		public ListAdapter() {
			flushfilter();
		}
		private void flushfilter() {
			try{
				// temp_adap_type_Aligments_search is a reference to the shared list; the snapshot
				// the rows read is adap_type_Aligments_search.
				temp_adap_type_Aligments_search = type_Aligments_search;
				adap_type_Aligments_search = new ArrayList<Type_Aligment_Search>();
				adap_type_Aligments_search.addAll(temp_adap_type_Aligments_search);
				// Redraws the ListView after the copy so that the row count and contents match the
				// snapshot.
				notifyDataSetChanged();
			}catch(Exception e){e.printStackTrace();}
		}
		@Override
		public int getCount() {
			return adap_type_Aligments_search.size();
		}
		@Override
		public Object getItem(int position) {
			return adap_type_Aligments_search.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call inflates a new row and a new holder.
			final ViewHolder holder = new ViewHolder();
			final View view = getLayoutInflater().inflate(R.layout.mes_repas_ingredients_list_item,parent, false);
			
			holder.img_color = (ImageView)view.findViewById(R.id.img_mespas_ing_list);
			// Search result rows hide the colour dot and show only the name in grey Lato bold; the
			// Lato_Bol call below replaces the Helvetica one.
			holder.img_color.setVisibility(View.GONE);
			holder.txt_name = (TextView)view.findViewById(R.id.txt_mespas_ing_list_title);
			holder.txt_name.setTypeface(Helv_Lig);
			
			holder.lay_parent_repas=(LinearLayout)view.findViewById(R.id.lay_parent_repas);
			holder.lay_parent_repas.setBackgroundResource(R.drawable.sub_title3);
			holder.txt_name.setTypeface(Lato_Bol);
			holder.txt_name.setTextColor(Color.GRAY);
			
			try{
					holder.txt_name.setText(adap_type_Aligments_search.get(position).getName());
			}catch (Exception e) {e.printStackTrace();}
			
			return view;
		}
		public class ViewHolder {
			ImageView img_color;
			TextView txt_name,txt_price;
			LinearLayout lay_parent_repas;
		}
	}
	/**
	 * Only afterTextChanged acts; the other two callbacks are empty.
	 */
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void afterTextChanged(final Editable s) {
			try{
				// Stored in a field so the delayed runnable filters on the text present when it
				// runs, not when it was posted.
				text = s.toString();


				// Copies the query into the footer field, so a name with no match can be submitted
				// without retyping it.
				etxt_footer.setText(text);
				
				if(text.length() != 0){
					// Three characters minimum: "to" takes the else branch and returns to the
					// picked list, while "tom" starts a search.
					if(text.length() >= 3){

						lv_mespas_ing1.setVisibility(View.VISIBLE);
						lv_mespas_ing2.setVisibility(View.GONE);
						
						try{
							// Results are cleared before scheduling because FILTER_FUNCTION only
							// appends.
							if(type_Aligments_search.size()!=0){
								type_Aligments_search.clear();
							}
                            // afterTextChanged runs on the UI thread, so this Handler posts back
                            // to it and the filter also runs there, 10 ms later. Every keystroke
                            // of three or more characters posts its own run.
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    FILTER_FUNCTION(text);
                                }
                            },10);
						}catch(Exception e){e.printStackTrace();}
						
					}else{

						// With one or two characters the footer is hidden and the picked list is
						// shown again.
						footer.setVisibility(View.GONE);

						type_Aligments_search.clear();
						lv_mespas_ing1.setVisibility(View.GONE);
						lv_mespas_ing2.setVisibility(View.VISIBLE);
						if (listAdapter != null)listAdapter.flushfilter();
						
						if(type_Aligments_search.size()==0 && type_Aligments_search_added.size()==0){
							lay_mespas_cal_empty.setVisibility(View.VISIBLE);
							lay_mespas_cal_moyenne.setVisibility(View.GONE);
							lay_ajouter_button.setVisibility(View.GONE);
						}else{
							lay_mespas_cal_empty.setVisibility(View.GONE);
							lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
							lay_ajouter_button.setVisibility(View.VISIBLE);
						}
					}
				}else{
					
					// Empty text does the same reset as short text, except that the footer
					// visibility is left as it was.
					type_Aligments_search.clear();
					lv_mespas_ing1.setVisibility(View.GONE);
					lv_mespas_ing2.setVisibility(View.VISIBLE);
					if (listAdapter != null)listAdapter.flushfilter();
					
					if(type_Aligments_search.size()==0 && type_Aligments_search_added.size()==0){
						lay_mespas_cal_empty.setVisibility(View.VISIBLE);
						lay_mespas_cal_moyenne.setVisibility(View.GONE);
						lay_ajouter_button.setVisibility(View.GONE);
					}else{
						lay_mespas_cal_empty.setVisibility(View.GONE);
						lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
						lay_ajouter_button.setVisibility(View.VISIBLE);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Two passes collect matches: a slugified name containing the slugified query, and a lowercase
	 * name containing the lowercase query. The hits are merged by id, sorted by slugified name,
	 * and split so that names starting with the query come first. For "pom", "Pomme" is placed
	 * before "Compote de pomme" even though c sorts before p.
	 */
	private void FILTER_FUNCTION(String charText){
		try{


            hasmap_dummy_type_Aligments_search.clear();


			final String searchText = charText.toLowerCase();
			dummy_type_Aligments_search.clear();
			dummy2_Aligments_search.clear();
			// The slugified query serves both the first pass and the prefix test below.
			final String s1=CommonMethods.slugify(charText).toLowerCase();
			String name_ing="",id_ing="";

            for (Type_Aligment_Search wp : surted_type_aligments_from_ingrediants){
                name_ing=CommonMethods.slugify(wp.getName()).toLowerCase();
                id_ing=wp.getId_ingredient();
                if(name_ing.contains(s1)){
                    // put replaces any earlier entry with the same id, so an ingredient found by
                    // both passes appears once. Catalogue entries that share an id collapse to
                    // one.
                    hasmap_dummy_type_Aligments_search.put(id_ing, wp);
                }
            }

            for (Type_Aligment_Search wp : surted_type_aligments_from_ingrediants){
                name_ing=wp.getName().toLowerCase();
                id_ing=wp.getId_ingredient();
                if(name_ing.contains(searchText)){
                   hasmap_dummy_type_Aligments_search.put(id_ing, wp);
                }
            }

            // HashMap iteration order is undefined, which is why the sort follows.
            for(String key : hasmap_dummy_type_Aligments_search.keySet()) {
                dummy_type_Aligments_search.add(hasmap_dummy_type_Aligments_search.get(key));
            }

            hasmap_dummy_type_Aligments_search.clear();

            Collections.sort(dummy_type_Aligments_search, new Comparator<Type_Aligment_Search>() {
                @Override
                public int compare(final Type_Aligment_Search ing1, final Type_Aligment_Search ing2) {
                    // compare the slugified names of both ingredients
                    final String lhsName = CommonMethods.slugify(ing1.getName()).toLowerCase();
                    // compareToIgnoreCase ignores case differences on either side.
                    final String rhsName = CommonMethods.slugify(ing2.getName().toLowerCase());

                    return lhsName.compareToIgnoreCase(rhsName);
                }
            });

			// names starting with the search text come first, the other matches follow
			if(dummy_type_Aligments_search.size()>0){
				// One pass keeps each group in its sorted order, because both lists are filled in
				// the order of the sorted list.
				for(int i=0;i<dummy_type_Aligments_search.size();i++){
					if(CommonMethods.slugify(dummy_type_Aligments_search.get(i).getName()).toLowerCase().startsWith(s1)){
						type_Aligments_search.add(dummy_type_Aligments_search.get(i));
					}else{
						dummy2_Aligments_search.add(dummy_type_Aligments_search.get(i));
					}
				}
			}
			if(dummy2_Aligments_search.size()>0){
				type_Aligments_search.addAll(dummy2_Aligments_search);
			}
			showResult();
		}catch(Exception e){e.printStackTrace();}

	}
	/**
	 * The first block sets the panels from whether anything is shown or picked. The second block
	 * then overrides it from the search size alone: no results shows the footer; results hide the
	 * marker and the Ajouter button while the search list is in front.
	 */
	public void showResult () {
		try{
			if(type_Aligments_search.size()==0 && type_Aligments_search_added.size()==0){
				lay_mespas_cal_empty.setVisibility(View.GONE);
				lay_mespas_cal_moyenne.setVisibility(View.GONE);
				lay_ajouter_button.setVisibility(View.GONE);
				footer.setVisibility(View.VISIBLE);
			}else{
				footer.setVisibility(View.GONE);
				lay_mespas_cal_empty.setVisibility(View.GONE);
				lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
				lay_ajouter_button.setVisibility(View.VISIBLE);
			}
			if(type_Aligments_search.size()==0){
				try{
					Log.d("SIZE 0", "SIZE 0");
					footer.setVisibility(View.VISIBLE);
					lv_mespas_ing1.setVisibility(View.VISIBLE);
					lay_mespas_cal_empty.setVisibility(View.GONE);
					if (listAdapter != null)listAdapter.flushfilter();
				}catch(Exception e){e.printStackTrace();}
			}else{
				try{
					Log.d("SIZE NOT 0", "SIZE NOT 0");
					footer.setVisibility(View.GONE);
					lv_mespas_ing1.setVisibility(View.VISIBLE);
					lay_mespas_cal_empty.setVisibility(View.GONE);
					lay_mespas_cal_moyenne.setVisibility(View.GONE);
					lay_ajouter_button.setVisibility(View.GONE);
					if (listAdapter != null)listAdapter.flushfilter();

					// A fresh listener is set after each non-empty search, replacing the previous
					// one. It indexes type_Aligments_search by position, which matches the rows
					// because flushfilter copied that list just above.
					lv_mespas_ing1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							try{
								// toggleSoftInput switches the keyboard state rather than forcing
								// it shown or hidden.
								InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
								inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
								
								// With existing picks, the list is rebuilt with the new pick
								// first. For example, [A,B] plus a tap on C gives [C,A,B]; a later
								// tap on A gives [A,C,A,B], since duplicates are not checked.
								if(type_Aligments_search_added.size()!=0){
									if(dummy_type_Aligments_search_added.size()>0){
										dummy_type_Aligments_search_added.clear();
									}
									// the newly picked ingredient goes to the top of the list
									dummy_type_Aligments_search_added.add(new Type_Aligment_Search(
											type_Aligments_search.get(position).getId_ingredient(),
                                            type_Aligments_search.get(position).getName(),
											type_Aligments_search.get(position).getColor(),
											type_Aligments_search.get(position).getWeighting()));
									
									for (int i=0;i<type_Aligments_search_added.size();i++){
										dummy_type_Aligments_search_added.add(type_Aligments_search_added.get(i));
									}
									if(type_Aligments_search_added.size()>0){
										type_Aligments_search_added.clear();
									}
									for (int j=0;j<dummy_type_Aligments_search_added.size();j++){
										type_Aligments_search_added.add(dummy_type_Aligments_search_added.get(j));
									}
									
									lv_mespas_ing1.setVisibility(View.GONE);
									lv_mespas_ing2.setVisibility(View.VISIBLE);
									// Any ListAdapter2 instance reads the same shared list, so
									// building a new one simply rebinds it.
									listAdapter2 = new ListAdapter2(context);
									lv_mespas_ing2.setAdapter(listAdapter2);
									// Clearing the query runs textWatcher's empty branch, which
									// clears the results and shows the picked list.
									etxt_mes_reps_ingre_calculation_recherche.setText("");
									
									if(type_Aligments_search_added.size()==0){
										lay_mespas_cal_empty.setVisibility(View.VISIBLE);
										lay_mespas_cal_moyenne.setVisibility(View.GONE);
										lay_ajouter_button.setVisibility(View.GONE);
									}else{
										lay_mespas_cal_empty.setVisibility(View.GONE);
										lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
										lay_ajouter_button.setVisibility(View.VISIBLE);
										// Only taken after earlier picks; the first pick colours
										// the marker directly from the item's own colour below.
										checkMoyenneColor();
									}
								}else{
									
			
									type_Aligments_search_added.add(new Type_Aligment_Search(
											type_Aligments_search.get(position).getId_ingredient(),
                                            type_Aligments_search.get(position).getName(),
                                            type_Aligments_search.get(position).getColor(),
                                            type_Aligments_search.get(position).getWeighting()));
									
									// A colour outside these four names leaves the marker as it
									// was.
									if(type_Aligments_search.get(position).getColor().equals("red")){
										img_mespas_cal_moyenne.setBackgroundResource(R.drawable.red);
									}else if(type_Aligments_search.get(position).getColor().equals("pink")){
										img_mespas_cal_moyenne.setBackgroundResource(R.drawable.pink);
									}else if(type_Aligments_search.get(position).getColor().equals("orange")){
										img_mespas_cal_moyenne.setBackgroundResource(R.drawable.orange);
									}else if(type_Aligments_search.get(position).getColor().equals("green")){
										img_mespas_cal_moyenne.setBackgroundResource(R.drawable.green);
									}
		
									lv_mespas_ing1.setVisibility(View.GONE);
									lv_mespas_ing2.setVisibility(View.VISIBLE);
									listAdapter2 = new ListAdapter2(context);
									lv_mespas_ing2.setAdapter(listAdapter2);
									etxt_mes_reps_ingre_calculation_recherche.setText("");
									
									if(type_Aligments_search_added.size()==0){
										lay_mespas_cal_empty.setVisibility(View.VISIBLE);
										lay_mespas_cal_moyenne.setVisibility(View.GONE);
										lay_ajouter_button.setVisibility(View.GONE);
									}else{
										lay_mespas_cal_empty.setVisibility(View.GONE);
										lay_mespas_cal_moyenne.setVisibility(View.VISIBLE);
										lay_ajouter_button.setVisibility(View.VISIBLE);
									}
								}
								// Applied last, so the empty panel always follows whether anything
								// is picked.
								if(type_Aligments_search_added.size()!=0){
									lay_mespas_cal_empty.setVisibility(View.GONE);
								}else{
									lay_mespas_cal_empty.setVisibility(View.VISIBLE);
								}
							}catch (Exception e) {e.printStackTrace(); }
						}
					});
				}catch(Exception e){e.printStackTrace();}
			}
		}catch (Exception e) { e.printStackTrace(); }
	}
	/**
	 * Renders the picked list straight from the shared field, so notifyDataSetChanged alone
	 * reflects additions and removals.
	 */
	private class ListAdapter2 extends BaseAdapter {

		/**
		 * The context argument is ignored.
		 */
		public ListAdapter2(Context mcontext) {}
		@Override
		public int getCount() {
			return type_Aligments_search_added.size();
		}
		@Override
		public Object getItem(int position) {
			return type_Aligments_search_added.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder2 holder = new ViewHolder2();
			final View view = getLayoutInflater().inflate(R.layout.mes_repas_ingredients_list_item,parent, false);
			
			holder.img_color = (ImageView)view.findViewById(R.id.img_mespas_ing_list);
			holder.txt_name = (TextView)view.findViewById(R.id.txt_mespas_ing_list_title);
			holder.txt_name.setTypeface(Helv_Lig);
			
			try{
				holder.txt_name.setText(type_Aligments_search_added.get(position).getName());
				
				// The dot's background is chosen from the colour name; an unknown name leaves the
				// layout's default.
				if(type_Aligments_search_added.get(position).getColor().equals("red")){
					holder.img_color.setBackgroundResource(R.drawable.red);
				}else if(type_Aligments_search_added.get(position).getColor().equals("pink")){
					holder.img_color.setBackgroundResource(R.drawable.pink);
				}else if(type_Aligments_search_added.get(position).getColor().equals("orange")){
					holder.img_color.setBackgroundResource(R.drawable.orange);
				}else if(type_Aligments_search_added.get(position).getColor().equals("green")){
					holder.img_color.setBackgroundResource(R.drawable.green);
				}
			}catch (Exception e) {e.printStackTrace();}
			
			return view;
		}
		
		public class ViewHolder2 {
			ImageView img_color;
			TextView txt_name,txt_price;
		}
	}
	/**
	 * Averages the integer weightings of the picks. An average in (0,1] gives green, (1,2] orange,
	 * (2,4] pink, (4,6] red. For weightings 1, 2 and 4 the average is 7/3≈2.33, so the marker is
	 * pink. An empty list gives 0/0 = NaN, which fails every test and leaves the marker unchanged.
	 */
	private void checkMoyenneColor () {
		try{
			avgValue=0;
			for(int i=0;i<type_Aligments_search_added.size();i++){
				// parseInt throws on a non-integer weighting; the catch then leaves the marker
				// unchanged.
				avgValue=avgValue+Integer.parseInt(type_Aligments_search_added.get(i).getWeighting());
			}
			
			// average weighting of the added ingredients
			Float fX = new Float(avgValue);
			Float fy = new Float(type_Aligments_search_added.size());	
			// Float division, so weightings 1 and 2 average 1.5 and show orange, where integer
			// division would give 1 and show green.
			float check_value = fX/fy;
			
			if(check_value > 0 && check_value <= 1){
				img_mespas_cal_moyenne.setBackgroundResource(R.drawable.green);
			}else if(check_value > 1 && check_value <= 2){
				img_mespas_cal_moyenne.setBackgroundResource(R.drawable.orange);
			}else if(check_value > 2 && check_value <= 4){
				img_mespas_cal_moyenne.setBackgroundResource(R.drawable.pink);
			}else if(check_value > 4 && check_value <= 6){
				img_mespas_cal_moyenne.setBackgroundResource(R.drawable.red);
			}
		}catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * Runs on the AsyncTask worker thread. It posts the session and the footer text as form
	 * fields, then parses the reply as JSON.
	 */
	private void AddpostData() {
		// Reset first so that a result from an earlier request is never reported again after a
		// failure.
		jsonObj_add = null;
		try{
			String url = "http://203.0.113.10:7080/API/create-ingredient.php?";

			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", userArrayList.get(0).getSession());
			val.put("name", etxt_footer.getText().toString());

			response_add = jsonfunctions.postToURL(url, val);
			jsonObj_add = new JSONObject(response_add);
			
		}catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * Expects "success" and "message" keys. Either branch shows the server message, because a
	 * message equal to the resource string displays that same text.
	 */
	private void AddrunLoginPostExecute() {
		try{
			if(jsonObj_add == null){
				CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
				return;
			}
			if(jsonObj_add.getString("success").equals(getString(R.string.true_bool))){
				String message=jsonObj_add.getString("message");
				if(message.equals(getString(R.string.footer_alert_sucess))){
					CommonMethods.showErrorDialog(context, getString(R.string.footer_alert_sucess));
				}else{
					CommonMethods.showErrorDialog(context, message);
				}
			}else{
				String message=jsonObj_add.getString("message");
				if(message.equals(getString(R.string.footer_alert_already))){
					CommonMethods.showErrorDialog(context, getString(R.string.footer_alert_already));
				}else{
					CommonMethods.showErrorDialog(context, message);
				}
			}
			// Clearing the query resets the lists and panels through textWatcher.
			etxt_mes_reps_ingre_calculation_recherche.setText("");
		}catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * Takes a View, the signature used by click handlers declared in a layout. The picked list is
	 * sent as a Serializable extra, so its elements must be serializable for it to be delivered.
	 */
	public void AjouterAction (View v) {
		try{
			Intent i=new Intent(this, Mes_Repas_CalendarView.class);
			i.putExtra("AU_PAGE", "AU_REST");
			i.putExtra("AU_REST_ARRAY", type_Aligments_search_added);
			startActivity(i);
		}catch (Exception e) {e.printStackTrace();}

	}
	/**
	 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground clears the
	 * search results and posts the request. onPostExecute reports the result and then closes the
	 * dialog.
	 */
	private class AddDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;
		public AddDoInBackgrd() { }
		protected void onPreExecute() {
			processDialog = ProgressDialog.show( context, "", getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}
		protected Void doInBackground(Void... unused) {
			try {
				if (type_Aligments_search.size() != 0) {
					type_Aligments_search.clear();
				}
				AddpostData();
			} catch (Exception e) {
				// AddpostData catches its own exceptions, so only errors outside it reach this
				// catch.
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(Void unused) {
			AddrunLoginPostExecute();
			// The check covers the case where the catch in doInBackground has already dismissed
			// the dialog.
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}
}
