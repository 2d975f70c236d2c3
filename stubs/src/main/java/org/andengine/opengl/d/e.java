/* Stand-in for AndEngine's vertex buffer object manager: nothing renders, so it holds nothing. */
package org.andengine.opengl.d;

public class e {
}
