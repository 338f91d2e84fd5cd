/*
 * Shows the ingredients of one color and food type, lets the user narrow them with the action-bar
 * search field, and offers a footer to submit a new ingredient name when nothing matches. onCreate
 * loads the master ingredient list from the Storing application object, or from a serialized file
 * when that is empty. LoginDoInBackgrd's onPostExecute then filters that list into
 * type_Aligments_search and displays it. The search TextWatcher rebuilds
 * afterSearch_type_Aligments_search, which the adapter copies and the click handler indexes, so
 * both must be refreshed together through flushfilter. Adding goes through AddDoInBackgrd, which
 * posts on a worker thread and shows the server's message on the main thread.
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
import android.text.Editable;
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
import com.elnobex.phetam.persist.Type_Aligment_Search;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started with the extras POSITION, a color value, and NAME, a food type shown as the title.
 * Tapping a row opens Mes_RepasIngredients_Sub2Activity for that ingredient.
 */
public class Mes_RepasIngredients_Sub1Activity extends Activity {


    /**
     * gender and coach_gender come from the first stored user and pick the bonjour image; response
     * holds the raw reply of the add request.
     */
    String gender = "", coach_gender = "", response, language = "";
    Context context;
    ImageView img_bonjour, img_plusfooter;
    TextView txt_bonjour, txt_mespas_ing_title;
    RelativeLayout topOverlayLayout;
    Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg, Helv_Lig, Helv_Med, Helv_Bol;

    /**
     * JSON Array and Objects
     **/
    JSONObject jsonObj;
    JSONArray jobjChantier;

    Jsonfunctions jsonfunctions;

    ArrayList<user_details> userArrayList = new ArrayList<user_details>();
    ListView lv_mespas_ing;

    /**
     * type_Aligments_search holds every ingredient of this screen's color and food type, sorted by
     * name. afterSearch_type_Aligments_search is the subset currently shown, and is the only list
     * the adapter copies and the click handler reads.
     */
    ArrayList<Type_Aligment_Search> type_Aligments_search = new ArrayList<Type_Aligment_Search>();
    ArrayList<Type_Aligment_Search> afterSearch_type_Aligments_search = new ArrayList<Type_Aligment_Search>();

    /**
     * Scratch lists used only inside FILTER_FUNCTION. They split the matches into names starting
     * with the search text and names that only contain it.
     */
    ArrayList<Type_Aligment_Search> dummy_Aligments_search = new ArrayList<Type_Aligment_Search>();
    ArrayList<Type_Aligment_Search> dummy2_Aligments_search = new ArrayList<Type_Aligment_Search>();


