/*
 * Runs the main screen: a navigation drawer whose four rows each swap a different fragment into
 * one container, plus a custom action bar holding an info button and a power button. onCreate
 * picks a storage folder, records the optional "reception" extra in preferences, loads the stored
 * user list, builds the drawer and action bar, and on a fresh start shows row 0. The power button
 * resets stored preferences and the lists held by the Storing application object, then calls
 * onBackPressed. onBackPressed routes by the stored session flag: it opens LoginActivity when the
 * flag is false, and otherwise re-saves the first user's session and finishes.
 */
package com.elnobex.phetam;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnobex.phetam.adapter.NavDrawerListAdapter;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.fragment.AccountFragment;
import com.elnobex.phetam.fragment.DashBoardFragment;
import com.elnobex.phetam.fragment.MesAmisFragment;
import com.elnobex.phetam.fragment.ProposFragment;
import com.elnobex.phetam.model.NavDrawerItem;
import com.elnobex.phetam.persist.All_IngredientsAndRecipies;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.user_details;
import com.facebook.FacebookSdk;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity  {
	
    // slide menu items
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
 
    /**
     * Static, so every instance of this activity shares the field; each onCreate reassigns it to
     * its own layout.
     */
    private static DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Created near the end of onCreate; onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected all dereference it, so it has to exist before they run.
     */
    ActionBarDrawerToggle mDrawerToggle;
    private NavDrawerListAdapter adapter;
    ArrayList<NavDrawerItem> navDrawerItems;
    ImageView action_power,action_info;
    Intent pareRedirectIntent;
	Bundle pageRedirectBundle;
	Typeface Helv_Lig, Helv_Med, Helv_Bol;
	File dir;
	Context context;
	Jsonfunctions jsonfunctions;
	AccountFragment accountFragment;
	/**
	 * Assigned only when row 0 is shown; the info button calls setTopVisible on it and does
	 * nothing while it is still null.
	 */
	DashBoardFragment dashBoardFragment;
	ProposFragment proposFragment;
	MesAmisFragment mes_amisFrag;
	Activity activity;
	/**
	 * Replaced with the stored user list in onCreate; element 0 supplies the language and also the
	 * session that onBackPressed re-saves.
	 */
	ArrayList<user_details> userArrayList=new ArrayList<user_details>();
	 String language="";
	 ArrayList<Get_All_Recipies> get_All_RecipiesArrayList = new ArrayList<Get_All_Recipies>();
		ArrayList<All_IngredientsAndRecipies> get_All_IngredientsAndRecipiesArrayList = new ArrayList<All_IngredientsAndRecipies>();	
		/**
		 * Holds the launching intent's "reception" extra, which is also written to preferences; it
		 * stays empty when the intent has no such extra.
		 */
		String reception="";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup shares one try block, so the first exception prints its stack trace and
		// silently skips every remaining step.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			
			//Facebook
			FacebookSdk.sdkInitialize(this);
			
			activity = this;
			context = this;
			
			jsonfunctions = new Jsonfunctions(context);
			
			// Uses a folder named after the app on external storage when that storage is mounted,
			// otherwise the app's internal cache directory; mkdirs also creates any missing parent
			// folders.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
			} else {
				dir = context.getCacheDir();
			}

			if (!dir.exists())
				dir.mkdirs();
			
			// Clears the stored reception value first, so a value left from an earlier launch is
			// not kept when this intent carries no extra.
			PreferenceManager.setReceptioValue("", context);
			pareRedirectIntent = getIntent();
			if(pareRedirectIntent.hasExtra("reception")) 
			{
				pageRedirectBundle = pareRedirectIntent.getExtras();
				reception = pageRedirectBundle.getString("reception");
				PreferenceManager.setReceptioValue(reception, context);			
			}
			
			
			
			Helv_Lig = Typeface.createFromAsset(getApplicationContext().getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
			Helv_Med = Typeface.createFromAsset(getApplicationContext().getAssets(), "HelveticaNeueLTPro-MdCn.otf");
			Helv_Bol = Typeface.createFromAsset(getApplicationContext().getAssets(), "HelveticaNeueLTStd-BdCn.otf");
			
			// load slide menu items
			
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
	 
	        // nav drawer icons from resources
	        navMenuIcons = getResources()
	                .obtainTypedArray(R.array.nav_drawer_icons);
	 
	        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
	 
	        navDrawerItems = new ArrayList<NavDrawerItem>();
	        
	        userArrayList=PreferenceManager.getUserDetails(context);

	     // Requires the stored user list to have at least one entry; on an empty list get(0)
	     // throws, and the outer catch skips the drawer and action bar setup.
	     language=   userArrayList.get(0).getLanguage();
	        
	        SpannableString SS = new SpannableString(getResources().getString(R.string.menu1));
			SS.setSpan(new StyleSpan(Helv_Med.getStyle()), 0, getResources().getString(R.string.menu1).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);	
			
			SpannableString SS2 = new SpannableString(getResources().getString(R.string.menu2));
			SS2.setSpan(new StyleSpan(Helv_Med.getStyle()), 0, getResources().getString(R.string.menu2).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			SpannableString SS3 = new SpannableString(getResources().getString(R.string.menu3));
			SS3.setSpan(new StyleSpan(Helv_Med.getStyle()), 0, getResources().getString(R.string.menu3).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			SpannableString SS4 = new SpannableString(getResources().getString(R.string.menu4));
			SS4.setSpan(new StyleSpan(Helv_Med.getStyle()), 0, getResources().getString(R.string.menu4).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
	        
	        // The order of these rows fixes the positions displayView switches on: 0 opens
	        // DashBoardFragment, 1 AccountFragment, 2 MesAmisFragment and 3 ProposFragment. Each
	        // row's icon is a selector drawable passed here directly.
	        navDrawerItems.add(new NavDrawerItem(SS.toString(), R.drawable.dasboard_selector));
	        navDrawerItems.add(new NavDrawerItem(SS2.toString(), R.drawable.moncompte_selector));
	        navDrawerItems.add(new NavDrawerItem(SS3.toString(), R.drawable.amis_selector));
	        navDrawerItems.add(new NavDrawerItem(SS4.toString(), R.drawable.info_selector));
	         
	        // Recycle the typed array
	        navMenuIcons.recycle();
	        // A click passes the row position straight to displayView.
	        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
	 
	        // setting the nav drawer list adapter
	        adapter = new NavDrawerListAdapter(getApplicationContext(),
	                navDrawerItems);
	        mDrawerList.setAdapter(adapter);
	 
	        // enabling action bar app icon and behaving it as toggle button
	        android.app.ActionBar  actionBar=getActionBar();
	        // ORs DISPLAY_SHOW_CUSTOM into the current options rather than replacing them, so the
	        // existing display flags stay in effect.
	        actionBar.setDisplayOptions(actionBar.getDisplayOptions()
					| ActionBar.DISPLAY_SHOW_CUSTOM);
			// Inflating against a temporary LinearLayout without attaching it lets the layout
			// root's attributes resolve. The params set next override them, placing the view at
			// the right edge, vertically centred, with a 10-pixel right margin.
			View mCustomView =  getLayoutInflater().inflate(R.layout.action_mainview, new LinearLayout(actionBar.getThemedContext()), false);
			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			layoutParams.setMargins(0, 0, 10, 0);
			mCustomView.setLayoutParams(layoutParams);
			action_power = (ImageView) mCustomView.findViewById(R.id.img_power);
			action_info = (ImageView) mCustomView.findViewById(R.id.img_info);
			// Swaps the system home icon for the app logo; the home button stays enabled so the
			// drawer toggle can react to taps on it.
			ImageView logo =(ImageView) findViewById(android.R.id.home);
			
			logo.setImageResource(R.drawable.logo);
	         actionBar.setDisplayHomeAsUpEnabled(true);
	 		actionBar.setHomeButtonEnabled(true);
	 		actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation));
	        
			// The info button only has an effect once a dashboard fragment exists; displayView
			// hides the button for every other row.
			action_info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dashBoardFragment!=null)
					{
					dashBoardFragment.setTopVisible();
					}
				}
			});
			
	        action_power.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// log out: clear stored session and cached data
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Resets the stored timestamp, the timer and wheel counts (30 and
								// -1), the play state and count, and the stored identity strings.
								PreferenceManager.setTimeStamp("0", activity.getApplicationContext());

								// The session flag has to be false before onBackPressed runs at
								// the end of this block, because that flag is what sends
								// onBackPressed to LoginActivity instead of re-saving the session.
								PreferenceManager.save_session_value(false, activity.getApplicationContext());
								PreferenceManager.saveSession("", activity.getApplicationContext());
								PreferenceManager.save_device_ID("", activity.getApplicationContext());
								PreferenceManager.set_PauseTimerCount(30, activity.getApplicationContext());
								PreferenceManager.set_PauseWheelCount(-1, activity.getApplicationContext());
	
								PreferenceManager.save_playing("", activity.getApplicationContext());
								PreferenceManager.setPlay_count(0, activity.getApplicationContext());
								
								PreferenceManager.saveIdPort("", activity.getApplicationContext());
								PreferenceManager.saveName("", activity.getApplicationContext());
								PreferenceManager.saveTime("", activity.getApplicationContext());
								PreferenceManager.save_EMPTY_check(false, activity.getApplicationContext());
								
								PreferenceManager.set_Today_MESREPAS_count(0, activity.getApplicationContext());
								
								
								((Storing) activity.getApplication()).setSession("");
								// Empties the stored user list. The userArrayList field still
								// holds the old entries, but onBackPressed does not read it while
								// the session flag is false.
								PreferenceManager.setUserDetails(context, new ArrayList<>());
								
								((Storing) activity.getApplication()).setExArrayList(new ArrayList<>());
					            ((Storing) activity.getApplication()).setType_Aligments(new ArrayList<>());
					            ((Storing) activity.getApplication()).settAligment_Searchs(new ArrayList<>());
								((Storing) activity.getApplication()).setHistories_list(new ArrayList<>());
								((Storing) activity.getApplication()).setHist_list(new ArrayList<>());
								((Storing) activity.getApplication()).setExercisePlaysArrayList(new ArrayList<>());
						        
								
								((Storing) activity.getApplication()).setThirty_staticsArrayList( new ArrayList<>());
								((Storing) activity.getApplication()).setThree_staticsArrayList( new ArrayList<>());
						        ((Storing) activity.getApplication()).setSix_staticsArrayList( new ArrayList<>());
						        
						        ((Storing) activity.getApplication()).setGet_All_RecipiesArrayList(new ArrayList<>() );
								((Storing) activity.getApplication()).setGet_Selected_recipies(new ArrayList<>() );
								((Storing) activity.getApplication()).setGet_all_Ingredients_ArrayList(new ArrayList<>() );
								((Storing) activity.getApplication()).setGet_Sorted_Ingredients_ArrayList(new ArrayList<>() );
								((Storing) activity.getApplication()).setALL_Ingredients_ArrayList(new ArrayList<>() );
								((Storing) activity.getApplication()).setReArrayList(new ArrayList<>() );
								
								
								// The session flag is now false, so this opens LoginActivity and
								// finishes this activity.
								onBackPressed();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
	        
			actionBar.setCustomView(mCustomView);
			
	        // The same string serves as both accessibility descriptions. Both callbacks clear the
	        // title and call invalidateOptionsMenu, which makes the framework call
	        // onPrepareOptionsMenu again.
	        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
	                R.drawable.ic_drawer, //nav menu toggle icon
	                R.string.app_name, // nav drawer open - description for accessibility
	                R.string.app_name // nav drawer close - description for accessibility
	                ) {
	            @Override
	            public void onDrawerClosed(View view) {
	                getActionBar().setTitle("");
	                // calling onPrepareOptionsMenu()
	                invalidateOptionsMenu();
	            }
	 
	            @Override
	            public void onDrawerOpened(View drawerView) {
	                getActionBar().setTitle("");
	                // calling onPrepareOptionsMenu()
	                invalidateOptionsMenu();
	            }
	        };
	        mDrawerLayout.setDrawerListener(mDrawerToggle);
	        // When the activity is recreated, the fragment manager restores the previous fragment,
	        // so row 0 is only shown on a fresh start.
	        if (savedInstanceState == null) {
	            // on first time display view for first nav item
	            displayView(0);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { // Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu); 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first chance at every item, so a tap on the home icon opens or
		// closes the drawer and returns true before any other handling.
		boolean handled = false;

		// toggle nav drawer on selecting action bar app icon/title
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action bar actions click
		switch (item.getItemId()) {
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/* *
	 * Called when invalidateOptionsMenu() is triggered
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Diplaying fragment view for selected nav drawer list item
	 * */
	public void displayView(int position) {
		// update the main content by replacing fragments
		
		switch (position) {
		// Every case follows the same order: set the info button's visibility, replace the
		// frame_container content, add the transaction to the back stack, check the row, then
		// close the drawer and show the action bar. Only case 0 makes the info button visible.
		case 0:
			try {
				action_info.setVisibility(View.VISIBLE);
				
				dashBoardFragment = new DashBoardFragment();
				 FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
				 trans.replace(R.id.frame_container, dashBoardFragment);
				 // Each selection pushes a back-stack entry, but this activity's onBackPressed
				 // never calls super, so the back key does not pop these entries.
				 trans.addToBackStack(null);
				 trans.commit();
				 
				// update selected item and title, then close the drawer
						mDrawerList.setItemChecked(position, true);
						mDrawerList.setSelection(position);
						// setTitle is overridden below, so this call leaves the action bar title
						// empty whatever the menu string is.
						setTitle(navMenuTitles[position]);
						mDrawerLayout.setDrawerListener(mDrawerToggle);
						mDrawerLayout.closeDrawer(mDrawerList);
						getActionBar().show();
						
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;

		case 1:
			try {
				action_info.setVisibility(View.GONE);
				accountFragment=new AccountFragment();
				 FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
				 trans.replace(R.id.frame_container, accountFragment);
				 trans.addToBackStack(null);
				 trans.commit();
				 
				// update selected item and title, then close the drawer
						mDrawerList.setItemChecked(position, true);
						mDrawerList.setSelection(position);
						setTitle(navMenuTitles[position]);
						mDrawerLayout.setDrawerListener(mDrawerToggle);
						mDrawerLayout.closeDrawer(mDrawerList);
						getActionBar().show();
						
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
			
		case 2:
			try {
				action_info.setVisibility(View.GONE);
				mes_amisFrag=new MesAmisFragment();
				 FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
				 trans.replace(R.id.frame_container, mes_amisFrag);
				 trans.addToBackStack(null);
				 trans.commit();
				 
				// update selected item and title, then close the drawer
						mDrawerList.setItemChecked(position, true);
						mDrawerList.setSelection(position);
						setTitle(navMenuTitles[position]);
						mDrawerLayout.setDrawerListener(mDrawerToggle);
						mDrawerLayout.closeDrawer(mDrawerList);
						getActionBar().show();
						
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
			
		
		
		case 3:
			try {
				action_info.setVisibility(View.GONE);
				proposFragment=new ProposFragment();
				 FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
				 trans.replace(R.id.frame_container, proposFragment);
				 trans.addToBackStack(null);
				 trans.commit();
				 
				// update selected item and title, then close the drawer
						mDrawerList.setItemChecked(position, true);
						mDrawerList.setSelection(position);
						setTitle(navMenuTitles[position]);
						mDrawerLayout.setDrawerListener(mDrawerToggle);
						mDrawerLayout.closeDrawer(mDrawerList);
						getActionBar().show();
						
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
			
		
		// Positions outside 0 to 3 change nothing.
		default:
			break;
		}
	}

	

	@Override
	public void setTitle(CharSequence title) {
		// Ignores the given title and always sets the action bar title to an empty string.
		getActionBar().setTitle("");
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		try {
			// A false flag sends the user to LoginActivity. A true flag writes the flag back,
			// stores the first user's session in preferences and in the Storing application
			// object, then finishes.
			boolean check = PreferenceManager.get_session_value(this);
			if (!check) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				finish();

			}else{
				PreferenceManager.save_session_value(true, this);
				// Requires userArrayList to have at least one entry; on an empty list get(0)
				// throws before finish, so the catch leaves the activity open.
				PreferenceManager.saveSession(userArrayList.get(0).getSession(), this);
				((Storing) activity.getApplication()).setSession(userArrayList.get(0).getSession());
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
