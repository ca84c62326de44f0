/*
 * Lists the options of a vote in rows from item_vote_option, with the option name and a checked or
 * unchecked mark taken from each Option's selected flag. The adapter only reads that flag and does
 * not change it. The caller's list is held by reference, and row views are cached in a tag holder
 * so recycled rows are only refilled.
 */
package com.meltanix.readle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltanix.readle.entry.VoteContentEntry;
import com.meltanix.shendu.R;

import java.util.List;

/**
 * Options of an open vote; the mark shows each option's selected flag.
 */
public class VoteSelectListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<VoteContentEntry.Option> listData;

	public VoteSelectListAdapter(Context context, List<VoteContentEntry.Option> listData) {
		super();
		this.context = context;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not reached for it.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids; getItem returns the Option itself if the screen needs its
		// optionid.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OptionListViewHolder holder;
		// A new row is inflated and its name and mark views looked up once; a recycled row reuses
		// them through its tag.
		if (convertView == null) {
			holder = new OptionListViewHolder();
			convertView = mInflater.inflate(R.layout.item_vote_option, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkStatus = (ImageView) convertView.findViewById(R.id.checkStatus);

			convertView.setTag(holder);
		} else {
			holder = (OptionListViewHolder) convertView.getTag();
		}

		VoteContentEntry.Option item = listData.get(position);
		holder.name.setText(item.getName());
		// The screen toggles the selection and calls notifyDataSetChanged, so the mark is redrawn here.
		holder.checkStatus.setImageResource(item.isSelected() ? R.drawable.vote_option_checked : R.drawable.vote_option_unchecked);

		return convertView;
	}
}
