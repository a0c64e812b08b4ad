/*
 * Screen for sending a written suggestion. Typing in etContent updates a remaining-characters
 * label and enables submitBtn only for non-blank text. Clicking submitBtn hides the keyboard and
 * returns RESULT_OK to the caller. The separate mEdit field and mBtn button do the actual send:
 * after a network check, the trimmed text is posted as the form field content to the feedback path
 * under TRIP_URL, then a thank-you toast is shown and the screen closes.
 */
package com.weltetia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.constants.QunarAppConstants;
import com.weltetia.listener.QOnClickListener;
import com.weltetia.net.NetworkParam;
import com.weltetia.utils.BaseFlipActivity;
import com.weltetia.utils.IBaseActFrag;
import com.weltetia.utils.NetworkUtils;
import com.weltetia.utils.inject.From;
import com.weltetia.view.TitleBarItem;
import com.weltetia.volley.HttpWorker;
import com.weltetia.volley.HttpWorkerImpl;
import com.zaltavel.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用来提交"建议"的Activity
 */
public class FeedbackActivity extends BaseFlipActivity {
	@From(R.id.tv_left)
	private TextView tvLeft;

	@From(R.id.etContent)
	private EditText etContent;
	private EditText mEdit;
	private Button mBtn;

	/**
	 * 提交btn
	 */
	private TitleBarItem submitBtn;

	/**
	 * Caps etContent and drives the counter: with 37 characters typed the label reads 200 - 37 =
	 * 163.
	 */
	private static final int TEXT_LENGTH_LIMIT = 200;

	/**
	 * Started for result, so the caller's requestCode comes back together with the RESULT_OK set
	 * in onClick.
	 */
	public static void startActivity(IBaseActFrag context, int requestCode) {
		context.qStartActivityForResult(FeedbackActivity.class, null,
				requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weltetia_feedback);
		mRoot.setBackgroundResource(R.drawable.home_welcome_bg);
		mEdit = (EditText) this.findViewById(R.id.advice_edit);
		mBtn = (Button) this.findViewById(R.id.advice_btn);
		submitBtn = new TitleBarItem(this);
		submitBtn.setImageTypeItem(R.drawable.weltetia_feedback_submit_btn);
		submitBtn.setEnabled(false);
		submitBtn.setOnClickListener(new QOnClickListener(this));
		setTitleBar("Advice", true, new TitleBarItem[] {});
		setTitleTextColor("Advice", Color.WHITE);
		setTitleBarStyle(3);

		tvLeft.setText("还可以输入" + (TEXT_LENGTH_LIMIT - etContent.length()) + "字");
		submitBtn.setEnabled(false);
		// The filter stops input past 200 characters, so the counter computed from it never drops
		// below zero.
		etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				TEXT_LENGTH_LIMIT) });
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tvLeft.setText("还可以输入" + (TEXT_LENGTH_LIMIT - s.length()) + "字");
				// Blank or whitespace-only text keeps submitBtn disabled.
				submitBtn.setEnabled(s.toString().trim().length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network nothing is sent and the screen stays open.
				if (!NetworkUtils
						.hasAvailableNetwork(getApplicationContext())) {
					Toast.makeText(FeedbackActivity.this, "Connection failed",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String msg = mEdit.getText().toString().trim();
				// Trimmed text that is empty is refused with a prompt, and no request is made.
				if (!TextUtils.isEmpty(msg)) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("content", msg));
					HttpWorker feedback = new HttpWorkerImpl(
							QunarAppConstants.TRIP_URL + "/feedback",
							HttpWorker.HttpMethod.POST, nameValuePairs);
					// The toast and finish() follow right after execute, without waiting on or
					// checking any response here.
					feedback.execute(null);
					Toast.makeText(FeedbackActivity.this,
							"Thank you for you advice", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					Toast.makeText(FeedbackActivity.this,
							"Please write something first", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Other clicks are left to the base class handled above.
		if (v.equals(submitBtn)) {
			hideSoftInput();
			qBackForResult(Activity.RESULT_OK, null);
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
	}
}
