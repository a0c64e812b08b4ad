package com.weltetia.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Wraps a click listener and drops a click that comes too soon after the one before it, so that a
 * double tap does not start the same thing twice.
 */
public class QOnClickListener implements View.OnClickListener {
	private static final long MIN_INTERVAL = 500;
	private final View.OnClickListener listener;
	private long lastClick;

	public QOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
			return;
		}
		lastClick = now;
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
