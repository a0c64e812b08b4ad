package com.weltetia.utils;

import android.os.Build;
import android.view.View;

/**
 * Reads the click listener a view holds. API 15 moved it into the view's listener info.
 */
public class ViewHelper {

	interface IHelper {
		View.OnClickListener getOnClickListener(View view);
	}

	static IHelper IMPL;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			IMPL = new ViewHelperSdk15();
		} else {
			IMPL = new ViewHelperSdk1();
		}
	}

	public static View.OnClickListener getOnClickListener(View view) {
		return IMPL.getOnClickListener(view);
	}
}
