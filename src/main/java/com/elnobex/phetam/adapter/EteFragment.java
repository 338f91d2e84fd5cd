/*
 * Builds a seasonal list screen: onCreateView inflates the ete_fragment layout and looks up four
 * heading TextViews and their body TextViews. Headings get a medium condensed font and body lines
 * get a light condensed font, both loaded from assets. The ScrollView is stored in a static field
 * and given a swipe touch listener that reports to the host activity. The static refreshing()
 * method later uses that same field to scroll back to the top, so it depends on onCreateView
 * having run at least once.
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

/**
 * Each view reference is kept in a field, but after setup the class reads only scrollView again.
 */
public class EteFragment extends Fragment
{
	/**
	 * Root view from the latest onCreateView call; it stays null until the first call.
	 */
	View mView = null;
	/**
	 * Loaded again on every onCreateView. Hel_mdcn styles the four headings and Hel_ltcn styles
	 * every body line.
	 */
	private Typeface Hel_ltcn, Hel_mdcn;

	/**
	 * Heading views, one per section, all styled with Hel_mdcn.
	 */
	private TextView ete_fruits, ete_legumes, ete_herbes, ete_poison;

	/**
	 * Body lines of the fruits section, matching ids ete_fruits_txt1 to ete_fruits_txt17 in the
	 * layout.
	 */
	private TextView ete_fruits_txt1, ete_fruits_txt2, ete_fruits_txt3, ete_fruits_txt4, ete_fruits_txt5,
			ete_fruits_txt6, ete_fruits_txt7, ete_fruits_txt8, ete_fruits_txt9, ete_fruits_txt10,
			ete_fruits_txt11, ete_fruits_txt12, ete_fruits_txt13, ete_fruits_txt14, ete_fruits_txt15,
			ete_fruits_txt16, ete_fruits_txt17;

	/**
	 * Static so that refreshing() can reach it without a fragment instance. Each onCreateView
	 * overwrites it, so it always points at the ScrollView of the most recently created view,
	 * shared by every EteFragment.
	 */
	static ScrollView scrollView;

	/**
	 * Body lines of the legumes section, ids 1 to 19.
	 */
	private TextView ete_legumes_txt1, ete_legumes_txt2, ete_legumes_txt3, ete_legumes_txt4, ete_legumes_txt5,
			ete_legumes_txt6, ete_legumes_txt7, ete_legumes_txt8, ete_legumes_txt9, ete_legumes_txt10,
			ete_legumes_txt11, ete_legumes_txt12, ete_legumes_txt13, ete_legumes_txt14, ete_legumes_txt15,
			ete_legumes_txt16, ete_legumes_txt17, ete_legumes_txt18, ete_legumes_txt19;

	/**
	 * Body lines of the herbes section, ids 1 to 12.
	 */
	private TextView ete_herbes_txt1, ete_herbes_txt2, ete_herbes_txt3, ete_herbes_txt4, ete_herbes_txt5,
			ete_herbes_txt6, ete_herbes_txt7, ete_herbes_txt8, ete_herbes_txt9, ete_herbes_txt10,
			ete_herbes_txt11, ete_herbes_txt12;

	/**
	 * Body lines of the poison section, ids 1 to 8.
	 */
	private TextView ete_poison_txt1, ete_poison_txt2, ete_poison_txt3, ete_poison_txt4, ete_poison_txt5,
			ete_poison_txt6, ete_poison_txt7, ete_poison_txt8;

	public EteFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; passing true would add it twice.
		View rootView = inflater.inflate(R.layout.ete_fragment, container, false);
		mView = rootView;

		// getActivity() is non-null while onCreateView runs. createFromAsset fails with a runtime
		// exception if the named font file is missing from assets.
		Hel_ltcn = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
		Hel_mdcn = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLTPro-MdCn.otf");

