/*
 * Plain holder for one travel city: its type, code, name and pinyin forms.
 */
package com.weltetia.model.response;

/**
 * 旅游城市列表中的一项
 */
public class WeltetiaCity {

	public static final String TAG = "WeltetiaCity";

	public int type;
	public String cityCode;
	public String cityName;
	/** 全拼 */
	public String cityNamePinyin;
	/** 简拼 */
	public String cityNameShort;
}
