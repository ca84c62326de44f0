/*
 * Field bundle for one row's icon, title, author and description views.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class InteraactZuowenListViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView author;
	public TextView description;
}
