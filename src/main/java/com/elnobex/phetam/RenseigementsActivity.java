/*
 * Collects body measurements for a registration step, shows a live body mass index, and posts the
 * values to a server. onCreate sets up views, fonts and digit-limiting input filters. Two gender
 * labels act as toggles, and text watchers copy each edit field into a string field. The height
 * and weight watchers both recompute the index and keep its formatted number in corpurl.
 * goto_choix requires all five strings to be non-empty, then runs step2_DoInBackgrd, which calls
 * step2_postData on a worker thread and run_step2_PostExecute back on the UI thread. On success
 * the returned user details are saved and Choix_coachActivity opens, receiving the reception
 * extra.
 */
package com.elnobex.phetam;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.CustomTypefaceSpan;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.user_details;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RenseigementsActivity extends Activity {

	/**
	 * Both activity and context hold this instance; context is what dialogs, font loading and the
	 * network helper receive.
	 */
	Activity activity;
	Context context;
	/**
	 * Filled from stored preferences in step2_postData to read the session, then refilled from the
	 * server reply in run_step2_PostExecute.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	JSONArray jobjChantier;
	/**
	 * Written on the worker thread by step2_postData, set to null when the request or parsing
	 * fails, and read on the UI thread by run_step2_PostExecute.
	 */
	protected JSONObject jsonObj;
	Jsonfunctions jsonfunctions;
	/**
	 * Mirrors of the edit fields, kept current by text watchers. In French, taille and poids hold
	 * a dot as decimal separator; corpurl holds the index with two decimals, or "" whenever no
	 * index is shown.
	 */
	String taille = "", poids="", tourde_taille="", tourde_cuisses="",corpurl="";
	String en_response, fr_response;

	TextView txt_homme, txt_femme, txt_taille,txt_poids,txt_tour_de_taile,txt_tour_de_cuisses,txt_corpurl,txt_reseignement_ton,txt_added_taile,txt_reseignement_valider;
	EditText etxt_taille,etxt_poids,etxt_tour_de_taile,etxt_tour_de_cuisses;


	SpannableString spannablecontent1;
	SpannableString spannablecontent2;
	
	Typeface Lato_Bla,Lato_Bol,Lato_Lig,Lato_Reg;
	Typeface Helv_Lig,Helv_Med,Helv_Bol;

	Intent pareRedirectIntent;
	Bundle pageRedirectBundle;

	/**
	 * gender is only ever "male" or "female" once onCreate has run; currentLanguage is the default
	 * locale's language code and decides comma handling in watchers and in step2_postData.
	 */
	String response="", gender="", currentLanguage = "";
	/**
	 * Receives the two styled heading parts once in onCreate.
	 */
	SpannableStringBuilder builder = new SpannableStringBuilder();
	LinearLayout lay_inscription_valider;

	/**
	 * Stays "" unless the launching intent carries a "reception" extra; it is forwarded unchanged
	 * to the next screen.
	 */
	String reception = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		// Any exception during setup is only logged, so views and listeners after the failing step
		// stay unconfigured.
		try{
		
			context = this;
			activity = this;
			super.onCreate(savedInstanceState);
	
			setContentView(R.layout.renseignements_f);
			
			// The helper is kept for the POST made later in step2_postData.
			jsonfunctions=new Jsonfunctions(context);
			
			pareRedirectIntent = getIntent();
			// The extra is read only when present, so reception keeps its empty default otherwise.
			if (pareRedirectIntent.hasExtra("reception")) {
				if (pareRedirectIntent != null) {
					pageRedirectBundle = pareRedirectIntent.getExtras();
					reception = pageRedirectBundle.getString("reception");
				}
			}
	
			Lato_Bla = Typeface.createFromAsset(context.getAssets(), "Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(context.getAssets(), "Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(context.getAssets(), "Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(context.getAssets(), "Lato-Reg.ttf");
			
			Helv_Lig = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
			Helv_Med = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTPro-MdCn.otf");
			Helv_Bol = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTStd-BdCn.otf");
			
			currentLanguage = Locale.getDefault().getLanguage(); 
			
			txt_homme = (TextView) findViewById(R.id.txt_reseignements_homme);
			txt_femme = (TextView) findViewById(R.id.txt_reseignements_femme);
			txt_taille = (TextView) findViewById(R.id.txt_reseignements_taille);
			txt_poids = (TextView) findViewById(R.id.txt_reseignements_poids);
			txt_tour_de_taile = (TextView) findViewById(R.id.txt_reseignements_tourde_taille);
			txt_tour_de_cuisses = (TextView) findViewById(R.id.txt_reseignements_tourde_cuisses);
			txt_corpurl = (TextView) findViewById(R.id.txt_reseignements_corpul);
			txt_reseignement_ton = (TextView) findViewById(R.id.txt_reseignement_ton);
			txt_added_taile = (TextView) findViewById(R.id.txt_added_taile);
			txt_reseignement_valider = (TextView) findViewById(R.id.txt_reseignement_valider);
			

			etxt_taille = (EditText) findViewById(R.id.etxt_reseignements_taille);
			etxt_poids = (EditText) findViewById(R.id.etxt_reseignements_poids);
			etxt_tour_de_taile = (EditText) findViewById(R.id.etxt_reseignements_tourde_taille);
			etxt_tour_de_cuisses = (EditText) findViewById(R.id.etxt_reseignements_tourde_cuisses);
			
			// Each field accepts at most three digits before and two after a separator, e.g.
			// "175.5" passes while "1755" or "70.123" is refused as typed.
			etxt_taille.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(3, 2) });
			etxt_poids.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(3, 2) });
			etxt_tour_de_taile.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(3, 2) });
			etxt_tour_de_cuisses.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(3, 2) });
			
			txt_homme.setTypeface(Lato_Bol);
			txt_femme.setTypeface(Lato_Bol);
			txt_taille.setTypeface(Lato_Lig);
			txt_poids.setTypeface(Lato_Lig);
			txt_tour_de_taile.setTypeface(Lato_Lig);
			txt_tour_de_cuisses.setTypeface(Lato_Lig);
			txt_corpurl.setTypeface(Lato_Bol);
			txt_reseignement_valider.setTypeface(Lato_Bol);
			txt_added_taile.setTypeface(Helv_Lig);
			
			txt_homme.setText(getString(R.string.reseignements_homme));
			txt_femme.setText(getString(R.string.reseignements_femme));
			txt_taille.setText(getString(R.string.reseignements_taille));
			txt_poids.setText(getString(R.string.reseignements_poids));
			txt_tour_de_taile.setText(getString(R.string.reseignements_tourde_taille));
			txt_tour_de_cuisses.setText(getString(R.string.reseignements_tourde_cuisses));
			txt_reseignement_ton.setText(getString(R.string.reseignements_ton));
			txt_added_taile.setText(getString(R.string.added_taile));
			txt_reseignement_valider.setText(getString(R.string.reseignements_valider));
			
			// The heading is two spans: the first string plus a trailing space in bold, then the
			// second string in the regular face, joined in builder.
			spannablecontent1 = new SpannableString(getString(R.string.reseignements_ton) + " ");
			spannablecontent2 = new SpannableString(getString(R.string.reseignements_ton_ext));

			spannablecontent1.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
					spannablecontent1.length(), 0);

			builder.append(spannablecontent1);

			spannablecontent2.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Reg), 0,
					spannablecontent2.length(), 0);

			builder.append(spannablecontent2);
			
			setActionBar();
			
			// Overwrites the plain text set a few lines above with the styled two-part heading.
			txt_reseignement_ton.setText(builder, TextView.BufferType.SPANNABLE);
			
			// Selecting male stores the gender and recolors both labels and all four inputs with
			// the male accent; step2_postData later reads gender to decide where the waist value
			// is sent.
			txt_homme.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gender="male";
					txt_homme.setTextColor(Color.parseColor("#47DF52"));
					txt_femme.setTextColor(Color.BLACK);
					etxt_taille.setTextColor(Color.parseColor("#47DF52"));
					etxt_poids.setTextColor(Color.parseColor("#47DF52"));
					
					//tour_de_taille
					etxt_tour_de_taile.setTextColor(Color.parseColor("#47DF52"));
					txt_tour_de_taile.setText(getString(R.string.reseignements_tourde_taille));
					
					etxt_tour_de_cuisses.setTextColor(Color.parseColor("#47DF52"));
				}
			});
			
			// Mirror of the male listener with the female accent color; both listeners set the
			// waist label back to the same string.
			txt_femme.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gender="female";
					txt_homme.setTextColor(Color.BLACK);
					txt_femme.setTextColor(Color.parseColor("#D62986"));
					etxt_taille.setTextColor(Color.parseColor("#D62986"));
					etxt_poids.setTextColor(Color.parseColor("#D62986"));
					
					//tour_de_taille
					etxt_tour_de_taile.setTextColor(Color.parseColor("#D62986"));
					txt_tour_de_taile.setText(getString(R.string.reseignements_tourde_taille));
					
					etxt_tour_de_cuisses.setTextColor(Color.parseColor("#D62986"));
				}
			});
			// Simulating a click makes male the default, so gender is never empty at submission
			// and the male colors show from the start.
			txt_homme.performClick();
			// Height is entered in centimeters; every change recomputes the index using the weight
			// last stored by the other watcher.
			etxt_taille.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Commas become dots so Float.valueOf can parse French input, e.g. "1,75"
					// typed in French is stored as "1.75".
					if(currentLanguage.equals("fr")){
						taille = s.toString().replace(",", ".");
					}
					else{
						taille = s.toString();
					}
					try{
						// Both values must be present and neither may be "00", and weight may not
						// be a lone ".". A lone "." in height reaches Float.valueOf and throws,
						// which the catch below absorbs, leaving the previous text shown.
						if (taille.length()>0 && poids.length()>0
								&& taille != "" && poids != "" 
								&& !(taille.equals("00")) && !(poids.equals("00")) && !(poids.equals("."))
								) {
							
							// body mass index: weight (kg) / height (m) squared
							Float height = Float.valueOf(taille)/100,
							weight = Float.valueOf(poids),
							result = weight / (height * height);
							
							@SuppressWarnings("unused")
							DecimalFormat df = new DecimalFormat("#.##");
							
							String outvalue = "";
							// %.2f uses the default locale, so 22.857 becomes "22.86", or "22,86"
							// when the French locale already writes a comma; the replace makes
							// sure the comma is used.
							if(currentLanguage.equals("fr")){
								outvalue = String.format("%.2f", result).replace(".",",");
							}
							else{
								outvalue = String.format("%.2f", result);
							}
							
							// A weight that parses to zero gives a zero index, which clears the
							// display and corpurl instead of labelling it.
							if(result.floatValue()!=0 && result!=(float)0) {
								// The displayed text is the bold number followed by " > " and then
								// a colored category label.
								String imc = outvalue + " > ", imc_lavel = "";
								
								SpannableStringBuilder builderimcLavel = new SpannableStringBuilder();
								SpannableString spannablecontentImc = new SpannableString(imc);
								spannablecontentImc.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
										spannablecontentImc.length(), 0);
								
								builderimcLavel.append(spannablecontentImc);
								
								// Categories by range: below 16.5, 16.5 up to 18.5, 18.5 up to 25,
								// 25 up to 30, 30 up to 35, 35 up to 40, and 40 or more. The
								// 22.857 example lands in the third, shown in green.
								if (result < 16.50) {
									imc_lavel = "DÉNUTRITION";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.red)), 0,
											spannablecontentLavel.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
									
								} else if (result >= 16.50 && result < 18.50) {
									imc_lavel = "MAIGREUR";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.violet)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
	
								} 
								else if (result >= 18.50 && result < 25) {
									imc_lavel = "CORPULENCE NORMALE";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.green)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
								} 
								else if (result >= 25 && result < 30) {	
									imc_lavel = "SURPOIDS";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.orange)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);	
								} 
								else if (result >= 30 && result < 35) {
									imc_lavel = "OBÉSITÉ MODÉRÉE";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.violet)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
								}
								else if (result >= 35 && result < 40) {
									imc_lavel = "OBÉSITÉ SÉVÈRE";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.red)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
								}
								else if (result >= 40) {
									imc_lavel = "OBÉSITÉ MORBIDE";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(Color.BLACK), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
								}
								// Only the formatted number, without the label, is kept in
								// corpurl, and it is what step2_postData sends as "imc".
								txt_corpurl.setText(builderimcLavel, TextView.BufferType.SPANNABLE);
								corpurl = outvalue.toString();
							} else {
								// Clearing corpurl makes goto_choix refuse submission until a
								// valid index exists again.
								txt_corpurl.setText("");
								corpurl = "";
							}
						} else {
							txt_corpurl.setText("");
							corpurl = "";
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			// Same calculation as the height watcher, so the index reflects whichever of the two
			// fields changed last.
			etxt_poids.addTextChangedListener(new TextWatcher() {  
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before, int count) { } 
			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) {      } 
			    @Override
			    public void afterTextChanged(Editable s) {
					if(currentLanguage.equals("fr")){
						poids = s.toString().replace(",", ".");
					}
					else{
						poids = s.toString();
					}
					
					try{
						if (taille.length()>0 && poids.length()>0
								&& taille != "" && poids != "" 
								&& !(taille.equals("00")) && !(poids.equals("00")) && !(poids.equals("."))
								) {
							
							// body mass index: weight (kg) / height (m) squared
							Float height = Float.valueOf(taille)/100,
							weight = Float.valueOf(poids),
							result = weight / (height * height);
							
							@SuppressWarnings("unused")
							DecimalFormat df = new DecimalFormat("#.##");
							String outvalue = "";
							// String.valueOf of a Float is never empty, so the result is always
							// formatted here.
							if(String.valueOf(result).length()>0){
								if(currentLanguage.equals("fr")){
									outvalue = String.format("%.2f", result).replace(".",",");
								}
								else{
									outvalue = String.format("%.2f", result);
								}
							}
							
							if(result.floatValue()!=0 && result!=(float)0) {
								
								String imc = outvalue + " > ", imc_lavel = "";
								
								SpannableStringBuilder builderimcLavel = new SpannableStringBuilder();
								SpannableString spannablecontentImc = new SpannableString(imc);
								spannablecontentImc.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
										spannablecontentImc.length(), 0);
								
								builderimcLavel.append(spannablecontentImc);

								
								if (result < 16.50) {
									imc_lavel = "DÉNUTRITION";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.red)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
									
								} else if (result >= 16.50 && result < 18.50) {
									imc_lavel = "MAIGREUR";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.violet)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
	
								} 
								else if (result >= 18.50 && result < 25) {
									imc_lavel = "CORPULENCE NORMALE";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.green)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
								} 
								else if (result >= 25 && result < 30) {	
									imc_lavel = "SURPOIDS";
									
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.orange)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);	
								} 
								else if (result >= 30 && result < 35) {
									imc_lavel = "OBÉSITÉ MODÉRÉE";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.violet)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
								}
								else if (result >= 35 && result < 40) {
									imc_lavel = "OBÉSITÉ SÉVÈRE";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(getResources().getColor(R.color.red)), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
								}
								else if (result >= 40) {
									imc_lavel = "OBÉSITÉ MORBIDE";
									SpannableString spannablecontentLavel = new SpannableString(imc_lavel);
					
									spannablecontentLavel.setSpan(new com.elnobex.phetam.common.CustomTypefaceSpan("", Lato_Bol), 0,
											spannablecontentLavel.length(), 0);
									
									spannablecontentLavel.setSpan(
											new ForegroundColorSpan(Color.BLACK), 
											0,spannablecontentLavel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									builderimcLavel.append(spannablecontentLavel);
								}
								txt_corpurl.setText(builderimcLavel, TextView.BufferType.SPANNABLE);
								corpurl = outvalue.toString();
							} else {
								txt_corpurl.setText("");
								corpurl = "";
							}
						} else {
							txt_corpurl.setText("");
							corpurl = "";
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
			    }
			}); 
			// Stored as typed; a French comma is converted only in step2_postData.
			etxt_tour_de_taile.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					tourde_taille = s.toString();
				}
			});
			etxt_tour_de_cuisses.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					tourde_cuisses = s.toString();
				}
			});
			// Starting focus on height puts the first required value under the cursor.
			etxt_taille.requestFocus();
		}
		catch(Exception e){
			Log.d("Exception", e.toString());
		}
	}
	
	/**
	 * Rejects any edit whose resulting text would not match the pattern built in the constructor.
	 * Both language branches build the same pattern: up to digitsBeforeZero digits, then
	 * optionally a comma or dot with up to digitsAfterZero digits, or the empty string, or a lone
	 * separator.
	 */
	public class DecimalDigitsInputFilter implements InputFilter {
		String testRegex = "";
	    public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
	    	if(currentLanguage.equals("fr")){
	    		testRegex = "[0-9]{0," + (digitsBeforeZero)+ "}+(([\\,.][0-9]{0,"+ digitsAfterZero + "})?)||([\\,.])?";
	    	}
	    	else{
	    		testRegex = "[0-9]{0," + (digitsBeforeZero)+ "}+(([\\,.][0-9]{0,"+ digitsAfterZero + "})?)||([\\,.])?";
	    	}
	    }

	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        String s = source.toString();
	        String d = dest.toString();
	        // Builds the text the field would hold after the edit by splicing the inserted slice
	        // into the replaced range of the current text; deleting everything yields "", which
	        // still matches.
	        String r = d.substring(0,dstart) + s.substring(start,end) + d.substring(dend);
	        return r.matches(testRegex) ? null : "";
	       }
	    }

	/**
	 * Submission needs height, weight, both girths and a computed index. corpurl is empty whenever
	 * the last calculation found no valid index, so this check also covers invalid height or
	 * weight. The network request starts only when CommonMethods reports a connection.
	 */
	public void goto_choix(View v) {

		if (taille.isEmpty() || taille.equals("")                               || taille == null ||
				poids.isEmpty() || poids.equals("")                               || poids == null ||
				tourde_taille.isEmpty() || tourde_taille.equals("")               || tourde_taille == null || 
				tourde_cuisses.isEmpty() || tourde_cuisses.equals("")             || tourde_cuisses == null ||
				corpurl.isEmpty() || corpurl.equals("")                           || corpurl == null
				) {
				CommonMethods.showErrorDialog(context,getString(R.string.alert_Res_emptyField2));
		}
		else{

			if (CommonMethods.isOnline(context)) {
				new step2_DoInBackgrd().execute();
			}
			else{
				CommonMethods.showErrorDialog(context,getString(R.string.no_internet));
			}
		}
		
	}
	
	/**
	 * Hides the default icon and title and shows the inflated custom layout instead. Inflating
	 * against a throwaway LinearLayout with attachToRoot false supplies layout parameters without
	 * attaching the view.
	 */
	public void setActionBar(){
		
		@SuppressWarnings("deprecation")
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		
		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet, new LinearLayout(this), false);

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * The dialog is shown and made non-cancelable before the request, so the user cannot act on
	 * the screen while the POST runs.
	 */
	private class step2_DoInBackgrd extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;

		public step2_DoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {

			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				// Empties the list before step2_postData, which replaces it with the stored copy.
				if (userArrayList.size() != 0)
					userArrayList.clear();
				step2_postData();

			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The result is handled before the dialog is dismissed; on success the handler has
			// already started the next activity and called finish.
			run_step2_PostExecute();
			if (processDialog.isShowing())
				processDialog.dismiss();
		}
	}
	/**
	 * The session comes from the first stored user, so an empty stored list throws here, and the
	 * catch leaves jsonObj null. run_step2_PostExecute then reports the failure through its own
	 * catch.
	 */
	private void step2_postData() {

		try {
			userArrayList = PreferenceManager.getUserDetails(this);
			String url = step2Url();
			
			HashMap<String, String> val = new HashMap<String, String>();
			
			val.put("gender", gender);
			val.put("session", userArrayList.get(0).getSession());
			// Converts French commas to dots in the fields themselves, so corpurl "22,86" is sent
			// as "22.86"; the watchers overwrite these fields again on the next edit.
			if(currentLanguage.equals("fr")){
				taille = taille.toString().replace(",", ".");
				poids = poids.toString().replace(",", ".");
				tourde_taille = tourde_taille.toString().replace(",", ".");
				tourde_cuisses = tourde_cuisses.toString().replace(",", ".");
				corpurl = corpurl.toString().replace(",", ".");
			}
			else{
				taille = taille.toString();
				poids = poids.toString();
				tourde_taille = tourde_taille.toString();
				tourde_cuisses = tourde_cuisses.toString();
				corpurl = corpurl.toString();
			}
			val.put("taile", taille);
			val.put("poids", poids);
			// One waist value is sent under a different key per gender: male sends it as
			// "tour_de_hanches" with "tour_de_taille" fixed at "0.00", and female does the
			// reverse. Because gender defaults to male, one branch always runs.
			if(gender.equals("male")){
				val.put("tour_de_taille", "0.00");
				val.put("tour_de_hanches", tourde_taille);
				
			}
			else if(gender.equals("female")){
				val.put("tour_de_taille", tourde_taille);
				val.put("tour_de_hanches", "0.00");
			}
			val.put("tour_de_cuisses", tourde_cuisses);
			val.put("imc", corpurl);
			
			// A reply that is not a JSON object makes the constructor throw, which also leaves
			// jsonObj null.
			response = jsonfunctions.postToURL(url, val);
			jsonObj = new JSONObject(response);
			 
		} catch (Exception e) {
			jsonObj = null;
			e.printStackTrace();
		}

	}

	/**
	 * Protected, so a subclass can override the endpoint for this step.
	 */
	protected String step2Url() {
		return "http://203.0.113.10:7080/API/register-form-step2.php?";
	}

	/**
	 * Success is detected by comparing the "success" string with the true_bool resource. The
	 * user_details array is converted into user_details objects, with fields the reply does not
	 * carry left as "". The objects are saved to preferences, and the activity hands over to
	 * Choix_coachActivity and finishes.
	 */
	protected void run_step2_PostExecute() {
		
		try {

			if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {
				System.out.println("run_step2_jsonObj___"+ jsonObj.toString());

				String array_value = jsonObj.getString("user_details");
				jobjChantier = new JSONArray(array_value);
				// The list still holds the stored copy loaded in step2_postData, so it is emptied
				// before being filled from the reply.
				userArrayList.clear();
				for (int i = 0; i < jobjChantier.length(); i++) {

					String session = jobjChantier.getJSONObject(i).getString("session").toString();
					String id_user = jobjChantier.getJSONObject(i).getString("id_user").toString();
					String firstname = jobjChantier.getJSONObject(i).getString("firstname").toString();
					String name = jobjChantier.getJSONObject(i).getString("name").toString();
					String email = jobjChantier.getJSONObject(i).getString("email").toString();
					// The gender and id_user_info values are discarded, but reading them still
					// throws if either key is missing, which ends in the catch below.
					jobjChantier.getJSONObject(i).getString("gender").toString();
					String birthdate = jobjChantier.getJSONObject(i).getString("birthdate").toString();
					String address = jobjChantier.getJSONObject(i).getString("address").toString();
					String postal_code = jobjChantier.getJSONObject(i).getString("postal_code").toString();
					String id_country = jobjChantier.getJSONObject(i).getString("id_country").toString();
					String notification = jobjChantier.getJSONObject(i).getString("notification").toString();
					String stats_update_date = jobjChantier.getJSONObject(i).getString("stats_update_date").toString();
					jobjChantier.getJSONObject(i).getString("id_user_info").toString();
					userArrayList.add(new user_details(session, id_user,
							firstname, name,
							email,"", birthdate,address,
							postal_code,id_country,"",notification,"","","","","","","","",
							"","","",  stats_update_date, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
							"", ""));
				}
				PreferenceManager.setUserDetails(this, userArrayList);
				Intent splIntent = new Intent(this,Choix_coachActivity.class);
				splIntent.putExtra("reception", reception);
				startActivity(splIntent);
			    finish();
				
			} else {
				// On a reported failure the server's own "message" text is shown and the user
				// stays on this screen.
				System.out.println("run_step2_jsonObj___"+ jsonObj.toString());
				String message = jsonObj.getString("message");
				CommonMethods.showErrorDialog(context, message);
			}

		} catch (Exception e) {
			// Any exception here, including a null jsonObj after a failed request, ends with the
			// no-internet dialog.
			e.printStackTrace();
			CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
		}
	}

}
