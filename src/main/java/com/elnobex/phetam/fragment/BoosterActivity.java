/*
 * Full-screen screen that fetches a booster video from a remote API and plays it inline under a
 * text panel. onCreate binds views, fonts and click handlers and picks the footer image from the
 * stored coach gender. If the device is online, it then runs step3_DoInBackgrd. That task posts
 * the session key (step3_postData) and parses the reply into bArrayList (run_step3_PostExecute);
 * its onPostExecute calls show() to set the video URI and load the thumbnail. Tapping the
 * thumbnail swaps the panel for the VideoView. Completion or back restores the panel, and the
 * cliked flag decides which of these back does.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.elnobex.phetam.MainActivity;
import com.elnobex.phetam.R;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.common.SaveBitMapToSDCard;
import com.elnobex.phetam.model.PhotosLoader;
import com.elnobex.phetam.persist.Booster;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Booster screen showing the booster video
 *
 */


public class BoosterActivity extends Activity implements OnInfoListener{
	Context context;
	Jsonfunctions jsonfunctions;
	JSONObject jsonObj;
	/**
	 * Holds the "booster_video" array from the last successful reply.
	 */
	JSONArray jobjChantier;
	String response;
	ProgressDialog pDialog;
	MediaController md;
	Typeface Lato_Bol, Lato_Reg, hel_nev_lt, hel_nev_con;
	SaveBitMapToSDCard save_bmp;
	/**
	 * Stays null until onCreate binds it from the layout.
	 */
	VideoView vv2 = null;
	AQuery aquery;
	/**
	 * Pixel width of the display, used in show() to size the thumbnail.
	 */
	int screen_width;
	/**
	 * Both come from the first stored user record; coach selects the footer image.
	 */
	String language = "",coach = "";
	PhotosLoader imageLoader;
	ArrayList<user_details> user_details = new ArrayList<user_details>();
	RelativeLayout parent_booster;
	int loader = R.drawable.video;
	LinearLayout controller;
	FrameLayout lay_vv;
	LinearLayout lay_booster_valider;
	LinearLayout lay_booster_vv;
	LinearLayout frameLayout_main;
	ImageView frameLayout1,img_mes_auctes_bonjour;
	/**
	 * One Booster per array element of the reply, each holding its element as JSON text; show()
	 * reads only index 0.
	 */
	ArrayList<Booster> bArrayList = new ArrayList<Booster>();
	private TextView txt_booster_valider;
	TextView txt_booseter_important, booster_pink_txt;
	Activity activity;
	Drawable drawable;
	/**
	 * True while the video overlay is showing; set by the thumbnail tap and cleared on completion
	 * or back.
	 */
	boolean cliked = false;
	private TextView booster_caption, booster_content_txt, booster_auctes_bonjour;
	ProgressBar progressBar;
	int pos;
	/**
	 * "EVOLUTION" intent extra; when it is null or empty, back opens MainActivity instead of
	 * returning normally.
	 */
	String back_click = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booster);
		// The same flags are applied again in onConfigurationChanged so the screen stays
		// full-screen after a change.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		activity = this;
		aquery = new AQuery(activity);
		save_bmp = new SaveBitMapToSDCard(context);
		jsonfunctions = new Jsonfunctions(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screen_width = metrics.widthPixels;
		imageLoader = new PhotosLoader(context);
		back_click = getIntent().getStringExtra("EVOLUTION");
		
		progressBar  = (ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		
       
		Lato_Bol = Typeface.createFromAsset(context.getAssets(),
				"Lato-Bol.ttf");
		hel_nev_lt = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTPro-LtCn_1.otf");
		hel_nev_con = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTPro-Cn.otf");
		Lato_Reg = Typeface.createFromAsset(context.getAssets(),
				"Lato-Reg.ttf");

		parent_booster = (RelativeLayout)findViewById(R.id.parent_booster);
		parent_booster.setVisibility(View.VISIBLE);

		booster_caption = (TextView)findViewById(R.id.booster_caption);
		booster_caption.setTypeface(Lato_Bol);
		booster_content_txt = (TextView)findViewById(R.id.booster_content_txt);
		booster_content_txt.setTypeface(hel_nev_lt);	
		booster_auctes_bonjour = (TextView)findViewById(R.id.booster_auctes_bonjour);
		booster_auctes_bonjour.setTypeface(Lato_Reg);
		img_mes_auctes_bonjour = (ImageView)findViewById(R.id.img_mes_auctes_bonjour);
		lay_booster_valider = (LinearLayout)findViewById(R.id.lay_booster_valider);
		frameLayout_main = (LinearLayout)findViewById(R.id.frameLayout_main);
		txt_booster_valider = (TextView)findViewById(R.id.txt_booster_valider);	
		frameLayout1 = (ImageView)findViewById(R.id.frameLayout1);
		controller = (LinearLayout)findViewById(R.id.controller);
		lay_vv = (FrameLayout)findViewById(R.id.lay_vv2);
		vv2 = (VideoView)findViewById(R.id.vv2);
		txt_booseter_important  =  (TextView)findViewById(R.id.txt_booseter_important);
		txt_booseter_important.setTypeface(hel_nev_lt);
		booster_pink_txt = (TextView)findViewById(R.id.booster_pink_txt);
		booster_pink_txt.setTypeface(hel_nev_lt);
		
		// The video container stays hidden until the thumbnail is tapped.
		lay_vv.setVisibility(View.GONE);

		// Requires at least one stored user record, because get(0) throws on an empty list and
		// onCreate would fail.
		user_details = PreferenceManager.getUserDetails(context);
		language = user_details.get(0).getLanguage();	
		coach =  user_details.get(0).getCoach_gender();	
		// Kept so that completion and back can restore the thumbnail's original background.
		drawable = getResources().getDrawable(R.drawable.video);
		frameLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					cliked = true;
					frameLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.overlay_bg));
					parent_booster.setVisibility(View.GONE);
					vv2.setVisibility(View.VISIBLE);
					lay_vv.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					vv2.requestFocus();
					// Draws the video surface above the window so that the overlay layers do not
					// cover it.
					vv2.setZOrderOnTop(true);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		// Once the prepared stream is playing, the activity is registered as info listener so that
		// buffering events drive the spinner.
		vv2.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.INVISIBLE);
				vv2.start();
				mp.setOnInfoListener((OnInfoListener) activity);
			}
		});
		// Playback end returns to the text panel and clears cliked, so the next back leaves the
		// screen.
		vv2.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				vv2.setVisibility(View.GONE);
				lay_vv.setVisibility(View.GONE);
				parent_booster.setVisibility(View.VISIBLE);
				frameLayout1.setBackgroundDrawable(drawable);
				cliked = false;
			}
		});
		lay_booster_valider.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.booster-site.example/");
				Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(likeIng);
			}
		});
		// fromHtml renders the markup stored in these string resources.
		booster_content_txt.setText(Html.fromHtml(getString(R.string.bosster_content)));
		booster_caption.setText(getString(R.string.bosster_title));
		booster_auctes_bonjour.setText(getString(R.string.bosster_btm_txt));
		txt_booster_valider.setText(getString(R.string.bosster_valider));
	txt_booseter_important.setText(Html.fromHtml(getString(R.string.booster_bottom_paragraph)));
		// Any coach value other than "male" gets the default footer image.
		if (coach.equals("male")) {
    		img_mes_auctes_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
    	} else {
    		img_mes_auctes_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
    	}
		setActionBar();
		// When offline, only the error dialog appears; show() never runs and the thumbnail keeps
		// its default drawable.
		if (CommonMethods.isOnline(context)) {
			new step3_DoInBackgrd().execute();
		} 
		else{
			CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
		}
	}
	
	/**
	 * Setting up action bar , custom view
	 */
	public void setActionBar() {
		// Hides the home icon and title and shows the action_tablet layout as the whole bar.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = getLayoutInflater();
		// The throwaway LinearLayout parent lets the inflated root's layout params resolve without
		// attaching it.
		View mCustomView = mInflater.inflate(R.layout.action_tablet,new LinearLayout(this),false);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);			
	}
	
	public void onBackPressed() {		// while back from booster video stop the video
		// Back works in two stages: the first press during playback stops the video and restores
		// the panel, and a later press leaves the screen.
		if(cliked == true){
			progressBar.setVisibility(View.GONE);
			vv2.pause();
			vv2.stopPlayback();
			parent_booster.setVisibility(View.VISIBLE);
			frameLayout1.setBackgroundDrawable(drawable);
			vv2.setVisibility(View.GONE);
			lay_vv.setVisibility(View.GONE);
			cliked = false;
		}
		else{
			if(back_click == null || back_click.equals("")){
				cliked = false;
				Intent splIntent = new Intent(activity, MainActivity.class);
				startActivity(splIntent);
				finish();
			}
			else{
				cliked = false;
				super.onBackPressed();
				finish();
			}
			
		}
		
	}
	/**
	 * Posts the session key of the first stored user record and parses the reply into jsonObj. Any
	 * failure is only printed and leaves jsonObj unchanged (null on the first run);
	 * run_step3_PostExecute then fails inside its own catch.
	 */
	private void step3_postData() {
		try {
			String url = "http://203.0.113.10:7080/API/get-booster-video.php?";
			HashMap<String, String> val = new HashMap<String, String>();
			user_details get_user_details = PreferenceManager.getUserDetails(context).get(0);
			String session_key = get_user_details.getSession();
			val.put("session", session_key);
			// The session key travels in the map passed to postToURL, not in the URL.
			response = jsonfunctions.postToURL(url,val);
			jsonObj = new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the fetch and the parse off the UI thread behind a blocking progress dialog, then
	 * displays the result.
	 */
	private class step3_DoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;
		protected void onPreExecute() {
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			processDialog = ProgressDialog.show(context, "",getString(R.string.connexion), true);
			processDialog.setCancelable(false);
		}
	
		@Override
		protected Void doInBackground(Void... unused) {
			try {
				// Clearing first keeps a repeated run from appending a second copy of the videos.
				if (bArrayList.size() != 0)
					bArrayList.clear();		
				step3_postData();
				run_step3_PostExecute();
				
			} catch (Exception e) {
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(Void unuse) {
			// With an empty list, show() throws on get(0) and catches it itself, so nothing
			// changes on screen.
			show();
			if (processDialog.isShowing())
			processDialog.dismiss();
		}
	}
    
	/**
	 * Parses the first Booster's JSON and prepares the VideoView with its "booster_video" URL. It
	 * then loads "video_thumb" into the thumbnail view.
	 */
	public void show(){
		try {
			JSONObject obj = new JSONObject((bArrayList.get(0)).getBooseter_JsonObject());
				try{
					md = new MediaController(this);
					vv2.setMediaController(md);
					md.setAnchorView(controller);
					md.setMediaPlayer(vv2);
					// The view stays GONE, so its surface does not exist yet; preparing and
					// onPrepared's start happen only after the thumbnail tap makes it visible.
					vv2.setVideoURI(Uri.parse((String) obj.getString("booster_video")));
					vv2.setMediaController(md);
					vv2.setVisibility(View.GONE);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				String imgUrl =  obj.getString("video_thumb").trim();
		 		// The thumbnail load is skipped when the field is empty or the literal text
		 		// "null".
		 		if(!imgUrl.equals(null) && !imgUrl.equals("") && !imgUrl.equals("null")) {    			
					BitmapAjaxCallback cb = new BitmapAjaxCallback() {
						protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		 	    			Bitmap bitmap = bm;
		        			if (bitmap != null) {
		        				frameLayout1.setImageBitmap(bitmap);
		        				android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		        		    	// Sizes the thumbnail to about 1.92:1 from the screen width: for
		        		    	// example, width 1080 gives 966 by 502 pixels after truncation.
		        		    	lp.width = (int) (screen_width*0.895);
		        		    	lp.height = (int) (screen_width*0.465);
		        		    	lp.setMargins(10,10,10,10);
		        		    	frameLayout1.setLayoutParams(lp);
		        		    	frameLayout_main.getLayoutParams().width = (int) (screen_width*0.895);
		        		    	frameLayout_main.getLayoutParams().height = (int) (screen_width*0.465);
		        		    	frameLayout_main.setBackgroundResource(R.drawable.overlay_bg);
		        			} 
						}
					};  
					((AQuery)aquery.id(frameLayout1)).image(imgUrl, true, true, 0, 0, cb);
		 		}
			}
			catch (Exception e) {
					e.printStackTrace();
			}
	}
    
    /**
     * Compares "success" against the true_bool string resource. On a match, each element of the
     * "booster_video" array is stored as JSON text in a Booster; for example, two objects give two
     * Boosters, and show() uses the first.
     */
    private void run_step3_PostExecute() {
		try {
			if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {	// if success is true
					String array_value = jsonObj.getString("booster_video");
					jobjChantier = new JSONArray(array_value);		
					for (int i = 0; i < jobjChantier.length(); i++) {
						Booster itemBooster = new Booster(); 
						itemBooster.setBooseter_JsonObject((jobjChantier.getJSONObject(i)).toString()); 
						bArrayList.add(itemBooster);
					}
			 } else {																	// if sucess false,display error message
				// The server's own message is shown as the error text.
				String message = jsonObj.getString("message");
				CommonMethods.showErrorDialog(context, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// 701: buffering started, 702: buffering ended
		if(what == 701)
		    progressBar.setVisibility(View.VISIBLE);
		else if(what == 702)
		    progressBar.setVisibility(View.GONE);

		Log.d("MyMediaPlayer", "mediaplayer has info");
		// Returning false reports the event as not handled; every event is also logged.
		return false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	   // Full-screen is applied again after a configuration change that this activity handles
	   // itself.
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
