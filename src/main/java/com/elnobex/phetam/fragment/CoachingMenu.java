/*
 * Shows the coach menu screen: it wires five tiles to their own activities and then picks between
 * the scrollable menu and an empty-state notice, based on six months of body statistics. The
 * statistics come from a list cached on the Storing application object. When that list is empty
 * and the device is online, StatisticsDoInBackgrd posts to the stats endpoint off the UI thread,
 * and runLoginPostExecute parses the reply, fills the cache and calls showOutput. On every
 * creation while online, ClearDoInBackgrd also fetches recipe and exercise view counts into
 * Storing and posts a clear-notification request. Each reply is held in a field that
 * doInBackground writes and onPostExecute reads, so each pair must run in that order.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.MES_EXERCISE;
import com.elnobex.phetam.persist.MONCOACH;
import com.elnobex.phetam.persist.Statistics;
import com.elnobex.phetam.persist.StatsDetail;
import com.elnobex.phetam.persist.Total_counts;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoachingMenu extends Activity
{
	ArrayList<user_details> newuserArrayList=new ArrayList<user_details>();
	Activity activity;
	Context context;
	/**
	 * jsonObj, cn_jsonObj and view_jsonObj are each set on a background thread by their post
	 * method and read by the matching post-execute method; if the request or parse throws, the
	 * field keeps its earlier value (null at first), so the reader throws and only prints the
	 * stack trace.
	 */
	JSONObject jsonObj,cn_jsonObj,view_jsonObj;
	Jsonfunctions jsonfunctions;
	Typeface Lato_Bla,Lato_Bol,Lato_Lig,Lato_Reg,Hel_cn_bold,Hel_ltcn,Hel_mdcn,Hel_bdcn;
	JSONArray jobjChantier,view_jobjChantier;
	/**
	 * response, cn_response and view_response keep the raw reply bodies that the three post
	 * methods parse into the JSON fields above.
	 */
	String taille="",poids="",tourde_taille="",tourde_cuisses="",response="",cn_response="",view_response="",gender="",language="";
	int check_date=7;
	ImageView img_coach_menu_bonjour;
	ImageView img_bonjour;
	HashMap<String,ArrayList<MONCOACH>> map=new HashMap<String,ArrayList<MONCOACH>>();
	ArrayList<MONCOACH> moncoachsArrayList=new ArrayList<MONCOACH>();
	EditText etxt_taille,etxt_poids,etxt_tour_de_taile,etxt_tour_de_cuisses;
	TextView txt_date,txt_mise;
	ArrayList<user_details> userArrayList;
	
	HashMap<String, ArrayList<MES_EXERCISE>> ex_map = new HashMap<String,ArrayList<MES_EXERCISE>>();
	ArrayList<MES_EXERCISE> mes_ex_ArrayList=new ArrayList<MES_EXERCISE>();
	/**
	 * Replaced in onCreate by the list Storing returns; showOutput reads only its size and its
	 * first entry.
	 */
	ArrayList<Statistics> staArrayList=new ArrayList<Statistics>();
	ArrayList<StatsDetail>statDetailsArrayList=new ArrayList<StatsDetail>();
	TextView txt_bonjour;
	/**
	 * Never changed from "thirty" in this class, so runLoginPostExecute always hands the parsed
	 * list to Storing.
	 */
	String run_value="thirty";
	LinearLayout lay_coach_menu_mes_repas,lay_coach_menu_mes_exercice,
	lay_coach_menu_mon_evolution,lay_coach_menu_mes_booster,lay_inscription_valider,lay_coach_menu_mes_pas,lay_coach_menu_empty;

		TextView txt_coach_menu_mes_repas,txt_coach_menu_mes_exercice,txt_coach_menu_mon_evolution,txt_coach_menu_mes_booster;
		TextView txt_coach_menu_mon_evolution_sub1,txt_coach_menu_mon_evolution_sub2,txt_coach_menu_mon_evolution_sub3,txt_coach_menu_mon_evolution_sub4;
		TextView txt_coach_menu_mes_repas_sub,txt_coach_menu_mes_exercice_sub,txt_coach_menu_mes_pas_sub,txt_coach_menu_mes_booster_sub,txt_coach_menu_mes_pas;
		TextView txt_coach_menu_title,txt_coach_menu_bonjour,txt_coach_menu_empty;
		ScrollView scroll_coach_menu;

	/**
	 * All setup runs inside one try, so any exception is logged and stops the remaining steps,
	 * leaving later views, listeners and tasks unset; for example, an empty user-details list
	 * makes get(0) throw.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
			context=this;activity=this;
			super .onCreate(savedInstanceState);
			setContentView(R.layout.coaching_menu);
			jsonfunctions=new Jsonfunctions(context);
			Lato_Bla=Typeface.createFromAsset(context.getAssets(),"Lato-Bla.ttf");	
			Lato_Bol=Typeface.createFromAsset(context.getAssets(),"Lato-Bol.ttf");	
			Lato_Lig=Typeface.createFromAsset(context.getAssets(),"Lato-Lig.ttf");	
			Lato_Reg=Typeface.createFromAsset(context.getAssets(),"Lato-Reg.ttf");	
			Hel_cn_bold=Typeface.createFromAsset(context.getAssets(),"HelveticaNeueLTPro-Cn.otf");
			Hel_ltcn=Typeface.createFromAsset(context.getAssets(),"HelveticaNeueLTPro-LtCn_1.otf");	
			Hel_mdcn=Typeface.createFromAsset(context.getAssets(),"HelveticaNeueLTPro-MdCn.otf");	
			Hel_bdcn=Typeface.createFromAsset(context.getAssets(),"HelveticaNeueLTStd-BdCn.otf");	
			
			scroll_coach_menu=(ScrollView)findViewById(R.id.scroll_coach_menu);
			lay_coach_menu_mes_repas=(LinearLayout)findViewById(R.id.lay_coach_menu_mes_repas);
			lay_coach_menu_mes_exercice=(LinearLayout)findViewById(R.id.lay_coach_menu_mes_exercice);
			lay_coach_menu_mes_pas=(LinearLayout)findViewById(R.id.lay_coach_menu_mes_pas);
			lay_coach_menu_mon_evolution=(LinearLayout)findViewById(R.id.lay_coach_menu_mon_evolution);
			lay_coach_menu_mes_booster=(LinearLayout)findViewById(R.id.lay_coach_menu_mes_booster);
			lay_coach_menu_empty=(LinearLayout)findViewById(R.id.lay_coach_menu_empty);
			img_coach_menu_bonjour=(ImageView)findViewById(R.id.img_coach_menu_bonjour);
			// The empty-state notice stays hidden until showOutput decides which of the two panels
			// to show.
			lay_coach_menu_empty.setVisibility(View.GONE);
			
			
			txt_coach_menu_empty=(TextView)findViewById(R.id.txt_coach_menu_empty);
			txt_coach_menu_title=(TextView)findViewById(R.id.txt_coach_menu_title);
			txt_coach_menu_mes_repas=(TextView)findViewById(R.id.txt_coach_menu_mes_repas);
			txt_coach_menu_mes_repas_sub=(TextView)findViewById(R.id.txt_coach_menu_mes_repas_sub);
			txt_coach_menu_mes_exercice=(TextView)findViewById(R.id.txt_coach_menu_mes_exercice);
			txt_coach_menu_mes_exercice_sub=(TextView)findViewById(R.id.txt_coach_menu_mes_exercice_sub);
			txt_coach_menu_mes_pas=(TextView)findViewById(R.id.txt_coach_menu_mes_pas);
			txt_coach_menu_mes_pas_sub=(TextView)findViewById(R.id.txt_coach_menu_mes_pas_sub);
			txt_coach_menu_mon_evolution=(TextView)findViewById(R.id.txt_coach_menu_mon_evolution);
			txt_coach_menu_mon_evolution_sub1=(TextView)findViewById(R.id.txt_coach_menu_mon_evolution_sub1);
			txt_coach_menu_mon_evolution_sub2=(TextView)findViewById(R.id.txt_coach_menu_mon_evolution_sub2);
			txt_coach_menu_mon_evolution_sub3=(TextView)findViewById(R.id.txt_coach_menu_mon_evolution_sub3);
			txt_coach_menu_mon_evolution_sub4=(TextView)findViewById(R.id.txt_coach_menu_mon_evolution_sub4);
			txt_coach_menu_mes_booster=(TextView)findViewById(R.id.txt_coach_menu_mes_booster);
			txt_coach_menu_bonjour=(TextView)findViewById(R.id.txt_coach_menu_bonjour);
			txt_coach_menu_mes_booster_sub=(TextView)findViewById(R.id.txt_coach_menu_mes_booster_sub);
			
			
			txt_coach_menu_title.setTypeface(Lato_Bol);
			txt_coach_menu_mes_repas.setTypeface(Hel_mdcn);
			txt_coach_menu_mes_repas_sub.setTypeface(Hel_ltcn);
			txt_coach_menu_mes_exercice.setTypeface(Hel_mdcn);
			txt_coach_menu_mes_exercice_sub.setTypeface(Hel_ltcn);
			txt_coach_menu_mes_pas.setTypeface(Hel_mdcn);
			txt_coach_menu_mes_pas_sub.setTypeface(Hel_ltcn);
			txt_coach_menu_mon_evolution.setTypeface(Hel_mdcn);
			txt_coach_menu_mon_evolution_sub1.setTypeface(Hel_ltcn);txt_coach_menu_mon_evolution_sub2.setTypeface(Hel_ltcn);
			txt_coach_menu_mon_evolution_sub3.setTypeface(Hel_ltcn);txt_coach_menu_mon_evolution_sub4.setTypeface(Hel_ltcn);
			txt_coach_menu_mes_booster.setTypeface(Hel_mdcn);
			txt_coach_menu_mes_booster_sub.setTypeface(Hel_ltcn);
			txt_coach_menu_empty.setTypeface(Hel_bdcn);
			txt_coach_menu_bonjour.setTypeface(Lato_Reg);
			
			
			// The first entry of the stored user details supplies the session token sent with
			// every request, the coach gender and the language.
			userArrayList=PreferenceManager.getUserDetails(context);
			
			setActionBar();
			System.out.println("SESION"+userArrayList.get(0).getSession());
			
			gender=userArrayList.get(0).getCoach_gender();
			language=userArrayList.get(0).getLanguage();	
			
			// Only the exact string "male" selects the male background; any other value, including
			// an empty string, uses the default one, while null throws and ends onCreate early.
			if(gender.equals("male"))
			{
		    	img_coach_menu_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			}
		    else
		    {
		    	img_coach_menu_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);	
			}
		    
		    
		    
			txt_coach_menu_bonjour.setText(getString(R.string.mes_repas_coach_menu_bonjour));
			txt_coach_menu_empty.setText(getString(R.string.mon_evol_empty_alert));
			txt_coach_menu_title.setText(getString(R.string.mon_coach_head));
			txt_coach_menu_mes_repas.setText(getString(R.string.mon_coach_mon_repas));
			txt_coach_menu_mes_exercice.setText(getString(R.string.mon_coach_mes_exerc));
			txt_coach_menu_mes_pas.setText(getString(R.string.mon_coach_mes_pas));
			txt_coach_menu_mon_evolution.setText(getString(R.string.mon_coach_mes_evol));
			txt_coach_menu_mes_booster_sub.setText(getString(R.string.mon_coach_booster));
			
		    
			
		    // Each tile starts its own activity without finishing this one, so this screen stays
		    // in the back stack beneath it.
		    lay_coach_menu_mes_repas.setOnClickListener(new View.OnClickListener() 
			{
			    public void onClick(View v) 
			    {
		            Intent splIntent = new Intent(activity, MesRepas_EvolutionActivity.class);
		            startActivity(splIntent);
			    }
			  });	
		    
		    lay_coach_menu_mes_exercice.setOnClickListener(new View.OnClickListener() 
			{
			    public void onClick(View v) 
			    {
		            Intent splIntent = new Intent(activity, MesExercise_EvolutionActivity.class);
		            startActivity(splIntent);
			    }
			  });	
		    
		    lay_coach_menu_mon_evolution.setOnClickListener(new View.OnClickListener() 
			{
			    public void onClick(View v) 
			    {
		            Intent splIntent = new Intent(activity, Coach_EvolutionActivity.class);
		            startActivity(splIntent);
			    }
			  });	
		    
		    lay_coach_menu_mes_pas.setOnClickListener(new View.OnClickListener() 
			{
			    public void onClick(View v) 
			    {
		            Intent splIntent = new Intent(activity, MesPasEvolutionActivity.class);
		            startActivity(splIntent);
			    }
			  });
		    
		    lay_coach_menu_mes_booster.setOnClickListener(new View.OnClickListener() 
			{
			    public void onClick(View v) 
			    {
		            Intent splIntent = new Intent(activity, BoosterEvolutionActivity.class);
		            startActivity(splIntent);
			    }
			  });	
		    
		    
		    // A non-empty cached list is shown at once with no network call; an empty one triggers
		    // a fetch when online, or a toast plus showOutput, which then shows the empty notice,
		    // when offline.
		    staArrayList=((Storing)activity.getApplication()).getSix_staticsArrayList();
	    	System.out.println("ARRAY Size"+staArrayList.size());
	    	
		    if(staArrayList.size()>0)
		    {
		    	showOutput();
		    }
		    else
		    {		    	
		    	try
		    	{			    	
		    		if(CommonMethods.isOnline(context))
			        {
			    	 	new StatisticsDoInBackgrd().execute();	
			        }
			        else
			        {
			     	    Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
			     	   showOutput();
			        }
			     }
			     catch(Exception e){
			    	 e.printStackTrace();
			     }
		    	
		    }
		    
		    // This runs on every creation, whether or not the statistics were cached, so two
		    // progress dialogs can be open together when both tasks start.
		    if(CommonMethods.isOnline(context))
	        {
	 		 new ClearDoInBackgrd().execute();	
	        }
	        else
	        {
	     	    Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();	     	  
	        }
		    			    		    	
		} 
		catch (Exception e) 
		{
			Log.d("Exception", e.toString());
		}
	}
	

	/**
	 * Posts its work to the UI thread so it can be called after a background task. The empty
	 * notice shows when the list is empty or its first entry has at most one detail; with two or
	 * more details, for example three, the scroll view shows instead.
	 */
	private void showOutput() 
	{
	  runOnUiThread(new Runnable() 
	  {
        public void run() 
        {
		  try
		  {
		      if(staArrayList.size()>0)
		      {
		    	  if(staArrayList.get(0).getStatsDetailsList().size()<=1)
			      {
			          lay_coach_menu_empty.setVisibility(View.VISIBLE);
				      scroll_coach_menu.setVisibility(View.GONE);
			      }
			      else
			      {
			    	  lay_coach_menu_empty.setVisibility(View.GONE);
				      scroll_coach_menu.setVisibility(View.VISIBLE);
			      }		    	  
		      }
		      else
		      {
		    	  lay_coach_menu_empty.setVisibility(View.VISIBLE);
			      scroll_coach_menu.setVisibility(View.GONE);
		      }
		  }
		  catch(Exception e) 
		  {
			e.printStackTrace();
		  }
        }
	  });	
	}


	/**
	 * Runs on StatisticsDoInBackgrd's worker thread; it sends the session and a "6m" duration and
	 * parses the reply into jsonObj for runLoginPostExecute to read.
	 */
	private void postData()
	 {
	   try 
	   {
		  String url="http://203.0.113.10:7080/API/get-stats.php?";
	      HashMap<String, String> six_month = new HashMap<String, String>();
	      six_month.put("session",userArrayList.get(0).getSession());
	      six_month.put("duration","6m");
	      response=jsonfunctions.postToURL(url, six_month);
	      	     
		  jsonObj=new JSONObject(response);
	   } 
	   catch(Exception e) 
	   {
	     e.printStackTrace();
	   }
	 }
	
	
	/**
	 * Runs on the UI thread after postData. A success value equal to the true_bool string leads to
	 * parsing; anything else shows the server's message in an error dialog. A missing key throws a
	 * JSONException, which is printed and leaves any entries already added in staArrayList.
	 */
	private void runLoginPostExecute()
	{
	  //----------- reading json data ---------------  
	  try 
	  {
	   //-----------fetching json data-------------
		if(jsonObj.getString("success").equals(getString(R.string.true_bool)))
		{
			// user_stats is read as a string and then parsed again as an array, so the server may
			// send it either as nested JSON or as an encoded string.
			String array_value=jsonObj.getString("user_stats");	
			jobjChantier=new JSONArray(array_value);
							
			for(int i=0;i<jobjChantier.length();i++)
			{
				String session=jobjChantier.getJSONObject(i).getString("session").toString();
				String id_user=jobjChantier.getJSONObject(i).getString("id_user").toString();
				String gender=jobjChantier.getJSONObject(i).getString("gender").toString();
				String stats=jobjChantier.getJSONObject(i).getString("stats").toString();
				
				JSONArray statsJsonArray=new JSONArray(stats);
				ArrayList<StatsDetail> statsDetails=new ArrayList<StatsDetail>();
				
				for (int j=0;j<statsJsonArray.length();j++) 
				{
					String taile=statsJsonArray.getJSONObject(j).getString("taile").toString();
					String poids=statsJsonArray.getJSONObject(j).getString("poids").toString();
					String tour_de_hanches=statsJsonArray.getJSONObject(j).getString("tour_de_hanches").toString();
					String tour_de_taille=statsJsonArray.getJSONObject(j).getString("tour_de_taille").toString();
					String tour_de_cuisses=statsJsonArray.getJSONObject(j).getString("tour_de_cuisses").toString();
					String imc=statsJsonArray.getJSONObject(j).getString("imc").toString();
					String update_date=statsJsonArray.getJSONObject(j).getString("update_date").toString();
					String display_date=statsJsonArray.getJSONObject(j).getString("display_date").toString();
					
					
					statsDetails.add(new StatsDetail(taile, poids, tour_de_hanches, tour_de_taille, tour_de_cuisses, imc, update_date, display_date));	
				}
				
				// Stores the details in the opposite order to the server's array.
				Collections.reverse(statsDetails);
				staArrayList.add(new Statistics(session, id_user, gender, statsDetails));
				// The whole list is reversed after every append, so its final order depends on the
				// count: server entries A, B, C end up as C, A, B (after A: A; after B: B, A;
				// after C: C, A, B).
				Collections.reverse(staArrayList);
				
			}
			
			
			// Caches the parsed list on the application object, so a later onCreate with a
			// non-empty cache skips the network.
			if(run_value.equals("thirty"))
			{
				((Storing)activity.getApplication()).setSix_staticsArrayList(staArrayList);
				System.out.println("STATS 1 LIST SIZE"+staArrayList.size());
			}
				
			statDetailsArrayList.clear();
			showOutput();
			
		}
		else
		{
			String message=jsonObj.getString("message");
			CommonMethods.showErrorDialog(context,message);
		}
	  }
	  catch(Exception e)
	  {
		e.printStackTrace();
	  }
	 }
	
	
	/**
	 * Hides the home icon and the title and shows only the custom layout. The throwaway
	 * LinearLayout is passed as the parent only so the inflated root gets layout params; it is not
	 * attached to it.
	 */
	public void setActionBar() 
	{
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet, new LinearLayout(this), false);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	
	
	
	/**
	 * Back always opens Menu_RsesultatsActivity and finishes this screen, instead of returning to
	 * whatever screen came before.
	 */
	@Override
	public void onBackPressed()
	{
		Intent splIntent = new Intent(activity,Menu_RsesultatsActivity.class);
        startActivity(splIntent);
        finish();
	}
	
	
	
