/*
 * Only the scene's own update handlers are cleared; handlers registered on the removed children go
 * with those children.
 */
package com.dalnera.scene;

/**
 * The game's one scene: the levels menu, a level and its result overlay are shown on it in turn.
 */
public class GameScene extends org.andengine.c.c.e {
	
	/**
	 * Empties the scene for the next screen: its children, touch areas and update handlers go. The
	 * flags say what comes next, the menu (true, false) or a level (false, true); both empty it alike.
	 */
	public void clearScene(final boolean menuNext, final boolean levelNext) {
		children.clear();
		touchAreas.clear();
		Q();
	}
}
