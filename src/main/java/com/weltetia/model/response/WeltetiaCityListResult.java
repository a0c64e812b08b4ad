/*
 * The parsed travel-city list answer: data carries the list's version number and its cities.
 */
package com.weltetia.model.response;

import java.util.ArrayList;

/**
 * 旅游城市列表和它的版本，如 {"data":{"lastestVersion":3,"cityList":[{"cityCode":"1","cityName":"北京",...}]}}
 */
public class WeltetiaCityListResult {

	public WeltetiaCityListData data;

	public static class WeltetiaCityListData {
		public int lastestVersion;
		public ArrayList<WeltetiaCity> cityList;
	}
}
