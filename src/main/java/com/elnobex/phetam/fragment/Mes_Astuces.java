/*
 * Shows a three-tab screen whose tabs switch between three RelativeLayout panels, restyle the tab
 * labels and change the greeting text, while recording the chosen tab index in the Storing
 * application object. The third panel holds a CustomViewPager over four season fragments that
 * moves only through the previous/next image buttons or the horizontal swipe callbacks, wrapping
 * around at both ends. After each move, callclaick asks the fragment class for the new page to
 * refresh and setTitel writes the season heading, so both must run after the pager index changes.
 * onCreate loads fonts, binds and styles the fixed table labels, picks the background image from
 * the stored user details, then replays the last saved tab through performClick. Back leaves for
 * the meals screen.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.adapter.AutomneFragment;
import com.elnobex.phetam.adapter.EteFragment;
import com.elnobex.phetam.adapter.HiverFragment;
import com.elnobex.phetam.adapter.PrintempsFragment;
import com.elnobex.phetam.common.CustomViewPager;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.common.SwipeInterface;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Horizontal swipe callbacks delegate to the button clicks, so swipes and taps share the same
 * wrap-around, refresh and title logic.
 */
public class Mes_Astuces extends FragmentActivity implements SwipeInterface{

	Context context;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	InputMethodManager imm;
	Activity activity;

	TextView txt_bonjour, txt_tab_temperatures, txt_tab_mesures,
			txt_tab_saisons;

	RelativeLayout temperature, mesures, saisons;
	/**
	 * Pages for the seasons pager in fixed order: 0 spring, 1 summer, 2 autumn, 3 winter.
	 * callclaick, setTitel and the wrap limits of 0 and 3 in the button listeners all assume this
	 * order and a size of four.
	 */
	private List<Fragment> fragments;

	ImageView img_bonjour, next_btn, pre_btn, action_imageView;

	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg, Hel_cn_bold, Hel_ltcn,
			Hel_mdcn, Hel_bdcn;

	TextView txt_tit_thermostat, txt_tit_degre, txt_tit_degre1,txt_tit_challeur,
			themo_txt1, themo_txt2, themo_txt3, themo_txt4, themo_txt5,
			themo_txt6, themo_txt7, themo_txt8, themo_txt9, themo_txt10,
			deg_txt1, deg_txt2, deg_txt3, deg_txt4, deg_txt5, deg_txt6,
			deg_txt7, deg_txt8, deg_txt9, deg_txt10, degr_txt1, degr_txt2,
			degr_txt3, degr_txt4, degr_txt5, degr_txt6, degr_txt7, degr_txt8,
			degr_txt9, degr_txt10,chaleur_txt1,chaleur_txt2,chaleur_txt3,chaleur_txt4,chaleur_txt5,chaleur_txt6,chaleur_txt7,chaleur_txt8,chaleur_txt9,chaleur_txt10;
	
	TextView txt_mespas_screen2,txt_mespas_screen2_sub;
	TextView contenant1,contenant2,contenant3,contenant4,contenant5,contenant6,contenant7,contenant8,contenant9,contenant10,contenant11,contenant12,contenant13,contenant14,contenant15,contenant16,contenant17,contenant18,contenant19;
	TextView capacite1,capacite2,capacite3,capacite4,capacite5,capacite6,capacite7,capacite8,capacite9,capacite10,capacite11,capacite12,capacite13,capacite14,capacite15,capacite16,capacite17,capacite18,capacite19;
	
	TextView categ_title;

	MyPagerAdapter pageAdapter;

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private boolean isFirstOrLastPage;
	boolean enabled = true;
	/**
	 * Holds the pager's last selected page, written by onPageSelected.
	 */
	public int currentimageindex = 0;

	CustomViewPager pager;

	LinearLayout myframe;

	ArrayList<user_details> userArrayList = new ArrayList<user_details>();

	String response;
	JSONObject jsonObj;

	Jsonfunctions jsonfunctions;

	int loader = R.drawable.ic_launcher;
	
	String coach = "";

	int counting = 1;

	private boolean checkTemp = false;
	private boolean checkMesures = false;
	private boolean checkSaisons = false;
	
	int count=1;
	
	/**
	 * Filled from the first stored user entry during onCreate.
	 */
	String language = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, otherwise every lookup
		// returns null and the first setTypeface throws.
		setContentView(R.layout.mes_auctes);
		context = this;
		activity = this;