/**
 * Runs on ClearDoInBackgrd's worker thread after the view-count request; it sends the session with
 * coach_stats_update set to "yes" and parses the reply into cn_jsonObj.
 */
public void ClearNotificationpostData()
{
  try 
  {
	  String url="http://203.0.113.10:7080/API/clear-notification.php?";
     HashMap<String, String> val = new HashMap<String, String>();
     val.put("session",userArrayList.get(0).getSession());
     val.put("coach_stats_update","yes");
     cn_response=jsonfunctions.postToURL(url, val); 	     
	  cn_jsonObj=new JSONObject(cn_response);
    } 
    catch(Exception e) 
    {
      e.printStackTrace();
    }
    
}

/**
 * Only logs whether the clear-notification reply reported success; nothing on screen changes
 * either way.
 */
public void ClearNotification_PostExecute()
{
 //----------- reading json data ---------------  
 try 
 {
  //-----------fetching json data-------------
	if(cn_jsonObj.getString("success").equals(getString(R.string.true_bool)))
	{
	  System.out.println("SUCESSS");
	}
	else
	{
		System.out.println("FAIL");
	}
 }
 catch(Exception e)
 {
	e.printStackTrace();
 }
}


/**
 * Sends just the session to the view-count endpoint and parses the reply into view_jsonObj for
 * run_GET_VIEWED_COUNT_PostExecute.
 */
