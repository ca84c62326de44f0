/*
 * Lists self-media spaces as a paged pull-to-refresh list and opens an author's article list when
 * a row is tapped. Creation requests page 1. A refresh restarts at page 1 and replaces the data,
 * while a load-more raises the page, appends the results, and lowers the page again if the request
 * or the server reports failure. It reuses the all tab's layout and its page size of 10, so a
 * first page under 10 rows turns load-more off.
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
import com.meltanix.readle.adapter.HomeMediaOtherListAdapter;
import com.meltanix.readle.base.BaseFragment;
import com.meltanix.readle.entry.HomeMediaOtherEntry;
import com.meltanix.readle.view.XListView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeMediaOtherFragment extends BaseFragment implements XListView.IXListViewListener {  
	private XListView mListView;
	private ProgressBar mprogressbar;
	private HomeMediaOtherListAdapter mAdapter;
	/**
	 * listData is the list the adapter displays; listData2 holds only the page most recently
	 * appended.
	 */
	private List<HomeMediaOtherEntry>  listData= new ArrayList<HomeMediaOtherEntry>(); 
	private List<HomeMediaOtherEntry>  listData2= new ArrayList<HomeMediaOtherEntry>(); 
	/**
	 * 1-based page number sent in the URL, restored after a failed load-more.
	 */
	private int pageIndex=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.activity_home_media_all, container,
				false);
		initView(v);
		pageIndex = 1;
		loadData(false);
		return v;
	}

	private void initView(View v) {
		mListView=(XListView) v.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mprogressbar=(ProgressBar) v.findViewById(R.id.progressbar);
	} 
	
	/*
	 * 获取列表
	 * */
	private void loadData(final boolean isLoadMore){ 
		// Unlike the all tab, this request carries no category id; its size of 10 matches the
		// threshold in setData.
		String url = "http://api.newsportal.example/mobile/index.php?app=mobile&controller=content&action=space&page="+pageIndex+"&size=10";

		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
	            url,
	            new Response.Listener<String>() {
	                @Override
	                public void onResponse(String response) {
	                	// Late responses arriving after the fragment has detached are ignored, so
	                	// no view is touched then.
	                	if (getActivity() == null) return;// 界面已离开
	                	try {
							hideProgressDialog();
							System.out.println("新闻列表返回结果=" + response);
							JSONObject jsonObj = new JSONObject(response);
							boolean state = jsonObj.optBoolean("state");
							if (state) {
								// 成功 
								JSONArray jsonArray = jsonObj.optJSONArray("data");
								Gson gson = new Gson();
								if (isLoadMore) {
									// Appended into the same instance the adapter holds, so
									// setData only needs to notify it.
									listData2=gson.fromJson(jsonArray.toString(),new TypeToken<List<HomeMediaOtherEntry>>() {}.getType());
								 	listData.addAll(listData2);
								} else {
									listData.clear();
									// Replaced with a newly parsed list, so setData builds a new
									// adapter around it.
									listData = gson.fromJson(jsonArray.toString(),new TypeToken<List<HomeMediaOtherEntry>>() {}.getType());
								} 
								setData(isLoadMore);
							} else {
								// 失败
								showShortToast("请求失败：" + jsonObj.optString("message"));
								mprogressbar.setVisibility(View.GONE);
								onLoad();
								if (isLoadMore) {
									// Rolls back the increment from onLoadMore so the failed page
									// is requested again on the next pull.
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
	
	private void setData(boolean isLoadMore){
		mprogressbar.setVisibility(View.GONE);
		if (isLoadMore) {
			// The adapter already holds listData, into which the new page was appended.
			mAdapter.notifyDataSetChanged();
		}else{
			//如果数据小于每页大小，则说明没有更多数据，隐藏加载更多布局
			if(listData.size()<10){
				// For example, a first page of 4 entries removes the footer and disables further
				// loading.
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}
			// Rebuilt on each first-page load because listData now refers to a new list object.
			mAdapter=new HomeMediaOtherListAdapter(getActivity(), listData);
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
	 * Ends whichever indicator, refresh or load-more, started the request; called on both success
	 * and failure.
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
			// position - 1 skips the single row before the data, so tapping position 1 opens
			// listData.get(0). The author's name is passed as the screen title and spaceid selects
			// the space.
			Intent it = new Intent(getActivity(),MediaPeopleEssayListActivity.class);
			it.putExtra("titleName", listData.get(position-1).getAuthor());
			it.putExtra("spaceid", listData.get(position-1).getSpaceid());
			startActivity(it);

		}
	};


}
