/*
 * A serializable list entry. History saves only its name, short pinyin and id, so searchKey never
 * survives a trip through the saved history.
 */
package com.weltetia.model;

import java.io.Serializable;

/**
 * 城市列表中的一项：名称、简拼和id（机票为三字码，酒店为url，旅游城市为cityCode）
 */
public class SimpleCity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String cityName;
	/** 简拼 */
	public String jpy;
	public String id;
	/** 搜索时命中的关键字，有值时优先显示 */
	public String searchKey;

	public SimpleCity(String cityName, String jpy, String id) {
		this.cityName = cityName;
		this.jpy = jpy;
		this.id = id;
	}
}
