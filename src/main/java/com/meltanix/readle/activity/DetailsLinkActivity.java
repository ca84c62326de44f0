/*
 * Shows a news item whose body is an external page. The "contentid" extra from the launching
 * intent is sent to the link-content endpoint, and the JSON answer supplies the header title and
 * the url that the WebView then loads. onCreate must call initView before loadData, because the
 * request url is built from contentid and the response callback writes into mTitle and mwv, which
 * initView sets. A progress dialog covers the round trip and is closed by whichever listener
 * Volley calls. The back view finishes the screen.
 */
package com.meltanix.readle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.base.UrlConstants;
import com.meltanix.shendu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 链接类型新闻详情
 */
public class DetailsLinkActivity extends BaseActivity implements OnClickListener {

	/**
	 * Read from the launching intent in initView and appended to the request url as a query
	 * parameter.
	 */
	private String contentid;
	private TextView mTitle;
	private WebView mwv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initView();
		// Shown before the request is queued so it covers the whole round trip; both the success
		// and the error listener hide it.
		showProgressDialog("正在加载，请稍后...");
		loadData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		Intent intent = getIntent();
		// The launching intent must carry an extras bundle holding a "contentid" string.
		contentid = intent.getExtras().getString("contentid");

		findViewById(R.id.back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mwv = (WebView) findViewById(R.id.webview);
		mwv.getSettings().setJavaScriptEnabled(true);
		// Loading the url into the same view and returning true keeps links tapped inside the page
		// in this WebView instead of handing them to another app.
		mwv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void loadData() {
		// The id is joined with "&", so with contentid "42" the request goes to URL_LinkContent
		// followed by "&contentid=42".
		String baseUrl = UrlConstants.URL_LinkContent + "&contentid=" + contentid;
		StringRequest stringrequest = new StringRequest(Method.GET, baseUrl,
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							// Hidden before parsing, so the dialog closes even when the body is
							// not valid JSON and the catch below is taken.
							hideProgressDialog();
							System.out.println("链接内容返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							// optBoolean gives false when "state" is missing or not a boolean, so
							// a malformed answer takes the failure branch; optString gives an
							// empty string when "message" is absent.
							if (respJson.optBoolean("state")) {
								JSONObject data = respJson.optJSONObject("data");
								mTitle.setText(data.optString("title"));
								mwv.loadUrl(data.optString("url"));
							} else {
								showShortToast("请求失败：" + respJson.optString("message"));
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
					}
				});
		RequestQueue queue = BaseApplication.getRequestQueue(DetailsLinkActivity.this);
		queue.add(stringrequest);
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
}
