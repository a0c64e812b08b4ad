/*
 * Adapter over a list of SuggestListItem<SimpleCity> that shows each item's describe in a TextView
 * row. setData swaps the list without notifying, while clear swaps in an empty list and refreshes.
 */
package com.weltetia.utils.suggestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltetia.model.SimpleCity;
import com.weltetia.utils.SuggestListItem;
import com.zaltavel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想结果列表，每行显示describe
 */
public class ResultListAdapter extends BaseAdapter {

	private final Context context;
	private List<SuggestListItem<SimpleCity>> data = new ArrayList<SuggestListItem<SimpleCity>>();

	public ResultListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<SuggestListItem<SimpleCity>> data) {
		// The list is kept by reference, and the caller must call notifyDataSetChanged after
		// setting it.
		this.data = data;
	}

	/** 清空并刷新 */
	public void clear() {
		// A new list is used rather than clearing the old one, so a list handed in through setData
		// is left unchanged.
		data = new ArrayList<SuggestListItem<SimpleCity>>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SuggestListItem<SimpleCity> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row uses the same layout, whose root must be a TextView for this cast.
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.suggestion_list_item, parent, false));
		tv.setText(getItem(position).describe);
		return tv;
	}
}
