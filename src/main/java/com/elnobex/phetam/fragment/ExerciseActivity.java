/*
 * Shows the user's sport packs in a grid and lets them open an owned pack, or claim or buy an
 * unpaid one. On start, onCreate reads the stored user record, picks the coach image, may show a
 * one-time notice, then runs LoginDoInBackgrd, which posts the session to the server and keeps the
 * raw response in jsonObj. SaveImagesDoInBackgrd then parses that response into Exercise items
 * held by the Storing application object. showResult copies those items into
 * after_photo_exArrayList, which ASyncAdapter draws and the click handler indexes. A successful
 * sponsoring claim or the getOnExerciseActivity callback reruns the same load chain.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.elnobex.phetam.MainActivity;
import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.common.SaveBitMapToSDCard;
import com.elnobex.phetam.persist.Exercise;
import com.elnobex.phetam.persist.user_details;
import com.elnobex.phetam.purchase.InAppPurchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends InAppPurchase so the inherited sendPaymentMethod can be called from the buy dialog. It
 * implements the OnExerciseActivity callback so the pack list can be reloaded through
 * getOnExerciseActivity.
 */
public class ExerciseActivity extends InAppPurchase implements InAppPurchase.OnExerciseActivity {

    /**
     * Parse target filled by runLoginPostExecute. showResult replaces it with the list held on the
     * Storing application object.
     */
    ArrayList<Exercise> exArrayList = new ArrayList<Exercise>();
    ArrayList<Exercise> tempexArrayList = new ArrayList<Exercise>();
    /**
     * Backing list for both the grid adapter and the click handler, which index it by grid
     * position. showResult clears and refills it just before a new adapter is set.
     */
    ArrayList<Exercise> after_photo_exArrayList = new ArrayList<Exercise>();
    Context context;
    AQuery aQuery;

    TextView txt_bonjour;
    ImageView action_imageView, img_bonjour;

    Activity activity;
    private GridView gridview;
    Jsonfunctions jsonfunctions;
    String imgUrl;
    /**
     * jsonObj holds the last pack-list response and pay_jsonObj the last claim response. Each is
     * written by one background task and read by the step that follows it, so the two steps must
     * run in that order.
     */
    JSONObject jsonObj, cn_jsonObj, pay_jsonObj;
    String response, cn_response, pay_response;
    JSONArray jobjChantier, pay_jobjChantier;

    /**
     * Only element 0 is used anywhere. An empty list from PreferenceManager makes get(0) throw,
     * and the surrounding catch blocks only log it.
     */
    ArrayList<user_details> userArrayList = new ArrayList<user_details>();

    Bitmap bmp;
    int loader = R.drawable.ic_launcher;
    InputMethodManager imm;
    SaveBitMapToSDCard save_bmp;
    /**
     * coach selects the male or female artwork; any value other than "male" gets the female
     * artwork. language is passed on to sendPaymentMethod.
     */
    String coach = "", language = "";
    Button submit;

