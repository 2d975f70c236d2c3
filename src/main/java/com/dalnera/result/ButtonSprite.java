/*
 * Turns every touch into onClickResult(), which callers supply in an anonymous subclass. The
 * overload picks the starting row: y 160 without a GameContext, y 60 with one. LevelsMenu moves
 * its buttons afterwards anyway.
 */
package com.dalnera.result;

import com.dalnera.core.GameContext;

import org.andengine.c.e.f;
import org.andengine.opengl.c.a;
import org.andengine.opengl.d.e;

/**
 * A sprite button: a touch runs onClickResult(). The result buttons (retry, next, menu) stand on
 * one row, the smaller social buttons on a row above it.
 */
public abstract class ButtonSprite extends f {
	
	private static final float RESULT_ROW_Y = 60;
	private static final float SOCIAL_ROW_Y = 160;
	
	public ButtonSprite(final float x, final a region, final e vbo) {
		super(x, SOCIAL_ROW_Y, region, vbo);
	}
	
	public ButtonSprite(final float x, final a region, final e vbo, final GameContext gameContext) {
		super(x, RESULT_ROW_Y, region, vbo);
	}
	
	public abstract void onClickResult();
	
	@Override
	public void onTouch() {
		onClickResult();
	}
}
