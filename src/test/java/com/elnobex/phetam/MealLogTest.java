/*
 * Walks the meal screens as a user does, from a fresh login: the hub's cover flow, the
 * calorie-style calculator that colours a meal by its ingredients, the calendar, the period picker
 * and the search screen that logs a meal. The static helpers read what the screens show (search
 * results, meal rows, green periods, the colour dot) so the tests can compare it with lists of
 * names. What a screen saves is then read back from the server through post(), so each test checks
 * both the display and the stored meal.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.phetam.adapter.CalendarAdapter;
import com.elnobex.phetam.fragment.Mes_RepasIngredients_CalculationActivity;
import com.elnobex.phetam.fragment.Mes_RepasIngredients_MainActivity;
import com.elnobex.phetam.fragment.Mes_Repas_CalendarView;
import com.elnobex.phetam.fragment.Mes_Repas_Researche;
import com.elnobex.phetam.fragment.Mes_Repas_TimeSelection;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 6 and 7 of the meals: the meal calculator and logging a meal, from the login on.
 */
@RunWith(RobolectricTestRunner.class)
public class MealLogTest extends AppTest {

	/** Taps the hub's card at the given place, as the user does once it is the selected one. */
	static Activity openCard(Activity hub, int card) throws Exception {
		// Waits for all four cards before selecting one, since selecting a place the adapter does
		// not yet hold would pick nothing.
		final AdapterView<?> flow = (AdapterView<?>) hub.findViewById(R.id.fancyCoverFlow);
		settle(5000, () -> flow.getCount() == 4);
		// setSelection alone does not click; the short wait lets the flow settle so the selected
		// view exists before performItemClick.
		flow.setSelection(card);
		settle(100, null);
		View selected = flow.getSelectedView();
		assertTrue(selected.isSelected());
		flow.performItemClick(selected, card, card);
		return next(hub);
	}

