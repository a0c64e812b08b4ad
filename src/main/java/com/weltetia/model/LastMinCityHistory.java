/*
 * The one shared History for last-minute room cities, kept under the key history_lastmin_city.
 */
package com.weltetia.model;

/**
 * 尾房城市的搜索历史，见History
 */
public class LastMinCityHistory extends History {

	private static final LastMinCityHistory INSTANCE = new LastMinCityHistory();

	private LastMinCityHistory() {
		super("lastmin_city");
	}

	public static LastMinCityHistory getInstance() {
		return INSTANCE;
	}
}