private void post_GET_VIEWED_COUNT_Data()
{
  try 
  {
	  String url="http://203.0.113.10:7080/API/moncoach-list-view.php?";
     HashMap<String, String> val = new HashMap<String, String>();
     val.put("session",userArrayList.get(0).getSession());
     view_response=jsonfunctions.postToURL(url, val); 	     
	  view_jsonObj=new JSONObject(view_response);
    } 
    catch(Exception e) 
    {
      e.printStackTrace();
    }
    
}

/**
 * Turns each entry of the moncoach_view array into a Total_counts of recipe and exercise view
 * counts and stores the list on Storing, replacing the earlier one.
 */
public void run_GET_VIEWED_COUNT_PostExecute()
{
 // Reading JSON Data 
 try 
 {
  // Fetching Json Data
	if(view_jsonObj.getString("success").equals(getString(R.string.true_bool)))
	{
	  System.out.println("VIEW SUCCESS");
	  String array_value=view_jsonObj.getString("moncoach_view");			
      view_jobjChantier=new JSONArray(array_value);
      ArrayList<Total_counts> total_countsArrayList=new ArrayList<Total_counts>();
      
			for(int i=0;i<view_jobjChantier.length();i++)
			{
				String recipe_view_count=view_jobjChantier.getJSONObject(i).getString("recipe_view_count").toString();
				String exercise_view_count=view_jobjChantier.getJSONObject(i).getString("exercise_view_count").toString();				
				total_countsArrayList.add(new Total_counts(recipe_view_count,exercise_view_count ));
			}	
			((Storing)activity.getApplication()).setTotal_countsArrayList(total_countsArrayList);
		System.out.println("ARRAY SIZE"+total_countsArrayList.size());
		// An empty array makes get(0) throw here, after the list is already stored, so the stored
		// empty list stays and the exception is only printed.
		System.out.println("ARRAY SIZE"+total_countsArrayList.get(0).getExercise_view_count());
	}
	else
	{
		System.out.println("VIEW FAILED");
	}
 }
 catch(Exception e)
 {
	e.printStackTrace();
 }
}



	/**
	 * Fetches the six-month statistics behind a modal dialog that cannot be cancelled; the network
	 * call runs in doInBackground and the parsing and UI update run in onPostExecute on the UI
	 * thread.
	 */
	private class StatisticsDoInBackgrd extends AsyncTask<Void, Void, Void> 
	{
		private ProgressDialog processDialog ;
	
	  @Override
	  protected void onPreExecute()
	  {
		  processDialog = ProgressDialog.show(context, "",getString(R.string.connexion), true);
		  processDialog.setCancelable(false);
	  }
	  
		  @Override
		  protected Void doInBackground(Void... params) 
		  {
			  try
				{
					// Clears old entries first, because runLoginPostExecute appends to
					// staArrayList rather than replacing it.
					if(staArrayList.size()!=0)
		            { 
		              staArrayList.clear();            
		            }
					postData();				
					
				}
				catch (Exception e) 
				{
					processDialog.dismiss();	
					e.printStackTrace();
				}
			  return null;
		  }
	
		  @Override
		  protected void onPostExecute(Void result) 
		  {
			 runLoginPostExecute();
			 if (processDialog.isShowing()) 
		     {
				 processDialog.dismiss();
		     }
		  }
		}
	
	/**
	 * Runs the view-count request and then the clear-notification request one after the other on
	 * one worker thread, behind its own modal dialog.
	 */
	private class ClearDoInBackgrd extends AsyncTask<Void, Void, Void> 
	{
		private ProgressDialog processDialog ;
	
		  @Override
		  protected void onPreExecute()
		  {
			  processDialog = ProgressDialog.show(context, "",getString(R.string.connexion), true);
			  processDialog.setCancelable(false);
		  }
		  
		  @Override
		  protected Void doInBackground(Void... params) 
		  {
			  
			  try
				{
					post_GET_VIEWED_COUNT_Data();			
					ClearNotificationpostData();
					
				}
				catch (Exception e) 
				{
					processDialog.dismiss();	
					e.printStackTrace();
				}
			  return null;
		  }
	
		  @Override
		  protected void onPostExecute(Void result) 
		  {
			 // Reads the replies in the same order they were requested; each reader catches its
			 // own exceptions, so a failure in the first does not stop the second or the dialog
			 // dismissal.
			 run_GET_VIEWED_COUNT_PostExecute();
			 ClearNotification_PostExecute();
			 if (processDialog.isShowing()) 
		     {
				 processDialog.dismiss();
		     }
		  }
		}
	
}
