/*
 * Shows a meal-progress screen with two tabs and a horizontal strip of diet packs. onCreate reads
 * the stored user, wires the tabs, then starts two server requests. LoginDoInBackgrd fetches the
 * pack list and hands off to SaveImagesDoInBackgrd, which parses it into Recettes cached on the
 * Storing application object before showResult builds the strip. StatisticsDoInBackgrd fetches
 * six-month meal stats, which runStatisticsPostExecute parses and show_values turns into a
 * coloured score and an ingredient list. Raw replies pass from each background step to its
 * post-execute step through fields, so each parse method must run after its matching post method.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;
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
import com.elnobex.phetam.fancycoverflow.FancyCoverFlow;
import com.elnobex.phetam.model.PhotosLoader;
import com.elnobex.phetam.persist.MONCOACH;
import com.elnobex.phetam.persist.MesRepasStaticsAll;
import com.elnobex.phetam.persist.Recettes;
import com.elnobex.phetam.persist.RepasIngDetail;
import com.elnobex.phetam.persist.RepasStatsDetail;
import com.elnobex.phetam.persist.Statistics;
import com.elnobex.phetam.persist.StatsDetail;
import com.elnobex.phetam.persist.Total_counts;
import com.elnobex.phetam.persist.user_details;
import com.elnobex.phetam.purchase.InAppPurchase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing the nested interface lets any code that holds this activity as that type reload the
 * packs through getOnMesRepas_EvolutionActivity.
 */
public class MesRepas_EvolutionActivity extends InAppPurchase implements InAppPurchase.OnMesRepas_EvolutionActivity{

	LinearLayout lay_parent,lay_mesrepas_evol_horizontal_layout,lay_mesrepas_evol_event_parent,lay_mesrepas_evol_event_sub;
	/**
	 * Static, so the last values computed in onCreate are shared by every instance: width and
	 * height are raw pixels, and fin_width and fin_height are the same sizes in dp, rounded.
	 */
	public static int width = 0,height = 0,fin_width=0,fin_height=0;
	Typeface Lato_Bla,Lato_Bol,Lato_Lig,Lato_Reg,Hel_cn_bold,Hel_ltcn,Hel_mdcn,Hel_bdcn;
	InputMethodManager imm;
	Context mContext;
	LinearLayout lay_bonjour,lay_list;
	ImageView img_bonjour,lay_logo;
	TextView txt_mon_evol_title,txt_mon_evol_congrats;
	Bitmap bmp;
	AQuery aQuery;
	PhotosLoader imageLoader;
	Jsonfunctions jsonfunctions;
	SaveBitMapToSDCard save_bmp;
	/**
	 * response_main holds the raw stats reply between postStatisticsData and
	 * runStatisticsPostExecute. language and coach come from the first stored user record and
	 * steer number formatting and the background image.
	 */
	String response_main,language = "",coach = "";
	DisplayMetrics metrics;
	JSONArray jsonArry_repas_stat,jsonArry_red_pink_ingredients;
	static ImageView [] mDotsText; 
	LinearLayout mDotsLayout;
	JSONObject jsonObj_main,jsonObj_stat;
	int check_idPack;
	TextView txt_bonjour;
	String OutputString = "";
	/**
	 * exArrayList holds packs parsed from the latest reply and is later replaced by the cached
	 * list. sorted_reArrayList is the copy whose indexes match the view ids given to each pack
	 * card.
	 */
	ArrayList<Recettes> exArrayList = new ArrayList<Recettes>();
	ArrayList<Recettes> sorted_reArrayList = new ArrayList<Recettes>();
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	Activity mActivity;
	TextView txt_mesrepas_evol_title_left,txt_mesrepas_evol_title_right,txt_mesrepas_evol_below;
	
	/**
	 * Each prefix pairs an array with a reply object: no prefix for the pack list, pay_ for the
	 * purchase reply, view_ for the recipe-view counts. The background step writes them and the
	 * post-execute step reads them.
	 */
	JSONArray jobjChantier,pay_jobjChantier,view_jobjChantier;
	JSONObject jsonObj,pay_jsonObj,view_jsonObj;

	/**
	 * Only the declaration touches this flag; none of the methods that follow read or change it.
	 */
	boolean list_updated = false;
	// For Action bar Search
	EditText etxt_actionSerach;
	ImageView action_imageView;
	ImageView action_search;
	String update_check="";
	LinearLayout lay_action_search;
	
	/**
	 * staArrayList is only ever cleared, by ClearDoInBackgrd before it fetches view counts.
	 */
	ArrayList<Statistics> staArrayList= new ArrayList<Statistics>();
	ArrayList<StatsDetail> statDetailsArrayList= new ArrayList<StatsDetail>();
	ArrayList<MONCOACH> moncoachsArrayList = new ArrayList<MONCOACH>();
	/**
	 * After the first fetch this refers to the list cached on the application object, so later tab
	 * switches reuse it instead of going back to the server.
	 */
	ArrayList<Total_counts> countsArrayList = new ArrayList<Total_counts>();
	/**
	 * Both stay null until a stats reply parses. mesRepasStaticsAlls is cleared before every stats
	 * fetch and gets exactly one entry per successful parse, which show_values reads at index 0.
	 */
	ArrayList<RepasStatsDetail> repasStatsDetails = null;
	ArrayList<RepasIngDetail> repasIngDetails = null;
	ArrayList<MesRepasStaticsAll> mesRepasStaticsAlls = new ArrayList<MesRepasStaticsAll>();
	
	TextView txt_mes_recettes_detail_listitem_title;
	ImageView img_mes_recettes_detail_listitem_color;
	// Pack
	Button submit;
	/**
	 * idpack is never read by the methods that follow; id_pack further down carries the chosen
	 * pack instead.
	 */
	String idpack = "";
	String response,pay_response,imgUrl,view_response;
	float dp_width = 0,dp_height = 0;
	
	FancyCoverFlow fancyCoverFlow;
	int loader = R.drawable.icon;
	HorizontalScrollView horizontalListView;
	
