/* Stand-in for AndEngine's touch area. onTouch is the host's part: it delivers one touch. */
package org.andengine.c.c;

public interface d {

	void onTouch();
}
