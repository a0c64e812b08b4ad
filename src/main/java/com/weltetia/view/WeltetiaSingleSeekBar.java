/*
 * Spreads the nodes evenly across the width between 16 dp margins and draws a track, a filled part
 * up to the thumb, one label per node and the thumb. During a touch the thumb follows the finger
 * freely; on release it snaps to the node nearest the release x, which becomes the selection and
 * is passed to the value listener.
 */
package com.weltetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 单滑块刻度条：节点平均分布在一条线上，松手时滑块停在最近的节点上
 */
public class WeltetiaSingleSeekBar extends View {

	public interface OnValueChangedListener {
		void seekBarValue(SeekBarNode selectNode);
	}

	public interface OnInteractListener {
		void interact();
	}

	private final List<SeekBarNode> nodes = new ArrayList<SeekBarNode>();
	private int selected;
	/** 拖动中滑块的x坐标，未拖动时为-1 */
	private float dragX = -1;
	private OnValueChangedListener valueListener;
	private OnInteractListener interactListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public WeltetiaSingleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * density);
	}

	public void setValues(List<SeekBarNode> values, int selectIndex) {
		nodes.clear();
		nodes.addAll(values);
		// Clamps the index: 5 with three nodes gives 2; an empty list gives 0, which is never used
		// because touch handling and drawing return early on empty.
		selected = Math.max(0, Math.min(selectIndex, nodes.size() - 1));
		invalidate();
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		valueListener = listener;
	}

	public void setOnInteractListener(OnInteractListener listener) {
		interactListener = listener;
	}

	private float pad() {
		return 16 * density;
	}

	private float nodeX(int index) {
		// A single node sits centred, and the divisor below never becomes 0.
		if (nodes.size() < 2) {
			return getWidth() / 2f;
		}
		// Width 400 at density 1: pad 16, span 368, and five nodes 92 apart at 16, 108, 200, 292
		// and 384.
		return pad() + index * (getWidth() - 2 * pad()) / (nodes.size() - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (48 * density), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (nodes.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (interactListener != null) {
				interactListener.interact();
			}
			// Keeps the parent from intercepting the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			dragX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			dragX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int nearest = 0;
			for (int i = 1; i < nodes.size(); i++) {
				// The strict comparison keeps the lower index on a tie; with nodes at 16, 108 and
				// 200, a release at 160 selects 200 (40 away versus 52).
				if (Math.abs(nodeX(i) - event.getX()) < Math.abs(nodeX(nearest) - event.getX())) {
					nearest = i;
				}
			}
			selected = nearest;
			dragX = -1;
			if (valueListener != null) {
				valueListener.seekBarValue(nodes.get(selected));
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (nodes.isEmpty()) {
			return;
		}
		float lineY = getHeight() / 3f;
		// While dragging, the thumb is held between the end nodes even if the finger goes past
		// them.
		float thumbX = dragX < 0 ? nodeX(selected)
				: Math.max(nodeX(0), Math.min(dragX, nodeX(nodes.size() - 1)));
		paint.setStrokeWidth(4 * density);
		paint.setColor(0xffc7ced4);
		canvas.drawLine(nodeX(0), lineY, nodeX(nodes.size() - 1), lineY, paint);
		paint.setColor(0xff00ccc8);
		canvas.drawLine(nodeX(0), lineY, thumbX, lineY, paint);
		for (int i = 0; i < nodes.size(); i++) {
			paint.setColor(i == selected ? 0xff00ccc8 : 0xffdddddd);
			canvas.drawText(nodes.get(i).getText(), nodeX(i), getHeight() - 6 * density, paint);
		}
		paint.setColor(0xff008a87);
		canvas.drawCircle(thumbX, lineY, 9 * density, paint);
	}
}
