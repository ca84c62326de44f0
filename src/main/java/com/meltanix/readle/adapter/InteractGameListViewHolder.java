/*
 * Views found for one InteractGameListAdapter row; each layout branch fills only some fields,
 * leaving the others null.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class InteractGameListViewHolder {
	public ImageView image;
	public TextView title;
	public TextView description;
	public TextView time;
	public ImageView newsTypeTipImage;
	public ImageView itemImage1;
	public ImageView itemImage2;
	public ImageView itemImage3;
}
