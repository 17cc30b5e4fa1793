package com.eltefen.fa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Android does; AsyncTask work runs at once so a click's result shows after idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected DictionaryActivity activity;

	@Before
	public void startApp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
	}

	/** The message of the alert dialog shown last. */
	protected String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void click(View view) {
		view.performClick();
		idle();
	}

	protected void click(int id) {
		click(activity.findViewById(id));
	}
}
