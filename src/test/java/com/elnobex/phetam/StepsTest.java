/*
 * Tests Mes pas and its coaching screen with step counts written to a temporary file whose path is
 * set in the system property phetam.fit.steps. steps writes one "yyyy-MM-dd,count" line per pair
 * and points the property at the new file, so each call replaces what the next launched screen
 * reads. installFit registers the Fit package with Robolectric's package manager, and the @After
 * hook clears the property. Each test logs in a new user first.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.phetam.fragment.ExercisePlayActivity;
import com.elnobex.phetam.fragment.MesPasActivity;
import com.elnobex.phetam.fragment.MesPasEvolutionActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Mes pas and its coaching page, from the steps the device's Google Fit holds (the stand-in reads them
 * from the file named by phetam.fit.steps).
 */
@RunWith(RobolectricTestRunner.class)
public class StepsTest extends AppTest {

	@After
	public void forgetTheSteps() {
		// System properties live for the whole JVM, so without this a later test would read this
		// test's steps.
		System.clearProperty("phetam.fit.steps");
	}

	/** The steps Fit holds: pairs of (days before today, steps). */
	static void steps(int... daysAndSteps) throws Exception {
		StringBuilder lines = new StringBuilder();
		// Reads pairs: element i is days back and i + 1 the count. steps(0, 12000, 1, 8000) writes
		// today,12000 and yesterday,8000; an odd-length array throws on its last pair.
		for (int i = 0; i < daysAndSteps.length; i += 2)
			lines.append(day(daysAndSteps[i], "yyyy-MM-dd")).append(',').append(daysAndSteps[i + 1]).append('\n');
		File file = File.createTempFile("fit-steps", ".txt");
		Files.write(file.toPath(), lines.toString().getBytes("UTF-8"));
		System.setProperty("phetam.fit.steps", file.getPath());
	}

	static String day(int daysBack, String format) {
		Calendar day = Calendar.getInstance();
		// Calendar arithmetic carries across month and year ends.
		day.add(Calendar.DAY_OF_YEAR, -daysBack);
		return new SimpleDateFormat(format).format(day.getTime());
	}

