/* Stand-in for AndEngine's text: keeps the text it shows; nothing renders. */
package org.andengine.c.f;

public class b_2 extends org.andengine.c.a {

	public CharSequence text;

	public b_2(final float x, final float y, final org.andengine.opengl.a.a font, final CharSequence text, final c options, final org.andengine.opengl.d.e vbo) {
		super(x, y, 0, 0);
		this.text = text;
	}

	public void a(final CharSequence text) { this.text = text; }
}
