/* Stand-in for AndEngine's tiled sprite: the region's size, the tile shown in aM; a touch does nothing. */
package org.andengine.c.e;

public class f extends org.andengine.c.a implements org.andengine.c.c.d {

	public final org.andengine.opengl.c.a region;
	public int aM;

	public f(final float x, final float y, final org.andengine.opengl.c.a region, final org.andengine.opengl.d.e vbo) {
		super(x, y, region.width, region.height);
		this.region = region;
	}

	@Override
	public void onTouch() {
	}
}
