/*
 * Field bundle for one row's image, title and type-tip image views.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class LiveshowListViewHolder {
	public ImageView image;
	public TextView title;
	public ImageView newsTypeTipImage;
}
