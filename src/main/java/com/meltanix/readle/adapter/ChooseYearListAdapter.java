/*
 * Adapter for the year-choice popup, one TextView row per string in listData. Rows are reused
 * through a view holder stored as each row's tag.
 */
package com.meltanix.readle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltanix.shendu.R;

import java.util.List;

/**
 * Rows of the year filter popup; each item is a bare year such as "2016".
 */
public class ChooseYearListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<String> listData;

	public ChooseYearListAdapter(Context context, List<String> listData) {
		super();
		this.context = context;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before data exists; getItem
		// and getView index listData directly and rely on this count.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow list order and change if items are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChooseYearListViewHolder holder;
		// A new row is inflated only when the list has none to reuse; the holder kept in its tag
		// spares later binds from repeating findViewById.
		if (convertView == null) {
			holder = new ChooseYearListViewHolder();
			convertView = mInflater.inflate(R.layout.layout_popup_choose_year_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(holder);
		} else {
			holder = (ChooseYearListViewHolder) convertView.getTag();
		}

		holder.name.setText(listData.get(position));

		return convertView;
	}
}
