/* Stand-in for AndEngine's update handler: called on every frame of the entity it is registered on. */
package org.andengine.b.b;

public interface c {

	void onUpdate(float seconds);
}
