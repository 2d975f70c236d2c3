/* Stand-in for AndEngine's scene: an entity that also keeps the touch areas registered on it. */
package org.andengine.c.c;

import java.util.ArrayList;
import java.util.List;

public class e extends org.andengine.c.a {

	public final List<d> touchAreas = new ArrayList<d>();

	public e() {
		super(0, 0, 0, 0);
	}

	public void a(final d touchArea) { touchAreas.add(touchArea); }
}
