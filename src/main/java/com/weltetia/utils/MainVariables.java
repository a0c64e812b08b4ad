package com.weltetia.utils;

import java.util.UUID;

/**
 * Values the whole app shares. guid names this installation; it is made once and kept.
 */
public class MainVariables {
	private static MainVariables instance;

	public String guid;

	private MainVariables() {
		guid = DataUtils.getPreferences("guid", null);
		if (guid == null) {
			guid = UUID.randomUUID().toString().toUpperCase();
			DataUtils.putPreferences("guid", guid);
		}
	}

	public static synchronized MainVariables getInstance() {
		if (instance == null) {
			instance = new MainVariables();
		}
		return instance;
	}
}
