/*
 * Adapter for the live-show list, using the same item3 row layout as fast news. Each bind sets the
 * title, shows the type badge with the news_type_tip2 drawable and either loads the thumb through
 * ImageLoadHelper or hides the image. Row views are reused through a holder kept as the view's
 * tag, so each visible property is set again on every bind.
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

import com.meltanix.readle.entry.LiveshowListEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.shendu.R;

import java.util.List;

/**
 * Live show rows: thumb and title in the item3 row, each marked with the live badge.
 */
public class HomeLiveshowListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<LiveshowListEntry> listData;
	private ImageLoadHelper imageloadhelper;

	public HomeLiveshowListAdapter(Context context, List<LiveshowListEntry> listData) {
		super();
		this.context = context;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
		// Loader fetched once per adapter and reused for every row's thumb.
		imageloadhelper = ImageLoadHelper.Instance(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; the other methods index listData directly and depend on
		// that count.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LiveshowListViewHolder holder;
		// New rows are inflated only when none is offered for reuse; the holder avoids repeated
		// view lookups.
		if (convertView == null) {
			holder = new LiveshowListViewHolder();
			convertView = mInflater.inflate(R.layout.activity_new_listview_item3, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.newsTypeTipImage = (ImageView) convertView.findViewById(R.id.newsTypeTipImage);

			convertView.setTag(holder);
		} else {
			holder = (LiveshowListViewHolder) convertView.getTag();
		}

		LiveshowListEntry item = listData.get(position);
		holder.title.setText(item.getTitle());
		// Visibility and drawable are set on every bind, so each live-show row shows the badge
		// whatever the item3 layout declares by default.
		holder.newsTypeTipImage.setVisibility(View.VISIBLE);
		holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip2);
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
