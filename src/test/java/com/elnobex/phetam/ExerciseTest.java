/*
 * Drives the exercise screens under Robolectric and checks each result both on screen and through
 * the server's pack and history endpoints. The main looper's clock is advanced by hand, so
 * countdowns, timers and sounds happen only when a test asks for them. The hooks set by
 * listenToSounds make every sound last 300 ms and collect the players, which played() then counts
 * per raw resource. workout() chains the instruction, countdown and running screens for a whole
 * pack and is used by the sponsoring test, while the last test walks the same path step by step
 * with a pause and a resume. The billing answer is static, so it is reset after each test.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBilling;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.fragment.CoachingMenu;
import com.elnobex.phetam.fragment.ExerciseActivity;
import com.elnobex.phetam.fragment.ExerciseCountdownActivity;
import com.elnobex.phetam.fragment.ExerciseEncoursActivity;
import com.elnobex.phetam.fragment.ExerciseInstructionActivity;
import com.elnobex.phetam.fragment.ExercisePlayActivity;
import com.elnobex.phetam.fragment.Exercise_BreakActivity;
import com.elnobex.phetam.fragment.MesExercise_EvolutionActivity;
import com.elnobex.phetam.persist.Exercise;
import com.elnobex.phetam.persist.ExercisePlay;
import com.elnobex.phetam.persist.FemaleImages;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Mes exercices, the exercise packs (paid, unpaid, sponsoring) and a workout, driven through the screens
 * against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest extends AppTest {

	@After
	public void storeAnswersUnpaidAgain() {
		// The paid product is static and would otherwise carry into later tests; with null the
		// store answers unpaid, which the first purchase attempt in
		// packsOpenWhenPaidAndAreSoldWhenNot relies on.
		PlayStoreBilling.setPaidProduct(null);
	}

	/** Runs the app's clock (timers, handlers) for the given seconds. */
	static void clock(double seconds) {
		// Idles the main looper over simulated time, so every delayed message due within it runs;
		// 4.5 seconds becomes 4500 ms, and the cast drops any fraction of a millisecond.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/**
	 * Asks get-sport-packs.php for the session's packs and returns the one whose id_pack equals
	 * id, compared as strings; a missing pack fails the test with its id.
	 */
	static JSONObject sportPack(String session, String id) throws Exception {
		JSONArray packs = post("get-sport-packs.php", "session", session).getJSONArray("sport_packs");
		for (int i = 0; i < packs.length(); i++)
			if (packs.getJSONObject(i).getString("id_pack").equals(id))
				return packs.getJSONObject(i);
		throw new AssertionError("no pack " + id);
	}

	/** Brings the pack of the cover flow to the centre and taps it, as the user does. */
	static void tapPack(Gallery strip, String name) throws Exception {
		for (int i = 0; i < strip.getCount(); i++) {
			// Items are Exercise objects holding their pack as JSON text, so each one is parsed to
			// compare its name; the first match wins.
			JSONObject pack = new JSONObject(((Exercise) strip.getItemAtPosition(i)).getExerciseJsonObject());
			if (pack.getString("name").equals(name)) {
				// Centring first and then letting the cover flow run 0.1 s gives it a selected
				// view to click, as a tap on the centred pack would.
				strip.setSelection(i);
				clock(0.1);
				strip.performItemClick(strip.getSelectedView(), i, i);
				// Runs what the click posted to the main looper before the caller checks alerts or
				// screens.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no pack " + name);
	}

	/** Lets the app's sounds play (300 ms each) and collects the players it creates. */
	static List<ShadowMediaPlayer> listenToSounds() {
		// The list fills as the app creates players, so callers read it later, after the clock has
		// run.
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every source reports a duration of 300 ms and a preparation delay of 0, so each sound is
		// over within any clock step of at least that length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// These hooks are static on ShadowMediaPlayer, so the latest call of listenToSounds
		// decides which list receives the players.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}

	/**
	 * Counts only the players of one raw resource that moved past PREPARED, so a sound that was
	 * prepared but never started is left out; three tocs started during one countdown add 3.
	 */
	static int played(List<ShadowMediaPlayer> players, int raw) {
		int n = 0;
		for (ShadowMediaPlayer p : players)
			if (p.getSourceResId() == raw && p.getState() != ShadowMediaPlayer.State.PREPARED)
				n++;
		return n;
	}

	/** From the pack screen, goes through every exercise to the break screen; returns it. */
	static Activity workout(Activity play, int exercises, List<ShadowMediaPlayer> sounds) throws Exception {
		// Starts the pack; each turn of the loop then expects instruction, countdown and running
		// screens in that order, with a header showing n out of the total.
		play.findViewById(R.id.lay_exerciseplay_commence).performClick();
		Activity screen = next(play);
		for (int n = 1; n <= exercises; n++) {
			assertEquals(ExerciseInstructionActivity.class, screen.getClass());
			assertTrue(visibleTexts(screen).contains("Exercice " + n + "/" + exercises));
			// The instruction screen moves on by itself within 8 s.
			clock(8);
			Activity countdown = next(screen);
			assertEquals(ExerciseCountdownActivity.class, countdown.getClass());
			// Tocs counted before the countdown runs, so the check after it measures only this
			// countdown's three.
			int tocs = played(sounds, R.raw.toc);
			clock(4.5);
			assertEquals(tocs + 3, played(sounds, R.raw.toc));
			Activity running = next(countdown);
			assertEquals(ExerciseEncoursActivity.class, running.getClass());
			// At 29 s the exercise is still running; 2.5 s more, 31.5 s in all, takes it past its
			// end.
			clock(29);
			assertTrue(!running.isFinishing());
			clock(2.5);
			// The last exercise has no next instruction: its running screen stays, and the final 6
			// s below lead from it to the break screen.
			screen = n < exercises ? next(running) : running;
		}
		clock(6);
		return next(screen);
	}

	@Test
	public void sponsoringGivesOnlyThePresentPacks() throws Exception {
		String user = newEmail();
		// Registration given 3 reaches Main on login, as LoginTest shows; the three invited
		// addresses are then registered, so the inviter's sponsor count becomes 3.
		String session = register(user, 3);
		JSONArray friends = new JSONArray();
		for (int i = 0; i < 3; i++)
			friends.put(newEmail());
		assertTrue(post("sent-email-friends.php", "session", session, "email", friends.toString()).getBoolean("success"));
		for (int i = 0; i < 3; i++)
			post("register-form-step1.php", "email", friends.getString(i), "password", "x", "firstname", "Ami", "name", "Ami");
		Activity main = loggedIn(user);
		assertEquals("3", PreferenceManager.getUserDetails(main).get(0).getSponsor_number());

		Activity screen = launch(MesExercise_EvolutionActivity.class, new Intent());
		Gallery strip = screen.findViewById(R.id.mes_exer_evol_fancyCoverFlow);
		// The cover flow is filled from the server, so the test waits, bounded by 15000, for all
		// seven packs.
		settle(15000, () -> strip.getCount() == 7);
		tapPack(strip, "Milieu du corps");
		// With three sponsored friends, Milieu du corps is refused with the no-sponsor alert while
		// Ventre plat is given; closing each alert with the neutral button frees the next tap.
		assertEquals(screen.getString(R.string.alert_forbuy_nosponsor), lastAlert());
		tapButton(AlertDialog.BUTTON_NEUTRAL);
		tapPack(strip, "Ventre plat");
		assertEquals(screen.getString(R.string.mes_amis_sponser_click_alert), lastAlert());
		tapButton(AlertDialog.BUTTON_NEUTRAL);
		// The given pack turns paid both in the strip at position 1 and on the server as id 2,
		// while pack 4 stays unpaid.
		settle(15000, () -> strip.getCount() == 7 && new JSONObject(((Exercise) strip.getItemAtPosition(1))
				.getExerciseJsonObject()).getString("purchase_status").equals("paid"));
		assertEquals("paid", sportPack(session, "2").getString("purchase_status"));
		assertEquals("unpaid", sportPack(session, "4").getString("purchase_status"));

		// The pack given opens its three exercises of 30 s each.
		tapPack(strip, "Ventre plat");
		Activity play = next(screen);
		// Waits for the header text, which arrives after the pack loads.
		settle(15000, () -> visibleTexts(play).contains("exercices |"));
		assertTrue(visibleTexts(play), visibleTexts(play).contains("Programme ''VENTRE PLAT'' |  1 min / 3 exercices"));
		Activity pause = workout(play, 3, listenToSounds());
		assertEquals(Exercise_BreakActivity.class, pause.getClass());
		// The session is recorded after the break screen opens, so the history is polled until it
		// holds exactly one entry.
		settle(15000, () -> post("exercise-history-list.php", "session", session).getJSONObject("exercises_history")
				.getJSONArray("exercises_list").length() == 1);
		// Three exercises of 30 s make 90 s, recorded as 00:01:30 even though the header says 1
		// min.
		assertEquals("00:01:30", post("exercise-history-list.php", "session", session).getJSONObject("exercises_history")
				.getJSONArray("exercises_list").getJSONObject(0).getString("duration"));
	}

	@Test
	public void mesExercicesCountsTheDaysOfExerciseAndListsAllPacks() throws Exception {
		newUserLoggedIn();
		String session = session();

		Activity screen = launch(MesExercise_EvolutionActivity.class, new Intent());
		Gallery strip = screen.findViewById(R.id.mes_exer_evol_fancyCoverFlow);
		// A new user starts at 0 days out of 7 and sees the pack price in the strip.
		settle(15000, () -> strip.getCount() == 7 && visibleTexts(screen).contains("sur 7"));
		assertTrue(visibleTexts(screen), visibleTexts(screen).contains("Vous avez fait vos exercices 0 jour(s) sur 7"));
		assertTrue(visibleTexts(screen), visibleTexts(screen).contains("4.99 €"));

		// A session recorded today (as the break screen does); Mon coach refreshes the count and opens the screen.
		post("add-moncoach-view.php", "session", session, "id_exercise", "1");
		CoachingMenu menu = launch(CoachingMenu.class, new Intent());
		// Waits until the menu's refresh puts a view count of 1 into the shared Storing
		// application before opening Mes exercices from the menu.
		settle(15000, () -> ((Storing) menu.getApplication()).getTotal_countsArrayList().get(0).getExercise_view_count().equals("1"));
		menu.findViewById(R.id.lay_coach_menu_mes_exercice).performClick();
		Activity again = next(menu);
		settle(15000, () -> visibleTexts(again).contains("sur 7"));
		assertTrue(visibleTexts(again), visibleTexts(again).contains("Vous avez fait vos exercices 1 jour(s) sur 7"));
	}

	@Test
	public void packsOpenWhenPaidAndAreSoldWhenNot() throws Exception {
		Activity main = newUserLoggedIn();
		String session = session();
		// Without a condition, settle just lets 500 pass before the dashboard tap.
		settle(500, null);
		main.findViewById(R.id.lay_dashboard_mes_exercice).performClick();
		Activity packs = next(main);
		assertEquals(ExerciseActivity.class, packs.getClass());
		GridView grid = packs.findViewById(R.id.gv_exercise);
		// The grid has no adapter until the packs load, hence the null check before counting.
		settle(15000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7);
		assertTrue(visibleTexts(packs), visibleTexts(packs).contains("Ventre plat | 4.99 €"));

		// Unpaid: the purchase is offered; the store answers unpaid and the pack stays locked.
		grid.performItemClick(null, 1, 1);
		// Position 1 is Ventre plat; the question names the pack with its price.
		assertEquals("Voulez-vous acheter Ventre plat pour 4.99 € ?", lastAlert());
		tapButton(AlertDialog.BUTTON_NEUTRAL);
		// With no paid product the store answers unpaid, giving purchase_failed, and the server
		// still lists pack 2 as unpaid after a short wait.
		assertEquals(packs.getString(R.string.alert_purchase_failed), lastAlert());
		settle(300, null);
		assertEquals("unpaid", sportPack(session, "2").getString("purchase_status"));

		// Paid by the store: the purchase is recorded and the pack opens its session.
		PlayStoreBilling.setPaidProduct("pack_sport_ventre_plat");
		grid.performItemClick(null, 1, 1);
		tapButton(AlertDialog.BUTTON_NEUTRAL);
		// Waits for three things: the server records pack 2 as paid, the grid reloads its seven
		// packs, and the lock overlay at position 1 is gone; only then does the tap below open the
		// session instead of offering a purchase.
		settle(15000, () -> sportPack(session, "2").getString("purchase_status").equals("paid")
				&& grid.getAdapter().getCount() == 7 && grid.getChildAt(1) != null
				&& grid.getChildAt(1).findViewById(R.id.lay_exercise_overlay).getVisibility() == View.GONE);
		grid.performItemClick(null, 1, 1);
		Activity play = next(packs);
		assertEquals(ExercisePlayActivity.class, play.getClass());
		settle(15000, () -> visibleTexts(play).contains("exercices |"));
		assertTrue(visibleTexts(play), visibleTexts(play).contains("Programme ''VENTRE PLAT''"));
	}

	@Test
	public void workoutRunsEveryExerciseAndRecordsTheSession() throws Exception {
		newUserLoggedIn();
		String session = session();
		// Set before any screen opens, so the players of every sound are collected.
		List<ShadowMediaPlayer> sounds = listenToSounds();
		ExerciseActivity packs = launch(ExerciseActivity.class, new Intent());
		GridView grid = packs.findViewById(R.id.gv_exercise);
		settle(15000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7);
		// Position 0 is Base, the pack of four exercises.
		grid.performItemClick(null, 0, 0);
		Activity play = next(packs);
		settle(15000, () -> visibleTexts(play).contains("exercices |"));
		String texts = visibleTexts(play);
		assertTrue(texts, texts.contains("Programme ''BASE'' |  2 min / 4 exercices | Quatre exercices simples"));
		assertTrue(texts, texts.contains("On commence par ''Squats'' ; votre programme comprend 4 exercices de 30 secondes."));
		// The play screen puts the exercises into the Storing application; every image path of
		// each must name an existing file before the workout starts.
		ArrayList<ExercisePlay> exercises = ((Storing) play.getApplication()).getExercisePlaysArrayList();
		assertEquals(4, exercises.size());
		for (ExercisePlay exercise : exercises)
			for (FemaleImages image : exercise.getFemaleImages())
				assertTrue(image.getTask_image_path(), new File(image.getTask_image_path()).isFile());

		play.findViewById(R.id.lay_exerciseplay_commence).performClick();
		Activity instruction = next(play);
		assertTrue(visibleTexts(instruction).contains("Exercice 1/4 | Squats | Pieds écartés"));
		assertNotNull(((ImageView) instruction.findViewById(R.id.img_exercise_instruc_one)).getDrawable());
		clock(8);
		Activity countdown = next(instruction);
		// The countdown shows 4 at first and 2 after 2.5 s; 2 s more, 4.5 s in all as in workout,
		// opens the running screen.
		assertEquals("4", ((TextView) countdown.findViewById(R.id.txt_exercise_countdown)).getText().toString());
		clock(2.5);
		assertEquals("2", ((TextView) countdown.findViewById(R.id.txt_exercise_countdown)).getText().toString());
		clock(2);
		Activity running = next(countdown);
		assertEquals(ExerciseEncoursActivity.class, running.getClass());
		assertTrue(visibleTexts(running), visibleTexts(running).contains("Exercice 1/4 | Squats |  2 min | En cours"));
		// The running screen sets the window flag that keeps the display on.
		assertTrue((running.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		View wheel = running.findViewById(R.id.exercise_encours_progressbar);
		// At 10.5 s into the exercise the wheel reads 19 with a progress of 126 within 1, both
		// read through field from the view's fields named text and progress.
		clock(10.5);
		assertEquals("19", field(wheel, "text"));
		assertEquals(126f, (float) field(wheel, "progress"), 1f);

		// Pause: back to the instructions, which resume the same exercise on a tap.
		running.findViewById(R.id.img_exercise_encours_pause).performClick();
		Activity paused = next(running);
		assertTrue(visibleTexts(paused), visibleTexts(paused).contains("Exercice 1/4 | Squats"));
		assertTrue(visibleTexts(paused), visibleTexts(paused).contains("Reprendre"));
		// Unlike the instruction step of a workout, the paused screen does not move on by itself,
		// even after 20 s.
		clock(20);
		assertTrue(!paused.isFinishing());
		paused.findViewById(R.id.lay_exercise_instruc_refender).performClick();
		running = next(paused);
		assertTrue(visibleTexts(running).contains("Exercice 1/4"));
		// The resumed exercise runs its whole length again: the whistle comes between 28.5 and
		// 29.5 s after the resume. By then six tocs have started, the countdown's three and three
		// more during the exercise.
		clock(28.5);
		assertEquals(3 + 3, played(sounds, R.raw.toc));
		assertEquals(0, played(sounds, R.raw.sifflet));
		clock(1);
		assertEquals(1, played(sounds, R.raw.sifflet));
		// 2 s more, 31.5 s after the resume, opens the instruction of the second exercise.
		clock(2);
		Activity second = next(running);
		assertTrue(visibleTexts(second).contains("Exercice 2/4 | Pompes"));

		// The three other exercises, then the end: the claps and the break, which records the session.
		for (int n = 2; n <= 4; n++) {
			// Same timing as in workout: 8 s of instruction, 4.5 s of countdown and 31.5 s of
			// running; the last running screen stays for the end message.
			clock(8);
			Activity count = next(second);
			clock(4.5);
			running = next(count);
			assertTrue(visibleTexts(running).contains("Exercice " + n + "/4"));
			clock(31.5);
			second = n < 4 ? next(running) : running;
		}
		assertTrue(visibleTexts(running), visibleTexts(running).contains("Séance terminée ! | Bravo Léa !"));
		// One whistle per exercise, four in all; the end then plays five claps within 6 s before
		// the break screen opens.
		assertEquals(4, played(sounds, R.raw.sifflet));
		clock(6);
		assertEquals(5, played(sounds, R.raw.clap));
		Activity pause = next(running);
		assertEquals(Exercise_BreakActivity.class, pause.getClass());
		settle(15000, () -> post("exercise-history-list.php", "session", session).getJSONObject("exercises_history")
				.getJSONArray("exercises_list").length() == 1);
		JSONObject recorded = post("exercise-history-list.php", "session", session).getJSONObject("exercises_history")
				.getJSONArray("exercises_list").getJSONObject(0);
		assertEquals("Base", recorded.getString("sport_name"));
		// The session bears today's date as the test machine sees it and lasts 4 × 30 s, that is
		// 00:02:00; the Mon coach view count also reaches 1.
		assertEquals(LocalDate.now().toString(), recorded.getString("date"));
		assertEquals("00:02:00", recorded.getString("duration"));
		assertEquals("1", post("moncoach-list-view.php", "session", session).getJSONArray("moncoach_view").getJSONObject(0)
				.getString("exercise_view_count"));
	}
}