		// Every id must exist in ete_fragment. findViewById returns null otherwise, and the
		// setTypeface call on the next line would throw a NullPointerException.
		ete_fruits = (TextView) rootView.findViewById(R.id.ete_fruits);
		ete_fruits.setTypeface(Hel_mdcn);
		ete_legumes = (TextView) rootView.findViewById(R.id.ete_legumes);
		ete_legumes.setTypeface(Hel_mdcn);
		ete_herbes = (TextView) rootView.findViewById(R.id.ete_herbes);
		ete_herbes.setTypeface(Hel_mdcn);
		ete_poison = (TextView) rootView.findViewById(R.id.ete_poison);
		ete_poison.setTypeface(Hel_mdcn);
		// Stored in the static field, replacing any ScrollView from an earlier view.
		scrollView = (ScrollView) rootView.findViewById(R.id.scrll);

		// Body lines follow the same find-then-style pattern as the headings, using the light
		// font. For example, ete_fruits_txt1 through ete_fruits_txt17 give 17 lookups.
		ete_fruits_txt1 = (TextView) rootView.findViewById(R.id.ete_fruits_txt1);
		ete_fruits_txt1.setTypeface(Hel_ltcn);
		ete_fruits_txt2 = (TextView) rootView.findViewById(R.id.ete_fruits_txt2);
		ete_fruits_txt2.setTypeface(Hel_ltcn);
		ete_fruits_txt3 = (TextView) rootView.findViewById(R.id.ete_fruits_txt3);
		ete_fruits_txt3.setTypeface(Hel_ltcn);
		ete_fruits_txt4 = (TextView) rootView.findViewById(R.id.ete_fruits_txt4);
		ete_fruits_txt4.setTypeface(Hel_ltcn);
		ete_fruits_txt5 = (TextView) rootView.findViewById(R.id.ete_fruits_txt5);
		ete_fruits_txt5.setTypeface(Hel_ltcn);
		ete_fruits_txt6 = (TextView) rootView.findViewById(R.id.ete_fruits_txt6);
		ete_fruits_txt6.setTypeface(Hel_ltcn);
		ete_fruits_txt7 = (TextView) rootView.findViewById(R.id.ete_fruits_txt7);
		ete_fruits_txt7.setTypeface(Hel_ltcn);
		ete_fruits_txt8 = (TextView) rootView.findViewById(R.id.ete_fruits_txt8);
		ete_fruits_txt8.setTypeface(Hel_ltcn);
		ete_fruits_txt9 = (TextView) rootView.findViewById(R.id.ete_fruits_txt9);
		ete_fruits_txt9.setTypeface(Hel_ltcn);
		ete_fruits_txt10 = (TextView) rootView.findViewById(R.id.ete_fruits_txt10);
		ete_fruits_txt10.setTypeface(Hel_ltcn);
		ete_fruits_txt11 = (TextView) rootView.findViewById(R.id.ete_fruits_txt11);
		ete_fruits_txt11.setTypeface(Hel_ltcn);
		ete_fruits_txt12 = (TextView) rootView.findViewById(R.id.ete_fruits_txt12);
		ete_fruits_txt12.setTypeface(Hel_ltcn);
		ete_fruits_txt13 = (TextView) rootView.findViewById(R.id.ete_fruits_txt13);
		ete_fruits_txt13.setTypeface(Hel_ltcn);
		ete_fruits_txt14 = (TextView) rootView.findViewById(R.id.ete_fruits_txt14);
		ete_fruits_txt14.setTypeface(Hel_ltcn);
		ete_fruits_txt15 = (TextView) rootView.findViewById(R.id.ete_fruits_txt15);
		ete_fruits_txt15.setTypeface(Hel_ltcn);
		ete_fruits_txt16 = (TextView) rootView.findViewById(R.id.ete_fruits_txt16);
		ete_fruits_txt16.setTypeface(Hel_ltcn);
		ete_fruits_txt17 = (TextView) rootView.findViewById(R.id.ete_fruits_txt17);
		ete_fruits_txt17.setTypeface(Hel_ltcn);

