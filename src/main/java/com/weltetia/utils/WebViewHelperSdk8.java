/*
 * Extends the older helper so its view client also handles SSL certificate errors by cancelling
 * the load, using a WebViewClient callback available from API 8.
 */
package com.weltetia.utils;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.WebActivity;

@TargetApi(8)
public class WebViewHelperSdk8 extends WebViewHelperSdk5 {

    public WebViewClient getViewClient(WebActivity webActivity) {
        // Everything except SSL error handling comes from ViewClientSdk5.
        return new ViewClientSdk5(webActivity) {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时拒绝加载
                handler.cancel();
            }
        };
    }
}
