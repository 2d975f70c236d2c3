/* Stand-in for AndEngine's music: e() plays it, which here only counts the plays. */
package org.andengine.a.a;

public class a {

	public int plays;

	public void e() { plays++; }
}
