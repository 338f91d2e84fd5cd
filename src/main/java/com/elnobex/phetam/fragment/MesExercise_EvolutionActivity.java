/*
 * Shows the user's sport packs as a cover-flow carousel with a row of position dots, and lets a
 * tap on the centred pack either open the exercise player or start a purchase. onCreate starts
 * LoginDoInBackgrd, which posts the session in postData; when it finishes it chains
 * SaveImagesDoInBackgrd, which parses the reply into Exercise objects kept on the Storing
 * application object, and showResult then copies that list into sorted_reArrayList, the list
 * behind both the adapter and the dots. Sponsored packs are bought through PaymentDoInBackgrd and
 * paid packs through the inherited sendPaymentMethod, and either route ends by reloading the pack
 * list. View counts come from the same Storing object, or from ClearDoInBackgrd when that cache is
 * empty, and setCountValues turns them into the congratulation text.
 */
package com.elnobex.phetam.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.elnobex.phetam.persist.Exercise;
import com.elnobex.phetam.persist.MES_EXERCISE;
import com.elnobex.phetam.persist.Statistics;
import com.elnobex.phetam.persist.StatsDetail;
import com.elnobex.phetam.persist.Total_counts;
import com.elnobex.phetam.persist.user_details;
import com.elnobex.phetam.purchase.InAppPurchase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the purchase base class so sendPaymentMethod is available, and implements its callback
 * interface so the base class can ask this screen to reload its packs through
 * getOnMesExercise_EvolutionActivity.
 */
public class MesExercise_EvolutionActivity extends InAppPurchase implements InAppPurchase.OnMesExercise_EvolutionActivity
{
    Context context;
    Activity activity;
    HorizontalScrollView horizontalListView;
    RelativeLayout lay_parent;
    LinearLayout lay_list;
    DisplayMetrics metrics;
    int[] ints;
    Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg, Hel_cn_bold, Hel_ltcn, Hel_mdcn, Hel_bdcn;
    ArrayList<Exercise> exArrayList = new ArrayList<Exercise>();
    /**
     * Screen size in pixels (width, height) and in rounded dp (fin_width, fin_height), filled in
     * onCreate; showResult and the adapter compare the pixel values against 1000 to choose spacing
     * and item size.
     */
    public static int width = 0, height = 0, fin_width = 0, fin_height = 0;
    AQuery aQuery;
    Bitmap bmp;
    /**
     * Assigned by postData on the worker thread and read by runLoginPostExecute; if the request or
     * parse throws, it keeps whatever value it had before, which may be null.
     */
    JSONObject jsonObj;
    JSONArray jobjChantier;
    private LinearLayout mDotsLayout;
    /**
     * One dot view per carousel item, rebuilt by showResult, so index i always belongs to carousel
     * position i of sorted_reArrayList.
     */
    static ImageView mDotsText[];
    int loader = R.drawable.icon;
    Button submit;
    FancyCoverFlow fancyCoverFlow;
    EditText etxt_actionSerach;
    ImageView lay_logo, img_bonjour;
    ImageView action_imageView, action_search;
    LinearLayout lay_action_search;
    InputMethodManager imm;
    Jsonfunctions jsonfunctions;
    SaveBitMapToSDCard save_bmp;
    ArrayList<user_details> userArrayList = new ArrayList<user_details>();
    String response, coach = "", language = "", imgUrl, OutputString = "";
    boolean list_updated = false;
    ArrayList<Exercise> tempexArrayList = new ArrayList<Exercise>();
    String idpack = "", update_check = "";
    float dp_width = 0, dp_height = 0;
    ArrayList<Statistics> staArrayList = new ArrayList<Statistics>();
    ArrayList<StatsDetail> statDetailsArrayList = new ArrayList<StatsDetail>();
    LinearLayout lay_bonjour, lay_mes_exer_evol_booster;
    TextView txt_mon_evol_congrats, txt_mon_evol_title, txt_mes_exer_evol_booster;
    String run_value = "thirty";
    int check_idPack;
    /**
     * Copy of the cached pack list made in showResult; the adapter and the dot loop read only this
     * list, so it must change only together with the adapter and mDotsText.
     */
    ArrayList<Exercise> sorted_reArrayList = new ArrayList<Exercise>();
    /**
     * Pack id and payment type picked in the click handler and read later by
     * payment_runLoginPostExecute on a worker thread, so both must be set before
     * PaymentDoInBackgrd starts.
     */
    String id_pack = "", pay_type = "";
    JSONObject pay_jsonObj;
    JSONArray pay_jobjChantier;
    String pay_response;
    HashMap<String, ArrayList<MES_EXERCISE>> ex_map = new HashMap<String, ArrayList<MES_EXERCISE>>();
    ArrayList<MES_EXERCISE> mes_ex_ArrayList = new ArrayList<MES_EXERCISE>();
    JSONArray view_jobjChantier;
    JSONObject view_jsonObj;
    String view_response;
    /**
     * View counts taken from the Storing cache or from the view-count request; setCountValues
     * reads only the first entry.
     */
    ArrayList<Total_counts> countsArrayList = new ArrayList<Total_counts>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything in setup shares this try, so an exception at any step skips all later steps,
        // including listener registration, and is only printed.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.mes_exercise_evolution);

