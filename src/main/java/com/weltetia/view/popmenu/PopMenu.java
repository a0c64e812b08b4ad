/*
 * Wraps an inflated list in a non-focusable PopupWindow. setMenus rebuilds the list with one row
 * per param, showing the title, the description on a second line when present, and the icon on the
 * left. toggle shows the window below the anchor and registers it with PopMenuManager, which hides
 * any other menu. hide dismisses and unregisters it, and a row click hides the menu before calling
 * the listener.
 */
package com.weltetia.view.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltavel.R;

import java.util.List;

/**
 * 锚定在标题栏按钮下方的弹出菜单。不抢焦点，返回键和触摸仍由界面处理。
 */
public class PopMenu {

	public interface OnMenuItemClickListener {
		void onItemClick(int itemId, View view, PopMenuParam pmp);
	}

	private final Context context;
	private final View anchor;
	private final LinearLayout content;
	private final PopupWindow window;
	private OnMenuItemClickListener listener;

	public PopMenu(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setMenus(List<PopMenuParam> items) {
		content.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			// The listener gets the row's index in the list, not pmp.type; pmp itself is passed as
			// well.
			final int itemId = i;
			final PopMenuParam pmp = items.get(i);
			TextView item = (TextView) LayoutInflater.from(context).inflate(
					R.layout.item_popmenu, content, false);
			item.setText(TextUtils.isEmpty(pmp.desc) ? pmp.title : pmp.title + "\n" + pmp.desc);
			item.setCompoundDrawablesWithIntrinsicBounds(pmp.icon, null, null, null);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
					if (listener != null) {
						listener.onItemClick(itemId, v, pmp);
					}
				}
			});
			content.addView(item);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void toggle() {
		if (isShowing()) {
			hide();
		} else {
			window.showAsDropDown(anchor);
			PopMenuManager.getInstance().setShowing(this);
		}
	}

	public void hide() {
		if (window.isShowing()) {
			window.dismiss();
		}
		// Runs even when the window is not showing, so the manager's reference is dropped either
		// way.
		PopMenuManager.getInstance().clear(this);
	}

}
