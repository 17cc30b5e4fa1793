/*
 * Shows a full-screen interstitial ad and then closes itself. onCreate requests the ad, and the
 * listener shows it when it arrives. Presenting, leaving the app, failing and dismissing each
 * finish the activity. The isFinished flag is shared by the listener and onKeyDown, so finish is
 * called at most once per instance however many of these events fire.
 */
package com.eltefen.fa;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bappi.utils.Constants;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class ScheduledAdActivity extends Activity {
	private InterstitialAd interstitial;
	private boolean isFinished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			isFinished = false;

			interstitial = new InterstitialAd(this, Constants.getInterstitialUintID(this));

			AdRequest adRequest = new AdRequest();
			interstitial.loadAd(adRequest);

			interstitial.setAdListener(new AdListener() {

				public void onReceiveAd(Ad ad) {
					// Shows only the interstitial this activity created; any other Ad passed in is
					// ignored.
					if (ad == interstitial) {
						interstitial.show();
					}
				}

				// Finishes as soon as the ad screen is presented rather than waiting for
				// dismissal; isFinished stops a later onDismissScreen from finishing again.
				public void onPresentScreen(Ad ad) {
					if (!isFinished) {
						isFinished = true;
						finish();
					}
				}

				public void onLeaveApplication(Ad ad) {
					if (!isFinished) {
						isFinished = true;
						finish();
					}

				}

				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					if (!isFinished) {
						isFinished = true;
						finish();
					}

				}

				public void onDismissScreen(Ad ad) {
					if (!isFinished) {
						isFinished = true;
						finish();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// The window type is set once the window is attached; onKeyDown below checks KEYCODE_HOME.
		// From Android 4.0 on, the platform refuses a type change after the window is added and
		// never delivers KEYCODE_HOME to an app.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
	}

	/**
	 * Whether or not Home finished the activity, every key still goes on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				if (!isFinished) {
					isFinished = true;
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onKeyDown(keyCode, event);
	}

}
