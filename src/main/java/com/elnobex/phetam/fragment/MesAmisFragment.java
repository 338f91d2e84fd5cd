/*
 * Lets the user collect a list of friends' e-mail addresses, check them and send them to a server,
 * with a separate button that opens the Facebook app invite dialog. The plus button moves the
 * address typed in the top field into the cinemas map, and setsubview then redraws one editable
 * row per stored address and clears the top field. The send button rechecks every row, rejects
 * duplicates, copies the map into accidentArray and starts LoginDoInBackgrd. That task runs
 * postData off the UI thread, then runLoginPostExecute shows the server's result. The listeners
 * share state through fields such as main_etxt, maincheck and check_count.
 */
package com.elnobex.phetam.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnobex.phetam.MainActivity;
import com.elnobex.phetam.R;
import com.elnobex.phetam.common.AutoResizeTextView;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.user_details;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MesAmisFragment extends Fragment {

	private Typeface Hel_ltcn,Hel_mdcn,Lato_rg,Lato_bd;
	private TextView txt_mes_amis,envoyer_txt,fb_invite_text;
	AutoResizeTextView mes_amis_contents_txt;
	LinearLayout lay_amis_addedetxt;
	ArrayList<user_details> user_details= new ArrayList<user_details>();
	Jsonfunctions jsonfunctions;
	ProgressBar progressBar;
	private EditText etxt_amis_email;
	String language="",response;
	/**
	 * Addresses keyed 0..count-1 in the order they were added; the loops read keys 0..size-1, so
	 * the keys must stay contiguous, and each row's watcher overwrites its own key.
	 */
	HashMap<Integer,String> cinemas = new HashMap<Integer,String>();
	/** Global context of the parent performer class */
	Context context;
	Activity activity;
	ImageView img_plus;
	LinearLayout mes_amis_envoyer;
	/**
	 * Next free key in cinemas; it only ever grows, so after adding two addresses it is 2 and the
	 * next one goes under key 2.
	 */
	Integer count=0;
	JSONObject jsonObj;
	String first_name = "";
	private LinearLayout mes_amis_fb_invite;
	/**
	 * Always mirrors the top field's text, and becomes "" again when setsubview clears that field.
	 */
	String main_etxt = "";
	/**
	 * False from the start of a plus click until setsubview finishes with every stored address
	 * valid, so the send handler uses it to tell whether the add it triggered succeeded.
	 */
	boolean maincheck = true;
	JSONArray accidentArray = null;
	/**
	 * Counts invalid rows found by setsubview; the send handler resets it to 0, so only the first
	 * invalid row of a pass opens a dialog.
	 */
	int check_count = 0,array_count = 0;
	boolean same_email_check = false;
	/**
	 * Loads fonts and views, reads the language from the first stored user detail (so at least one
	 * must exist), and wires the plus, send and invite buttons.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.mes_amis, container, false);
		
		activity = getActivity();
		context = getActivity();
		
		Hel_ltcn=Typeface.createFromAsset(getActivity().getAssets(),"HelveticaNeueLTPro-LtCn_1.otf");
		Hel_mdcn=Typeface.createFromAsset(getActivity().getAssets(),"HelveticaNeueLTPro-MdCn.otf");
		Lato_rg=Typeface.createFromAsset(getActivity().getAssets(), "Lato-Reg.ttf");
		Lato_bd=Typeface.createFromAsset(getActivity().getAssets(), "Lato-Bol.ttf");
		
		jsonfunctions = new Jsonfunctions(getActivity().getApplicationContext());
		user_details = PreferenceManager.getUserDetails(context);
		language = user_details.get(0).getLanguage();

		txt_mes_amis = (TextView)rootView.findViewById(R.id.txt_mes_amis);
		txt_mes_amis.setTypeface(Hel_mdcn);
		
		mes_amis_contents_txt = (AutoResizeTextView)rootView.findViewById(R.id.mes_amis_contents_txt);
		mes_amis_contents_txt.setTypeface(Hel_ltcn);
		envoyer_txt = (TextView)rootView.findViewById(R.id.envoyer_txt);
		
		fb_invite_text = (TextView)rootView.findViewById(R.id.mes_amis_fb_invite_txt);
		mes_amis_fb_invite = (LinearLayout)rootView.findViewById(R.id.mes_amis_fb_invite);
		
		envoyer_txt.setTypeface(Lato_rg);
		fb_invite_text.setTypeface(Lato_rg);
		
		progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar_amis);
		img_plus = (ImageView)rootView.findViewById(R.id.img_amis_plus_footer);
		lay_amis_addedetxt = (LinearLayout)rootView.findViewById(R.id.lay_amis_addedetxt);
		mes_amis_envoyer = (LinearLayout)rootView.findViewById(R.id.mes_amis_envoyer);
		etxt_amis_email = (EditText)rootView.findViewById(R.id.etxt_amis_email);
		etxt_amis_email.setTypeface(Lato_bd);
		
		
		
		etxt_amis_email.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				main_etxt = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		});
		mes_amis_contents_txt.setText(Html.fromHtml(getString(R.string.amis_contents)));
		envoyer_txt.setText(getString(R.string.amis_envoyer));
		etxt_amis_email.setHint(Html.fromHtml(getString(R.string.identification_email)));
		fb_invite_text.setText(getString(R.string.amis_fb_invite));
		img_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				maincheck = false;
				// An empty field shows the empty-address alert and leaves maincheck false, which
				// also stops the send handler's retry.
				if(!main_etxt.isEmpty() && !main_etxt.equals("")){
					if(!isValidEmail(main_etxt)){
						showErrorDialog(getActivity(),getString(R.string.amis_aleert_invalidEmail));
						etxt_amis_email.requestFocus();
					}else{
						// Scans the stored keys 0..size-1 for an exact, case-sensitive match with
						// the typed text before adding it.
						if(cinemas.size()!=0){
							for(int i = 0;i<cinemas.size();i++){
								if(cinemas.get(i).equals(main_etxt)){
									System.out.println("ALREADY EXISTS");
									same_email_check = true;
									break;
								}
							}
							if(same_email_check){
								showErrorDialog(getActivity(),getString(R.string.alert_account_twoemail));
								same_email_check = false;
							}else{
								// Rows are cleared first because setsubview re-inflates one row
								// for every entry, including the new one.
								lay_amis_addedetxt.removeAllViews();
								cinemas.put(count, main_etxt);
								count++;
								setsubview();
							}
						}else{
							lay_amis_addedetxt.removeAllViews();
							cinemas.put(count, main_etxt);
							count++;
							setsubview();
						}
						
					}
				}else{
					showErrorDialog(getActivity(),getString(R.string.amis_aleert_emptyEmail));
				}
			}
		});
		
		mes_amis_envoyer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Only sends when the top field is empty; otherwise the text is added first and
				// the click is replayed further down.
				if(main_etxt.equals("")){
					check_count = 0;
					if(cinemas.size()!=0){
						// Redrawing the rows revalidates entries the user may have edited in the
						// rows since they were added.
						lay_amis_addedetxt.removeAllViews();
						setsubview();
						if(maincheck){
							
							for(int i = 0;i<cinemas.size();i++){
								for(int j = 0;j<cinemas.size();j++){
									if(j != i && cinemas.get(i).equals(cinemas.get(j))){
										System.out.println("ALREADY EXISTS");
										same_email_check = true;
										break;
									}
									}
								
							}
							if(same_email_check){
								showErrorDialog(getActivity(),getString(R.string.alert_account_twoemail));
								same_email_check = false;
							}else{
								accidentArray = new JSONArray();
								for(int i = 0;i < cinemas.size();i++){
									if(!cinemas.get(i).toString().isEmpty() || !cinemas.get(i).toString().equals("") || cinemas.get(i).toString() != null){
									try{
										// Array index i matches map key i, so the JSON order
										// follows the order the addresses were added.
										accidentArray.put(i, cinemas.get(i));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								}
								if(CommonMethods.isOnline(getActivity())){
									new LoginDoInBackgrd().execute();
								}else{
									showErrorDialog(getActivity(),getString(R.string.no_internet));
								}
							}
						}
						
					}else{
						showErrorDialog(getActivity(),getString(R.string.amis_aleert_emptyEmail));
					}
				}else{
					img_plus.performClick();
					if(maincheck)
					mes_amis_envoyer.performClick();
				}
			}
		});
		
		mes_amis_fb_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
					String previewImageUrl = "https://images.example/preview.png";
					AppInviteContent content = new AppInviteContent.Builder()
					        .setApplinkUrl(appLinkUrl)
					        .setPreviewImageUrl(previewImageUrl)
					        .build();
					AppInviteDialog.show(getActivity(), content);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		return rootView;
	}

	// Rebuilds one edit field per added e-mail and flags invalid entries
	public void setsubview(){
		maincheck = true;
		for(int i = 0;i<cinemas.size();i++){
			LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customViewGroup = layoutInflater.inflate(R.layout.mes_amis_editext, null);
			customViewGroup.setPadding(0, 10, 0, 0);
			final EditText editText = (EditText)customViewGroup.findViewById(R.id.etxt_amis_email_sub);
			editText.setTag(cinemas.get(i));
			// The view id is the map key, so the watcher below writes edits back to the right
			// entry.
			editText.setId(i);	
			// Empty rows are skipped by validation, so a row cleared by the user does not block
			// sending.
			if((cinemas.get(i).toString().isEmpty() || cinemas.get(i).toString().equals(""))){
			}else{
				if(!isValidEmail(cinemas.get(i).toString())){
					editText.requestFocus();
					maincheck = false;
					check_count++;
					if(check_count==1){
						check_count++;
						showErrorDialog(getActivity(),getString(R.string.amis_aleert_invalidEmail));
					}
				}
			}
			// The text is set before the watcher is attached, so filling the row does not trigger
			// a write-back.
			editText.setText(cinemas.get(i));	
			editText.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					String text = s.toString();
					cinemas.put(editText.getId(),text);
				}

				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				public void onTextChanged(CharSequence s, int start, int before,int count) {}
			});
			lay_amis_addedetxt.addView(customViewGroup);
		}
		// Clearing the field fires the top watcher, which resets main_etxt to "".
		etxt_amis_email.setText("");
	}
	private boolean isValidEmail(String email) {
	    String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	    Pattern pattern = Pattern.compile(EMAIL_PATTERN);
	    Matcher matcher = pattern.matcher(email);
	    return matcher.matches();
    }
	/**
	 * Runs on the background thread and posts the session token plus the JSON array text as the
	 * email parameter; any exception is printed and leaves jsonObj at its earlier value.
	 */
	private void postData() {
		try{
			String url="http://203.0.113.10:7080/API/sent-email-friends.php?"; 

				HashMap<String, String> val = new HashMap<String, String>();
				val.put("session",user_details.get(0).getSession());
				val.put("email",accidentArray.toString());
			
				response = jsonfunctions.postToURL(url,val);
				jsonObj = new JSONObject(response);
		}catch (Exception e)
		{
			e.printStackTrace();
		}                            
		
	}

	/**
	 * Runs on the UI thread after postData; a success field equal to the true_bool string shows
	 * the sponsor dialog, otherwise the server's message is shown, and exceptions such as a
	 * missing field are printed without a dialog.
	 */
	private void runLoginPostExecute(){
		try{
			if((jsonObj.getString("success").equals(getString(R.string.true_bool)))){
					showErrorDialog_sponser();
			}else{
				String message=   jsonObj.getString("message");
				showErrorDialog(getActivity(),message); 
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Static so it can be called with any Activity; the OK button has no listener and only closes
	 * the dialog.
	 */
	public static void showErrorDialog(Activity activity,String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_name));
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setNeutralButton("OK", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	public void showErrorDialog_sponser() {
		String message= getString(R.string.mes_amis_sponser_alert);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_name));
		builder.setMessage(message);
		builder.setCancelable(true);
		// Confirming success starts MainActivity and finishes the host activity, so this screen is
		// not kept in the back stack.
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				Intent splIntent = new Intent(getActivity(),MainActivity.class);
				startActivity(splIntent);
				getActivity().finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the progress
	 * bar is shown before the request and hidden after the result is handled.
	 */
	private class LoginDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;

		public LoginDoInBackgrd() {
		}
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... unused) {

			try {
				postData();
			} catch (Exception e) {
				progressBar.setVisibility(ProgressBar.GONE);
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void unused) {
			runLoginPostExecute();
			progressBar.setVisibility(ProgressBar.GONE);
		}
	}
}
