/*
 * Drives the Résultats screen and its exercise history in Robolectric against the server that post
 * talks to. registered and logIn are shared helpers, and StatisticsTest imports them: registered
 * creates an account on the server and returns login.php's user_details object, whose email and
 * session fields later steps read. logIn then stores that session through LoginActivity. Tests
 * must therefore register, log in and only then launch a screen. resultsMeasuredDaysAgo skips the
 * network by writing a stored user with a back-dated stats_update_date, so the countdown tile can
 * be checked at a chosen age.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONArray;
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

	/** Registers Léa through the server with the given measurements (AppTest.register); returns the user_details login.php answers. */
	static JSONObject registered(String gender, double[]... measures) throws Exception {
		String email = newEmail();
		register(email, "Léa", "Martin", 3, gender, measures);
		// Only entry 0 of the user_details array is read, so this assumes login.php answers with
		// at least one user; the password goes hashed, as LoginActivity sends it.
		return post("login.php", "email", email, "password", hash(PASSWORD)).getJSONArray("user_details").getJSONObject(0);
	}

	/** Logs the user in on LoginActivity, which stores the session; returns the Intent it starts (MainActivity). */
	static Intent logIn(JSONObject user) throws Exception {
		Intent main = started(login(user.getString("email"), PASSWORD));
		// Checking the target class proves the login succeeded, rather than the screen staying on
		// an error.
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	static Storing storing(Activity activity) {
		// The Application doubles as Storing, which holds the lists screens fetch, so tests can
		// wait on data instead of views.
		return (Storing) activity.getApplication();
	}

	@Test
	public void resultsRefreshTheUserAndSixMonthStatsAndOpenTheirScreens() throws Exception {
		JSONObject user = registered("female", new double[] {165, 70, 80, 55}, new double[] {165, 68.5, 78, 54});
		Activity main = launch(MainActivity.class, logIn(user));
		// Waits up to 15000 ms for the dashboard tile to exist before tapping it.
		settle(15000, () -> main.findViewById(R.id.lay_dashboard_mes_resultat) != null);
		tap(main, R.id.lay_dashboard_mes_resultat);
		final Activity results = next(main);
		assertEquals(Menu_RsesultatsActivity.class, results.getClass());
		// Waits on the stored six-month list, which is filled when the stats fetch returns, not on
		// any view.
		settle(15000, () -> storing(results).getSix_staticsArrayList().size() > 0);

		assertEquals(View.VISIBLE, results.findViewById(R.id.parent_result).getVisibility());
		// Just after registering, the count reads J-7; the next test shows J-1 at 6 days old and
		// the plain label at 7, so the count is 7 minus the age in days.
		assertEquals("Mise à jour de mes mesures\t:\tJ-7", text(results, R.id.txt_menu_results_mise));
		List<StatsDetail> six = storing(results).getSix_staticsArrayList().get(0).getStatsDetailsList();
		assertEquals(2, six.size());
		// The two registered measurements come back in registration order: 70 first, then 68.5.
		assertEquals("70", six.get(0).getPoids());
		assertEquals("68.5", six.get(1).getPoids());

		// Because this tap starts nothing, the next started() check sees StatisticsActivity and no
		// update screen.
		tap(results, R.id.lay_menu_results_mise); // not due yet: nothing opens
		tap(results, R.id.lay_menu_results_mes_statics);
		assertEquals(StatisticsActivity.class.getName(), started(results).getComponent().getClassName());
		tap(results, R.id.lay_menu_results_mes_mon);
		assertEquals(CoachingMenu.class.getName(), started(results).getComponent().getClassName());
		// The calendar icon lives in the action bar's custom view, not in the content layout, so
		// it is looked up there.
		results.getActionBar().getCustomView().findViewById(R.id.img_actionCal).performClick();
		assertEquals(Mes_RepasIngredients_HistoryActivity.class.getName(), started(results).getComponent().getClassName());
	}

	/** Keeps the user as a session stored when the measurements were n days old would have, and opens Résultats offline. */
	static Activity resultsMeasuredDaysAgo(JSONObject user, int days) throws Exception {
		// Copies the user through its JSON text so the caller's object keeps its date; for
		// example, days = 7 stores today minus 7 in ISO form.
		JSONObject stored = new JSONObject(user.toString()).put("stats_update_date", LocalDate.now().minusDays(days).toString());
		// Wraps the user in the same {"user_details": [...]} shape login.php answers, so
		// fromAnswer reads it as a real login.
		PreferenceManager.setUserDetails(RuntimeEnvironment.getApplication(),
				user_details.fromAnswer(new JSONObject().put("user_details", new JSONArray().put(stored))));
		return launch(Menu_RsesultatsActivity.class, new Intent());
	}

	@Test
	public void theUpdateTileCountsDownSevenDaysThenOpensTheUpdate() throws Exception {
		JSONObject user = registered("female", new double[] {165, 70, 80, 55});
		logIn(user);
		// Goes offline after logging in, so everything opened below runs from the stored session
		// only.
		online(RuntimeEnvironment.getApplication(), null);

		Activity results = resultsMeasuredDaysAgo(user, 6);
		assertEquals("Mise à jour de mes mesures\t:\tJ-1", text(results, R.id.txt_menu_results_mise));
		assertEquals(View.GONE, results.findViewById(R.id.lay_menu_results_overlay).getVisibility());
		// Drains the intents started earlier so that assertNull below sees only what this tap
		// starts.
		while (shadowOf(results).getNextStartedActivity() != null)
			; // the screens started before
		tap(results, R.id.lay_menu_results_mise);
		assertNull(shadowOf(results).getNextStartedActivity());

		results = resultsMeasuredDaysAgo(user, 7);
		// At 7 days the plain tile is hidden and the overlay version opens the update. Tapping the
		// outer overlay dismisses it and brings back the tile, now without a count, and that tile
		// also opens the update.
		assertEquals(View.GONE, results.findViewById(R.id.lay_menu_results_mise).getVisibility());
		tap(results, R.id.lay_menu_results_mise_overlay);
		assertEquals(UpdateRenseigementsActivity.class.getName(), started(results).getComponent().getClassName());
		tap(results, R.id.lay_menu_results_overlay);
		assertEquals("Mise à jour de mes mesures", text(results, R.id.txt_menu_results_mise));
		tap(results, R.id.lay_menu_results_mise);
		assertEquals(UpdateRenseigementsActivity.class.getName(), started(results).getComponent().getClassName());
	}

	@Test
	public void theHistoryListsTheRecordedSessionsWithDatePackAndDuration() throws Exception {
		JSONObject user = registered("female", new double[] {165, 70, 80, 55});
		logIn(user);
		Activity empty = launch(Mes_RepasIngredients_HistoryActivity.class, new Intent());
		// With no sessions there is no adapter to wait for, so this waits a fixed 3000 ms.
		settle(3000, null);
		assertEquals(View.GONE, empty.findViewById(R.id.lv_history).getVisibility());

		String session = user.getString("session");
		// Records two sessions straight on the server, yesterday and today, with durations given
		// as HH:mm:ss.
		post("update-exercise-history.php", "session", session, "id_sport", "1", "name", "Base",
				"date", LocalDate.now().minusDays(1).toString(), "duration", "00:12:30");
		post("update-exercise-history.php", "session", session, "id_sport", "2", "name", "Ventre plat",
				"date", LocalDate.now().toString(), "duration", "01:05:00");
		Activity history = launch(Mes_RepasIngredients_HistoryActivity.class, new Intent());
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		settle(15000, () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		DateTimeFormatter day = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		// Newest comes first. 01:05:00 reads "1 hr 5 min" and 00:12:30 reads "12 min 30 sec", with
		// the zero hours left out; the extra space after the bar is part of the duration text.
		assertEquals(LocalDate.now().format(day) + " | Séance : Ventre plat |  1 hr 5 min", session(list, 0));
		assertEquals(LocalDate.now().minusDays(1).format(day) + " | Séance : Base |  12 min 30 sec", session(list, 1));
	}

	static String session(ListView list, int position) {
		// Asks the adapter for the row view directly, with no layout pass, and joins its date,
		// name and duration with " | ".
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.txt_history_date)).getText() + " | " + ((TextView) row.findViewById(R.id.txt_history_name)).getText()
				+ " | " + ((TextView) row.findViewById(R.id.txt_history_time)).getText();
	}
}
