/*
 * After drawing its rows, the list draws one extra header view over the top, showing the section
 * of the first visible row. The sections come from an adapter that implements SectionIndexer. The
 * header is measured and laid out with the list but is never added as a child, so dispatchDraw
 * draws it directly. When the first visible row is the last row of its section, the header slides
 * up with that row's bottom edge.
 */
package com.weltetia.utils.suggestion;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 带固定段头的列表：顶部一直显示第一个可见行所在段的名称，下一段的字母行顶上来时把它推上去。
 * 段来自SectionIndexer的适配器（如CitiesAdapter）。
 */
public class AmazingListView extends ListView {

	private View headerView;

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		// The layout pass lets onMeasure give the new header a size before it is drawn.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rows are drawn first so that the header stays on top of them.
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (headerView == null || !(adapter instanceof SectionIndexer) || adapter.getCount() == 0
				|| getChildCount() == 0) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		int first = getFirstVisiblePosition();
		// Finds the section of the first visible row; its name is then written into the header,
		// which must be a TextView, on every draw.
		int section = indexer.getSectionForPosition(first);
		((TextView) headerView).setText(String.valueOf(indexer.getSections()[section]));
		int height = headerView.getHeight();
		int offset = 0;
		// 下一段的第一行紧跟在后面时，段头随它上移
		if (getChildCount() > 1 && indexer.getSectionForPosition(first + 1) != section) {
			// For example, with a 40 px header and the first row's bottom at 25 px, offset is -15,
			// so the header is drawn 15 px above the top; once that bottom reaches 40 or more, the
			// offset stays 0.
			int bottom = getChildAt(0).getBottom();
			if (bottom < height) {
				offset = bottom - height;
			}
		}
		// save and restore keep the translate from affecting any later drawing.
		canvas.save();
		canvas.translate(0, offset);
		drawChild(canvas, headerView, getDrawingTime());
		canvas.restore();
	}
}
