/*
 * Caches a topic row's title view and embedded list, kept in the row's tag.
 */
package com.meltanix.readle.adapter;

import android.widget.TextView;

import com.meltanix.readle.view.NoScrollListView;

final class HomeTopicListViewHolder {
	public TextView title;
	public NoScrollListView mNoScrollListView;
}
