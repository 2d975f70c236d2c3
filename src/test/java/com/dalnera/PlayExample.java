/*
 * Plays one level the way the device would. It closes the cookie notice, touches level 1's button,
 * ends the level with fixed figures and feeds three seconds of frames so the overlay's timers
 * finish. It then prints the overlay's texts and stars and what the Play Games client and the ad
 * received.
 */
package com.dalnera;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.dalnera.core.GameActivity;
import com.dalnera.core.GameContext;

import org.andengine.c.e.f;
import org.andengine.c.f.b_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game under Robolectric, its Android host, and plays one level as a player would
 * (README: mvn -B test -Dtest=PlayExample). It does the host's part and prints what the screen
 * then holds; it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayExample {

	@Test
	public void play() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs the work the click queued on the main looper before the game is touched.
		shadowOf(Looper.getMainLooper()).idle();

		activity.scene.touchAreas.get(0).onTouch();
		GameContext.getInstance().game.end(850, 1000, 12, 4, 7, 1);
		// 60 frames of 0.05 s make 3 s, which is past the 2.5 s ad timer and the score's count-up.
		for (int frame = 0; frame < 60; frame++) {
			activity.scene.onUpdate(0.05f);
		}

		org.andengine.c.a overlay = activity.scene.children.get(activity.scene.children.size() - 1);
		System.out.println("Overlay: " + overlay.getClass().getSimpleName());
		for (org.andengine.c.a child : overlay.children) {
			if (child instanceof b_2) {
				System.out.println("Text: " + ((b_2) child).text.toString().replace("\t", "").replace('\n', ' '));
			} else if (child instanceof f && ((f) child).region == GameContext.getInstance().starRegion) {
				// Tile 0 shows a lit star; GameTest sees the tiles drop to 0 as the score counts
				// up.
				System.out.println("Star: " + (((f) child).aM == 0 ? "lit" : "unlit"));
			}
		}
		System.out.println("Play Games leaderboards: " + GameContext.getInstance().googleApiClient.leaderboards);
		System.out.println("Play Games achievements: " + GameContext.getInstance().googleApiClient.achievements);
		System.out.println("Ads shown: " + activity.interstitialAd.shown);
	}
}
