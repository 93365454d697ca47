/*
 * Shows a web page in a WebView. onCreate reads url and title from the intent extras, builds the
 * title bar, configures the WebView and loads the url. When no title was passed, the title bar
 * takes the page's own title once loading finishes. Links clicked inside the page go through
 * href2Page, which subclasses can override to open them elsewhere. The lifecycle overrides pass
 * resume, pause and destroy on to the WebView.
 */
package cn.dravevel.ylh.frame;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;

/**
 * 网页页面：extras 里 "url" 为地址，"title" 为标题（为空时用网页的标题）
 */
public class WebActivity extends BaseActivity {
	protected WebView mWebView;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String url = extras == null ? null : extras.getString("url");
		mTitle = extras == null ? null : extras.getString("title");
		// setContent must run before findViewById, or the WebView from z_web_activity would not be
		// found.
		setContent(R.layout.z_web_activity);
		setBaseInfo(mTitle, true, null, null);
		mWebView = (WebView) findViewById(R.id.z_web_webview);
		setWebInfo();
		// With no usable url the WebView stays blank and only the title bar shows.
		if (HelpUtils.isnotNull(url)) {
			mWebView.loadUrl(url);
		}
	}

	/** 设置 WebView：启用 JavaScript，页面内的链接交给 href2Page */
	protected void setWebInfo() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				href2Page(url);
				// Returning true stops the WebView from loading the link on its own, so href2Page
				// alone decides what happens.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!HelpUtils.isnotNull(mTitle)) {
					// mTitle is fixed in onCreate, so each finished page, including those reached
					// by links, updates the title only when no title was passed in.
					setBaseInfo(view.getTitle(), true, null, null);
				}
			}
		});
	}

	/** 页面内点击的链接，默认在本页打开 */
	protected void href2Page(String url) {
		mWebView.loadUrl(url);
	}

	/** 打开 WebActivity 的 extras（标题为空，显示网页的标题） */
	protected Bundle initBundle(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", "");
		return bundle;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (mWebView != null) {
			mWebView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The WebView is removed from its parent before destroy, so the layout no longer holds
			// a destroyed view.
			if (mWebView.getParent() instanceof ViewGroup) {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
