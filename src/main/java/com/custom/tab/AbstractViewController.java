/*
 * Base for one tab screen: it inflates its layout once and forwards stack, preference and
 * activity-result calls to its AbstractTabRootManager. The manager calls back the empty hooks
 * onResume, onActivityResult, broadcastMessageReceived and onSharedPreferenceChanged, which
 * subclasses override.
 */
package com.custom.tab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One screen of a tab: it inflates its layout and lives on its tab's stack in the
 * AbstractTabRootManager.
 */
public abstract class AbstractViewController {
	private final AbstractTabRootManager tabRootManager;
	private final View view;

	public AbstractViewController(AbstractTabRootManager tabRootManager, int layoutId) {
		this.tabRootManager = tabRootManager;
		// Inflated with no parent; the root manager attaches it to the tab area with match-parent
		// params when it is shown.
		this.view = LayoutInflater.from(tabRootManager).inflate(layoutId, null);
	}

	public Activity getActivity() {
		return tabRootManager;
	}

	public View getView() {
		return view;
	}

	public AbstractTabRootManager getTabRootManager() {
		return tabRootManager;
	}

	/**
	 * Pushes the controller onto this controller's own tab stack.
	 */
	public void pushViewController(AbstractViewController viewController) {
		tabRootManager.pushViewController(this, viewController);
	}

	public String getString(int resId) {
		return tabRootManager.getString(resId);
	}

	public SharedPreferences getSharedPreferences() {
		return tabRootManager.getSharedPreferences();
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		// Passing this lets the manager route the result back to this controller.
		tabRootManager.startActivityForResult(intent, requestCode, this);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {
	}

	/**
	 * Pops this controller when it is not its tab's root.
	 */
	public boolean onBackPressed() {
		// Returns false for a tab's root, so the activity's own back handling runs.
		return tabRootManager.popViewController(this);
	}

	public void broadcastMessageReceived(String key, String message) {
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
}
