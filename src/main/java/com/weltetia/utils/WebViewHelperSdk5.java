/*
 * Supplies the WebView clients for a WebActivity. URLs with either of the two app schemes are
 * handed to SchemaDispatcher or SchemaIntercepter and are never loaded. Page start and finish
 * switch the activity's progress display on and off, and received titles go to the activity. A new
 * dispatcher or interceptor is built for each intercepted URL, and all of them share the same
 * activity.
 */
package com.weltetia.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.SchemaDispatcher;
import com.weltetia.SchemaIntercepter;
import com.weltetia.WebActivity;

/**
 * The web page clients for API 5 and up: the app's own URL schemes go to SchemaDispatcher
 * (qunaraphone://) and SchemaIntercepter (qunaraphonewap://) instead of loading.
 */
public class WebViewHelperSdk5 implements WebViewHelper.IHelper {

	public static class ViewClientSdk5 extends WebViewClient {
		protected final WebActivity webActivity;

		public ViewClientSdk5(WebActivity webActivity) {
			this.webActivity = webActivity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if ("qunaraphone".equals(scheme)) {
				new SchemaDispatcher(webActivity).dispatchRequest(uri);
				// Returning true tells the WebView that the URL was handled here, so it does not
				// load it.
				return true;
			} else if ("qunaraphonewap".equals(scheme)) {
				new SchemaIntercepter(webActivity).interceptUri(view, uri);
				return true;
			}
			// False lets the WebView load every other scheme itself, http and https included.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Both page callbacks drive the same activity display, so the last one to arrive
			// decides whether progress shows.
			webActivity.showProgress(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webActivity.showProgress(false);
		}
	}

	@Override
	public WebViewClient getViewClient(WebActivity webActivity) {
		return new ViewClientSdk5(webActivity);
	}

	@Override
	public WebChromeClient getChromeClient(final WebActivity webActivity) {
		return new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				webActivity.onPageTitle(title);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Allows geolocation for the asking origin; the final false means the answer is
				// not retained, so the WebView asks again at the next prompt.
				callback.invoke(origin, true, false);
			}
		};
	}

	@Override
	public void setGeolocationEnabled(WebView webView, boolean enabled) {
		// Only the setting changes here; prompts still go through the chrome client above.
		webView.getSettings().setGeolocationEnabled(enabled);
	}
}
