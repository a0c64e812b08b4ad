package com.weltetia.utils;

/**
 * Records what users do (a type and its JSON detail) as an entry of the UE log.
 */
public class StatisticsUtils {
	private static final StatisticsUtils INSTANCE = new StatisticsUtils();

	public static StatisticsUtils getInstance() {
		return INSTANCE;
	}

	public void sendStatisticsRequest(int type, String json) {
		UELogUtils.UElog("Statistics", type + "*" + json);
	}
}
