/*
 * Shows a screen where the user types an email address to ask for a password reset, then reports
 * the server's answer. A text watcher copies each edit into the shared `email` field. `goto_main`
 * checks that field before starting `forget_DoInBackgrd`. On a worker thread, that task clears
 * `userArrayList` and calls `forget_postData`, which leaves its parsed reply in `jsonObj` (or null
 * on failure). Then, on the UI thread, `run_forget_PostExecute` reads `jsonObj`, rebuilds and
 * stores the user list on success, and shows a dialog. AsyncTask ordering guarantees that
 * `jsonObj` is written before it is read.
 */
package com.elnobex.phetam;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity{
	
	Context context;
	EditText etxt_forget_pass;
	TextView txt_forgetpassword_text,txt_forgetpassword_valider;
	JSONArray jobjChantier;
	JSONObject jsonObj;
	Typeface Lato_Bla,Lato_Bol,Lato_Lig,Lato_Reg;
	ImageView action_search,action_cal;
	Activity activity;
	EditText etxt_actionSerach;
	LinearLayout lay_action_search;
	Jsonfunctions jsonfunctions;
	/**
	 * Filled by `run_forget_PostExecute` from the server reply and emptied at the start of each
	 * background run, so repeated taps do not pile up old entries.
	 */
	ArrayList<user_details> userArrayList=new ArrayList<user_details>(); 
	ArrayList<user_details> prevArrayList = new ArrayList<user_details>();
	/**
	 * `email` starts as "" so the empty check in `goto_main` works before anything is typed; the
	 * text watcher keeps it equal to the field's full text.
	 */
	String email = "", response = "", currentLanguage ="",fr_response,en_response;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only logged, and the steps after the failing one are
		// skipped.
		try
		{
			context = this;
			activity = this;
			super.onCreate(savedInstanceState);
			setContentView(R.layout.forget_password);
			 jsonfunctions = new Jsonfunctions(context);
			 
			 	currentLanguage = Locale.getDefault().getLanguage();
			 	Lato_Bla = Typeface.createFromAsset(context.getAssets(),"Lato-Bla.ttf");
			   	Lato_Bol = Typeface.createFromAsset(context.getAssets(),"Lato-Bol.ttf");
			   	Lato_Lig = Typeface.createFromAsset(context.getAssets(),"Lato-Lig.ttf");
			   	Lato_Reg = Typeface.createFromAsset(context.getAssets(),"Lato-Reg.ttf");
			   	
			   	setActionBar();
			   	
			   etxt_forget_pass = (EditText)findViewById(R.id.etxt_forgetpassword_email);
			   
			   txt_forgetpassword_text = (TextView)findViewById(R.id.txt_forgetpassword_text);
			   txt_forgetpassword_valider = (TextView)findViewById(R.id.txt_forgetpassword_valider);
			   
			   // Asks for the soft keyboard so the user can type the address at once.
			   InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(etxt_forget_pass, InputMethodManager.SHOW_IMPLICIT);
				
				etxt_forget_pass.setTypeface(Lato_Lig);
				txt_forgetpassword_text.setTypeface(Lato_Bol);
				txt_forgetpassword_valider.setTypeface(Lato_Bol);
				
				// The hints come from string resources that may hold HTML markup, which
				// `Html.fromHtml` turns into styled text.
				etxt_forget_pass.setHint(Html.fromHtml(getString(R.string.forgetpassword_email)));
				txt_forgetpassword_text.setHint(Html.fromHtml(getString(R.string.forgetpassword_text)));
				txt_forgetpassword_valider.setHint(Html.fromHtml(getString(R.string.forgetpassword_valider)));
				
				 prevArrayList = PreferenceManager.getUserDetails(context);
				 
				 etxt_forget_pass.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						@Override
						public void afterTextChanged(Editable s) 
						{
							// The whole text is copied on every change, so `goto_main` reads the
							// latest value without querying the view.
							email = s.toString();			
						}
					});
		}
		 catch (Exception e1) 
	     {
			Log.d("Exception", e1.toString());
	     }
	}
	
	/**
	 * Hides the default home icon and title and shows the `action_tablet` layout instead. A
	 * throwaway LinearLayout is passed as parent with attachToRoot false, so layout params resolve
	 * without attaching the view to it.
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
	
	 public void goto_main(View v)
	 {   
		 	try 
		    {
			    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //hide keypad
				imm.hideSoftInputFromWindow(etxt_forget_pass.getWindowToken(), 0);
				
				// Checks run in order and stop at the first failure: empty field, then pattern
				// mismatch (which also refocuses the field), then no connection. Only when all
				// pass is the request task started.
				if(email.isEmpty() || email.equals("") || email==null)
				{	
					CommonMethods.showErrorDialog(context, getString(R.string.alert_forg_emptyField));
					
				}
				else 
				{
					if(!isValidEmail(email))	
					{
						CommonMethods.showErrorDialog(context, getResources().getString(R.string.alert_log_emailMiss));
						etxt_forget_pass.requestFocus();
						
					}
					else
		    	    {
						if (CommonMethods.isOnline(context))
		         		{  	 		 	            
		         		 	new forget_DoInBackgrd().execute();
		         		}
						else
						{
							CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
						}
		    	    }
				}
			 } 
			catch (Exception e)
			 {
				e.printStackTrace();
			 }	
	 }
	 
	 /**
	  * Runs on the background thread and posts the single pair "email" → current address. If
	  * sending or JSON parsing fails, `jsonObj` becomes null, which the post-execute step reports
	  * as a connection error.
	  */
	 private void forget_postData()
		 {
		 	try 
	 	    {
		 		String url = "";
		 		
		 		url = APIConstants.forget_password_url;
		 		
		 		HashMap<String, String> val = new HashMap<String, String>();
		 		val .put("email", email);
		 		
		 		response = jsonfunctions.postToURL(url, val);
				jsonObj = new JSONObject(response);
			}
			catch (Exception e) 
			{
				jsonObj = null;
				e.printStackTrace();
			} 
		 }
		
		/**
		 * Runs on the UI thread from `onPostExecute`. Success means the "success" value equals the
		 * `true_bool` string resource exactly; any other value shows the email error.
		 */
		private void run_forget_PostExecute() 
	    {
			 try
			{
				 if (jsonObj == null)
				 {
					 CommonMethods.showErrorDialog(this, getString(R.string.no_internet));
					 return;
				 }
				 if (jsonObj.getString("success").equals(getString(R.string.true_bool)))
		     	 {
					 // `user_details` is read as a string and parsed again into a JSONArray.
					 String array_value= jsonObj.getString("user_details");
		     		 jobjChantier=new JSONArray(array_value);
		     		                     		
		     			// Each field is read with `getString`, which throws on a missing key. The
		     			// catch below then only prints the trace, so neither the preferences nor
		     			// the confirmation dialog are touched.
		     			for (int i = 0; i < jobjChantier.length(); i++)
		     		 	{
		     				String  session=jobjChantier.getJSONObject(i).getString("session").toString();	
		     				String  id_user=jobjChantier.getJSONObject(i).getString("id_user").toString();
		     				String  firstname=jobjChantier.getJSONObject(i).getString("firstname").toString();
		     				String  name=jobjChantier.getJSONObject(i).getString("name").toString();
		     				String  email=jobjChantier.getJSONObject(i).getString("email").toString();
		     				String  gender=jobjChantier.getJSONObject(i).getString("gender").toString();  
		     				String  birthdate=jobjChantier.getJSONObject(i).getString("birthdate").toString();
		     				String  address=jobjChantier.getJSONObject(i).getString("address").toString();
		     				String  postal_code=jobjChantier.getJSONObject(i).getString("postal_code").toString();
		     				String  id_country=jobjChantier.getJSONObject(i).getString("id_country").toString();
		     				String  notification=jobjChantier.getJSONObject(i).getString("notification").toString();
		     				String  id_user_coach=jobjChantier.getJSONObject(i).getString("id_user_coach").toString();
		     				String  language=jobjChantier.getJSONObject(i).getString("language").toString();
		     				String  coach_name=jobjChantier.getJSONObject(i).getString("coach_name").toString();
		     				String  coach_gender=jobjChantier.getJSONObject(i).getString("coach_gender").toString();
		     				String  form1=jobjChantier.getJSONObject(i).getString("form1").toString();
		     				String  form2=jobjChantier.getJSONObject(i).getString("form2").toString();
		     				String  form3=jobjChantier.getJSONObject(i).getString("form3").toString();
		     				String  stats_update_date=jobjChantier.getJSONObject(i).getString("stats_update_date").toString();
		     				
		     				
		     				// Fields not taken from the reply are passed as "". The argument order
		     				// must match the `user_details` constructor exactly.
		     				userArrayList.add(new user_details(session, id_user, firstname, name, email, "", birthdate, address,
		     						postal_code,id_country, "", notification, id_user_coach, language,
		     						coach_name, coach_gender, form1, form2,form3,"","","","", stats_update_date, "","","","","","","","","","","","","","","","","","","",""));
		     			}
		     			PreferenceManager.setUserDetails(this, userArrayList);
		     			
		     			// Uses this class's own `showErrorDialog`, so confirming the message leads
		     			// to the login screen.
		     			showErrorDialog(getResources().getString(R.string.forgetpassword_alert));
		     	 }	 
		     	 else
		     	{
		     		// failure
		     		CommonMethods.showErrorDialog(this, getResources().getString(R.string.alert_log_emailMiss));
		     	}
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
	     	
	     }
		
		/**
		 * The dialog can't be cancelled, so OK is the only way out. OK opens LoginActivity and
		 * finishes this activity.
		 */
		public void showErrorDialog(String message)
	    {
	    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(context.getString(R.string.app_name));
	        builder.setMessage(message);
	        builder.setCancelable(false);
	        builder.setNeutralButton("OK",new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int id) 
	            {
	            	Intent splIntent=new Intent(ForgetPasswordActivity.this, LoginActivity.class);  
					startActivity(splIntent);
					finish();
	            	
	            }
	        });
	        AlertDialog dialog=builder.create();
	        dialog.show();
	    }
		
		/**
		 * Shows a blocking progress dialog, sends the request off the UI thread, then hands the
		 * result to `run_forget_PostExecute` on the UI thread.
		 */
		private class forget_DoInBackgrd extends AsyncTask<Void, Void, Void> 
	     {
			private ProgressDialog processDialog;
			
	     	public forget_DoInBackgrd() 
	     	{
				
			}
	     	protected void onPreExecute()
	        {
	        	processDialog = ProgressDialog.show(context,"",getString(R.string.connexion),true);
	        	// Not cancellable, so the user cannot leave the spinner while the request runs.
	        	processDialog.setCancelable(false);
	        }
	     	protected Void doInBackground(Void... unused) 
	     	{
	     		try 
	     		{
	     			if( userArrayList.size() != 0)
					{	userArrayList.clear();	}
	     			
	     			forget_postData();   			
					
				} 
				catch (Exception e)
				{
					processDialog.dismiss();
					e.printStackTrace();
				}
				return null;
	     	}
	     	protected void onPostExecute(Void unused)
	        {
	     		run_forget_PostExecute();
	     		// The dialog may already be gone because the catch in `doInBackground` dismisses
	     		// it, so it is dismissed here only if still showing.
	     		if(processDialog.isShowing())
	     		{
	     			processDialog.dismiss();
	     		}
	        }
	     }
		
		private boolean isValidEmail(String email)
		{                                            
	      String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
	                  + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	    Pattern pattern = Pattern.compile(EMAIL_PATTERN);
	    Matcher matcher = pattern.matcher(email);
	    return matcher.matches();
	  }
		
		@Override
		public void onBackPressed() 
		{
			// `super.onBackPressed` finishes this activity; LoginActivity is then started
			// explicitly so back always leads to the login screen.
			super.onBackPressed();
			Intent loginIntent = new Intent(this , LoginActivity.class);
			startActivity(loginIntent);
			finish();
		}
	
}
