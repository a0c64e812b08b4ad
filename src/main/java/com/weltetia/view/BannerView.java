/*
 * FrameLayout holding a full-size ViewPager, with a row of 8 dp dots at the bottom centre.
 * setAdapter builds one dot per page. Page changes repaint the dots so the current page's dot is
 * white and the others are half-transparent white.
 */
package com.weltetia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltetia.utils.BitmapHelper;

/**
 * 图片横幅：可横向翻页的ViewPager，下方一排圆点指示当前页
 */
public class BannerView extends FrameLayout {

	private final ViewPager pager;
	private final LinearLayout indicator;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = BitmapHelper.dip2px(context, 8);
		addView(indicator, lp);
		// The pager is private, so this is the only page change listener set on it.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDots(position);
			}
		});
	}

	public void setAdapter(PagerAdapter adapter) {
		pager.setAdapter(adapter);
		indicator.removeAllViews();
		// The dots are counted once from the adapter; if its count changes later, setAdapter must
		// be called again to match.
		for (int i = 0; i < adapter.getCount(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BitmapHelper.dip2px(getContext(), 8),
					BitmapHelper.dip2px(getContext(), 8));
			lp.leftMargin = lp.rightMargin = BitmapHelper.dip2px(getContext(), 3);
			indicator.addView(new android.view.View(getContext()), lp);
		}
		// Marks the current page right away, since onPageSelected is not called for the initial
		// page.
		markDots(pager.getCurrentItem());
	}

	/** 只有一页时不必显示圆点，调用方可隐藏 */
	public void showCirclePageIndicator(boolean show) {
		indicator.setVisibility(show ? VISIBLE : GONE);
	}

	private void markDots(int current) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// 0x80ffffff is white at about half alpha, and a new drawable is made for every dot on
			// each change.
			dot.setColor(i == current ? Color.WHITE : 0x80ffffff);
			indicator.getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
