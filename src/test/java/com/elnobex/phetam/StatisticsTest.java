/*
 * Tests the Statistiques screen through its visible table and chart markers. statistics logs in,
 * launches the screen and waits for the first table rows. row, shown and select then read what the
 * user would see, and the tabs are driven by taps. Period switches refetch from the server, so
 * each is followed by a settle. The IMC test posts new measurements between taps, and the order
 * test checks what Coach_EvolutionActivity reads after Statistics stored the six-month list.
 */
package com.elnobex.phetam;

import static com.elnobex.phetam.ResultsTest.logIn;
import static com.elnobex.phetam.ResultsTest.registered;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnobex.phetam.charting.charts.BaseChart;
import com.elnobex.phetam.charting.utils.Highlight;
import com.elnobex.phetam.fragment.Coach_EvolutionActivity;
import com.elnobex.phetam.fragment.MesPasActivity;
import com.elnobex.phetam.fragment.MesRepas_StatisticsActivity;
import com.elnobex.phetam.fragment.StatisticsActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Statistiques (StatisticsActivity): get-stats per period, the table and charts per tab; the IMC classes; the stats order. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends AppTest {
	/**
	 * Both are computed once at class load, to match rows recorded on the same day as the run.
	 */
	static final String DAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM"));
	static final String DATE = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

	static Activity statistics(JSONObject user) throws Exception {
		logIn(user);
		Activity screen = launch(StatisticsActivity.class, new Intent());
		// Returns only once the table has at least one row.
		settle(15000, () -> rows(screen) > 0);
		return screen;
	}

	static int rows(Activity screen) {
		return ((ViewGroup) screen.findViewById(R.id.lay_stat_sub_date)).getChildCount();
	}

	/** The texts of a row of the table, joined by spaces. */
	static String row(Activity screen, int index) {
		// Rows are the children of lay_stat_sub_date in display order, newest first.
		ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.lay_stat_sub_date)).getChildAt(index);
		StringBuilder texts = new StringBuilder();
		// Reads the date, the weight, the IMC and the two other measures. For {165, 70, 80, 55}
		// this gives "DAY 70 25.71 80 55", since 70 / 1.65² = 25.71.
		for (int id : new int[] {R.id.txt_stat_date_item, R.id.txt_stat_poids_item, R.id.txt_stat_imc_item,
				R.id.txt_stat_taile_item, R.id.txt_stat_cuisses_item})
			texts.append(((TextView) row.findViewById(id)).getText()).append(' ');
		return texts.toString().trim();
	}

	static int shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	/** Selects a value of the chart as a tap on it does and returns the text its marker shows. */
	static String select(Activity screen, int chartId, int xIndex, int dataSet) throws Exception {
		BaseChart<?> chart = (BaseChart<?>) screen.findViewById(chartId);
		chart.highlightTouch(new Highlight(xIndex, dataSet));
		// The chart is drawn on an offscreen bitmap, at least 300 px each way when unmeasured,
		// before the marker field mv is read.
		chart.draw(new Canvas(Bitmap.createBitmap(Math.max(chart.getWidth(), 300), Math.max(chart.getHeight(), 300), Bitmap.Config.ARGB_8888)));
		return text((View) field(screen, "mv"), R.id.tvContent);
	}

	@Test
	public void statisticsShowTheTableAndChartsOfEachPeriodAndTab() throws Exception {
		Activity screen = statistics(registered("female", new double[] {165, 70, 80, 55}, new double[] {165, 68.5, 78, 54}));

		assertEquals("Vos résultats sur 30 jours", text(screen, R.id.txt_stat_vos_header));
		assertEquals(2, rows(screen));
		assertEquals(DAY + " 68.5 25.16 78 54", row(screen, 0));
		assertEquals(DAY + " 70 25.71 80 55", row(screen, 1));
		assertEquals(View.VISIBLE, shown(screen, R.id.lchart_thirty_day));
		// The marker prints two decimals with a comma, so 68.5 gives "68,50". X index 2 is the
		// newer measurement and 1 the older.
		assertEquals("68,50", select(screen, R.id.lchart_thirty_day, 2, 1));
		assertEquals("70,00", select(screen, R.id.lchart_thirty_day, 1, 1));

		tap(screen, R.id.txt_stat_imc_sub);
		assertEquals(View.VISIBLE, shown(screen, R.id.horizontalScrollView));
		assertEquals(View.GONE, shown(screen, R.id.lchart_thirty_day));
		// The IMC tab hides the line chart and shows the scroller. 68.5 / 1.65² = 25.16 falls in
		// SURPOIDS.
		assertEquals("Au " + DATE + ", ton IMC est de 25.16. Tu es en SURPOIDS.", text(screen, R.id.txt_stat_imc_added));
		tap(screen, R.id.txt_stat_cuisses_sub);
		assertEquals(View.VISIBLE, shown(screen, R.id.lchart_thirty_day));
		assertEquals("54,00", select(screen, R.id.lchart_thirty_day, 2, 1));
		tap(screen, R.id.txt_stat_taille_sub);
		assertEquals("80,00", select(screen, R.id.lchart_thirty_day, 1, 1));

		tap(screen, R.id.txt_stat_three);
		settle(15000, () -> shown(screen, R.id.lchart_three_month) == View.VISIBLE);
		assertEquals("Vos résultats sur 3 mois", text(screen, R.id.txt_stat_vos_header));
		assertEquals(DAY + " 68.5 25.16 78 54", row(screen, 0));
		tap(screen, R.id.txt_stat_six);
		settle(15000, () -> shown(screen, R.id.lchart_six_month) == View.VISIBLE);
		assertEquals("Vos résultats sur 6 mois", text(screen, R.id.txt_stat_vos_header));

		tap(screen, R.id.txt_stat_repas);
		assertEquals(MesRepas_StatisticsActivity.class.getName(), started(screen).getComponent().getClassName());
		tap(screen, R.id.txt_mes_pas);
		assertEquals(MesPasActivity.class.getName(), started(screen).getComponent().getClassName());
	}

	@Test
	public void oneMeasurementIsAScatterPointAndOfflineTabsSayNoInternet() throws Exception {
		Activity screen = statistics(registered("male", new double[] {180, 81, 90, 58}));

		// With a single measurement, 81 / 1.80² = 25.00, and only the scatter chart is shown.
		assertEquals(DAY + " 81 25.00 90 58", row(screen, 0));
		assertEquals(View.VISIBLE, shown(screen, R.id.schart_thirty_day));
		assertEquals(View.GONE, shown(screen, R.id.lchart_thirty_day));
		tap(screen, R.id.txt_stat_cuisses_sub); // each redraw starts the striped rows over
		// After the redraw, the first row again gets the table_mid background.
		assertEquals(R.drawable.table_mid, shadowOf(((ViewGroup) screen.findViewById(R.id.lay_stat_sub_date)).getChildAt(0)
				.getBackground()).getCreatedFromResId());

		Context app = RuntimeEnvironment.getApplication();
		// Once offline, switching to three months raises the no_internet alert instead of loading.
		online(app, null);
		tap(screen, R.id.txt_stat_three);
		assertEquals(app.getString(R.string.no_internet), lastAlert());
	}

	/** The IMC classes of the sentence: each band includes its lower bound (a 2 m tall user weighs 4 × IMC). */
	@Test
	public void theImcSentenceNamesTheClassOfTheLatestImc() throws Exception {
		JSONObject user = registered("female", new double[] {200, 65.96, 80, 55});
		Activity screen = statistics(user);
		String[][] classes = {{"65.96", "16.49", "DÉNUTRITION"}, {"66", "16.50", "MAIGREUR"}, {"74", "18.50", "CORPULENCE NORMALE"},
				{"99.96", "24.99", "CORPULENCE NORMALE"}, {"100", "25.00", "SURPOIDS"}, {"120", "30.00", "OBÉSITÉ MODÉRÉE"},
				{"140", "35.00", "OBÉSITÉ SÉVÈRE"}, {"160", "40.00", "OBÉSITÉ MORBIDE"}};
		for (String[] imc : classes) {
			// The first entry is the registered measurement, so only the later ones post a new
			// one.
			if (!imc[0].equals("65.96")) {
				post("stats-update.php", "session", user.getString("session"), "taile", "200", "poids", imc[0],
						"tour_de_taille", "80", "tour_de_hanches", "0.00", "tour_de_cuisses", "55");
				tap(screen, R.id.txt_stat_thirty);
				// Waits until row 0 holds the new IMC between spaces, so for example 25.00 cannot
				// match inside another field.
				settle(15000, () -> row(screen, 0).contains(" " + imc[1] + " "));
			}
			// Re-taps the IMC tab so the sentence is rebuilt from the latest row.
			tap(screen, R.id.txt_stat_imc_sub);
			assertEquals("Au " + DATE + ", ton IMC est de " + imc[1] + ". Tu es en " + imc[2] + ".", text(screen, R.id.txt_stat_imc_added));
		}
	}

	/** Statistics keeps its own lists newest first, but stores the 6-month one oldest first, as Mon évolution reads it. */
	@Test
	public void sixMonthsSeenInStatisticsLeaveMonEvolutionInOrder() throws Exception {
		Activity screen = statistics(registered("female", new double[] {165, 70, 80, 55}, new double[] {165, 68.5, 78, 54}));
		tap(screen, R.id.txt_stat_six);
		settle(15000, () -> shown(screen, R.id.lchart_six_month) == View.VISIBLE);
		assertEquals(DAY + " 68.5 25.16 78 54", row(screen, 0));

		// Coach_EvolutionActivity reads the six-month list Statistics stored; oldest first, 70
		// then 68.5, must give the decrease message.
		Activity evolution = launch(Coach_EvolutionActivity.class, new Intent());
		settle(15000, () -> text(evolution, R.id.txt_mon_evol_congrats).length() > 0);
		// An extra second catches any later rewrite of the message.
		settle(1000, null);
		assertEquals(evolution.getString(R.string.mon_coach_tour_poids_decrease), text(evolution, R.id.txt_mon_evol_congrats));
		tap(evolution, R.id.txt_mon_evol_imc_sub);
		assertEquals("Au " + DATE + ", ton IMC est de 25.16. Tu es en SURPOIDS.", text(evolution, R.id.txt_stat_imc_added));
	}
}
