/*
 * Lists the news of one category in a pull-to-refresh, pull-to-load-more list, topped by an
 * image-pager banner when the banner request returns entries, and opens a detail activity matching
 * the tapped row's modelid. onCreateView wires the list, then sends a page-1 news request and a
 * banner request in parallel through Volley. Refresh resets pageIndex to 1 and reparses the whole
 * list, load-more advances pageIndex and appends, and setData decides whether to build a new
 * adapter or just notify the existing one. The banner flag isHasAdvert decides how many header
 * rows the click handler skips.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.HomeNewsListAdapter;
import com.meltanix.readle.base.BaseFragment;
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

public final class HomeNewsTestFragment extends BaseFragment implements XListView.IXListViewListener
{
	/**
	 * Inserted into both request URLs; empty unless newInstance assigned it.
	 */
	private String Catid = ""; // 栏目id
	private XListView mListView;
	/**
	 * Backs the adapter; replaced on refresh, extended on load-more.
	 */
	private List<NewsListEntry> listData = new ArrayList<NewsListEntry>();
	/**
	 * Buffer for the last load-more page before it joins listData.
	 */
	private List<NewsListEntry> listData2 = new ArrayList<NewsListEntry>();
	private HomeNewsListAdapter mAdapter;
	private ProgressBar mprogressbar;
	
	/**
	 * Pages are 1-based and hold 10 rows; a failed load-more steps this back by one.
	 */
	private int pageIndex = 1;
	private String time = null;
	private String time2 = null;
	private List<AdvertEntry>AdvertListData = new ArrayList<AdvertEntry>();
	/**
	 * True only while a non-empty banner header is in the list; reset before each banner request.
	 */
	private boolean isHasAdvert=false;
	
	
	public static HomeNewsTestFragment newInstance(String Catid) {
		HomeNewsTestFragment fragment = new HomeNewsTestFragment();
		fragment.Catid = Catid;
		return fragment;
	}

	public HomeNewsTestFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news_fragment,
				container, false);
		initView(view);
		// A recreated view begins again from page 1 to match the non-appending first load.
		pageIndex = 1;
		loadData(false);
		// The banner request runs alongside the news request, and either response may arrive
		// first.
		loadAdvertData();
		return view;
	}

	private void initView(View view) {
		mListView = (XListView) view.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mprogressbar = (ProgressBar) view.findViewById(R.id.progressbar);
	}

	
	/*listview item点击事件*/
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
//			 * modelid = 2 图集
//			 *           3 链接
//			 *           4 视频
//			 *           1 新闻
//			 *           7 活动
//			 *           8 投票
//			 *           10 话题
//			 *           11 直播
			
			
			int flagIndex = 1;
			// The list already has one header row; a banner adds another. For example, with a
			// banner, tapped position 3 maps to listData index 1, and without one it maps to index
			// 2.
			if (isHasAdvert) {
				flagIndex = 2;
			}
			// Positions below the offset are header rows with no entry behind them.
			if (position < flagIndex) {
				return;
			}
			if (listData.get(position-flagIndex).getModelid().equals("1")) {//新闻

				// The modelid chooses the detail activity and contentid travels as an extra; ids
				// "9" and any not listed here start nothing.
				Intent intent1 = new Intent(getActivity(),DetailsNewsActivity.class);
				intent1.putExtra("contentid",listData.get(position-flagIndex).getContentid());//点击对应contentid传入到详情页
				startActivity(intent1);
			} else if (listData.get(position-flagIndex).getModelid().equals("2")) {
				
				Intent intent2 = new Intent(getActivity(),DetailsPictureActivity.class);
				intent2.putExtra("contentid",listData.get(position-flagIndex).getContentid());
				startActivity(intent2);
				
			} else if (listData.get(position-flagIndex).getModelid().equals("3")) {
				
				Intent intent3 = new Intent(getActivity(),DetailsLinkActivity.class);
				intent3.putExtra("contentid",listData.get(position-flagIndex).getContentid());
				startActivity(intent3);
				
			} else if (listData.get(position-flagIndex).getModelid().equals("4")) {
				
				Intent intent4 = new Intent(getActivity(),DetailsVideoActivity.class);
				intent4.putExtra("contentid",listData.get(position-flagIndex).getContentid());
				startActivity(intent4);
				
			} else if (listData.get(position-flagIndex).getModelid().equals("7")) {
				
				Intent intent7 = new Intent(getActivity(),DetailsActivityActivity.class);
				intent7.putExtra("contentid",listData.get(position-flagIndex).getContentid());
				startActivity(intent7);
				
			} else if (listData.get(position-flagIndex).getModelid().equals("8")) {
				
				Intent intent8 = new Intent(getActivity(),DetailsVoteActivity.class);
				intent8.putExtra("contentid",listData.get(position-flagIndex).getContentid());
				startActivity(intent8);
				
			} else if (listData.get(position-flagIndex).getModelid().equals("9")) {
				
				// 无详情页，不跳转
				
			} else if (listData.get(position-flagIndex).getModelid().equals("10")) {
				
				Intent intent10 = new Intent(getActivity(),DetailsTopicActivity.class);
				intent10.putExtra("contentid",listData.get(position-flagIndex).getContentid());
				startActivity(intent10);
				
			} else if (listData.get(position-flagIndex).getModelid().equals("11")) {
				
				Intent intent11 = new Intent(getActivity(),DetailsLiveShowActivity.class);
				intent11.putExtra("contentid",listData.get(position-flagIndex).getContentid());
				startActivity(intent11);
				
			}
		}
	};
	
	//请求新闻列表
	private void loadData(final boolean isLoadMore) {
		// The page size requested here is the 10 that setData uses to detect a short last page.
		String baseUrl = "http://api.newsapp.example/mobile/index.php?app=mobile&controller=content&action=index&version=6.0.0&type=mobile&catid="
				+ Catid + "&page="+pageIndex+"&size=10";
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl,new Response.Listener<String>() {


			@Override
			public void onResponse(String result) {
				// Drops responses that arrive after the fragment lost its activity, since toasts
				// and intents below need it.
				if (getActivity() == null) return;// 界面已离开
				try {
					hideProgressDialog();// 消息消失
					System.out.println("新闻列表返回结果="+result);
					
					JSONObject respJson = new JSONObject(result);
					// A missing or non-boolean "state" reads as false and is handled as a failure.
					boolean state = respJson.optBoolean("state");

					if(state == true)
					{// 如果说状态码为true，那么已获得数据
						time = respJson.optString("time");
						JSONArray arr = respJson.optJSONArray("data");
						Gson gson = new Gson();
						
						// Appends into the list object the current adapter holds, so a change
						// notification suffices later.
						if (isLoadMore) {
	
							listData2 = gson.fromJson(arr.toString(),
									new TypeToken<List<NewsListEntry>>() {
									}.getType());
							listData.addAll(listData2);					
						} else {
							//解析json转换实体集合对象
							listData.clear();
							// Points listData at a newly parsed list; the old adapter keeps the
							// cleared one, so setData makes a new adapter.
							listData = gson.fromJson(arr.toString(),
									new TypeToken<List<NewsListEntry>>() {
									}.getType());
						}
						setData(isLoadMore);
					}
					else
					{
						showShortToast("请求失败：" + respJson.optString("message"));
						mprogressbar.setVisibility(View.GONE);
						onLoad();
						if (isLoadMore) {
							// Lets the next pull retry the same page. For example, page 2 fails,
							// pageIndex returns to 1, and the next pull asks for 2 again.
							pageIndex--;
						}
					}
				} catch (JSONException e) {// 响应取出来的数据异常就执行它
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (getActivity() == null) return;// 界面已离开
				showShortToast("请求失败" + volleyError.getMessage());
				hideProgressDialog();
				// On a network error the spinner hides and both pull indicators stop, just as for
				// a false state flag.
				mprogressbar.setVisibility(View.GONE);
				onLoad();
				if (isLoadMore) {
					pageIndex--;
				}
			}
		}) {};

		RequestQueue mRequestQueue = BaseApplication
				.getRequestQueue(getActivity());
		mRequestQueue.add(stringRequest);
	}
	
	//最新广告条目跟新
	private void loadAdvertData(){
		// The click handler treats the list as banner-less until a header is actually added.
		this.isHasAdvert = false;
		String baseUrl = "http://api.newsapp.example/mobile/index.php?app=mobile&controller=content&action=slide&version=6.0.0&type=mobile&thumbsize=600&catid="
				+ Catid + "&time=";
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl,new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				if (getActivity() == null) return;// 界面已离开
				try {
					hideProgressDialog();// 消息消失
					System.out.println("广告返回结果="+result);
					
					JSONObject respJson = new JSONObject(result);
					boolean state = respJson.optBoolean("state");

					if(state == true)
					{// 如果说状态码为true，那么已获得数据
						time2 = respJson.optString("time");
						JSONArray arr = respJson.optJSONArray("data");
						Gson gson = new Gson();
						
						// Overwrites the whole banner list; an empty array means no header is
						// added.
						AdvertListData = gson.fromJson(arr.toString(),new TypeToken<List<AdvertEntry>>() {}.getType());
							
						addAdvertView();
					

					}
					else
					{
						showShortToast("请求失败：" + respJson.optString("message"));
					}
				} catch (JSONException e) {// 响应取出来的数据异常就执行它
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Banner errors show a toast only; the news list state is untouched.
				if (getActivity() == null) return;// 界面已离开
				showShortToast("请求失败" + volleyError.getMessage());
				hideProgressDialog();
			}
		});
		
		RequestQueue mQueue = BaseApplication
				.getRequestQueue(getActivity());
		mQueue.add(stringRequest);
		
	}


	
	//添加广告条
	private void addAdvertView() {
		if(AdvertListData!=null && AdvertListData.size()>0){
			ScrollImagePager advertView = new ScrollImagePager(getActivity(),AdvertListData);
			// The new header pushes all data rows down one position, so isHasAdvert is set at the
			// same time.
			mListView.addHeaderView(advertView);
			isHasAdvert = true;
		}
	}
	
	
	private void setData(boolean isLoadMore) {
		mprogressbar.setVisibility(View.GONE);
		if(isLoadMore){
			mAdapter.notifyDataSetChanged();
		}else{
			// Fewer than 10 rows on a first page means there is no next page, so pull-up loading
			// is turned off; for example, 4 rows turn it off and 10 leave it on.
			if(listData.size()<10){
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}
			// Rebuilt on refresh because listData now refers to a different object.
			mAdapter = new HomeNewsListAdapter(getActivity(),listData);
			mListView.setAdapter(mAdapter);
		}
		onLoad();
	}
	
	
	
	//刷新
	@Override
	public void onRefresh() {
		// Page 1 and loadData(false) together discard the old rows instead of appending.
		pageIndex = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request so its URL names the next page.
		pageIndex++;
		loadData(true);
	}

	//停止刷新
	private void onLoad() {
		// Both indicators are stopped since either gesture may have started the load.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

}
