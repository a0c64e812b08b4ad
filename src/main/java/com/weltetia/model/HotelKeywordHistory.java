/*
 * The one shared History for hotel search keywords, each saved as a SimpleCity line under
 * history_hotel_keyword.
 */
package com.weltetia.model;

/**
 * 酒店关键字的搜索历史，见History
 */
public class HotelKeywordHistory extends History {

	private static final HotelKeywordHistory INSTANCE = new HotelKeywordHistory();

	private HotelKeywordHistory() {
		super("hotel_keyword");
	}

	public static HotelKeywordHistory getInstance() {
		return INSTANCE;
	}
}
