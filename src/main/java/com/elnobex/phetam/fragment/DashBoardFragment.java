/*
 * Drives the home dashboard. It builds the tiles, the badge counters, the greeting texts and a
 * weekly statistics-update reminder from the stored user record, and routes taps to other screens.
 * When online, creation refreshes that record through splashDoInBackgrd: postData runs on a worker
 * thread, then runSplashPostExecute and showresults run on the UI thread. When offline,
 * showresults renders straight from the record PreferenceManager already holds. showresults sets
 * show_update, which the overlay and reminder listeners read later. The promo-code field posts
 * through ValidatePromoCode. A recipe path downloads packs, publishes them on the Storing
 * application object and mirrors them to serialized files, which are read back through a
 * class-filtered stream when the server reports failure.
 */
package com.elnobex.phetam.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.CustomTypefaceSpan;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.All_IngredientsAndRecipies;
import com.elnobex.phetam.persist.GetRecipies;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.Ingredients;
import com.elnobex.phetam.persist.MES_EXERCISE;
import com.elnobex.phetam.persist.MONCOACH;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment looks up its views once in onCreateView; showresults, the click listeners and the
 * AsyncTask callbacks then change them. All of these run on the UI thread except postData,
 * postPromoCodeValues and the recipe download. Those three only fill the response fields that the
 * matching UI-thread method reads afterwards.
 */
public class DashBoardFragment extends Fragment {

	// typefaces
	private Typeface Helv_Bol, Helv_Lig, Helv_Med;

	// layout
	RelativeLayout parent;
	ImageView img_mes_repas, img_dasboard_overlay;
	ImageView img_exercise, img_resultat, img_booster, img_bonjour,
			img_bonjour_overlay;
	LinearLayout lay_mes_repas, lay_exercise, lay_resultat, lay_booster,
			lay_mise, lay_mise_overlay;
	RelativeLayout lay_overlay, lay_dasboard_overlay,
			lay_dashboard_mes_repas_count,
			lay_dashboard_mes_exercice_count,
			lay_dashboard_mes_resultats_count, lay_dashboard_stat_mise_count,
			dashboard_mise_resultats_count;;
	TextView txt_mes_repas, txt_exercise, txt_resultat, txt_booster, txt_mise,
			txt_bonjour, txt_bonjour_overlay, txt_dasboard_overlay,
			txt_dashboard_mise_overlay, txt_dashboard_mes_repas_count,
			txt_dashboard_mes_exercice_count,
			txt_dashboard_mes_resultats_count, txt_dashboard_stat_mise_count,
			txt_dashboard_mise_resultats_count;
	TextView txt_dashboard_bottom_overlay_nxt,
			valder_promo_code, text_promo_code;
	EditText etext_promo_code;

	// ArrayList
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();

	// context
	Context context;
	Activity activity;

	// json
	Jsonfunctions jsonfunctions;
	String response;
	/**
	 * These fields hold the parsed server replies. promo_code_obj comes from postPromoCodeValues,
	 * jsonObj2 from postData and get_all_recipies_jsonObj from the recipe download. Each is
	 * written on a worker thread and read later by the method that handles that reply.
	 */
	JSONObject jsonObj, promo_code_obj,jsonObj2,get_all_recipies_jsonObj;
	JSONArray jobjChantier2;
	String password;
	String gender = "";
	String coach_gender;
	String username, enc_password;
	/**
	 * Number of days between statistics updates. showresults counts down from it as "J-n" and
	 * switches to the update prompt once the elapsed days reach this value.
	 */
	int check_date = 7;

	// string
	String promo_code_response = "";
	/**
	 * Filled from the first user record in showresults; the value "3" triggers the one-time
	 * sponsor dialog there.
	 */
	String sponser = "";
	/**
	 * Copied from the user record in showresults, where "en" is replaced by "fr"; the overlay
	 * image choice reads the record directly, not this field.
	 */
	String language = "";

	 HashMap<String,ArrayList<MONCOACH>> map =new HashMap<String, ArrayList<MONCOACH>>();
	 ArrayList<MONCOACH> mArrayList=new ArrayList<MONCOACH>();
	 
	 
	
	 HashMap<String,ArrayList<MES_EXERCISE>> ex_map =new HashMap<String, ArrayList<MES_EXERCISE>>();
	 ArrayList<MES_EXERCISE> mes_ex_ArrayList=new ArrayList<MES_EXERCISE>();
	 
	 
	 //valide promotion code
	 	
		InputMethodManager inputMethodManager;
	 
	 
	 JSONArray jobjChantier;// json array
	 String main_response;
	 
	 //alert update
	 boolean show_update=false;
	 
	 
	 
