/*
 * Binds a list of CommentEntry objects to comment rows that show the nickname, the report and
 * support counts, the date and the content. Rows are reused through convertView, with a
 * CommentListViewHolder kept as the view's tag, so id lookups happen only when a row is first
 * inflated. Taps on the report and support labels go to an optional CommentListener as "report" or
 * "top" plus the comment id.
 */
package com.meltanix.readle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltanix.readle.entry.CommentEntry;
import com.meltanix.shendu.R;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private List<CommentEntry> listData;
    private CommentListener mCommentListener;

    public CommentListAdapter(Context context, List<CommentEntry> listData) {
        super();
        this.context = context;
        this.listData = listData;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index the list directly.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CommentListViewHolder holder;
        // Only a fresh inflation creates and tags a holder. A recycled view is expected to carry
        // that tag, which holds because every view returned here is set up this way.
        if (convertView == null) {
            holder = new CommentListViewHolder();
            convertView = mInflater.inflate(R.layout.activity_news_comment_listview_item, null);

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.report = (TextView) convertView.findViewById(R.id.report);
            holder.top = (TextView) convertView.findViewById(R.id.top);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        } else {
            holder = (CommentListViewHolder) convertView.getTag();
        }

        holder.name.setText(listData.get(position).getNickname());
        // Each label is a fixed prefix with the entry's count joined on as a string.
        holder.report.setText("举报 " + listData.get(position).getReports());
        holder.top.setText("顶 " + listData.get(position).getSupports());
        // The listeners are replaced on every bind, so a recycled row reports its current position
        // and not the one it was built for. mCommentListener is read at click time, so
        // setCommentListener still takes effect for rows that already exist.
        holder.report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCommentListener != null) {
                    mCommentListener.callBackByInterface("report", listData.get(position).getCommentid());
                }
            }
        });
        holder.top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCommentListener != null) {
                    mCommentListener.callBackByInterface("top", listData.get(position).getCommentid());
                }
            }
        });
        holder.time.setText(listData.get(position).getDate());

        holder.content.setText(listData.get(position).getContent());

        return convertView;
    }

    public interface CommentListener {
        public void callBackByInterface(String type, String commentId);
    }

    public void setCommentListener(CommentListener mCommentListener) {
        this.mCommentListener = mCommentListener;
    }
}
