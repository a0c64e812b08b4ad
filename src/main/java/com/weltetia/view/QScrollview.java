package com.weltetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the sliding panel's layers.
 */
public class QScrollview extends ScrollView {

	public QScrollview(Context context) {
		super(context);
	}

	public QScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
