/*
 * Drives the friends screen, reached as drawer item 2 of a logged-in MainActivity, by typing
 * addresses into its email field and reading the alert that each button click produces. alertAfter
 * clears the recorded alerts before the click, so the text it returns belongs to that click alone,
 * and it waits up to 10 seconds for that alert. The first test goes through the local checks
 * (empty, malformed, duplicate), a refusal sent back by the server and an accepted send. It then
 * posts two registrations to the server and reads the inviting user's sponsor count. The second
 * test checks that the Facebook invite row leaves the screen exactly as it was.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 9: Mes amis, drawer item 2 of MainActivity: invitations sent through sent-email-friends.php. */
@RunWith(RobolectricTestRunner.class)
public class MesAmisTest extends AppTest {

	/**
	 * Sets the main email field without idling the looper, so the next click reads whatever is set
	 * here.
	 */
	static void type(Activity main, String email) {
		((TextView) main.findViewById(R.id.etxt_amis_email)).setText(email);
	}

	static String alertAfter(Activity main, int id) throws Exception {
		// Without this reset, lastAlert could return an alert from an earlier click, and settle
		// would finish at once.
		ShadowAlertDialog.reset();
		main.findViewById(id).performClick();
		settle(10000, () -> lastAlert() != null);
		return lastAlert();
	}

	@Test
	public void friendsAreInvitedAndBadEmailsRefused() throws Exception {
		Activity main = AccountTest.drawerItem(DashboardTest.loggedIn("Hugo", "hugo.amis@example.org"), 2);
		// The session is read before any later registration, so the final get-session-valid post
		// asks about this user.
		String session = session();

		assertEquals(main.getString(R.string.amis_aleert_emptyEmail), alertAfter(main, R.id.mes_amis_envoyer));
		// Both the send button and the footer plus button refuse an empty field with the same
		// alert.
		assertEquals(main.getString(R.string.amis_aleert_emptyEmail), alertAfter(main, R.id.img_amis_plus_footer));
		type(main, "paul.amis@example");
		assertEquals(main.getString(R.string.amis_aleert_invalidEmail), alertAfter(main, R.id.img_amis_plus_footer));
		type(main, "paul.amis@example.org");
		// A valid address added with the plus button becomes one child of the added-addresses
		// container, which is checked next.
		main.findViewById(R.id.img_amis_plus_footer).performClick();
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.lay_amis_addedetxt)).getChildCount());
		type(main, "paul.amis@example.org");
		// Adding the same address a second time is refused as a duplicate.
		assertEquals(main.getString(R.string.alert_account_twoemail), alertAfter(main, R.id.img_amis_plus_footer));
		// the server's refusal: a friend already registered
		type(main, "hugo.amis@example.org");
		// This text comes from the server rather than from a string resource, so the accented
		// literal must match the answer exactly.
		assertEquals("Déjà inscrit(e) : hugo.amis@example.org", alertAfter(main, R.id.mes_amis_envoyer));

		((TextView) main.findViewById(R.id.lay_amis_addedetxt).findViewById(1)).setText("zoe.amis@example.org");
		// The added row, found by view id 1, was rewritten just above, and this send is accepted
		// with the sponsor alert.
		assertEquals(main.getString(R.string.mes_amis_sponser_alert), alertAfter(main, R.id.mes_amis_envoyer));
		tapButton(AlertDialog.BUTTON_NEUTRAL);
		// The neutral button of the sponsor alert leads back to MainActivity.
		assertEquals(MainActivity.class, next(main).getClass());

		// the invitations are stored: a friend who registers counts as sponsored by Hugo
		post("register-form-step1.php", "firstname", "Zoé", "name", "Amie", "email", "zoe.amis@example.org", "password", "x");
		post("register-form-step1.php", "firstname", "Paul", "name", "Ami", "email", "paul.amis@example.org", "password", "x");
		// After two invited addresses register, sponsor_number in the first user_details entry
		// reads as the string "2".
		assertEquals("2", post("get-session-valid.php", "session", session).getJSONArray("user_details").getJSONObject(0)
				.getString("sponsor_number"));
	}

	@Test
	public void theFacebookInviteDoesNothingWithoutFacebook() throws Exception {
		Activity main = AccountTest.drawerItem(DashboardTest.loggedIn("Nina", "nina.fb@example.org"), 2);
		// The reset lets a null lastAlert prove that this click opened no dialog.
		ShadowAlertDialog.reset();
		main.findViewById(R.id.mes_amis_fb_invite).performClick();
		// settle with no condition only lets 300 ms of posted work run before the checks.
		settle(300, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(lastAlert());
		// The screen is neither finishing nor hidden, so it stayed as it was.
		assertTrue(!main.isFinishing() && main.findViewById(R.id.mes_amis_fb_invite).isShown());
	}
}
