/*
 * Carries the city name the server gave for a location.
 */
package com.weltetia.model.location;

/**
 * 定位的附加信息：服务器给出的所在城市
 */
public class LocationExtra {

	public String cityName;

	public LocationExtra(String cityName) {
		this.cityName = cityName;
	}
}
