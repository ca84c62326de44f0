/*
 * Shows a paged, pull-to-refresh list of content items for category "10", with an optional
 * scrolling advert header, and opens a detail screen for each item type on tap. onCreate shows a
 * progress dialog and fires two independent Volley requests: the paged list (loadData) and the
 * advert slides (loadAdvertData). Whichever request answers first hides the dialog. List results
 * go through setData, which either builds a new adapter or tells the current one about appended
 * rows. The XListView refresh and load-more callbacks set pageIndex before each request, and the
 * advert response adds a header and sets isHasAdvert, which the click handler needs to map list
 * positions back to listData indices.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.InteractGameListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.AdvertEntry;
import com.meltanix.readle.entry.NewsListEntry;
import com.meltanix.readle.view.ScrollImagePager;
import com.meltanix.readle.view.XListView;
import com.meltanix.readle.view.XListView.IXListViewListener;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百宝箱中互动-》游戏娱乐界面
 * 
 */
public final class InteractGameActivity extends BaseActivity implements IXListViewListener, OnClickListener {

	private XListView mListView = null;
	private InteractGameListAdapter mAdapter = null;
	/**
	 * Backing list for the adapter; a load-more appends to this same object, so the adapter sees
	 * the new rows without being rebuilt.
	 */
	private List<NewsListEntry> listData = new ArrayList<NewsListEntry>();
	private List<NewsListEntry> listData2 = new ArrayList<NewsListEntry>();
	private TextView mNoDataTip = null;
	/**
	 * One-based page number sent as the page parameter, ten items per page.
	 */
	private int pageIndex = 1;
	private String time = null;
	private String time2 = null;
	private List<AdvertEntry> AdvertListData = new ArrayList<AdvertEntry>();
	private boolean isHasAdvert = false; // 是否有广告
	private String Catid = "10"; // 列表栏目id号

