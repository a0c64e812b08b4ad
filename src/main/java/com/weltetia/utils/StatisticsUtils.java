package com.weltetia.utils;

/**
 * Counts what users do (a type and its JSON detail). The counts travel with the UE log.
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
