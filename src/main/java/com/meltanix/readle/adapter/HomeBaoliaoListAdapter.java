/*
 * Turns a list of NewsListEntry items into rows, choosing the row layout from each entry's model
 * id string and binding the title, the formatted sort time and the thumbnail through
 * ImageLoadHelper. Every getView call inflates a fresh row and a fresh holder and ignores
 * convertView, so no state carries over between rows. Picture-set entries (model id "2") are bound
 * differently: getZuTU sends a network request and fills the row's three image views when the
 * reply arrives. Every branch sets the same type-tip drawable, but only the "10"/"11" branch
 * leaves the tip's visibility to the layout.
 */
package com.meltanix.readle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.entry.NewsListEntry;
import com.meltanix.readle.entry.PictureContentEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.readle.util.TimeUtil;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBaoliaoListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private List<NewsListEntry> listData;
    /**
     * Obtained once in the constructor and used both for thumbnails in getView and for the
     * picture-set callbacks.
     */
    private ImageLoadHelper imageloadhelper;

    public HomeBaoliaoListAdapter(Context context, List<NewsListEntry> listData) {
        super();
        this.context = context;
        // Kept by reference. getCount reports 0 for null, but getItem and getView index the list
        // directly, so rows can only be drawn from a non-null list.
        this.listData = listData;
        this.mInflater = LayoutInflater.from(context);
        imageloadhelper = ImageLoadHelper.Instance(context);
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call and never stored with setTag, so it serves only as a
        // set of local references for this one bind.
        HomeBaoliaoListViewHolder holder;
        holder = new HomeBaoliaoListViewHolder();

        // getModelid() must be non-null because equals is called on it. Ids are compared as exact
        // strings, so "01" does not match "1" and falls through to the final else branch.
        if (listData.get(position).getModelid().equals("1")) {
            // Inflated with a null parent on every call, even when convertView holds a reusable
            // row. A row built for one layout is therefore never rebound under another layout, at
            // the cost of one inflation per bind.
            convertView = mInflater.inflate(R.layout.activity_new_listview_item1, null);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.newsTypeTipImage = (ImageView) convertView.findViewById(R.id.newsTypeTipImage);
            holder.newsTypeTipImage.setVisibility(View.VISIBLE);
            holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip5);
            holder.title.setText(listData.get(position).getTitle());
            // The description view shows the entry's sort time as formatted by TimeUtil, not a
            // text summary.
            holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            // TextUtils.isEmpty treats both null and "" as empty, and either one hides the image
            // view. Branches "3", "8", "9" and the default pass the thumbnail on without this
            // check.
            if (!TextUtils.isEmpty(listData.get(position).getThumb()))
            {
                imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
            }
            else holder.image.setVisibility(View.GONE);
        } else if (listData.get(position).getModelid().equals("2")) {
            convertView = mInflater.inflate(R.layout.activity_new_listview_item2, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.itemImage1 = (ImageView) convertView.findViewById(R.id.itemImage1);
            holder.itemImage2 = (ImageView) convertView.findViewById(R.id.itemImage2);
            holder.itemImage3 = (ImageView) convertView.findViewById(R.id.itemImage3);
            holder.newsTypeTipImage = (ImageView) convertView.findViewById(R.id.newsTypeTipImage);
            holder.newsTypeTipImage.setVisibility(View.VISIBLE);
            holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip5);
            holder.title.setText(listData.get(position).getTitle());

            // The three picture views are filled later, when getZuTU's reply arrives. Until then
            // they show whatever the freshly inflated layout defines.
            getZuTU(listData.get(position).getContentid(), holder.itemImage1, holder.itemImage2, holder.itemImage3);
        } else if (listData.get(position).getModelid().equals("3")) {
            convertView = mInflater.inflate(R.layout.activity_new_listview_item1, null);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.newsTypeTipImage = (ImageView) convertView.findViewById(R.id.newsTypeTipImage);
            holder.newsTypeTipImage.setVisibility(View.VISIBLE);
            holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip5);
            holder.title.setText(listData.get(position).getTitle());
            holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
        } else if (listData.get(position).getModelid().equals("4")) {
            // Model id "4" has its own layout that binds only the title and the image, with no
            // time or description.
            convertView = mInflater.inflate(R.layout.activity_new_listview_item4, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.newsTypeTipImage = (ImageView) convertView.findViewById(R.id.newsTypeTipImage);
            holder.newsTypeTipImage.setVisibility(View.VISIBLE);
            holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip5);
            holder.title.setText(listData.get(position).getTitle());
            imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
        } else if (listData.get(position).getModelid().equals("7")) {
            // Model id "7" puts the formatted sort time in a time view of a separate layout and
            // hides the image on an empty thumbnail, as model id "1" does.
            convertView = mInflater.inflate(R.layout.activity_new_listview_item5, null);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.newsTypeTipImage = (ImageView) convertView.findViewById(R.id.newsTypeTipImage);
            holder.newsTypeTipImage.setVisibility(View.VISIBLE);
            holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip5);
            holder.title.setText(listData.get(position).getTitle());
            holder.time.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            if (!TextUtils.isEmpty(listData.get(position).getThumb()))
            {
                imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
            }
            else holder.image.setVisibility(View.GONE);
        } else if (listData.get(position).getModelid().equals("8")) {
            convertView = mInflater.inflate(R.layout.activity_new_listview_item1, null);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.newsTypeTipImage = (ImageView) convertView.findViewById(R.id.newsTypeTipImage);
            holder.newsTypeTipImage.setVisibility(View.VISIBLE);
            holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip5);
            holder.title.setText(listData.get(position).getTitle());
            holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
        } else if (listData.get(position).getModelid().equals("9")) {
            convertView = mInflater.inflate(R.layout.activity_new_listview_item1, null);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.newsTypeTipImage = (ImageView) convertView.findViewById(R.id.newsTypeTipImage);
            holder.newsTypeTipImage.setVisibility(View.VISIBLE);
            holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip5);
            holder.title.setText(listData.get(position).getTitle());
            holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
        } else if (listData.get(position).getModelid().equals("10") || listData.get(position).getModelid().equals("11")) {
            convertView = mInflater.inflate(R.layout.activity_new_listview_item3, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.newsTypeTipImage = (ImageView) convertView.findViewById(R.id.newsTypeTipImage);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title.setText(listData.get(position).getTitle());
            holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip5);
            imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
        } else {
            convertView = mInflater.inflate(R.layout.activity_new_listview_item1, null);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.newsTypeTipImage = (ImageView) convertView.findViewById(R.id.newsTypeTipImage);
            holder.newsTypeTipImage.setVisibility(View.VISIBLE);
            holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip5);
            holder.title.setText(listData.get(position).getTitle());
            holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
        }

        return convertView;
    }

    // Loads the first three images of a picture set into the given views
    private void getZuTU(String contentid, final ImageView itemImage1, final ImageView itemImage2, final ImageView itemImage3) {
        // contentid is appended unchanged as the last query value, so an id of "123" ends the URL
        // with contentid=123; every other parameter is fixed.
        String baseUrl = "http://api.newsapp.example/mobile/index.php?app=mobile&controller=picture&action=content&version=6.0.0&type=mobile&thumbsize=600&contentid=" + contentid;

        // Volley delivers both listeners on the main thread, so the callbacks can touch the image
        // views directly. Because getView never reuses rows, the captured views belong only to the
        // row built for the call that started this request.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not a JSON object throws JSONException, which the catch below
                    // handles.
                    JSONObject respJson = new JSONObject(response);

                    PictureContentEntry zutuListData = new PictureContentEntry();

                    // optBoolean yields false when "state" is absent, which sends such a reply
                    // down the failure branch.
                    final boolean state = respJson.optBoolean("state");
                    if (state) {

                        JSONObject arr = respJson.optJSONObject("data");
                        Gson gson = new Gson();
                        // The "data" object replaces the empty PictureContentEntry created above only when
                        // state is true.
                        zutuListData = gson.fromJson(arr.toString(), new TypeToken<PictureContentEntry>() {
                        }.getType());

                        // A null image list leaves all three views untouched. A shorter list
                        // passes an empty string for each missing slot: with two images,
                        // itemImage1 and itemImage2 get indexes 0 and 1 and itemImage3 gets "".
                        if (zutuListData.getImages() != null) {
                            imageloadhelper.displayImage2((zutuListData.getImages().size() >= 1) ? zutuListData.getImages().get(0).getImage() : "", itemImage1);
                            imageloadhelper.displayImage2((zutuListData.getImages().size() >= 2) ? zutuListData.getImages().get(1).getImage() : "", itemImage2);
                            imageloadhelper.displayImage2((zutuListData.getImages().size() >= 3) ? zutuListData.getImages().get(2).getImage() : "", itemImage3);
                        }

                    } else {
                        // Failures are only printed to standard output, and the three views keep
                        // their layout defaults.
                        System.out.println("请求失败：" + respJson.optString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are handled the same way: printed, with the views left
                // as inflated.
                System.out.println("请求失败" + error.getMessage());
            }
        });
        // The request goes on the app's shared queue.
        RequestQueue queue = BaseApplication.getRequestQueue(context);
        // Adding to the queue starts the request asynchronously, so getZuTU returns at once and
        // getView finishes without waiting for the images.
        queue.add(stringRequest);
    }
}
