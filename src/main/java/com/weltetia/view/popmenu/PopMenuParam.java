/*
 * Public fields that PopMenu reads for the row text and icon; the whole object is handed back to
 * the click listener.
 */
package com.weltetia.view.popmenu;

import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项：文字、图标、说明和类型（点击时按type区分）
 */
public class PopMenuParam {

	public String title;
	public Drawable icon;
	public String desc;
	public int type;

	public PopMenuParam(String title, Drawable icon, String desc, int type) {
		this.title = title;
		this.icon = icon;
		this.desc = desc;
		this.type = type;
	}
}
