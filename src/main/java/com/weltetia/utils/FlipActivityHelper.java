package com.weltetia.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Flip to go back: a fast swipe to the right over the screen presses back. Flipping can be turned
 * off (setCanFlip), and a touch that began on a horizontal scroller (setTouchOnHScroll) never
 * flips. Every touch still reaches the screen's views.
 */
public class FlipActivityHelper {
	private static final String KEY_CAN_FLIP = "FlipActivityHelper.canFlip";

	private final Activity activity;
	private GestureDetector detector;
	private boolean canFlip = true;
	private boolean touchOnHScroll;

	public FlipActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle bundle) {
		if (bundle != null) {
			canFlip = bundle.getBoolean(KEY_CAN_FLIP, canFlip);
		}
		final float minDistance = 80 * activity.getResources().getDisplayMetrics().density;
		detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || !canFlip || touchOnHScroll) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				if (dx > minDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
					activity.onBackPressed();
					return true;
				}
				return false;
			}
		});
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_CAN_FLIP, canFlip);
	}

	public boolean isCanFlip() {
		return canFlip;
	}

	public void setCanFlip(boolean canFlip) {
		this.canFlip = canFlip;
	}

	public void setTouchOnHScroll(boolean touchOnHScroll) {
		this.touchOnHScroll = touchOnHScroll;
	}

	/** What the activity's dispatchTouchEvent returns. */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchOnHScroll = false;
			activity.onUserInteraction();
		}
		boolean handled = activity.getWindow().superDispatchTouchEvent(ev);
		if (detector != null && detector.onTouchEvent(ev)) {
			return true;
		}
		return handled || activity.onTouchEvent(ev);
	}
}
