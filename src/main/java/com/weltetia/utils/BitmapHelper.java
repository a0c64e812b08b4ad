package com.weltetia.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class BitmapHelper {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 按iPhone的像素（屏宽640）换算成本机像素，至少1 */
	public static int iPXToPX(float ipx) {
		int px = Math.round(ipx * Resources.getSystem().getDisplayMetrics().widthPixels / 640f);
		return ipx > 0 ? Math.max(1, px) : px;
	}
}
