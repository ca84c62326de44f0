/*
 * Lists the items of category "26" page by page, with pull-to-refresh, pull-up paging and an
 * optional slide header, opens a type-specific detail screen on tap, and offers a publish button.
 * onCreate shows one progress dialog and sends two Volley requests that run independently, one for
 * the page of items and one for the advert slides. The list response feeds setData, which either
 * creates an adapter or refreshes the existing one. The slide response may add a header view and
 * set isHasAdvert, which decides how the click handler converts list positions into listData
 * indices. Pull gestures change pageIndex before calling loadData again.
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
 * 百宝箱中互动-》美味分享界面
 * 
 */
public final class InteractMealShareActivity extends BaseActivity implements IXListViewListener, OnClickListener {

	private XListView mListView = null;
	private InteractGameListAdapter mAdapter = null;
	/**
	 * Shared with the adapter: appended pages go into this same object, while a fresh load
	 * replaces it and leads to a new adapter.
	 */
	private List<NewsListEntry> listData = new ArrayList<NewsListEntry>();
	private List<NewsListEntry> listData2 = new ArrayList<NewsListEntry>();
	private TextView mNoDataTip = null;
	/**
	 * Page number starting at 1, used together with the fixed page size of 10 in the request.
	 */
	private int pageIndex = 1;
	private String time = null;
	private String time2 = null;
	private List<AdvertEntry> AdvertListData = new ArrayList<AdvertEntry>();
	private boolean isHasAdvert = false; // 是否有广告
	/**
	 * Also passed to the publish screen, so new posts are tied to the same category the list
	 * shows.
	 */
	private String Catid = "26"; // 列表栏目id号

	/** item点击事件 */
	private OnItemClickListener ListItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The list counts header rows in position: the code assumes one ahead of the data, and
			// two after the slide header is added. So position 4 maps to listData index 2 with
			// slides, or index 3 without them.
			int flagIndex = 0;
			if (isHasAdvert) {
				flagIndex = 2;
			} else {
				flagIndex = 1;
			}
			// The modelid string picks the detail activity, which receives the item's contentid;
			// for "9" and for unlisted values the tap does nothing.
			if (listData.get(position - flagIndex).getModelid().equals("1")) {
				Intent intent = new Intent(InteractMealShareActivity.this, DetailsNewsActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("2")) {
				Intent intent = new Intent(InteractMealShareActivity.this, DetailsPictureActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("3")) {
				Intent intent = new Intent(InteractMealShareActivity.this, DetailsLinkActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("4")) {
				Intent intent = new Intent(InteractMealShareActivity.this, DetailsVideoActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("7")) {
				Intent intent = new Intent(InteractMealShareActivity.this, DetailsActivityActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("8")) {
				Intent intent = new Intent(InteractMealShareActivity.this, DetailsVoteActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("9")) {

			} else if (listData.get(position - flagIndex).getModelid().equals("10")) {
				Intent intent = new Intent(InteractMealShareActivity.this, DetailsTopicActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("11")) {
				Intent intent = new Intent(InteractMealShareActivity.this, DetailsLiveShowActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} 

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_mealshare);
		initView();
		// Hidden by the first response of either request, successful or failed.
		showProgressDialog("正在加载，请稍后...");
		loadData(false);
		loadAdvertData();
	}

	/** 初始化界面 */
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.publish).setOnClickListener(this);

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
		// Builds the page request from Catid and pageIndex; setData's check against 10 relies on
		// the size parameter staying 10.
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
					System.out.println("没事赏列表返回结果=" + result);
					JSONObject respJson = new JSONObject(result);
					if (respJson.optBoolean("state")) {
						time = respJson.optString("time");
						JSONArray arr = respJson.optJSONArray("data");
						Gson gson = new Gson();
						// For a load-more the parsed page is appended to the list the adapter
						// already wraps. For a fresh load the old list is emptied and listData
						// then points to the newly parsed list.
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
						// A false state only shows the server's message; listData is not touched.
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
				// Rolls back the increment from onLoadMore so the same page is retried on the next
				// pull-up; a failed page 2 returns pageIndex to 1.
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
		// Stays false until a non-empty slide list adds the header, so taps use a one-row offset
		// before that.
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

						// A header is added only if the parsed slide list is non-empty.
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
			// From here on, the item click handler subtracts two from positions instead of one.
			isHasAdvert = true;
		}
	}

	private void setData(boolean isLoadMore) {
		// The tip depends on the total list, so appending an empty page keeps the earlier rows and
		// hides nothing.
		if (listData == null || (listData != null && listData.size() == 0)) {
			mNoDataTip.setVisibility(View.VISIBLE);
		} else {
			mNoDataTip.setVisibility(View.GONE);
		}
		if (isLoadMore) {
			mAdapter.notifyDataSetChanged();
		} else {
			// Fewer than 10 items on a first page means no further page exists, so the footer is
			// dropped and pull-up is disabled; a full page of 10 leaves paging on.
			if (listData.size() < 10) { // 如果总记录数小于10
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}
			mAdapter = new InteractGameListAdapter(this, listData);
			mListView.setAdapter(mAdapter);
		}
		// Stops whichever pull indicator, refresh or load-more, triggered the request.
		onLoad();
	}

	//================Impl:下拉刷新，添加更多监听事件==========
	@Override
	public void onRefresh() {
		// Refreshing goes back to the first page and replaces the list instead of appending to it.
		pageIndex = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; loadData's error path decrements it again if the page
		// fails.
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
		// Opens the publishing screen with this list's category id under the "Catid" extra.
		case R.id.publish: {
			Intent intent = new Intent(this, PublishEssayActivity.class);
			intent.putExtra("Catid", Catid);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

}
