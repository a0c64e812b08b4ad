package com.weltetia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltavel.R;

/**
 * A clickable row of a list screen (about, settings): its title (android:text, textColor) on the
 * left; child views written inside it in a layout follow on the right.
 */
public class ItemLayout extends LinearLayout {

	public ItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		TextView title = new TextView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout);
		title.setText(a.getText(R.styleable.ItemLayout_android_text));
		ColorStateList color = a.getColorStateList(R.styleable.ItemLayout_android_textColor);
		if (color != null) {
			title.setTextColor(color);
		}
		a.recycle();
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
