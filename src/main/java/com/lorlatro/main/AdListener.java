package com.lorlatro.main;

/**
 * Told by the ad library when the app may start, when it must end, and when the full ad failed.
 */
public interface AdListener {

	/**
	 * ShowAd calls this from its fetching thread when no full ad came.
	 */
	public void startYourApp();

	public void doOnExit();

	public void FullAdError();
}
