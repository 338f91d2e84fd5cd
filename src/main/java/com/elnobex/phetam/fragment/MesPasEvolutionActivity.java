/*
 * Shows the user's daily step history beside a carousel of sport packs. One background request
 * loads the packs for the carousel. A second loads six months of body statistics, and the latest
 * update date in them fixes the seven-day window used for the step average. Once the statistics
 * arrive, a Google Fit History client is connected if Play services and the fitness app are
 * present, and a daily step query over six months fills date-keyed maps that are merged, sorted
 * and drawn as a line chart with two summary texts. Most state lives in instance fields that
 * background tasks fill and their main-thread completions read, so the order of the steps matters.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.common.SaveBitMapToSDCard;
import com.elnobex.phetam.fancycoverflow.FancyCoverFlow;
import com.elnobex.phetam.fancycoverflow.FancyCoverFlowAdapter;
import com.elnobex.phetam.lineviews.StepsLineView;
import com.elnobex.phetam.persist.Exercise;
import com.elnobex.phetam.persist.GoogleFitData;
import com.elnobex.phetam.persist.Statistics;
import com.elnobex.phetam.persist.StatsDetail;
import com.elnobex.phetam.persist.StepCount;
import com.elnobex.phetam.persist.user_details;
import com.elnobex.phetam.purchase.InAppPurchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends InAppPurchase so that paid packs go through its sendPaymentMethod. Implements its
 * OnMesPasEvolutionActivity callback so the pack list can be reloaded on request.
 */
public class MesPasEvolutionActivity extends InAppPurchase implements InAppPurchase.OnMesPasEvolutionActivity{

