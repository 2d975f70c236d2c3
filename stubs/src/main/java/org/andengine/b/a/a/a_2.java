/* Stand-in for AndEngine's HUD: a scene that a camera shows on top. */
package org.andengine.b.a.a;

public class a_2 extends org.andengine.c.c.e {
}
