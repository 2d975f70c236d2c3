/* Stand-in for the ad service's interstitial: no ad server is to be had here, so show() counts the ads shown. */
package com.google.android.gms.ads;

public class InterstitialAd {

	public int shown;

	/**
	 * This only counts calls; Google's InterstitialAd puts a loaded ad on screen.
	 */
	public void show() { shown++; }
}
