/*
 * Stand-in for the push service's client (com.igexin), which can't be had here. It is not a push
 * service: it lets the app's push code run. Once initialized it hands the app this install's
 * client id the way the service does, through the broadcast that GPushReceiver reads (action
 * 10002, extra "clientid"). The id is made once and kept in the stand-in's own preferences.
 * Messages themselves never arrive from it.
 */
package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.igexin.sdk.aidl.Tag;

import java.util.UUID;

public class MessageManager {

	/** The action the app's manifest declares for the push service's broadcasts. */
	private static final String ACTION = "com.igexin.sdk.action.zaltavel";
	private static final int ACTION_CLIENT_ID = 10002;
	private static final String PREFS = "push_standin";
	private static final String TAG = "PushStandIn";

	private static final MessageManager INSTANCE = new MessageManager();

	private boolean logEnable;
	private boolean running;

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String cid = prefs.getString("clientid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", cid).apply();
		}
		running = true;
		log("started, client id " + cid);
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", ACTION_CLIENT_ID);
		intent.putExtra("clientid", cid);
		context.sendBroadcast(intent);
	}

	public void stopService(Context context) {
		running = false;
		log("stopped");
	}

	public void setTag(Context context, Tag[] tags) {
		log((tags == null ? 0 : tags.length) + " tags set, running " + running);
	}

	public void setLogEnable(Context context, boolean enable) {
		logEnable = enable;
	}

	private void log(String msg) {
		if (logEnable) {
			Log.d(TAG, msg);
		}
	}
}
