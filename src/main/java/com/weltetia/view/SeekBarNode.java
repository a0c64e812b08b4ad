/*
 * Immutable pair of an int value and the label text for one stop of SingleSeekBar.
 */
package com.weltetia.view;

/**
 * 刻度条上的一个节点：值和显示的文字
 */
public class SeekBarNode {

	private final int value;
	private final String text;

	public SeekBarNode(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public int getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}
