/*
 * Groups the views looked up in one topic-list row so getView can bind them; fields a chosen
 * layout lacks stay null.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HomeTopicItemListViewHolder {
	public ImageView image;
	public TextView title;
	public TextView description;
	public ImageView newsTypeTipImage;
	public ImageView itemImage1;
	public ImageView itemImage2;
	public ImageView itemImage3;
	public TextView time;
}
