package com.weltetia.utils;

import android.os.Bundle;
import android.view.MotionEvent;

/**
 * A screen that a swipe to the right closes (FlipActivityHelper).
 */
public class BaseFlipActivity extends BaseActivity {
	protected FlipActivityHelper mFlipHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFlipHelper = new FlipActivityHelper(this);
		mFlipHelper.onCreate(myBundle);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mFlipHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return mFlipHelper.dispatchTouchEvent(ev);
	}
}
