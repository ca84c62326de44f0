/*
 * Turns a list of news entries into ListView rows, choosing one of several row layouts from each
 * entry's model id and filling in the title, the formatted sort time and the thumbnail. getView
 * drives everything: for each position it inflates a fresh row, binds the text directly and hands
 * image URLs to the image loader. Rows with model id "2" instead call getZuTU, which sends an
 * asynchronous Volley request; its callback later fills the row's three image slots from the
 * returned picture set. The list is read on every call, so its size and contents must stay in step
 * with what the ListView was last told.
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

public class HomeNewsListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the rows always reflect the caller's current list.
     */
    private List<NewsListEntry> listData;
    /**
     * Needed only to obtain the application's Volley request queue when a group-picture row
     * fetches its images.
     */
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Loader for every remote image this adapter shows, both single thumbnails and the three
     * group-picture slots.
     */
    private ImageLoadHelper imageloadhelper;

    public HomeNewsListAdapter(Context context,
                               List<NewsListEntry> listData) {
        this.context = context;
        this.listData = listData;
        mInflater = LayoutInflater.from(context);
        imageloadhelper = ImageLoadHelper.Instance(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getItem or getView for a
        // position.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and builds a new holder, and convertView is never used. No
        // state, such as a hidden image, carries over from a row shown earlier. The holder is not
        // attached to the view and lives only for this call.
        View view;
        NewsListViewHolder holder = new NewsListViewHolder();
        // Branches on the model id string, which must be non-null because equals is called on it.
        // Ids "3", "8", "9" and any unmatched value such as "5" all produce the same item1 row.
        if (listData.get(position).getModelid().equals("1")) {
            view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.title.setText(listData.get(position).getTitle());
            // In this layout the description view shows the formatted sort time rather than a text
            // summary.
            holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            // A null or empty thumbnail hides the image view. Only ids "1" and "7" make this
            // check; the other branches pass the thumbnail to the loader as it is.
            if (!TextUtils.isEmpty(listData.get(position).getThumb())) {
                imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        } else if (listData.get(position).getModelid().equals("2")) {
            view = mInflater.inflate(R.layout.activity_new_listview_item2, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.itemImage1 = (ImageView) view.findViewById(R.id.itemImage1);
            holder.itemImage2 = (ImageView) view.findViewById(R.id.itemImage2);
            holder.itemImage3 = (ImageView) view.findViewById(R.id.itemImage3);
            holder.title.setText(listData.get(position).getTitle());
            // The three image slots are still empty when this method returns the row. getZuTU
            // fills them once the network response arrives, and a new request is sent every time
            // this row is bound.
            getZuTU(listData.get(position).getContentid(),holder.itemImage1,holder.itemImage2,holder.itemImage3);
        } else if (listData.get(position).getModelid().equals("3")) {
            view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.title.setText(listData.get(position).getTitle());
            holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            imageloadhelper.displayImage2(listData.get(position).getThumb(),holder.image);
        } else if (listData.get(position).getModelid().equals("4")) {
            view = mInflater.inflate(R.layout.activity_new_listview_item4, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title.setText(listData.get(position).getTitle());
            imageloadhelper.displayImage2(listData.get(position).getThumb(),holder.image);
        } else if (listData.get(position).getModelid().equals("7")) {
            // Model id "7" uses the item5 layout, whose separate time view gets the formatted sort
            // time. As with "1", the image is hidden when there is no thumbnail.
            view = mInflater.inflate(R.layout.activity_new_listview_item5, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.title.setText(listData.get(position).getTitle());
            holder.time.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            if (!TextUtils.isEmpty(listData.get(position).getThumb())) {
                imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        } else if (listData.get(position).getModelid().equals("8")) {
            view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.title.setText(listData.get(position).getTitle());
            holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
        } else if (listData.get(position).getModelid().equals("9")) {
            view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.title.setText(listData.get(position).getTitle());
            holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
        } else if (listData.get(position).getModelid().equals("10")||listData.get(position).getModelid().equals("11")) {
            view = mInflater.inflate(R.layout.activity_new_listview_item3, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.newsTypeTipImage = (ImageView)view.findViewById(R.id.newsTypeTipImage);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title.setText(listData.get(position).getTitle());
            if (listData.get(position).getModelid().equals("10")) {
                holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip1);
            }else if(listData.get(position).getModelid().equals("11")){
                holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip2);
            }
            imageloadhelper.displayImage2(listData.get(position).getThumb(),holder.image);
        }else{
            view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.title.setText(listData.get(position).getTitle());
            holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
            imageloadhelper.displayImage2(listData.get(position).getThumb(),holder.image);
        }
        return view;
    }

    /**
     * 组图接口返回
     */
    private void getZuTU(String contentid, final ImageView itemImage1, final ImageView itemImage2, final ImageView itemImage3) {
        // The content id is appended as is to a fixed picture-content query that asks for a
        // thumbnail size of 600.
        String url = "http://openapi.newsfeed.example/mobile/index.php?app=mobile&controller=picture&action=content&version=6.0.0&type=mobile&thumbsize=600&contentid=" + contentid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a JSON object. Anything else throws JSONException,
                            // which is only printed, and the three slots stay untouched.
                            JSONObject respJson = new JSONObject(response);
                            // org.json's optBoolean gives false when "state" is missing or not a
                            // boolean. That routes the response to the branch that prints the
                            // server's message.
                            if (respJson.optBoolean("state")) {
                                JSONObject arr = respJson.optJSONObject("data");
                                Gson gson = new Gson();
                                // Gson maps the "data" object onto PictureContentEntry, whose
                                // image list supplies up to three URLs.
                                PictureContentEntry zutuListData = gson.fromJson(arr.toString(),
                                        new TypeToken<PictureContentEntry>() {
                                        }.getType());
                                // A null image list displays nothing. Otherwise, slots beyond the
                                // list size get an empty string: two images put index 0 and 1 into
                                // the first two slots and "" into itemImage3. Images past the
                                // third are ignored.
                                if (zutuListData.getImages() != null) {
                                    imageloadhelper.displayImage2(zutuListData.getImages().size() >= 1 ? zutuListData.getImages().get(0).getImage() : "", itemImage1);
                                    imageloadhelper.displayImage2(zutuListData.getImages().size() >= 2 ? zutuListData.getImages().get(1).getImage() : "", itemImage2);
                                    imageloadhelper.displayImage2(zutuListData.getImages().size() >= 3 ? zutuListData.getImages().get(2).getImage() : "", itemImage3);
                                }

                            } else {
                                System.out.println("请求失败：" + respJson.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport or HTTP failures are only printed, and the image slots keep whatever
                // the inflated layout defines.
                System.out.println("请求失败" + volleyError.getMessage());
            }
        });
        // The request goes on the app's shared Volley queue. Volley delivers both
        // callbacks on the main thread, so the ImageViews can be set directly in them.
        RequestQueue requestQueue = BaseApplication.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
