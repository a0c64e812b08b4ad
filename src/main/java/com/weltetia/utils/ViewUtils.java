package com.weltetia.utils;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {

	/**
	 * True when the event's screen point lies on the view (a null or unattached view holds none).
	 */
	public static boolean isInsideView(MotionEvent ev, View view) {
		if (ev == null || view == null || view.getWindowToken() == null) {
			return false;
		}
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		float x = ev.getRawX();
		float y = ev.getRawY();
		return x >= loc[0] && x < loc[0] + view.getWidth() && y >= loc[1] && y < loc[1] + view.getHeight();
	}

	/**
	 * Shows the text, or hides the view when there is none.
	 */
	public static void setOrGone(TextView view, CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}
}
