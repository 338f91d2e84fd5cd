/*
 * Checks the tips screen that opens from the Mes repas hub. The temperature and measures tables
 * are checked through their visible texts. The season pager is then checked through its arrow
 * buttons and through swipes. season reads the title and the texts of the pager page whose
 * fragment reports a visible user hint. swipe sends a down/up touch pair to that same page's
 * ScrollView. After each page change, a 200 ms wait lets the pager settle before the page is read.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnobex.phetam.fragment.Mes_Astuces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 10 of the meals: the tips (Astuces), with their temperature and measure tables and the four
 * season pages, by tab and by swipe, reached from the Mes repas hub.
 */
@RunWith(RobolectricTestRunner.class)
public class AstucesTest extends AppTest {

	/** The season page the pager shows: its title, then the texts of its page. */
	static String season(Activity tips) {
		// Starts with the category title and appends " | " and the text of each TextView in the
		// visible page. The result reads like "TITLE | Fruits | ...", which the startsWith checks
		// rely on.
		StringBuilder texts = new StringBuilder(((TextView) tips.findViewById(R.id.categ_title)).getText());
		for (Fragment page : ((FragmentActivity) tips).getSupportFragmentManager().getFragments())
			if (page.getUserVisibleHint())
				texts(page.getView(), texts);
		return texts.toString();
	}

	static void texts(View view, StringBuilder texts) {
		// Unlike visibleTexts, this also collects hidden views and empty texts.
		if (view instanceof TextView)
			texts.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Swipes a finger across the shown season page, from x to x. */
	static void swipe(Activity tips, float fromX, float toX) {
		for (Fragment page : ((FragmentActivity) tips).getSupportFragmentManager().getFragments())
			if (page.getUserVisibleHint()) {
				ScrollView scroll = (ScrollView) page.getView().findViewById(R.id.scrll);
				// Sends only a down at fromX and an up at toX 50 ms later, with no move events in
				// between. The asserts show that 400 to 100 goes to the next season and 100 to 400
				// goes back.
				scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
				scroll.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 210, 0));
				return;
			}
	}

	@Test
	public void tipsTablesAndSeasons() throws Exception {
		Activity main = newUserLoggedIn();
		main.findViewById(R.id.lay_dashboard_mes_repas).performClick();
		// Opens card 3 of the Mes repas hub through MealLogTest.openCard.
		Activity tips = MealLogTest.openCard(next(main), 3);
		assertEquals(Mes_Astuces.class, tips.getClass());

		assertEquals(View.VISIBLE, tips.findViewById(R.id.temperature).getVisibility());
		assertTrue(visibleTexts(tips), visibleTexts(tips).contains("Thermostat | Degrés (°C) | Degrés (°F) | Chaleur | Th 1 | 30 °C | 86 °F | Tiède"));
		assertTrue(visibleTexts(tips).contains("Th 6 | 180 °C | 356 °F | Moyen"));
		tips.findViewById(R.id.txt_tab_mesures).performClick();
		assertEquals(View.GONE, tips.findViewById(R.id.temperature).getVisibility());
		assertTrue(visibleTexts(tips), visibleTexts(tips).contains("Contenant | Capacité | 1 cuillère à café | 5 ml"));
		assertTrue(visibleTexts(tips).contains("1 bouteille d'eau | 1,5 l"));

		tips.findViewById(R.id.txt_tab_saisons).performClick();
		settle(200, null);
		assertEquals(View.GONE, tips.findViewById(R.id.mesures).getVisibility());
		assertTrue(season(tips), season(tips).startsWith("PRINTEMPS | Fruits | Fraise | Rhubarbe"));
		tips.findViewById(R.id.next_btn).performClick();
		settle(200, null);
		assertTrue(season(tips), season(tips).startsWith("ÉTÉ | Fruits | Abricot"));
		swipe(tips, 400, 100);
		settle(200, null);
		assertTrue(season(tips), season(tips).startsWith("AUTOMNE"));
		swipe(tips, 100, 400);
		settle(200, null);
		assertTrue(season(tips), season(tips).startsWith("ÉTÉ"));
		// a short move is no swipe; the arrows wrap around
		swipe(tips, 100, 150);
		tips.findViewById(R.id.pre_btn).performClick();
		tips.findViewById(R.id.pre_btn).performClick();
		settle(200, null);
		assertTrue(season(tips), season(tips).startsWith("HIVER"));
		swipe(tips, 400, 100);
		settle(200, null);
		assertTrue(season(tips), season(tips).startsWith("PRINTEMPS"));
	}
}
