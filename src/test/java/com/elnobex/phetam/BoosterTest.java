/*
 * Checks the booster page. A new user is logged in and the page is opened from its teaser, then
 * the VideoView is checked through its shadow. The expected URI is fetched from
 * get-booster-video.php with the same session, so it matches whichever video the server picks. The
 * shadow plays nothing, so the test calls the prepared and completion listeners itself and checks
 * the visibility switches. It then checks Back during playback and the offline case.
 */
package com.elnobex.phetam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.elnobex.phetam.fragment.BoosterActivity;
import com.elnobex.phetam.fragment.BoosterEvolutionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** Mon booster: the teaser of Mon coach opens the page, whose VideoView plays the video of the day. */
@RunWith(RobolectricTestRunner.class)
public class BoosterTest extends AppTest {

	@Test
	public void theTeaserOpensThePageThatPlaysTheVideoOfTheDay() throws Exception {
		newUserLoggedIn();
		// The session is read right after login, while the stored user details belong to this
		// user.
		String session = session();
		Activity teaser = launch(BoosterEvolutionActivity.class, new Intent());
		assertTrue(visibleTexts(teaser), visibleTexts(teaser).contains("Regardez votre booster chaque jour"));
		teaser.findViewById(R.id.lay_booster_evol_booster).performClick();
		Activity page = next(teaser);
		assertEquals(BoosterActivity.class, page.getClass());
		VideoView video = page.findViewById(R.id.vv2);
		ShadowVideoView player = shadowOf(video);
		// The URI is set only once the page's request has answered, so the test waits up to 15 s
		// for it.
		settle(15000, () -> player.getVideoURIString() != null);
		String ofTheDay = post("get-booster-video.php", "session", session).getJSONArray("booster_video").getJSONObject(0)
				.getString("booster_video");
		assertEquals(ofTheDay, player.getVideoURIString());
		assertEquals(View.GONE, video.getVisibility());

		page.findViewById(R.id.frameLayout1).performClick();
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.parent_booster).getVisibility());
		// Calling the prepared listener with a fresh MediaPlayer starts the video. The completion
		// listener then hides the video and shows the page again.
		player.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		player.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertEquals(View.GONE, video.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.parent_booster).getVisibility());

		// Watched again, then left with Back: the video stops and the page comes back.
		page.findViewById(R.id.frameLayout1).performClick();
		// Back during playback stops the video and shows the page again, without finishing the
		// activity.
		page.onBackPressed();
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
		assertEquals(View.VISIBLE, page.findViewById(R.id.parent_booster).getVisibility());
		assertTrue(!page.isFinishing());

		// Offline, the page says so instead of asking the server.
		online(page, null);
		Activity offline = launch(BoosterActivity.class, new Intent().putExtra("EVOLUTION", "fromEVOLUTION"));
		assertEquals(offline.getString(R.string.no_internet), lastAlert());
		assertNull(shadowOf((VideoView) offline.findViewById(R.id.vv2)).getVideoURIString());
	}
}
