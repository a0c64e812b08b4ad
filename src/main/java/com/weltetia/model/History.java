/*
 * Subclasses each pass their own key. getHistory parses the saved text, addHistory rewrites it
 * whole, and all three methods lock the same instance.
 */
package com.weltetia.model;

import com.weltetia.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：最近选过的城市，新的在前，同名的只留一个，最多MAX个。
 * 存在设置里（DataUtils），重启后还在；每种历史用自己的key，每行一个城市：名称、简拼、id以制表符分隔。
 */
public class History {

	public static final int MAX = 6;
	private final String key;

	protected History(String key) {
		this.key = "history_" + key;
	}

	public synchronized List<SimpleCity> getHistory() {
		List<SimpleCity> list = new ArrayList<SimpleCity>();
		String saved = DataUtils.getPreferences(key, "");
		for (String line : saved.split("\n")) {
			if (line.length() > 0) {
				// A limit of -1 keeps trailing empty fields, so a line ending in a tab still gives
				// three fields; each empty field reads back as null.
				String[] f = line.split("\t", -1);
				list.add(new SimpleCity(value(f[0]), value(f[1]), value(f[2])));
			}
		}
		return list;
	}

	public synchronized void addHistory(SimpleCity city) {
		List<SimpleCity> list = getHistory();
		// Walks backwards so remove(i) skips nothing, and String.valueOf lets two null names
		// match.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (String.valueOf(list.get(i).cityName).equals(String.valueOf(city.cityName))) {
				list.remove(i);
			}
		}
		list.add(0, city);
		StringBuilder sb = new StringBuilder();
		// With six saved and a new name added, the oldest is dropped.
		for (int i = 0; i < list.size() && i < MAX; i++) {
			SimpleCity c = list.get(i);
			sb.append(text(c.cityName)).append('\t').append(text(c.jpy)).append('\t').append(text(c.id)).append('\n');
		}
		DataUtils.putPreferences(key, sb.toString());
	}

	public synchronized void clear() {
		DataUtils.putPreferences(key, "");
	}

	private static String text(String s) {
		return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ');
	}

	private static String value(String s) {
		return s.length() == 0 ? null : s;
	}
}
