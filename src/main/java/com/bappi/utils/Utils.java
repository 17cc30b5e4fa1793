/*
 * Stateless static helpers for text case, the system soft keyboard, alert dialogs and network
 * state.
 */
package com.bappi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

	/**
	 * "gOOD morning" gives "Good morning": the first letter upper case, the rest lower case.
	 */
	public static String initCap(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		// toUpperCase and toLowerCase with no argument use the default locale.
		return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
	}

	public static void hideKeyboard(Activity activity) {
		// With no focused view there is no window token to act on, so both keyboard helpers then
		// do nothing.
		View view = activity.getCurrentFocus();
		if (view != null) {
			getInputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			// SHOW_IMPLICIT is only a request, and the system may decline to show the keyboard.
			getInputMethodManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private static InputMethodManager getInputMethodManager(Activity activity) {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void showAlertMessage(Context context, String title, String message) {
		// OK with a null listener just dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static boolean isDeviceOnline(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}
}
