/*
 * Each test builds a fresh activity and then plays as the level's own code would: it touches
 * registered areas, calls Game.end() and checks the scene, shared preferences, dialogs, started
 * intents, the Play Games client and the ad. GameContext is one process-wide singleton, so
 * whatever a test changes in it must be undone. socialFeaturesDisabled is cleared after each test,
 * and the next onCreate replaces a swapped-in GoogleApiClient. Buttons are found by their texture
 * region, and the overlay is the scene's last child.
 */
package com.dalnera.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.dalnera.core.GameActivity;
import com.dalnera.core.GameContext;
import com.power.popaye.R;

import org.andengine.c.c.d;
import org.andengine.c.e.f;
import org.andengine.c.f.b_2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The game's jobs, from its activity as Robolectric starts it, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private GameActivity activity;
	private GameContext gameContext;

	/**
	 * A new activity refills the context, so each test starts with a connected client,
	 * ratePromptPostponed false and a fresh menu. Robolectric also gives each test empty shared
	 * preferences.
	 */
	@Before
	public void start() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		gameContext = GameContext.getInstance();
	}

	/**
	 * onCreate does not reset this flag, so without this a test that sets it would leak it into
	 * later tests.
	 */
	@After
	public void socialFeaturesOn() {
		gameContext.socialFeaturesDisabled = false;
	}

	/**
	 * Only valid while the menu shows, since its touch areas are in level order; later they hold
	 * an overlay's buttons.
	 */
	private void touchLevel(final int level) {
		activity.scene.touchAreas.get(level - 1).onTouch();
	}

	private void end(final int score, final int total, final int coins, final int enemies, final int blocks, final int hidden) {
		gameContext.game.end(score, total, coins, enemies, blocks, hidden);
	}

	private void end(final int score) {
		end(score, 1000, 0, 0, 0, 0);
	}

	private void touch(final org.andengine.opengl.c.a region) {
		button(region).onTouch();
	}

	/**
	 * Each result button has its own region, so the region tells retry, next, menu, achievements
	 * and like apart. Returns null when no area uses it.
	 */
	private f button(final org.andengine.opengl.c.a region) {
		for (d area : activity.scene.touchAreas) {
			if (area instanceof f && ((f) area).region == region) {
				return (f) area;
			}
		}
		return null;
	}

	private org.andengine.c.a overlay() {
		return activity.scene.children.get(activity.scene.children.size() - 1);
	}

	/**
	 * Texts come in the order the overlay added them: the tests read index 0 as the title, 1 as
	 * the score and 2 as the high-score line.
	 */
	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (org.andengine.c.a child : overlay().children) {
			if (child instanceof b_2) {
				texts.add(((b_2) child).text.toString());
			}
		}
		return texts;
	}

	/**
	 * One digit per star, giving its tile: "011" means the first star shows tile 0 and the other
	 * two show tile 1.
	 */
	private String stars() {
		String stars = "";
		for (org.andengine.c.a child : overlay().children) {
			if (child instanceof f && ((f) child).region == gameContext.starRegion) {
				stars += ((f) child).aM;
			}
		}
		return stars;
	}

	/**
	 * Twenty frames make a second, so the 2.5 s ad delay falls between 49 and 51 frames.
	 */
	private void frames(final int count) {
		for (int i = 0; i < count; i++) {
			activity.scene.onUpdate(0.05f);
		}
	}

	private SharedPreferences prefs(final String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Idling runs what the click posted, so the listener's preference writes and started intents
	 * are in place before the assertions.
	 */
	private static void click(final AlertDialog dialog, final int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The like button picks its link by this versionCode.
	 */
	private void installFacebook(final int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.facebook.katana";
		info.versionCode = versionCode;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void startFillsTheContextAndOpensTheMenu() {
		assertSame(activity, gameContext.activity);
		assertEquals(480, gameContext.cameraHeight, 0);
		assertTrue(gameContext.googleApiClient.isConnected());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(Game.LAST_LEVEL, activity.scene.touchAreas.size());
		// Touch area 79 is level 80's button, and its first child is its number text.
		assertEquals("80", ((b_2) ((f) activity.scene.touchAreas.get(79)).children.get(0)).text);
	}

	@Test
	public void cookieNoticeIsShownUntilClosed() {
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(notice).isCancelable());
		assertEquals(activity.getString(R.string.cookies_title), shadowOf(notice).getTitle());
		Spanned message = (Spanned) ((TextView) notice.findViewById(android.R.id.message)).getText();
		URLSpan link = message.getSpans(0, message.length(), URLSpan.class)[0];
		assertEquals("http://www.google.com/intl/pl/policies/privacy/partners/", link.getURL());
		// isFirstRun is not written while the notice is open, so the default true comes back.
		assertTrue(prefs("cookie_google_play_policy").getBoolean("isFirstRun", true));

		click(notice, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(prefs("cookie_google_play_policy").getBoolean("isFirstRun", true));
		// Once the flag is false a second start shows no new dialog, so the latest dialog is still
		// the first notice.
		Robolectric.buildActivity(GameActivity.class).setup();
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void levelButtonClearsTheMenuAndStartsItsLevel() {
		touchLevel(5);
		// The menu is gone before the level starts; nothing in this code adds the level's own
		// entities.
		assertTrue(activity.scene.children.isEmpty());
		assertTrue(activity.scene.touchAreas.isEmpty());
		assertEquals(5, gameContext.game.level);
		assertFalse(gameContext.levelFinished);
	}

	@Test
	public void theLastLevelEndsInGameFinishedAnyOtherInLevelComplete() {
		// Level 79 is the last level to get LevelCompleteScene; next from it starts level 80,
		// which ends in GameFinishedScene.
		touchLevel(79);
		end(100);
		assertTrue(overlay() instanceof LevelCompleteScene);
		assertTrue(gameContext.levelFinished);

		touch(gameContext.nextButtonRegion);
		assertEquals(80, gameContext.game.level);
		end(100);
		assertTrue(overlay() instanceof GameFinishedScene);
	}

	@Test
	public void resultsAreSavedPerLevelPage() {
		touchLevel(1);
		end(750);
		assertEquals("750,2;", prefs("levels").getString("points0", ""));
		touch(gameContext.retryButtonRegion);
		end(750);
		// An entry changes only for a higher score: 750 again keeps it, 760 replaces it, and 100
		// leaves 760.
		assertEquals("750,2;", prefs("levels").getString("points0", ""));
		touch(gameContext.retryButtonRegion);
		end(760);
		assertEquals("760,3;", prefs("levels").getString("points0", ""));
		touch(gameContext.retryButtonRegion);
		end(100);
		assertEquals("760,3;", prefs("levels").getString("points0", ""));

		touch(gameContext.menuButtonRegion);
		touchLevel(2);
		end(800);
		assertEquals("760,3;800,3;", prefs("levels").getString("points0", ""));
		touch(gameContext.menuButtonRegion);
		touchLevel(23);
		end(599);
		assertEquals("599,1;", prefs("levels").getString("points1", ""));
	}

	@Test
	public void playGamesTotalsAddUpBeforeAnySubmission() {
		prefs("levels").edit().putString("points0", "1,1;2,1;").putString("points3", "5,1;")
				.putString("points4", "9,1;").commit();
		// This client was never connected, so nothing is sent to it, yet the totals still add up.
		gameContext.googleApiClient = new GoogleApiClient();
		touchLevel(3);
		end(100, 1000, 5, 2, 3, 1);
		touch(gameContext.retryButtonRegion);
		end(50, 1000, 7, 1, 1, 0);

		SharedPreferences totals = prefs("play_games");
		assertEquals(150, totals.getInt("totalScoreGP", 0));
		assertEquals(3, totals.getInt("enemiesKilledGP", 0));
		assertEquals(4, totals.getInt("blocksDestroyedGP", 0));
		assertEquals(1, totals.getInt("hiddenBlocksGP", 0));
		assertEquals(12, totals.getInt("coinsCollectedGP", 0));
		// levelsFinishedGP is counted from the saved page strings rather than from the runs, which
		// is why two runs of one level give 4 here.
		assertEquals(4, totals.getInt("levelsFinishedGP", 0));
	}

	@Test
	public void aConnectedClientGetsTheLeaderboardsAndThePositiveAchievements() {
		GoogleApiClient client = gameContext.googleApiClient;
		touchLevel(1);
		end(500, 1000, 3, 0, 2, 4);
		// The connected client gets six leaderboard values and eight achievements, whose steps
		// match this run: 3 coins and 4 hidden blocks.
		assertEquals(6, client.leaderboards.size());
		assertEquals(500L, (long) client.leaderboards.get(activity.getString(R.string.leaderboard_total_score)));
		assertEquals(4L, (long) client.leaderboards.get(activity.getString(R.string.leaderboard_hidden_blocks_found)));
		assertEquals(8, client.achievements.size());
		assertEquals(3, (int) client.achievements.get(activity.getString(R.string.achievement_10000_coins_collected)));
		assertEquals(4, (int) client.achievements.get(activity.getString(R.string.achievement_5_hidden_blocks_found)));

		// A client that never connected receives nothing.
		GoogleApiClient disconnected = new GoogleApiClient();
		gameContext.googleApiClient = disconnected;
		touch(gameContext.retryButtonRegion);
		end(900, 1000, 3, 3, 3, 3);
		assertTrue(disconnected.leaderboards.isEmpty() && disconnected.achievements.isEmpty());
	}

	@Test
	public void theScoreCountsUpLightingStarsThenShowsTheHighScore() {
		touchLevel(1);
		end(1000);
		// Score 1000 of 1000 runs like this: the first star is lit at once, the second on frame 24
		// and the third by frame 32. The full score and the new-high line show by frame 41, and
		// the music plays once between frames 42 and 52.
		assertEquals("011", stars());
		frames(23);
		assertEquals("011", stars());
		frames(1);
		assertEquals("001", stars());
		frames(8);
		assertEquals("000", stars());
		frames(9);
		assertEquals(activity.getString(R.string.score) + "\t\t\t\n1000", texts().get(1));
		assertEquals(activity.getString(R.string.newhigh), texts().get(2));
		assertEquals(0, gameContext.music.plays);
		frames(11);
		assertEquals(1, gameContext.music.plays);

		touch(gameContext.retryButtonRegion);
		// A lower score shows the saved best and leaves the music count at 1. A score of 10 needs
		// only 11 frames to count up.
		end(500);
		frames(50);
		assertEquals(activity.getString(R.string.score) + "\t\t\t\n500", texts().get(1));
		assertEquals(activity.getString(R.string.highscore) + " 1000", texts().get(2));
		assertEquals(1, gameContext.music.plays);

		touch(gameContext.retryButtonRegion);
		end(10);
		frames(11);
		assertEquals(activity.getString(R.string.score) + "\t\t\t\n10", texts().get(1));
		assertEquals(activity.getString(R.string.highscore) + " 1000", texts().get(2));
	}

	@Test
	public void resultButtonsRetryGoOnOrReturnToTheMenu() {
		touchLevel(4);
		end(100);
		touch(gameContext.retryButtonRegion);
		// Retry empties the scene and restarts the same level; next starts level + 1.
		assertEquals(4, gameContext.game.level);
		assertTrue(activity.scene.children.isEmpty());
		end(100);
		touch(gameContext.nextButtonRegion);
		assertEquals(5, gameContext.game.level);
		end(100);
		// Menu rebuilds all 80 buttons on the emptied scene, as children and as touch areas.
		touch(gameContext.menuButtonRegion);
		assertEquals(Game.LAST_LEVEL, activity.scene.touchAreas.size());
		assertEquals(Game.LAST_LEVEL, activity.scene.children.size());
	}

	@Test
	public void achievementsOpenWhenConnectedAndConnectOtherwise() {
		touchLevel(1);
		end(100);
		touch(gameContext.achievementsButtonRegion);
		// When connected, the button starts the achievements screen for result with request code
		// 1; when not connected, it connects the client and starts nothing.
		assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		gameContext.googleApiClient = new GoogleApiClient();
		touch(gameContext.retryButtonRegion);
		end(100);
		touch(gameContext.achievementsButtonRegion);
		assertTrue(gameContext.googleApiClient.isConnected());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void likeOpensThePageInTheFacebookAppOrTheBrowser() {
		touchLevel(80);
		end(100);
		touch(gameContext.likeButtonRegion);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.facebook.com/ExampleGamePage", browser.getDataString());

		touch(gameContext.nextButtonRegion);
		end(100);
		touch(gameContext.likeButtonRegion);
		assertEquals("https://www.facebook.com/ExampleGamePage", nextStarted().getDataString());
		// From versionCode 3002850 up the app gets the web-modal link, and below it the page-id
		// link. Without the app, the browser gets the page's web address.
		installFacebook(3002850);
		touch(gameContext.likeButtonRegion);
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/ExampleGamePage", nextStarted().getDataString());
		installFacebook(3002849);
		touch(gameContext.likeButtonRegion);
		assertEquals("fb://page/000000000000000", nextStarted().getDataString());
	}

	@Test
	public void anAdIsShownTwoAndAHalfSecondsAfterALevelCompletes() {
		touchLevel(1);
		end(100);
		// The test checks 49 and 51 frames rather than 50, since fifty float steps of 0.05 may sum
		// just short of 2.5.
		frames(49);
		assertEquals(0, activity.interstitialAd.shown);
		frames(2);
		assertEquals(1, activity.interstitialAd.shown);
	}

	@Test
	public void ratePromptLaterOkAndNever() {
		touchLevel(1);
		end(100);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rate), shadowOf(prompt).getMessage());
		// Later sets only the in-memory postpone flag, so no new prompt appears until that flag is
		// cleared.
		click(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(gameContext.ratePromptPostponed);
		assertFalse(prefs("levels").getBoolean("gameRated", false));
		touch(gameContext.retryButtonRegion);
		end(100);
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		gameContext.ratePromptPostponed = false;
		touch(gameContext.retryButtonRegion);
		end(100);
		// OK stores gameRated and opens the store page, and a rated game gets no prompt.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs("levels").getBoolean("gameRated", false));
		assertEquals("market://details?id=com.power.popaye", nextStarted().getDataString());
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		touch(gameContext.retryButtonRegion);
		end(100);
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		// Removing gameRated brings the prompt back; Never stores it again and opens nothing.
		prefs("levels").edit().remove("gameRated").commit();
		touch(gameContext.retryButtonRegion);
		end(100);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(prefs("levels").getBoolean("gameRated", false));
		assertNull(nextStarted());
	}

	@Test
	public void socialFeaturesOffMoveTheButtonsAwayAndSkipThePrompt() {
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		gameContext.socialFeaturesDisabled = true;
		touchLevel(1);
		end(100);
		// x -1000 lies left of the 800-wide camera. No rate prompt follows, so the latest dialog
		// is still the cookie notice.
		assertEquals(-1000, button(gameContext.achievementsButtonRegion).x, 0);
		assertEquals(-1000, button(gameContext.likeButtonRegion).x, 0);
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void gameFinishedSavesReportsAndShowsItsButtons() {
		touchLevel(80);
		end(900, 1000, 2, 0, 0, 0);
		// Level 80 is saved on page points3 and reported like any other level.
		assertEquals("900,3;", prefs("levels").getString("points3", ""));
		assertEquals(900, prefs("play_games").getInt("totalScoreGP", 0));
		assertEquals(900L, (long) gameContext.googleApiClient.leaderboards.get(activity.getString(R.string.leaderboard_total_score)));
		assertEquals(activity.getString(R.string.game_finished_title), texts().get(0));
		assertEquals(activity.getString(R.string.game_finished), texts().get(1));
		assertTrue(button(gameContext.nextButtonRegion) != null && button(gameContext.achievementsButtonRegion) != null
				&& button(gameContext.likeButtonRegion) != null);
		assertFalse(activity.scene.touchAreas.contains(null));

		touch(gameContext.retryButtonRegion);
		assertEquals(80, gameContext.game.level);
		end(500, 1000, 3, 0, 0, 0);
		// Coins 2 + 3 give 5 both in the totals and on the leaderboard, so the running total is
		// what gets submitted.
		assertEquals(5, prefs("play_games").getInt("coinsCollectedGP", 0));
		assertEquals(5L, (long) gameContext.googleApiClient.leaderboards.get(activity.getString(R.string.leaderboard_collected_coins)));
		touch(gameContext.menuButtonRegion);
		assertEquals(Game.LAST_LEVEL, activity.scene.touchAreas.size());
	}
}
