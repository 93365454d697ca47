/*
 * Hosts a WebView that loads the URL passed in the "url" argument, with pull-to-refresh and an
 * error panel that can be tapped to retry. doInit binds the views and then either sets up the
 * WebView and refresh listener or, when the URL is empty, shows a toast and closes the host
 * activity. A loading dialog is shown before each load and hidden when progress reaches 100, when
 * the page finishes or when an error arrives. The isErrorPage flag is set by onReceivedError and
 * cleared before each reload. It decides whether the error panel stays visible once loading ends.
 */
package com.dravevel.android.emergentpro.realdata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.RequestHtmlData;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.jsfun.MWebChromeClient;
import z.com.systemutils.HelpUtils;
import z.ui.extend.CustomSwipeToRefresh;

public class WebFragment extends Fragment implements View.OnClickListener {
    private WebView mWebView;
    private FrameLayout flWeb;
    private LinearLayout llError;
    private String strUrl = "";
    private boolean isErrorPage = false;
    private CustomSwipeToRefresh refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webpage, null);
        doInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void doInit(View view) {
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle, as RealDataActivity does; without
        // one this call fails.
        strUrl = bundle.getString("url");
        mWebView = (WebView) view.findViewById(R.id.fragment_webpage_webview);
        llError = (LinearLayout) view
                .findViewById(R.id.fragment_webpage_ll_anim);
        flWeb = (FrameLayout) view.findViewById(R.id.fragment_webpage_fl_web);
        refresh = (CustomSwipeToRefresh) view
                .findViewById(R.id.fragment_webpage_refresh);
        llError.setOnClickListener(this);

        if (HelpUtils.isnotNull(strUrl)) {
            setWebInfo();
            setRefreshView();
        } else {
            try {
                ShowToast.showText("出了点小差错，请稍后再试~");
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setRefreshView() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Cleared before reloading, so only the outcome of the new load decides whether
                // the error panel shows.
                isErrorPage = false;
                ShowCountdownDialog.showDialogNoBg(getActivity(),
                        "数据加载中，请稍后...", "数据加载出错，点击重试！", 25);
                mWebView.reload();
            }
        });
        refresh.setColorScheme(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
    }

    private void setWebInfo() {
        ShowCountdownDialog.showDialogNoBg(getActivity(), "数据加载中，请稍后...",
                "数据加载出错，点击重试！", 25);
        // Exposes a RequestHtmlData object to page scripts under the name htmlData and stores this
        // WebView in RequestHtmlData's static mCurrentWebView field.
        mWebView.addJavascriptInterface(new RequestHtmlData(), "htmlData");
        RequestHtmlData.mCurrentWebView = mWebView;
        mWebView.loadUrl(strUrl);
        mWebView.requestFocus();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocusFromTouch();
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes long presses, so the WebView opens no text-selection or
                // context menu.
                return true;
            }
        });
        mWebView.setWebChromeClient(new MWebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Every progress update stops the swipe spinner, even in the middle of a load.
                refresh.setRefreshing(false);
                if (progress == 100) {
                    // At 100 the panel follows isErrorPage, so an error reported during the load
                    // keeps it shown. Below 100 the loading dialog is shown again.
                    if (isErrorPage) {
                        llError.setVisibility(View.VISIBLE);
                    } else {
                        llError.setVisibility(View.GONE);
                    }
                    ShowCountdownDialog.hideDialog();
                } else {
                    if (progress < 100) {
                        ShowCountdownDialog.showDialogNoBg(getActivity(),
                                "数据加载中，请稍后...", "数据加载出错，点击重试！", 25);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_webpage_ll_anim:
                isErrorPage = false;
                ShowCountdownDialog.showDialogNoBg(getActivity(),
                        "数据加载中，请稍后...", "数据加载出错，点击重试！", 25);
                // Tapping the error panel retries the same page, resetting the flag first as the
                // swipe refresh does.
                mWebView.reload();
                break;
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            llError.setVisibility(View.VISIBLE);
            ShowCountdownDialog.hideDialog();
            // Setting the flag lets the later progress-100 and onPageFinished callbacks keep the
            // panel visible.
            isErrorPage = true;
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link navigation is handed to Common.href2WebPage, and returning true stops this
            // WebView from loading it, so the fragment displays only its first URL and reloads of
            // it.
            Common.href2WebPage(getActivity(), url, "", true);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            refresh.setRefreshing(false);
            ShowCountdownDialog.hideDialog();
            // The panel is only ever hidden here; showing it is left to onReceivedError and the
            // progress callback.
            if (!isErrorPage) {
                llError.setVisibility(View.GONE);
            }
        }

    }
}
