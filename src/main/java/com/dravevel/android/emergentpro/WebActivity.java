/*
 * Extends the frame's WebActivity so local pages can call RequestHtmlData through a JavaScript
 * object named "htmlData". setWebInfo, onResume and onPause all keep the static
 * RequestHtmlData.mCurrentWebView pointing at this page's view. Links open in new instances of
 * this class.
 */
package com.dravevel.android.emergentpro;

import com.dravevel.android.emergentpro.common.RequestHtmlData;

import z.com.systemutils.PhoneUtils;

public class WebActivity extends cn.dravevel.ylh.frame.WebActivity {
    /*****************本地网页*******************/

    @Override
    protected void setWebInfo() {
        super.setWebInfo();
        // super.setWebInfo runs first, so mWebView is already prepared before the interface is
        // attached.
        mWebView.addJavascriptInterface(new RequestHtmlData(), "htmlData");
        RequestHtmlData.mCurrentWebView = mWebView;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a later page is closed, resuming this one points RequestHtmlData back at this view.
        RequestHtmlData.mCurrentWebView = mWebView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        RequestHtmlData.mCurrentWebView = mWebView;
    }

    @Override
    protected void href2Page(String url) {
        // Each followed link opens a new WebActivity of this subclass, so the "htmlData" interface
        // is available on that page as well.
        PhoneUtils.hrefActivity(this, new WebActivity(), initBundle(url), 0);
    }
}
