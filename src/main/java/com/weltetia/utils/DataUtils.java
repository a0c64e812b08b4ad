package com.weltetia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.weltetia.WeltetiaApp;

import java.util.HashMap;

/**
 * The app's stored settings (SharedPreferences) and the static images that answers carry.
 */
public class DataUtils {
	private static final String PREFS = "weltetia_prefs";
	private static final HashMap<String, Bitmap> resources = new HashMap<String, Bitmap>();

	private static SharedPreferences prefs() {
		return WeltetiaApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean getPreferences(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static int getPreferences(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static String getPreferences(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putPreferences(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void putPreferences(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static void putPreferences(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static void putResource(String id, Bitmap bitmap) {
		synchronized (resources) {
			resources.put(id, bitmap);
		}
	}
}
