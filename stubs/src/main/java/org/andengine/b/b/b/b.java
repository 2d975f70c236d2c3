/*
 * Stand-in for AndEngine's timer handler: calls back once its seconds have passed, and again each
 * period when it auto-resets; at most once a frame.
 */
package org.andengine.b.b.b;

public class b implements org.andengine.b.b.c {

	private final float seconds;
	private final boolean autoReset;
	private final a_2 callback;
	private float elapsed;
	private boolean done;

	public b(final float seconds, final a_2 callback) {
		this(seconds, false, callback);
	}

	public b(final float seconds, final boolean autoReset, final a_2 callback) {
		this.seconds = seconds;
		this.autoReset = autoReset;
		this.callback = callback;
	}

	@Override
	public void onUpdate(final float frameSeconds) {
		if (done) {
			return;
		}
		elapsed += frameSeconds;
		// AndEngine's TimerHandler with autoReset calls back once for each whole period that has
		// passed, not once a frame.
		if (elapsed >= seconds) {
			elapsed -= seconds;
			done = !autoReset;
			callback.a(this);
		}
	}
}
