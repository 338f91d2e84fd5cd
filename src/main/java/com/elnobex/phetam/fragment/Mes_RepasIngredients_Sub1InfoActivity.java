/*
 * Lets the user search a catalogue of ingredients by name and ask the server to add an ingredient
 * when nothing matches. onCreate builds the screen and, only when the list held by the Storing
 * application object is empty and the device is online, starts LoginDoInBackgrd, which downloads
 * the catalogue, publishes it on Storing, writes it to a file in dir, and reads that file back
 * when the download fails. Each edit of the search box ends in FILTER_FUNCTION, which fills
 * type_Aligments_search; showResult then copies those results into ListAdapter or, when there are
 * none, shows the footer row. The footer's plus button posts the typed name through AddDoInBackgrd
 * and then reloads the catalogue. Tapping a result opens Mes_RepasIngredients_Sub2Activity with
 * that ingredient's id and name.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.All_Ingredients;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.Ingredients;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mes_RepasIngredients_Sub1InfoActivity extends Activity {
    Context context;
    Typeface Lato_Reg, Lato_Bol, Lato_Bla, Lato_Lig, Helv_Lig, Helv_Bol, Helv_Med;
    LinearLayout lay_mespas_empty;
    ImageView img_bonjour, img_plusfooter, action_imageView;
    File dir;
    Jsonfunctions jsonfunctions;
    EditText etxt_mes_reps_ingre_info_recherche, etxt_footer;
    RelativeLayout topOverlayLayout;
    TextView txt_bonjour, txt_footer, txt_mespas_empty;
    /**
     * gender and coach_gender pick the greeting background, language is read from the first stored
     * user, and response and response_ing hold the raw server replies for the add call and the
     * catalogue call.
     */
    String gender = "", coach_gender = "", language = "", response, response_ing;
    ArrayList<user_details> userArrayList = new ArrayList<user_details>();
    JSONArray jobjChantier, jobjChantier_ing;
    JSONObject jsonObj, jsonObj_ing, get_all_recipies_jsonObj;
    ArrayList<Ingredients> sortingredients_ArrayList2 = new ArrayList<Ingredients>();
    boolean list_updated = false;
    ListAdapter listAdapter = null;
    View footer = null;
    /**
     * Last text typed in the search box; the delayed filter reads this field when it runs, not the
     * value it had when it was scheduled.
     */
    String text = "", get_all_recipies_response;
    ListView lv_mespas_ing;
    ArrayList<Get_All_Recipies> get_All_RecipiesArrayList = new ArrayList<Get_All_Recipies>();
    /**
     * Results currently meant for the list, with prefix matches first; ListAdapter only sees them
     * after flushfilter copies them.
     */
    ArrayList<All_Ingredients> type_Aligments_search = new ArrayList<All_Ingredients>();
    /**
     * Scratch list for FILTER_FUNCTION holding every coloured name match, sorted, before it is
     * split by prefix.
     */
    ArrayList<All_Ingredients> dummy_Aligments_search = new ArrayList<All_Ingredients>();
    /**
     * Scratch list for the matches whose name contains the search text but does not start with it;
     * they are appended after the prefix matches.
     */
    ArrayList<All_Ingredients> dummy2_Aligments_search = new ArrayList<All_Ingredients>();
    /**
     * Full catalogue, shared with the Storing application object; each element wraps one
     * ingredient as a JSON string.
     */
    ArrayList<All_Ingredients> all_IngredientsArrayList = new ArrayList<All_Ingredients>();
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            context = this;
            activity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.mes_repas_ingredients_sub_info);

            // Chooses a folder named after the app on external storage when it is mounted,
            // otherwise the app's cache folder; the catalogue cache file is written there.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = new File(Environment.getExternalStorageDirectory(), getResources()
                        .getString(R.string.app_name));
            } else {
                dir = getCacheDir();
            }

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Every later step reads the first entry of the stored user list for language, session
            // and gender, so that list is expected to be non-empty here.
            userArrayList = PreferenceManager.getUserDetails(context);
            language = userArrayList.get(0).getLanguage();

            Lato_Bla = Typeface.createFromAsset(context.getAssets(),
                    "Lato-Bla.ttf");
            Lato_Bol = Typeface.createFromAsset(context.getAssets(),
                    "Lato-Bol.ttf");
            Lato_Lig = Typeface.createFromAsset(context.getAssets(),
                    "Lato-Lig.ttf");
            Lato_Reg = Typeface.createFromAsset(context.getAssets(),
                    "Lato-Reg.ttf");
            Helv_Lig = Typeface.createFromAsset(context.getAssets(),
                    "HelveticaNeueLTPro-LtCn_1.otf");
            Helv_Med = Typeface.createFromAsset(context.getAssets(),
                    "HelveticaNeueLTPro-MdCn.otf");
            Helv_Bol = Typeface.createFromAsset(context.getAssets(),
                    "HelveticaNeueLTStd-BdCn.otf");
            jsonfunctions = new Jsonfunctions(context);

            // Hides the default home icon and title so that only the custom action bar view is
            // shown.
            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = getLayoutInflater();
            View mCustomView = mInflater.inflate(
                    R.layout.mes_recettie_action_bar, new LinearLayout(this),
                    false);
            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setDisplayShowCustomEnabled(true);

            img_bonjour = (ImageView) findViewById(R.id.img_mespas_ing_bonjour);
            txt_bonjour = (TextView) findViewById(R.id.txt_mespas_ing_bonjour);

            topOverlayLayout = (RelativeLayout) findViewById(R.id.lay_mespas_ing_overlay);
            topOverlayLayout.setVisibility(View.GONE);

            lv_mespas_ing = (ListView) findViewById(R.id.lv_mespas_ing);
            lay_mespas_empty = (LinearLayout) findViewById(R.id.lay_mespas_empty);
            txt_mespas_empty = (TextView) findViewById(R.id.txt_mespas_empty);

            // The empty-state layout is shown first; the list stays empty until three or more
            // characters have been typed.
            lay_mespas_empty.setVisibility(View.VISIBLE);

            etxt_mes_reps_ingre_info_recherche = (EditText) findViewById(R.id.etxt_mes_reps_ingre_info_recherche);
            etxt_mes_reps_ingre_info_recherche.setVisibility(View.VISIBLE);

            // The text is cleared before the watcher is attached on the next line, so this reset
            // does not run the filter.
            etxt_mes_reps_ingre_info_recherche.setText("");
            etxt_mes_reps_ingre_info_recherche.setTypeface(Helv_Lig);
            etxt_mes_reps_ingre_info_recherche.addTextChangedListener(textWatcher);
            etxt_mes_reps_ingre_info_recherche.setHint(getString(R.string.mes_repas_recherche_ing));

            txt_bonjour.setTypeface(Lato_Reg);
            txt_mespas_empty.setTypeface(Lato_Reg);

            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent so it can be given to addFooterView below; it stays hidden
            // until a search finds nothing.
            footer = li.inflate(
                    R.layout.mes_repas_footer_list_item, null, false);
            txt_footer = (TextView) footer.findViewById(R.id.txt_footer);
            txt_footer.setTypeface(Lato_Bol);
            footer.setVisibility(View.GONE);
            img_plusfooter = (ImageView) footer.findViewById(R.id.img_plus_footer);
            etxt_footer = (EditText) footer.findViewById(R.id.etxt_footer);
            etxt_footer.setTypeface(Helv_Bol);
            txt_footer.setText(getString(R.string.ingredients_empty));
            etxt_footer.setHint(getString(R.string.footer_edittext));

            txt_mespas_empty.setHint(Html.fromHtml(getString(R.string.info_ingredient_empty)));

            // Reuses the catalogue already held by the application object, so reopening this
            // screen downloads nothing unless that list is empty.
            try {
                all_IngredientsArrayList = ((Storing) activity.getApplication()).getALL_Ingredients_ArrayList();

                if (all_IngredientsArrayList.size() == 0) {
                    try {
                        if (CommonMethods.isOnline(context)) {
                            new LoginDoInBackgrd().execute();

                        } else {
                            CommonMethods
                                    .showErrorDialog(context, getString(R.string.no_internet));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The plus button submits the footer text as a new ingredient: an empty text only
            // shows an error, otherwise a confirmation dialog is shown first.
            img_plusfooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (etxt_footer.getText().toString().equals("")) {
                            CommonMethods.showErrorDialog(context, getString(R.string.footer_empty));
                        } else {
                            final String message = Html.fromHtml(getString(R.string.info_ingredient_footer_alert)).toString();
                            final String netrual = getString(R.string.mes_repas_delete_cancel);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.app_name));
                            builder.setMessage(message);

                            builder.setCancelable(true);

                            // Only the OK button sends the request, and it checks the connection
                            // again before starting AddDoInBackgrd.
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                    try {
                                        if (CommonMethods.isOnline(context)) {
                                            new AddDoInBackgrd().execute();
                                        } else {
                                            CommonMethods.showErrorDialog(context, getString(R.string.no_internet));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.setNeutralButton(netrual, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Passing false for isSelectable keeps the footer out of item clicks, so click
            // positions always fall inside the result rows; it is added before setAdapter below.
            lv_mespas_ing.addFooterView(footer, null, false);

            gender = userArrayList.get(0).getGender();
            coach_gender = userArrayList.get(0).getCoach_gender();

            if (gender.equals("male")) {
                img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
            } else {
                img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
            }
            if (coach_gender.equals("male")) {
                img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
            } else {
                img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
            }

            txt_bonjour.setText(getString(R.string.mes_repas_ing_bonjour_sub_info));
            // Prefills the footer field with the hint text; the search watcher overwrites it with
            // whatever the user types.
            etxt_footer.setText(getString(R.string.footer_edittext));

            // The adapter starts from an empty result list, so no rows are shown until a search
            // succeeds.
            listAdapter = new ListAdapter();
            lv_mespas_ing.setAdapter(listAdapter);

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    /**
     * Runs on the AsyncTask worker thread; it sends the session and the last saved ingredients
     * timestamp, and any failure (network, bad JSON) leaves jsonObj_ing null so the next step
     * falls back to the cached file.
     */
    public void GetAllIngredients() {
        try {
            String posturl = "http://203.0.113.10:7080/API/get-all-ingredients.php?";
            HashMap<String, String> val = new HashMap<String, String>();
            val.put("session", userArrayList.get(0).getSession());
            val.put("timestamp", "" + PreferenceManager.getIngredientsTimeStamp(Mes_RepasIngredients_Sub1InfoActivity.this));
            response_ing = jsonfunctions.postToURL(posturl, val);

            jsonObj_ing = new JSONObject(response_ing);

        } catch (Exception e) {
            jsonObj_ing = null;
            e.printStackTrace();
        }
    }

    /**
     * Fills all_IngredientsArrayList from jsonObj_ing when the reply's success value matches the
     * true_bool string, otherwise from the cache file; it is called from doInBackground, which has
     * already cleared the list so entries are appended once.
     */
    public void runGetAllIngredientsPostExecute() {
        try {
            if (jsonObj_ing != null && jsonObj_ing.optString("success").equals(getString(R.string.true_bool))) {
                String timestamp = "";
                String array_value = jsonObj_ing.getString("ingredients");
                jobjChantier_ing = new JSONArray(array_value);

                for (int i = 0; i < jobjChantier_ing.length(); i++) {
                    All_Ingredients itemobject = new All_Ingredients();
                    // Each array element is kept as its JSON text; filtering and list rows parse
                    // it again each time they need name, color or id_ingredient.
                    itemobject.setAllIngredientsJsonObject(jobjChantier_ing
                            .getJSONObject(i).toString());
                    all_IngredientsArrayList.add(itemobject);
                }

                ((Storing) activity.getApplication())
                        .setALL_Ingredients_ArrayList(all_IngredientsArrayList);

                // Cache the list on disk for use when the server call fails
                try {
                    // The cache file is overwritten with the whole list on every successful
                    // download.
                    File file = new File(dir, "ALLINGREDIENTSLIST.txt");
                    FileOutputStream fileOut = new FileOutputStream(file);
                    ObjectOutputStream oos = new ObjectOutputStream(fileOut);
                    oos.writeObject(all_IngredientsArrayList);
                    oos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The timestamp is saved last, so it is stored only when the list was parsed and
                // published; a reply without a timestamp key jumps to the outer catch and nothing
                // is stored.
                timestamp = jsonObj_ing.getString("timestamp");
                PreferenceManager.setIngredientsTimeStamp(timestamp, Mes_RepasIngredients_Sub1InfoActivity.this);
            } else {
                // Failure path: the list is emptied and reloaded from the cache file; if that file
                // is missing or unreadable the list stays empty and the empty list is what gets
                // published.
                if (all_IngredientsArrayList.size() > 0) {
                    all_IngredientsArrayList.clear();
                }

                try {
                    FileInputStream fis = new FileInputStream(dir
                            + "/ALLINGREDIENTSLIST.txt");
                    ObjectInputStream in = openIngredientsStream(fis);
                    all_IngredientsArrayList = (ArrayList<All_Ingredients>) in
                            .readObject();
                    in.close();

                } catch (Exception E) {
                    E.printStackTrace();
                }

                ((Storing) activity.getApplication()).setALL_Ingredients_ArrayList(all_IngredientsArrayList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the stream so that only ArrayList, All_Ingredients and String class names can be
     * resolved; any other class in the stream throws InvalidClassException, which the caller
     * catches, leaving the catalogue empty.
     */
    private static ObjectInputStream openIngredientsStream(InputStream is) throws IOException {
        return new ObjectInputStream(is) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(ArrayList.class.getName())
                        && !name.equals(All_Ingredients.class.getName())
                        && !name.equals(String.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in ingredients list");
                }
                return super.resolveClass(desc);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Filters on each edit of the search box and mirrors the same text into the footer field that
     * the add request sends.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable edt) {
            try {
                text = edt.toString();
                // Copying the text makes the footer field hold the current search, so a search
                // with no match can be submitted as a new ingredient directly.
                etxt_footer.setText(text);
                if (text.length() != 0) {
                    // Filtering starts at three characters: for example "to" hides the list and
                    // shows the empty layout, while "tom" schedules FILTER_FUNCTION.
                    if (text.length() >= 3) {
                        lv_mespas_ing.setVisibility(View.VISIBLE);

                        // The Handler is created on the main thread, so the filter runs on the UI
                        // thread about 10 ms later and reads the latest value of text.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FILTER_FUNCTION(text);
                            }
                        }, 10);
                    } else {
                        // Below three characters the results and the adapter copy are emptied and
                        // the footer is hidden, so stale rows or the add option do not stay on
                        // screen.
                        type_Aligments_search.clear();

                        if (listAdapter != null) {
                            listAdapter.flushfilter();
                        }

                        lv_mespas_ing.setVisibility(View.GONE);
                        footer.setVisibility(View.GONE);
                        lay_mespas_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    type_Aligments_search.clear();

                    if (listAdapter != null) {
                        listAdapter.flushfilter();
                    }

                    lv_mespas_ing.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    lay_mespas_empty.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Sorted matches, with names starting with the search text listed first
    public void FILTER_FUNCTION(String charText) {
        try {
            // All three lists are cleared first because they are fields reused by every search.
            if (dummy_Aligments_search.size() != 0) {
                dummy_Aligments_search.clear();
            }
            if (dummy2_Aligments_search.size() != 0) {
                dummy2_Aligments_search.clear();
            }
            if (type_Aligments_search.size() != 0) {
                type_Aligments_search.clear();
            }

            charText = CommonMethods.slugify(charText.toLowerCase(Locale
                    .getDefault()));
            for (All_Ingredients wp : all_IngredientsArrayList) {
                JSONObject itemobject = new JSONObject(wp.getAllIngredientsJsonObject());
                if (CommonMethods.slugify(itemobject.getString("name")).toLowerCase(Locale.getDefault()).contains(charText)) {
                    // Only ingredients with a non-empty color are kept; items without one never
                    // appear in results.
                    if (!itemobject.getString("color").isEmpty() && itemobject.getString("color").length() > 0) {
                        dummy_Aligments_search.add(wp);
                    }
                }
            }

            // Sorts matches by slugified name ignoring case; if a JSON string cannot be parsed the
            // comparator returns 0 and treats the pair as equal.
            Collections.sort(dummy_Aligments_search,
                    new Comparator<All_Ingredients>() {
                        @Override
                        public int compare(All_Ingredients o1,
                                           All_Ingredients o2) {
                            int key = 0;
                            try {
                                JSONObject itemobject1 = new JSONObject(o1.getAllIngredientsJsonObject());
                                JSONObject itemobject2 = new JSONObject(o2.getAllIngredientsJsonObject());
                                key = CommonMethods.slugify(itemobject1.getString("name")).toLowerCase().compareToIgnoreCase(CommonMethods.slugify(itemobject2.getString("name").toLowerCase()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return key;
                        }

                    });

            // Splits the sorted matches by prefix while keeping the sort order in each group; for
            // example searching "pom" puts "pomme" in type_Aligments_search and "compote de
            // pommes" in dummy2, which is appended after it.
            if (dummy_Aligments_search.size() > 0) {
                for (int n = 0; n < dummy_Aligments_search.size(); n++) {
                    JSONObject itemobject = new JSONObject(dummy_Aligments_search
                            .get(n).getAllIngredientsJsonObject());

                    if (CommonMethods
                            .slugify(itemobject.getString("name"))
                            .toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        type_Aligments_search.add(dummy_Aligments_search.get(n));
                    } else {
                        dummy2_Aligments_search.add(dummy_Aligments_search.get(n));
                    }
                }
            }

            if (dummy2_Aligments_search.size() > 0) {
                type_Aligments_search.addAll(dummy2_Aligments_search);
            }

            showResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads and parses the catalogue behind a progress dialog that cannot be cancelled, then
     * clears any results on screen.
     */
    private class LoginDoInBackgrd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog processDialog;

        public LoginDoInBackgrd() {

        }

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "",
                    getString(R.string.connexion), true);
            processDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Clearing here keeps the success path, which only appends, from adding every
                // ingredient twice when the list was already filled.
                if (all_IngredientsArrayList.size() != 0) {
                    all_IngredientsArrayList.clear();
                }
                GetAllIngredients();
                runGetAllIngredientsPostExecute();
            } catch (Exception e) {
                processDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the reload: results and the adapter copy are emptied and the
         * footer is hidden, while the search text stays as it was until the next edit.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                footer.setVisibility(View.GONE);

                if (type_Aligments_search.size() > 0) {
                    type_Aligments_search.clear();
                }

                if (listAdapter != null) {
                    listAdapter.flushfilter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }
        }
    }

    /**
     * Posts the footer text as a new ingredient behind a progress dialog that cannot be cancelled;
     * the reply is handled on the UI thread in onPostExecute.
     */
    private class AddDoInBackgrd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog processDialog;

        public AddDoInBackgrd() {

        }

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "",
                    getString(R.string.connexion), true);
            processDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The current results are dropped before the request; the list on screen keeps its
                // adapter copy until the next flushfilter.
                if (type_Aligments_search.size() != 0) {
                    type_Aligments_search.clear();
                }

                AddpostData();
            } catch (Exception e) {
                processDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Shows the server reply and starts a catalogue reload, both on the UI thread.
            AddrunLoginPostExecute();
            if (processDialog.isShowing()) {
                processDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the text fires the watcher, which empties the results and hides the list and
        // footer.
        etxt_mes_reps_ingre_info_recherche.setText("");
        finish();
    }

    /**
     * Called from FILTER_FUNCTION once type_Aligments_search holds the ordered results; it either
     * shows them or, for an empty result, shows the footer so the search text can be added.
     */
    public void showResult() {
        try {
            if (type_Aligments_search.size() > 0) {
                lay_mespas_empty.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);

                // flushfilter copies type_Aligments_search into the adapter, so rows and click
                // positions refer to the same order.
                if (listAdapter != null) {
                    listAdapter.flushfilter();
                }

                // The listener is set again on every non-empty search; because the footer is not
                // selectable, position always indexes type_Aligments_search.
                lv_mespas_ing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        try {
                            JSONObject itemobject = new JSONObject(type_Aligments_search.get(position).getAllIngredientsJsonObject());
                            Intent splIntent = new Intent(Mes_RepasIngredients_Sub1InfoActivity.this, Mes_RepasIngredients_Sub2Activity.class);

                            // The POSITION extra carries the ingredient's id_ingredient value, not
                            // the row index.
                            splIntent
                                    .putExtra("POSITION", itemobject.getString("id_ingredient"));
                            splIntent.putExtra("NAME", itemobject.getString("name"));

                            startActivity(splIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // With no matches the adapter is emptied and only the footer row with its plus
                // button is shown.
                if (listAdapter != null) {
                    listAdapter.flushfilter();
                }

                footer.setVisibility(View.VISIBLE);
                lay_mespas_empty.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread and sends the session and the footer field's text; jsonObj is set
     * only when the reply parses as JSON.
     */
    private void AddpostData() {
        try {
            String posturl = "http://203.0.113.10:7080/API/create-ingredient.php?";
            HashMap<String, String> val = new HashMap<String, String>();
            val.put("session", userArrayList.get(0).getSession());
            val.put("name", etxt_footer.getText().toString());
            response = jsonfunctions.postToURL(posturl, val);

            jsonObj = new JSONObject(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server's message on both success and failure, using the local resource string when
     * the message equals the known success or already-exists text, so those two cases appear in
     * the app's language.
     */
    private void AddrunLoginPostExecute() {
        try {
            if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {
                String message = jsonObj.getString("message");

                if (message.equals(getString(R.string.footer_alert_sucess))) {
                    CommonMethods.showErrorDialog(context,
                            getString(R.string.footer_alert_sucess));
                } else {
                    CommonMethods.showErrorDialog(context, message);
                }

            } else {
                String message = jsonObj.getString("message");

                if (message.equals(getString(R.string.footer_alert_already))) {
                    CommonMethods.showErrorDialog(context,
                            getString(R.string.footer_alert_already));
                } else {
                    CommonMethods.showErrorDialog(context, message);
                }
            }

            // Reloads the whole catalogue, so a newly created ingredient can be found by the next
            // search.
            try {
                if (CommonMethods.isOnline(context)) {
                    new LoginDoInBackgrd().execute();
                    etxt_footer.requestFocus();
                } else {
                    CommonMethods.showErrorDialog(context,
                            getString(R.string.no_internet));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a private copy of the results, so clearing type_Aligments_search elsewhere does not
     * change the rows until flushfilter runs again.
     */
    private class ListAdapter extends BaseAdapter {
        ArrayList<All_Ingredients> adap_type_Aligments_search;
        ArrayList<All_Ingredients> temp_adap_type_Aligments_search;

        public ListAdapter() {
            flushfilter();
        }

        /**
         * Keeps a reference to the shared result list, builds a new list with the same elements,
         * and tells the ListView to redraw from the copy.
         */
        private void flushfilter() {
            try {
                temp_adap_type_Aligments_search = type_Aligments_search;
                adap_type_Aligments_search = new ArrayList<All_Ingredients>();
                adap_type_Aligments_search.addAll(temp_adap_type_Aligments_search);

                Log.d("SIZE", "" + adap_type_Aligments_search.size());
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return adap_type_Aligments_search.size();
        }

        @Override
        public Object getItem(int position) {
            return adap_type_Aligments_search.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call and convertView is never reused; the holder only
         * groups the two views for this call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = getLayoutInflater();
            convertView = inflater.inflate(
                    R.layout.mes_repas_ingredients_list_item, parent, false);

            holder.img_color = (ImageView) convertView.findViewById(R.id.img_mespas_ing_list);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_mespas_ing_list_title);

            holder.txt_name.setTypeface(Helv_Lig);
            try {
                JSONObject itemobject = new JSONObject(adap_type_Aligments_search.get(position).getAllIngredientsJsonObject());
                holder.txt_name.setText(itemobject.getString("name"));

                // Only red, pink, orange and green set a background; any other color leaves the
                // layout's default look for the dot.
                if (itemobject.getString("color").equals("red")) {
                    holder.img_color.setBackgroundResource(R.drawable.red);
                } else if (itemobject.getString("color").equals("pink")) {
                    holder.img_color.setBackgroundResource(R.drawable.pink);
                } else if (itemobject.getString("color").equals("orange")) {
                    holder.img_color.setBackgroundResource(R.drawable.orange);
                } else if (itemobject.getString("color").equals("green")) {
                    holder.img_color.setBackgroundResource(R.drawable.green);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Only txt_name and img_color are assigned in getView; txt_price is never set.
         */
        public class ViewHolder {
            TextView txt_name, txt_price;
            ImageView img_color;
        }
    }
}
