/*
 * Renders the items of a topic's content list as ListView rows, picking the row layout from each
 * item's model id with the same branches as the home news list adapter. getView inflates a new row
 * for every position and binds the title, the formatted sort time and the thumbnail through the
 * image loader. Group-picture rows (model id "2") hand their three images to getZuTU instead.
 * getZuTU queues a Volley GET for the picture set and, when the response arrives, writes up to
 * three image URLs into the ImageViews taken from that row. Rows and holders are not recycled, so
 * each bind starts from the layout's defaults.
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
import com.meltanix.readle.entry.TopicContentEntry;
import com.meltanix.readle.entry.PictureContentEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.readle.util.TimeUtil;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTopicItemListAdapter extends BaseAdapter {
	/**
	 * Keeps the caller's list by reference; a null list makes the adapter empty.
	 */
	private List<TopicContentEntry.Data.Data2> listData;
	/**
	 * Kept so getZuTU can reach the application's request queue.
	 */
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoadHelper imageloadhelper;

	public HomeTopicItemListAdapter(Context context, List<TopicContentEntry.Data.Data2> list) {
		this.context = context;
		this.listData = list;
		mInflater = LayoutInflater.from(context);
		imageloadhelper = ImageLoadHelper.Instance(context);
	}

	@Override
	public int getCount() {
		// Returning zero for a null list means getItem and getView are never asked for a position.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new holder and a new inflated row are made on each call, and convertView is ignored,
		// so a hidden image never leaks into another row. The holder only groups the views looked
		// up for this call.
		HomeTopicItemListViewHolder holder = new HomeTopicItemListViewHolder();
		// Each getModelid comparison assumes a non-null id. Ids "3", "8", "9" and any unmatched
		// value such as "6" all yield the same item1 row with title, time and thumbnail.
		if (listData.get(position).getModelid().equals("1")) {
			view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.title.setText(listData.get(position).getTitle());
			holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
			// Only ids "1" and "7" collapse the image view when the thumbnail is null or empty.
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
			// This returns before the images exist: the callback set up in getZuTU fills the slots
			// later, and rebinding this row sends another request.
			getZuTU(listData.get(position).getContentid(), holder.itemImage1, holder.itemImage2, holder.itemImage3);
		} else if (listData.get(position).getModelid().equals("3")) {
			view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.title.setText(listData.get(position).getTitle());
			holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
			imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
		} else if (listData.get(position).getModelid().equals("4")) {
			view = mInflater.inflate(R.layout.activity_new_listview_item4, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title.setText(listData.get(position).getTitle());
			imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
		} else if (listData.get(position).getModelid().equals("7")) {
			// The item5 layout has its own time view, which gets the formatted sort time here.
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
		} else if (listData.get(position).getModelid().equals("10") || listData.get(position).getModelid().equals("11")) {
			view = mInflater.inflate(R.layout.activity_new_listview_item3, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.newsTypeTipImage = (ImageView) view.findViewById(R.id.newsTypeTipImage);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title.setText(listData.get(position).getTitle());
			// Only the tip drawable differs between "10" and "11"; the title and thumbnail are
			// bound the same way.
			if (listData.get(position).getModelid().equals("10")) {
				holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip1);
			} else if (listData.get(position).getModelid().equals("11")) {
				holder.newsTypeTipImage.setImageResource(R.drawable.news_type_tip2);
			}
			imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
		} else {
			view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.title.setText(listData.get(position).getTitle());
			holder.description.setText(TimeUtil.getFormatDate(null, listData.get(position).getSorttime()));
			imageloadhelper.displayImage2(listData.get(position).getThumb(), holder.image);
		}
		return view;
	}

	/**
	 * 组图接口返回
	 */
	private void getZuTU(String contentid, final ImageView itemImage1, final ImageView itemImage2,
			final ImageView itemImage3) {
		// The content id is concatenated onto a fixed picture-content query, so it is sent exactly
		// as the item provides it.
		String url = "http://openapi.newsfeed.example/mobile/index.php?app=mobile&controller=picture&action=content&version=6.0.0&type=mobile&thumbsize=600&contentid="
				+ contentid;

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// A body that is not a JSON object raises JSONException, which is printed and
					// leaves the slots unchanged.
					JSONObject respJson = new JSONObject(response);
					// A missing or non-boolean state reads as false and leads to printing the
					// server's message.
					if (respJson.optBoolean("state")) {
						JSONObject arr = respJson.optJSONObject("data");
						Gson gson = new Gson();
						PictureContentEntry zutuListData = gson.fromJson(arr.toString(), new TypeToken<PictureContentEntry>() {
						}.getType());
						// Slots without a matching image get an empty string. With one image,
						// itemImage1 gets index 0 while itemImage2 and itemImage3 get "". Images
						// past the third are ignored.
						if (zutuListData.getImages() != null) {
							imageloadhelper.displayImage2(
									zutuListData.getImages().size() >= 1 ? zutuListData.getImages().get(0).getImage()
											: "",
									itemImage1);
							imageloadhelper.displayImage2(
									zutuListData.getImages().size() >= 2 ? zutuListData.getImages().get(1).getImage()
											: "",
									itemImage2);
							imageloadhelper.displayImage2(
									zutuListData.getImages().size() >= 3 ? zutuListData.getImages().get(2).getImage()
											: "",
									itemImage3);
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
				// Failures are only printed; the image slots are not touched.
				System.out.println("请求失败" + volleyError.getMessage());
			}
		});
		// Requests share the app's Volley queue. Callbacks arrive on the main thread,
		// which lets them set views directly.
		RequestQueue requestQueue = BaseApplication.getRequestQueue(context);
		requestQueue.add(stringRequest);
	}
}