    /**
     * Set by the grid click handler and read later by payment_runLoginPostExecute on a background
     * thread, so they always describe the last sponsoring pack tapped.
     */
    String id_pack = "";
    String pay_type = "";

    Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All setup sits in one try, so a failure at any step (a missing font asset, an empty user
        // list) skips the rest of the setup and no load is started.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.exercise);
            context = this;
            activity = this;
            aQuery = new AQuery(context);
            // Four typefaces are loaded once here and reused by the header text and by every grid
            // cell in getView.
            Lato_Bla = Typeface.createFromAsset(context.getAssets(),
                    "Lato-Bla.ttf");
            Lato_Bol = Typeface.createFromAsset(context.getAssets(),
                    "Lato-Bol.ttf");
            Lato_Lig = Typeface.createFromAsset(context.getAssets(),
                    "Lato-Lig.ttf");
            Lato_Reg = Typeface.createFromAsset(context.getAssets(),
                    "Lato-Reg.ttf");
            imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            setActionBar();
            save_bmp = new SaveBitMapToSDCard(context);
            jsonfunctions = new Jsonfunctions(context);

            // EXERCISE ============
            gridview = (GridView) findViewById(R.id.gv_exercise);

            txt_bonjour = (TextView) findViewById(R.id.txt_exercises_bonjour);
            txt_bonjour.setTypeface(Lato_Reg);
            img_bonjour = (ImageView) findViewById(R.id.img_exercise_bonjour);

            userArrayList = PreferenceManager.getUserDetails(context);
            coach = userArrayList.get(0).getCoach_gender();
            language = userArrayList.get(0).getLanguage();
            if (coach.equals("male")) {
                img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
            } else {
                img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
            }
            txt_bonjour
                    .setText(getResources().getString(R.string.exercise_bonjour));

            // The one-time notice appears only when the user's done count is non-empty, is not
            // "0", and the first-visit flag from PreferenceManager is still set. Example: a count
            // of "" or "0" loads at once, while "4" on the first visit waits for OK. Every other
            // case goes straight to callAsynTask.
            if (!userArrayList.get(0).getUser_exercise_done_count().isEmpty()) {
                if (!userArrayList.get(0).getUser_exercise_done_count()
                        .equals("0")) {

                    if (PreferenceManager.getExerciseFirst(context)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                activity);
                        builder.setTitle(activity.getResources().getString(R.string.app_name));
                        builder.setMessage(getResources().getString(R.string.exercise_done_count_not_empty));
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        // The flag is cleared before loading so the notice shows
                                        // only once. This branch then repeats callAsynTask's
                                        // online check inline.
                                        PreferenceManager.setExerciseFirst(false,
                                                context);
                                        if (CommonMethods.isOnline(context)) {
                                            new LoginDoInBackgrd().execute();
                                        } else {
                                            Toast.makeText(
                                                    context,
                                                    getResources()
                                                            .getString(
                                                                    R.string.no_internet),
                                                    Toast.LENGTH_SHORT).show();
                                            showResult();

                                        }
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        callAsynTask();
                    }
                } else {
                    callAsynTask();
                }
            } else {
                callAsynTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the load chain when online. Offline it shows a toast and calls showResult, which
     * draws whatever list the Storing application object already holds.
     */
    private void callAsynTask() {
        try {
            if (CommonMethods.isOnline(context)) {
                new LoginDoInBackgrd().execute();
            } else {
                Toast.makeText(context,
                        getResources().getString(R.string.no_internet),
                        Toast.LENGTH_SHORT).show();
                showResult();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget: posts the session with main_section_sport_notification=yes on a background
     * thread. The response is ignored and errors are only logged. Nothing is sent when the user's
     * count is already "0".
     */
    private void clearMainSectionNotification() {
        try {
            if (!userArrayList.get(0).getMain_section_sport_count().equals("0")) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            String url = "http://203.0.113.10:7080/API/clear-notification.php?";
                            HashMap<String, String> val = new HashMap<String, String>();
                            val.put("session", userArrayList.get(0).getSession());
                            val.put("main_section_sport_notification", "yes");
                            jsonfunctions.postToURL(url, val);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void values) {
                    }
                }.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the standard action bar title and icon with the action_tablet layout. This needs a
     * theme that provides an action bar, since getActionBar otherwise returns null.
     */
    public void setActionBar() {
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
     * Back always starts MainActivity and finishes this screen, rather than popping the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent splIntent = new Intent(activity, MainActivity.class);
        startActivity(splIntent);
        finish();
    }

    /**
     * First step of the load chain. It shows a non-cancelable progress dialog and fetches the pack
     * list via postData off the UI thread. Back on the UI thread, it hands off to
     * SaveImagesDoInBackgrd if still online, or to showResult if not.
     */
    private class LoginDoInBackgrd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog processDialog;

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "",
                    getResources().getString(R.string.connexion),
                    true);
            processDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Empties the previous list before fetching; runLoginPostExecute clears it again
                // before parsing.
                if (exArrayList.size() != 0) {
                    exArrayList.clear();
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

            try {

                if (CommonMethods.isOnline(context)) {
                    new SaveImagesDoInBackgrd().execute();
                } else {
                    Toast.makeText(context,
                            getResources().getString(R.string.no_internet),
                            Toast.LENGTH_SHORT).show();
                    showResult();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // execute() runs the next task's onPreExecute immediately, so that task's dialog is
            // already showing when this one is dismissed.
            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }
        }
    }

    /**
     * Second step of the load chain: parses the stored response via runLoginPostExecute on a
     * background thread, then calls showResult on the UI thread to rebuild the grid.
     */
    private class SaveImagesDoInBackgrd extends AsyncTask<Void, Void, Void> {

        private ProgressDialog processDialog;

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "",
                    getResources().getString(R.string.load_images),
                    true);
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
        protected void onPostExecute(Void unused) {
            showResult();
            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }

        }
    }

    /**
     * Posts the session and the current local time, formatted as a 24-hour yyyy-MM-dd HH:mm:ss
     * string. On any failure jsonObj is left unchanged and the error is only logged, so the next
     * step reads the previous response, or null on the first run.
     */
    private void postData() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();

            String url = "http://203.0.113.10:7080/API/get-sport-packs.php?";
            HashMap<String, String> val = new HashMap<String, String>();
            val.put("session", userArrayList.get(0).getSession());
            val.put("time", dateFormat.format(c.getTime()));

            response = jsonfunctions.postToURL(url, val);
            jsonObj = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts the response into Exercise items when success equals the true_bool string;
     * otherwise the server's message is shown. sport_packs is read as a string and re-parsed as an
     * array, and each element's JSON text becomes one Exercise. A null or malformed jsonObj throws
     * here and is swallowed, leaving the stored list as it was.
     */
    private void runLoginPostExecute() {
        try {
            if (jsonObj.getString("success").equals(
                    getResources().getString(R.string.true_bool))) {
                // The parsed items go onto the Storing application object, which is where
                // showResult reads them. This is what lets the offline path still show the last
                // loaded list.
                exArrayList.clear();
                String array_value = jsonObj.getString("sport_packs");
                jobjChantier = new JSONArray(array_value);
                for (int i = 0; i < jobjChantier.length(); i++) {
                    Exercise itemObject = new Exercise();
                    itemObject.setExerciseJsonObject(jobjChantier
                            .getJSONObject(i).toString());

                    exArrayList.add(itemObject);
                }
                ((Storing) activity.getApplication()).setExArrayList(tempexArrayList);
                ((Storing) activity.getApplication()).setExArrayList(exArrayList);
            } else {
                String message = jsonObj.getString("message");
                CommonMethods.showErrorDialog(context, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showResult() {
        try {

            // Rebuilt from scratch on every call, so repeated calls do not duplicate cells.
            after_photo_exArrayList.clear();

            exArrayList = ((Storing) activity.getApplication()).getExArrayList();
            // An empty stored list is reported with the no_internet message, whether the cause was
            // no network or an empty server answer. The grid is then hidden below.
            if (exArrayList.size() == 0) {
                CommonMethods.showErrorDialog(context,
                        getResources().getString(R.string.no_internet));
            }
            if (exArrayList.size() > 0) {
                for (int j = 0; j < exArrayList.size(); j++) {
                    after_photo_exArrayList.add(exArrayList.get(j));
                }

            }

            if (after_photo_exArrayList.size() == 0) {
                gridview.setVisibility(View.GONE);
            } else {
                gridview.setVisibility(View.VISIBLE);
                gridview.setAdapter(new ASyncAdapter(context));

                gridview.setBackgroundColor(Color.TRANSPARENT);
                gridview.setCacheColorHint(Color.TRANSPARENT);

                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {

                        try {
                            // Playback state in PreferenceManager is reset on every tap, before
                            // the pack's status is known: play count 0, pause timer 30, pause
                            // wheel 0, and an empty playing value.
                            PreferenceManager.setPlay_count(0, context);
                            PreferenceManager.set_PauseTimerCount(30, context);
                            PreferenceManager.set_PauseWheelCount(0, context);
                            PreferenceManager.save_playing("", context);

                            // Each Exercise holds one pack's JSON text, which is parsed again here
                            // by grid position.
                            JSONObject itemobject = new JSONObject(
                                    after_photo_exArrayList.get(position)
                                            .getExerciseJsonObject());

                            // Routing for unpaid packs depends on the sponsor number and
                            // present_pack. Sponsor number "3" with present_pack "yes" offers the
                            // sponsoring claim, and "3" with "no" only shows an alert. Any other
                            // sponsor number goes to a paid purchase using the pack's
                            // android_productid. Example: sponsor "2" with present_pack "yes"
                            // still ends in the payable branch.
                            if (itemobject.getString("purchase_status")
                                    .equals("unpaid")) {

                                if (userArrayList.get(0).getSponsor_number()
                                        .equals("3")
                                        && itemobject
                                        .getString("present_pack")
                                        .equals("yes")) {

                                    id_pack = itemobject.getString("id_pack");
                                    pay_type = "sponsoring";

                                    showErrorDialog_sponser();

                                } else if (userArrayList.get(0)
                                        .getSponsor_number().equals("3")
                                        && itemobject
                                        .getString("present_pack")
                                        .equals("no")) {

                                    showErrorDialog_nosponser();

                                } else {
                                    id_pack = itemobject.getString("id_pack");
                                    pay_type = "payable";

                                    String purchase_id = itemobject.getString("android_productid");

                                    // The message joins alert_forbuy, the name, alert_forbuy_at
                                    // and the price with spaces, then appends alert_forbuy_euro
                                    // with no space before it.
                                    showPayDialog(context, getResources().getString(R.string.alert_forbuy) +
                                            " " + itemobject
                                            .getString("name") + " " + getString(R.string.alert_forbuy_at) + " " +
                                            itemobject.getString("price") + getString(R.string.alert_forbuy_euro), id_pack, pay_type, purchase_id);
                                }
                            } else {
                                // For owned packs, the id and name are saved to PreferenceManager
                                // for the next screen, which is started with FROM=EXERCISE. The
                                // Storing flag records whether the name is "Base", compared
                                // ignoring case, and this screen then finishes.
                                PreferenceManager.saveIdPort(
                                        itemobject.getString("id_pack"),
                                        context);
                                PreferenceManager.saveName(
                                        itemobject.getString("name"), context);

                                Intent splIntent = new Intent(context,
                                        ExercisePlayActivity.class);
                                splIntent.putExtra("FROM", "EXERCISE");

                                startActivity(splIntent);
                                if (itemobject.getString("name").equalsIgnoreCase("Base")) {
                                    ((Storing) activity.getApplication()).setItemClickedBase(true);
                                } else {
                                    ((Storing) activity.getApplication()).setItemClickedBase(false);
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Clears the server notice only when there is one; clearMainSectionNotification
            // repeats the same check itself.
            if (!userArrayList.get(0).getMain_section_sport_count().equals("0")) {
                try {
                    clearMainSectionNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plain dismissible alert for sponsor users whose tapped pack has present_pack "no". No
     * request is made.
     */
    protected void showErrorDialog_nosponser() {

        String message = getResources().getString(
                R.string.alert_forbuy_nosponsor);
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
     * Grid adapter over after_photo_exArrayList. The constructor argument is unused, and row ids
     * are simply positions.
     */
    private class ASyncAdapter extends BaseAdapter {
        public ASyncAdapter(Context aCtx) {
        }

        public int getCount() {
            return after_photo_exArrayList.size();
        }

        public Object getItem(int position) {
            return after_photo_exArrayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, final ViewGroup parent) {

            // Each call inflates a new row instead of reusing convertView, so the holder only
            // groups the views found for this one row.
            ViewHolder holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.gridview_item,
                    parent, false);

            holder.full_image_view = (ImageView) convertView
                    .findViewById(R.id.img_exercise_main);
            holder.txt_price = (TextView) convertView
                    .findViewById(R.id.txt_exercise_price);
            holder.txt_price.setTypeface(Lato_Bla);
            holder.txt_name = (TextView) convertView
                    .findViewById(R.id.txt_exercise_name);
            holder.txt_pack_count = (TextView) convertView
                    .findViewById(R.id.txt_pack_count);
            holder.txt_name.setTypeface(Lato_Reg);
            holder.lay_overlay = (LinearLayout) convertView
                    .findViewById(R.id.lay_exercise_overlay);
            holder.lay_pack_count = (RelativeLayout) convertView
                    .findViewById(R.id.lay_pack_count);
            holder.progressBarGrid = (ProgressBar) convertView.findViewById(R.id.progressBarGrid);

            try {
                JSONObject itemobject = new JSONObject(
                        after_photo_exArrayList.get(position)
                                .getExerciseJsonObject());

                // The image field follows the coach gender read in onCreate: "male" uses
                // image_male and anything else uses image_female. Surrounding whitespace is
                // trimmed.
                if (coach.equals("male")) {
                    imgUrl = itemobject.getString("image_male").trim();
                } else {
                    imgUrl = itemobject.getString("image_female").trim();
                }
                // Copied to a final local so the loader's callback can hide this row's spinner.
                // The AQuery call enables memory and file caching. The spinner is hidden only when
                // a bitmap arrives, so after a failed load it keeps showing.
                final ProgressBar progressBarGrid1 = holder.progressBarGrid;

                (aQuery.id(holder.full_image_view)).image(imgUrl, true, true, 0, 0, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        super.callback(url, iv, bm, status);
                        if (bm != null) {
                            try {
                                iv.setImageBitmap(bm);

                                progressBarGrid1.setVisibility(View.GONE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

                // Unpaid packs get a gray name and a visible overlay. Any other purchase_status is
                // drawn as owned, with a black name.
                if (itemobject.getString("purchase_status").equals("unpaid")) {
                    holder.txt_name.setTextColor(Color.GRAY);
                    holder.lay_overlay.setVisibility(View.VISIBLE);
                } else {
                    holder.lay_overlay.setVisibility(View.GONE);
                    holder.txt_name.setTextColor(getResources().getColor(
                            R.color.black));
                }
                holder.txt_price.setText(itemobject.getString("price") + " €");
                holder.txt_name.setText(itemobject.getString("name"));

                // The badge sums three counts, and each empty string counts as 0. A non-numeric
                // value throws, and the badge is left as inflated.
                int exe_count = 0, sport_count = 0, ex_done_count = 0;
                if (itemobject.getString("exercise_count").isEmpty() && itemobject.getString("sport_pack_count").isEmpty() && itemobject.getString("user_exercise_done_count").isEmpty()) {
                    holder.lay_pack_count.setVisibility(View.GONE);
                } else {

                    if (!itemobject.getString("exercise_count").isEmpty()) {
                        exe_count = Integer.parseInt(itemobject.getString("exercise_count"));
                    }

                    if (!itemobject.getString("sport_pack_count").isEmpty()) {
                        sport_count = Integer.parseInt(itemobject.getString("sport_pack_count"));
                    }

                    if (!itemobject.getString("user_exercise_done_count").isEmpty()) {
                        ex_done_count = Integer.parseInt(itemobject.getString("user_exercise_done_count"));
                    }

                    // Example: exercise_count "3", sport_pack_count "" and
                    // user_exercise_done_count "12" give 15. That is two digits, so number_bg is
                    // used. A total of 7 uses circle, and 0 hides the badge.
                    int total_count = exe_count + sport_count + ex_done_count;

                    if (String.valueOf(total_count).equals("0")) {
                        holder.lay_pack_count.setVisibility(View.GONE);
                    } else {

                        if (String.valueOf(total_count).length() == 1) {
                            holder.lay_pack_count
                                    .setBackgroundResource(R.drawable.circle);
                        } else {
                            holder.lay_pack_count
                                    .setBackgroundResource(R.drawable.number_bg);
                        }
                        holder.txt_pack_count.setText(String.valueOf(total_count));
                        holder.lay_pack_count.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Plain view holder whose fields are set and read only within one getView call.
         */
        public class ViewHolder {
            ImageView full_image_view;
            TextView txt_price, txt_name, txt_pack_count;
            LinearLayout lay_overlay;
            ProgressBar progressBarGrid;

            RelativeLayout lay_pack_count;
        }
    }

    /**
     * Sponsoring confirmation: OK runs PaymentDoInBackgrd, which claims the pack in id_pack with
     * pay_type "sponsoring". Since the dialog is cancelable, closing it by back or an outside
     * touch sends nothing.
     */
    public void showErrorDialog_sponser() {


        String message = getResources().getString(
                R.string.mes_amis_sponser_click_alert);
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
     * Posts the claim in the background. payment_showResult then reloads the pack list on success,
     * so the grid reflects the server's new state.
     */
    private class PaymentDoInBackgrd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog processDialog;

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "",
                    getResources().getString(R.string.load_images),
                    true);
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
        protected void onPostExecute(Void unused) {

            payment_showResult();

            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }
        }
    }

    /**
     * Buy/close dialog for payable packs. The pack id, type and product id are captured as finals,
     * so the handler uses the values for the tapped pack rather than the shared fields.
     */
    public void showPayDialog(Context pactivity, String message, final String id_pack_new, final String pay_type_new, final String purchase_id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(pactivity);
        builder.setTitle(pactivity.getResources().getString(R.string.app_name));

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
                        // Hands off to the inherited sendPaymentMethod with the product id, the
                        // user's language, the session, the pack id, the pay type and the fixed
                        // tag "EA".
                        sendPaymentMethod(purchase_id /*android id*/, language , sessionID , id_pack_new , pay_type_new , "EA" );

                        dialog.dismiss();

                    }
                });
        builder.setNegativeButton(cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the session, plus id_pack as id_sport and pay_type as type. Failures leave pay_jsonObj
     * unchanged and are only logged.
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
     * On success, restarts the load chain when online; unlike callAsynTask, offline it only shows
     * a toast and does not redraw. A failure response shows the server's message. A null
     * pay_jsonObj throws and is swallowed.
     */
    public void payment_showResult() {
        try {
            if (pay_jsonObj.getString("success").equals(
                    getResources().getString(R.string.true_bool))) {

                try {
                    if (CommonMethods.isOnline(context)) {
                        new LoginDoInBackgrd().execute();
                    } else {
                        Toast.makeText(context,
                                getResources().getString(R.string.no_internet),
                                Toast.LENGTH_SHORT).show();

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
     * Reloads the pack list when online; offline it only shows a toast and the grid stays as it
     * is.
     */
    public void refreshDietPacks() {
        try {
            if (CommonMethods.isOnline(context)) {
                new LoginDoInBackgrd().execute();
            } else {
                Toast.makeText(context,
                        getResources().getString(R.string.no_internet),
                        Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Implements InAppPurchase's OnExerciseActivity callback and reloads the pack list through
     * refreshDietPacks.
     */
    @Override
    public void getOnExerciseActivity() {
        try {
            refreshDietPacks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
