/*
 * Stand-in for the Umeng analytics SDK, which no registry serves. It sends nothing anywhere: it
 * only records each event (and logs it) so that the app's calls run.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	private static final List<String> EVENTS = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		synchronized (EVENTS) {
			EVENTS.add(eventId);
		}
		Log.d("MobclickAgent", "event: " + eventId);
	}
}
