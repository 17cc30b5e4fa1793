package com.eltefen.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduledAdActivityTest {

	private boolean finishesAfterAd() {
		ScheduledAdActivity activity = Robolectric.buildActivity(ScheduledAdActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The platform refuses a type change once the window is added.
		assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, activity.getWindow().getAttributes().type);
		return activity.isFinishing();
	}

	/** Online: the loaded ad is shown, and presenting it closes the activity. */
	@Test
	public void closesOnceAdIsShown() {
		assertTrue(finishesAfterAd());
	}

	/** Offline: the failed load closes it too. */
	@Test
	public void closesWhenLoadFails() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(finishesAfterAd());
	}

	/** A broadcast to the receiver starts nothing and stores nothing. */
	@Test
	public void receiverIgnoresBroadcasts() {
		Application app = RuntimeEnvironment.getApplication();
		new ScheduledReceiver().onReceive(app, new Intent("any"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
	}
}
