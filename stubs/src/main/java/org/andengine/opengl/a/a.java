/* Stand-in for AndEngine's font: nothing renders, so it holds nothing. */
package org.andengine.opengl.a;

public class a {
}
