/*
 * Plain holder pairing a travel city's id with its name.
 */
package com.weltetia.model;

/**
 * 旅游城市：id和名称
 */
public class City {

	public String id;
	public String name;

	public City(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
