/*
 * Shows a meal-section menu as a four-item horizontal cover flow, with position dots and
 * unread-count badges, and opens a different screen when the centred item is tapped. When the
 * device is online, onCreate runs splashDoInBackgrd: it posts the stored session to the server,
 * runSplashPostExecute parses the returned user details into PreferenceManager, and only then does
 * setFacyCoverflow build the carousel from those stored details. When offline, setFacyCoverflow
 * runs straight away on whatever details were saved earlier. The static adapter has no outer
 * instance, so it reads screen size, typefaces and the context through static fields of the
 * activity; those must be set before the cover flow asks for views.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnobex.phetam.MainActivity;
import com.elnobex.phetam.R;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.fancycoverflow.FancyCoverFlow;
import com.elnobex.phetam.fancycoverflow.FancyCoverFlowAdapter;
import com.elnobex.phetam.persist.user_details;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry screen for the meals area; it goes back to MainActivity on Back and finishes itself
 * whenever it opens a sub-screen.
 */
public class Mes_RepasActivity extends Activity {

	/**
	 * Static so that the static ViewGroupExampleAdapter can read PreferenceManager without an
	 * activity reference; it holds the most recently created instance.
	 */
	static Context context;
	Activity activity;

	/**
	 * Static because getCoverFlowItem applies Helv_Med and Helv_Lig from inside the static adapter
	 * class; they are loaded from assets in onCreate.
	 */
	private static Typeface Lato_Bla;
	private static Typeface Lato_Bol;
	private static Typeface Lato_Lig;
	private static Typeface Lato_Reg;

	private static Typeface Helv_Lig;
	private static Typeface Helv_Med;
	private static Typeface Helv_Bol;

	/**
	 * Taken from the first stored user_details in setFacyCoverflow; they choose the bottom
	 * greeting image.
	 */
	String gender = "";
	String coach_gender = "";
	public static String language = "";
	LinearLayout lanLinearLayout;

	ImageView action_imageView, dot_image1, dot_image2, dot_image3,
	dot_image4;
	DisplayMetrics metrics;
	/**
	 * Raw pixel size of the default display, written by setFacyCoverflow and read by the adapter
	 * to pick layouts, so it must be filled before the adapter is attached.
	 */
	public static int width = 0;
	public static int height = 0;
	float dp_width = 0, dp_height = 0;
	/**
	 * Display size in dp, rounded; for example 1080 px at 480 dpi gives 1080 / 3 = 360.
	 */
	public static int fin_width = 0;
	public static int fin_height = 0;

	ImageView img_bonjour;
	TextView txt_bonjour;
	/**
	 * Parsed reply of the session check, written on the background thread in postData and read on
	 * the UI thread in runSplashPostExecute; it stays null if no request was made or parsing
	 * failed.
	 */
	JSONObject jsonObj2;
	String main_response;
	boolean now_selecting = false;

