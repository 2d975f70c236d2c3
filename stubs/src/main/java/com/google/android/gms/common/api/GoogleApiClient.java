/*
 * Stand-in for Google Play services' API client: no sign-in service is to be had here, so connect()
 * marks it connected. It keeps what Games received: per leaderboard the best score, per achievement
 * the sum of its steps.
 */
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

	public final Map<String, Long> leaderboards = new HashMap<String, Long>();
	public final Map<String, Integer> achievements = new HashMap<String, Integer>();
	private boolean connected;

	/**
	 * This connects at once; the real client connects asynchronously and reports through
	 * callbacks.
	 */
	public void connect() { connected = true; }

	public boolean isConnected() { return connected; }
}