	/**
	 * run_value is never read by the methods that follow.
	 */
	String run_value = "thirty";
	/**
	 * Set by the pack click handler before a dialog opens, then read later by
	 * payment_runLoginPostExecute when the sponsoring request is sent.
	 */
	String id_pack = "";
	String pay_type = "";
	/**
	 * The default "0.00" means that if no stats reply has arrived, show_values parses 0 and takes
	 * the black zero-score branch.
	 */
	String IM_last7_days = "0.00";
	/**
	 * Empty until a reply sets it. show_values treats "", "null" and empty alike as no missing
	 * days.
	 */
	String missing_days_count = "";
	  
	int[] ints;
	/**
	 * ints and map are declared and initialised here but never touched by the methods that follow.
	 */
	HashMap<String, ArrayList<MONCOACH>> map = new HashMap< String, ArrayList<MONCOACH> >();

		/**
		 * Order matters here: the user record, the views and the typefaces must exist before the
		 * tab listeners, showResult or the background tasks use them.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mesrepas_evolution);
			
			mContext = this;
			mActivity = this;
			aQuery= new AQuery(MesRepas_EvolutionActivity.this);
		
			// Eight typefaces are read from the app's assets once and reused for every view and
			// inflated card, so cards need not load fonts again.
			Lato_Bla = Typeface.createFromAsset(mContext.getAssets(), "Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(mContext.getAssets(), "Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(mContext.getAssets(), "Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(mContext.getAssets(), "Lato-Reg.ttf");
			Hel_cn_bold = Typeface.createFromAsset(mContext.getAssets(),"HelveticaNeueLTPro-Cn.otf");
			Hel_ltcn = Typeface.createFromAsset(mContext.getAssets(),"HelveticaNeueLTPro-LtCn_1.otf");
			Hel_mdcn = Typeface.createFromAsset(mContext.getAssets(),"HelveticaNeueLTPro-MdCn.otf");
			Hel_bdcn=Typeface.createFromAsset(mContext.getAssets(),"HelveticaNeueLTStd-BdCn.otf");
			imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imageLoader= new PhotosLoader(mContext);
			jsonfunctions = new Jsonfunctions(mContext);
			save_bmp = new SaveBitMapToSDCard(mContext);
			// Element 0 is taken as the current user. An empty list would throw here, outside any
			// try block, and the activity would not start.
			userArrayList = PreferenceManager.getUserDetails(mContext);
			coach  = userArrayList.get(0).getCoach_gender();
			language  = userArrayList.get(0).getLanguage();
		   
			txt_bonjour = (TextView)findViewById(R.id.txt_mesrepas_evol_bonjour);
			txt_mon_evol_title = (TextView)findViewById(R.id.txt_mesrepas_evol_title);
			txt_mon_evol_congrats = (TextView)findViewById(R.id.txt_mesrepas_evol_congrats);
			txt_mesrepas_evol_title_left = (TextView)findViewById(R.id.txt_mesrepas_evol_title_left);
			txt_mesrepas_evol_title_right = (TextView)findViewById(R.id.txt_mesrepas_evol_title_right);
			txt_mesrepas_evol_below = (TextView) findViewById(R.id.txt_mesrepas_evol_below);
			
			lay_mesrepas_evol_horizontal_layout = (LinearLayout)findViewById(R.id.lay_mesrepas_evol_horizontal_layout);
			lay_mesrepas_evol_event_parent = (LinearLayout)findViewById(R.id.lay_mesrepas_evol_event_parent);
			lay_mesrepas_evol_event_sub = (LinearLayout)findViewById(R.id.lay_mesrepas_evol_event_sub);
			lay_parent = (LinearLayout)findViewById(R.id.lay_parent);
			txt_bonjour.setTypeface(Lato_Reg);
			txt_mon_evol_congrats.setTypeface(Hel_ltcn);
			txt_mon_evol_title.setTypeface(Hel_mdcn);
			txt_mesrepas_evol_below.setTypeface(Hel_ltcn);
			txt_mesrepas_evol_title_left.setTypeface(Hel_bdcn);
			txt_mesrepas_evol_title_right.setTypeface(Hel_mdcn);
			
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			img_bonjour=(ImageView)findViewById(R.id.img_mesrepas_evol_bonjour);
			// Only the exact value "male" picks the male background. Any other value, including an
			// empty one, gets the default image.
			if(coach.equals("male"))
			{
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			}
			else
			{
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}
			
			txt_mon_evol_title.setText(getResources().getString(R.string.mon_alinment_head));
			txt_bonjour.setText(getResources().getString(R.string.mes_repas_evol_bonjour));
			txt_mesrepas_evol_title_left.setText(getResources().getString(R.string.mes_repas_mon_alin));
			txt_mesrepas_evol_title_right.setText(getResources().getString(R.string.mes_repas_recettes));
			txt_mesrepas_evol_below.setText(getResources().getString(R.string.mon_alinment_below));
			try
			{
				// Example: 1080 px wide on a 480 dpi screen gives 1080 / (480 / 160) = 360 dp,
				// stored as fin_width 360.
				height = metrics.heightPixels;
				width = metrics.widthPixels;		
				System.out.println(width+"*"+height);
				dp_width = convertPixelsToDp(width, mContext);
				dp_height = convertPixelsToDp(height, mContext);
				fin_width = Math.round(dp_width);
				fin_height = Math.round(dp_height);
				System.out.println(fin_width +"+"+fin_height );
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			// The left tab restores its bold style and the help text, blanks the message and
			// refetches the stats on every tap. Nothing is cached for this tab.
			txt_mesrepas_evol_title_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					txt_mesrepas_evol_title_left.setBackgroundResource(R.drawable.tab_left);
					txt_mesrepas_evol_title_right.setBackgroundResource(R.drawable.tab_right_new);
					txt_mesrepas_evol_title_left.setTypeface(Hel_bdcn);
					txt_mesrepas_evol_title_right.setTypeface(Hel_mdcn);
					txt_mesrepas_evol_below.setVisibility(View.VISIBLE);
					txt_mon_evol_title.setText(getResources().getString(R.string.mon_alinment_head));
					txt_mon_evol_congrats.setText("");
					try
					{
						if(CommonMethods.isOnline(mContext))
						{
							new StatisticsDoInBackgrd().execute();
						}
						else
						{
							Toast.makeText(mContext, getResources().getString(R.string.no_internet), 0).show();
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			// The right tab hides the ingredient panel. It fetches view counts only when the
			// cached list is empty; otherwise setCountValues redraws from the cache.
			txt_mesrepas_evol_title_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					txt_mesrepas_evol_title_right.setBackgroundResource(R.drawable.tab_right);
					txt_mesrepas_evol_title_left.setBackgroundResource(R.drawable.tab_left_new);
					txt_mesrepas_evol_title_left.setTypeface(Hel_mdcn);
					txt_mesrepas_evol_title_right.setTypeface(Hel_bdcn);
					txt_mesrepas_evol_below.setVisibility(View.GONE);
					lay_mesrepas_evol_event_parent.setVisibility(View.GONE);
					try
					{
						countsArrayList = ((Storing) mActivity.getApplication()).getTotal_countsArrayList();
						if(countsArrayList.size() == 0)
						{
							if(CommonMethods.isOnline(mContext))
							{
								new ClearDoInBackgrd().execute();
							}
							else
							{
								Toast.makeText(mContext, getResources().getString(R.string.no_internet), 0).show();
							}
						}
						else
						{
							setCountValues();
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			
			setActionBar();
			
			try
			{
				// The pack request and the stats request are started one after the other, and each
				// shows its own progress dialog. When offline, showResult draws whatever packs are
				// already cached on the application object.
				if(CommonMethods.isOnline(mContext))
				{
					new LoginDoInBackgrd().execute();
				}
				else
				{
					Toast.makeText(mContext, getResources().getString(R.string.no_internet), 0).show();
					showResult();
				}
				if(CommonMethods.isOnline(mContext))
				{
					new StatisticsDoInBackgrd().execute();
				}
				else
				{
					Toast.makeText(mContext, getResources().getString(R.string.no_internet), 0).show();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Reads only the first count record. The exact string "0" picks the not-viewed message;
		 * any other value, including an empty string, picks the viewed message. The title shows
		 * the count either way. An empty list throws on get(0), and the catch below absorbs it,
		 * leaving the texts unchanged.
		 */
		protected void setCountValues() {
			try
			{
				if(!countsArrayList.get(0).getRecipe_view_count().isEmpty() && countsArrayList.get(0).getRecipe_view_count().equals("0"))
				{
					txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_coach_recettes_not_viewed));
					txt_mon_evol_title.setText(getResources().getString(R.string.mon_recettes_top_one)+" "+countsArrayList.get(0).getRecipe_view_count()+" "+getResources().getString(R.string.mon_recettes_top_two));
				}
				else
				{
					txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_coach_recettes_viewed));
					txt_mon_evol_title.setText(getResources().getString(R.string.mon_recettes_top_one)+" "+countsArrayList.get(0).getRecipe_view_count()+" "+getResources().getString(R.string.mon_recettes_top_two));
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Runs on LoginDoInBackgrd's worker thread and only posts the session and parses the reply
		 * into jsonObj. If the request or parse fails, jsonObj keeps its earlier value (null the
		 * first time), and runLoginPostExecute's catch absorbs the result.
		 */
		private void postData() {
			
			try
			{
			    String url="http://203.0.113.10:7080/API/get-diet-packs.php?";
			    HashMap<String,String> val=new HashMap<String,String>();
				val.put("session", userArrayList.get(0).getSession());
				response = jsonfunctions.postToURL(url, val);
				jsonObj=new JSONObject(response);
			}
		    catch(Exception e)
			{
		    	e.printStackTrace();
	    	}
		}
		
		private void runLoginPostExecute()
		{
			try
			{
				// Success is decided by comparing the "success" string with the true_bool string
				// resource, not by parsing a boolean.
				if(jsonObj.getString("success").equals(getResources().getString(R.string.true_bool)))
		    	{
					String array_value=jsonObj.getString("diet_packs");
					// diet_packs arrives as text that is parsed again as an array. Each element is
					// kept as JSON text inside a Recettes, and the rest of the activity re-parses
					// that text when it needs a field.
					jobjChantier=new JSONArray(array_value);
				
					for(int i=0;i< jobjChantier.length();i++)
					{
						Recettes mRecettes = new Recettes();
						JSONObject recettes_JsonObject=jobjChantier.getJSONObject(i);
						mRecettes.setRecettes_JsonObject(recettes_JsonObject.toString());	
						exArrayList.add(mRecettes);
					}
			    	((Storing) mActivity.getApplication()).setReArrayList(exArrayList);
					
			    }
			    else
			    {	
			    	String message=jsonObj.getString("message");
			    	// This one server message is swapped for a local alert string; any other
			    	// failure message is shown exactly as received.
			    	if(message.equals("Invalid request parameter"))
			    	{
			    		CommonMethods.showErrorDialog(mContext, getResources().getString(R.string.mes_repas_alert));	
			    	}
			    	else
			    	{
			    		CommonMethods.showErrorDialog(mContext,message);	
			    	}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Rebuilds the whole strip from the cached list each time, so repeated calls never add
		 * duplicate cards. With an empty cache, the parent layout is hidden instead.
		 */
		public void showResult()
		{
			try
			 {
				sorted_reArrayList.clear();
				exArrayList = ((Storing)mActivity.getApplication()).getReArrayList();
					if(exArrayList.size() > 0)
					{
						sorted_reArrayList.addAll(exArrayList);
					}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
			if(sorted_reArrayList.size() > 0)
			{
				lay_parent.setVisibility(View.VISIBLE);
				
				lay_mesrepas_evol_horizontal_layout.removeAllViews();
				for(int i=0;i< sorted_reArrayList.size();i++)
		        { 
					final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				    final View customViewGroup = inflater.inflate(R.layout.mes_recetts_sub_listitem, null);
				    // The card's view id is its list index. The click handler reads v.getId() to
				    // find its pack again: the third card has id 2, which selects
				    // sorted_reArrayList.get(2).
				    customViewGroup.setId(i);
				    
				    TextView txt_price = (TextView)customViewGroup.findViewById(R.id.txt_recettes_sublist_price);
					txt_price.setTypeface(Lato_Bla);
					TextView txt_name = (TextView)customViewGroup.findViewById(R.id.txt_recettes_sublist_name);
					txt_name.setTypeface(Lato_Reg);
					LinearLayout lay_overlay =(LinearLayout)customViewGroup.findViewById(R.id.lay_recettes_sublist_overlay);
					TextView txt_recettes_sublist_pack_name = (TextView)customViewGroup.findViewById(R.id.txt_recettes_sublist_pack_name);
					ProgressBar progressBarGrid=(ProgressBar)customViewGroup.findViewById(R.id.progressBarGrid);
					ImageView img_recettes_sublist_back = (ImageView)customViewGroup.findViewById(R.id.img_recettes_sublist_back);
					txt_recettes_sublist_pack_name.setTypeface(Lato_Reg);
					JSONObject itemObject = new JSONObject(sorted_reArrayList.get(i).getRecettes_JsonObject());
									
					try
					{
						imgUrl= itemObject.getString("image_cover").trim();
						// The image loads into the card with the progress bar shown until it
						// finishes, and the two true flags turn on memory and file caching. The
						// callback sets the bitmap only when one arrived, so a failed load keeps
						// the placeholder.
						aQuery.id(img_recettes_sublist_back).progress(progressBarGrid).image(imgUrl, true, true, 0, 0, new BitmapAjaxCallback() {
		                    @Override
		                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		                        super.callback(url, iv, bm, status);
		                        if (bm != null) {
		                            try {
		                            	iv.setImageBitmap(bm);

		                        	} catch (Exception e) {
		                            	e.printStackTrace();
		                            }
		                        } 
		                    }
		                });
							
						txt_price.setText(itemObject.getString("price")+" €");
					    txt_name.setText(itemObject.getString("name"));
					    txt_recettes_sublist_pack_name.setText(itemObject.getString("name"));
					    // An unpaid pack gets grey text and a visible overlay; any other status
					    // gets black text and no overlay.
					    if(itemObject.getString("purchase_status").equalsIgnoreCase("unpaid"))
						{
							txt_name.setTextColor(Color.GRAY);
				    		txt_recettes_sublist_pack_name.setTextColor(Color.GRAY);
							lay_overlay.setVisibility(View.VISIBLE);
						}
						else
						{
							lay_overlay.setVisibility(View.GONE);
							txt_name.setTextColor(getResources().getColor(R.color.black));
				    		txt_recettes_sublist_pack_name.setTextColor(getResources().getColor(R.color.black));	
						}
					    txt_recettes_sublist_pack_name.setText(itemObject.getString("name"));
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					customViewGroup.setOnClickListener(new View.OnClickListener() {

						@Override

						public void onClick(View v) {

							try
							{
								int position = v.getId();
								JSONObject itemObject=new JSONObject(sorted_reArrayList.get(position).getRecettes_JsonObject());
								// The purchase flow is chosen from the pack's status and the
								// user's sponsor_number. An unpaid pack branches three ways; a
								// paid pack opens its recipe list.
								if(itemObject.getString("purchase_status").equals("unpaid"))
								{
									// With sponsor_number "3", a pack flagged present_pack "yes"
									// is claimed by sponsoring through PaymentDoInBackgrd, and one
									// flagged "no" only gets an explanation. Every other unpaid
									// case becomes a store purchase using the pack's
									// android_productid.
									if(userArrayList.get(0).getSponsor_number().equals("3") && itemObject.getString("present_pack").equals("yes"))
									{
										id_pack = itemObject.getString("id_pack");
										pay_type = "sponsoring";
										showErrorDialog_sponser();
									}
									else if(userArrayList.get(0).getSponsor_number().equals("3") && itemObject.getString("present_pack").equals("no"))
									{
										showErrorDialog_nosponser();
									}
									else
									{
										id_pack = itemObject.getString("id_pack");
										pay_type = "payable";
										String purchase_id = itemObject.getString("android_productid");
										showErrorDialog(mContext, getResources().getString(R.string.alert_forbuy) +" "+itemObject.getString("displayname") + " "+getResources().getString(R.string.alert_forbuy_at) +" "+ itemObject.getString("price")+ getResources().getString(R.string.alert_forbuy_euro),purchase_id,id_pack,pay_type);
									}
								}
								else
								{
									
									// The whole list goes along as an extra alongside the chosen
									// id_pack. An ArrayList is passed as a Serializable, so the
									// Recettes elements must be serializable too.
									Intent splIntent = new Intent(mContext,Mes_Recettes_list.class);
									splIntent.putExtra("UPDATE", "true");
									splIntent.putExtra("Id_pack", itemObject.getString("id_pack"));
									splIntent.putExtra("DIET_PACK_ARRAY", sorted_reArrayList);
									startActivity(splIntent);
								}
							}catch(Exception e)
							{
								e.printStackTrace();
							}
						}

					});
					lay_mesrepas_evol_horizontal_layout.addView(customViewGroup);
		        }
			}
			else
			{
				lay_parent.setVisibility(View.GONE);
			}
		  }
		  catch(Exception e)
		  {
			e.printStackTrace();
		  }
		}

		/**
		 * Informational only: the button just closes the dialog, and nothing is bought or sent.
		 */
		protected void showErrorDialog_nosponser() {
			String message = getResources().getString(R.string.alert_forbuy_nosponsor);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(mActivity.getResources().getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(true);
			builder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id){
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		/**
		 * OK starts PaymentDoInBackgrd, which reads the id_pack and pay_type fields set just
		 * before by the click handler. Dismissing the dialog any other way sends nothing.
		 */
		public void showErrorDialog_sponser()
		{
			String message = getResources().getString(R.string.mes_amis_sponser_click_alert);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(mActivity.getResources().getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(true);
			builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					new PaymentDoInBackgrd().execute();
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();		
		}

		/**
		 * dp = px / (densityDpi / 160). For example, 720 px at 320 dpi gives 720 / 2 = 360 dp.
		 */
		public static float convertPixelsToDp(float px, Context mContext){
			Resources resources = mContext.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			float dp = px / (metrics.densityDpi / 160f);
			return dp;
		}
		/**
		 * Measures the current text with the view's typeface and size, then lowers the size one
		 * pixel at a time until the text is no wider than desiredWidth. Example: text 300 px wide
		 * at 40 px needs several steps to fit 250. The final size is applied in pixels so no
		 * density scaling is added.
		 */
		public static void correctWidth(TextView textView, int desiredWidth) {
		    Paint paint = new Paint();
		    Rect bounds = new Rect();

		    paint.setTypeface(textView.getTypeface());
		    float textSize = textView.getTextSize();
		    paint.setTextSize(textSize);
		    String text = textView.getText().toString();
		    paint.getTextBounds(text, 0, text.length(), bounds);

		    while (bounds.width() > desiredWidth) {
		        textSize--;
		        paint.setTextSize(textSize);
		        paint.getTextBounds(text, 0, text.length(), bounds);
		    }

		    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		
		/**
		 * Hides the default home icon and title and shows a custom layout. It is inflated against
		 * a throwaway LinearLayout with attach=false, so its layout params resolve without adding
		 * it anywhere.
		 */
		@SuppressLint("NewApi")
		public void setActionBar()
		{
			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View  mCustomView = getLayoutInflater().inflate(R.layout.action_tablet, new LinearLayout(this), false);
			lay_logo=(ImageView)mCustomView.findViewById(R.id.lay_actionlogo);
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setDisplayShowCustomEnabled(true);
		}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
		}
		
		/**
		 * The id_pack and pay_type parameters shadow the fields of the same name. The buy listener
		 * captures the parameters, so it sends exactly the values passed in.
		 */
		public void showErrorDialog(Context mContext, String message, String purchase_id,String id_pack,String pay_type)
		{
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(true);

			String buy = getResources().getString(R.string.mes_rect_alert_buy);
			String close = getResources().getString(R.string.mes_rect_alert_close);

			builder.setNeutralButton(buy,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							String session = userArrayList.get(0).getSession();
							Log.i("purchase_id","==="+purchase_id);
							// Hands the store product id, language, session, pack id, pay type and
							// the fixed tag "MREA" to sendPaymentMethod, inherited from
							// InAppPurchase; the dialog closes right after.
							sendPaymentMethod(purchase_id, language, session, id_pack, pay_type, "MREA");
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		/**
		 * Runs on PaymentDoInBackgrd's worker thread. It posts the session plus the id_pack and
		 * pay_type fields and keeps the parsed reply in pay_jsonObj for payment_showResult.
		 */
		public void payment_runLoginPostExecute()
		  {
			try
			{
			  String url="http://203.0.113.10:7080/API/diet-pack-purchase.php?";
			    HashMap<String,String> val=new HashMap<String,String>();
				val.put("session", userArrayList.get(0).getSession());
				val.put("id_pack", id_pack);
				val.put("type", pay_type);
				pay_response = jsonfunctions.postToURL(url, val);
				pay_jsonObj=new JSONObject(pay_response);
			  
			}
		    catch(Exception e)
			{
		    	e.printStackTrace();
	    	}
		  }
		public void payment_showResult()
		{
		  try
		  {
			  // After a successful sponsoring request, the pack list is fetched again so the
			  // claimed pack loses its unpaid overlay. On failure, the server's message is shown
			  // as is.
			  if(pay_jsonObj.getString("success").equals(getResources().getString(R.string.true_bool)))
		    	{
					try
					{
						if(CommonMethods.isOnline(mContext))
						{
							new LoginDoInBackgrd().execute();
						}
						else
						{
							Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
			    }
			    else
			    {	
			    	String message=pay_jsonObj.getString("message");
					CommonMethods.showErrorDialog(mContext,message);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		  }
		
 /**
  * Runs on ClearDoInBackgrd's worker thread and stores the parsed view-count reply in
  * view_jsonObj.
  */
 private void post_GET_VIEWED_COUNT_Data() {
	 try
	 {
		    String url="http://203.0.113.10:7080/API/moncoach-list-view.php?";
			HashMap<String,String> val=new HashMap<String,String>();
			val.put("session", userArrayList.get(0).getSession());
			view_response = jsonfunctions.postToURL(url, val);
			view_jsonObj=new JSONObject(view_response);
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
 }			
 /**
  * Builds one Total_counts per element of moncoach_view and caches the new list on the application
  * object. countsArrayList is then pointed at that cache, so setCountValues and later right-tab
  * taps read the same data.
  */
 public void run_GET_VIEWED_COUNT_PostExecute()
 {
	 try
	 {
		 if(view_jsonObj.getString("success").equals(getResources().getString(R.string.true_bool)))
	     {
		    	System.out.println("VIEW SUCCESS");
		    	String array_value=view_jsonObj.getString("moncoach_view");
		    	view_jobjChantier=new JSONArray(array_value);
		    	
		    	ArrayList<Total_counts> total_countsArrayList = new ArrayList<Total_counts>();
				for(int i=0; i< view_jobjChantier.length(); i++)
				{
					String recipe_view_count = view_jobjChantier.getJSONObject(i).getString("recipe_view_count").toString();
					String exercise_view_count = view_jobjChantier.getJSONObject(i).getString("exercise_view_count").toString();
					total_countsArrayList.add(new Total_counts(recipe_view_count,exercise_view_count));
				}
				((Storing) mActivity.getApplication()).setTotal_countsArrayList(total_countsArrayList);
				if(countsArrayList.size() > 0)
				{
					countsArrayList.clear();
				}
				countsArrayList = ((Storing) mActivity.getApplication()).getTotal_countsArrayList();
				setCountValues();
				
		}
		 else
		 {	
			 // On failure only a log line is printed, so the right tab keeps whatever message it
			 // showed before.
			 System.out.println("VIEW FAILED");
		 }
	 }catch(Exception e)
	 {
		 e.printStackTrace();
	 }
	 
 }
 /**
  * Always asks for the six-month window ("6m") and keeps the parsed reply in jsonObj_stat.
  */
 private void postStatisticsData() {
	 try
	 {
		 String url="http://203.0.113.10:7080/API/get-repas-stats.php?";
		    HashMap<String,String> six_month=new HashMap<String,String>();
			six_month.put("session", userArrayList.get(0).getSession());
			six_month.put("duration", "6m");
			response_main = jsonfunctions.postToURL(url, six_month);
			jsonObj_stat=new JSONObject(response_main);
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
 }
 /**
  * On success, user_stats is parsed as a nested object holding repas_stat, the last-seven-days
  * score, the missing-days count and red_pink_ingredients. Exactly one MesRepasStaticsAll is
  * added, with an empty ingredient list when the ingredients field is an empty string. show_values
  * runs on both paths.
  */
 private void runStatisticsPostExecute()
 {
	 try
	 {
		 if(jsonObj_stat.getString("success").equals(getResources().getString(R.string.true_bool)))
	     {
			String array_value=jsonObj_stat.getString("user_stats");
	    	jsonObj_main=new JSONObject(array_value);
	    	String repas_stat = jsonObj_main.getString("repas_stat");
			jsonArry_repas_stat = new JSONArray(repas_stat);

			repasStatsDetails = new ArrayList<RepasStatsDetail>();
			for(int m=0;m< jsonArry_repas_stat.length();m++)
			{
				RepasStatsDetail object = new RepasStatsDetail();
				object.setRepasStatsDetailObject(jsonArry_repas_stat.getJSONObject(m).toString());
				repasStatsDetails.add(object);
			}
			
			IM_last7_days = jsonObj_main.getString("IM_last7_days");
			missing_days_count = jsonObj_main.getString("missing_days_count");
				
			String red_pink_ingredients = jsonObj_main.getString("red_pink_ingredients");
			if(red_pink_ingredients.length() > 0 && !red_pink_ingredients.isEmpty())
			{
				jsonArry_red_pink_ingredients = new JSONArray(red_pink_ingredients);
				repasIngDetails = new ArrayList<RepasIngDetail>();
				for(int n=0;n< jsonArry_red_pink_ingredients.length();n++)
				{
					RepasIngDetail object = new RepasIngDetail();
					object.setRepasIngDetailObject(jsonArry_red_pink_ingredients.getJSONObject(n).toString());
					repasIngDetails.add(object);
				}
			
				mesRepasStaticsAlls.add(new MesRepasStaticsAll(repasStatsDetails,repasIngDetails,IM_last7_days,missing_days_count));
			}
			else
			{
				mesRepasStaticsAlls.add(new MesRepasStaticsAll(repasStatsDetails,new ArrayList<RepasIngDetail>(),IM_last7_days,missing_days_count));
			}
	    	show_values();
		}
		 else
		 {	
			// On this path mesRepasStaticsAlls was cleared before the request, so show_values
			// reaches get(0) on an empty list; that throws into its outer catch after the score
			// text has been drawn from the earlier IM_last7_days.
			show_values();
		 }
	 }catch(Exception e)
	 {
		 e.printStackTrace();
	 }
 }
 /**
  * The ingredient rows are removed first, so every call starts from an empty panel.
  */
 protected void show_values() {
		try
		{
			lay_mesrepas_evol_event_sub.removeAllViews();
			
			try
			{
				// The score is formatted to two decimals with the default locale, which may write
				// a comma. It is turned back into a dot so it parses, then shown with a comma for
				// "fr". Example: "1.5" becomes "1.50" with value 1.5, which falls in the orange
				// band and displays as "1,50" in French.
				float last7_days_im = Float.parseFloat(IM_last7_days);
		        DecimalFormat df = new DecimalFormat("0.00");
		        df.setMaximumFractionDigits(2);
		        String final_day = df.format(last7_days_im);
		        System.out.println("final_day"+final_day);
		        if(final_day.contains(","))
		        {
		        	final_day = final_day.replace(",", ".");
		        }
		        float check_value = Float.parseFloat(final_day);
		        if(language.equals("fr"))
		        {
		        	final_day = final_day.replace(".", ",");
		        }
		        else if(language.equals("en"))
		        {
		        	final_day = final_day.replace(".", ".");
		        }
		        // Bands: exactly 0 is black, (0,1] green, (1,2] orange, (2,4] pink, (4,6] red. A
		        // value above 6 or below 0 matches no branch and leaves both texts as they were.
		        if(check_value == 0)
		        {
		        	// The title is a black prefix followed by the formatted score in the band's
		        	// colour, built as spans so the two parts can differ in colour.
		        	SpannableStringBuilder builder = new SpannableStringBuilder();
		        	String head=getResources().getString(R.string.mon_alinment_head)+" ";
		        	SpannableString redSpannable= new SpannableString(head);
			        redSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, head.length(), 0);
			        builder.append(redSpannable);
		        	
			        SpannableString whiteSpannable= new SpannableString(final_day);
			        whiteSpannable.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.black)), 0, final_day.length(), 0);
			        builder.append(whiteSpannable);
			        txt_mon_evol_title.setText(builder, BufferType.SPANNABLE);
			        txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_five));
		        }
		        else if(check_value > 0 && check_value <= 1 )
		        {
		        	SpannableStringBuilder builder = new SpannableStringBuilder();
		        	String head=getResources().getString(R.string.mon_alinment_head)+" ";
		        	SpannableString redSpannable= new SpannableString(head);
			        redSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, head.length(), 0);
			        builder.append(redSpannable);
			        
		        	SpannableString whiteSpannable= new SpannableString(final_day);
			        whiteSpannable.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.green)), 0, final_day.length(), 0);
			        builder.append(whiteSpannable);
			        txt_mon_evol_title.setText(builder, BufferType.SPANNABLE);
			        // A missing-days count that is empty or "null" gives the plain message; a
			        // positive count puts the missing-day notice before it. A non-numeric count
			        // makes parseInt throw into the catch below, after the title is already set.
			        if(missing_days_count.equals("") || missing_days_count.equals("null") || missing_days_count.isEmpty())
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_one));
			        }
			        else if(Integer.parseInt(missing_days_count)>0)
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_extra_one)+" "+missing_days_count+" "+getResources().getString(R.string.mon_alinment_txt_extra_two)+" \r\n\r\n"+getResources().getString(R.string.mon_alinment_txt_extra_three)+" \r\n\r\n\r\n"+getResources().getString(R.string.mon_alinment_txt_one));
			        }
			        else
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_one));
			        }
		        }
		        else if(check_value > 1 && check_value <= 2 )
		        {
		        	SpannableStringBuilder builder = new SpannableStringBuilder();
		        	String head=getResources().getString(R.string.mon_alinment_head)+" ";
		        	SpannableString redSpannable= new SpannableString(head);
			        redSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, head.length(), 0);
			        builder.append(redSpannable);
			        
		        	SpannableString whiteSpannable= new SpannableString(final_day);
			        whiteSpannable.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange)), 0, final_day.length(), 0);
			        builder.append(whiteSpannable);
			        txt_mon_evol_title.setText(builder, BufferType.SPANNABLE);
			        if(missing_days_count.equals("") || missing_days_count.equals("null") || missing_days_count.isEmpty())
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_two));
			        }
			        else if(Integer.parseInt(missing_days_count)>0)
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_extra_one)+" "+missing_days_count+" "+getResources().getString(R.string.mon_alinment_txt_extra_two)+" \r\n\r\n"+getResources().getString(R.string.mon_alinment_txt_extra_three)+" \r\n\r\n\r\n"+getResources().getString(R.string.mon_alinment_txt_two));
			        }
			        else
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_two));
			        }
		        }
		        else if(check_value > 2 && check_value <= 4 )
		        {
		        	SpannableStringBuilder builder = new SpannableStringBuilder();
		        	String head=getResources().getString(R.string.mon_alinment_head)+" ";
		        	SpannableString redSpannable= new SpannableString(head);
			        redSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, head.length(), 0);
			        builder.append(redSpannable);
			        
		        	SpannableString whiteSpannable= new SpannableString(final_day);
			        whiteSpannable.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.pink)), 0, final_day.length(), 0);
			        builder.append(whiteSpannable);
			        txt_mon_evol_title.setText(builder, BufferType.SPANNABLE);
			        if(missing_days_count.equals("") || missing_days_count.equals("null") || missing_days_count.isEmpty())
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_three));
			        }
			        else if(Integer.parseInt(missing_days_count)>0)
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_extra_one)+" "+missing_days_count+" "+getResources().getString(R.string.mon_alinment_txt_extra_two)+" \r\n\r\n"+getResources().getString(R.string.mon_alinment_txt_extra_three)+" \r\n\r\n\r\n"+getResources().getString(R.string.mon_alinment_txt_three));
			        }
			        else
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_three));
			        }
		        }
		        else if(check_value > 4 && check_value <= 6 )
		        {
		        	SpannableStringBuilder builder = new SpannableStringBuilder();
		        	String head=getResources().getString(R.string.mon_alinment_head)+" ";
		        	SpannableString redSpannable= new SpannableString(head);
			        redSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, head.length(), 0);
			        builder.append(redSpannable);
			        
		        	SpannableString whiteSpannable= new SpannableString(final_day);
			        whiteSpannable.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.red)), 0, final_day.length(), 0);
			        builder.append(whiteSpannable);
			        txt_mon_evol_title.setText(builder, BufferType.SPANNABLE);
			        if(missing_days_count.equals("") || missing_days_count.equals("null") || missing_days_count.isEmpty())
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_four));
			        }
			        else if(Integer.parseInt(missing_days_count)>0)
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_extra_one)+" "+missing_days_count+" "+getResources().getString(R.string.mon_alinment_txt_extra_two)+" \r\n\r\n"+getResources().getString(R.string.mon_alinment_txt_extra_three)+" \r\n\r\n\r\n"+getResources().getString(R.string.mon_alinment_txt_four));
			        }
			        else
			        {
			        	txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_alinment_txt_four));
			        }
		        }
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			// Each ingredient row shows its name and a coloured dot picked from "red", "pink",
			// "orange" or "green". Any other colour gets no dot image. A row that fails to parse
			// is skipped and the rest are still added.
			if(mesRepasStaticsAlls.get(0).getRepasIngDetails().size() > 0)
			{
				lay_mesrepas_evol_event_parent.setVisibility(View.VISIBLE);
				
				ArrayList<RepasIngDetail> repasIngDetailsTemp = new ArrayList<RepasIngDetail>();
				repasIngDetailsTemp = mesRepasStaticsAlls.get(0).getRepasIngDetails();
				for(int m=0;m<repasIngDetailsTemp.size();m++)
				{
					try
					{
						JSONObject itemobject = new JSONObject(repasIngDetailsTemp.get(m).getRepasIngDetailObject());
						
						View child = getLayoutInflater().inflate(R.layout.mes_repas_ingredients_list_item, null);
						txt_mes_recettes_detail_listitem_title = (TextView)child.findViewById(R.id.txt_mespas_ing_list_title);
						img_mes_recettes_detail_listitem_color = (ImageView)child.findViewById(R.id.img_mespas_ing_list);
						txt_mes_recettes_detail_listitem_title.setTypeface(Lato_Reg);
						txt_mes_recettes_detail_listitem_title.setText(itemobject.getString("name"));
						if(itemobject.getString("color").equals("red"))
						{
							img_mes_recettes_detail_listitem_color.setBackgroundResource(R.drawable.red);
						}
						else if(itemobject.getString("color").equals("pink"))
						{
							img_mes_recettes_detail_listitem_color.setBackgroundResource(R.drawable.pink);
						}
						else if(itemobject.getString("color").equals("orange"))
						{
							img_mes_recettes_detail_listitem_color.setBackgroundResource(R.drawable.orange);
						}
						else if(itemobject.getString("color").equals("green"))
						{
							img_mes_recettes_detail_listitem_color.setBackgroundResource(R.drawable.green);
						}
						lay_mesrepas_evol_event_sub.addView(child);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				lay_mesrepas_evol_event_parent.setVisibility(View.GONE);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
 }			 	
 /**
  * Shows a dialog that cannot be cancelled, clears the previous stats and posts the request off
  * the UI thread. Parsing and drawing happen in onPostExecute on the UI thread, before the dialog
  * is dismissed.
  */
 private class StatisticsDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;	
		public StatisticsDoInBackgrd() {
			
		}
		
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			
			processDialog = ProgressDialog.show(mContext, "",
					getResources().getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try 
			{	
				if(mesRepasStaticsAlls.size()!=0)
				{
					mesRepasStaticsAlls.clear();
				}
				postStatisticsData();	 
				
			} catch (Exception e) {
				processDialog.dismiss();
				
				e.printStackTrace();
			}
			return null;	
		}
		
		/**
		 * After completing background task dismiss the progress dialog and show
		 * the data in UI
		 * **/
		
		@Override
		protected void onPostExecute(Void result) {
			
			runStatisticsPostExecute();
			
			// dismiss the dialog
			if (processDialog.isShowing())
			processDialog.dismiss();
		}
	
}	
 /**
  * Fetches the recipe-view counts for the right tab and, on the UI thread, caches them and updates
  * the texts before the dialog closes.
  */
 private class ClearDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;	
		public ClearDoInBackgrd() {
			
		}
		
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			
			processDialog = ProgressDialog.show(mContext, "",
					getResources().getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try 
			{	
				if(staArrayList.size()!=0)
				{
					staArrayList.clear();
				}
				post_GET_VIEWED_COUNT_Data();	 
				
			} catch (Exception e) {
				processDialog.dismiss();
				
				e.printStackTrace();
			}
			return null;	
		}
		
		/**
		 * After completing background task dismiss the progress dialog and show
		 * the data in UI
		 * **/
		
		@Override
		protected void onPostExecute(Void result) {
			
			run_GET_VIEWED_COUNT_PostExecute();
			
			// dismiss the dialog
			if (processDialog.isShowing())
			processDialog.dismiss();
		}
	
}
 /**
  * Sends the sponsoring claim off the UI thread, then payment_showResult reports the outcome or
  * restarts the pack load.
  */
 private class PaymentDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;	
		public PaymentDoInBackgrd() {
			
		}
		
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			
			processDialog = ProgressDialog.show(mContext, "",
					getResources().getString(R.string.load_images), true);
			processDialog.setCancelable(false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try 
			{	
				payment_runLoginPostExecute();	 
				
			} catch (Exception e) {
				processDialog.dismiss();
				
				e.printStackTrace();
			}
			return null;	
		}
		
		/**
		 * After completing background task dismiss the progress dialog and show
		 * the data in UI
		 * **/
		
		@Override
		protected void onPostExecute(Void result) {
			
			payment_showResult();
			
			// dismiss the dialog
			if (processDialog.isShowing())
			processDialog.dismiss();
		}
	
}
 /**
  * Second stage of the pack load: it parses the reply held in jsonObj on its worker thread, then
  * builds the strip in onPostExecute.
  */
 private class SaveImagesDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;	
		public SaveImagesDoInBackgrd() {
			
		}
		
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			
			processDialog = ProgressDialog.show(mContext, "",
					getResources().getString(R.string.load_images), true);
			processDialog.setCancelable(false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try 
			{	
				runLoginPostExecute();	 
				
			} catch (Exception e) {
				processDialog.dismiss();
				
				e.printStackTrace();
			}
			return null;	
		}
		
		/**
		 * After completing background task dismiss the progress dialog and show
		 * the data in UI
		 * **/
		
		@Override
		protected void onPostExecute(Void result) {
			
			showResult();
			
			// dismiss the dialog
			if (processDialog.isShowing())
			processDialog.dismiss();
		}
	
}
	/**
	 * First stage of the pack load. It empties exArrayList so a reload does not append duplicates,
	 * posts the request, and in onPostExecute starts the parsing stage when online or falls back
	 * to cached packs.
	 */
	public class LoginDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;	
	
		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(mContext, "",
					getResources().getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try 
			{			
				if(exArrayList.size()!=0)
				{
					exArrayList.clear();
				}
				
					postData();
										
			}
			catch (Exception e) {
				processDialog.dismiss();
				
				e.printStackTrace();
			}
			return null;	
		}

		@Override
		protected void onPostExecute(Void unused) {
			try
			{
				if(CommonMethods.isOnline(mContext))
    			{
					new SaveImagesDoInBackgrd().execute();
    			}
    			else
    			{
    				Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        			showResult();
    			}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			// This dialog closes only after the next stage was started, so that stage's own dialog
			// takes over without a gap.
			if (processDialog.isShowing())
				processDialog.dismiss();
		}
	}
	/**
	 * Reloads the packs only when online; offline it shows a toast and the strip stays as it is.
	 */
	public void refreshDietPacks() {
		try
		{
			if(CommonMethods.isOnline(mContext))
			{
				new LoginDoInBackgrd().execute();
			}
			else
			{
				Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void getOnMesRepas_EvolutionActivity() {
		try
		{
			refreshDietPacks();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}


}
