/*
 * Creating a Game starts a level: it clears levelFinished and becomes the context's current game,
 * where retry, next and the tests find it. end() chooses the overlay by level and passes it the
 * scene, the camera, the level and the six run figures unchanged.
 */
package com.dalnera.result;

import com.dalnera.core.GameContext;
import com.dalnera.scene.GameScene;

/**
 * A run of one level. The level's play (player, enemies, physics) is not in this code; it ends
 * the run through end(...), which shows the result overlay.
 */
public final class Game {
	
	/** The last level: the overlays count four pages of twenty levels. */
	public static final int LAST_LEVEL = 80;
	
	private final GameScene scene;
	final int level;
	
	public Game(final GameScene scene, final int level) {
		this.scene = scene;
		this.level = level;
		GameContext.getInstance().levelFinished = false;
		GameContext.getInstance().game = this;
	}
	
	public void end(final int playerScore, final int totalLevelScore, final int coins,
			final int enemiesKilled, final int blocksDestroyed, final int hiddenBlocks) {
		final GameContext gameContext = GameContext.getInstance();
		// Any level from LAST_LEVEL up ends the game: level 80 gets GameFinishedScene, while 79
		// still gets LevelCompleteScene.
		if (level >= LAST_LEVEL) {
			new GameFinishedScene(gameContext.vertexBufferObjectManager).a(scene, gameContext.camera, level,
					playerScore, totalLevelScore, coins, enemiesKilled, blocksDestroyed, hiddenBlocks);
		} else {
			new LevelCompleteScene(gameContext.vertexBufferObjectManager).a(scene, gameContext.camera, level,
					playerScore, totalLevelScore, coins, enemiesKilled, blocksDestroyed, hiddenBlocks);
		}
	}
}
