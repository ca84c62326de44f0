/*
 * Shows one live-stream item: it reads the "contentid" extra, fetches the item's details with a
 * GET request and fills the thumbnail, title and description from the parsed LiveshowContentEntry.
 * Tapping the live row opens WebViewActivity with the entry's live URL and title, but only after a
 * non-empty URL has been loaded.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.LiveshowContentEntry;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsLiveShowActivity extends BaseActivity implements OnClickListener{
	
	LoginEntry loginEntry = LoginEntry.Instance();
	private String contentid;
	private ImageLoadHelper imageloadhelper;
	private TextView mliveshowTitle,mdescription;
	private ImageView mimage;
	/**
	 * Starts as a blank instance so onClick can read it before the response arrives; loadData
	 * replaces it on success.
	 */
	LiveshowContentEntry mLiveshowContentEntry = new LiveshowContentEntry();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_liveshow);
		initView();
		// The dialog is shown before the request starts, and both listener paths hide it.
		showProgressDialog("正在加载，请稍后...");
		loadData();
	}

	private void initView() {
		imageloadhelper = ImageLoadHelper.Instance(this);
		Intent intent = getIntent();
		contentid = intent.getExtras().getString("contentid");
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.toliveRL).setOnClickListener(this);
		mimage = (ImageView) findViewById(R.id.image);
		mliveshowTitle = (TextView) findViewById(R.id.liveshowTitle);
		mdescription = (TextView) findViewById(R.id.description);
	}

	private void loadData() {
		// contentid is appended to the query string as it is, without encoding.
		String baseUrl = "http://openapi.newsportal.example/mobile/index.php?app=mobile&controller=live&action=content"+"&contentid="+contentid;
		StringRequest stringrequest = new StringRequest(Method.GET, baseUrl,
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("直播内容返回结果="+result);
							JSONObject respJson = new JSONObject(result);
							// Only a true state leads to parsing: Gson maps the data object onto a
							// new entry, and setData then fills the views.
							if (respJson.optBoolean("state") == true) {
								JSONObject arr = respJson.optJSONObject("data");
								Gson gson = new Gson();
								mLiveshowContentEntry = gson.fromJson(arr.toString(),
										new TypeToken<LiveshowContentEntry>() {
										}.getType());
								setData();
							} else {
								showShortToast("请求失败：" + respJson.optString("message"));
							}
						} catch (JSONException e) {
							// A malformed body is only logged; the dialog is already hidden
							// because hideProgressDialog runs before parsing.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showShortToast("请求失败"+error.getMessage());
						hideProgressDialog();
					}
				}) {
		};
		RequestQueue queue = BaseApplication.getRequestQueue(DetailsLiveShowActivity.this);
		queue.add(stringrequest);
	}

	protected void setData() {
		// Without a thumbnail the image view is removed from the layout rather than left as an
		// empty space.
		if (!TextUtils.isEmpty(mLiveshowContentEntry.getThumb())) {
			imageloadhelper.displayImage2(mLiveshowContentEntry.getThumb(), mimage);
		} else {
			mimage.setVisibility(View.GONE);
		}
		mliveshowTitle.setText(mLiveshowContentEntry.getTitle());
		mdescription.setText(mLiveshowContentEntry.getDescription());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.toliveRL:
			// Nothing happens if the row is tapped before the data loads or when the item has no
			// stream URL.
			if(!TextUtils.isEmpty(mLiveshowContentEntry.getLiveUrl())){
			Intent intent = new Intent(DetailsLiveShowActivity.this, WebViewActivity.class);
			intent.putExtra("baseUrl", mLiveshowContentEntry.getLiveUrl());
			intent.putExtra("title", mLiveshowContentEntry.getTitle());
			startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}

}
