/*
 * Adapter for the list of we-media articles from all spaces, using the item1 row layout with
 * thumb, title and description. Each bind fills the texts and either loads the thumb through
 * ImageLoadHelper or hides the image when there is no url. Row views are reused through a holder
 * stored in the view's tag.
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

import com.meltanix.readle.entry.NewsListEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.shendu.R;

import java.util.List;

/**
 * We-media articles of all spaces: thumb, title and description in the item1 row.
 */
public class HomeMediaAllListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<NewsListEntry> listData;
	private ImageLoadHelper imageloadhelper;

	public HomeMediaAllListAdapter(Context context, List<NewsListEntry> listData) {
		super();
		this.context = context;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
		// Loader fetched once per adapter and used for every thumb it binds.
		imageloadhelper = ImageLoadHelper.Instance(context);
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list; getItem and getView index listData directly and
		// rely on this count.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across changes to listData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HomeMediaAllListViewHolder holder;
		// New rows are inflated only when the list offers none to reuse, and the holder then saves
		// three findViewById calls on later binds.
		if (convertView == null) {
			holder = new HomeMediaAllListViewHolder();
			convertView = mInflater.inflate(R.layout.activity_new_listview_item1, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.description = (TextView) convertView.findViewById(R.id.description);

			convertView.setTag(holder);
		} else {
			holder = (HomeMediaAllListViewHolder) convertView.getTag();
		}

		NewsListEntry item = listData.get(position);
		holder.title.setText(item.getTitle());
		// Both texts are set on every bind, so a reused row never keeps the previous item's title
		// or description.
		holder.description.setText(item.getDescription());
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
