/*
 * Shop tab that loads URL_Shop into a WebView with JavaScript enabled. The WebView is looked up
 * again and the page reloads each time onCreateView runs.
 */
package com.meltanix.readle.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltanix.readle.base.BaseFragment;
import com.meltanix.readle.base.UrlConstants;
import com.meltanix.shendu.R;

/**
 * 商城
 */
public class ShoppingMallFragment2 extends BaseFragment {

	private WebView mwv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shopping_mall, container, false);
		mwv = (WebView) view.findViewById(R.id.webview);
		mwv.getSettings().setJavaScriptEnabled(true);
		// Returning true after loading the url into the same view keeps links followed from the
		// shop page inside this WebView instead of another app.
		mwv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mwv.loadUrl(UrlConstants.URL_Shop);
		return view;
	}
}