		// Each font is read once from the app assets and the resulting Typeface objects are shared
		// by all labels styled below and by the tab listeners.
		Lato_Bla = Typeface.createFromAsset(context.getAssets(),
				"Lato-Bla.ttf");
		Lato_Bol = Typeface.createFromAsset(context.getAssets(),
				"Lato-Bol.ttf");
		Lato_Lig = Typeface.createFromAsset(context.getAssets(),
				"Lato-Lig.ttf");
		Lato_Reg = Typeface.createFromAsset(context.getAssets(),
				"Lato-Reg.ttf");

		Hel_cn_bold = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTPro-Cn.otf");
		Hel_ltcn = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTPro-LtCn_1.otf");
		Hel_mdcn = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTPro-MdCn.otf");
		Hel_bdcn = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTStd-BdCn.otf");

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Runs before the views are bound; it only touches the action bar and does not depend on
		// the content layout.
		setActionBar();

		jsonfunctions = new Jsonfunctions(context);

		txt_bonjour = (TextView) findViewById(R.id.txt_mes_auctes_bonjour);

		txt_tab_temperatures = (TextView) findViewById(R.id.txt_tab_temperatures);

		txt_tab_mesures = (TextView) findViewById(R.id.txt_tab_mesures);

		txt_tab_saisons = (TextView) findViewById(R.id.txt_tab_saisons);

		myframe = (LinearLayout) findViewById(R.id.myframe);

		// Column headings use the medium condensed face, while the table cells below use the light
		// condensed face.
		txt_tit_thermostat = (TextView) findViewById(R.id.txt_tit_thermostat);
		txt_tit_thermostat.setTypeface(Hel_mdcn);
		txt_tit_degre = (TextView) findViewById(R.id.txt_tit_degre);
		txt_tit_degre.setTypeface(Hel_mdcn);
		txt_tit_degre1 = (TextView) findViewById(R.id.txt_tit_degre1);
		txt_tit_degre1.setTypeface(Hel_mdcn);
		txt_tit_challeur = (TextView) findViewById(R.id.txt_tit_challeur);
		txt_tit_challeur.setTypeface(Hel_mdcn);

		// Ten rows per column; each lookup is used at once, so an id missing from the mes_auctes
		// layout throws a NullPointerException here rather than later.
		themo_txt1 = (TextView) findViewById(R.id.themo_txt1);
		themo_txt1.setTypeface(Hel_ltcn);
		themo_txt2 = (TextView) findViewById(R.id.themo_txt2);
		themo_txt2.setTypeface(Hel_ltcn);
		themo_txt3 = (TextView) findViewById(R.id.themo_txt3);
		themo_txt3.setTypeface(Hel_ltcn);
		themo_txt4 = (TextView) findViewById(R.id.themo_txt4);
		themo_txt4.setTypeface(Hel_ltcn);
		themo_txt5 = (TextView) findViewById(R.id.themo_txt5);
		themo_txt5.setTypeface(Hel_ltcn);
		themo_txt6 = (TextView) findViewById(R.id.themo_txt6);
		themo_txt6.setTypeface(Hel_ltcn);
		themo_txt7 = (TextView) findViewById(R.id.themo_txt7);
		themo_txt7.setTypeface(Hel_ltcn);
		themo_txt8 = (TextView) findViewById(R.id.themo_txt8);
		themo_txt8.setTypeface(Hel_ltcn);
		themo_txt9 = (TextView) findViewById(R.id.themo_txt9);
		themo_txt9.setTypeface(Hel_ltcn);
		themo_txt10 = (TextView) findViewById(R.id.themo_txt10);
		themo_txt10.setTypeface(Hel_ltcn);

		deg_txt1 = (TextView) findViewById(R.id.deg_txt1);
		deg_txt1.setTypeface(Hel_ltcn);
		deg_txt2 = (TextView) findViewById(R.id.deg_txt2);
		deg_txt2.setTypeface(Hel_ltcn);
		deg_txt3 = (TextView) findViewById(R.id.deg_txt3);
		deg_txt3.setTypeface(Hel_ltcn);
		deg_txt4 = (TextView) findViewById(R.id.deg_txt4);
		deg_txt4.setTypeface(Hel_ltcn);
		deg_txt5 = (TextView) findViewById(R.id.deg_txt5);
		deg_txt5.setTypeface(Hel_ltcn);
		deg_txt6 = (TextView) findViewById(R.id.deg_txt6);
		deg_txt6.setTypeface(Hel_ltcn);
		deg_txt7 = (TextView) findViewById(R.id.deg_txt7);
		deg_txt7.setTypeface(Hel_ltcn);
		deg_txt8 = (TextView) findViewById(R.id.deg_txt8);
		deg_txt8.setTypeface(Hel_ltcn);
		deg_txt9 = (TextView) findViewById(R.id.deg_txt9);
		deg_txt9.setTypeface(Hel_ltcn);
		deg_txt10 = (TextView) findViewById(R.id.deg_txt10);
		deg_txt10.setTypeface(Hel_ltcn);

