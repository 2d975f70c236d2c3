/* Stand-in for AndEngine's texture region: its size only; nothing renders. */
package org.andengine.opengl.c;

public class a {

	public final float width, height;

	public a(final float width, final float height) {
		this.width = width;
		this.height = height;
	}
}
