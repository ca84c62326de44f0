/*
 * Groups an image view and title and time text views for one list row.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ActivityListViewHolder {

	public ImageView image;
	public TextView title;
	public TextView time;
	
}
