package com.dravevel.android.emergentpro.common;

import android.webkit.WebView;

/**
 * 网页的JS接口对象，页面里叫"htmlData"
 */
public class RequestHtmlData {
    /** 当前显示的网页，用于把数据回传给页面（loadUrl("javascript:...")） */
    public static WebView mCurrentWebView;
}
