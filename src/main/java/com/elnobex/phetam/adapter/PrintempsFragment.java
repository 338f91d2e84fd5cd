/*
 * Builds a second four-section scrolling screen from the printemps_fragment layout, in the same
 * way as the other fragment in this package. onCreateView inflates the layout, applies the medium
 * condensed font to the headings and the light condensed font to every row, and hands the
 * ScrollView's touches to a swipe listener built from the host activity. The ScrollView is kept in
 * a static field so that the static refreshing method can scroll it to the top. Because of its
 * null check, refreshing does nothing when no view has been created yet.
 */
package com.elnobex.phetam.adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.common.OnSwipeTouchListener;
import com.elnobex.phetam.common.SwipeInterface;

public class PrintempsFragment extends Fragment {

	/**
	 * Root view from the latest onCreateView call.
	 */
	View mView=null;
	/**
	 * Static and per class, so this field is separate from the one in the other fragment. It holds
	 * the ScrollView of the last instance that created a view, and stays null until then.
	 */
	static ScrollView scrollView=null;
	/**
	 * Light condensed typeface for the item rows.
	 */
	private Typeface Hel_ltcn;
	/**
	 * Heading of the first section; six rows follow.
	 */
	private TextView fruits;
	private TextView fruits_txt1;
	private TextView fruits_txt2;
	private TextView fruits_txt3;
	private TextView fruits_txt4;
	private TextView fruits_txt5;
	private TextView fruits_txt6;
	
	/**
	 * Heading of the second section, which has twelve rows.
	 */
	private TextView legumes;
	private TextView legumes_txt1;
	private TextView legumes_txt2;
	private TextView legumes_txt3;
	private TextView legumes_txt4;
	private TextView legumes_txt5;
	private TextView legumes_txt6;
	private TextView legumes_txt7;
	private TextView legumes_txt8;
	private TextView legumes_txt9;
	private TextView legumes_txt10;
	private TextView legumes_txt11;
	private TextView legumes_txt12;
	
	
	/**
	 * Heading of the third section, which also has twelve rows.
	 */
	private TextView herbes;
	private TextView herbes_txt1;
	private TextView herbes_txt2;
	private TextView herbes_txt3;
	private TextView herbes_txt4;
	private TextView herbes_txt5;
	private TextView herbes_txt6;
	private TextView herbes_txt7;
	private TextView herbes_txt8;
	private TextView herbes_txt9;
	private TextView herbes_txt10;
	private TextView herbes_txt11;
	private TextView herbes_txt12;
	
	
	/**
	 * Heading of the fourth section, which has seven rows.
	 */
	private TextView poison;
	private TextView poison_txt1;
	private TextView poison_txt2;
	private TextView poison_txt3;
	private TextView poison_txt4;
	private TextView poison_txt5;
	private TextView poison_txt6;
	private TextView poison_txt7;
	
