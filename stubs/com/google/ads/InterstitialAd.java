// Stand-in for the ad service: it contacts nothing. A load gives a blank ad when the device is
// online, else a network error; show() reports the screen presented.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bappi.utils.Utils;

/**
 * Full-screen ad; callbacks are posted to the main thread, so they come after the causing call.
 */
public class InterstitialAd implements Ad {
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	/**
	 * The ad unit id is ignored here, unlike in the SDK.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		handler.post(new Runnable() {
			public void run() {
				if (Utils.isDeviceOnline(activity)) {
					adListener.onReceiveAd(InterstitialAd.this);
				} else {
					adListener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * No ad screen appears: only onPresentScreen is reported, and never onDismissScreen.
	 */
	public void show() {
		handler.post(new Runnable() {
			public void run() {
				adListener.onPresentScreen(InterstitialAd.this);
			}
		});
	}
}
