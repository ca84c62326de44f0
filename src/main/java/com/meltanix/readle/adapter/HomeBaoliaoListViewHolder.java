/*
 * Holds every widget any home-list row layout may use. HomeBaoliaoListAdapter fills only the
 * fields its chosen layout has and leaves the rest null.
 */
package com.meltanix.readle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HomeBaoliaoListViewHolder {

    public ImageView image;

    public ImageView itemImage1;

    public ImageView itemImage2;

    public ImageView itemImage3;

    public TextView title;

    public TextView description;

    public ImageView newsTypeTipImage;

    public TextView time;
	
}
