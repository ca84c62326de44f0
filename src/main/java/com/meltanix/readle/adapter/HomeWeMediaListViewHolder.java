/*
 * Field bundle for one row's photo, name, description, author and creation-time views.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HomeWeMediaListViewHolder {
	public ImageView photo;
	public TextView name;
	public TextView description;
	public TextView author;
	public TextView created;
}
