package com.weltetia.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.LoginInterface;
import com.weltetia.SchemaDispatcher;
import com.weltetia.WebActivity;
import com.weltetia.WeltetiaApp;
import com.weltetia.net.NetworkParam;
import com.weltetia.net.Request;
import com.weltetia.net.ServiceMap;
import com.weltetia.utils.cache.ImageFetcher;
import com.weltetia.utils.inject.From;
import com.weltetia.view.TitleBarItem;
import com.zaltavel.R;

import java.lang.reflect.Field;

/**
 * Base of every screen. setContentView puts the layout under a title bar (hidden until a
 * setTitleBar call) in mRoot and fills the @From fields. mHandler turns the screen's request
 * messages into onNetStart, onMsgSearchComplete, onNetError, onNetEnd and onNetCancel; genCallback
 * adds the screen's own messages. myBundle holds the start extras, or the saved state.
 */
public class BaseActivity extends FragmentActivity implements IBaseActFrag, View.OnClickListener,
		View.OnLongClickListener {

	protected Bundle myBundle;
	protected Handler mHandler;
	protected ViewGroup mRoot;
	protected ImageFetcher mImageFetcher;

	private View mTitleBar;
	private ProgressDialog mProgress;
	private String mProgressMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myBundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		if (myBundle == null) {
			myBundle = new Bundle();
		}
		mHandler = new Handler(chain(genCallback(), new HandlerCallbacks.ActivityCallback(this)));
		if (needLoginRequest()) {
			clientLogin();
		}
	}

	/**
	 * The client logs in to the app server once: only while the app's status is CLIENT_UNLOGIN.
	 * The app's handler hands the answer to dealLoginLogic.
	 */
	static void clientLogin() {
		WeltetiaApp app = WeltetiaApp.getContext();
		if (app.getClientLoginStatus() == LoginInterface.CLIENT_UNLOGIN) {
			app.setClientLoginStatus(LoginInterface.CLIENT_LOGIN_PROCESSING);
			Request.startRequest(null, ServiceMap.LOGIN, app.getHandler());
		}
	}

	/** The screen's own callback first, then the request callbacks. */
	static Handler.Callback chain(final Handler.Callback own, final Handler.Callback net) {
		return new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (own != null && own.handleMessage(msg)) {
					return true;
				}
				return net.handleMessage(msg);
			}
		};
	}

	/** A screen's own messages for mHandler; none by default. */
	protected Handler.Callback genCallback() {
		return null;
	}

	/** Whether starting this screen has the client log in to the app server. */
	protected boolean needLoginRequest() {
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putAll(myBundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContent(view);
	}

	private void setContent(View view) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitleBar = createTitleBar(this, root);
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		mRoot = root;
		super.setContentView(root);
		inject(this, BaseActivity.class, root);
	}

	// ---------------------------------------------------------------- title bar

	/** Adds the (hidden) title bar on top of root; its back button goes back. */
	static View createTitleBar(final Context context, ViewGroup root) {
		View bar = LayoutInflater.from(context).inflate(R.layout.title_bar_layout, root, false);
		bar.setVisibility(View.GONE);
		bar.findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof android.app.Activity) {
					((android.app.Activity) context).onBackPressed();
				}
			}
		});
		root.addView(bar);
		return bar;
	}

	static void fillTitleBar(View bar, View titleView, boolean hasBack, FrameLayout.LayoutParams lp,
			TitleBarItem... items) {
		bar.setVisibility(View.VISIBLE);
		bar.findViewById(R.id.title_bar_back).setVisibility(hasBack ? View.VISIBLE : View.GONE);
		ViewGroup center = (ViewGroup) bar.findViewById(R.id.title_bar_center);
		TextView title = (TextView) bar.findViewById(R.id.title_bar_title);
		for (int i = center.getChildCount() - 1; i >= 0; i--) {
			if (center.getChildAt(i) != title) {
				center.removeViewAt(i);
			}
		}
		if (titleView == title) {
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
			center.addView(titleView, lp);
		}
		ViewGroup right = (ViewGroup) bar.findViewById(R.id.title_bar_items);
		right.removeAllViews();
		if (items != null) {
			for (TitleBarItem item : items) {
				if (item.getParent() != null) {
					((ViewGroup) item.getParent()).removeView(item);
				}
				right.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	}

	static void setTitleText(View bar, String text, boolean hasBack, TitleBarItem... items) {
		TextView title = (TextView) bar.findViewById(R.id.title_bar_title);
		title.setText(text);
		fillTitleBar(bar, title, hasBack, null, items);
	}

	public void setTitleBar(String title, boolean hasBack, TitleBarItem... items) {
		setTitleText(mTitleBar, title, hasBack, items);
	}

	/**
	 * Shows titleView in the middle of the title bar, laid out with gravity, width and height.
	 */
	public void setTitleBar(View titleView, boolean hasBack, int gravity, int width, int height,
			TitleBarItem... items) {
		fillTitleBar(mTitleBar, titleView, hasBack, new FrameLayout.LayoutParams(width, height, gravity), items);
	}

	public void setTitleBarStyle(int style) {
		// Style 3: the bar lies over the screen's background; otherwise it has its own colour.
		mTitleBar.setBackgroundResource(style == 3 ? R.color.titlebar_background_color_transparent
				: R.color.titlebar_background_color);
	}

	public void setTitleTextColor(String title, int color) {
		TextView tv = (TextView) mTitleBar.findViewById(R.id.title_bar_title);
		tv.setText(title);
		tv.setTextColor(color);
	}

	// ---------------------------------------------------------------- @From

	/**
	 * Fills each @From field of target's class and its superclasses up to top from the views under
	 * root. A view that is missing fails unless its field allows null.
	 */
	static void inject(Object target, Class<?> top, View root) {
		for (Class<?> c = target.getClass(); c != null && c != top.getSuperclass(); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				From from = f.getAnnotation(From.class);
				if (from == null) {
					continue;
				}
				View v = root.findViewById(from.value());
				if (v == null && !from.canBeNull()) {
					throw new IllegalStateException("no view for @From field " + c.getSimpleName() + "." + f.getName());
				}
				try {
					f.setAccessible(true);
					f.set(target, v);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	// ---------------------------------------------------------------- requests

	@Override
	public void onNetStart(NetworkParam param) {
		if (param != null && param.block) {
			onShowProgress(param.progressMessage, param.cancelable, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Request.cancel(param);
				}
			});
		}
	}

	@Override
	public void onNetEnd(NetworkParam param) {
		onCloseProgress(param);
	}

	@Override
	public void onNetError(NetworkParam param, int errCode) {
		onCloseProgress(param);
		showToast(getString(R.string.net_network_error));
	}

	@Override
	public void onNetCancel() {
		closeProgress();
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
	}

	public void onShowProgress(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		closeProgress();
		mProgressMessage = message;
		mProgress = new ProgressDialog(this);
		mProgress.setMessage(message);
		mProgress.setCancelable(cancelable);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setOnCancelListener(cancelListener);
		mProgress.show();
	}

	/** Closes the progress dialog shown with this message. */
	public void onCloseProgress(String message) {
		if (mProgress != null && (message == null ? mProgressMessage == null : message.equals(mProgressMessage))) {
			closeProgress();
		}
	}

	/** Closes the progress dialog of a blocking request. */
	public void onCloseProgress(NetworkParam param) {
		if (param != null && param.block) {
			closeProgress();
		}
	}

	private void closeProgress() {
		if (mProgress != null) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			mProgress = null;
			mProgressMessage = null;
		}
	}

	@Override
	protected void onDestroy() {
		closeProgress();
		super.onDestroy();
	}

	// ---------------------------------------------------------------- starting and leaving

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void qStartActivity(Class<?> cls) {
		qStartActivity(cls, null);
	}

	@Override
	public void qStartActivity(Class<?> cls, Bundle bundle) {
		startActivity(intent(this, cls, bundle));
	}

	static Intent intent(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	@Override
	public void qStartActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void qStartActivity(String url, Bundle bundle) {
		openUrl(this, url);
	}

	/** http(s) opens in WebActivity; any other scheme goes to SchemaDispatcher. */
	static void openUrl(IBaseActFrag frag, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			frag.qOpenWebView(url);
		} else {
			new SchemaDispatcher(frag).dispatchRequest(uri);
		}
	}

	@Override
	public void qStartActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		startActivityForResult(intent(this, cls, bundle), requestCode);
	}

	@Override
	public void qBackToActivity(Class<?> cls, Bundle bundle) {
		startActivity(intent(this, cls, bundle).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP));
		finish();
	}

	@Override
	public void qBackForResult(int resultCode, Bundle data) {
		Intent intent = new Intent();
		if (data != null) {
			intent.putExtras(data);
		}
		setResult(resultCode, intent);
		finish();
	}

	@Override
	public void qOpenWebView(String url) {
		qOpenWebView(url, null, 0, false);
	}

	@Override
	public void qOpenWebView(String url, String title, int browserType, boolean isPost) {
		qStartActivity(WebActivity.class, webBundle(url, title, browserType, isPost));
	}

	/** The extras WebActivity reads. */
	static Bundle webBundle(String url, String title, int browserType, boolean isPost) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putInt("browserType", browserType);
		bundle.putBoolean("isPost", isPost);
		return bundle;
	}

	public void processAgentPhoneCall(String phone) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** Leaves the app; the UE log gathered so far goes to the app server. */
	public void quitApp() {
		WeltetiaApp.getContext().sendUELog();
		finish();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void hideSoftInput() {
		View focus = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
