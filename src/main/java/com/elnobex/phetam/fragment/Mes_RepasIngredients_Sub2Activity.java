/*
 * Shows the details of one ingredient fetched from a remote API. onCreate reads the logged-in user
 * from PreferenceManager and the ingredient id and name from the launching Intent, sets up fonts
 * and views, then starts LoginDoInBackgrd if the device is online. The task posts the id in the
 * background through postData, which stores the parsed reply in jsonObj. Back on the UI thread,
 * runLoginPostExecute turns the reply's ingredient array into type_Aligment_Details, and
 * showResult fills and colours four value fields from the first entry.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.Type_Aligment_Detail;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mes_RepasIngredients_Sub2Activity extends Activity {
	ListView lv_mespas_ing;
	Jsonfunctions jsonfunctions;
	String response,gender="",coach_gender="",language="";
	ImageView img_bonjour,action_imageView;
	JSONArray jobjChantier;
	JSONObject jsonObj;
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	/**
	 * Holds the ingredients from the latest reply, each stored as its JSON text; it is cleared
	 * before every request and only index 0 is ever displayed.
	 */
	ArrayList<Type_Aligment_Detail> type_Aligment_Details = new ArrayList<Type_Aligment_Detail>();
	/**
	 * position is the ingredient id sent to the API and name is shown as the title; both stay ""
	 * if the Intent carries no extras.
	 */
	String position="",name="",color="";
	Context context;
	Activity activity;
	TextView txt_bonjour, txt_mespas_ing_title,txt_import,txt_indicate,txt_type,txt_inform,
			txt_import_right,txt_indicate_right,txt_type_right,txt_inform_right;
	
	Typeface Lato_Bol,Lato_Bla, Lato_Lig, Lato_Reg, Helv_Lig,Helv_Bol,
			Helv_Med;
	RelativeLayout topOverlayLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// context and activity are set before anything else because the dialogs and the
			// background task use them.
			context = this;
			activity = this;
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mes_repas_ingredients_sublist_item);
			userArrayList=PreferenceManager.getUserDetails(context);
			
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
						
			jsonfunctions=new Jsonfunctions(context);
			// If the Intent has no extras, getExtras() returns null and this throws, so the rest
			// of the view setup is skipped; the catch below still lets the request run, with
			// position left as "".
			position=getIntent().getExtras().getString("POSITION");
			name=getIntent().getExtras().getString("NAME");
			
			setActionBar();
			
			img_bonjour=(ImageView)findViewById(R.id.img_mespas_ing_sub_bonjour);
			txt_bonjour = (TextView) findViewById(R.id.txt_mespas_ing_sub_bonjour);			
			txt_mespas_ing_title = (TextView) findViewById(R.id.txt_mespas_ing_sub_title);
			txt_import = (TextView) findViewById(R.id.txt_mespas_ing_sub_imp);
			txt_indicate = (TextView) findViewById(R.id.txt_mespas_ing_sub_ind);
			txt_type = (TextView) findViewById(R.id.txt_mespas_ing_sub_type);
			txt_inform = (TextView) findViewById(R.id.txt_mespas_ing_sub_inf);
			
			txt_import_right = (TextView) findViewById(R.id.txt_mespas_ing_sub_imp_right);
			txt_indicate_right = (TextView) findViewById(R.id.txt_mespas_ing_sub_ind_right);
			txt_type_right = (TextView) findViewById(R.id.txt_mespas_ing_sub_type_right);
			txt_inform_right = (TextView) findViewById(R.id.txt_mespas_ing_sub_inf_right);
			
			txt_bonjour.setTypeface(Lato_Reg);
			txt_mespas_ing_title.setTypeface(Helv_Bol);
			txt_import.setTypeface(Helv_Med);
			txt_indicate.setTypeface(Helv_Med);
			txt_type.setTypeface(Helv_Med);
			txt_inform.setTypeface(Helv_Med);
			
			txt_import_right.setTypeface(Helv_Med);
			txt_indicate_right.setTypeface(Helv_Med);
			txt_type_right.setTypeface(Helv_Med);
			txt_inform_right.setTypeface(Helv_Med);

			// get(0) assumes at least one stored user; with an empty list this throws into the
			// catch and the remaining setup is skipped.
			gender=userArrayList.get(0).getGender();
			coach_gender=userArrayList.get(0).getCoach_gender();
			language=userArrayList.get(0).getLanguage();
			
			if(gender.equals("male")){
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			}else{
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}
			// Both checks set the same ImageView, so the coach_gender result is the background
			// that stays.
			if(coach_gender.equals("male")){
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			}else{
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}
			txt_mespas_ing_title.setText(name);
			txt_bonjour.setText(getString(R.string.mes_repas_ing_detail_bonjour));
			txt_type.setText(getString(R.string.ind_detail_type));
		}catch(Exception e){
			Log.d("Exception", e.toString());
		}
			//call api
		try {
			// The request is started only when CommonMethods reports a connection; otherwise an
			// error dialog is shown and the fields keep their layout text.
			if(CommonMethods.isOnline(context)){
				new LoginDoInBackgrd().execute();
			}
			else{
				CommonMethods.showErrorDialog(context,getString(R.string.no_internet));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// Set Custom Actionbar code
	public void setActionBar() {
		// Hides the home icon and title and shows the inflated action_tablet view instead. The
		// throwaway LinearLayout parent with attachToRoot false supplies layout params without
		// attaching the view to it.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet,
				new LinearLayout(this), false);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * Runs on the background thread. The session goes in the query string and the ingredient id is
	 * posted as id_ingredient. Any failure is only printed, which leaves jsonObj as it was (null
	 * on a first run), so runLoginPostExecute treats that as no connection.
	 */
	private void postData() {
		try {
			String session=userArrayList.get(0).getSession();
			String url="http://203.0.113.10:7080/API/get-ingredient-details.php?session="+session;
			HashMap<String, String> val=new HashMap<String, String>();
			val.put("id_ingredient", position);
			response = jsonfunctions.postToURL(url,val);
			jsonObj = new JSONObject(response);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Runs on the UI thread after postData. Success is decided by comparing the "success" field
	 * with the true_bool string resource. The "ingredients" field is read as text and then parsed
	 * as a JSON array.
	 */
	private void runLoginPostExecute(){
		try{
			if(jsonObj==null){
				CommonMethods.showErrorDialog(context,getString(R.string.no_internet));
				return;
			}
			if(jsonObj.getString("success").equals(getString(R.string.true_bool))){
				String array_value=jsonObj.getString("ingredients");
				jobjChantier=new JSONArray(array_value);
				for(int i=0;i<jobjChantier.length();i++){
											
					Type_Aligment_Detail object=new Type_Aligment_Detail();
					object.setTypeAligmentDetailObject(jobjChantier.getJSONObject(i).toString());
					type_Aligment_Details.add(object);
				}
				showResult();
			}else{
				// The server message is shown as-is, except "Invalid request parameter", which is
				// replaced by the mes_repas_alert string.
				String message=jsonObj.getString("message");
				if(message.equals("Invalid request parameter"))
					CommonMethods.showErrorDialog(context,getString(R.string.mes_repas_alert));
				else
					CommonMethods.showErrorDialog(context,message);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showResult(){
		try {
			// Only the first ingredient is used. If the array was empty, get(0) throws, the
			// exception is printed, and the fields keep their layout text.
			JSONObject itemobject=new JSONObject(type_Aligment_Details.get(0).getTypeAligmentDetailObject());
			// An empty value is shown as "...". A missing key makes getString throw, which skips
			// the remaining fields and the colouring.
			if(!itemobject.getString("important").equals(null)	&& 	!itemobject.getString("important").isEmpty())
				txt_import_right.setText(itemobject.getString("important"));
			else
				txt_import_right.setText("...");
			if(!itemobject.getString("indication").equals(null) && !itemobject.getString("indication").isEmpty())
				txt_indicate_right.setText(itemobject.getString("indication"));
			else
				txt_indicate_right.setText("...");
			if(!itemobject.getString("type_aliment").equals(null) && !itemobject.getString("type_aliment").isEmpty())
				txt_type_right.setText(itemobject.getString("type_aliment"));
			else
				txt_type_right.setText("...");
			if(!itemobject.getString("info").equals(null) && !itemobject.getString("info").isEmpty())
				txt_inform_right.setText(itemobject.getString("info"));
			else
				txt_inform_right.setText("...");
								
			// red uses Color.RED, while pink, orange and green use colour resources; any other
			// value leaves the text colour unchanged.
			if(itemobject.getString("color").equals("red")){
				txt_import_right.setTextColor(Color.RED);
				txt_indicate_right.setTextColor(Color.RED);
				txt_type_right.setTextColor(Color.RED);
				txt_inform_right.setTextColor(Color.RED);
			}
			else if(itemobject.getString("color").equals("pink")){
				txt_import_right.setTextColor(getResources().getColor(R.color.pink));
				txt_indicate_right.setTextColor(getResources().getColor(R.color.pink));
				txt_type_right.setTextColor(getResources().getColor(R.color.pink));
				txt_inform_right.setTextColor(getResources().getColor(R.color.pink));
			}
			else if(itemobject.getString("color").equals("orange")){
				txt_import_right.setTextColor(getResources().getColor(R.color.orange));
				txt_indicate_right.setTextColor(getResources().getColor(R.color.orange));
				txt_type_right.setTextColor(getResources().getColor(R.color.orange));
				txt_inform_right.setTextColor(getResources().getColor(R.color.orange));
			}
			else if(itemobject.getString("color").equals("green")){
				txt_import_right.setTextColor(getResources().getColor(R.color.green));
				txt_indicate_right.setTextColor(getResources().getColor(R.color.green));
				txt_type_right.setTextColor(getResources().getColor(R.color.green));
				txt_inform_right.setTextColor(getResources().getColor(R.color.green));
			}
								
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Steps run in a fixed order: onPreExecute shows a non-cancelable progress dialog,
	 * doInBackground clears the list and calls postData, and onPostExecute displays the result and
	 * then dismisses the dialog.
	 */
	private class LoginDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;
		public LoginDoInBackgrd() {}
		@Override
		protected void onPreExecute() {
			processDialog=ProgressDialog.show(context, "", getString(R.string.connexion),true);
			processDialog.setCancelable(false);
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Clearing first stops entries from an earlier run from piling up before
				// showResult reads index 0.
				if (type_Aligment_Details.size() != 0) {
					type_Aligment_Details.clear();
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
			runLoginPostExecute();
			// The isShowing check avoids dismissing a dialog that is already closed.
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}
	@Override
	public void onBackPressed() {
		// finish() is called after the default back handling so that this screen is closed.
		super.onBackPressed();
		finish();
	}
}