	/**
	 * Shared by the background task, which clears it before each refresh, runSplashPostExecute,
	 * which fills it, and setFacyCoverflow, which replaces it with the stored copy.
	 */
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	Jsonfunctions jsonfunctions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mes_repas);
		context = this;
		activity = this;
		
		// An optional "reception" extra is kept in reception; setFacyCoverflow uses it to jump
		// straight to Mes_Recettes.
		pareRedirectIntent = getIntent();
		if (pareRedirectIntent.hasExtra("reception")
				&& pareRedirectIntent != null) {
			pageRedirectBundle = pareRedirectIntent.getExtras();
			reception = pageRedirectBundle.getString("reception");
		}

		dot_image1 = (ImageView) findViewById(R.id.dot_image1);
		dot_image2 = (ImageView) findViewById(R.id.dot_image2);
		dot_image3 = (ImageView) findViewById(R.id.dot_image3);
		dot_image4 = (ImageView) findViewById(R.id.dot_image4);

		img_bonjour = (ImageView) findViewById(R.id.img_mes_repas_bonjour);
		txt_bonjour = (TextView) findViewById(R.id.txt_mes_repas_bonjour);
		txt_bonjour.setTypeface(Lato_Reg);

		// Needs context to have been assigned on the line above, because it is built from that
		// context.
		jsonfunctions = new Jsonfunctions(context);

		// The typefaces load before any cover-flow item is built, because both setFacyCoverflow
		// paths create adapter views that read them.
		Lato_Bla = Typeface.createFromAsset(context.getAssets(), "Lato-Bla.ttf");
		Lato_Bol = Typeface.createFromAsset(context.getAssets(), "Lato-Bol.ttf");
		Lato_Lig = Typeface.createFromAsset(context.getAssets(), "Lato-Lig.ttf");
		Lato_Reg = Typeface.createFromAsset(context.getAssets(), "Lato-Reg.ttf");

		Helv_Lig = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTPro-LtCn_1.otf");
		Helv_Med = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTPro-MdCn.otf");
		Helv_Bol = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTStd-BdCn.otf");
		setActionBar();
		// With a connection, the carousel is built in the task's onPostExecute after the refresh;
		// without one, a toast is shown and the carousel uses the details already stored.
		try {
			if (CommonMethods.isOnline(Mes_RepasActivity.this)) {
				new splashDoInBackgrd().execute();
			} else {
				Toast.makeText(Mes_RepasActivity.this,
						getString(R.string.no_internet), Toast.LENGTH_SHORT)
				.show();
				setFacyCoverflow();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the carousel from stored details when the activity comes back, so counts changed by
	 * other screens show up again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		setFacyCoverflow();
	}

	/**
	 * Builds the carousel and its listeners from the first stored user; any failure, such as an
	 * empty stored list, is printed and leaves the screen without a carousel.
	 */
	private void setFacyCoverflow() {
		try {
			FancyCoverFlow fancyCoverFlow;
			userArrayList = PreferenceManager
					.getUserDetails(Mes_RepasActivity.this);
			gender = userArrayList.get(0).getGender();
			coach_gender = userArrayList.get(0).getCoach_gender();
			language = userArrayList.get(0).getLanguage();

			// Screen size is measured here rather than in onCreate, and the adapter created
			// further down depends on these values.
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			try {
				height = metrics.heightPixels;
				width = metrics.widthPixels;
				dp_width = convertPixelsToDp(width, context);
				dp_height = convertPixelsToDp(height, context);
				fin_width = Math.round(dp_width);
				fin_height = Math.round(dp_height);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The coach_gender check below runs second and sets the same background, so its choice
			// is the one that remains.
			if (gender.equals("male")) {
				img_bonjour
				.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {

				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);

			}

			if (coach_gender.equals("male")) {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
			} else {
				img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
			}

			txt_bonjour.setText(getString(R.string.mes_repas_bonjour));

			fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);

			// A new adapter is attached on every call, including from onRestart, so the items are
			// rebuilt from current preferences.
			fancyCoverFlow
			.setAdapter(new ViewGroupExampleAdapter());
			fancyCoverFlow.setUnselectedAlpha(1.0f);
			fancyCoverFlow.setUnselectedSaturation(0.0f);
			fancyCoverFlow.setUnselectedScale(0.5f);
			// Spacing is picked by the first branch that matches, so order matters: SDK 18 at
			// 1080x1920 stops at -230 because the second branch only needs width over 700. SDK 19
			// at 1080x1920 skips the first two branches and gets -340. SDK 19 at 800x1280 gets
			// -220, and SDK 21+ at 1080x1920 gets -320. Every other device, such as any screen
			// with height 1000 or less, gets -160.
			if (Build.VERSION.SDK_INT == 17 && width > 700 && height > 1000) {
				fancyCoverFlow.setSpacing(-300);
			} else if (Build.VERSION.SDK_INT == 18 && width > 700
					&& height > 1000) {
				fancyCoverFlow.setSpacing(-230);
			} else if (Build.VERSION.SDK_INT >= 18
					&& Build.VERSION.SDK_INT < 21 && width > 1000
					&& height > 1000) {
				fancyCoverFlow.setSpacing(-340);
			} else if (Build.VERSION.SDK_INT >= 18
					&& Build.VERSION.SDK_INT < 21 && width > 700
					&& height > 1000) {
				fancyCoverFlow.setSpacing(-220);
			} else if (Build.VERSION.SDK_INT >= 21 && width > 1000
					&& height > 1000) {
				fancyCoverFlow.setSpacing(-320);
			} else {
				fancyCoverFlow.setSpacing(-160);
			}

			fancyCoverFlow.setMaxRotation(0);
			fancyCoverFlow.setScaleDownGravity(0.4f);
			fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
			// Keeps count and the four dot images in line with the centred item; any position past
			// 2 is treated as the last item.
			fancyCoverFlow
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					if (pos == 0) {
						count = 0;
						dot_image1.setBackgroundResource(R.drawable.dot_active);
						dot_image2.setBackgroundResource(R.drawable.dot);
						dot_image3.setBackgroundResource(R.drawable.dot);
						dot_image4.setBackgroundResource(R.drawable.dot);
					} else if (pos == 1) {
						count = 1;
						dot_image1.setBackgroundResource(R.drawable.dot);
						dot_image2.setBackgroundResource(R.drawable.dot_active);
						dot_image3.setBackgroundResource(R.drawable.dot);
						dot_image4.setBackgroundResource(R.drawable.dot);
					} else if (pos == 2) {
						count = 2;
						dot_image1.setBackgroundResource(R.drawable.dot);
						dot_image2.setBackgroundResource(R.drawable.dot);
						dot_image3
						.setBackgroundResource(R.drawable.dot_active);
						dot_image4.setBackgroundResource(R.drawable.dot);
					} else {
						count = 3;
						dot_image1.setBackgroundResource(R.drawable.dot);
						dot_image2.setBackgroundResource(R.drawable.dot);
						dot_image3.setBackgroundResource(R.drawable.dot);
						dot_image4
						.setBackgroundResource(R.drawable.dot_active);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			// The click listener navigates and then finishes this activity, so Back from the
			// sub-screen does not return here.
			fancyCoverFlow
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// Only the item that is already selected, the centred one, opens a screen;
					// clicks on other items do nothing here.
					if (arg1.isSelected()) {
						if (pos == 0) {
							Intent splIntent = new Intent(activity,
									Mes_Repas_CalendarView.class);
							startActivity(splIntent);
							finish();
						} else if (pos == 1) {
							Intent splIntent = new Intent(activity,
									Mes_RepasIngredients_MainActivity.class);
							startActivity(splIntent);
							finish();
						} else if (pos == 2) {
							Intent splIntent = new Intent(activity,
									Mes_Recettes.class);
							startActivity(splIntent);
							finish();
						} else {
							Intent splIntent = new Intent(activity,
									Mes_Astuces.class);
							startActivity(splIntent);
							finish();
						}
					}
				}
			});
			// Starting on item 0 makes the selection listener light the first dot.
			fancyCoverFlow.setSelection(0);
			// A non-zero diet count triggers a background request that clears that notification on
			// the server; the stored count itself is not changed here.
			if (!userArrayList.get(0).getMain_section_diet_count().equals("0")) {
				try {
					callClearNotification();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Redirect for the "Pack nutrition" extra; it runs after the carousel is set up, so
			// this screen finishes right after starting Mes_Recettes.
			if (reception.equals("Pack nutrition")) {
				Intent splIntent = new Intent(activity, Mes_Recettes.class);
				startActivity(splIntent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fire-and-forget request; the reply is ignored and any error is only printed.
	 */
	private void callClearNotification() {
		try {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {

						String url = "http://203.0.113.74:7080/API/clear-notification.php?";
						HashMap<String, String> val = new HashMap<String, String>();
						// Uses the session of the first user loaded by setFacyCoverflow, which
						// runs before this method.
						val.put("session", userArrayList.get(0).getSession());
						val.put("main_section_diet_notification", "yes");
						jsonfunctions.postToURL(url, val);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {

				}
			}.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the home icon and title with the action_tablet layout as a custom action bar view.
	 */
	@SuppressLint("NewApi")
	public void setActionBar() {

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = getLayoutInflater();
		View mCustomView = mInflater.inflate(R.layout.action_tablet,
				new LinearLayout(this), false);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Static adapter with four items; images, images_nexus, sub_txt and main_txt are parallel
	 * arrays indexed by position, so all four must keep the length that getCount returns from
	 * images.
	 */
	private static class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {
		private LinearLayout lay_top, lay_slider_bottom;
		private TextView txt_mes_values, txt_mesvalues_main,
		txt_slider_mes_repas_count;
		private RelativeLayout lay_slider_mes_repas_count;

		/**
		 * The _nex drawables are used on SDK 18 to 20 screens wider than 700 and taller than 1000
		 * pixels; the plain ones are used on all other devices.
		 */
		private int[] images = { R.drawable.sliding_top,
				R.drawable.slider_top1, R.drawable.slider_top2, R.drawable.slider_top3 };
		private int[] images_nexus = { R.drawable.sliding_top_nex,
				R.drawable.slider_top1_nex, R.drawable.slider_top2_nex,
				R.drawable.slider_top3_nex
		};

		/**
		 * Title and body string resources for the four items, in the same order as the click
		 * targets: calendar, ingredients, recipes, tips.
		 */
		private int[] sub_txt = { R.string.mes_repas_main, R.string.mes_repas_aliments,
				R.string.mes_repas_recettes, R.string.mes_repas_astuces };
		private int[] main_txt = { R.string.mes_repas_main_txt,
				R.string.mes_repas_aliments_txt, R.string.mes_repas_recettes_txt,
				R.string.mes_repas_astuces_txt };

		/**
		 * Refilled from PreferenceManager on every getCoverFlowItem call, so badges follow the
		 * latest stored counts.
		 */
		ArrayList<user_details> userArrayList = new ArrayList<user_details>();

		@Override
		public int getCount() {
			return images.length;
		}

		/**
		 * Returns a drawable resource id, not a data object; getCoverFlowItem uses it as the top
		 * background of the item.
		 */
		@Override
		public Integer getItem(int i) {

			if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 21
					&& width > 700 && height > 1000) {
				return images_nexus[i];
			} else {
				return images[i];
			}

		}

		public Integer get_Subtext(int i) {

			return sub_txt[i];
		}

		public Integer get_Maintext(int i) {
			return main_txt[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Builds a new CustomViewGroup only when no reusable view is given, and stores its child
		 * views in adapter fields. It then sets the badge, background, typefaces and texts for
		 * position i on those fields.
		 */
		@Override
		public View getCoverFlowItem(int i, View reuseableView,
				ViewGroup viewGroup) {
			CustomViewGroup customViewGroup = null;

			if (reuseableView != null) {
				customViewGroup = (CustomViewGroup) reuseableView;
			} else {
				Context context = viewGroup.getContext();
				customViewGroup = new CustomViewGroup(context);

				lay_top = (LinearLayout) customViewGroup
						.findViewById(R.id.lay_slider_top);
				lay_slider_bottom = (LinearLayout) customViewGroup
						.findViewById(R.id.lay_slider_bottom);

				lay_slider_mes_repas_count = (RelativeLayout) customViewGroup
						.findViewById(R.id.lay_slider_mes_repas_count);
				txt_mes_values = (TextView) customViewGroup
						.findViewById(R.id.txt_mes_values);
				txt_mesvalues_main = (TextView) customViewGroup
						.findViewById(R.id.txt_mes_values_text);

				txt_slider_mes_repas_count = (TextView) customViewGroup
						.findViewById(R.id.txt_slider_mes_repas_count);

				// set background for the
				// slider

				if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 21
						&& width > 700 && height > 1000) {
					// Uses the same SDK and size test as getItem, so the top and bottom images
					// come from the same drawable set.
					lay_slider_bottom
					.setBackgroundResource(R.drawable.slider_bottom_nex);
				} else {
					lay_slider_bottom
					.setBackgroundResource(R.drawable.slider_bottom);
				}

				View rowView = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.choix_slider, null);
				@SuppressWarnings("unused")
				ViewGroup.LayoutParams oldLayoutParams = rowView.getLayoutParams();
				oldLayoutParams = rowView.getLayoutParams();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				customViewGroup
				.setLayoutParams(new FancyCoverFlow.LayoutParams(
						layoutParams));
				// Only SDK 17 screens over 700x1000 get 18; both other branches give 16.
				if (Build.VERSION.SDK_INT == 17 && width > 700 && height > 1000) {
					txt_mesvalues_main.setTextSize(18);
				} else if (Build.VERSION.SDK_INT < 18 && (width <= 1000||height <= 1000)) {
					txt_mesvalues_main.setTextSize(16);
				} else {
					txt_mesvalues_main.setTextSize(16);

				}

			}

			// Reads the stored details through the static activity context, because this nested
			// class has no outer instance.
			userArrayList = PreferenceManager
					.getUserDetails(Mes_RepasActivity.context);
			// Only item 0 (repas count) and item 2 (recette count) show a badge; item 1 and item 3
			// always hide it.
			if (i==0) {
				if (!userArrayList.get(0).getSub_section_repas_count().isEmpty()) {

					lay_slider_mes_repas_count.setVisibility(View.VISIBLE);

					int repas_count = Integer.parseInt(userArrayList.get(0)
							.getSub_section_repas_count());

					// One-digit counts use the round circle background and longer ones use
					// number_bg: "7" gives circle, "12" gives number_bg. A count of 0 is then
					// hidden.
					if (String.valueOf(repas_count).length() == 1) {

						lay_slider_mes_repas_count
						.setBackgroundResource(R.drawable.circle);
					} else {
						lay_slider_mes_repas_count
						.setBackgroundResource(R.drawable.number_bg);
					}

					txt_slider_mes_repas_count.setText(String
							.valueOf(repas_count));
					if (String.valueOf(repas_count).equals("0")) {
						lay_slider_mes_repas_count.setVisibility(View.GONE);
					} else {
						lay_slider_mes_repas_count.setVisibility(View.VISIBLE);
					}
				} else {
					lay_slider_mes_repas_count.setVisibility(View.GONE);

				}
			}else if(i==2){
				if (!userArrayList.get(0).getSub_section_recette_count().isEmpty()) {

					lay_slider_mes_repas_count.setVisibility(View.VISIBLE);

					int recitte_count = Integer.parseInt(userArrayList.get(0)
							.getSub_section_recette_count());

					if (String.valueOf(recitte_count).length() == 1) {

						lay_slider_mes_repas_count
						.setBackgroundResource(R.drawable.circle);
					} else {
						lay_slider_mes_repas_count
						.setBackgroundResource(R.drawable.number_bg);
					}

					txt_slider_mes_repas_count.setText(String
							.valueOf(recitte_count));
					if (String.valueOf(recitte_count).equals("0")) {
						lay_slider_mes_repas_count.setVisibility(View.GONE);
					} else {
						lay_slider_mes_repas_count.setVisibility(View.VISIBLE);
					}
				} else {
					lay_slider_mes_repas_count.setVisibility(View.GONE);

				}
			}else{
				lay_slider_mes_repas_count.setVisibility(View.GONE);
			}

			

			// getItem picks the drawable set that matches this device's SDK level and screen size.
			lay_top.setBackgroundResource(getItem(i));
			txt_mes_values.setTypeface(Mes_RepasActivity.Helv_Med);
			txt_mesvalues_main.setTypeface(Mes_RepasActivity.Helv_Lig);
			// Shrinks the body text to the TextView's current width, using the text and size the
			// view holds at this moment.
			Mes_RepasActivity.correctWidth(txt_mesvalues_main,
					txt_mesvalues_main.getWidth());
			txt_mes_values.setText(get_Subtext(i));
			txt_mesvalues_main.setText(get_Maintext(i));

			return customViewGroup;

		}
	}

	/**
	 * Vertical container holding one inflated choix_slider row, so findViewById on it reaches the
	 * slider's child views.
	 */
	private static class CustomViewGroup extends LinearLayout {
		private View rowView;

		private CustomViewGroup(Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			rowView = LayoutInflater.from(context).inflate(
					R.layout.choix_slider, null);
			addView(rowView);

		}

	}

	/**
	 * Divides by the density factor densityDpi / 160; for example 720 px at 320 dpi gives 720 / 2
	 * = 360 dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px
				/ (metrics.densityDpi / 160.0f);
		return dp;
	}

	/**
	 * Measures the text with a Paint that copies the view's typeface and size, then lowers the
	 * size one pixel at a time until the measured width fits desiredWidth.
	 */
	public static void correctWidth(TextView textView, int desiredWidth) {
		Paint paint = new Paint();
		Rect bounds = new Rect();

		paint.setTypeface(textView.getTypeface());
		float textSize = textView.getTextSize();
		paint.setTextSize(textSize);
		String text = textView.getText().toString();
		paint.getTextBounds(text, 0, text.length(), bounds);

		// Example: 300 px of text at size 48 with desiredWidth 250 loops until the bounds are 250
		// or less; text that already fits keeps its size.
		while (bounds.width() > desiredWidth) {
			textSize--;
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), bounds);
		}

		// Sizes read from getTextSize are in pixels, so the unit is set to COMPLEX_UNIT_PX to
		// avoid scaling them a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * Back always opens MainActivity and finishes this screen, whatever screen came before.
	 */
	@Override
	public void onBackPressed() {
		Intent splIntent = new Intent(Mes_RepasActivity.this,
				MainActivity.class);
		startActivity(splIntent);
		finish();
	}

	/**
	 * Empty unless the launching intent carried a "reception" extra.
	 */
	String reception = "";
	Intent pareRedirectIntent;
	Bundle pageRedirectBundle;
	/**
	 * Index of the centred carousel item, set by the selection listener; -1 until the first
	 * selection.
	 */
	int count = -1;

	/**
	 * Session refresh: a non-cancelable dialog blocks input while postData runs off the UI thread.
	 * The reply is then parsed and the carousel is built on the UI thread.
	 */
	private class splashDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;

		public splashDoInBackgrd() {
		}

		@Override
		protected void onPreExecute() {

			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... unused) {

			try {
				// The list is emptied so runSplashPostExecute fills it only with users from the
				// new reply.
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
			// do UI work here
			runSplashPostExecute();
			// Runs after runSplashPostExecute, so the carousel reads details just written to
			// PreferenceManager; if the refresh failed, it uses older stored data.
			setFacyCoverflow();
			if (processDialog.isShowing()) {
				processDialog.dismiss();
			}
		}
	}

	/**
	 * Runs on the background thread, and only when a session flag is stored. The reply text is
	 * kept in main_response and its parsed form in jsonObj2.
	 */
	public void postData() {
		try {
			if (PreferenceManager.get_session_value(context)) {
				String url = "http://203.0.113.74:7080/API/get-session-valid.php?";
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar c = Calendar.getInstance();
				HashMap<String, String> val = new HashMap<String, String>();
				val.put("session", PreferenceManager.getSession(context));
				val.put("id_device", PreferenceManager.getTokenID(context));
				val.put("deviceuid",
						PreferenceManager.getDeviceUniqueID(context));
				// Device local time in "yyyy-MM-dd HH:mm:ss" format, 24-hour clock.
				val.put("device_time", dateFormat.format(c.getTime()));

				// If the post or JSON parse throws, the catch below only prints it, and jsonObj2
				// keeps its earlier value.
				main_response = jsonfunctions.postToURL(url, val);
				jsonObj2 = new JSONObject(main_response);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the session reply into user_details objects and saves them. Any exception, such as a
	 * null jsonObj2 or a missing key, is printed, and PreferenceManager is then not updated.
	 */
	public void runSplashPostExecute() {
		try {
			if (PreferenceManager.get_session_value(Mes_RepasActivity.this)) {
				// Data is stored only when "success" matches the true_bool string resource; any
				// other value leaves the stored details untouched.
				if (jsonObj2.getString("success").equals(
						getString(R.string.true_bool))) {

					// "user_details" is read as a string and parsed as a JSON array below. These
					// local variables hide the activity's gender, coach_gender and language
					// fields, so parsing does not change those fields.
					String array_value = jsonObj2.getString("user_details");

					String session;
					String id_user;
					String firstname;
					String name;
					String email;
					String gender;
					String birthdate;
					String address;
					String postal_code;
					String id_country;
					String sponsor_number;
					String notification;
					String id_user_coach;
					String language;
					String coach_name = "";
					String coach_gender = "";
					String form1;
					String form2;
					String form3;
					String recipe_view;
					String ingredient_view;
					String coach_view;
					String current_date;
					String stats_update_date;
					String diet_pack_count;
					String sport_pack_count;
					String new_sport_count;
					String new_recipe_count;
					String user_exercise_done_count;
					String user_stats_count;
					String coach_stats_count;
					String total_count_diet;
					String total_count_sport;
					String user_sponsor_name;
					String user_sponsor_first_name;
					String user_sponsor_email;
					String meals_update_count;
					String suggested_ingrediet_count;
					String main_section_diet_count;
					String main_section_sport_count;
					String sub_section_recette_count;
					String sub_section_repas_count;
					String main_section_coach_update_count;
					String main_section_stat_update_count;

					// Each element must have every key read below; getString throws on a missing
					// key, which ends the loop and skips saving.
					JSONArray jobjChantier2 = new JSONArray(array_value);

					for (int i = 0; i < jobjChantier2.length(); i++) {

						session = jobjChantier2.getJSONObject(i)
								.getString("session").toString();
						id_user = jobjChantier2.getJSONObject(i)
								.getString("id_user").toString();
						firstname = jobjChantier2.getJSONObject(i)
								.getString("firstname").toString();
						name = jobjChantier2.getJSONObject(i).getString("name")
								.toString();
						email = jobjChantier2.getJSONObject(i)
								.getString("email").toString();
						gender = jobjChantier2.getJSONObject(i)
								.getString("gender").toString();

						birthdate = jobjChantier2.getJSONObject(i)
								.getString("birthdate").toString();
						address = jobjChantier2.getJSONObject(i)
								.getString("address").toString();

						postal_code = jobjChantier2.getJSONObject(i)
								.getString("postal_code").toString();
						id_country = jobjChantier2.getJSONObject(i)
								.getString("id_country").toString();

						sponsor_number = jobjChantier2.getJSONObject(i)
								.getString("sponsor_number").toString();
						notification = jobjChantier2.getJSONObject(i)
								.getString("notification").toString();

						id_user_coach = jobjChantier2.getJSONObject(i)
								.getString("id_user_coach").toString();
						language = jobjChantier2.getJSONObject(i)
								.getString("language").toString();
						coach_name = jobjChantier2.getJSONObject(i)
								.getString("coach_name").toString();
						coach_gender = jobjChantier2.getJSONObject(i)
								.getString("coach_gender").toString();

						form1 = jobjChantier2.getJSONObject(i)
								.getString("form1").toString();
						form2 = jobjChantier2.getJSONObject(i)
								.getString("form2").toString();
						form3 = jobjChantier2.getJSONObject(i)
								.getString("form3").toString();

						recipe_view = jobjChantier2.getJSONObject(i)
								.getString("recipe_view").toString();
						ingredient_view = jobjChantier2.getJSONObject(i)
								.getString("ingredient_view").toString();

						coach_view = jobjChantier2.getJSONObject(i)
								.getString("coach_view").toString();
						current_date = jobjChantier2.getJSONObject(i)
								.getString("current_date").toString();

						stats_update_date = jobjChantier2.getJSONObject(i)
								.getString("stats_update_date").toString();
						diet_pack_count = jobjChantier2.getJSONObject(i)
								.getString("diet_pack_count").toString();

						sport_pack_count = jobjChantier2.getJSONObject(i)
								.getString("sport_pack_count").toString();
						new_sport_count = jobjChantier2.getJSONObject(i)
								.getString("new_sport_count").toString();

						new_recipe_count = jobjChantier2.getJSONObject(i)
								.getString("new_recipe_count").toString();
						user_exercise_done_count = jobjChantier2
								.getJSONObject(i)
								.getString("user_exercise_done_count")
								.toString();

						user_stats_count = jobjChantier2.getJSONObject(i)
								.getString("user_stats_count").toString();

						coach_stats_count = jobjChantier2.getJSONObject(i)
								.getString("coach_stats_count").toString();

						total_count_diet = jobjChantier2.getJSONObject(i)
								.getString("total_count_diet").toString();

						total_count_sport = jobjChantier2.getJSONObject(i)
								.getString("total_count_sport").toString();

						user_sponsor_name = jobjChantier2.getJSONObject(i)
								.getString("sponsor_name").toString();

						user_sponsor_first_name = jobjChantier2
								.getJSONObject(i)
								.getString("sponsor_firstname").toString();

						user_sponsor_email = jobjChantier2.getJSONObject(i)
								.getString("sponsor_email").toString();

						meals_update_count = jobjChantier2.getJSONObject(i)
								.getString("meals_update_count").toString();

						suggested_ingrediet_count = jobjChantier2
								.getJSONObject(i)
								.getString("suggested_ingrediet_count")
								.toString();

						main_section_diet_count = jobjChantier2.getJSONObject(
								i).getString("main_section_diet_count")
								.toString();
						main_section_sport_count = jobjChantier2
								.getJSONObject(i)
								.getString("main_section_sport_count")
								.toString();
						sub_section_recette_count = jobjChantier2
								.getJSONObject(i)
								.getString("sub_section_recette_count")
								.toString();

						sub_section_repas_count = jobjChantier2.getJSONObject(
								i).getString("sub_section_repas_count")
								.toString();
						main_section_coach_update_count = jobjChantier2
								.getJSONObject(i)
								.getString("main_section_coach_update_count")
								.toString();

						main_section_stat_update_count = jobjChantier2
								.getJSONObject(i)
								.getString("main_section_stat_update_count")
								.toString();

						// The argument order must follow the user_details constructor exactly,
						// because every argument is a String and a swap would still compile.
						userArrayList.add(new user_details(session, id_user,
								firstname, name, email, gender, birthdate,
								address, postal_code, id_country,
								sponsor_number, notification, id_user_coach,
								language, coach_name, coach_gender, form1,
								form2, form3, recipe_view, ingredient_view,
								coach_view, current_date, stats_update_date,
								diet_pack_count, sport_pack_count,
								new_sport_count, new_recipe_count,
								user_exercise_done_count, user_stats_count,
								coach_stats_count, total_count_diet,
								total_count_sport, user_sponsor_name,
								user_sponsor_first_name, user_sponsor_email,
								meals_update_count, suggested_ingrediet_count,
								main_section_diet_count,
								main_section_sport_count,
								sub_section_recette_count,
								sub_section_repas_count,
								main_section_coach_update_count,
								main_section_stat_update_count));
					}

					// Saves the new list; setFacyCoverflow reads it back right after this, through
					// PreferenceManager.getUserDetails.
					PreferenceManager.setUserDetails(context, userArrayList);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
