/*
 * Shows one row per vote option from item_vote_result: the option's name, a ProgressBar filled
 * from its percent and its vote count text. The caller's list is kept by reference and read on
 * each call. Row views are looked up once per inflated row and held in a tag holder for recycling.
 */
package com.meltanix.readle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltanix.readle.entry.VoteContentEntry;
import com.meltanix.shendu.R;

import java.util.List;

/**
 * Vote results: option name, its share as a bar (0-100) and its vote count.
 */
public class VoteResultListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<VoteContentEntry.Option> listData;

	public VoteResultListAdapter(Context context, List<VoteContentEntry.Option> listData) {
		super();
		this.context = context;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as having no options.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not optionid values.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VoteResultListViewHolder holder;
		if (convertView == null) {
			holder = new VoteResultListViewHolder();
			convertView = mInflater.inflate(R.layout.item_vote_result, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.votes = (TextView) convertView.findViewById(R.id.votes);

			convertView.setTag(holder);
		} else {
			holder = (VoteResultListViewHolder) convertView.getTag();
		}

		VoteContentEntry.Option item = listData.get(position);
		holder.name.setText(item.getName());
		// The bar is filled straight from getPercent; for example, a percent of 37 fills 37 units
		// of the bar's max, and ProgressBar clamps values outside 0 to max.
		holder.progressBar.setProgress(item.getPercent());
		// getVotes returns a String, so this calls setText(CharSequence); an int here would be
		// taken as a string resource id instead.
		holder.votes.setText(item.getVotes());

		return convertView;
	}
}
