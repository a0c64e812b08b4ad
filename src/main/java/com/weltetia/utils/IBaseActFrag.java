package com.weltetia.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.net.NetworkParam;

/**
 * What every screen (BaseActivity, BaseFragment) offers: starting other screens, going back with
 * a result, the web page, and the callbacks of its app-server requests.
 */
public interface IBaseActFrag {

	Context getContext();

	void qStartActivity(Class<?> cls);

	void qStartActivity(Class<?> cls, Bundle bundle);

	void qStartActivity(Intent intent);

	/**
	 * Opens a target url: a scheme url is handed to the app's schema handlers, an http(s) url is
	 * opened in WebActivity.
	 */
	void qStartActivity(String url, Bundle bundle);

	void qStartActivityForResult(Class<?> cls, Bundle bundle, int requestCode);

	void qBackToActivity(Class<?> cls, Bundle bundle);

	void qBackForResult(int resultCode, Bundle data);

	void qOpenWebView(String url);

	void qOpenWebView(String url, String title, int browserType, boolean isPost);

	void onNetStart(NetworkParam param);

	void onNetEnd(NetworkParam param);

	void onNetError(NetworkParam param, int errCode);

	void onNetCancel();

	void onMsgSearchComplete(NetworkParam param);
}
