/*
 * Adapter for the list of we-media spaces, using the item_media_space row with photo, name,
 * description, author and creation date. Each bind fills the four texts, passes the created value
 * through TimeUtil.getFormatDate, and either loads the photo through ImageLoadHelper or hides it
 * when the url is empty. Rows are reused through a holder kept as the view's tag, so every field
 * is set again on each bind.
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

import com.meltanix.readle.entry.HomeMediaOtherEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.readle.util.TimeUtil;
import com.meltanix.shendu.R;

import java.util.List;

/**
 * We-media spaces: photo, name, description, author and creation date.
 */
public class HomeMediaOtherListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<HomeMediaOtherEntry> listData;
	private ImageLoadHelper imageloadhelper;

	public HomeMediaOtherListAdapter(Context context, List<HomeMediaOtherEntry> listData) {
		super();
		this.context = context;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
		// Loader fetched once per adapter and used for every space photo.
		imageloadhelper = ImageLoadHelper.Instance(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem and getView index listData directly and depend
		// on this count.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HomeWeMediaListViewHolder holder;
		// New rows are inflated only when none is offered for reuse; the holder keeps the five
		// child views so later binds skip the lookups.
		if (convertView == null) {
			holder = new HomeWeMediaListViewHolder();
			convertView = mInflater.inflate(R.layout.item_media_space, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.created = (TextView) convertView.findViewById(R.id.created);

			convertView.setTag(holder);
		} else {
			holder = (HomeWeMediaListViewHolder) convertView.getTag();
		}

		HomeMediaOtherEntry item = listData.get(position);
		holder.name.setText(item.getName());
		holder.description.setText(item.getDescription());
		holder.author.setText(item.getAuthor());
		// The created value is not shown raw: it is passed through TimeUtil.getFormatDate with
		// null as the first argument before being set.
		holder.created.setText(TimeUtil.getFormatDate(null, item.getCreated()));
		// A recycled row may have had its image hidden, so it is shown again when there is a url.
		if (!TextUtils.isEmpty(item.getPhoto())) {
			holder.photo.setVisibility(View.VISIBLE);
			imageloadhelper.displayImage2(item.getPhoto(), holder.photo);
		} else {
			holder.photo.setVisibility(View.GONE);
		}

		return convertView;
	}
}