		// Legumes body lines, 19 lookups.
		ete_legumes_txt1 = (TextView) rootView.findViewById(R.id.ete_legumes_txt1);
		ete_legumes_txt1.setTypeface(Hel_ltcn);
		ete_legumes_txt2 = (TextView) rootView.findViewById(R.id.ete_legumes_txt2);
		ete_legumes_txt2.setTypeface(Hel_ltcn);
		ete_legumes_txt3 = (TextView) rootView.findViewById(R.id.ete_legumes_txt3);
		ete_legumes_txt3.setTypeface(Hel_ltcn);
		ete_legumes_txt4 = (TextView) rootView.findViewById(R.id.ete_legumes_txt4);
		ete_legumes_txt4.setTypeface(Hel_ltcn);
		ete_legumes_txt5 = (TextView) rootView.findViewById(R.id.ete_legumes_txt5);
		ete_legumes_txt5.setTypeface(Hel_ltcn);
		ete_legumes_txt6 = (TextView) rootView.findViewById(R.id.ete_legumes_txt6);
		ete_legumes_txt6.setTypeface(Hel_ltcn);
		ete_legumes_txt7 = (TextView) rootView.findViewById(R.id.ete_legumes_txt7);
		ete_legumes_txt7.setTypeface(Hel_ltcn);
		ete_legumes_txt8 = (TextView) rootView.findViewById(R.id.ete_legumes_txt8);
		ete_legumes_txt8.setTypeface(Hel_ltcn);
		ete_legumes_txt9 = (TextView) rootView.findViewById(R.id.ete_legumes_txt9);
		ete_legumes_txt9.setTypeface(Hel_ltcn);
		ete_legumes_txt10 = (TextView) rootView.findViewById(R.id.ete_legumes_txt10);
		ete_legumes_txt10.setTypeface(Hel_ltcn);
		ete_legumes_txt11 = (TextView) rootView.findViewById(R.id.ete_legumes_txt11);
		ete_legumes_txt11.setTypeface(Hel_ltcn);
		ete_legumes_txt12 = (TextView) rootView.findViewById(R.id.ete_legumes_txt12);
		ete_legumes_txt12.setTypeface(Hel_ltcn);
		ete_legumes_txt13 = (TextView) rootView.findViewById(R.id.ete_legumes_txt13);
		ete_legumes_txt13.setTypeface(Hel_ltcn);
		ete_legumes_txt14 = (TextView) rootView.findViewById(R.id.ete_legumes_txt14);
		ete_legumes_txt14.setTypeface(Hel_ltcn);
		ete_legumes_txt15 = (TextView) rootView.findViewById(R.id.ete_legumes_txt15);
		ete_legumes_txt15.setTypeface(Hel_ltcn);
		ete_legumes_txt16 = (TextView) rootView.findViewById(R.id.ete_legumes_txt16);
		ete_legumes_txt16.setTypeface(Hel_ltcn);
		ete_legumes_txt17 = (TextView) rootView.findViewById(R.id.ete_legumes_txt17);
		ete_legumes_txt17.setTypeface(Hel_ltcn);
		ete_legumes_txt18 = (TextView) rootView.findViewById(R.id.ete_legumes_txt18);
		ete_legumes_txt18.setTypeface(Hel_ltcn);
		ete_legumes_txt19 = (TextView) rootView.findViewById(R.id.ete_legumes_txt19);
		ete_legumes_txt19.setTypeface(Hel_ltcn);

