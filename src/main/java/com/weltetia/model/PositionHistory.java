/*
 * The one shared History for searched positions, kept under the key history_position.
 */
package com.weltetia.model;

/**
 * 位置的搜索历史，见History
 */
public class PositionHistory extends History {

	private static final PositionHistory INSTANCE = new PositionHistory();

	private PositionHistory() {
		super("position");
	}

	public static PositionHistory getInstance() {
		return INSTANCE;
	}
}
