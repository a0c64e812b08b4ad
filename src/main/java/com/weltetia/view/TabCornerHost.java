/*
 * A LinearLayout of segmented tab buttons kept in itemList, where each item's index matches its
 * list position. The constructor reads the text size, two text colors and six corner drawables
 * from styleable attributes by position. addItem builds a TabCornerItemView and, when
 * setBodyLayoutId was called first, binds and hides the matching body view inside the Activity.
 * Clicks and setCurrentIndex move the selection, update the item states and notify
 * QOnSelectedItemListener. refreshBackground gives the first visible item a left background, the
 * last visible item a right one and the rest a center one, and it runs after items are added,
 * removed or hidden.
 */
package com.weltetia.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.weltetia.listener.QOnClickListener;
import com.weltetia.utils.UELogUtils;
import com.zaltavel.R;

import java.util.ArrayList;

public class TabCornerHost extends LinearLayout {

	/**
	 * name is the shown label; nickName is matched by setCurrentByNickName; layoutId picks the
	 * body view and is reported to the listener and matched by removeItemById.
	 */
	public static class TabItem {
		public TabItem(String name, String nickName, int layoutId) {
			this.name = name;
			this.nickName = nickName;
			this.layoutId = layoutId;
		}

		public String name;
		public String nickName;
		public int layoutId;

	}

	/**
	 * In dp; the constructor converts it to pixels with the display metrics.
	 */
	private static final int DEFAULT_TEXT_SIZE_DP = 18;

	private Context mContext = null;

	private ArrayList<TabCornerItemView> itemList = null;
	private QOnSelectedItemListener listener;
	private int currentIndex = 0;
	private ColorStateList selectedTextColor = null, normalTextColor = null;
	private float textSize = 0;
	/**
	 * -1 means no body container, and addItem then binds no body view.
	 */
	private int bodyLayoutId = -1;

	/**
	 * refreshBackground uses these six drawables only when mLeftNormalDrawable is non-null, and
	 * otherwise uses the segmented_button resources.
	 */
	private Drawable mLeftSelectedDrawable = null;
	private Drawable mCenterSelectedDrawable = null;
	private Drawable mRightSelectedDrawable = null;

	private Drawable mLeftNormalDrawable = null;
	private Drawable mCenterNormalDrawable = null;
	private Drawable mRightNormalDrawable = null;

