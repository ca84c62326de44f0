/*
 * Groups a row's image view with title and description text views.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HomeMediaAllListViewHolder {

    public ImageView image;

    public TextView title;

    public TextView description;
	
}
