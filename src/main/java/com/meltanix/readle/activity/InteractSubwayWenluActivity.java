/*
 * Shows a paged list of content entries for column "25", with an optional scrolling image header
 * above it, and opens a detail screen that depends on the tapped entry's model id. onCreate sends
 * two independent Volley requests: one for the first page of the list and one for the slide
 * images. Each response is parsed from JSON and turned into entries with Gson. Pull-to-refresh and
 * load-more both go through loadData, which writes into listData and then calls setData. setData
 * rebuilds or notifies the adapter and stops the list's loading indicators.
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
import com.meltanix.readle.adapter.InteractGameListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.AdvertEntry;
import com.meltanix.readle.entry.NewsListEntry;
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

public final class InteractSubwayWenluActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;// 下拉刷新列表
	private InteractGameListAdapter mAdapter;// 适配器
	private List<NewsListEntry> listData = new ArrayList<NewsListEntry>();// 首页列表数据对象
	/**
	 * Holds only the most recently loaded extra page; its entries are then appended to listData.
	 */
	private List<NewsListEntry> listData2 = new ArrayList<NewsListEntry>();// 加载更多数据对象
	/**
	 * 1-based page sent to the server; onRefresh resets it and onLoadMore raises it before the
	 * request goes out.
	 */
	private int pageIndex = 1;// 页码
	private String time = null;// 时间戳
	private String time2 = null;// 时间戳
	private List<AdvertEntry> AdvertListData = new ArrayList<AdvertEntry>();
	/**
	 * Decides whether item positions are shifted by one extra header row in the click listener.
	 */
	private boolean isHasAdvert=false;//是否加载了广告
	private TextView mNoDataTip;//空数据提示	
	/**
	 * Sent as catid in both the list URL and the slide URL, so the list and the header come from
	 * the same column.
	 */
	private String Catid="25";//栏目ID
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_subway_wenlu);
		initView();
		// Both requests below share this one dialog, and both success callbacks hide it, so it
		// closes as soon as either response arrives.
		showProgressDialog("正在加载，请稍后...");
		loadData(false);	
		loadAdvertData();	
	}

	// 初始化控件
	private void initView() {	
		findViewById(R.id.back).setOnClickListener(this);		
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mNoDataTip=(TextView) findViewById(R.id.noDataTip);		
	}

	// 载入数据 isLoadMore是否加载更多
	private void loadData(boolean isLoadMore) {
		// The page size is fixed at 10 here, and setData compares the first page against that same
		// 10 to decide whether more pages may exist.
		String http_url = "http://openapi.portal.example/mobile/index.php?app=mobile&controller=content&action=index&version="
				+ "6.0.0"
				+ "&type=mobile"
				+ "&catid="+Catid
				+ "&page="+ pageIndex
				+ "&size=10";
		StringRequest request = new StringRequest(Request.Method.GET, http_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("游戏列表返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							// A missing or non-boolean "state" reads as false, so the server's
							// message is shown instead of touching the list.
							boolean isSuccess = respJson.optBoolean("state");// 请求是否成功
							if (isSuccess) {// 请求成功
								time = respJson.optString("time");
								JSONArray arr = respJson.optJSONArray("data");
								Gson gson = new Gson();
								if (isLoadMore) {// 加载更多
									listData2 = gson
											.fromJson(
													arr.toString(),
													new TypeToken<List<NewsListEntry>>() {
													}.getType());
									// Load-more keeps the rows already shown and adds the new
									// page's entries after them in server order.
									listData.addAll(listData2);
								} else {// 加载最新
									listData.clear();
									// A refresh swaps in a new list object, so setData must build
									// a new adapter around it rather than notify the old one.
									listData = gson.fromJson(arr.toString(),
											new TypeToken<List<NewsListEntry>>() {
											}.getType());
								}
								setData(isLoadMore);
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
						onLoad();
						// Undoes the increment from onLoadMore, so the next pull asks for the same
						// page again instead of skipping it.
						if (isLoadMore) pageIndex--;
					}
				}) {
		};
		BaseApplication.getRequestQueue(InteractSubwayWenluActivity.this).add(request);
	}

	// 载入广告数据
	private void loadAdvertData() {
		// Reset before the request so the flag turns true only once a header is really added in
		// addAdvertView.
		isHasAdvert=false;
		String http_url = "http://openapi.portal.example/mobile/index.php?app=mobile&controller=content&action=slide&version="
				+ "6.0.0"
				+ "&type=mobile"
				+ "&thumbsize="
				+ "600"
				+ "&catid="
				+ Catid + "&time=";
		StringRequest request = new StringRequest(Request.Method.GET, http_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("广告返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							boolean isSuccess = respJson.optBoolean("state");// 请求是否成功
							if (isSuccess) {// 请求成功
								time2 = respJson.optString("time");
								JSONArray arr = respJson.optJSONArray("data");
								Gson gson = new Gson();
								AdvertListData = gson.fromJson(arr.toString(),
										new TypeToken<List<AdvertEntry>>() {
										}.getType());
								addAdvertView();
							} else {
								showShortToast("请求失败："
										+ respJson.optString("message"));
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
		BaseApplication.getRequestQueue(InteractSubwayWenluActivity.this).add(request);
	}

	// 设置广告控件
	private void addAdvertView() {
		// An empty or absent slide list adds no header, which keeps isHasAdvert false and the
		// click offset at 1.
		if (AdvertListData != null && AdvertListData.size() > 0) {
			ScrollImagePager advertView = new ScrollImagePager(
					InteractSubwayWenluActivity.this, AdvertListData);
			mListView.addHeaderView(advertView);
			isHasAdvert=true;
		}
	}

	// 刷新数据
	private void setData(boolean isLoadMore) {
		// 数据为空的判断
		if (listData == null || listData.size() == 0) {
			mNoDataTip.setVisibility(View.VISIBLE);
		} else {
			mNoDataTip.setVisibility(View.GONE);
		}

		if (isLoadMore) {
			mAdapter.notifyDataSetChanged();
		} else {
			// A first page with fewer than 10 entries means there is nothing more to load, so the
			// footer and pull-up loading are turned off. For example, 7 entries turn them off,
			// while exactly 10 leave them on.
			if (listData.size() < 10) {
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}
			mAdapter = new InteractGameListAdapter(
					InteractSubwayWenluActivity.this, listData);
			mListView.setAdapter(mAdapter);
		}
		// Called on every successful load, so both the refresh and load-more indicators stop
		// whichever gesture started the request.
		onLoad();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		loadData(true);
	}

	// 停止刷新
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	// 列表项点击监听器
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			int flagIndex;
			// List positions count the list's own header row plus the slide header when present,
			// so with the slide header shown, position 2 maps to listData index 0; without it,
			// position 1 maps to index 0.
			if(isHasAdvert){
				flagIndex=2;
			}else{
				flagIndex=1;
			}
			// Model ids "1", "2", "3", "4", "7", "8", "10" and "11" each open their own detail
			// screen with the entry's contentid; "9" and any other id do nothing.
			if (listData.get(position - flagIndex).getModelid().equals("1")) {
				intent = new Intent(InteractSubwayWenluActivity.this,
						DetailsNewsActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex)
						.getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("2")) {
				intent = new Intent(InteractSubwayWenluActivity.this,
						DetailsPictureActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex)
						.getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("3")) {
				intent = new Intent(InteractSubwayWenluActivity.this,
						DetailsLinkActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex)
						.getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("4")) {
				intent = new Intent(InteractSubwayWenluActivity.this,
						DetailsVideoActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex)
						.getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("7")) {
				intent = new Intent(InteractSubwayWenluActivity.this,
						DetailsActivityActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex)
						.getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("8")) {
				intent = new Intent(InteractSubwayWenluActivity.this,
						DetailsVoteActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex)
						.getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("9")) {
				// 类型9不跳转
			} else if (listData.get(position - flagIndex).getModelid().equals("10")) {
				intent = new Intent(InteractSubwayWenluActivity.this,
						DetailsTopicActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex)
						.getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("11")) {
				intent = new Intent(InteractSubwayWenluActivity.this,
						DetailsLiveShowActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex)
						.getContentid());
				startActivity(intent);
			}
		}
	};

}
