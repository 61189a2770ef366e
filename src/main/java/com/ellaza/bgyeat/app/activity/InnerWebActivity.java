/*
 * Shows a web page inside the app. onCreate sets the layout and takes the title from the KEY_TITLE
 * extra. initViews then prepares the WebView with JavaScript on, and initDatas loads the KEY_URL
 * extra, so initViews must run first.
 */
package com.ellaza.bgyeat.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.ellaza.bgyeat.app.R;

/**
 * 内嵌网页（广告链接等）
 */
@SuppressLint("SetJavaScriptEnabled")
public class InnerWebActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inner_web);
		initNav(getIntent().getStringExtra("KEY_TITLE"));
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void initDatas() {
		mWebView.loadUrl(getIntent().getStringExtra("KEY_URL"));
	}
}
