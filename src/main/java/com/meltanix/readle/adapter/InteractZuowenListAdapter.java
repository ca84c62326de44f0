/*
 * Binds ZuowenListEntry items to rows inflated from item_interact_zuowen, showing title, author
 * and description, with the thumb in the icon view when one is given. The constructor keeps the
 * caller's list by reference, and getCount and getView read it on each call. Row children are
 * found once per inflated row and kept in a holder stored as the row's tag, so recycled rows skip
 * the findViewById calls.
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

import com.meltanix.readle.entry.ZuowenListEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.shendu.R;

import java.util.List;

/**
 * Essay rows: thumb, title, author and description.
 */
public class InteractZuowenListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<ZuowenListEntry> listData;
	private ImageLoadHelper imageloadhelper;

	public InteractZuowenListAdapter(Context context, List<ZuowenListEntry> listData) {
		super();
		this.context = context;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
		imageloadhelper = ImageLoadHelper.Instance(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows; the other methods index the list directly and rely on the
		// ListView asking only for positions below this count.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not content ids, so they do not stay with an entry when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final InteraactZuowenListViewHolder holder;
		// Inflation and the four lookups happen only for a fresh row; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			holder = new InteraactZuowenListViewHolder();
			convertView = mInflater.inflate(R.layout.item_interact_zuowen, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.description = (TextView) convertView.findViewById(R.id.description);

			convertView.setTag(holder);
		} else {
			holder = (InteraactZuowenListViewHolder) convertView.getTag();
		}

		ZuowenListEntry item = listData.get(position);
		holder.title.setText(item.getTitle());
		// The author line comes from getPublishedby; every text is set on each call so no value
		// from a recycled row's earlier entry stays on screen.
		holder.author.setText(item.getPublishedby());
		holder.description.setText(item.getDescription());
		// A recycled row may have had its image hidden, so it is shown again when there is a url.
		if (!TextUtils.isEmpty(item.getThumb())) {
			holder.icon.setVisibility(View.VISIBLE);
			imageloadhelper.displayImage2(item.getThumb(), holder.icon);
		} else {
			holder.icon.setVisibility(View.GONE);
		}

		return convertView;
	}
}
