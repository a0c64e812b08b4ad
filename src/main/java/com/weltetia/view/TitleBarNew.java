package com.weltetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The title bar above a sliding panel; its height is taken off the panel's room.
 */
public class TitleBarNew extends LinearLayout {

	public TitleBarNew(Context context) {
		super(context);
	}

	public TitleBarNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
