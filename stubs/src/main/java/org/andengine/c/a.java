/*
 * Stand-in for AndEngine's entity base (the engine is not to be had here). Nothing renders: position,
 * size, scale, colour, alpha, children and update handlers are plain state. onUpdate is the host's
 * frame.
 */
package org.andengine.c;

import java.util.ArrayList;
import java.util.List;

public class a {

	public float x, y, width, height, scale = 1, alpha = 1;
	public org.andengine.g.a.c.a_2 color;
	public final List<a> children = new ArrayList<a>();
	public final List<org.andengine.b.b.c> updateHandlers = new ArrayList<org.andengine.b.b.c>();

	public a(final float x, final float y, final float width, final float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void a(final org.andengine.g.a.c.a_2 color) { this.color = color; }

	public void h(final float alpha) { this.alpha = alpha; }

	public void c(final a child) { children.add(child); }

	public float B() { return width; }

	public float D() { return height; }

	public void g(final float scale) { this.scale = scale; }

	public void b(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	public void a(final org.andengine.b.b.c updateHandler) { updateHandlers.add(updateHandler); }

	public void Q() { updateHandlers.clear(); }

	/** Advances time through this entity's update handlers, then its children's. */
	public void onUpdate(final float seconds) {
		for (org.andengine.b.b.c handler : new ArrayList<org.andengine.b.b.c>(updateHandlers)) {
			handler.onUpdate(seconds);
		}
		for (a child : new ArrayList<a>(children)) {
			child.onUpdate(seconds);
		}
	}
}
