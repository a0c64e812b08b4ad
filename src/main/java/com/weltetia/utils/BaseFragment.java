package com.weltetia.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltetia.net.NetworkParam;
import com.weltetia.utils.dlg.AlertDialog;
import com.weltetia.view.TitleBarItem;
import com.zaltavel.R;

/**
 * Base of every fragment: myBundle (the arguments, or the saved state), mHandler for its requests
 * (the same callbacks as BaseActivity), the @From fields filled once its view exists, and the
 * title bar of onCreateViewWithTitleBar.
 */
public class BaseFragment extends Fragment implements IBaseActFrag, View.OnClickListener {

	protected Bundle myBundle;
	protected Handler mHandler;

	private View mTitleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myBundle = savedInstanceState != null ? savedInstanceState : getArguments();
		if (myBundle == null) {
			myBundle = new Bundle();
		}
		mHandler = new Handler(new HandlerCallbacks.ActivityCallback(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getView() != null) {
			BaseActivity.inject(this, BaseFragment.class, getView());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putAll(myBundle);
		super.onSaveInstanceState(outState);
	}

	/** The layout under a (hidden until setTitleBar) title bar. */
	public View onCreateViewWithTitleBar(LayoutInflater inflater, ViewGroup container, int layoutId) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		mTitleBar = BaseActivity.createTitleBar(getActivity(), root);
		root.addView(inflater.inflate(layoutId, root, false),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	public void setTitleBar(String title, boolean hasBack, TitleBarItem... items) {
		BaseActivity.setTitleText(mTitleBar, title, hasBack, items);
	}

	@Override
	public void onNetStart(NetworkParam param) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).onNetStart(param);
		}
	}

	@Override
	public void onNetEnd(NetworkParam param) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).onCloseProgress(param);
		}
	}

	@Override
	public void onNetError(NetworkParam param, int errCode) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).onCloseProgress(param);
		}
		showToast(getString(R.string.net_network_error));
	}

	@Override
	public void onNetCancel() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).onNetCancel();
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void qShowAlertMessage(int titleId, String message) {
		new AlertDialog.Builder(getActivity()).setTitle(titleId).setMessage(message)
				.setPositiveButton(R.string.sure, null).show();
	}

	@Override
	public void qStartActivity(Class<?> cls) {
		qStartActivity(cls, null);
	}

	@Override
	public void qStartActivity(Class<?> cls, Bundle bundle) {
		startActivity(BaseActivity.intent(getActivity(), cls, bundle));
	}

	@Override
	public void qStartActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void qStartActivity(String url, Bundle bundle) {
		BaseActivity.openUrl(this, url);
	}

	@Override
	public void qStartActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		startActivityForResult(BaseActivity.intent(getActivity(), cls, bundle), requestCode);
	}

	@Override
	public void qBackToActivity(Class<?> cls, Bundle bundle) {
		((IBaseActFrag) getActivity()).qBackToActivity(cls, bundle);
	}

	@Override
	public void qBackForResult(int resultCode, Bundle data) {
		((IBaseActFrag) getActivity()).qBackForResult(resultCode, data);
	}

	@Override
	public void qOpenWebView(String url) {
		qOpenWebView(url, null, 0, false);
	}

	@Override
	public void qOpenWebView(String url, String title, int browserType, boolean isPost) {
		qStartActivity(com.weltetia.WebActivity.class, BaseActivity.webBundle(url, title, browserType, isPost));
	}

	@Override
	public void onClick(View v) {
	}
}
