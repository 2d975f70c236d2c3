/*
 * Adds one button per level, 1 to LAST_LEVEL, each as both a child and a touch area in level
 * order, so touch area i - 1 belongs to level i.
 */
package com.dalnera.result;

import com.dalnera.core.GameContext;
import com.dalnera.scene.GameScene;

import org.andengine.c.f.b_2;

/**
 * The levels menu: a button per level, ten to a row, each with its number; a touch starts that
 * level on the same scene.
 */
public final class LevelsMenu {
	
	public LevelsMenu(final GameScene scene) {
		final GameContext gameContext = GameContext.getInstance();
		
		for (int i = 1; i <= Game.LAST_LEVEL; i++) {
			// Each button needs its own final copy because the loop variable keeps changing.
			final int level = i;
			ButtonSprite button = new ButtonSprite(0, gameContext.levelButtonRegion, gameContext.vertexBufferObjectManager) {
				@Override
				public void onClickResult() {
					scene.clearScene(false, true);
					new Game(scene, level);
				}
			};
			// Example: level 23 is index 22, which is column 2 and row 2, so it sits at (200,
			// 330).
			button.b(40 + 80 * ((level - 1) % 10), 440 - 55 * ((level - 1) / 10));
			button.c(new b_2(button.B() / 2, button.D() / 2, gameContext.font, String.valueOf(level),
					new org.andengine.c.f.c(org.andengine.g.a.a.a_2.CENTER), gameContext.vertexBufferObjectManager));
			
			scene.c(button);
			scene.a(button);
		}
	}
}