		degr_txt1 = (TextView) findViewById(R.id.degr_txt1);
		degr_txt1.setTypeface(Hel_ltcn);
		degr_txt2 = (TextView) findViewById(R.id.degr_txt2);
		degr_txt2.setTypeface(Hel_ltcn);
		degr_txt3 = (TextView) findViewById(R.id.degr_txt3);
		degr_txt3.setTypeface(Hel_ltcn);
		degr_txt4 = (TextView) findViewById(R.id.degr_txt4);
		degr_txt4.setTypeface(Hel_ltcn);
		degr_txt5 = (TextView) findViewById(R.id.degr_txt5);
		degr_txt5.setTypeface(Hel_ltcn);
		degr_txt6 = (TextView) findViewById(R.id.degr_txt6);
		degr_txt6.setTypeface(Hel_ltcn);
		degr_txt7 = (TextView) findViewById(R.id.degr_txt7);
		degr_txt7.setTypeface(Hel_ltcn);
		degr_txt8 = (TextView) findViewById(R.id.degr_txt8);
		degr_txt8.setTypeface(Hel_ltcn);
		degr_txt9 = (TextView) findViewById(R.id.degr_txt9);
		degr_txt9.setTypeface(Hel_ltcn);
		degr_txt10 = (TextView) findViewById(R.id.degr_txt10);
		degr_txt10.setTypeface(Hel_ltcn);
		
		chaleur_txt1 = (TextView) findViewById(R.id.chaleur_txt1);
		chaleur_txt1.setTypeface(Hel_ltcn);
		chaleur_txt2 = (TextView) findViewById(R.id.chaleur_txt2);
		chaleur_txt2.setTypeface(Hel_ltcn);
		chaleur_txt3 = (TextView) findViewById(R.id.chaleur_txt3);
		chaleur_txt3.setTypeface(Hel_ltcn);
		chaleur_txt4 = (TextView) findViewById(R.id.chaleur_txt4);
		chaleur_txt4.setTypeface(Hel_ltcn);
		chaleur_txt5 = (TextView) findViewById(R.id.chaleur_txt5);
		chaleur_txt5.setTypeface(Hel_ltcn);
		chaleur_txt6 = (TextView) findViewById(R.id.chaleur_txt6);
		chaleur_txt6.setTypeface(Hel_ltcn);
		chaleur_txt7 = (TextView) findViewById(R.id.chaleur_txt7);
		chaleur_txt7.setTypeface(Hel_ltcn);
		chaleur_txt8 = (TextView) findViewById(R.id.chaleur_txt8);
		chaleur_txt8.setTypeface(Hel_ltcn);
		chaleur_txt9 = (TextView) findViewById(R.id.chaleur_txt9);
		chaleur_txt9.setTypeface(Hel_ltcn);
		chaleur_txt10 = (TextView) findViewById(R.id.chaleur_txt10);
		chaleur_txt10.setTypeface(Hel_ltcn);
		
