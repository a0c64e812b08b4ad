package com.weltetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltavel.R;

/**
 * The loading mark shown over a picture while it loads: its drawable is the loading animation.
 */
public class LoadingViewInPicture extends ImageView {

	public LoadingViewInPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.banner_loading);
	}
}
