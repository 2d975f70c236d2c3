/*
 * Created with its class and shared for the whole process. GameActivity.onCreate writes its
 * fields, and the menu, Game and the overlays read them through getInstance(). Until onCreate
 * runs, the fields hold null or false.
 */
package com.dalnera.core;

import com.google.android.gms.common.api.GoogleApiClient;
import com.dalnera.result.Game;

import org.andengine.opengl.c.a;
import org.andengine.opengl.d.e;

/**
 * What the game's parts share: the activity, the engine's objects, the art, the Play Games client
 * and the running game. The activity fills it when it starts.
 */
public final class GameContext {

	private static final GameContext INSTANCE = new GameContext();
	
	public GameActivity activity;
	public float cameraWidth, cameraHeight;
	public org.andengine.b.a.b camera;
	public e vertexBufferObjectManager;
	public org.andengine.opengl.a.a font;
	public a starRegion, retryButtonRegion, nextButtonRegion, menuButtonRegion,
		achievementsButtonRegion, likeButtonRegion, levelButtonRegion;
	public org.andengine.a.a.a music;
	public GoogleApiClient googleApiClient;
	/**
	 * Only onCreate resets ratePromptPostponed. A new Game clears levelFinished, and ending a
	 * level sets it.
	 */
	public boolean levelFinished, socialFeaturesDisabled, ratePromptPostponed;
	public Game game;
	
	public static GameContext getInstance() {
		return INSTANCE;
	}
	
	public void connectGoogleApiClient() {
		googleApiClient.connect();
	}
}
