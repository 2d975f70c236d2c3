/* Stand-in for AndEngine's camera: its rectangle, its HUD and p, the entity it chases; nothing renders. */
package org.andengine.b.a;

public class b {

	public float x, y, width, height;
	public org.andengine.b.a.a.a_2 hud;
	public org.andengine.c.a p;

	public b(final float x, final float y, final float width, final float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void a(final org.andengine.b.a.a.a_2 hud) { this.hud = hud; }

	public float m() { return x + width / 2; }

	public float n() { return y + height / 2; }
}
