/*
 * The one shared History for domestic flight cities, saved under history_flight_city.
 */
package com.weltetia.model;

/**
 * 机票国内城市的搜索历史，见History
 */
public class FlightCityHistory extends History {

	private static final FlightCityHistory INSTANCE = new FlightCityHistory();

	private FlightCityHistory() {
		super("flight_city");
	}

	public static FlightCityHistory getInstance() {
		return INSTANCE;
	}
}
