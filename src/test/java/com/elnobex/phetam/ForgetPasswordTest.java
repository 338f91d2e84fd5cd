/*
 * Drives the forgotten-password screen reached from Login: an e-mail is typed and submitted, and
 * the outcome is read from the last alert, with settle waiting for the server's reply.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forgotten password: from Login, a known e-mail to forgot-password.php, the alert, back to Login. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends AppTest {

	/**
	 * Returns the same screen, so the call can be chained onto forgetScreen().
	 */
	private static Activity send(Activity forget, String email) {
		((EditText) forget.findViewById(R.id.etxt_forgetpassword_email)).setText(email);
		forget.findViewById(R.id.txt_forgetpassword_valider).performClick();
		return forget;
	}

	private static Activity forgetScreen() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.txt_identification_password_forget).performClick();
		return next(login);
	}

	@Test
	public void aKnownEmailGetsTheAlertThenLogin() throws Exception {
		String email = newEmail();
		register(email, 3);
		Activity forget = send(forgetScreen(), email);
		final String sent = forget.getString(R.string.forgetpassword_alert);
		// The alert comes only after the server replies, so it is awaited rather than read at
		// once.
		settle(15000, () -> sent.equals(lastAlert()));
		assertEquals(sent, lastAlert());

		tapButton(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(LoginActivity.class, next(forget).getClass());
	}

	@Test
	public void emptyMalformedAndUnknownEmailsAreRefused() throws Exception {
		Activity forget = forgetScreen();
		forget.findViewById(R.id.txt_forgetpassword_valider).performClick();
		assertEquals(forget.getString(R.string.alert_forg_emptyField), lastAlert());
		// "alice@example" has no dot after the @ and is refused at once, with no wait.
		send(forget, "alice@example");
		assertEquals(forget.getString(R.string.alert_log_emailMiss), lastAlert());

		// The unknown e-mail gets the same alert text, so earlier dialogs are cleared first;
		// otherwise settle would pass at once on the old alert.
		ShadowAlertDialog.reset();
		send(forget, newEmail());
		final String refused = forget.getString(R.string.alert_log_emailMiss);
		settle(15000, () -> refused.equals(lastAlert()));
		assertEquals(refused, lastAlert());
		assertFalse(forget.isFinishing());
	}
}
