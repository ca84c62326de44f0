/*
 * Shows one category's news as a paged pull-to-refresh list, with a scrolling image header on top
 * when the server returns slides. On creation it copies the category id from HomeMediaFragment's
 * static field and queues two requests on the shared Volley queue: page 1 of the list and the
 * slide list. A refresh resets to page 1 and replaces the data. A load-more raises pageIndex and
 * appends the new page, rolling the page back if the request fails. Tapping a row skips the header
 * rows to find its listData entry, then opens a detail screen chosen by that entry's model id.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.HomeMediaAllListAdapter;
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

public final class HomeMediaAllFragment extends BaseFragment implements XListView.IXListViewListener {  
	private XListView mListView;
	private ProgressBar mprogressbar;
	private HomeMediaAllListAdapter mAdapter;
	/**
	 * Copied from HomeMediaFragment.Catid in initView, so it holds whatever category was last
	 * stored there before this view was built.
	 */
	private String Catid="";
	/**
	 * listData is the list the adapter displays; listData2 holds only the page most recently
	 * appended by a load-more.
	 */
	private List<NewsListEntry>  listData= new ArrayList<NewsListEntry>(); 
	private List<NewsListEntry>  listData2= new ArrayList<NewsListEntry>(); 
	/**
	 * 1-based page number sent in the list URL; it changes before each request and is restored
	 * when a load-more fails.
	 */
	private int pageIndex=1;
	/**
	 * Hold the "time" value from the last successful list response and the last successful slide
	 * response.
	 */
	private String time=null,time2=null;

	
	//轮播
	private List<AdvertEntry>  AdvertListData= new ArrayList<AdvertEntry>(); 
	/**
	 * Becomes true only after the slide header is actually added; the click handler uses it to
	 * count how many rows come before the news items.
	 */
	private boolean isHasAdvert=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.activity_home_media_all, container,
				false);
		initView(v);
		pageIndex = 1;
		// Both requests are queued together and answer independently, so the slide header may be
		// added before or after the list adapter is set.
		loadData(false);
		loadAdvertData();
		return v;
	}

	private void initView(View v) {
		Catid=HomeMediaFragment.Catid;
		mListView=(XListView) v.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mprogressbar=(ProgressBar) v.findViewById(R.id.progressbar);
	} 
	
	/*
	 * 获取新闻列表
	 * */
	private void loadData(final boolean isLoadMore){
		// The page size of 10 requested here is the same threshold setData uses to decide that no
		// further pages exist.
		String url = "http://api.newsportal.example/mobile/index.php?app=mobile&controller=content&action=index&version=6.0.0&type=mobile&catid="+Catid+"&page="+pageIndex+"&size=10";

		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
	            url,
	            new Response.Listener<String>() {
	                @Override
	                public void onResponse(String response) {
	                	// Responses can arrive after the fragment has detached, when getActivity()
	                	// returns null; touching views then is skipped.
	                	if (getActivity() == null) return;// 界面已离开
	                	try {
							hideProgressDialog();
							System.out.println("新闻列表返回结果=" + response);
							JSONObject jsonObj = new JSONObject(response);
							boolean state = jsonObj.optBoolean("state");
							if (state) {
								// 成功
								time=jsonObj.optString("time");
								JSONArray jsonArray = jsonObj.optJSONArray("data");
								Gson gson = new Gson();
								if (isLoadMore) {
									// A load-more parses the page on its own and appends it to
									// listData, which the current adapter already holds, so a
									// notify is enough to show it.
									listData2=gson.fromJson(jsonArray.toString(),new TypeToken<List<NewsListEntry>>() {}.getType());
								 	listData.addAll(listData2);
								} else {
									listData.clear();
									// A refresh points listData at a freshly parsed list, which is
									// why setData builds a new adapter in this case.
									listData = gson.fromJson(jsonArray.toString(),new TypeToken<List<NewsListEntry>>() {}.getType());
								} 
								setData(isLoadMore);
							} else {
								// 失败
								showShortToast("请求失败：" + jsonObj.optString("message"));
								mprogressbar.setVisibility(View.GONE);
								onLoad();
								if (isLoadMore) {
									// Undoes the increment from onLoadMore so the next pull asks
									// for the same page again.
									pageIndex--;
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError volleyError) {
	                	if (getActivity() == null) return;// 界面已离开
	                	showShortToast("请求失败"+volleyError.getMessage());
	                	hideProgressDialog();
	                	mprogressbar.setVisibility(View.GONE);
	                	onLoad();
	                	if (isLoadMore) {
	                		pageIndex--;
	                	}
	                }
	            }){
	        };
	        
	        BaseApplication.getRequestQueue(getActivity()).add(stringRequest);	
	};
	
	
	/*
	 * 轮播
	 * */
	private void loadAdvertData(){
		// Reset before each request; it is set back to true only when addAdvertView adds a header.
		isHasAdvert=false;
		// The slide request sends an empty time parameter and a thumbnail size of 600 for the same
		// category.
		String url = "http://api.newsportal.example/mobile/index.php?app=mobile&controller=content&action=slide&version=6.0.0&type=mobile&thumbsize=600&catid="+Catid+"&time=";
		
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
	            url,
	            new Response.Listener<String>() {
	                @Override
	                public void onResponse(String response) {
	                	if (getActivity() == null) return;// 界面已离开
	                	try {
							hideProgressDialog();
							System.out.println("广告返回结果=" + response);
							JSONObject jsonObj = new JSONObject(response);
							boolean state = jsonObj.optBoolean("state");
							if (state) {
								// 成功
								time2=jsonObj.optString("time");
								JSONArray jsonArray = jsonObj.optJSONArray("data");
								Gson gson = new Gson();
								AdvertListData = gson.fromJson(jsonArray.toString(),new TypeToken<List<AdvertEntry>>() {}.getType());
								addAdvertView();
							} else {
								// 失败
								showShortToast("请求失败：" + jsonObj.optString("message"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError volleyError) {
	                	if (getActivity() == null) return;// 界面已离开
	                	showShortToast("请求失败"+volleyError.getMessage());
	                	hideProgressDialog();
	                }
	            });
	        
	        BaseApplication.getRequestQueue(getActivity()).add(stringRequest);	
	};
	
	private void addAdvertView(){
		// A null or empty slide list adds no header and leaves isHasAdvert false, so clicks are
		// offset by one row instead of two.
		if(AdvertListData!=null&&AdvertListData.size()>0){
			ScrollImagePager advertView=new ScrollImagePager(getActivity(), AdvertListData);
			mListView.addHeaderView(advertView);
			isHasAdvert=true;
		}
	};
	
	
	private void setData(boolean isLoadMore){
		mprogressbar.setVisibility(View.GONE);
		if (isLoadMore) {
			// The appended rows live in the same listData instance the adapter was built with.
			mAdapter.notifyDataSetChanged();
		}else{
			//如果数据小于每页大小，则说明没有更多数据，隐藏加载更多布局
			if(listData.size()<10){
				// A first page shorter than the page size, for example 7 entries, means the server
				// has nothing more, so the footer is removed and load-more is switched off.
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}
			// A new adapter is built on every first-page load because listData now refers to a
			// newly parsed list.
			mAdapter=new HomeMediaAllListAdapter(getActivity(), listData);
			mListView.setAdapter(mAdapter);
		}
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

	/**
	 * Stops both the refresh and the load-more indicators, whichever one started the request;
	 * called after success and after failure.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	} 

	/*
	 * ListView的事件处理
	 */
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) { 
			
			int flagIndex;
			// flagIndex is the number of rows before the first news item: 1 without slides and 2
			// with them. For example, with slides, tapping position 5 opens listData.get(3), while
			// positions 0 and 1 return early.
			if(isHasAdvert){
				flagIndex=2; 
			}else{
				flagIndex=1;
			}
			if(position<flagIndex){
				return;
			}
			// The entry's model id picks the detail activity, and its contentid is passed as an
			// extra; model id "9" and any id not listed here open nothing.
			if (listData.get(position-flagIndex).getModelid().equals("1")) {
				//图文新闻
				Intent it = new Intent(getActivity(),DetailsNewsActivity.class);
				it.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(it);
			} else if (listData.get(position-flagIndex).getModelid().equals("2")) {
				//图组新闻
				Intent it = new Intent(getActivity(),DetailsPictureActivity.class);
				it.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(it);
			} else if (listData.get(position-flagIndex).getModelid().equals("3")) {
				//外链新闻
				Intent it = new Intent(getActivity(),DetailsLinkActivity.class);
				it.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(it);
			} else if (listData.get(position-flagIndex).getModelid().equals("4")) {
				//视频新闻
				Intent it = new Intent(getActivity(),DetailsVideoActivity.class);
				it.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(it);
			} else if (listData.get(position-flagIndex).getModelid().equals("7")) {
				//活动
				Intent it = new Intent(getActivity(),DetailsActivityActivity.class);
				it.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(it);
			} else if (listData.get(position-flagIndex).getModelid().equals("8")) {
				//投票
				Intent it = new Intent(getActivity(),DetailsVoteActivity.class);
				it.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(it);
			} else if (listData.get(position-flagIndex).getModelid().equals("9")) {
				//不跳转
				
			} else if (listData.get(position-flagIndex).getModelid().equals("10")) {
				//专题文章
				Intent it = new Intent(getActivity(),DetailsTopicActivity.class);
				it.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(it);
			} else if (listData.get(position-flagIndex).getModelid().equals("11")) {
				//直播
				Intent it = new Intent(getActivity(),DetailsLiveShowActivity.class);
				it.putExtra("contentid", listData.get(position-flagIndex).getContentid());
				startActivity(it);
			}

		}
	};


}
