package com.weltetia.utils;

/**
 * 业务上的小工具
 */
public class BusinessUtils {

	/** 只有英文字母 */
	public static boolean checkEnglish(String str) {
		return str.matches("[a-zA-Z]+");
	}
}
