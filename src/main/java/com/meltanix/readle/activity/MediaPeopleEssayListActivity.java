/*
 * Shows a paged, pull-to-refresh list of articles for one space, identified by the spaceid extra.
 * Each page is fetched as JSON with Volley and parsed with Gson into entries. onCreate builds the
 * views and requests page 1; onRefresh resets to page 1 and replaces the list, while onLoadMore
 * advances the page and appends to it. Each successful response ends in setData, which toggles the
 * empty tip, binds or refreshes the adapter and stops the list's refresh and load indicators.
 * Tapping a row opens a details screen chosen by the entry's modelid and passes along its
 * contentid.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.MediaPeopleEssayListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.MediaPeopleEssayListEntry;
import com.meltanix.readle.view.XListView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaPeopleEssayListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	private MediaPeopleEssayListAdapter mAdapter;
	
	private TextView mNoDataTip;
	private TextView mTitle;
	
	private String spaceid;
	private String titleName;
	
	/**
	 * listData is the list the adapter shows. A first-page load replaces this reference with a
	 * freshly parsed list and a new adapter, while a load-more appends listData2's page into it so
	 * notifyDataSetChanged sees the new rows.
	 */
	private List<MediaPeopleEssayListEntry> listData = new ArrayList<MediaPeopleEssayListEntry>();
	private List<MediaPeopleEssayListEntry> listData2 = new ArrayList<MediaPeopleEssayListEntry>();
	
	/**
	 * One-based page number sent with each request. onLoadMore increments it before requesting,
	 * and the error listener rolls it back if that request fails.
	 */
	private int pageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_media_people_essay_list);
		initView();
		// The response and error listeners both hide this dialog.
		showProgressDialog("正在加载，请稍后...");
		loadData(false);
	}
	
	
	private void initView() {
		Intent intent = getIntent();
		// Both extras are read with no fallback, so the launching Intent must carry a Bundle.
		// spaceid goes into every request URL and titleName into the header text.
		titleName = intent.getExtras().getString("titleName");
		spaceid = intent.getExtras().getString("spaceid");
		findViewById(R.id.back).setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mNoDataTip = (TextView) findViewById(R.id.noDataTip);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(titleName+"的文章");
	}
	
	
	/**
	 * Requests one page of 10 items for spaceid at the current pageIndex. isLoadMore decides
	 * whether the parsed page is appended to listData or replaces it.
	 */
	private void loadData(final boolean isLoadMore) {
		String urlStr = "http://openapi.newsportal.example/mobile/index.php?app=mobile&controller=content&action=space_article&spaceid="+ spaceid + "&page=" + pageIndex
                + "&size=10";
		StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							hideProgressDialog();
							JSONObject jsonObj = new JSONObject(response);
							// Only a true state field counts as success. Otherwise the server's
							// message is toasted and listData is left as it was.
							if(jsonObj.optBoolean("state")) {
								JSONArray articleArray = jsonObj.optJSONArray("data");
								Gson gson = new Gson();
								if(isLoadMore) {
									listData2 = gson.fromJson(articleArray.toString(), new TypeToken<List<MediaPeopleEssayListEntry>>() {}.getType());
									listData.addAll(listData2);
								} else {
									listData.clear();
									listData = gson.fromJson(articleArray.toString(), new TypeToken<List<MediaPeopleEssayListEntry>>() {}.getType());
								}
								setData(isLoadMore);
							} else {
								showShortToast("请求失败：" + jsonObj.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showShortToast("请求失败" + error.getMessage());
						hideProgressDialog();
						onLoad();
						// Undoes the increment from onLoadMore so the next pull asks for the same
						// page again; e.g. a failed request for page 3 leaves pageIndex at 2.
						if (isLoadMore) pageIndex--;
					}
				}
			) {
			
		};
		RequestQueue mQueue = BaseApplication.getRequestQueue(this);
		mQueue.add(stringRequest);
	}
	 
	
	private void setData(boolean isLoadMore) {
		if (listData == null || listData.size() == 0) {
			mNoDataTip.setVisibility(View.VISIBLE);
		} else {
			mNoDataTip.setVisibility(View.GONE);
		}

		if (isLoadMore) {
			mAdapter.notifyDataSetChanged();
		} else {
			// A first page with fewer than 10 items means there is nothing further to fetch, so
			// the footer and pull-to-load are switched off. For example, 7 entries disables
			// loading more, while exactly 10 leaves it on.
			if (listData.size() < 10) {
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}
			mAdapter = new MediaPeopleEssayListAdapter(this, listData);
			mListView.setAdapter(mAdapter);
		}
		// Both indicators are stopped, since either a pull-to-refresh or a load-more could have
		// started this load.
		onLoad();
	}
	
	
	// positions are offset by one for the list header
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each branch compares modelid as a string and forwards the entry's contentid to the
			// matching details activity. A modelid of "9", or any value not listed here, opens
			// nothing.
			if(listData.get(position-1).getModelid().equals("1")){
				Intent intent = new Intent(MediaPeopleEssayListActivity.this,DetailsNewsActivity.class);
				intent.putExtra("contentid", listData.get(position-1).getContentid());
				startActivity(intent);
			}else if(listData.get(position-1).getModelid().equals("2")){
				Intent intent = new Intent(MediaPeopleEssayListActivity.this,DetailsPictureActivity.class);
				intent.putExtra("contentid", listData.get(position-1).getContentid());
				startActivity(intent);
			}else if(listData.get(position-1).getModelid().equals("3")){
				Intent intent = new Intent(MediaPeopleEssayListActivity.this,DetailsLinkActivity.class);
				intent.putExtra("contentid", listData.get(position-1).getContentid());
				startActivity(intent);
			}else if(listData.get(position-1).getModelid().equals("4")){
				Intent intent = new Intent(MediaPeopleEssayListActivity.this,DetailsVideoActivity.class);
				intent.putExtra("contentid", listData.get(position-1).getContentid());
				startActivity(intent);
			}else if(listData.get(position-1).getModelid().equals("7")){
				Intent intent = new Intent(MediaPeopleEssayListActivity.this,DetailsActivityActivity.class);
				intent.putExtra("contentid", listData.get(position-1).getContentid());
				startActivity(intent);
			}else if(listData.get(position-1).getModelid().equals("8")){
				Intent intent = new Intent(MediaPeopleEssayListActivity.this,DetailsVoteActivity.class);
				intent.putExtra("contentid", listData.get(position-1).getContentid());
				startActivity(intent);
			}else if(listData.get(position-1).getModelid().equals("9")){
			}else if(listData.get(position-1).getModelid().equals("10")){
				Intent intent = new Intent(MediaPeopleEssayListActivity.this,DetailsTopicActivity.class);
				intent.putExtra("contentid", listData.get(position-1).getContentid());
				startActivity(intent);
			}else if(listData.get(position-1).getModelid().equals("11")){
				Intent intent = new Intent(MediaPeopleEssayListActivity.this,DetailsLiveShowActivity.class);
				intent.putExtra("contentid", listData.get(position-1).getContentid());
				startActivity(intent);
			}
		}
	};	
	
	
	@Override
	public void onRefresh() {
		// Resetting to page 1 before calling loadData(false) makes the response replace listData
		// instead of appending to it.
		pageIndex = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent, so a failed request must undo this
		// increment.
		pageIndex++;
		loadData(true);
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:	
			// The back button closes this screen and returns to the previous one.
			MediaPeopleEssayListActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
