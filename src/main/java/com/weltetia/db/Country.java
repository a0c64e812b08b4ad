/*
 * Holds one country row: its idx key and its name.
 */
package com.weltetia.db;

/**
 * 国家：country表中的序号和名称
 */
public class Country {

	public int index;
	public String countryName;

	public Country(int index, String countryName) {
		this.index = index;
		this.countryName = countryName;
	}
}
