/*
 * Shows one of four rule pages in a WebView, chosen by the page_type int extra, and sets the title
 * bar to match. findViewById binds the title bar, whose back action finishes the activity, and the
 * WebView; init configures the WebView and then loads the page selected by pageType.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;

public class GWebViewActivity extends BaseActivity implements TitleBarLayout.ITitleBarBack {

	/**
	 * Values expected in the page_type extra; each selects a title and a page in init.
	 */
	public static final int AGREEMENT = 0x0;
	public static final int FEES_RULE = 0x1;
	public static final int REWARD_RULE = 0x2;
	public static final int RECHARGE_RULE = 0x3;

	private WebView mWebView;
	private TitleBarLayout titleBar;
	private int pageType = 0x0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and both run before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protocol);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		titleBar.setTitleBarBackListener(this);
		titleBar.setTitle("用户协议");
		mWebView = (WebView) findViewById(R.id.wv_protocal);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing
		// URLs to another app.
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.requestFocus();


		// A present extras Bundle without page_type reads as 0, the agreement page; a value
		// outside 0 to 3 keeps the title set in findViewById and loads no page.
		pageType = getIntent().getExtras().getInt("page_type");

		switch (pageType) {
			case AGREEMENT:
				titleBar.setTitle("用户协议");
				mWebView.loadUrl("http://www.expertsite.example/xieyi/yh.html");
				break;
			case FEES_RULE:
				titleBar.setTitle("咨询计费规则");
				mWebView.loadUrl("http://www.expertsite.example/xieyi/zxjfgz.html");
				break;
			case REWARD_RULE:
				titleBar.setTitle("推广奖励规则");
				mWebView.loadUrl("http://www.expertsite.example/xieyi/tgjlgz.html");
				break;
			case RECHARGE_RULE:
				titleBar.setTitle("用户充值及有效期规则");
				mWebView.loadUrl("http://www.expertsite.example/xieyi/yhczjyxqgz.html");
				break;
		}
	}

	@Override
	public void onBackListener() {
		finish();
	}

	/**
	 * Only logs each finished URL; loading otherwise keeps the default WebViewClient behaviour.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			MyLog.d("GWebViewActivity","url--->"+url);
		}
	}
}
