/*
 * Base activity for screens built around a TabHost, with touch handling and flip state delegated
 * to a FlipActivityHelper. Subclasses set a layout containing the tab host, add tabs with addTab,
 * and supply configureTabWidget. The selected tab tag is written to myBundle on save and read back
 * in onPostCreate, where it overrides genDefaultTag, before configureTabWidget receives the tab
 * strip.
 */
package com.weltetia.utils;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.weltetia.utils.inject.From;
import com.zaltavel.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseFilterTabActivity extends BaseActivity {
	@From(android.R.id.tabhost)
	protected TabHost mTabHost;
	public FlipActivityHelper mFlipHelper;
	/**
	 * Reflection handles filled in by disableStrip.
	 */
	private Field mBottomRightStrip;
	private Field mBottomLeftStrip;
	private Method mStripEnabled;

	@Override
	protected void onCreate(Bundle savebundle) {
		super.onCreate(savebundle);
		mFlipHelper = new FlipActivityHelper(this);
		mFlipHelper.onCreate(myBundle);
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		// TabHost needs setup() before tabs can be added when it comes from a layout, so mTabHost
		// must already be set once super.setContentView returns.
		mTabHost.setup();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		mTabHost.setup();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		String defaultTag = genDefaultTag();
		// A non-empty saved "tab" tag wins over the default one.
		if (myBundle != null
				&& !TextUtils.isEmpty(myBundle.getString("tab"))) {
			defaultTag = myBundle.getString("tab");
		}
		mTabHost.setCurrentTabByTag(defaultTag);
		configureTabWidget((TabWidget) findViewById(android.R.id.tabs));
	}

	protected void onSaveInstanceState(Bundle outState) {
		// The tag goes into myBundle rather than outState.
		myBundle.putString("tab", mTabHost.getCurrentTabTag());
		mFlipHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	public boolean isCanFlip() {
		return mFlipHelper.isCanFlip();
	}

	public void setCanFlip(boolean canFlip) {
		mFlipHelper.setCanFlip(canFlip);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touch dispatch is left entirely to the flip helper, whose result is returned as is.
		return mFlipHelper.dispatchTouchEvent(ev);
	}

	public void addTab(String tag, View indicator, int content) {
		// A content of 0 adds an indicator-only tab, whose content is an empty view.
		if (content == 0) {
			mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator)
					.setContent(new TabHost.TabContentFactory() {
						@Override
						public View createTabContent(String tag) {
							return new View(BaseFilterTabActivity.this);
						}
					}));
		} else {
			mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator)
					.setContent(content));
		}
	}

	public void addTab(String tag, String title, int img, int content) {
		mTabHost.addTab(mTabHost.newTabSpec(tag)
				.setIndicator(genTabIcon(title, img)).setContent(content));
	}

	/** The tab's indicator: its icon above its title. */
	protected View genTabIcon(String title, int img) {
		TextView indicator = new TextView(this);
		indicator.setGravity(Gravity.CENTER);
		indicator.setText(title);
		indicator.setCompoundDrawablesWithIntrinsicBounds(0, img, 0, 0);
		return indicator;
	}

	public TabHost getTabHost() {
		return mTabHost;
	}

	@Override
	public void onBackPressed() {
		// Back first pops the fragment back stack; the activity finishes, sliding out to the
		// right, only when there was nothing to pop.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
	}

	/**
	 * Overridable; the base returns an empty tag.
	 */
	public String genDefaultTag() {
		return "";
	}

	protected void onTabChanged(int id) {
	}

	public void setCurrentTab(int id) {
		// Both setters do nothing while mTabHost is still null.
		if (mTabHost != null)
			mTabHost.setCurrentTab(id);
	}

	public void setCurrentTabByTag(String tag) {
		if (mTabHost != null)
			mTabHost.setCurrentTabByTag(tag);
	}

	@SuppressWarnings("rawtypes")
	protected void disableStrip(TabWidget tw) {
		try {
			Class clazz = tw.getClass();
			mBottomLeftStrip = clazz.getDeclaredField("mBottomLeftStrip");
			mBottomRightStrip = clazz.getDeclaredField("mBottomRightStrip");

			if (!mBottomLeftStrip.isAccessible()) {
				mBottomLeftStrip.setAccessible(true);
			}

			if (!mBottomRightStrip.isAccessible()) {
				mBottomRightStrip.setAccessible(true);
			}

			mBottomLeftStrip.set(tw, new BitmapDrawable(getResources()));
			mBottomRightStrip.set(tw, new BitmapDrawable(getResources()));
		} catch (NoSuchFieldException e) {
			try {
				mStripEnabled = tw.getClass().getDeclaredMethod(
						"setStripEnabled", boolean.class);
				mStripEnabled.invoke(tw, false);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			// do nothing...
		}
	}

	/**
	 * Called from onPostCreate with the android.R.id.tabs widget, after the current tab has been
	 * chosen.
	 */
	protected abstract void configureTabWidget(TabWidget tabWidget);
}