            aQuery = new AQuery(this);
            context = this;
            activity = this;

            Lato_Bla = Typeface.createFromAsset(getAssets(), "Lato-Bla.ttf");
            Lato_Bol = Typeface.createFromAsset(getAssets(), "Lato-Bol.ttf");
            Lato_Lig = Typeface.createFromAsset(getAssets(), "Lato-Lig.ttf");
            Lato_Reg = Typeface.createFromAsset(getAssets(), "Lato-Reg.ttf");

            Hel_cn_bold = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-Cn.otf");
            Hel_ltcn = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
            Hel_mdcn = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTPro-MdCn.otf");
            Hel_bdcn = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-BdCn.otf");

            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            jsonfunctions = new Jsonfunctions(this);
            save_bmp = new SaveBitMapToSDCard(this);
            // The user details list must have at least one entry, because get(0) here and in later
            // requests reads the first user's coach gender, language, sponsor number and session.
            userArrayList = PreferenceManager.getUserDetails(this);

            coach = userArrayList.get(0).getCoach_gender();
            language = userArrayList.get(0).getLanguage();

            txt_mon_evol_title = (TextView) findViewById(R.id.txt_mes_exer_evol_title);
            txt_mon_evol_congrats = (TextView) findViewById(R.id.txt_mes_exer_evol_congrats);
            txt_mes_exer_evol_booster = (TextView) findViewById(R.id.txt_mes_exer_evol_booster);
            lay_mes_exer_evol_booster = (LinearLayout) findViewById(R.id.lay_mes_exer_evol_booster);

            lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
            fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.mes_exer_evol_fancyCoverFlow);

            txt_mes_exer_evol_booster.setTypeface(Lato_Reg);
            txt_mon_evol_congrats.setTypeface(Hel_ltcn);
            txt_mon_evol_title.setTypeface(Hel_mdcn);

            //Blinking animation code
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(50); //You can manage the blinking time with this parameter
            // Each fade lasts 50 ms, and REVERSE makes every other repeat run from fully visible
            // back to invisible, so the booster label keeps flickering for as long as it is shown.
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            txt_mes_exer_evol_booster.startAnimation(anim);

            metrics = new DisplayMetrics();
            // Fills metrics with the default display's size in physical pixels, which the dp
            // conversion below starts from.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);


            img_bonjour = (ImageView) findViewById(R.id.img_mes_exer_evol_bonjour);
            mDotsLayout = (LinearLayout) findViewById(R.id.mes_exer_evol_image_count);

            // Any coach value other than exactly "male" falls into the else branch and gets the
            // other background.
            if (coach.equals("male")) {
                img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);

            } else {
                img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
            }

            txt_mon_evol_title.setText(getResources().getString(R.string.mes_exer_evol_head));

            try {
                height = metrics.heightPixels;
                width = metrics.widthPixels;
                System.out.println(width + "*" + height);

                // For example, a 1080 px width at densityDpi 480 gives 1080 / (480 / 160) = 360
                // dp, and Math.round then keeps 360 as the int.
                dp_width = convertPixelsToDp(width, context);
                dp_height = convertPixelsToDp(height, context);

                fin_width = Math.round(dp_width);
                fin_height = Math.round(dp_height);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Online, the pack list is fetched and shown when the chained tasks end; offline,
                // showResult displays whatever pack list Storing already holds, or hides the
                // carousel if that list is empty.
                if (CommonMethods.isOnline(context)) {
                    new LoginDoInBackgrd().execute();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    showResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On each selection every dot is reset to the inactive image before the dot at pos is
            // lit, so exactly one dot is active at a time.
            fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
                    // Loops over sorted_reArrayList rather than mDotsText, so both must have the
                    // same length, which showResult ensures by rebuilding them together.
                    for (int i = 0; i < sorted_reArrayList.size(); i++) {
                        mDotsText[i].setImageResource(R.drawable.dot2);
                    }

                    mDotsText[pos].setImageResource(R.drawable.dot2_active);

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Only a tap on the item that is already selected acts; a tap on another item
                    // leaves everything below untouched.
                    if (view.isSelected()) {
                        // Resets playback state in preferences (play count 0, pause timer 30,
                        // pause wheel 0, empty playing value) on every tap of the selected item,
                        // before the purchase status is even checked.
                        PreferenceManager.setPlay_count(0, MesExercise_EvolutionActivity.this);
                        PreferenceManager.set_PauseTimerCount(30, MesExercise_EvolutionActivity.this);
                        PreferenceManager.set_PauseWheelCount(0, MesExercise_EvolutionActivity.this);
                        PreferenceManager.save_playing("", MesExercise_EvolutionActivity.this);

                        try {
                            JSONObject itemobject = new JSONObject(sorted_reArrayList.get(pos).getExerciseJsonObject());

                            // Four outcomes: unpaid with sponsor number "3" and present_pack "yes"
                            // goes to the sponsored purchase dialog; unpaid with "3" and "no" only
                            // shows an information dialog; any other unpaid pack goes to the paid
                            // purchase dialog; anything not "unpaid" opens the player.
                            if (itemobject.getString("purchase_status").equals("unpaid")) {
                                if (userArrayList.get(0).getSponsor_number().equals("3") && itemobject.getString("present_pack").equals("yes")) {

                                    // Stored in fields rather than passed along, because
                                    // PaymentDoInBackgrd, started from the sponsor dialog's OK
                                    // button, reads id_pack and pay_type when it runs.
                                    id_pack = itemobject.getString("id_pack");
                                    pay_type = "sponsoring";
                                    //call sponsor for payment
                                    showErrorDialog_sponser();
                                } else if (userArrayList.get(0).getSponsor_number().equals("3") && itemobject.getString("present_pack").equals("no")) {
                                    showErrorDialog_nosponser();
                                } else {
                                    id_pack = itemobject.getString("id_pack");
                                    pay_type = "payable";
                                    String purchase_id = itemobject.getString("android_productid");
                                    // The message joins alert_forbuy, the pack name,
                                    // alert_forbuy_at and the price with spaces, then appends
                                    // alert_forbuy_euro directly after the price with no space.
                                    showErrorDialog(MesExercise_EvolutionActivity.this, getResources().getString(R.string.alert_forbuy) + " " + itemobject.getString("name") + " " + getResources().getString(R.string.alert_forbuy_at) + " " + itemobject.getString("price") + getResources().getString(R.string.alert_forbuy_euro), id_pack, pay_type, purchase_id);
                                }
                            } else {
                                // Stores the chosen pack's id and name in preferences before
                                // starting ExercisePlayActivity with the FROM extra set to "EVOL".
                                PreferenceManager.saveIdPort(itemobject.getString("id_pack"), MesExercise_EvolutionActivity.this);
                                PreferenceManager.saveName(itemobject.getString("name"), MesExercise_EvolutionActivity.this);
                                Intent splIntent = new Intent(MesExercise_EvolutionActivity.this, ExercisePlayActivity.class);
                                splIntent.putExtra("FROM", "EVOL");
                                startActivity(splIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            lay_mes_exer_evol_booster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens BoosterActivity with an EVOLUTION extra of "fromEVOLUTION", and this
                    // screen stays on the back stack.
                    Intent splIntent = new Intent(activity, BoosterActivity.class);
                    splIntent.putExtra("EVOLUTION", "fromEVOLUTION");
                    startActivity(splIntent);
                }
            });

            setActionBar();

            try {
                // The cached count list must not be null here, since size() is called on it; when
                // it is empty and the device is online it is fetched, otherwise the cached values
                // are shown.
                countsArrayList = ((Storing) activity.getApplication()).getTotal_countsArrayList();
                if (countsArrayList.size() == 0) {
                    if (CommonMethods.isOnline(context)) {
                        new ClearDoInBackgrd().execute();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    setCountValues();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Alert while clicking the images
    protected void showErrorDialog_nosponser() {
        String message = (getResources().getString(R.string.alert_forbuy_nosponsor));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The OK button starts PaymentDoInBackgrd, which sends the id_pack and pay_type set by the
     * click handler just before this dialog opened.
     */
    public void showErrorDialog_sponser() {
        String message = (getResources().getString(R.string.mes_amis_sponser_click_alert));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new PaymentDoInBackgrd().execute();
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Blocking network call, so it is run only from LoginDoInBackgrd's worker thread; it posts the
     * first user's session and parses the reply into jsonObj.
     */
    private void postData() {
        try {
            String url = "http://203.0.113.10:7080/API/get-sport-packs.php?";
            HashMap<String, String> val = new HashMap<String, String>();
            val.put("session", userArrayList.get(0).getSession());
            response = jsonfunctions.postToURL(url, val);

            jsonObj = new JSONObject(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs inside SaveImagesDoInBackgrd's worker thread. The success flag is compared as a string
     * with the true_bool resource, and each pack is kept as its raw JSON text inside an Exercise,
     * to be parsed again whenever a view or click needs a field.
     */
    private void runLoginPostExecute() {
        try {
            if (jsonObj.getString("success").equals(getResources().getString(R.string.true_bool))) {

                // Cleared before refilling so that running this more than once, for example after
                // a purchase, does not leave duplicate packs.
                exArrayList.clear();

                String array_value = jsonObj.getString("sport_packs");
                jobjChantier = new JSONArray(array_value);

                for (int i = 0; i < jobjChantier.length(); i++) {
                    Exercise itemObject = new Exercise();
                    itemObject.setExerciseJsonObject(jobjChantier.getJSONObject(i).toString());
                    exArrayList.add(itemObject);
                }

                ((Storing) activity.getApplication()).setExArrayList(tempexArrayList);
                ((Storing) activity.getApplication()).setExArrayList(exArrayList);


            } else {
                // On failure the server's message text is handed to CommonMethods.showErrorDialog
                // and the cached list is left as it was.
                String message = jsonObj.getString("message");
                CommonMethods.showErrorDialog(context, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reads the pack list from Storing rather than from the fields, so it shows the latest
     * fetch, or the earlier cache when offline. With no packs the whole carousel area is hidden
     * and no adapter or dots are created.
     */
    public void showResult() {
        try {
            sorted_reArrayList.clear();

            exArrayList = ((Storing) activity.getApplication()).getExArrayList();
            if (exArrayList.size() > 0) {
                sorted_reArrayList.addAll(exArrayList);
            }
            if (sorted_reArrayList.size() > 0) {
                lay_parent.setVisibility(View.VISIBLE);
                fancyCoverFlow.setAdapter(new ViewGroupExampleAdapter());
                fancyCoverFlow.setUnselectedAlpha(1.0f);
                fancyCoverFlow.setUnselectedSaturation(0.0f);
                fancyCoverFlow.setUnselectedScale(0.5f);

                // Negative spacing makes neighbouring items overlap: -50 only on API 19 when both
                // screen sides exceed 1000 px, -90 everywhere else.
                if ((Build.VERSION.SDK_INT == 19) && (width > 1000 && height > 1000)) {
                    fancyCoverFlow.setSpacing(-50);
                } else {
                    fancyCoverFlow.setSpacing(-90);
                }
                fancyCoverFlow.setMaxRotation(0);
                fancyCoverFlow.setScaleDownGravity(0.4f);
                fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);

                // The dot array is sized to the current list and the old dot views are removed
                // first, so a reload replaces the dots instead of appending a second row.
                mDotsText = new ImageView[sorted_reArrayList.size()];
                mDotsLayout.removeAllViews();

                for (int i = 0; i < sorted_reArrayList.size(); i++) {
                    mDotsText[i] = new ImageView(context);
                    mDotsText[i].setImageResource(R.drawable.dot2);
                    mDotsLayout.addView(mDotsText[i]);
                }
            } else {
                lay_parent.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides by densityDpi / 160 because 160 dpi is the density at which one dp equals one pixel;
     * for example, 720 px at 320 dpi gives 720 / 2 = 360 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * First step of the pack reload: shows a non-cancelable progress dialog, clears the in-memory
     * list and fetches the packs off the main thread, then hands over to SaveImagesDoInBackgrd.
     */
    private class LoginDoInBackgrd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog processDialog;

        public LoginDoInBackgrd() {
        }

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "", getResources().getString(R.string.connexion), true);
            processDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                if (exArrayList.size() != 0) {
                    exArrayList.clear();
                }

                postData();

            } catch (Exception e) {
                // The dialog is dismissed here only if something outside postData throws, since
                // postData catches its own exceptions.
                processDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Connectivity is checked again after the fetch; if the device went offline in the
                // meantime, the cached list is shown instead of being parsed.
                if (CommonMethods.isOnline(MesExercise_EvolutionActivity.this)) {
                    new SaveImagesDoInBackgrd().execute();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    showResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This dialog is dismissed after the next task has already been started, and that task
            // shows its own progress dialog.
            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }
        }
    }

    /**
     * Second step of the pack reload: parses the fetched JSON into the Storing cache on a worker
     * thread, then calls showResult on the main thread to rebuild the carousel.
     */
    private class SaveImagesDoInBackgrd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog processDialog;

        public SaveImagesDoInBackgrd() {
        }

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "", getResources().getString(R.string.load_images), true);
            processDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                runLoginPostExecute();

            } catch (Exception e) {
                processDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // showResult runs even if parsing failed, in which case it shows whatever Storing
            // still holds.
            showResult();
            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }
        }
    }

    /**
     * Shrinks the text one pixel at a time until its measured bounds fit; for example, a 40 px
     * label measuring 250 px against a desired 200 px is retried at 39, 38 and so on until it is
     * at most 200 px wide, and that size is then applied in pixel units.
     */
    public static void correctWidth(TextView textView, final int desiredWidth) {
        final Paint paint = new Paint();
        final Rect bounds = new Rect();
        paint.setTypeface(textView.getTypeface());
        float textSize = textView.getTextSize();
        paint.setTextSize(textSize);
        final String text = textView.getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);

        while (bounds.width() > desiredWidth) {
            textSize--;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Replaces the default home icon and title with the action_tablet layout; getActionBar must
     * return a bar, or the first call below throws.
     */
    @SuppressLint("NewApi")
    public void setActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = getLayoutInflater();
        // Inflating against a throwaway LinearLayout with attach set to false gives the root view
        // LinearLayout layout parameters without adding it to that parent.
        View mCustomView = mInflater.inflate(R.layout.action_tablet, new LinearLayout(this), false);

        lay_logo = (ImageView) mCustomView.findViewById(R.id.lay_actionlogo);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Adapter over sorted_reArrayList, so the item count and positions always match the dots built
     * in showResult.
     */
    private class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {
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

        /**
         * Only a newly inflated view is filled with image, name and price; a recycled view passed
         * in is returned as it is, still showing the item it was first built for.
         */
        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
            View customViewGroup = null;

            if (reuseableView != null) {
                customViewGroup = reuseableView;
            } else {
                customViewGroup = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.felicitation_item, null);
                ImageView full_image_view = (ImageView) customViewGroup.findViewById(R.id.img_fel_exercise_main);
                TextView txt_price = (TextView) customViewGroup.findViewById(R.id.txt_fel_exercise_price);
                txt_price.setTypeface(Lato_Bla);
                TextView txt_name = (TextView) customViewGroup.findViewById(R.id.txt_fel_exercise_name);
                txt_name.setTypeface(Lato_Reg);
                LinearLayout lay_overlay = (LinearLayout) customViewGroup.findViewById(R.id.lay_fel_exercise_overlay);
                ProgressBar progress_ex_evaluation = (ProgressBar) customViewGroup.findViewById(R.id.progress_ex_evaluation);


                try {
                    JSONObject itemobject = new JSONObject(sorted_reArrayList.get(i).getExerciseJsonObject());

                    // The image field read depends on the user's coach gender: exactly "male" uses
                    // image_male, anything else uses image_female.
                    if (coach.equals("male")) {
                        imgUrl = itemobject.getString("image_male").trim();
                    } else {
                        imgUrl = itemobject.getString("image_female").trim();
                    }

                    // The image is loaded asynchronously with memory and file caching, no target
                    // width and no fallback image, while the item's progress bar shows; the
                    // callback sets the bitmap only when one arrived.
                    aQuery.id(full_image_view).progress(progress_ex_evaluation).image(imgUrl, true, true, 0, 0, new BitmapAjaxCallback() {
                        @Override
                        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            super.callback(url, iv, bm, status);
                            if (bm != null) {
                                try {
                                    iv.setImageBitmap(bm);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    // Unpaid packs get the overlay shown on top of the image; the name is black in
                    // both branches.
                    if (itemobject.getString("purchase_status").equals("unpaid")) {
                        txt_name.setTextColor(Color.BLACK);
                        lay_overlay.setVisibility(View.VISIBLE);
                    } else {
                        lay_overlay.setVisibility(View.GONE);
                        txt_name.setTextColor(Color.BLACK);
                    }
                    // The price string from the JSON is shown as is, followed by a space and the
                    // euro sign.
                    txt_price.setText(itemobject.getString("price") + " €");
                    txt_name.setText(itemobject.getString("name"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Items are 400 x 400 on API 18 or later when both screen sides exceed 1000 px,
                // otherwise 300 x 300; for example, a 1080 x 1920 screen on API 21 gets 400.
                if ((Build.VERSION.SDK_INT >= 18) && (width > 1000 && height > 1000)) {
                    customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(400, 400));
                } else {
                    customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(300, 300));
                }
            }
            return customViewGroup;
        }
    }

    /**
     * Buy-or-close dialog for paid packs; the id, payment type and product id are final parameters
     * so the button listener can still use them after this method returns.
     */
    public void showErrorDialog(Context context, String message, final String id_pack_new, final String pay_type_new, final String purchase_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(true);
        String ok = getResources().getString(R.string.mes_rect_alert_buy);
        String cancel = getResources().getString(R.string.mes_rect_alert_close);

        builder.setNeutralButton(ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String sessionID = userArrayList.get(0).getSession();
                        Log.i("id_pack_new", id_pack_new);
                        Log.i("pay_type_new", pay_type_new);
                        Log.i("purchase_id", purchase_id);
                        // Hands the purchase to the inherited sendPaymentMethod together with the
                        // user's language and session and the "MEEA" value.
                        sendPaymentMethod(purchase_id, language, sessionID, id_pack_new, pay_type_new, "MEEA");
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs the sponsored purchase request on a worker thread behind a non-cancelable progress
     * dialog, then reports the result on the main thread through payment_showResult.
     */
    private class PaymentDoInBackgrd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog processDialog;

        public PaymentDoInBackgrd() {
        }

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "", getResources().getString(R.string.load_images), true);
            processDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                payment_runLoginPostExecute();

            } catch (Exception e) {
                processDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            payment_showResult();
            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }
        }
    }

    /**
     * Blocking call run from PaymentDoInBackgrd: posts the session, the chosen pack as id_sport
     * and the payment type as type, and keeps the parsed reply in pay_jsonObj.
     */
    public void payment_runLoginPostExecute() {
        try {
            String url = "http://203.0.113.10:7080/API/sport-pack-purchase.php?";

            HashMap<String, String> val = new HashMap<String, String>();
            val.put("session", userArrayList.get(0).getSession());
            val.put("id_sport", id_pack);
            val.put("type", pay_type);

            pay_response = jsonfunctions.postToURL(url, val);

            pay_jsonObj = new JSONObject(pay_response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the whole pack list is fetched again so the bought pack's purchase_status and
     * overlay are refreshed; on failure the server's message is shown and nothing is reloaded.
     */
    public void payment_showResult() {
        try {
            if (pay_jsonObj.getString("success").equals(getResources().getString(R.string.true_bool))) {
                try {
                    if (CommonMethods.isOnline(context)) {
                        new LoginDoInBackgrd().execute();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String message = pay_jsonObj.getString("message");
                CommonMethods.showErrorDialog(context, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking request for the view counts, run only from ClearDoInBackgrd; the parsed reply is
     * left in view_jsonObj for run_GET_VIEWED_COUNT_PostExecute.
     */
    private void post_GET_VIEWED_COUNT_Data() {

        try {
            String url = "http://203.0.113.10:7080/API/moncoach-list-view.php?";
            HashMap<String, String> val = new HashMap<String, String>();
            val.put("session", userArrayList.get(0).getSession());

            view_response = jsonfunctions.postToURL(url, val);
            view_jsonObj = new JSONObject(view_response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread: turns each entry of the moncoach_view array into a Total_counts
     * holding the recipe and exercise counts as strings, caches the list on Storing, then reads it
     * back into countsArrayList and updates the text.
     */
    public void run_GET_VIEWED_COUNT_PostExecute() {
        try {
            if (view_jsonObj.getString("success").equals(getResources().getString(R.string.true_bool))) {
                System.out.println("VIEW SUCCESS");
                String array_value = view_jsonObj.getString("moncoach_view");
                view_jobjChantier = new JSONArray(array_value);

                ArrayList<Total_counts> total_countsArrayList = new ArrayList<Total_counts>();
                for (int i = 0; i < view_jobjChantier.length(); i++) {
                    String recipe_view_count = view_jobjChantier.getJSONObject(i).getString("recipe_view_count").toString();
                    String exercise_view_count = view_jobjChantier.getJSONObject(i).getString("exercise_view_count").toString();
                    total_countsArrayList.add(new Total_counts(recipe_view_count, exercise_view_count));
                }
                ((Storing) activity.getApplication()).setTotal_countsArrayList(total_countsArrayList);
                System.out.println("ARRAY SIZE" + total_countsArrayList.size());

                // The old list is emptied before the field is pointed at the freshly cached list,
                // and setCountValues then reads the new list.
                if (countsArrayList.size() > 0) {
                    countsArrayList.clear();
                }

                countsArrayList = ((Storing) activity.getApplication()).getTotal_countsArrayList();

                setCountValues();
            } else {
                System.out.println("VIEW FAILED");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches view counts when the Storing cache has none, behind a non-cancelable progress
     * dialog, and displays them once the request returns.
     */
    private class ClearDoInBackgrd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog processDialog;

        public ClearDoInBackgrd() {
        }

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "", getResources().getString(R.string.connexion), true);
            processDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                if (staArrayList.size() != 0) {
                    staArrayList.clear();
                }

                post_GET_VIEWED_COUNT_Data();
            } catch (Exception e) {
                processDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            run_GET_VIEWED_COUNT_PostExecute();
            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }
        }
    }

    /**
     * Uses only the first count entry. An exercise count exactly equal to "7" shows the done
     * message; any other value is placed between two text parts, so "4" gives not_done1, a space,
     * 4, a space, then not_done2. An empty list throws on get(0) and the text is left unchanged.
     */
    protected void setCountValues() {
        try {
            if (!countsArrayList.get(0).getExercise_view_count().isEmpty() && countsArrayList.get(0).getExercise_view_count().equals("7")) {
                System.out.println("EXERCISE DONE COUNT" + countsArrayList.get(0).getExercise_view_count());
                txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_coach_exercise_done));
            } else {
                txt_mon_evol_congrats.setText(getResources().getString(R.string.mon_coach_exercise_not_done1) + " " + countsArrayList.get(0).getExercise_view_count() + " " + getResources().getString(R.string.mon_coach_exercise_not_done2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the sport pack list through the same chain as onCreate when online; offline it only
     * shows a toast and keeps the current carousel.
     */
    public void refreshDietPacks() {
        try {
            if (CommonMethods.isOnline(context)) {
                new LoginDoInBackgrd().execute();
            } else {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called back through the InAppPurchase interface; it reloads the packs so that a completed
     * in-app purchase shows up in the carousel.
     */
    @Override
    public void getOnMesExercise_EvolutionActivity() {
        try {
            refreshDietPacks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
