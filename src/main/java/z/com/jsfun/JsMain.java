/*
 * Loads a page from the app's assets/web folder into a WebView with JavaScript on, and exposes the
 * stored key/value data to it as the JS object zData. putData fills one static map, and each
 * loadPage hands the page a copy of it. Later putData calls therefore do not change data already
 * given to a page.
 */
package z.com.jsfun;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载 assets/web 下的页面；页面用 window.zData.getData(key) 取 PhoneUtils.putDataToHtml 存的数据
 */
public class JsMain {
	/** PhoneUtils.putDataToHtml 存的数据，给下一个 loadPage 的页面 */
	private static final Map<String, String> DATAS = new HashMap<String, String>();

	public static void putData(String key, String value) {
		// Values stay in the map for later pages until overwritten; nothing here removes them.
		DATAS.put(key, value);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public static void loadPage(WebView webView, String pageFileName) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// 页面异步加载，先复制一份，列表中多个页面各取各的数据
		webView.addJavascriptInterface(new PageData(new HashMap<String, String>(DATAS)), "zData");
		webView.loadUrl("file:///android_asset/web/" + pageFileName);
	}

	/** 页面可调用的对象 */
	public static class PageData {
		private final Map<String, String> datas;

		PageData(Map<String, String> datas) {
			this.datas = datas;
		}

		/** 没有数据时返回"" */
		@JavascriptInterface
		public String getData(String key) {
			String v = datas.get(key);
			return v == null ? "" : v;
		}
	}
}
