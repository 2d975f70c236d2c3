/* Stand-in for AndEngine's rectangle: an entity of the given size; nothing renders. */
package org.andengine.c.b;

public class b extends org.andengine.c.a {

	public b(final float x, final float y, final float width, final float height, final org.andengine.opengl.d.e vbo) {
		super(x, y, width, height);
	}
}
