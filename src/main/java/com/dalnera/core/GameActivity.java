/*
 * Fills the process-wide GameContext before anything reads it, then shows the cookie notice and
 * builds the levels menu on a new scene. The menu, the levels and the overlays reach this
 * activity's scene and ad through its public fields. showAd() goes through runOnUiThread, so any
 * thread may call it.
 */
package com.dalnera.core;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dalnera.consent.CookiePolicyDialog;
import com.dalnera.result.LevelsMenu;
import com.dalnera.scene.GameScene;

import org.andengine.opengl.c.a;
import org.andengine.opengl.d.e;

/**
 * The game's activity: fills GameContext, connects to Play Games, shows the cookie notice and
 * opens the levels menu on the game's scene.
 */
public class GameActivity extends Activity {
	
	public GameScene scene;
	public final InterstitialAd interstitialAd = new InterstitialAd();
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final GameContext gameContext = GameContext.getInstance();
		gameContext.activity = this;
		// The menu's grid ends at x 760 and y 55, which is inside this 800 by 480 camera.
		gameContext.cameraWidth = 800;
		gameContext.cameraHeight = 480;
		gameContext.camera = new org.andengine.b.a.b(0, 0, gameContext.cameraWidth, gameContext.cameraHeight);
		gameContext.vertexBufferObjectManager = new e();
		gameContext.font = new org.andengine.opengl.a.a();
		gameContext.starRegion = new a(80, 80);
		gameContext.retryButtonRegion = new a(100, 100);
		gameContext.nextButtonRegion = new a(100, 100);
		gameContext.menuButtonRegion = new a(100, 100);
		gameContext.achievementsButtonRegion = new a(60, 60);
		gameContext.likeButtonRegion = new a(60, 60);
		gameContext.levelButtonRegion = new a(60, 50);
		gameContext.music = new org.andengine.a.a.a();
		// The context outlives the activity, so without this reset a prompt postponed with Later
		// would stay postponed after the activity is recreated.
		gameContext.ratePromptPostponed = false;
		gameContext.googleApiClient = new GoogleApiClient();
		gameContext.connectGoogleApiClient();
		
		new CookiePolicyDialog(this);
		
		scene = new GameScene();
		new LevelsMenu(scene);
	}
	
	public void showAd() {
		runOnUiThread(new Runnable() {
			public void run() {
				interstitialAd.show();
			}
		});
	}
}
