/*
 * Tests the coaching menu and the evolution screen for users registered with chosen measurements
 * through the ResultsTest helpers. Screen state is read through the StatisticsTest helpers. The
 * menu shows its five tiles only when the six-month stats hold two measurements, and shows an
 * empty message with one. evolution logs a user in and waits for the stats and the congratulation
 * text. The tests then tap the weight, IMC, waist and thighs tabs and check the messages, chart
 * points and pack counts of each.
 */
package com.elnobex.phetam;

import static com.elnobex.phetam.ResultsTest.logIn;
import static com.elnobex.phetam.ResultsTest.registered;
import static com.elnobex.phetam.ResultsTest.storing;
import static com.elnobex.phetam.StatisticsTest.DATE;
import static com.elnobex.phetam.StatisticsTest.select;
import static com.elnobex.phetam.StatisticsTest.shown;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elnobex.phetam.fragment.BoosterEvolutionActivity;
import com.elnobex.phetam.fragment.Coach_EvolutionActivity;
import com.elnobex.phetam.fragment.CoachingMenu;
import com.elnobex.phetam.fragment.Menu_RsesultatsActivity;
import com.elnobex.phetam.fragment.MesExercise_EvolutionActivity;
import com.elnobex.phetam.fragment.MesPasEvolutionActivity;
import com.elnobex.phetam.fragment.MesRepas_EvolutionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mon coach (CoachingMenu) and Mon évolution (Coach_EvolutionActivity). */
@RunWith(RobolectricTestRunner.class)
public class CoachingTest extends AppTest {

	@Test
	public void monCoachOpensItsFiveScreensAndKeepsTheSixMonthStats() throws Exception {
		logIn(registered("female", new double[] {165, 70, 80, 55}, new double[] {165, 68.5, 78, 54}));
		Activity results = launch(Menu_RsesultatsActivity.class, new Intent());
		// Waits for the six-month stats in the shared Storing before tapping the tile, so the menu
		// opens with data already there.
		settle(15000, () -> storing(results).getSix_staticsArrayList().size() > 0);
		tap(results, R.id.lay_menu_results_mes_mon);
		Activity menu = next(results);
		assertEquals(CoachingMenu.class, menu.getClass());
		settle(2000, null);

		assertEquals(View.VISIBLE, shown(menu, R.id.scroll_coach_menu));
		assertEquals(View.GONE, shown(menu, R.id.lay_coach_menu_empty));
		// Two measurements were given to registered, so the first six-month entry holds two stats
		// details.
		assertEquals(2, storing(menu).getSix_staticsArrayList().get(0).getStatsDetailsList().size());
		int[] tiles = {R.id.lay_coach_menu_mes_repas, R.id.lay_coach_menu_mes_exercice, R.id.lay_coach_menu_mes_pas,
				R.id.lay_coach_menu_mon_evolution, R.id.lay_coach_menu_mes_booster};
		Class<?>[] screens = {MesRepas_EvolutionActivity.class, MesExercise_EvolutionActivity.class, MesPasEvolutionActivity.class,
				Coach_EvolutionActivity.class, BoosterEvolutionActivity.class};
		// started removes the intent it returns from the queue, so each tap is checked against its
		// own intent only.
		for (int i = 0; i < tiles.length; i++) {
			tap(menu, tiles[i]);
			assertEquals(screens[i].getName(), started(menu).getComponent().getClassName());
		}
	}

	@Test
	public void monCoachWithOneMeasurementSaysThereIsNothingYet() throws Exception {
		logIn(registered("female", new double[] {165, 70, 80, 55}));
		Activity menu = launch(CoachingMenu.class, new Intent());
		// With a single measurement the menu shows its empty layout and hides the tiles.
		settle(15000, () -> shown(menu, R.id.lay_coach_menu_empty) == View.VISIBLE);

		assertEquals(View.GONE, shown(menu, R.id.scroll_coach_menu));
		assertEquals(menu.getString(R.string.mon_evol_empty_alert), text(menu, R.id.txt_coach_menu_empty));
		assertEquals(1, storing(menu).getSix_staticsArrayList().get(0).getStatsDetailsList().size());
	}

	static Activity evolution(JSONObject user) throws Exception {
		logIn(user);
		Activity screen = launch(Coach_EvolutionActivity.class, new Intent());
		// Waits for both the exercise list and a non-empty congratulation text. The extra 500 ms
		// lets the charts and the pack strip fill.
		settle(15000, () -> storing(screen).getExArrayList().size() > 0 && text(screen, R.id.txt_mon_evol_congrats).length() > 0);
		settle(500, null);
		return screen;
	}

