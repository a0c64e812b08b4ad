/*
 * The one shared History for international flight cities; the private constructor keeps INSTANCE
 * unique.
 */
package com.weltetia.model;

/**
 * 机票国际城市的搜索历史，见History
 */
public class FlightForeignCityHistory extends History {

	private static final FlightForeignCityHistory INSTANCE = new FlightForeignCityHistory();

	private FlightForeignCityHistory() {
		super("flight_foreign_city");
	}

	public static FlightForeignCityHistory getInstance() {
		return INSTANCE;
	}
}
