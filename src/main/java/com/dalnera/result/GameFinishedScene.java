/*
 * Records the result of a finished level, then lays out the end screen with its buttons. The
 * constructor only stores the Games API client and the activity from GameContext and passes
 * dialogBackground, sized to the camera, to c. Each call to a reads and rewrites the level's entry
 * in the "levels" preferences and adds this run's counts to lifetime totals in the "play_games"
 * preferences. It then submits those totals and this run's increments to Google Play Games when
 * the client is connected. Finally it builds the labels and five buttons and hands them to c and
 * to the given GameScene. Preferences are committed before any network call, so totals keep
 * growing while offline.
 */
package com.dalnera.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.dalnera.core.GameContext;
import com.dalnera.scene.GameScene;
import com.power.popaye.R;

import org.andengine.c.b.b;
import org.andengine.c.e.f;
import org.andengine.c.f.b_2;
import org.andengine.opengl.d.e;

public final class GameFinishedScene extends b {
	
	private f overlaySprite;
	private float centerX;
	
	/**
	 * Best score stored for the current level, as text; each call to a resets it to "0" before the
	 * stored entry is looked up.
	 */
	private String previousScore = "0";
	
	boolean levelFinished = false;
	
	/**
	 * Captured once at construction, so a client replaced later in GameContext is not seen here;
	 * both the reporting block and the achievements button read this field.
	 */
	GoogleApiClient apiClient;
	
	private Activity activity;
	
	public GameFinishedScene(final e vboManager) {
		super(0, 0, GameContext.getInstance().cameraWidth, 
				GameContext.getInstance().cameraHeight,
				vboManager);
		
		this.a(org.andengine.g.a.c.a_2.i);
		
		apiClient = GameContext.getInstance().googleApiClient;
		
		activity = GameContext.getInstance().activity;
		
		float w = GameContext.getInstance().cameraWidth;
		float h = GameContext.getInstance().cameraHeight;	
		
		this.centerX = w / 2;			
		
		b dialogBackground = new b(this.B()/2, this.D()/2, w, h, vboManager);
		dialogBackground.a(org.andengine.g.a.c.a_2.b_3);		
		dialogBackground.h(0.5f);
		
		this.c(dialogBackground);
		
		this.h(0);	
	}
	
