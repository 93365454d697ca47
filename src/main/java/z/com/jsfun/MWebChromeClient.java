/*
 * WebChromeClient that logs each page console message at debug level, with its source and line.
 */
package z.com.jsfun;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * WebView 的基础 WebChromeClient：页面的 console 输出写入日志
 */
public class MWebChromeClient extends WebChromeClient {
	public MWebChromeClient() {
		super();
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		Log.d("MWebChromeClient", cm.message() + " (" + cm.sourceId() + ":" + cm.lineNumber() + ")");
		// Returning true marks the message as handled, so WebView does not log it again itself.
		return true;
	}
}