    String color_type = "", name = "";
    /**
     * Set to true by listUpdate after a non-empty search, and back to false when the full list is
     * restored or showResult runs.
     */
    boolean list_updated = false;
    ListAdapter listAdapter = null;
    /**
     * Footer row holding a text field and a plus button for submitting a new ingredient; it is
     * made visible only when a search finds nothing.
     */
    View footer=null;
    /**
     * Folder holding ALLINGREDIENTSLIST.txt, which is read when the Storing list is empty.
     */
    File dir;
    EditText etxt_footer;
    /**
     * Keeps a second LoginDoInBackgrd from starting while one is pending. onCreate launches one
     * and clears the flag; onResume runs right after and finds it false; onPostExecute sets it
     * back to true.
     */
    boolean run_do = true;
    /**
     * Master list of ingredients, each wrapping a JSON string; filterIngrediants derives this
     * screen's rows from it.
     */
    ArrayList<All_Ingredients> all_IngredientsArrayList = new ArrayList<All_Ingredients>();
    Activity activity;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            context = this;
            activity=this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.mes_repas_ingredients_sub);
            // storage directory
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                // Uses an app-named folder on external storage when it is mounted; otherwise it
                // uses the private cache directory.
                dir = new File(Environment.getExternalStorageDirectory(),
                        getResources().getString(R.string.app_name));
            } else {
                dir = getCacheDir();
            }
            if (!dir.exists())
                dir.mkdirs();

            //Get shared preference
            userArrayList = PreferenceManager.getUserDetails(context);

            // Only the first stored user is used. If getUserDetails returns an empty list, get(0)
            // throws, the outer catch logs it, and the rest of the setup is skipped, including the
            // adapter.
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

            //executes the external calls to handle the JSON
            jsonfunctions = new Jsonfunctions(context);

            //intent
            color_type = getIntent().getExtras().getString("POSITION");
            // NAME is both the title text and the type_aliment value that filterIngrediants
            // compares against, so it must equal the stored JSON value exactly.
            name = getIntent().getExtras().getString("NAME");
            //Action bar for the layout
            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = getLayoutInflater();
            // The custom action-bar view supplies the search field whose text changes drive the
            // filtering below.
            View mCustomView = mInflater.inflate(
                    R.layout.action_tablet_full,
                    new LinearLayout(this), false);


            lay_action_search = (LinearLayout) mCustomView.findViewById(R.id.lay_actionSearch);
            etxt_actionSerach = (EditText) mCustomView.findViewById(R.id.etxt_actionSearch);
            etxt_actionSerach.setText("");
            etxt_actionSerach.setTypeface(Helv_Lig);
            lay_action_search.setVisibility(View.VISIBLE);
            etxt_actionSerach.setVisibility(View.VISIBLE);

            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setDisplayShowCustomEnabled(true);


            //reference from the layout
            img_bonjour = (ImageView) findViewById(R.id.img_mespas_ing_bonjour);
            txt_bonjour = (TextView) findViewById(R.id.txt_mespas_ing_bonjour);
            txt_mespas_ing_title = (TextView) findViewById(R.id.txt_mespas_ing_title);

            topOverlayLayout = (RelativeLayout) findViewById(R.id.lay_mespas_ing_overlay);
            topOverlayLayout.setVisibility(View.GONE);

            lv_mespas_ing = (ListView) findViewById(R.id.lv_mespas_ing);

            txt_bonjour.setTypeface(Lato_Reg);
            txt_mespas_ing_title.setTypeface(Helv_Bol);

            //footer
            LayoutInflater mInflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, because ListView.addFooterView attaches it further down.
            footer = mInflater1.inflate(R.layout.mes_repas_footer_list_item, null, false);
            img_plusfooter = (ImageView) footer.findViewById(R.id.img_plus_footer);

            etxt_footer = (EditText) footer.findViewById(R.id.etxt_footer);
            etxt_footer.setTypeface(Helv_Bol);
            etxt_footer.setHint(getString(R.string.footer_edittext));
            // submit the typed text as a new ingredient
            img_plusfooter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Only an entirely empty field is refused; a field holding only spaces is
                    // still submitted.
                    if (etxt_footer.getText().toString().equals("")) {
                        CommonMethods.showErrorDialog(context, getString(R.string.footer_empty));

                    } else {
                        AlertDialog alert = new AlertDialog.Builder(context).create();
                        alert.setTitle(getString(R.string.app_name));
                        alert.setMessage(getString(R.string.footer_alert));
                        alert.setCancelable(true);
                        alert.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    //Check internet connections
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

                        alert.show();

                    }
                }
            });

            // Added with isSelectable false, so taps on the footer never reach the item click
            // listener and row positions stay aligned with afterSearch_type_Aligments_search.
            lv_mespas_ing.addFooterView(footer, null, false);
            //display Gender from shared preferences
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
            //setting values
            txt_mespas_ing_title.setText(name);
            txt_bonjour.setText(getString(R.string.mes_repas_sub1_coach_message));
            etxt_footer.setText(getString(R.string.footer_edittext));
            //getting data from the storing class, falling back to the saved file
            all_IngredientsArrayList = ((Storing) activity.getApplication()).getALL_Ingredients_ArrayList();
            if (all_IngredientsArrayList.size() == 0) {
                if (all_IngredientsArrayList.size() > 0) {
                    all_IngredientsArrayList.clear();


                }
                try {
                    // A missing or unreadable file ends in the catch below. The list then stays
                    // the empty one from Storing, and the screen shows no rows.
                    FileInputStream fis = new FileInputStream(dir + "/" + "ALLINGREDIENTSLIST" + ".txt");
                    // Reads through the restricted stream from ingredientsInputStream, so the file
                    // may contain only a list of All_Ingredients and strings.
                    ObjectInputStream in = ingredientsInputStream(fis);
                    all_IngredientsArrayList = (ArrayList<All_Ingredients>) in
                            .readObject();

                    in.close();
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }


            // Its constructor snapshots afterSearch_type_Aligments_search, which is still empty
            // here; rows appear once LoginDoInBackgrd fills it and calls showResult.
            listAdapter = new ListAdapter();
            lv_mespas_ing.setAdapter(listAdapter);
            etxt_actionSerach.addTextChangedListener(textWatcher);


        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }

        try {
            // The list is filtered and shown only when CommonMethods.isOnline reports a
            // connection. When offline, run_do goes back to true so a later onResume can try
            // again.
            if (CommonMethods.isOnline(context)) {

                if (run_do) {
                    run_do = false;
                    new LoginDoInBackgrd().execute();
                }

            } else {
                run_do = true;
                CommonMethods.showErrorDialog(context, getString(R.string.no_internet));

            }
        } catch (Exception E) {
            E.printStackTrace();
        }


    }

    EditText etxt_actionSerach;
    ImageView action_search, action_cal, action_imageView;
    LinearLayout lay_action_search;

    /**
     * resolveClass is overridden to reject every class except ArrayList, All_Ingredients and
     * String, throwing InvalidClassException. It runs for each class descriptor in the stream, so
     * any other type anywhere in the serialized graph, including in All_Ingredients' own fields,
     * makes readObject fail.
     */
    private static ObjectInputStream ingredientsInputStream(InputStream is) throws IOException {
        return new ObjectInputStream(is) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String cls = desc.getName();
                if (!cls.equals(ArrayList.class.getName())
                        && !cls.equals(All_Ingredients.class.getName())
                        && !cls.equals(String.class.getName())) {
                    throw new InvalidClassException(cls, "Unexpected class in ingredients list");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Reacts only after the text has changed: a non-empty query filters, and an empty one restores
     * the full list.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {

                String str = s.toString();
                // Copies the search text into the footer field, so when nothing matches, the plus
                // button submits exactly what was searched.
                etxt_footer.setText(str);
                if (str.length() != 0) {



                    FILTER_FUNCTION(str);

                } else {
                    // Empty query: the shown list becomes a copy of all ingredients of this color
                    // and food type, and the footer is hidden because the full list needs no add
                    // option.
                    if (afterSearch_type_Aligments_search.size() > 0) {
                        afterSearch_type_Aligments_search.clear();
                    }
                    if (type_Aligments_search.size() > 0) {
                        afterSearch_type_Aligments_search.addAll(type_Aligments_search);
                    }

                    footer.setVisibility(View.GONE);

                    list_updated = false;
                    showResult();
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    };

    /**
     * Rebuilds afterSearch_type_Aligments_search from type_Aligments_search so that prefix matches
     * come first, then the other matches, each group in the existing sorted order. Example: for
     * the query ba and the sorted names banane, pomme, tabac, the contains step keeps banane and
     * tabac, and the prefix step places banane first, so the result is banane, tabac.
     */
    public void FILTER_FUNCTION(String charText) {
        try {
            String name_value = "";
            if (dummy_Aligments_search.size() != 0) {
                dummy_Aligments_search.clear();
            }
            if (dummy2_Aligments_search.size() != 0) {
                dummy2_Aligments_search.clear();
            }
            if (afterSearch_type_Aligments_search.size() != 0) {
                afterSearch_type_Aligments_search.clear();
            }

            // The query and each name go through the same slugify and lowercasing, so the contains
            // and startsWith tests compare like with like.
            charText = CommonMethods.slugify(charText.toLowerCase(Locale.getDefault()));

            for (Type_Aligment_Search wp : type_Aligments_search) {
                name_value = CommonMethods.slugify(wp.getName());
                // Ingredients with an empty color are never shown in search results, even when the
                // name matches.
                if (name_value
                        .toLowerCase(Locale.getDefault()).contains(charText) && !wp.getColor().isEmpty() && wp.getColor().length() > 0) {
                    dummy_Aligments_search.add(wp);

                }

            }
            // Splits the matches: names starting with the query go straight into the shown list,
            // and the rest wait in dummy2_Aligments_search.
            if (dummy_Aligments_search.size() > 0) {
                for (int i = 0; i < dummy_Aligments_search.size(); i++) {
                        /*
                        names starting with the search text go first
                         */
                    name_value = CommonMethods.slugify(dummy_Aligments_search.get(i).getName());

                    if (name_value
                            .toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        afterSearch_type_Aligments_search.add(dummy_Aligments_search.get(i));
                    } else {
                        dummy2_Aligments_search.add(dummy_Aligments_search.get(i));
                    }

                }
            }
            //add the remaining names that do not start with the search text
            if (dummy2_Aligments_search.size() > 0) {
                afterSearch_type_Aligments_search.addAll(dummy2_Aligments_search);
            }



            // The footer appears only when the query matched nothing, offering to add it as a new
            // ingredient.
            if (afterSearch_type_Aligments_search.size() > 0) {
                footer.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.VISIBLE);
            }
            listUpdate();
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Marks the list as coming from a search and makes the adapter re-copy the shown list. The
     * adapter may still be null if onCreate failed before creating it.
     */
    private void listUpdate() {
        list_updated = true;
        if (listAdapter != null) {
            listAdapter.flushfilter();
        }

    }

    /**
     * Clearing the search field fires the TextWatcher with an empty string, which restores the
     * full list before any reload starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        etxt_actionSerach.setText("");
        try {
            if (CommonMethods.isOnline(context)) {
                if (run_do) {
                    run_do = false;
                    new LoginDoInBackgrd().execute();
                }

            } else {
                run_do = true;
                CommonMethods.showErrorDialog(context, getString(R.string.no_internet));

            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }

    /**
     * Fills type_Aligments_search with the master-list entries whose color equals color_type and
     * whose type_aliment equals the screen's NAME. The results are sorted by name and copied into
     * the shown list.
     */
    public void filterIngrediants(String color_type) {
        try {

            type_Aligments_search.clear();
            dummy_Aligments_search.clear();
            dummy2_Aligments_search.clear();
            for (int m = 0; m < all_IngredientsArrayList.size(); m++) {
                // Each entry's JSON must have color, type_aliment, id_ingredient, name and
                // weighting. A missing key throws and stops the loop, so the line that clears and
                // reloads afterSearch_type_Aligments_search is never reached.
                JSONObject itemobject = new JSONObject(all_IngredientsArrayList.get(m).getAllIngredientsJsonObject());
                String colorValue = itemobject.getString("color");
                String aliments_name = itemobject.getString("type_aliment");
                if (colorValue.equals(color_type) && aliments_name.equals(name)) {
                    type_Aligments_search.add(new Type_Aligment_Search(itemobject.getString("id_ingredient"), itemobject.getString("name"), itemobject.getString("color"), itemobject.getString("weighting")));

                }
            }

            // Sorts by slugified name without regard to case, which matches the form the search
            // compares against.
            Collections.sort(type_Aligments_search, new Comparator<Type_Aligment_Search>() {
                @Override
                public int compare(Type_Aligment_Search ing1, Type_Aligment_Search ing2) {
                    return CommonMethods.slugify(ing1.getName()).toLowerCase().compareToIgnoreCase(CommonMethods.slugify(ing2.getName().toLowerCase()));
                }

            });
            // The shown list starts as the full filtered list; only a search narrows it.
            afterSearch_type_Aligments_search.clear();
            if (type_Aligments_search.size() > 0) {
                afterSearch_type_Aligments_search.addAll(type_Aligments_search);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Hides the list when nothing is to be shown. Otherwise it refreshes the adapter snapshot and
     * binds the click listener again, so clicks always index the current
     * afterSearch_type_Aligments_search.
     */
    public void showResult() {
        try {
            if (afterSearch_type_Aligments_search.size() == 0) {
                lv_mespas_ing.setVisibility(View.GONE);
            } else {
                lv_mespas_ing.setVisibility(View.VISIBLE);
                list_updated = false;
                if (listAdapter != null) {
                    listAdapter.flushfilter();
                }

                // The position indexes afterSearch_type_Aligments_search. This matches the
                // adapter's rows because flushfilter copies that list after every change to it.
                lv_mespas_ing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (list_updated) {
                            try {
                                Intent splIntent = new Intent(activity, Mes_RepasIngredients_Sub2Activity.class);

                                splIntent.putExtra("POSITION", afterSearch_type_Aligments_search.get(position).getId_ingredient());
                                splIntent.putExtra("NAME", afterSearch_type_Aligments_search.get(position).getName());

                                startActivity(splIntent);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent splIntent = new Intent(activity, Mes_RepasIngredients_Sub2Activity.class);

                                splIntent.putExtra("POSITION", afterSearch_type_Aligments_search.get(position).getId_ingredient());
                                splIntent.putExtra("NAME", afterSearch_type_Aligments_search.get(position).getName());

                                startActivity(splIntent);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                    }
                });

            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }


    /**
     * Wraps the filtering in a non-cancelable progress dialog. The background step does nothing,
     * so all the work happens in onPostExecute.
     */
    private class LoginDoInBackgrd extends AsyncTask<Void, Void, Void> {

        private ProgressDialog processDialog;

        public LoginDoInBackgrd() {

        }

        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "", getString(R.string.connexion), true);
            processDialog.setCancelable(false);
        }

        /**
         * Returns at once; the lists are only touched on the main thread, where the search field
         * and adapter also read them.
         */
        protected Void doInBackground(Void... params) {
            return null;
        }

        /**
         * Filters for this screen, lets a later onResume start another load, shows the result,
         * then closes the dialog.
         */
        protected void onPostExecute(final Void unused) {

            // The lists are filtered here, on the main thread that also reads them (search field, adapter).
            filterIngrediants(color_type);

            //Run the post execution
            run_do = true;
            showResult();

            if (processDialog.isShowing())
                processDialog.dismiss();

        }

    }

    /**
     * Shows a private copy of afterSearch_type_Aligments_search, so the source list can be cleared
     * and rebuilt by filtering without changing what the ListView is drawing until flushfilter
     * runs.
     */
    private class ListAdapter extends BaseAdapter {

        ArrayList<Type_Aligment_Search> adap_type_Aligments_search;

        ArrayList<Type_Aligment_Search> temp_adap_type_Aligments_search;

        public ListAdapter() {
            flushfilter();
        }

        /**
         * Copies the current shown list into a new ArrayList and asks the ListView to redraw.
         * getCount and getView read only this copy.
         */
        private void flushfilter() {
            try {
                temp_adap_type_Aligments_search = afterSearch_type_Aligments_search;
                adap_type_Aligments_search = new ArrayList<Type_Aligment_Search>();
                adap_type_Aligments_search.addAll(temp_adap_type_Aligments_search);

                Log.d("SIZE", "" + adap_type_Aligments_search.size());
                notifyDataSetChanged();
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return adap_type_Aligments_search.size();
        }

        @Override
        public Object getItem(int item) {
            return adap_type_Aligments_search.get(item);
        }

        @Override
        public long getItemId(int item) {
            // The row position serves as the id; the click handler uses the position, not this id.
            return item;
        }

        /**
         * Inflates a new row for every call, ignoring convertView; ViewHolder only groups the
         * lookups for this row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();

            View row = getLayoutInflater().inflate(R.layout.mes_repas_ingredients_list_item, parent, false);

            holder.img_color = (ImageView) row.findViewById(R.id.img_mespas_ing_list);
            holder.txt_name = (TextView) row.findViewById(R.id.txt_mespas_ing_list_title);

            holder.txt_name.setTypeface(Helv_Lig);

            try {


                holder.txt_name.setText(adap_type_Aligments_search.get(position).getName());
                // Only red, pink, orange and green get a marker image; any other color leaves the
                // marker without a background.
                if (adap_type_Aligments_search.get(position).getColor().equals("red")) {
                    holder.img_color.setBackgroundResource(R.drawable.red);
                } else if (adap_type_Aligments_search.get(position).getColor().equals("pink")) {
                    holder.img_color.setBackgroundResource(R.drawable.pink);
                } else if (adap_type_Aligments_search.get(position).getColor().equals("orange")) {
                    holder.img_color.setBackgroundResource(R.drawable.orange);
                } else if (adap_type_Aligments_search.get(position).getColor().equals("green")) {
                    holder.img_color.setBackgroundResource(R.drawable.green);
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
            return row;
        }

        public class ViewHolder {
            TextView txt_name;
            TextView txt_price;
            ImageView img_color;
        }

    }

    /**
     * Runs on the worker thread. It sends the session of the first stored user and the footer text
     * as the new ingredient name, then parses the reply into jsonObj for AddrunLoginPostExecute.
     */
    private void AddpostData() {
        try {


            String url = "http://203.0.113.74:7080/API/create-ingredient.php?";
            HashMap<String, String> val =new HashMap<String, String>();

            val.put("session",userArrayList.get(0).getSession());
            val.put("name",etxt_footer.getText().toString());



            // If the request or the JSON parsing throws, jsonObj keeps its previous value, which
            // is null before the first add.
            response = jsonfunctions.postToURL(url,val);
            jsonObj = new JSONObject(response);


        } catch (Exception E) {
            E.printStackTrace();
        }

    }

    /**
     * Sends the add request behind a non-cancelable progress dialog, then reports the result on
     * the main thread.
     */
    private class AddDoInBackgrd extends AsyncTask<Void, Void, Void> {

        private ProgressDialog processDialog;

        public AddDoInBackgrd() {

        }

        protected void onPreExecute() {
            processDialog = ProgressDialog.show(context, "", getString(R.string.connexion), true);
            processDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {
            try {

                AddpostData();


            } catch (Exception e) {
                processDialog.dismiss();
                e.printStackTrace();
            }


            return null;
        }

        /**
         * Rebuilds the filtered list from the in-memory master list before showing the server's
         * message and closing the dialog.
         */
        protected void onPostExecute(final Void unused) {

            //Run the post execution
            filterIngrediants(color_type);

            AddrunLoginPostExecute();

            if (processDialog.isShowing())
                processDialog.dismiss();

        }

    }

    /**
     * Shows the message from the add reply. The success field is compared with the true_bool
     * string, and when the message equals a known resource text, that resource is shown instead.
     * If jsonObj is null or lacks a key, the outer catch prints the error and no dialog appears.
     */
    private void AddrunLoginPostExecute() {
        try {
            if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {
                String message = jsonObj.getString("message");
                if (message.equals(getString(R.string.footer_alert_sucess))) {
                    CommonMethods.showErrorDialog(context, getString(R.string.footer_alert_sucess));
                } else {
                    CommonMethods.showErrorDialog(context, message);
                }
            } else {
                String message = jsonObj.getString("message");
                if (message.equals(getString(R.string.footer_alert_already))) {
                    CommonMethods.showErrorDialog(context, getString(R.string.footer_alert_already));
                } else {
                    CommonMethods.showErrorDialog(context, message);
                }
            }

            try
            {
                // Clearing the search field makes the TextWatcher restore the full list and hide
                // the footer.
                etxt_actionSerach.setText("");
            }
            catch (Exception E)
            {
                E.printStackTrace();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
