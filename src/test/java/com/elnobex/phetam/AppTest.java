package com.elnobex.phetam;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the Robolectric tests: starts the server replacement (stubs/server) once per test JVM on a
 * free port of this machine and points the app at it through the phetam.server property; drives the
 * screens the way the app chains them.
 */
public abstract class AppTest {
	static String server;

	@BeforeClass
	public static synchronized void startServer() throws Exception {
		if (server == null) // each Robolectric sandbox (another graphics mode...) loads its own AppTest
			server = System.getProperty("phetam.server");
		if (server != null)
			return;
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File state = Files.createTempDirectory("phetam-state").toFile();
		final Process process = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(port), state.getPath())
				.redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				server = "http://127.0.0.1:" + port;
				System.setProperty("phetam.server", server);
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the server replacement did not start: see target/server.log");
	}

	/** Posts form fields straight to the server replacement, as the app's Jsonfunctions does. */
	static JSONObject post(String endpoint, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server + "/API/" + endpoint).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(in.next());
		}
	}

	/** Runs the main looper, with the AsyncTasks' background work, for up to the given time or until done. */
	static void settle(long millis, Check until) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (until != null && until.done())
				return;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	interface Check {
		boolean done() throws Exception;
	}

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the activity to start another screen of the app, then starts that screen as the system would. */
	static Activity next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		settle(15000, () -> {
			// passes over the system's permission requests (intents to no screen of the app)
			while ((started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() == null)
				;
			return started[0] != null;
		});
		assertNotNull("no screen started from " + from.getClass().getSimpleName() + " " + visibleTexts(from), started[0]);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
		return launch(screen, started[0]);
	}

	/** The message of the alert shown last (CommonMethods.showErrorDialog), or null. */
	static String lastAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static String visibleTexts(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		return texts.toString().trim();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
