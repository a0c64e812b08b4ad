/*
 * Holds one hotel-city row: its names, pinyin forms, url, aliases and country.
 */
package com.weltetia.db;

import com.weltetia.model.SimpleCity;

/**
 * 酒店城市，hcitys表中的一行。equals和hashCode只看seq，和FlightCity一样
 */
public class HotelCity {

	/** 游标 */
	public int seq;
	/** 中文名称 */
	public String cname;
	/** 英文名称 */
	public String ename;
	/** 全拼 */
	public String qpy;
	/** 简拼 */
	public String jpy;
	/** 城市url */
	public String cUrl;
	/** 别名 */
	public String alias;
	public String alias_qpy;
	public String alias_jpy;
	public Country country;

	public SimpleCity getSimpleCity() {
		return new SimpleCity(cname, jpy, cUrl);
	}

	@Override
	public int hashCode() {
		// Hash rests on seq alone to match equals, so seq 5 always hashes to 36 whatever its names
		// are.
		return 31 + seq;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		// Any two cities with the same seq are equal, even if their other fields differ.
		return seq == ((HotelCity) obj).seq;
	}
}
