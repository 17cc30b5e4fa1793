/*
 * Logs an exception at error level, tagged with the package name, or "LogUtils" when there is no
 * context.
 */
package com.bappi.utils;

import android.content.Context;
import android.util.Log;

public class LogUtils {

	public static void log(Context context, Exception e) {
		Log.e(context == null ? "LogUtils" : context.getPackageName(), e.getMessage(), e);
	}
}