	static int packs(Activity screen) {
		// Counts the children of mon_evol_image_count, but only while lay_parent is visible.
		// Otherwise it returns 0.
		return shown(screen, R.id.lay_parent) == View.VISIBLE ? ((ViewGroup) screen.findViewById(R.id.mon_evol_image_count)).getChildCount() : 0;
	}

	/** The name and price shown by a card of the pack strip. */
	static String pack(Activity screen, int position) {
		AdapterView<?> strip = (AdapterView<?>) screen.findViewById(R.id.mon_evol_fancyCoverFlow);
		// Builds a new card view from the strip's adapter for the position, so the strip does not
		// need to be laid out first.
		View card = strip.getAdapter().getView(position, null, strip);
		return text(card, R.id.txt_fel_exercise_name) + " " + text(card, R.id.txt_fel_exercise_price);
	}

	@Test
	public void monEvolutionShowsTheChangeTheImcAndThePacksOfEachTab() throws Exception {
		Activity screen = evolution(registered("female", new double[] {165, 85, 84, 60}, new double[] {165, 82, 80, 58}));

		assertEquals(screen.getString(R.string.mon_coach_tour_poids_decrease), text(screen, R.id.txt_mon_evol_congrats));
		assertEquals(View.VISIBLE, shown(screen, R.id.mon_evol_chart1));
		// For these arguments, select returns the newest weight, 82,00, at 2 and the first weight,
		// 85,00, at 1, with a comma as the decimal mark.
		assertEquals("82,00", select(screen, R.id.mon_evol_chart1, 2, 0));
		assertEquals("85,00", select(screen, R.id.mon_evol_chart1, 1, 0));
		assertEquals(1, packs(screen));
		assertEquals("Corps de rêve 5.99 €", pack(screen, 0));

		tap(screen, R.id.txt_mon_evol_imc_sub);
		assertEquals(screen.getString(R.string.mon_coach_tour_imc_decrease), text(screen, R.id.txt_mon_evol_congrats));
		// 82 / 1.65² = 82 / 2.7225 ≈ 30.12, the newest weight over the squared height in metres.
		assertEquals("Au " + DATE + ", ton IMC est de 30.12. Tu es en OBÉSITÉ MODÉRÉE.", text(screen, R.id.txt_stat_imc_added));
		assertEquals(View.VISIBLE, shown(screen, R.id.horizontalScrollView));
		assertEquals(7, packs(screen));

		tap(screen, R.id.txt_mon_evol_taille_sub);
		// The newest waist, 80.00 cm, is below the 82.50 cm objective, so the congratulation text
		// is added to the decrease message.
		assertEquals(screen.getString(R.string.mon_coach_tour_detaille_decrease) + "\n\nBravo ! Avec 80.00 cm, votre tour de taille "
				+ "est sous l'objectif de 82.50 cm.", text(screen, R.id.txt_mon_evol_congrats));
		assertEquals(2, packs(screen));
		assertEquals("Ventre plat 4.99 €", pack(screen, 0));
		assertEquals("Milieu du corps 3.99 €", pack(screen, 1));

		tap(screen, R.id.txt_mon_evol_cuisses_sub);
		assertEquals(screen.getString(R.string.mon_coach_tour_decuiss_decrease), text(screen, R.id.txt_mon_evol_congrats));
		assertEquals("58,00", select(screen, R.id.mon_evol_chart1, 2, 0));
		assertEquals(3, packs(screen));
	}

	@Test
	public void monEvolutionNamesTheHipsOfMenAndTheirIncrease() throws Exception {
		// For men register sends the waist value as hips, so the 90 and then 92 given here are
		// hips values.
		Activity screen = evolution(registered("male", new double[] {180, 80, 90, 56}, new double[] {180, 81, 92, 57}));

		assertEquals(screen.getString(R.string.mon_coach_tour_poids_increase), text(screen, R.id.txt_mon_evol_congrats));
		tap(screen, R.id.txt_mon_evol_taille_sub);
		// Going from 90 to 92 is an increase, and the message names the hips. The text ends with
		// 90.00 cm.
		assertEquals("Votre tour de hanches augmente. Gardez le cap !\n\n" + screen.getString(R.string.taille_more_height_1)
				+ " 90.00 cm.", text(screen, R.id.txt_mon_evol_congrats));
		tap(screen, R.id.txt_mon_evol_imc_sub);
		// 81 / 1.8² = 81 / 3.24 = 25.00.
		assertEquals("Au " + DATE + ", ton IMC est de 25.00. Tu es en SURPOIDS.", text(screen, R.id.txt_stat_imc_added));
	}
}