	public TabCornerHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.itemList = new ArrayList<TabCornerItemView>();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabCornerHost);

		// Indices follow R.styleable.tabCornerHost: 0 is the text size, 1 and 2 the selected and
		// normal colors, 3 to 5 the selected left, center and right drawables, 6 to 8 the normal
		// ones.
		textSize = a.getDimensionPixelSize(0, (int) dip2px(DEFAULT_TEXT_SIZE_DP));

		ColorStateList selectedColor = a.getColorStateList(1);
		ColorStateList normalColor = a.getColorStateList(2);
		// A missing selected color falls back to the background_color_blue resource, read as a
		// string and parsed.
		if (selectedColor == null)
			selectedColor = ColorStateList.valueOf(Color.parseColor(this.getResources().getString(R.color.background_color_blue)));
		selectedTextColor = selectedColor;
		if (normalColor == null)
			normalColor = ColorStateList.valueOf(Color.WHITE);
		normalTextColor = normalColor;

		mLeftNormalDrawable = a.getDrawable(6);
		mCenterNormalDrawable = a.getDrawable(7);
		mRightNormalDrawable = a.getDrawable(8);
		mLeftSelectedDrawable = a.getDrawable(3);
		mCenterSelectedDrawable = a.getDrawable(4);
		mRightSelectedDrawable = a.getDrawable(5);

		// All attributes are read before recycling, because the TypedArray must not be used after
		// recycle.
		a.recycle();
	}

	public int getBodyLayoutId() {
		return bodyLayoutId;
	}

	public void setBodyLayoutId(int bodyLayoutId) {
		this.bodyLayoutId = bodyLayoutId;
	}

	public TabCornerHost(Context context) {
		this(context, null);
	}

	public void addItem(final TabItem tabItem) {

		// The item takes the current textSize and this host's orientation.
		final TabCornerItemView siv = new TabCornerItemView(mContext, tabItem.nickName, getOrientation(), textSize, normalTextColor, selectedTextColor);
		siv.setTabName(tabItem.name);
		siv.setLayoutId(tabItem.layoutId);
		// The list size before adding is the new item's position.
		siv.setIndex(itemList.size());
		if (bodyLayoutId != -1) {
			// The context must be an Activity; the body view is looked up inside bodyLayoutId and
			// stays hidden until its tab is selected.
			View layoutBodyView = ((Activity) mContext).findViewById(bodyLayoutId);
			View v = layoutBodyView.findViewById(tabItem.layoutId);
			v.setVisibility(View.GONE);
			siv.setLayout(v);
		}
		UELogUtils.setUELogToTag(siv, "" + itemList.size());
		siv.setOnClickListener(new QOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the selected tab does nothing; otherwise the old tab is deselected,
				// which hides its body, the new one is selected and the listener is told.
				if (currentIndex != siv.getIndex()) {
					itemList.get(currentIndex).updateSelectState(false);
					siv.updateSelectState(true);
					currentIndex = siv.getIndex();
					if (listener != null)
						listener.onItemSelected(siv, siv.getLayoutId());
				}
			}
		}));
		this.addView(siv, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		// The first item added starts selected and later ones start normal; backgrounds only apply
		// after refreshBackground.
		if (itemList.size() == 0) {
			siv.updateSelectState(true);
			currentIndex = 0;
		} else {
			siv.updateSelectState(false);
		}
		itemList.add(siv);
		refreshBackground();
	}

	/**
	 * For 4 items with item 0 GONE, startIndex goes to 1 and endIndex to 3, so item 1 is left,
	 * item 2 center and item 3 right. The gone item 0 gets a center background. INVISIBLE items
	 * neither move startIndex nor become endIndex.
	 */
	public void refreshBackground() {
		if (itemList == null || itemList.size() <= 0)
			return;
		int startIndex = 0, endIndex = 0;
		for (int i = 0; i < itemList.size(); i++) {
			TabCornerItemView v = itemList.get(i);
			if (v.getVisibility() == View.GONE && startIndex == v.getIndex()) {
				startIndex++;
				// If every item is GONE, startIndex is clamped to the last position.
				if (startIndex >= itemList.size()) {
					startIndex = itemList.size() - 1;
				}
			}
			if (v.getVisibility() == View.VISIBLE) {
				endIndex = v.getIndex();
			}
		}

		// setBackgroundRes reapplies the select state, so selection and body visibility are
		// refreshed with the background.
		boolean isSelect = false;
		for (int i = 0; i < itemList.size(); i++) {
			TabCornerItemView v = itemList.get(i);
			if (v.getIndex() == currentIndex)
				isSelect = true;
			else
				isSelect = false;

			if (v.getIndex() == startIndex) {
				if (mLeftNormalDrawable != null) {
					v.setBackgroundRes(mLeftNormalDrawable, mLeftSelectedDrawable, isSelect);
				} else {
					v.setBackgroundRes(R.drawable.segmented_button_left, R.drawable.segmented_button_left_pressed, isSelect);
				}
			} else if (v.getIndex() == endIndex) {
				if (mLeftNormalDrawable != null) {
					v.setBackgroundRes(mRightNormalDrawable, mRightSelectedDrawable, isSelect);
				} else {
					v.setBackgroundRes(R.drawable.segmented_button_right, R.drawable.segmented_button_right_pressed, isSelect);
				}
			} else {
				if (mLeftNormalDrawable != null) {
					v.setBackgroundRes(mCenterNormalDrawable, mCenterSelectedDrawable, isSelect);
				} else {
					v.setBackgroundRes(R.drawable.segmented_button_center, R.drawable.segmented_button_center_pressed, isSelect);
				}
			}
		}
	}

	/**
	 * Same as addItem, but it first replaces textSize in pixels, which also applies to items added
	 * later.
	 */
	public void addItem(final TabItem tabItem, int curTextSize) {
		this.textSize = curTextSize;
		final TabCornerItemView siv = new TabCornerItemView(mContext, tabItem.nickName, getOrientation(), textSize, normalTextColor, selectedTextColor);
		siv.setTabName(tabItem.name);
		siv.setLayoutId(tabItem.layoutId);
		siv.setIndex(itemList.size());
		if (bodyLayoutId != -1) {
			View layoutBodyView = ((Activity) mContext).findViewById(bodyLayoutId);
			View v = layoutBodyView.findViewById(tabItem.layoutId);
			v.setVisibility(View.GONE);
			siv.setLayout(v);
		}
		UELogUtils.setUELogToTag(siv, "" + itemList.size());
		siv.setOnClickListener(new QOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentIndex != siv.getIndex()) {
					itemList.get(currentIndex).updateSelectState(false);
					siv.updateSelectState(true);
					currentIndex = siv.getIndex();
					if (listener != null)
						listener.onItemSelected(siv, siv.getLayoutId());
				}
			}
		}));
		this.addView(siv, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		if (itemList.size() == 0) {
			siv.updateSelectState(true);
			currentIndex = 0;
		} else {
			siv.updateSelectState(false);
		}
		itemList.add(siv);
		refreshBackground();
	}

	/**
	 * Removes every tab whose layoutId matches, renumbers the rest, keeps the selected tab (the
	 * first one if it was removed), then recomputes the corner backgrounds.
	 */
	public void removeItemById(int layoutId) {
		// Holds the selected item before removal, or null if currentIndex is out of range.
		TabCornerItemView current = currentIndex < itemList.size() ? itemList.get(currentIndex) : null;
		ArrayList<TabCornerItemView> removeList = new ArrayList<TabCornerItemView>();
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).getLayoutId() == layoutId) {
				// Matches are collected and removed from itemList after the loop, so the list is
				// not changed while it is being indexed.
				this.removeViewInLayout(itemList.get(i));
				removeList.add(itemList.get(i));
			}
		}
		itemList.removeAll(removeList);
		for (int i = 0; i < itemList.size(); i++) {
			itemList.get(i).setIndex(i);
		}
		// Follows the selected item to its new position: with 2 selected, removing item 0 gives 1.
		// If that item was removed, indexOf gives -1 and the selection falls to 0.
		currentIndex = Math.max(0, itemList.indexOf(current));
		refreshBackground();
	}

	private float dip2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Every match calls setCurrentIndex, so with duplicate nicknames the last one wins and the
	 * listener hears each one.
	 */
	public void setCurrentByNickName(String name) {
		if (itemList == null || name == null)
			return;
		for (int i = 0; i < itemList.size(); i++) {
			TabCornerItemView item = itemList.get(i);
			if (name.equals(item.getNickName())) {
				setCurrentIndex(i);
			}
		}
	}

	/**
	 * All items are deselected and the listener is notified even when index is already current;
	 * index must be within range.
	 */
	public void setCurrentIndex(int index) {
		if (itemList == null)
			return;
		for (int i = 0; i < itemList.size(); i++) {
			itemList.get(i).updateSelectState(false);
		}
		itemList.get(index).updateSelectState(true);
		if (listener != null)
			listener.onItemSelected(itemList.get(index), itemList.get(index).getLayoutId());
		currentIndex = index;
	}

	/**
	 * Needs at least one item.
	 */
	public int getCurrentTabLayoutId() {
		return itemList.get(currentIndex).getLayoutId();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setItemLabelByIndex(int index, CharSequence text) {
		itemList.get(index).setTabName(text);
	}

	/**
	 * 设置指定项的可见性 ,重刷背景
	 * 
	 * @param index
	 * @param visible
	 *            {@link View#VISIBLE} , {@link View#GONE} ,
	 *            {@link View#INVISIBLE}
	 */
	public void setItemVisibleByIndex(int index, int visible) {
		// Backgrounds are recomputed so the corner shapes follow the items still visible.
		itemList.get(index).setVisibility(visible);
		refreshBackground();
	}

	public static interface QOnSelectedItemListener {
		void onItemSelected(View view, int layoutId);
	}

	public void setSelectedListener(QOnSelectedItemListener listener) {
		this.listener = listener;
	}
}
