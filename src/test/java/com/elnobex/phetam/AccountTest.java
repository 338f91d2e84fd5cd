/*
 * Drives the account screen of MainActivity's drawer from end to end. A user is registered through
 * the server replacement and logged in through DashboardTest.loggedIn. The drawer row at position
 * 1 is clicked, and the account form is read, edited and saved. The helpers here run the main
 * looper after each click so the background answers land before the assertions. The test checks
 * two refused saves and one accepted save, then relaunches from Splash to see the edit loaded
 * again.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: Mon compte, drawer item 1 of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * Clicks the row through the ListView's shadow, then idles for 200 ms so the drawer can swap
	 * its content. The same activity is returned because the drawer changes screens in place and
	 * starts no new activity.
	 */
	static Activity drawerItem(Activity main, int position) throws Exception {
		shadowOf((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(position);
		settle(200, null);
		return main;
	}

	static String field(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static void save(Activity main) throws Exception {
		main.findViewById(R.id.txt_compte_valider).performClick();
		// Waits up to 10 s for a result alert. Both checks are needed: the wait ends only when an
		// alert exists and its message is not the connexion string. Without the null check, no
		// dialog at all would end the wait. Without the connexion check, the progress alert would
		// count as the result.
		settle(10000, () -> !main.getString(R.string.connexion).equals(lastAlert()) && lastAlert() != null);
	}

	@Test
	public void theProfileShowsAndAnEditIsSavedAndShowsAfterARestart() throws Exception {
		// Registers another account first so that its e-mail is already in use when the test later
		// types it into this form.
		post("register-form-step1.php", "firstname", "Autre", "name", "Compte", "email", "autre.compte@example.org",
				"password", "x", "language", "fr");
		Activity main = drawerItem(DashboardTest.loggedIn("Léa", "lea.compte@example.org"), 1);
		assertEquals("Léa", field(main, R.id.etxt_compte_firstname));
		assertEquals("Durand", field(main, R.id.etxt_compte_name));
		assertEquals("lea.compte@example.org", field(main, R.id.etxt_compte_email));
		// These defaults come from the registration that DashboardTest.loggedIn performs.
		assertEquals("France", ((Spinner) main.findViewById(R.id.spinner_compte_country)).getSelectedItem());
		assertTrue(((CheckBox) main.findViewById(R.id.check_compte_notification)).isChecked());

		// refused: an empty first name here, an e-mail already used by the server
		((TextView) main.findViewById(R.id.etxt_compte_firstname)).setText(" ");
		// A first name of a single space counts as empty, so the save is refused before any
		// request.
		save(main);
		assertEquals(main.getString(R.string.alert_log_empty), lastAlert());
		((TextView) main.findViewById(R.id.etxt_compte_firstname)).setText("Léana");
		((TextView) main.findViewById(R.id.etxt_compte_email)).setText("autre.compte@example.org");
		save(main);
		assertEquals("Cette adresse e-mail est déjà utilisée.", lastAlert());

		((TextView) main.findViewById(R.id.etxt_compte_email)).setText("leana.compte@example.org");
		((TextView) main.findViewById(R.id.etxt_compte_address)).setText("12 rue des Lilas");
		((TextView) main.findViewById(R.id.etxt_compte_postal_code)).setText("75011");
		((Spinner) main.findViewById(R.id.spinner_compte_country)).setSelection(1);
		((CheckBox) main.findViewById(R.id.check_compte_notification)).setChecked(false);
		// The save succeeds only once the e-mail is free. The same save also changes the address,
		// the postal code, the country and the notification choice.
		save(main);
		assertEquals(main.getString(R.string.compte_saved), lastAlert());

		// Splash is relaunched and the screen it starts is opened. The class assertion shows that
		// the stored session leads straight to MainActivity rather than Login.
		main = drawerItem(next(launch(Splash.class, new Intent())), 1);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("Léana", field(main, R.id.etxt_compte_firstname));
		assertEquals("leana.compte@example.org", field(main, R.id.etxt_compte_email));
		assertEquals("12 rue des Lilas", field(main, R.id.etxt_compte_address));
		assertEquals("75011", field(main, R.id.etxt_compte_postal_code));
		// Selection 1 of the country spinner, made before the save, now reads "Belgium", where the
		// profile first showed "France".
		assertEquals("Belgium", ((Spinner) main.findViewById(R.id.spinner_compte_country)).getSelectedItem());
		assertFalse(((CheckBox) main.findViewById(R.id.check_compte_notification)).isChecked());
	}
}
