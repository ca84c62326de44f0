/*
 * Shows a paged, pull-to-refresh list of comments for the topic id passed in the launching intent,
 * and lets a comment be supported or reported. loadData sends a GET for the page held in
 * pageIndex. Its response either replaces listData on refresh or appends to it on load-more, and
 * setData then updates the empty tip and the adapter. onRefresh and onLoadMore set pageIndex
 * before calling loadData, and a failed load-more rolls it back. toTop and toReport are reached
 * through the adapter's callback; they POST the comment id with the user's auth token and reload
 * page one on success.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.CommentListAdapter;
import com.meltanix.readle.adapter.CommentListAdapter.CommentListener;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.CommentEntry;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.view.XListView;
import com.meltanix.readle.view.XListView.IXListViewListener;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 评论列表
 */
public final class CommentListActivity extends BaseActivity implements
		IXListViewListener, OnClickListener {
	/**
	 * Shared login state; its userauth is read each time a POST body is built, so the value in use
	 * at send time is the one sent.
	 */
	LoginEntry loginEntry = LoginEntry.Instance();
	private XListView mListView;
	private CommentListAdapter mAdapter;
	private List<CommentEntry> listData = new ArrayList<CommentEntry>();
	private List<CommentEntry> listData2 = new ArrayList<CommentEntry>();
	private TextView mNoDataTip;
	/**
	 * Expected page size: a first page shorter than this means there is nothing more to load.
	 */
	private int pageCount = 10;
	/**
	 * One-based page number sent with each list request; set by refresh, load-more, the load-more
	 * error path and the two comment actions.
	 */
	private int pageIndex = 1;
	/**
	 * Set from the "time" field of each successful list response.
	 */
	private String time = null;
	private String topicid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		initView();
		// The dialog is hidden by loadData's success or error listener.
		showProgressDialog("正在加载，请稍后...");
		loadData(false);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		Intent intent = getIntent();
		// The launcher must pass extras containing "topicid", because getExtras() is dereferenced
		// directly.
		topicid = intent.getExtras().getString("topicid");
		findViewById(R.id.back).setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		// Both gestures start enabled; setData may turn load-more off when the first page is
		// short.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mNoDataTip = (TextView) findViewById(R.id.noDataTip);
	}
	/**
	 * 评论列表
	 */
	private void loadData(final boolean isMore) {
		// The page number is read from pageIndex at call time, so callers must update it first;
		// for example, after two load-mores from page 1 the URL ends with page=3.
		String url = "http://openapi.example/mobile/index.php?app=mobile&controller=comment&action=index&version=6.0.0&type=mobile&topicid="
				+ topicid + "&page=" + pageIndex;
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("评论列表返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							// A false "state" shows only the server's message and leaves listData
							// untouched.
							if (respJson.optBoolean("state")) {
								time = respJson.optString("time");
								JSONArray arr = respJson.optJSONArray("data");
								Gson gson = new Gson();
								// Load-more appends to listData, the same list the adapter holds,
								// so a notify in setData is enough; refresh replaces listData with
								// a new list, which setData wraps in a new adapter.
								if (isMore) {
									listData2 = gson.fromJson(
											arr.toString(),
											new TypeToken<List<CommentEntry>>() {
											}.getType());
									listData.addAll(listData2);
								} else {
									listData.clear();
									listData = gson.fromJson(
											arr.toString(),
											new TypeToken<List<CommentEntry>>() {
											}.getType());
								}
								setData(isMore);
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
						onLoad();
						// Undo the increment from onLoadMore so the next pull asks for the same
						// page again; a refresh resets the page to 1 anyway.
						if (isMore) {
							pageIndex--;
						}
					}
				}) {
		};
		// Requests run on the application's shared Volley queue, which delivers the listener
		// callbacks on the main thread, so views can be touched there.
		RequestQueue requestQueue = BaseApplication.getRequestQueue(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 刷新界面
	 */
	private void setData(boolean isMore) {
		// The tip shows whenever the list has no entries, for example a topic with no comments
		// yet.
		if (listData == null || listData.size() == 0) {
			mNoDataTip.setVisibility(View.VISIBLE);
		} else {
			mNoDataTip.setVisibility(View.GONE);
		}
		if (isMore) {
			mAdapter.notifyDataSetChanged();
		} else {
			// 如果不够一页，去掉footview
			if (listData.size() < pageCount) {
				// For example, a first page of 7 comments is fewer than 10, so the footer is
				// removed and pull-to-load is disabled.
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}
			mAdapter = new CommentListAdapter(this, listData);
			mListView.setAdapter(mAdapter);
			// Adapter rows report actions by string: "report" and "top" map to the two POST
			// methods, and any other value is ignored.
			mAdapter.setCommentListener(new CommentListener() {

				@Override
				public void callBackByInterface(String data, String cid) {
					if (data.equals("report")) {
						toReport(cid);
					} else if (data.equals("top")) {
						toTop(cid);
					}
				}
			});
		}
		// Ends the pull animation of whichever gesture started this load.
		onLoad();
	}

	/**
	 * 刷新监听器
	 */
	@Override
	public void onRefresh() {
		// Refresh always restarts from the first page and rebuilds the list.
		pageIndex = 1;
		loadData(false);
	}

	/**
	 * 加载更多监听器
	 */
	@Override
	public void onLoadMore() {
		// Advance before loading; the error listener decrements it again on failure.
		pageIndex++;
		loadData(true);
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * ListView的Item单击监听器
	 */
	private OnItemClickListener ListItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

		}
	};

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}


	/**
	 * 顶评论
	 */
	protected void toTop(final String commentid) {
		showProgressDialog("正在请求，请稍后...");
		String url = "https://openapi.example/mobile/index.php?app=mobile&controller=comment&action=support";
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("顶评论返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {
								try {
									showShortToast("顶+1");
									// On success the list is reloaded from page one with a new
									// adapter, so the updated support count is shown.
									pageIndex = 1;
									loadData(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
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
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userauth", loginEntry.getUserauth());
				map.put("commentid", commentid);
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}

		};
		RequestQueue requestQueue = BaseApplication.getRequestQueue(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 举报评论
	 */
	protected void toReport(final String commentid) {
				showProgressDialog("正在请求，请稍后...");
				String url = "https://openapi.example/mobile/index.php?app=mobile&controller=comment&action=report";
				StringRequest stringRequest = new StringRequest(Method.POST,
						url, new Listener<String>() {
							@Override
							public void onResponse(String result) {
								try {
									hideProgressDialog();
									System.out.println("举报评论返回结果=" + result);
									JSONObject respJson = new JSONObject(result);
									if (respJson.optBoolean("state")) {
										try {
											showShortToast("举报成功");
											// As with support, a successful report reloads page
											// one so the list reflects the server's current state.
											pageIndex = 1;
											loadData(false);
										} catch (Exception e) {
											e.printStackTrace();
										}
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
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userauth", loginEntry.getUserauth());
						map.put("commentid", commentid);
						map.put("type", "mobile");
						map.put("version", "6.0.0");
						return map;
					}

				};
				RequestQueue requestQueue = BaseApplication.getRequestQueue(this);
				requestQueue.add(stringRequest);
	}
}
