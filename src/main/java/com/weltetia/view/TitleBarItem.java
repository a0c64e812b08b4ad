/*
 * A centred, clickable container with 8 dp side padding; setImageTypeItem creates its ImageView on
 * the first call and only swaps the image afterwards. setEnabled also fades that image to 40%
 * opacity when disabled; before any image is set, only the item itself changes.
 */
package com.weltetia.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One item on the right of the title bar; setImageTypeItem shows an image on it.
 */
public class TitleBarItem extends LinearLayout {
	private ImageView image;

	public TitleBarItem(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setClickable(true);
	}

	public void setImageTypeItem(int resId) {
		if (image == null) {
			image = new ImageView(getContext());
			addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		image.setImageResource(resId);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (image != null) {
			image.setEnabled(enabled);
			image.setAlpha(enabled ? 1f : 0.4f);
		}
	}
}
