/*
 * JavaScript bridge for the app's web pages. Each get method builds its request parameters, picks
 * an address from Constant1 and hands both to post. post starts an AsynPost from the main thread,
 * and the answer arrives by evaluating the named callback in mCurrentWebView. That view is a
 * single static field, so whichever page was last set there receives the answer, and nothing is
 * delivered while it is null. getAppInfo is the only method that answers directly, through its
 * return value.
 */
package com.dravevel.android.emergentpro.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 网页的JS接口对象，页面里叫"htmlData"。
 * 页面调用 htmlData.getXxx(..., "回调函数名")，这里向服务器请求数据，
 * 拿到后在主线程调用当前网页的 回调函数名("服务器返回的JSON文本")；
 * 请求失败时调用 回调函数名(null, 2)（无网络）或 回调函数名(null, 3)（请求出错）
 */
public class RequestHtmlData {
    /** 当前显示的网页，用于把数据回传给页面 */
    public static WebView mCurrentWebView;

    /** 各景区实时人数，按等级分组（与鄂尔多斯实时人数页同一接口） */
    public static String REALNUMBERURL = Config.BASEURL + "appRealtimePeople/astsp";

    /** App的名称和版本：{"name": ..., "version": ...} */
    @JavascriptInterface
    public String getAppInfo() {
        Context context = InitMainApplication.getContext();
        Map<String, String> map = new HashMap<>();
        map.put("name", context.getString(R.string.app_name));
        try {
            // If the package info cannot be read, version becomes an empty string, so the JSON
            // keeps both keys.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            map.put("version", info.versionName);
        } catch (Exception e) {
            map.put("version", "");
        }
        return new JSONObject(map).toString();
    }

    /** 各景区实时人数：{"data": {"viewType_16": [{"name", "resourcecode", "totalPeople", "maxBearing"}], ...}} */
    @JavascriptInterface
    public void getRealNumber(String callback) {
        post(REALNUMBERURL, new HashMap<String, String>(), callback);
    }

    /** 景区详情（当前、最大承载、累计人数）：{"data": [{"name", "real", "maxpeople", "allpeople", ...}]} */
    @JavascriptInterface
    public void getScenicReal(String resourcecode, String callback) {
        Map<String, String> map = new HashMap<>();
        map.put("resourcecode", resourcecode);
        post(Constant1.SCENERYDETAILSURL, map, callback);
    }

    /** 等级列表，type：1酒店 2旅行社 3景区 其他导游：{"data": [{"slevel", "type"}]} */
    @JavascriptInterface
    public void getTypes(String type, String callback) {
        Map<String, String> map = new HashMap<>();
        map.put("format", "json");
        // The string comparisons start from the literals, so a null type falls through to the
        // guide address without an exception.
        post("1".equals(type) ? Constant1.HOTELTYPEURL : "2".equals(type) ? Constant1.TRAVELTYPEURL
                : "3".equals(type) ? Constant1.VIEWTYPEURL : Constant1.GUIDETYPEURL, map, callback);
    }

    /** 资源列表第一页（levels为空时全部等级），type同getTypes：{"data": [...], "total": n} */
    @JavascriptInterface
    public void getResourceList(String type, String levels, String callback) {
        String url = "1".equals(type) ? Constant1.HOTELLISTURL : "2".equals(type) ? Constant1.TRAVELLISTURL
                : "3".equals(type) ? Constant1.SCENERYLISTURL : Constant1.GUIDELISTURL;
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "20");
        map.put("name", "");
        map.put("busnum", "");
        // For example, type "3" and levels "5A" request
        // appScency/list?format=json&levels=5A&region= under BASEURL.
        post(url + "&levels=" + levels + "&region=", map, callback);
    }

    /** 旅游团队列表，status："1"进行中 "2"未开始 "3"历史，为空时全部：{"data": [...], "total": n} */
    @JavascriptInterface
    public void getTours(String status, String callback) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "20");
        map.put("tname", "");
        map.put("status", status);
        post(Constant1.TOURSLISTURL, map, callback);
    }

    /** 旅游大巴列表（前50辆）：{"data": [{"busnum", "tname", "guname", "amount", ...}], "total": n} */
    @JavascriptInterface
    public void getBusList(String callback) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "50");
        map.put("name", "");
        map.put("busnum", "");
        post(Constant1.BUSLISTURL, map, callback);
    }

    /** 运行中的大巴数：{"data": {"runbuscount": n}} */
    @JavascriptInterface
    public void getBusNum(String callback) {
        post(Constant1.BUSNUMURL, new HashMap<String, String>(), callback);
    }

    /** 上报信息列表第一页，type："emer"应急 "info"信息 "data"数据：{"data": [...], "total": n} */
    @JavascriptInterface
    public void getReports(String type, String callback) {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "20");
        map.put("pageNo", "1");
        // The first-page request sends both pageNo and page set to 1.
        map.put("page", "1");
        map.put("type", type);
        post(Constant1.EMERGENCYLISTURL, map, callback);
    }

    /**
     * 在主线程发请求（页面的调用在WebView自己的线程），结果交给页面的回调函数
     */
    private static void post(final String url, final Map<String, String> map, final String callback) {
        // Page calls arrive off the main thread, so the request is started through a Handler on
        // the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AsynPost(url, map, 0, new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        // Each result is written to the log before it is passed to the page.
                        Log.e(result);
                        // For example, with callback "show" and result "3" the page runs
                        // show(null,3).
                        if ("3".equals(result) || "2".equals(result)) {
                            callPage(callback + "(null," + result + ")");
                        } else {
                            // JSONObject.quote turns the response into a quoted JavaScript string
                            // with its quotes and backslashes escaped, so the page receives
                            // show("{...}") and parses the text itself.
                            callPage(callback + "(" + JSONObject.quote(result) + ")");
                        }
                    }
                }).execute();
            }
        });
    }

    private static void callPage(String script) {
        if (mCurrentWebView != null) {
            // The null second argument discards whatever the script returns.
            mCurrentWebView.evaluateJavascript(script, null);
        }
    }
}
