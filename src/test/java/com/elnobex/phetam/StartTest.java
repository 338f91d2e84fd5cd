/*
 * Launches Splash on an empty install and follows it to the next screen, then checks that the
 * screen is Login and that the country list was stored. Along the way it prints the screen's texts
 * and draws its decor view, with native graphics, into target/start.png.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the launcher, Splash, on a fresh install, fetches the country lists and leads to
 * the Login screen; prints that screen and its texts and saves its picture as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void splashLeadsAFreshInstallToLogin() throws Exception {
		Activity splash = launch(Splash.class, new Intent());
		Activity screen = next(splash);
		// A null condition makes settle just wait 500 ms for the screen to finish.
		settle(500, null);

		String texts = visibleTexts(screen);
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Texts: " + texts);
		View root = screen.getWindow().getDecorView();
		// Math.max keeps both sides at least 1 px, since an unmeasured view reports 0 and
		// createBitmap rejects a zero size.
		Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		assertEquals(LoginActivity.class, screen.getClass());
		// Splash must already have put the fetched country list on the Application by the time the
		// next screen starts.
		assertTrue(((Storing) splash.getApplication()).getFranceArrayList().size() > 0);
	}
}
