/*
 * Shows one category's news as a paged pull-to-refresh list, with an optional image-pager banner
 * above it, and opens a detail screen for the tapped item. onCreateView builds the list and sends
 * two independent Volley requests: loadData for the first news page and loadAdvertData for the
 * banner. Pull-down and pull-up gestures come back through the XListView listener callbacks, which
 * move pageIndex and call loadData again. Its response either replaces or extends listData before
 * setData rebinds or notifies the adapter. isHasAdvert, set when the banner header is added,
 * changes how a tapped position maps onto listData.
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

public final class HomeMostNewsFragment extends BaseFragment implements XListView.IXListViewListener
{
	/**
	 * Put into both request URLs; it is set only by newInstance and is otherwise empty.
	 */
	private String Catid = ""; // 栏目id
	private XListView mListView;
	/**
	 * A refresh swaps in a freshly parsed list, while a load-more appends to the existing one.
	 */
	private List<NewsListEntry> listData = new ArrayList<NewsListEntry>();//新闻列表实体对象集合
	/**
	 * Holds the most recently parsed load-more page before it is appended to listData.
	 */
	private List<NewsListEntry> listData2 = new ArrayList<NewsListEntry>();
	private HomeNewsListAdapter mAdapter;
	private ProgressBar mprogressbar;
	
	/**
	 * Sent as the page query parameter; onLoadMore raises it before requesting, and a failed
	 * load-more lowers it back.
	 */
	private int pageIndex = 1;//加载第几页,每页10条
	private String time = null;//新闻列表返回的时间
	private String time2 = null;//广告返回的时间
	private List<AdvertEntry>AdvertListData = new ArrayList<AdvertEntry>();//广告集合
	/**
	 * Cleared by loadAdvertData before each banner request and set only when a non-empty banner
	 * header is added.
	 */
	private boolean isHasAdvert=false;//是否存在广告条
	
	
	public static HomeMostNewsFragment newInstance(String Catid) {
		HomeMostNewsFragment fragment = new HomeMostNewsFragment();
		fragment.Catid = Catid;
		return fragment;
	}

	public HomeMostNewsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news_fragment,
				container, false);
		initView(view);
		// Every new view starts over at the first page, because the first request replaces rather
		// than appends.
		pageIndex = 1;
		// Both requests are in flight together: the news response sets the adapter and the banner
		// response adds a header, so either may arrive first.
		loadData(false);
		loadAdvertData();
		return view;
	}

	private void initView(View view) {
		mListView = (XListView) view.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);//监听
		mListView.setOnItemClickListener(ListItemClickListener);//对于每条数据的点击
		mListView.setPullLoadEnable(true);//启用上拉加载更多
		mListView.setPullRefreshEnable(true);//启用下拉刷新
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
			// Without a banner, one header row sits before the data; the banner adds a second. For
			// example, with a banner, position 2 maps to listData index 0, and without one,
			// position 1 does.
			if (isHasAdvert) {
				flagIndex = 2;
			}
			// Header rows have no list entry, so taps on them are ignored.
			if (position < flagIndex) {
				return;
			}
			
			//position包含xlistview的头部，有广告条时还包含广告头部，
			//所以减去flagIndex才是数据集合里的下标
			if (listData.get(position-flagIndex).getModelid().equals("1")) {//新闻

				// Each modelid picks a detail activity and passes the entry's contentid as the
				// "contentid" extra; "9" and any unlisted id open nothing.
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
		// The size of 10 here is the page size that setData compares against to decide whether
		// more pages exist.
		String baseUrl = "http://api.newsapp.example/mobile/index.php?app=mobile&controller=content&action=index&version=6.0.0&type=mobile&catid="
				+ Catid + "&page="+pageIndex+"&size=10";
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl,new Response.Listener<String>() {


			@Override
			public void onResponse(String result) {
				// The fragment may already be detached when Volley delivers, and then there is no
				// context for toasts or intents, so the response is dropped.
				if (getActivity() == null) return;// 界面已离开
				try {
					hideProgressDialog();// 消息消失
					System.out.println("新闻列表返回结果="+result);
					
					JSONObject respJson = new JSONObject(result);
					// optBoolean gives false when "state" is missing or not a boolean, so such a
					// reply takes the failure branch.
					boolean state = respJson.optBoolean("state");

					if(state == true)
					{// 如果说状态码为true，那么已获得数据
						time = respJson.optString("time");
						JSONArray arr = respJson.optJSONArray("data");
						Gson gson = new Gson();
						
						// Appends to the same list object the adapter already wraps, so setData
						// only needs notifyDataSetChanged.
						if (isLoadMore) {//加载更多走着里面
	
							listData2 = gson.fromJson(arr.toString(),
									new TypeToken<List<NewsListEntry>>() {
									}.getType());
							listData.addAll(listData2);					
						} else {
							//解析json转换实体集合对象
							listData.clear();
							// Replaces the list reference; setData then builds a new adapter,
							// since the old one still holds the cleared list.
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
							// Undoes onLoadMore's increment so the next pull asks for the same
							// page. For example, page 3 fails, pageIndex drops back to 2, and the
							// next pull requests 3 again.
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
				// A network error resets the same UI state as a false state flag: the spinner is
				// hidden, both pull indicators stop, and a load-more's page is rolled back.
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
		// Click offsets assume no banner until addAdvertView actually adds one.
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
						
						// Replaces the banner list wholesale; an empty result adds no header and
						// leaves isHasAdvert false.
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
				// A banner failure only shows a toast and leaves the news list and its indicators
				// alone.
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
			// Adding the pager as a header moves every data row down one position, which is why
			// isHasAdvert must be set with it.
			mListView.addHeaderView(advertView);
			isHasAdvert = true;
		}
	}
	
	
	private void setData(boolean isLoadMore) {
		mprogressbar.setVisibility(View.GONE);
		if(isLoadMore){
			mAdapter.notifyDataSetChanged();
		}else{
			// A first page shorter than 10 means nothing follows, so the footer is removed and
			// pull-up is disabled; for example, 7 rows disable it and 10 keep it.
			if(listData.size()<10){//不足一页，不再加载更多
				mListView.removeFooterView();//移除加载更多的底部
				mListView.setPullLoadEnable(false);
			}
			// A new adapter is needed on every refresh because listData is a new object
			// afterwards.
			mAdapter = new HomeNewsListAdapter(getActivity(),listData);
			mListView.setAdapter(mAdapter);
		}
		onLoad();
	}
	
	
	
	//刷新
	@Override
	public void onRefresh() {
		// With the page reset to 1, loadData(false) replaces listData rather than appending.
		pageIndex = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		// The increment comes before the request so the URL carries the next page.
		pageIndex++;
		loadData(true);
	}

	//停止刷新
	private void onLoad() {
		// Both indicators are stopped because the callers do not track which gesture is pending.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

}
