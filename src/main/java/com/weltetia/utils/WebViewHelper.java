/*
 * Picks a version-specific helper once, in a static initializer, and routes the WebView setup
 * calls through it: the view and chrome clients for a WebActivity, and geolocation switching.
 * FROYO (API 8) and later get WebViewHelperSdk8, and older versions get WebViewHelperSdk5. Zoom
 * controls are decided directly here from the SDK version.
 */
package com.weltetia.utils;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.WebActivity;

public class WebViewHelper {

    interface IHelper {
        WebViewClient getViewClient(WebActivity webActivity);

        WebChromeClient getChromeClient(WebActivity webActivity);

        void setGeolocationEnabled(WebView webView, boolean enabled);
    }

    static IHelper IMPL;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            IMPL = new WebViewHelperSdk8();
        } else {
            IMPL = new WebViewHelperSdk5();
        }
    }

    /**
     * 设置内置的WebView的缩放控制工具
     * 仅在3.0(11)-4.0.2(15)上启用
     * @param webView
     */
    public static void setBuiltInZoomControls(WebView webView) {
        // Both bounds are inclusive, so API 11 and API 15 enable the controls, while API 10 and
        // API 16 disable them.
        if (CompatUtil.getSDKVersion() >= 11 && CompatUtil.getSDKVersion() <= 15) {
            webView.getSettings().setBuiltInZoomControls(true);
        } else {
            webView.getSettings().setBuiltInZoomControls(false);
        }
    }

    /**
     * 设置允许拿到地理定位信息
     */
    public static void setGeolocationEnabled(WebView webView, boolean enabled) {
        IMPL.setGeolocationEnabled(webView, enabled);
    }

    public static WebViewClient getViewClient(WebActivity webActivity) {
        return IMPL.getViewClient(webActivity);
    }

    public static WebChromeClient getChromeClient(WebActivity webActivity) {
        return IMPL.getChromeClient(webActivity);
    }
}
