/*
 * Logs meals straight to the server the way the meal screens save them, then opens Mon
 * alimentation and the meal statistics and checks the scores, colours, texts, tables and chart
 * points they show. The expected numbers are means of food weightings, worked out from the
 * ingredients logged in each test. weekScore and table turn screen state into short strings so one
 * assertion covers score, colour band and message, or a whole table row. Every test starts from a
 * fresh user, so only the meals it logs count.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnobex.phetam.fragment.CoachingMenu;
import com.elnobex.phetam.fragment.MesRepas_EvolutionActivity;
import com.elnobex.phetam.fragment.Mes_Recettes_list;
import com.elnobex.phetam.fragment.Menu_RsesultatsActivity;
import com.elnobex.phetam.fragment.MesRepas_StatisticsActivity;
import com.elnobex.phetam.fragment.StatisticsActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 8 and 9 of the meals: Mon alimentation and the meal statistics, from meals logged as the
 * meal screens save them (add_my_ingredient_list.php).
 */
@RunWith(RobolectricTestRunner.class)
public class MealResultsTest extends AppTest {

	/** Logs a meal the way Mes_Repas_Researche saves it: items are ingredient ids, or "r" + a recipe id. */
	static void logMeal(String session, LocalDate day, String period, String... items) throws Exception {
		// Every row is sent with an empty id and status add, at 12-00-00, which the saved time
		// appears to follow.
		JSONArray rows = new JSONArray();
		for (String item : items)
			rows.put(new JSONObject().put("id", "").put("meal_time", "12-00-00").put("status", "add")
					.put("ingredient", item.replace("r", "")).put("type", item.startsWith("r") ? "recipe" : "ingredient"));
		// The server must answer success, or the test fails here rather than later on a wrong
		// score.
		assertTrue(post("add_my_ingredient_list.php", "session", session, "period", period, "meal_date", day.toString(),
				"meal_info", new JSONObject().put("meal_info", rows).toString()).getBoolean("success"));
	}

	static List<String> children(Activity screen, int group, int text) {
		List<String> texts = new ArrayList<>();
		ViewGroup rows = (ViewGroup) screen.findViewById(group);
		for (int i = 0; i < rows.getChildCount(); i++)
			texts.add(text(rows.getChildAt(i), text));
		return texts;
	}

	/** The colour given to the score in the headline. */
	static int scoreColour(Activity evolution) {
		// The score is the last coloured span in the headline, so the last ForegroundColorSpan
		// holds its colour.
		Spanned title = (Spanned) ((TextView) evolution.findViewById(R.id.txt_mesrepas_evol_title)).getText();
		ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		return spans[spans.length - 1].getForegroundColor();
	}

