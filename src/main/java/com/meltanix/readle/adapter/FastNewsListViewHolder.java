/*
 * Groups a row's picture, title text and a type-tip image view.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FastNewsListViewHolder {

	public ImageView image;
	
	public TextView title;

	public ImageView newsTypeTipImage;
}
