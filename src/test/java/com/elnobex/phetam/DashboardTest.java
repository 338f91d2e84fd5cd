/*
 * Tests MainActivity's dashboard for a user registered through the server and logged in from
 * Splash through LoginActivity. loggedIn and dashboard give each test its starting point. The
 * tests then check the greeting, the badges, the tutorial overlay and the tiles. They also check
 * the weekly update countdown, the push deep links passed to Splash as a "reception" extra, and
 * the promo code. Where the server replacement cannot produce a state, storeDetails edits the user
 * details saved on the device, and the dashboard is launched offline so that it shows them.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.fragment.BoosterActivity;
import com.elnobex.phetam.fragment.ExerciseActivity;
import com.elnobex.phetam.fragment.Menu_RsesultatsActivity;
import com.elnobex.phetam.fragment.Mes_RepasActivity;
import com.elnobex.phetam.fragment.UpdateRenseigementsActivity;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Dashboard, reached as the app reaches it: a user registered through the server, then
 * logged in from Splash through LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {

	/** Registers a user (Durand) through the server, then logs in from Splash; returns MainActivity once its dashboard shows. */
	static MainActivity loggedIn(String firstname, String email) throws Exception {
		register(email, firstname, "Durand", 3, "female");
		grantStorage();
		// Splash leads to Login, login leads to MainActivity, and both steps go through next. The
		// storage permission is granted beforehand because Login asks for it.
		MainActivity main = (MainActivity) next(login(next(launch(Splash.class, new Intent())), email, PASSWORD));
		dashboard(main);
		return main;
	}

	/** Waits for the dashboard of the activity to show its data. */
	static void dashboard(Activity main) throws Exception {
		// parent_dash may be missing before the dashboard layout is in place, so the null check
		// comes before the visibility check.
		settle(15000, () -> main.findViewById(R.id.parent_dash) != null
				&& main.findViewById(R.id.parent_dash).getVisibility() == View.VISIBLE);
		assertTrue("no dashboard: " + visibleTexts(main), main.findViewById(R.id.parent_dash).getVisibility() == View.VISIBLE);
	}

	static boolean shows(Activity activity, int id) {
		return activity.findViewById(id).isShown();
	}

	@Test
	public void dashboardGreetsShowsItsTutorialOnceAndItsTilesOpenTheirScreens() throws Exception {
		MainActivity main = loggedIn("Maëlle", "maelle.tiles@example.org");
		// Double spaces in the greeting are collapsed before it is compared.
		assertEquals("Bonjour Maëlle ! Que souhaitez-vous faire aujourd'hui ?", text(main, R.id.txt_dashboard_bonjour).replace("  ", " "));
		// badges: the server's 4 diet and 7 sport packs; no update yet on Résultats
		assertEquals("4", text(main, R.id.txt_dashboard_mes_repas_count));
		assertEquals("7", text(main, R.id.txt_dashboard_mes_exercice_count));
		assertTrue(shows(main, R.id.lay_dashboard_mes_repas_count) && shows(main, R.id.lay_dashboard_mes_exercice_count));
		assertTrue(!shows(main, R.id.lay_dashboard_mes_resultats_count));
		// the tutorial overlay shows at the first visit; a tap dismisses it; the info icon shows it again
		assertTrue(shows(main, R.id.lay_dashboard_bottom_overlay));
		main.findViewById(R.id.lay_dashboard_bottom_overlay).performClick();
		assertTrue(!shows(main, R.id.lay_dashboard_bottom_overlay));
		main.getActionBar().getCustomView().findViewById(R.id.img_info).performClick();
		assertTrue(shows(main, R.id.lay_dashboard_bottom_overlay));

		int[] tiles = { R.id.lay_dashboard_mes_repas, R.id.lay_dashboard_mes_exercice, R.id.lay_dashboard_mes_resultat,
				R.id.lay_dashboard_mes_booster };
		Class<?>[] screens = { Mes_RepasActivity.class, ExerciseActivity.class, Menu_RsesultatsActivity.class, BoosterActivity.class };
		Intent intent = null;
		for (int i = 0; i < tiles.length; i++) {
			// Each tile finishes the dashboard, so every later tile needs a fresh launch. These
			// relaunches also show that a dismissed tutorial stays hidden.
			if (i > 0) {
				main = launch(MainActivity.class, new Intent());
				dashboard(main);
				assertTrue("the tutorial shows once", !shows(main, R.id.lay_dashboard_bottom_overlay));
			}
			main.findViewById(tiles[i]).performClick();
			intent = started(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertTrue(main.isFinishing());
		}
		// The last intent comes from the booster tile, whose EVOLUTION extra is empty.
		// BoosterTest's offline launch passes "fromEVOLUTION" instead.
		assertEquals("", intent.getStringExtra("EVOLUTION"));
	}

	/** Sets fields of the user details stored on the device (Gson JSON of PreferenceManager.setUserDetails). */
	static void storeDetails(Context context, String... keyValues) throws Exception {
		// The preference file and its key are both "user_details". The value is a JSON array whose
		// first object is the user, and every pair is put into that object as a string. With no
		// stored details, the "[]" default makes getJSONObject(0) throw.
		SharedPreferences prefs = context.getSharedPreferences("user_details", 0);
		JSONArray details = new JSONArray(prefs.getString("user_details", "[]"));
		for (int i = 0; i < keyValues.length; i += 2)
			details.getJSONObject(0).put(keyValues[i], keyValues[i + 1]);
		// commit writes synchronously, so the activity launched next reads the new values.
		prefs.edit().putString("user_details", details.toString()).commit();
	}

	/**
	 * The weekly update countdown and the badges. The server replacement dates the measurements of
	 * register-form-step2 / stats-update.php "today" and has no endpoint to set another date, so the earlier
	 * update dates are set in the details stored on the device and the dashboard is shown offline, where it
	 * shows the stored details.
	 */
	@Test
	public void countdownBadgesAndTheDueUpdate() throws Exception {
		MainActivity main = loggedIn("Inès", "ines.countdown@example.org");
		// The only measurement was dated today at registration, so the countdown shows J-7.
		assertEquals("Mise à jour de mes mesures\t:\tJ-7", text(main, R.id.txt_dashboard_mise));
		assertTrue(!shows(main, R.id.lay_dashboard_overlay));

		// The real network info is kept so it can be restored before the update is saved.
		NetworkInfo network = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		online(main, null);
		// An update six days ago gives J-1, that is 7 − 6. The sport count of 0 hides that badge.
		// The results badge reads "3", the stat count 1 plus the coach count 2.
		storeDetails(main, "stats_update_date", LocalDate.now().minusDays(6).toString(), "main_section_diet_count", "12",
				"main_section_sport_count", "0", "main_section_stat_update_count", "1", "main_section_coach_update_count", "2");
		main = launch(MainActivity.class, new Intent());
		dashboard(main);
		assertEquals("Mise à jour de mes mesures\t:\tJ-1", text(main, R.id.txt_dashboard_mise));
		assertEquals("12", text(main, R.id.txt_dashboard_mes_repas_count));
		// The two badges differ in background: number_bg for meals and circle for results.
		assertEquals(R.drawable.number_bg, shadowOf(main.findViewById(R.id.lay_dashboard_mes_repas_count).getBackground()).getCreatedFromResId());
		assertTrue(!shows(main, R.id.lay_dashboard_mes_exercice_count));
		assertEquals("3", text(main, R.id.txt_dashboard_mes_resultats_count));
		assertEquals(R.drawable.circle, shadowOf(main.findViewById(R.id.lay_dashboard_mes_resultats_count).getBackground()).getCreatedFromResId());

		// 7 days or more: the update overlay with the count of weeks due
		storeDetails(main, "stats_update_date", LocalDate.now().minusDays(7).toString(), "user_stats_count", "1");
		main = launch(MainActivity.class, new Intent());
		dashboard(main);
		assertTrue(shows(main, R.id.lay_dashboard_overlay) && !shows(main, R.id.lay_dashboard_mise));
		assertEquals("1", text(main, R.id.txt_dashboard_stat_mise_count));
		main.findViewById(R.id.lay_dashboard_mise_overlay).performClick();
		Activity update = next(main);
		assertEquals(UpdateRenseigementsActivity.class, update.getClass());

		// the update screen opens on the stored gender (this user is a woman); its own check, then the new
		// measurements saved by stats-update.php, the waist sent as a woman's
		assertEquals(Color.parseColor("#D62986"), ((TextView) update.findViewById(R.id.txt_reseignements_femme)).getCurrentTextColor());
		// The network is restored before saving, so stats-update.php can reach the server.
		online(update, network);
		((TextView) update.findViewById(R.id.etxt_reseignements_taille)).setText("165");
		((TextView) update.findViewById(R.id.etxt_reseignements_poids)).setText("58.5");
		((TextView) update.findViewById(R.id.etxt_reseignements_tourde_taille)).setText("68");
		// With the thighs field still empty, the screen shows alert_Res_emptyField2 and stays
		// open.
		update.findViewById(R.id.txt_reseignement_valider).performClick();
		assertEquals(update.getString(R.string.alert_Res_emptyField2), lastAlert());
		((TextView) update.findViewById(R.id.etxt_reseignements_tourde_cuisses)).setText("51");
		update.findViewById(R.id.txt_reseignement_valider).performClick();
		main = (MainActivity) next(update);
		dashboard(main);
		assertEquals("Mise à jour de mes mesures\t:\tJ-7", text(main, R.id.txt_dashboard_mise));
		assertEquals("2", text(main, R.id.txt_dashboard_mes_resultats_count));
		// Reads the stats back from the server. The first entry carries the new values, the
		// woman's waist as tour_de_taille and today's update date.
		JSONObject stats = post("get-stats.php", "session", session()).getJSONArray("user_stats").getJSONObject(0);
		assertEquals("58.5", stats.getJSONArray("stats").getJSONObject(0).getString("poids"));
		assertEquals("female", stats.getString("gender"));
		assertEquals("68", stats.getJSONArray("stats").getJSONObject(0).getString("tour_de_taille"));
		assertEquals(LocalDate.now().toString(), stats.getJSONArray("stats").getJSONObject(0).getString("update_date"));
	}

	@Test
	public void pushDeepLinksOpenTheirScreens() throws Exception {
		// The first MainActivity is finished so that only the Splash launches below start screens.
		loggedIn("Jules", "jules.links@example.org").finish();
		String[] receptions = { "Menu resultats", "Maj stats", "Exercices", "Mes_Repas", "Pack nutrition" };
		Class<?>[] screens = { Menu_RsesultatsActivity.class, UpdateRenseigementsActivity.class, ExerciseActivity.class,
				Mes_RepasActivity.class, Mes_RepasActivity.class };
		Intent intent = null;
		for (int i = 0; i < receptions.length; i++) {
			// Each reception value is given to Splash. MainActivity then starts the screen mapped
			// to that value and clears the stored value, leaving it empty.
			Activity main = next(launch(Splash.class, new Intent().putExtra("reception", receptions[i])));
			assertEquals(MainActivity.class, main.getClass());
			intent = started(main);
			assertEquals(receptions[i], screens[i].getName(), intent.getComponent().getClassName());
			assertEquals("", PreferenceManager.getReceptioValue(main));
		}
		// The last intent passes the reception extra on to the screen it starts.
		assertEquals("Pack nutrition", intent.getStringExtra("reception"));
	}

	/** Job 7: get-promo-code.php refuses every code on the replacement; an empty code is not sent. */
	@Test
	public void promoCodeIsCheckedByTheServer() throws Exception {
		MainActivity main = loggedIn("Lucie", "lucie.promo@example.org");
		TextView code = (TextView) main.findViewById(R.id.etext_promo_code);
		main.findViewById(R.id.valder_promo_code).performClick();
		assertEquals(main.getString(R.string.valider_promo_code_empty), lastAlert());
		// Both codes are refused and the field is cleared after each one.
		for (String entered : new String[] { "BIENVENUE", "PHETAM-2024" }) {
			code.setText(entered);
			main.findViewById(R.id.valder_promo_code).performClick();
			// Waits until the invalid-code alert shows. The reset after each code means the next
			// wait cannot be satisfied by the alert of the previous code.
			settle(10000, () -> main.getString(R.string.promo_code_invalid).equals(lastAlert()));
			assertEquals(main.getString(R.string.promo_code_invalid), lastAlert());
			assertEquals("", code.getText().toString());
			ShadowAlertDialog.reset();
		}
	}
}