	/** Chooses a day on the calendar as a tap on its cell does; the shown month must hold it. */
	static void pickDay(Activity calendar, LocalDate day) {
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		// CalendarAdapter.dayString is static and filled by the calendar for the month it shows,
		// so the ISO date is found only if that month is on screen; otherwise indexOf gives -1 and
		// the assertion fails.
		int position = CalendarAdapter.dayString.indexOf(day.toString());
		assertTrue(day + " not shown", position >= 0);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Types in a search field and gives back the names the list then shows. */
	static List<String> search(Activity screen, int field, int list, String text) throws Exception {
		((EditText) screen.findViewById(field)).setText(text);
		// Idling the main looper for 50 ms runs the work posted by the text change before the list
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		List<String> names = new ArrayList<>();
		ListView view = (ListView) screen.findViewById(list);
		// Footer views are counted by the adapter but hold no ingredient title, so they are left
		// out of the names.
		for (int i = 0; i < view.getAdapter().getCount() - view.getFooterViewsCount(); i++)
			names.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.txt_mespas_ing_list_title)).getText().toString());
		return names;
	}

	static void tap(Activity screen, int list, int position) {
		ListView view = (ListView) screen.findViewById(list);
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** The rows of a Researche meal: "name date time" each. */
	static List<String> mealRows(Activity researche) {
		List<String> rows = new ArrayList<>();
		ViewGroup sub = (ViewGroup) researche.findViewById(R.id.lay_mes_repas_recherche_event_sub);
		for (int i = 0; i < sub.getChildCount(); i++)
			rows.add(text(sub.getChildAt(i), R.id.txt_mes_repas_rech_list_name) + " " + text(sub.getChildAt(i), R.id.txt_mes_repas_rech_list_date)
					+ " " + text(sub.getChildAt(i), R.id.txt_mes_repas_rech_list_time));
		return rows;
	}

	/** The periods the TimeSelection screen shows green (filled). */
	static List<String> filledPeriods(Activity times) {
		List<String> filled = new ArrayList<>();
		ViewGroup rows = (ViewGroup) times.findViewById(R.id.lay_mes_repas_time_parent);
		// The last child is the row with the Valider button, not a period, so it is skipped; with
		// eight children, seven periods are read.
		for (int i = 0; i < rows.getChildCount() - 1; i++) {
			TextView row = (TextView) rows.getChildAt(i).findViewById(R.id.txt_mes_repas_time);
			if (row.getCurrentTextColor() == Color.GREEN)
				filled.add(row.getText().toString());
		}
		return filled;
	}

	/**
	 * SEARCH is the calculator's search field and FOUND the list of its results; addToMeal and the
	 * first test use both.
	 */
	static final int SEARCH = R.id.etxt_mes_reps_ingre_calculation_recherche, FOUND = R.id.lv_mespas_cal_ing1;

	/** Searches the calculator for a name and adds the first ingredient found. */
	static void addToMeal(Activity calculator, String name) throws Exception {
		assertEquals(name, search(calculator, SEARCH, FOUND, name).get(0));
		tap(calculator, FOUND, 0);
	}

	/** The drawable of the calculator's meal colour dot. */
	static int mealColour(Activity calculator) {
		// Gives the resource id the dot's background was built from, so it can be compared with
		// R.drawable.green, orange, pink or red.
		return shadowOf(calculator.findViewById(R.id.img_mespas_cal_moyenne).getBackground()).getCreatedFromResId();
	}

	@Test
	public void mealCalculatorGivesTheColourAndSavesTheMeal() throws Exception {
		Activity main = newUserLoggedIn();
		main.findViewById(R.id.lay_dashboard_mes_repas).performClick();
		final Activity aliments = openCard(next(main), 1);
		assertEquals(Mes_RepasIngredients_MainActivity.class, aliments.getClass());
		// The test waits until the application's ingredient list in Storing holds entries before
		// opening the calculator from this screen.
		settle(10000, () -> ((Storing) aliments.getApplication()).getALL_Ingredients_ArrayList().size() > 0);
		aliments.findViewById(R.id.txt_mespas_ing_title_right).performClick();
		Activity calculator = next(aliments);
		assertEquals(Mes_RepasIngredients_CalculationActivity.class, calculator.getClass());

		// fewer than three letters search nothing
		assertEquals(new ArrayList<String>(), search(calculator, SEARCH, FOUND, "to"));
		// With nothing added yet, the Ajouter button stays hidden.
		assertEquals(View.GONE, calculator.findViewById(R.id.lay_ajouter_button).getVisibility());
		addToMeal(calculator, "Tomate");
		// One tomato of weighting 1 gives a mean of 1, which is green.
		assertEquals(R.drawable.green, mealColour(calculator));
		addToMeal(calculator, "Riz complet");
		// Tomato 1 and brown rice 2 give (1 + 2) / 2 = 1.5, which falls in the orange band.
		assertEquals(R.drawable.orange, mealColour(calculator));
		ListView added = (ListView) calculator.findViewById(R.id.lv_mespas_cal_ing2);
		assertEquals(2, added.getAdapter().getCount());
		// The added list shows the newest ingredient first, so the rice is at position 0.
		assertEquals("Riz complet", text(added.getAdapter().getView(0, null, added), R.id.txt_mespas_ing_list_title));

		// Ajouter: today's dinner
		calculator.findViewById(R.id.lay_ajouter_button).performClick();
		Activity calendar = next(calculator);
		// Valider is pressed without picking a day, so the meal goes to today, as the later query
		// by LocalDate.now() expects.
		calendar.findViewById(R.id.lay_mes_cal_valider).performClick();
		Activity times = next(calendar);
		// Eight children are seven periods plus the Valider row; the test waits for them all
		// before tapping.
		settle(10000, () -> ((ViewGroup) times.findViewById(R.id.lay_mes_repas_time_parent)).getChildCount() == 8);
		ViewGroup rows = (ViewGroup) times.findViewById(R.id.lay_mes_repas_time_parent);
		((View) rows.getChildAt(5).findViewById(R.id.txt_mes_repas_time).getParent()).performClick();
		// The rows are looked up again after the tap rather than reusing the earlier reference;
		// child 7 is the Valider row.
		rows = (ViewGroup) times.findViewById(R.id.lay_mes_repas_time_parent);
		rows.getChildAt(7).findViewById(R.id.lay_mes_repas_time_valider).performClick();
		settle(10000, times::isFinishing);
		assertTrue(((Storing) times.getApplication()).isAU_REST_SUCCESS());
		// Reading the meal back from the server shows what was saved: the period picked at child 5
		// is stored as dinner, with both foods at 19:30:00.
		JSONArray stored = post("get-my-ingredients.php", "session", session(), "meal_date", LocalDate.now().toString(), "period", "dinner")
				.getJSONArray("ingredients");
		assertEquals(2, stored.length());
		assertEquals("Riz complet 19:30:00", stored.getJSONObject(0).getString("ingredient_name") + " " + stored.getJSONObject(0).getString("meal_time"));
		assertEquals("Tomate 19:30:00", stored.getJSONObject(1).getString("ingredient_name") + " " + stored.getJSONObject(1).getString("meal_time"));
	}

	/** The meal's colour is the mean weighting of its ingredients: up to 1 green, 2 orange, 4 pink, 6 red. */
	@Test
	public void colourOfAMealIsTheMeanOfItsIngredients() throws Exception {
		Activity main = newUserLoggedIn();
		final Activity calculator = launch(Mes_RepasIngredients_CalculationActivity.class, new Intent(main, Mes_RepasIngredients_CalculationActivity.class));
		// Fries alone have weighting 6, which is red.
		addToMeal(calculator, "Frites");
		assertEquals(R.drawable.red, mealColour(calculator));
		addToMeal(calculator, "Brocoli");
		// Fries 6 and broccoli 1 give (6 + 1) / 2 = 3.5, inside the pink band that runs up to 4.
		assertEquals(R.drawable.pink, mealColour(calculator)); // 3.5
		addToMeal(calculator, "Banane");
		// Adding the banana of weighting 2 gives (6 + 1 + 2) / 3 = 3, still pink.
		assertEquals(R.drawable.pink, mealColour(calculator)); // 3
		// removing the fries, once confirmed: (2+1)/2
		ListView added = (ListView) calculator.findViewById(R.id.lv_mespas_cal_ing2);
		// The list is newest first, banana, broccoli, fries, so position 2 is the fries; removal
		// waits for the dialog's positive button.
		added.performItemClick(null, 2, 2);
		tapButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.drawable.orange, mealColour(calculator));
		addToMeal(calculator, "Riz complet");
		assertEquals(R.drawable.orange, mealColour(calculator)); // 5/3
		addToMeal(calculator, "Pomme de terre");
		assertEquals(R.drawable.orange, mealColour(calculator)); // 2
		// Each removal at position 1 shifts the list, so the two taps take out the rice and then
		// the banana, leaving the potato and the broccoli checked below.
		added.performItemClick(null, 1, 1);
		tapButton(AlertDialog.BUTTON_POSITIVE);
		added.performItemClick(null, 1, 1);
		tapButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Pomme de terre", "Brocoli"), Arrays.asList(text(added.getAdapter().getView(0, null, added), R.id.txt_mespas_ing_list_title),
				text(added.getAdapter().getView(1, null, added), R.id.txt_mespas_ing_list_title)));
		assertEquals(R.drawable.orange, mealColour(calculator)); // 1.5
		added.performItemClick(null, 0, 0);
		tapButton(AlertDialog.BUTTON_POSITIVE);
		// With only broccoli left, the mean is its own weighting 1, green.
		assertEquals(R.drawable.green, mealColour(calculator)); // 1
	}

	@Test
	public void loggingAMealOfAPastDay() throws Exception {
		Activity main = newUserLoggedIn();
		main.findViewById(R.id.lay_dashboard_mes_repas).performClick();
		Locale device = Locale.getDefault();
		Activity calendar;
		try {
			// The French locale is set only while the calendar is created, so its title uses
			// French month names; the finally block puts the device locale back for the rest of
			// the run.
			Locale.setDefault(Locale.FRANCE);
			calendar = openCard(next(main), 0);
		} finally {
			Locale.setDefault(device);
		}
		assertEquals(Mes_Repas_CalendarView.class, calendar.getClass());
		String month = LocalDate.now().getMonth().getDisplayName(TextStyle.FULL, Locale.FRANCE);
		// The expected title is the French month name with its first letter in upper case, then
		// the year.
		assertEquals(Character.toUpperCase(month.charAt(0)) + month.substring(1) + " " + LocalDate.now().getYear(), text(calendar, R.id.title));

		// a day to come is refused; a past day of this month, or else of the last one, is taken
		LocalDate today = LocalDate.now(), past = today.minusDays(2);
		calendar.findViewById(R.id.next).performClick();
		// Shows next month and taps its first day, a day to come that the calendar must refuse;
		// pickDay needs the shown month to hold that day.
		pickDay(calendar, today.plusMonths(1).withDayOfMonth(1));
		calendar.findViewById(R.id.previous).performClick();
		// Two days back may fall in the previous month, so one more tap is needed for pickDay to
		// find it.
		if (past.getMonthValue() != today.getMonthValue())
			calendar.findViewById(R.id.previous).performClick();
		pickDay(calendar, past);
		calendar.findViewById(R.id.lay_mes_cal_valider).performClick();
		Intent toTimes = shadowOf(calendar).getNextStartedActivity();
		// The DATE extra carries the chosen day in ISO form, which proves the future day was not
		// kept.
		assertEquals(past.toString(), toTimes.getStringExtra("DATE"));

		// Building the period screen through a controller, instead of next(), lets the test pause,
		// stop and later restart it to see it refresh.
		ActivityController<Mes_Repas_TimeSelection> timesScreen = Robolectric.buildActivity(Mes_Repas_TimeSelection.class, toTimes).setup();
		final Activity times = timesScreen.get();
		settle(10000, () -> ((ViewGroup) times.findViewById(R.id.lay_mes_repas_time_parent)).getChildCount() == 8);
		// A new user has no meal on that day, so no period is green.
		assertEquals(new ArrayList<String>(), filledPeriods(times));
		ViewGroup rows = (ViewGroup) times.findViewById(R.id.lay_mes_repas_time_parent);
		((View) rows.getChildAt(3).findViewById(R.id.txt_mes_repas_time).getParent()).performClick();
		rows = (ViewGroup) times.findViewById(R.id.lay_mes_repas_time_parent);
		rows.getChildAt(7).findViewById(R.id.lay_mes_repas_time_valider).performClick();
		Activity researche = next(times);
		timesScreen.pause().stop();
		assertEquals(Mes_Repas_Researche.class, researche.getClass());
		assertEquals("Déjeuner", text(researche, R.id.txt_mes_repas_recherche_time));

		// ingredients and recipes found by their first three letters, those starting so first
		final Activity screen = researche;
		// The first search is repeated until two results show, as the list of ingredients and
		// recipes may not be loaded yet.
		settle(15000, () -> search(screen, R.id.etxt_mes_repas_recherche, R.id.lv_mes_repas_recherche, "sal").size() == 2);
		assertEquals(Arrays.asList("Salade de lentilles", "Salade verte"), search(researche, R.id.etxt_mes_repas_recherche, R.id.lv_mes_repas_recherche, "sal"));
		tap(researche, R.id.lv_mes_repas_recherche, 0);
		// Names that start with the letters come before names that only hold them, so Brocoli
		// comes before Poulet aux brocolis.
		assertEquals(Arrays.asList("Brocoli", "Poulet aux brocolis"), search(researche, R.id.etxt_mes_repas_recherche, R.id.lv_mes_repas_recherche, "bro"));
		tap(researche, R.id.lv_mes_repas_recherche, 0);
		// a recipe of an unpaid pack is added only once confirmed
		assertEquals(Arrays.asList("Cabillaud", "Cabillaud vapeur et courgettes"), search(researche, R.id.etxt_mes_repas_recherche, R.id.lv_mes_repas_recherche, "cab"));
		// Position 1 is the recipe of an unpaid pack; it shows an alert and is added only after
		// the positive button.
		tap(researche, R.id.lv_mes_repas_recherche, 1);
		assertEquals(researche.getString(R.string.recipies_paid_added), lastAlert());
		tapButton(AlertDialog.BUTTON_POSITIVE);
		search(researche, R.id.etxt_mes_repas_recherche, R.id.lv_mes_repas_recherche, "fri");
		tap(researche, R.id.lv_mes_repas_recherche, 0);
		// Rows are newest first and each new item starts at noon.
		assertEquals(Arrays.asList("Frites " + past + " 12 h", "Cabillaud vapeur et courgettes " + past + " 12 h", "Brocoli " + past + " 12 h",
				"Salade de lentilles " + past + " 12 h"), mealRows(researche));

		// delete the fries, put the broccoli at 13:15
		ViewGroup sub = (ViewGroup) researche.findViewById(R.id.lay_mes_repas_recherche_event_sub);
		((View) sub.getChildAt(0).findViewById(R.id.txt_mes_repas_rech_list_name).getParent()).performClick();
		tapButton(AlertDialog.BUTTON_POSITIVE);
		// The rows are found again after the delete, so child 1 is now the broccoli.
		sub = (ViewGroup) researche.findViewById(R.id.lay_mes_repas_recherche_event_sub);
		((View) sub.getChildAt(1).findViewById(R.id.txt_mes_repas_rech_list_time).getParent()).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(13, 15);
		// The picker is set and confirmed in code; the row then shows 13 h 15.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("Cabillaud vapeur et courgettes " + past + " 12 h", "Brocoli " + past + " 13 h 15",
				"Salade de lentilles " + past + " 12 h"), mealRows(researche));

		// Leaving the screen with back is what saves the meal, so the test waits for it to finish
		// before asking the server.
		researche.onBackPressed();
		settle(10000, researche::isFinishing);
		JSONArray stored = post("get-my-ingredients.php", "session", session(), "meal_date", past.toString(), "period", "lunch")
				.getJSONArray("ingredients");
		List<String> saved = new ArrayList<>();
		for (int i = 0; i < stored.length(); i++)
			saved.add(stored.getJSONObject(i).getString("ingredient_name") + " " + stored.getJSONObject(i).getString("meal_time"));
		// The server holds three foods: the deleted fries are gone and the broccoli keeps its new
		// time 13:15:00.
		assertEquals(Arrays.asList("Cabillaud vapeur et courgettes 12:00:00", "Salade de lentilles 12:00:00", "Brocoli 13:15:00"), saved);

		// the recipes' cache file keeps one row per recipe
		assertEquals(8, cachedCount("allingredientsandrecipiesarrayList.txt"));

		// Restarting the period screen makes it read the day again, and lunch now shows green.
		timesScreen.restart().resume();
		settle(10000, () -> filledPeriods(times).size() == 1);
		assertEquals(Arrays.asList("Déjeuner"), filledPeriods(times));
	}
}
