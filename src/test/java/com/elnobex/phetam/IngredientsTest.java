/*
 * Walks the Aliments screens with the list helpers of RecipesTest: colour families lead to
 * categories, categories to ingredient lists, an ingredient to its sheet, and the title of the
 * first screen opens a search over all ingredients. The ingredient list is built from its intent
 * through an ActivityController, so its lifecycle can be driven by hand to check that a restart
 * and a suggestion keep the list. Suggestions are made from the footer row at the end of a list
 * and confirmed by querying get-all-ingredients.php.
 */
package com.elnobex.phetam;

import static com.elnobex.phetam.RecipesTest.alertText;
import static com.elnobex.phetam.RecipesTest.loaded;
import static com.elnobex.phetam.RecipesTest.open;
import static com.elnobex.phetam.RecipesTest.press;
import static com.elnobex.phetam.RecipesTest.rows;
import static com.elnobex.phetam.RecipesTest.string;
import static com.elnobex.phetam.RecipesTest.tapItem;
import static com.elnobex.phetam.RecipesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnobex.phetam.fragment.Mes_RepasIngredients_MainActivity;
import com.elnobex.phetam.fragment.Mes_RepasIngredients_Sub1Activity;
import com.elnobex.phetam.fragment.Mes_RepasIngredients_Sub1InfoActivity;
import com.elnobex.phetam.fragment.Mes_RepasIngredients_Sub2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Aliments: colour families, categories, ingredients, the ingredient sheet, the search
 * over all ingredients and the suggestion of a new ingredient, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class IngredientsTest extends AppTest {

	@Test
	public void coloursCategoriesIngredientsSheetSearchAndSuggestion() throws Exception {
		// The lists come after the caches filled at login, so the test waits for them before
		// opening any screen.
		cachesLoaded(newUserLoggedIn());
		Activity colours = open(Mes_RepasIngredients_MainActivity.class);
		AdapterView<?> families = colours.findViewById(R.id.lv_mespas_ing);
		assertEquals("[Les aliments verts, Les aliments orange, Les aliments roses, Les aliments rouges]", rows(families).toString());
		tapItem(families, 0);
		Activity categories = next(colours);
		loaded();
		assertEquals("[Fruits, Légumes, Poissons]", rows(categories.findViewById(R.id.lv_mespas_ing)).toString());

		tapItem(categories.findViewById(R.id.lv_mespas_ing), 1);
		// The started intent is replayed through buildActivity instead of using next, which keeps
		// a controller for the lifecycle calls below.
		Intent toIngredients = shadowOf(categories).getNextStartedActivity();
		ActivityController<Mes_RepasIngredients_Sub1Activity> controller =
				Robolectric.buildActivity(Mes_RepasIngredients_Sub1Activity.class, toIngredients).setup();
		loaded();
		AdapterView<?> ingredients = controller.get().findViewById(R.id.lv_mespas_ing);
		String vegetables = "[Brocoli, Carotte, Courgette, Épinards, Haricots verts, Poivron, Salade verte, Tomate]";
		assertEquals(vegetables, rows(ingredients).toString());
		tapItem(ingredients, 0);
		Activity sheet = next(controller.get());
		assertEquals(Mes_RepasIngredients_Sub2Activity.class, sheet.getClass());
		loaded();
		assertEquals("Brocoli", text(sheet, R.id.txt_mespas_ing_sub_title));
		assertEquals("Riche en fibres, en vitamine C et en vitamine K.", text(sheet, R.id.txt_mespas_ing_sub_imp_right));
		assertEquals("À consommer sans restriction, à chaque repas.", text(sheet, R.id.txt_mespas_ing_sub_ind_right));
		assertEquals("Légumes", text(sheet, R.id.txt_mespas_ing_sub_type_right));
		assertEquals("Environ 34 kcal pour 100 g.", text(sheet, R.id.txt_mespas_ing_sub_inf_right));
		// A full pause, stop, restart, start and resume cycle must leave the same eight vegetables
		// listed.
		controller.pause().stop().restart().start().resume();
		loaded();
		assertEquals(vegetables, rows(ingredients).toString());
		// nanoTime modulo 100000 appends a number from 0 to 99999, so repeated runs rarely suggest
		// the same name.
		type(controller.get().findViewById(R.id.etxt_actionSearch), "Pak choï " + System.nanoTime() % 100000);
		// The last adapter row is the footer with the add button; getView builds it directly
		// rather than taking it from the screen.
		ingredients.getAdapter().getView(ingredients.getAdapter().getCount() - 1, null, ingredients).findViewById(R.id.img_plus_footer).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(string(R.string.footer_alert_sucess), alertText());
		assertEquals("the category keeps its ingredients after a suggestion", vegetables, rows(ingredients).toString());

		colours.findViewById(R.id.txt_mespas_ing_title_left).performClick();
		Activity search = next(colours);
		assertEquals(Mes_RepasIngredients_Sub1InfoActivity.class, search.getClass());
		loaded();
		EditText field = search.findViewById(R.id.etxt_mes_reps_ingre_info_recherche);
		AdapterView<?> found = search.findViewById(R.id.lv_mespas_ing);
		// The search is expected to match anywhere in a name and ignore case, so "fra" finds both
		// Fraise and Crème fraîche; "boeuf" below also finds Bœuf.
		type(field, "fra");
		assertEquals("[Fraise, Crème fraîche]", rows(found).toString());
		ImageView dot = found.getAdapter().getView(1, null, found).findViewById(R.id.img_mespas_ing_list);
		// Crème fraîche, at row 1, carries the pink dot of its colour family.
		assertEquals(R.drawable.pink, shadowOf(dot.getBackground()).getCreatedFromResId());
		tapItem(found, 0);
		// Tapping a result starts the sheet with the ingredient's name in the NAME extra.
		assertEquals("Fraise", shadowOf(search).getNextStartedActivity().getStringExtra("NAME"));
		type(field, "boeuf");
		assertEquals("[Bœuf haché 15 %]", rows(found).toString());

		String name = "Physalis " + System.nanoTime() % 100000;
		type(field, name);
		// An unknown name leaves a single row with the empty-list text, and the footer's field is
		// filled with the typed name.
		assertEquals("[" + string(R.string.ingredients_empty) + "]", rows(found).toString());
		android.view.View footer = found.getAdapter().getView(found.getAdapter().getCount() - 1, null, found);
		EditText suggestion = footer.findViewById(R.id.etxt_footer);
		assertEquals(name, suggestion.getText().toString());
		footer.findViewById(R.id.img_plus_footer).performClick();
		assertEquals("Voulez-vous proposer cet aliment ?", alertText());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(string(R.string.footer_alert_sucess), alertText());
		// The server's full list must now hold the new name.
		assertTrue(post("get-all-ingredients.php", "session", session()).toString().contains(name));

		suggestion.setText("");
		footer.findViewById(R.id.img_plus_footer).performClick();
		// An emptied field gives the footer_empty alert instead of the question.
		assertEquals(string(R.string.footer_empty), alertText());
	}
}
