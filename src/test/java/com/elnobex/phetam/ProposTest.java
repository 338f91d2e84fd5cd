/*
 * Opens the about screen as drawer item 3 and clicks the four tab titles in turn. For each tab it
 * checks that only the matching body shows, with its string resource rendered from HTML, and that
 * the extra link and the two contact rows appear only on their own tabs. It then clicks both
 * contact rows and reads the next started activity for each. The first is a chooser wrapping an
 * email send, the second a view intent for a web address.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: À propos, drawer item 3 of MainActivity: four text tabs, the contact rows of the fourth. */
@RunWith(RobolectricTestRunner.class)
public class ProposTest extends AppTest {

	@Test
	public void theFourTabsShowTheirTextsAndTheContactRowsStartTheirIntents() throws Exception {
		Activity main = AccountTest.drawerItem(DashboardTest.loggedIn("Emma", "emma.propos@example.org"), 3);
		int[] titles = { R.id.txt_title1, R.id.txt_title2, R.id.txt_title3, R.id.txt_title4 };
		int[] bodies = { R.id.txt_propos1, R.id.txt_propos2, R.id.txt_propos3, R.id.txt_propos4 };
		int[] texts = { R.string.pro_1, R.string.pro_2, R.string.pro_3, R.string.pro_4 };
		for (int tab = 0; tab < 4; tab++) {
			// Tab 0 is open on arrival, so only tabs 1 to 3 need a click.
			if (tab > 0)
				main.findViewById(titles[tab]).performClick();
			for (int other = 0; other < 4; other++)
				assertEquals(tab + "/" + other, other == tab, main.findViewById(bodies[other]).isShown());
			// The text is compared through Html.fromHtml because the view holds the rendered
			// markup, not the raw resource text.
			assertEquals(Html.fromHtml(main.getString(texts[tab])).toString(), ((TextView) main.findViewById(bodies[tab])).getText().toString());
			// The link under the third body shows only when tab index 2 is active.
			assertEquals(tab == 2, main.findViewById(R.id.txt_propos3_tite_link).isShown());
			assertEquals(tab == 3, main.findViewById(R.id.lay4_first_green).isShown() && main.findViewById(R.id.lay4_second_green).isShown());
		}

		main.findViewById(R.id.lay4_first_green).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The email intent is nested inside the chooser as EXTRA_INTENT, so it is unwrapped before
		// its action and extras are read.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("info@company.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(main.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));

		main.findViewById(R.id.lay4_second_green).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.company.example/", browser.getDataString());
		// Starting either intent leaves the about screen open.
		assertTrue(!main.isFinishing());
	}
}
