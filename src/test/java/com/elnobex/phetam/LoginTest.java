/*
 * Logs users in through the Login screen and checks where each one lands: Main once registration
 * is finished, or the screen of the first unfinished step otherwise. After a full login it also
 * checks the session flag and the recipe and ingredient caches, both in memory and in their files,
 * and for bad input it checks each alert.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elnobex.phetam.common.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in: e-mail and password to login.php, routing by form2/form3, the caches, the alerts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

	@Test
	public void loginWithTheHashedPasswordOpensMainAndCachesRecipesAndIngredients() throws Exception {
		String email = newEmail();
		register(email, 3);
		LoginActivity login = login(email, PASSWORD);
		Activity screen = next(login);
		assertEquals(MainActivity.class, screen.getClass());
		assertTrue(PreferenceManager.get_session_value(screen));

		cachesLoaded(screen);
		Storing storing = (Storing) screen.getApplication();
		assertTrue(storing.getGet_All_RecipiesArrayList().size() > 0);
		// Each cache file holds as many entries as the matching list in the Storing application.
		assertEquals(storing.getGet_All_RecipiesArrayList().size(), cachedCount("allrecipiesarrayList.txt"));
		assertTrue(storing.getALL_Ingredients_ArrayList().size() > 0);
		assertEquals(storing.getALL_Ingredients_ArrayList().size(), cachedCount("ALLINGREDIENTSLIST.txt"));
	}

	@Test
	public void loginRoutesAnUnfinishedRegistrationByForm2AndForm3() throws Exception {
		String measuresMissing = newEmail(), coachMissing = newEmail();
		register(measuresMissing, 1);
		register(coachMissing, 2);
		// A registration given 1 reopens the measures screen; one given 2 opens the coach choice.
		assertEquals(RenseigementsActivity.class, next(login(measuresMissing, PASSWORD)).getClass());
		assertEquals(Choix_coachActivity.class, next(login(coachMissing, PASSWORD)).getClass());
	}

	@Test
	public void emptyFieldMalformedEmailAndWrongPasswordEachGiveTheirAlert() throws Exception {
		String email = newEmail();
		register(email, 3);
		LoginActivity login = login(email, "");
		assertEquals(login.getString(R.string.alert_log_empty), lastAlert());
		// No dot in the domain, no @, a space: each is refused at once with the same alert, and
		// the address serves as the failure message.
		for (String malformed : new String[] { "alice@example", "alice.example.com", "alice@exa mple.com" }) {
			login = login(malformed, PASSWORD);
			assertEquals(malformed, login.getString(R.string.alert_log_emailMiss), lastAlert());
		}
		login = login(email, "secret2");
		final String wrong = login.getString(R.string.alert_log_wrong);
		// A wrong password is known only from the server's reply, so the alert is awaited, and
		// Login stays open.
		settle(15000, () -> wrong.equals(lastAlert()));
		assertEquals(wrong, lastAlert());
		assertFalse(login.isFinishing());
	}
}
