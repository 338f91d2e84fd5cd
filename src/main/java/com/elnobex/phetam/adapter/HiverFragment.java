/*
 * Builds a scrolling screen of four headed sections from the hiver_fragment layout. onCreateView
 * inflates the layout and looks up each heading and its rows. It gives the headings the medium
 * condensed font and the rows the light condensed one. It also routes touches on the ScrollView to
 * a swipe listener built around the host activity. The ScrollView is kept in a static field so
 * that the static refreshing method can scroll it back to the top without a fragment reference,
 * which makes refreshing depend on onCreateView having run at least once.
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

public class HiverFragment extends Fragment {

	/**
	 * Root view inflated in onCreateView; it is replaced each time the view is re-created.
	 */
	View mView=null;
	/**
	 * Static, so one slot is shared by every instance of this class. It points at the ScrollView
	 * of whichever instance last ran onCreateView, and it is null before that.
	 */
	static ScrollView scrollView;
	/**
	 * Light condensed typeface applied to every item row; loaded from assets in onCreateView.
	 */
	private Typeface Hel_ltcn;
	/**
	 * Heading of the first section; its nine rows follow as hiver_fruits_txt1 to
	 * hiver_fruits_txt9.
	 */
	private TextView hiver_fruits;
	private TextView hiver_fruits_txt1;
	private TextView hiver_fruits_txt2;
	private TextView hiver_fruits_txt3;
	private TextView hiver_fruits_txt4;
	private TextView hiver_fruits_txt5;
	private TextView hiver_fruits_txt6;
	private TextView hiver_fruits_txt7;
	private TextView hiver_fruits_txt8;
	private TextView hiver_fruits_txt9;
	
	/**
	 * Heading of the second section, which has nineteen rows.
	 */
	private TextView hiver_legumes;
	private TextView hiver_legumes_txt1;
	private TextView hiver_legumes_txt2;
	private TextView hiver_legumes_txt3;
	private TextView hiver_legumes_txt4;
	private TextView hiver_legumes_txt5;
	private TextView hiver_legumes_txt6;
	private TextView hiver_legumes_txt7;
	private TextView hiver_legumes_txt8;
	private TextView hiver_legumes_txt9;
	private TextView hiver_legumes_txt10;
	private TextView hiver_legumes_txt11;
	private TextView hiver_legumes_txt12;
	private TextView hiver_legumes_txt13;
	private TextView hiver_legumes_txt14;
	private TextView hiver_legumes_txt15;
	private TextView hiver_legumes_txt16;
	private TextView hiver_legumes_txt17;
	private TextView hiver_legumes_txt18;
	private TextView hiver_legumes_txt19;
	
	
	/**
	 * Heading of the third section, which has three rows.
	 */
	private TextView hiver_herbes;
	private TextView hiver_herbes_txt1;
	private TextView hiver_herbes_txt2;
	private TextView hiver_herbes_txt3;
	
	
	
	/**
	 * Heading of the fourth section, which has ten rows.
	 */
	private TextView hiver_poison;
	private TextView hiver_poison_txt1;
	private TextView hiver_poison_txt2;
	private TextView hiver_poison_txt3;
	private TextView hiver_poison_txt4;
	private TextView hiver_poison_txt5;
	private TextView hiver_poison_txt6;
	private TextView hiver_poison_txt7;
	private TextView hiver_poison_txt8;
	private TextView hiver_poison_txt9;
	private TextView hiver_poison_txt10;
	/**
	 * Medium condensed typeface, used only for the four section headings.
	 */
	private Typeface Hel_mdcn;
	/**
	 * The public no-argument constructor lets the fragment framework re-create this fragment
	 * itself.
	 */
	public  HiverFragment() {}

	/**
	 * Runs each time the framework creates this fragment's view; getActivity() must return the
	 * attached host here, because both the asset lookups and the swipe listener use it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)	{	

		// attachToRoot is false because the framework adds the returned view to container itself.
		mView = inflater.inflate(R.layout.hiver_fragment, container, false);

		// Both fonts are read from the app assets on every view creation and are not shared
		// between instances.
		Hel_ltcn = Typeface.createFromAsset(getActivity().getAssets() ,"HelveticaNeueLTPro-LtCn_1.otf");
		Hel_mdcn = Typeface.createFromAsset(getActivity().getAssets() ,"HelveticaNeueLTPro-MdCn.otf");

		// Every id looked up below must exist in hiver_fragment. findViewById returns null for an
		// unknown id, and the chained setTypeface would then throw a NullPointerException.
		hiver_fruits=(TextView)mView.findViewById(R.id.hiver_fruits);
		hiver_fruits.setTypeface(Hel_mdcn);
		
		hiver_legumes=(TextView)mView.findViewById(R.id.hiver_legumes);
		hiver_legumes.setTypeface(Hel_mdcn);
		
		
		hiver_herbes=(TextView)mView.findViewById(R.id.hiver_herbes);
		hiver_herbes.setTypeface(Hel_mdcn);
		
		hiver_poison=(TextView)mView.findViewById(R.id.hiver_poison);
		hiver_poison.setTypeface(Hel_mdcn);
		// Assigning the static field here is what later lets refreshing reach this instance's
		// ScrollView.
		scrollView=(ScrollView)mView.findViewById(R.id.scrll);
		
		// Rows are looked up and styled one at a time. Adding a row takes a field, a matching id
		// in the layout and a pair of lines here.
		hiver_fruits_txt1=(TextView)mView.findViewById(R.id.hiver_fruits_txt1);
		hiver_fruits_txt1.setTypeface(Hel_ltcn);
		hiver_fruits_txt2=(TextView)mView.findViewById(R.id.hiver_fruits_txt2);
		hiver_fruits_txt2.setTypeface(Hel_ltcn);
		hiver_fruits_txt3=(TextView)mView.findViewById(R.id.hiver_fruits_txt3);
		hiver_fruits_txt3.setTypeface(Hel_ltcn);
		hiver_fruits_txt4=(TextView)mView.findViewById(R.id.hiver_fruits_txt4);
		hiver_fruits_txt4.setTypeface(Hel_ltcn);
		hiver_fruits_txt5=(TextView)mView.findViewById(R.id.hiver_fruits_txt5);
		hiver_fruits_txt5.setTypeface(Hel_ltcn);
		hiver_fruits_txt6=(TextView)mView.findViewById(R.id.hiver_fruits_txt6);
		hiver_fruits_txt6.setTypeface(Hel_ltcn);
		hiver_fruits_txt7=(TextView)mView.findViewById(R.id.hiver_fruits_txt7);
		hiver_fruits_txt7.setTypeface(Hel_ltcn);
		hiver_fruits_txt8=(TextView)mView.findViewById(R.id.hiver_fruits_txt8);
		hiver_fruits_txt8.setTypeface(Hel_ltcn);
		
		hiver_fruits_txt9=(TextView)mView.findViewById(R.id.hiver_fruits_txt9);
		hiver_fruits_txt9.setTypeface(Hel_ltcn);
		
		
		hiver_legumes_txt1=(TextView)mView.findViewById(R.id.hiver_legumes_txt1);
		hiver_legumes_txt1.setTypeface(Hel_ltcn);
		hiver_legumes_txt2=(TextView)mView.findViewById(R.id.hiver_legumes_txt2);
		hiver_legumes_txt2.setTypeface(Hel_ltcn);
		hiver_legumes_txt3=(TextView)mView.findViewById(R.id.hiver_legumes_txt3);
		hiver_legumes_txt3.setTypeface(Hel_ltcn);
		hiver_legumes_txt4=(TextView)mView.findViewById(R.id.hiver_legumes_txt4);
		hiver_legumes_txt4.setTypeface(Hel_ltcn);
		hiver_legumes_txt5=(TextView)mView.findViewById(R.id.hiver_legumes_txt5);
		hiver_legumes_txt5.setTypeface(Hel_ltcn);
		hiver_legumes_txt6=(TextView)mView.findViewById(R.id.hiver_legumes_txt6);
		hiver_legumes_txt6.setTypeface(Hel_ltcn);
		hiver_legumes_txt7=(TextView)mView.findViewById(R.id.hiver_legumes_txt7);
		hiver_legumes_txt7.setTypeface(Hel_ltcn);
		hiver_legumes_txt8=(TextView)mView.findViewById(R.id.hiver_legumes_txt8);
		hiver_legumes_txt8.setTypeface(Hel_ltcn);
		hiver_legumes_txt9=(TextView)mView.findViewById(R.id.hiver_legumes_txt9);
		hiver_legumes_txt9.setTypeface(Hel_ltcn);
		
		hiver_legumes_txt10=(TextView)mView.findViewById(R.id.hiver_legumes_txt10);
		hiver_legumes_txt10.setTypeface(Hel_ltcn);
		hiver_legumes_txt11=(TextView)mView.findViewById(R.id.hiver_legumes_txt11);
		hiver_legumes_txt11.setTypeface(Hel_ltcn);
		hiver_legumes_txt12=(TextView)mView.findViewById(R.id.hiver_legumes_txt12);
		hiver_legumes_txt12.setTypeface(Hel_ltcn);
		hiver_legumes_txt13=(TextView)mView.findViewById(R.id.hiver_legumes_txt13);
		hiver_legumes_txt13.setTypeface(Hel_ltcn);
		hiver_legumes_txt14=(TextView)mView.findViewById(R.id.hiver_legumes_txt14);
		hiver_legumes_txt14.setTypeface(Hel_ltcn);
		hiver_legumes_txt15=(TextView)mView.findViewById(R.id.hiver_legumes_txt15);
		hiver_legumes_txt15.setTypeface(Hel_ltcn);
		hiver_legumes_txt16=(TextView)mView.findViewById(R.id.hiver_legumes_txt16);
		hiver_legumes_txt16.setTypeface(Hel_ltcn);
		hiver_legumes_txt17=(TextView)mView.findViewById(R.id.hiver_legumes_txt17);
		hiver_legumes_txt17.setTypeface(Hel_ltcn);
		hiver_legumes_txt18=(TextView)mView.findViewById(R.id.hiver_legumes_txt18);
		hiver_legumes_txt18.setTypeface(Hel_ltcn);
		hiver_legumes_txt19=(TextView)mView.findViewById(R.id.hiver_legumes_txt19);
		hiver_legumes_txt19.setTypeface(Hel_ltcn);
		
		
		hiver_herbes_txt1=(TextView)mView.findViewById(R.id.hiver_herbes_txt1);
		hiver_herbes_txt1.setTypeface(Hel_ltcn);
		hiver_herbes_txt2=(TextView)mView.findViewById(R.id.hiver_herbes_txt2);
		hiver_herbes_txt2.setTypeface(Hel_ltcn);
		hiver_herbes_txt3=(TextView)mView.findViewById(R.id.hiver_herbes_txt3);
		hiver_herbes_txt3.setTypeface(Hel_ltcn);
		
		
		hiver_poison_txt1=(TextView)mView.findViewById(R.id.hiver_poison_txt1);
		hiver_poison_txt1.setTypeface(Hel_ltcn);
		hiver_poison_txt2=(TextView)mView.findViewById(R.id.hiver_poison_txt2);
		hiver_poison_txt2.setTypeface(Hel_ltcn);
		hiver_poison_txt3=(TextView)mView.findViewById(R.id.hiver_poison_txt3);
		hiver_poison_txt3.setTypeface(Hel_ltcn);
		hiver_poison_txt4=(TextView)mView.findViewById(R.id.hiver_poison_txt4);
		hiver_poison_txt4.setTypeface(Hel_ltcn);
		hiver_poison_txt5=(TextView)mView.findViewById(R.id.hiver_poison_txt5);
		hiver_poison_txt5.setTypeface(Hel_ltcn);
		hiver_poison_txt6=(TextView)mView.findViewById(R.id.hiver_poison_txt6);
		hiver_poison_txt6.setTypeface(Hel_ltcn);
		hiver_poison_txt7=(TextView)mView.findViewById(R.id.hiver_poison_txt7);
		hiver_poison_txt7.setTypeface(Hel_ltcn);
		hiver_poison_txt8=(TextView)mView.findViewById(R.id.hiver_poison_txt8);
		hiver_poison_txt8.setTypeface(Hel_ltcn);
		hiver_poison_txt9=(TextView)mView.findViewById(R.id.hiver_poison_txt9);
		hiver_poison_txt9.setTypeface(Hel_ltcn);
		
		hiver_poison_txt10=(TextView)mView.findViewById(R.id.hiver_poison_txt10);
		hiver_poison_txt10.setTypeface(Hel_ltcn);
		

		// The cast throws ClassCastException if the host activity does not implement
		// SwipeInterface.
		OnSwipeTouchListener	swipe = new OnSwipeTouchListener((SwipeInterface) getActivity());
		scrollView.requestFocus();
		// With the listener attached, the ScrollView passes each touch to the swipe listener
		// first. If the listener's onTouch returns true, the ScrollView's own scrolling never sees
		// that event.
		scrollView.setOnTouchListener(swipe);
		return mView;
	}
	/**
	 * Scrolls the most recently created view to its top. There is no null check, so calling this
	 * before any instance has run onCreateView throws a NullPointerException.
	 */
	public static void refreshing(){
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		// On Android, System.out output ends up in logcat.
		System.out.println("H called");
	}
}
