package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.phetam.fragment.CoachingMenu;
import com.elnobex.phetam.fragment.Menu_RsesultatsActivity;
import com.elnobex.phetam.fragment.Mes_RepasIngredients_HistoryActivity;
import com.elnobex.phetam.fragment.StatisticsActivity;
import com.elnobex.phetam.fragment.UpdateRenseigementsActivity;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.StatsDetail;
import com.elnobex.phetam.persist.user_details;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Résultats (Menu_RsesultatsActivity): the refreshed user and 6-month stats, the 7-day update countdown, its tiles and
 * the exercise history behind the calendar icon. The static helpers register users through the server and log them in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest extends AppTest {
	static final String PASSWORD = "motdepasse1";

	/** Registers a user through the server (steps 1 to 3, then stats-update.php for each further measurement);
	 * a measurement is {height, weight, waist, thighs}. Returns the user_details that login.php answers. */
	static JSONObject register(String gender, double[]... measures) throws Exception {
		// a test class run in another sandbox (StartTest's graphics mode) starts its own server and points the app at it
		System.setProperty("phetam.server", server);
		String email = "u" + System.nanoTime() + "@phetam.fr";
		String hash = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1")
				.digest((RuntimeEnvironment.getApplication().getString(R.string.pass_key) + PASSWORD).getBytes("UTF-8"))));
		String session = post("register-form-step1.php", "email", email, "password", hash, "firstname", "Léa", "name", "Martin")
				.getJSONArray("user_details").getJSONObject(0).getString("session");
		for (int i = 0; i < measures.length; i++) {
			double[] m = measures[i];
			String waist = String.valueOf(m[2]);
			JSONObject answer = post(i == 0 ? "register-form-step2.php" : "stats-update.php", "session", session, "gender", gender,
					"taile", String.valueOf(m[0]), "poids", String.valueOf(m[1]), "tour_de_cuisses", String.valueOf(m[3]),
					"tour_de_taille", gender.equals("male") ? "0.00" : waist, "tour_de_hanches", gender.equals("male") ? waist : "0.00");
			assertTrue(answer.toString(), answer.getBoolean("success"));
			if (i == 0)
				post("register-form-step3.php", "session", session, "coach_gender", "female", "coach_name", "Julie", "language", "fr");
		}
		JSONObject login = post("login.php", "email", email, "password", hash);
		return login.getJSONArray("user_details").getJSONObject(0);
	}

	/** Logs the user in on LoginActivity, which stores the session; returns the Intent it starts (MainActivity). */
	static Intent logIn(JSONObject user) throws Exception {
		final Activity login = launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.etxt_identification_email)).setText(user.getString("email"));
		((EditText) login.findViewById(R.id.etxt_identification_password)).setText(PASSWORD);
		login.findViewById(R.id.txt_identification_valider).performClick();
		final Intent[] started = new Intent[1];
		settle(20000, () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null && started[0].getComponent() != null);
		assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	static Storing storing(Activity activity) {
		return (Storing) activity.getApplication();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The screen the activity started last, as its class name. */
	static String started(Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		settle(5000, () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null && started[0].getComponent() != null);
		return started[0] == null ? null : started[0].getComponent().getClassName();
	}

	@Test
	public void resultsRefreshTheUserAndSixMonthStatsAndOpenTheirScreens() throws Exception {
		JSONObject user = register("female", new double[] {165, 70, 80, 55}, new double[] {165, 68.5, 78, 54});
		Activity main = launch(MainActivity.class, logIn(user));
		settle(15000, () -> main.findViewById(R.id.lay_dashboard_mes_resultat) != null);
		tap(main, R.id.lay_dashboard_mes_resultat);
		final Activity results = next(main);
		assertEquals(Menu_RsesultatsActivity.class, results.getClass());
		settle(15000, () -> storing(results).getSix_staticsArrayList().size() > 0);

		assertEquals(View.VISIBLE, results.findViewById(R.id.parent_result).getVisibility());
		assertEquals("Mise à jour de mes mesures\t:\tJ-7", text(results, R.id.txt_menu_results_mise));
		List<StatsDetail> six = storing(results).getSix_staticsArrayList().get(0).getStatsDetailsList();
		assertEquals(2, six.size());
		assertEquals("70", six.get(0).getPoids());
		assertEquals("68.5", six.get(1).getPoids());

		tap(results, R.id.lay_menu_results_mise); // not due yet: nothing opens
		tap(results, R.id.lay_menu_results_mes_statics);
		assertEquals(StatisticsActivity.class.getName(), started(results));
		tap(results, R.id.lay_menu_results_mes_mon);
		assertEquals(CoachingMenu.class.getName(), started(results));
		results.getActionBar().getCustomView().findViewById(R.id.img_actionCal).performClick();
		assertEquals(Mes_RepasIngredients_HistoryActivity.class.getName(), started(results));
	}

	/** Keeps the user as a session stored when the measurements were n days old would have, and opens Résultats offline. */
	static Activity resultsMeasuredDaysAgo(JSONObject user, int days) throws Exception {
		JSONObject stored = new JSONObject(user.toString()).put("stats_update_date", LocalDate.now().minusDays(days).toString());
		PreferenceManager.setUserDetails(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(user_details.fromJson(stored))));
		return launch(Menu_RsesultatsActivity.class, new Intent());
	}

	@Test
	public void theUpdateTileCountsDownSevenDaysThenOpensTheUpdate() throws Exception {
		JSONObject user = register("female", new double[] {165, 70, 80, 55});
		logIn(user);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		Activity results = resultsMeasuredDaysAgo(user, 6);
		assertEquals("Mise à jour de mes mesures\t:\tJ-1", text(results, R.id.txt_menu_results_mise));
		assertEquals(View.GONE, results.findViewById(R.id.lay_menu_results_overlay).getVisibility());
		while (shadowOf(results).getNextStartedActivity() != null)
			; // the screens started before
		tap(results, R.id.lay_menu_results_mise);
		assertNull(shadowOf(results).getNextStartedActivity());

		results = resultsMeasuredDaysAgo(user, 7);
		assertEquals(View.GONE, results.findViewById(R.id.lay_menu_results_mise).getVisibility());
		tap(results, R.id.lay_menu_results_mise_overlay);
		assertEquals(UpdateRenseigementsActivity.class.getName(), started(results));
		tap(results, R.id.lay_menu_results_overlay);
		assertEquals("Mise à jour de mes mesures", text(results, R.id.txt_menu_results_mise));
		tap(results, R.id.lay_menu_results_mise);
		assertEquals(UpdateRenseigementsActivity.class.getName(), started(results));
	}

	@Test
	public void theHistoryListsTheRecordedSessionsWithDatePackAndDuration() throws Exception {
		JSONObject user = register("female", new double[] {165, 70, 80, 55});
		logIn(user);
		Activity empty = launch(Mes_RepasIngredients_HistoryActivity.class, new Intent());
		settle(3000, null);
		assertEquals(View.GONE, empty.findViewById(R.id.lv_history).getVisibility());

		String session = user.getString("session");
		post("update-exercise-history.php", "session", session, "id_sport", "1", "name", "Base",
				"date", LocalDate.now().minusDays(1).toString(), "duration", "00:12:30");
		post("update-exercise-history.php", "session", session, "id_sport", "2", "name", "Ventre plat",
				"date", LocalDate.now().toString(), "duration", "01:05:00");
		Activity history = launch(Mes_RepasIngredients_HistoryActivity.class, new Intent());
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		settle(15000, () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		DateTimeFormatter day = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		assertEquals(LocalDate.now().format(day) + " | Séance : Ventre plat |  1 hr 5 min", session(list, 0));
		assertEquals(LocalDate.now().minusDays(1).format(day) + " | Séance : Base |  12 min 30 sec", session(list, 1));
	}

	static String session(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.txt_history_date)).getText() + " | " + ((TextView) row.findViewById(R.id.txt_history_name)).getText()
				+ " | " + ((TextView) row.findViewById(R.id.txt_history_time)).getText();
	}
}
