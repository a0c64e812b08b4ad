package com.weltetia.utils;

import java.util.Collection;

public class QArrays {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	/**
	 * The index of the first element equal to value, or -1.
	 */
	public static int indexOf(int[] array, int value) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] == value) {
					return i;
				}
			}
		}
		return -1;
	}
}