	static void installFit() {
		PackageInfo fit = new PackageInfo();
		// Only the package name is set, which is all the install check needs here.
		fit.packageName = "com.google.android.apps.fitness";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fit);
	}

	static String row(LinearLayout table, int i) {
		View row = table.getChildAt(i);
		return ((TextView) row.findViewById(R.id.txt_fit_date_item)).getText() + " " + ((TextView) row.findViewById(R.id.txt_fit_step_item)).getText()
				+ " " + ((TextView) row.findViewById(R.id.txt_fit_distance_item)).getText();
	}

	static int stepColour(LinearLayout table, int i) {
		return ((TextView) table.getChildAt(i).findViewById(R.id.txt_fit_step_item)).getCurrentTextColor();
	}

	static int todayColour(TextView subtitle) {
		Spanned text = (Spanned) subtitle.getText();
		// Takes the first colour span of the subtitle and throws if there is none.
		return text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
	}

	static MesPasEvolutionActivity coaching() throws Exception {
		MesPasEvolutionActivity screen = launch(MesPasEvolutionActivity.class, new Intent());
		settle(15000, () -> ((TextView) screen.findViewById(R.id.txt_mes_pas_congrats)).length() > 0
				&& ((Gallery) screen.findViewById(R.id.mes_pas_fancycover_flow)).getCount() == 7);
		return screen;
	}

	@Test
	public void mesPasShowsTheStepsOfOneThreeAndSixMonths() throws Exception {
		Activity main = newUserLoggedIn();
		steps(0, 12000, 1, 8000, 3, 10000, 40, 5000, 100, 4000);

		// Without the Fit app, its Play Store page opens.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		Activity withoutFit = launch(MesPasActivity.class, new Intent());
		Intent store = shadowOf(withoutFit).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness", store.getDataString());

		installFit();
		MesPasActivity screen = launch(MesPasActivity.class, new Intent());
		LinearLayout table = screen.findViewById(R.id.lay_mes_pas_fit_result);
		// The first view covers one month: days 0, 1 and 3 fall in it, while 40 and 100 do not.
		// Distance uses 0.762 m a step, so 12000 steps gives 9.144 km, shown as 9.14.
		settle(15000, () -> table.getChildCount() == 3);
		assertEquals(day(0, "dd/MM/yyyy") + " 12000 9.14", row(table, 0));
		assertEquals(day(1, "dd/MM/yyyy") + " 8000 6.10", row(table, 1));
		assertEquals(day(3, "dd/MM/yyyy") + " 10000 7.62", row(table, 2));
		List<Float> steps = chart(screen, R.id.steps_line_view);
		assertEquals(12000f, steps.get(steps.size() - 1), 0f);
		assertEquals(8000f, steps.get(steps.size() - 2), 0f);
		// One point a day over a month; the range allows for month lengths.
		assertTrue(steps.size() >= 29 && steps.size() <= 33);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.steps_line_view).getVisibility());

		screen.findViewById(R.id.txt_mes_pas_three).performClick();
		settle(15000, () -> table.getChildCount() == 4);
		// 5000 steps × 0.762 m = 3.81 km; below, 4000 steps gives 3.048 km, shown as 3.05.
		assertEquals(day(40, "dd/MM/yyyy") + " 5000 3.81", row(table, 3));
		screen.findViewById(R.id.txt_mes_pas_six).performClick();
		settle(15000, () -> table.getChildCount() == 5);
		assertEquals(day(100, "dd/MM/yyyy") + " 4000 3.05", row(table, 4));
		// Six months gives more than 180 daily points.
		assertTrue(chart(screen, R.id.steps_line_view).size() > 180);

		screen.findViewById(R.id.mes_pas_distance_section).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.steps_line_view).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.distance_line_view).getVisibility());
		List<Float> km = chart(screen, R.id.distance_line_view);
		// The chart keeps unrounded kilometres: 9.144 and 6.096.
		assertEquals(9.144f, km.get(km.size() - 1), 0.001f);
		assertEquals(6.096f, km.get(km.size() - 2), 0.001f);
	}

	@Test
	public void tenThousandStepsIsWhereRedTurnsGreen() throws Exception {
		newUserLoggedIn();
		installFit();
		steps(0, 10000, 1, 9999);
		MesPasActivity table = launch(MesPasActivity.class, new Intent());
		LinearLayout rows = table.findViewById(R.id.lay_mes_pas_fit_result);
		settle(15000, () -> rows.getChildCount() == 2);
		int green = table.getResources().getColor(R.color.green), red = table.getResources().getColor(R.color.red);
		// Exactly 10000 steps is green, and 9999 is red.
		assertEquals(green, stepColour(rows, 0));
		assertEquals(red, stepColour(rows, 1));

		TextView today = coaching().findViewById(R.id.txt_mes_pas_subtitle);
		assertEquals("Aujourd'hui : 10000.00 pas", today.getText().toString());
		// Today's count is coloured 0xff47DF52 at 10000 steps or more and pure red below.
		assertEquals(0xff47DF52, todayColour(today));
		steps(0, 9999);
		today = coaching().findViewById(R.id.txt_mes_pas_subtitle);
		assertEquals("Aujourd'hui : 9999.00 pas", today.getText().toString());
		assertEquals(0xffff0000, todayColour(today));

		// No steps recorded at all: nothing today, a mean of zero.
		System.clearProperty("phetam.fit.steps");
		MesPasEvolutionActivity none = coaching();
		assertEquals("Aujourd'hui : 0.00 pas", ((TextView) none.findViewById(R.id.txt_mes_pas_subtitle)).getText().toString());
		assertTrue(((TextView) none.findViewById(R.id.txt_mes_pas_congrats)).getText().toString().contains("en moyenne 0.00 pas"));
	}

	@Test
	public void mesPasCoachingShowsTodayTheWeekMeanAndThePacks() throws Exception {
		newUserLoggedIn();
		installFit();
		steps(0, 12000, 1, 8000, 3, 10000, 8, 20000, 60, 3000);
		MesPasEvolutionActivity screen = coaching();
		assertEquals("Aujourd'hui : 12000.00 pas", ((TextView) screen.findViewById(R.id.txt_mes_pas_subtitle)).getText().toString());
		// The mean covers the 7 days before today and excludes today and day 8: (8000 + 10000) / 7
		// = 2571.43.
		assertEquals("Ces 7 derniers jours, vous avez fait en moyenne 2571.43 pas par jour. Essayez d'atteindre 10 000 pas par jour !",
				((TextView) screen.findViewById(R.id.txt_mes_pas_congrats)).getText().toString());
		List<Float> chart = chart(screen, R.id.mes_pas_steps_line_view);
		assertTrue(chart.size() > 180);
		assertTrue(chart.contains(20000f) && chart.contains(3000f));
		assertEquals(12000f, chart.get(chart.size() - 1), 0f);

		// The free pack of the strip opens its session.
		Gallery packs = screen.findViewById(R.id.mes_pas_fancycover_flow);
		ExerciseTest.tapPack(packs, "Base");
		Activity play = next(screen);
		assertEquals(ExercisePlayActivity.class, play.getClass());
		// The FROM extra tells the play screen it was opened from Mes pas.
		assertEquals("MES PAS", play.getIntent().getStringExtra("FROM"));

		// A week above 10 000 steps a day.
		steps(0, 5000, 1, 11000, 2, 11000, 3, 11000, 4, 11000, 5, 11000, 6, 11000, 7, 11000);
		MesPasEvolutionActivity good = coaching();
		// Days 1 to 7 average 77000 / 7 = 11000, which reaches 10000 and gives the Bravo sentence,
		// even though today has only 5000.
		assertEquals("Bravo ! Ces 7 derniers jours, vous avez fait en moyenne 11000.00 pas par jour. Continuez ainsi !",
				((TextView) good.findViewById(R.id.txt_mes_pas_congrats)).getText().toString());
		assertEquals("Aujourd'hui : 5000.00 pas", ((TextView) good.findViewById(R.id.txt_mes_pas_subtitle)).getText().toString());
	}
}
