package com.weltetia.utils;

import android.view.View;

import com.weltetia.WeltetiaApp;
import com.zaltavel.R;

/**
 * Writes user-experience entries into the app's UE log (WeltetiaApp, a UELogInterface), which
 * the app sends to the server's behaviors.
 */
public class UELogUtils {

	/**
	 * Appends one entry "time*tag*message".
	 */
	public static void UElog(String tag, String message) {
		WeltetiaApp.getContext().appendUELog(System.currentTimeMillis() + "*" + tag + "*" + message);
	}

	/**
	 * Names a view for the UE log; the name is kept as the view's R.id.uelog_tag tag.
	 */
	public static void setUELogToTag(View view, String tag) {
		view.setTag(R.id.uelog_tag, tag);
	}
}
