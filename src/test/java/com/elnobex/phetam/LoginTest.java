package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.elnobex.phetam.common.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in (job 2): e-mail and password to login.php, routing by form2/form3, the caches, the alerts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
	private static int users;

	static String newEmail() {
		return "user" + (++users) + "." + System.nanoTime() + "@example.com";
	}

	/** SHA-1 (hex) of pass_key + password: computed here, not by the app, to check what the app sends. */
	static String hash(String password) throws Exception {
		String key = RuntimeEnvironment.getApplication().getString(R.string.pass_key);
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest((key + password).getBytes("UTF-8")))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	/** Registers Alice on the server replacement up to the given step (1 to 3); returns her session. */
	static String newUser(String email, String password, int steps) throws Exception {
		String session = post("register-form-step1.php", "firstname", "Alice", "name", "Martin", "email", email,
				"password", hash(password), "language", "fr").getJSONArray("user_details").getJSONObject(0).getString("session");
		if (steps > 1)
			post("register-form-step2.php", "session", session, "gender", "female", "taile", "165", "poids", "60",
					"tour_de_taille", "70", "tour_de_cuisses", "50");
		if (steps > 2)
			post("register-form-step3.php", "session", session, "coach_gender", "male", "coach_name", "Coach");
		return session;
	}

	/** The Login screen, the storage permission it asks for granted before. */
	static LoginActivity loginScreen() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return launch(LoginActivity.class, new Intent());
	}

	/** Types the e-mail and password on the Login screen and taps Valider. */
	static LoginActivity login(String email, String password) {
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.etxt_identification_email)).setText(email);
		((EditText) login.findViewById(R.id.etxt_identification_password)).setText(password);
		login.findViewById(R.id.txt_identification_valider).performClick();
		return login;
	}

	@Test
	public void loginWithTheHashedPasswordOpensMainAndCachesRecipesAndIngredients() throws Exception {
		String email = newEmail();
		newUser(email, "secret1", 3);
		LoginActivity login = login(email, "secret1");
		Activity screen = next(login);
		assertEquals(MainActivity.class, screen.getClass());
		assertTrue(PreferenceManager.get_session_value(screen));

		final File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name)) : screen.getCacheDir();
		settle(15000, () -> new File(dir, "allingredientsandrecipiesarrayList.txt").exists() && new File(dir, "ALLINGREDIENTSLIST.txt").exists());
		Storing storing = (Storing) screen.getApplication();
		assertTrue(storing.getGet_All_RecipiesArrayList().size() > 0);
		assertEquals(storing.getGet_All_RecipiesArrayList().size(), cached(new File(dir, "allrecipiesarrayList.txt")).size());
		assertTrue(storing.getALL_Ingredients_ArrayList().size() > 0);
		assertEquals(storing.getALL_Ingredients_ArrayList().size(), cached(new File(dir, "ALLINGREDIENTSLIST.txt")).size());
	}

	private static List<?> cached(File file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (List<?>) in.readObject();
		}
	}

	@Test
	public void loginRoutesAnUnfinishedRegistrationByForm2AndForm3() throws Exception {
		String measuresMissing = newEmail(), coachMissing = newEmail();
		newUser(measuresMissing, "secret1", 1);
		newUser(coachMissing, "secret1", 2);
		assertEquals(RenseigementsActivity.class, next(login(measuresMissing, "secret1")).getClass());
		assertEquals(Choix_coachActivity.class, next(login(coachMissing, "secret1")).getClass());
	}

	@Test
	public void emptyFieldMalformedEmailAndWrongPasswordEachGiveTheirAlert() throws Exception {
		String email = newEmail();
		newUser(email, "secret1", 3);
		LoginActivity login = login(email, "");
		assertEquals(login.getString(R.string.alert_log_empty), lastAlert());
		for (String malformed : new String[] { "alice@example", "alice.example.com", "alice@exa mple.com" }) {
			login = login(malformed, "secret1");
			assertEquals(malformed, login.getString(R.string.alert_log_emailMiss), lastAlert());
		}
		login = login(email, "secret2");
		final String wrong = login.getString(R.string.alert_log_wrong);
		settle(15000, () -> wrong.equals(lastAlert()));
		assertEquals(wrong, lastAlert());
		assertFalse(login.isFinishing());
	}
}
