/*
 * Shows a topic page made of a header image, a title and a list of entries, all loaded from one
 * GET request keyed by the "contentid" extra. Gson parses the "data" object of the reply into
 * mTopicContentEntry, and setData fills the header and hands getData() to HomeTopicListAdapter.
 * Tapping a row reads the modelid of the first item nested in that row's entry and starts the
 * matching detail activity, passing that item's contentid under the same "contentid" key this
 * activity reads itself. The click listener indexes mTopicContentEntry directly, so it depends on
 * setData having built the list from that same object.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.HomeTopicListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.entry.TopicContentEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.readle.view.NoScrollListView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsTopicActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageLoadHelper imageloadhelper;
	private ImageView mimage;
	private TextView mtopicTitle;
	private String contentid;
	
 	private NoScrollListView mListView;
 	private HomeTopicListAdapter mAdapter;
 	
 	LoginEntry loginEntry =LoginEntry.Instance();
	
 	/**
 	 * Empty until the response replaces it.
 	 */
 	TopicContentEntry mTopicContentEntry = new TopicContentEntry();
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_topic);
		initView();
		showProgressDialog("正在加载，请稍后...");
		loadData();
	}

	private void initView() {
		imageloadhelper = ImageLoadHelper.Instance(this);
		Intent intent = getIntent();
		// Callers put the id under "contentid", and so does this class's own row click.
		contentid = intent.getExtras().getString("contentid");
		findViewById(R.id.back).setOnClickListener(this);
		mListView = (NoScrollListView) findViewById(R.id.listView);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(ListItemClickListener);
		mimage = (ImageView) findViewById(R.id.image);
		mtopicTitle = (TextView) findViewById(R.id.topicTitle);
	}
	
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The row position is used directly as an index into getData(), and only element 0 of
			// that row's nested data decides the target; modelid "1" opens a news detail.
			if(mTopicContentEntry.getData().get(position).getData().get(0).getModelid().equals("1")){   //新聞	
			Intent intent = new Intent(DetailsTopicActivity.this,DetailsNewsActivity.class);
			intent.putExtra("contentid", mTopicContentEntry.getData().get(position).getData().get(0).getContentid());
			startActivity(intent);
			}else if(mTopicContentEntry.getData().get(position).getData().get(0).getModelid().equals("2")){  //圖組
					Intent intent = new Intent(DetailsTopicActivity.this,DetailsPictureActivity.class);
					intent.putExtra("contentid", mTopicContentEntry.getData().get(position).getData().get(0).getContentid());
					startActivity(intent);
			}else if(mTopicContentEntry.getData().get(position).getData().get(0).getModelid().equals("3")){   //鏈接
					Intent intent = new Intent(DetailsTopicActivity.this,DetailsLinkActivity.class);
					intent.putExtra("contentid", mTopicContentEntry.getData().get(position).getData().get(0).getContentid());
					startActivity(intent);
			}else if(mTopicContentEntry.getData().get(position).getData().get(0).getModelid().equals("4")){   //視頻
					Intent intent = new Intent(DetailsTopicActivity.this,DetailsVideoActivity.class);
					intent.putExtra("contentid", mTopicContentEntry.getData().get(position).getData().get(0).getContentid());
					startActivity(intent);
			}else if(mTopicContentEntry.getData().get(position).getData().get(0).getModelid().equals("7")){   //活動
						Intent intent = new Intent(DetailsTopicActivity.this,DetailsActivityActivity.class);
						intent.putExtra("contentid", mTopicContentEntry.getData().get(position).getData().get(0).getContentid());
						startActivity(intent);
			}else if(mTopicContentEntry.getData().get(position).getData().get(0).getModelid().equals("8")){   //投票
						Intent intent = new Intent(DetailsTopicActivity.this,DetailsVoteActivity.class);
						intent.putExtra("contentid", mTopicContentEntry.getData().get(position).getData().get(0).getContentid());
						startActivity(intent);
			}else if(mTopicContentEntry.getData().get(position).getData().get(0).getModelid().equals("9")){   //不跳转
			}else if(mTopicContentEntry.getData().get(position).getData().get(0).getModelid().equals("10")){   //專題
						Intent intent = new Intent(DetailsTopicActivity.this,DetailsTopicActivity.class);
						intent.putExtra("contentid", mTopicContentEntry.getData().get(position).getData().get(0).getContentid());
						startActivity(intent);
			}else if(mTopicContentEntry.getData().get(position).getData().get(0).getModelid().equals("11")){   //直播
						Intent intent = new Intent(DetailsTopicActivity.this,DetailsLiveShowActivity.class);
						intent.putExtra("contentid", mTopicContentEntry.getData().get(position).getData().get(0).getContentid());
						startActivity(intent);
			}
		}
	};
	
	
	/**
	 * 加載數據
	 */
	 private void loadData() {	
		 // contentid is the final query parameter; only the controller value differs from the
		 // picture request.
		 String url = "http://openapi.sample-news.example/mobile/index.php?app=mobile&controller=special&action=content&version=6.0.0&type=mobile&thumbsize=600&contentid="+contentid;
	     System.out.println("专题请求接口="+url);
		 StringRequest request = new StringRequest(Request.Method.GET, url,
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String s) {
	                    	try {
		                    	// Hidden before parsing, so the dialog closes even when the JSON
		                    	// is malformed.
		                    	hideProgressDialog();
		                        System.out.println("专题内容返回结果="+s);
		                        JSONObject respJson = new JSONObject(s);
		                        // A false or missing "state" shows the server's "message" in a
		                        // toast and leaves the list without an adapter.
		                        if (respJson.optBoolean("state")) {	                        	
		                        JSONObject arr = respJson.optJSONObject("data");
		    					Gson gson = new Gson();
		    					// The anonymous TypeToken subclass passes the TopicContentEntry
		    					// type to Gson.
		    					mTopicContentEntry = gson.fromJson(arr.toString(), new TypeToken<TopicContentEntry>() {
		    					}.getType());
		    					setData();
	                        }else{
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
	            }
	        }) {
	        };
       BaseApplication.getRequestQueue(this).add(request);

	 }
	 
	 protected void setData() {
		 // TextUtils.isEmpty treats null and "" alike, so a topic without an image hides the
		 // header view rather than leaving an empty space.
		 if(!TextUtils.isEmpty(mTopicContentEntry.getImage())){
			 imageloadhelper.displayImage2(mTopicContentEntry.getImage(), mimage);
		 }else{
			 mimage.setVisibility(View.GONE);
		 }
		 // A null title becomes an empty string, so the title view is cleared and setText never
		 // receives null.
		 mtopicTitle.setText(mTopicContentEntry.getTitle()!=null?mTopicContentEntry.getTitle():"");
		 
		 // The adapter is built from the same list the click listener indexes, which keeps row
		 // positions and list indexes in step.
		 mAdapter = new HomeTopicListAdapter(DetailsTopicActivity.this, mTopicContentEntry.getData());
		 mListView.setAdapter(mAdapter);
	 }
	 
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so its id is the only case
		// handled.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
