/*
 * Holds the single name text view of one list row.
 */
package com.meltanix.readle.adapter;

import android.widget.TextView;

final class ChooseYearListViewHolder {

	public TextView name;
	
}
