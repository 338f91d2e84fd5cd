/*
 * Inflates a layout of section headers and item labels, applies one font to the headers and
 * another to the items, and forwards swipe gestures on the layout's scroll view to the host
 * activity. Everything happens in onCreateView, which fills the instance fields from the inflated
 * view. It also stores the scroll view in a static field so that the static refreshing method can
 * scroll it back to the top without holding a fragment reference. refreshing therefore depends on
 * onCreateView having run at least once, and it acts on whichever instance ran it last.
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

public class AutomneFragment extends Fragment {

	/**
	 * Both typefaces are loaded again from the asset files on each onCreateView call and are
	 * shared by all labels of this instance. Hel_mdcn is used only for the four headers, and
	 * Hel_ltcn only for the item labels.
	 */
	private Typeface Hel_ltcn, Hel_mdcn;

	// header items
	private TextView auto_fruits, auto_legumes, auto_herbes, auto_poison;

	// fruits items text view

	private TextView auto_fruits_txt1, auto_fruits_txt2, auto_fruits_txt3,
			auto_fruits_txt4, auto_fruits_txt5, auto_fruits_txt6,
			auto_fruits_txt7, auto_fruits_txt8, auto_fruits_txt9,
			auto_fruits_txt10, auto_fruits_txt11, auto_fruits_txt12,
			auto_fruits_txt13, auto_fruits_txt14, auto_fruits_txt15,
			auto_fruits_txt16;

	// legumes items text view

	private TextView auto_legumes_txt1, auto_legumes_txt2, auto_legumes_txt3,
			auto_legumes_txt4, auto_legumes_txt5, auto_legumes_txt6,
			auto_legumes_txt7, auto_legumes_txt8, auto_legumes_txt9,
			auto_legumes_txt10, auto_legumes_txt11, auto_legumes_txt12,
			auto_legumes_txt13, auto_legumes_txt14, auto_legumes_txt15,
			auto_legumes_txt16, auto_legumes_txt17, auto_legumes_txt18,
			auto_legumes_txt19, auto_legumes_txt20, auto_legumes_txt21,
			auto_legumes_txt22, auto_legumes_txt23, auto_legumes_txt24;

	// herbes items text view

	private TextView auto_herbes_txt1, auto_herbes_txt2, auto_herbes_txt3,
			auto_herbes_txt4, auto_herbes_txt5, auto_herbes_txt6,
			auto_herbes_txt7, auto_herbes_txt8, auto_herbes_txt9,
			auto_herbes_txt10;

	// poisson items text view

	private TextView auto_poison_txt1, auto_poison_txt2, auto_poison_txt3,
			auto_poison_txt4, auto_poison_txt5,

			auto_poison_txt6, auto_poison_txt7, auto_poison_txt8,
			auto_poison_txt9, auto_poison_txt10;

	/**
	 * Keeps the root view returned by onCreateView; it is reassigned each time the view is
	 * recreated.
	 */
	View mView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself. Attaching it here as well would add the view to the container twice.
		View v = inflater.inflate(R.layout.automne_fragment, container, false);
		// getActivity() is non-null here because onCreateView runs only while the fragment is
		// attached. The asset lookups below rely on that.
		mView = v;

		// createFromAsset resolves the name relative to the app's assets folder, so the file name
		// must match the bundled asset exactly.
		Hel_ltcn = Typeface.createFromAsset(getActivity().getAssets(),
				"HelveticaNeueLTPro-LtCn_1.otf");

		// Medium condensed face used for the header labels.
		Hel_mdcn = Typeface.createFromAsset(getActivity().getAssets(),
				"HelveticaNeueLTPro-MdCn.otf");

		// header items

		auto_fruits = (TextView) v.findViewById(R.id.auto_fruits);
		// Each findViewById result is used at once, so an id absent from automne_fragment makes
		// the setTypeface call throw a NullPointerException.
		auto_fruits.setTypeface(Hel_mdcn);

		auto_legumes = (TextView) v.findViewById(R.id.auto_legumes);
		auto_legumes.setTypeface(Hel_mdcn);

		auto_herbes = (TextView) v.findViewById(R.id.auto_herbes);
		auto_herbes.setTypeface(Hel_mdcn);

		auto_poison = (TextView) v.findViewById(R.id.auto_poison);
		auto_poison.setTypeface(Hel_mdcn);
		// Writes the static field shared by every instance of this class, so a later onCreateView
		// replaces the view that refreshing scrolls.
		scrollView = (ScrollView) v.findViewById(R.id.scrll);

		// Item labels from here on get the light condensed face. Each one is looked up by its own
		// id and styled in the same way.
		auto_fruits_txt1 = (TextView) v.findViewById(R.id.auto_fruits_txt1);
		auto_fruits_txt1.setTypeface(Hel_ltcn);

		auto_fruits_txt2 = (TextView) v.findViewById(R.id.auto_fruits_txt2);
		auto_fruits_txt2.setTypeface(Hel_ltcn);

		auto_fruits_txt3 = (TextView) v.findViewById(R.id.auto_fruits_txt3);
		auto_fruits_txt3.setTypeface(Hel_ltcn);

		auto_fruits_txt4 = (TextView) v.findViewById(R.id.auto_fruits_txt4);
		auto_fruits_txt4.setTypeface(Hel_ltcn);

		auto_fruits_txt5 = (TextView) v.findViewById(R.id.auto_fruits_txt5);
		auto_fruits_txt5.setTypeface(Hel_ltcn);

		auto_fruits_txt6 = (TextView) v.findViewById(R.id.auto_fruits_txt6);
		auto_fruits_txt6.setTypeface(Hel_ltcn);

		auto_fruits_txt7 = (TextView) v.findViewById(R.id.auto_fruits_txt7);
		auto_fruits_txt7.setTypeface(Hel_ltcn);

		auto_fruits_txt8 = (TextView) v.findViewById(R.id.auto_fruits_txt8);
		auto_fruits_txt8.setTypeface(Hel_ltcn);

		auto_fruits_txt9 = (TextView) v.findViewById(R.id.auto_fruits_txt9);
		auto_fruits_txt9.setTypeface(Hel_ltcn);

		auto_fruits_txt10 = (TextView) v.findViewById(R.id.auto_fruits_txt10);
		auto_fruits_txt10.setTypeface(Hel_ltcn);

		auto_fruits_txt11 = (TextView) v.findViewById(R.id.auto_fruits_txt11);
		auto_fruits_txt11.setTypeface(Hel_ltcn);

		auto_fruits_txt12 = (TextView) v.findViewById(R.id.auto_fruits_txt12);
		auto_fruits_txt12.setTypeface(Hel_ltcn);

		auto_fruits_txt13 = (TextView) v.findViewById(R.id.auto_fruits_txt13);
		auto_fruits_txt13.setTypeface(Hel_ltcn);

		auto_fruits_txt14 = (TextView) v.findViewById(R.id.auto_fruits_txt14);
		auto_fruits_txt14.setTypeface(Hel_ltcn);

		auto_fruits_txt15 = (TextView) v.findViewById(R.id.auto_fruits_txt15);
		auto_fruits_txt15.setTypeface(Hel_ltcn);

		auto_fruits_txt16 = (TextView) v.findViewById(R.id.auto_fruits_txt16);
		auto_fruits_txt16.setTypeface(Hel_ltcn);

		// legumes items text view

		auto_legumes_txt1 = (TextView) v.findViewById(R.id.auto_legumes_txt1);
		// The second item group uses ids that run from txt1 to txt24, all styled with the light
		// face.
		auto_legumes_txt1.setTypeface(Hel_ltcn);

		auto_legumes_txt2 = (TextView) v.findViewById(R.id.auto_legumes_txt2);
		auto_legumes_txt2.setTypeface(Hel_ltcn);

		auto_legumes_txt3 = (TextView) v.findViewById(R.id.auto_legumes_txt3);
		auto_legumes_txt3.setTypeface(Hel_ltcn);

		auto_legumes_txt4 = (TextView) v.findViewById(R.id.auto_legumes_txt4);
		auto_legumes_txt4.setTypeface(Hel_ltcn);

		auto_legumes_txt5 = (TextView) v.findViewById(R.id.auto_legumes_txt5);
		auto_legumes_txt5.setTypeface(Hel_ltcn);

		auto_legumes_txt6 = (TextView) v.findViewById(R.id.auto_legumes_txt6);
		auto_legumes_txt6.setTypeface(Hel_ltcn);

		auto_legumes_txt7 = (TextView) v.findViewById(R.id.auto_legumes_txt7);
		auto_legumes_txt7.setTypeface(Hel_ltcn);

		auto_legumes_txt8 = (TextView) v.findViewById(R.id.auto_legumes_txt8);
		auto_legumes_txt8.setTypeface(Hel_ltcn);

		auto_legumes_txt9 = (TextView) v.findViewById(R.id.auto_legumes_txt9);
		auto_legumes_txt9.setTypeface(Hel_ltcn);

		auto_legumes_txt10 = (TextView) v
				.findViewById(R.id.auto_legumes_txt10);
		auto_legumes_txt10.setTypeface(Hel_ltcn);

		auto_legumes_txt11 = (TextView) v
				.findViewById(R.id.auto_legumes_txt11);
		auto_legumes_txt11.setTypeface(Hel_ltcn);

		auto_legumes_txt12 = (TextView) v
				.findViewById(R.id.auto_legumes_txt12);
		auto_legumes_txt12.setTypeface(Hel_ltcn);

		auto_legumes_txt13 = (TextView) v
				.findViewById(R.id.auto_legumes_txt13);
		auto_legumes_txt13.setTypeface(Hel_ltcn);

		auto_legumes_txt14 = (TextView) v
				.findViewById(R.id.auto_legumes_txt14);
		auto_legumes_txt14.setTypeface(Hel_ltcn);

		auto_legumes_txt15 = (TextView) v
				.findViewById(R.id.auto_legumes_txt15);
		auto_legumes_txt15.setTypeface(Hel_ltcn);

		auto_legumes_txt16 = (TextView) v
				.findViewById(R.id.auto_legumes_txt16);
		auto_legumes_txt16.setTypeface(Hel_ltcn);

		auto_legumes_txt17 = (TextView) v
				.findViewById(R.id.auto_legumes_txt17);
		auto_legumes_txt17.setTypeface(Hel_ltcn);

		auto_legumes_txt18 = (TextView) v
				.findViewById(R.id.auto_legumes_txt18);
		auto_legumes_txt18.setTypeface(Hel_ltcn);

		auto_legumes_txt19 = (TextView) v
				.findViewById(R.id.auto_legumes_txt19);
		auto_legumes_txt19.setTypeface(Hel_ltcn);

		auto_legumes_txt20 = (TextView) v
				.findViewById(R.id.auto_legumes_txt20);
		auto_legumes_txt20.setTypeface(Hel_ltcn);

		auto_legumes_txt21 = (TextView) v
				.findViewById(R.id.auto_legumes_txt21);
		auto_legumes_txt21.setTypeface(Hel_ltcn);

		auto_legumes_txt22 = (TextView) v
				.findViewById(R.id.auto_legumes_txt22);
		auto_legumes_txt22.setTypeface(Hel_ltcn);

		auto_legumes_txt23 = (TextView) v
				.findViewById(R.id.auto_legumes_txt23);
		auto_legumes_txt23.setTypeface(Hel_ltcn);

		auto_legumes_txt24 = (TextView) v
				.findViewById(R.id.auto_legumes_txt24);
		auto_legumes_txt24.setTypeface(Hel_ltcn);

		// herbes items text view

		auto_herbes_txt1 = (TextView) v.findViewById(R.id.auto_herbes_txt1);
		// The herb group follows the same lookup and styling pattern as the groups above.
		auto_herbes_txt1.setTypeface(Hel_ltcn);

		auto_herbes_txt2 = (TextView) v.findViewById(R.id.auto_herbes_txt2);
		auto_herbes_txt2.setTypeface(Hel_ltcn);

		auto_herbes_txt3 = (TextView) v.findViewById(R.id.auto_herbes_txt3);
		auto_herbes_txt3.setTypeface(Hel_ltcn);

		auto_herbes_txt4 = (TextView) v.findViewById(R.id.auto_herbes_txt4);
		auto_herbes_txt4.setTypeface(Hel_ltcn);

		auto_herbes_txt5 = (TextView) v.findViewById(R.id.auto_herbes_txt5);
		auto_herbes_txt5.setTypeface(Hel_ltcn);

		auto_herbes_txt6 = (TextView) v.findViewById(R.id.auto_herbes_txt6);
		auto_herbes_txt6.setTypeface(Hel_ltcn);

		auto_herbes_txt6 = (TextView) v.findViewById(R.id.auto_herbes_txt7);
		auto_herbes_txt6.setTypeface(Hel_ltcn);

		auto_herbes_txt8 = (TextView) v.findViewById(R.id.auto_herbes_txt8);
		auto_herbes_txt8.setTypeface(Hel_ltcn);

		auto_herbes_txt9 = (TextView) v.findViewById(R.id.auto_herbes_txt9);
		auto_herbes_txt9.setTypeface(Hel_ltcn);

		auto_herbes_txt10 = (TextView) v.findViewById(R.id.auto_herbes_txt10);
		auto_herbes_txt10.setTypeface(Hel_ltcn);

		// poisson items text view 

		auto_poison_txt1 = (TextView) v.findViewById(R.id.auto_poison_txt1);
		// The last item group is styled with the light face, like the others.
		auto_poison_txt1.setTypeface(Hel_ltcn);

		auto_poison_txt2 = (TextView) v.findViewById(R.id.auto_poison_txt2);
		auto_poison_txt2.setTypeface(Hel_ltcn);

		auto_poison_txt3 = (TextView) v.findViewById(R.id.auto_poison_txt3);
		auto_poison_txt3.setTypeface(Hel_ltcn);

		auto_poison_txt4 = (TextView) v.findViewById(R.id.auto_poison_txt4);
		auto_poison_txt4.setTypeface(Hel_ltcn);

		auto_poison_txt5 = (TextView) v.findViewById(R.id.auto_poison_txt5);
		auto_poison_txt5.setTypeface(Hel_ltcn);

		auto_poison_txt6 = (TextView) v.findViewById(R.id.auto_poison_txt6);
		auto_poison_txt6.setTypeface(Hel_ltcn);

		auto_poison_txt7 = (TextView) v.findViewById(R.id.auto_poison_txt7);
		auto_poison_txt7.setTypeface(Hel_ltcn);

		auto_poison_txt8 = (TextView) v.findViewById(R.id.auto_poison_txt8);
		auto_poison_txt8.setTypeface(Hel_ltcn);

		auto_poison_txt9 = (TextView) v.findViewById(R.id.auto_poison_txt9);
		auto_poison_txt9.setTypeface(Hel_ltcn);

		auto_poison_txt10 = (TextView) v.findViewById(R.id.auto_poison_txt10);
		auto_poison_txt10.setTypeface(Hel_ltcn);

		// The cast requires the host activity to implement SwipeInterface. Any other activity
		// causes a ClassCastException while the view is being created.
		OnSwipeTouchListener swipe = new OnSwipeTouchListener(
				(SwipeInterface) this.getActivity());

		// Asks the scroll view to take focus before the touch listener is attached.
		scrollView.requestFocus();
		// The listener is set on the scroll view rather than on the root, so only touches that
		// reach the scroll view are passed to the swipe handler.
		scrollView.setOnTouchListener(swipe);

		// Returns the same root that was stored in mView, and the fragment manager attaches it.
		return v;
	}

	/**
	 * Static, so it outlives any single view hierarchy and holds the last scroll view created by
	 * any instance until the next onCreateView replaces it.
	 */
	static ScrollView scrollView;

	/**
	 * Static entry point for code that has no fragment instance. It dereferences scrollView
	 * directly, so it must not be called before some instance has run onCreateView.
	 */
	public static void refreshing() {
		// FOCUS_UP moves the scroll position to the top of the content. For example, after the
		// user scrolls down to the last item group, this call jumps back to the first header.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		// Writes to standard output, which on Android is forwarded to the log.
		System.out.println("A called");
	}

}
