/*
 * Holds one city or airport record, with string constants for the column names of a table and
 * public fields that match them. Records sort by jpy, ignoring case, while equality and hashing
 * use only seq.
 */
package com.weltetia.db;

import com.weltetia.model.SimpleCity;

import java.util.LinkedHashMap;

public class FlightCity implements Comparable<FlightCity> {

	public static final String TABLENAME = "fcitys";

	/** 三字码 */
	public static final String SEARCH_KEY = "searchKey";
	/** 编码 */
	public static final String CODE = "code";
	/** 简拼 */
	public static final String JPY = "jpy";
	/** 全拼 */
	public static final String QPY = "qpy";
	/** 中文名称 */
	public static final String CNAME = "cname";
	/** 英文名称 */
	public static final String ENAME = "ename";
	/** 是否机场 */
	public static final String ISAP = "isap";
	/** 国家缩写 */
	public static final String COUNTRY = "country";
	/** 机场 */
	public static final String AIRPORT = "airport";
	/** 推荐的城市 */
	public static final String RECS = "recs";
	/** 距离 */
	public static final String DIS = "dis";
	/** 游标 */
	public static final String INDEX = "seq";

	/** 编码 */
	public String code;
	/** 简拼 */
	public String jpy;
	/** 全拼 */
	public String qpy;
	/** 中文名称 */
	public String cname;
	/** 英文名称 */
	public String ename;
	/** 是否机场 */
	public boolean isap;
	/** 国家缩写 */
	public Country country;
	/** 机场 */
	public String airport;
	/** 三字码 */
	public String searchKey;
	/** 游标 */
	public int seq;
	/** 推荐城市列表 */
	public LinkedHashMap<String, String> recs = new LinkedHashMap<>();

	/**
	 * Orders by jpy with case ignored, so "BJ" and "bj" compare as 0. Both records must have a
	 * non-null jpy, or the call throws.
	 */
	@Override
	public int compareTo(FlightCity another) {
		// 简拼升序
		return jpy.compareToIgnoreCase(another.jpy);
	}

	/**
	 * Builds a new SimpleCity from cname, jpy and searchKey, passed in that order on each call.
	 */
	public SimpleCity getSimpleCity() {
		return new SimpleCity(cname, jpy, searchKey);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only seq feeds the hash, which keeps it consistent with equals; for seq 5 the result is
		// 31 * 1 + 5 = 36.
		result = prime * result + seq;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class is compared, so a subclass instance is never equal to a plain
		// FlightCity.
		if (getClass() != obj.getClass()) {
			return false;
		}
		FlightCity other = (FlightCity) obj;
		// No other field is compared, so two records with different names but the same seq are
		// equal.
		if (seq != other.seq) {
			return false;
		}
		return true;
	}

}
