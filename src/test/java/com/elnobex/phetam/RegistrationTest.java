/*
 * Walks through sign-up: from Splash, through the register link on LoginActivity, to the
 * measurements step with its live body mass index, then the coach choice, then the server results
 * checked through post. registration fills the four fields of the first form and returns it
 * unsubmitted, so a test can change one field before validating. Other tests skip the form: they
 * register on the server, then log in and land on the step under test. register(…, 1) leads to the
 * measurements step and register(…, 2) to the coach step.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.user_details;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register: RegistrationActivity, then the measurements with the live IMC, then the coach, then Main. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTest {

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String imc(Activity step2) {
		return ((TextView) step2.findViewById(R.id.txt_reseignements_corpul)).getText().toString();
	}

	private static Activity registration(String email) throws Exception {
		grantStorage();
		Activity login = next(launch(Splash.class, new Intent()));
		login.findViewById(R.id.txt_identification_inscription).performClick();
		Activity registration = next(login);
		type(registration, R.id.etxt_registration_firstname, "Bruno");
		type(registration, R.id.etxt_registration_name, "Petit");
		type(registration, R.id.etxt_registration_email, email);
		type(registration, R.id.etxt_registration_password, "secret1");
		// The form is returned unsubmitted, so the caller decides when to validate it.
		return registration;
	}

	@Test
	public void registrationLeadsThroughMeasuresAndCoachToMain() throws Exception {
		String email = newEmail();
		Activity registration = registration(email);
		registration.findViewById(R.id.txt_registration_valider).performClick();
		Activity step2 = next(registration);
		assertEquals(RenseigementsActivity.class, step2.getClass());
		type(step2, R.id.etxt_reseignements_taille, "180");
		type(step2, R.id.etxt_reseignements_poids, "75");
		type(step2, R.id.etxt_reseignements_tourde_taille, "85");
		type(step2, R.id.etxt_reseignements_tourde_cuisses, "55");
		// 75 / 1.80² = 75 / 3.24 = 23.148, shown with two decimals as "23.15" in the normal class.
		assertEquals("23.15 > CORPULENCE NORMALE", imc(step2));
		step2.findViewById(R.id.txt_reseignement_valider).performClick();
		Activity step3 = next(step2);
		assertEquals(Choix_coachActivity.class, step3.getClass());
		step3.findViewById(R.id.lay_choix_coach_male).performClick();
		step3.findViewById(R.id.txt_choix_coach_valider).performClick();

		Intent started = started(step3);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		user_details stored = PreferenceManager.getUserDetails(step3).get(0);
		// After the coach step, the stored user has coach male with form2 and form3 both set to 1.
		assertEquals("male/1/1", stored.getCoach_gender() + "/" + stored.getForm2() + "/" + stored.getForm3());
		assertEquals(MainActivity.class, launch(MainActivity.class, started).getClass());

		String session = PreferenceManager.getSession(step3);
		JSONObject user = post("get-session-valid.php", "session", session).getJSONArray("user_details").getJSONObject(0);
		// No country is chosen, so the server is expected to hold the first entry of the English
		// country list kept by the application.
		assertEquals("Bruno male male 1 1 " + ((Storing) step3.getApplication()).getEnglishArrayList().get(0).getCountry_id(),
				user.getString("firstname") + " " + user.getString("gender") + " " + user.getString("coach_gender") + " "
						+ user.getString("form2") + " " + user.getString("form3") + " " + user.getString("id_country"));
		JSONObject measures = post("get-stats.php", "session", session).getJSONArray("user_stats").getJSONObject(0)
				.getJSONArray("stats").getJSONObject(0);
		// The waist value 85 typed in tourde_taille comes back from the server as tour_de_hanches.
		assertEquals("180 75 85 55 23.15", measures.getString("taile") + " " + measures.getString("poids") + " "
				+ measures.getString("tour_de_hanches") + " " + measures.getString("tour_de_cuisses") + " " + measures.getString("imc"));
		// login.php receives the hashed password, so hash("secret1") must match what registration
		// stored.
		assertEquals(true, post("login.php", "email", email, "password", hash("secret1")).getBoolean("success"));
	}

	@Test
	public void theImcAndItsClassShowLiveOnStep2() throws Exception {
		String email = newEmail();
		register(email, 1);
		Activity step2 = next(login(email, PASSWORD));
		type(step2, R.id.etxt_reseignements_taille, "170");
		// A height alone gives no result; both height and weight are needed.
		assertEquals("", imc(step2));
		type(step2, R.id.etxt_reseignements_poids, "50");
		// 50 / 1.70² = 50 / 2.89 = 17.30. With the same height, 65 gives 22.49 and 80 gives 27.68;
		// 80 at 1.90 m gives 80 / 3.61 = 22.16.
		assertEquals("17.30 > MAIGREUR", imc(step2));
		type(step2, R.id.etxt_reseignements_poids, "65");
		assertEquals("22.49 > CORPULENCE NORMALE", imc(step2));
		type(step2, R.id.etxt_reseignements_poids, "80");
		assertEquals("27.68 > SURPOIDS", imc(step2));
		type(step2, R.id.etxt_reseignements_taille, "190");
		assertEquals("22.16 > CORPULENCE NORMALE", imc(step2));
		type(step2, R.id.etxt_reseignements_poids, "");
		// Clearing the weight empties the result again.
		assertEquals("", imc(step2));
	}

	@Test
	public void measuresCanBeTypedOnADeviceInAnotherLanguage() throws Exception {
		String email = newEmail();
		register(email, 1);
		Locale device = Locale.getDefault();
		try {
			// The default locale is set before step 2 opens, so the screen is built under German
			// formatting. The typed "170" must stay unchanged, and the original locale is restored
			// in finally.
			Locale.setDefault(Locale.GERMANY);
			Activity step2 = next(login(email, PASSWORD));
			type(step2, R.id.etxt_reseignements_taille, "170");
			assertEquals("170", text(step2, R.id.etxt_reseignements_taille));
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void eachStepRefusesWhatItChecks() throws Exception {
		String taken = newEmail();
		register(taken, 1);
		Activity registration = registration(taken);
		type(registration, R.id.etxt_registration_name, "");
		registration.findViewById(R.id.txt_registration_valider).performClick();
		// An empty name is refused with alert_log_empty.
		assertEquals(registration.getString(R.string.alert_log_empty), lastAlert());
		type(registration, R.id.etxt_registration_name, "Petit");
		type(registration, R.id.etxt_registration_email, "bruno@example");
		registration.findViewById(R.id.txt_registration_valider).performClick();
		// An address without a dot in its domain is refused with alert_log_emailMiss.
		assertEquals(registration.getString(R.string.alert_log_emailMiss), lastAlert());
		type(registration, R.id.etxt_registration_email, taken);
		registration.findViewById(R.id.txt_registration_valider).performClick();
		// The address is already taken, and that refusal comes from the server, so the test waits
		// up to 15 seconds for the alert.
		settle(15000, () -> "Cette adresse e-mail est déjà utilisée.".equals(lastAlert()));
		assertEquals("Cette adresse e-mail est déjà utilisée.", lastAlert());

		Activity step2 = next(login(taken, PASSWORD));
		type(step2, R.id.etxt_reseignements_taille, "170");
		type(step2, R.id.etxt_reseignements_poids, "65");
		type(step2, R.id.etxt_reseignements_tourde_cuisses, "50");
		step2.findViewById(R.id.txt_reseignement_valider).performClick();
		// The waist field is left empty, so validation shows alert_Res_emptyField2.
		assertEquals(step2.getString(R.string.alert_Res_emptyField2), lastAlert());

		String noCoach = newEmail();
		register(noCoach, 2);
		Activity step3 = next(login(noCoach, PASSWORD));
		step3.findViewById(R.id.txt_choix_coach_valider).performClick();
		// Validating without choosing a coach shows alert_choix_select.
		assertEquals(step3.getString(R.string.alert_choix_select), lastAlert());
	}
}
