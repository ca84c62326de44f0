/*
 * Same fields as InteractGameListViewHolder: image, title, description, time, type-tip image and
 * three item image views.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class NewsListViewHolder {
	public ImageView image;
	public TextView title;
	public TextView description;
	public TextView time;
	public ImageView newsTypeTipImage;
	public ImageView itemImage1;
	public ImageView itemImage2;
	public ImageView itemImage3;
}
