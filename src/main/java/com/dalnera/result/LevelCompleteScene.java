/*
 * Records a completed level, then shows an animated result screen. The constructor stores the
 * Games API client and the activity, and passes dialogBackground and three star sprites at fixed
 * coordinates to c. Each call to a first creates a callback with 2.5f that may show an ad. It then
 * updates the stored per-level score and stars and the lifetime totals, and reports to Google Play
 * Games when connected. Next it builds a score line whose callback steps the shown score up,
 * setting the stars' aM and ending on either a new-best message or the previous best. It finishes
 * with a rate prompt unless the game was rated, the prompt postponed, or social features disabled.
 */
package com.dalnera.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public final class LevelCompleteScene extends b {
	
	/**
	 * Star positions are fixed at x 350, 450 and 550 rather than offset from centerX, so they do
	 * not follow cameraWidth.
	 */
	private f starSprite1,
		starSprite2, 
		starSprite3;
	
	private float centerX;
	private String previousScore = "0";		
	/**
	 * False from the start of each call to a until the callback created with 2.5f runs, which sets
	 * it after the optional ad.
	 */
	boolean ready = false;
	
	GoogleApiClient apiClient;
	
	private Activity activity;
	
	public LevelCompleteScene(final e vboManager) {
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
		
		starSprite1 = new f(350, 250, GameContext.getInstance().starRegion, vboManager);
		starSprite2 = new f(450, 250, GameContext.getInstance().starRegion, vboManager);
		starSprite3 = new f(550, 250, GameContext.getInstance().starRegion, vboManager);
		
		c(starSprite1);
		c(starSprite2);
		c(starSprite3);
	}
	
	/**
	 * The ready flag is cleared and the ad callback created before any preferences work, so both
	 * happen at the very start of the call.
	 */
	public final void a(final GameScene scene, final org.andengine.b.a.b camera, final int level,
			final int playerScore, final int totalLevelScore, final int coinsCar, final int enemiesKilledCar, final int blocksDestroyedCar, final int hiddenBlocksCar) {		
		ready = false;
		
		a(new org.andengine.b.b.b.b(2.5f, new org.andengine.b.b.b.a_2() {
			@Override
			public void a(final org.andengine.b.b.b.b timer) {
				// The ad runs only when the resource string is exactly "true"; any other value,
				// including "True", skips it. Ready is set either way.
				if(GameContext.getInstance().activity.getString(R.string.show_ad_in_level_complete_scene).equals("true")) {
					GameContext.getInstance().activity.showAd();
				}
				
				ready = true;
			}
		}));
		
		GameContext.getInstance().levelFinished = true;
		previousScore = "0";
		
		SharedPreferences levelPreferences = GameContext.getInstance().activity.getSharedPreferences(
                "levels", Context.MODE_PRIVATE);
		
		// Twenty levels per key: level 41 uses key points2 and slot 0.
		int page = (level - 1) / 20;
		
		String levelScoresString = levelPreferences.getString("points" + page, "");
		// A missing key gives "", which splits into a single empty element, so emptiness is tested
		// on levelResults[0], not on the length.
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
		
		// The total across pages 0 to 3 counts stored entries only, before this run is saved.
		// Trailing separators add no element, so "300,1;" counts once.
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
		
		// Totals are committed before the connectivity check, so a run made offline still adds to
		// what the next connected run submits.
		editorPlayGames.commit();			
		
		// Leaderboards get the updated lifetime totals. Achievements get this run's counts, and a
		// category with zero this run makes no call.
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
		
		// Minimum list length for the slot to exist: level 5 needs 5 entries, and level 25 also
		// needs 5.
		int previousArrayIndex = level - 1;
		previousArrayIndex = previousArrayIndex % 20;
		previousArrayIndex = previousArrayIndex + 1;
		
		// Replacing an entry needs a strictly higher score; otherwise the string read earlier is
		// stored again unchanged. The field previousScore keeps the stored value for the count-up
		// callback.
		if((levelResults.length >= previousArrayIndex) && (!levelResults[0].equals(""))) {
			previousScore = levelResults[(level - 1) % 20].split(",")[0];			
			
			if(playerScore > Integer.valueOf(previousScore)) {
				String stars = "1";
				
				// Stored stars when beating a previous best: 2 from 60% and 3 from 75% of
				// totalLevelScore. A total of 2000 and a score of 1550 gives 3.
				if(playerScore >= totalLevelScore * 6.0f / 10.0f) {
					stars = "2";
					if(playerScore >= totalLevelScore * 7.5f / 10.0f) {
						stars = "3";
					}
				}			
				
				levelResults[(level - 1) % 20] = playerScore + "," + stars;
			
				levelScoresString = "";
				for(String s : levelResults) {
					levelScoresString = levelScoresString + s + ";";
				}			
			}			
		} else {
			// Stored stars for a first entry: 2 from 60% and 3 from 80%, so a total of 2000 and a
			// score of 1550 gives 2 here. Appending puts the entry at the list's end, which is
			// slot (level - 1) % 20 only when all earlier levels of the page have entries.
			String stars = "1";
			
			if(playerScore >= totalLevelScore * 6.0f / 10.0f) {
				stars = "2";
				if(playerScore >= totalLevelScore * 8.0f / 10.0f) {
					stars = "3";
				}
			}
			
			levelScoresString += playerScore + "," + stars + ";";			
		}
		
		// Saved on every call, changed or not.
		levelPreferences.edit().putString("points" + page, levelScoresString).commit();
		
		// The first star's aM is 0 from the start; the other two get 0 only as the count-up passes
		// their thresholds.
		starSprite1.aM = 0;
		starSprite2.aM = 1;
		starSprite3.aM = 1;
		
		b_2 text = new b_2(centerX, 400, 
				GameContext.getInstance().font, 
				GameContext.getInstance().activity.getString(R.string.levelcomplete), 
				new org.andengine.c.f.c(org.andengine.g.a.a.a_2.CENTER), 
				GameContext.getInstance().vertexBufferObjectManager);
		text.g(0.85f);
		c(text);
		
		// the placeholder text reserves room for the longest label
		final b_2 scoreLine = new b_2(centerX - 150, 260, 
				GameContext.getInstance().font, 
				"00000000000000000000", 
				new org.andengine.c.f.c(org.andengine.g.a.a.a_2.LEFT), 
				GameContext.getInstance().vertexBufferObjectManager);
		scoreLine.g(0.85f);
		scoreLine.a("0");
		c(scoreLine);	
		
		final b_2 highScoreLine = new b_2(centerX, 130, 
				GameContext.getInstance().font, 
				"00000000000000000000", 
				new org.andengine.c.f.c(org.andengine.g.a.a.a_2.LEFT), 
				GameContext.getInstance().vertexBufferObjectManager);
		highScoreLine.g(0.7f);
		highScoreLine.a("");
		c(highScoreLine);
		
		// counts the score up and lights the stars on the way
		scoreLine.a(new org.andengine.b.b.b.b(0.05f, true, new org.andengine.b.b.b.a_2() {
		
			// Integer division, at least 1 so that a score under 40 ends too: a score of 1234 gives
			// step 30, so shown first exceeds 1234 on the 42nd call (1260) and is clamped.
			int step = Math.max(1, playerScore/40);
			int shown = 0;
				@Override
				public void a(final org.andengine.b.b.b.b timer) {
					shown = shown + step;
					// Thresholds are tested against shown before the clamp below, using 60% and
					// 80% of totalLevelScore. With a total of 2000, star 2 gets aM 0 once shown
					// reaches 1200, and star 3 at 1600.
					if(shown >= (totalLevelScore * 6.0f / 10.0f)) {
						starSprite2.aM = 0;
						
						if(shown >= (totalLevelScore * 8.0f / 10.0f)) {
							starSprite3.aM = 0;
						}
					}
					
					// Last step: shown is clamped to the real score. A score of 0 gets here on the
					// first call, since step is 1 and shown becomes 1.
					if(shown > playerScore) {
						shown = playerScore;				
						
						// A new best means strictly above the stored score; a first entry compares
						// against "0", so any positive score counts. The music call is deferred
						// through a callback created with 0.5f and skipped when GameContext.music
						// is null.
						if(playerScore > Integer.parseInt(previousScore)) {							
							LevelCompleteScene.this.a(new org.andengine.b.b.b.b(0.5f, new org.andengine.b.b.b.a_2() {
								@Override
								public void a(final org.andengine.b.b.b.b timer) {
									if(GameContext.getInstance().music != null) {
										GameContext.getInstance().music.e();
									}									
								}
							}));
							
							highScoreLine.a(GameContext.getInstance().activity.getString(R.string.newhigh));								
							
						} else {
							highScoreLine.a(
									GameContext.getInstance().activity.getString(R.string.highscore) + " " + Integer.parseInt(previousScore)
									);
						}
						
						scoreLine.Q();
					}
					// Runs on every call, including the last, so the line ends on the clamped
					// score; tabs and a newline separate the score caption from the number.
					scoreLine.a(GameContext.getInstance().activity.getString(R.string.score) + "\t\t\t\n" + shown);
					
				}
			}));
		
		final GameContext gameContext = GameContext.getInstance(); 
		final e vbo = gameContext.vertexBufferObjectManager;
		
		// Retry and next rebuild Game on the same GameScene for level and level + 1; menu clears
		// with the opposite flags and opens LevelsMenu.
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
		
		
		// Disabled social features keep both buttons created and passed to c and scene.a; only
		// their x changes to -1000.
		float googlePlusGamesX = centerX - 60;			
		float facebookLikeX = centerX + 60;
		
		// move the social buttons off screen
		if(GameContext.getInstance().socialFeaturesDisabled) {
			googlePlusGamesX = -1000;
			facebookLikeX = -1000;
		}
		
		// Opens the achievements screen with request code 1 when connected. Otherwise the tap only
		// asks GameContext to connect, and a later tap is needed.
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
		
		scene.a(starSprite1);
		
		scene.c(this);
		
		// The flag is read from the "levels" preferences on every completion, and the prompt
		// appears until OK or Never stores gameRated. Later only sets ratePromptPostponed in
		// GameContext and writes nothing.
		if(!levelPreferences.getBoolean("gameRated", false)) {			
			if(!GameContext.getInstance().socialFeaturesDisabled && !GameContext.getInstance().ratePromptPostponed) {
				// Built and shown on the UI thread. The listeners capture levelPreferences, so
				// they write to the same file the check reads.
				GameContext.getInstance().activity.runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);			
						builder.setMessage(GameContext.getInstance().activity.getString(R.string.rate));		
						builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                         dialog.cancel();
		                         GameContext.getInstance().ratePromptPostponed = true;
		                    }
		                });
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {			
							public void onClick(DialogInterface dialog, int which) {
								// OK stores the flag before starting the market intent, so the
								// prompt stays away even if that intent fails to open.
								levelPreferences.edit().putBoolean("gameRated", true).commit();
								
								GameContext.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, 
										  Uri.parse("market://details?id=" + GameContext.getInstance().activity.getPackageName())));
							}
						});	
						builder.setNeutralButton("Never", new DialogInterface.OnClickListener() {			
							public void onClick(DialogInterface dialog, int which) {
								levelPreferences.edit().putBoolean("gameRated", true).commit();
							}
						});
						
						AlertDialog alert = builder.create();						
						alert.show();	
					}
				});
				
			}		
		}	
	}
	
	

}