    public static final String TAG = "MesPasEvolutionActivity";
     AQuery aQuery;
    /**
     * Screen size in pixels and in rounded dp, written once in onCreate. These fields are static,
     * so every instance shares them, and the adapter reads width and height to choose item sizes.
     */
    public static int width = 0;
    public static int height = 0;
    public static int fin_width = 0;
    public static int fin_height = 0;
    SaveBitMapToSDCard save_bmp;
    String coach="",language="",user_sex="";
    /**
     * Raw pack list filled by GetExercise on a background thread. ShowExerciseData later replaces
     * it with the list held by the Storing application object.
     */
    ArrayList<Exercise> exArrayList = new ArrayList<>();
    ArrayList<user_details> userArrayList = new ArrayList<>();
    /**
     * Packs actually shown. The adapter, the dot indicators and the click handler all index it by
     * the same position, so all three must be rebuilt together.
     */
    ArrayList<Exercise> sorted_reArrayList = new ArrayList<>();
    float dp_width = 0, dp_height = 0;
    private HorizontalScrollView mHorizontalScrollView;
    LinearLayout mes_pas_image_count;
    /**
     * One indicator image per shown pack, rebuilt in ShowExerciseData. The selection listener
     * indexes it with the carousel position, so its length must match sorted_reArrayList.
     */
    ImageView[] mDotsText;
    RelativeLayout lay_mes_pas_parent;
    InputMethodManager imm;
    Typeface Lato_Bla,Lato_Bol,Lato_Lig,Lato_Reg,Hel_cn_bold,Hel_ltcn,Hel_mdcn,Hel_bdcn;
    private FancyCoverFlow mes_pas_fancycover_flow;
    private TextView txt_mes_pas_booster, txt_mes_pas_title, txt_mes_pas_subtitle, txt_mes_pas_congrats;
    private ImageView img_mes_pas_bonjour;
    LinearLayout lay_mes_pas_bonjour, lay_mes_pas_booster;
    StepsLineView mes_pas_steps_line_view;
    DisplayMetrics metrics;
    String response,response_exer;
    JSONObject jsonObj,jsonObj_exer;
    JSONArray jobjChantier,jobjChantier_exer;
    Jsonfunctions jsonfunctions;
    /**
     * Request code for the consent activity, matched again in onActivityResult.
     */
    public static final int REQUEST_OAUTH = 1;
    /**
     * Saved-state key from which callGoogleFitFunction restores authInProgress.
     */
    public static final String AUTH_PENDING = "auth_state_pending";
    /**
     * Set while a consent activity is open so that a second connection failure does not start
     * another one. It is cleared when the result comes back.
     */
    public boolean authInProgress = false;
    public GoogleApiClient mClient = null;
    String tempString = "";
    public static final String DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";
    /**
     * Steps per day keyed as dd/MM/yyyy. printData seeds one key per returned bucket with the
     * placeholder -0.1, meaning no data. storeDatsInArrayList then overwrites the keys that have a
     * real total.
     */
    HashMap<String, Float> STEP_COUNT =  new HashMap<String, Float>();
    /**
     * Real daily totals from the Fit query, keyed by the start day of each data point in the same
     * dd/MM/yyyy format.
     */
    HashMap<String, Float> ORIGINAL_STEP_COUNT =  new HashMap<String, Float>();
    /**
     * The same values keyed by Date, so that a TreeMap copy can order them chronologically.
     */
    HashMap<Date, Float> SORTED_STEP_COUNT =  new HashMap<Date, Float>();
    /**
     * Chart rows in date order, with a blank first row. Both the x labels and the y values are
     * built from it.
     */
    ArrayList<StepCount> stepCountArray = new ArrayList<>();
    /**
     * Copy of stepCountArray in which placeholder days become 0. The subtitle reads its last row.
     */
    ArrayList<GoogleFitData> GoogleFitDataArray = new ArrayList<>();
    Bundle bundle;
    /**
     * Set by the carousel click handler just before a dialog opens. payment_runLoginPostExecute
     * reads them later, so they must hold the tapped pack's values.
     */
    String sport_pack_id = "",payment_type="";
    public static final String DATE_FORMAT_ONLY_DATE = "dd/MM/yyyy";
    /**
     * The seven days before the latest statistics update, each seeded with 0.0. Days with a real
     * Fit total are overwritten later.
     */
    HashMap<String, Float> LAST_7_DAYS =  new HashMap<String, Float>();
    /**
     * Body statistics parsed from the server. Only the first record's first detail is used, to
     * date the seven-day window.
     */
    ArrayList<Statistics> staArrayList = new ArrayList<>();
    JSONObject pay_jsonObj;
    JSONArray pay_jobjChantier;
    String pay_response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mes_pas_evolution);
        bundle = savedInstanceState;
        aQuery = new AQuery(this);
        jsonfunctions = new Jsonfunctions(this);
        save_bmp = new SaveBitMapToSDCard(this);
        // At least one stored user is required. Index 0 is read here and in every request, and an
        // empty list throws outside any catch.
        userArrayList = PreferenceManager.getUserDetails(MesPasEvolutionActivity.this);
        coach = userArrayList.get(0).getCoach_gender();
        language= userArrayList.get(0).getLanguage();
        user_sex= userArrayList.get(0).getGender();

        // Typefaces are loaded from assets once and reused by the adapter for every inflated
        // carousel item.
        Lato_Bla = Typeface.createFromAsset(getAssets(), "Lato-Bla.ttf");
        Lato_Bol = Typeface.createFromAsset(getAssets(), "Lato-Bol.ttf");
        Lato_Lig = Typeface.createFromAsset(getAssets(), "Lato-Lig.ttf");
        Lato_Reg = Typeface.createFromAsset(getAssets(), "Lato-Reg.ttf");
        Hel_cn_bold=Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-Cn.otf");
        Hel_ltcn =Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
        Hel_mdcn =Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-MdCn.otf");
        Hel_bdcn =Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-BdCn.otf");

        txt_mes_pas_booster = (TextView) findViewById(R.id.txt_mes_pas_booster);
        txt_mes_pas_title = (TextView) findViewById(R.id.txt_mes_pas_title);
        txt_mes_pas_subtitle = (TextView) findViewById(R.id.txt_mes_pas_subtitle);
        txt_mes_pas_congrats = (TextView) findViewById(R.id.txt_mes_pas_congrats);

        lay_mes_pas_booster = (LinearLayout) findViewById(R.id.lay_mes_pas_booster);
        lay_mes_pas_parent = (RelativeLayout) findViewById(R.id.lay_mes_pas_parent);

        mes_pas_fancycover_flow = (FancyCoverFlow) findViewById(R.id.mes_pas_fancycover_flow);
        mes_pas_steps_line_view = (StepsLineView) findViewById(R.id.mes_pas_steps_line_view);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        txt_mes_pas_booster.setTypeface(Lato_Reg);
        txt_mes_pas_congrats.setTypeface(Hel_ltcn);
        txt_mes_pas_title.setTypeface(Hel_mdcn);
        txt_mes_pas_subtitle.setTypeface(Hel_mdcn);
        // Alpha goes from 0 to 1 and reverses without end, so the booster label keeps blinking
        // while the view is shown.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(50);  // You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txt_mes_pas_booster.startAnimation(anim);

        img_mes_pas_bonjour = (ImageView) findViewById(R.id.img_mes_pas_bonjour);
        mes_pas_image_count = (LinearLayout) findViewById(R.id.mes_pas_image_count);
        // Any coach value other than "male" gets the default background. The adapter uses the same
        // test to pick pack images.
        if (coach.equals("male")) {
            img_mes_pas_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
        }else
        {
            img_mes_pas_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
        }

        txt_mes_pas_booster.setText(getString(R.string.dashboard_mes_booster));
        txt_mes_pas_title.setText(getString(R.string.mes_pas_title));


        try {
            // Pixel size is read from the display, then converted to dp. For example, 1080 px at
            // densityDpi 480 gives 1080 / 3 = 360 dp, rounded into fin_width.
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
            width = metrics.widthPixels;
            System.out.println(width + "*" + height);
            dp_width = convertPixelsToDp(width, MesPasEvolutionActivity.this);
            dp_height = convertPixelsToDp(height, MesPasEvolutionActivity.this);
            fin_width = Math.round(dp_width);
            fin_height = Math.round(dp_height);

        }catch(Exception e){e.printStackTrace();}


        // Keeps the dot row in step with the carousel.
        mes_pas_fancycover_flow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Resets every dot to inactive and then highlights the selected one, so exactly
                // one dot is active after each selection.
                for (int i = 0; i < sorted_reArrayList.size(); i++) {
                    mDotsText[i].setImageResource(R.drawable.dot2);
                }
                mDotsText[pos].setImageResource(R.drawable.dot2_active);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opens or sells the tapped pack.
        mes_pas_fancycover_flow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Only the centred, selected item reacts. A tap on any other item does nothing in
                // this handler.
                if (view.isSelected()) {
                    // Playback progress preferences are reset before the branch runs, so they are
                    // cleared even when the pack turns out to be unpaid.
                    PreferenceManager.setPlay_count(0,MesPasEvolutionActivity.this);
                    PreferenceManager.set_PauseTimerCount(30,MesPasEvolutionActivity.this);
                    PreferenceManager.set_PauseWheelCount(0,MesPasEvolutionActivity.this);
                    PreferenceManager.save_playing("",MesPasEvolutionActivity.this);
                    try {
                        JSONObject itemobject = new JSONObject(sorted_reArrayList.get(pos).getExerciseJsonObject());
                        // For an unpaid pack, sponsor number "3" with present_pack "yes" offers a
                        // sponsored unlock, and "3" with "no" shows a refusal. Any other sponsor
                        // number goes to the paid purchase; for example, sponsor "2" always
                        // reaches the payable branch.
                        if (itemobject.getString("purchase_status").equals("unpaid")) {
                            if (userArrayList.get(0).getSponsor_number().equals("3") &&
                                    itemobject.getString("present_pack").equals("yes"))
                            {
                                sport_pack_id = itemobject.getString("id_pack");
                                payment_type = "sponsoring";
                                showErrorDialog_sponser();
                            }else if (userArrayList.get(0).getSponsor_number().equals("3") &&
                                    itemobject.getString("present_pack").equals("no")) {
                                showErrorDialog_nosponser();

                            }else
                            {
                                sport_pack_id = itemobject.getString("id_pack");
                                payment_type = "payable";
                                String purchase_id=itemobject.getString("android_productid");
                                // The prompt text is built from the pack's name and price, and the
                                // Android product id is passed on for the store purchase.
                                showErrorDialog(getString(R.string.alert_forbuy) + " " + itemobject.getString("name") + " " +
                                                getString(R.string.alert_forbuy_at) + " "+ itemobject.getString("price") + getString(R.string.alert_forbuy_euro)
                                        , sport_pack_id, payment_type, purchase_id);
                            }


                        } else {
                            // For a paid pack, its id and name are saved to preferences before the
                            // player starts, and the FROM extra marks this screen as the launcher.
                            PreferenceManager.saveIdPort(itemobject.getString("id_pack"), MesPasEvolutionActivity.this);
                            PreferenceManager.saveName(itemobject.getString("name"), MesPasEvolutionActivity.this);
                            Intent splIntent = new Intent(MesPasEvolutionActivity.this, ExercisePlayActivity.class);
                            splIntent.putExtra("FROM","MES PAS");
                            startActivity(splIntent);
                        }
                    } catch (Exception e) {e.printStackTrace();}
                }
            }
        });

        // The EVOLUTION extra identifies this screen to BoosterActivity.
        lay_mes_pas_booster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent splIntent =new Intent(MesPasEvolutionActivity.this, BoosterActivity.class);
                splIntent.putExtra("EVOLUTION","MESPAS");
                startActivity(splIntent);
            }
        });

        setActionBar();

        // The network call runs in doInBackground. ShowExerciseData touches views, so it runs in
        // onPostExecute on the main thread. The same sequence is repeated in refreshSprotPacks.
        try {
            if (CommonMethods.isOnline(MesPasEvolutionActivity.this)) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            if (exArrayList.size() != 0)
                                exArrayList.clear();
                            postExerciseURL();
                        } catch (Exception e) {e.printStackTrace();}
                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        try {
                            ShowExerciseData();
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }.execute();
            }else
            {Toast.makeText(MesPasEvolutionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();}
        }catch(Exception e){e.printStackTrace();}


        // Starts the chain: statistics, then the seven-day window, then the Fit connection, then
        // the step query. When offline, none of the step views are filled.
        if (CommonMethods.isOnline(MesPasEvolutionActivity.this)) {
            new StatisticsDoInBackgrd().execute();
        }else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the package manager has info for the package name. NameNotFoundException
     * means the package is not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mes_pas_evolution, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }

    /**
     * Replaces the action bar with a custom view. Its OK label is hidden at once, so its back
     * handler runs only if something makes the label visible again.
     */
    public void setActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = getLayoutInflater();

        View mCustomView = mInflater.inflate(R.layout.action_tablet, new LinearLayout(MesPasEvolutionActivity.this), false);

        TextView txt_ok = (TextView) mCustomView.findViewById(R.id.txt_ok);
        txt_ok.setVisibility(View.GONE);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
    }


    /**
     * Divides by densityDpi / 160, the pixels-per-dp factor. For example, 720 px at 320 dpi gives
     * 720 / 2 = 360 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Shrinks the font one pixel at a time until the measured text bounds fit desiredWidth, then
     * applies that size in px. For example, text 130 px wide at size 30 with a desiredWidth of 120
     * steps down until the bounds are 120 px or less.
     */
    public static void correctWidth(TextView textView, int desiredWidth) {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(textView.getTypeface());
        float textSize = textView.getTextSize();
        paint.setTextSize(textSize);
        String text = textView.getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);

        while (bounds.width() > desiredWidth) {
            textSize--;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }



    /**
     * Blocking POST of the session, called only from background tasks. Any failure is caught here,
     * so GetExercise is skipped and the stored list keeps its previous contents.
     */
    private void postExerciseURL() {
        try {
            String url = "http://203.0.113.10:7080/API/get-sport-packs.php?";
            HashMap<String, String> val = new HashMap<String, String>();
            val.put("session", (userArrayList.get(0).getSession()));

            response_exer =jsonfunctions.postToURL(url,val);
            jsonObj_exer = new JSONObject(response_exer);
            GetExercise();
        }catch(Exception e){e.printStackTrace();}
    }


    /**
     * On success, stores each pack as its JSON text and publishes the list to the Storing
     * application object, from which ShowExerciseData reads it back. On failure, the server
     * message is shown.
     */
    private void GetExercise() {
        try {
            if (jsonObj_exer.getString("success").equals(getString(R.string.true_bool))) {
                exArrayList.clear();
                String array_value = jsonObj_exer.getString("sport_packs");
                jobjChantier_exer = new JSONArray(array_value);
                for (int i = 0; i < jobjChantier_exer.length(); i++) {
                    Exercise itemObject=new Exercise();
                    itemObject.setExerciseJsonObject(jobjChantier_exer.getJSONObject(i).toString());
                    exArrayList.add(itemObject);
                }
                ((Storing) getApplication()).setExArrayList(exArrayList);
            } else {
                String message =jsonObj_exer.getString("message");
                CommonMethods.showErrorDialog(MesPasEvolutionActivity.this, message);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void ShowExerciseData(){
        try {
            sorted_reArrayList.clear();
            // Reads the application-wide list rather than the local field, so it shows whatever
            // GetExercise last stored there.
            exArrayList=((Storing) getApplication()).getExArrayList();

            if(exArrayList.size()> 0){
                for (int j = 0; j < exArrayList.size(); j++) {
                    try {
                        // Each entry is parsed and re-serialised. An entry whose text is not valid
                        // JSON is dropped, and the others still show.
                        JSONObject itemobject =new JSONObject(exArrayList.get(j).getExerciseJsonObject());
                        Exercise object = new Exercise();
                        object.setExerciseJsonObject(itemobject.toString());
                        sorted_reArrayList.add(object);
                    }catch(Exception e){e.printStackTrace();}
                }
            }

            if(sorted_reArrayList.size() > 0){
                lay_mes_pas_parent.setVisibility(View.VISIBLE);
                mes_pas_fancycover_flow.setVisibility(View.VISIBLE);
                mes_pas_fancycover_flow.setAdapter(new ExerciseAdapter());
                mes_pas_fancycover_flow.setUnselectedAlpha(1.0f);
                mes_pas_fancycover_flow.setUnselectedSaturation(0.0f);
                mes_pas_fancycover_flow.setUnselectedScale(0.5f);

                // Negative spacing makes neighbouring items overlap. API 19 screens larger than
                // 1000 px in both directions overlap less (-50) than every other device (-90).
                if (Build.VERSION.SDK_INT==19) {
                    if (width>1000 &&(height>1000)) {
                        mes_pas_fancycover_flow.setSpacing(-50);
                    }
                    else
                    {
                        mes_pas_fancycover_flow.setSpacing(-90);
                    }
                }
                else
                {
                    mes_pas_fancycover_flow.setSpacing(-90);
                }

                mes_pas_fancycover_flow.setMaxRotation(0);
                mes_pas_fancycover_flow.setScaleDownGravity(0.4f);
                mes_pas_fancycover_flow.setActionDistance(Integer.MAX_VALUE);

                // One dot per pack. The old dots are removed first, so a refresh does not add a
                // second row.
                mDotsText =new ImageView[sorted_reArrayList.size()];
                mes_pas_image_count.removeAllViews();
                for (int i = 0; i < sorted_reArrayList.size(); i++) {
                    mDotsText[i] = new ImageView(this);
                    mDotsText[i].setImageResource(R.drawable.dot2);
                    mes_pas_image_count.addView(mDotsText[i]);

                }

            }else
            {
                // With no packs, the carousel, its dots and the parent layout are all hidden.
                mes_pas_fancycover_flow.setVisibility(View.GONE);
                mes_pas_image_count.removeAllViews();
                lay_mes_pas_parent.setVisibility(View.GONE);
            }


        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Builds a client for the History API with the activity write scope. A successful connection
     * starts InsertAndVerifyDataTask. A failure that has a resolution opens the consent flow once,
     * and its result returns through onActivityResult.
     */
    private void buildFitnessClient() {
        try {
            // Create the Google API Client
             mClient = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                    .addConnectionCallbacks(
                            new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle bundle) {
                                    Log.i(TAG, "Connected!!!");
                                    new InsertAndVerifyDataTask().execute();
                                }

                                @Override
                                public void onConnectionSuspended(int i) {
                                    // If your connection to the sensor gets lost at some point,
                                    // you'll be able to determine the reason and react to it here.
                                    if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                                        Log.i(TAG, "Connection lost.  Cause: Network Lost.");
                                    } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                                        Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                                    }
                                }
                            }
                    )
                    .addOnConnectionFailedListener(
                            new GoogleApiClient.OnConnectionFailedListener() {
                                // Called whenever the API client fails to connect.
                                @Override
                                public void onConnectionFailed(ConnectionResult result) {
                                    Log.i(TAG, "Connection failed. Cause: " + result.toString());
                                    // A failure with no resolution only shows the Play services
                                    // error dialog, and no step data is loaded.
                                    if (!result.hasResolution()) {
                                        // Show the localized error dialog
                                        GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
                                                MesPasEvolutionActivity.this, 0).show();
                                        return;
                                    }
                                    // The failure has a resolution. Resolve it.
                                    // Called typically when the app is not yet authorized, and an
                                    // authorization dialog is displayed to the user.
                                    if (!authInProgress) {
                                        try {
                                            Log.i(TAG, "Attempting to resolve failed connection");
                                            authInProgress = true;
                                            result.startResolutionForResult(MesPasEvolutionActivity.this,
                                                    REQUEST_OAUTH);
                                        } catch (IntentSender.SendIntentException e) {
                                            Log.e(TAG,
                                                    "Exception while starting resolution activity", e);
                                        }
                                    }
                                }
                            }
                    )
                    .build();

            Log.i(TAG, "Connecting...");
            if(mClient != null)
            mClient.connect();
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OAUTH) {
            authInProgress = false;
            // Reconnects only when consent was granted and no connection is pending or open, so
            // connect is not called twice.
            if (resultCode == RESULT_OK && !mClient.isConnecting() && !mClient.isConnected()) {
                mClient.connect();
            }
        }
    }

    /**
     * Create a {@link DataSet} with a single step count data point covering the last hour.
     */
    private DataSet insertFitnessData() {
        // The point below carries stepCountDelta, which is 0, so the data set records no new steps
        // for the hour.
        Log.i(TAG, "Creating a new data insert request");

        // Set a start and end time for our data, using a start time of 1 hour before this moment.
        Calendar cal = Calendar.getInstance();
        java.util.Date now = new java.util.Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, -1);
        long startTime = cal.getTimeInMillis();

        // Create a data source
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(this)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setName(TAG + " - step count")
                .setType(1)
                .build();

        // Create a data set
        int stepCountDelta = 0;
        DataSet dataSet = DataSet.create(dataSource);
        // For each data point, specify a start time, end time, and the data value -- in this case,
        // the number of new steps.
        DataPoint dataPoint = dataSet.createDataPoint()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        dataPoint.getValue(Field.FIELD_STEPS).setInt(stepCountDelta);
        dataSet.add(dataPoint);

        return dataSet;
    }



    /**
     * Fills both summary texts. It needs LAST_7_DAYS and GoogleFitDataArray to be filled first by
     * storeDatsInArrayList.
     */
    public void  setSubTitleAndCongrats(){
        try {

            float Last_7_Days_Step_Count=0;
            for (String key7  : LAST_7_DAYS.keySet()) {
                Last_7_Days_Step_Count+=LAST_7_DAYS.get(key7);
            }

            // The sum is always divided by 7, so days without data count as 0. For example, totals
            // summing to 63000 give 9000.00, which is below 10000 and picks the "less" message.
            float days_mean=Last_7_Days_Step_Count/7;

            String meanValue = String.format("%.2f", days_mean);
            // The last row is the most recent day. Row 0 is the blank leading entry, so with no
            // Fit data this reads 0.
            float stepValue = GoogleFitDataArray.get(GoogleFitDataArray.size()-1).getStepcount();
            String stepValueStr = String.format("%.2f", stepValue);


            if (days_mean >= 10000) {
                txt_mes_pas_congrats.setText(getString(R.string.coach_mes_pas_congrats_more_1) + " " + meanValue + " " + getString(R.string.coach_mes_pas_congrats_more_2));
            } else if (days_mean < 10000) {
                txt_mes_pas_congrats.setText(getString(R.string.coach_mes_pas_congrats_less_1) + " " + meanValue + " " + getString(R.string.coach_mes_pas_congrats_less_2));
            }

            // The day's value is coloured green at 10000 or more and red below that. Html.fromHtml
            // turns the font tags into coloured spans.
            if (stepValue >= 10000) {
                String tmpStr = getString(R.string.coach_mes_pas_sub_title_1)+" <font color='#47DF52'>"+ stepValueStr+"</font> "+getString(R.string.coach_mes_pas_sub_title_2);
                txt_mes_pas_subtitle.setText(Html.fromHtml(tmpStr));
            } else if (stepValue < 10000) {
                String tmpStr = getString(R.string.coach_mes_pas_sub_title_1)+" <font color='#ff0000'>"+ stepValueStr+"</font> "+getString(R.string.coach_mes_pas_sub_title_2);
                txt_mes_pas_subtitle.setText(Html.fromHtml(tmpStr));
            }

        }catch(Exception e){e.printStackTrace();}
    }


    /**
     * Create and execute a {@link DataReadRequest} to retrieve data from the History API
     */
    private void queryFitnessData() {

        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -6);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long startTime = cal.getTimeInMillis();
            cal.clear();
            cal = Calendar.getInstance();
            cal.add(Calendar.MILLISECOND, -1);
            long endTime = cal.getTimeInMillis();

            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            Log.i(TAG, "Range Start: " + dateFormat.format(startTime));
            Log.i(TAG, "Range End: " + dateFormat.format(endTime));

            // Asks for daily buckets of aggregated step deltas. enableServerQueries lets the
            // result include data stored on the server as well as on the device.
            DataReadRequest readRequest = new DataReadRequest.Builder()
                    // The data request can specify multiple data types to return, effectively
                    // combining multiple data queries into one call.
                    // This example demonstrates aggregating only one data type.
                    .enableServerQueries()
                    .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                            // Analogous to a "Group By" in SQL, defines how data should be aggregated.
                            // bucketByTime allows for a time span, whereas bucketBySession allows
                            // bucketing by sessions.
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();

            // await blocks the calling thread for up to one minute, which is why this method runs
            // only from InsertAndVerifyDataTask.doInBackground.
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit
                            .MINUTES);

            printData(dataReadResult,cal);
        }catch(Exception e){e.printStackTrace();}
    }

    private void printData(DataReadResult dataReadResult,Calendar cal) {

        // Both maps are cleared so that a reconnect does not mix results from an earlier query.
        STEP_COUNT.clear();
        ORIGINAL_STEP_COUNT.clear();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ONLY_DATE);
        cal.clear();
        // If the DataReadRequest object specified aggregated data, dataReadResult will be returned
        // as buckets containing DataSets, instead of just DataSets.
        if (dataReadResult.getBuckets().size() > 0) {
            Log.i(TAG, "Number of returned buckets of DataSets is: "
                    + dataReadResult.getBuckets().size());
            int count = dataReadResult.getBuckets().size();

            for (int index = 0; index < count; index++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DAY_OF_YEAR,-index);
                java.util.Date newDate = calendar.getTime();
                // Seeds one placeholder key per bucket, counting back from today. With 183
                // buckets, today and the 182 previous days get -0.1, and days with a real point
                // are overwritten later.
                STEP_COUNT.put(dateFormat.format(newDate), (float) -0.1);
            }

            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    dumpDataSet(dataSet);
                }
            }
        }
        else if (dataReadResult.getDataSets().size() > 0) {
            Log.i(TAG, "Number of returned DataSets is: "
                    + dataReadResult.getDataSets().size());



            int count = dataReadResult.getDataSets().size();

            for (int index = 0; index < count; index++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DAY_OF_YEAR,-index);
                java.util.Date newDate = calendar.getTime();
                STEP_COUNT.put(dateFormat.format(newDate), (float) -0.1);
            }

            for (DataSet dataSet : dataReadResult.getDataSets()) {
                dumpDataSet(dataSet);
            }
        }
    }


    private void dumpDataSet(DataSet dataSet) {
        Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ONLY_DATE);
        float step_count = 0;

        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.i(TAG, "Data point:");
            Log.i(TAG, "\tType: " + dp.getDataType().getName());
            Log.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            for(Field field : dp.getDataType().getFields()) {
                Log.i(TAG, "\tField: " + field.getName() +
                        " Value: " + dp.getValue(field));
                // Keeps the last field's value as an int, so a point with several fields stores
                // only the last one.
                step_count = dp.getValue(field).asInt();
            }

            // The key is the point's start day, in the same format as the STEP_COUNT keys, so the
            // two maps can be matched by string equality.
            ORIGINAL_STEP_COUNT.put(dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)),step_count);

        }
    }


    private void storeDatsInArrayList(){

        try {
            stepCountArray.clear();
            GoogleFitDataArray.clear();

            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // OVER ALL STEP COUNT ARRAY
            for (String key_step : STEP_COUNT.keySet()) {
                for (String key_orig_step : ORIGINAL_STEP_COUNT.keySet()) {

                    if (key_orig_step.equals(key_step)) {

                        STEP_COUNT.put(key_step, ORIGINAL_STEP_COUNT.get(key_orig_step));
                    }
                }
            }

            // PICK ONLY LAST 7 DAYS FROM AN STEP ARRAY
            for (String key_step : STEP_COUNT.keySet()) {
                for (String key_7_step : LAST_7_DAYS.keySet()) {

                    // Placeholder days are skipped, so a day without Fit data counts as 0.0 in the
                    // average instead of -0.1.
                    if (key_7_step.equals(key_step) && (STEP_COUNT.get(key_step) !=-0.1f)) {

                        LAST_7_DAYS.put(key_7_step, STEP_COUNT.get(key_step));
                    }
                }
            }

            for (String key7  : LAST_7_DAYS.keySet()) {
                Log.i(TAG, "LAST_7_DAYS => " + LAST_7_DAYS);
            }


            // Keys in dd/MM/yyyy do not sort by date as strings ("05/03/..." comes before
            // "10/02/..."), so each key is parsed to a Date and copied into a TreeMap for
            // chronological order.
            for (String keysortstep : STEP_COUNT.keySet())
            {
                SORTED_STEP_COUNT.put(new java.sql.Date(dateFormat.parse(keysortstep).getTime()),STEP_COUNT.get(keysortstep));
            }

            // A blank row at index 0 lines up with the empty first label in setDataStep and the
            // first value in randomSet.
            stepCountArray.add(new StepCount("",0.0f));
            Map<Date, Float> S_COUNT = new TreeMap<Date, Float>(
                    SORTED_STEP_COUNT);

            for (Map.Entry<Date, Float> entry : S_COUNT.entrySet()) {
                Log.i(TAG,"step => "+dateFormat.format(entry.getKey())+ " => "+ entry.getValue());
                stepCountArray.add(new StepCount(dateFormat.format(entry.getKey()),entry.getValue()));
            }



            for(int i=0;i<stepCountArray.size();i++)
            {
                // Placeholder days become 0 here, so the subtitle never shows -0.10.
                if(stepCountArray.get(i).getStepcount() == -0.1f)
                {
                    GoogleFitDataArray.add(new GoogleFitData(stepCountArray.get(i).getDate(),0.0f,0.0f));
                }else {
                    GoogleFitDataArray.add(new GoogleFitData(stepCountArray.get(i).getDate(), stepCountArray.get(i).getStepcount(), 0.0f));
                }
            }

            System.out.println("GoogleFitDataArray => "+GoogleFitDataArray.size());

        }catch(Exception e){e.printStackTrace();}

    }

    /**
     * Labels the x axis with each row's date and leaves index 0 blank. The value series is then
     * built from the same list, so labels and points stay aligned.
     */
    private void setDataStep(int size) {
        try {
            ArrayList<String> xLabels = new ArrayList<>();
            for (int i = 0; i < stepCountArray.size(); i++) {
                if (i == 0)
                    xLabels.add("");
                else
                    xLabels.add(stepCountArray.get(i).getDate());
            }
            mes_pas_steps_line_view.setBottomTextList(xLabels);

            mes_pas_steps_line_view.setDrawDotLine(false);
            mes_pas_steps_line_view.setShowPopup(StepsLineView.SHOW_POPUPS_NONE);
            randomSet(mes_pas_steps_line_view, stepCountArray);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Builds a single series. Index 0 and placeholder days become -0.1, and every other row gives
     * its step total. The scroll view is shown only after the data is set.
     */
    private void randomSet(StepsLineView mStepsLineView, ArrayList<StepCount> mstepCountArray) {

        try {
            ArrayList<Float> dataList = new ArrayList<>();
            for (int i = 0; i < mstepCountArray.size(); i++) {
                if (i == 0) {
                    float yValue = (float) -0.1;
                    dataList.add(yValue);
                } else if (mstepCountArray.get(i).getStepcount() == -0.1f) {
                    float yValue = (float) -0.1;
                    dataList.add(yValue);
                } else {
                    dataList.add(mstepCountArray.get(i).getStepcount());
                }
            }

            ArrayList<ArrayList<Float>> dataLists = new ArrayList<>();
            dataLists.add(dataList);
            mStepsLineView.setDataList(dataLists);
            mHorizontalScrollView.setVisibility(View.VISIBLE);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * OK runs PaymentDoInBackgrd with the pack id and the "sponsoring" type set by the click
     * handler.
     */
    public void showErrorDialog_sponser(){
        String message = getString(R.string.mes_amis_sponser_click_alert);
        String ok = getString(R.string.mes_rect_alert_buy);

        AlertDialog.Builder builder = new AlertDialog.Builder(MesPasEvolutionActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new PaymentDoInBackgrd().execute();
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Only informs the user; the OK button just closes the dialog.
     */
    private void showErrorDialog_nosponser(){
        String message = getString(R.string.alert_forbuy_nosponsor);
        String ok = getString(R.string.mes_rect_alert_buy);

        AlertDialog.Builder builder = new AlertDialog.Builder(MesPasEvolutionActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // nothing do here
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Non-cancelable purchase prompt. Buy passes the product id, language, session, pack id and
     * payment type to the inherited sendPaymentMethod with the "MPEA" tag, and Close only
     * dismisses.
     */
    public void showErrorDialog(String message,final String id_pack_new,final String pay_type_new,final String purchase_id){
        AlertDialog.Builder builder = new AlertDialog.Builder(MesPasEvolutionActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(false);
        String ok = getString(R.string.mes_rect_alert_buy);
        String cancel = getString(R.string.mes_rect_alert_close);

        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String sessionID=userArrayList.get(0).getSession();
                Log.i("id_pack_new",id_pack_new);
                Log.i("pay_type_new",pay_type_new);
                Log.i("purchase_id",purchase_id);
                sendPaymentMethod(purchase_id, language, sessionID, id_pack_new, pay_type_new, "MPEA");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Blocking POST of the session, sport_pack_id and payment_type, run only from
     * PaymentDoInBackgrd.doInBackground. A failure is caught, and pay_jsonObj keeps its previous
     * value.
     */
    public void payment_runLoginPostExecute()
    {
        try {
            String url = "http://203.0.113.10:7080/API/sport-pack-purchase.php?";
            HashMap<String, String> val = new HashMap<String, String>();
            val.put("session", userArrayList.get(0).getSession());
            val.put("id_sport", sport_pack_id);
            val.put("type", payment_type);

            pay_response=jsonfunctions.postToURL(url,val);
            pay_jsonObj = new JSONObject(pay_response);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * On success, reloads the packs so the unlocked one is fetched again. Otherwise, the server
     * message is shown. If no response was ever parsed, the resulting exception is caught here.
     */
    public void payment_showResult()
    {
        try{
            if (pay_jsonObj.getString("success").equals(getString(R.string.true_bool))) {
                try {
                    refreshSprotPacks();

                }catch(Exception e){e.printStackTrace();}

            }else{
                String message =pay_jsonObj.getString("message");
                CommonMethods.showErrorDialog(MesPasEvolutionActivity.this, message);
            }

        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Callback declared by InAppPurchase.OnMesPasEvolutionActivity; it reloads the pack list.
     */
    @Override
    public void getOnMesPasEvolutionActivity() {
        try {
            refreshSprotPacks();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Same fetch-then-show sequence as in onCreate, with the offline case reported by a toast.
     */
    private void refreshSprotPacks(){
        if (CommonMethods.isOnline(MesPasEvolutionActivity.this)) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        if (exArrayList.size() != 0)
                            exArrayList.clear();
                        postExerciseURL();
                    } catch (Exception e) {e.printStackTrace();}
                    return null;
                }

                protected void onPostExecute(Void result) {
                    try {
                        ShowExerciseData();
                    } catch (Exception e) {e.printStackTrace();}
                }
            }.execute();
        }else
        {Toast.makeText(MesPasEvolutionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();}
    }

    /**
     * Feeds sorted_reArrayList to the carousel. The position is the item id.
     */
    private class ExerciseAdapter extends FancyCoverFlowAdapter {

        @Override
        public int getCount() {
            return sorted_reArrayList.size();
        }

        @Override
        public Exercise getItem(int position) {
            return sorted_reArrayList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {

            View customViewGroup;

            // A recycled view is returned unchanged. Content and size are bound only when a new
            // view is inflated.
            if (reuseableView != null) {
                customViewGroup= reuseableView;
            } else {
                customViewGroup = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.felicitation_item, null);

                ImageView full_image_view = (ImageView) customViewGroup.findViewById(R.id.img_fel_exercise_main);
                TextView txt_price = (TextView) customViewGroup.findViewById(R.id.txt_fel_exercise_price);
                txt_price.setTypeface(Lato_Bla);
                TextView txt_name = (TextView) customViewGroup.findViewById(R.id.txt_fel_exercise_name);
                txt_name.setTypeface(Lato_Reg);
                LinearLayout lay_overlay = (LinearLayout) customViewGroup.findViewById(R.id.lay_fel_exercise_overlay);
                ProgressBar progress_ex_evaluation = (ProgressBar) customViewGroup.findViewById(R.id.progress_ex_evaluation);
                try {
                    JSONObject itemobject = new JSONObject(sorted_reArrayList.get(i).getExerciseJsonObject());
                    String imgUrl ="";
                    // The image follows the coach gender, using the same "male" test as in
                    // onCreate.
                    if (coach.equals("male")){
                        imgUrl = itemobject.getString("image_male").trim();
                    }else
                    {
                        imgUrl = itemobject.getString("image_female").trim();
                    }
                    // Loads through AQuery with memory and file caching and the bound progress
                    // bar.
                    aQuery.id(full_image_view).progress(progress_ex_evaluation).image(imgUrl, true, true, 0, 0, new BitmapAjaxCallback() {
                        @Override
                        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            super.callback(url, iv, bm, status);
                            // The bitmap is set only when one arrived, so a failed download leaves
                            // the view as it was.
                            if (bm != null) {
                                try {
                                    iv.setImageBitmap(bm);
                                } catch (Exception e) {e.printStackTrace();}
                            }
                        }
                    });


                    // Unpaid packs show the lock overlay. The name stays black in both cases.
                    if (itemobject.getString("purchase_status").equals("unpaid")) {
                        txt_name.setTextColor(Color.BLACK);
                        lay_overlay.setVisibility(View.VISIBLE);
                    } else {
                        lay_overlay.setVisibility(View.GONE);
                        txt_name.setTextColor(Color.BLACK);
                    }

                    txt_price.setText(itemobject.getString("price") + " €");
                    txt_name.setText(itemobject.getString("name"));

                } catch (Exception e) {e.printStackTrace();}

                // Items are 400 px square on API 18+ screens larger than 1000 px both ways, and
                // 300 px on every other device.
                if (Build.VERSION.SDK_INT >= 18) {
                    if (width>1000 &&(height>1000)) {
                        FancyCoverFlow.LayoutParams lp = new FancyCoverFlow.LayoutParams(400, 400);
                        customViewGroup.setLayoutParams(lp);
                    }
                    else
                    {
                        FancyCoverFlow.LayoutParams lp = new FancyCoverFlow.LayoutParams(300, 300);
                        customViewGroup.setLayoutParams(lp);
                    }
                }
                else
                {
                    FancyCoverFlow.LayoutParams lp = new FancyCoverFlow.LayoutParams(300, 300);
                    customViewGroup.setLayoutParams(lp);
                }
            }

            return customViewGroup;
        }

    }

    /**
     * Blocking POST asking for six months of statistics. It is called only from
     * StatisticsDoInBackgrd.doInBackground, and a failure leaves jsonObj as it was.
     */
    private void postData() {
        try {
            String url = "http://203.0.113.10:7080/API/get-stats.php?";
            HashMap<String, String> six_month = new HashMap<String, String>();
            six_month.put("session", userArrayList.get(0).getSession());
            six_month.put("duration", "6m");
            response =jsonfunctions.postToURL(url,six_month);
            jsonObj = new JSONObject(response);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Builds the Fit client only when Play services report SUCCESS and the fitness package is
     * installed. Any other Play services status does nothing.
     */
    public void callGoogleFitFunction(){
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
           boolean installed = appInstalledOrNot("com.google.android.apps.fitness");
            if (installed) {

                // Restores the consent flag from the saved state so that a recreated activity does
                // not start a second consent flow.
                if (bundle != null) {
                    authInProgress = bundle.getBoolean(AUTH_PENDING);
                }
                buildFitnessClient();
                System.out.println("App is already installed on your phone");
            } else {
                // When the fitness app is missing, its store page opens instead, no client is
                // built, and no step data is loaded.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness"));
                startActivity(intent);
                System.out.println("App is not currently installed on your phone");
            }
        }
    }

    public void SplitLastUpdate(){
        try {
            String[] dateArray=null;
            ArrayList<StatsDetail> tempStatsDetailList = new ArrayList<>();
            if(staArrayList.size() >0)
            {
                tempStatsDetailList = staArrayList.get(0).getStatsDetailsList();
            }
            if(tempStatsDetailList.size() >0)
            {
                // Uses the first detail of the first statistics record, splitting update_date on
                // '-' into year, month and day.
                dateArray = tempStatsDetailList.get(0).getUpdate_date().split("-");
            }
            // If no statistics arrived, dateArray is still null, so the parse throws and is
            // caught, and LAST_7_DAYS stays empty after the clear.
            try {
                LAST_7_DAYS.clear();
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ONLY_DATE);

                Calendar tempCalender = Calendar.getInstance();
                tempCalender.set(Calendar.DATE, Integer.parseInt(dateArray[2]));
                // Calendar months are zero-based, hence the -1.
                tempCalender.set(Calendar.MONTH, Integer.parseInt(dateArray[1])-1);
                tempCalender.set(Calendar.YEAR, Integer.parseInt( dateArray[0]));

                // Steps back one day before each put, so the update day itself is excluded. An
                // update on the 10th yields keys for the 9th down to the 3rd.
                for (int i = 0; i < 7; i++) {
                    tempCalender.add(Calendar.DATE, -1);
                    long startTime = tempCalender.getTimeInMillis();
                    LAST_7_DAYS.put(dateFormat.format(startTime),0.0f);
                }

            } catch (Exception e) {e.printStackTrace();}

        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Turns the stats response into Statistics records, each holding a StatsDetail per entry. A
     * missing key throws, and the whole parse stops at that point.
     */
    private void runLoginPostExecute() {
        try {
            if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {
                String array_value = jsonObj.getString("user_stats");
                jobjChantier = new JSONArray(array_value);
                for (int i = 0; i < jobjChantier.length(); i++) {
                    String session = jobjChantier.getJSONObject(i).getString("session").toString();
                    String id_user = jobjChantier.getJSONObject(i).getString("id_user").toString();
                    String gender = jobjChantier.getJSONObject(i).getString("gender").toString();
                    String stats = jobjChantier.getJSONObject(i).getString("stats").toString();

                    JSONArray statsJsonArray = new JSONArray(stats);
                    ArrayList<StatsDetail> statsDetails = new ArrayList<>();
                    for (int j = 0; j < statsJsonArray.length(); j++) {
                        String taile = statsJsonArray.getJSONObject(j).getString("taile").toString();
                        String poids = statsJsonArray.getJSONObject(j).getString("poids").toString();
                        String tour_de_taille = statsJsonArray.getJSONObject(j).getString("tour_de_taille").toString();
                        String tour_de_hanches = statsJsonArray.getJSONObject(j).getString("tour_de_hanches").toString();
                        String tour_de_cuisses = statsJsonArray.getJSONObject(j).getString("tour_de_cuisses").toString();
                        String imc = statsJsonArray.getJSONObject(j).getString("imc").toString();
                        String update_date = statsJsonArray.getJSONObject(j).getString("update_date").toString();
                        String display_date = statsJsonArray.getJSONObject(j).getString("display_date").toString();
                        statsDetails.add(new StatsDetail(taile, poids, tour_de_hanches, tour_de_taille, tour_de_cuisses, imc, update_date, display_date));
                    }

                    // Appends, which is why StatisticsDoInBackgrd clears the list before each
                    // fetch.
                    staArrayList.add(new Statistics(session, id_user, gender, statsDetails));
                }

                System.out.println("STATS 3 LIST SIZE" + staArrayList.size());

            }else
            {
                // A server failure is only logged, so staArrayList stays empty and the seven-day
                // window is not built.
                String message =jsonObj.getString("message");
                Log.e(TAG, message);
            }
        }catch(Exception e){e.printStackTrace();}
    }


    /**
     * Runs the blocking History query off the main thread behind a non-cancelable dialog, then
     * fills the maps, lists, texts and chart on the main thread.
     */
    private class InsertAndVerifyDataTask extends AsyncTask<Void, Void, Void> {


        private ProgressDialog processDialog;
        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(MesPasEvolutionActivity.this, "",  getString(R.string.connexion), true);
            processDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {
            queryFitnessData();
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                // storeDatsInArrayList must run first, because the subtitle reads
                // GoogleFitDataArray and LAST_7_DAYS and the chart reads stepCountArray, all of
                // which it fills.
                storeDatsInArrayList();
                setSubTitleAndCongrats();
                setDataStep(stepCountArray.size());
                if (processDialog.isShowing()) {
                    processDialog.dismiss();
                }
            }catch(Exception e){e.printStackTrace();
            }
        }
    }

    /**
     * Fetches and parses statistics in the background, then on the main thread builds the
     * seven-day window and starts the Fit connection.
     */
    private class StatisticsDoInBackgrd extends AsyncTask<Void, Void, Void> {


        private ProgressDialog processDialog;


        public StatisticsDoInBackgrd() {
        }

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(MesPasEvolutionActivity.this, "",  getString(R.string.connexion), true);
            processDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {
            try {

                // Cleared before parsing because runLoginPostExecute only appends.
                if (staArrayList.size() != 0)
                    staArrayList.clear();
                postData();
                runLoginPostExecute();

            } catch (Exception e) {
                processDialog.dismiss();
                e.printStackTrace();}
            return null;
        }

        protected void onPostExecute(Void result) {


            // SplitLastUpdate must run before the Fit query started by callGoogleFitFunction,
            // since storeDatsInArrayList matches step days against the LAST_7_DAYS keys it
            // creates.
            SplitLastUpdate();
            callGoogleFitFunction();

            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }

        }
    }

    /**
     * Posts the sponsored unlock in the background behind a non-cancelable dialog, then handles
     * the reply on the main thread.
     */
    private class PaymentDoInBackgrd extends AsyncTask<Void, Void, Void> {


        private ProgressDialog processDialog;


        public PaymentDoInBackgrd() {
        }

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(MesPasEvolutionActivity.this, "",  getString(R.string.load_images), true);
            processDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {
            try {

                payment_runLoginPostExecute();

            } catch (Exception e) {
                processDialog.dismiss();
                e.printStackTrace();}
            return null;
        }

        protected void onPostExecute(Void result) {

            payment_showResult();

            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }

        }
    }


}
