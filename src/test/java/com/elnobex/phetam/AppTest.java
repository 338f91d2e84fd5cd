/*
 * Shared base of the app's Robolectric tests. startServer launches the Python server replacement
 * once per JVM and publishes its URL in the phetam.server system property. post sends form
 * requests straight to that server. settle pumps the main looper while background tasks finish.
 * started and next take the intent an activity fired and launch it with the same intent, so a test
 * walks the screens in the app's own order. register builds users through the server endpoints,
 * and login and loggedIn type their credentials on the Login screen, so tests begin from a
 * logged-in MainActivity.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnobex.phetam.common.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the Robolectric tests: starts the server replacement (stubs/server) once per test JVM on a
 * free port of this machine and points the app at it through the phetam.server property; drives the
 * screens the way the app chains them; registers users through the server and logs them in as the user does.
 */
public abstract class AppTest {
	/**
	 * Every user that register creates gets this password. register sends it hashed, while login
	 * types it in clear.
	 */
	static final String PASSWORD = "secret1";
	/**
	 * Base URL of the server replacement. It stays null until startServer finds or starts the
	 * server.
	 */
	static String server;
	/**
	 * Counter that makes the addresses from newEmail distinct within one JVM.
	 */
	private static int users;

	@BeforeClass
	public static synchronized void startServer() throws Exception {
		// Static fields belong to each sandbox's class loader, while system properties are
		// JVM-wide. A later sandbox therefore reuses the server that is already running instead of
		// starting another.
		if (server == null) // each Robolectric sandbox (another graphics mode...) loads its own AppTest
			server = System.getProperty("phetam.server");
		if (server != null)
			return;
		int port;
		// Binding port 0 lets the system pick a free port. The socket is closed right away so the
		// Python server can bind that port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File state = Files.createTempDirectory("phetam-state").toFile();
		// The server gets the port and a fresh temporary state directory. Its output goes to
		// target/server.log, which the startup error refers to.
		final Process process = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(port), state.getPath())
				.redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
		// The shutdown hook ends the server process when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Tries to connect up to 100 times, 100 ms apart, so about 10 s. The first accepted
		// connection shows the server is listening, and only then is the URL published.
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
		// Reads the varargs as key/value pairs. For example, ("a","1","b","x y") gives a=1&b=x+y.
		// Only the values are URL-encoded. An odd count throws on the last key, because the
		// matching value is missing.
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server + "/API/" + endpoint).openConnection();
		// With output enabled, HttpURLConnection sends the body as a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The \A delimiter makes next() return the whole response. An empty body throws
		// NoSuchElementException.
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(in.next());
		}
	}

	/** Runs the main looper, with the AsyncTasks' background work, for up to the given time or until done. */
	static void settle(long millis, Check until) throws Exception {
		// Each pass idles the main looper, then checks the condition, then sleeps 20 ms so
		// AsyncTask threads can post their results. At least one pass always runs. With a null
		// check, the wait always lasts the full time.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (until != null && until.done())
				return;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Like a boolean supplier, but it may throw, so a wait condition can call JSON or file code
	 * directly.
	 */
	interface Check {
		boolean done() throws Exception;
	}

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, as the system
		// would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the activity to start a screen of the app, passing over the system's permission requests (intents to no screen). */
	static Intent started(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		settle(15000, () -> {
			// Drains the queued intents and skips those with no component, such as permission
			// requests. It stops at the first intent for an app screen, or when none are left.
			// Each intent read here is removed from the queue.
			while ((started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() == null)
				;
			return started[0] != null;
		});
		assertNotNull("no screen started from " + from.getClass().getSimpleName() + " " + visibleTexts(from), started[0]);
		return started[0];
	}

	/** Waits for the activity to start another screen of the app, then starts that screen as the system would. */
	static Activity next(final Activity from) throws Exception {
		Intent intent = started(from);
		// The class named in the intent is launched with that same intent, so its extras reach the
		// new screen.
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	static String newEmail() {
		// The counter keeps addresses distinct within one run. nanoTime keeps them distinct across
		// JVMs that share one server through the property.
		return "user" + (++users) + "." + System.nanoTime() + "@example.com";
	}

	/** SHA-1 (hex) of pass_key + password: computed here, not by the app, to check what the app sends. */
	static String hash(String password) throws Exception {
		String key = RuntimeEnvironment.getApplication().getString(R.string.pass_key);
		StringBuilder hex = new StringBuilder();
		// Digests the key followed by the password in UTF-8. Each byte is masked to 0..255 and
		// printed as two lowercase hex digits, which gives 40 characters.
		for (byte b : MessageDigest.getInstance("SHA-1").digest((key + password).getBytes("UTF-8")))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	/** Registers Léa Martin, a woman, through the server up to the given registration step (1 to 3); returns her session. */
	static String register(String email, int steps) throws Exception {
		return register(email, "Léa", "Martin", steps, "female");
	}

	/**
	 * Registers a user with PASSWORD through the server up to the given step (1 to 3): names, measurements, coach.
	 * A measurement is {height, weight, waist, thighs} (a man's waist goes as his hips); the first goes with step 2,
	 * the others through stats-update.php; none given: 165, 60, 70, 50. Returns the session.
	 */
	static String register(String email, String firstname, String name, int steps, String gender, double[]... measures) throws Exception {
		// The session is taken from user_details[0] of the step 1 answer. The country id and the
		// language are always 1 and fr.
		String session = post("register-form-step1.php", "firstname", firstname, "name", name, "email", email, "password", hash(PASSWORD),
				"id_country", "1", "language", "fr").getJSONArray("user_details").getJSONObject(0).getString("session");
		if (measures.length == 0)
			measures = new double[][] { { 165, 60, 70, 50 } };
		// With steps of 1 the loop never runs, so only step 1 is sent. The first measurement goes
		// to step 2, followed at once by step 3 when steps > 2. Each later measurement goes to
		// stats-update.php, in the order given.
		for (int i = 0; steps > 1 && i < measures.length; i++) {
			double[] m = measures[i];
			String waist = String.valueOf(m[2]);
			// The waist value goes in only one of the two fields. For a man it is sent as
			// tour_de_hanches, with tour_de_taille at 0.00. For a woman it is the reverse. For
			// example, male {180,80,90,56} sends tour_de_hanches 90.0.
			JSONObject answer = post(i == 0 ? "register-form-step2.php" : "stats-update.php", "session", session, "gender", gender,
					"taile", String.valueOf(m[0]), "poids", String.valueOf(m[1]), "tour_de_cuisses", String.valueOf(m[3]),
					"tour_de_taille", gender.equals("male") ? "0.00" : waist, "tour_de_hanches", gender.equals("male") ? waist : "0.00");
			assertTrue(answer.toString(), answer.getBoolean("success"));
			if (i == 0 && steps > 2)
				post("register-form-step3.php", "session", session, "coach_gender", "female", "coach_name", "Julie", "language", "fr");
		}
		return session;
	}

	/** Grants the storage permission the Login screen asks for, as the user does. */
	static void grantStorage() {
		// The grant goes on the application's shadow, so the Login screen finds it already
		// granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The Login screen, the storage permission it asks for granted before. */
	static LoginActivity loginScreen() {
		grantStorage();
		return launch(LoginActivity.class, new Intent());
	}

	/** Types the e-mail and password on the Login screen and taps Valider. */
	static <T extends Activity> T login(T login, String email, String password) {
		((EditText) login.findViewById(R.id.etxt_identification_email)).setText(email);
		((EditText) login.findViewById(R.id.etxt_identification_password)).setText(password);
		login.findViewById(R.id.txt_identification_valider).performClick();
		return login;
	}

	static LoginActivity login(String email, String password) {
		return login(loginScreen(), email, password);
	}

	/** Logs the user in with PASSWORD through LoginActivity; returns the MainActivity it leads to. */
	static Activity loggedIn(String email) throws Exception {
		Activity main = next(login(email, PASSWORD));
		assertEquals(MainActivity.class, main.getClass());
		return main;
	}

	/** Registers a fresh user (all three steps) and logs her in; returns MainActivity. */
	static Activity newUserLoggedIn() throws Exception {
		String email = newEmail();
		register(email, 3);
		return loggedIn(email);
	}

	/** Waits for the recipes and ingredients that MainActivity loads and caches after the login. */
	static Activity cachesLoaded(Activity main) throws Exception {
		final Storing storing = (Storing) main.getApplication();
		// Waits until both in-memory lists are non-empty and both cache files exist. The extra 200
		// ms lets any work still posted to the looper finish.
		settle(15000, () -> storing.getGet_All_RecipiesArrayList().size() > 0 && storing.getALL_Ingredients_ArrayList().size() > 0
				&& new File(cacheDir(), "allingredientsandrecipiesarrayList.txt").exists() && new File(cacheDir(), "ALLINGREDIENTSLIST.txt").exists());
		settle(200, null);
		return main;
	}

	/** Where the app keeps its cache files. */
	static File cacheDir() {
		Context app = RuntimeEnvironment.getApplication();
		// Uses a folder named after app_name when external storage is mounted, and the app's cache
		// directory otherwise. cachedCount and cachesLoaded read files from this path.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)) : app.getCacheDir();
	}

	/** The number of rows of a list the app cached in a file. */
	static int cachedCount(String file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(cacheDir(), file)))) {
			// The file holds one Java-serialized List. Only its size is read.
			return ((List<?>) in.readObject()).size();
		}
	}

	/** The session of the logged-in user, as stored on the device. */
	static String session() {
		// Reads the first stored user details entry. It throws when no user is stored.
		return PreferenceManager.getUserDetails(RuntimeEnvironment.getApplication()).get(0).getSession();
	}

	static void online(Context context, NetworkInfo network) {
		// A null network makes the connectivity shadow report that the device is offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Taps a button of the alert shown last. */
	static void tapButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idles after the click so the dismissal and the listener's work run before the caller
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What an object holds in a field (the drawn views have no getters). */
	static Object field(Object object, String name) throws Exception {
		// Walks from the runtime class up through its superclasses so that private inherited
		// fields are found. When two classes declare the same name, the field of the class nearest
		// the runtime class wins.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(object);
				}
		throw new NoSuchFieldException(name);
	}

	/** The points of the first line a line view draws, oldest first; none before it draws. */
	@SuppressWarnings("unchecked")
	static List<Float> chart(Activity screen, int id) throws Exception {
		List<List<Float>> lines = (List<List<Float>>) field(screen.findViewById(id), "dataLists");
		// The view's dataLists field is null until the view draws. After that, only the first line
		// is returned.
		return lines == null ? new ArrayList<Float>() : lines.get(0);
	}

	/** The message of the alert shown last (CommonMethods.showErrorDialog), or null. */
	static String lastAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a dialog with no message into the text "null", not null.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static String visibleTexts(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		return texts.toString().trim();
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not VISIBLE is skipped together with its children. Each non-empty text is
		// followed by " | ", and only the outer whitespace is trimmed at the end.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
