/*
 * Stand-in for the Umeng analytics SDK, which no registry serves. It sends nothing anywhere: it
 * only logs each event so that the app's calls run.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		Log.d("MobclickAgent", "event: " + eventId);
	}
}
