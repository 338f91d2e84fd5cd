/*
 * Shows four switchable text sections inside one scrolling layout. onCreateView inflates the
 * layout, loads four fonts from asset files, fills four body views with HTML-parsed string
 * resources and attaches a click listener to each of four title views. Clicking a title bolds it,
 * shows only that section's subtitle and body, and scrolls back to the top. The third section also
 * shows a link view; the fourth shows two tappable layouts that open an email chooser or a web
 * page. Everything runs inside one try block, so any exception is printed and the view is returned
 * as far as it got.
 */
package com.elnobex.phetam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.user_details;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProposFragment extends Fragment {
    Activity activity;
    Context context;
    /**
     * Loaded once per onCreateView and then reused by every title listener to switch between
     * selected and unselected styling.
     */
    Typeface Hel_ltcn, Hel_mdcn, Lato_rg, Lato_bd;
    /**
     * Replaced wholesale by the stored user details; only the first entry is ever read.
     */
    ArrayList<user_details> userArrayList = new ArrayList<user_details>();
    TextView txt_title1, txt_title2, txt_title3, txt_title4;
    TextView txt_subtitle1, txt_subtitle2, txt_subtitle3, txt_subtitle4, txt_propos1, txt_propos2, txt_propos3, txt_propos4;
    /**
     * Two contact layouts that are visible only while the fourth section is selected.
     */
    LinearLayout lay4_first_green, lay4_second_green;
    TextView txt_propos3_tite_link;
    String language="";
    ScrollView scrollView;
    JSONArray accidentArray=null;
    /**
     * Builds the whole screen. The order matters: views are looked up, styled and filled,
     * listeners are attached, and only then is the first title clicked to set the starting state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.propos, container, false);
        try{
            activity=getActivity();
            context=getActivity();
            // createFromAsset throws a RuntimeException if an asset is missing; the catch below
            // then skips all remaining setup, so the screen shows raw layout text with no
            // listeners.
            Hel_ltcn=Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
            Hel_mdcn=Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLTPro-MdCn.otf");
            Lato_rg=Typeface.createFromAsset(getActivity().getAssets(), "Lato-Reg.ttf");
            Lato_bd=Typeface.createFromAsset(getActivity().getAssets(), "Lato-Bol.ttf");
            scrollView=(ScrollView)rootView.findViewById(R.id.scrll_propos);
            lay4_first_green=(LinearLayout)rootView.findViewById(R.id.lay4_first_green);
            lay4_second_green=(LinearLayout)rootView.findViewById(R.id.lay4_second_green);
            txt_title1=(TextView)rootView.findViewById(R.id.txt_title1);
            txt_title2=(TextView)rootView.findViewById(R.id.txt_title2);
            txt_title3=(TextView)rootView.findViewById(R.id.txt_title3);
            txt_title4=(TextView)rootView.findViewById(R.id.txt_title4);

            txt_subtitle1=(TextView)rootView.findViewById(R.id.txt_propos1_tite);
            txt_subtitle2=(TextView)rootView.findViewById(R.id.txt_propos2_tite);
            txt_subtitle3=(TextView)rootView.findViewById(R.id.txt_propos3_tite);
            txt_subtitle4=(TextView)rootView.findViewById(R.id.txt_propos4_tite);
            txt_propos3_tite_link=(TextView)rootView.findViewById(R.id.txt_propos3_tite_link);
            txt_propos3_tite_link.setTypeface(Hel_ltcn);
            // Without LinkMovementMethod the link spans produced by Html.fromHtml would render but
            // not react to taps.
            txt_propos3_tite_link.setMovementMethod(LinkMovementMethod.getInstance());

            // Titles start in the regular font; the listeners later switch the chosen one to a
            // bold font with style 1 (Typeface.BOLD) and the rest back to style 0 (normal).
            txt_title1.setTypeface(Hel_ltcn);txt_title2.setTypeface(Hel_ltcn);txt_title3.setTypeface(Hel_ltcn);txt_title4.setTypeface(Hel_ltcn);

            txt_subtitle1.setTypeface(Hel_mdcn);
            txt_subtitle2.setTypeface(Hel_mdcn);
            txt_subtitle3.setTypeface(Hel_mdcn);
            txt_subtitle4.setTypeface(Hel_mdcn);

            txt_propos1=(TextView)rootView.findViewById(R.id.txt_propos1);txt_propos1.setTypeface(Hel_ltcn);
            txt_propos2=(TextView)rootView.findViewById(R.id.txt_propos2);txt_propos2.setTypeface(Hel_ltcn);
            txt_propos3=(TextView)rootView.findViewById(R.id.txt_propos3);txt_propos3.setTypeface(Hel_ltcn);
            txt_propos4=(TextView)rootView.findViewById(R.id.txt_propos4);txt_propos4.setTypeface(Hel_ltcn);


            // If the stored list is empty, get(0) throws IndexOutOfBoundsException, which the
            // outer catch absorbs, so no text is filled in and no listeners are attached.
            userArrayList=PreferenceManager.getUserDetails(getActivity());
            language=userArrayList.get(0).getLanguage();
            // Html.fromHtml turns markup in the string resources into styled spans, so the
            // resources may contain tags such as bold or links.
            txt_propos1.setText(Html.fromHtml(getString(R.string.pro_1)));
            txt_propos2.setText(Html.fromHtml(getString(R.string.pro_2)));
            txt_propos3.setText(Html.fromHtml(getString(R.string.pro_3)));
            txt_propos3_tite_link.setText(Html.fromHtml(getString(R.string.pro_subtitle3_link)));
            txt_propos4.setText(Html.fromHtml(getString(R.string.pro_4)));

            // All four title listeners set the full set of views explicitly rather than tracking
            // the previous selection, so adding a section means updating every listener.
            txt_title1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txt_title1.setTypeface(Lato_bd,1);txt_title2.setTypeface(Hel_ltcn,0);txt_title3.setTypeface(Hel_ltcn,0);txt_title4.setTypeface(Hel_ltcn,0);

                    txt_subtitle1.setVisibility(View.VISIBLE);
                    txt_subtitle2.setVisibility(View.GONE);
                    txt_subtitle3.setVisibility(View.GONE);
                    txt_subtitle4.setVisibility(View.GONE);

                    txt_propos1.setVisibility(View.VISIBLE);
                    txt_propos2.setVisibility(View.GONE);
                    txt_propos3.setVisibility(View.GONE);
                    txt_propos4.setVisibility(View.GONE);

                    // The link view belongs to section three and is hidden in the other three
                    // sections.
                    txt_propos3_tite_link.setVisibility(View.GONE);

                    lay4_first_green.setVisibility(View.GONE);
                    lay4_second_green.setVisibility(View.GONE);

                    // Posting defers the scroll until the queued layout pass has applied the new
                    // visibilities; scrolling immediately would use the old content height and
                    // could stop at the wrong place.
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
            });

            txt_title2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txt_title1.setTypeface(Hel_ltcn,0);txt_title2.setTypeface(Lato_bd,1);txt_title3.setTypeface(Hel_ltcn,0);txt_title4.setTypeface(Hel_ltcn,0);

                    txt_subtitle1.setVisibility(View.GONE);
                    txt_subtitle2.setVisibility(View.VISIBLE);
                    txt_subtitle3.setVisibility(View.GONE);
                    txt_subtitle4.setVisibility(View.GONE);

                    txt_propos1.setVisibility(View.GONE);
                    txt_propos2.setVisibility(View.VISIBLE);
                    txt_propos3.setVisibility(View.GONE);
                    txt_propos4.setVisibility(View.GONE);

                    txt_propos3_tite_link.setVisibility(View.GONE);

                    lay4_first_green.setVisibility(View.GONE);
                    lay4_second_green.setVisibility(View.GONE);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
            });

            txt_title3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txt_title1.setTypeface(Hel_ltcn,0);txt_title2.setTypeface(Hel_ltcn,0);txt_title3.setTypeface(Lato_bd,1);txt_title4.setTypeface(Hel_ltcn,0);

                    txt_subtitle1.setVisibility(View.GONE);
                    txt_subtitle2.setVisibility(View.GONE);
                    txt_subtitle3.setVisibility(View.VISIBLE);
                    txt_subtitle4.setVisibility(View.GONE);

                    txt_propos1.setVisibility(View.GONE);
                    txt_propos2.setVisibility(View.GONE);
                    txt_propos3.setVisibility(View.VISIBLE);
                    txt_propos4.setVisibility(View.GONE);
                    // This is the only section where the link view is shown, underneath the third
                    // body text.
                    txt_propos3_tite_link.setVisibility(View.VISIBLE);


                    lay4_first_green.setVisibility(View.GONE);
                    lay4_second_green.setVisibility(View.GONE);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
            });

            txt_title4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txt_title1.setTypeface(Hel_ltcn,0);txt_title2.setTypeface(Hel_ltcn,0);txt_title3.setTypeface(Hel_ltcn,0);txt_title4.setTypeface(Lato_bd,1);

                    txt_subtitle1.setVisibility(View.GONE);
                    txt_subtitle2.setVisibility(View.GONE);
                    txt_subtitle3.setVisibility(View.GONE);
                    txt_subtitle4.setVisibility(View.VISIBLE);

                    txt_propos1.setVisibility(View.GONE);
                    txt_propos2.setVisibility(View.GONE);
                    txt_propos3.setVisibility(View.GONE);
                    txt_propos4.setVisibility(View.VISIBLE);
                    txt_propos3_tite_link.setVisibility(View.GONE);

                    // These two contact layouts are shown only here, so their click listeners are
                    // reachable only from section four.
                    lay4_first_green.setVisibility(View.VISIBLE);
                    lay4_second_green.setVisibility(View.VISIBLE);

                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
            });

            lay4_first_green.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_SEND with a MIME type lets any mail-capable app handle the
                        // message, with the address and the app name prefilled as recipient and
                        // subject.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/html");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        // The body is left empty for the user to write.
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        // If startActivity throws, for example ActivityNotFoundException, the
                        // catch prints the trace and the tap does nothing visible.
                        startActivity(Intent.createChooser(emailIntent, "Sharing Options"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            lay4_second_green.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // ACTION_VIEW on a web URI is handled by whatever app claims it, normally
                        // a browser; if none exists the exception is caught and printed.
                        Uri uri = Uri.parse("http://www.company.example/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // performClick runs the first title's listener synchronously, so the screen opens on
            // section one with the link and contact layouts hidden; calling it before the
            // listeners were set would change nothing.
            txt_title1.performClick();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returned even when setup failed partway, so the fragment never crashes here but may show
        // an incomplete screen.
        return rootView;
    }
}
