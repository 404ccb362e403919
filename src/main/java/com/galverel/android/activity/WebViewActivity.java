/*
 * Displays a web page whose URL and title come from the intent's url and msg extras, under a title
 * bar whose back action finishes the activity. init configures the WebView, with JavaScript on,
 * zoom off and UTF-8 as the default encoding, before it loads the page, and MyWebViewClient logs
 * each finished page URL.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;

/***
 * 显示WebView
 */
public class WebViewActivity extends BaseActivity implements TitleBarLayout.ITitleBarBack {
	private WebView mWebView;
	private TitleBarLayout titleBar;
	private String url;
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protocol);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		// This activity receives the title bar's back callback and handles it in onBackListener.
		titleBar.setTitleBarBackListener(this);
		mWebView = (WebView) findViewById(R.id.wv_protocal);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		mWebView.getSettings().setJavaScriptEnabled(true); // 启用JavaScript
		mWebView.getSettings().setSupportZoom(false); // 不支持缩放

		mWebView.getSettings().setBuiltInZoomControls(false); // 隐藏放大和缩小按钮

		// With a WebViewClient set, links clicked in the page load inside this WebView instead of
		// being handed to another app.
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.requestFocus();

		Bundle mBundle = getIntent().getExtras();
		// Both extras are read with no defaults; msg becomes the title-bar text.
		url = mBundle.getString("url");
		msg = mBundle.getString("msg");
		titleBar.setTitle(msg);
		mWebView.loadUrl(url);

	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			MyLog.d("GWebViewActivity", "url--->" + url);
		}

	}

	@Override
	public void onBackListener() {
		finish();
	}
}