		// Headings for the second table, set in the same medium face as the first table's
		// headings.
		txt_mespas_screen2 = (TextView) findViewById(R.id.txt_mespas_screen2);
		txt_mespas_screen2.setTypeface(Hel_mdcn);
		txt_mespas_screen2_sub = (TextView) findViewById(R.id.txt_mespas_screen2_sub);
		txt_mespas_screen2_sub.setTypeface(Hel_mdcn);
		
		
		// Nineteen container labels, paired one to one by number with the nineteen capacity labels
		// that follow.
		contenant1 = (TextView) findViewById(R.id.contenant1);
		contenant1.setTypeface(Hel_ltcn);
		contenant2 = (TextView) findViewById(R.id.contenant2);
		contenant2.setTypeface(Hel_ltcn);
		contenant3 = (TextView) findViewById(R.id.contenant3);
		contenant3.setTypeface(Hel_ltcn);
		contenant4 = (TextView) findViewById(R.id.contenant4);
		contenant4.setTypeface(Hel_ltcn);
		contenant5 = (TextView) findViewById(R.id.contenant5);
		contenant5.setTypeface(Hel_ltcn);
		contenant6 = (TextView) findViewById(R.id.contenant6);
		contenant6.setTypeface(Hel_ltcn);
		contenant7 = (TextView) findViewById(R.id.contenant7);
		contenant7.setTypeface(Hel_ltcn);
		contenant8 = (TextView) findViewById(R.id.contenant8);
		contenant8.setTypeface(Hel_ltcn);
		contenant9 = (TextView) findViewById(R.id.contenant9);
		contenant9.setTypeface(Hel_ltcn);
		contenant10 = (TextView) findViewById(R.id.contenant10);
		contenant10.setTypeface(Hel_ltcn);
		contenant11 = (TextView) findViewById(R.id.contenant11);
		contenant11.setTypeface(Hel_ltcn);
		contenant12 = (TextView) findViewById(R.id.contenant12);
		contenant12.setTypeface(Hel_ltcn);
		contenant13 = (TextView) findViewById(R.id.contenant13);
		contenant13.setTypeface(Hel_ltcn);
		contenant14 = (TextView) findViewById(R.id.contenant14);
		contenant14.setTypeface(Hel_ltcn);
		contenant15 = (TextView) findViewById(R.id.contenant15);
		contenant15.setTypeface(Hel_ltcn);
		contenant16 = (TextView) findViewById(R.id.contenant16);
		contenant16.setTypeface(Hel_ltcn);
		contenant17 = (TextView) findViewById(R.id.contenant17);
		contenant17.setTypeface(Hel_ltcn);
		contenant18 = (TextView) findViewById(R.id.contenant18);
		contenant18.setTypeface(Hel_ltcn);
		contenant19 = (TextView) findViewById(R.id.contenant19);
		contenant19.setTypeface(Hel_ltcn);
		
		capacite1 = (TextView) findViewById(R.id.capacite1);
		capacite1.setTypeface(Hel_ltcn);
		capacite2 = (TextView) findViewById(R.id.capacite2);
		capacite2.setTypeface(Hel_ltcn);
		capacite3 = (TextView) findViewById(R.id.capacite3);
		capacite3.setTypeface(Hel_ltcn);
		capacite4 = (TextView) findViewById(R.id.capacite4);
		capacite4.setTypeface(Hel_ltcn);
		capacite5 = (TextView) findViewById(R.id.capacite5);
		capacite5.setTypeface(Hel_ltcn);
		capacite6 = (TextView) findViewById(R.id.capacite6);
		capacite6.setTypeface(Hel_ltcn);
		capacite7 = (TextView) findViewById(R.id.capacite7);
		capacite7.setTypeface(Hel_ltcn);
		capacite8 = (TextView) findViewById(R.id.capacite8);
		capacite8.setTypeface(Hel_ltcn);
		capacite9 = (TextView) findViewById(R.id.capacite9);
		capacite9.setTypeface(Hel_ltcn);
		capacite10 = (TextView) findViewById(R.id.capacite10);
		capacite10.setTypeface(Hel_ltcn);
		capacite11 = (TextView) findViewById(R.id.capacite11);
		capacite11.setTypeface(Hel_ltcn);
		capacite12 = (TextView) findViewById(R.id.capacite12);
		capacite12.setTypeface(Hel_ltcn);
		capacite13 = (TextView) findViewById(R.id.capacite13);
		capacite13.setTypeface(Hel_ltcn);
		capacite14 = (TextView) findViewById(R.id.capacite14);
		capacite14.setTypeface(Hel_ltcn);
		capacite15 = (TextView) findViewById(R.id.capacite15);
		capacite15.setTypeface(Hel_ltcn);
		capacite16 = (TextView) findViewById(R.id.capacite16);
		capacite16.setTypeface(Hel_ltcn);
		capacite17 = (TextView) findViewById(R.id.capacite17);
		capacite17.setTypeface(Hel_ltcn);
		capacite18 = (TextView) findViewById(R.id.capacite18);
		capacite18.setTypeface(Hel_ltcn);
		capacite19 = (TextView) findViewById(R.id.capacite19);
		capacite19.setTypeface(Hel_ltcn);
		
		pre_btn = (ImageView) findViewById(R.id.pre_btn);
		next_btn = (ImageView) findViewById(R.id.next_btn);
		
		categ_title = (TextView) findViewById(R.id.categ_title);

