/*
 * Lists activity entries in pages of ten with pull-to-refresh and load-more, and places a slide
 * advert header above them. onCreate shows a progress dialog and sends the list request and the
 * advert request side by side; each reply hides the dialog. The list reply goes through setData,
 * which toggles the empty-data tip. setData then either builds a new adapter for a refresh or
 * notifies the current one for load-more. Taps subtract one or two from the position, depending on
 * whether the advert header was added, and open the entry's detail screen.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.InteractActivityListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.ActivityListEntry;
import com.meltanix.readle.entry.AdvertEntry;
import com.meltanix.readle.view.ScrollImagePager;
import com.meltanix.readle.view.XListView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页之互动专区的活动
 * 
 */
public final class InteractActivityActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private TextView mNoDataTip;
	private XListView mListView;// 分类列表
	private InteractActivityListAdapter mAdapter;
	private List<ActivityListEntry> listData = new ArrayList<ActivityListEntry>();
	private List<ActivityListEntry> listData2 = new ArrayList<ActivityListEntry>();
	private int pageIndex = 1;
	private String time = null, time2 = null;
	private List<AdvertEntry> AdvertListData = new ArrayList<AdvertEntry>();
	private boolean isHasAdvert = false;
	/**
	 * Fixed category id used only by the advert request; the list URL carries no catid.
	 */
	private String Catid = "12";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_activity);
		initView();
		// Both replies hide this dialog, so it closes when the first one arrives.
		showProgressDialog("正在加载，请稍后...");
		loadData(false);
		loadAdvertData();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mNoDataTip = (TextView) findViewById(R.id.noDataTip);
	}

	/**
	 * @param isLoadMore 是否加载更多操作
	 */
	private void loadData(final boolean isLoadMore) {
		// Pages of 10, matching the threshold setData uses to turn off load-more.
		String baseUrl = "http://openapi.citynews.example/mobile/index.php?app=mobile&controller=activity&action=index&version=6.0.0&type=mobile&thumbsize=600&page=" + pageIndex + "&size=10";
		StringRequest request = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					hideProgressDialog();
					System.out.println("活动列表返回结果=" + result);
					JSONObject respJson = new JSONObject(result);
					if (respJson.optBoolean("state")) {
						time = respJson.optString("time");
						JSONArray arr = respJson.optJSONArray("data");
						Gson gson = new Gson();
						// Load-more appends into the list the adapter already holds, while a
						// refresh assigns a new list that setData wraps in a new adapter.
						if (isLoadMore) {
							listData2 = gson.fromJson(arr.toString(), new TypeToken<List<ActivityListEntry>>() {
							}.getType());
							listData.addAll(listData2);
						} else {
							listData.clear();
							listData = gson.fromJson(arr.toString(), new TypeToken<List<ActivityListEntry>>() {
							}.getType());
						}

						setData(isLoadMore);
					} else {
						showShortToast("请求失败：" + respJson.optString("message"));
						onLoad();
						// Reverts onLoadMore's increment so the same page is requested again on
						// the next pull.
						if (isLoadMore) pageIndex--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				showShortToast("请求失败" + volleyError.getMessage());
				hideProgressDialog();
				onLoad();
				if (isLoadMore) pageIndex--;
			}
		}) {

		};

		BaseApplication.getRequestQueue(this).add(request);
	}

	/**
	 * 加载广告数据
	 */
	private void loadAdvertData() {
		// Reset before asking; only a non-empty advert reply sets it back to true.
		isHasAdvert = false;
		String baseUrl = "http://openapi.citynews.example/mobile/index.php?app=mobile&controller=content&action=slide&version=6.0.0&type=mobile&thumbsize=600&catid=" + Catid + "&time=";
		StringRequest request = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					hideProgressDialog();
					System.out.println("广告返回结果=" + result);
					JSONObject respJson = new JSONObject(result);
					if (respJson.optBoolean("state")) {
						time2 = respJson.optString("time");
						JSONArray arr = respJson.optJSONArray("data");
						Gson gson = new Gson();
						AdvertListData = gson.fromJson(arr.toString(), new TypeToken<List<AdvertEntry>>() {
						}.getType());
						addAdvertView();
					} else {
						showShortToast("请求失败：" + respJson.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				showShortToast("请求失败" + volleyError.getMessage());
				hideProgressDialog();
			}
		});
		BaseApplication.getRequestQueue(this).add(request);
	}

	/**
	 * 添加广告视图
	 */
	private void addAdvertView() {
		// A null or empty advert list adds no header and keeps isHasAdvert false.
		if (AdvertListData != null && AdvertListData.size() > 0) {
			ScrollImagePager advertView = new ScrollImagePager(this, AdvertListData);
			mListView.addHeaderView(advertView);
			isHasAdvert = true;
		}
	}

	/**
	 * 设置列表数据
	 * 
	 * @param isLoadMore
	 *          是否是加载更多
	 */
	private void setData(boolean isLoadMore) {
		// The tip shows on a null or empty list, including a refresh that returns no items.
		if (listData == null || listData.size() == 0) {
			mNoDataTip.setVisibility(View.VISIBLE);
		} else {
			mNoDataTip.setVisibility(View.GONE);
		}
		if (isLoadMore) {
			mAdapter.notifyDataSetChanged();
		} else {
			// Fewer than 10 items on a refresh means no further page exists. For example, 4 items
			// disable load-more.
			if (listData.size() < 10) {
				// 数量如果小于10，表明只有一页数据
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}

			mAdapter = new InteractActivityListAdapter(this, listData);
			mListView.setAdapter(mAdapter);
		}
		onLoad();
	}

	/**
	 * 刷新列表
	 */
	public void onRefresh() {
		pageIndex = 1;
		loadData(false);
	}

	/**
	 * 加载更新列表
	 */
	public void onLoadMore() {
		pageIndex++;
		loadData(true);
	}

	/**
	 * 刷新停止
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 条目点击事件
	 */
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Offset between list position and listData index: 1 without the advert header and 2
			// with it. For example, with adverts, position 3 maps to listData item 1.
			int flagIndex = 1;
			if (isHasAdvert) {
				flagIndex = 2;
			} else {
				flagIndex = 1;
			}
			// Every entry opens the same detail screen; only the contentid passed to it differs.
			Intent intent = new Intent(InteractActivityActivity.this, DetailsActivityActivity.class);
			intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button simply closes this screen.
		case R.id.back:
			this.finish();
			break;
		}
	}
}
