/*
 * Checks that Splash, finding a stored session flagged as saved, validates it with the server and
 * opens a screen chosen by how far registration got. startWithStoredSession writes the flag and
 * the session into preferences, launches Splash and returns the class of the activity it starts.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.elnobex.phetam.common.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start with a stored session: Splash checks it with get-session-valid and routes by form2/form3. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {

	private static Class<?> startWithStoredSession(String session) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.save_session_value(true, app);
		PreferenceManager.saveSession(session, app);
		return next(launch(Splash.class, new Intent())).getClass();
	}

	@Test
	public void aStoredSessionIsRoutedByForm2AndForm3() throws Exception {
		// The last register argument sets the route: 3 leads to MainActivity, 1 to
		// RenseigementsActivity and 2 to Choix_coachActivity.
		assertEquals(MainActivity.class, startWithStoredSession(register(newEmail(), 3)));
		assertEquals(RenseigementsActivity.class, startWithStoredSession(register(newEmail(), 1)));
		assertEquals(Choix_coachActivity.class, startWithStoredSession(register(newEmail(), 2)));
	}
}
