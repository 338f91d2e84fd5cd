/*
 * Exercises the meal hub, the diet packs, the recipe lists and the search for recipes by
 * ingredient against the server reached through post. Users are registered with fresh addresses
 * and logged in first. Almost every step ends in loaded, which polls until no progress dialog
 * shows and then idles the main looper for 100 ms, so open, tapItem, type and press all return
 * with the screen settled. rows, tiles and alertText turn screens into plain strings that the
 * tests compare with literal lists. packStatus asks the server directly, so each purchase outcome
 * is checked both on screen and on the server. PlayStoreBilling.setPaidProduct is the one switch
 * that decides whether a store purchase succeeds.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBilling;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.fancycoverflow.FancyCoverFlow;
import com.elnobex.phetam.fragment.Mes_Astuces;
import com.elnobex.phetam.fragment.Mes_Recettes;
import com.elnobex.phetam.fragment.Mes_Recettes_DeatilList;
import com.elnobex.phetam.fragment.Mes_Recettes_InfoActivity;
import com.elnobex.phetam.fragment.Mes_Recettes_InfoNextActivity;
import com.elnobex.phetam.fragment.Mes_Recettes_list;
import com.elnobex.phetam.fragment.Mes_RepasActivity;
import com.elnobex.phetam.fragment.Mes_RepasIngredients_MainActivity;
import com.elnobex.phetam.fragment.Mes_RepasIngredients_Sub2Activity;
import com.elnobex.phetam.fragment.Mes_Repas_CalendarView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Mes repas hub, diet packs, recipes and "what can I cook", against the server
 * replacement, with users registered through the server and logged in through LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest extends AppTest {
	/** Starts a screen with the plain Intent the app itself uses for it, and waits for its loading. */
	static <T extends Activity> T open(Class<T> screen) throws Exception {
		// The intent carries no extras, as when the app opens the screen itself; loaded then waits
		// for any loading dialog to close.
		T activity = launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
		loaded();
		return activity;
	}

	/** Waits until no progress dialog shows any more, then lets the views lay out. */
	static void loaded() throws Exception {
		// The condition holds once the latest dialog is not a progress dialog or is no longer
		// showing, with a 15-second limit.
		settle(15000, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only the latest dialog counts, so an alert opened on top of an older progress dialog
			// ends the wait.
			return !(d instanceof ProgressDialog) || !d.isShowing();
		});
		// 100 ms of looper time lets posted layout passes and list refreshes run before any view
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void tapItem(AdapterView<?> list, int position) throws Exception {
		// getChildAt takes an index among the laid-out children, so the first visible position is
		// subtracted; position 2 with first visible 0 gives child 2. The id passed equals the
		// position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		loaded();
	}

	static void type(EditText field, String text) throws Exception {
		field.setText(text);
		// 50 ms of idling lets text watchers and filters run their posted work before loaded looks
		// for a dialog the search may open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		loaded();
	}

	/** The texts of the rows of a list (all its adapter's rows, as if scrolled through), one string per row. */
	static List<String> rows(ViewGroup list) {
		List<String> rows = new ArrayList<>();
		boolean adapter = list instanceof AdapterView;
		// An adapter view lays out only the rows on screen, so its count is taken from the adapter
		// rather than from its children.
		int count = adapter ? ((AdapterView<?>) list).getAdapter().getCount() : list.getChildCount();
		for (int i = 0; i < count; i++) {
			// getView with a null convertView builds a fresh row each time, which reaches rows
			// outside the visible window.
			View row = adapter ? ((AdapterView<?>) list).getAdapter().getView(i, null, list) : list.getChildAt(i);
			StringBuilder texts = new StringBuilder();
			collectTexts(row, texts);
			// Hidden rows and rows without text are dropped, and the trailing space left by
			// collectTexts is trimmed.
			if (row.getVisibility() == View.VISIBLE && texts.length() > 0)
				rows.add(texts.toString().trim());
		}
		return rows;
	}

	/**
	 * Walks the tree depth-first and appends the text of each visible TextView, followed by a
	 * space. A row showing "SALADE DE LENTILLES" and "Type : Plat" gives "SALADE DE LENTILLES Type
	 * : Plat ".
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		// A hidden group hides all of its children, so the walk stops here for the whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// EditText is skipped so that typed input is never read as row text; empty texts add
		// nothing.
		if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append(' ');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}

	/** The message alert shown last (not a progress dialog), or null. */
	static AlertDialog alert() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Scanning from the end returns the most recent dialog. ProgressDialog extends
		// AlertDialog, so it has to be excluded explicitly.
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog))
				return (AlertDialog) dialogs.get(i);
		return null;
	}

	static String alertText() {
		AlertDialog dialog = alert();
		// Returns an empty string rather than null when no alert shows, so comparisons fail with a
		// readable message.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void press(int button) throws Exception {
		// An alert must be showing here; if none is, alert() returns null and this call throws.
		alert().getButton(button).performClick();
		// 300 ms for the click's posted work, then a wait for any loading the click started.
		settle(300, null);
		loaded();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The purchase status of a diet pack for the logged-in user, as the server has it. */
	static String packStatus(String idPack) throws Exception {
		// Queries the server with the current session; packStatus returns null when no pack has
		// the given id.
		JSONArray packs = post("get-diet-packs.php", "session", session()).getJSONArray("diet_packs");
		for (int i = 0; i < packs.length(); i++)
			if (packs.getJSONObject(i).getString("id_pack").equals(idPack))
				return packs.getJSONObject(i).getString("purchase_status");
		return null;
	}

	/** "What can I cook" from the packs: searches an ingredient, chooses the first found; returns the recipes screen. */
	static Activity recipesWith(Activity packs, String search) throws Exception {
		// The right-hand link opens the ingredient picker.
		packs.findViewById(R.id.txt_recettes_voir_right).performClick();
		Activity info = next(packs);
		type(info.findViewById(R.id.etxt_mes_recettie_info_recherche), search);
		// Picks row 0, the first ingredient the search found.
		tapItem(info.findViewById(R.id.lv_mespas_cal_ing1), 0);
		// This row opens the screen listing recipes that use the chosen ingredients.
		info.findViewById(R.id.lay_mespas_cal_moyenne).performClick();
		Activity next = next(info);
		loaded();
		return next;
	}

	/** Pack tiles of Mes_Recettes: name, price, and whether the lock overlay shows. */
	static List<String> tiles(Activity packs) {
		List<String> tiles = new ArrayList<>();
		ViewGroup grid = packs.findViewById(R.id.gv_recettes);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			// Builds each tile as name, space, price, plus " locked" when the overlay is visible,
			// for example "Minceur 4.99 € locked".
			tiles.add(((TextView) tile.findViewById(R.id.txt_exercise_name)).getText() + " "
					+ ((TextView) tile.findViewById(R.id.txt_exercise_price)).getText()
					+ (tile.findViewById(R.id.lay_exercise_overlay).getVisibility() == View.VISIBLE ? " locked" : ""));
		}
		return tiles;
	}

	static int tile(Activity packs, String name) {
		List<String> tiles = tiles(packs);
		for (int i = 0; i < tiles.size(); i++)
			if (tiles.get(i).startsWith(name + " "))
				return i;
		// The failure message lists every tile to help find the mismatch.
		throw new AssertionError(name + " not in " + tiles);
	}

	@Test
	public void mesRepasCardsShowTheirBadgesAndOpenTheirScreens() throws Exception {
		String email = newEmail();
		String session = register(email, 3);
		post("create-ingredient.php", "session", session, "name", "Aliment " + System.nanoTime());
		Activity main = cachesLoaded(loggedIn(email));
		main.findViewById(R.id.lay_dashboard_mes_repas).performClick();
		Activity hub = next(main);
		assertEquals(Mes_RepasActivity.class, hub.getClass());
		loaded();

		FancyCoverFlow flow = hub.findViewById(R.id.fancyCoverFlow);
		String[] titles = { "Mes repas", "Les aliments", "Mes recettes", "Mes astuces" };
		// A null entry means that card's count badge must be hidden.
		String[] badges = { "1", null, "8", null };
		Class<?>[] screens = { Mes_Repas_CalendarView.class, Mes_RepasIngredients_MainActivity.class, Mes_Recettes.class, Mes_Astuces.class };
		for (int i = 0; i < screens.length; i++) {
			flow.setSelection(i);
			// Idling lets the newly selected card lay out before its views are read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View card = flow.getSelectedView();
			assertEquals(titles[i], ((TextView) card.findViewById(R.id.txt_mes_values)).getText().toString());
			boolean badge = card.findViewById(R.id.lay_slider_mes_repas_count).getVisibility() == View.VISIBLE;
			assertEquals(badges[i] != null, badge);
			if (badge)
				assertEquals(badges[i], ((TextView) card.findViewById(R.id.txt_slider_mes_repas_count)).getText().toString());
			flow.performItemClick(card, i, i);
			// Clicking a card only starts an intent; the test checks its class name and never
			// launches the screen.
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void dietPacksShowPricesAndLocksSyncRecipesAndAPaidPackOpensItsRecipes() throws Exception {
		cachesLoaded(newUserLoggedIn());
		for (String file : new String[] { "allrecipiesarrayList.txt", "allingredientsarrayList.txt", "allingredientsandrecipiesarrayList.txt" })
			assertTrue(new File(cacheDir(), file).delete());
		Activity packs = open(Mes_Recettes.class);

		// For a new user only the free pack is unlocked, and prices are compared as displayed,
		// with the euro sign.
		assertEquals("[Découverte 0 €, Minceur 4.99 € locked, Végétarien 3.99 € locked, Sportif 4.99 € locked]",
				tiles(packs).toString());
		View free = ((ViewGroup) packs.findViewById(R.id.gv_recettes)).getChildAt(0);
		// The free pack's count of 2 matches the two recipe rows listed further down.
		assertEquals("2", ((TextView) free.findViewById(R.id.txt_pack_count)).getText().toString());
		assertEquals(8, cachedCount("allrecipiesarrayList.txt"));
		assertEquals(8, cachedCount("allingredientsandrecipiesarrayList.txt"));
		assertEquals(30, cachedCount("allingredientsarrayList.txt"));

		tapItem(packs.findViewById(R.id.gv_recettes), 0);
		Activity list = next(packs);
		assertEquals(Mes_Recettes_list.class, list.getClass());
		loaded();
		assertEquals("[SALADE DE LENTILLES Type : Plat, POULET AUX BROCOLIS Type : Plat]",
				rows(list.findViewById(R.id.lv_recetteslist_main)).toString());
		// The recipe list also shows the other packs in a horizontal strip, without the lock
		// marker.
		assertEquals("[Minceur 4.99 €, Végétarien 3.99 €, Sportif 4.99 €]",
				rows(list.findViewById(R.id.lay_recetteslist_horizontal_layout)).toString());

		// Going back returns to the packs screen, which is where recipesWith starts.
		list.onBackPressed();
		// The first ingredient found for "len" leads to a single recipe.
		Activity next = recipesWith(packs, "len");
		assertEquals("[SALADE DE LENTILLES Type : Plat]", rows(next.findViewById(R.id.lv_mes_recettes_info_next)).toString());
	}

	@Test
	public void recipesAreSearchedShakenAndShownWithTheirIngredients() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is registered before login so that screens which look it up later can
		// find it.
		shadowOf(sensors).addSensor(accelerometer);
		cachesLoaded(newUserLoggedIn());
		Activity packs = open(Mes_Recettes.class);
		packs.findViewById(R.id.txt_recettes_voir).performClick();
		Activity list = next(packs);
		loaded();
		AdapterView<?> recipes = list.findViewById(R.id.lv_recetteslist_main);
		List<String> all = rows(recipes);
		assertEquals(8, all.size());
		assertEquals("[SALADE DE LENTILLES Type : Plat, POULET AUX BROCOLIS Type : Plat]", all.subList(0, 2).toString());

		EditText search = list.findViewById(R.id.etxt_mes_recettie_list_recherche);
		// "bro" narrows the eight recipes down to one.
		type(search, "bro");
		assertEquals("[POULET AUX BROCOLIS Type : Plat]", rows(recipes).toString());
		tapItem(recipes, 0);
		Activity sheet = next(list);
		assertEquals("POULET AUX BROCOLIS", ((TextView) sheet.findViewById(R.id.txt_mes_recettes_detail_head)).getText().toString());
		assertEquals("Type : Plat", ((TextView) sheet.findViewById(R.id.txt_mes_recettes_detail_sub)).getText().toString());
		// The greeting block stays hidden when the sheet is opened from the list; after a shake it
		// shows instead.
		assertEquals(View.GONE, sheet.findViewById(R.id.lay_mes_recettes_detail_bonjour).getVisibility());
		ViewGroup ingredients = sheet.findViewById(R.id.lay_lv_mes_recettes_detail);
		assertEquals("[Blanc de poulet : 250 g, Brocoli : 300 g, Riz complet : 120 g, Huile d'olive : 1 c. à s.]", rows(ingredients).toString());
		// Child 1 is the second ingredient row, Brocoli, and it opens that ingredient's screen.
		ingredients.getChildAt(1).performClick();
		Activity ingredient = next(sheet);
		assertEquals(Mes_RepasIngredients_Sub2Activity.class, ingredient.getClass());
		loaded();
		assertEquals("Brocoli", ((TextView) ingredient.findViewById(R.id.txt_mespas_ing_sub_title)).getText().toString());
		assertEquals("Riche en fibres, en vitamine C et en vitamine K.",
				((TextView) ingredient.findViewById(R.id.txt_mespas_ing_sub_imp_right)).getText().toString());

		// The list screen is still alive, so its search field can be typed into again; "aux"
		// leaves three recipes.
		type(search, "aux");
		assertEquals(3, rows(recipes).size());
		long now = System.nanoTime();
		// The first reading is at rest, with gravity on z only. The second, 2 seconds later by
		// timestamp, adds 25 on x and 10 on y, and the list answers by opening a recipe sheet.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(now).setValues(new float[] { 0, 0, 9.8f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(now + 2000000000L).setValues(new float[] { 25, 10, 9.8f }).build());
		Activity shaken = next(list);
		assertEquals(Mes_Recettes_DeatilList.class, shaken.getClass());
		assertEquals("POULET AUX BROCOLIS", ((TextView) shaken.findViewById(R.id.txt_mes_recettes_detail_head)).getText().toString());
		// A sheet opened by a shake shows the greeting block.
		assertEquals(View.VISIBLE, shaken.findViewById(R.id.lay_mes_recettes_detail_bonjour).getVisibility());
	}

	@Test
	public void chosenIngredientsGiveTheRecipesThatUseThem() throws Exception {
		cachesLoaded(newUserLoggedIn());
		Activity packs = open(Mes_Recettes.class);
		packs.findViewById(R.id.txt_recettes_voir_right).performClick();
		Activity info = next(packs);
		assertEquals(Mes_Recettes_InfoActivity.class, info.getClass());
		EditText search = info.findViewById(R.id.etxt_mes_recettie_info_recherche);
		AdapterView<?> found = info.findViewById(R.id.lv_mespas_cal_ing1);
		for (String name : new String[] { "Brocoli", "Tomate" }) {
			// Searches with the first three letters in lowercase ("bro", "tom"), and each search
			// must find exactly that ingredient.
			type(search, name.substring(0, 3).toLowerCase());
			assertEquals("[" + name + "]", rows(found).toString());
			tapItem(found, 0);
		}
		// The chosen list shows the newest choice first, so Tomate comes before Brocoli.
		assertEquals("[Tomate, Brocoli]", rows(info.findViewById(R.id.lv_mespas_cal_ing2)).toString());
		info.findViewById(R.id.lay_mespas_cal_moyenne).performClick();
		Activity next = next(info);
		assertEquals(Mes_Recettes_InfoNextActivity.class, next.getClass());
		loaded();
		assertEquals(string(R.string.mes_recettes_info_bonjour_next),
				((TextView) next.findViewById(R.id.txt_mmes_recettes_info_next_bonjour)).getText().toString());
		AdapterView<?> recipes = next.findViewById(R.id.lv_mes_recettes_info_next);
		List<String> rows = rows(recipes);
		assertEquals(3, rows.size());
		// The first two recipes may come in either order, but the curry must be third.
		assertTrue(rows.subList(0, 2).containsAll(List.of("SALADE DE LENTILLES Type : Plat", "POULET AUX BROCOLIS Type : Plat")));
		assertEquals("CURRY DE POIS CHICHES Type : Plat", rows.get(2));

		// Row 2 belongs to the locked Végétarien pack, so tapping it asks the user to buy the pack
		// for 3.99€.
		tapItem(recipes, 2);
		assertEquals(string(R.string.mes_rect_alert_show1) + " Végétarien. " + string(R.string.mes_rect_alert_show2) + " 3.99€ "
				+ string(R.string.mes_rect_alert_show3), alertText());
		// With no product marked as paid, the purchase fails and the server keeps pack 3 unpaid.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(string(R.string.alert_purchase_failed), alertText());
		assertEquals("unpaid", packStatus("3"));
		// Row 0 comes from the free pack and opens its detail sheet directly.
		tapItem(recipes, 0);
		assertEquals(Mes_Recettes_DeatilList.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchesStartFromThreeLettersIgnoreAccentsAndListStartsFirst() throws Exception {
		cachesLoaded(newUserLoggedIn());
		Activity packs = open(Mes_Recettes.class);
		packs.findViewById(R.id.txt_recettes_voir).performClick();
		Activity list = next(packs);
		loaded();
		AdapterView<?> recipes = list.findViewById(R.id.lv_recetteslist_main);
		EditText search = list.findViewById(R.id.etxt_mes_recettie_list_recherche);
		// Two letters do not filter, so all 8 recipes remain.
		type(search, "ep");
		assertEquals(8, rows(recipes).size());
		type(search, "EPI");
		// Uppercase "EPI" matches "ÉPINARDS", so both case and accents are ignored.
		assertEquals("[OMELETTE AUX ÉPINARDS Type : Plat]", rows(recipes).toString());

		packs.findViewById(R.id.txt_recettes_voir_right).performClick();
		Activity info = next(packs);
		AdapterView<?> found = info.findViewById(R.id.lv_mespas_cal_ing1);
		type(info.findViewById(R.id.etxt_mes_recettie_info_recherche), "fra");
		// "fra" matches both the start of Fraise and the inside of Crème fraîche; names starting
		// with the search come first.
		assertEquals("[Fraise, Crème fraîche]", rows(found).toString());
		type(info.findViewById(R.id.etxt_mes_recettie_info_recherche), "fr");
		// Below three letters, the results list is hidden entirely rather than showing everything.
		assertEquals(View.GONE, found.getVisibility());
	}

	@Test
	public void anUnpaidPackStaysLockedUnlessTheStorePays() throws Exception {
		cachesLoaded(newUserLoggedIn());
		Activity packs = open(Mes_Recettes.class);
		// The tile index is used as the grid position, because tiles reads the grid children in
		// order.
		tapItem(packs.findViewById(R.id.gv_recettes), tile(packs, "Minceur"));
		assertEquals("Voulez-vous acheter Pack Minceur pour 4.99 € ?", alertText());
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(string(R.string.alert_purchase_failed), alertText());
		assertEquals("unpaid", packStatus("2"));
		assertTrue(tiles(packs).contains("Minceur 4.99 € locked"));

		tapItem(packs.findViewById(R.id.gv_recettes), tile(packs, "Découverte"));
		Activity list = next(packs);
		loaded();
		((ViewGroup) list.findViewById(R.id.lay_recetteslist_horizontal_layout)).getChildAt(1).performClick();
		// In the strip, child 1 is Végétarien (the order is Minceur, Végétarien, Sportif).
		assertEquals("Voulez-vous acheter Pack Végétarien pour 3.99 € ?", alertText());
		// Marks this product as paid for the next purchase; finally clears the mark so other tests
		// see no paid product.
		PlayStoreBilling.setPaidProduct("pack_diet_vegetarien");
		try {
			press(AlertDialog.BUTTON_NEUTRAL);
		} finally {
			PlayStoreBilling.setPaidProduct(null);
		}
		assertEquals("paid", packStatus("3"));
		// A successful purchase finishes the recipe list.
		assertTrue(list.isFinishing());
	}

	@Test
	public void threeSponsoredFriendsUnlockThePresentPacks() throws Exception {
		String email = newEmail();
		String session = register(email, 3);
		String[] friends = { newEmail(), newEmail(), newEmail() };
		// Invitations for all three addresses are sent in one comma-separated field.
		post("sent-email-friends.php", "session", session, "email", String.join(",", friends));
		register(friends[0], 3);
		register(friends[1], 3);
		// Login happens while two friends are registered, and the third registers only afterwards.
		cachesLoaded(loggedIn(email));
		register(friends[2], 3);

		Activity packs = open(Mes_Recettes.class);
		tapItem(packs.findViewById(R.id.gv_recettes), tile(packs, "Découverte"));
		Activity list = next(packs);
		loaded();
		// the list's own refresh (get-session-valid) stores the third friend before it is opened again
		settle(15000, () -> "3".equals(PreferenceManager.getUserDetails(RuntimeEnvironment.getApplication()).get(0).getSponsor_number()));
		list.onBackPressed();
		// The list is reopened so that it reads the updated count.
		tapItem(packs.findViewById(R.id.gv_recettes), tile(packs, "Découverte"));
		list = next(packs);
		loaded();
		((ViewGroup) list.findViewById(R.id.lay_recetteslist_horizontal_layout)).getChildAt(1).performClick();
		// With three sponsored friends, a click in the strip shows the forbuy_nosponsor alert
		// instead of a price prompt.
		assertEquals(string(R.string.alert_forbuy_nosponsor), alertText());

		packs = open(Mes_Recettes.class);
		tapItem(packs.findViewById(R.id.gv_recettes), tile(packs, "Minceur"));
		assertEquals(string(R.string.mes_amis_sponser_click_alert), alertText());
		// Confirming the sponsor alert marks pack 2 as paid on the server without any store
		// purchase.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("paid", packStatus("2"));
		assertTrue(tiles(packs).contains("Minceur 4.99 €"));

		Activity next = recipesWith(packs, "sau");
		AdapterView<?> recipes = next.findViewById(R.id.lv_mes_recettes_info_next);
		assertEquals("[PÂTES AU SAUMON Type : Plat]", rows(recipes).toString());
		tapItem(recipes, 0);
		// The first press confirms the recipe's pack prompt, which then shows the sponsor alert;
		// confirming that unlocks pack 4 and returns to Mes_Recettes.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(string(R.string.mes_amis_sponser_click_alert), alertText());
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Mes_Recettes.class, next(next).getClass());
		assertEquals("paid", packStatus("4"));
	}

	@Test
	public void cachedRecipesAndIngredientsServeWhenTheServerFails() throws Exception {
		Activity main = cachesLoaded(newUserLoggedIn());
		Storing storing = (Storing) main.getApplication();
		android.content.SharedPreferences prefs = main.getSharedPreferences("user_details", 0);
		// Removing the session from the stored user details makes server calls fail. Emptying the
		// in-memory recipe list leaves the cache files as the only source.
		prefs.edit().putString("user_details", prefs.getString("user_details", "").replace(session(), "")).commit();
		storing.setGet_All_RecipiesArrayList(new ArrayList<>());

		// These extras open the list as the app does for all recipes: no update, no pack id and an
		// empty pack list.
		Intent all = new Intent(main, Mes_Recettes_list.class).putExtra("UPDATE", "false").putExtra("Id_pack", "empty")
				.putExtra("DIET_PACK_ARRAY", new ArrayList<>());
		Activity list = launch(Mes_Recettes_list.class, all);
		loaded();
		// The failure alert shows, yet the 8 recipes still come from the cache.
		assertEquals(string(R.string.mes_repas_alert), alertText());
		assertEquals(8, rows(list.findViewById(R.id.lv_recetteslist_main)).size());

		Activity colours = open(Mes_RepasIngredients_MainActivity.class);
		// The in-memory ingredient list is rebuilt to the size of the cache file.
		assertEquals(cachedCount("ALLINGREDIENTSLIST.txt"), storing.getALL_Ingredients_ArrayList().size());
		tapItem(colours.findViewById(R.id.lv_mespas_ing), 0);
		Activity categories = next(colours);
		loaded();
		assertEquals("[Fruits, Légumes, Poissons]", rows(categories.findViewById(R.id.lv_mespas_ing)).toString());
	}
}
