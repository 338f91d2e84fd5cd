/*
 * Acts as the launch screen and decides where a starting user goes. onCreate makes the window
 * fullscreen and calls prepareViews. prepareViews stores the device id, starts token registration
 * when no token is saved and, if the device is online, runs splashDoInBackgrd. Its worker step,
 * postData, fetches English and French country lists and, when the saved session flag is set, asks
 * the server to validate the session. The replies are left in fields that runSplashPostExecute
 * later parses on the UI thread. That method stores the country lists in the Storing application
 * object and opens MainActivity, RenseigementsActivity, Choix_coachActivity or LoginActivity,
 * forwarding the "reception" extra.
 */
package com.elnobex.phetam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.English;
import com.elnobex.phetam.persist.Exercise;
import com.elnobex.phetam.persist.France;
import com.elnobex.phetam.persist.user_details;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends Activity {

    public static final String TAG = "BasicHistoryApi";
    Context context;
    Activity activity;
    Jsonfunctions jsonfunctions;
    String response;
    String password;
    /**
     * main_response holds the raw session-validation reply. postData writes it on the worker
     * thread and parses it into jsonObj2.
     */
    String username,main_response;
    /**
     * en_response and fr_response hold raw JSON bodies written in doInBackground and read in
     * onPostExecute. AsyncTask runs onPostExecute after doInBackground returns, so the reads
     * always see the finished writes.
     */
    String enc_password, en_response, fr_response;
    /**
     * Set only when check is true, and read only under the same condition. If postData failed
     * before assigning it, it stays null, and the getString call in runSplashPostExecute throws
     * into its catch block.
     */
    JSONObject jsonObj2;
    /**
     * These lists are reused across task runs. doInBackground empties them before each fetch, and
     * runSplashPostExecute refills them.
     */
    ArrayList<English> enArrayList = new ArrayList<English>();
    ArrayList<France> frArrayList = new ArrayList<France>();
    ArrayList<Exercise> exArrayList = new ArrayList<Exercise>();
    ArrayList<user_details> userArrayList = new ArrayList<user_details>();
    JSONArray jobjChantier2,jobjChantier;
    /**
     * Saved logged-in flag from PreferenceManager. It selects whether postData requests session
     * validation and which branch runSplashPostExecute takes.
     */
    boolean check;
    /**
     * Forwarded to every next activity. It keeps its initial value when the launching intent has
     * no "reception" extra.
     */
    String reception = "";
    Intent pareRedirectIntent;
    Bundle pageRedirectBundle;

    private static final String DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";
    private static final String DATE_FORMAT_ONLY_DATE = "dd/MM/yyyy";

    private static final int REQUEST_OAUTH = 1;
    /**
     * Bundle key under which authInProgress survives activity recreation. onSaveInstanceState
     * writes it and onCreate reads it back.
     */
    private static final String AUTH_PENDING = "auth_state_pending";
    private boolean authInProgress = false;
    private GoogleApiClient mClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform rejects
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        try {
            // Saved auth state is restored only when Play services report SUCCESS. Otherwise
            // authInProgress keeps its false default.
            int app_status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (app_status == ConnectionResult.SUCCESS) {
                appInstalledOrNot("com.google.android.apps.fitness");
                if (savedInstanceState != null) {
                    authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
                }
                System.out.println("App is already installed on your phone");
            }
            // prepareViews runs whether or not Play services are available. Any exception is only
            // logged, which leaves the splash layout on screen.
            prepareViews();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    void prepareViews() {
        try {
                // context and activity both refer to this activity. runSplashPostExecute uses them
                // for preferences, the application object and intents.
                context = this;
                activity = this;

            try {

                // generating hashcode

                PackageInfo info = getPackageManager().getPackageInfo("com.elnobex.phetam", PackageManager.GET_SIGNATURES);
                // Logs a Base64 SHA digest for each signing certificate of the package. A failure
                // here is caught locally, so the rest of prepareViews still runs.
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    String hash_key = new String(Base64.encode(md.digest(), 0));
                    Log.e("hash key", hash_key);
                }
            } catch (PackageManager.NameNotFoundException e1) {
                Log.e("name not found", e1.toString());
            } catch (NoSuchAlgorithmException e) {
                Log.e("no such an algorithm", e.toString());
            } catch (Exception e) {
                Log.e("exception", e.toString());
            }

                /** Session value for checking whether user already log in */
                check = PreferenceManager.get_session_value(context);

                //Creating an instance for a Jsonfunctions
                jsonfunctions = new Jsonfunctions(this);




            /** Getting Data sent by previous Activity */
                pareRedirectIntent = getIntent();

                // reception is taken from the extras only when the key exists. Otherwise it keeps
                // its initial value.
                if(pareRedirectIntent.hasExtra("reception")) {

                    if (pareRedirectIntent != null) {
                        pageRedirectBundle = pareRedirectIntent.getExtras();
                        if (pageRedirectBundle != null) {
                            reception = pageRedirectBundle
                                    .getString("reception");
                        }
                    }

                }

                //Getting device id
               String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                Log.d("deviceId =>>>>>>>>>>>> ", deviceId);

                // The stored value is sent later as the deviceuid parameter of the
                // session-validation request in postData.
                PreferenceManager.setDeviceUniqueID(deviceId,this);

                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
                if (status == ConnectionResult.SUCCESS) {

                    try {
                        // check if there is already an id for device
                        String regId = PreferenceManager.getTokenID(this);

                        // An empty stored token starts PhetamRegistrationIntentService. An
                        // existing token is written back unchanged. Exceptions are logged so the
                        // splash flow continues.
                        if (regId.isEmpty()) {
                            // registration not present, register now with gcm
                            Intent intent = new Intent(this,
                                    PhetamRegistrationIntentService.class);
                            startService(intent);
                        } else {
                            // device is already registered on GCM
                            PreferenceManager.setTokenID(this,regId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.v("GCM registration", "Exception caught");
                    }
                }

                // Both branches reset the sponsor alert and start the background task only when
                // online. Offline, they only show a dialog and no navigation happens, so the user
                // stays on the splash screen.
                if (check) {

          /* Save those variable in SharedPreference for showing Sponsor alert */

                    PreferenceManager.set_sponser_alert("false",this);

                    if (CommonMethods.isOnline(this)) {
                        new splashDoInBackgrd().execute();
                    } else {
                        CommonMethods.showErrorDialog(this, getString(R.string.no_internet));
                    }
                } else {


                    /* Save those variable in SharedPreference for showing Sponsor alert */

                    PreferenceManager.set_sponser_alert("false",this);

          /* Save those variable in SharedPreference for showing tutorial screen once */

                    PreferenceManager.saveFirstTimeLaunch1(false,this);
                    PreferenceManager.saveFirstTimeLaunch2(false,this);
                    PreferenceManager.saveFirstTimeLaunch3(false,this);


                    jsonfunctions = new Jsonfunctions(this);

                    if (CommonMethods.isOnline(this)) {
                        new splashDoInBackgrd().execute();
                    } else {
                        CommonMethods.showErrorDialog(this, getString(R.string.no_internet));
                    }
                }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a client that exists and is connected, so onStop is a no-op otherwise.
        if (mClient != null && mClient.isConnected()) {
            mClient.disconnect();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the OAuth request code is handled. The pending flag is cleared for any result, but
        // a connection is attempted only on RESULT_OK.
        if (requestCode == REQUEST_OAUTH) {
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    mClient.connect();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the pending-auth flag so that onCreate can restore it from savedInstanceState
        // after recreation.
        outState.putBoolean(AUTH_PENDING, authInProgress);
    }

    /**
     * Returns true when the package manager resolves the package, and false when it throws
     * NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The network calls in postData run on a worker thread in doInBackground. Parsing, preference
     * writes and navigation run on the UI thread in onPostExecute.
     */
    private class splashDoInBackgrd extends AsyncTask<Void, Void, Void> {

        public splashDoInBackgrd() {
        }

        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Clearing before the fetch stops a repeated execution from appending duplicate
                // countries or users to lists still held from a previous run.
                if (enArrayList.size() != 0) {
                    enArrayList.clear();
                }

                if (frArrayList.size() != 0) {
                    frArrayList.clear();
                }

                if (userArrayList.size() != 0) {
                    userArrayList.clear();
                }
                // Exceptions are swallowed here, so onPostExecute still runs with whatever
                // responses were set. A missing response then surfaces there as a parse failure.
                postData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            runSplashPostExecute();
        }
    }

    /**
     * Makes two POSTs to the same endpoint that differ only in the lang parameter. A third request
     * for session validation is made only for a logged-in user, and each call returns the body as
     * a string.
     */
    private void postData() {
        try {
            String url1 = "http://203.0.113.10:7080/API/countries-list.php?";
            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("lang", "en");

            en_response = jsonfunctions.postToURL(url1, params1);

            String url2 = "http://203.0.113.10:7080/API/countries-list.php?";
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("lang", "fr");
            fr_response = jsonfunctions.postToURL(url2, params2);

            // A logged-out user skips validation, so jsonObj2 and main_response are left as they
            // were.
            if (check) {
                String url3 = "http://203.0.113.10:7080/API/get-session-valid.php?";
                DateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                HashMap<String, String> params3 = new HashMap<String, String>();
                params3.put("session",PreferenceManager.getSession(context));
                params3.put("id_device",PreferenceManager.getTokenID(context));
                params3.put("deviceuid", PreferenceManager.getDeviceUniqueID(context));
                // Sends the device's local time, formatted as year-month-day with a 24-hour clock
                // and seconds, alongside the session, the token id and the device id saved in
                // prepareViews.
                params3.put("device_time", dateFormat.format(c.getTime()));
                main_response = jsonfunctions.postToURL(url3, params3);

                // A reply that is not a JSON object throws here. The catch below only prints it,
                // leaving jsonObj2 unset.
                jsonObj2 = new JSONObject(main_response);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runSplashPostExecute() {
        try {

            // A null or non-array body makes this constructor throw. Control then jumps to the
            // catch at the end, which shows the no-internet dialog even when the cause was not the
            // network.
            JSONArray en_array = new JSONArray(en_response);
            // Every element must carry both country_id and name. A missing key throws
            // JSONException and aborts the whole routing step.
            for (int m = 0; m < en_array.length(); m++) {
                JSONObject jsonData = en_array.getJSONObject(m);

                String country_id = jsonData.getString("country_id");
                String name = jsonData.getString("name");

                English country_en = new English(country_id, name);
                enArrayList.add(country_en);
            }

            JSONArray fr_array = new JSONArray(fr_response);
            for (int n = 0; n < fr_array.length(); n++) {
                JSONObject jsonData1 = fr_array.getJSONObject(n);

                String country_id = jsonData1.getString("country_id");
                String name = jsonData1.getString("name");

                France country_fr = new France(country_id, name);
                frArrayList.add(country_fr);
            }

            ((Storing) getApplication()).setEnglishArrayList(enArrayList);
            ((Storing) getApplication()).setFranceArrayList(frArrayList);

            // The application object must be a Storing instance or these casts throw. The country
            // lists are stored before the session check, so a failed login still keeps them.
            if (check) {

                // Success is decided by comparing the server's "success" string with the true_bool
                // resource. Any other value clears the session flag and shows the wrong-login
                // alert.
                if (jsonObj2.getString("success").equals(getString(R.string.true_bool))) {

                    String array_value = jsonObj2.getString("user_details");
                    jobjChantier2 = new JSONArray(array_value);

                    // Each user_details element must contain every key read below. getString also
                    // converts non-string JSON values, so a numeric 1 becomes "1".
                    for (int i = 0; i < jobjChantier2.length(); i++) {


                        String session = jobjChantier2.getJSONObject(i).getString("session").toString();
                        String id_user = jobjChantier2.getJSONObject(i).getString("id_user").toString();
                        String firstname = jobjChantier2.getJSONObject(i).getString("firstname").toString();
                        String name = jobjChantier2.getJSONObject(i).getString("name").toString();
                        String email = jobjChantier2.getJSONObject(i).getString("email").toString();
                        String gender = jobjChantier2.getJSONObject(i).getString("gender").toString();
                        String birthdate = jobjChantier2.getJSONObject(i).getString("birthdate").toString();
                        String address = jobjChantier2.getJSONObject(i).getString("address").toString();
                        String postal_code = jobjChantier2.getJSONObject(i).getString("postal_code").toString();
                        String id_country = jobjChantier2.getJSONObject(i).getString("id_country").toString();
                        String sponsor_number = jobjChantier2.getJSONObject(i).getString("sponsor_number").toString();
                        String notification = jobjChantier2.getJSONObject(i).getString("notification").toString();
                        String id_user_coach = jobjChantier2.getJSONObject(i).getString("id_user_coach").toString();
                        String language = jobjChantier2.getJSONObject(i).getString("language").toString();
                        String coach_name = jobjChantier2.getJSONObject(i).getString("coach_name").toString();
                        String coach_gender = jobjChantier2.getJSONObject(i).getString("coach_gender").toString();
                        String form1 = jobjChantier2.getJSONObject(i).getString("form1").toString();
                        String form2 = jobjChantier2.getJSONObject(i).getString("form2").toString();
                        String form3 = jobjChantier2.getJSONObject(i).getString("form3").toString();
                        String recipe_view = jobjChantier2.getJSONObject(i).getString("recipe_view").toString();
                        String ingredient_view = jobjChantier2.getJSONObject(i).getString("ingredient_view").toString();
                        String coach_view = jobjChantier2.getJSONObject(i).getString("coach_view").toString();
                        String current_date = jobjChantier2.getJSONObject(i).getString("current_date").toString();

                        String stats_update_date = jobjChantier2.getJSONObject(i).getString("stats_update_date").toString();
                        String diet_pack_count = jobjChantier2.getJSONObject(i).getString("diet_pack_count").toString();
                        String sport_pack_count = jobjChantier2.getJSONObject(i).getString("sport_pack_count").toString();
                        String new_sport_count = jobjChantier2.getJSONObject(i).getString("new_sport_count").toString();
                        String new_recipe_count = jobjChantier2.getJSONObject(i).getString("new_recipe_count").toString();
                        String user_exercise_done_count = jobjChantier2.getJSONObject(i).getString("user_exercise_done_count").toString();
                        String user_stats_count = jobjChantier2.getJSONObject(i).getString("user_stats_count").toString();
                        String coach_stats_count = jobjChantier2.getJSONObject(i).getString("coach_stats_count").toString();
                        String total_count_diet = jobjChantier2.getJSONObject(i).getString("total_count_diet").toString();
                        String total_count_sport = jobjChantier2.getJSONObject(i).getString("total_count_sport").toString();
                        String user_sponsor_name = jobjChantier2.getJSONObject(i).getString("sponsor_name").toString();
                        String user_sponsor_first_name = jobjChantier2.getJSONObject(i).getString("sponsor_firstname").toString();
                        String user_sponsor_email = jobjChantier2.getJSONObject(i).getString("sponsor_email").toString();

                        String meals_update_count = jobjChantier2.getJSONObject(i).getString("meals_update_count").toString();
                        String suggested_ingrediet_count = jobjChantier2.getJSONObject(i).getString("suggested_ingrediet_count").toString();
                        String main_section_diet_count = jobjChantier2.getJSONObject(i).getString("main_section_diet_count").toString();
                        String main_section_sport_count = jobjChantier2.getJSONObject(i).getString("main_section_sport_count").toString();
                        String sub_section_recette_count = jobjChantier2.getJSONObject(i).getString("sub_section_recette_count").toString();
                        String sub_section_repas_count = jobjChantier2.getJSONObject(i).getString("sub_section_repas_count").toString();
                        String main_section_coach_update_count = jobjChantier2.getJSONObject(i).getString("main_section_coach_update_count").toString();
                        String main_section_stat_update_count = jobjChantier2.getJSONObject(i).getString("main_section_stat_update_count").toString();


                        // Arguments are positional, so their order must match the user_details
                        // constructor exactly.
                        userArrayList.add(new user_details(session, id_user, firstname, name, email, gender, birthdate, address, postal_code, id_country, sponsor_number, notification, id_user_coach, language, coach_name, coach_gender, form1, form2, form3, recipe_view, ingredient_view, coach_view, current_date,
                                stats_update_date,diet_pack_count,sport_pack_count,new_sport_count,new_recipe_count,user_exercise_done_count,user_stats_count,coach_stats_count,total_count_diet,total_count_sport,user_sponsor_name,user_sponsor_first_name,user_sponsor_email,meals_update_count,suggested_ingrediet_count,
                                main_section_diet_count,main_section_sport_count,sub_section_recette_count,sub_section_repas_count,main_section_coach_update_count,main_section_stat_update_count
                        ));


                    }

                    // The whole parsed list is persisted, but routing below looks only at the
                    // first entry.
                    PreferenceManager.setUserDetails(this,userArrayList);

                    // For example, form2 "1" with form3 "1" opens MainActivity, and form2 "0"
                    // opens RenseigementsActivity whatever form3 is. Form2 "1" with form3 "0"
                    // opens Choix_coachActivity. Any other pair opens nothing. An empty list
                    // throws IndexOutOfBoundsException and ends at the no-internet dialog.
                    if(userArrayList.get(0).getForm2().equals("1") && userArrayList.get(0).getForm3().equals("1"))
                    {


                        // The session flag, the stored session string and the application's
                        // session are all set before MainActivity starts, so it reads a consistent
                        // session.
                        PreferenceManager.save_session_value(true,context);
                        PreferenceManager.saveSession(userArrayList.get(0).getSession(), activity.getApplicationContext());
                        ((Storing) activity.getApplication()).setSession(userArrayList.get(0).getSession());


                        Intent splIntent = new Intent(context, MainActivity.class);
                        splIntent.putExtra("reception",reception);
                        startActivity(splIntent);
                        // finish removes the splash from the back stack, so Back from the next
                        // screen does not return here.
                        finish();


                    }
                    else if(userArrayList.get(0).getForm2().equals("0"))
                    {

                        // Clearing the flag sends the next launch down the logged-out path, which
                        // skips validation and opens LoginActivity.
                        PreferenceManager.save_session_value(false,context);

                        Intent splIntent = new Intent(context, RenseigementsActivity.class);
                        splIntent.putExtra("reception",reception);
                        startActivity(splIntent);
                        finish();

                    }
                    else if(userArrayList.get(0).getForm3().equals("0"))
                    {


                        PreferenceManager.save_session_value(false,context);

                        Intent splIntent = new Intent(context, Choix_coachActivity.class);
                        splIntent.putExtra("reception",reception);
                        startActivity(splIntent);

                        finish();


                    }


                } else {
                    PreferenceManager.save_session_value(false,this);
                    CommonMethods.showErrorDialog(this, getResources().getString(R.string.alert_log_wrong));
                }
            }
            else {
                // Without a saved session, the fetched country lists are kept and the user goes
                // straight to login with the reception value.
                Intent splIntent = new Intent(this, LoginActivity.class);
                splIntent.putExtra("reception",reception);
                startActivity(splIntent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonMethods.showErrorDialog(this, getString(R.string.no_internet));
        }
    }

    /**
     * Hashes the UTF-8 bytes with SHA-1 and hex-encodes the 20-byte digest into 40 lowercase
     * characters. If either checked exception occurs, the initial value is returned.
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
     * "%02x" renders a negative byte as its unsigned value, so each byte always gives two
     * characters. For example, 10 becomes "0a" and -1 becomes "ff". The Formatter is closed after
     * its text is taken.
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
}
