/*
 * Login form hosted by UCLoginActivity, whose public fields supply the title text, prefilled
 * phone, rules text, login type and extra JSON. Typing in either field re-runs refreshBtnState, so
 * the login button is enabled only while both trimmed fields have text. A tap on login sends a
 * UC_LOGIN request. onMsgSearchComplete then either returns RESULT_OK to the caller or shows the
 * server's message.
 */
package com.weltetia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.listener.QOnClickListener;
import com.weltetia.model.param.UCLoginParam;
import com.weltetia.model.response.UserResult;
import com.weltetia.net.NetworkParam;
import com.weltetia.net.Request;
import com.weltetia.net.ServiceMap;
import com.weltetia.utils.ViewUtils;
import com.weltetia.utils.inject.From;
import com.zaltavel.R;

public class UCLoginFragment extends BaseLoginFragment implements TextWatcher
{
	public static final String TAG = "UCLoginFragment";
	// 输入框
	@From(value=R.id.et_username)
	private EditText etUserName;
	@From(value=R.id.et_password)
	private EditText etPassword;
	// 登录
	@From(value=R.id.btn_login)
	private Button btnLogin;
	@From(value=R.id.tv_findpwd)
	private TextView tvFindPwd;
	@From(value=R.id.tv_register)
	private TextView tvRegister;
	// 条约
	@From(value=R.id.tv_rules)
	private TextView tvRules;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With flipping off, the activity's back handling finishes the screen rather than calling
		// onBackPress.
		setCanFlip(false);
	}
	
	@Override
	public int setContentView() {
		return R.layout.uc_login_fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// An empty activity text gives a plain title; otherwise setTitleView builds a two-part
		// title that ends with that text in a larger, orange font.
		if (TextUtils.isEmpty(mActivity.activity)) {
			setTitleText("登录");
		} else {
			setTitleView();
		}

		ivBack.setVisibility(View.INVISIBLE);
		
		etUserName.addTextChangedListener(this);
		etPassword.addTextChangedListener(this);
		
		tvFindPwd.setOnClickListener(new QOnClickListener(this));
		tvRegister.setOnClickListener(new QOnClickListener(this));
		btnLogin.setOnClickListener(new QOnClickListener(this));
		
		// The username is prefilled only for a non-empty phone that is marked registered, and the
		// cursor is moved to its end.
		if (!TextUtils.isEmpty(mActivity.phone) && mActivity.isRegistered) {
			etUserName.setText(mActivity.phone);
			etUserName.setSelection(mActivity.phone.length());
		}
		
		
		ViewUtils.setOrGone(tvRules, mActivity.tips);
		
		// Sets the starting state, e.g. a prefilled username with an empty password leaves the
		// button disabled.
		refreshBtnState();
	}

	// 动态设置title
	private void setTitleView() {
		LinearLayout titleView = new LinearLayout(getContext());
		titleView.setOrientation(LinearLayout.HORIZONTAL);
		titleView.setGravity(Gravity.BOTTOM);

		TextView tvLeft = new TextView(getContext());
		tvLeft.setText("登录保存卡信息，");
		tvLeft.setTextColor(Color.BLACK);
		tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleView.addView(tvLeft);

		TextView tvRight = new TextView(getContext());
		tvRight.setText(mActivity.activity);
		tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tvRight.setTextColor(getResources().getColor(R.color.common_color_deep_orange));
		titleView.addView(tvRight);

		setTitle(titleView);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == btnLogin) {
			UCLoginParam param = new UCLoginParam();
			param.loginT = mActivity.loginT;
			// Both values are trimmed, matching the checks in refreshBtnState.
			param.uname = etUserName.getText().toString().trim();
			param.pwd = etPassword.getText().toString().trim();
			param.paramJson = mActivity.paramJson;
			
			// The reply is handled in onMsgSearchComplete under the UC_LOGIN key.
			Request.startRequest(param, ServiceMap.UC_LOGIN, mHandler, Request.RequestFeature.BLOCK, Request.RequestFeature.CANCELABLE);
		} else if (v == tvFindPwd) {
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		refreshBtnState();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		refreshBtnState();
	}
	
	private void refreshBtnState() {
		// Whitespace-only input counts as empty because of the trim, so "  " keeps the button
		// disabled.
		if (TextUtils.isEmpty(etUserName.getText().toString().trim())) {
			btnLogin.setEnabled(false);
		} else if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
			btnLogin.setEnabled(false);
		} else {
			btnLogin.setEnabled(true);
		}
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		switch ((ServiceMap) param.key) {
		case UC_LOGIN:
			UserResult result = (UserResult) param.result;
			// Code 0 returns RESULT_OK with an empty Bundle, codes 412 and 413 produce no alert,
			// and any other code shows its des text in an alert.
			if (result.bstatus.code == 0) {
			    qBackForResult(Activity.RESULT_OK, new Bundle());
			} else if (result.bstatus.code != 412 && result.bstatus.code != 413) {
				qShowAlertMessage(R.string.notice, result.bstatus.des);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty because back is handled by the activity while isCanFlip is false.
	 */
	@Override
	public void onBackPress() {}
}
