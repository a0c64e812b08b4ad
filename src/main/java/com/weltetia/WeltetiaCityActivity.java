/*
 * Lists trip cities from the local city table and narrows them as the user types. Each name column
 * (name, full pinyin, short pinyin) is searched, and the hits are merged in that column order,
 * keeping the first hit for each city code. shown holds the same cities as the adapter's rows,
 * index for index, so a tapped position maps back to its SimpleCity, which goes back to the caller
 * as the result.
 */
package com.weltetia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.weltetia.db.WeltetiaCityDBDao;
import com.weltetia.model.SimpleCity;
import com.weltetia.model.response.WeltetiaCity;
import com.weltetia.utils.BaseActivity;
import com.weltetia.utils.IBaseActFrag;
import com.weltetia.utils.inject.From;
import com.zaltavel.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择旅游城市：列出WeltetiaCityDBDao中的城市，输入时按名称、全拼、简拼查找，选中的城市以SimpleCity放在"result"下返回
 */
public class WeltetiaCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 每列最多查出的城市数 */
	private static final int SEARCH_LIMIT = 20;

	@From(R.id.et_suggest)
	private EditText etSearch;
	@From(R.id.listview)
	private ListView listView;

	private WeltetiaCityDBDao dao;
	private ArrayAdapter<String> adapter;
	/**
	 * Rebuilt by every call to show, in the order of the adapter's rows; onItemClick reads it by
	 * position.
	 */
	private final List<SimpleCity> shown = new ArrayList<SimpleCity>();

	/**
	 * 旅游城市只有一种，type、isShowInternation、isArrive与CityActivity的参数对应，这里不用
	 */
	public static void startCity(IBaseActFrag frag, int requestCode, String title, int type,
			boolean isShowInternation, boolean isArrive) {
		// The title is the only value put in the bundle; onCreate reads it for the title bar.
		Bundle data = new Bundle();
		data.putString("title", title);
		frag.qStartActivityForResult(WeltetiaCityActivity.class, data, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour_name_list);
		setTitleBar(myBundle.getString("title"), true);
		dao = new WeltetiaCityDBDao(this, null);
		adapter = new ArrayAdapter<String>(this, R.layout.tour_name_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so blank or all-space input lists every city.
				show(s.toString().trim());
			}
		});
		// Fills the list once before anything is typed.
		show("");
	}

	private void show(String keyword) {
		shown.clear();
		if (TextUtils.isEmpty(keyword)) {
			// getAllSimpleCity(null) asks for every city with no domestic or international filter.
			shown.addAll(dao.getAllSimpleCity(null));
		} else {
			// 名称的匹配在前，同一城市只列一次
			Map<String, SimpleCity> found = new LinkedHashMap<String, SimpleCity>();
			for (String column : new String[] { WeltetiaCityDBDao.CITY_NAME, WeltetiaCityDBDao.CITY_NAME_PINYIN,
					WeltetiaCityDBDao.CITY_NAME_PINYIN_SHORT }) {
				// Each column returns at most SEARCH_LIMIT hits, so with three columns at most 60
				// cities are listed.
				for (WeltetiaCity c : dao.findByKey(keyword, column, SEARCH_LIMIT, true, true)) {
					// A city that matches both its name and its pinyin keeps the place of its name
					// match.
					if (!found.containsKey(c.cityCode)) {
						found.put(c.cityCode, new SimpleCity(c.cityName, c.cityNameShort, c.cityCode));
					}
				}
			}
			// LinkedHashMap keeps insertion order, so column order and search order survive into
			// the list.
			shown.addAll(found.values());
		}
		adapter.clear();
		for (SimpleCity c : shown) {
			adapter.add(c.cityName);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle data = new Bundle();
		// position indexes shown, which show filled in the same order as the adapter.
		data.putSerializable("result", shown.get(position));
		qBackForResult(RESULT_OK, data);
	}
}
