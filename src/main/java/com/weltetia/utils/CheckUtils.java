package com.weltetia.utils;

import java.lang.reflect.Array;

public class CheckUtils {

	/**
	 * True for null, an empty text or an empty array.
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		}
		if (o.getClass().isArray()) {
			return Array.getLength(o) == 0;
		}
		return false;
	}

	public static boolean isExist(Object o) {
		return !isEmpty(o);
	}
}
