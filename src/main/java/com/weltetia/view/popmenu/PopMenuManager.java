/*
 * One shared instance remembers at most one showing menu. setShowing hides a different earlier
 * menu, and clear forgets a menu only if it is the current one. hide goes through PopMenu.hide,
 * which clears it.
 */
package com.weltetia.view.popmenu;

/**
 * 记住当前显示的弹出菜单，使界面能在任意触摸时收起它
 */
public class PopMenuManager {

	private static final PopMenuManager INSTANCE = new PopMenuManager();

	private PopMenu showing;

	public static PopMenuManager getInstance() {
		return INSTANCE;
	}

	void setShowing(PopMenu menu) {
		if (showing != null && showing != menu) {
			showing.hide();
		}
		showing = menu;
	}

	void clear(PopMenu menu) {
		if (showing == menu) {
			showing = null;
		}
	}

	public void hide() {
		if (showing != null) {
			showing.hide();
		}
	}
}
