/*
 * Places the first child at the top, sized to the layout less the panel strip, and places the
 * second child, full height, at the top that panelTop derives from mSlideOffset. A drag that
 * starts on the strip and passes the touch slop is taken by onInterceptTouchEvent. onTouchEvent
 * then turns finger travel into offsets through setSlideOffset. On release it hands the nearest
 * resting offset to expandPane, whose settled call reports the state reached.
 */
package com.weltetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A layout of two children: the content (first) and a panel (second) that slides up over it.
 * Collapsed, only the panel's top strip of getPanelHeight() shows; the slide offset runs from 0
 * (collapsed) to 1 (expanded: the panel covers the whole layout). The panel's top strip drags it;
 * let go, it settles at the nearest of collapsed, the anchor point and expanded.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);
	}

	private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
	private static final int SHADOW_HEIGHT_DP = 4;

	private final int mPanelHeight;
	private final int mShadowHeight;
	private final int mTouchSlop;
	private Drawable mShadowDrawable;
	private int mCoveredFadeColor = 0x99000000;
	private PanelSlideListener mPanelSlideListener;
	private boolean mSlidingEnabled = true;
	private float mAnchorPoint;
	private float mSlideOffset;
	/**
	 * Pixels the panel top travels between collapsed and expanded, set in onMeasure and 0 until
	 * the first measure; a height of 1000 with a strip of 68 gives 932.
	 */
	private int mSlideRange;
	/**
	 * True only after settled lands exactly on mAnchorPoint; every setSlideOffset clears it.
	 */
	private boolean mAnchored;
	private boolean mDragging;
	/**
	 * Finger y and offset at the down event; moves are measured from these, so the offset follows
	 * total travel.
	 */
	private float mDownY, mDownOffset;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mPanelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f);
		mShadowHeight = (int) (SHADOW_HEIGHT_DP * density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A ViewGroup skips its own drawing by default; without this the shadow painted in draw
		// would not appear.
		setWillNotDraw(false);
	}

	public void setShadowDrawable(Drawable drawable) {
		mShadowDrawable = drawable;
		invalidate();
	}

	/** The colour laid over the content as the panel covers it; 0 leaves the content as it is. */
	public void setCoveredFadeColor(int color) {
		mCoveredFadeColor = color;
		invalidate();
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mPanelSlideListener = listener;
	}

	/** Whether the user may drag the panel; expandPane works either way. */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setAnchorPoint(float anchorPoint) {
		mAnchorPoint = anchorPoint;
	}

	public float getAnchorPoint() {
		return mAnchorPoint;
	}

	public boolean isAnchored() {
		return mAnchored;
	}

	public int getPanelHeight() {
		return mPanelHeight;
	}

	/**
	 * Moves the panel to slideOffset (kept within 0..1) and tells the listener where it rests.
	 */
	public void expandPane(float slideOffset) {
		setSlideOffset(slideOffset);
		settled();
	}

	private View getPanel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int panelTop() {
		// With height 1000, strip 68 and range 932: offset 0 gives 932 (only the strip shows), 0.5
		// gives 466 and 1 gives 0.
		return getMeasuredHeight() - mPanelHeight - (int) (mSlideOffset * mSlideRange);
	}

	private void setSlideOffset(float slideOffset) {
		mSlideOffset = Math.max(0f, Math.min(1f, slideOffset));
		mAnchored = false;
		requestLayout();
		invalidate();
		if (mPanelSlideListener != null)
			mPanelSlideListener.onPanelSlide(getPanel(), mSlideOffset);
	}

	private void settled() {
		View panel = getPanel();
		// Exact float comparisons mean only offsets placed precisely on 0, 1 or the anchor report
		// anything, so expandPane(0.3) with anchor 0.5 reports nothing; an anchor of 0 or 1 is
		// caught by the first two branches and never marks the panel anchored.
		if (mSlideOffset == 0f) {
			if (mPanelSlideListener != null)
				mPanelSlideListener.onPanelCollapsed(panel);
		} else if (mSlideOffset == 1f) {
			if (mPanelSlideListener != null)
				mPanelSlideListener.onPanelExpanded(panel);
		} else if (mSlideOffset == mAnchorPoint) {
			mAnchored = true;
			if (mPanelSlideListener != null)
				mPanelSlideListener.onPanelAnchored(panel);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			int childHeight = i == 0 ? height - mPanelHeight : height;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
		}
		mSlideRange = Math.max(0, height - mPanelHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int top = i == 0 ? 0 : panelTop();
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// The tint alpha is the colour's own alpha scaled by the offset, 153 (0x99) at 0.5 giving
		// 76, and the tint is clipped to the area above the panel top.
		if (child != getPanel() && mCoveredFadeColor != 0 && mSlideOffset > 0f) {
			int alpha = (int) (((mCoveredFadeColor >>> 24) & 0xff) * mSlideOffset);
			canvas.save();
			canvas.clipRect(0, 0, getWidth(), panelTop());
			canvas.drawColor((alpha << 24) | (mCoveredFadeColor & 0xffffff));
			canvas.restore();
		}
		return result;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mShadowDrawable != null && getPanel() != null) {
			int top = panelTop();
			mShadowDrawable.setBounds(0, top - mShadowHeight, getWidth(), top);
			mShadowDrawable.draw(canvas);
		}
	}

	private boolean isOnPanelStrip(float y) {
		int top = panelTop();
		return getPanel() != null && y >= top && y <= top + mPanelHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here as well because, once the gesture is intercepted, onTouchEvent never
			// sees its down event and relies on these values.
			mDragging = false;
			mDownY = ev.getY();
			mDownOffset = mSlideOffset;
			break;
		case MotionEvent.ACTION_MOVE:
			// Tested against the down position, so a drag must start on the strip.
			if (isOnPanelStrip(mDownY) && Math.abs(ev.getY() - mDownY) > mTouchSlop)
				mDragging = true;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownOffset = mSlideOffset;
			return isOnPanelStrip(mDownY);
		case MotionEvent.ACTION_MOVE:
			// Skipped while the range is 0, which avoids a division by zero; dragging up 233 px
			// from offset 0 with range 932 gives 0.25.
			if (mSlideRange > 0)
				setSlideOffset(mDownOffset + (mDownY - ev.getY()) / mSlideRange);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			float target = 0f;
			// The anchor replaces collapsed only if it lies strictly between 0 and 1 and is
			// strictly nearer, then expanded replaces whichever is strictly nearer, so ties keep
			// the lower target. With anchor 0.4, a release at 0.65 is 0.25 from the anchor and
			// 0.35 from 1, so it anchors.
			if (mAnchorPoint > 0f && mAnchorPoint < 1f
					&& Math.abs(mSlideOffset - mAnchorPoint) < Math.abs(mSlideOffset - target))
				target = mAnchorPoint;
			if (Math.abs(mSlideOffset - 1f) < Math.abs(mSlideOffset - target))
				target = 1f;
			expandPane(target);
			return true;
		}
		return true;
	}
}
