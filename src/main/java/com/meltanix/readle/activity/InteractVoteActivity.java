/*
 * Shows a paged list of vote entries fetched with Volley and opens the vote detail screen for a
 * tapped row. onCreate loads page 1, and pull-to-refresh and load-more both go through loadData.
 * loadData parses the JSON reply with Gson, either replacing or extending listData, and then calls
 * setData. setData toggles the empty-data tip, rebuilds or notifies the adapter and stops the
 * list's loading indicators.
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
import com.meltanix.readle.adapter.InteractVoteListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.AdvertEntry;
import com.meltanix.readle.entry.VoteListEntry;
import com.meltanix.readle.view.XListView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InteractVoteActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;// 下拉刷新列表
	private InteractVoteListAdapter mAdapter;// 适配器
	private List<VoteListEntry> listData = new ArrayList<VoteListEntry>();// 首页列表数据对象
	/**
	 * Receives only the latest extra page, whose entries are then appended to listData.
	 */
	private List<VoteListEntry> listData2 = new ArrayList<VoteListEntry>();// 加载更多数据对象
	/**
	 * 1-based page number; onRefresh resets it to 1 and onLoadMore increments it before
	 * requesting.
	 */
	private int pageIndex = 1;// 页码
	private String time = null;// 时间戳
	private String time2 = null;// 时间戳
	private List<AdvertEntry> AdvertListData = new ArrayList<AdvertEntry>();
	private TextView mNoDataTip;//空数据提示
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_vote);
		initView();
		showProgressDialog("正在加载，请稍后...");
		// Unlike the column list screen, no header request is made here, so item positions only
		// carry the list's own header row.
		loadData(false);		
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
		// Requests 10 entries per page; setData uses the same 10 as the threshold for disabling
		// load-more.
		String http_url = "http://openapi.portal.example/mobile/index.php?app=mobile&controller=vote&action=index&version="
				+ "6.0.0"
				+ "&type=mobile"
				+ "&thumbszie="
				+ "600&page="
				+ pageIndex + "&size=10";
		StringRequest request = new StringRequest(Request.Method.GET, http_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("活动列表返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							boolean isSuccess = respJson.optBoolean("state");// 请求是否成功
							if (isSuccess) {// 请求成功
								time = respJson.optString("time");
								JSONArray arr = respJson.optJSONArray("data");
								if (arr == null) arr = new JSONArray();// 无数据当作空页
								Gson gson = new Gson();
								if (isLoadMore) {// 加载更多
									listData2 = gson
											.fromJson(
													arr.toString(),
													new TypeToken<List<VoteListEntry>>() {
													}.getType());
									// Appends the new page after the existing rows, so the
									// adapter, which holds this same list, only needs a notify.
									listData.addAll(listData2);
								} else {// 加载最新
									listData.clear();
									// A refresh replaces listData with a new list object, which is
									// why setData creates a fresh adapter in that branch.
									listData = gson.fromJson(arr.toString(),
											new TypeToken<List<VoteListEntry>>() {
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
						// Rolls back the increment from onLoadMore so a failed page is requested
						// again on the next pull.
						if (isLoadMore) pageIndex--;
					}
				}) {

		};
		BaseApplication.getRequestQueue(InteractVoteActivity.this).add(request);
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
			// A first page shorter than 10 entries, for example 4, removes the footer and disables
			// pull-up loading, because no further page is expected.
			if (listData.size() < 10) {
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}
			mAdapter = new InteractVoteListAdapter(InteractVoteActivity.this,
					listData);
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
			// Position 0 is the list's own header row, so position 1 is listData index 0.
			flagIndex=1;
			intent = new Intent(InteractVoteActivity.this,
					DetailsVoteActivity.class);
			// Every row opens the same vote detail screen, identified only by the entry's
			// contentid.
			intent.putExtra("contentid", listData.get(position-flagIndex)
					.getContentid());
			startActivity(intent);
		}
	};

}
