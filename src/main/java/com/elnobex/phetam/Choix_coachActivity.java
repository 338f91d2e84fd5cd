/*
 * Runs the third registration step, in which the user picks a male or female coach and the choice
 * is posted to the server. onCreate builds the UI, loads fonts, styles the two coach captions and
 * stores the device ID. The two tile listeners set coach_gender and coach_name. goto_main checks
 * that a coach was chosen and that the device is online, then starts step3_DoInBackgrd. That task
 * posts the stored session, the coach and the language off the UI thread. run_step3_PostExecute
 * then rebuilds the user list from the reply, saves it with the session and opens MainActivity.
 */
package com.elnobex.phetam;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.CustomTypefaceSpan;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Choix_coachActivity extends Activity {

    Context context;
    Activity activity;

    /**
     * These are scratch fields that run_step3_PostExecute fills from each JSON user element. They
     * are not reset between loop passes, so if a later element lacks a key, it keeps the earlier
     * element's value.
     */
    String coach_stats_count;
    String coach_view;
    String current_date;
    String diet_pack_count;
    String id_country;
    String id_user;
    String id_user_coach;
    String ingredient_view;
    String recipe_view;
    String sport_pack_count;
    String stats_update_date;
    String sub_section_repas_count;
    String sub_section_recette_count;
    String user_exercise_done_count;
    String user_stats_count;
    String user_sponsor_name;
    String user_sponsor_first_name;
    String user_sponsor_email;
    String suggested_ingrediet_count;
    String meals_update_count;
    String postal_code;
    String sponsor_number;
    String total_count_diet;
    String total_count_sport;
    String main_section_coach_update_count;
    String main_section_stat_update_count;

    /**
     * These are loaded in onCreate before checklanguage runs, because the caption spans use
     * Lato_Bol and Lato_Reg.
     */
    Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg;
    Jsonfunctions jsonfunctions;
    LinearLayout lay_female, lay_male;
    ImageView img_female, img_male;


    String session, name, firstname, email, gender, birthdate, address, notification;

    String form1, form2, form3;
    String en_response, fr_response;

    TextView txt_choix, txt_female, txt_male, txt_valider;
    /**
     * Both start empty, and goto_main treats an empty coach_gender as "nothing chosen". Only the
     * tile listeners set them before the request. A successful reply overwrites them with the
     * server's values.
     */
    String coach_gender = "", coach_name = "";

    /**
     * language starts as the device locale code and is sent with the request. It is then replaced
     * by the "language" value in the server reply.
     */
    String language = "", response ="", device_ID ="" ;

    String main_section_diet_count;
    String main_section_sport_count;
    String new_sport_count;
    String new_recipe_count;
    /**
     * These are fields, and checklanguage appends to them rather than replacing them, so each
     * extra call would repeat the caption text.
     */
    SpannableStringBuilder builder = new SpannableStringBuilder();
    SpannableStringBuilder builder2 = new SpannableStringBuilder();

    SpannableString spannablecontent1, spannablecontent2, spannablecontent3, spannablecontent4;
    /**
     * This is loaded from preferences in step3_postData and rebuilt from the server reply on
     * success.
     */
    ArrayList<user_details> userArrayList = new ArrayList<>();
    Intent pareRedirectIntent;
    Bundle pageRedirectBundle;

    /**
     * This stays empty unless the launching intent has a "reception" extra. It is always forwarded
     * to MainActivity.
     */
    String reception = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            context = this;
            activity = this;
            super.onCreate(savedInstanceState);
            // The layout must be set before findViewById and setActionBar run below.
            setContentView(R.layout.choix_coach);
            jsonfunctions = new Jsonfunctions(context);
            language = Locale.getDefault().getLanguage();
            pareRedirectIntent = getIntent();
            // The bundle is read only when the extra exists, so reception keeps its "" default
            // otherwise.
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
            // This needs the theme to provide an action bar. Otherwise getActionBar returns null
            // and the call throws into the catch below, and the remaining view setup is skipped.
            setActionBar();
            lay_female = (LinearLayout) findViewById(R.id.lay_choix_coach_female);
            lay_male = (LinearLayout) findViewById(R.id.lay_choix_coach_male);
            img_female = (ImageView) findViewById(R.id.img_choix_coach_female);
            img_male = (ImageView) findViewById(R.id.img_choix_coach_male);
            txt_male = (TextView) findViewById(R.id.txt_choix_coach_male);
            txt_female = (TextView) findViewById(R.id.txt_choix_coach_female);
            txt_choix = (TextView) findViewById(R.id.txt_choix_coach_choix);
            txt_valider = (TextView) findViewById(R.id.txt_choix_coach_valider);
            txt_choix.setTypeface(Lato_Bol);
            // Choosing female shows the plain female image and switches the male tile to its
            // "_active" drawable. The male listener below does the mirror image.
            lay_female.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coach_name = getResources().getString(R.string.choix_coach_female);
                    coach_gender = "female";
                    img_female.setImageResource(R.drawable.femen);
                    img_male.setImageResource(R.drawable.men_active);

                }
            });
            lay_male.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coach_name = getResources().getString(R.string.choix_coach_male);
                    coach_gender = "male";
                    img_female.setImageResource(R.drawable.femen_active);
                    img_male.setImageResource(R.drawable.men);

                }
            });
            // This must come after the typefaces load and the caption views are found, because it
            // styles txt_female and txt_male.
            checklanguage();
        } catch (Exception e1) {
            // Any setup failure is only logged, so the screen can stay with views partly wired.
            Log.d("Exception", e1.toString());
        }
        // This is a separate try, so a missing telephony service or permission does not undo the
        // UI setup above. On failure the device ID is simply not saved.
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            device_ID = telephonyManager.getDeviceId();
            PreferenceManager.save_device_ID(device_ID, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This takes a View so it can serve as a layout click handler. Nothing is sent until a coach
     * tile has been tapped.
     */
    public void goto_main(View v) {
        if (coach_gender.equals("") || coach_gender.isEmpty()) {
            CommonMethods.showErrorDialog(context, getString(R.string.alert_choix_select));
            } else {
            // The online check runs before the task starts, so an offline tap shows the
            // no-internet dialog and no request is made.
            if (CommonMethods.isOnline(context)) {
                new step3_DoInBackgrd().execute();
            } else {
                CommonMethods.showErrorDialog(context,getString(R.string.no_internet) );
            }
            }
    }
    JSONObject jsonObj;
    JSONArray jobjChantier;

    /**
     * Hides the home icon and title and replaces the bar content with the inflated action_tablet
     * view. The temporary LinearLayout parent with attachToRoot false lets the root's layout
     * params resolve without attaching it there.
     */
    public void setActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.action_tablet, new LinearLayout(this),false);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Builds each caption as a bold name followed by regular body text. The trailing space is
     * added inside the bold part. For example, a name string "Anna" becomes a bold "Anna " over
     * indices 0 to 5, then the description follows in regular weight.
     */
    protected void checklanguage() {

        try {
            spannablecontent1 = new SpannableString(getString(R.string.choix_coach_female) + " ");
            spannablecontent2 = new SpannableString(getString(R.string.choix_coach_female_txt));

            // Flag 0 is passed for the span flags, and the span covers the whole segment from 0 to
            // its length.
            spannablecontent1.setSpan(new CustomTypefaceSpan("", Lato_Bol), 0, spannablecontent1.length(),
                    0);
            builder.append(spannablecontent1);
            spannablecontent2.setSpan(new CustomTypefaceSpan("", Lato_Reg), 0, spannablecontent2.length(),
                    0);
            builder.append(spannablecontent2);
            txt_female.setText(builder, TextView.BufferType.SPANNABLE);

            spannablecontent3 = new SpannableString(getString(R.string.choix_coach_male) + " ");
            spannablecontent4 = new SpannableString(getString(R.string.choix_coach_male_txt));
            spannablecontent3.setSpan(new CustomTypefaceSpan("", Lato_Bol), 0, spannablecontent3.length(),
                    0);
            builder2.append(spannablecontent3);
            spannablecontent4.setSpan(new CustomTypefaceSpan("", Lato_Reg), 0, spannablecontent4.length(),
                    0);
            builder2.append(spannablecontent4);
            txt_male.setText(builder2, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Runs on the AsyncTask worker thread. It sends the session of the first stored user, so
     * earlier registration steps must have saved user details. If the list is empty, get(0) throws
     * and jsonObj becomes null, as it does for any network or parse failure.
     */
    private void step3_postData() {
        try {

            userArrayList = PreferenceManager.getUserDetails(this);

            String url = APIConstants.step_three_reg_url;
            HashMap<String, String> val = new HashMap<String, String>();
            val.put("session", userArrayList.get(0).getSession());
            val.put("coach_gender", coach_gender);
            val.put("coach_name", coach_name);
            val.put("language", language);
            // postToURL returns the reply body as a string. A body that is not a JSON object makes
            // the constructor throw into the catch.
            response = jsonfunctions.postToURL(url, val);
            jsonObj = new JSONObject(response);
        } catch (Exception e) {
            jsonObj = null;
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after the request. If jsonObj is null, the first getString throws, and
     * the catch shows the no-internet dialog. Success means the "success" field equals the
     * true_bool string resource.
     */
    private void run_step3_PostExecute() {
        try {
            if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {

                System.out.println("step3_jsonObj____success_______" + jsonObj);
                // user_details arrives as a string value holding an array, so it is read as a
                // string and parsed a second time.
                String array_value = jsonObj.getString("user_details");
                jobjChantier = new JSONArray(array_value);
                // The list is cleared so that only users from this reply are stored.
                userArrayList.clear();
                for (int i = 0; i < jobjChantier.length(); i++) {

                    // The has() checks let absent keys be skipped instead of throwing, which
                    // leaves the field at its previous value.
                    if (jobjChantier.getJSONObject(i).has("session")) {
                        session = jobjChantier.getJSONObject(i).getString("session").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("id_user")) {
                        id_user = jobjChantier.getJSONObject(i).getString("id_user").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("firstname")) {
                        firstname = jobjChantier.getJSONObject(i).getString("firstname").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("name")) {
                        name = jobjChantier.getJSONObject(i).getString("name").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("email")) {
                        email = jobjChantier.getJSONObject(i).getString("email").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("gender")) {
                        gender = jobjChantier.getJSONObject(i).getString("gender").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("birthdate")) {
                        birthdate = jobjChantier.getJSONObject(i).getString("birthdate").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("address")) {
                        address = jobjChantier.getJSONObject(i).getString("address").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("postal_code")) {
                        postal_code = jobjChantier.getJSONObject(i).getString("postal_code").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("id_country")) {
                        id_country = jobjChantier.getJSONObject(i).getString("id_country").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("sponsor_number")) {
                        sponsor_number = jobjChantier.getJSONObject(i).getString("sponsor_number").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("notification")) {
                        notification = jobjChantier.getJSONObject(i).getString("notification").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("id_user_coach")) {
                        id_user_coach = jobjChantier.getJSONObject(i).getString("id_user_coach").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("language")) {
                        language = jobjChantier.getJSONObject(i).getString("language").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("coach_name")) {
                        coach_name = jobjChantier.getJSONObject(i).getString("coach_name").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("coach_gender")) {
                        coach_gender = jobjChantier.getJSONObject(i).getString("coach_gender").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("form1")) {
                        form1 = jobjChantier.getJSONObject(i).getString("form1").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("form2")) {
                        form2 = jobjChantier.getJSONObject(i).getString("form2").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("form3")) {
                        form3 = jobjChantier.getJSONObject(i).getString("form3").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("recipe_view")) {
                        recipe_view = jobjChantier.getJSONObject(i).getString("recipe_view").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("ingredient_view")) {
                        ingredient_view = jobjChantier.getJSONObject(i).getString("ingredient_view").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("coach_view")) {
                        coach_view = jobjChantier.getJSONObject(i).getString("coach_view").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("current_date")) {
                        current_date = jobjChantier.getJSONObject(i).getString("current_date").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("stats_update_date")) {
                        stats_update_date = jobjChantier.getJSONObject(i).getString("stats_update_date").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("diet_pack_count")) {
                        diet_pack_count = jobjChantier.getJSONObject(i).getString("diet_pack_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("sport_pack_count")) {
                        sport_pack_count = jobjChantier.getJSONObject(i).getString("sport_pack_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("new_sport_count")) {
                        new_sport_count = jobjChantier.getJSONObject(i).getString("new_sport_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("new_recipe_count")) {
                        new_recipe_count = jobjChantier.getJSONObject(i).getString("new_recipe_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("user_exercise_done_count")) {
                        user_exercise_done_count = jobjChantier.getJSONObject(i).getString("user_exercise_done_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("user_stats_count")) {
                        user_stats_count = jobjChantier.getJSONObject(i).getString("user_stats_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("coach_stats_count")) {
                        coach_stats_count = jobjChantier.getJSONObject(i).getString("coach_stats_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("total_count_diet")) {
                        total_count_diet = jobjChantier.getJSONObject(i).getString("total_count_diet").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("total_count_sport")) {
                        total_count_sport = jobjChantier.getJSONObject(i).getString("total_count_sport").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("sponsor_name")) {
                        user_sponsor_name = jobjChantier.getJSONObject(i).getString("sponsor_name").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("sponsor_firstname")) {
                        user_sponsor_first_name = jobjChantier.getJSONObject(i).getString("sponsor_firstname").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("sponsor_email")) {
                        user_sponsor_email = jobjChantier.getJSONObject(i).getString("sponsor_email").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("meals_update_count")) {
                        meals_update_count = jobjChantier.getJSONObject(i).getString("meals_update_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("suggested_ingrediet_count")) {
                        suggested_ingrediet_count = jobjChantier.getJSONObject(i).getString("suggested_ingrediet_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("main_section_diet_count")) {
                        main_section_diet_count = jobjChantier.getJSONObject(i).getString("main_section_diet_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("main_section_sport_count")) {
                        main_section_sport_count = jobjChantier.getJSONObject(i).getString("main_section_sport_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("sub_section_recette_count")) {
                        sub_section_recette_count = jobjChantier.getJSONObject(i).getString("sub_section_recette_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("sub_section_repas_count")) {
                        sub_section_repas_count = jobjChantier.getJSONObject(i).getString("sub_section_repas_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("main_section_coach_update_count")) {
                        main_section_coach_update_count = jobjChantier.getJSONObject(i).getString("main_section_coach_update_count").toString();
                    }
                    if (jobjChantier.getJSONObject(i).has("main_section_stat_update_count")) {
                        main_section_stat_update_count = jobjChantier.getJSONObject(i).getString("main_section_stat_update_count").toString();
                    }
                    // The arguments are positional, so their order must match the user_details
                    // constructor exactly. Reordering them would silently store values under the
                    // wrong properties.
                    userArrayList.add(new user_details(session, id_user, firstname, name, email, gender,
                            birthdate, address, postal_code, id_country,
                            sponsor_number, notification, id_user_coach, language,
                            coach_name, coach_gender, form1, form2, form3,
                            recipe_view, ingredient_view, coach_view, current_date, stats_update_date,
                            diet_pack_count, sport_pack_count, new_sport_count, new_recipe_count,
                            user_exercise_done_count, user_stats_count, coach_stats_count, total_count_diet, total_count_sport,
                            user_sponsor_name, user_sponsor_first_name, user_sponsor_email, meals_update_count, suggested_ingrediet_count
                    ,main_section_diet_count,main_section_sport_count,sub_section_recette_count,sub_section_repas_count,main_section_coach_update_count, main_section_stat_update_count));
                }

                // The rebuilt list replaces the stored user details, and later screens read it
                // from there.
                PreferenceManager.setUserDetails(this, userArrayList);

                PreferenceManager.saveFirstTimeLaunch1(true,context);
                PreferenceManager.save_session_value(true, this);
                // The session is taken from the first reply element. An empty array makes get(0)
                // throw here, and the catch then shows the no-internet dialog.
                PreferenceManager.saveSession(userArrayList.get(0).getSession(), this);
                ((Storing) activity.getApplication()).setSession(userArrayList.get(0).getSession());

                System.out.println("Intent___________");
                Intent intent = new Intent(Choix_coachActivity.this, MainActivity.class);
                // finish removes this screen, so Back from MainActivity does not return to coach
                // selection.
                intent.putExtra("reception", reception);
                startActivity(intent);
                finish();


            } else {

                // On failure the stored session flag is cleared and the application-wide session
                // is emptied before the server's "message" text is shown.
                PreferenceManager.save_session_value(false, context);
                ((Storing) activity.getApplication()).setSession("");
                System.out.println("step3_jsonObj___________" + jsonObj);
                String message = jsonObj.getString("message");
                CommonMethods.showErrorDialog(context,message);
            }
        }catch (Exception e) {
            e.printStackTrace();
            CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
            }
        }

    /**
     * Moves the network call off the UI thread. A non-cancelable progress dialog blocks further
     * taps while the request runs.
     */
    private class step3_DoInBackgrd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog processDialog;

        public step3_DoInBackgrd() {}

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "", getString(R.string.connexion), true);
            processDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // step3_postData reloads the list from preferences right after this.
                if (userArrayList.size() != 0) {
                    userArrayList.clear();
                }
                step3_postData();
            } catch (Exception e) {
                processDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The result is handled before the dialog is dismissed. The isShowing check avoids
            // dismissing a dialog that is no longer shown.
            run_step3_PostExecute();
            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }
        }
    }


}
