/*
 * Vertical layout with a SeekBar over a row of equal-width labels, one per SeekBarNode. The bar's
 * max is the node count minus one, so each progress step is one node. Every progress change
 * recolours the labels so that the chosen one stands out.
 */
package com.weltetia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

/**
 * A bar that stops on one of its nodes, with each node's text under it (the chosen one marked).
 */
public class SingleSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	private final SeekBar bar;
	private final LinearLayout labels;
	private List<SeekBarNode> nodes;

	public SingleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		bar = new SeekBar(context);
		bar.setOnSeekBarChangeListener(this);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		labels = new LinearLayout(context);
		addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Shows the nodes and chooses the one at index. */
	public void setValues(List<SeekBarNode> nodes, int index) {
		this.nodes = nodes;
		labels.removeAllViews();
		for (SeekBarNode node : nodes) {
			TextView tv = new TextView(getContext());
			tv.setText(node.getText());
			tv.setGravity(Gravity.CENTER);
			labels.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// With 5 nodes max is 4, so progress 0 to 4 indexes the list directly; SeekBar clamps any
		// index outside that range.
		bar.setMax(nodes.size() - 1);
		bar.setProgress(index);
		// Progress is read back after setting it, so the mark follows the clamped value even if
		// onProgressChanged does not fire for an unchanged progress.
		mark(bar.getProgress());
	}

	public SeekBarNode getSelectedNode() {
		// setValues must be called first, because nodes is null until then.
		return nodes.get(bar.getProgress());
	}

	private void mark(int index) {
		// The chosen label gets the fixed accent colour and the others gray; the children are the
		// TextViews that setValues added.
		for (int i = 0; i < labels.getChildCount(); i++) {
			((TextView) labels.getChildAt(i)).setTextColor(i == index ? Color.rgb(0x00, 0x99, 0x96) : Color.GRAY);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for user drags and for setProgress alike, so the labels track every change.
		mark(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