	/**
	 * Each call builds a fresh set of labels and buttons and hands them to c and scene.a again.
	 */
	public final void a(final GameScene scene, final org.andengine.b.a.b camera, final int level,
			final int playerScore, final int totalLevelScore, final int coinsCar, final int enemiesKilledCar, final int blocksDestroyedCar, final int hiddenBlocksCar) {
		levelFinished = true;
		
		GameContext.getInstance().levelFinished = true;
		previousScore = "0";
		
		SharedPreferences levelPreferences = GameContext.getInstance().activity.getSharedPreferences(
                "levels", Context.MODE_PRIVATE);
		
		// Scores are stored twenty levels per preferences key: level 27 gives page 1 (key points1)
		// and slot (27 - 1) % 20 = 6 in that page's list.
		int page = (level - 1) / 20;
		
		String levelScoresString = levelPreferences.getString("points" + page, "");
		// An empty or missing entry splits into one empty element, not zero. That is why later
		// checks test levelResults[0] against "" as well as the length.
		String[] levelResults = levelScoresString.split(";"); //number,stars;number,stars...
		
		SharedPreferences playGamesPreferences = GameContext.getInstance().activity.getSharedPreferences(
                "play_games", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorPlayGames = playGamesPreferences.edit();
		
		int totalScoreGP = playGamesPreferences.getInt("totalScoreGP", 0);
		totalScoreGP = totalScoreGP + playerScore;
		
		int coinsCollectedGP = playGamesPreferences.getInt("coinsCollectedGP", 0);
		coinsCollectedGP = coinsCollectedGP + coinsCar;
		
		int enemiesKilledGP = playGamesPreferences.getInt("enemiesKilledGP", 0);
		enemiesKilledGP = enemiesKilledGP + enemiesKilledCar;
		
		int blocksDestroyedGP = playGamesPreferences.getInt("blocksDestroyedGP", 0);
		blocksDestroyedGP = blocksDestroyedGP + blocksDestroyedCar;
		
		int hiddenBlocksFoundGP = playGamesPreferences.getInt("hiddenBlocksGP", 0);
		hiddenBlocksFoundGP = hiddenBlocksFoundGP + hiddenBlocksCar;
		
		// Counts every stored entry on pages 0 to 3 (levels 1 to 80). Split drops the trailing
		// empty piece, so "500,2;800,3;" counts as 2. The count is taken before this run is saved.
		int levelsFinishedGP = 0;
		
		String levelScoresStringLoop = "";
		for (int i = 0; i < 4; i++) {			
			levelScoresStringLoop = levelPreferences.getString("points" + i, "");
			if (!levelScoresStringLoop.equals("")) {
				levelsFinishedGP = levelsFinishedGP + levelScoresStringLoop.split(";").length;
			}			
		}
		
		// A first result for a level on these pages is appended further down: count it here too.
		if (page < 4 && (levelResults.length < (level - 1) % 20 + 1 || levelResults[0].equals(""))) {
			levelsFinishedGP = levelsFinishedGP + 1;
		}
		
		editorPlayGames.putInt("levelsFinishedGP", levelsFinishedGP);
		editorPlayGames.putInt("totalScoreGP", totalScoreGP);
		editorPlayGames.putInt("coinsCollectedGP", coinsCollectedGP);
		editorPlayGames.putInt("enemiesKilledGP", enemiesKilledGP);
		editorPlayGames.putInt("blocksDestroyedGP", blocksDestroyedGP);
		editorPlayGames.putInt("hiddenBlocksGP", hiddenBlocksFoundGP);
		
		editorPlayGames.commit();
		
		// Leaderboards receive the lifetime totals just saved, while achievements are incremented
		// by this run's counts only, each behind a positive check.
		if (apiClient != null && apiClient.isConnected()) {
			Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_total_score), totalScoreGP);
			Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_collected_coins), coinsCollectedGP);
			Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_destroyed_blocks), blocksDestroyedGP);
			Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_killed_enemies), enemiesKilledGP);
			Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_finished_levels), levelsFinishedGP);
			Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_hidden_blocks_found), hiddenBlocksFoundGP);
		
			if(coinsCar > 0) {
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_100_coins_collected), coinsCar);
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_1000_coins_collected), coinsCar);
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_10000_coins_collected), coinsCar);		
			}
			
			if(enemiesKilledCar > 0) {
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_10_enemies_killed), enemiesKilledCar);
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_100_enemies_killed), enemiesKilledCar);
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_1000_enemies_killed), enemiesKilledCar);		
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_5000_enemies_killed), enemiesKilledCar);		
			}
			
			if(hiddenBlocksCar > 0) {
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_5_hidden_blocks_found), hiddenBlocksCar);
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_10_hidden_blocks_found), hiddenBlocksCar);
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_25_hidden_blocks_found), hiddenBlocksCar);		
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_50_hidden_blocks_found), hiddenBlocksCar);
				Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_100_hidden_blocks_found), hiddenBlocksCar);
			}
		
		}
		
		// Number of entries the page must already hold for this level's slot to exist: level 23
		// gives (22 % 20) + 1 = 3.
		int previousArrayIndex = level - 1;
		previousArrayIndex = previousArrayIndex % 20;
		previousArrayIndex = previousArrayIndex + 1;
		
		// An existing entry is overwritten only by a strictly higher score. An equal or lower
		// score leaves levelScoresString as read, and that same string is written back below. A
		// non-numeric stored score makes Integer.valueOf throw.
		if((levelResults.length >= previousArrayIndex) && (!levelResults[0].equals(""))) {
			previousScore = levelResults[(level - 1) % 20].split(",")[0];			
			
			if(playerScore > Integer.valueOf(previousScore)) {
				String stars = "1";
				
				// Stars for a new best: 60% of totalLevelScore gives 2, and 75% gives 3. With a
				// total of 1000, a score of 760 earns 3 here.
				if(playerScore >= totalLevelScore * 6.0f / 10.0f) {
					stars = "2";
					if(playerScore >= totalLevelScore * 7.5f / 10.0f) {
						stars = "3";
					}
				}		
				
				levelResults[(level - 1) % 20] = playerScore + "," + stars;
			
				// Rejoins all slots with a trailing separator, matching the format the else branch
				// appends.
				levelScoresString = "";
				for(String s : levelResults) {
					levelScoresString = levelScoresString + s + ";";
				}			
			}			
		} else {
			// First result for this slot: the thresholds are 60% and 80%, so with a total of 1000
			// a score of 760 earns 2 stars. The entry is appended at the end, which matches slot
			// (level - 1) % 20 only when the page already holds exactly that many entries.
			String stars = "1";
			
			if(playerScore >= totalLevelScore * 6.0f / 10.0f) {
				stars = "2";
				if(playerScore >= totalLevelScore * 8.0f / 10.0f) {
					stars = "3";
				}
			}
			
			levelScoresString += playerScore + "," + stars + ";";			
		}
		
		// Written even when nothing changed; commit writes synchronously.
		levelPreferences.edit().putString("points" + page, levelScoresString).commit();
		
		b_2 text = new b_2(centerX, 400, 
				GameContext.getInstance().font, 
				GameContext.getInstance().activity.getString(R.string.game_finished_title), 
				new org.andengine.c.f.c(org.andengine.g.a.a.a_2.CENTER), 
				GameContext.getInstance().vertexBufferObjectManager);
		text.g(0.75f);
		c(text);
		
		b_2 message = new b_2(centerX, 220, 
				GameContext.getInstance().font, 
				GameContext.getInstance().activity.getString(R.string.game_finished), 
				new org.andengine.c.f.c(org.andengine.g.a.a.a_2.CENTER), 
				GameContext.getInstance().vertexBufferObjectManager);
		message.g(0.6f);
		c(message);	
		
		final GameContext gameContext = GameContext.getInstance(); 
		final e vbo = gameContext.vertexBufferObjectManager;
		
		// Retry rebuilds Game for the same level and next for level + 1; both call clearScene with
		// the opposite flags from the menu button.
		ButtonSprite retryButton = new ButtonSprite(centerX - 200, gameContext.retryButtonRegion,  vbo, gameContext) {
			@Override
			public void onClickResult() {
				scene.clearScene(false, true);					
				new Game(scene, level);			
			}
		};
		ButtonSprite nextButton = new ButtonSprite(centerX, gameContext.nextButtonRegion,  vbo, gameContext) {
			@Override
			public void onClickResult() {						
				scene.clearScene(false, true);
				new Game(scene, level + 1);
			}
		};
		
		ButtonSprite menuButton = new ButtonSprite(centerX + 200, gameContext.menuButtonRegion,  vbo, gameContext) {
			@Override
			public void onClickResult() {		
				scene.clearScene(true, false);		
				new LevelsMenu(scene);
			}
		};
		
		
		// When social features are disabled, both buttons are still created and passed to c and
		// scene.a; only their x changes.
		float googlePlusGamesX = centerX - 60;			
		float facebookLikeX = centerX + 60;
		
		// move the social buttons off screen
		if(GameContext.getInstance().socialFeaturesDisabled) {
			googlePlusGamesX = -1000;
			facebookLikeX = -1000;
		}
		
		// When the client is not connected, the tap only asks GameContext to connect, so the
		// achievements screen needs a later tap. Request code 1 is what the activity receives with
		// the result.
		ButtonSprite googlePlusGames = new ButtonSprite(googlePlusGamesX, gameContext.achievementsButtonRegion, vbo) {
			@Override
			public void onClickResult() {
				if (apiClient != null && apiClient.isConnected()) {					
					activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 1);		
				} else {
					GameContext.getInstance().connectGoogleApiClient();					
				}
			}
		};
		ButtonSprite facebookLike = new ButtonSprite(facebookLikeX, gameContext.likeButtonRegion, vbo) {
			@Override
			public void onClickResult() {
				Intent facebookIntent = GameContext.getInstance().activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");  
				String facebookUrl = "https://www.facebook.com/ExampleGamePage";  
				try {  
					int versionCode = GameContext.getInstance().activity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;  
					if (versionCode >= 3002850) {  
						facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + facebookUrl));  
					} else {  
						facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "000000000000000"));  
					}
				} catch (PackageManager.NameNotFoundException e) {
					//no facebook app: open the page's own address
					facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
				}  
				GameContext.getInstance().activity.startActivity(facebookIntent);
			}
		};
		
		c(retryButton);
		c(nextButton);
		c(menuButton);
		
		googlePlusGames.g(0.6f);
		facebookLike.g(0.6f);
		
		c(googlePlusGames);
		c(facebookLike);
		
		scene.a(retryButton);
		scene.a(nextButton);
		scene.a(menuButton);
		scene.a(googlePlusGames);
		scene.a(facebookLike);
		
		camera.a(null);
		camera.p = null;
		this.b(camera.m(), camera.n() + 80);
		
		if (overlaySprite != null) {
			scene.a(overlaySprite);
		}
		
		scene.c(this);
	}
}
