/*
 * Shows a list of NewsListEntry items, choosing a row layout from each item's model id string and
 * filling in the title, a formatted sort time and a thumbnail as that layout allows. Each getView
 * call inflates a new row and a new holder. For model id "2", getZuTU sends a Volley GET for the
 * item's content through the application's shared request queue. When the response's "state" is
 * true, it parses the "data" object with Gson and loads up to three image URLs into the row's
 * three image views after getView has already returned. Ids outside the handled set are drawn with
 * the same layout and fields as "8" and "9".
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

public class InteractGameListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Rows to display; each entry's model id selects the layout branch in getView.
	 */
	private List<NewsListEntry> listData;
	/**
	 * Shared by getView and the Volley response callback to load image URLs into image views.
	 */
	private ImageLoadHelper imageloadhelper;

	public InteractGameListAdapter(Context context,
			List<NewsListEntry> listData) {
		super();
		this.context = context;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(context);
		imageloadhelper = ImageLoadHelper.Instance(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so no rows are shown instead of failing while counting.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than content.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// The holder is only a local bundle of the views found during this call; it is not stored
		// on the returned view.
		InteractGameListViewHolder holder = new InteractGameListViewHolder();
		// 新闻
		if (listData.get(position).getModelid().equals("1")) {
			view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.title.setText(listData.get(position).getTitle());
			holder.description.setText(TimeUtil.getFormatDate(null, listData
					.get(position).getSorttime()));
			// 图片处理
			if (!TextUtils.isEmpty(listData.get(position).getThumb())) {
				imageloadhelper.displayImage2(listData.get(position).getThumb(),
						holder.image);
			} else {
				holder.image.setVisibility(View.GONE);
			}
		}
		// 组图
		else if (listData.get(position).getModelid().equals("2")) {
			view = mInflater.inflate(R.layout.activity_new_listview_item2, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.itemImage1 = (ImageView) view.findViewById(R.id.itemImage1);
			holder.itemImage2 = (ImageView) view.findViewById(R.id.itemImage2);
			holder.itemImage3 = (ImageView) view.findViewById(R.id.itemImage3);
			holder.title.setText(listData.get(position).getTitle());
			// The call only queues a request and returns at once. The three image views are filled
			// later from the network response, or stay as inflated if it fails.
			getZuTU(listData.get(position).getContentid(),
					holder.itemImage1, holder.itemImage2,
					holder.itemImage3);
		}
		// 外链
		else if (listData.get(position).getModelid().equals("3")) {
			view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.title.setText(listData.get(position).getTitle());
			holder.description.setText(TimeUtil.getFormatDate(null, listData
					.get(position).getSorttime()));
			// Unlike the "1" branch, the thumbnail is passed without an empty check, so the image
			// view stays visible.
			imageloadhelper.displayImage2(listData.get(position).getThumb(),
					holder.image);
		}
		// 视频
		else if (listData.get(position).getModelid().equals("4")) {
			// Layout item4 has no time or description view, so only the title and thumbnail are
			// set.
			view = mInflater.inflate(R.layout.activity_new_listview_item4, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title.setText(listData.get(position).getTitle());
			imageloadhelper.displayImage2(listData.get(position).getThumb(),
					holder.image);
		}
		// 活动
		else if (listData.get(position).getModelid().equals("7")) {
			// Layout item5 shows the formatted sort time in a separate time view instead of the
			// description.
			view = mInflater.inflate(R.layout.activity_new_listview_item5, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.title.setText(listData.get(position).getTitle());
			holder.time.setText(TimeUtil.getFormatDate(null, listData
					.get(position).getSorttime()));
			// 图片处理
			if (!TextUtils.isEmpty(listData.get(position).getThumb())) {
				imageloadhelper.displayImage2(listData.get(position).getThumb(),
						holder.image);
			} else {
				holder.image.setVisibility(View.GONE);
			}
		}
		// 投票
		else if (listData.get(position).getModelid().equals("8")) {
			view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.title.setText(listData.get(position).getTitle());
			holder.description.setText(TimeUtil.getFormatDate(null, listData
					.get(position).getSorttime()));
			imageloadhelper.displayImage2(listData.get(position).getThumb(),
					holder.image);
		}
		else if (listData.get(position).getModelid().equals("9")) {
			view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.title.setText(listData.get(position).getTitle());
			holder.description.setText(TimeUtil.getFormatDate(null, listData
					.get(position).getSorttime()));
			imageloadhelper.displayImage2(listData.get(position).getThumb(),
					holder.image);
		}
		// 专题；直播
		else if (listData.get(position).getModelid().equals("10")
				|| listData.get(position).getModelid().equals("11")) {
			view = mInflater.inflate(R.layout.activity_new_listview_item3, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.newsTypeTipImage = (ImageView) view
					.findViewById(R.id.newsTypeTipImage);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title.setText(listData.get(position).getTitle());
			if (listData.get(position).getModelid().equals("10")) {
				holder.newsTypeTipImage
						.setImageResource(R.drawable.news_type_tip1);
			} else if (listData.get(position).getModelid().equals("11")) {
				holder.newsTypeTipImage
						.setImageResource(R.drawable.news_type_tip2);
			}
			imageloadhelper.displayImage2(listData.get(position).getThumb(),
					holder.image);
		}
		// 默认情况按照新闻处理
		else {
			view = mInflater.inflate(R.layout.activity_new_listview_item1, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.title.setText(listData.get(position).getTitle());
			holder.description.setText(TimeUtil.getFormatDate(null, listData
					.get(position).getSorttime()));
			imageloadhelper.displayImage2(listData.get(position).getThumb(),
					holder.image);
		}
		return view;
	}

	// 根据组图获取所有的组图信息
	private void getZuTU(String contentid, final ImageView itemImage1,
			final ImageView itemImage2, final ImageView itemImage3) {
		// The content id is concatenated onto the fixed query string without encoding, so it must
		// be URL-safe as given.
		String baseUrl = "http://openapi.newsportal.example/mobile/index.php?app=mobile&controller=picture&action=content&version=6.0.0&type=mobile&thumbsize=600"
				+ "&contentid=" + contentid;
		StringRequest stringRequest = new StringRequest(Method.GET,
				baseUrl, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject respJson = new JSONObject(response);
							PictureContentEntry zutuListData = new PictureContentEntry();
							// optBoolean yields false when "state" is missing or not true, so such
							// responses only log the "message" field and leave the views
							// unchanged.
							if (respJson.optBoolean("state")) {
								JSONObject arr = respJson.optJSONObject("data");
								Gson gson = new Gson();
								// The "data" object is turned back into text and parsed by Gson
								// into PictureContentEntry, replacing the empty instance created
								// above.
								zutuListData = gson.fromJson(arr.toString(),
										new TypeToken<PictureContentEntry>() {
										}.getType());
								// A null image list leaves all three views untouched.
								if (zutuListData.getImages() != null) {
									// Each view takes the image at its own index if the list is
									// long enough. For example, with two images the first two
									// views get the URLs at index 0 and 1, and the third view is
									// passed an empty string.
									imageloadhelper.displayImage2(
											zutuListData.getImages().size() >= 1 ? zutuListData
													.getImages().get(0)
													.getImage() : "",
											itemImage1);
									imageloadhelper.displayImage2(
											zutuListData.getImages().size() >= 2 ? zutuListData
													.getImages().get(1)
													.getImage() : "",
											itemImage2);
									imageloadhelper.displayImage2(
											zutuListData.getImages().size() >= 3 ? zutuListData
													.getImages().get(2)
													.getImage() : "",
											itemImage3);
								}
							} else {
								// 错误提示
								System.out.println("请求失败："
										+ respJson.optString("message"));
							}
						} catch (JSONException e) {
							// Malformed JSON is only printed; the views keep what they showed
							// before.
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network or HTTP failures are only written to standard output; the row's
						// image views stay as inflated.
						System.out.println("请求失败" + volleyError.getMessage());
					}
				});
		// The request goes on the application-wide queue from BaseApplication, which sends it in
		// the background.
		RequestQueue requestQueue = BaseApplication.getRequestQueue(context);
		requestQueue.add(stringRequest);
	}
}