		temperature = (RelativeLayout) findViewById(R.id.temperature);
        mesures = (RelativeLayout) findViewById(R.id.mesures);
		saisons = (RelativeLayout) findViewById(R.id.saisons);
		
		pager = (CustomViewPager) findViewById(R.id.myViewPager);

		txt_bonjour.setTypeface(Lato_Reg);

		img_bonjour = (ImageView) findViewById(R.id.img_mes_auctes_bonjour);

		// Index 0 is read below, so the stored list must hold at least one entry and its coach
		// gender must not be null, or onCreate throws.
		userArrayList = PreferenceManager.getUserDetails(context);

		fragments = new ArrayList<Fragment>();

		coach = userArrayList.get(0).getCoach_gender();

		// Only the exact string "male" selects the male background; any other value, including an
		// empty string, gets the default image.
		if (coach.equals("male")) {
			img_bonjour
					.setBackgroundResource(R.drawable.bottom_bg_img_male);
		} else {
			img_bonjour
					.setBackgroundResource(R.drawable.bottom_bg_img);
		}

		language = userArrayList.get(0).getLanguage();

		// Starts with the temperature greeting; the tab restore at the end of onCreate may replace
		// it.
		txt_bonjour.setText(getString(R.string.mes_auctes_bonjour_temp));

