package com.weltetia.utils;

import android.os.Build;

/**
 * What differs between Android versions.
 */
public class CompatUtil {

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
