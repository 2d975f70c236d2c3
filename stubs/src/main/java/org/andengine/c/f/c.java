/* Stand-in for AndEngine's text options; nothing renders, so the alignment is not kept. */
package org.andengine.c.f;

public class c {

	public c(final org.andengine.g.a.a.a_2 align) {
	}
}
