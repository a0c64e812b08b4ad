package com.weltetia.utils;

import android.util.Log;

/**
 * The app's log, written to android.util.Log under the tag "weltetia" unless one is given.
 */
public class QLog {
	private static final String TAG = "weltetia";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void e(Throwable tr) {
		Log.e(TAG, String.valueOf(tr), tr);
	}
}
