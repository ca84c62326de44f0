/*
 * Field bundle for one option row's name text and check-status image.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class OptionListViewHolder {
	public TextView name;
	public ImageView checkStatus;
}
