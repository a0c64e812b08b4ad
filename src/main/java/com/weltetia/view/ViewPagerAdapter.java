/*
 * A PagerAdapter with a fixed page count whose pages are their own keys, so instantiateItem must
 * return the page view itself. RecycleBin keeps one removed view per position and hands each one
 * out once.
 */
package com.weltetia.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;

/**
 * 固定页数的PagerAdapter。子类在instantiateItem中先从mRecycleBin取回在destroyItem中放回的页。
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

	private final int mCount;
	protected final RecycleBin mRecycleBin = new RecycleBin();

	public ViewPagerAdapter(Context context, int count) {
		mCount = count;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/** ViewPager中的位置对应的数据位置 */
	public int getTruePosition(int position) {
		// Wraps a pager position onto the data, e.g. count 3 and position 7 give 1; a count of 0
		// returns 0 instead of dividing by zero.
		return mCount == 0 ? 0 : position % mCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** 按位置存放移出的页 */
	public static class RecycleBin {
		private final SparseArray<View> scraps = new SparseArray<View>();

		public void addScrapView(View view, int position) {
			scraps.put(position, view);
		}

		@SuppressWarnings("unchecked")
		public <T extends View> T retrieveFromScrap(int position) {
			View view = scraps.get(position);
			scraps.remove(position);
			return (T) view;
		}
	}
}
