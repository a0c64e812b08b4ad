/*
 * Shows the about screen: a version line, a set of item rows, and an icon that reacts to taps.
 * Each row gets a QOnClickListener wrapping this activity, so taps on the handled rows go to
 * onClick. The update row starts a LOGIN request; the onNetStart, onNetEnd and onNetError
 * callbacks drive the status text and inline progress bar. onMsgSearchComplete reads the upgrade
 * info from the result and, when an upgrade is offered, opens UpgradeActivity. Icon taps are
 * counted in clickIconCount, which both onClick and onLongClick read.
 */
package com.weltetia;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltetia.constants.QunarAppConstants;
import com.weltetia.listener.QOnClickListener;
import com.weltetia.model.response.LoginResult;
import com.weltetia.net.NetworkParam;
import com.weltetia.net.Request;
import com.weltetia.net.ServiceMap;
import com.weltetia.utils.BaseFlipActivity;
import com.weltetia.utils.IBaseActFrag;
import com.weltetia.utils.QunarUtils;
import com.weltetia.utils.dlg.QDlgFragBuilder;
import com.weltetia.utils.inject.From;
import com.weltetia.view.ItemLayout;
import com.weltetia.view.TitleBarItem;
import com.zaltavel.R;

public class AboutUsActivity extends BaseFlipActivity {
	@From(R.id.ilGuide)
	private ItemLayout ilGuide;
	@From(R.id.ilUpdate)
	private ItemLayout ilUpdate;
	@From(R.id.ilIntroduce)
	private ItemLayout ilIntroduce;
	@From(R.id.ilWeibo)
	private ItemLayout ilWeibo;
	@From(R.id.ilWap)
	private ItemLayout ilWap;
	@From(R.id.ilTel)
	private ItemLayout ilTel;
	@From(R.id.ilApps)
	private ItemLayout ilApps;
	@From(R.id.ilAgreement)
	private ItemLayout ilAgreement;
	@From(R.id.tvVersion)
	private TextView tvVersion;
	@From(R.id.textUpdate)
	private TextView textUpdate;
	@From(R.id.progressBar)
	private ProgressBar progressBar;
	@From(R.id.qunarIcon)
	private ImageView qunarIcon;
	/**
	 * Counts icon taps since the last reset; onClick raises it to at most 10 before resetting it,
	 * and onLongClick reads it.
	 */
	private int clickIconCount = 0;

