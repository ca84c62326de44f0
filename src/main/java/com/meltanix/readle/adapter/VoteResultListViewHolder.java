/*
 * Field bundle for one result row's name, progress bar and vote-count text.
 */
package com.meltanix.readle.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

final class VoteResultListViewHolder {
	public TextView name;
	public ProgressBar progressBar;
	public TextView votes;
}