		// Herbes body lines follow the same light-font pattern.
		ete_herbes_txt1 = (TextView) rootView.findViewById(R.id.ete_herbes_txt1);
		ete_herbes_txt1.setTypeface(Hel_ltcn);
		ete_herbes_txt2 = (TextView) rootView.findViewById(R.id.ete_herbes_txt2);
		ete_herbes_txt2.setTypeface(Hel_ltcn);
		ete_herbes_txt3 = (TextView) rootView.findViewById(R.id.ete_herbes_txt3);
		ete_herbes_txt3.setTypeface(Hel_ltcn);
		ete_herbes_txt4 = (TextView) rootView.findViewById(R.id.ete_herbes_txt4);
		ete_herbes_txt4.setTypeface(Hel_ltcn);
		ete_herbes_txt5 = (TextView) rootView.findViewById(R.id.ete_herbes_txt5);
		ete_herbes_txt5.setTypeface(Hel_ltcn);
		ete_herbes_txt6 = (TextView) rootView.findViewById(R.id.ete_herbes_txt6);
		ete_herbes_txt6.setTypeface(Hel_ltcn);
		ete_herbes_txt6 = (TextView) rootView.findViewById(R.id.ete_herbes_txt7);
		ete_herbes_txt6.setTypeface(Hel_ltcn);
		ete_herbes_txt8 = (TextView) rootView.findViewById(R.id.ete_herbes_txt8);
		ete_herbes_txt8.setTypeface(Hel_ltcn);
		ete_herbes_txt9 = (TextView) rootView.findViewById(R.id.ete_herbes_txt9);
		ete_herbes_txt9.setTypeface(Hel_ltcn);
		ete_herbes_txt10 = (TextView) rootView.findViewById(R.id.ete_herbes_txt10);
		ete_herbes_txt10.setTypeface(Hel_ltcn);
		ete_herbes_txt11 = (TextView) rootView.findViewById(R.id.ete_herbes_txt11);
		ete_herbes_txt11.setTypeface(Hel_ltcn);
		ete_herbes_txt12 = (TextView) rootView.findViewById(R.id.ete_herbes_txt12);
		ete_herbes_txt12.setTypeface(Hel_ltcn);

		// Poison body lines, 8 lookups.
		ete_poison_txt1 = (TextView) rootView.findViewById(R.id.ete_poison_txt1);
		ete_poison_txt1.setTypeface(Hel_ltcn);
		ete_poison_txt2 = (TextView) rootView.findViewById(R.id.ete_poison_txt2);
		ete_poison_txt2.setTypeface(Hel_ltcn);
		ete_poison_txt3 = (TextView) rootView.findViewById(R.id.ete_poison_txt3);
		ete_poison_txt3.setTypeface(Hel_ltcn);
		ete_poison_txt4 = (TextView) rootView.findViewById(R.id.ete_poison_txt4);
		ete_poison_txt4.setTypeface(Hel_ltcn);
		ete_poison_txt5 = (TextView) rootView.findViewById(R.id.ete_poison_txt5);
		ete_poison_txt5.setTypeface(Hel_ltcn);
		ete_poison_txt6 = (TextView) rootView.findViewById(R.id.ete_poison_txt6);
		ete_poison_txt6.setTypeface(Hel_ltcn);
		ete_poison_txt7 = (TextView) rootView.findViewById(R.id.ete_poison_txt7);
		ete_poison_txt7.setTypeface(Hel_ltcn);
		ete_poison_txt8 = (TextView) rootView.findViewById(R.id.ete_poison_txt8);
		ete_poison_txt8.setTypeface(Hel_ltcn);

		 // The cast requires the host activity to implement SwipeInterface; any other activity
		 // makes this line throw ClassCastException while the view is being created.
		 OnSwipeTouchListener onSwipe = new OnSwipeTouchListener((SwipeInterface) getActivity());
		 scrollView.requestFocus();
		 // A touch listener sees each event before the ScrollView's own scrolling logic, so swipe
		 // gestures are detected anywhere over the scrolled content.
		 scrollView.setOnTouchListener(onSwipe);

		return rootView;
	}

	/**
	 * Resets the latest created view to its top. Because it reads the static field, a call before
	 * any onCreateView throws a NullPointerException. After several instances exist, only the
	 * newest one's view scrolls.
	 */
	public static void refreshing() {
		// FOCUS_UP makes fullScroll move to the very top of the content instead of by one page.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		System.out.println("E called");
	}

}
