/*
 * Binds a list of VoteListEntry items to ListView rows inflated from item_interact_vote, one row
 * per entry. The list given to the constructor is kept by reference, and getCount and getView read
 * it on every call, so changes made to that list show once the adapter is notified. Each row's
 * child views are looked up once, kept in a holder set as the row's tag, and reused when the
 * ListView recycles the row.
 */
package com.meltanix.readle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltanix.readle.entry.VoteListEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.shendu.R;

import java.util.List;

/**
 * Vote rows: thumb, title, description and whether the vote has ended.
 */
public class InteractVoteListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<VoteListEntry> listData;
	private ImageLoadHelper imageloadhelper;

	public InteractVoteListAdapter(Context context, List<VoteListEntry> listData) {
		super();
		this.context = context;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
		imageloadhelper = ImageLoadHelper.Instance(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing; getItem
		// and getView skip this check because the ListView asks them only for positions below this
		// count.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an entry's id changes when entries before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final InteractVoteListViewHolder holder;
		// convertView is null only when there is no row to recycle; only then is the layout
		// inflated and its children looked up.
		if (convertView == null) {
			holder = new InteractVoteListViewHolder();
			convertView = mInflater.inflate(R.layout.item_interact_vote, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.status = (TextView) convertView.findViewById(R.id.status);

			convertView.setTag(holder);
		} else {
			holder = (InteractVoteListViewHolder) convertView.getTag();
		}

		VoteListEntry item = listData.get(position);
		holder.title.setText(item.getTitle());
		holder.description.setText(item.getDescription());
		// isIsend picks the ended or in-progress label, and it is set on every call because a
		// recycled row still shows the previous entry's label.
		holder.status.setText(item.isIsend() ? "投票已结束" : "投票进行中");
		// A recycled row may have had its image hidden, so it is shown again when there is a url.
		if (!TextUtils.isEmpty(item.getThumb())) {
			holder.image.setVisibility(View.VISIBLE);
			imageloadhelper.displayImage2(item.getThumb(), holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}

		return convertView;
	}
}
