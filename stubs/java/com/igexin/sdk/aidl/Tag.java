/*
 * Stand-in for the push service's tag type (com.igexin), which can't be had here. It only holds
 * the name that GPushInternal gives each push group; nothing is sent anywhere.
 */
package com.igexin.sdk.aidl;

public class Tag {

	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
