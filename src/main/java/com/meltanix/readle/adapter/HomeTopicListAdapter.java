/*
 * Shows a list of topic sections, where each row has a category name and an embedded non-scrolling
 * list of that category's entries, filled by a HomeTopicItemListAdapter. getView inflates the row
 * layout only when no recycled view is offered. It caches the title and inner list in a
 * HomeTopicListViewHolder kept as the view's tag. On every bind the inner list gets a fresh
 * adapter and a click listener. The listener finds the tapped entry by outer row and inner
 * position, picks a details activity from the entry's model id string, and starts it with the
 * entry's content id as the "contentid" extra.
 */
package com.meltanix.readle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltanix.readle.activity.DetailsActivityActivity;
import com.meltanix.readle.activity.DetailsLinkActivity;
import com.meltanix.readle.activity.DetailsLiveShowActivity;
import com.meltanix.readle.activity.DetailsNewsActivity;
import com.meltanix.readle.activity.DetailsPictureActivity;
import com.meltanix.readle.activity.DetailsTopicActivity;
import com.meltanix.readle.activity.DetailsVideoActivity;
import com.meltanix.readle.activity.DetailsVoteActivity;
import com.meltanix.readle.entry.TopicContentEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.readle.view.NoScrollListView;
import com.meltanix.shendu.R;

import java.util.List;

public class HomeTopicListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Outer rows: each entry supplies the category name for the title and its own inner list for
	 * HomeTopicItemListAdapter. The list is held by reference, so changes the caller makes appear
	 * after notifyDataSetChanged.
	 */
	private List<TopicContentEntry.Data> listData;
	private ImageLoadHelper imageloadhelper;

	public HomeTopicListAdapter(Context context, List<TopicContentEntry.Data> listData) {
		super();
		this.context = context;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
		imageloadhelper = ImageLoadHelper.Instance(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the outer list shows no rows instead of failing
		// while counting.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than content.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeTopicListViewHolder holder = new HomeTopicListViewHolder();
		if (convertView == null) {
			holder = new HomeTopicListViewHolder();
			// Inflation happens only for a fresh row. With a null parent, the root's layout_
			// attributes from the XML are not applied.
			convertView = mInflater.inflate(
					R.layout.activity_details_topic_listview_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.mNoScrollListView = (NoScrollListView) convertView
					.findViewById(R.id.ListView);
			// The holder rides on the tag so that a recycled row skips the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (HomeTopicListViewHolder) convertView.getTag();
		}
		holder.mNoScrollListView.setFocusable(false);// 让listview失去焦点
		holder.title.setText(listData.get(position).getCatname());
		// A new inner adapter is built on every bind, so a recycled row always shows the entries
		// for the current position rather than the one it was created for.
		HomeTopicItemListAdapter mAdapter = new HomeTopicItemListAdapter(
				context, listData.get(position).getData());
		holder.mNoScrollListView.setAdapter(mAdapter);
		// 设置listview的item点击跳转事件
		holder.mNoScrollListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						// Model ids are compared as strings. An id that matches none of the
						// branches, such as "5", starts nothing, the same outcome as the "9"
						// branch.
						if (listData.get(position).getData()
								.get(position1).getModelid().equals("1")) {
							Intent intent = new Intent(context,
									DetailsNewsActivity.class);
							// Every branch that navigates passes the entry's content id under the
							// "contentid" key; only the target activity class differs.
							intent.putExtra("contentid", listData
									.get(position).getData()
									.get(position1).getContentid());
							context.startActivity(intent);
						} else if (listData.get(position).getData()
								.get(position1).getModelid().equals("2")) {
							Intent intent = new Intent(context,
									DetailsPictureActivity.class);
							intent.putExtra("contentid", listData
									.get(position).getData()
									.get(position1).getContentid());
							context.startActivity(intent);
						} else if (listData.get(position).getData()
								.get(position1).getModelid().equals("3")) {
							Intent intent = new Intent(context,
									DetailsLinkActivity.class);
							intent.putExtra("contentid", listData
									.get(position).getData()
									.get(position1).getContentid());
							context.startActivity(intent);
						} else if (listData.get(position).getData()
								.get(position1).getModelid().equals("4")) {
							Intent intent = new Intent(context,
									DetailsVideoActivity.class);
							intent.putExtra("contentid", listData
									.get(position).getData()
									.get(position1).getContentid());
							context.startActivity(intent);
						} else if (listData.get(position).getData()
								.get(position1).getModelid().equals("7")) {
							Intent intent = new Intent(context,
									DetailsActivityActivity.class);
							intent.putExtra("contentid", listData
									.get(position).getData()
									.get(position1).getContentid());
							context.startActivity(intent);
						} else if (listData.get(position).getData()
								.get(position1).getModelid().equals("8")) {
							Intent intent = new Intent(context,
									DetailsVoteActivity.class);
							intent.putExtra("contentid", listData
									.get(position).getData()
									.get(position1).getContentid());
							context.startActivity(intent);
						} else if (listData.get(position).getData()
								.get(position1).getModelid().equals("9")) {
							// 此类型点击后不跳转
						} else if (listData.get(position).getData()
								.get(position1).getModelid().equals("10")) {
							Intent intent = new Intent(context,
									DetailsTopicActivity.class);
							intent.putExtra("contentid", listData
									.get(position).getData()
									.get(position1).getContentid());
							context.startActivity(intent);
						} else if (listData.get(position).getData()
								.get(position1).getModelid().equals("11")) {
							Intent intent = new Intent(context,
									DetailsLiveShowActivity.class);
							intent.putExtra("contentid", listData
									.get(position).getData()
									.get(position1).getContentid());
							context.startActivity(intent);
						}
					}
				});
		return convertView;
	}

}
