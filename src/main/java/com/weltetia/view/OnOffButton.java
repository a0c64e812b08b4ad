/*
 * Text-view toggle that keeps its own checked flag. The constructor reads android:checked, and
 * performClick flips the flag through toggle and setChecked. refresh sets the label and the
 * background drawable to match the flag.
 */
package com.weltetia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

import com.zaltavel.R;

/**
 * An on/off switch: a click flips it, setChecked tells the listener of a change,
 * setCheckedSilently does not. android:checked gives the first state.
 */
public class OnOffButton extends TextView implements Checkable {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(OnOffButton buttonView, boolean isChecked);
	}

	/**
	 * Read by refresh, and changed only through setCheckedSilently.
	 */
	private boolean mChecked;
	private OnCheckedChangeListener mListener;

	public OnOffButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OnOffButton);
		mChecked = a.getBoolean(R.styleable.OnOffButton_android_checked, false);
		a.recycle();
		setClickable(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		refresh();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		toggle();
		// The flip happens before super.performClick, so an OnClickListener already sees the new
		// state.
		return super.performClick();
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the current value again does nothing, so the listener hears only real changes.
		if (mChecked != checked) {
			setCheckedSilently(checked);
			if (mListener != null) {
				// The listener runs after the text and background have been updated.
				mListener.onCheckedChanged(this, checked);
			}
		}
	}

	/** Changes the state without telling the listener. */
	public void setCheckedSilently(boolean checked) {
		mChecked = checked;
		refresh();
	}

	private void refresh() {
		// The label and background both follow mChecked, so the constructor calls this once to
		// show the first state.
		setText(mChecked ? "开" : "关");
		setBackgroundResource(mChecked ? R.drawable.onoff_new : R.drawable.onoff_shade);
	}
}
