/*
 * Fetches and shows a paged news list for one fixed category, with an advert slider header when
 * the server returns slides. onCreate sets up the list, then queues the page-1 list request and
 * the advert request independently. A list response either rebuilds the adapter on refresh or
 * appends to listData on load-more, and setData handles the empty tip and last-page detection. Any
 * failed list load stops the pull indicators and rolls pageIndex back: a false "state", a JSON
 * error or a network error. The advert response may add a header that shifts click positions by
 * one, which the item click listener corrects for before dispatching on modelid.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.HomeFastNewsListAdapter;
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

/** 
 * 快讯
 */
public final class HomeFastNewsActivity extends BaseActivity implements XListView.IXListViewListener,
		
		View.OnClickListener  {

	/** 展示新闻列表的ListView控件 */
	private XListView mListView;
	
	/** 主要显示新闻列表的索引列表适配器 */
	private HomeFastNewsListAdapter mAdapter;

	/** 没有数据刷新显示 */
	private TextView mNoDataTip;
	/**
	 * Backing list for the adapter. It is replaced by a new object on refresh and extended in
	 * place on load-more.
	 */
	private List<NewsListEntry> listData=new ArrayList<NewsListEntry>();
	/**
	 * Holds the last load-more page before it is merged into listData.
	 */
	private List<NewsListEntry> listData2=new ArrayList<NewsListEntry>();
	/**
	 * 1-based page requested in the list URL; it is reset to 1 by refresh and incremented by
	 * load-more.
	 */
	private int pageIndex=1;
	/**
	 * Takes the "time" value from each successful list response.
	 */
	private String time=null;
	/**
	 * Takes the "time" value from each successful advert response.
	 */
	private String time2=null;
	
	/**
	 * listView 广告
	 */
	private List<AdvertEntry> AdvertListData=new ArrayList<AdvertEntry>();
	/**
	 * Set to true once the slider header has been added; it decides the click position offset.
	 */
	private boolean  isHasAdvert=false;
	/**
	 * Category id used in both request URLs.
	 */
	private String Catid="18";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_fastnews);
		initView();
		// Closed by the first response callback to run, from either request.
		showProgressDialog("正在加载，请稍后...");
		loadData(false);
		loadAdvertData();
	}
	

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		// Load-more begins enabled and may be switched off after a short first page.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mNoDataTip = (TextView) findViewById(R.id.noDataTip);
	}
	

	private void loadData(final boolean isLoadMore) {
		// Page size 10 here must match the < 10 check in setData that marks the last page.
		final String url="http://content-api.example/mobile/index.php?app=mobile&controller=content&action=index&version=6.0.0&type=mobile&catid="+Catid+"&page="+pageIndex+"&size=10";
		StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					// Hiding the dialog first ensures it closes even when parsing throws.
					hideProgressDialog();
					System.out.println("游戏列表返回结果="+result);
					JSONObject respJson=new JSONObject(result);
					// A missing "state" reads as false and takes the failure branch.
					if(respJson.optBoolean("state")){  //成功，将数据列表显示
						time=respJson.optString("time");
						JSONArray arr=respJson.optJSONArray("data");
						Gson gson=new Gson();
						if(isLoadMore){
							listData2=gson.fromJson(arr.toString(), new TypeToken<List<NewsListEntry>>(){}.getType());
							// Appending keeps the same list instance the adapter already holds, so
							// notifyDataSetChanged shows the new rows.
							listData.addAll(listData2);
						}else{
							listData.clear();
							// Refresh replaces the field with a newly deserialized list; setData
							// wraps it in a new adapter.
							listData = gson.fromJson(arr.toString(), new TypeToken<List<NewsListEntry>>(){}.getType());
						}
						setData(isLoadMore);
					}else{
						//失败 提示错误信息
						showShortToast("请求失败："+respJson.optString("message"));
						// Stops the pull indicators and undoes the page increment, so a
						// server-reported failure leaves pageIndex on the last page that actually
						// loaded.
						onLoad();
						if(isLoadMore) pageIndex--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body is handled like a failed load: indicators stop and
					// load-more will retry the same page.
					onLoad();
					if(isLoadMore) pageIndex--;
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				showShortToast("请求失败"+volleyError.getMessage());
				hideProgressDialog();
				onLoad();
				// For example, if page 3 fails, pageIndex returns to 2 and the next pull requests
				// page 3 again.
				if(isLoadMore) pageIndex--;
			}
		});
		// The queue comes from BaseApplication and is shared across requests.
		RequestQueue mQueue = BaseApplication.getRequestQueue(this);
		mQueue.add(jsonArrayRequest);
	}
	
	private void loadAdvertData() {
		// Cleared so the click offset assumes no header until one is actually added.
		isHasAdvert=false;
		final String url="http://content-api.example/mobile/index.php?app=mobile&controller=content&action=slide&version=6.0.0&type=mobile&thumbsize=600&catid="+Catid+"&time=";
		StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					hideProgressDialog();
					System.out.println("广告返回结果="+result);
					JSONObject respJson=new JSONObject(result);
					if(respJson.optBoolean("state")){  //成功，将数据列表显示
						time2=respJson.optString("time");
						JSONArray arr=respJson.optJSONArray("data");
						Gson gson=new Gson();
						AdvertListData=gson.fromJson(arr.toString(), new TypeToken<List<AdvertEntry>>(){}.getType());
						// The header is added only when the slide list has at least one entry.
						if(AdvertListData!=null&&AdvertListData.size()>0){
							addAdvertView();
						}
					}else{
						//失败 提示错误信息
						showShortToast("请求失败："+respJson.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				showShortToast("请求失败"+volleyError.getMessage());
				hideProgressDialog();
			}
		});
		RequestQueue mQueue = BaseApplication.getRequestQueue(this);
		mQueue.add(jsonArrayRequest);
	}


	/**
	 * 添加广告
	 */
	private void addAdvertView() {
		ScrollImagePager infinitePager = new ScrollImagePager(this, AdvertListData);
		// Adding this header moves each list item down one position, which the click listener
		// compensates for.
		mListView.addHeaderView(infinitePager);
		isHasAdvert=true;
	}
	

	/**
	 * 刷新列表数据
	 */
	private void setData(boolean isLoadMore) {
		// A null or empty list shows the no-data tip; otherwise it is hidden.
		if(listData==null || listData.size()==0){
			mNoDataTip.setVisibility(View.VISIBLE);
		}else{
			mNoDataTip.setVisibility(View.GONE);
		}
		if(isLoadMore){
			mAdapter.notifyDataSetChanged();
		}else{
			// A first page shorter than the 10-item page size is treated as the last page. For
			// example, 4 items hide the footer and stop further load-more.
			if(listData.size()<10){
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}
			mAdapter = new HomeFastNewsListAdapter(this, listData);
			mListView.setAdapter(mAdapter);
		}
		// Ends whichever pull indicator started this load.
		onLoad();
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Restarts from page 1; the response replaces the whole list.
		pageIndex=1;
		loadData(false);
	}

	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Incremented before requesting; every failure path steps it back by one.
		pageIndex=pageIndex+1;
		loadData(true);
	}
	
	
	/**
	 * 列表刷新停止
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	

	
	/**
	 * 列表点击事件监听
	 */
	private AdapterView.OnItemClickListener ListItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows before the data are skipped: 1 without the slider, 2 with it. With the slider,
			// position 3 maps to listData.get(1).
			int flagIndex=0;
			if(isHasAdvert==true){
				flagIndex=2;
			}else{
				flagIndex=1;
			}
			// Selects the detail activity from modelid and passes the entry's contentid. "9" and
			// any unmatched value do nothing.
			if(listData.get(position-flagIndex).getModelid().equals("1")){
				Intent intent=new Intent(HomeFastNewsActivity.this,DetailsNewsActivity.class);
				intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(intent);
			}else if(listData.get(position-flagIndex).getModelid().equals("2")){
				Intent intent=new Intent(HomeFastNewsActivity.this,DetailsPictureActivity.class);
				intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(intent);
			}else if(listData.get(position-flagIndex).getModelid().equals("3")){
				Intent intent=new Intent(HomeFastNewsActivity.this,DetailsLinkActivity.class);
				intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(intent);
			}else if(listData.get(position-flagIndex).getModelid().equals("4")){
				Intent intent=new Intent(HomeFastNewsActivity.this,DetailsVideoActivity.class);
				intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(intent);
			}else if(listData.get(position-flagIndex).getModelid().equals("7")){
				Intent intent=new Intent(HomeFastNewsActivity.this,DetailsActivityActivity.class);
				intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(intent);
			}else if(listData.get(position-flagIndex).getModelid().equals("8")){
				Intent intent=new Intent(HomeFastNewsActivity.this,DetailsVoteActivity.class);
				intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(intent);
			}else if(listData.get(position-flagIndex).getModelid().equals("9")){
				//不做处理
			}else if(listData.get(position-flagIndex).getModelid().equals("10")){
				Intent intent=new Intent(HomeFastNewsActivity.this,DetailsTopicActivity.class);
				intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(intent);
			}else if(listData.get(position-flagIndex).getModelid().equals("11")){
				Intent intent=new Intent(HomeFastNewsActivity.this,DetailsLiveShowActivity.class);
				intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(intent);
			}
			
		}
	};
	
	
	@Override
	public void onClick(View v) {
		// Only the back view is registered here; clicking it finishes the activity.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
