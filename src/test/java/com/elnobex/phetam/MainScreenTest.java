/*
 * Exercises the logged-in main screen under Robolectric. main() registers and logs in a fresh user
 * and returns the activity once the dashboard shows that user. The tests then tap drawer rows, the
 * power icon or the back key, and check which fragment fills the frame, which activity starts next
 * and what the stored session holds.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.fragment.AccountFragment;
import com.elnobex.phetam.fragment.DashBoardFragment;
import com.elnobex.phetam.fragment.MesAmisFragment;
import com.elnobex.phetam.fragment.ProposFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main screen: the drawer's four screens, the power icon (log out), the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	/**
	 * A new email on each call keeps registration from meeting an existing account, so every test
	 * starts from its own user.
	 */
	private static MainActivity main() throws Exception {
		String email = newEmail();
		register(email, "Alice", "Martin", 3, "female");
		MainActivity main = (MainActivity) loggedIn(email);
		// Returning only after "Alice !" shows means the tests never run against a dashboard still
		// waiting for its user.
		settle(15000, () -> visibleTexts(main).contains("Alice !")); // the dashboard has its user
		return main;
	}

	/** Taps the drawer item; checks the screen put in the frame and a text it shows. */
	private static void open(FragmentActivity main, int item, Class<?> screen, String text) throws Exception {
		// The row is clicked by its index through the Robolectric shadow; as the tests use it, 0
		// is the dashboard and 1 to 3 are account, friends and about.
		shadowOf((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(item);
		settle(15000, () -> visibleTexts(main).contains(text));
		// The fragment class is checked as well as the text, so a matching text alone cannot pass;
		// the visible texts serve as the failure message.
		assertEquals(screen, main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
		assertTrue(visibleTexts(main), visibleTexts(main).contains(text));
	}

	@Test
	public void theDrawerOpensDashboardAccountFriendsAndAbout() throws Exception {
		MainActivity main = main();
		assertEquals(DashBoardFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
		open(main, 1, AccountFragment.class, "Mon compte | Alice | Martin");
		open(main, 2, MesAmisFragment.class, "Parrainez vos amis");
		open(main, 3, ProposFragment.class, "Qu'est-ce que Phetam ?");
		open(main, 0, DashBoardFragment.class, "Mes repas");
	}

	@Test
	public void thePowerIconLogsOutToLogin() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.img_power).performClick();
		assertEquals(LoginActivity.class, next(main).getClass());
		// Logging out must clear both the session flag and the stored user details, not just open
		// the login screen.
		assertFalse(PreferenceManager.get_session_value(main));
		assertTrue(PreferenceManager.getUserDetails(main).isEmpty());
	}

	@Test
	public void backExitsTheApp() throws Exception {
		MainActivity main = main();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// A null next intent shows that back finishes the app rather than opening another screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
