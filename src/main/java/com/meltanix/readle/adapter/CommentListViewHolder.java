/*
 * Caches a comment row's five text views, stored as the row's tag.
 */
package com.meltanix.readle.adapter;

import android.widget.TextView;

final class CommentListViewHolder {

	public TextView name;
	
	public TextView report;
	
	public TextView top;
	
	public TextView time;
	
	public TextView content;
	
}