	/**
	 * Medium condensed typeface, used only for the four headings.
	 */
	private Typeface Hel_mdcn;
	/**
	 * The no-argument public constructor is what the fragment framework calls when it re-creates
	 * this fragment.
	 */
	public  PrintempsFragment() {	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)	{	

		// Not attached here; the framework adds the returned root to container.
		mView = inflater.inflate(R.layout.printemps_fragment, container, false);

		// Fonts are loaded from assets on every view creation, so getActivity() must already be
		// attached.
		Hel_ltcn = Typeface.createFromAsset(getActivity().getAssets() ,"HelveticaNeueLTPro-LtCn_1.otf");
		Hel_mdcn = Typeface.createFromAsset(getActivity().getAssets() ,"HelveticaNeueLTPro-MdCn.otf");

		// Each id must exist in printemps_fragment, or findViewById returns null and the chained
		// setTypeface throws a NullPointerException.
		fruits=(TextView)mView.findViewById(R.id.fruits);
		fruits.setTypeface(Hel_mdcn);
		
		legumes=(TextView)mView.findViewById(R.id.legumes);
		legumes.setTypeface(Hel_mdcn);
		
		
		herbes=(TextView)mView.findViewById(R.id.herbes);
		herbes.setTypeface(Hel_mdcn);
		
		poison=(TextView)mView.findViewById(R.id.poison);
		poison.setTypeface(Hel_mdcn);
		// Storing the ScrollView in the static field is what makes it reachable from refreshing.
		scrollView=(ScrollView)mView.findViewById(R.id.scrll);
		
		// Each row needs its own field, layout id and pair of lines; the counts here must match
		// the layout.
		fruits_txt1=(TextView)mView.findViewById(R.id.fruits_txt1);
		fruits_txt1.setTypeface(Hel_ltcn);
		fruits_txt2=(TextView)mView.findViewById(R.id.fruits_txt2);
		fruits_txt2.setTypeface(Hel_ltcn);
		fruits_txt3=(TextView)mView.findViewById(R.id.fruits_txt3);
		fruits_txt3.setTypeface(Hel_ltcn);
		fruits_txt4=(TextView)mView.findViewById(R.id.fruits_txt4);
		fruits_txt4.setTypeface(Hel_ltcn);
		fruits_txt5=(TextView)mView.findViewById(R.id.fruits_txt5);
		fruits_txt5.setTypeface(Hel_ltcn);
		fruits_txt6=(TextView)mView.findViewById(R.id.fruits_txt6);
		fruits_txt6.setTypeface(Hel_ltcn);
		
		
		
		
		legumes_txt1=(TextView)mView.findViewById(R.id.legumes_txt1);
		legumes_txt1.setTypeface(Hel_ltcn);
		legumes_txt2=(TextView)mView.findViewById(R.id.legumes_txt2);
		legumes_txt2.setTypeface(Hel_ltcn);
		legumes_txt3=(TextView)mView.findViewById(R.id.legumes_txt3);
		legumes_txt3.setTypeface(Hel_ltcn);
		legumes_txt4=(TextView)mView.findViewById(R.id.legumes_txt4);
		legumes_txt4.setTypeface(Hel_ltcn);
		legumes_txt5=(TextView)mView.findViewById(R.id.legumes_txt5);
		legumes_txt5.setTypeface(Hel_ltcn);
		legumes_txt6=(TextView)mView.findViewById(R.id.legumes_txt6);
		legumes_txt6.setTypeface(Hel_ltcn);
		legumes_txt7=(TextView)mView.findViewById(R.id.legumes_txt7);
		legumes_txt7.setTypeface(Hel_ltcn);
		legumes_txt8=(TextView)mView.findViewById(R.id.legumes_txt8);
		legumes_txt8.setTypeface(Hel_ltcn);
		legumes_txt9=(TextView)mView.findViewById(R.id.legumes_txt9);
		legumes_txt9.setTypeface(Hel_ltcn);
		legumes_txt10=(TextView)mView.findViewById(R.id.legumes_txt10);
		legumes_txt10.setTypeface(Hel_ltcn);
		legumes_txt11=(TextView)mView.findViewById(R.id.legumes_txt11);
		legumes_txt11.setTypeface(Hel_ltcn);
		legumes_txt12=(TextView)mView.findViewById(R.id.legumes_txt12);
		legumes_txt12.setTypeface(Hel_ltcn);
		
		
		herbes_txt1=(TextView)mView.findViewById(R.id.herbes_txt1);
		herbes_txt1.setTypeface(Hel_ltcn);
		herbes_txt2=(TextView)mView.findViewById(R.id.herbes_txt2);
		herbes_txt2.setTypeface(Hel_ltcn);
		herbes_txt3=(TextView)mView.findViewById(R.id.herbes_txt3);
		herbes_txt3.setTypeface(Hel_ltcn);
		herbes_txt4=(TextView)mView.findViewById(R.id.herbes_txt4);
		herbes_txt4.setTypeface(Hel_ltcn);
		herbes_txt5=(TextView)mView.findViewById(R.id.herbes_txt5);
		herbes_txt5.setTypeface(Hel_ltcn);
		herbes_txt6=(TextView)mView.findViewById(R.id.herbes_txt6);
		herbes_txt6.setTypeface(Hel_ltcn);
		herbes_txt7=(TextView)mView.findViewById(R.id.herbes_txt7);
		herbes_txt7.setTypeface(Hel_ltcn);
		herbes_txt8=(TextView)mView.findViewById(R.id.herbes_txt8);
		herbes_txt8.setTypeface(Hel_ltcn);
		herbes_txt9=(TextView)mView.findViewById(R.id.herbes_txt9);
		herbes_txt9.setTypeface(Hel_ltcn);
		herbes_txt10=(TextView)mView.findViewById(R.id.herbes_txt10);
		herbes_txt10.setTypeface(Hel_ltcn);
		herbes_txt11=(TextView)mView.findViewById(R.id.herbes_txt11);
		herbes_txt11.setTypeface(Hel_ltcn);
		herbes_txt12=(TextView)mView.findViewById(R.id.herbes_txt12);
		herbes_txt12.setTypeface(Hel_ltcn);
		
		
		poison_txt1=(TextView)mView.findViewById(R.id.poison_txt1);
		poison_txt1.setTypeface(Hel_ltcn);
		poison_txt2=(TextView)mView.findViewById(R.id.poison_txt2);
		poison_txt2.setTypeface(Hel_ltcn);
		poison_txt3=(TextView)mView.findViewById(R.id.poison_txt3);
		poison_txt3.setTypeface(Hel_ltcn);
		poison_txt4=(TextView)mView.findViewById(R.id.poison_txt4);
		poison_txt4.setTypeface(Hel_ltcn);
		poison_txt5=(TextView)mView.findViewById(R.id.poison_txt5);
		poison_txt5.setTypeface(Hel_ltcn);
		poison_txt6=(TextView)mView.findViewById(R.id.poison_txt6);
		poison_txt6.setTypeface(Hel_ltcn);
		poison_txt7=(TextView)mView.findViewById(R.id.poison_txt7);
		poison_txt7.setTypeface(Hel_ltcn);
		
		// Throws ClassCastException unless the host activity implements SwipeInterface.
		OnSwipeTouchListener	swipe = new OnSwipeTouchListener((SwipeInterface) getActivity());
		scrollView.requestFocus();
		// The swipe listener now receives touches before the ScrollView does, so any event it
		// consumes is not scrolled.
		scrollView.setOnTouchListener(swipe);
		return mView;
	}
	/**
	 * Scrolls the last created view to its top.
	 */
	public static void refreshing(){
		// Before any onCreateView has run, the field is null and the call is a silent no-op.
		if(scrollView != null){
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			System.out.println("P called");
		}
	}
}