	@Test
	public void monAlimentationShowsTheWeekScoreTheRedAndPinkFoodsTheRecipesAndThePacks() throws Exception {
		Activity main = newUserLoggedIn();
		String session = session();
		LocalDate today = LocalDate.now();
		logMeal(session, today, "lunch", "4", "32");             // Tomate 1, Frites 6
		logMeal(session, today.minusDays(3), "dinner", "1", "26"); // Brocoli 1, Pain blanc 4
		// Recording recipe 1 as viewed is what later makes the count read 1 recipe.
		post("add-moncoach-view.php", "session", session, "id_recipe", "1");

		main.findViewById(R.id.lay_dashboard_mes_resultat).performClick();
		Activity results = next(main);
		assertEquals(Menu_RsesultatsActivity.class, results.getClass());
		results.findViewById(R.id.lay_menu_results_mes_mon).performClick();
		Activity coaching = next(results);
		assertEquals(CoachingMenu.class, coaching.getClass());
		coaching.findViewById(R.id.lay_coach_menu_mes_repas).performClick();
		final Activity evolution = next(coaching);
		assertEquals(MesRepas_EvolutionActivity.class, evolution.getClass());
		final ViewGroup packs = (ViewGroup) evolution.findViewById(R.id.lay_mesrepas_evol_horizontal_layout);
		// Waits for the four packs and for a comma in the title, the decimal mark of the French
		// score.
		settle(10000, () -> packs.getChildCount() == 4 && ((TextView) evolution.findViewById(R.id.txt_mesrepas_evol_title)).getText().toString().contains(","));

		// (1 + 6 + 1 + 4) / 4 = 3: pink, and its text
		assertEquals("Votre moyenne : 3,00", text(evolution, R.id.txt_mesrepas_evol_title));
		assertEquals(evolution.getResources().getColor(R.color.pink), scoreColour(evolution));
		assertEquals(evolution.getString(R.string.mon_alinment_txt_three), text(evolution, R.id.txt_mesrepas_evol_congrats));
		// Only red and pink foods are listed; tomato and broccoli, both green, stay out.
		assertEquals(Arrays.asList("Frites", "Pain blanc"), children(evolution, R.id.lay_mesrepas_evol_event_sub, R.id.txt_mespas_ing_list_title));
		ViewGroup foods = (ViewGroup) evolution.findViewById(R.id.lay_mesrepas_evol_event_sub);
		assertEquals(R.drawable.red, shadowOf(foods.getChildAt(0).findViewById(R.id.img_mespas_ing_list).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.pink, shadowOf(foods.getChildAt(1).findViewById(R.id.img_mespas_ing_list).getBackground()).getCreatedFromResId());

		// the diet packs: only the free one is open
		assertEquals(Arrays.asList("Découverte", "Minceur", "Végétarien", "Sportif"),
				children(evolution, R.id.lay_mesrepas_evol_horizontal_layout, R.id.txt_recettes_sublist_name));
		assertEquals(View.GONE, packs.getChildAt(0).findViewById(R.id.lay_recettes_sublist_overlay).getVisibility());
		assertEquals(View.VISIBLE, packs.getChildAt(1).findViewById(R.id.lay_recettes_sublist_overlay).getVisibility());
		// Tapping a locked pack does not open it; the alert names the pack instead.
		packs.getChildAt(1).performClick();
		assertTrue(lastAlert(), lastAlert().contains("Pack Minceur"));

		// the recipes viewed
		evolution.findViewById(R.id.txt_mesrepas_evol_title_right).performClick();
		settle(10000, () -> text(evolution, R.id.txt_mesrepas_evol_title).startsWith("Vous avez"));
		assertEquals("Vous avez consulté 1 recette(s)", text(evolution, R.id.txt_mesrepas_evol_title));
		assertEquals(evolution.getString(R.string.mon_coach_recettes_viewed), text(evolution, R.id.txt_mesrepas_evol_congrats));

		packs.getChildAt(0).performClick();
		// The intent is read without being started, so only its target and extras are checked.
		Intent toList = shadowOf(evolution).getNextStartedActivity();
		assertEquals(Mes_Recettes_list.class.getName(), toList.getComponent().getClassName());
		assertEquals("1", toList.getStringExtra("Id_pack"));
		assertEquals("true", toList.getStringExtra("UPDATE"));
	}

	/** Opens Mon alimentation as the coaching menu does and gives back its score and text. */
	static String weekScore(Activity from) throws Exception {
		final Activity evolution = launch(MesRepas_EvolutionActivity.class, new Intent(from, MesRepas_EvolutionActivity.class));
		settle(10000, () -> text(evolution, R.id.txt_mesrepas_evol_title).contains(","));
		// The two arrays are matched by index: the name at i belongs to the colour resource at i.
		// If no colour matches, the name stays empty.
		String[] colours = { "black", "green", "orange", "pink", "red" };
		int[] ids = { R.color.black, R.color.green, R.color.orange, R.color.pink, R.color.red };
		String colour = "";
		for (int i = 0; i < ids.length; i++)
			if (evolution.getResources().getColor(ids[i]) == scoreColour(evolution))
				colour = colours[i];
		String[] texts = { "mon_alinment_txt_one", "mon_alinment_txt_two", "mon_alinment_txt_three", "mon_alinment_txt_four", "mon_alinment_txt_five" };
		String message = text(evolution, R.id.txt_mesrepas_evol_congrats);
		// The message is swapped for the suffix of the string key it equals, one to five; a
		// message matching no key stays as shown.
		for (String name : texts)
			if (message.equals(evolution.getString(evolution.getResources().getIdentifier(name, "string", evolution.getPackageName()))))
				message = name.replace("mon_alinment_txt_", "");
		// The score is returned without its label, then its colour and message, as in "1,50 orange
		// two".
		return text(evolution, R.id.txt_mesrepas_evol_title).replace("Votre moyenne : ", "") + " " + colour + " " + message;
	}

	/** The score is the mean weighting of the last 7 days' foods; its band gives colour and text. */
	@Test
	public void weekScoreBands() throws Exception {
		Activity main = newUserLoggedIn();
		String session = session();
		LocalDate today = LocalDate.now();
		logMeal(session, today.minusDays(7), "lunch", "32");     // Frites, a week ago: left out
		// A meal seven days old is outside the seven days counted, so there is nothing to average,
		// shown as 0,00 in black with message five.
		assertEquals("0,00 black five", weekScore(main));
		logMeal(session, today, "breakfast", "4");              // Tomate 1
		assertEquals("1,00 green one", weekScore(main));
		logMeal(session, today.minusDays(6), "lunch", "14");    // Banane 2
		// Tomato 1 and banana 2 give (1 + 2) / 2 = 1.50, orange; a meal six days back is still
		// counted.
		assertEquals("1,50 orange two", weekScore(main));
		logMeal(session, today, "dinner", "26");                // Pain blanc 4
		// Adding Pain blanc 4 gives 7 / 3 = 2.33, pink.
		assertEquals("2,33 pink three", weekScore(main));
		logMeal(session, today.minusDays(1), "dinner", "32", "34", "37"); // Frites, Soda, Bonbons: 6
		// Three foods of 6 bring the sum to 1 + 2 + 4 + 18 = 25 over 6 foods, 4.17, red.
		assertEquals("4,17 red four", weekScore(main));
	}

	/** The rows of the meal statistics table: "date Vert Orange Violet Rouge IM". */
	static List<String> table(Activity stats) {
		List<String> rows = new ArrayList<>();
		ViewGroup table = (ViewGroup) stats.findViewById(R.id.lay_messtat_sub_date);
		int[] cells = { R.id.txt_repas_stat_date_item, R.id.txt_repas_stat_vert_item, R.id.txt_repas_stat_orange_item,
				R.id.txt_repas_stat_violet_item, R.id.txt_repas_stat_rouge_item, R.id.txt_repas_stat_im_item };
		for (int i = 0; i < table.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			for (int cell : cells)
				row.append(row.length() == 0 ? "" : " ").append(text(table.getChildAt(i), cell));
			rows.add(row.toString());
		}
		return rows;
	}

	static String day(LocalDate date) {
		// dd/MM is five characters, which is why later rows drop their first six characters to
		// lose the date and its space.
		return date.format(DateTimeFormatter.ofPattern("dd/MM"));
	}

	static int imColour(Activity stats, int row) {
		return ((TextView) ((ViewGroup) stats.findViewById(R.id.lay_messtat_sub_date)).getChildAt(row).findViewById(R.id.txt_repas_stat_im_item))
				.getCurrentTextColor();
	}

	@Test
	public void mealStatisticsByPeriodAndColour() throws Exception {
		Activity main = newUserLoggedIn();
		String session = session();
		LocalDate today = LocalDate.now();
		logMeal(session, today, "lunch", "4", "32");                      // Tomate, Frites
		logMeal(session, today.minusDays(2), "dinner", "1", "26", "15");  // Brocoli, Pain blanc, Riz complet
		logMeal(session, today.minusDays(20), "lunch", "34");              // Soda
		logMeal(session, today.minusDays(50), "lunch", "r2");              // Poulet aux brocolis (orange, 2)
		logMeal(session, today.minusDays(120), "lunch", "36");             // Saucisson

		main.findViewById(R.id.lay_dashboard_mes_resultat).performClick();
		Activity results = next(main);
		results.findViewById(R.id.lay_menu_results_mes_statics).performClick();
		Activity statistics = next(results);
		assertEquals(StatisticsActivity.class, statistics.getClass());
		statistics.findViewById(R.id.txt_stat_repas).performClick();
		final Activity stats = next(statistics);
		assertEquals(MesRepas_StatisticsActivity.class, stats.getClass());
		// Only three days within thirty have meals, so three rows are awaited; the meals 50 and
		// 120 days back are outside the window.
		settle(10000, () -> table(stats).size() == 3);
		assertTrue(visibleTexts(stats), visibleTexts(stats).contains("Vert | Orange | Violet | Rouge | IM* | 30 jours | 3 mois | 6 mois"));

		// 30 days: one row per day with meals, the others are left out
		assertEquals(Arrays.asList(day(today) + " 1 0 0 1 3.50", day(today.minusDays(2)) + " 1 1 1 0 2.33",
				day(today.minusDays(20)) + " 0 0 0 1 6.00"), table(stats));
		assertEquals(stats.getResources().getColor(R.color.violet), imColour(stats, 0));
		assertEquals(stats.getResources().getColor(R.color.red), imColour(stats, 2));
		// The chart has 31 points ending at today: index 30 is today, 29 yesterday with no meal,
		// 28 two days back, and index 10 is twenty days back.
		List<Float> vert = chart(stats, R.id.line_view);
		assertEquals(31, vert.size());
		// Yesterday had no meal and shows as -0.1, apart from the real zeros.
		assertEquals(Arrays.asList(1f, -0.1f, 1f), vert.subList(28, 31));
		assertEquals(0f, vert.get(10), 0f);

		stats.findViewById(R.id.txt_messtat_violet_sub).performClick();
		assertEquals(Arrays.asList(1f, -0.1f, 0f), chart(stats, R.id.line_view).subList(28, 31));
		stats.findViewById(R.id.txt_messtat_rouge_sub).performClick();
		assertEquals(Arrays.asList(0f, -0.1f, 1f), chart(stats, R.id.line_view).subList(28, 31));
		stats.findViewById(R.id.txt_messtat_im_star_sub).performClick();
		// The IM series carries each day's mean: 2.33 two days back and 3.5 today, and 6 at index
		// 10 for the soda.
		assertEquals(Arrays.asList(2.33f, -0.1f, 3.5f), chart(stats, R.id.line_view).subList(28, 31));
		assertEquals(6f, chart(stats, R.id.line_view).get(10), 0f);
		stats.findViewById(R.id.txt_messtat_orange_sub).performClick();
		assertEquals(Arrays.asList(1f, -0.1f, 0f), chart(stats, R.id.line_view).subList(28, 31));

		// 3 and 6 months: by week
		stats.findViewById(R.id.txt_messtat_three).performClick();
		// The three-month view is awaited until its first week shows 2.80, so the old thirty-day
		// rows are not read by mistake.
		settle(10000, () -> table(stats).size() == 3 && table(stats).get(0).endsWith("2.80"));
		List<String> weeks = new ArrayList<>();
		for (String row : table(stats))
			weeks.add(row.substring(6));
		// The first week pools today's and two days back's five foods, (1 + 6 + 1 + 4 + 2) / 5 =
		// 2.80; then the soda week, then the orange recipe at 2.00.
		assertEquals(Arrays.asList("2 1 1 1 2.80", "0 0 0 1 6.00", "0 1 0 0 2.00"), weeks);
		stats.findViewById(R.id.txt_messtat_six).performClick();
		settle(10000, () -> table(stats).size() == 4);
		// Only six months reach the meal 120 days back, a red food at 6.00, which makes a fourth
		// row.
		assertTrue(table(stats).get(3).endsWith(" 0 0 0 1 6.00"));
	}

	/** Days whose five values are "#" (no meal) stay out of the table and are -0.1 in the chart. */
	@Test
	public void daysWithoutMealsAreLeftOut() throws Exception {
		Activity main = newUserLoggedIn();
		final Activity stats = launch(MesRepas_StatisticsActivity.class, new Intent(main, MesRepas_StatisticsActivity.class));
		// With no meal logged, all 31 points still exist, each at -0.1.
		settle(10000, () -> chart(stats, R.id.line_view).size() == 31);
		assertEquals(new ArrayList<String>(), table(stats));
		assertEquals(31, chart(stats, R.id.line_view).size());
		for (float point : chart(stats, R.id.line_view))
			assertEquals(-0.1f, point, 0f);

		LocalDate today = LocalDate.now();
		logMeal(session(), today.minusDays(29), "lunch", "14"); // Banane, the 30th day
		logMeal(session(), today.minusDays(30), "lunch", "32"); // Frites, one day too old
		// Choosing thirty days again reloads the table with the meals logged after the screen
		// opened.
		stats.findViewById(R.id.txt_messtat_thirty).performClick();
		settle(10000, () -> table(stats).size() == 1);
		// The short extra wait lets the chart follow the table before it is read.
		settle(300, null);
		assertEquals(Arrays.asList(day(today.minusDays(29)) + " 0 1 0 0 2.00"), table(stats));
		stats.findViewById(R.id.txt_messtat_im_star_sub).performClick();
		// Index 1 is today minus 29 with the banana's 2; index 0 is today minus 30, whose fries
		// are outside the window and stay at -0.1.
		assertEquals(Arrays.asList(-0.1f, 2f, -0.1f), chart(stats, R.id.line_view).subList(0, 3));
	}
}
