/*
 * One segmented tab: it inflates a horizontal or vertical layout into itself and switches between
 * a selected and a normal look. updateSelectState uses a Drawable if one is set, then a resource
 * id, and otherwise keeps the current background. It also shows or hides the bound body view and
 * sets the text color. TabCornerHost assigns the index, layoutId, body view and backgrounds.
 */
package com.weltetia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltavel.R;

public class TabCornerItemView extends LinearLayout {

	private final boolean isCheck;
	private TextView tvTabName;
	protected Context mContext = null;
	private int layoutId;
	private String nickName;
	private int index;
	private View layout;
	private ColorStateList selectedTextColor, normalTextColor;

	private LinearLayout llBackGroundCenter;

	/**
	 * -1 means no resource is set; a non-null Drawable is used first.
	 */
	private int normalResId = -1, selectResId = -1;
	private Drawable mSelectedDrawable, mNormalDrawable;

	public TabCornerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		isCheck = false;
		selectedTextColor = normalTextColor = null;
		llBackGroundCenter = null;
		normalResId = selectResId = -1;
	}

	/**
	 * The child views are looked up only here, so setTabName and updateSelectState rely on this
	 * constructor having run.
	 */
	public TabCornerItemView(Context context, String nickName, int orientation, float textSize, ColorStateList normalTextColor, ColorStateList selectedTextColor) {
		this(context, null);
		this.mContext = context;
		this.nickName = nickName;

		this.selectedTextColor = selectedTextColor;
		this.normalTextColor = normalTextColor;

		setOrientation(orientation);

		if (orientation == LinearLayout.HORIZONTAL)
			LayoutInflater.from(getContext()).inflate(R.layout.tab_corner_item_horizontal, this);
		else
			LayoutInflater.from(getContext()).inflate(R.layout.tab_corner_item_vertical, this);

		llBackGroundCenter = (LinearLayout) findViewById(R.id.llBackGroundCenter);
		tvTabName = (TextView) findViewById(R.id.tvTabName);
		// The size is taken in pixels because the host already converted it.
		tvTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvTabName.setTextColor(normalTextColor);
	}

	/**
	 * Only stores the drawables; they apply on the next updateSelectState.
	 */
	public void setTabBackground(Drawable selected, Drawable normal) {
		mSelectedDrawable = selected;
		mNormalDrawable = normal;
	}

	/**
	 * When selected, a set mSelectedDrawable is used; otherwise a selectResId other than -1 is
	 * used; if neither is set, the background stays as it is.
	 */
	public void updateSelectState(boolean flag) {
		if (flag) {// 如果需要选中
			if (mSelectedDrawable != null) {
				llBackGroundCenter.setBackgroundDrawable(mSelectedDrawable);
			} else if (selectResId != -1) {
				llBackGroundCenter.setBackgroundResource(selectResId);
			}
			if (layout != null)
				layout.setVisibility(View.VISIBLE);
			tvTabName.setTextColor(selectedTextColor);
		} else {// 如果需要改为normal状态
			if (mNormalDrawable != null) {
				llBackGroundCenter.setBackgroundDrawable(mNormalDrawable);
			} else if (normalResId != -1) {
				llBackGroundCenter.setBackgroundResource(normalResId);
			}
			if (layout != null)
				layout.setVisibility(View.GONE);
			tvTabName.setTextColor(normalTextColor);
		}
	}

	/**
	 * Both setBackgroundRes overloads store their values and reapply the state at once.
	 */
	public void setBackgroundRes(int normalResId, int pressedResId, boolean isSelect) {
		this.normalResId = normalResId;
		this.selectResId = pressedResId;
		updateSelectState(isSelect);
	}

	/**
	 * Drawables set here override the resource ids.
	 */
	public void setBackgroundRes(Drawable normalDrawable, Drawable selectDrawable, boolean isSelect) {
		mNormalDrawable = normalDrawable;
		mSelectedDrawable = selectDrawable;
		updateSelectState(isSelect);
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setTabName(CharSequence tabName) {
		tvTabName.setText(tabName);
	}

	public boolean isCheck() {
		return isCheck;
	}

	public TextView getTvTabName() {
		return tvTabName;
	}

	public View getLayout() {
		return layout;
	}

	public void setLayout(View layout) {
		this.layout = layout;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
