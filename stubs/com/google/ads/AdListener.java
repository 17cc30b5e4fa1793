// Stand-in for the ad service: it contacts nothing.
package com.google.ads;

/**
 * Callbacks of an ad, delivered on the main thread.
 */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
