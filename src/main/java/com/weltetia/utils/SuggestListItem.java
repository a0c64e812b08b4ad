/*
 * A plain holder with no logic; either public field starts null.
 */
package com.weltetia.utils;

/**
 * 联想列表的一项：显示的文字和选中后返回的对象
 */
public class SuggestListItem<T> {

	public T targetField;
	public String describe;
}
