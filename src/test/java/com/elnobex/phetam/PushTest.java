/*
 * Covers push setup and push delivery. The first test fixes the device id and launches Splash. It
 * takes the registration service that Splash started and runs its handler by hand, then waits for
 * a log line under tag result reporting success. It also checks that the stored token begins with
 * the device id and a colon, and that a second launch starts no service. The second test feeds
 * receive intents to GCMIntentService and checks the notification and the Splash intent behind it.
 * Launching Splash with that intent must store the reception value before LoginActivity appears.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.elnobex.phetam.common.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push: the device token registered at first start; a push message as a notification opening Splash. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

	@Test
	public void theFirstStartSendsTheDeviceTokenToRegisterAndroidPush() throws Exception {
		// The token checked below must start with this id, so the id is set before Splash runs.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a2c41d87e0b65");
		Splash splash = launch(Splash.class, new Intent());
		Intent service = shadowOf(splash.getApplication()).getNextStartedService();
		assertEquals(PhetamRegistrationIntentService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run started services by itself, so the captured intent is passed to
		// onHandleIntent directly.
		Robolectric.buildIntentService(PhetamRegistrationIntentService.class, service).create().get().onHandleIntent(service);
		// The answer arrives asynchronously; the test waits up to 15 seconds for the first log
		// line under tag result.
		settle(15000, () -> !ShadowLog.getLogsForTag("result").isEmpty());

		List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("result");
		// Exactly one answer means the handler posted the registration once.
		assertEquals(1, answers.size());
		assertTrue(answers.get(0).msg, answers.get(0).msg.contains("\"success\": true"));
		assertTrue(PreferenceManager.getTokenID(splash).startsWith("3f9a2c41d87e0b65:"));

		next(splash);
		launch(Splash.class, new Intent());
		// The second launch happens in the same application state as the first and must start no
		// service.
		assertNull("a registered device is not registered again", shadowOf(splash.getApplication()).getNextStartedService());
	}

	@Test
	public void aPushMessageShowsANotificationThatOpensSplashWithItsReception() throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Vos résultats de la semaine sont prêts.")
				.putExtra("reception", "Menu resultats").putExtra("sound", "default");
		GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, push).create().get();
		service.onHandleIntent(push);

		List<Notification> shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Vos résultats de la semaine sont prêts.", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
		// getSavedIntent recovers the intent wrapped inside the notification's PendingIntent.
		Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(Splash.class.getName(), opened.getComponent().getClassName());
		assertEquals("Menu resultats", opened.getStringExtra("reception"));
		// A push with only a reception extra still adds a notification, so the running total
		// becomes 2.
		service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("reception", "Mes repas"));
		assertEquals("a push without a message shows too", 2,
				shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

		Activity login = next(launch(Splash.class, opened));
		assertEquals(LoginActivity.class, login.getClass());
		// Splash keeps the reception extra in preferences when it moves on to LoginActivity.
		assertEquals("Menu resultats", PreferenceManager.getReceptioValue(login));
	}
}
