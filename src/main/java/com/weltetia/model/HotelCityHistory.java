/*
 * The one shared History for hotel cities, kept under the key history_hotel_city.
 */
package com.weltetia.model;

/**
 * 酒店城市的搜索历史，见History
 */
public class HotelCityHistory extends History {

	private static final HotelCityHistory INSTANCE = new HotelCityHistory();

	private HotelCityHistory() {
		super("hotel_city");
	}

	public static HotelCityHistory getInstance() {
		return INSTANCE;
	}
}