		// Selecting a tab sets its label bold, resets the other two to the normal light face,
		// shows only its own panel and saves index 0 so the next onCreate reopens this tab.
		txt_tab_temperatures.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_bonjour.setText(getString(R.string.mes_auctes_bonjour_temp));
				txt_tab_temperatures.setTypeface(Lato_Bol, Typeface.BOLD);
				txt_tab_mesures.setTypeface(Hel_ltcn, Typeface.NORMAL);
				txt_tab_saisons.setTypeface(Hel_ltcn, Typeface.NORMAL);
				temperature.setVisibility(View.VISIBLE);
				mesures.setVisibility(View.GONE);
				saisons.setVisibility(View.GONE);
				
				
				((Storing) activity.getApplication()).setPosition_auctes(0);
			}
		});

		
		
		// Same pattern for the measures tab, saving index 1 in the application object.
		txt_tab_mesures.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_bonjour.setText(getString(R.string.mes_auctes_bonjour_mesures));
				txt_tab_mesures.setTypeface(Lato_Bol, Typeface.BOLD);
				txt_tab_temperatures.setTypeface(Hel_ltcn, Typeface.NORMAL);
				txt_tab_saisons.setTypeface(Hel_ltcn, Typeface.NORMAL);
				mesures.setVisibility(View.VISIBLE);
				temperature.setVisibility(View.GONE);
				saisons.setVisibility(View.GONE);
				
				((Storing) activity.getApplication()).setPosition_auctes(1);
			}
		});

		// Clearing first keeps the list at exactly four pages even if this block runs on a list
		// that already holds entries.
		fragments.clear();
		fragments.add(new PrintempsFragment());
		fragments.add(new EteFragment());
		fragments.add(new AutomneFragment());
		fragments.add(new HiverFragment());

		// The adapter reads the same fragment instances from the list by position; the support
		// fragment manager is needed because the fragments come from the support library.
		pageAdapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pageAdapter);

		
	    // Example: on page 3 the next press goes to 0, on page 1 it goes to 2. The refresh and
	    // title calls follow setCurrentItem so they read the new index.
	    next_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// wraps around from the last season to the first
				if(pager.getCurrentItem()==3){
					pager.setCurrentItem(0, true);
				}else{
					pager.setCurrentItem(pager.getCurrentItem()+1, true);
				}

				callclaick();
			    setTitel();
			}
		});
	    
	    // Example: on page 0 the previous press goes to 3, on page 2 it goes to 1.
	    pre_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// wraps around from the first season to the last
				if(pager.getCurrentItem()==0){
					pager.setCurrentItem(3, true);
				}else{
					pager.setCurrentItem(pager.getCurrentItem()-1, true);
				}
				
				callclaick();
				setTitel();
			}
		});
		
		// Choosing the seasons tab always resets the pager to the first season, refreshes that
		// page and sets its title, then saves index 2.
		txt_tab_saisons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				txt_bonjour.setText(getString(R.string.mes_auctes_bonjour_saisons));
				txt_tab_saisons.setTypeface(Lato_Bol, Typeface.BOLD);
				txt_tab_mesures.setTypeface(Hel_ltcn, Typeface.NORMAL);
				txt_tab_temperatures.setTypeface(Hel_ltcn, Typeface.NORMAL);
				
				saisons.setVisibility(View.VISIBLE);
				mesures.setVisibility(View.GONE);
				temperature.setVisibility(View.GONE);
				
				pager.setCurrentItem(0, true);
				pageAdapter.notifyDataSetChanged();
				callclaick();
			    setTitel();
				
				((Storing) activity.getApplication()).setPosition_auctes(2);
			}
		});
		pager.setPagingEnabled(false);//to disable pager scolling set pager to disable
		// The listener only tracks the selected page and guards touch handling; titles and
		// refreshes are driven by the button listeners, not by page changes.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps currentimageindex equal to the page that just became selected.
				currentimageindex = position;
				

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// While a page is moving, parent views are told not to intercept touch events, so
				// a scrolling ancestor cannot take over the gesture mid-swipe.
				pager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// restore the tab that was last shown
		switch (((Storing) activity.getApplication()).getPosition_auctes()) {
				// performClick runs the matching tab listener, which restyles the labels and
				// writes the same index back. A stored value other than 0, 1 or 2 falls to
				// default, leaving the panels as the layout defines them with the temperature
				// greeting.
				case 0:
					txt_tab_temperatures.performClick();
					break;
				case 1:
					txt_tab_mesures.performClick();
					break;
				// After the seasons listener runs, the pager is set to page 0 again and the first
				// season is refreshed and titled once more.
				case 2:
					txt_tab_saisons.performClick();
					pager.setCurrentItem(0, true);
					pageAdapter.notifyDataSetChanged();
					callclaick();
				    setTitel();
					break;
	
				default:
					break;
				}
		
	}
	
	/**
	 * Maps the current page to the static refreshing method of the fragment class at that
	 * position; any index outside 0 to 3 refreshes nothing.
	 */
	protected void callclaick() {
		int pos = pager.getCurrentItem();
		if(pos==0){
			PrintempsFragment.refreshing();
		}else if(pos==1){
			EteFragment.refreshing();
		}else if(pos==2){
			AutomneFragment.refreshing();
		}else if(pos==3){
			HiverFragment.refreshing();
		}
	}
	
	/**
	 * Writes the upper-case season name for the current page, using Unicode escapes for the
	 * accented capitals of the second season; indexes outside 0 to 3 leave the title unchanged.
	 */
	protected void setTitel() {
		switch (pager.getCurrentItem()) {
		case 0:
			categ_title.setText("PRINTEMPS");
			categ_title.setTypeface(Hel_mdcn);
			break;
		case 1:
			categ_title.setText("\u00c9T\u00c9");
			categ_title.setTypeface(Hel_mdcn);
			break;
		case 2:
			categ_title.setText("AUTOMNE");
			categ_title.setTypeface(Hel_mdcn);
			break;
		case 3:
			categ_title.setText("HIVER");
			categ_title.setTypeface(Hel_mdcn);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Inner class so it can read the outer fragments list; the page count follows the list size,
	 * which is four after onCreate.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
	/**
	 * Needs a theme that provides an action bar, because getActionBar returns null otherwise and
	 * the next call would throw. The lint suppression covers the ActionBar API level check.
	 */
	@SuppressLint("NewApi")
	public void setActionBar() {

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		// A throwaway LinearLayout is passed as parent only so the custom view's layout params are
		// resolved; false keeps it unattached until setCustomView installs it.
		View mCustomView = getLayoutInflater().inflate(
				R.layout.action_tablet, new LinearLayout(this), false);
		mActionBar.setCustomView(mCustomView);
		// Replaces the display options so only the custom view is shown, with the home icon and
		// title hidden.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		 mActionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Back opens the meals activity and finishes this one, so this screen does not remain on the
	 * back stack; any exception is printed and the user stays here.
	 */
	@Override
	public void onBackPressed() {

		try {

			Intent splIntent = new Intent(this, Mes_RepasActivity.class);
			startActivity(splIntent);
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A left-to-right swipe acts as the previous button, including the wrap from the first season
	 * to the last.
	 */
	@Override
	public void left2right(View v) {
		pre_btn.performClick();
	}

	/**
	 * A right-to-left swipe acts as the next button, including the wrap from the last season to
	 * the first.
	 */
	@Override
	public void right2left(View v) {
         next_btn.performClick();
	}

	/**
	 * Vertical swipes have no effect on this screen.
	 */
	@Override
	public void top2bottom(View v) {
		
	}

	@Override
	public void bottom2top(View v) {
		
	}
}