	/**
	 * Folder for the three serialized recipe files. It is a folder named after the app on mounted
	 * external storage, otherwise the app's cache folder, and it is set in onCreateView before any
	 * read or write happens.
	 */
	File dir;
	/**
	 * Pending navigation target copied from preferences at creation; an empty string means no
	 * redirect, and showresults acts on it only after drawing the dashboard.
	 */
	String reception="";
	String get_all_recipies_response="";
	/**
	 * Pack list rebuilt by GetRefreshAllReceipesList on success; on failure it is replaced by the
	 * list deserialized from the cached file.
	 */
	ArrayList<Get_All_Recipies> get_All_RecipiesArrayList =new ArrayList<Get_All_Recipies>();
	ArrayList<All_IngredientsAndRecipies> get_All_IngredientsAndRecipiesArrayList=new ArrayList<All_IngredientsAndRecipies>();
	
	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg;
	
	
	/**
	 * Looks up and styles every view, wires the listeners, then starts either the online refresh
	 * or the offline render. The whole body sits in one try, so an exception at any step skips the
	 * remaining setup, yet the inflated view is still returned and shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.dashboard_layout, container,
				false);

		try {

			activity = getActivity();
			context = getActivity();
			// The external folder is used only when storage is mounted; otherwise the app's
			// private cache folder keeps the recipe files.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				dir = new File(Environment.getExternalStorageDirectory(),
						getActivity().getResources()
								.getString(R.string.app_name));

			} else {
				dir = getActivity().getCacheDir();
			}
			// The recipe file writes and reads in GetRefreshAllReceipesList assume this folder
			// exists, so it is created up front, together with any missing parents.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			
			// An empty preference leaves reception at "", which showresults treats as having
			// nowhere to redirect.
			if(!PreferenceManager.getReceptioValue(context).equals("")){
				reception=PreferenceManager.getReceptioValue(context);
			}
			
			

			// These faces are reused later by the spans built in showresults and by the overlay
			// click handler, so they must be loaded before either can run.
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

			jsonfunctions = new Jsonfunctions(context);

			// The content stays hidden until showresults has filled it in; if showresults fails
			// before its last line in the first block, the dashboard stays invisible.
			parent = (RelativeLayout) rootView.findViewById(R.id.parent_dash);
			parent.setVisibility(View.GONE);
			
			
			
			lay_mes_repas = (LinearLayout) rootView
					.findViewById(R.id.lay_dashboard_mes_repas);
			lay_exercise = (LinearLayout) rootView
					.findViewById(R.id.lay_dashboard_mes_exercice);
			lay_resultat = (LinearLayout) rootView
					.findViewById(R.id.lay_dashboard_mes_resultat);
			lay_booster = (LinearLayout) rootView
					.findViewById(R.id.lay_dashboard_mes_booster);

			lay_mise = (LinearLayout) rootView
					.findViewById(R.id.lay_dashboard_mise);
			lay_overlay = (RelativeLayout) rootView
					.findViewById(R.id.lay_dashboard_overlay);
			lay_mise_overlay = (LinearLayout) rootView
					.findViewById(R.id.lay_dashboard_mise_overlay);

			lay_dasboard_overlay = (RelativeLayout) rootView
					.findViewById(R.id.lay_dashboard_bottom_overlay);
			txt_dashboard_bottom_overlay_nxt = (TextView) rootView
					.findViewById(R.id.txt_dashboard_bottom_overlay_nxt);

			txt_mes_repas = (TextView) rootView
					.findViewById(R.id.txt_dashboard_mes_repas);
			txt_exercise = (TextView) rootView
					.findViewById(R.id.txt_dashboard_mes_exercice);
			txt_resultat = (TextView) rootView
					.findViewById(R.id.txt_dashboard_mes_resultat);
			txt_booster = (TextView) rootView
					.findViewById(R.id.txt_dashboard_mes_booster);
			txt_mise = (TextView) rootView.findViewById(R.id.txt_dashboard_mise);
			txt_bonjour = (TextView) rootView
					.findViewById(R.id.txt_dashboard_bonjour);
			txt_bonjour_overlay = (TextView) rootView
					.findViewById(R.id.txt_dashboard_bonjour_overlay);
			txt_dasboard_overlay = (TextView) rootView
					.findViewById(R.id.txt_dashboard_overlay);
			txt_dashboard_mise_overlay = (TextView) rootView
					.findViewById(R.id.txt_dashboard_mise_overlay);

			lay_dashboard_mes_repas_count = (RelativeLayout) rootView
					.findViewById(R.id.lay_dashboard_mes_repas_count);
			lay_dashboard_mes_exercice_count = (RelativeLayout) rootView
					.findViewById(R.id.lay_dashboard_mes_exercice_count);
			lay_dashboard_mes_resultats_count = (RelativeLayout) rootView
					.findViewById(R.id.lay_dashboard_mes_resultats_count);
			lay_dashboard_stat_mise_count = (RelativeLayout) rootView
					.findViewById(R.id.lay_dashboard_stat_mise_count);
			dashboard_mise_resultats_count = (RelativeLayout) rootView
					.findViewById(R.id.dashboard_mise_resultats_count);

			txt_dashboard_mes_repas_count = (TextView) rootView
					.findViewById(R.id.txt_dashboard_mes_repas_count);
			txt_dashboard_mes_exercice_count = (TextView) rootView
					.findViewById(R.id.txt_dashboard_mes_exercice_count);
			txt_dashboard_mes_resultats_count = (TextView) rootView
					.findViewById(R.id.txt_dashboard_mes_resultats_count);
			txt_dashboard_stat_mise_count = (TextView) rootView
					.findViewById(R.id.txt_dashboard_stat_mise_count);
			txt_dashboard_mise_resultats_count = (TextView) rootView
					.findViewById(R.id.txt_dashboard_mise_resultats_count);
			
			text_promo_code = (TextView) rootView
					.findViewById(R.id.text_promo_code);
			etext_promo_code = (EditText) rootView
					.findViewById(R.id.etext_promo_code);
			valder_promo_code = (TextView) rootView
					.findViewById(R.id.valder_promo_code);
			etext_promo_code.setHintTextColor(0xFFCCCCCC);
			valder_promo_code.setHintTextColor(0xFFFFFFFF);
			
			
			
			txt_mes_repas.setTypeface(Helv_Med);
			txt_exercise.setTypeface(Helv_Med);
			txt_resultat.setTypeface(Helv_Med);
			txt_dashboard_bottom_overlay_nxt.setTypeface(Helv_Med);

			txt_booster.setTypeface(Helv_Med);
			txt_mise.setTypeface(Lato_Bol);
			txt_bonjour.setTypeface(Lato_Reg);
			txt_bonjour_overlay.setTypeface(Lato_Reg);
			txt_dasboard_overlay.setTypeface(Lato_Lig);
			txt_dashboard_mise_overlay.setTypeface(Lato_Reg);

			img_mes_repas = (ImageView) rootView
					.findViewById(R.id.img_dashboard_mes_repas);
			img_exercise = (ImageView) rootView
					.findViewById(R.id.img_dashboard_mes_exercice);
			img_resultat = (ImageView) rootView
					.findViewById(R.id.img_dashboard_mes_resultat);
			img_booster = (ImageView) rootView
					.findViewById(R.id.img_dashboard_mes_booster);
			img_bonjour = (ImageView) rootView
					.findViewById(R.id.img_dashboard_bonjour);
			img_bonjour_overlay = (ImageView) rootView
					.findViewById(R.id.img_dashboard_bonjour_overlay);
			img_dasboard_overlay = (ImageView) rootView
					.findViewById(R.id.img_dashboard_overlay);
			img_dasboard_overlay.setAdjustViewBounds(true);

			// Starting state: the reminder tile is visible and the update overlay hidden.
			// showresults swaps these when an update is due.
			lay_mise.setVisibility(View.VISIBLE);
			lay_overlay.setVisibility(View.GONE);

			// Each tile opens its screen and finishes the host activity, so pressing Back on that
			// screen does not return to this dashboard.
			lay_resultat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent splIntent = new Intent(getActivity()
							.getApplicationContext(),
							Menu_RsesultatsActivity.class);
					startActivity(splIntent);
					getActivity().finish();
				}
			});

			lay_mes_repas.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent splIntent = new Intent(getActivity()
							.getApplicationContext(), Mes_RepasActivity.class);
					startActivity(splIntent);
					getActivity().finish();
				}
			});

			lay_exercise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent splIntent = new Intent(getActivity()
							.getApplicationContext(), ExerciseActivity.class);
					startActivity(splIntent);
					getActivity().finish();
				}
			});

			// The booster screen always receives an EVOLUTION extra, which is empty when opened
			// from here.
			lay_booster.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent splIntent = new Intent(getActivity()
							.getApplicationContext(), BoosterActivity.class);
					splIntent.putExtra("EVOLUTION", "");
					startActivity(splIntent);
					getActivity().finish();
				}
			});

			// Dismisses the update overlay and redraws the reminder tile from show_update. When an
			// update is due, the tile shows a white plain label on the statics_btn background.
			// Otherwise it shows the label followed by a green bold "J-0" on the textbox
			// background. Finally it hides the overlay's stats badge and lets updateButtonCount
			// draw the other stats badge.
			lay_overlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					lay_mise.setVisibility(View.VISIBLE);
					if (show_update) {
						lay_mise.setBackgroundResource(R.drawable.statics_btn);

						String mise = getString(R.string.dashboard_mise);
						txt_mise.setTextColor(0xffffffff);
						txt_mise.setText(mise);
						txt_mise.setTypeface(Lato_Bol);
					} else {
						lay_mise.setBackgroundResource(R.drawable.textbox);
						txt_mise.setTextColor(0xff000000);
						SpannableStringBuilder builder = new SpannableStringBuilder();
						String mise = getString(R.string.dashboard_mise);
						SpannableString spannablecontent1 = new SpannableString(
								mise);
						SpannableString spannablecontent2 = new SpannableString(
								"J-0");
						spannablecontent1.setSpan(
								new CustomTypefaceSpan("", Lato_Bol), 0,
								spannablecontent1.length(), 0);
						builder.append(spannablecontent1);
						spannablecontent2.setSpan(
								new CustomTypefaceSpan("", Lato_Bol), 0,
								spannablecontent2.length(), 0);
						spannablecontent2.setSpan(new ForegroundColorSpan(
								0xff00ff00), 0, spannablecontent2.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannablecontent2);
						txt_mise.setText(builder, BufferType.SPANNABLE);
					}
					lay_overlay.setVisibility(View.GONE);
					lay_dashboard_stat_mise_count.setVisibility(View.GONE);
					updateButtonCount();
				}
			});

			// Tapping the overlay's update area always opens the statistics update screen, unlike
			// the reminder tile below, which checks show_update first.
			lay_mise_overlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent splIntent = new Intent(context,
							UpdateRenseigementsActivity.class);
					startActivity(splIntent);
					activity.finish();
				}
			});

			// The reminder tile navigates only once an update is due; before that, taps on it do
			// nothing.
			lay_mise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (show_update) {
						Intent splIntent = new Intent(context,
								UpdateRenseigementsActivity.class);
						startActivity(splIntent);
						activity.finish();
					}
				}
			});

			// isFirstTime returns the stored flag as it was before the call, so this branch runs
			// on every launch except the very first; on that first launch isFirstTime shows the
			// overlay itself. Later launches show it again only while getFirstTimeLaunch1 is true,
			// and the tap handler saves false so it stays hidden afterwards.
			if (isFirstTime()) {
				lay_dasboard_overlay.setVisibility(View.GONE);
				if(PreferenceManager.getFirstTimeLaunch1(getActivity()))
				{
					lay_dasboard_overlay.setVisibility(View.VISIBLE);
					lay_dasboard_overlay.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PreferenceManager.saveFirstTimeLaunch1(false, context);
							lay_dasboard_overlay.setVisibility(View.GONE);
						}
					});
				}
				
			}

			// When online, splashDoInBackgrd refreshes the user record and then calls showresults.
			// When offline, showresults draws directly from the record stored by an earlier run,
			// after a short toast.
			if (CommonMethods.isOnline(activity)) {
				new splashDoInBackgrd().execute();
			} else {
				Toast.makeText(activity,getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
				showresults();
			}
			
			
			// Fetched once here and reused by the validate button, which hides the keyboard before
			// posting the code.
			inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			valder_promo_code.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 try {
				 
				 try {
		
			            // Hides the soft keyboard before validation. Any failure here, such as
			            // there being no focused view, is caught and printed so validation still
			            // goes ahead.
			            if (inputMethodManager != null) {
			            	inputMethodManager.hideSoftInputFromWindow(
							getActivity().getCurrentFocus().getWindowToken(),
							0);
			            	
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					 
						// Together the two checks hold only for empty text. An empty field shows
						// an error dialog; anything else is sent, including a field holding only
						// spaces, whose length is above zero.
						if (!(etext_promo_code.getText()
								.toString().length() > 0)
								&& etext_promo_code.getText()
										.toString().equals("")) {
							CommonMethods
									.showErrorDialog(
											getActivity(),
											getString(R.string.valider_promo_code_empty));
						} else {
							if (CommonMethods.isOnline(activity)) {
								new ValidatePromoCode()
										.execute();
							} else {
								Toast.makeText(
										activity,
										getString(R.string.no_internet),
										Toast.LENGTH_SHORT).show();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rootView;
	}
	
	
	/**
	 * Runs on ValidatePromoCode's worker thread. It posts the stored session and the typed code,
	 * then parses the reply into promo_code_obj for responsePromocode. If the request or the parse
	 * fails, the exception is printed and promo_code_obj keeps whatever it held before.
	 */
	public void postPromoCodeValues() {

		try {

			String promo_code_url = "http://203.0.113.10:7080/API/get-promo-code.php?";
			HashMap<String, String> promo_val = new HashMap<String, String>();

			promo_val.put("session", PreferenceManager.getSession(context));
			promo_val.put("promo_code", etext_promo_code.getText().toString());

			promo_code_response = jsonfunctions.postToURL(promo_code_url,
					promo_val);

			promo_code_obj = new JSONObject(promo_code_response);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Runs on the UI thread after the promo request. A success value equal to the true_bool
	 * resource clears the field and lists the unlocked packs; any other value clears the field and
	 * shows the invalid-code dialog. A null or malformed promo_code_obj throws, and the exception
	 * is only printed.
	 */
	public void responsePromocode(){
		try {
			if (promo_code_obj.getString("success").equals(getString(R.string.true_bool)))
			{
				etext_promo_code.setText("");
			
				String message_packs="";
				// pack_data is read as text and then parsed a second time into a JSONArray, so it
				// may arrive either as a nested array or as a string holding one.
				String array_value = promo_code_obj.getString("pack_data");
				 JSONArray get_promo_packs=new JSONArray(array_value);
				 
				 // Joins the pack names with ", " and ends with a period. For example, names A and
				 // B give "A, B." and a single name A gives "A.". An empty array leaves
				 // message_packs empty.
				 for(int i=0;i<get_promo_packs.length();i++)
				 {
					 // HTML-escaped ampersands from the server are turned back into "&" before
					 // display.
					 String pack_name = get_promo_packs.getJSONObject(i).getString("name").toString().replace("&amp;", "&");
					 
					 
					 if(i==get_promo_packs.length()-1)
					 {
						 message_packs=message_packs+pack_name+".";
					 }
					 else
					 {
						 message_packs=message_packs+pack_name+", ";
					 }
					 
					 
				 }
				 
				
				 
				 

				// The dialog text is the first sentence resource, a space, the joined pack list, a
				// space, and the second sentence resource.
				CommonMethods.showErrorDialog(getActivity(),
						getString(R.string.promo_code_valid_first)+" "+message_packs+" "+getString(R.string.promo_code_valid_second));
			}

			else {
				etext_promo_code.setText("");
				CommonMethods.showErrorDialog(getActivity(),getString(R.string.promo_code_invalid));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * Downloads the full recipe pack list on an anonymous AsyncTask. Parsing, publishing and file
	 * writing all happen in GetRefreshAllReceipesList on the worker thread, and onPostExecute does
	 * nothing.
	 */
	private void RefreshAllReceipesList() {

		try {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					try {

						// The list is emptied first so that the parse below does not append to a
						// previous download.
						if (get_All_RecipiesArrayList.size() > 0) {
							get_All_RecipiesArrayList.clear();
						}

						String url = "http://203.0.113.10:7080/API/get-my-recipes-new.php?";

						HashMap<String, String> val = new HashMap<String, String>();

						// Needs userArrayList to hold at least one record. Otherwise get(0)
						// throws, the error is printed, and nothing is fetched.
						val.put("session", userArrayList.get(0).getSession());
						// Always sent as "0" from here; the timestamp that comes back in the reply
						// is stored in preferences by GetRefreshAllReceipesList.
						val.put("timestamp", "0");

						get_all_recipies_response = jsonfunctions.postToURL(url,
								val);

						get_all_recipies_jsonObj = new JSONObject(
								get_all_recipies_response);

						GetRefreshAllReceipesList();

					} catch (Exception ex) {
						ex.printStackTrace();

					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {

				}
			}.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Turns get_all_recipies_jsonObj into the three lists kept on the Storing application object.
	 * On success it parses every pack entry, publishes the lists, writes them to files and saves
	 * the reply timestamp. On failure it may show an alert, then restores all three lists from the
	 * files written by an earlier success. Any JSON problem in an entry aborts the whole parse at
	 * that point, and the exception is printed.
	 */
	protected void GetRefreshAllReceipesList() {

		JSONArray get_all_jobjChantier;
		JSONObject get_all_detail_jobjChantier;
		ArrayList<GetRecipies> getRecipiesArrayList;
		JSONArray get_all_jobj_ing;

		try {

			// Success is decided by comparing the reply's success text with the true_bool string
			// resource.
			if (get_all_recipies_jsonObj.getString("success").equals(
					getResources().getString(R.string.true_bool))) {

				String array_value = get_all_recipies_jsonObj
						.getString("get_my_recipe");
				// get_my_recipe holds one object per pack entry, each with its own recipe_details
				// describing one recipe.
				get_all_jobjChantier = new JSONArray(array_value);

				for (int i = 0; i < get_all_jobjChantier.length(); i++) {

					String id_pack = get_all_jobjChantier.getJSONObject(i)
							.getString("id_pack").toString();

					String pack_name = get_all_jobjChantier.getJSONObject(i)
							.getString("pack_name").toString();

					String productid = get_all_jobjChantier.getJSONObject(i)
							.getString("productid").toString();

					String present_pack = get_all_jobjChantier
							.getJSONObject(i).getString("present_pack")
							.toString();

					String id_recipe = get_all_jobjChantier.getJSONObject(i)
							.getString("id_recipe").toString();

					String name = get_all_jobjChantier.getJSONObject(i)
							.getString("name").toString();

					String nutritional_category = get_all_jobjChantier
							.getJSONObject(i).getString("nutritional_category")
							.toString();

					String color = get_all_jobjChantier.getJSONObject(i)
							.getString("color").toString();

					// As with pack names elsewhere, escaped ampersands in the type are turned back
					// into "&".
					String type = get_all_jobjChantier.getJSONObject(i)
							.getString("type").toString()
							.replace("&amp;", "&");

					String status = get_all_jobjChantier.getJSONObject(i)
							.getString("status").toString();

					String price = get_all_jobjChantier.getJSONObject(i)
							.getString("price").toString();

					String purchase_status = get_all_jobjChantier
							.getJSONObject(i).getString("purchase_status")
							.toString();

					// Newlines are removed from ingredient names here and in the ingredient loop
					// below.
					String ing_name = get_all_jobjChantier.getJSONObject(i)
							.getString("ing_name").toString()
							.replace("\n", "");

					String ing_id = get_all_jobjChantier.getJSONObject(i)
							.getString("ing_id").toString();

					String recipe_details = get_all_jobjChantier
							.getJSONObject(i).getString("recipe_details")
							.toString();

					// A fresh list for each pack entry. Because recipe_details is a single object,
					// each Get_All_Recipies ends up carrying exactly one GetRecipies.
					getRecipiesArrayList = new ArrayList<GetRecipies>();

					// recipe_details is itself JSON text, so it is parsed again into its own
					// object.
					get_all_detail_jobjChantier = new JSONObject(
							recipe_details);

					String id_recipe_detail = get_all_detail_jobjChantier
							.getString("id_recipe").toString();

					String name_detail = get_all_detail_jobjChantier.getString(
							"name").toString();

					String number_persons_detail = get_all_detail_jobjChantier
							.getString("number_persons").toString();

					String nutritional_category_detail = get_all_detail_jobjChantier
							.getString("nutritional_category").toString();

					String color_detail = get_all_detail_jobjChantier.getString(
							"color").toString();

					String type_detail = get_all_detail_jobjChantier.getString(
							"type").toString().replace("&amp;", "&");

					// The ingredients array is also read as text and parsed again; an empty array
					// leaves getiIngredientsArrayList empty but still attached to the recipe.
					get_all_jobj_ing = new JSONArray(
							get_all_detail_jobjChantier
									.getString("ingredients").toString());

					ArrayList<Ingredients> getiIngredientsArrayList = new ArrayList<Ingredients>();

					if (get_all_jobj_ing.length() != 0) {

						for (int k = 0; k < get_all_jobj_ing.length(); k++) {
							String id_ingredient = get_all_jobj_ing
									.getJSONObject(k)
									.getString("id_ingredient").toString();

							String ingredient = get_all_jobj_ing
									.getJSONObject(k).getString("ingredient")
									.toString().replace("\n", "");

							String colored_criteria = get_all_jobj_ing
									.getJSONObject(k)
									.getString("colored_criteria").toString();

							String amount = get_all_jobj_ing.getJSONObject(k)
									.getString("amount").toString();

							String unit = get_all_jobj_ing.getJSONObject(k)
									.getString("unit").toString();

							String ingredient_name = get_all_jobj_ing
									.getJSONObject(k)
									.getString("ingredient_name").toString()
									.replace("\n", "");

							getiIngredientsArrayList.add(new Ingredients(
									id_ingredient, ingredient,
									colored_criteria, amount, unit,
									ingredient_name));

						}

					}

					String undetected_ingredients = get_all_detail_jobjChantier
							.getString("undetected_ingredients").toString();

					String description = get_all_detail_jobjChantier
							.getString("description").toString();

					getRecipiesArrayList.add(new GetRecipies(id_recipe_detail,
							name_detail, number_persons_detail,
							nutritional_category_detail, color_detail,
							type_detail, undetected_ingredients, description,
							getiIngredientsArrayList));

					// Field order must match the Get_All_Recipies constructor; every value is
					// passed as the string the server sent.
					get_All_RecipiesArrayList.add(new Get_All_Recipies(id_pack,
							pack_name, productid, present_pack, id_recipe,
							name, nutritional_category, color, type, status,
							price, purchase_status, ing_name, ing_id,
							getRecipiesArrayList));

					// The combined list gets one row per recipe, tagged "recipe". The
					// ingredient-only columns are left as empty strings, and the row takes the
					// outer entry's purchase_status.
					if (getRecipiesArrayList.size() > 0) {

						for (int l = 0; l < getRecipiesArrayList.size(); l++) {

							get_All_IngredientsAndRecipiesArrayList
									.add(new All_IngredientsAndRecipies(
											getRecipiesArrayList.get(l)
													.getId_recipe(),
											getRecipiesArrayList.get(l)
													.getName(), "", "", "",
											getRecipiesArrayList.get(l)
													.getColor(),
											getRecipiesArrayList.get(l)
													.getType(), "",
											getRecipiesArrayList.get(l)
													.getDescription(), "recipe",
											purchase_status));

						}
					}

				}
				
				((Storing) getActivity().getApplication()).setGet_All_RecipiesArrayList(get_All_RecipiesArrayList);

				// Flattens every ingredient of every recipe of every pack into one list, in pack
				// order. For example, two packs whose recipes hold 3 and 4 ingredients give a
				// 7-entry list.
				ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();
				if (get_All_RecipiesArrayList.size() > 0) {
					for (int i = 0; i < get_All_RecipiesArrayList.size(); i++) {

						if (get_All_RecipiesArrayList.get(i).getGetRecipies()
								.size() > 0) {
							for (int j = 0; j < get_All_RecipiesArrayList
									.get(i).getGetRecipies().size(); j++) {

								if (get_All_RecipiesArrayList.get(i)
										.getGetRecipies().get(j).getInArrayList()
										.size() > 0) {
									for (int j2 = 0; j2 < get_All_RecipiesArrayList
											.get(i).getGetRecipies().get(j)
											.getInArrayList().size(); j2++) {
										get_all_Ingredients_ArrayList
												.add(get_All_RecipiesArrayList
														.get(i).getGetRecipies()
														.get(j)
														.getInArrayList().get(j2));
									}
								}
							}
						}
					}
				}
				((Storing) getActivity().getApplication())
						.setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);

				((Storing) getActivity().getApplication())
						.setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);


				// Each list goes to its own file through Java serialization, replacing the
				// previous copy. The failure branch below reads the same three names back, so file
				// names and element types must stay in step with it and with openListStream's
				// allowed classes. A write error only prints its message, and the timestamp is
				// saved regardless.
				try {
					File file = new File(dir,"allrecipiesarrayList.txt");
					FileOutputStream fileOut = new FileOutputStream(file);

					ObjectOutputStream oos = new ObjectOutputStream(fileOut);

					oos.writeObject(get_All_RecipiesArrayList);
					oos.close();

					File file1 = new File(dir, "allingredientsarrayList.txt");
					FileOutputStream fileOut1 = new FileOutputStream(file1);

					ObjectOutputStream oos1 = new ObjectOutputStream(fileOut1);

					oos1.writeObject(get_all_Ingredients_ArrayList);
					oos1.close();

					File file2 = new File(dir,"allingredientsandrecipiesarrayList.txt");
					FileOutputStream fileOut2 = new FileOutputStream(file2);
					ObjectOutputStream oos2 = new ObjectOutputStream(fileOut2);
					oos2.writeObject(get_All_IngredientsAndRecipiesArrayList);
					oos2.close();
					
					
				} catch (Exception e) {
					System.err.println(e.getMessage());
				}



				// The reply's timestamp is stored only on success; a failed reply leaves the
				// previously stored value.
				String timestamp=get_all_recipies_jsonObj.getString("timestamp");
				
				PreferenceManager.setTimeStamp(timestamp, getActivity());



			} else {

				// The error dialog appears only for this exact message text. Any other failure
				// falls straight through to the file restore.
				String message = get_all_recipies_jsonObj.getString("message");
				if (message.equals("Invalid request parameter")) {

					CommonMethods
							.showErrorDialog(getActivity(),
									getResources().getString(
											R.string.mes_repas_alert));
				}
				
				// The in-memory list is cleared before restoring. If the first file cannot be
				// read, the list stays empty and Storing is not updated.
				if (get_All_RecipiesArrayList.size() > 0) {
					get_All_RecipiesArrayList.clear();
				}

				try {

					// Reads the three cached files in the order they were written. A missing or
					// unreadable file, or a rejected class, raises an IOException that stops the
					// restore at that file and leaves the lists after it unpublished.
					FileInputStream fis = new FileInputStream(dir
							+ "/allrecipiesarrayList.txt");
					ObjectInputStream in = openListStream(fis);

					// readObject returns Object, so each result is cast back to the list type that
					// was serialized on the success path.
					get_All_RecipiesArrayList = (ArrayList<Get_All_Recipies>) in
							.readObject();

					in.close();

					ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();

					FileInputStream fis1 = new FileInputStream(dir
							+ "/allingredientsarrayList.txt");
					ObjectInputStream in1 = openListStream(fis1);

					get_all_Ingredients_ArrayList = (ArrayList<Ingredients>) in1
							.readObject();
					in1.close();

					FileInputStream fis2 = new FileInputStream(dir+ "/allingredientsandrecipiesarrayList.txt");
					ObjectInputStream in2 = openListStream(fis2);

					get_All_IngredientsAndRecipiesArrayList = (ArrayList<All_IngredientsAndRecipies>) in2
							.readObject();
					
					in2.close();
					
					((Storing) getActivity().getApplication())
							.setGet_All_RecipiesArrayList(get_All_RecipiesArrayList);

					((Storing) getActivity().getApplication())
							.setGet_all_Ingredients_ArrayList(get_all_Ingredients_ArrayList);

					((Storing) getActivity().getApplication())
							.setGet_All_IngredientsAndRecipiesArrayList(get_All_IngredientsAndRecipiesArrayList);
					

				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	// read back only the list types written by GetRefreshAllReceipesList
	private static ObjectInputStream openListStream(FileInputStream fis)
			throws IOException {
		// resolveClass is consulted for each class descriptor met while reading. Any name outside
		// the six listed throws InvalidClassException, which is an IOException and lands in the
		// caller's IOException branch. A new serializable field type added to these model classes
		// would have to be listed here, or reading the cache would fail.
		return new ObjectInputStream(fis) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!name.equals(ArrayList.class.getName())
						&& !name.equals(String.class.getName())
						&& !name.equals(Get_All_Recipies.class.getName())
						&& !name.equals(GetRecipies.class.getName())
						&& !name.equals(Ingredients.class.getName())
						&& !name.equals(All_IngredientsAndRecipies.class.getName())) {
					throw new InvalidClassException(name, "Unexpected class");
				}
				return super.resolveClass(desc);
			}
		};
	}

	// show the dashboard overlay
	public void setTopVisible() {

		// Shows the overlay until the next tap. Unlike the first-launch path it stores nothing, so
		// it reappears whenever this is called.
		lay_dasboard_overlay.setVisibility(View.VISIBLE);

		lay_dasboard_overlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lay_dasboard_overlay.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Returns the stored RanBefore flag as it was before this call: false on the very first run
	 * and true afterwards. On that first run it also records true and shows the overlay with a
	 * tap-to-hide listener. The preferences come from activity.getPreferences, a file private to
	 * the host activity class.
	 */
	private boolean isFirstTime() {
		SharedPreferences preferences = activity.getPreferences(
				Context.MODE_PRIVATE);
		boolean ranBefore = preferences.getBoolean("RanBefore", false);
		if (!ranBefore) {
			// first time
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("RanBefore", true);
			// commit writes synchronously, so the flag is already stored if the app is killed
			// right after the first launch.
			editor.commit();
			lay_dasboard_overlay.setVisibility(View.VISIBLE);

			lay_dasboard_overlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					lay_dasboard_overlay.setVisibility(View.GONE);
				}
			});
		}
		return ranBefore;
	}

	// update button count image
	private void updateButtonCount() {
		// Draws the statistics badge from user_stats_count. It is hidden when the count is empty
		// or zero; otherwise it uses a circle for one digit and the number_bg shape for more, so
		// "7" gets a circle and "12" gets number_bg. An empty userArrayList or non-numeric text
		// throws, and the exception is only printed.
		try {
			if (!userArrayList.get(0).getUser_stats_count().isEmpty()) {
				dashboard_mise_resultats_count.setVisibility(View.VISIBLE);
				int stats_count = Integer.parseInt(userArrayList.get(0)
						.getUser_stats_count());
				// The digit count is taken from the parsed int, not the raw text, so "05" is shown
				// as 5 on a circle.
				if (String.valueOf(stats_count).length() == 1) {
					dashboard_mise_resultats_count
							.setBackgroundResource(R.drawable.circle);
				} else {
					dashboard_mise_resultats_count
							.setBackgroundResource(R.drawable.number_bg);
				}
				txt_dashboard_mise_resultats_count.setText(String
						.valueOf(stats_count));

				if (String.valueOf(stats_count).equals("0")) {
					dashboard_mise_resultats_count.setVisibility(View.GONE);
				} else {
					dashboard_mise_resultats_count.setVisibility(View.VISIBLE);
				}

			} else {
				dashboard_mise_resultats_count.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// show the stored user details on the dashboard
	private void showresults() {

		// Renders the dashboard from the user record PreferenceManager holds, so it works after an
		// online refresh and offline alike. Only this first block is guarded. Later reads of
		// get(0) sit outside any try, so an empty record list or non-numeric count text throws out
		// of this method.
		try {
			
			
			userArrayList = PreferenceManager.getUserDetails(context);
			
			sponser=userArrayList.get(0).getSponsor_number();
			language=userArrayList.get(0).getLanguage();
			
			// The field is forced from "en" to "fr"; the overlay image below still checks the
			// record's own language value.
			if(language.equals("en"))
			{
				language="fr";
			}

			txt_dashboard_bottom_overlay_nxt.setText(getString(R.string.dashboard_next));
			text_promo_code.setText(getString(R.string.text_view_promo_code));
			etext_promo_code.setHint(getString(R.string.hint_promo_code));
			valder_promo_code.setText(getString(R.string.valider_promo_code));
			parent.setVisibility(View.VISIBLE);
			
			
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		

		// Diet badge: hidden when the count is empty or zero, a circle for one digit, number_bg
		// for two or more.
		if (!userArrayList.get(0).getMain_section_diet_count().isEmpty()) {
			lay_dashboard_mes_repas_count.setVisibility(View.VISIBLE);
			int diet_count = Integer.parseInt(userArrayList.get(0)
					.getMain_section_diet_count());
			if (String.valueOf(diet_count).length() == 1) {
				lay_dashboard_mes_repas_count
						.setBackgroundResource(R.drawable.circle);
			} else {
				lay_dashboard_mes_repas_count
						.setBackgroundResource(R.drawable.number_bg);
			}
			txt_dashboard_mes_repas_count.setText(String.valueOf(diet_count));
			if (String.valueOf(diet_count).equals("0")) {
				lay_dashboard_mes_repas_count.setVisibility(View.GONE);
			}else
			{
				lay_dashboard_mes_repas_count.setVisibility(View.VISIBLE);
			}
			
		} else {
			lay_dashboard_mes_repas_count.setVisibility(View.GONE);

		}
		// Exercise badge, following the same rules as the diet badge above.
		if (!userArrayList.get(0).getMain_section_sport_count().isEmpty()) {
			lay_dashboard_mes_exercice_count.setVisibility(View.VISIBLE);
			int sport_count = Integer.parseInt(userArrayList.get(0)
					.getMain_section_sport_count());
			if (String.valueOf(sport_count).length() == 1) {
				lay_dashboard_mes_exercice_count
						.setBackgroundResource(R.drawable.circle);
			} else {
				lay_dashboard_mes_exercice_count
						.setBackgroundResource(R.drawable.number_bg);
			}
			txt_dashboard_mes_exercice_count
					.setText(String.valueOf(sport_count));
			if (String.valueOf(sport_count).equals("0")) {
				lay_dashboard_mes_exercice_count.setVisibility(View.GONE);
			}else
			{
				lay_dashboard_mes_exercice_count.setVisibility(View.VISIBLE);
			}
			
		} else {
			lay_dashboard_mes_exercice_count.setVisibility(View.GONE);
		}

			// The results badge shows the sum of the statistics-update and coach-update counts,
			// where an empty count counts as 0. For example, "2" and "" give 2 on a circle, while
			// "5" and "7" give 12 on number_bg. The badge is hidden only when both counts are
			// empty or the sum is 0.
			if (userArrayList.get(0).getMain_section_stat_update_count()
					.isEmpty()
					&& userArrayList.get(0).getMain_section_coach_update_count()
							.isEmpty()) {
				lay_dashboard_mes_resultats_count.setVisibility(View.GONE);

			} else {

				lay_dashboard_mes_resultats_count.setVisibility(View.VISIBLE);
				String stat_update_count = userArrayList.get(0)
						.getMain_section_stat_update_count();
				String coach_update_count = userArrayList.get(0)
						.getMain_section_coach_update_count();
				int stats_count = (stat_update_count.isEmpty() ? 0 : Integer
						.parseInt(stat_update_count)) + (coach_update_count
						.isEmpty() ? 0 : Integer.parseInt(coach_update_count));
				if (String.valueOf(stats_count).length() == 1) {
					lay_dashboard_mes_resultats_count
							.setBackgroundResource(R.drawable.circle);
				} else {
					lay_dashboard_mes_resultats_count
							.setBackgroundResource(R.drawable.number_bg);
				}
				txt_dashboard_mes_resultats_count.setText(String
						.valueOf(stats_count));
				if (String.valueOf(stats_count).equals("0")) {
					lay_dashboard_mes_resultats_count.setVisibility(View.GONE);
				}else
				{
					lay_dashboard_mes_resultats_count.setVisibility(View.VISIBLE);
				}
				
			}
		

		txt_dashboard_bottom_overlay_nxt.setText(getString(R.string.dashboard_next));
		gender = userArrayList.get(0).getGender();
		
		
		coach_gender = userArrayList.get(0).getCoach_gender();

		
		// Only "fr" selects the French overlay image; every other language, including an empty
		// one, gets the English image.
		if (userArrayList.get(0).getLanguage().equals("fr")) {
			img_dasboard_overlay.setImageResource(R.drawable.choix_coach_comentaires_fr);
		} else {
			img_dasboard_overlay.setImageResource(R.drawable.choix_coach_comentaires_en);
		}

		SpannableStringBuilder builder_fr = new SpannableStringBuilder();

		// Used only to measure length. When greeting plus first name is longer than 15 characters,
		// the shorter _15 tail resource is used instead; either tail ends in "(e) !".
		String appendString = getString(R.string.ingredients_overlay_welcome)
				+ " "
				+ userArrayList.get(0).getFirstname();

		SpannableString spannable_fr1 = new SpannableString(
				getString(R.string.ingredients_overlay_welcome) + " "
						+ userArrayList.get(0).getFirstname() + " !");

		SpannableString spannable_fr2;

		if (appendString.length() > 15) {
			spannable_fr2 = new SpannableString(
					" "+getString(R.string.ingredients_overlay_head_15)+"(e) !");
		} else {
			spannable_fr2 = new SpannableString(
					" " + getString(R.string.ingredients_overlay_head)
							+ "(e) !");
		}

		spannable_fr2.setSpan(new CustomTypefaceSpan("", Helv_Lig), 0,
				spannable_fr2.length(), 0);
		spannable_fr2.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.overlay_welcome)), 0, spannable_fr2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The greeting part is green and bold; the tail part uses the light face and the
		// overlay_welcome color.
		spannable_fr1.setSpan(new ForegroundColorSpan(0xff00ff00), 0,
				spannable_fr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable_fr1.setSpan(new CustomTypefaceSpan("", Helv_Bol), 0,
				spannable_fr1.length(), 0);

		builder_fr.append(spannable_fr1);
		builder_fr.append(spannable_fr2);

		txt_dasboard_overlay.setText(builder_fr, BufferType.SPANNABLE);

		SpannableStringBuilder txt_bonjour_overlay_builder = new SpannableStringBuilder();
		// This overlay greeting always starts with the literal "Bonjour", while the main greeting
		// below takes its word from the bonjour_text resource.
		SpannableString txt_bonjour_overlay_1 = new SpannableString("Bonjour "
				+ userArrayList.get(0).getFirstname() + " ! ");
		SpannableString txt_bonjour_overlay_2 = new SpannableString(
				this.getString(R.string.dashboard_update_bonjour_hidden));
		txt_bonjour_overlay_1.setSpan(new CustomTypefaceSpan("", Lato_Reg), 0,
				txt_bonjour_overlay_1.length(), 0);
		txt_bonjour_overlay_builder.append(txt_bonjour_overlay_1);
		txt_bonjour_overlay_2.setSpan(new CustomTypefaceSpan("", Lato_Reg), 0,
				txt_bonjour_overlay_2.length(), 0);
		txt_bonjour_overlay_builder.append(txt_bonjour_overlay_2);

		txt_bonjour_overlay.setText(txt_bonjour_overlay_builder,
				BufferType.SPANNABLE);

		SpannableStringBuilder txt_bonjour_builder = new SpannableStringBuilder();
		SpannableString txt_bonjour_1 = new SpannableString(getResources()
				.getString(R.string.bonjour_text)
				+ "  "
				+ userArrayList.get(0).getFirstname() + " ! ");
		SpannableString txt_bonjour_2 = new SpannableString(
				this.getString(R.string.dashboard_bonjour));
		txt_bonjour_1.setSpan(new CustomTypefaceSpan("", Lato_Reg), 0,
				txt_bonjour_1.length(), 0);
		txt_bonjour_builder.append(txt_bonjour_1);
		txt_bonjour_2.setSpan(new CustomTypefaceSpan("", Lato_Reg), 0,
				txt_bonjour_2.length(), 0);
		txt_bonjour_builder.append(txt_bonjour_2);

		txt_bonjour.setText(txt_bonjour_builder, BufferType.SPANNABLE);

		txt_dashboard_mise_overlay
				.setText(this.getString(R.string.dashboard_mise));
		txt_mes_repas
				.setText(this.getString(R.string.dashboard_mes_repas));
		txt_exercise
				.setText(this.getString(R.string.dashboard_mes_exercice));
		txt_resultat
				.setText(this.getString(R.string.dashboard_mes_resultats));

		// Picks the male or default exercise tile and bottom images from the user's gender; any
		// value other than "male" gets the default set.
		if (gender.equals("male")) {
			lay_exercise.setBackgroundResource(R.drawable.execise_img_male);
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			img_bonjour_overlay
					.setBackgroundResource(R.drawable.bottom_bg_img_male);
		} else {
			lay_exercise.setBackgroundResource(R.drawable.execise_img);
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			img_bonjour_overlay
					.setBackgroundResource(R.drawable.bottom_bg_img);
		}

		// Runs after the gender block and sets the same three backgrounds, so coach_gender alone
		// decides what is finally shown.
		if(coach_gender.equals("male") ) {
                    
			lay_exercise.setBackgroundResource(R.drawable.execise_img_male);
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			img_bonjour_overlay
					.setBackgroundResource(R.drawable.bottom_bg_img_male);
		} else {
			lay_exercise.setBackgroundResource(R.drawable.execise_img);
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			img_bonjour_overlay
					.setBackgroundResource(R.drawable.bottom_bg_img);
		}

		// Counts whole days between today and stats_update_date, both parsed as yyyy-MM-dd, to
		// choose the countdown or the update prompt. Today's date is also stored in preferences. A
		// parse failure or any other error jumps to the empty catch, which skips the rest and
		// leaves show_update and the tile as they were.
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String CurrDate = df.format(c.getTime());
			Date date1 = df.parse(CurrDate);
			PreferenceManager.saveDate(CurrDate, context);
			Date date2 = df.parse(userArrayList.get(0).getStats_update_date());

			// Both dates are midnight values in the same format, so dividing the absolute gap in
			// milliseconds by one day's length gives whole days; an update three days ago gives 3.
			long diffDays = Math.abs(date1.getTime() - date2.getTime())
					/ (24 * 60 * 60 * 1000);

			int last_updateDate = (int) diffDays;
			// Fewer than check_date days since the last update shows the countdown; check_date
			// days or more shows the update prompt.
			if (last_updateDate < check_date) {

				// show_update has just been set to false, so the following check always applies
				// the textbox background.
				show_update = false;
				txt_mise.setTextColor(0xff000000);

				if (show_update) {
					lay_mise.setBackgroundResource(R.drawable.statics_btn);
				} else {
					lay_mise.setBackgroundResource(R.drawable.textbox);
				}
				lay_mise.setVisibility(View.VISIBLE);
				lay_overlay.setVisibility(View.GONE);

				lay_dashboard_stat_mise_count.setVisibility(View.GONE);

				SpannableStringBuilder builder6 = new SpannableStringBuilder();

				SpannableString spannablecontent5 = new SpannableString(
						getString(R.string.dashboard_mise) + "\t:\t");

					
				// Zero elapsed days shows "J-7". Otherwise the remaining days are shown, so 3
				// elapsed days gives "J-4". Both branches produce the same text as check_date
				// minus the elapsed days.
				if(last_updateDate==0)
				{
					SpannableString spannablecontent6 = new SpannableString(
							"J-" + check_date);
					spannablecontent6.setSpan(
							new CustomTypefaceSpan("", Lato_Bol), 0,
							spannablecontent6.length(), 0);
					spannablecontent6.setSpan(new ForegroundColorSpan(
							0xff00ff00), 0, spannablecontent6.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannablecontent5.setSpan(
							new CustomTypefaceSpan("", Lato_Bol), 0,
							spannablecontent5.length(), 0);
					builder6.append(spannablecontent5);
					builder6.append(spannablecontent6);
					txt_mise.setText(builder6, BufferType.SPANNABLE);

				}
				else
				{
					SpannableString spannablecontent6 = new SpannableString(
							"J-" + (check_date - last_updateDate));
					spannablecontent6.setSpan(
							new CustomTypefaceSpan("", Lato_Bol), 0,
							spannablecontent6.length(), 0);
					spannablecontent6.setSpan(new ForegroundColorSpan(
							0xff00ff00), 0, spannablecontent6.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannablecontent5.setSpan(
							new CustomTypefaceSpan("", Lato_Bol), 0,
							spannablecontent5.length(), 0);
					builder6.append(spannablecontent5);
					builder6.append(spannablecontent6);
					txt_mise.setText(builder6, BufferType.SPANNABLE);
				}
				
			} else {
				// An update is due: the tile is hidden behind the update overlay, and the
				// overlay's own stats badge is drawn.
				show_update = true;
				if (show_update) {
					lay_mise.setBackgroundResource(R.drawable.statics_btn);
				} else {
					lay_mise.setBackgroundResource(R.drawable.textbox);
				}
				String mise = getString(R.string.dashboard_mise);
				txt_mise.setTextColor(0xffffffff);
				txt_mise.setText(mise);
				txt_mise.setTypeface(Lato_Bol);
				lay_mise.setVisibility(View.GONE);
				lay_overlay.setVisibility(View.VISIBLE);

				// The overlay's stats badge follows the same empty, zero, one-digit and
				// multi-digit rules as the other badges.
				if (!userArrayList.get(0).getUser_stats_count().isEmpty()) {
					lay_dashboard_stat_mise_count.setVisibility(View.VISIBLE);
					int stats_count_value = Integer.parseInt(userArrayList
							.get(0).getUser_stats_count());
					
					if (String.valueOf(stats_count_value).length() == 1) {
						lay_dashboard_stat_mise_count
								.setBackgroundResource(R.drawable.circle);
					} else {
						lay_dashboard_stat_mise_count
								.setBackgroundResource(R.drawable.number_bg);
					}
					txt_dashboard_stat_mise_count.setText(String
							.valueOf(stats_count_value));
					if (String.valueOf(stats_count_value).equals("0")) {
						lay_dashboard_stat_mise_count.setVisibility(View.GONE);
					}else
					{
						lay_dashboard_stat_mise_count.setVisibility(View.VISIBLE);
					}
					
				} else {
					lay_dashboard_stat_mise_count.setVisibility(View.GONE);
				}
			}

		} catch (Exception ex) {

		}
		// Shown once. The preference is set to "true" before the dialog appears, so later renders
		// skip it.
		if(sponser.equals("3") && PreferenceManager.get_sponser_alert(context).equals("false"))
		{
			PreferenceManager.set_sponser_alert("true", context);
		
			showErrorDialog_sponser();
		}
		
	
		// Acts on a pending navigation target after the dashboard is drawn. Each recognised value
		// opens its screen, finishes the host activity and clears the stored preference so the
		// redirect happens only once. Unrecognised values are left in preferences untouched.
		if(!reception.equals(""))
		{
			if(reception.equals("Menu resultats")){
				
				Intent splIntent = new Intent(context,Menu_RsesultatsActivity.class);
            	startActivity(splIntent);
            	getActivity().finish();
            	PreferenceManager.setReceptioValue("",context);
				
			}
			else if(reception.equals("Maj stats")){
				Intent splIntent = new Intent(context,UpdateRenseigementsActivity.class);
            	startActivity(splIntent);
            	activity.finish();
            	PreferenceManager.setReceptioValue("",context);
				
			}
			else if(reception.equals("Exercices")){
				Intent splIntent = new Intent(context,ExerciseActivity.class);
            	startActivity(splIntent);
            	getActivity().finish();
            	PreferenceManager.setReceptioValue("",context);
				
			}
			else if(reception.equals("Mes_Repas")){
				Intent splIntent = new Intent(context,Mes_RepasActivity.class);
            	startActivity(splIntent);
            	getActivity().finish();
            	PreferenceManager.setReceptioValue("",context);
			
			}
			else if(reception.equals("Pack nutrition")){
				// Opens the same meals screen as "Mes_Repas" but passes the reception text along
				// as an extra.
				Intent splIntent = new Intent(context,Mes_RepasActivity.class);
				splIntent.putExtra("reception", reception);
            	startActivity(splIntent);
            	getActivity().finish();
            	PreferenceManager.setReceptioValue("",context);
			
			}
			
		}

	}
	
	
	/**
	 * Returns the lowercase hex SHA-1 of the UTF-8 bytes of password, always 40 characters for the
	 * 20-byte digest. If SHA-1 or UTF-8 is unavailable, the exception is printed and an empty
	 * string is returned.
	 */
	private static String encryptPassword(String password) {
		String sha1 = "";
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(password.getBytes("UTF-8"));
			sha1 = byteToHex(crypt.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sha1;
	}

	/**
	 * Formats each byte with %02x. Formatter treats a negative Byte as its unsigned value, so -1
	 * becomes "ff" and 10 becomes "0a", keeping two characters per byte.
	 */
	private static String byteToHex(final byte[] hash) {
		Formatter formatter = new Formatter();
		for (byte b : hash) {
			formatter.format("%02x", b);
		}
		String result = formatter.toString();
		formatter.close();
		return result;
	}
	
	/**
	 * Plain cancelable dialog with a single OK button, titled with the app name; OK only closes
	 * it.
	 */
	public void showErrorDialog_sponser() {

		String message = getString(R.string.mes_amis_sponser_alert);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_name));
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

	// Post session and device details to url and get values from json response
	private void postData() {
		// Runs on splashDoInBackgrd's worker thread and only when the stored session flag is set.
		// It posts the session, both device identifiers and the local time, then parses the reply
		// into jsonObj2 for runSplashPostExecute. A failure is only printed, and jsonObj2 keeps
		// its previous value.
		try {
			
			if (PreferenceManager.get_session_value(context)) {
				
				
				
				String url2 = "http://203.0.113.10:7080/API/get-session-valid.php?";
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar c = Calendar.getInstance();
				
				
				HashMap<String, String> val3 = new HashMap<String, String>();

				val3.put("session", PreferenceManager.getSession(context));
				val3.put("id_device",
						PreferenceManager.getTokenID(getActivity()));
				val3.put("deviceuid",
						PreferenceManager.getDeviceUniqueID(getActivity()));

				// Device time is the local clock, formatted as yyyy-MM-dd HH:mm:ss in the default
				// time zone.
				val3.put("device_time", dateFormat.format(c.getTime()));

				main_response = jsonfunctions.postToURL(url2, val3);

				

				jsonObj2 = new JSONObject(main_response);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	// parse user details from the session response and store them
	private void runSplashPostExecute() {

		// Runs on the UI thread after postData. On a successful reply it appends one user_details
		// per entry of user_details to userArrayList and stores the list through
		// PreferenceManager, which is where showresults reads it back. A missing key in any entry
		// throws before anything is stored, so the earlier saved record stays in place.
		try {
			if (PreferenceManager.get_session_value(context)) {
				if (jsonObj2.getString("success").equals(
						getString(R.string.true_bool))) {
					String array_value = jsonObj2.getString("user_details");
					jobjChantier2 = new JSONArray(array_value);
					// Every key below must be present in each entry, because getString throws for
					// missing keys.
					for (int i = 0; i < jobjChantier2.length(); i++) {

						String session = jobjChantier2.getJSONObject(i)
								.getString("session").toString();
						String id_user = jobjChantier2.getJSONObject(i)
								.getString("id_user").toString();
						String firstname = jobjChantier2.getJSONObject(i)
								.getString("firstname").toString();
						String name = jobjChantier2.getJSONObject(i)
								.getString("name").toString();
						String email = jobjChantier2.getJSONObject(i)
								.getString("email").toString();
						// These locals shadow the gender and language fields. Parsing here changes
						// only the stored record; the fields are set later by showresults.
						String gender = jobjChantier2.getJSONObject(i)
								.getString("gender").toString();
						String birthdate = jobjChantier2.getJSONObject(i)
								.getString("birthdate").toString();
						String address = jobjChantier2.getJSONObject(i)
								.getString("address").toString();
						String postal_code = jobjChantier2.getJSONObject(i)
								.getString("postal_code").toString();
						String id_country = jobjChantier2.getJSONObject(i)
								.getString("id_country").toString();
						String sponsor_number = jobjChantier2.getJSONObject(i)
								.getString("sponsor_number").toString();
						String notification = jobjChantier2.getJSONObject(i)
								.getString("notification").toString();
						String id_user_coach = jobjChantier2.getJSONObject(i)
								.getString("id_user_coach").toString();
						String language = jobjChantier2.getJSONObject(i)
								.getString("language").toString();
						
						String coach_name = jobjChantier2
								.getJSONObject(i).getString("coach_name").toString();
						String coach_gender = jobjChantier2.getJSONObject(i).getString("coach_gender").toString();
						
						String form1 = jobjChantier2.getJSONObject(i)
								.getString("form1").toString();
						String form2 = jobjChantier2.getJSONObject(i)
								.getString("form2").toString();
						String form3 = jobjChantier2.getJSONObject(i)
								.getString("form3").toString();
						String recipe_view = jobjChantier2.getJSONObject(i)
								.getString("recipe_view").toString();
						String ingredient_view = jobjChantier2.getJSONObject(i)
								.getString("ingredient_view").toString();
	                    String coach_view = jobjChantier2.getJSONObject(i)
								.getString("coach_view").toString();
						String current_date = jobjChantier2.getJSONObject(i)
								.getString("current_date").toString();
						String stats_update_date = jobjChantier2.getJSONObject(
								i).getString("stats_update_date").toString();
						String diet_pack_count = jobjChantier2.getJSONObject(i)
								.getString("diet_pack_count").toString();
						String sport_pack_count = jobjChantier2.getJSONObject(
								i).getString("sport_pack_count").toString();
						String new_sport_count = jobjChantier2.getJSONObject(i)
								.getString("new_sport_count").toString();
						String new_recipe_count = jobjChantier2.getJSONObject(i)
								.getString("new_recipe_count").toString();
						String user_exercise_done_count = jobjChantier2
								.getJSONObject(i)
								.getString("user_exercise_done_count")
								.toString();
						String user_stats_count = jobjChantier2.getJSONObject(i)
								.getString("user_stats_count").toString();
						String coach_stats_count = jobjChantier2.getJSONObject(
								i).getString("coach_stats_count").toString();
						String total_count_diet = jobjChantier2.getJSONObject(i)
								.getString("total_count_diet").toString();
						String total_count_sport = jobjChantier2.getJSONObject(
								i).getString("total_count_sport").toString();
						String user_sponsor_name = jobjChantier2.getJSONObject(
								i).getString("sponsor_name").toString();
						String user_sponsor_first_name = jobjChantier2
								.getJSONObject(i).getString("sponsor_firstname")
								.toString();
						String user_sponsor_email = jobjChantier2
								.getJSONObject(i).getString("sponsor_email")
								.toString();
						String meals_update_count = jobjChantier2
								.getJSONObject(i).getString("meals_update_count")
								.toString();
						String suggested_ingrediet_count = jobjChantier2
								.getJSONObject(i)
								.getString("suggested_ingrediet_count")
								.toString();
						String main_section_diet_count = jobjChantier2
								.getJSONObject(i)
								.getString("main_section_diet_count").toString();
						String main_section_sport_count = jobjChantier2
								.getJSONObject(i)
								.getString("main_section_sport_count")
								.toString();
						String sub_section_recette_count = jobjChantier2
								.getJSONObject(i)
								.getString("sub_section_recette_count")
								.toString();
						String sub_section_repas_count = jobjChantier2
								.getJSONObject(i)
								.getString("sub_section_repas_count").toString();
						String main_section_coach_update_count = jobjChantier2
								.getJSONObject(i)
								.getString("main_section_coach_update_count")
								.toString();
						String main_section_stat_update_count = jobjChantier2
								.getJSONObject(i)
								.getString("main_section_stat_update_count")
								.toString();

						// The arguments are positional and must follow the user_details
						// constructor order exactly; swapping two strings would compile but store
						// the values under the wrong fields.
						userArrayList.add(new user_details(session, id_user,
								firstname, name, email, gender, birthdate,
								address, postal_code, id_country,
								sponsor_number, notification, id_user_coach,
								language,coach_name,coach_gender, form1, form2, form3,
								recipe_view, ingredient_view,coach_view, current_date,
								stats_update_date, diet_pack_count,
								sport_pack_count, new_sport_count,
								new_recipe_count, user_exercise_done_count,
								user_stats_count, coach_stats_count,
								total_count_diet, total_count_sport,
								user_sponsor_name, user_sponsor_first_name,
								user_sponsor_email, meals_update_count,
								suggested_ingrediet_count,
								main_section_diet_count,
								main_section_sport_count,
								sub_section_recette_count,
								sub_section_repas_count,
								main_section_coach_update_count,
								main_section_stat_update_count));
					}

					// Only this stored copy reaches showresults, which replaces userArrayList with
					// what PreferenceManager returns.
					PreferenceManager.setUserDetails(context, userArrayList);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// --background class --//
	public class splashDoInBackgrd extends AsyncTask<Void, Void, Void> {
		/**
		 * Non-cancelable progress dialog that covers the whole refresh; it is created in
		 * onPreExecute and dismissed once showresults has run.
		 */
		private ProgressDialog processDialog;

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(getActivity(), "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... unused) {

			try {
				// Cleared so that runSplashPostExecute appends only this refresh's records rather
				// than adding to earlier ones.
				if (userArrayList.size() != 0) {
					userArrayList.clear();
				}
				postData();
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The order matters: the parsed record must be stored before showresults reads it
			// back. When the session flag is unset or the reply failed, showresults renders from
			// the previously stored record.
			runSplashPostExecute();
			showresults();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}
	
	
	// -- background class Promo code --//
	public class ValidatePromoCode extends AsyncTask<Void, Void, Void> {
		/**
		 * Blocks input while the promo code is checked and is dismissed after responsePromocode
		 * has shown its dialog.
		 */
		private ProgressDialog processDialog;

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(getActivity(), "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... unused) {

			try {
				
				// The network call and JSON parse run here, off the UI thread; their result is
				// left in promo_code_obj.
				postPromoCodeValues();
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Runs on the UI thread, so responsePromocode may touch views and show dialogs.
			responsePromocode();
			
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}
}
