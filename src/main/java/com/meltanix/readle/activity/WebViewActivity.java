/*
 * Generic page screen: the launching intent's "title" and "baseUrl" extras give the header text
 * and the url loaded into a JavaScript-enabled WebView. The back view finishes the screen.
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

import com.meltanix.readle.base.BaseActivity;
import com.meltanix.shendu.R;

/**
 * 网页显示
 */
public class WebViewActivity extends BaseActivity implements OnClickListener {

	private TextView mTitle;
	private WebView mwv;
	private String title, baseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initView();
		// Relies on initView having run first, since it fills title and baseUrl from the extras
		// and binds mTitle and mwv.
		mTitle.setText(title);
		mwv.loadUrl(baseUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		Intent intent = getIntent();
		// The launching intent must carry an extras bundle with both "title" and "baseUrl"
		// strings.
		title = intent.getExtras().getString("title");
		baseUrl = intent.getExtras().getString("baseUrl");

		findViewById(R.id.back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mwv = (WebView) findViewById(R.id.webview);
		mwv.getSettings().setJavaScriptEnabled(true);
		// Links tapped inside the page are loaded into this same WebView, and returning true stops
		// them from opening in another app.
		mwv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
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