	/**
	 * Launches this screen through the caller's qStartActivity, so any activity or fragment
	 * implementing IBaseActFrag can open it.
	 */
	public static void startActivity(IBaseActFrag context) {
		context.qStartActivity(AboutUsActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		mRoot.setBackgroundResource(R.drawable.home_welcome_bg);
		setTitleBar("About", true, new TitleBarItem[] {});
		setTitleTextColor("About", Color.WHITE);
		setTitleBarStyle(3);
		tvVersion.setText("版本号" + QunarUtils.getVersionName(this));
		// Keeps the status text from taking taps itself.
		textUpdate.setClickable(false);
		ilGuide.setOnClickListener(new QOnClickListener(this));
		ilUpdate.setOnClickListener(new QOnClickListener(this));
		ilIntroduce.setOnClickListener(new QOnClickListener(this));
		ilWeibo.setOnClickListener(new QOnClickListener(this));
		ilWap.setOnClickListener(new QOnClickListener(this));
		ilTel.setOnClickListener(new QOnClickListener(this));
		ilApps.setOnClickListener(new QOnClickListener(this));
		ilAgreement.setOnClickListener(new QOnClickListener(this));
		// The icon gets this activity directly as both tap and long-press listener, because
		// onClick counts its taps and onLongClick checks that count.
		qunarIcon.setOnClickListener(this);
		qunarIcon.setOnLongClickListener(this);
	}

	@Override
	protected boolean needLoginRequest() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qunarIcon: {
			// Counts up to 10, then the next tap resets to 0 and shows a toast: from zero, taps 1
			// to 10 only count and tap 11 shows the toast.
			if (clickIconCount < 10) {
				clickIconCount++;
			} else {
				clickIconCount = 0;
				showToast(QunarAppConstants.COMMON_URL);
			}
			break;
		}
		case R.id.ilUpdate: {
			// Starts the update check as a LOGIN request with no parameters; its progress and
			// result come back through the onNet callbacks and onMsgSearchComplete below.
			Request.startRequest(null, ServiceMap.LOGIN, mHandler);
			break;
		}
		case R.id.ilWeibo: {
			qOpenWebView("http://weibo.com");
			break;
		}
		case R.id.ilWap: {
			// Opens the web page only after the user confirms in a two-button dialog; the cancel
			// button just dismisses it.
			QDlgFragBuilder.newInstance(getContext(), "提示", "是否要跳转到http://app.example", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					qOpenWebView("http://home.example");
				}
			}, "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			}).show();
			break;
		}
		case R.id.ilTel: {
			// Confirms before dialing; the confirm button dismisses the dialog and then hands the
			// number to processAgentPhoneCall.
			QDlgFragBuilder.newInstance(getContext(), "提示", "是否要拨打 100000", "拨打", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					processAgentPhoneCall("10000000");

				}
			}, "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			}).show();
			break;
		}
		}

	}

	@Override
	public void onNetError(NetworkParam param, int errCode) {
		super.onNetError(param, errCode);
		// Base error handling runs first; for the update check a failure message is also written
		// into the status text.
		if (param.key == ServiceMap.LOGIN) {
			textUpdate.setText("网络连接失败");
		}

	}

	@Override
	public void onNetStart(NetworkParam param) {
		// For the update check the status text and inline progress bar take the place of the base
		// start handling, which runs only for other requests.
		if (param.key == ServiceMap.LOGIN) {
			textUpdate.setText("正在检查中");
			progressBar.setVisibility(View.VISIBLE);
		} else {
			super.onNetStart(param);
		}
	}

	@Override
	public void onNetEnd(NetworkParam param) {
		// Hides the progress bar when the update check ends, after success or failure, while base
		// end handling runs for every request.
		if (param.key == ServiceMap.LOGIN) {
			progressBar.setVisibility(View.GONE);
		}
		super.onNetEnd(param);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		switch ((ServiceMap) param.key) {

		case LOGIN: {
			LoginResult result = (LoginResult) param.result;
			// A non-zero status code offers no upgrade: the status reads as up to date and the
			// server's description is shown as a toast.
			if (result.bstatus.code == 0) {
				if (result.data.upgradeInfo != null && result.data.upgradeInfo.upgradeFlag > 0) {
					textUpdate.setText("有新版本，点击查看");
					// If any upgrade address already has a non-null entry in
					// UpgradeActivity.downloadMap, the text switches to the downloading message;
					// the loop does not stop early, so later matches set the same text.
					for (String url : result.data.upgradeInfo.upgradeAddress) {
						if (UpgradeActivity.downloadMap.containsKey(url)
								&& UpgradeActivity.downloadMap.get(url) != null) {
							textUpdate.setText("正在下载中...");
						}
					}
					// The whole result travels as the serializable extra loginResult, so
					// UpgradeActivity receives the upgrade info it reads.
					Bundle bundle = new Bundle();
					bundle.putSerializable("loginResult", result);
					Intent upgradeIntent = new Intent();
					upgradeIntent.putExtras(bundle);
					upgradeIntent.setClass(this, UpgradeActivity.class);
					upgradeIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(upgradeIntent);
				} else {
					textUpdate.setText("已是最新版本");
				}

			} else {
				textUpdate.setText("已是最新版本");
				showToast(result.bstatus.des);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Opens the page only after more than 4 counted taps, e.g. 5 taps then a long press;
		// returning false leaves the long press unconsumed, so a click still follows on release
		// and counts one more tap.
		if (clickIconCount > 4) {
			qOpenWebView("http://touch.qunar.com/h5/egg");
		}
		return false;
	}
}
