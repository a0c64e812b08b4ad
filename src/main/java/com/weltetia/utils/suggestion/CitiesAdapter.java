/*
 * Builds the city picker list. setData loads flight or hotel cities, domestic or foreign, from the
 * DB. It groups them in a TreeMap by the first letter of jpy, with non-letters under #, and puts
 * the matching search history first when it has entries. The sections are then flattened into
 * rows, each section name row followed by its cities. Rows and sections are swapped in together on
 * the main thread. The SectionIndexer methods walk the section list, counting each section as its
 * size plus one header row; AmazingListView reads these for its pinned header.
 */
package com.weltetia.utils.suggestion;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weltetia.WeltetiaApp;
import com.weltetia.db.FlightCityDBDao;
import com.weltetia.db.HotelCityDBDao;
import com.weltetia.model.FlightCityHistory;
import com.weltetia.model.FlightForeignCityHistory;
import com.weltetia.model.History;
import com.weltetia.model.HotelCityHistory;
import com.weltetia.model.SimpleCity;
import com.weltetia.utils.Pair;
import com.zaltavel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 城市列表：先是搜索历史（有时），再按简拼首字母分段，每段前一行字母。
 * 字母行不可点，其余行的item是SimpleCity。
 */
public class CitiesAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Section name of the history rows; it also appears as a header row and in getSections.
	 */
	public static final String HISTORY = "历史";

	/**
	 * Sections in display order. Positions are derived from this list, so it must always match
	 * rows.
	 */
	private List<Pair<String, List<SimpleCity>>> data = new ArrayList<Pair<String, List<SimpleCity>>>();
	/** 每行：段名（字母行）或城市 */
	private List<Object> rows = new ArrayList<Object>();

	/**
	 * @param isGN true国内，false国际
	 * @param type 1机票，2酒店
	 */
	public void setData(boolean isGN, int type) {
		setData(isGN, type, false);
	}

	/**
	 * @param isArrive 机票到达城市只列有机场的城市
	 */
	public void setData(boolean isGN, int type, boolean isArrive) {
		List<SimpleCity> citys;
		History history;
		// Any type other than flight is treated as hotel, and the hotel branch ignores isArrive.
		if (type == CityActivity.TYPE_FLIGHT_CITY) {
			citys = new FlightCityDBDao(WeltetiaApp.getContext(), null).getAllSimpleCity(isGN, isArrive);
			history = isGN ? FlightCityHistory.getInstance() : FlightForeignCityHistory.getInstance();
		} else {
			citys = new HotelCityDBDao(WeltetiaApp.getContext(), null).getAllSimpleCity(isGN);
			history = HotelCityHistory.getInstance();
		}
		TreeMap<String, List<SimpleCity>> letters = new TreeMap<String, List<SimpleCity>>();
		for (SimpleCity city : citys) {
			// Takes the first character of jpy, uppercased, so a jpy starting with "b" goes under
			// B; a null or empty jpy goes to #.
			String letter = city.jpy == null || city.jpy.length() == 0 ? "#" : city.jpy.substring(0, 1).toUpperCase();
			// Digits and symbols also go to #. Character.isLetter is true for non-Latin letters as
			// well, and each of those gets its own section.
			if (!Character.isLetter(letter.charAt(0))) {
				letter = "#";
			}
			List<SimpleCity> list = letters.get(letter);
			if (list == null) {
				list = new ArrayList<SimpleCity>();
				letters.put(letter, list);
			}
			list.add(city);
		}
		final List<Pair<String, List<SimpleCity>>> sections = new ArrayList<Pair<String, List<SimpleCity>>>();
		List<SimpleCity> kept = history.getHistory();
		// History comes first only when it is non-empty, so section 0 is not always history.
		if (!kept.isEmpty()) {
			sections.add(new Pair<String, List<SimpleCity>>(HISTORY, kept));
		}
		// TreeMap iterates its keys in String order, so '#' sorts before 'A'.
		for (String letter : letters.keySet()) {
			sections.add(new Pair<String, List<SimpleCity>>(letter, letters.get(letter)));
		}
		final List<Object> flat = new ArrayList<Object>();
		// For example, history with 2 cities and A with 3 gives the rows [HISTORY, h1, h2, A, a1,
		// a2, a3]: 7 rows, with the A header at position 3.
		for (Pair<String, List<SimpleCity>> section : sections) {
			flat.add(section.first);
			flat.addAll(section.second);
		}
		Runnable publish = new Runnable() {
			@Override
			public void run() {
				// Both fields are replaced in the same runnable, so rows and data always match
				// when the list reads them.
				rows = flat;
				data = sections;
			}
		};
		// 在工作线程载入时，新数据在主线程换上（排在载入完成的消息之前），列表不会在通知前看到新的行数
		if (Looper.myLooper() == Looper.getMainLooper()) {
			publish.run();
		} else {
			new Handler(Looper.getMainLooper()).post(publish);
		}
	}

	public List<Pair<String, List<SimpleCity>>> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are Strings, so only city rows are clickable.
		return rows.get(position) instanceof SimpleCity;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Cities are type 0 and headers type 1, so convertView always comes from the same layout
		// as the row, and the cast in getView holds.
		return isEnabled(position) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(
					row instanceof SimpleCity ? R.layout.suggestion_list_item : R.layout.item_header, parent, false);
		}
		// Both layouts must have a TextView as their root, since convertView is cast directly.
		tv.setText(row instanceof SimpleCity ? ((SimpleCity) row).cityName : (String) row);
		return tv;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[data.size()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = data.get(i).first;
		}
		return sections;
	}

	/** 该段字母行的位置；超出范围时取最近的一段 */
	@Override
	public int getPositionForSection(int section) {
		// Clamps the index: -1 gives 0 and a section past the end gives the last one. With no
		// data, min gives -1, max turns it into 0, and the method returns position 0.
		section = Math.max(0, Math.min(section, data.size() - 1));
		int position = 0;
		for (int i = 0; i < section; i++) {
			// Each earlier section takes its cities plus one header row; with sections of 2 and 3
			// cities, section 2 starts at 3 + 4 = 7.
			position += data.get(i).second.size() + 1;
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		int end = 0;
		for (int i = 0; i < data.size(); i++) {
			end += data.get(i).second.size() + 1;
			// end is one past the last row of section i; with sizes 2 and 3, positions 0 to 2 are
			// section 0 and 3 to 6 are section 1.
			if (position < end) {
				return i;
			}
		}
		// Positions past the end map to the last section, and empty data maps to 0.
		return Math.max(0, data.size() - 1);
	}
}
