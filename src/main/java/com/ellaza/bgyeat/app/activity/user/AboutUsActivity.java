/*
 * Opens a WebView page whose address comes from the server. The view is set up first, then the
 * link is requested, and the page loads only if the reply carries a success code and a "link"
 * field.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们（展示网页）
 */
@SuppressLint("SetJavaScriptEnabled")
public class AboutUsActivity extends BaseActivity {

	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initNav("关于我们");
		initViews();
		// Runs after initViews so that mWebView exists before the response callback uses it.
		loadData();
	}
	
	@Override
	protected void initDatas() {
	}
	
	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.WebView);
		// JavaScript is turned on so that pages loaded from the returned link can run scripts.
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
	
	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadAboutUs(
				new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					// A non-success code, a missing link or malformed JSON all leave the WebView
					// empty, with no message to the user.
					if(json.getInt("code") == AppCode.CODE_SUCCESS) {
						JSONObject data = json.getJSONObject("data");
						if(data.has("link")) {
							String link = data.getString("link");
							//加载网页
							mWebView.loadUrl(link);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
