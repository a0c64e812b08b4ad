package com.weltetia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.weltetia.utils.BaseActivity;
import com.weltetia.utils.WebViewHelper;
import com.weltetia.utils.inject.From;
import com.zaltavel.R;

import java.nio.charset.Charset;

/**
 * Shows a web page: the extras "url", "title", "browserType" (0: under the title bar, other: the
 * page alone) and "isPost" (the url's query is posted to the url before it). The page's links of
 * the app's own schemes go to SchemaDispatcher / SchemaIntercepter (WebViewHelper's clients).
 */
public class WebActivity extends BaseActivity {
	@From(R.id.webView)
	private WebView webView;
	@From(R.id.progressBar)
	private ProgressBar progressBar;

	private String title;
	private int browserType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		String url = myBundle.getString("url");
		title = myBundle.getString("title");
		browserType = myBundle.getInt("browserType");
		if (browserType == 0) {
			setTitleBar(title == null ? "" : title, true);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		WebViewHelper.setBuiltInZoomControls(webView);
		WebViewHelper.setGeolocationEnabled(webView, true);
		webView.setWebViewClient(WebViewHelper.getViewClient(this));
		webView.setWebChromeClient(WebViewHelper.getChromeClient(this));
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (myBundle.getBoolean("isPost")) {
			int q = url.indexOf('?');
			webView.postUrl(q < 0 ? url : url.substring(0, q),
					q < 0 ? new byte[0] : url.substring(q + 1).getBytes(Charset.forName("UTF-8")));
		} else {
			webView.loadUrl(url);
		}
	}

	/** The page's own title shows when none was given. */
	public void onPageTitle(String pageTitle) {
		if (browserType == 0 && TextUtils.isEmpty(title) && pageTitle != null) {
			setTitleBar(pageTitle, true);
		}
	}

	public void showProgress(boolean loading) {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
