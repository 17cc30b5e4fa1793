/*
 * A base activity that keeps one stack of view controllers per tab and shows the top of the
 * current tab inside tabContent. initTabs must run before setCurrentTab, which creates a tab's
 * root through createRootViewController on its first visit. Controllers push and pop themselves,
 * and only the current tab's view is swapped. Preference changes and broadcast messages go to
 * every controller on every stack, and each activity result goes back to the controller that
 * started the request, keyed by request code.
 */
package com.custom.tab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding one stack of view controllers per tab. A tab's root controller is created the
 * first time the tab is shown.
 */
public abstract class AbstractTabRootManager extends Activity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * The index is the tab; the last element of each list is the screen shown for that tab.
	 */
	private final List<List<AbstractViewController>> stacks = new ArrayList<List<AbstractViewController>>();
	/**
	 * Request code to the controller waiting for that result; an entry is removed when its result
	 * arrives.
	 */
	private final SparseArray<AbstractViewController> resultControllers = new SparseArray<AbstractViewController>();
	private ViewGroup tabContent;
	/**
	 * -1 means no tab has been shown yet.
	 */
	private int currentTab = -1;

	/**
	 * Creates the root controller of a tab.
	 */
	protected abstract AbstractViewController createRootViewController(int tab);

	/**
	 * Called once the content view is set: the tabs' screens are shown in tabContent.
	 */
	protected void initTabs(ViewGroup tabContent, int tabCount) {
		this.tabContent = tabContent;
		for (int i = 0; i < tabCount; i++) {
			stacks.add(new ArrayList<AbstractViewController>());
		}
		// Registered here and removed in onDestroy, so controllers hear preference changes for the
		// whole life of the activity.
		getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int tab) {
		currentTab = tab;
		List<AbstractViewController> stack = stacks.get(tab);
		// A tab's stack keeps its pushed screens between visits, so the root is made only once.
		if (stack.isEmpty()) {
			stack.add(createRootViewController(tab));
		}
		showTop();
	}

	private void showTop() {
		List<AbstractViewController> stack = stacks.get(currentTab);
		AbstractViewController top = stack.get(stack.size() - 1);
		// Only one view is attached at a time: the old top is removed before the new one is added.
		tabContent.removeAllViews();
		tabContent.addView(top.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// onResume runs each time a controller becomes visible, including when it shows again
		// after a pop.
		top.onResume();
	}

	private int tabOf(AbstractViewController viewController) {
		for (int i = 0; i < stacks.size(); i++) {
			if (stacks.get(i).contains(viewController)) {
				return i;
			}
		}
		// A controller found on no stack is treated as part of the current tab.
		return currentTab;
	}

	void pushViewController(AbstractViewController pusher, AbstractViewController viewController) {
		int tab = tabOf(pusher);
		stacks.get(tab).add(viewController);
		// Pushing onto a background tab only updates its stack; the screen appears when that tab
		// is selected.
		if (tab == currentTab) {
			showTop();
		}
	}

	boolean popViewController(AbstractViewController viewController) {
		List<AbstractViewController> stack = stacks.get(tabOf(viewController));
		// indexOf < 1 covers both the root (0) and a controller that is not on the stack (-1);
		// neither is removed, so a stack never becomes empty.
		if (stack.indexOf(viewController) < 1) {
			return false;
		}
		stack.remove(viewController);
		// The view is refreshed only when the changed stack is the one on screen.
		if (stack == stacks.get(currentTab)) {
			showTop();
		}
		return true;
	}

	/**
	 * The top controller of every tab, for screens that ask what is showing.
	 */
	protected List<AbstractViewController> getTopViewControllers() {
		List<AbstractViewController> tops = new ArrayList<AbstractViewController>();
		for (List<AbstractViewController> stack : stacks) {
			if (!stack.isEmpty()) {
				tops.add(stack.get(stack.size() - 1));
			}
		}
		return tops;
	}

	private List<AbstractViewController> getAllViewControllers() {
		// The order is tab by tab, each stack from bottom to top.
		List<AbstractViewController> all = new ArrayList<AbstractViewController>();
		for (List<AbstractViewController> stack : stacks) {
			all.addAll(stack);
		}
		return all;
	}

	public void sendBroadcastMessage(String key, String message) {
		for (AbstractViewController viewController : getAllViewControllers()) {
			viewController.broadcastMessageReceived(key, message);
		}
	}

	public SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		for (AbstractViewController viewController : getAllViewControllers()) {
			viewController.onSharedPreferenceChanged(sharedPreferences, key);
		}
	}

	public void startActivityForResult(Intent intent, int requestCode, AbstractViewController viewController) {
		// A second request with the same code replaces the earlier controller.
		resultControllers.put(requestCode, viewController);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AbstractViewController viewController = resultControllers.get(requestCode);
		// Removed so that a repeated result with the same code is not delivered twice.
		resultControllers.remove(requestCode);
		if (viewController != null) {
			viewController.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		List<AbstractViewController> stack = stacks.get(currentTab);
		// The top controller handles back first; false, as from a root, passes it on to the
		// activity.
		if (!stack.get(stack.size() - 1).onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