	/** item点击事件 */
	private OnItemClickListener ListItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Positions reported by the list include header rows: the code assumes one header
			// ahead of the data, and two once addAdvertView has added the slides. So a tap at
			// position 3 reads listData index 1 with an advert, and index 2 without one.
			int flagIndex = 0;
			if (isHasAdvert) {
				flagIndex = 2;
			} else {
				flagIndex = 1;
			}
			// Each modelid picks a detail screen, which gets the item's contentid under the
			// "contentid" extra; modelid "9" and any value not listed here start nothing.
			if (listData.get(position - flagIndex).getModelid().equals("1")) {
				Intent intent = new Intent(InteractGameActivity.this, DetailsNewsActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("2")) {
				Intent intent = new Intent(InteractGameActivity.this, DetailsPictureActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("3")) {
				Intent intent = new Intent(InteractGameActivity.this, DetailsLinkActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("4")) {
				Intent intent = new Intent(InteractGameActivity.this, DetailsVideoActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("7")) {
				Intent intent = new Intent(InteractGameActivity.this, DetailsActivityActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("8")) {
				Intent intent = new Intent(InteractGameActivity.this, DetailsVoteActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("9")) {

			} else if (listData.get(position - flagIndex).getModelid().equals("10")) {
				Intent intent = new Intent(InteractGameActivity.this, DetailsTopicActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("11")) {
				Intent intent = new Intent(InteractGameActivity.this, DetailsLiveShowActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} 

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_game);
		initView();
		// The dialog is hidden by whichever of the two responses arrives first, and an error from
		// either request also hides it.
		showProgressDialog("正在加载，请稍后...");
		loadData(false);
		loadAdvertData();
	}

	/** 初始化界面 */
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
	 * 获取列表
	 */
	private void loadData(final boolean isLoadMore) {
		// Asks for page pageIndex of category Catid; the size of 10 must stay in step with the
		// less-than-10 check in setData.
		String baseUrl = "http://openapi.newsportal.example/mobile/index.php?app=mobile&controller=content&action=index"
				+ "&version=6.0.0"
				+ "&type=mobile"
				+ "&catid="
				+ Catid
				+ "&page="
				+ pageIndex
				+ "&size=10";
		StringRequest request = new StringRequest(Method.GET, baseUrl, new Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					hideProgressDialog();
					System.out.println("游戏列表返回结果=" + result);
					JSONObject respJson = new JSONObject(result);
					if (respJson.optBoolean("state")) {
						time = respJson.optString("time");
						JSONArray arr = respJson.optJSONArray("data");
						Gson gson = new Gson();
						// A load-more appends the page to the list the adapter already holds, so
						// setData only notifies it. A fresh load swaps in the newly parsed list,
						// and setData then builds a new adapter around it.
						if (isLoadMore) {
							listData2 = gson.fromJson(arr.toString(), new TypeToken<List<NewsListEntry>>() {
							}.getType());
							listData.addAll(listData2);
						} else {
							listData.clear();
							listData = gson.fromJson(arr.toString(), new TypeToken<List<NewsListEntry>>() {
							}.getType());
						}
						setData(isLoadMore);
					} else {
						// When state is false only the server's message is shown, and the list is
						// left unchanged.
						showShortToast("请求失败：" + respJson.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError volleyError) {
				showShortToast("请求失败" + volleyError.getMessage());
				hideProgressDialog();
				onLoad();
				// Undoes the increment made in onLoadMore, so the next pull-up asks for the same
				// page again; for example, a failed page 3 puts pageIndex back to 2.
				if (isLoadMore) pageIndex--;
			}

		}) {

		};
		BaseApplication.getRequestQueue(this).add(request);
	}

	/**
	 * 获取广告
	 */
	private void loadAdvertData() {
		// The flag stays false until a non-empty slide list actually adds a header, so item taps
		// use the one-row offset until then.
		isHasAdvert = false; // 初始化为没广告
		String baseUrl = "http://openapi.newsportal.example/mobile/index.php?app=mobile&controller=content&action=slide"
				+ "&version=6.0.0"
				+ "&type=mobile"
				+ "&thumbsize=600"
				+ "&catid="
				+ Catid
				+ "&time=";
		StringRequest request = new StringRequest(Method.GET, baseUrl, new Listener<String>() {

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

						// Adds the header only when the parsed slide list has entries.
						addAdvertView();
					} else {
						showShortToast("请求失败：" + respJson.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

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
		if (AdvertListData != null && AdvertListData.size() > 0) {
			ScrollImagePager advertView = new ScrollImagePager(this, AdvertListData);
			mListView.addHeaderView(advertView);
			// Read by the item click handler to shift positions by two instead of one.
			isHasAdvert = true;
		}
	}

	private void setData(boolean isLoadMore) {
		// The empty tip reflects the whole accumulated list, so an empty extra page does not show
		// it while earlier rows remain.
		if (listData == null || (listData != null && listData.size() == 0)) {
			mNoDataTip.setVisibility(View.VISIBLE);
		} else {
			mNoDataTip.setVisibility(View.GONE);
		}
		if (isLoadMore) {
			mAdapter.notifyDataSetChanged();
		} else {
			// A first page shorter than the page size means there is nothing more to fetch, so the
			// footer goes and pull-up is turned off; 7 items disables it, while exactly 10 keeps
			// it.
			if (listData.size() < 10) { // 如果总记录数小于10
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}
			mAdapter = new InteractGameListAdapter(this, listData);
			mListView.setAdapter(mAdapter);
		}
		// Ends both pull indicators, whichever one started the request.
		onLoad();
	}

	//================Impl:下拉刷新，添加更多监听事件==========
	@Override
	public void onRefresh() {
		// A refresh restarts from the first page and replaces the list rather than appending.
		pageIndex = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent; the error callback in loadData rolls it
		// back.
		pageIndex++;
		loadData(true);
	}

	/** 完成刷新，添加更多事件 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			finish();
			break;
		}

		default:
			break;
		}
	}

}
